/*
 * Carries the fields of an app update check (status codes, download and icon paths, description,
 * version strings, publish date) and builds one from a response envelope. fromJsonByObj pulls the
 * "obj" string out with org.json and lets Gson fill the fields by name. Keys absent from that text
 * leave the strings null and the two int codes 0. Serializable, so an instance can be passed
 * through Java serialization.
 */
package net.dramevel.bean;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo implements Serializable{



    private int status;
    private String downloadPath;
    private String iconPath;
    private String description;
    private String systemVersion;
    private String appId;
    private String publishDate;
    /**
     * Read from a "forceUpdateStatus" key; an absent key reads as 0, the same as an explicit 0.
     */
    private int forceUpdateStatus;
    private String lastVersion;

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    /**
     * Returns the UpdateInfo built from the "obj" value. Returns null if the outer text or "obj"
     * fails org.json parsing. Malformed "obj" content surfaces as Gson's own unchecked exception,
     * which this catch does not handle.
     */
    public static UpdateInfo fromJsonByObj(String jsonData){
        UpdateInfo updateInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // Example: an "obj" value holding the text {"status":1,"lastVersion":"2.0"} gives
            // status 1 and lastVersion "2.0", with every other field left at its default.
            String obj = jsonObject.getString("obj");
            Gson gson = new Gson();
            // UpdateInfo.class is enough here because the target is not generic, unlike the list
            // parsers, which need a TypeToken.
            updateInfo = gson.fromJson(obj,UpdateInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updateInfo;
    }

    public int getForceUpdateStatus() {
        return forceUpdateStatus;
    }

    public void setForceUpdateStatus(int forceUpdateStatus) {
        this.forceUpdateStatus = forceUpdateStatus;
    }

    @Override
    public String toString() {
        // Prints all nine instance fields in declaration order.
        return "UpdateInfo{" +
                "status=" + status +
                ", downloadPath='" + downloadPath + '\'' +
                ", iconPath='" + iconPath + '\'' +
                ", description='" + description + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                ", appId='" + appId + '\'' +
                ", publishDate='" + publishDate + '\'' +
                ", forceUpdateStatus=" + forceUpdateStatus +
                ", lastVersion='" + lastVersion + '\'' +
                '}';
    }
}
