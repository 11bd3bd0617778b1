/*
 * Holds one order as Gson reads it from a list reply: number, amount, pay way, status, times,
 * owner, coupon amount and two product lists. fromJsonByObjToArrayList unwraps the obj array into
 * a list of orders, and getTotalRows reads the paging total from the same kind of reply. Both fall
 * back to null or 0 instead of throwing when the reply is not JSON or lacks the member. The other
 * members are plain accessors, and toString prints all fields for logging.
 */
package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllOrderIntro implements Serializable
{
	
	/** 待支付 */
	public final static int PAY_NOT = 0;
	/** 已支付 */
	public final static int PAY_ALREADY = 1;
	/** 订单取消 */
	public final static int ORDER_CANCEL = -1;
	
	/** 订单编号*/
	private String orderNo;
	
	/** 订单金额*/
	private double amount;

	/** 订单支付方式 */
	private int payWayId;
	
	private String payWayName;
	
	/** 订单状态 */
	private int status;
	private long orderId;

	/**
	 * Gson fills this by the field name createTimeStr, while its accessors are named getCreateTime
	 * and setCreatTime.
	 */
	private String createTimeStr;

	/** 支付时间 */
	private String payTimeStr;
	
	/** 学生姓名 */
	private String ownerName;
	
	/** 产品列表 */
	private List<AllProductList> productList;
	
	/** 已购买的直播产品列表 */
	private List<AllProductList> vipList;
	/**
	 * Kept as text, unlike the double amount.
	 */
	private String couponAmount;
	private long ownerId;
	/**
	 * Stored as a long number, not as text like the create and pay times.
	 */
	private long cancelTime;

	@Override
	public String toString()
	{
		return "AllOrderIntro{" +
				"orderNo='" + orderNo + '\'' +
				", amount=" + amount +
				", payWayId=" + payWayId +
				", payWayName='" + payWayName + '\'' +
				", status=" + status +
				", orderId=" + orderId +
				", createTimeStr='" + createTimeStr + '\'' +
				", payTimeStr='" + payTimeStr + '\'' +
				", ownerName='" + ownerName + '\'' +
				", productList=" + productList +
				", couponAmount='" + couponAmount + '\'' +
				", ownerId=" + ownerId +
				", vipList=" + vipList +
				", cancelTime='" + cancelTime + '\'' +
				'}';
	}
	
	public List<AllProductList> getVipList()
	{
		return vipList;
	}
	
	public void setVipList(List<AllProductList> vipList)
	{
		this.vipList = vipList;
	}
	
	public String getCouponAmount()
	{
		return couponAmount;
	}
	
	public void setCouponAmount(String couponAmount)
	{
		this.couponAmount = couponAmount;
	}
	
	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getPayWayId() {
		return payWayId;
	}

	public void setPayWayId(int payWayId) {
		this.payWayId = payWayId;
	}

	public String getPayWayName() {
		return payWayName;
	}

	public void setPayWayName(String payWayName) {
		this.payWayName = payWayName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public String getCreateTime() {
		return createTimeStr;
	}

	public void setCreatTime(String creatTimeStr) {
		this.createTimeStr = creatTimeStr;
	}

	public String getPayTime() {
		return payTimeStr;
	}

	public void setPayTime(String payTime) {
		this.payTimeStr = payTime;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public List<AllProductList> getProductList() {
		return productList;
	}

	public void setProductList(List<AllProductList> productList) {
		this.productList = productList;
	}
	
	/**
	 * @param json {"obj":[  {...}, {...} ...]}
	 * @return 解析失败返回null
	 */
	public static ArrayList<AllOrderIntro> fromJsonByObjToArrayList(String json)
	{
		// A new Gson is built on each call; the obj member is taken as a string and parsed as an
		// ArrayList of orders. Example: {"obj":[{"orderNo":"A1"}]} gives a one-element list whose
		// orderNo is A1, while a reply without obj logs a JSONException and returns null.
		Gson gson = new Gson();
		ArrayList<AllOrderIntro> object = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			String obj = jsonObject.getString("obj");
			// Gson reports malformed element JSON with its own unchecked exception, which this
			// catch does not cover.
			object = gson.fromJson(obj, new TypeToken<ArrayList<AllOrderIntro>>() {}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	public static int getTotalRows(String json)
	{
		// Starts at 0, so a reply without totalRows yields a total of 0 rather than an exception.
		int totalRows = 0;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			totalRows = jsonObject.getInt("totalRows");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return totalRows;
	}
	public long getOwnerId()
	{
		return ownerId;
	}
	public void setOwnerId(long ownerId)
	{
		this.ownerId = ownerId;
	}
	
	public long getCancelTime()
	{
		return cancelTime;
	}
	
	public void setCancelTime(long cancelTime)
	{
		this.cancelTime = cancelTime;
	}
}
