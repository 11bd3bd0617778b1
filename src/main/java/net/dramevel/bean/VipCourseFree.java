/*
 * Holds the same course-entry fields and the same two parsers as VipCourse, but it is Serializable
 * and its toString prints every field. getVipCourseFreeList reads content → rows, and getVipCourse
 * reads content → data → vipfreeareas. Each nested value is taken as a string and reparsed with
 * org.json. The final array text goes to Gson, which fills the elements by matching key names to
 * field names.
 */
package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VipCourseFree implements Serializable{
    /**
     * Gson ignores static fields, so these codes are never read from or written to JSON; SVIP and
     * SHOW_COURSE share the value "2".
     */
    public static final String SVIP = "2";
    public static final String SHOW_KONWLEDGE = "1";
    public static final String SHOW_COURSE = "2";
    
    private int id;
    private int knowledgeId;
    private String knowledgeName;
    /**
     * Gson converts a JSON number into this int. A fractional value such as 1.5 makes Gson throw
     * its own unchecked exception, which the parsers' catch of JSONException does not handle.
     */
    private int liveLongTime;
    private String productImg;
    private String summary;
    private String teacherNames;
    private String productName;
    private int productId;
    private String userPlay;
    /**
     * Filled from a key spelled exactly "isShowName"; a key "showName" would be ignored and leave
     * this false.
     */
    private boolean isShowName;
    private int img_id;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getUserPlay() {
        return userPlay;
    }

    public void setUserPlay(String userPlay) {
        this.userPlay = userPlay;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(int knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public int getLiveLongTime() {
        return liveLongTime;
    }

    public void setLiveLongTime(int liveLongTime) {
        this.liveLongTime = liveLongTime;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTeacherNames() {
        return teacherNames;
    }

    public void setTeacherNames(String teacherNames) {
        this.teacherNames = teacherNames;
    }

    @Override
    public String toString() {
        // Prints all twelve instance fields, so the output reflects everything Gson filled.
        return "VipCourseFree{" +
                "id=" + id +
                ", knowledgeId=" + knowledgeId +
                ", knowledgeName='" + knowledgeName + '\'' +
                ", liveLongTime=" + liveLongTime +
                ", productImg='" + productImg + '\'' +
                ", summary='" + summary + '\'' +
                ", teacherNames='" + teacherNames + '\'' +
                ", productId=" + productId +
                ", userPlay='" + userPlay + '\'' +
                ", productName='" + productName + '\'' +
                ", isShowName=" + isShowName +
                ", img_id=" + img_id +
                '}';
    }

    /**
     * Example: a "content" string whose "rows" value is the text [{"id":7,"isShowName":true}]
     * gives one element with id 7 and isShowName true. A missing key yields null instead of a
     * list.
     */
    public static ArrayList<VipCourseFree> getVipCourseFreeList(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject contentJson = new JSONObject(jsonObject.getString("content"));
            String jsonList = contentJson.getString("rows");
            Gson gson = new Gson();
            return gson.fromJson(jsonList,new TypeToken<ArrayList<VipCourseFree>>(){}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Goes one level deeper than getVipCourseFreeList. Each of content, data and vipfreeareas must
     * be present, or the method prints the trace and returns null.
     */
    public static ArrayList<VipCourseFree> getVipCourse(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject contentJson = new JSONObject(jsonObject.getString("content"));
            JSONObject dataJson = new JSONObject(contentJson.getString("data"));
            String jsonList = dataJson.getString("vipfreeareas");
            Gson gson = new Gson();
            return gson.fromJson(jsonList,new TypeToken<ArrayList<VipCourseFree>>(){}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getImg_id() {
        return img_id;
    }

    public void setImg_id(int img_id) {
        this.img_id = img_id;
    }

    public boolean isShowName() {
        return isShowName;
    }

    public void setIsShowName(boolean isShowName) {
        this.isShowName = isShowName;
    }
}
