/*
 * Holds the phone user's account profile: bound email and mobile, head image, real name, sex code,
 * sid, user name, bound QQ name and user id. getPhoneUserInfo takes the response's "obj" member
 * and has Gson fill an instance from it. The accessors and toString only expose those fields.
 */
package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneUserInfo {
    /**
     * Gson matches JSON keys to field names exactly as written, including the underscores in names
     * such as binding_email and user_bindQQName. Renaming a field therefore leaves it unset after
     * parsing, with no error.
     */
    private String binding_email;
    private String binding_mobile;
    private String headImage;
    private String real_name;
    /**
     * sex is an int code whose values are not defined here. An absent key leaves it at 0, and
     * user_id likewise stays 0.
     */
    private int sex;
    private String sid;
    private String userName;
    private String user_bindQQName;
    private int user_id;

    public static PhoneUserInfo getPhoneUserInfo(String msg) {
        // Returns null when msg is not JSON or has no "obj" key; the JSONException is only
        // printed. Gson's own parse errors are not caught here.
        PhoneUserInfo info = null;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String obj = jsonObject.getString("obj");
            Gson gson = new Gson();
            info = gson.fromJson(obj, new TypeToken<PhoneUserInfo>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public String toString() {
        return "PhoneUserInfo{" +
                "binding_email='" + binding_email + '\'' +
                ", binding_mobile='" + binding_mobile + '\'' +
                ", headImage='" + headImage + '\'' +
                ", real_name='" + real_name + '\'' +
                ", sex=" + sex +
                ", sid='" + sid + '\'' +
                ", userName='" + userName + '\'' +
                ", user_bindQQName='" + user_bindQQName + '\'' +
                ", user_id=" + user_id +
                '}';
    }

    public String getBinding_email() {
        return binding_email;
    }

    public void setBinding_email(String binding_email) {
        this.binding_email = binding_email;
    }

    public String getBinding_mobile() {
        return binding_mobile;
    }

    public void setBinding_mobile(String binding_mobile) {
        this.binding_mobile = binding_mobile;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUser_bindQQName() {
        return user_bindQQName;
    }

    public void setUser_bindQQName(String user_bindQQName) {
        this.user_bindQQName = user_bindQQName;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
