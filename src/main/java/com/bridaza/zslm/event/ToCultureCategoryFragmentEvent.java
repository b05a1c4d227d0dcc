/*
 * Holds the current group and tab plus an integer id; the constructor takes id as its third
 * argument.
 */
package com.bridaza.zslm.event;

/**
 * 事件：切换分类菜单
 *
 */
public class ToCultureCategoryFragmentEvent {
	public int id;
	public int currentGroup;
	public int currentTab;
	
	public ToCultureCategoryFragmentEvent(int g,int t,int id){
		this.id = id;
		this.currentGroup = g;
		this.currentTab = t;
	}
}
