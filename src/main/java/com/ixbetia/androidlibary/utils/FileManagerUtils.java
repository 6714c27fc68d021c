package com.ixbetia.androidlibary.utils;

import android.os.Environment;

import java.io.File;

/**
 * Picks a base directory, external storage when mounted and otherwise the download cache, and
 * creates app folders beneath it.
 */
public class FileManagerUtils {

	public static boolean isSdcard() {

		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

	}

	public static String getSdcardPath() {
		if (isSdcard()) {
			return Environment.getExternalStorageDirectory().getPath() + "/";
		} else {
			return Environment.getDownloadCacheDirectory() + "/";
		}
	}

	/**
	 * getAppPath("logs") returns the base plus "logs" after creating missing directories; the path
	 * is returned even if mkdirs fails.
	 */
	public static String getAppPath(String filePath) {
		String path = getSdcardPath() + filePath;
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return path;
	}
}
