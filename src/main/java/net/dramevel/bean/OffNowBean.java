/*
 * Represents one entry in an offline download list: course and hall identity, display data, byte
 * counts, speed, progress and a status code taken from the OFF_STATUS_* constants. The class is
 * Serializable so an entry can be stored or passed whole. It is Comparable so a list sorts by
 * knowledgeId read as an integer. It only carries state: nothing here moves an entry between
 * statuses or checks that progress matches downSize and allSize.
 */
package net.dramevel.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field makes copies serialized earlier fail to load.
 */
public class OffNowBean implements Serializable, Comparable<OffNowBean> {
    /*
     * 下载中
     * 暂停
     *等待中
     * 完成
     * 配置中
     * 转码中
     * 失败
     */
    public static final int OFF_STATUS_DOWNLOADING = 0;//下载中
    public static final int OFF_STATUS_PAUSE = 1;//暂停
    public static final int OFF_STATUS_WAITING = 2;//等待中
    public static final int OFF_STATUS_COMPLETE = 3;//完成
    public static final int OFF_STATUS_CONFIG = 4;//配置中
    public static final int OFF_STATUS_HANDLER = 5;//转码中
    public static final int OFF_STATUS_FAIL = 6;//失败

    private String classId;//点播id
    private String imgUrl;//图片
    private String knowledgeId;//专辑id
    private String hallId;//厅id
    private String hallName;
    private String classTitle;//课程名称
    private String sid;//第几季
    private String teacherName;//老师名称
    private String time;//添加日期
    /**
     * downSize and allSize are plain doubles with no unit enforced here. progress is a separate
     * int that is not computed from them, so callers must keep all three in step.
     */
    private double downSize;
    private double allSize;
    private float speed;//下载速度
    private int progress;//下载进度
    /**
     * Holds one of the OFF_STATUS_* values, 0 to 6, but the setter accepts any int. Only the
     * stored number carries the meaning, so renumbering a constant changes how every entry saved
     * earlier reads.
     */
    private int status;//下载的状态
    /**
     * Selection flag read by isCheck() and written by setCheck(). It is part of the serialized
     * state, so an entry restored from storage keeps its checked value.
     */
    private boolean isCheck;
    private String consumerType;
    private String err_message;
    private String p;
    private String downloadTime;

    @Override
    public String toString() {
        return "OffNowBean{" +
                "classId='" + classId + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", knowledgeId='" + knowledgeId + '\'' +
                ", hallId='" + hallId + '\'' +
                ", hallName='" + hallName + '\'' +
                ", classTitle='" + classTitle + '\'' +
                ", sid='" + sid + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", time='" + time + '\'' +
                ", downSize=" + downSize +
                ", allSize=" + allSize +
                ", speed=" + speed +
                ", progress=" + progress +
                ", status=" + status +
                ", isCheck=" + isCheck +
                ", consumerType='" + consumerType + '\'' +
                ", err_message='" + err_message + '\'' +
                ", p='" + p + '\'' +
                ", downloadTime='" + downloadTime + '\'' +
                '}';
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getErr_message() {
        return err_message;
    }

    public void setErr_message(String err_message) {
        this.err_message = err_message;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getConsumerType() {
        return consumerType;
    }

    public void setConsumerType(String consumerType) {
        this.consumerType = consumerType;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getDownSize() {
        return downSize;
    }

    public void setDownSize(double downSize) {
        this.downSize = downSize;
    }

    public double getAllSize() {
        return allSize;
    }

    public void setAllSize(double allSize) {
        this.allSize = allSize;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(String knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public String getHallId() {
        return hallId;
    }

    public void setHallId(String hallId) {
        this.hallId = hallId;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public void setClassTitle(String classTitle) {
        this.classTitle = classTitle;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    //根据返回的值进行排序
    @Override
    public int compareTo(OffNowBean another) {
        // Sorts ascending by knowledgeId parsed as an int, not as text. For "12" against "7", id1
        // is 12 and id2 is 7, so 1 is returned and "12" sorts after "7", where string order would
        // put it first. Equal ids return 0. A null or non-numeric knowledgeId on either side
        // throws NumberFormatException out of the sort.
        int id1 = Integer.parseInt(getKnowledgeId());
        int id2 = Integer.parseInt(another.getKnowledgeId());
        if (id2 > id1) {
            return -1;
        } else if (id2 < id1) {
            return 1;
        } else {
            return 0;
        }
    }
}
