/*
 * Wraps one Bundle passed to the constructor; the same instance is kept.
 */
package com.bridaza.zslm.event;

import android.os.Bundle;

/**
 * 事件：更新分类
 *
 */
public class UpdateCultureCategoryEvent {
	public Bundle data;
	
	public UpdateCultureCategoryEvent(Bundle data){
		this.data = data;
	}
}
