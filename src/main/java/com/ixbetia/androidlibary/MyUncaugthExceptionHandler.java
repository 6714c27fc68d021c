/*
 * A lazily created singleton that puts itself in front of the process's default uncaught-exception
 * handler. init records the previous default before installing this one, and uncaughtException
 * logs and then passes the exception on, so the earlier crash handling still runs.
 */
package com.ixbetia.androidlibary;

import android.content.Context;

import com.ixbetia.androidlibary.utils.LogUtils;

/**
 * Logs an uncaught exception, then hands it to the handler that was in place before.
 */
public class MyUncaugthExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static MyUncaugthExceptionHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private MyUncaugthExceptionHandler() {
	}

	public static synchronized MyUncaugthExceptionHandler getInstance() {
		if (instance == null) {
			instance = new MyUncaugthExceptionHandler();
		}
		return instance;
	}

	public void init(Context context) {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtils.e("uncaught exception in " + thread.getName(), ex);
		// Null when no default handler existed before init, and then the exception is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
