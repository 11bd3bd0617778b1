/*
 * A plain Gson-filled bean; field names must match the JSON keys, since only getters are offered.
 */
package net.dramevel.bean;

/**
 * Second-level category inside CourseCategoryFirst.sCategoryList, filled by Gson by field name.
 */
public class CourseCategorySecond {
    private int id;
    private String name;
    /**
     * The order value arrives as text, so any sorting by it must parse it first.
     */
    private String sequenceNo;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSequenceNo() {
        return sequenceNo;
    }

    @Override
    public String toString() {
        return "CourseCategorySecond{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", sequenceNo='" + sequenceNo + '\'' +
                '}';
    }
}
