/*
 * Keeps one shared BitmapUtils, built on the first call from the context given then. Later calls
 * get that same instance, whatever context they pass.
 */
package com.peldetia.muses.utils;

import android.content.Context;

import com.ixbetia.androidlibary.utils.BitmapUtils;

/**
 * 文 件 名: BitmapHelp.java
 * 功能描述：bitmapUtils工具类
 */
public class BitmapHelp {
	private BitmapHelp() {
	}

	private static BitmapUtils bitmapUtils;

	public static BitmapUtils getBitmapUtils(Context appContext) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext);
		}
		return bitmapUtils;
	}

}
