/*
 * Holds the group and tab indexes passed to the constructor.
 */
package com.bridaza.zslm.event;

public class NavToEvent {

	public int group,tab;
	
	public NavToEvent(int g, int t){
		this.group = g;
		this.tab = t;
	}
}
