/*
 * Holds the consumer id and type that the replay check returns and that feed the play-parameter
 * query. getConsumerPlay walks content, then data, with Gson reading the inner object. For
 * {"content":{"data":{"consumerId":"7","consumerType":"v"}}} it yields id 7 and type v, and any
 * JSONException gives null.
 */
package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerPlay
{
    private String consumerId;
	private String consumerType;
	
	public static ConsumerPlay getConsumerPlay(String json)
	{
		ConsumerPlay consumerPlay = null;
		JSONObject jsonObject;
		try {
			JSONObject object = new JSONObject(json);
			jsonObject = new JSONObject(object.getString("content"));
			Gson gson = new Gson();
			consumerPlay = gson.fromJson(jsonObject.getString("data"), new TypeToken<ConsumerPlay>(){}.getType());
		} catch (JSONException e) {
			if (consumerPlay != null)
				consumerPlay = null;
			e.printStackTrace();
		}
		return consumerPlay;
	}
	
	@Override
	public String toString()
	{
		return "ConsumerPlay{" +
				"comsumerId='" + consumerId + '\'' +
				", consumerType='" + consumerType + '\'' +
				'}';
	}
	
	public String getComsumerId()
	{
		return consumerId;
	}
	
	public void setComsumerId(String comsumerId)
	{
		this.consumerId = comsumerId;
	}

	public String getConsumerType()
	{
		return consumerType;
	}

	public void setConsumerType(String consumerType)
	{
		this.consumerType = consumerType;
	}
}
