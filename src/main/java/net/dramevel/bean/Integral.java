package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One line of the points history, filled by Gson by field name from the array under "obj".
 */
public class Integral {
    private String goodsName;
    private String ts;
    /** Signed whole number as text, e.g. "15" or "-3". */
    private String integraltotal;

    /** Null when the text is not JSON or has no "obj". */
    public static ArrayList<Integral> getIntegralList(String json) {
        ArrayList<Integral> result = null;
        try {
            JSONObject object = new JSONObject(json);
            result = new Gson().fromJson(object.getString("obj"), new TypeToken<ArrayList<Integral>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getTs() {
        return ts;
    }

    public String getIntegraltotal() {
        return integraltotal;
    }

    @Override
    public String toString() {
        return "Integral{" +
                "goodsName='" + goodsName + '\'' +
                ", ts='" + ts + '\'' +
                ", integraltotal='" + integraltotal + '\'' +
                '}';
    }
}
