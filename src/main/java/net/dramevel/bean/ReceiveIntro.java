package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Whole reply of a free-course claim: {"code":..,"message":..,"obj":"text to show"}.
 */
public class ReceiveIntro {
    private int code = -1;
    private String message = "";
    private String obj = "";

    /**
     * Never null: a reply that can't be read gives code -1 and empty texts.
     */
    public static ReceiveIntro getReciverIntro(String json) {
        ReceiveIntro result = null;
        try {
            result = new Gson().fromJson(json, ReceiveIntro.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return result == null ? new ReceiveIntro() : result;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getObj() {
        return obj;
    }

    @Override
    public String toString() {
        return "ReceiveIntro{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", obj='" + obj + '\'' +
                '}';
    }
}
