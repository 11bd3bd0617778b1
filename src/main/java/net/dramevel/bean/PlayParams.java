/*
 * Carries the parameters needed to start playback through a cloud-classroom integration: customer
 * id, extra strings, provider id and type, and p. fromJson parses a bare JSON object.
 * fromJsonByObj accepts either an envelope with an "obj" member or the bare object, and hands the
 * bare case to fromJson.
 */
package net.dramevel.bean;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class PlayParams implements Serializable {
    private String exparam;//接入云 课堂提供的参数
    private String customer;// 接入云课堂用户id
    private String exStr;// 接入云课堂额外字符串
    private String providerId;
    private int providerType;
    private String p;

    public String getExparam() {
        return exparam;
    }

    public void setExparam(String exparam) {
        this.exparam = exparam;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public int getproviderType() {
        return providerType;
    }

    public void setproviderType(int providerType) {
        this.providerType = providerType;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getExStr() {
        return exStr;
    }

    public void setExStr(String exStr) {
        this.exStr = exStr;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    @Override
    public String toString() {
        // Prints customer, exStr, p and providerId only; exparam and providerType are not
        // included.
        return "customer: " + customer + "exStr: " + exStr +
                "p: " + p + "providerId: " + providerId;
    }

    /**
     * 得到参数
     */
    public static PlayParams fromJson(String jsonStr) {
        // Catches every Exception, so malformed input or a type mismatch yields null instead of
        // throwing.
        PlayParams object = null;
        try {
            Gson gson = new Gson();
            object = gson.fromJson(jsonStr, PlayParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static PlayParams fromJsonByObj(String json) {
        PlayParams info = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // An envelope whose "obj" holds customer c1 takes this branch and parses the inner
            // text. A bare object with customer c1 has no "obj" and goes to fromJson. Both give
            // customer c1.
            if (jsonObject.has("obj")) {
                String obj = jsonObject.getString("obj");
                Gson gson = new Gson();
                info = gson.fromJson(obj, PlayParams.class);
            } else {
                return fromJson(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

}
