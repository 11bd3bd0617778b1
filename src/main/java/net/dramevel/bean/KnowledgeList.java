/*
 * Holds one lesson within a chapter of a course. Gson fills every field but downloadStatus from
 * the JSON by name. The app then sets downloadStatus from its offline records through the only
 * setter. Because it is Serializable, a whole course schedule can be passed between screens.
 */
package net.dramevel.bean;

import java.io.Serializable;

/**
 * A lesson of a course (ItemList.knowledgeList), filled by Gson by field name. downloadStatus is
 * set on the device from the offline tables.
 */
public class KnowledgeList implements Serializable {
    /**
     * The lesson id, the value against which the device matches offline records.
     */
    private int id;
    private String name;
    private String teacherNameStr;
    /**
     * The field name, though spelled unlike startDate elsewhere, must stay as is to match its JSON
     * key.
     */
    private String starDate;
    private String startTime;
    private String endTime;
    /** 0..6, the OffNowBean.OFF_STATUS_* codes */
    private int downloadStatus;
    /** 1 live, 2 replay, 3 to 5 not playable */
    private int playStatus;
    /**
     * Kept as text from the server; its values are not read here.
     */
    private String consumerType;
    /** "1" book preview, "2" live, "3" replay */
    private String previewStatus;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTeacherNameStr() {
        return teacherNameStr;
    }

    public String getStarDate() {
        return starDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * Called on the device after the JSON is read; Gson leaves it 0 unless the JSON carries the
     * key.
     */
    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public String getConsumerType() {
        return consumerType;
    }

    /**
     * Text codes as noted on the field; compare with equals, not ==.
     */
    public String getPreviewStatus() {
        return previewStatus;
    }

    @Override
    public String toString() {
        return "KnowledgeList{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", teacherNameStr='" + teacherNameStr + '\'' +
                ", starDate='" + starDate + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", downloadStatus=" + downloadStatus +
                ", playStatus=" + playStatus +
                ", consumerType='" + consumerType + '\'' +
                ", previewStatus='" + previewStatus + '\'' +
                '}';
    }
}
