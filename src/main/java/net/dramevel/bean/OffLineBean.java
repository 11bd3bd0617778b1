/*
 * Holds the offline-download details from a server response: whether direct download is allowed,
 * the integral it needs, the user's total integral and a knowledge id. getOffLine takes the
 * response's "obj" member and has Gson fill a new instance from it.
 */
package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class OffLineBean {
    private String ifcanDirectDownload;
    private String offLineNeedIntegral;
    private String userTotalIntegration;
    private int knowledgeId;

    /**
     * 解析离线信息
     */
    public static OffLineBean getOffLine(String msg) {
        // Stays null when msg is not JSON or has no "obj" key, because that JSONException is only
        // printed. A malformed inner object raises Gson's unchecked exception instead, and that
        // exception reaches the caller.
        OffLineBean offLine = null;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String obj = jsonObject.getString("obj");
            Gson gson = new Gson();
            offLine = gson.fromJson(obj, new TypeToken<OffLineBean>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return offLine;
    }

    public int getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(int knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public String getIfcanDirectDownload() {
        return ifcanDirectDownload;
    }

    public void setIfcanDirectDownload(String ifcanDirectDownload) {
        this.ifcanDirectDownload = ifcanDirectDownload;
    }

    public String getOffLineNeedIntegral() {
        return offLineNeedIntegral;
    }

    public void setOffLineNeedIntegral(String offLineNeedIntegral) {
        this.offLineNeedIntegral = offLineNeedIntegral;
    }

    public String getUserTotalIntegration() {
        return userTotalIntegration;
    }

    public void setUserTotalIntegration(String userTotalIntegration) {
        this.userTotalIntegration = userTotalIntegration;
    }
}
