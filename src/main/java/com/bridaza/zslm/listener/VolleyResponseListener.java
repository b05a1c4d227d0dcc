/*
 * Adapts Volley's success and error callbacks to one UpdateDataListener. update runs only when
 * parse returns zero or more, so a negative result skips it. Errors go straight to onConnectError.
 */
package com.bridaza.zslm.listener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class VolleyResponseListener implements Response.Listener<JSONObject>,Response.ErrorListener {
	
	private UpdateDataListener listener;
	
	public VolleyResponseListener(UpdateDataListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		int state = this.listener.parse(response);
		if(state>=0){
			this.listener.update(state);
		}
		
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		this.listener.onConnectError(error);
	}
}
