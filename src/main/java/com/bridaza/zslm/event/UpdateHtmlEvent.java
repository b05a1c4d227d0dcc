/*
 * Wraps one Bundle in the html field, kept by reference, not copied.
 */
package com.bridaza.zslm.event;

import android.os.Bundle;

/**
 * 
 * 更新配置事件
 * <br>需要数据
 * <br>html
 */
public class UpdateHtmlEvent {

	public Bundle html;
	
	public UpdateHtmlEvent(Bundle bd){
		this.html = bd;
	}

}
