/*
 * Callbacks a response is routed through: parse first, update with a non-negative parse state, or
 * report a connection error.
 */
package com.bridaza.zslm.listener;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface UpdateDataListener {
	/**请求成功时获取数据并解析转换
	 * return 是否解析成功
	 * 
	 */
	public int parse(JSONObject response);
	/**
	 * 请求成功时更新数据
	 */
	public void update(int state);
	
	public void onConnectError(VolleyError error);
}
