/*
 * Holds a user's profile, sign-in, donation and share data parsed from JSON, and passes it between
 * components as a Parcelable. parseObject fills every field through its setter, so the sex code is
 * translated there. writeToParcel and the Parcel constructor move the nineteen fields in
 * declaration order and assign them directly, bypassing the setters. Counts and totals such as
 * score and total_pay stay as the strings optString returned.
 */
package com.bridaza.zslm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoEntity implements BaseEntity, Parcelable {
	/**
	 * This single field backs both the BaseEntity id accessors and getUid/setUid, so either pair
	 * sees the same value.
	 */
	private int uid;
	private String nickname;
	private String name;
	private String sex;
	private String phone;
	private String headimg;
	private String score;
	private String sign_days;
	private String last_sign_time;
	private String donate_num;
	private String crowdfunding_num;
	private String total_pay;
	private String birthday;
	private String address;
	private String is_sign_allow;
	private String share_content;
	private String share_title;
	private String share_img;
	private String share_url;
	@Override
	public void setId(int id) {
		this.uid = id;
	}

	@Override
	public int getId() {
		return uid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getSign_days() {
		return sign_days;
	}

	public void setSign_days(String sign_days) {
		this.sign_days = sign_days;
	}

	public String getLast_sign_time() {
		return last_sign_time;
	}

	public void setLast_sign_time(String last_sign_time) {
		this.last_sign_time = last_sign_time;
	}

	public String getDonate_num() {
		return donate_num;
	}

	public void setDonate_num(String donate_num) {
		this.donate_num = donate_num;
	}

	public String getCrowdfunding_num() {
		return crowdfunding_num;
	}

	public void setCrowdfunding_num(String crowdfunding_num) {
		this.crowdfunding_num = crowdfunding_num;
	}

	public String getTotal_pay() {
		return total_pay;
	}

	public void setTotal_pay(String total_pay) {
		this.total_pay = total_pay;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	/**
	 * Maps the code "0" to 男 and "1" to 女, and stores any other text unchanged; for example, ""
	 * from a missing key stays "". The argument is dereferenced, so passing null throws
	 * NullPointerException. Because the mapped text is what gets stored, calling this again with 男
	 * keeps 男.
	 */
	public void setSex(String sex) {
		if (sex.equalsIgnoreCase("0")) {
			this.sex = "男";
		} else if (sex.equalsIgnoreCase("1")) {
			this.sex = "女";
		} else {
			this.sex = sex;
		}
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIs_sign_allow() {
		return is_sign_allow;
	}

	public void setIs_sign_allow(String is_sign_allow) {
		this.is_sign_allow = is_sign_allow;
	}

	/**
	 * Returns null unless obj is a JSONObject. optInt and optString never throw for absent keys
	 * and give 0 and empty strings instead, which also means setSex never receives null here.
	 */
	public static UserInfoEntity parseObject(Object obj) throws JSONException {
		UserInfoEntity item = null;
		if (obj instanceof JSONObject) {
			JSONObject o = (JSONObject) obj;
			item = new UserInfoEntity();
			item.setId(o.optInt("uid"));
			item.setNickname(o.optString("nickname"));
			item.setName(o.optString("name"));
			item.setSex(o.optString("sex"));
			item.setBirthday(o.optString("birthday"));
			item.setIs_sign_allow(o.optString("is_sign_allow"));
			item.setAddress(o.optString("address"));
			item.setPhone(o.optString("phone"));
			item.setHeadimg(o.optString("headimg"));
			item.setScore(o.optString("score"));
			item.setSign_days(o.optString("sign_days"));
			item.setLast_sign_time(o.optString("last_sign_time"));
			item.setDonate_num(o.optString("donate_num"));
			item.setCrowdfunding_num(o.optString("crowdfunding_num"));
			item.setTotal_pay(o.optString("total_pay"));
			item.setShare_content(o.optString("share_content"));
			item.setShare_title(o.optString("share_title"));
			item.setShare_img(o.optString("share_img"));
			item.setShare_url(o.optString("share_url"));
		}
		return item;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	@Override
	public int describeContents() {
		return 0;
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

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.uid);
		dest.writeString(this.nickname);
		dest.writeString(this.name);
		dest.writeString(this.sex);
		dest.writeString(this.phone);
		dest.writeString(this.headimg);
		dest.writeString(this.score);
		dest.writeString(this.sign_days);
		dest.writeString(this.last_sign_time);
		dest.writeString(this.donate_num);
		dest.writeString(this.crowdfunding_num);
		dest.writeString(this.total_pay);
		dest.writeString(this.birthday);
		dest.writeString(this.address);
		dest.writeString(this.is_sign_allow);
		dest.writeString(this.share_content);
		dest.writeString(this.share_title);
		dest.writeString(this.share_img);
		dest.writeString(this.share_url);
	}

	/**
	 * Assigns sex directly rather than through setSex, so the already translated value round-trips
	 * unchanged.
	 */
	public UserInfoEntity(Parcel in) {
		uid = in.readInt();
		nickname = in.readString();
		name = in.readString();
		sex = in.readString();
		phone = in.readString();
		headimg = in.readString();
		score = in.readString();
		sign_days = in.readString();
		last_sign_time = in.readString();
		donate_num = in.readString();
		crowdfunding_num = in.readString();
		total_pay = in.readString();
		birthday = in.readString();
		address = in.readString();
		is_sign_allow = in.readString();
		share_content = in.readString();
		share_title = in.readString();
		share_img = in.readString();
		share_url = in.readString();
	}

	public UserInfoEntity() {
	}

	/**
	 * The Parcelable framework uses this public static field to rebuild instances and arrays.
	 */
	public static final Parcelable.Creator<UserInfoEntity> CREATOR = new Parcelable.Creator<UserInfoEntity>() {
		public UserInfoEntity[] newArray(int size) {
			return new UserInfoEntity[size];
		}

		public UserInfoEntity createFromParcel(Parcel in) {
			return new UserInfoEntity(in);
		}
	};

}
