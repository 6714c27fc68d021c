package com.ixbetia.androidlibary.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.ref.WeakReference;

/**
 * Shows images from a URI in image views, through the shared Universal Image Loader. The loading
 * and failure images set here apply to this instance's later display calls.
 */
public class BitmapUtils {

	private int loadingImage;
	private int loadFailedImage;

	public BitmapUtils(Context context) {
		// The app normally configures the loader first; a bare default keeps this usable alone.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
		return this;
	}

	/**
	 * Only image views can be shown into; any other view is left as it is.
	 */
	public <T extends View> void display(T container, String uri) {
		if (!(container instanceof ImageView)) return;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(loadingImage)
				.showImageForEmptyUri(loadFailedImage)
				.showImageOnFail(loadFailedImage)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		ImageLoader.getInstance().displayImage(uri, (ImageView) container, options);
	}

	/**
	 * One load into a view: it can be cancelled, forgets a view that has gone, and keeps the
	 * progress a downloader reports.
	 */
	public static class BitmapLoadTask<T extends View> {
		private final WeakReference<T> containerReference;
		private volatile boolean cancelled;
		private long total;
		private long current;

		public BitmapLoadTask(T container) {
			containerReference = new WeakReference<T>(container);
		}

		public void cancel() {
			cancelled = true;
		}

		public boolean isCancelled() {
			return cancelled;
		}

		public T getTargetContainer() {
			return containerReference.get();
		}

		public void updateProgress(long total, long current) {
			this.total = total;
			this.current = current;
		}
	}
}
