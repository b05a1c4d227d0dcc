// Stand-in for the Alipay SDK's PayTask: answers unpaid (6001) unless a test calls setPay(true);
// then it notifies the order's notify_url like the pay service would and answers 9000.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static boolean pay;

	public static void setPay(boolean pay) {
		PayTask.pay = pay;
	}

	/**
	 * The activity is ignored; the real PayTask shows the Alipay payment screen over it.
	 */
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		Map<String, String> order = new HashMap<String, String>();
		for (String pair : orderInfo.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				order.put(pair.substring(0, i), pair.substring(i + 1).replace("\"", ""));
			}
		}
		// Only a non-empty sign is required; Alipay also verifies the signature itself.
		if (TextUtils.isEmpty(order.get("sign"))) {
			return result("4000", "订单未签名");
		}
		if (!pay) {
			return result("6001", "用户中途取消");
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(("out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")).getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			conn.disconnect();
			if (code != HttpURLConnection.HTTP_OK) {
				return result("6002", "网络连接出错");
			}
		} catch (IOException e) {
			return result("6002", "网络连接出错");
		}
		return result("9000", "支付成功");
	}

	private static String result(String status, String memo) {
		return "resultStatus={" + status + "};memo={" + memo + "};result={}";
	}
}
