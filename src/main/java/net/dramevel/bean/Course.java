/*
 * Holds one course's live-lesson summary and converts a server response into a Course list.
 * getCourseList reads the list text under the top-level obj key. Gson then fills each course's
 * private fields, matching JSON keys to field names exactly. The counts are plain ints, so absent
 * keys read as 0, and absent strings read as null.
 */
package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class Course implements Serializable {
    private String mobileIconUrl;
    private int productId;
    private String name;                    //		产品名称
    /**
     * Gson fills this from a JSON array of strings. It stays null when the key is absent.
     */
    private String[] teacherNameArray;        //老师列表
    private String liveStartTime;            //		直播开始时间
    private String liveEndTime;                    //直播结束时间
    /**
     * The three counts are independent server values. Nothing here checks that haveListenCount or
     * alreadyLiveCount stay within totalLiveCount.
     */
    private int totalLiveCount;                    //直播总节数
    private int haveListenCount;                    //已学习多少节
    private int alreadyLiveCount;                     //已经直播多少节
    private String productExpireTime;

    /**
     * Expects {"obj":[...]}. For example, {"obj":[{"productId":7,"totalLiveCount":20}]} gives one
     * Course with productId 7 and totalLiveCount 20, with every other field at its default. A
     * missing obj key or malformed outer JSON is caught and returns null, not an empty list.
     * Gson's runtime parse errors are not caught.
     */
    public static ArrayList<Course> getCourseList(String json) {
        ArrayList<Course> courseLists = null;
        try {
            //        得到JSONObject对象
            JSONObject jsonObject = new JSONObject(json);
            String stringObj = jsonObject.getString("obj");

            Gson gson = new Gson();
            // The TypeToken keeps Course as the element type at runtime, so Gson builds Course
            // objects rather than generic maps.
            Type listType = new TypeToken<ArrayList<Course>>() {
            }.getType();
            courseLists = gson.fromJson(stringObj, listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return courseLists;
    }


    @Override
    public String toString() {
        // Arrays.toString prints the teacher names themselves rather than the array's identity,
        // and prints null for an absent array.
        return "Course{" +
                "mobileIconUrl='" + mobileIconUrl + '\'' +
                ", productId=" + productId +
                ", name='" + name + '\'' +
                ", teacherNameArray=" + Arrays.toString(teacherNameArray) +
                ", liveStartTime='" + liveStartTime + '\'' +
                ", liveEndTime='" + liveEndTime + '\'' +
                ", totalLiveCount=" + totalLiveCount +
                ", haveListenCount=" + haveListenCount +
                ", alreadyLiveCount=" + alreadyLiveCount +
                ", productExpireTime='" + productExpireTime + '\'' +
                '}';
    }

    public String getMobileIconUrl() {
        return mobileIconUrl;
    }

    public void setMobileIconUrl(String mobileIconUrl) {
        this.mobileIconUrl = mobileIconUrl;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getTeacherNameArray() {
        return teacherNameArray;
    }

    public void setTeacherNameArray(String[] teacherNameArray) {
        this.teacherNameArray = teacherNameArray;
    }

    public String getLiveStartTime() {
        return liveStartTime;
    }

    public void setLiveStartTime(String liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public String getLiveEndTime() {
        return liveEndTime;
    }

    public void setLiveEndTime(String liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    public int getTotalLiveCount() {
        return totalLiveCount;
    }

    public void setTotalLiveCount(int totalLiveCount) {
        this.totalLiveCount = totalLiveCount;
    }

    public int getHaveListenCount() {
        return haveListenCount;
    }

    public void setHaveListenCount(int haveListenCount) {
        this.haveListenCount = haveListenCount;
    }

    public int getAlreadyLiveCount() {
        return alreadyLiveCount;
    }

    public void setAlreadyLiveCount(int alreadyLiveCount) {
        this.alreadyLiveCount = alreadyLiveCount;
    }

    public String getProductExpireTime() {
        return productExpireTime;
    }

    public void setProductExpireTime(String productExpireTime) {
        this.productExpireTime = productExpireTime;
    }
}
