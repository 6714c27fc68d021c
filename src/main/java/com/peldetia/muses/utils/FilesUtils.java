/*
 * Turns a file or content Uri into a local file path when one can be found.
 */
package com.peldetia.muses.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 文 件 名: FilesUtils.java
 * 功能描述：Uri 转本地文件路径
 */
public class FilesUtils {

	/**
	 * file:// 直接取路径, content:// 查出其 _data 列; 查不到返回 null.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			// For content Uris it asks the content resolver for the DATA column of the first row;
			// a null cursor, an empty result or any other scheme falls through to the final null.
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					}
				} finally {
					// The finally closes the cursor even after the early return or when the column
					// lookup throws.
					cursor.close();
				}
			}
		}
		return null;
	}
}
