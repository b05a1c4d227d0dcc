/*
 * Holds group, tab, a total_pay string and a second tab index that is separate from currentTab.
 */
package com.bridaza.zslm.event;

public class ToUserDonateFragmentEvent {

	public int currentGroup, currentTab,tab;
	public String total_pay;
	
	public ToUserDonateFragmentEvent(int g,int t, String tp, int tab){
		this.currentGroup = g;
		this.currentTab = t;
		this.total_pay = tp;
		this.tab = tab;
	}
	
}
