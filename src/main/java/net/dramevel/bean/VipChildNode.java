/*
 * Read-only holder for one lesson's name, teachers, end time and two ids. It has no setters, so
 * only reflection (Gson) writes its fields, and toString prints all five.
 */
package net.dramevel.bean;

/**
 * A lesson of a VIP course section (VipCourseDetail.childNode), filled by Gson by field name.
 */
public class VipChildNode {
    private String knowledgeName;
    private String teacherNames;
    private String validEndTime;
    /**
     * A key missing from the JSON leaves the int ids at 0 and the strings null, so 0 here can mean
     * no id was sent.
     */
    private int knowledgeId;
    private int productId;

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public String getTeacherNames() {
        return teacherNames;
    }

    public String getValidEndTime() {
        return validEndTime;
    }

    public int getKnowledgeId() {
        return knowledgeId;
    }

    public int getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "VipChildNode{" +
                "knowledgeName='" + knowledgeName + '\'' +
                ", teacherNames='" + teacherNames + '\'' +
                ", validEndTime='" + validEndTime + '\'' +
                ", knowledgeId=" + knowledgeId +
                ", productId=" + productId +
                '}';
    }
}
