/*
 * Holds the current group and tab plus a term name and an integer type, each set once in the
 * constructor.
 */
package com.bridaza.zslm.event;

/**
 * 事件：切换学期
 */
public class ToTermFragmentEvent {
	
	public int currentGroup;/** 当前导航组 */
	public int currentTab;/** 当前选项卡 */
	public String name;/** 学期名 */
	public int type;/** 类型 */

	public ToTermFragmentEvent(int currentGroup,int currentTab,String name,int type) {
		this.currentGroup = currentGroup;
		this.currentTab = currentTab;
		this.name = name;
		this.type = type;
	}
}
