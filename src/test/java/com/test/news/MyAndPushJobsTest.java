/*
 * Drives the My tab, push notifications, the upgrade check and the share callback screens through
 * Robolectric, with the helpers inherited from AppScreens. Each test opens a screen with startMain
 * or buildActivity, acts through view clicks or broadcasts to the app, and then idles the main
 * looper or polls with waitFor before asserting. The assertions read views, toasts, the "userinfo"
 * and "push" preferences, queued activity and service intents, and the backend through
 * NewsInterfaceManager. Because getNextStartedActivity removes the intent it returns, helpers that
 * read it also consume it, so the order of those reads matters.
 */
package com.test.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.test.news.application.UpgradeService;
import com.test.news.utils.ShareUtils;
import com.test.news.utils.common.NewsInterfaceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.backend.StandInServer;

/** Jobs 19 to 23: the My tab's sign-in and rows, push binding and clicks, upgrade, share callbacks. */
public class MyAndPushJobsTest extends AppScreens {

	/**
	 * The application that broadcasts, preferences and system services go through, so
	 * shadowOf(app) sees the activities and services the code under test starts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Names the data set these tests run against; the upgrade test below serves an ftp folder
	 * under the same name.
	 */
	@Override
	protected String data() {
		return "my";
	}

	/**
	 * Opens MainActivity on tab index 4; the cast throws ClassCastException if that tab's activity
	 * is not MyActivity.
	 */
	private MyActivity myTab() {
		return (MyActivity) startMain(4).getCurrentActivity();
	}

	/** Taps the avatar, then WeChat in the platform dialog, as the user signs in. */
	private static void signIn(MyActivity my) {
		// The avatar tap opens the platform dialog, and getLatestDialog picks the most recent one,
		// so nothing else may open a dialog between the two clicks.
		my.findViewById(R.id.user_header_imageview).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_log_wechat).performClick();
	}

	/** What the push service sends when the user taps its notification. */
	private void clickNotification(String customContent) {
		// setPackage keeps the broadcast to this app's receivers; the idle afterwards runs the
		// receiver's main-thread work, so any activity it starts is queued before callers read
		// getNextStartedActivity.
		app.sendBroadcast(new Intent(PushConstants.ACTION_NOTIFICATION_CLICK).setPackage(app.getPackageName())
				.putExtra(PushConstants.EXTRA_TITLE, "本地").putExtra(PushConstants.EXTRA_CUSTOM_CONTENT, customContent));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds a fresh debug screen on each call, so the label reflects whatever channel is stored
	 * at that moment.
	 */
	private String shownChannel() {
		AppDebugInfoActivity debug = Robolectric.buildActivity(AppDebugInfoActivity.class).setup().get();
		return ((TextView) debug.findViewById(R.id.tv_bd_chanel)).getText().toString();
	}

	@Test
	public void signingInShowsTheUserWhomOtherScreensPostAsUntilSignOut() throws Exception {
		MyActivity my = myTab();
		final TextView name = (TextView) my.findViewById(R.id.user_name_text);
		final View logout = my.findViewById(R.id.rl_logout);
		assertEquals(View.GONE, logout.getVisibility());
		// The account must be prepared before the taps, because the sign-in reads it as soon as
		// the dialog button is clicked.
		signInAccount("openid-xm", "小明");
		// Set before the sign-in runs, so the picture check further down expects this picture
		// rather than the other one in the data.
		System.setProperty("umeng.profile_image_url", "http://media.example/img/pic.png");
		signIn(my);
		// Sign-in completes asynchronously; the logout row turning visible is the signal that the
		// name and toast are in place.
		waitFor(() -> logout.getVisibility() == View.VISIBLE);
		assertEquals("小明", name.getText().toString());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		final ImageView avatar = (ImageView) my.findViewById(R.id.user_header_imageview);
		assertFalse(avatar.isEnabled());
		// The sign-in's picture (the data's 8 px pic.png, not its 12 px face) replaces the placeholder.
		waitForPicture(avatar, 8);

		// A joke's detail screen, as the joke list opens it, now comments and likes as 小明.
		ActivityController<DuanziInfoActivity> jokeScreen = Robolectric.buildActivity(DuanziInfoActivity.class,
				new Intent(app, DuanziInfoActivity.class).putExtra("artid", "2101").putExtra("content", "推送的段子")
						.putExtra("iszan", "0")).setup();
		final DuanziInfoActivity joke = jokeScreen.get();
		// Signed in, this tap opens the comment box instead of the sign-in dialog, which is why
		// the text can be typed straight away.
		joke.findViewById(R.id.tv_edit_comment).performClick();
		((EditText) joke.findViewById(R.id.et_comment)).setText("真好笑");
		joke.findViewById(R.id.btn_send).performClick();
		waitFor(() -> findText(joke.findViewById(R.id.lv_comment), "真好笑") != null);
		assertNotNull(findText(joke.findViewById(R.id.lv_comment), "小明"));
		View comment = findText(joke.findViewById(R.id.lv_comment), "真好笑");
		// Walks up from the comment's text view to the row that contains the head image; the loop
		// only ends if some ancestor holds iv_head, otherwise the cast of a non-View parent
		// throws.
		while (comment.findViewById(R.id.iv_head) == null) {
			comment = (View) comment.getParent();
		}
		ImageView head = (ImageView) comment.findViewById(R.id.iv_head);
		// The commenter's head uses the same 8 px picture as the My tab's avatar, which shows that
		// the comment was posted with the signed-in user's picture.
		waitForPicture(head, 8);
		joke.findViewById(R.id.img_praise).performClick();
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		// The openid the sign-in saved in the "userinfo" store; reading the joke as that user must
		// report idZan "1" once the like has gone through.
		String uid = new ShareUtils(app).getStringForShare("userinfo", "openid");
		assertEquals("1", NewsInterfaceManager.getJokeInfo("1", "1", "", uid).data.get(0).idZan);

		// Sign-out runs on the click itself, so the assertions that follow need no wait.
		logout.performClick();
		assertEquals("立即登录", name.getText().toString());
		assertEquals(View.GONE, logout.getVisibility());
		assertTrue(avatar.isEnabled());
		// Back on the joke screen, commenting now asks for a sign-in.
		jokeScreen.pause().resume();
		joke.findViewById(R.id.tv_edit_comment).performClick();
		// The comment box stays hidden, and the latest dialog is the platform dialog again.
		assertEquals(View.GONE, joke.findViewById(R.id.rl_comment).getVisibility());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_log_wechat));
	}

	@Test
	public void aRefusedRegistrationLeavesTheUserSignedOutFreeToTryAgain() throws Exception {
		final MyActivity my = myTab();
		// An empty openid makes the registration fail on the backend side, which is the path this
		// test follows.
		signInAccount("", "无名"); // the backend refuses an empty openid
		signIn(my);
		// Step through the sign-in stand-in's answers until the registration starts (the spinner
		// shows), then wait for the backend's refusal to hide it again.
		final View pb = my.findViewById(R.id.pb);
		// Runs main-looper tasks one at a time, at most 10, to catch the moment the spinner
		// becomes visible; a full idle would run straight through to the refusal that hides it
		// again.
		for (int i = 0; i < 10 && pb.getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(View.VISIBLE, pb.getVisibility());
		waitFor(() -> pb.getVisibility() == View.GONE);
		assertTrue(my.findViewById(R.id.user_header_imageview).isEnabled());
		assertEquals(View.GONE, my.findViewById(R.id.rl_logout).getVisibility());
		assertEquals("立即登录", ((TextView) my.findViewById(R.id.user_name_text)).getText().toString());
		// The refusal must leave islog false in the "userinfo" store, not only the views signed
		// out.
		assertFalse(new ShareUtils(app).getBooleanForShare("userinfo", "islog"));

		// A second, valid attempt on the same screen must succeed, so the refused one leaves no
		// state that blocks it.
		signInAccount("openid-xm", "小明");
		signIn(my);
		waitFor(() -> my.findViewById(R.id.rl_logout).getVisibility() == View.VISIBLE);
		assertEquals("小明", ((TextView) my.findViewById(R.id.user_name_text)).getText().toString());
	}

	@Test
	public void clearCacheAboutRecommendRateAndLotteryAnswer() throws Exception {
		MyActivity my = myTab();
		// An empty file in the cache directory; clearing the cache must delete it.
		File cached = new File(my.getCacheDir(), "picture.tmp");
		new FileOutputStream(cached).close();
		my.findViewById(R.id.rl_clearcache).performClick();
		waitFor(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());

		my.findViewById(R.id.rl_about).performClick();
		// openStarted checks that the next queued activity is AboutActivity.
		openStarted(AboutActivity.class);

		my.findViewById(R.id.rl_recomend).performClick();
		// The share reports back on the main looper, so the toast appears only after this idle.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("WEIXIN 分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals("http://www.localnews.example/xiazaiapp/xiazaiapp.html", sharedLink());

		// Resetting the toasts before each row stops a toast left from the earlier row from
		// satisfying the check.
		for (int row : new int[] { R.id.rl_score, R.id.rl_choujiang }) {
			ShadowToast.reset();
			my.findViewById(row).performClick();
			assertEquals("开发中。。。", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void theBindingMainStartsStoresTheChannelAndAFailedBindKeepsIt() throws Exception {
		// Before anything is bound, the debug label shows its default text.
		assertEquals("还没获得", shownChannel());
		// Index -1 opens MainActivity as the guide does; the idle lets the push binding finish and
		// store its channel id in the "push" preferences.
		startMain(-1);
		shadowOf(Looper.getMainLooper()).idle();
		String channel = app.getSharedPreferences("push", Context.MODE_PRIVATE).getString(PushConstants.EXTRA_CHANNEL_ID, null);
		assertNotNull(channel);
		assertEquals(channel, shownChannel());

		// A bind result carrying an error code; the channel stored by the earlier successful bind
		// must stay both in the preferences and on the debug screen.
		app.sendBroadcast(new Intent(PushConstants.ACTION_RECEIVE).setPackage(app.getPackageName())
				.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND).putExtra(PushConstants.EXTRA_ERROR_CODE, 30607));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(channel, shownChannel());
	}

	/** What a screen shows once it has its item. */
	private interface Shown {
		boolean in(Activity screen);
	}

	/** Clicks the notification, opens the screen it started, waits until it shows its item, closes it: MainActivity comes back. */
	private void opensAndReturns(String customContent, Class<? extends Activity> screen, final Shown shown) throws Exception {
		clickNotification(customContent);
		// Consumes the screen's intent, so the later getNextStartedActivity call sees only what
		// the screen's closing starts.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Only screens opened from a notification carry fromPush, and the return to MainActivity
		// checked below depends on it.
		assertTrue(intent.getBooleanExtra("fromPush", false));
		final ActivityController<? extends Activity> opened = Robolectric.buildActivity(screen, intent).setup();
		waitFor(() -> shown.in(opened.get()));
		// finish() is called before the lifecycle is torn down, so the screen closes the way a
		// back press would; the destroy after it starts MainActivity, checked next.
		opened.get().finish(); // as the screen's back does
		opened.pause().stop().destroy();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aNotificationClickOpensTheScreenOfItsTypeAndClosingItBringsMainBack() throws Exception {
		// Types 1 to 7 map to seven screens, each identified by its itemid or weburl; type 6 is
		// sent as a number rather than a string, so the receiver must accept both forms.
		opensAndReturns("{\"type\":\"1\",\"itemid\":\"5101\"}", AdInfoActivity.class,
				a -> "推送的广告".equals(text(a, R.id.tv_title)));
		opensAndReturns("{\"type\":\"2\",\"itemid\":\"1101\"}", ArticalInfoActivity.class,
				a -> "推送的新闻".equals(text(a, R.id.tv_title)));
		opensAndReturns("{\"type\":\"3\",\"itemid\":\"2101\",\"content\":\"推送的段子\"}", DuanziInfoActivity.class,
				a -> "推送的段子".equals(text(a, R.id.tv_content)));
		// The picture is the data's pic.png; the screen crops it once it has arrived.
		opensAndReturns("{\"type\":\"4\",\"itemid\":\"2101\",\"imageurl\":\"/img/pic.png\"}", PicInfoActivity.class,
				a -> ((ImageView) a.findViewById(R.id.iv_cover)).getScaleType() == ImageView.ScaleType.CENTER_CROP);
		// Type 5 opens the local-information screen; the wait ends once its title shows the pushed
		// item.
		opensAndReturns("{\"type\":\"5\",\"itemid\":\"3101\"}", LocalArtInfoActivity.class,
				a -> "推送的本地信息".equals(text(a, R.id.tv_title)));
		opensAndReturns("{\"type\":6,\"itemid\":\"4101\"}", ForumInfoActivity.class,
				a -> findText(a.getWindow().getDecorView(), "推送的帖子") != null);
		opensAndReturns("{\"type\":\"7\",\"weburl\":\"http://www.localnews.example/push.html\"}", WebActivity.class,
				a -> "http://www.localnews.example/push.html".equals(shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl()));
	}

	@Test
	public void aPushScreenTheSystemRecreatesOpensNoMainUntilTheUserClosesIt() throws Exception {
		// A type 7 notification opens WebActivity, which recreate() then destroys and builds again
		// from its saved state.
		clickNotification("{\"type\":\"7\",\"weburl\":\"http://www.localnews.example/push.html\"}");
		ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		web.recreate();
		// The recreation's destroy must start nothing; only the final close after finish() brings
		// MainActivity back.
		assertNull(shadowOf(app).getNextStartedActivity());
		web.get().finish();
		web.pause().stop().destroy();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutAnItemIdMainOpensOnTheTabTheTypeNamesAndContentThatIsNotJsonOpensMain() {
		// Matched by index with tabs: types 3 and 4 both land on JokeActivity; for example, i = 3
		// sends type "5" and expects LocalActivity.
		String[] types = { "2", "3", "4", "5", "6" };
		Class<?>[] tabs = { NewsActivity.class, JokeActivity.class, JokeActivity.class, LocalActivity.class, ForumActivity.class };
		for (int i = 0; i < types.length; i++) {
			clickNotification("{\"type\":\"" + types[i] + "\"}");
			assertTrue(tabs[i].isInstance(openStarted(MainActivity.class).getCurrentActivity()));
		}
		// Content that is not JSON still opens MainActivity, but without the "goto" extra that
		// picks a tab.
		clickNotification("本地新闻");
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertFalse(intent.hasExtra("goto"));
	}

	/** MainActivity as the guide opens it; returns the upgrade download requests it led to. */
	private ShadowDownloadManager upgradeAtStart() throws Exception {
		// peekNextStartedService waits without consuming; the following get removes the intent so
		// it can be checked and run.
		startMain(-1);
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UpgradeService.class.getName(), service.getComponent().getClassName());
		// Runs the service by hand from its own intent; its download request lands in the
		// DownloadManager shadow returned below.
		Robolectric.buildService(UpgradeService.class, service).create().startCommand(0, 1);
		return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	@Test
	public void aNewerVersionStartsUpgradeServiceWhichEnqueuesTheDownload() throws Exception {
		ShadowDownloadManager downloads = upgradeAtStart();
		// Exactly one request, so the service enqueues the download only once per start.
		assertEquals(1, downloads.getRequestCount());
		DownloadManager.Request request = downloads.getRequest(0);
		assertEquals("http://app.portal.example/apk/news.apk", shadowOf(request).getUri().toString());
	}

	@Test
	public void anUpgradeUrlThatIsNotHttpDownloadsNothing() throws Exception {
		// Replaces the running backend with one serving the ftp variant on the same port, and
		// reassigns the field so later uses of server see the new instance.
		server.stop();
		server = StandInServer.start(new File("src/test/resources/data/my/ftp"), 80);
		assertEquals(0, upgradeAtStart().getRequestCount());
	}

	@Test
	public void theShareCallbackScreensAreDeclaredAndOpen() throws Exception {
		// Each callback screen must resolve from the manifest as exported and finish itself during
		// setup.
		for (Class<? extends Activity> screen : new Class[] { WBShareActivity.class, com.test.news.wxapi.WXEntryActivity.class }) {
			Intent intent = new Intent().setClassName(app.getPackageName(), screen.getName());
			ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
			assertTrue(info.exported);
			assertTrue(Robolectric.buildActivity(screen, intent).setup().get().isFinishing());
		}
	}
}
