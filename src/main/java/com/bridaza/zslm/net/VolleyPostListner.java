/*
 * Receives requestPost results. Each call carries the int tag the caller passed, so one listener
 * can tell its requests apart.
 */
package com.bridaza.zslm.net;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface VolleyPostListner {
	/**
	 * 待请求数据完成后回调该函数
	 */
	public void volleyPostSuccess(int tag, JSONObject response);

	/**
	 * 待请求数据出错时回调该函数
	 */
	public void volleyPostError(int tag, VolleyError error);
}
