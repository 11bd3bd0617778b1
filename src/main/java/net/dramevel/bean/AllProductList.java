/*
 * Holds one product from an order's product list or vip list, filled by Gson from reply JSON and
 * read through plain accessors. Besides the prices, expiry date and image links it has isShowName
 * and img_id, which stay false and 0 when the JSON lacks them. toString covers only the id, name,
 * price, icon link, free flag and expiry date.
 */
package net.dramevel.bean;

import java.io.Serializable;

public class AllProductList implements Serializable
{
	/** 产品ID */
	private int productId;
	
	/** 产品名称*/
	private String name;
	
	/** 价格 */
	private double price;
	
	/** 产品mobileIconUrl */
	private String mobileIconUrl;

	/** 是否免费 */
	private int isFree;
	
	/** 有效日期 */
	private String uneffectiveDate;
	
	/** 产品图片 */
	private String picUrl;
	/**
	 * Duration is kept as text, not as a number.
	 */
	private String duration;
	/** V+价格 */
	private double vipPrice;
	/** 优惠价格 */
	private double discountPrice;

	/**
	 * Gson matches a JSON key with this exact name; the accessors are isShowName and
	 * setIsShowName.
	 */
	private boolean isShowName;
	private int img_id;

	@Override
	public String toString() {
		return "AllProductList{" +
				"productId=" + productId +
				", name='" + name + '\'' +
				", price=" + price +
				", mobileIconUrl='" + mobileIconUrl + '\'' +
				", isFree=" + isFree +
				", uneffectiveDate='" + uneffectiveDate + '\'' +
				'}';
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public double getVipPrice() {
		return vipPrice;
	}

	public void setVipPrice(double vipPrice) {
		this.vipPrice = vipPrice;
	}

	public String getUneffectiveDate() {
		return uneffectiveDate;
	}

	public void setUneffectiveDate(String uneffectiveDate) {
		this.uneffectiveDate = uneffectiveDate;
	}

	public double getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getDuration() {
		return duration;
	}

	public String getMobileIconUrl() {
		return mobileIconUrl;
	}

	public void setMobileIconUrl(String mobileIconUrl) {
		this.mobileIconUrl = mobileIconUrl;
	}

	public int getProductId()
	{
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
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

	public int getIsFree() {
		return isFree;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	/**
	 * @return 判断是否显示姓名 默认为false
	 */
	public boolean isShowName()
	{
		return isShowName;
	}

	public void setIsShowName(boolean isShowName)
	{
		this.isShowName = isShowName;
	}

	/**
	 * @return 默认为0
	 */
	public int getImg_id()
	{
		return img_id;
	}

	public void setImg_id(int img_id)
	{
		this.img_id = img_id;
	}
}
