/*
 * Application subclass that, on process start, stores its application context in a static field
 * and sets up a singleton uncaught exception handler; the other lifecycle callbacks only log.
 */
package com.ixbetia.androidlibary;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.ixbetia.androidlibary.utils.LogUtils;

/**
 * 启动时注册自定义未捕获异常处理器的Application
 */
public class ExceptionHandlerApplocation extends Application {
	
	/**
	 * 上下文环境
	 */
	public static Context mContext = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtils.i("onConfigurationChanged");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.i("onCreate");
		// mContext stays null until onCreate runs, so static readers must not use it earlier.
		mContext = getApplicationContext();
		MyUncaugthExceptionHandler customException = MyUncaugthExceptionHandler
				.getInstance();
		// The handler is given the application context, which outlives any activity.
		customException.init(getApplicationContext());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtils.i("onLowMemory");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		LogUtils.i("onTerminate");
	}
}
