/*
 * Represents a delivery address profile: receiver, mobile, address, delivery code and company,
 * default status, name, description, product id and whether it may be edited. getProfileList turns
 * a response into a list. It reads canEdit once from the wrapper and writes it into every item,
 * overriding whatever each entry carried.
 */
package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile implements Serializable {
    /**
     * Two accessor pairs, getReciever/setReciever and getReceiver/setReceiver, read and write this
     * same field. The field's own spelling is the key Gson matches.
     */
    private String reciever;//接收人
    private int id;
    /**
     * Any value parsed per entry is replaced, because getProfileList sets this on every item from
     * the wrapper's canEdit.
     */
    private boolean canEdit;
    private String deliveryTimeStr2;
    private String address;
    private String mobile;
    private String deliveryCode;
    private String dCompany;
    /**
     * The setter accepts any int. Nothing in this class ensures that only one profile in a list
     * has status 1.
     */
    private int status;// 0:所有地址都不是默认地址,1,默认地址
    private String profileName;
    private String describtion;
    private int productId;

    @Override
    public String toString() {
        return "Profile{" +
                "reciever='" + reciever + '\'' +
                ", mobile='" + mobile + '\'' +
                ", address='" + address + '\'' +
                ", deliveryCode='" + deliveryCode + '\'' +
                ", dCompany='" + dCompany + '\'' +
                ", status=" + status +
                ", profileName='" + profileName + '\'' +
                ", describtion='" + describtion + '\'' +
                ", deliveryTimeStr2='" + deliveryTimeStr2 + '\'' +
                ", canEdit=" + canEdit +
                ", id=" + id +
                ", productId=" + productId +
                '}';
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getReciever() {
        return reciever;
    }

    public void setReciever(String reciever) {
        this.reciever = reciever;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public String getDeliveryTimeStr2() {
        return deliveryTimeStr2;
    }

    public void setDeliveryTimeStr2(String deliveryTimeStr2) {
        this.deliveryTimeStr2 = deliveryTimeStr2;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Alias of getReciever over the same field, so each spelling sees the other's writes.
     */
    public String getReceiver() {
        return reciever;
    }

    public void setReceiver(String receiver) {
        this.reciever = receiver;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDeliveryCode() {
        return deliveryCode;
    }

    public void setDeliveryCode(String deliveryCode) {
        this.deliveryCode = deliveryCode;
    }

    public String getdCompany() {
        return dCompany;
    }

    public void setdCompany(String dCompany) {
        this.dCompany = dCompany;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getDescribtion() {
        return describtion;
    }

    public void setDescribtion(String describtion) {
        this.describtion = describtion;
    }

    public static ArrayList<Profile> getProfileList(String msg) {
        // Parses msg, then parses the "obj" text again as its own object to read canEdit and
        // resultList. If canEdit is false and resultList holds entries with ids 1 and 2, the
        // result is two profiles in that order, both with canEdit false. A missing key or non-JSON
        // input is caught and null is returned.
        ArrayList<Profile> profiles = null;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String obj = jsonObject.getString("obj");
            JSONObject objJson = new JSONObject(obj);
            Gson gson = new Gson();
            boolean canEdit = objJson.getBoolean("canEdit");
            String resultList = objJson.getString("resultList");
            profiles = gson.fromJson(resultList, new TypeToken<ArrayList<Profile>>() {
            }.getType());
            for (int i = 0; i < profiles.size(); i++) {
                profiles.get(i).setCanEdit(canEdit);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return profiles;
    }
}
