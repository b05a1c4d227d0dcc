/*
 * Turns popular-article records from server JSON into beans. parseArrays goes through an array,
 * asks parseObject for each element and appends the results to the caller's list. A bean holds the
 * title, a visit figure, the page address and the share fields, all as strings except the int id.
 */
package com.bridaza.zslm.bean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A popular article, opened as a web page that can be shared.
 */
public class HotArticleEntity implements BaseEntity {

	private int id;
	private String title;
	/**
	 * visit is kept as the server's text, so comparing two values as text puts "10" before "9".
	 */
	private String visit;
	private String detail_url;
	private String share_title;
	private String share_content;
	private String share_img;
	private String share_url;

	@Override
	public int getId() {
		return id;
	}
	@Override
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getVisit() {
		return visit;
	}
	public void setVisit(String visit) {
		this.visit = visit;
	}
	public String getDetail_url() {
		return detail_url;
	}
	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}
	public String getShare_title() {
		return share_title;
	}
	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}
	public String getShare_content() {
		return share_content;
	}
	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}
	public String getShare_img() {
		return share_img;
	}
	public void setShare_img(String share_img) {
		this.share_img = share_img;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	/**
	 * Appends one bean per element of a JSON array to datas and returns the array length; anything
	 * other than a JSONArray returns 0.
	 */
	public static int parseArrays(Object obj, List<BaseEntity> datas) throws JSONException {
		if (obj instanceof JSONArray) {
			JSONArray msgList = (JSONArray) obj;
			for (int i = 0; i < msgList.length(); i++) {
				// One element that is not an object makes getJSONObject throw, leaving the earlier
				// articles in datas.
				JSONObject value = msgList.getJSONObject(i);
				HotArticleEntity bean = parseObject(value);
				if (bean != null)
					datas.add(bean);
			}
			// The count is the array length, for example 20 for twenty elements, and 0 for an
			// empty array.
			return msgList.length();
		}
		return 0;
	}
	/**
	 * Returns null unless obj is a JSONObject; missing keys give 0 or an empty string.
	 */
	public static HotArticleEntity parseObject(Object obj) throws JSONException {
		HotArticleEntity bean = null;
		// Non-object input, null included, returns null.
		if (obj instanceof JSONObject) {
			JSONObject o = (JSONObject) obj;
			bean = new HotArticleEntity();
			// Missing keys give 0 for id and an empty string for each text field.
			bean.setId(o.optInt("id"));
			bean.setTitle(o.optString("title"));
			bean.setVisit(o.optString("visit"));
			bean.setDetail_url(o.optString("detail_url"));
			bean.setShare_title(o.optString("share_title"));
			bean.setShare_content(o.optString("share_content"));
			bean.setShare_img(o.optString("share_img"));
			bean.setShare_url(o.optString("share_url"));
		}
		return bean;
	}
}
