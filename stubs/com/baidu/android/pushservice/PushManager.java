// Stand-in for Baidu push's PushManager: startWork binds at once and sends the app's receiver the
// bind result. The user and channel ids are made once per install and kept in the "push" prefs.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences sp = context.getSharedPreferences("push", 0);
		if (!sp.contains(PushConstants.EXTRA_CHANNEL_ID)) {
			sp.edit().putString(PushConstants.EXTRA_CHANNEL_ID, newId())
					.putString(PushConstants.EXTRA_USER_ID, newId()).commit();
		}
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
		intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushConstants.EXTRA_APP_ID, String.valueOf(Math.abs(apiKey.hashCode())));
		intent.putExtra(PushConstants.EXTRA_USER_ID, sp.getString(PushConstants.EXTRA_USER_ID, null));
		intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, sp.getString(PushConstants.EXTRA_CHANNEL_ID, null));
		intent.putExtra(PushConstants.EXTRA_REQUEST_ID, newId());
		context.sendBroadcast(intent);
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
