/*
 * Turns a server reply into the fields a WeChat pay call needs. getWeChatPaybean parses the outer
 * JSON, takes its "obj" entry as text and lets Gson map that text onto the seven string fields,
 * which the getters then expose unchanged.
 */
package net.dramevel.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat pay request fields, filled by Gson by field name from "obj" (an object or its JSON text).
 */
public class WeChatPaybean {
    private String appid;
    /**
     * Gson matches these fields by their exact Java names, with no renaming annotation, so each
     * name must equal its JSON key; renaming one leaves it null.
     */
    private String mch_id;
    private String prepay_id;
    private String wxpackage;
    private String nonce_str;
    private String timestamp;
    private String sign;

    /** Null when the text is not JSON or has no "obj". */
    public static WeChatPaybean getWeChatPaybean(String json) {
        WeChatPaybean result = null;
        try {
            JSONObject object = new JSONObject(json);
            // Only JSONException is caught here. A malformed "obj" text makes Gson throw its own
            // unchecked exception, which reaches the caller instead of yielding null.
            result = new Gson().fromJson(object.getString("obj"), WeChatPaybean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getAppid() {
        return appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getWxpackage() {
        return wxpackage;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        return "WeChatPaybean{" +
                "appid='" + appid + '\'' +
                ", mch_id='" + mch_id + '\'' +
                ", prepay_id='" + prepay_id + '\'' +
                ", wxpackage='" + wxpackage + '\'' +
                ", nonce_str='" + nonce_str + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
