/*
 * Holds the payment parameters returned for an order as plain strings, filled from a JSON object
 * by parseObject. It uses Java serialization rather than Parcelable.
 */
package com.bridaza.zslm.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayResult implements  Serializable {   
	/**
	 * This fixed value keeps the serialized form readable across builds, as long as the fields
	 * keep their names and types.
	 */
	private static final long serialVersionUID = 3994224227283493567L;
	private String noncestr;
	private String timestamp;
	private String sign;
	private String partner;
	private String order_number;
	private String notify_url;
	private String title;
	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getOrder_number() {
		return order_number;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}
	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}
    public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Returns null for anything but a JSONObject. Each absent key becomes an empty string through
	 * optString, so callers see empty text rather than null for missing values.
	 */
	public static AlipayResult parseObject(Object obj) throws JSONException {
		AlipayResult item = null;
		if (obj instanceof JSONObject) {
			JSONObject o = (JSONObject) obj;
			item = new AlipayResult();
			item.setNoncestr(o.optString("noncestr"));
			item.setNotify_url(o.optString("notify_url"));
			item.setOrder_number(o.optString("order_number"));
			item.setPartner(o.optString("partner"));
			item.setSign(o.optString("sign"));
			item.setTimestamp(o.optString("timestamp"));
			item.setTitle(o.optString("title"));
		}
		return item;
	}

}
