/*
 * Base screen for the app's activities. On creation it registers itself with the application,
 * starts the push and analytics hooks, hides the title bar, locks the orientation and sets up a
 * shared image loader that caches in memory and on disk. Starting and finishing screens use slide
 * animations, and the back key simply finishes the screen. Background work goes to a task manager
 * that is created on first use and calls back into the onAsyncTask hooks that subclasses override.
 * The base hooks do nothing except the error hook, which closes the progress dialog and toasts the
 * error text.
 */
package com.peldetia.muses.activitys;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.ixbetia.androidlibary.utils.AsyncTaskManager;
import com.ixbetia.androidlibary.utils.ISupportAsyncTask;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.FileManagerUtils;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.widght.TitleActionBar;

import java.io.File;

public class BaseActivity extends FragmentActivity implements ISupportAsyncTask {
	/**
	 * Subclasses show this during tasks; the error hook dismisses it and sets it back to null.
	 */
	public ProgressDialog progressDlg = null;
	
	/**
	 * Holds the process-wide loader singleton returned by initImageLoader.
	 */
	public ImageLoader mImageLoader;
	
	private DisplayImageOptions mDisplayImageOptions;
	
	/**
	 * Built on the first call to showLoginDialog and reused by later calls.
	 */
	private AlertDialog mDlgLogin;
	
	

	private TitleActionBar titleActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MusesApplication.addActivity(this);
		//如果是推送应该在每个界面都请求
		PushAgent.getInstance(this).onAppStart();
		// Has to run before setContentView, which subclasses call after super.onCreate; requesting
		// a window feature after content is set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		mImageLoader = initImageLoader(this,mImageLoader);
		// Shared display options: images are cached in memory and on disk and decoded as RGB_565,
		// which takes 2 bytes per pixel instead of 4.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		
	}

	public void displayImage(String url,ImageView iv){
		// Goes to the singleton directly, so it relies on initImageLoader having run in onCreate.
		ImageLoader.getInstance().displayImage(url, iv,mDisplayImageOptions);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics agent can measure time spent on each
		// screen.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	public ImageLoader initImageLoader(Context context,ImageLoader imageLoader) {
		

		// The loader is a singleton for the whole process, so only the first activity created
		// configures it; later calls get the same configured instance back.
		ImageLoader instance = ImageLoader.getInstance();
		if (instance.isInited()) {
			return instance;
		}

		instance.init(initImageLoaderConfig(context));
		return instance;
	}
	
	/**
	 * 生成配置
	 * 
	 * @param context
	 * @return
	 */
	private ImageLoaderConfiguration initImageLoaderConfig(Context context) {
		// Thread.NORM_PRIORITY is 5, so loading runs at priority 3 on a pool of 3 threads. LIFO
		// order loads the most recently requested image first. The disk cache has no size limit,
		// lives under the app path "pplx/guide" and names files by the MD5 of the image URL.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(getMemoryCacheSize(context))
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCache(
						new UnlimitedDiscCache(new File(FileManagerUtils.getAppPath("pplx/guide"))))
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		return config;

	}

	/**
	 * 获取内存大小
	 * 
	 * @param context
	 * @return
	 */
	private int getMemoryCacheSize(Context context) {
		int memoryCacheSize;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			final int memClass = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			// Worked example: memClass 64 gives 64 / 8 = 8, so an 8 MB cache. Integer division
			// truncates before floor, so memClass 100 gives 12 MB.
			memoryCacheSize = 1024 * 1024 * (int) Math.floor(memClass / 8);
		} else {
			// Fixed 2 MB on platforms older than Eclair, where the memory class is not queried.
			memoryCacheSize = 2 * 1024 * 1024;
		}
		return memoryCacheSize;
	}


	
	public TitleActionBar getTitleActionBar(){
		// Created on first request from this activity's window and reused afterwards.
		if(titleActionBar==null){
			titleActionBar = new TitleActionBar(getWindow());
		}
		return titleActionBar;
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The new screen slides in from the right while the current one holds still; finish below
		// plays the reverse.
		overridePendingTransition(R.anim.push_in_from_right, R.anim.hold); 
	}
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_in_from_right, R.anim.hold);
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_right);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean _result;
		// Back goes through the overridden finish, so it gets the slide-out animation, and it
		// returns true so the key counts as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			_result = true;
		}
		else{
			_result = super.onKeyDown(keyCode, event);
		}
		return _result;
	}

	
	/*********************** 异步任务操作 ****************************/
	private AsyncTaskManager _taskManager;
	
	/**
	 * Created on the first task call, with this activity as the target of the task callbacks.
	 */
	private AsyncTaskManager getTaskManager(){
		if( _taskManager == null ){
			_taskManager = new AsyncTaskManager(this);
		}
		return _taskManager;
	}
		
	/**
	 * Each execute overload returns the id string from the manager, and that id can be passed to
	 * cancelAsyncTask(String).
	 */
	public String executeAsyncTask(){
		return getTaskManager().executeAsyncTask();
	}
	
	public String executeAsyncTask(String taskName){
		return getTaskManager().executeAsyncTask(taskName);
	}
	
	public String executeAsyncTask(String taskName, Object params[]){
		return getTaskManager().executeAsyncTask(taskName, params);
	}
	
	public void cancelAsyncTask(){
		getTaskManager().cancelAsyncTask();
	}
	
	public void cancelAsyncTask(String taskId){
		getTaskManager().cancelAsyncTask(taskId);
	}
	

	@Override
	public void onAsyncTaskStart(String taskName, Object params[]) {
		
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object params[]) throws Exception {
			
		return null;
	}
	
	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object param[], Object result) {
		
	}
	
	@Override
	public void onAsyncTaskCancelled(String taskName) {
		
	}

	@Override
	public void onAsyncTaskProgress(Integer... values) {
		
	}
	
	@Override
	public void onAsyncTaskError(String taskId, String taskName, Exception error) {
		// Clearing the field after dismissing marks that no progress dialog is open any more.
		if(progressDlg!=null){
			progressDlg.dismiss();
			progressDlg=null;
		}
		if( error !=null ){
			String msg = error.getMessage();
			if( error instanceof Exception ){
				// Only non-empty messages are shown, so an exception without a message produces no
				// toast.
				if( msg != null && !msg.equals("")){
					ToastUtil.showToast(getApplicationContext(), msg);
				}
			}
			
		}
	}

	public void showLoginDialog(DialogInterface.OnClickListener onClickListener) {
		// The dialog is built only once, so its positive button keeps the listener from the first
		// call, and listeners passed later are not attached.
		if (mDlgLogin == null) {
			AlertDialog.Builder _builder = new AlertDialog.Builder(this);
			
			_builder.setPositiveButton("登录", onClickListener);
			
			// The negative button does nothing beyond the default dismiss.
			_builder.setNegativeButton("取消", new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			
			_builder.setTitle("提示");
			_builder.setMessage("您还没登录请先登录");
			mDlgLogin = _builder.create();
		}
		mDlgLogin.show();
	}
}
