/*
 * Describes one promotion activity: original, discount and discounted amounts for regular and svip
 * buyers, the percent, start and end times, owner, id, the products it covers and a haveProfile
 * flag. The class only stores these values and computes none of them from the others. Any relation
 * between costAmount, discountAmount and yhAmount must be kept by whoever fills them in.
 */
package net.dramevel.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared. productList is an ArrayList of CoursePromotion, so serializing
 * an instance also requires every element in it to be serializable.
 */
public class PromotionList implements Serializable {
    private double costAmount;//原价
    private double discountAmount;//优惠减免的费用
    private String endTime;//活动结束时间
    private String name;//活动名称
    private int ownerId;//所属者
    /**
     * percent is an int, so a fractional rate cannot be stored. This class does not define how it
     * turns into a price factor.
     */
    private int percent;//打*折
    private String startTime;//开始时间
    private double yhAmount;//优惠后的金额
    private ArrayList<CoursePromotion> productList;//专辑列表
    private double vipDiscountAmount;//svip减免的费用
    private double vipYhAmount;
    private int id;

    /**
     * This flag is separate from the priced fields. It is printed by toString and exposed through
     * isHaveProfile, and no logic here depends on it.
     */
    private boolean haveProfile;

    @Override
    public String toString() {
        return "PromotionList{" +
                "costAmount=" + costAmount +
                ", discountAmount=" + discountAmount +
                ", endTime='" + endTime + '\'' +
                ", name='" + name + '\'' +
                ", ownerId=" + ownerId +
                ", percent=" + percent +
                ", startTime='" + startTime + '\'' +
                ", yhAmount=" + yhAmount +
                ", productList=" + productList +
                ", vipDiscountAmount=" + vipDiscountAmount +
                ", vipYhAmount=" + vipYhAmount +
                ", id=" + id +
                ", haveProfile=" + haveProfile +
                '}';
    }

    public double getVipYhAmount() {
        return vipYhAmount;
    }

    public void setVipYhAmount(double vipYhAmount) {
        this.vipYhAmount = vipYhAmount;
    }

    public boolean isHaveProfile() {
        return haveProfile;
    }

    public void setHaveProfile(boolean haveProfile) {
        this.haveProfile = haveProfile;
    }

    public double getVipDiscountAmount() {
        return vipDiscountAmount;
    }

    public void setVipDiscountAmount(double vipDiscountAmount) {
        this.vipDiscountAmount = vipDiscountAmount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getCostAmount() {
        return costAmount;
    }

    public void setCostAmount(double costAmount) {
        this.costAmount = costAmount;
    }

    /**
     * getCostAmout and setCostAmout are a second spelling for costAmount. Both pairs share the one
     * field, so a write through either is seen by the other.
     */
    public double getCostAmout() {
        return costAmount;
    }

    public void setCostAmout(double costAmout) {
        this.costAmount = costAmout;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public double getYhAmount() {
        return yhAmount;
    }

    public void setYhAmount(double yhAmount) {
        this.yhAmount = yhAmount;
    }

    public ArrayList<CoursePromotion> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<CoursePromotion> productList) {
        this.productList = productList;
    }

}
