package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One day of the live calendar, filled by Gson by field name from the array under "obj".
 */
public class LiveCalendar {
    /** e.g. "2024-05-07"; the last two characters are shown */
    private String currentDate;
    /** day of the week, 1 Sunday .. 7 Saturday */
    private int code;
    /** 1 when the day has a live */
    private int exitLive;

    /** Null when the text is not JSON or has no "obj". */
    public static ArrayList<LiveCalendar> getLiveCalendar(String json) {
        ArrayList<LiveCalendar> result = null;
        try {
            JSONObject object = new JSONObject(json);
            result = new Gson().fromJson(object.getString("obj"), new TypeToken<ArrayList<LiveCalendar>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public int getCode() {
        return code;
    }

    public int getExitLive() {
        return exitLive;
    }

    @Override
    public String toString() {
        return "LiveCalendar{" +
                "currentDate='" + currentDate + '\'' +
                ", code=" + code +
                ", exitLive=" + exitLive +
                '}';
    }
}
