/*
 * Carries the current group and tab plus a category's id, name and picture string, each assigned
 * from the constructor in parameter order.
 */
package com.bridaza.zslm.event;

/**
 * 事件：去列表
 *
 */
public class ToMusicListFragmentEvent {
	
	public int currentGroup;/** 当前导航组 */
	public int currentTab;/** 当前选项卡 */
	public String cid;/** 分类ID */
	public String name;/** 分类名 */
	public String pic;/** 分类图片 */
	
	public ToMusicListFragmentEvent(int currentGroup,int currentTab,String cid,String name,String pic){
		this.currentGroup = currentGroup;
		this.currentTab = currentTab;
		this.cid = cid;
		this.name = name;
		this.pic = pic;
	}

}
