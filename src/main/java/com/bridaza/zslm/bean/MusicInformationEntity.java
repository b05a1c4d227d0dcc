/*
 * Holds one music track parsed from JSON: title, audio and picture strings, and play time. It can
 * move between components either through Java serialization or as a Parcelable. parseArrays feeds
 * each array element to parseObject, and writeToParcel and the Parcel constructor share one field
 * order.
 */
package com.bridaza.zslm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicInformationEntity implements Serializable, BaseEntity ,Parcelable{

	private static final long serialVersionUID = -4654244647629433812L;
	/**
	 * Backs the BaseEntity id, so getId and setId read and write this field.
	 */
	private int mid;
	private String music;
	private String pic;
	private String title;
	private int playtime;

	public MusicInformationEntity() {
		super();
	}

	@Override
	public void setId(int id) {
		this.mid = id;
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

	public String getMusic() {
		return music;
	}

	public void setMusic(String music) {
		this.music = music;
	}

	@Override
	public int getId() {
		return mid;
	}

	/**
	 * Same contract as the other entities' parseArrays, but typed to this class. It returns the
	 * array length, or 0 for input that is not an array. It throws on an element that is not an
	 * object, after any earlier items were appended.
	 */
	public static int parseArrays(Object obj, List<MusicInformationEntity> datas) throws JSONException {
		if (obj instanceof JSONArray) {
			JSONArray msgList = (JSONArray) obj;
			for (int i = 0; i < msgList.length(); i++) {
				JSONObject value = msgList.getJSONObject(i);
				MusicInformationEntity bean = parseObject(value);
				if (bean != null)
					datas.add(bean);
			}
			return msgList.length();
		}
		return 0;
	}

	public int getPlaytime() {
		return playtime;
	}

	public void setPlaytime(int playtime) {
		this.playtime = playtime;
	}

	public static MusicInformationEntity parseObject(Object obj) throws JSONException {
		MusicInformationEntity bean = null;
		if (obj instanceof JSONObject) {
			JSONObject o = (JSONObject) obj;
			bean = new MusicInformationEntity();
			// The id is taken from the key "cid", not "mid". A missing key leaves it 0, as it does
			// for playtime.
			bean.setId(o.optInt("cid"));
			bean.setTitle(o.optString("title"));
			bean.setMusic(o.optString("music"));
			bean.setPic(o.optString("pic"));
			bean.setPlaytime(o.optInt("playtime"));
		}
		return bean;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.mid);
		dest.writeString(this.music);
		dest.writeString(this.pic);
		dest.writeString(this.title);
		dest.writeInt(this.playtime);
		
	}
	
	public MusicInformationEntity(Parcel in){
		mid = in.readInt();
		music = in.readString();
		pic = in.readString();
		title = in.readString();
		playtime = in.readInt();
    }
	 public static final Parcelable.Creator<MusicInformationEntity> CREATOR = new Parcelable.Creator<MusicInformationEntity>()
	    {
	        public MusicInformationEntity[] newArray(int size)
	        {
	            return new MusicInformationEntity[size];
	        }
	        
	        public MusicInformationEntity createFromParcel(Parcel in)
	        {
	            return new MusicInformationEntity(in);
	        }
	    };
}
