/*
 * Carries the current group and tab plus a category id and name; the constructor's id argument is
 * stored in cid.
 */
package com.bridaza.zslm.event;

/**
 * 事件：切换分类列表
 */
public class ToCultureCategoryListFragmentEvent {
	
	public String cid;/** 分类ID */
	public String name;/** 分类名 */
	public int currentGroup;/** 当前导航组 */
	public int currentTab;/** 当前选项卡 */

	/**
	 * The arguments run group, tab, id, name, which is not the field order.
	 */
	public ToCultureCategoryListFragmentEvent(int g, int t, String id,String name) {
		this.cid = id;
		this.currentGroup = g;
		this.currentTab = t;
		this.name = name;
	}
}
