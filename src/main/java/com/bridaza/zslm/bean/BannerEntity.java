package com.bridaza.zslm.bean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A banner: its picture, the page it opens and that page's title.
 */
public class BannerEntity implements BaseEntity {

	private int id;
	private String pic;
	private String url;
	private String title;

	@Override
	public int getId() {
		return id;
	}
	@Override
	public void setId(int id) {
		this.id = id;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Appends one bean per element of a JSON array to datas and returns the array length; anything
	 * other than a JSONArray returns 0.
	 */
	public static int parseArrays(Object obj, List<BaseEntity> datas) throws JSONException {
		if (obj instanceof JSONArray) {
			JSONArray msgList = (JSONArray) obj;
			for (int i = 0; i < msgList.length(); i++) {
				JSONObject value = msgList.getJSONObject(i);
				BannerEntity bean = parseObject(value);
				if (bean != null)
					datas.add(bean);
			}
			return msgList.length();
		}
		return 0;
	}
	/**
	 * Returns null unless obj is a JSONObject; missing keys give 0 or an empty string.
	 */
	public static BannerEntity parseObject(Object obj) throws JSONException {
		BannerEntity bean = null;
		if (obj instanceof JSONObject) {
			JSONObject o = (JSONObject) obj;
			bean = new BannerEntity();
			bean.setId(o.optInt("id"));
			bean.setPic(o.optString("pic"));
			bean.setUrl(o.optString("url"));
			bean.setTitle(o.optString("title"));
		}
		return bean;
	}
}
