package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A VIP card order, filled by Gson by field name.
 */
public class VipOrder implements Serializable {
    private long orderId;
    private String orderNo;
    private double amount;
    /** 0 to pay, 1 already paid */
    private int status;

    /**
     * Reads the orders under "obj" of the reply's content.data text. Null when that text is not
     * JSON or has no "obj".
     */
    public static ArrayList<VipOrder> getVipOrder(String dataJson) {
        ArrayList<VipOrder> result = null;
        try {
            JSONObject object = new JSONObject(dataJson);
            result = new Gson().fromJson(object.getString("obj"), new TypeToken<ArrayList<VipOrder>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "VipOrder{" +
                "orderId=" + orderId +
                ", orderNo='" + orderNo + '\'' +
                ", amount=" + amount +
                ", status=" + status +
                '}';
    }
}
