package net.dramevel.bean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A chapter of a course's schedule (CourseInformation.itemList): its name and its lessons.
 */
public class ItemList implements Serializable {
    private String name;
    private KnowledgeList[] knowledgeList;

    public String getName() {
        return name;
    }

    public KnowledgeList[] getKnowledgeList() {
        return knowledgeList;
    }

    @Override
    public String toString() {
        return "ItemList{" +
                "name='" + name + '\'' +
                ", knowledgeList=" + Arrays.toString(knowledgeList) +
                '}';
    }
}
