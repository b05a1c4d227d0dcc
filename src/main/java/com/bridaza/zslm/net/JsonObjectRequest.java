/*
 * A Volley request whose body is decoded into a JSONObject. The four-argument constructor makes a
 * GET with no parameters, and the five-argument one a POST of the given form map. requestPost
 * builds such a POST and sets a long retry policy. It queues the request under a string tag and
 * optionally shows a dialog whose cancellation cancels every request with that tag. Both outcomes
 * are forwarded to a VolleyPostListner along with the caller's int tag, and the dialog is closed
 * afterwards. Static and instance helpers also report whether a network or Wi-Fi is connected.
 */
package com.bridaza.zslm.net;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bridaza.zslm.R;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.tools.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends Request<JSONObject> {

	private Response.Listener<JSONObject> mListener;

	private Map<String, String> mMap;

	private Context mContext;

	/**
	 * Volley timeouts are in milliseconds, so this is 500 seconds.
	 */
	private static final int SOCKET_TIMEOUT = 500000;

	public JsonObjectRequest(Context context, String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> map) {
		super(Method.POST, url, errorListener);
		CommonUtil.log(1, "httpUrl", url);
		mContext = context;
		mListener = listener;
		mMap = map;
	}

	/**
	 * mMap stays null for GET, so getParams returns null and no form parameters are sent.
	 */
	public JsonObjectRequest(Context context, String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		CommonUtil.log(1, "httpUrl", url);
		mContext = context;
		mListener = listener;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Each parameter is logged before the map is handed to Volley for encoding.
		if (mMap != null && !mMap.isEmpty()) {
			for (Map.Entry<String, String> entry : mMap.entrySet()) {
				CommonUtil.log(1, "param", entry.getKey() + ":" + entry.getValue());
			}
		}
		return mMap;
	}

	@Override
	public RetryPolicy getRetryPolicy() {
		// The policy set last, kept across calls so its retries are counted: Volley's default
		// timeout, one retry and backoff multiplier 1.0 unless requestPost set its long timeout.
		return super.getRetryPolicy();
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("USERAGENT", CommonUtil.getUserAgent(mContext));
		headers.put("Accept", "application/json");
		headers.put("Content-Type", "application/json; charset=UTF-8");
		// The second put replaces the JSON content type, so the request is sent as
		// form-urlencoded.
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		return headers;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> mResponse = null;
		try {
			// The charset comes from the response headers. A body that is not a JSON object raises
			// JSONException and reaches the error listener as a ParseError.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			mResponse = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			mResponse = Response.error(new ParseError(e));
		} catch (JSONException je) {
			mResponse = Response.error(new ParseError(je));
		}
		return mResponse;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}

	/**
	 * Returns the same value as isOpenNetwork.
	 */
	public static boolean checkNet(Context context) {
		// 判断是否有已连接的网络
		return isOpenNetwork(context);
	}

	public static boolean isOpenNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		// Returns true as soon as any network reports CONNECTED. It returns false when the service
		// is missing or no network is connected.
		NetworkInfo nwinfo[] = manager.getAllNetworkInfo();
		if (nwinfo != null) {
			for (int i = 0; i < nwinfo.length; ++i) {
				if (nwinfo[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isOpenWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiInfo.isConnected();
	}

	public static void requestPost(final Context context, final HashMap<String, String> params, final String path,
			final int tag, final VolleyPostListner listner, final Dialog dialog, final String requestTag) {

		// This turns off Volley debug logging for the whole process on every call.
		VolleyLog.DEBUG = false;
		JsonObjectRequest req = new JsonObjectRequest(context.getApplicationContext(), path,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						CommonUtil.log(1, "response", response.toString());
						listner.volleyPostSuccess(tag, response);
						hideDialog(dialog);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtil.log(1, requestTag + " error", error.getMessage());
						// A toast appears only when a network is connected, so an offline failure
						// shows none. volleyPostError still runs in both cases.
						if (checkNet(context)) {
							CommonUtil.showToast(context, R.string.inc_err_net_toast);
						}
						// 通过volley获取网络数据失败后的回调
						listner.volleyPostError(tag, error);
						hideDialog(dialog);
					}
				}, params);
		// The timeout is 500000 ms with one retry. With multiplier 1.0, DefaultRetryPolicy adds
		// the current timeout to itself, so the retry waits 1000000 ms.
		req.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT, 1, 1.0f));

		// The request is queued before the dialog is shown. requestTag is also the key used for
		// cancellation below.
		AppApplication.getInstance().addToRequestQueue(req, requestTag);

		if (dialog != null) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
			// Outside touches cannot close the dialog. A cancel (for example back) cancels all
			// pending requests sharing requestTag. Volley delivers no callback for a cancelled
			// request, so neither listener method runs then.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// 通过requestTag找到待请求数据的取消回调
					AppApplication.getInstance().cancelPendingRequests(requestTag);
				}
			});
		}
	}

	/**
	 * Any exception thrown while dismissing is ignored, so a failed dismiss never reaches the
	 * response callbacks.
	 */
	private static void hideDialog(Dialog dialog) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {

		}
	}

}
