/*
 * Static wrapper over the Universal Image Loader singleton, used by the multi-photo screens.
 */
package com.peldetia.muses.activitys.mulphoto;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 多图选择用的图片加载
 */
public class UniversalImageLoadTool {
	/**
	 * Taken once when the class loads; getInstance returns the shared singleton, so configuration
	 * done anywhere applies here.
	 */
	private static ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * @return ImageLoader 是否已经初始化
	 */
	public static boolean checkImageLoader() {
		return imageLoader.isInited();
	}

	/**
	 * 显示图片, 加载中和失败时显示 defaultPic
	 */
	public static void disPlay(String uri, ImageView imageView, int defaultPic) {
		// Builds a new options object on each call. RGB_565 uses 2 bytes per pixel instead of 4,
		// which halves the memory of cached bitmaps but drops alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(defaultPic)
				.showImageForEmptyUri(defaultPic)
				.showImageOnFail(defaultPic)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		imageLoader.displayImage(uri, imageView, options);
	}
}
