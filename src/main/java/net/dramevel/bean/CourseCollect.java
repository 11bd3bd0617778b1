/*
 * Describes one course in a listing and parses two response shapes into lists of it.
 * getCourseCollect takes the list under the top-level obj key. getCourseAudition walks content,
 * then data, then resultList. Both pull each level out as text with org.json and give the final
 * array to Gson, which sets the private fields by their exact names. isShowName and img_id can
 * also be changed through setters after parsing.
 */
package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseCollect implements Serializable {
    private int productId;
    private String name;
    /**
     * Gson sets this only when the response has an img_id key. Otherwise it stays 0 until
     * setImg_id is called.
     */
    private int img_id;
    private String mobileIconUrl;
    private double price;
    private String nextStartTime;
    private int isFree;//是否免费 0否 1是
    private String[] teacherNameArray;
    private String teacherNameStr;
    private String liveStartTime; //直播开始时间
    private String liveEndTime;//直播结束时间
    /**
     * Declared as a String here, while CourseInformation holds the same key as an int. Gson turns
     * a JSON number into its text for this field.
     */
    private String hasPreview;//是否有试听
    private int totalLiveCount;//总共直播课数
    private int saleCount;
    private int saleCXStatus;//秒杀状态 1-在秒杀中 2-未开始 3-已结束
    /**
     * Two setters, setShowName and setIsShowName, both write this field, and isShowName() reads
     * it.
     */
    private boolean isShowName;

    /**
     * Expects {"obj":[...]}. A missing obj key or bad outer JSON returns null rather than an empty
     * list, so callers must check for null. Gson's runtime parse errors are not caught.
     */
    public static ArrayList<CourseCollect> getCourseCollect(String json) {
        ArrayList<CourseCollect> list = null;
        try {
            //得到JSONObject对象
            JSONObject jsonObject = new JSONObject(json);
            String stringObj = jsonObject.getString("obj");

            //反序列化
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<CourseCollect>>() {
            }.getType();
            list = gson.fromJson(stringObj, listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    // content -> data -> resultList
    public static ArrayList<CourseCollect> getCourseAudition(String jsonStr) {
        // Walks three levels, e.g. {"content":{"data":{"resultList":[{"productId":3}]}}} gives one
        // entry with productId 3. Each level is read with getString and parsed again, so each
        // level may be a nested object or a string holding JSON. Any missing level throws
        // JSONException, which is caught, and the method returns null.
        ArrayList<CourseCollect> list = null;
        try {
            //得到JSONObject对象
            JSONObject jsonObject = new JSONObject(jsonStr);
            String content = jsonObject.getString("content");
            // 得到data 对应的值
            JSONObject data = new JSONObject(content);
            String dataValue = data.getString("data");
            //反序列化
            Gson gson = new Gson();
            // 获得resultList
            String resultList = new JSONObject(dataValue).getString("resultList");
            Type listType = new TypeToken<ArrayList<CourseCollect>>() {
            }.getType();
            list = gson.fromJson(resultList, listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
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

    public String getHasPreview() {
        return hasPreview;
    }

    public void setHasPreview(String hasPreview) {
        this.hasPreview = hasPreview;
    }

    public String[] getTeacherNameArray() {
        return teacherNameArray;
    }

    public void setTeacherNameArray(String[] teacherNameArray) {
        this.teacherNameArray = teacherNameArray;
    }

    public int getSaleCXStatus() {
        return saleCXStatus;
    }

    public void setSaleCXStatus(int saleCXStatus) {
        this.saleCXStatus = saleCXStatus;
    }

    public int getTotalLiveCount() {
        return totalLiveCount;
    }

    public void setTotalLiveCount(int totalLiveCount) {
        this.totalLiveCount = totalLiveCount;
    }
    public void setShowName(boolean showName) {
        isShowName = showName;
    }

    @Override
    public String toString() {
        // Prints only some fields. isFree, the live times, hasPreview, teacherNameArray,
        // totalLiveCount and saleCXStatus are left out, so they never appear in logged output.
        return "CourseCollect{" +
                "productId=" + productId +
                ", name='" + name + '\'' +
                ", mobileIconUrl='" + mobileIconUrl + '\'' +
                ", price=" + price +
                ", nextStartTime='" + nextStartTime + '\'' +
                ", teacherNameStr='" + teacherNameStr + '\'' +
                ", saleCount=" + saleCount +
                ", isShowName=" + isShowName +
                ", img_id=" + img_id +
                '}';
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

    public String getMobileIconUrl() {
        return mobileIconUrl;
    }

    public void setMobileIconUrl(String mobileIconUrl) {
        this.mobileIconUrl = mobileIconUrl;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getNextStartTime() {
        return nextStartTime;
    }

    public void setNextStartTime(String nextStartTime) {
        this.nextStartTime = nextStartTime;
    }

    public String getTeacherNameStr() {
        return teacherNameStr;
    }

    public void setTeacherNameStr(String teacherNameStr) {
        this.teacherNameStr = teacherNameStr;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public boolean isShowName() {
        return isShowName;
    }

    public void setIsShowName(boolean isShowName) {
        this.isShowName = isShowName;
    }

    public int getImg_id() {
        return img_id;
    }

    public void setImg_id(int img_id) {
        this.img_id = img_id;
    }




}
