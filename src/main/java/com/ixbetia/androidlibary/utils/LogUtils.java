/*
 * Writes info and error lines under one shared tag, and String.valueOf turns a null message into
 * "null".
 */
package com.ixbetia.androidlibary.utils;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "androidlibary";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, String.valueOf(msg), tr);
	}
}
