/*
 * Holds the signed-in user's account data as filled by Gson from the JSON under "obj".
 * fromJsonByObj builds the user, and getSidfromJson pulls just the session id from a reply. The
 * session id can be kept apart and set back on the user through setSid. toString lists every field
 * except password.
 */
package net.dramevel.bean;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account and profile of the signed-in user, filled by Gson from the "obj" of the user-info reply.
 * Field names are the JSON keys.
 */
public class User implements Serializable {
    private String sid;
    private String userId;
    private String userName;
    /**
     * Set on the device through setPassword as well as by Gson; toString leaves it out.
     */
    private String password;
    private String mobile_number;
    private String address;
    private String real_name;
    private String province;
    private String city;
    private String district;
    /**
     * Points total as an int; Gson leaves it 0 when the key is missing.
     */
    private int totalIntegration;
    private int coupons;
    private String headImage1;
    /** 0 not signed in today, 1 signed in */
    private int todayIfsign;
    private int signCount;

    /**
     * Reads the user from the object under "obj". Returns null when the text is not JSON or has no
     * "obj".
     */
    public static User fromJsonByObj(String json) {
        User user = null;
        try {
            JSONObject object = new JSONObject(json);
            // A missing "obj" throws JSONException, caught below, so the method returns null.
            user = new Gson().fromJson(object.getString("obj"), User.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * The sid of a reply: the top-level "sid", else "obj"."sid". Null when neither is there.
     */
    public static String getSidfromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // The top-level key wins: for {"sid":"a","obj":{"sid":"b"}} the result is "a".
            if (object.has("sid")) {
                return object.getString("sid");
            }
            // optJSONObject gives null when "obj" is missing or is not an object, e.g. an array,
            // and the method then returns null.
            JSONObject obj = object.optJSONObject("obj");
            if (obj != null && obj.has("sid")) {
                // Reached for {"obj":{"sid":"b"}}, which gives "b".
                return obj.getString("sid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getSid() {
        return sid;
    }

    /**
     * Lets the caller attach a sid read separately with getSidfromJson.
     */
    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getAddress() {
        return address;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public int getTotalIntegration() {
        return totalIntegration;
    }

    public int getCoupons() {
        return coupons;
    }

    public String getHeadImage1() {
        return headImage1;
    }

    public int getTodayIfsign() {
        return todayIfsign;
    }

    public int getSignCount() {
        return signCount;
    }

    @Override
    public String toString() {
        // Password is left out of this text, unlike every other field.
        return "User{" +
                "sid='" + sid + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", mobile_number='" + mobile_number + '\'' +
                ", address='" + address + '\'' +
                ", real_name='" + real_name + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", totalIntegration=" + totalIntegration +
                ", coupons=" + coupons +
                ", headImage1='" + headImage1 + '\'' +
                ", todayIfsign=" + todayIfsign +
                ", signCount=" + signCount +
                '}';
    }
}
