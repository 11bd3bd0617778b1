/*
 * Holds a sign-in result: the integral added, the integral now held and the sign count.
 * getSignBean reaches it through the response's "content" member and then that member's "data"
 * member.
 */
package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class SignBean {
    /**
     * All three values are strings, so callers must parse them before doing arithmetic.
     */
    private String addIntegral;
    private String nowIntegral;
    private String signCount;

    public static SignBean getSignBean(String msg) {
        // "content" is read as text and parsed again before "data" is taken from it. A missing
        // level or non-JSON input is caught and gives null, but a Gson error while reading data is
        // not caught.
        SignBean bean = null;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String content = jsonObject.getString("content");
            JSONObject contentJson = new JSONObject(content);
            String data = contentJson.getString("data");
            Gson gson = new Gson();
            bean = gson.fromJson(data, new TypeToken<SignBean>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    @Override
    public String toString() {
        return "SignBean{" +
                "addIntegral='" + addIntegral + '\'' +
                ", nowIntegral='" + nowIntegral + '\'' +
                ", signCount='" + signCount + '\'' +
                '}';
    }

    public String getAddIntegral() {
        return addIntegral;
    }

    public void setAddIntegral(String addIntegral) {
        this.addIntegral = addIntegral;
    }

    public String getNowIntegral() {
        return nowIntegral;
    }

    public void setNowIntegral(String nowIntegral) {
        this.nowIntegral = nowIntegral;
    }

    public String getSignCount() {
        return signCount;
    }

    public void setSignCount(String signCount) {
        this.signCount = signCount;
    }
}
