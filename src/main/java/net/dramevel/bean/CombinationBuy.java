/*
 * Holds a free-combination purchase quote: the largest discount amount and an array of
 * PromotionList entries. getCombinaton reads the obj member of a reply with Gson and returns null
 * when the reply is not JSON or lacks obj.
 */
package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 自由组合购买课程实体类
 */
public class CombinationBuy implements Serializable
{
	private double mostDiscountAmount;//最大折扣金额
	private PromotionList[] promotionList;

	public static CombinationBuy getCombinaton(String json){
		CombinationBuy combinationBuy = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
		    Gson gson = new Gson();
			// obj is taken as a string and read as a single object, not a list.
			combinationBuy = gson.fromJson(jsonObject.getString("obj"), new TypeToken<CombinationBuy>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return combinationBuy;
	}

	@Override
	public String toString() {
		return "CombinationBuy{" +
				"mostDiscountAmount=" + mostDiscountAmount +
				", promotionList=" + Arrays.toString(promotionList) +
				'}';
	}

	public double getMostDiscountAmount() {
		return mostDiscountAmount;
	}

	public void setMostDiscountAmount(double mostDiscountAmount) {
		this.mostDiscountAmount = mostDiscountAmount;
	}

	public PromotionList[] getPromotionList() {
		return promotionList;
	}

	public void setPromotionList(PromotionList[] promotionList) {
		this.promotionList = promotionList;
	}
}
