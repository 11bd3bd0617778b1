/*
 * Holds one evaluation read by Gson, matching each field to the JSON key of the same name.
 * getEvaluateArray parses the whole reply, takes the text under "obj" and converts it to a list
 * with a type token; callers must handle a null result.
 */
package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One course evaluation, filled by Gson by field name from the array under "obj".
 */
public class Evaluate {
    /**
     * Field names are the JSON keys and must keep their spelling for Gson to fill them.
     */
    private String evaluaterUserName;
    private String content;
    private String createDateTime;
    private String evaluaterTeacherName;
    /**
     * A float score; with the key absent Gson leaves it 0.
     */
    private float averageEvaluate;

    /** Null when the text is not JSON or has no "obj". */
    public static ArrayList<Evaluate> getEvaluateArray(String json) {
        ArrayList<Evaluate> result = null;
        try {
            JSONObject object = new JSONObject(json);
            // getString fails on a missing "obj", which is caught below and leaves the result
            // null.
            result = new Gson().fromJson(object.getString("obj"), new TypeToken<ArrayList<Evaluate>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getEvaluaterUserName() {
        return evaluaterUserName;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public String getEvaluaterTeacherName() {
        return evaluaterTeacherName;
    }

    public float getAverageEvaluate() {
        return averageEvaluate;
    }

    @Override
    public String toString() {
        return "Evaluate{" +
                "evaluaterUserName='" + evaluaterUserName + '\'' +
                ", content='" + content + '\'' +
                ", createDateTime='" + createDateTime + '\'' +
                ", evaluaterTeacherName='" + evaluaterTeacherName + '\'' +
                ", averageEvaluate=" + averageEvaluate +
                '}';
    }
}
