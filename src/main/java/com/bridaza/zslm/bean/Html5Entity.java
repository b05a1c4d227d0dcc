/*
 * A page to show and share, passed between components as a Parcelable. writeToParcel and the
 * Parcel constructor move the six strings by position, so a field added to one has to be added to
 * the other at the same place.
 */
package com.bridaza.zslm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A web page to show and share: its title, address and share content.
 */
public class Html5Entity implements Parcelable {

	private String title;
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
	@Override
	public int describeContents() {
		// 0 means the contents hold no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads the fields in this same order.
		dest.writeString(this.title);
		dest.writeString(this.detail_url);
		dest.writeString(this.share_title);
		dest.writeString(this.share_content);
		dest.writeString(this.share_img);
		dest.writeString(this.share_url);
	}

	/**
	 * All six values are strings, so a read out of order would not fail; it would instead put one
	 * field's text, for example the share title, into another field.
	 */
	public Html5Entity(Parcel in) {
		title = in.readString();
		detail_url = in.readString();
		share_title = in.readString();
		share_content = in.readString();
		share_img = in.readString();
		share_url = in.readString();
	}

	/**
	 * Declaring the Parcel constructor removes the default one, so this constructor is needed for
	 * new Html5Entity() followed by setters.
	 */
	public Html5Entity() {
	}

	/**
	 * Parcel rebuilds the object through this public static CREATOR field, and newArray serves
	 * typed array reads.
	 */
	public static final Parcelable.Creator<Html5Entity> CREATOR = new Parcelable.Creator<Html5Entity>() {
		public Html5Entity[] newArray(int size) {
			return new Html5Entity[size];
		}

		public Html5Entity createFromParcel(Parcel in) {
			return new Html5Entity(in);
		}
	};
}
