package com.ixbetia.androidlibary.utils;

/**
 * Every callback except progress carries the taskId it belongs to; background work may throw.
 */
public interface ISupportAsyncTask {
	void onAsyncTaskStart(String taskId, Object[] params);

	Object onAsyncTaskInBackground(String taskId, Object[] params)
			throws Exception;

	void onAsyncTaskProgress(Integer... values);

	void onAsyncTaskEnd(String taskId, String tag, Object[] params,
			Object result);

	void onAsyncTaskCancelled(String taskId);

	void onAsyncTaskError(String taskId, String tag, Exception e);

	String executeAsyncTask(String taskId, final Object[] tag);

	void cancelAsyncTask(String taskId);
}
