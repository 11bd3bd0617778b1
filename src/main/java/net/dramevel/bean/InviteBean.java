package net.dramevel.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The invite page: explanation, the user's own invite code and the banner, from "obj".
 */
public class InviteBean {
    private String activity_explain_info;
    private String invitedCode;
    private String img_url;

    /** Null when the text is not JSON or has no "obj". */
    public static InviteBean getInviteBean(String json) {
        InviteBean result = null;
        try {
            JSONObject object = new JSONObject(json);
            result = new Gson().fromJson(object.getString("obj"), InviteBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getActivity_explain_info() {
        return activity_explain_info;
    }

    public String getInvitedCode() {
        return invitedCode;
    }

    public String getImg_url() {
        return img_url;
    }

    @Override
    public String toString() {
        return "InviteBean{" +
                "activity_explain_info='" + activity_explain_info + '\'' +
                ", invitedCode='" + invitedCode + '\'' +
                ", img_url='" + img_url + '\'' +
                '}';
    }
}
