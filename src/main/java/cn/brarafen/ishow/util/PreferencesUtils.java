/*
 * Static helpers over one SharedPreferences file. Each call looks the file up through get with the
 * given Context, so nothing is cached here. Each put stores one key and commits at once, blocking
 * until the write finishes and returning whether it succeeded.
 */
package cn.brarafen.ishow.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's preferences file "ishow" (the file the device registration writes
 * dev_username and dev_password to). Missing values: null, -1 or false unless a default is given.
 */
public class PreferencesUtils {

	/**
	 * Changing this name points every call at a new, empty file, so stored keys such as device_id
	 * would read as missing.
	 */
	public static final String PREFERENCE_NAME = "ishow";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean putString(Context context, String key, String value) {
		return get(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return get(context).getString(key, defaultValue);
	}

	public static boolean putInt(Context context, String key, int value) {
		return get(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		// A missing key and a stored -1 look the same here, so use the three-argument form when -1
		// is a real value.
		return getInt(context, key, -1);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return get(context).getInt(key, defaultValue);
	}

	public static boolean putLong(Context context, String key, long value) {
		return get(context).edit().putLong(key, value).commit();
	}

	public static long getLong(Context context, String key, long defaultValue) {
		return get(context).getLong(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return get(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		return get(context).getBoolean(key, false);
	}
}
