/*
 * Wraps one Bundle; the constructor stores the same instance it receives.
 */
package com.bridaza.zslm.event;

import android.os.Bundle;

public class UpdateDonateTabEvent {

	public Bundle data;
	
	public UpdateDonateTabEvent(Bundle bd){
		this.data = bd;
	}
}
