/*
 * Holds one activity record parsed from a JSON object and carries it between Android components as
 * a Parcelable. parseArrays walks a JSON array and hands each element to parseObject, which fills
 * every field through its setter. writeToParcel and the Parcel constructor then flatten and
 * rebuild the same fourteen fields in one fixed order, and CREATOR links that constructor to the
 * Parcelable machinery. Instances are plain mutable holders with no shared state.
 */
package com.bridaza.zslm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BaseEntity so that parseArrays can place instances in a List<BaseEntity>, which may
 * also hold beans of other entity types.
 */
public class ActivityEntity implements BaseEntity,Parcelable {

	private int id;
	private String title;
	private String pic;
	private String start_date;
	private String end_date;
	private String detail_url;
	private String share_url;
	private String intro;
	private String share_img;
	private String small_pic;
	private String share_content;
	private String share_title;
	private String create_time;
	private String temple_name;
	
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
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public String getDetail_url() {
		return detail_url;
	}
	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}
	public String getShare_url() {
		return share_url;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getSmall_pic() {
		return small_pic;
	}
	public void setSmall_pic(String small_pic) {
		this.small_pic = small_pic;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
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
	public String getTemple_name() {
		return temple_name;
	}
	public void setTemple_name(String temple_name) {
		this.temple_name = temple_name;
	}
	
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	/**
	 * Appends one entity per array element to datas and returns the array's length, not the number
	 * of beans added. Anything that is not a JSONArray, null included, adds nothing and returns 0.
	 * An element that is not a JSON object makes getJSONObject throw, and any earlier beans stay
	 * appended. Example: an array of three objects adds three beans and returns 3.
	 */
	public static int parseArrays(Object obj, List<BaseEntity> datas) throws JSONException {
		if (obj instanceof JSONArray) {
			JSONArray msgList = (JSONArray) obj;
			for (int i = 0; i < msgList.length(); i++) {
				JSONObject value = msgList.getJSONObject(i);
				ActivityEntity bean = parseObject(value);
				// parseObject returns null only for an argument that is not a JSONObject, and
				// getJSONObject never returns such a value, so this check skips nothing here.
				if (bean != null)
					datas.add(bean);
			}
			return msgList.length();
		}
		return 0;
	}
	/**
	 * Returns null unless obj is a JSONObject. Absent keys do not throw: optInt gives 0 and
	 * optString gives an empty string, so a bare {} yields a bean with id 0 and every text field
	 * empty.
	 */
	public static ActivityEntity parseObject(Object obj) throws JSONException
	{
		ActivityEntity bean = null;
		if (obj instanceof JSONObject)
		{
			JSONObject o = (JSONObject) obj;
			bean = new ActivityEntity();
			bean.setId(o.optInt("id"));
			bean.setTitle(o.optString("title"));
			bean.setPic(o.optString("pic"));
			bean.setStart_date(o.optString("start_date"));
			bean.setEnd_date(o.optString("end_date"));
			bean.setDetail_url(o.optString("detail_url"));
			bean.setShare_url(o.optString("share_url"));
			bean.setSmall_pic(o.optString("small_pic"));
			bean.setIntro(o.optString("intro"));
			bean.setShare_img(o.optString("share_img"));
			bean.setShare_title(o.optString("share_title"));
			bean.setShare_content(o.optString("share_content"));
			bean.setCreate_time(o.optString("create_time"));
			bean.setTemple_name(o.optString("temple_name"));
		}
		return bean;
	}
	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.title);
		dest.writeString(this.pic);
		dest.writeString(this.start_date);
		dest.writeString(this.end_date);
		dest.writeString(this.small_pic);
		dest.writeString(this.detail_url);
		dest.writeString(this.share_title);
		dest.writeString(this.share_content);
		dest.writeString(this.share_img);
		dest.writeString(this.share_url);
		dest.writeString(this.create_time);
		dest.writeString(this.temple_name);
		dest.writeString(this.intro);
	}
	
	
	/**
	 * Reads values back in exactly the order writeToParcel wrote them. A mismatch would not fail;
	 * it would silently put strings into the wrong fields.
	 */
	public ActivityEntity(Parcel in){
		id = in.readInt();
		title = in.readString();
		pic = in.readString();
		start_date = in.readString();
		end_date = in.readString();
		small_pic = in.readString();
		detail_url = in.readString();
		share_title = in.readString();
		share_content = in.readString();
		share_img = in.readString();
		share_url = in.readString();
		create_time = in.readString();
		temple_name = in.readString();
		intro = in.readString();
    }

    /**
     * parseObject needs this constructor, because declaring the Parcel constructor removes the
     * implicit no-argument one.
     */
    public ActivityEntity()
    {
    }
    /**
     * The Parcelable framework looks up this public static field by name to recreate instances and
     * arrays when a Parcel is unmarshalled.
     */
    public static final Parcelable.Creator<ActivityEntity> CREATOR = new Parcelable.Creator<ActivityEntity>()
    {
        public ActivityEntity[] newArray(int size)
        {
            return new ActivityEntity[size];
        }
        
        public ActivityEntity createFromParcel(Parcel in)
        {
            return new ActivityEntity(in);
        }
    };
}
