/*
 * Integer codes for custom messages: list update and pull-to-refresh.
 */
package com.bridaza.zslm.app;

/**
 * 自定义消息
 * */
public class CustomMessage {
	public final static int LIST_UPDATE = 0;
	public final static int PULL_TO_REFRESH = 1;	
}
