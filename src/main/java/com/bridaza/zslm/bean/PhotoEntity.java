package com.bridaza.zslm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wallpaper photo, passed to the wallpaper page as a Parcelable.
 */
public class PhotoEntity implements BaseEntity, Parcelable {

	private int id;
	private String name;
	private String pic;

	@Override
	public int getId() {
		return id;
	}
	@Override
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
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
				PhotoEntity bean = parseObject(value);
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
	public static PhotoEntity parseObject(Object obj) throws JSONException {
		PhotoEntity bean = null;
		if (obj instanceof JSONObject) {
			JSONObject o = (JSONObject) obj;
			bean = new PhotoEntity();
			bean.setId(o.optInt("id"));
			bean.setName(o.optString("name"));
			bean.setPic(o.optString("pic"));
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
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeString(this.pic);
	}

	public PhotoEntity(Parcel in) {
		id = in.readInt();
		name = in.readString();
		pic = in.readString();
	}

	public PhotoEntity() {
	}

	public static final Parcelable.Creator<PhotoEntity> CREATOR = new Parcelable.Creator<PhotoEntity>() {
		public PhotoEntity[] newArray(int size) {
			return new PhotoEntity[size];
		}

		public PhotoEntity createFromParcel(Parcel in) {
			return new PhotoEntity(in);
		}
	};
}
