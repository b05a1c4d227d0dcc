/*
 * Holds an Html5Entity together with the group and tab it was requested from; the entity reference
 * is kept, not copied.
 */
package com.bridaza.zslm.event;

import com.bridaza.zslm.bean.Html5Entity;

/**
 * 
 * 切换到HtmlFragment
 */
public class ToHtmlFragmentEvent {
	/** 要显示的内容 */
	public Html5Entity html;
	/** 当前在哪个组和标签 */
	public int currentGroup;
	public int currentTab;
	
	public ToHtmlFragmentEvent(int g,int t,Html5Entity html){
		this.html = html;
		this.currentGroup = g;
		this.currentTab = t;
	}
}
