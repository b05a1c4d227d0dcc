package com.bridaza.zslm.bean;

import android.support.v4.app.Fragment;

/**
 * A channel of the main tab: its name, place in the order, whether it is shown, and the fragment
 * class that shows it.
 */
public class ChannelEntity {

	private int id;
	private String name;
	private int orderId;
	private int selected;
	private Class<? extends Fragment> fragment;

	public ChannelEntity(int id, String name, int orderId, int selected, Class<? extends Fragment> fragment) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
		this.fragment = fragment;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getOrderId() {
		return orderId;
	}

	public int getSelected() {
		return selected;
	}

	public Class<? extends Fragment> getFragment() {
		return fragment;
	}
}
