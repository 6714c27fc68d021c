package com.ixbetia.androidlibary.utils;

/**
 * Every callback except progress carries the name or taskId of its task; background work may throw.
 */
public interface ISupportAsyncTask {
	void onAsyncTaskStart(String taskName, Object[] params);

	Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception;

	void onAsyncTaskProgress(Integer... values);

	void onAsyncTaskEnd(String taskId, String taskName, Object[] params,
			Object result);

	void onAsyncTaskCancelled(String taskId);

	void onAsyncTaskError(String taskId, String taskName, Exception e);

	String executeAsyncTask(String taskName, final Object[] params);

	void cancelAsyncTask(String taskId);
}
