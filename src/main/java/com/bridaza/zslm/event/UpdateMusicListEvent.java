/*
 * Wraps one Bundle from the constructor, kept by reference, not copied.
 */
package com.bridaza.zslm.event;

import android.os.Bundle;

public class UpdateMusicListEvent {
	public Bundle data;

	public UpdateMusicListEvent(Bundle b){
		this.data = b;
	}

}
