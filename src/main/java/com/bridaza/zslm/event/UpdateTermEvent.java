/*
 * Wraps one Bundle; the constructor stores the same instance it receives.
 */
package com.bridaza.zslm.event;

import android.os.Bundle;

/**
 * 事件：更新学期
 *
 */
public class UpdateTermEvent {
	
	public Bundle data;
	
	public UpdateTermEvent(Bundle b){
		this.data = b;
	}

}
