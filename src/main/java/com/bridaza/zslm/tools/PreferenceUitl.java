/*
 * Wraps Android SharedPreferences in static getters and setters. Overloads without a file name use
 * the private file named by ConstServer.COMPANY_NAME. Overloads with a name argument use that file
 * instead, and the last group keeps a first-enter day and a point value in a separate file called
 * SETTING. Each setter writes with commit(), which blocks until the value is written, and ignores
 * its boolean result. When the context is null, most methods skip the write or return a fixed
 * fallback, but clear and the SETTING helpers have no such check.
 */
package com.bridaza.zslm.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUitl {
    /**
     * Uses an empty default, so to the caller a missing key looks the same as a stored empty
     * string.
     */
    public static String getSharedPre(Context context, String key) {
        return getSharedPre(context, key, "");
    }

    /**
     * A null context returns "" rather than defValue. If the key holds a non-String, such as an
     * int written by setSharedPre(context, key, 5), getString throws ClassCastException. The catch
     * then swallows it and "" comes back, again not defValue.
     */
    public static String getSharedPre(Context context, String key, String defValue) {
        if (context == null) {
            return "";
        }

        String result = "";
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(ConstServer.COMPANY_NAME, Context.MODE_PRIVATE);
            result = sharedPreferences.getString(key, defValue);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * A call such as getSharedPre(ctx, key, 5) with an int literal widens to long and lands here,
     * not on an int reader. A null context returns 0 whatever defValue is.
     */
    public static long getSharedPre(Context context, String key, long defValue) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(ConstServer.COMPANY_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defValue);
    }

    /**
     * A null context returns 0, not defValue. The four-argument getSharedPreInt instead returns
     * its default in that case.
     */
    public static int getSharedPreInt(Context context, String key, int defValue) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(ConstServer.COMPANY_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defValue);
    }

    public static boolean getSharedPre(Context context, String key, boolean defValue) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(ConstServer.COMPANY_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * A null context silently drops the write. commit() runs on the calling thread, so this blocks
     * the main thread while the file is written.
     */
    public static void setSharedPre(Context context, String key, String value) {

        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(ConstServer.COMPANY_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void setSharedPre(Context context, String key, int value) {

        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(ConstServer.COMPANY_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();

    }

    /**
     * Writes to the file given by name, so readers must pass the same name. The COMPANY_NAME
     * overloads will not see this value.
     */
    public static void setSharedPre(Context context, String name, String key, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Unlike the three-argument String getter, this returns null on a null context, so callers
     * must check for null as well as for defValue.
     */
    public static String getSharedPre(Context context, String name, String key, String defValue) {
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defValue);
    }

    public static void setSharedPreBoolean(Context context, String name, String key, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getSharedPreBoolean(Context context, String name, String key, boolean defValue) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defValue);
    }

    public static void setSharedPreInt(Context context, String name, String key, int value) {

        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();

    }

    /**
     * Returns the caller's default when the context is null. The same value is passed to getInt as
     * the default for a missing key.
     */
    public static int getSharedPreInt(Context context, String name, String key, int value) {

        if (context == null) {
            return value;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, value);

    }

    public static void setSharedPreBoolean(Context context, String key, boolean value) {

        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(ConstServer.COMPANY_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Reads the same file and key as getSharedPre(context, key, boolean) with identical results,
     * including false on a null context.
     */
    public static boolean getSharedPreBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(ConstServer.COMPANY_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, value);
    }

    /**
     * There is no null check, so a null context throws NullPointerException. Passing
     * ConstServer.COMPANY_NAME wipes every value held by the default-file overloads.
     */
    public static void clear(Context context, String name) {
        SharedPreferences shared = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.clear();
        editor.commit();
    }


    /**
     * SETTING is its own preferences file, so clear(context, ConstServer.COMPANY_NAME) leaves the
     * values stored below untouched.
     */
    public static final String SETTING = "SETTING";
    public static final String FIRSTENTER_PREDAY = "FIRSTENTER_PREDAY";

    /**
     * Unlike the generic helpers, this and the methods below dereference c directly and throw on a
     * null context. getCurrentTime returns 0 until this has been called once.
     */
    public static void setCurrentTime(Context c, long day) {
        SharedPreferences setting = c.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        setting.edit().putLong(FIRSTENTER_PREDAY, day).commit();
    }

    public static long getCurrentTime(Context c) {
        SharedPreferences setting = c.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        return setting.getLong(FIRSTENTER_PREDAY, 0);
    }

    public static void setShowPoint(Context c, String desc, int point) {
        SharedPreferences setting = c.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        // The description and the point are committed through two separate editors. That makes two
        // blocking writes, and if the second commit fails the file holds a new description with an
        // old point.
        setting.edit().putString("point_desc", desc).commit();
        setting.edit().putInt("point", point).commit();
    }

    /**
     * Returns "" before setShowPoint has ever run, and getShowPoint returns 0 in the same state.
     */
    public static String getShowPointDesc(Context c) {
        SharedPreferences setting = c.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        return setting.getString("point_desc", "");
    }

    public static int getShowPoint(Context c) {
        SharedPreferences setting = c.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        return setting.getInt("point", 0);
    }

}
