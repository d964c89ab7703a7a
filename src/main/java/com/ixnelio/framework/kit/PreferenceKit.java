/*
 * Reads and writes single values in one private SharedPreferences file named lib_preference,
 * opening it by name on every call. Writes use commit, which saves synchronously on the calling
 * thread; its result is not passed back to the caller.
 */
package com.ixnelio.framework.kit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，所有键存在同一个文件中
 */
public class PreferenceKit {
	private static final String PREFERENCE_NAME = "lib_preference";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 没有该键时返回 ""
	 */
	public static String getString(Context context, String key) {
		// A key stored as "" and an absent key both read as "", so callers cannot tell them apart.
		return getPreferences(context).getString(key, "");
	}

	/**
	 * value 为 null 时删除该键
	 */
	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		if (value == null) {
			// Removing the key means a later getString gives "" again.
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		// Reading a key that was stored with a different type throws ClassCastException.
		return getPreferences(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
