/*
 * Wraps one Bundle from the constructor, kept by reference, not copied.
 */
package com.bridaza.zslm.event;

import android.os.Bundle;

/**
 * 事件：更新分类列表
 *
 */
public class UpdateCultureCategoryListEvent {
	
	public Bundle data;
	
	public UpdateCultureCategoryListEvent(Bundle b){
		this.data = b;
	}

}
