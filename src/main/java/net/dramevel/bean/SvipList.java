/*
 * Describes one svip level: a card level id, a name, the user's status and end date for that
 * level, and an icon URL. getVipList unwraps a response three levels deep, through content, then
 * data, then allLevelList. Gson then turns that array into a list with one entry per level.
 */
package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SvipList {
    private int cardLevel;//Svip种类的Id
    private String name;//Svip的种类
    /**
     * Status and end date are stored as the strings received; no date parsing or status check
     * happens here.
     */
    private String userVipStatus;//Svip的状态
    private String userVipEndDate;//Svip的结束时间
    private String mobileIconUrl;

    public static ArrayList<SvipList> getVipList(String msg) {
        // Both content and data are read as text and parsed again before the next key is taken. If
        // allLevelList holds entries with cardLevel 1 and 2, the list has two items in that order.
        // A missing key anywhere on the path makes the method return null.
        ArrayList<SvipList> list = null;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String content = jsonObject.getString("content");
            JSONObject contentJson = new JSONObject(content);
            String data = contentJson.getString("data");
            JSONObject dataJson = new JSONObject(data);
            String allLevelList = dataJson.getString("allLevelList");
            Gson gson = new Gson();
            list = gson.fromJson(allLevelList, new TypeToken<ArrayList<SvipList>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public String toString() {
        return "SvipList{" +
                "name='" + name + '\'' +
                ", userVipStatus='" + userVipStatus + '\'' +
                ", userVipEndDate='" + userVipEndDate + '\'' +
                ", mobileIconUrl='" + mobileIconUrl + '\'' +
                ", cardLevel=" + cardLevel +
                '}';
    }

    public int getCardLevel() {
        return cardLevel;
    }

    public void setCardLevel(int cardLevel) {
        this.cardLevel = cardLevel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserVipStatus() {
        return userVipStatus;
    }

    public void setUserVipStatus(String userVipStatus) {
        this.userVipStatus = userVipStatus;
    }

    public String getUserVipEndDate() {
        return userVipEndDate;
    }

    public void setUserVipEndDate(String userVipEndDate) {
        this.userVipEndDate = userVipEndDate;
    }

    public String getMobileIconUrl() {
        return mobileIconUrl;
    }

    public void setMobileIconUrl(String mobileIconUrl) {
        this.mobileIconUrl = mobileIconUrl;
    }
}
