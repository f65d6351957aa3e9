/*
 * Reads and writes single values in one private preferences file, looked up by name on every call.
 * Each write opens its own editor and commits synchronously, returning whether the write reached
 * storage. The one-argument getters supply fixed defaults.
 */
package com.raltabex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置的读写工具：所有值都存放在同一个私有的偏好文件里。
 */
public class PreferencesUtils {

	private static final String PREFERENCE_NAME = "fish_preferences";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/** 没有该键时返回null */
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}

	/** 没有该键时返回false */
	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return prefs(context).getBoolean(key, defaultValue);
	}

	/** 没有该键时返回-1 */
	public static int getInt(Context context, String key) {
		// A stored -1 cannot be told apart from a missing key.
		return prefs(context).getInt(key, -1);
	}

	public static boolean putString(Context context, String key, String value) {
		// commit blocks until the value is written, so callers on the main thread wait for the
		// disk write.
		return prefs(context).edit().putString(key, value).commit();
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return prefs(context).edit().putBoolean(key, value).commit();
	}

	public static boolean putInt(Context context, String key, int value) {
		return prefs(context).edit().putInt(key, value).commit();
	}

	public static boolean remove(Context context, String key) {
		return prefs(context).edit().remove(key).commit();
	}
}
