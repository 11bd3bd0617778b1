/*
 * Holds a VIP type and its validity text, parsed from content → data the same way as VipCard and
 * VipData, with Gson filling vipType and vipValidDate by key name.
 */
package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class VipInfo {

    /**
     * These are int codes while vipType is a String, so one side has to be converted before
     * comparing; Gson skips these static fields.
     */
    public static final int VIP = 1;
    public static final int SVIP = 2;
    public static final int VIP_SVIP = 3;
    public static final int VIP_NOT = 0 ;

    private String vipType;
    private String vipValidDate;

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getVipValidDate() {
        return vipValidDate;
    }

    public void setVipValidDate(String vipValidDate) {
        this.vipValidDate = vipValidDate;
    }

    @Override
    public String toString() {
        return "VipInfo{" +
                "vipType='" + vipType + '\'' +
                ", vipValidDate='" + vipValidDate + '\'' +
                '}';
    }

    /**
     * Returns null after printing the trace if "content" or "data" is missing; absent inner keys
     * leave both fields null.
     */
    public static VipInfo getVipInfo(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String content = jsonObject.getString("content");
            JSONObject contentJson = new JSONObject(content);
            String data = contentJson.getString("data");
            Gson gson = new Gson();
            return gson.fromJson(data,new TypeToken<VipInfo>(){}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
