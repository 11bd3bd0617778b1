/*
 * Wraps a VIP card together with dispatch, upgrade and old-VIP-id values, parsed from content →
 * data in the same way as VipCard.getVipCard. Gson builds the nested VipCard from the "card" key
 * inside the data text.
 */
package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class VipData {


    private VipCard card;
    private String dispatch;
    private String upgrade;
    private long oldVipId;

    public long getOldVipId() {
        return oldVipId;
    }

    public void setOldVipId(long oldVipId) {
        this.oldVipId = oldVipId;
    }

    /**
     * A missing "content" or "data" key prints the trace and returns null. An absent "card" key
     * leaves card null rather than failing.
     */
    public static VipData getVipData(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String content = jsonObject.getString("content");
            JSONObject contentJson = new JSONObject(content);
            String data = contentJson.getString("data");
            Gson gson = new Gson();
            return gson.fromJson(data,new TypeToken<VipData>(){}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        // Uses VipCard.toString for the card and prints "null" when the card is absent; oldVipId
        // is not included.
        return "VipData{" +
                "card=" + card +
                ", dispatch='" + dispatch + '\'' +
                ", upgrade='" + upgrade + '\'' +
                '}';
    }

    public String getDispatch() {
        return dispatch;
    }

    public void setDispatch(String dispatch) {
        this.dispatch = dispatch;
    }

    public String getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    public VipCard getCard() {
        return card;
    }

    public void setCard(VipCard card) {
        this.card = card;
    }
}
