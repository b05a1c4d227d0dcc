// Stand-in for the WeChat SDK's factory. sendReq answers unpaid (errCode -2) unless a test gives
// the pay notify URL (setPayNotifyUrl); then it posts prepay_id there, like the pay service
// notifying the merchant, and answers 0. The answer starts <package>.wxapi.WXPayEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WXAPIFactory {
	private static final String ERR_CODE = "wxapi_baseresp_errcode";
	private static final String ERR_STR = "wxapi_baseresp_errstr";
	private static String payNotifyUrl;

	public static void setPayNotifyUrl(String url) {
		payNotifyUrl = url;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				// Always true here; the real SDK registers appId with the installed WeChat app.
				return true;
			}

			@Override
			public boolean sendReq(final PayReq req) {
				final String notifyUrl = payNotifyUrl;
				new Thread() {
					@Override
					public void run() {
						final Intent intent = new Intent();
						intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						if (notifyUrl == null) {
							intent.putExtra(ERR_CODE, -2).putExtra(ERR_STR, "用户取消");
						} else if (notice(notifyUrl, req.prepayId)) {
							intent.putExtra(ERR_CODE, 0);
						} else {
							intent.putExtra(ERR_CODE, -1).putExtra(ERR_STR, "网络连接出错");
						}
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								context.startActivity(intent);
							}
						});
					}
				}.start();
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra(ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, 0);
				resp.errStr = intent.getStringExtra(ERR_STR);
				handler.onResp(resp);
				return true;
			}
		};
	}

	private static boolean notice(String url, String prepayId) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(("prepay_id=" + URLEncoder.encode(prepayId, "UTF-8")).getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			conn.disconnect();
			return code == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			return false;
		}
	}
}
