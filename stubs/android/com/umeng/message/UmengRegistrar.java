// Stand-in for the Umeng push SDK: the device token this install is registered under, made once
// and kept in SharedPreferences.
package com.umeng.message;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
		String token = preferences.getString("device_token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString("device_token", token).commit();
		}
		return token;
	}
}
