package net.dramevel.utils;

import android.content.Context;

import net.dramevel.bean.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * Reads the top-level code and message of a reply. Never null: text that is not a JSON object
     * or has no "code" gives code -1 and an empty message.
     */
    public static Response getResponseBean(String json) {
        if (json == null) {
            return new Response(-1, "");
        }
        try {
            JSONObject object = new JSONObject(json);
            if (!object.has("code")) {
                return new Response(-1, object.optString("message", ""));
            }
            return new Response(object.getInt("code"), object.optString("message", ""));
        } catch (JSONException e) {
            Logger.d("getResponseBean not a reply: " + e.getMessage());
            return new Response(-1, "");
        }
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean phoneFormat(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * The text of an asset file (UTF-8), or "" when it can't be read.
     */
    public static String getJson(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
