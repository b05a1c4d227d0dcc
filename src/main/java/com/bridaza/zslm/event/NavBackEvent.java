/*
 * Holds a group index and a tab index, both set in the constructor.
 */
package com.bridaza.zslm.event;

public class NavBackEvent {

	public int group, tab;
	
	public NavBackEvent(int group, int tab){
		this.group = group;
		this.tab = tab;
	}

}
