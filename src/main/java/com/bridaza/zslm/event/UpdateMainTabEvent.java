/*
 * Wraps one Bundle passed to the constructor; the same instance is kept.
 */
package com.bridaza.zslm.event;

import android.os.Bundle;

/**
 * 
 * 更新配置事件
 * <br>主要是tabPic  title
 */
public class UpdateMainTabEvent {

	public Bundle data;
	
	public UpdateMainTabEvent(Bundle bd){
		this.data = bd;
	}
}
