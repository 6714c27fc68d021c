package com.ixbetia.androidlibary.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs background work for an ISupportAsyncTask. onAsyncTaskStart runs on the calling (UI)
 * thread before executeAsyncTask returns, onAsyncTaskInBackground on a worker thread, and
 * onAsyncTaskEnd or onAsyncTaskError is posted to the main looper. The name the caller passed is
 * handed through as the same String instance.
 */
public class AsyncTaskManager {

	private static final AtomicInteger sTaskCount = new AtomicInteger();
	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	/** Daemon worker threads, so an idle pool never keeps the process alive. */
	private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncTaskManager");
			t.setDaemon(true);
			return t;
		}
	});

	private final ISupportAsyncTask mListener;
	/** Running tasks by task id. */
	private final Map<String, Future<?>> mTasks = new HashMap<String, Future<?>>();

	public AsyncTaskManager(ISupportAsyncTask listener) {
		mListener = listener;
	}

	/**
	 * With no name, the task id is used as the name.
	 */
	public String executeAsyncTask() {
		return executeAsyncTask(null, null);
	}

	public String executeAsyncTask(String taskName) {
		return executeAsyncTask(taskName, null);
	}

	public String executeAsyncTask(String taskName, final Object[] params) {
		final String taskId = String.valueOf(sTaskCount.incrementAndGet());
		final String name = taskName == null ? taskId : taskName;
		mListener.onAsyncTaskStart(name, params);
		Runnable work = new Runnable() {
			@Override
			public void run() {
				Object result = null;
				Exception error = null;
				try {
					result = mListener.onAsyncTaskInBackground(name, params);
				} catch (Exception e) {
					error = e;
				}
				final Object fResult = result;
				final Exception fError = error;
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (mTasks) {
							// A cancelled task was removed already and reports nothing more.
							if (!mTasks.containsKey(taskId)) return;
							mTasks.remove(taskId);
						}
						if (fError == null) {
							mListener.onAsyncTaskEnd(taskId, name, params, fResult);
						} else {
							mListener.onAsyncTaskError(taskId, name, fError);
						}
					}
				});
			}
		};
		synchronized (mTasks) {
			mTasks.put(taskId, sExecutor.submit(work));
		}
		return taskId;
	}

	/**
	 * Cancels every running task.
	 */
	public void cancelAsyncTask() {
		String[] ids;
		synchronized (mTasks) {
			ids = mTasks.keySet().toArray(new String[0]);
		}
		for (String id : ids) {
			cancelAsyncTask(id);
		}
	}

	public void cancelAsyncTask(String taskId) {
		Future<?> future;
		synchronized (mTasks) {
			if (!mTasks.containsKey(taskId)) return;
			future = mTasks.remove(taskId);
		}
		if (future != null) future.cancel(true);
		mListener.onAsyncTaskCancelled(taskId);
	}
}
