/*
 * Carries only the current group and tab indexes, both set by the constructor.
 */
package com.bridaza.zslm.event;

public class ToUserActivityRecordFragmentEvent {

	public int currentGroup;/** 当前导航组 */
	public int currentTab;/** 当前选项卡 */
	public ToUserActivityRecordFragmentEvent(int g, int t) {
		this.currentGroup = g;
		this.currentTab = t;
	}
}
