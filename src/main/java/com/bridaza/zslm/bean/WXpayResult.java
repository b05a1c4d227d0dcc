/*
 * Holds the fields of a WeChat pay order reply, each read as text from one JSON object, with a
 * getter and a setter for each.
 */
package com.bridaza.zslm.bean;

import org.json.JSONObject;

/**
 * The order data a WeChat pay request is built from.
 */
public class WXpayResult {
	private String appid;
	private String partnerid;
	private String prepayid;
	/**
	 * Filled from the JSON key packagename.
	 */
	private String packagename;
	private String noncestr;
	private String timestamp;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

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

	/**
	 * Returns null for a null object; absent keys become empty strings.
	 */
	public static WXpayResult parseObject(JSONObject o) {
		// Unlike the other beans, parseObject takes a JSONObject directly and declares no checked
		// exception, since every read is an optString call that falls back to an empty string.
		WXpayResult item = null;
		// A null object yields null, so callers must check the result before reading any field.
		if (o != null) {
			item = new WXpayResult();
			item.setAppid(o.optString("appid"));
			item.setPartnerid(o.optString("partnerid"));
			item.setPrepayid(o.optString("prepayid"));
			item.setPackagename(o.optString("packagename"));
			item.setNoncestr(o.optString("noncestr"));
			item.setTimestamp(o.optString("timestamp"));
			item.setSign(o.optString("sign"));
		}
		return item;
	}
}
