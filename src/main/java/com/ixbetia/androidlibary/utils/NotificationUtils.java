package com.ixbetia.androidlibary.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Posts and cancels status-bar notifications through one shared instance holding the
 * NotificationManager and the Context from the first getInstance call. The short show methods
 * choose flags and light defaults and delegate to the eight-argument showNotification, which
 * cancels any notification with the same id, builds a PendingIntent that opens an activity, and
 * posts. showDownloadNotification instead points the tap at the package installer for an APK file.
 */
public class NotificationUtils {
	
	private static NotificationUtils notificationUtils=null;
	private NotificationManager mNM = null;
	private Context mContext = null;

	private NotificationUtils() {
		
	}

	private NotificationUtils(Context context) {
		// Reached only through getInstance while the field is still null, so this check passes and
		// mNM is set from the given context.
		if (notificationUtils == null)
			mNM = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		this.mContext = context;
	}

	/**
	 * Later calls ignore their context and return the instance built from the first one.
	 */
	public static NotificationUtils getInstance(Context context) {
		if (notificationUtils == null) {
			notificationUtils = new NotificationUtils(context);
		}

		return notificationUtils;
	}

	/**
	 * 发送一次性通知
	 * 
	 * @param ticker
	 * @param drawableresId
	 * @param title
	 * @param content
	 * @param cls
	 */
	public void showOnceNotification(Integer ticker, Integer drawableresId,
			String title, String content, Class<?> cls) {
		// The ticker argument becomes the notification id, and content serves as both the ticker
		// text and the body.
		int flags = Notification.FLAG_AUTO_CANCEL;
		int defaults = Notification.DEFAULT_LIGHTS;
		showNotification(ticker, drawableresId, flags, defaults, content,
				title, content, cls);
	}

	public void showOnGoingNotification(Integer ticker, Integer drawableresId,
			String title, String content, Class<?> cls) {
		// FLAG_ONGOING_EVENT replaces the auto-cancel flag the other short methods use, so a tap
		// does not remove this notification.
		int flags = Notification.FLAG_ONGOING_EVENT;
		int defaults = Notification.DEFAULT_LIGHTS;
		showNotification(ticker, drawableresId, flags, defaults, content,
				title, content, cls);
	}

	/**
	 * 显示通知
	 * 
	 * @param id
	 * @param drawableresId
	 * @param tickerText
	 * @param contentTitle
	 * @param contentText
	 * @param cls
	 */
	public void showNotification(Integer id, Integer drawableresId,
			String tickerText, String contentTitle, String contentText,
			Class<?> cls) {
		int flags = Notification.FLAG_AUTO_CANCEL;
		int defaults = Notification.DEFAULT_LIGHTS;
		showNotification(id, drawableresId, flags, defaults, tickerText,
				contentTitle, contentText, cls);
	}

	/**
	 * 发送自定义通知
	 * 
	 * @param id
	 *            如果同一个Id连续发起多个通知，则会产生覆盖,则需要一个全局唯一id
	 * @param drawableresId
	 *            图标
	 * @param flags
	 *            通知的标志位，如Notification.FLAG_AUTO_CANCEL、Notification.FLAG_ONGOING_EVENT
	 * @param defaults
	 *            Notification.DEFAULT_LIGHTS 指示闪光 Notification.DEFAULT_SOUND
	 *            指示提示声音 Notification.DEFAULT_VIBRATE 指示振动 Notification.DEFAULT_ALL
	 *            指示包含上面三项
	 * @param tickerText
	 *            在顶端状态栏显示的文字
	 * @param contentTitle
	 *            通知标题
	 * @param contentText
	 *            通知内容
	 * @param cls
	 *            点击通知后启动的Activity
	 */
	public void showNotification(Integer id, Integer drawableresId,
			Integer flags, Integer defaults, String tickerText,
			String contentTitle, String contentText, Class<?> cls) {
		// 根据去重前面清除notify
		cancelNotification(id);
		// The intent targets cls; FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
		// non-activity context.
		Intent showIntent = new Intent(mContext, cls);
		showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		showIntent.setAction(Intent.ACTION_VIEW);
		// Request code 0 is used on every call, so intents for the same activity resolve to one
		// PendingIntent, which FLAG_UPDATE_CURRENT refreshes.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				showIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification myNotify = new Notification.Builder(mContext).setSmallIcon(drawableresId).setTicker(tickerText)
				.setWhen(System.currentTimeMillis()).setContentTitle(contentTitle)
				.setContentText(contentText).setContentIntent(contentIntent).build();

		// Assigning flags and defaults replaces whatever the builder produced rather than adding
		// to it.
		myNotify.flags = flags;
		myNotify.defaults = defaults;
		// Because the same id was cancelled first, this posts a fresh notification instead of
		// updating one in place.
		mNM.notify(id, myNotify);
	}

	public void cancelNotification(Integer id) {
		mNM.cancel(id);
	}

	public void cancelAllNotifications() {
		mNM.cancelAll();
	}

	/**
	 * Posts a notification whose tap opens the installer for apkPath, unless flags is exactly
	 * FLAG_NO_CLEAR.
	 */
	public void showDownloadNotification(Integer id, Integer drawableresId,
			Integer flags, String tickerText, String contentTitle,
			String contentText, String apkPath) {
		/**
		 * 步骤1：创建一个自定义通知，即Notification对象
		 * 
		 * 参数说明：
		 * 
		 * icon:通知图标 tickerText:通知行标题 when:通知产生的时间，会在通知信息里显示
		 */
		Notification.Builder builder = new Notification.Builder(mContext).setSmallIcon(drawableresId).setTicker(tickerText)
				.setWhen(System.currentTimeMillis());

		/**
		 * FLAG_AUTO_CANCEL 该通知能被状态栏的清除按钮给清除掉 FLAG_NO_CLEAR 该通知不能被状态栏的清除按钮给清除掉
		 * FLAG_ONGOING_EVENT 通知放置在正在运行 FLAG_INSISTENT 是否一直进行，比如音乐一直播放，知道用户响应
		 */
		// 步骤2：创建打开APK安装界面的Intent
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(Intent.ACTION_VIEW);
		// A null apkPath is swapped for an empty string, since constructing a File from null
		// throws.
		intent.setDataAndType(Uri.fromFile(new File(apkPath == null ? ""
				: apkPath)), "application/vnd.android.package-archive");
		
		// 步骤3：创建PendingIntent，FLAG_NO_CLEAR时点击通知不做任何操作
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				flags==Notification.FLAG_NO_CLEAR?new Intent():intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// 步骤4：配置Notification的标题、内容和点击后的操作
		Notification notification = builder.setContentTitle(contentTitle).setContentText(contentText)
				.setContentIntent(contentIntent).build();
		// The no-action check above compares flags with FLAG_NO_CLEAR exactly, so FLAG_NO_CLEAR
		// combined with other bits still opens the installer.
		notification.flags = flags;
		// 使用默认闪光提示
		notification.defaults = Notification.DEFAULT_LIGHTS;
		// 步骤5：发送通知
		mNM.notify(id, notification);
	}

}
