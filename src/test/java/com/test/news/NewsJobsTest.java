/*
 * Exercises the News tab's three pages and the article, ad and news-ad screens that their rows and
 * carousel open, using Robolectric and the helpers inherited from AppScreens. newsTab opens tab 0,
 * newsList waits for the first page, and tapRow clicks a row, which queues an intent; started or
 * openDetail then reads that intent or builds the screen from it. Delayed work such as fades and
 * list layout only runs when settle moves the main looper's clock on by 600 ms, so waits that
 * depend on it go through settleUntil. The comment, like and share checks post through the screens
 * and then read the results back from the screens or from NewsInterfaceManager.
 */
package com.test.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.test.news.bean.ArticalInfoBean;
import com.test.news.headitem.Fragment_Baowen;
import com.test.news.headitem.Fragment_Meiwen;
import com.test.news.utils.common.NewsInterfaceManager;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.backend.StandInServer;

/** Jobs 3 to 6: the News tab's three lists, the article, the ad and the news ad. */
public class NewsJobsTest extends AppScreens {

	/**
	 * Names the data set; the backend-down test restarts its server from the news folder.
	 */
	@Override
	protected String data() {
		return "news";
	}

	/**
	 * Tab index 0 is the News tab; the cast throws ClassCastException if another activity is
	 * current.
	 */
	private static NewsActivity newsTab() {
		return (NewsActivity) startMain(0).getCurrentActivity();
	}

	/** The News page's list once its first page is in: header, carousel, ten articles, footer. */
	private static ListView newsList(NewsActivity news) throws Exception {
		final ListView list = (ListView) news.findViewById(R.id.list_headitem);
		// 13 rows are the header, the carousel, ten articles and the footer, so articles sit at
		// positions 2 to 11.
		waitFor(() -> list.getCount() == 13);
		settle();
		return list;
	}

	private static ListView listOf(NewsActivity news, Class<? extends Fragment> page) {
		// Each page keeps its own list under the same id, so the search goes through the
		// fragment's view rather than the activity's; it throws if the page's fragment is not
		// attached.
		for (Fragment f : news.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				return (ListView) f.getView().findViewById(R.id.list_headitem);
			}
		}
		throw new AssertionError(page + " not shown");
	}

	/** Lets time pass, so the overlay's fades end and the list lays out. */
	private static void settle() {
		// Advances the main looper's clock by 600 ms, running every delayed task that falls due in
		// that window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private static void settleUntil(final Callable<Boolean> condition) throws Exception {
		// Advances time before each check, for conditions that need delayed tasks to run and not
		// only background work to finish.
		waitFor(() -> {
			settle();
			return condition.call();
		});
	}

	/** The title the row at this list position shows. */
	private static String title(ListView list, int position) {
		// Builds a fresh row from the adapter with no recycled view, so positions that are off
		// screen can be read too; article rows use tv_artical_title, and the others use tv_title.
		View row = list.getAdapter().getView(position, null, list);
		TextView title = (TextView) row.findViewById(R.id.tv_artical_title);
		return (title != null ? title : (TextView) row.findViewById(R.id.tv_title)).getText().toString();
	}

	private static void tapRow(ListView list, int position) {
		// The position is passed as the row id as well, so a listener that reads the id gets the
		// position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static Intent started() {
		// Removes the intent it returns, so each call reads the next activity started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static boolean shown(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static boolean shown(Activity activity, int id) {
		return shown(activity.getWindow().getDecorView(), id);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A finger drags the list up, holds and lets go (no fling), until its last row shows. */
	private static void scrollToEnd(ListView list) {
		// At most 10 drags, stopping once the last row is visible; each drag starts at y 300 and
		// moves to y 20 in 20 px steps with event time t+300-y (t+20 up to t+280), then holds at y
		// 20 until t+1300, so the lift has almost no velocity.
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			long t = SystemClock.uptimeMillis();
			touch(list, MotionEvent.ACTION_DOWN, t, t, 300);
			for (int y = 280; y >= 20; y -= 20) {
				touch(list, MotionEvent.ACTION_MOVE, t, t + 300 - y, y);
			}
			touch(list, MotionEvent.ACTION_MOVE, t, t + 1300, 20);
			touch(list, MotionEvent.ACTION_UP, t, t + 1300, 20);
			settle();
		}
	}

	/** The reader 阿明 (user 803 of the data) signed in on an earlier visit. */
	private static void signedIn() {
		// commit() writes synchronously, so the signed-in state is in place before any screen
		// reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putBoolean("islog", true).putString("openid", "803").commit();
	}

	private static <T extends Activity> T openDetail(Class<T> expected) throws Exception {
		final T screen = openStarted(expected);
		// The title is filled in once the detail arrives from the backend, so a non-empty title
		// means the screen has loaded.
		waitFor(() -> text(screen, R.id.tv_title).length() > 0);
		return screen;
	}

	private static ArticalInfoActivity openArticle() throws Exception {
		// Position 2 is the first article, whose artid is 101.
		tapRow(newsList(newsTab()), 2);
		return openDetail(ArticalInfoActivity.class);
	}

	private static String loadedHtml(Activity screen) {
		// The HTML body the screen passed to loadDataWithBaseURL, as the WebView shadow recorded
		// it.
		return shadowOf((WebView) screen.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
	}

	/** The video player shows, set to this video, with its thumbnail fetched (the data's 8x6 picture). */
	private static void assertVideo(Activity screen, String url) throws Exception {
		final JCVideoPlayerStandard player = (JCVideoPlayerStandard) screen.findViewById(R.id.video_player);
		assertEquals(View.VISIBLE, player.getVisibility());
		// The player's url field must hold the screen's video address, and its thumbnail must load
		// at 8 px wide.
		assertEquals(url, player.url);
		waitForPicture(player.ivThumb, 8);
	}

	/** Each of the five share buttons shares the link, and the share stand-in reports it done. */
	private static void shareThroughTheButtons(Activity screen, String link) throws Exception {
		// Buttons and platform names are matched by index; each share ends in the toast "<name>
		// 分享成功", and the shared link must match every time.
		int[] buttons = { R.id.tv_weixin, R.id.tv_friend, R.id.tv_qq, R.id.tv_zone, R.id.tv_sina };
		String[] names = { "WEIXIN", "WEIXIN_CIRCLE", "QQ", "QZONE", "SINA" };
		for (int i = 0; i < buttons.length; i++) {
			screen.findViewById(buttons[i]).performClick();
			final String done = names[i] + " 分享成功";
			waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(link, sharedLink());
		}
	}

	/** The share board lists the five platforms; QQ picked there shares the link. */
	private static void shareThroughTheBoard(Activity screen, String link) throws Exception {
		screen.findViewById(R.id.img_forward).performClick();
		// The board lists five platforms, with QQ at index 3, which is the item clicked.
		ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(5, board.getItems().length);
		assertEquals("QQ", board.getItems()[3].toString());
		board.clickOnItem(3);
		waitFor(() -> "QQ 分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(link, sharedLink());
	}

	private static int comments(Activity screen) {
		return ((ListView) screen.findViewById(R.id.lv_comment)).getAdapter().getCount();
	}

	private static View commentRow(Activity screen, int position) {
		// A fresh row view, so rows added after a post can be read without the list laying out
		// again.
		ListView comments = (ListView) screen.findViewById(R.id.lv_comment);
		return comments.getAdapter().getView(position, null, comments);
	}

	private static void send(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.et_comment)).setText(text);
		screen.findViewById(R.id.btn_send).performClick();
	}

	// Job 3: the three lists

	@Test
	public void newsPageShowsItsFirstPageAndCarouselAndEachTapOpensItsScreen() throws Exception {
		NewsActivity news = newsTab();
		ListView list = newsList(news);
		// Positions 2, 3 and 4 are an article, a picture set and an ad; position 11 is the tenth
		// and last article of page one.
		assertEquals("公交新线今日开通", title(list, 2));
		assertEquals("西湖春色三图", title(list, 3));
		assertEquals("新店开业大酬宾", title(list, 4));
		assertEquals("新闻110", title(list, 11));
		assertFalse(shown(news, R.id.progressbg));

		// The carousel fills in separately from the list, so the test waits for its two slides
		// before clicking the first.
		waitFor(() -> ((ViewPager) list.findViewById(R.id.pager_banner)).getAdapter().getCount() == 2);
		ViewPager slides = (ViewPager) list.findViewById(R.id.pager_banner);
		slides.getChildAt(0).performClick();
		Intent slide = started();
		assertEquals(NewsAdInfoActivity.class.getName(), slide.getComponent().getClassName());
		assertEquals("501", slide.getStringExtra("artid"));
		assertEquals("http://app.sample-site.example/img/p.png", slide.getStringExtra("img"));
		assertEquals("车展本周开幕", slide.getStringExtra("brief"));

		// The ad row opens AdInfoActivity with the ad's own id, image and brief.
		tapRow(list, 4);
		Intent ad = started();
		assertEquals(AdInfoActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("103", ad.getStringExtra("artid"));
		assertEquals("http://app.sample-site.example/img/p.png", ad.getStringExtra("img"));
		assertEquals("全场八折", ad.getStringExtra("brief"));

		// The article row passes the image path as given in the data, as well as its brief and
		// origin.
		tapRow(list, 2);
		Intent article = started();
		assertEquals(ArticalInfoActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("101", article.getStringExtra("artid"));
		assertEquals("/img/p.png", article.getStringExtra("img"));
		assertEquals("新线连接东站和西站", article.getStringExtra("brief"));
		assertEquals("城市晚报", article.getStringExtra("origin"));
	}

	@Test
	public void newsPageLoadsPagesUntilAShortOneAndAPullReloadsPageOne() throws Exception {
		NewsActivity news = newsTab();
		final ListView list = newsList(news);

		// Scrolling to the end loads page 2, a full one: the footer stays.
		scrollToEnd(list);
		waitFor(() -> list.getCount() == 23);
		assertEquals("新闻120", title(list, 21));
		View more = news.findViewById(R.id.more);
		assertEquals("查看更多", text(news, R.id.tv_more_text));

		// The footer's tap loads page 3, a short one: the footer goes and paging ends.
		more.performClick();
		// Page 3 adds one article and the footer is removed, so the count stays 23 and the new
		// article sits at position 22.
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(23, list.getCount());
		assertEquals("新闻121", title(list, 22));

		// Back at the top, a pull puts page 1 back under the pull header, with no overlay.
		list.setSelection(0);
		settle();
		pull(list);
		// A pull refresh shows its own header, not the overlay, both while loading and after page
		// one is back at 13 rows with the footer restored.
		assertFalse(shown(news, R.id.progressbg));
		waitFor(() -> list.getCount() == 13);
		settle();
		assertFalse(shown(news, R.id.progressbg));
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void backendDownOnPageOneShowsTheErrorOverlayAndItsRefreshReloads() throws Exception {
		server.stop();
		// network(null) returns the previous network state, kept here to restore it later.
		NetworkInfo up = network(null);
		final NewsActivity news = newsTab();
		settleUntil(() -> shown(news, R.id.tv_load_error));
		assertTrue(shown(news, R.id.progressbg));
		assertTrue(shown(news, R.id.btn_refresh));
		final ListView list = (ListView) news.findViewById(R.id.list_headitem);
		// With the backend down, the list holds no article rows, only its two fixed rows.
		assertEquals(2, list.getCount());

		// A new backend on the same port, with the network restored, before the refresh tap.
		server = StandInServer.start(new File("src/test/resources/data/news"), 80);
		network(up);
		news.findViewById(R.id.btn_refresh).performClick();
		// The click swaps the refresh button for the spinner at once, before the reload has
		// finished.
		assertTrue(shown(news, R.id.plv_loading));
		assertFalse(shown(news, R.id.btn_refresh));
		newsList(news);
		assertFalse(shown(news, R.id.progressbg));
		assertEquals("公交新线今日开通", title(list, 2));
	}

	@Test
	public void meiwenShowsAShortListThatOpensItsScreensAndBaowenShowsNoData() throws Exception {
		NewsActivity news = newsTab();
		news.findViewById(R.id.txt_btn_meiwen).performClick();
		final ListView meiwen = listOf(news, Fragment_Meiwen.class);
		// Three rows: position 0 comes before the two entries at positions 1 and 2, and there is
		// no footer because the list is short.
		waitFor(() -> meiwen.getCount() == 3);
		assertEquals("春天的信", title(meiwen, 1));
		assertEquals("书店周年庆", title(meiwen, 2));
		assertEquals(0, meiwen.getFooterViewsCount());

		tapRow(meiwen, 1);
		Intent article = started();
		assertEquals(ArticalInfoActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("201", article.getStringExtra("artid"));
		assertEquals("美文", article.getStringExtra("origin"));
		tapRow(meiwen, 2);
		Intent ad = started();
		assertEquals(AdInfoActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("202", ad.getStringExtra("artid"));
		assertEquals("买二送一", ad.getStringExtra("brief"));

		news.findViewById(R.id.txt_btn_baowen).performClick();
		ListView baowen = listOf(news, Fragment_Baowen.class);
		// The overlay belongs to the Baowen page's layout, so it is looked up from the list's
		// parent; no data shows the overlay with neither spinner nor refresh button.
		final View overlay = ((View) baowen.getParent()).findViewById(R.id.progressbg);
		waitFor(() -> overlay.getVisibility() == View.VISIBLE && !shown(overlay, R.id.plv_loading));
		assertFalse(shown(overlay, R.id.btn_refresh));
		assertEquals(1, baowen.getCount());
	}

	// Job 4: the article

	@Test
	public void articleShowsItsTextVideoCommentsAndRecommendedArticles() throws Exception {
		final ArticalInfoActivity article = openArticle();
		assertEquals("公交新线今日开通", text(article, R.id.tv_title));
		assertEquals("城市晚报", text(article, R.id.tv_origin));
		// tv_liulan shows the article's view count from the data.
		assertEquals("107", text(article, R.id.tv_liulan));
		assertEquals("<p>新线连接东站和西站。</p>", loadedHtml(article));
		assertVideo(article, "http://app.newsportal.example/video/bus.mp4");
		assertTrue(shown(article, R.id.ll_share));

		waitFor(() -> comments(article) == 1);
		View comment = commentRow(article, 0);
		assertNotNull(findText(comment, "老王"));
		assertNotNull(findText(comment, "新线很方便"));
		assertNotNull(findText(comment, "2赞"));
		assertNotNull(findText(comment, "1 楼小李:同意"));

		WebView page = (WebView) article.findViewById(R.id.wv_content);
		// A Robolectric WebView never finishes loading on its own, so the test calls the client's
		// onPageFinished; the recommended list is shown only after that.
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
		assertTrue(shown(article, R.id.tv_recomend));
		ListView recommended = (ListView) article.findViewById(R.id.lv_recomend);
		assertEquals(3, recommended.getCount());
		assertEquals("西湖春色三图", title(recommended, 0));
		tapRow(recommended, 0);
		assertEquals("西湖春色三图", text(openDetail(ArticalInfoActivity.class), R.id.tv_title));
	}

	@Test
	public void aFailedReloadOnResumeKeepsTheShownArticleForALinkFollowedInIt() throws Exception {
		tapRow(newsList(newsTab()), 2);
		// The controller is built by hand so the test can pause and resume the screen around the
		// backend going down.
		ActivityController<ArticalInfoActivity> screen = Robolectric.buildActivity(ArticalInfoActivity.class, started()).setup();
		ArticalInfoActivity article = screen.get();
		waitFor(() -> text(article, R.id.tv_title).length() > 0);
		screen.pause();
		server.stop();
		server = null;
		// The reload on resume fails; its worker thread ends before the link's page finishes.
		stepAndJoinWorkers(screen::resume);
		shadowOf(Looper.getMainLooper()).idle();
		WebView page = (WebView) article.findViewById(R.id.wv_content);
		// A page finish for a link followed inside the article must still show the recommended
		// section, even after the reload failed.
		shadowOf(page).getWebViewClient().onPageFinished(page, "http://www.localnews.example/bus.html");
		assertTrue(shown(article, R.id.tv_recomend));
	}

	@Test
	public void aSignedInReaderCommentsRepliesAndLikes() throws Exception {
		signedIn();
		final ArticalInfoActivity article = openArticle();
		waitFor(() -> comments(article) == 1);

		article.findViewById(R.id.tv_edit_comment).performClick();
		assertTrue(shown(article, R.id.rl_comment));
		send(article, "早该开通了");
		waitFor(() -> comments(article) == 2);
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(article, R.id.rl_ss));
		assertNotNull(findText(commentRow(article, 1), "阿明"));
		assertNotNull(findText(commentRow(article, 1), "早该开通了"));

		ListView list = (ListView) article.findViewById(R.id.lv_comment);
		// Clicking a comment row switches the box into reply mode, and the hint names the author
		// being answered.
		list.performItemClick(commentRow(article, 0), 0, 0);
		assertEquals("回复老王", ((EditText) article.findViewById(R.id.et_comment)).getHint().toString());
		send(article, "我也坐过");
		// The existing comment has one reply, so this one is numbered 2 and carries the reader's
		// name.
		waitFor(() -> findText(commentRow(article, 0), "2 楼阿明:我也坐过") != null);

		commentRow(article, 0).findViewById(R.id.tv_zan).performClick();
		// The comment had 2 likes, so one more gives 3, and its like button is then disabled.
		waitFor(() -> findText(commentRow(article, 0), "3赞") != null);
		assertFalse(commentRow(article, 0).findViewById(R.id.tv_zan).isEnabled());

		ImageView like = (ImageView) article.findViewById(R.id.img_praise);
		like.performClick();
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.btnpraised, shadowOf(like.getDrawable()).getCreatedFromResId());
		// Read from the backend as user 803, the article now has 2 likes and idZan "1" for this
		// reader.
		ArticalInfoBean later = NewsInterfaceManager.getArticalInfo("101", "803");
		assertEquals("2", later.liketimes);
		assertEquals("1", later.idZan);
	}

	@Test
	public void aCommentWhileSignedOutAsksToSignInAndTheDialogSignsIn() throws Exception {
		final ArticalInfoActivity article = openArticle();
		waitFor(() -> comments(article) == 1);
		article.findViewById(R.id.tv_edit_comment).performClick();
		// Signed out, the comment tap opens the sign-in dialog and leaves the comment box hidden.
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login.isShowing());
		assertFalse(shown(article, R.id.rl_comment));

		signInAccount("wx-9", "小周");
		login.findViewById(R.id.tv_log_wechat).performClick();
		waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful sign-in closes the dialog, so the next tap opens the comment box.
		assertFalse(login.isShowing());
		article.findViewById(R.id.tv_edit_comment).performClick();
		assertTrue(shown(article, R.id.rl_comment));
		send(article, "第一次评论");
		waitFor(() -> comments(article) == 2);
		assertNotNull(findText(commentRow(article, 1), "小周"));
	}

	@Test
	public void articleSharesThroughItsButtonsAndTheBoardAndRecordsEachForward() throws Exception {
		ArticalInfoActivity article = openArticle();
		// Five button shares and one board share are six forwards, which with the one in the data
		// makes the 7 awaited below.
		shareThroughTheButtons(article, "http://www.localnews.example/art/101.html");
		shareThroughTheBoard(article, "http://www.localnews.example/art/101.html");
		// The data gives it 1 share; six more show in the next read of the list.
		waitFor(() -> "7".equals(NewsInterfaceManager.getHeadArticalList("33", "1", "").data.get(0).sharecount));
	}

	// Job 5: the ad

	@Test
	public void adShowsItsTitleHtmlAndVideoAndShares() throws Exception {
		// Position 4 is the ad row.
		tapRow(newsList(newsTab()), 4);
		AdInfoActivity ad = openDetail(AdInfoActivity.class);
		assertEquals("新店开业大酬宾", text(ad, R.id.tv_title));
		assertEquals("<p>新店全场八折。</p>", loadedHtml(ad));
		assertVideo(ad, "http://app.newsportal.example/video/shop.mp4");
		shareThroughTheButtons(ad, "http://www.localnews.example/ad/103.html");
	}

	// Job 6: the news ad

	@Test
	public void theNewsAdsFirstCommentLoadShowsTheCommentsTheReaderLiked() throws Exception {
		signedIn();
		// Records user 803's like of comment 702 in the backend before the screen opens.
		NewsInterfaceManager.Dianzan("803", "702", "5");
		// The first comment load goes out from onCreate, before onResume runs.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsAdInfoActivity.class).putExtra("artid", "501");
		// Only create() runs, so the check below sees the result of the comment load that onCreate
		// starts.
		final NewsAdInfoActivity ad = Robolectric.buildActivity(NewsAdInfoActivity.class, intent).create().get();
		waitFor(() -> comments(ad) == 1);
		// The comment the reader already liked has its like button disabled on the first load.
		assertFalse(commentRow(ad, 0).findViewById(R.id.tv_zan).isEnabled());
	}

	@Test
	public void newsAdFromTheCarouselShowsItsCommentsAndTakesCommentsLikesAndShares() throws Exception {
		signedIn();
		final ListView list = newsList(newsTab());
		// The carousel fills in separately from the list, so the test waits for both slides before
		// clicking the first.
		waitFor(() -> ((ViewPager) list.findViewById(R.id.pager_banner)).getAdapter().getCount() == 2);
		((ViewPager) list.findViewById(R.id.pager_banner)).getChildAt(0).performClick();
		final NewsAdInfoActivity ad = openDetail(NewsAdInfoActivity.class);
		assertEquals("春季车展", text(ad, R.id.tv_title));
		assertEquals("<p>车展在会展中心。</p>", loadedHtml(ad));
		assertVideo(ad, "http://app.demo-host.example/video/show.mp4");
		// Its own comment only: the data has another news ad's comment too.
		waitFor(() -> comments(ad) == 1);
		assertNotNull(findText(commentRow(ad, 0), "小李"));
		assertNotNull(findText(commentRow(ad, 0), "一定去看看"));

		ad.findViewById(R.id.tv_edit_comment).performClick();
		send(ad, "周末就去");
		waitFor(() -> comments(ad) == 2);
		assertNotNull(findText(commentRow(ad, 1), "周末就去"));
		commentRow(ad, 0).findViewById(R.id.tv_zan).performClick();
		// The comment started with no likes, so one like shows "1赞".
		waitFor(() -> findText(commentRow(ad, 0), "1赞") != null);
		// Opened from the carousel without iszan, it is not liked yet and takes a like.
		View like = ad.findViewById(R.id.img_praise);
		// The screen starts not liked and takes a like; after the success toast its like button is
		// disabled.
		assertTrue(like.isEnabled());
		like.performClick();
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(like.isEnabled());

		// The news ad shares its own link through all five buttons and through the board.
		shareThroughTheButtons(ad, "http://www.localnews.example/ad/501.html");
		shareThroughTheBoard(ad, "http://www.localnews.example/ad/501.html");
	}
}
