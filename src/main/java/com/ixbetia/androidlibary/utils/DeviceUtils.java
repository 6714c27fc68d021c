/*
 * Reads this app's own version name and version code from the PackageManager and returns each as a
 * string, falling back to "0" when the lookup fails.
 */
package com.ixbetia.androidlibary.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DeviceUtils {

	/**
	 * The NameNotFoundException is swallowed, so a failed lookup returns the initial "0" instead
	 * of throwing.
	 */
	public static String getVersionName(Context context) {
		String versionName = "0";
		PackageManager packageManager = context.getPackageManager();
		try {
			String packageName = context.getPackageName();
			PackageInfo packageInfo = packageManager
					.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	public static String getVersionCode(Context context) {
		String versionCode = "0";
		PackageManager packageManager = context.getPackageManager();
		try {
			String packageName = context.getPackageName();
			PackageInfo packageInfo = packageManager
					.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			// String concatenation turns the int code into text, so a version code of 12 becomes
			// "12".
			versionCode = packageInfo.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}
}
