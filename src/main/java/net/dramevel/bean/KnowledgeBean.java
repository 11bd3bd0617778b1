/*
 * Holds one lesson for a calendar day as filled by Gson from a JSON array under "obj". The static
 * parser returns null when the text can't be read, and the getters expose each field as read. No
 * setters exist, so every value comes from the JSON alone.
 */
package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A live lesson of one calendar day, filled by Gson by field name from the array under "obj".
 */
public class KnowledgeBean {
    /**
     * The lesson's own id, distinct from productId, which names its course.
     */
    private int id;
    private String name;
    private String teacherNameStr;
    private String startDate;
    /**
     * Start and end times are kept as server text; nothing here parses them.
     */
    private String startTimeStr;
    private String endTimeStr;
    /** 1 live, 2 replay, 3 and 4 not playable */
    private int playStatus;
    /**
     * Kept as text; its values are not interpreted here.
     */
    private String consumerType;
    /**
     * Links the lesson to its course product.
     */
    private int productId;

    /** Null when the text is not JSON or has no "obj". */
    public static ArrayList<KnowledgeBean> getKnowledgeBeanList(String json) {
        // Stays null when parsing fails or "obj" is missing; only a successful Gson read replaces
        // it.
        ArrayList<KnowledgeBean> result = null;
        try {
            JSONObject object = new JSONObject(json);
            // The type token carries the generic element type to Gson, which ArrayList.class alone
            // can't express.
            result = new Gson().fromJson(object.getString("obj"), new TypeToken<ArrayList<KnowledgeBean>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTeacherNameStr() {
        return teacherNameStr;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public String getConsumerType() {
        return consumerType;
    }

    public int getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "KnowledgeBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", teacherNameStr='" + teacherNameStr + '\'' +
                ", startDate='" + startDate + '\'' +
                ", startTimeStr='" + startTimeStr + '\'' +
                ", endTimeStr='" + endTimeStr + '\'' +
                ", playStatus=" + playStatus +
                ", consumerType='" + consumerType + '\'' +
                ", productId=" + productId +
                '}';
    }
}
