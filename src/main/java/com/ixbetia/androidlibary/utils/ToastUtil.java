/*
 * Shows short toasts from a string or a string resource, plus a variant that appears only in
 * debuggable builds.
 */
package com.ixbetia.androidlibary.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shown only when the app is built debuggable.
	 */
	public static void showDebugToast(Context context, String msg) {
		// FLAG_DEBUGGABLE is one bit of the flags mask; in a non-debuggable build that bit is
		// clear, so the AND gives 0 and no toast is shown.
		if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			showToast(context, msg);
		}
	}
}
