/*
 * Reads a local image file into a Bitmap scaled down by a power of two, so large photos never load
 * at full size.
 */
package com.peldetia.muses.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文 件 名: Bimp.java
 * 功能描述：本地图片缩小读取
 */
public class Bimp {
	/** 读出的图片宽高都不超过这个值 */
	private static final int MAX_SIZE = 1000;

	/**
	 * 按 2 的倍数缩小读取本地图片, 直到宽高都不超过 MAX_SIZE.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		// The file is opened twice: the first pass reads only the size, and the real decode needs
		// a fresh stream.
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		// Finds the smallest shift that fits both sides. For a 4000x3000 photo, 4000>>1 is 2000,
		// still too big, while 4000>>2 is 1000 and 3000>>2 is 750, so i ends at 2.
		while ((options.outWidth >> i) > MAX_SIZE || (options.outHeight >> i) > MAX_SIZE) {
			i++;
		}
		in = new BufferedInputStream(new FileInputStream(path));
		// With i = 2 the sample size is 4, so about one pixel in four per side is kept, about
		// 1000x750 here.
		options.inSampleSize = 1 << i;
		options.inJustDecodeBounds = false;
		// If the file is not a decodable image, outWidth and outHeight are -1, the loop stops at i
		// = 0, and decodeStream returns null here.
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
