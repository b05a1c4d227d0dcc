package com.bridaza.zslm.app;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridaza.zslm.net.JsonObjectRequest;
import com.bridaza.zslm.tools.ConstServer;

import org.json.JSONObject;

/**
 * Asks the server for the latest version and tells the user when it is newer than this one.
 */
public class UpdateManager {
	private static final String TAG = "UpdateManager";

	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * May be called on any thread; the request and the dialog run on the main thread.
	 */
	public void checkUpdate() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				requestVersion();
			}
		});
	}

	private void requestVersion() {
		String PATH = ConstServer.BASEURL + ConstServer.APP_UPDATE;
		JsonObjectRequest req = new JsonObjectRequest(mContext, PATH, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.optInt("errcode") == 0) {
						String version = response.optJSONObject("data").optString("version");
						if (isNewer(version)) {
							showNoticeDialog(version);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		AppApplication.getInstance().addToRequestQueue(req, TAG);
	}

	/**
	 * Compares dotted numbers part by part, e.g. "1.0.10" is newer than "1.0.9".
	 */
	private boolean isNewer(String version) {
		String[] server = version.split("\\.");
		String[] local = ConstServer.APPVERSION.split("\\.");
		for (int i = 0; i < server.length; i++) {
			int serverPart = Integer.parseInt(server[i]);
			int localPart = i < local.length ? Integer.parseInt(local[i]) : 0;
			if (serverPart != localPart) {
				return serverPart > localPart;
			}
		}
		return false;
	}

	private void showNoticeDialog(String version) {
		new AlertDialog.Builder(mContext)
				.setTitle("软件版本更新")
				.setMessage("发现新版本" + version + "，请及时更新")
				.setPositiveButton("确定", null)
				.show();
	}
}
