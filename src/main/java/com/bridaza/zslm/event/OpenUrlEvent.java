/*
 * Carries one URL string, stored exactly as the constructor receives it.
 */
package com.bridaza.zslm.event;

/**
 * 点击内嵌item类型为open_url的事件
 *
 */
public class OpenUrlEvent {
	public String url;
	
	public OpenUrlEvent(String url){
		this.url = url;
	}
}
