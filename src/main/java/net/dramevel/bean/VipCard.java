/*
 * Describes one purchasable VIP card (ids, name, regular and discount price, description,
 * duration, icon URL, upgrade text) and parses one from a two-level envelope. getVipCard reads
 * "content" as a string and parses that as a second JSON object. It then takes that object's
 * "data" string and hands it to Gson, which fills the fields whose names match its keys. VipData
 * holds one of these as its nested card.
 */
package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class VipCard {


    /**
     * id and oldVipId are long and the prices are double, so Gson accepts numbers beyond int range
     * and with fractions; absent keys leave 0.
     */
    private long id;
    private String name;
    private double price;
    private double discountPrice;
    private String description;
    private String duration;
    private String mobileIconUrl;
    private String upgrade;
    private long oldVipId;

    /**
     * Each level must be present. A missing "content" or "data" key throws JSONException, which is
     * printed and turned into a null return, so callers must check for null.
     */
    public static VipCard getVipCard(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String content = jsonObject.getString("content");
            JSONObject contentJson = new JSONObject(content);
            String data = contentJson.getString("data");
            Gson gson = new Gson();
            // A TypeToken of a plain class gives the same Type as VipCard.class. Malformed "data"
            // text raises Gson's unchecked exception, which this catch does not take.
            return gson.fromJson(data,new TypeToken<VipCard>(){}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    @Override
    public String toString() {
        return "VipCard{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", price=" + price +
                ", discountPrice=" + discountPrice +
                ", description='" + description + '\'' +
                ", duration='" + duration + '\'' +
                ", mobileIconUrl='" + mobileIconUrl + '\'' +
                ", upgrade='" + upgrade + '\'' +
                ", oldVipId=" + oldVipId +
                '}';
    }

    public String getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    public long getOldVipId() {
        return oldVipId;
    }

    public void setOldVipId(long oldVipId) {
        this.oldVipId = oldVipId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMobileIconUrl() {
        return mobileIconUrl;
    }

    public void setMobileIconUrl(String mobileIconUrl) {
        this.mobileIconUrl = mobileIconUrl;
    }
}
