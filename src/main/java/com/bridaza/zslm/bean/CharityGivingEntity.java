package com.bridaza.zslm.bean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A recent donation: donor, amount and time.
 */
public class CharityGivingEntity implements BaseEntity {

	private int id;
	private String nickname;
	private String avatar;
	private String money;
	private String pay_time;

	@Override
	public int getId() {
		return id;
	}
	@Override
	public void setId(int id) {
		this.id = id;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getPay_time() {
		return pay_time;
	}
	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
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
				CharityGivingEntity bean = parseObject(value);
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
	public static CharityGivingEntity parseObject(Object obj) throws JSONException {
		CharityGivingEntity bean = null;
		if (obj instanceof JSONObject) {
			JSONObject o = (JSONObject) obj;
			bean = new CharityGivingEntity();
			bean.setId(o.optInt("id"));
			bean.setNickname(o.optString("nickname"));
			bean.setAvatar(o.optString("avatar"));
			bean.setMoney(o.optString("money"));
			bean.setPay_time(o.optString("pay_time"));
		}
		return bean;
	}
}
