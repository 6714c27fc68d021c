package com.peldetia.muses.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 
 * 文 件 名：NotificationUtils.java
 * 功能描述：  通知
 */
public class NotificationUtils {
	private NotificationManager mNM = null;
	private Context mContext = null;
	private static NotificationUtils notificationUtils = null;

	private NotificationUtils() {
	}

	private NotificationUtils(Context context) {
		// The system service is looked up only while no shared instance exists, but mContext is
		// always kept.
		if (notificationUtils == null) {
			mNM = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		mContext = context;
	}

	/**
	 * @param context
	 *            上下文
	 * @return NotificationUtils 返回类型
	 */
	public static NotificationUtils getInstance(Context context) {
		// The context from the first call is kept for the life of the process; contexts passed in
		// later are ignored.
		if (notificationUtils == null) {
			notificationUtils = new NotificationUtils(context);
		}
		return notificationUtils;
	}

	/**
	 * 显示一次性通知
	 * 
	 * @param id
	 *            消息id
	 * @param drawableresId
	 *            图标
	 * @param title
	 *            标题
	 * @param text
	 *            内容
	 * @param className
	 *            class
	 */
	public void showOnceNotification(Integer id, Integer drawableresId,
			String title, String text, Class<?> className) {
		// The body text is also used as the ticker text.
		showNotification(id, drawableresId, Notification.FLAG_AUTO_CANCEL,
				Notification.DEFAULT_LIGHTS, text, title, text, className);
	}

	/**
	 * 长驻通知，必须手动撤销回收
	 * 
	 * @param id
	 * @param drawableresId
	 * @param title
	 * @param text
	 * @param className
	 *            void 返回类型
	 */
	public void showOnGoingNotification(Integer id, Integer drawableresId,
			String title, String text, Class<?> className) {
		// FLAG_ONGOING_EVENT keeps the user from swiping it away; remove it with
		// cancelNotification.
		showNotification(id, drawableresId, Notification.FLAG_ONGOING_EVENT,
				Notification.DEFAULT_LIGHTS, text, title, text, className);
	}

	/**
	 * 自动提示 消息
	 * 
	 * @param id
	 * @param drawableresId
	 * @param title
	 * @param text
	 * @param className
	 *            void 返回类型
	 */
	public void showNotification(Integer id, Integer drawableresId,
			String title, String text, Class<?> className) {
		showNotification(id, drawableresId, Notification.FLAG_AUTO_CANCEL,
				Notification.DEFAULT_LIGHTS, text, title, text, className);
	}

	/**
	 * 显示消息
	 * 
	 * @param id
	 *            消息id
	 * @param drawableresId
	 *            图标
	 * @param flags
	 *            消息状态
	 * @param defaults
	 *            消息提示
	 * @param tickerText
	 *            滚动条文字
	 * @param title
	 *            标题
	 * @param text
	 *            内容
	 * @param className
	 *            class void 返回类型
	 */
	public void showNotification(Integer id, Integer drawableresId,
			Integer flags, Integer defaults, String tickerText, String title,
			String text, Class<?> className) {
		// Any notification with the same id is removed first, so this posts a new one instead of
		// updating the old one.
		cancelNotification(id);
		// 单击通知启动程序Activity
		Intent intent = new Intent(mContext, className);
		// NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP reuses an
		// existing instance of className.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(Intent.ACTION_VIEW);

		// Request code 0 with FLAG_UPDATE_CURRENT means intents for the same className share one
		// PendingIntent, which is updated in place.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT); // 接收参数
		// 创建一个Notification
		Notification notification = new Notification.Builder(mContext).setSmallIcon(drawableresId).setTicker(tickerText)
				.setWhen(System.currentTimeMillis())
				// 设置他的参数
				.setContentTitle(title).setContentText(text).setContentIntent(contentIntent).build();
		// FLAG_ONGOING_EVENT 在顶部常驻，可以调用下面的清除方法去除
		// FLAG_AUTO_CANCEL 点击和清理可以去调
		// FLAG_INSISTENT 一直进行，比如音乐一直播放，知道用户响应
		notification.flags = flags;
		// DEFAULT_ALL 使用所有默认值，比如声音，震动，闪屏等等
		// DEFAULT_LIGHTS 使用闪光默认值
		// DEFAULT_SOUND 使用声音默认值
		// DEFAULT_VIBRATE 使用震动默认值
		notification.defaults = defaults;

		mNM.notify(id, notification);
	}

	/**
	 * 清理通知id
	 * 
	 * @param id
	 */
	public void cancelNotification(Integer id) {
		// id is unboxed, so a null id throws NullPointerException.
		mNM.cancel(id);
	}

	/**
	 * 清理所有通知
	 */
	public void cancelAllNotifications() {
		mNM.cancelAll();
	}

	/**
	 * 显示下载通知消息
	 * 
	 * @param id
	 *            消息id
	 * @param drawableresId
	 *            图标
	 * @param flags
	 *            消息状态
	 * @param tickerText
	 *            滚动条文字
	 * @param title
	 *            标题
	 * @param text
	 *            内容 void 返回类型
	 */
	public void showDownloadNotification(Integer id, Integer drawableresId,
			Integer flags, String tickerText, String title, String text,
			String path) {

		Notification.Builder builder = new Notification.Builder(mContext).setSmallIcon(drawableresId).setTicker(tickerText)
				.setWhen(System.currentTimeMillis());
		// 单击通知打开下载的安装包
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);   
		intent.setAction(Intent.ACTION_VIEW); 
		// A null path becomes an empty file path rather than a null Uri.
		intent.setDataAndType(Uri.fromFile(new File(path==null ? "" :path)), 
				  "application/vnd.android.package-archive");
		// Only when flags is exactly FLAG_NO_CLEAR does a click fire an empty intent instead of
		// opening the package.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, 
				  flags == Notification.FLAG_NO_CLEAR ? new Intent() : intent,
				  PendingIntent.FLAG_UPDATE_CURRENT); 
		// 接收参数
		Notification notification = builder.setContentTitle(title).setContentText(text)
				.setContentIntent(contentIntent).build();
		notification.flags = flags;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		mNM.notify(id, notification);
	}
}
