/*
 * Handles Umeng push messages: the JSON in the intent's "body" extra becomes a UMessage. Its
 * custom field, read as an integer, decides whether a notification is shown, which screen it opens
 * and whether a "schedule" broadcast is sent.
 */
package com.peldetia.muses.push;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.MainActivity;
import com.peldetia.muses.activitys.mine.MyMessagesActivity;
import com.peldetia.muses.utils.NotificationUtils;

import org.json.JSONObject;

public class MyPushIntentService extends UmengBaseIntentService {

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		try {
			String message = intent.getStringExtra("body");	
			Log.i("syso", "======>>>"+message);
			UMessage msg = new UMessage(new JSONObject(message));
			// custom is parsed again in each branch. Value 1 notifies toward MainActivity and
			// broadcasts "schedule", 2 shows nothing, 3 opens MyMessagesActivity and any other
			// number opens MainActivity. A non-numeric custom or bad JSON throws and is only
			// printed, so no notification appears.
			if(Integer.valueOf(msg.custom) == 1){//约课消息提醒
				NotificationUtils.getInstance(context).showNotification(1, R.drawable.ic_launcher,
						Notification.FLAG_AUTO_CANCEL, 1, msg.ticker, msg.title, msg.text, MainActivity.class);
				Intent scheduleIntent = new Intent("schedule");
				context.sendBroadcast(scheduleIntent);
			}else if(Integer.valueOf(msg.custom) == 2){//不显示通知
				
			}else if(Integer.valueOf(msg.custom) == 3){//消息列表
				NotificationUtils.getInstance(context).showNotification(1, R.drawable.ic_launcher,
						Notification.FLAG_AUTO_CANCEL, 1, msg.ticker, msg.title, msg.text, MyMessagesActivity.class);
			}else{
				NotificationUtils.getInstance(context).showNotification(1, R.drawable.ic_launcher,
						Notification.FLAG_AUTO_CANCEL, 1, msg.ticker, msg.title, msg.text, MainActivity.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
