/*
 * Holds one course product as read by Gson from a reply's "obj" array, or as built by setters from
 * a stored cart row. The static parser turns the text under "obj" back into JSON text and hands it
 * to Gson with a list type token. Only productId, name, prices, icon, playback end, delivery and
 * checked have setters, so the other fields come only from JSON.
 */
package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A course as a search result, a cart row or an order line. Gson fills it by field name; the cart
 * fills it from the "course" table.
 */
public class CourseProduct implements Serializable {
    /**
     * The course's key; CourseInformation, orders and the cart rows refer to a course by this
     * value.
     */
    private int productId;
    private String name;
    /**
     * An int flag from the server; its values are not interpreted here.
     */
    private int isFree;
    /**
     * Prices are floats, so sums of many prices can show rounding in the last digits.
     */
    private float price;
    private float vipPrice;
    private String hasPreview;
    private int saleCXStatus;
    /**
     * Starts empty, but Gson sets it to null when the key is present with a null value; the getter
     * covers that case.
     */
    private List<String> teacherNameList = new ArrayList<>();
    private int totalLiveTimes;
    private String firstLiveTimeStr;
    private String lastLiveTimeStr;
    private int saleNum;
    private String mobileIconUrl;
    private String playbackEndTime;
    /** "1" no address needed, "2" needs a delivery address */
    private String delivery;
    /** Selection in the cart; not sent by the server. */
    private boolean checked;

    // 搜索结果 集合
    public static ArrayList<CourseProduct> fromJsonByObjToArrayList(String json) {
        // Stays null when the text is not JSON or has no "obj".
        ArrayList<CourseProduct> result = null;
        // Only JSONException is caught here: missing "obj" or text that is not JSON ends with
        // null.
        try {
            JSONObject object = new JSONObject(json);
            // getString coerces a JSON array to its text, which is what Gson needs in the next
            // step.
            String obj = object.getString("obj");
            // The anonymous TypeToken keeps the element type, which erasure would lose with
            // ArrayList.class.
            result = new Gson().fromJson(obj, new TypeToken<ArrayList<CourseProduct>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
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

    public int getIsFree() {
        return isFree;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(float vipPrice) {
        this.vipPrice = vipPrice;
    }

    public String getHasPreview() {
        return hasPreview;
    }

    public int getSaleCXStatus() {
        return saleCXStatus;
    }

    public List<String> getTeacherNameList() {
        // Replaces a null list with an empty one in place, so callers can iterate or add without a
        // null check.
        if (teacherNameList == null) {
            teacherNameList = new ArrayList<>();
        }
        return teacherNameList;
    }

    public int getTotalLiveTimes() {
        return totalLiveTimes;
    }

    public String getFirstLiveTimeStr() {
        return firstLiveTimeStr;
    }

    public String getLastLiveTimeStr() {
        return lastLiveTimeStr;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public String getMobileIconUrl() {
        return mobileIconUrl;
    }

    public void setMobileIconUrl(String mobileIconUrl) {
        this.mobileIconUrl = mobileIconUrl;
    }

    public String getPlaybackEndTime() {
        return playbackEndTime;
    }

    public void setPlaybackEndTime(String playbackEndTime) {
        this.playbackEndTime = playbackEndTime;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    /**
     * Set by the cart on the device; Gson leaves it false since the server sends no such key.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "CourseProduct{" +
                "productId=" + productId +
                ", name='" + name + '\'' +
                ", isFree=" + isFree +
                ", price=" + price +
                ", vipPrice=" + vipPrice +
                ", hasPreview='" + hasPreview + '\'' +
                ", saleCXStatus=" + saleCXStatus +
                ", teacherNameList=" + teacherNameList +
                ", totalLiveTimes=" + totalLiveTimes +
                ", firstLiveTimeStr='" + firstLiveTimeStr + '\'' +
                ", lastLiveTimeStr='" + lastLiveTimeStr + '\'' +
                ", saleNum=" + saleNum +
                ", mobileIconUrl='" + mobileIconUrl + '\'' +
                ", playbackEndTime='" + playbackEndTime + '\'' +
                ", delivery='" + delivery + '\'' +
                ", checked=" + checked +
                '}';
    }
}
