/*
 * Carries the current group and tab plus a score that is held as a string.
 */
package com.bridaza.zslm.event;

public class ToUserExchangeFragmentEvent {
	public int currentGroup;/** 当前导航组 */
	public int currentTab;/** 当前选项卡 */
	public String score;/** 积分 */
	
	public ToUserExchangeFragmentEvent(int g, int t, String s) {
		this.currentGroup = g;
		this.currentTab = t;
		this.score = s;
	}
}
