package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message of the user's inbox, filled by Gson by field name from the array under "obj".
 */
public class Message {
    private long id;
    /** HTML text */
    private String content;
    /** epoch milliseconds as text */
    private String date;

    /**
     * Never null: an empty list when the text is not JSON or holds no message array.
     */
    public static ArrayList<Message> fromJsonToArray(String json) {
        ArrayList<Message> result = null;
        try {
            JSONObject object = new JSONObject(json);
            result = new Gson().fromJson(object.getString("obj"), new TypeToken<ArrayList<Message>>() {
            }.getType());
        } catch (JSONException | JsonParseException e) {
            e.printStackTrace();
        }
        return result == null ? new ArrayList<Message>() : result;
    }

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    @Override
    public String toString() {
        return "Message{" +
                "id=" + id +
                ", content='" + content + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
