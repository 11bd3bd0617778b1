/*
 * Carries one product line of an order: id, name, price, icon URL and playback end time, with a
 * toString that prints each field.
 */
package net.dramevel.bean;

import java.io.Serializable;

public class OrderProductList implements Serializable {
    /**
     * price is a double, so adding several prices can introduce binary rounding error. Round or
     * format the value before showing it.
     */
    private double price;
    private int productId;
    private String name;
    private String mobileIconUrl;
    /**
     * playbackEndTime is kept as the raw string it was given; nothing here parses it or checks it
     * as a date.
     */
    private String playbackEndTime;

    @Override
    public String toString() {
        return "OrderProductList{" +
                "mobileIconUrl='" + mobileIconUrl + '\'' +
                ", name='" + name + '\'' +
                ", playbackEndTime='" + playbackEndTime + '\'' +
                ", price=" + price +
                ", productId=" + productId +
                '}';
    }

    public String getMobileIconUrl() {
        return mobileIconUrl;
    }

    public void setMobileIconUrl(String mobileIconUrl) {
        this.mobileIconUrl = mobileIconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlaybackEndTime() {
        return playbackEndTime;
    }

    public void setPlaybackEndTime(String playbackEndTime) {
        this.playbackEndTime = playbackEndTime;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

}
