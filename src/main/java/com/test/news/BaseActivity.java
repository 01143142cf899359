package com.test.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BaseActivity extends Activity {

	// 是否来自推送的,如果来自推送,关闭后显示首页
	private boolean isFromPush = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isFromPush = getIntent().getBooleanExtra("fromPush", false);
		super.onCreate(savedInstanceState);
	};

	@Override
	protected void onDestroy() {
		// The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required to
		// reopen the main screen. A screen the system recreates (e.g. on a configuration change)
		// is not finishing and opens nothing.
		if (isFromPush && isFinishing()) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(intent);
		}
		super.onDestroy();
	};
}
