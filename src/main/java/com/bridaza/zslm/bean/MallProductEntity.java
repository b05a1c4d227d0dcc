/*
 * Describes a product exchanged for points, which is both parsed from server JSON and sent between
 * components as a Parcelable. parseArrays and parseObject add beans to a list the caller supplies,
 * reading every key from each object whether it is present or not. writeToParcel and the Parcel
 * constructor carry all fourteen fields in one fixed order: the int id first, then thirteen
 * strings.
 */
package com.bridaza.zslm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product exchanged for merit points; exchange records also carry the order time and the
 * delivery details.
 */
public class MallProductEntity implements BaseEntity, Parcelable {

	private int id;
	private String title;
	private String pic;
	/**
	 * score and left stay as the server's text, and compared as text "10" comes before "9", so
	 * parse them before any numeric check.
	 */
	private String score;
	private String left;
	private String detail_url;
	private String share_title;
	private String share_content;
	private String share_img;
	private String share_url;
	/**
	 * The last four fields are read from every object, so a record without them gets empty strings
	 * there.
	 */
	private String order_time;
	private String name;
	private String phone;
	private String address;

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
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getLeft() {
		return left;
	}
	public void setLeft(String left) {
		this.left = left;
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
	public String getOrder_time() {
		return order_time;
	}
	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * Appends one bean per element of a JSON array to datas and returns the array length; anything
	 * other than a JSONArray returns 0.
	 */
	public static int parseArrays(Object obj, List<BaseEntity> datas) throws JSONException {
		if (obj instanceof JSONArray) {
			JSONArray msgList = (JSONArray) obj;
			for (int i = 0; i < msgList.length(); i++) {
				// An element that is not a JSON object makes getJSONObject throw, ending the parse
				// with the earlier products already in datas.
				JSONObject value = msgList.getJSONObject(i);
				MallProductEntity bean = parseObject(value);
				if (bean != null)
					datas.add(bean);
			}
			// Returns the array length, which is 0 for an empty array, the same as for input that
			// is not an array.
			return msgList.length();
		}
		return 0;
	}
	/**
	 * Returns null unless obj is a JSONObject; missing keys give 0 or an empty string.
	 */
	public static MallProductEntity parseObject(Object obj) throws JSONException {
		MallProductEntity bean = null;
		// Input other than a JSONObject, null included, gives null.
		if (obj instanceof JSONObject) {
			JSONObject o = (JSONObject) obj;
			bean = new MallProductEntity();
			// optInt gives 0 for a missing or non-numeric id, and each optString gives an empty
			// string for a missing key.
			bean.setId(o.optInt("id"));
			bean.setTitle(o.optString("title"));
			bean.setPic(o.optString("pic"));
			bean.setScore(o.optString("score"));
			bean.setLeft(o.optString("left"));
			bean.setDetail_url(o.optString("detail_url"));
			bean.setShare_title(o.optString("share_title"));
			bean.setShare_content(o.optString("share_content"));
			bean.setShare_img(o.optString("share_img"));
			bean.setShare_url(o.optString("share_url"));
			bean.setOrder_time(o.optString("order_time"));
			bean.setName(o.optString("name"));
			bean.setPhone(o.optString("phone"));
			bean.setAddress(o.optString("address"));
		}
		return bean;
	}
	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads the fields in this same order.
		dest.writeInt(this.id);
		dest.writeString(this.title);
		dest.writeString(this.pic);
		dest.writeString(this.score);
		dest.writeString(this.left);
		dest.writeString(this.detail_url);
		dest.writeString(this.share_title);
		dest.writeString(this.share_content);
		dest.writeString(this.share_img);
		dest.writeString(this.share_url);
		dest.writeString(this.order_time);
		dest.writeString(this.name);
		dest.writeString(this.phone);
		dest.writeString(this.address);
	}

	public MallProductEntity(Parcel in) {
		// readInt must come first to match the writeInt of id; reading it anywhere else would
		// shift all thirteen strings by one position.
		id = in.readInt();
		title = in.readString();
		pic = in.readString();
		score = in.readString();
		left = in.readString();
		detail_url = in.readString();
		share_title = in.readString();
		share_content = in.readString();
		share_img = in.readString();
		share_url = in.readString();
		order_time = in.readString();
		name = in.readString();
		phone = in.readString();
		address = in.readString();
	}

	/**
	 * parseObject creates beans through this constructor, which is needed because declaring the
	 * Parcel constructor removes the default one.
	 */
	public MallProductEntity() {
	}

	/**
	 * Parcel rebuilds products through this public static CREATOR, for example when one is read
	 * back from an Intent extra.
	 */
	public static final Parcelable.Creator<MallProductEntity> CREATOR = new Parcelable.Creator<MallProductEntity>() {
		public MallProductEntity[] newArray(int size) {
			return new MallProductEntity[size];
		}

		public MallProductEntity createFromParcel(Parcel in) {
			return new MallProductEntity(in);
		}
	};
}
