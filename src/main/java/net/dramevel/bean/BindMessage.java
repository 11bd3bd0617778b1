/*
 * Describes one account binding: the bound domain, its user id and user name, an access token, a
 * status and a local user_id. getBindMessage unwraps the obj array of a reply into a list with
 * Gson and returns null when the reply is not JSON or has no obj. The rest are plain accessors and
 * a toString over all six fields.
 */
package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BindMessage
{
	private String domainUid;
	private String domain;
	private String domainUname;
	private String accessToken;
	private int status;
	/**
	 * The underscored name is the JSON key Gson reads, so renaming the field changes what gets
	 * parsed.
	 */
	private String user_id;

	public String getDomainUid() {
		return domainUid;
	}

	public void setDomainUid(String domainUid) {
		this.domainUid = domainUid;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getDomainUname() {
		return domainUname;
	}

	public void setDomainUname(String domainUname) {
		this.domainUname = domainUname;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public static ArrayList<BindMessage> getBindMessage(String json) {
		ArrayList<BindMessage> object = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			Gson gson = new Gson();
			// The obj array is taken as a string, then parsed as an ArrayList of bindings.
			object = gson.fromJson(jsonObject.getString("obj"), new TypeToken<ArrayList<BindMessage>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public String toString() {
		return "BindMessage{" +
				"domainUid='" + domainUid + '\'' +
				", domain='" + domain + '\'' +
				", domainUname='" + domainUname + '\'' +
				", accessToken='" + accessToken + '\'' +
				", status=" + status +
				", user_id='" + user_id + '\'' +
				'}';
	}
}
