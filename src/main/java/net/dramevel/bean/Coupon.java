/*
 * Holds one coupon as the server sends it and turns JSON response text into Coupon lists. Each
 * static parser opens the outer envelope with org.json and pulls the nested list out as text. It
 * then hands that text to Gson, which fills the private fields by reflection, using the exact
 * field names as JSON keys. Besides the server data, each instance carries two selection flags,
 * isChecked and defaultSelected. Both stay false unless the JSON or a setter sets them.
 */
package net.dramevel.bean;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Coupon implements Serializable {

    /**
     * Selection state lives on the item itself. Gson fills it only when the response has an
     * isChecked key, otherwise it stays false.
     */
    private boolean isChecked;// 是否被选中 记录选中状态

    /**
     * Independent of isChecked: nothing in this class links the two flags, and Gson fills this one
     * only from a defaultSelected key.
     */
    private boolean defaultSelected;

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }

    public void setDefaultSelected(boolean defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    /***
     * status 3已使用 2未使用 5已过期
     */
    public static final int USEED = 3;//已使用
    public static final int NOT_USE = 2;//未使用
    public static final int OVERDUE = 5;//已过期

    /**
     * Holds the raw code that USEED, NOT_USE and OVERDUE name. Gson skips static fields, so those
     * constants never come from JSON.
     */
    private int status;
    private double couponAmount;
    private String statusStr;
    private String activeName;//优惠券名字
    private String cardNo;//优惠券编号
    private String describtion;//优惠券描述
    private String effectiveDateStart;//优惠券生效时间
    /**
     * Gson builds this map from a JSON object keyed by string. It stays null when the key is
     * absent, so check before reading it.
     */
    private Map<String, String> limitProductIds;//指定课程优惠券
    private String limitOrderPrice;//满减
    private String effectiveDateEnd;
    private long id;

    /**
     * Reads the top-level totalRows integer, e.g. {"totalRows":12} gives 12. A missing key, a
     * non-numeric value or unparsable text is caught and yields the initial 0, so 0 can't be told
     * apart from a failed read.
     */
    public static int getTotalRows(String json) {
        int totalRows = 0;
        try {
            //得到JSONObject对象
            JSONObject object = new JSONObject(json);
            totalRows = object.getInt("totalRows");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalRows;
    }

    // 我的优惠券列表 集合
    public static ArrayList<Coupon> fromJsonToArray(String json) {
        // Expects the list under the top-level obj key. For example,
        // {"obj":[{"status":2,"couponAmount":10.0}]} yields one Coupon with status NOT_USE and
        // amount 10.0. getString returns the array as JSON text, which Gson then parses. A missing
        // obj key or bad outer JSON returns null rather than an empty list. Gson's own parse
        // errors are runtime exceptions and pass through this catch.
        ArrayList<Coupon> coupons = null;
        // Writes the whole raw response to the log at info level before any parsing.
        Log.i("coupon------", json);
        try {
            //得到JSONObject对象
            JSONObject object = new JSONObject(json);
            String obj = object.getString("obj");
            //将json字符串转换成javabean集合
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type at runtime. With a
            // plain ArrayList class, Gson would fill the list with maps instead of Coupon objects.
            Type type = new TypeToken<ArrayList<Coupon>>() {
            }.getType();
            coupons = gson.fromJson(obj, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return coupons;
    }

    // 选择课程页面用 将Json转换成优惠券集合列表
    public static ArrayList<Coupon> selectCouponToArray(String json) {
        // Reads the list one level deeper than fromJsonToArray, e.g. {"content":{"rows":[...]}}.
        // Any missing level, or malformed text, is caught and returns null.
        ArrayList<Coupon> coupons = null;
        try {
            //得到JSONObject对象
            JSONObject object = new JSONObject(json);
            // Because content is fetched with getString and parsed again, this works whether
            // content is a nested object or a string that holds JSON.
            JSONObject content = new JSONObject(object.getString("content"));
            String data = content.getString("rows");
            //将json字符串转换成javabean集合
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<Coupon>>() {
            }.getType();
            coupons = gson.fromJson(data, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return coupons;
    }

    public Map<String, String> getLimitProductIds() {
        return limitProductIds;
    }

    public void setLimitProductIds(Map<String, String> limitProductIds) {
        this.limitProductIds = limitProductIds;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(double couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getActiveName() {
        return activeName;
    }

    public void setActiveName(String activeName) {
        this.activeName = activeName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getDescribtion() {
        return describtion;
    }

    public void setDescribtion(String describtion) {
        this.describtion = describtion;
    }

    public String getEffectiveDateStart() {
        return effectiveDateStart;
    }

    public void setEffectiveDateStart(String effectiveDateStart) {
        this.effectiveDateStart = effectiveDateStart;
    }

    public String getEffectiveDateEnd() {
        return effectiveDateEnd;
    }

    public void setEffectiveDateEnd(String effectiveDateEnd) {
        this.effectiveDateEnd = effectiveDateEnd;
    }

    public String getLimitOrderPrice() {
        return limitOrderPrice;
    }

    public void setLimitOrderPrice(String limitOrderPrice) {
        this.limitOrderPrice = limitOrderPrice;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Prints every instance field, including the two selection flags, so a logged coupon shows
        // its selection state as well as the server data.
        return "Coupon{" +
                "status=" + status +
                ", couponAmount=" + couponAmount +
                ", statusStr='" + statusStr + '\'' +
                ", activeName='" + activeName + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", describtion='" + describtion + '\'' +
                ", effectiveDateStart='" + effectiveDateStart + '\'' +
                ", limitProductIds=" + limitProductIds +
                ", limitOrderPrice='" + limitOrderPrice + '\'' +
                ", id=" + id +
                ", effectiveDateEnd='" + effectiveDateEnd + '\'' +
                ", isChecked=" + isChecked +
                ", defaultSelected=" + defaultSelected +
                '}';
    }
}
