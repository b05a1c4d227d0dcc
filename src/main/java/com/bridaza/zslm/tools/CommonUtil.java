package com.bridaza.zslm.tools;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class CommonUtil {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * null counts as empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Logs only in a debug build; level 1 is debug, anything else error.
	 */
	public static void log(int level, String tag, String msg) {
		if (ConstServer.ISDEBUG) {
			if (level == 1) {
				Log.d(tag, String.valueOf(msg));
			} else {
				Log.e(tag, String.valueOf(msg));
			}
		}
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The USERAGENT header, e.g. "ZSLM/1.0.0 (ANDROID 15)". The context may be null.
	 */
	public static String getUserAgent(Context context) {
		return ConstServer.APPNAME + "/" + ConstServer.APPVERSION + " (" + ConstServer.SYSTEM + " " + Build.VERSION.RELEASE + ")";
	}

	/**
	 * A mainland mobile number: 11 digits beginning 13 to 19.
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/**
	 * Compares a "yyyy-MM-dd" date (time after it is ignored) with today: negative once it has
	 * passed, 0 for today, positive for a later day. An unreadable date counts as today.
	 */
	public static int ifIsToday(String date) {
		if (isEmpty(date) || date.length() < 10) {
			return 0;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			Date day = format.parse(date.substring(0, 10));
			Date today = format.parse(format.format(new Date()));
			return day.compareTo(today);
		} catch (ParseException e) {
			return 0;
		}
	}
}
