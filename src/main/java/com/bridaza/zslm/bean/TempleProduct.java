package com.bridaza.zslm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product of a temple donation project with its price choices, carried inside
 * TempleDonateEntity's parcel.
 */
public class TempleProduct implements Parcelable {

	private String pro_id;
	private String title;
	private String intro;
	private String pic;
	private List<String> price;

	public String getPro_id() {
		return pro_id;
	}
	public void setPro_id(String pro_id) {
		this.pro_id = pro_id;
	}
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
	public List<String> getPrice() {
		return price;
	}
	public void setPrice(List<String> price) {
		this.price = price;
	}
	/**
	 * Appends one bean per element of a JSON array to datas and returns the array length; anything
	 * other than a JSONArray returns 0.
	 */
	public static int parseArrays(Object obj, List<TempleProduct> datas) throws JSONException {
		if (obj instanceof JSONArray) {
			JSONArray msgList = (JSONArray) obj;
			for (int i = 0; i < msgList.length(); i++) {
				JSONObject value = msgList.getJSONObject(i);
				TempleProduct bean = parseObject(value);
				if (bean != null)
					datas.add(bean);
			}
			return msgList.length();
		}
		return 0;
	}
	/**
	 * Returns null unless obj is a JSONObject; missing keys give an empty string.
	 */
	public static TempleProduct parseObject(Object obj) throws JSONException {
		TempleProduct bean = null;
		if (obj instanceof JSONObject) {
			JSONObject o = (JSONObject) obj;
			bean = new TempleProduct();
			bean.setPro_id(o.optString("pro_id"));
			bean.setTitle(o.optString("title"));
			bean.setIntro(o.optString("intro"));
			bean.setPic(o.optString("pic"));
			List<String> price = new ArrayList<String>();
			JSONArray a = o.optJSONArray("price");
			if (a != null) {
				for (int i = 0; i < a.length(); i++) {
					price.add(a.optString(i));
				}
			}
			bean.setPrice(price);
		}
		return bean;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads the fields in this same order.
		dest.writeString(this.pro_id);
		dest.writeString(this.title);
		dest.writeString(this.intro);
		dest.writeString(this.pic);
		dest.writeStringList(this.price);
	}

	public TempleProduct(Parcel in) {
		pro_id = in.readString();
		title = in.readString();
		intro = in.readString();
		pic = in.readString();
		price = in.createStringArrayList();
	}

	public TempleProduct() {
	}

	public static final Parcelable.Creator<TempleProduct> CREATOR = new Parcelable.Creator<TempleProduct>() {
		public TempleProduct[] newArray(int size) {
			return new TempleProduct[size];
		}

		public TempleProduct createFromParcel(Parcel in) {
			return new TempleProduct(in);
		}
	};
}
