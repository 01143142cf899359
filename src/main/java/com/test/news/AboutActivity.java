/*
 * Sets the header title to a fixed string and the introduction to a fixed description, and makes
 * the left header view close the screen, which returns to the screen that opened it.
 */
package com.test.news;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.tv_header_middle)).setText("关于本地");
		findViewById(R.id.tv_header_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_introduct)).setText("本地新闻是一款本地资讯应用：新闻、段子、趣图、视频，"
				+ "本地生活服务，还有城市论坛。");
	}
}
