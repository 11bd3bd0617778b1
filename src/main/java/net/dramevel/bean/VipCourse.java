/*
 * Models a course entry in a VIP free area (product, knowledge point, live duration, image,
 * summary, teachers) and parses lists of them from two response shapes. Both parsers step through
 * nested JSON strings with org.json. They then let Gson build an ArrayList whose elements get
 * their fields by matching key names. getVipCourseFreeList reads content → rows, while
 * getVipCourse reads content → data → vipfreeareas.
 */
package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VipCourse {
    /**
     * Gson skips static fields, so these constants never come from or go into JSON. SVIP and
     * SHOW_COURSE both hold "2", so comparing a value against either gives the same result.
     */
    public static final String SVIP = "2";
    public static final String SHOW_KONWLEDGE = "1";
    public static final String SHOW_COURSE = "2";
    
    private int id;
    private int knowledgeId;
    private String knowledgeName;
    private int liveLongTime;
    private String productImg;
    private String summary;
    private String teacherNames;
    private String productName;
    private int productId;
    private String userPlay;
    /**
     * Gson fills this from a key spelled "isShowName", the field name itself; the accessor names
     * play no part in the mapping.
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
        // Prints eight fields; userPlay, productName, isShowName and img_id do not appear in the
        // text.
        return "VipCourse{" +
                "id=" + id +
                ", knowledgeId=" + knowledgeId +
                ", knowledgeName='" + knowledgeName + '\'' +
                ", liveLongTime=" + liveLongTime +
                ", productImg='" + productImg + '\'' +
                ", summary='" + summary + '\'' +
                ", teacherNames='" + teacherNames + '\'' +
                ", productId=" + productId +
                '}';
    }


    /**
     * Example: a "content" string whose "rows" value is the text [{"id":5}] yields a one-element
     * list with id 5 and every other field at its default. A missing key at either level returns
     * null after the stack trace is printed.
     */
    public static ArrayList<VipCourse> getVipCourseFreeList(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject contentJson = new JSONObject(jsonObject.getString("content"));
            String jsonList = contentJson.getString("rows");
            Gson gson = new Gson();
            return gson.fromJson(jsonList,new TypeToken<ArrayList<VipCourse>>(){}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Needs three nested levels, and each level's value is read as a string and parsed again. A
     * missing "data" or "vipfreeareas" key therefore ends in null rather than an empty list.
     */
    public static ArrayList<VipCourse> getVipCourse(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject contentJson = new JSONObject(jsonObject.getString("content"));
            JSONObject dataJson = new JSONObject(contentJson.getString("data"));
            String jsonList = dataJson.getString("vipfreeareas");
            Gson gson = new Gson();
            return gson.fromJson(jsonList,new TypeToken<ArrayList<VipCourse>>(){}.getType());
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

    /**
     * Named setIsShowName rather than setShowName; Gson does not go through setters, so the name
     * matters only to callers.
     */
    public void setIsShowName(boolean isShowName) {
        this.isShowName = isShowName;
    }
}
