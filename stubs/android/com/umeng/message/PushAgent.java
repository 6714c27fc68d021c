// Stand-in for the Umeng push SDK: the app's push client. There is no push server to report the
// app start to, so onAppStart does nothing; messages reach the app's UmengBaseIntentService.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent instance;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}
}
