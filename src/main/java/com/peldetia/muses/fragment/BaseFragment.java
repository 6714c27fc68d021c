/*
 * Base fragment that lazily creates one AsyncTaskManager bound to itself and forwards each execute
 * and cancel call to it; the task lifecycle comes back through the ISupportAsyncTask callbacks,
 * which subclasses override. It builds shared image display options in onActivityCreated for
 * displayImage. Activities launched through the two overridden start methods slide in from the
 * right. The default error callback dismisses progressDlg and toasts any non-empty exception
 * message, while the other callbacks do nothing and the background step returns null.
 */
package com.peldetia.muses.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.ixbetia.androidlibary.utils.AsyncTaskManager;
import com.ixbetia.androidlibary.utils.ISupportAsyncTask;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldetia.muses.R;
import com.peldetia.muses.widght.ProgressDialog;

public class BaseFragment extends Fragment
		implements ISupportAsyncTask {

	private AsyncTaskManager	_taskManager;
	private DisplayImageOptions mDisplayImageOptions;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The options are null until this runs, so displayImage called earlier passes null options
		// to the loader. RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888.
		mDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
																.cacheOnDisc(true)
																.bitmapConfig(Bitmap.Config.RGB_565)
																.build();
	}

	private AsyncTaskManager getTaskManager()
	{
		// Created on first use, so the manager exists only once a task method is called; later
		// calls reuse the same instance.
		if (_taskManager == null)
			_taskManager = new AsyncTaskManager(this);
		return _taskManager;
	}

	public void displayImage(String url, ImageView iv) {
		ImageLoader.getInstance().displayImage(url, iv,mDisplayImageOptions);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Runs after the super call so the transition applies to the activity just launched;
		// getActivity() must be non-null, so call this only while attached.
		getActivity().overridePendingTransition(R.anim.push_in_from_right,R.anim.hold);
	}
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.push_in_from_right,R.anim.hold);
	}
	public String executeAsyncTask() {
		return getTaskManager().executeAsyncTask();
	}

	public String executeAsyncTask(String taskName) {
		return getTaskManager().executeAsyncTask(taskName);
	}

	@Override
	public String executeAsyncTask(String taskName, Object[] params) {
		return getTaskManager().executeAsyncTask(taskName, params);
	}

	public void cancelAsyncTask() {
		getTaskManager().cancelAsyncTask();
	}

	@Override
	public void cancelAsyncTask(String taskId) {
		getTaskManager().cancelAsyncTask(taskId);
	}

	/**
	 * Public so subclasses can show a dialog when a task starts; onAsyncTaskError dismisses it and
	 * sets it back to null so it is not dismissed again.
	 */
	public ProgressDialog progressDlg = null;

	/**
	 * 异步开始，可在这里显示正在等待中提示
	 */
	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
	}

	/**
	 * 执行后台任务
	 */
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		// Default result for task names that a subclass does not handle.
		return null;
	}

	/**
	 * 后台任务执行完成，可在这里隐藏等待提示
	 */
	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {

	}

	/**
	 * 异步任务被取消
	 */
	@Override
	public void onAsyncTaskCancelled(String taskName) {

	}

	@Override
	public void onAsyncTaskProgress(Integer... values) {

	}

	/**
	 * 异步任务执行出现异常
	 */
	@Override
	public void onAsyncTaskError(String taskId, String taskName, Exception ex) {
		if (progressDlg != null) {
			progressDlg.dismiss();
			progressDlg = null;
		}

		if (ex != null) {
			String errorMessage = ex.getMessage();
			// For a non-null ex the instanceof test always holds, so only the message decides: a
			// bare new Exception() has a null message and shows no toast.
			if (ex instanceof Exception && errorMessage != null && !errorMessage.equals("")) {
				ToastUtil.showToast(getActivity(), errorMessage);
			}
		}
	}
}
