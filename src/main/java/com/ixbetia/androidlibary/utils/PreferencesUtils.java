/*
 * Wraps one private SharedPreferences file in static getters and setters for strings, ints and
 * booleans. Every method opens the file by the same name through getPreferences, so callers pass
 * any Context and the class holds no state of its own. Each write is committed before the method
 * returns.
 */
package com.ixbetia.androidlibary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in one SharedPreferences file. A missing key reads as "",
 * 0 or false.
 */
public class PreferencesUtils {

	private static final String PREFERENCE_NAME = "androidlibary";

	/**
	 * The file is looked up again on each call instead of being cached, so every method here reads
	 * and writes the same named store whichever Context is passed.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static String getStringValues(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static int getIntValues(Context context, String key) {
		return getPreferences(context).getInt(key, 0);
	}

	public static boolean getBooleanValues(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static void saveString(Context context, String key, String value) {
		// commit() finishes the write on the calling thread before returning, so a read that
		// follows at once sees the new value.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void saveIntValues(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static void saveBooleanValues(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
