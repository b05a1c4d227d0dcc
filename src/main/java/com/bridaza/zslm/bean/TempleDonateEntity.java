/*
 * Holds one donation project parsed from JSON, including a nested list of TempleProduct items, and
 * passes it between components as a Parcelable. parseObject fills the scalar fields through
 * setters, then hands the raw "product" value to TempleProduct.parseArrays to fill a fresh list.
 * parseArrays runs parseObject over each element of a JSON array. writeToParcel and the Parcel
 * constructor flatten and rebuild all fields, the product list included, in one shared order.
 */
package com.bridaza.zslm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TempleDonateEntity implements BaseEntity, Parcelable {

	private int id;
	private String name;
	private String pic;
	private String percent;
	private String total_pay;
	private String intro;
	private String share_title;
	private String share_content;
	private String share_img;
	private String share_url;
	private String detail_pic;
	private String detail_url;
	private String cname;
	private String pay_time;
	private String price;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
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

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getTotal_pay() {
		return total_pay;
	}

	public void setTotal_pay(String total_pay) {
		this.total_pay = total_pay;
	}

	/**
	 * Both parseObject and the Parcel constructor assign a new list here, so beans built either
	 * way never hold null, though setProduct can still store null.
	 */
	private ArrayList<TempleProduct> product;

	/**
	 * Returns the array length rather than the count added, and 0 when obj is not a JSONArray. An
	 * element that is not an object makes getJSONObject throw, after earlier beans were already
	 * appended to datas.
	 */
	public static int parseArrays(Object obj, List<BaseEntity> datas) throws JSONException {
		if (obj instanceof JSONArray) {
			JSONArray msgList = (JSONArray) obj;
			for (int i = 0; i < msgList.length(); i++) {
				JSONObject value = msgList.getJSONObject(i);
				TempleDonateEntity bean = parseObject(value);
				if (bean != null)
					datas.add(bean);
			}
			return msgList.length();
		}
		return 0;
	}

	public ArrayList<TempleProduct> getProduct() {
		return product;
	}

	public void setProduct(ArrayList<TempleProduct> product) {
		this.product = product;
	}

	/**
	 * Returns null unless obj is a JSONObject. Missing keys become 0 or empty strings instead of
	 * throwing.
	 */
	public static TempleDonateEntity parseObject(Object obj) throws JSONException {
		TempleDonateEntity bean = null;
		if (obj instanceof JSONObject) {
			JSONObject o = (JSONObject) obj;
			bean = new TempleDonateEntity();
			bean.setId(o.optInt("id"));
			// The display name comes from the key "pname", not "name".
			bean.setName(o.optString("pname"));
			bean.setPic(o.optString("pic"));
			bean.setPercent(o.optString("percent"));
			bean.setTotal_pay(o.optString("total_pay"));
			bean.setIntro(o.optString("intro"));
			bean.setShare_url(o.optString("share_url"));
			bean.setShare_content(o.optString("share_content"));
			bean.setShare_img(o.optString("share_img"));
			bean.setShare_title(o.optString("share_title"));
			bean.setDetail_pic(o.optString("detail_pic"));
			bean.setDetail_url(o.optString("detail_url"));
			bean.setCname(o.optString("cname"));
			bean.setPay_time(o.optString("pay_time"));
			bean.setPrice(o.optString("price"));
			// opt returns null when "product" is absent. Whatever it holds is passed unchecked to
			// TempleProduct.parseArrays, and the list is set on the bean even if nothing was added
			// to it.
			Object p = o.opt("product");
			ArrayList<TempleProduct> pro = new ArrayList<TempleProduct>();
			TempleProduct.parseArrays(p, pro);
			bean.setProduct(pro);
		}
		return bean;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	@Override
	public int describeContents() {
		return 0;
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

	public String getDetail_pic() {
		return detail_pic;
	}

	public void setDetail_pic(String detail_pic) {
		this.detail_pic = detail_pic;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getPay_time() {
		return pay_time;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeString(this.percent);
		dest.writeString(this.pic);
		dest.writeString(this.total_pay);
		dest.writeString(this.intro);
		// writeList writes each element as a generic Parcel value, so TempleProduct items must be
		// a type that Parcel can write.
		dest.writeList(this.product);
		dest.writeString(this.share_title);
		dest.writeString(this.share_content);
		dest.writeString(this.share_img);
		dest.writeString(this.share_url);
		dest.writeString(this.detail_pic);
		dest.writeString(this.detail_url);
		dest.writeString(this.cname);
		dest.writeString(this.pay_time);
		dest.writeString(this.price);
	}

	public TempleDonateEntity(Parcel in) {
		id = in.readInt();
		name = in.readString();
		percent = in.readString();
		pic = in.readString();
		total_pay = in.readString();
		intro = in.readString();
		product = new ArrayList<TempleProduct>();
		// readList fills an existing list rather than returning one, which is why the list is
		// created first. Elements are recreated with TempleProduct's class loader.
		in.readList(product, TempleProduct.class.getClassLoader());
		share_title = in.readString();
		share_content = in.readString();
		share_img = in.readString();
		share_url = in.readString();
		detail_pic = in.readString();
		detail_url = in.readString();
		cname = in.readString();
		pay_time = in.readString();
		price = in.readString();
	}

	public TempleDonateEntity() {

	}

	/**
	 * The Parcelable framework looks up this field by name to rebuild instances and arrays.
	 */
	public static final Parcelable.Creator<TempleDonateEntity> CREATOR = new Parcelable.Creator<TempleDonateEntity>() {
		public TempleDonateEntity[] newArray(int size) {
			return new TempleDonateEntity[size];
		}

		public TempleDonateEntity createFromParcel(Parcel in) {
			return new TempleDonateEntity(in);
		}
	};

}
