// Stand-in for Umeng social's UMShareAPI: sign-in without a platform. The account is the one the
// system properties umeng.openid, umeng.screen_name and umeng.profile_image_url name; with no
// umeng.openid set, sign-in and profile requests are cancelled. Answers come on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

	private static UMShareAPI instance;

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		Map<String, String> data = new HashMap<String, String>();
		String openid = System.getProperty("umeng.openid");
		if (openid != null) {
			data.put("openid", openid);
			data.put("access_token", "token-" + openid);
		}
		answer(platform, 0, listener, openid == null ? null : data);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		Map<String, String> data = new HashMap<String, String>();
		String openid = System.getProperty("umeng.openid");
		if (openid != null) {
			data.put("openid", openid);
			data.put("screen_name", System.getProperty("umeng.screen_name", ""));
			data.put("profile_image_url", System.getProperty("umeng.profile_image_url", ""));
		}
		answer(platform, 2, listener, openid == null ? null : data);
	}

	/**
	 * Does nothing in this stub; Umeng's hands a platform screen's result on to the pending
	 * sign-in or share, which here is answered without one.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener,
			final Map<String, String> data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (data == null) {
					listener.onCancel(platform, action);
				} else {
					listener.onComplete(platform, action, data);
				}
			}
		});
	}
}
