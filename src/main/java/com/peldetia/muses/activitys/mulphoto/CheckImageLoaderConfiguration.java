/*
 * Sets up the global Universal Image Loader, but only when
 * UniversalImageLoadTool.checkImageLoader() returns false. The configuration uses normal thread
 * priority, keeps one size per image in memory and names disk files by MD5. Disk-cached files
 * expire after discCacheLimitTime seconds, and pending tasks run LIFO, so the most recent request
 * loads first.
 */
package com.peldetia.muses.activitys.mulphoto;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class CheckImageLoaderConfiguration {
	/**
	 * 单位：秒 1296000秒==15天
	 */
	private static final long discCacheLimitTime = 1296000L;

	public static void checkImageLoaderConfiguration(Context context) {// ImageLoader初始化
		if (!UniversalImageLoadTool.checkImageLoader()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.discCache(new LimitedAgeDiscCache(StorageUtils.getCacheDirectory(context), new Md5FileNameGenerator(), discCacheLimitTime))
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.build();
			// init applies this configuration to the shared ImageLoader singleton used across the
			// app.
			ImageLoader.getInstance().init(config);// 全局初始化此配置
		}
	}
}
