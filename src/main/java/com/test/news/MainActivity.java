/*
 * Puts five tab activities in a TabHost driven by a RadioGroup. Checking a button looks up its
 * index in TAB_IDS and shows the tab built at that index from TAB_ACTIVITIES. The version check
 * runs on its own thread, so the network fetch stays off the main thread.
 */
package com.test.news;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.test.news.application.UpgradeService;
import com.test.news.bean.SplashIdRequestBean;
import com.test.news.utils.common.NewsInterfaceManager;

/**
 * 主页面：底部标签栏切换新闻、段子、本地、论坛、我的五个页面。
 * The int extra "goto" (0 news, 1 joke, 2 local, 3 forum) picks the tab, at start and on a new
 * intent. It also binds push and checks for a newer version.
 */
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Parallel arrays: button i selects the tab of activity i, so order and length must match.
	 */
	private static final int[] TAB_IDS = { R.id.tab_news, R.id.tab_joke, R.id.tab_local, R.id.tab_forum, R.id.tab_my };
	private static final Class<?>[] TAB_ACTIVITIES = { NewsActivity.class, JokeActivity.class,
			LocalActivity.class, ForumActivity.class, MyActivity.class };

	private TabHost tabHost;
	private RadioGroup radio_group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		tabHost = getTabHost();
		for (int i = 0; i < TAB_ACTIVITIES.length; i++) {
			tabHost.addTab(tabHost.newTabSpec(String.valueOf(i)).setIndicator(String.valueOf(i))
					.setContent(new Intent(this, TAB_ACTIVITIES[i])));
		}
		radio_group = (RadioGroup) findViewById(R.id.radio_group);
		radio_group.setOnCheckedChangeListener(this);
		// The listener is set first, so this check already switches the tab; with no extra the
		// news tab opens.
		radio_group.check(TAB_IDS[getIntent().getIntExtra("goto", 0)]);

		PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, "YOUR_BAIDU_PUSH_API_KEY");
		checkUpgrade();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that later getIntent calls see this intent and not the one that started the
		// activity.
		setIntent(intent);
		radio_group.check(TAB_IDS[intent.getIntExtra("goto", 0)]);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == checkedId) {
				tabHost.setCurrentTab(i);
			}
		}
	}

	/**
	 * 检查新版本：后台版本比当前版本新时，由UpgradeService下载
	 */
	private void checkUpgrade() {
		new Thread() {
			@Override
			public void run() {
				SplashIdRequestBean bean = NewsInterfaceManager.getSplashId();
				// A null bean or an unknown versionName makes this false, so no download starts.
				if (bean != null && isNewer(bean.androidonlineVersion, versionName())) {
					Intent intent = new Intent(MainActivity.this, UpgradeService.class);
					intent.putExtra("url", bean.androidurl);
					startService(intent);
				}
			}
		}.start();
	}

	private String versionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Compares dotted versions part by part, as numbers. */
	static boolean isNewer(String online, String current) {
		if (TextUtils.isEmpty(online) || TextUtils.isEmpty(current)) {
			return false;
		}
		String[] onlineParts = online.split("\\.");
		String[] currentParts = current.split("\\.");
		// Missing parts count as 0: "1.2" against "1.2.0" is equal and gives false, while "1.10"
		// against "1.9" gives true at the second part, since 10 > 9.
		for (int i = 0; i < Math.max(onlineParts.length, currentParts.length); i++) {
			int onlinePart = i < onlineParts.length ? number(onlineParts[i]) : 0;
			int currentPart = i < currentParts.length ? number(currentParts[i]) : 0;
			if (onlinePart != currentPart) {
				return onlinePart > currentPart;
			}
		}
		return false;
	}

	private static int number(String part) {
		// Non-digits are dropped before parsing, so "3-beta" gives 3 and a part with no digits
		// gives 0.
		String digits = part.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}
}
