package com.MeldeRix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one preferences file. Numbers are kept as long, so a value stored with
 * putValue reads back with getValue and getLongValue alike.
 */
public class SharedPrefsUtil {
	public static final String NAME = "settings";

	private static SharedPreferences sp(Context con) {
		return con.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void putValue(Context con, String key, long value) {
		sp(con).edit().putLong(key, value).commit();
	}

	public static void putValue(Context con, String key, String value) {
		sp(con).edit().putString(key, value).commit();
	}

	public static int getValue(Context con, String key, int defValue) {
		return (int) sp(con).getLong(key, defValue);
	}

	public static String getValue(Context con, String key, String defValue) {
		return sp(con).getString(key, defValue);
	}

	public static long getLongValue(Context con, String key, long defValue) {
		return sp(con).getLong(key, defValue);
	}
}
