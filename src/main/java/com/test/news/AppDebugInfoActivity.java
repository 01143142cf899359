/*
 * A debug screen that puts the application's stored StrBaiduPushChannel string, read with 还没获得 as
 * the second argument, into one text view.
 */
package com.test.news;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.test.news.application.AppApplication;

public class AppDebugInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_debug_info);

		((TextView) findViewById(R.id.tv_bd_chanel)).setText(AppApplication.getAppSelf().get("StrBaiduPushChannel",
				"还没获得"));

		
	}

}
