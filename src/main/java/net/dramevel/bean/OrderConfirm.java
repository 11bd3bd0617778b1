/*
 * Models an order confirmation: a success flag, a message and an array of OrderSubmit entries.
 * fromJsonToObj builds one from a response string through org.json and Gson.
 */
package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirm implements Serializable {
    private boolean success;
    private String messageInfo;
    private OrderSubmit[] obj;

    @Override
    public String toString() {
        return "OrderConfirm{" +
                "success=" + success +
                ", messageInfo='" + messageInfo + '\'' +
                ", obj=" + Arrays.toString(obj) +
                '}';
    }

    public static OrderConfirm fromJsonToObj(String msg) {
        // The instance is read from the text of the top-level "obj" member, so that member must
        // itself hold success, messageInfo and an obj array. Values at the top level of msg are
        // not read. Returns null when msg is not JSON or lacks "obj".
        OrderConfirm confirm = null;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String obj = jsonObject.getString("obj");
            Gson gson = new Gson();
            confirm = gson.fromJson(obj, new TypeToken<OrderConfirm>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return confirm;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessageInfo() {
        return messageInfo;
    }

    public void setMessageInfo(String messageInfo) {
        this.messageInfo = messageInfo;
    }

    public OrderSubmit[] getObj() {
        return obj;
    }

    public void setObj(OrderSubmit[] obj) {
        this.obj = obj;
    }
}
