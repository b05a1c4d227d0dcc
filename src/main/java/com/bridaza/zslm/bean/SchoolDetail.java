/*
 * Holds the introduction of one category as read from a single JSON object: a title, intro text, a
 * picture, a detail page address and four share fields. Unlike the list entities it has no id and
 * does not implement BaseEntity, so it is parsed on its own through parseObject and has no array
 * parser.
 */
package com.bridaza.zslm.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The introduction of a culture category.
 */
public class SchoolDetail {

	private String title;
	private String intro;
	private String pic;
	private String detail_url;
	private String share_title;
	private String share_content;
	private String share_img;
	private String share_url;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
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
	 * Returns null unless obj is a JSONObject; missing keys give an empty string.
	 */
	public static SchoolDetail parseObject(Object obj) throws JSONException {
		SchoolDetail bean = null;
		// Any input that is not a JSONObject, including null, skips the whole block and leaves
		// bean null, so callers must check the result before reading from it.
		if (obj instanceof JSONObject) {
			JSONObject o = (JSONObject) obj;
			bean = new SchoolDetail();
			// Each field is read with optString, so after parsing no field is null, only possibly
			// empty.
			bean.setTitle(o.optString("title"));
			bean.setIntro(o.optString("intro"));
			bean.setPic(o.optString("pic"));
			bean.setDetail_url(o.optString("detail_url"));
			bean.setShare_title(o.optString("share_title"));
			bean.setShare_content(o.optString("share_content"));
			bean.setShare_img(o.optString("share_img"));
			bean.setShare_url(o.optString("share_url"));
		}
		return bean;
	}
}
