/*
 * Drives the Joke tab's jokes, pictures and videos, and their detail pages, under Robolectric
 * against the joke data set. Helpers sign in by writing the userinfo preferences directly. A list
 * counts as loaded when its data rows, the adapter count minus header and footer views, reach a
 * given number. Rows are read from on-screen children, so a row must be scrolled into view first.
 * Tests tap likes, comments and shares and wait for the backend's answers in rows, toasts, or page
 * one read again after a pull. Some tests stop the server or the network to reach error states,
 * then restart the server on the same data and port.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.test.news.bean.JokeInfoBean;
import com.test.news.bean.VideoInfoBean;
import com.test.news.tools.widgets.adapter.DuanziAdapter;
import com.test.news.tools.widgets.adapter.JokeAdapter;
import com.test.news.widgets.video.MediaHelp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import standin.backend.StandInServer;

/** Jobs 7 to 12: the Joke tab's jokes, pictures and videos, and their pages. */
public class JokeJobsTest extends AppScreens {

	private static final String JOKE1 = "段子1";

	@Override
	protected String data() {
		return "joke";
	}

	/** The reader of users.json, as a sign-in leaves the preferences. */
	private static void signedIn() {
		// Writes the two keys read as a signed-in user, so likes and comments go out without the
		// sign-in dialog.
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putBoolean("islog", true).putString("openid", "8801").commit();
	}

	/** The Joke tab of the main screen, on the page its header label names. */
	private static JokeActivity jokeTab(int label) {
		// startMain(1) opens the Joke tab; clicking the header label switches to the page it
		// names.
		JokeActivity joke = (JokeActivity) startMain(1).getCurrentActivity();
		joke.findViewById(label).performClick();
		return joke;
	}

	private static ListView list(Activity activity, int id, int rows) throws Exception {
		final ListView list = (ListView) activity.findViewById(id);
		// Waits on data rows only; rows() gives -1 while the adapter is unset, so a missing
		// adapter never matches.
		waitFor(() -> rows(list) == rows);
		// Lets layout place the rows as children, which row() reads.
		settle();
		return list;
	}

	/** Lets the frames and short animations of the main thread run. */
	private static void settle() {
		// Moves the main looper's clock 600 ms, running every task due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** Scrolls the list as a finger would, dy pixels a step, until it stops at an end. */
	private static void scroll(ListView list, int dy) {
		// 20 steps of dy each, for example 20 × 300 = 6000 px; the list stops at its end and the
		// remaining steps do nothing.
		for (int i = 0; i < 20; i++) {
			list.scrollListBy(dy);
			settle();
		}
	}

	private static int rows(ListView list) {
		// The header and footer views are subtracted so that a 10-post page counts as 10.
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int index) {
		// index plus the header count gives the adapter position, and subtracting the first
		// visible position gives the child index. For example, data row 10 with one header and
		// first visible position 5 is child 6. Gives null when the row is off screen.
		return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int heart(View row) {
		// getCreatedFromResId reports which drawable resource the heart was built from; tests
		// compare it with R.drawable.dianzanhou and R.drawable.dianzanqian.
		return shadowOf(((ImageView) row.findViewById(R.id.iv_praise)).getDrawable()).getCreatedFromResId();
	}

	private static void tapFooter(ListView list) {
		// The last adapter position is the footer; rendering and clicking it asks for the next
		// page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/** Likes the first row and scrolls it off before the reply is read, then back; gives the row. */
	private static View likeAnsweredOffScreen(ListView list) throws Exception {
		// Scrolls 5 × 300 px right after the tap, so the row is off screen when the like's answer
		// arrives.
		row(list, 0).findViewById(R.id.rl_parise).performClick();
		for (int i = 0; i < 5; i++) {
			list.scrollListBy(300);
		}
		// The bean is read by adapter position, past the headers, because the row's view is gone.
		// Its idZan turning "1" shows the answer was applied to the data.
		JokeInfoBean liked = (JokeInfoBean) list.getItemAtPosition(list.getHeaderViewsCount());
		waitFor(() -> "1".equals(liked.idZan));
		// Scrolls back to the top so row 0 is a child again when it is returned.
		scroll(list, -300);
		return row(list, 0);
	}

	/**
	 * With two pages shown, pulls the list and, while page 1 is read again, likes the row of page 2:
	 * the like's reply comes back to a list of one page.
	 */
	private static void likeWhileRefreshing(ListView list) throws Exception {
		// Loads page two, for 11 rows in all.
		tapFooter(list);
		waitFor(() -> rows(list) == 11);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // page 1 is read at the pull
		pull(list);
		// Resetting to null restores the default executor, so the like below runs its task
		// normally.
		ShadowPausedAsyncTask.overrideExecutor(null);
		// 20 × 300 px brings row 10, the only row of page two, into view before it is tapped.
		for (int i = 0; i < 20; i++) {
			list.scrollListBy(300);
		}
		stepAndJoinWorkers(() -> row(list, 10).findViewById(R.id.rl_parise).performClick());
		// The list holds only page one's 10 rows again once the like's answer is handled.
		waitFor(() -> rows(list) == 10);
	}

	/** Taps the share button, picks WeChat on the share board, and checks the share went out with its link. */
	private static void share(View button, String link) {
		button.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Runs the share's posted callbacks so its toast is there to read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("WEIXIN 分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals(link, sharedLink());
	}

	private static void comment(Activity page, String words) throws Exception {
		final ListView comments = (ListView) page.findViewById(R.id.lv_comment);
		// Counts the rows first, so the wait ends on exactly one added comment.
		final int before = rows(comments);
		page.findViewById(R.id.tv_edit_comment).performClick();
		((EditText) page.findViewById(R.id.et_comment)).setText(words);
		page.findViewById(R.id.btn_send).performClick();
		waitFor(() -> rows(comments) == before + 1);
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
	}

	private static void describe(String... urls) {
		for (String url : urls) {
			// ShadowMediaPlayer needs media info for each data source it plays: a duration of
			// 75000 ms and no preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(75000, 0));
		}
	}

	/** Waits for the shared player to play, and checks what it plays. */
	private static void plays(String url) throws Exception {
		// MediaHelp.getInstance() is one player shared by the lists and pages, so its data source
		// tells which video is playing.
		waitFor(() -> MediaHelp.getInstance().isPlaying());
		assertEquals(DataSource.toDataSource(url), shadowOf(MediaHelp.getInstance()).getDataSource());
	}

	/** Robolectric leaves the manifest's screenOrientation unapplied; a device applies it. */
	private static void orientationFromManifest(Activity activity) throws Exception {
		activity.setRequestedOrientation(activity.getPackageManager()
				.getActivityInfo(activity.getComponentName(), 0).screenOrientation);
	}

	@Test
	public void jokesComeInPagesAndALikeFillsTheHeartAndIsKeptByTheBackend() throws Exception {
		// Signed in first, so the like goes through without a dialog.
		signedIn();
		JokeActivity joke = jokeTab(R.id.tv_btn_joke);
		ListView list = list(joke, R.id.list_duanzi, 10);
		assertEquals(JOKE1, text(row(list, 0), R.id.tv_content));
		tapFooter(list);
		waitFor(() -> rows(list) == 11);

		View first = row(list, 0);
		// Row 0 starts with 2 likes. The like raises it to 3, fills the heart, and disables the
		// button.
		assertEquals("2", text(first, R.id.tv_praise));
		first.findViewById(R.id.rl_parise).performClick();
		waitFor(() -> "3".equals(text(first, R.id.tv_praise)));
		assertEquals(R.drawable.dianzanhou, heart(first));
		assertFalse(first.findViewById(R.id.rl_parise).isEnabled());

		share(row(list, 1).findViewById(R.id.rl_forward), "http://s.example/2102");

		row(list, 1).findViewById(R.id.tv_content).performClick();
		// The content tap starts the detail screen. Its intent is consumed here to check the
		// extras; the comment tap below starts another, which openStarted then opens.
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DuanziInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2102", detail.getStringExtra("artid"));
		// "0" because row 1 has not been liked.
		assertEquals("0", detail.getStringExtra("iszan"));
		assertEquals("http://s.example/2102", detail.getStringExtra("share"));
		row(list, 1).findViewById(R.id.rl_comment).performClick();
		assertEquals("段子2", openStarted(DuanziInfoActivity.class).getIntent().getStringExtra("content"));

		// A pull reads page 1 again: the backend has kept the like.
		pull(list);
		waitFor(() -> rows(list) == 10);
		settle();
		// The fresh page one still shows 3 likes and the filled heart, so the count came from the
		// backend rather than the old row.
		assertEquals("3", text(row(list, 0), R.id.tv_praise));
		assertEquals(R.drawable.dianzanhou, heart(row(list, 0)));
	}

	@Test
	public void theJokeListAdaptersShowEachFieldInItsOwnView() {
		// The adapters are called directly with no parent, to check that each field lands in its
		// own view.
		JokeInfoBean bean = new JokeInfoBean();
		bean.content = JOKE1;
		bean.praisetimes = "2";
		bean.commenttimes = "1";
		bean.sharecount = "7";
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("7", text(new DuanziAdapter(context, Arrays.asList(bean)).getView(0, null, null), R.id.tv_forward));
		View row = new JokeAdapter(context, Arrays.asList(bean)).getView(0, null, null);
		// The four texts are joined with spaces so a single assertion reports them all.
		assertEquals(JOKE1 + " 2 7 1", text(row, R.id.tv_content) + " " + text(row, R.id.tv_praise) + " "
				+ text(row, R.id.tv_share) + " " + text(row, R.id.tv_comment));
	}

	@Test
	public void theJokePageTakesCommentsRepliesAndLikesAndTheListThenShowsThem() throws Exception {
		signedIn();
		JokeActivity joke = jokeTab(R.id.tv_btn_joke);
		ListView list = list(joke, R.id.list_duanzi, 10);
		row(list, 0).findViewById(R.id.rl_comment).performClick();
		DuanziInfoActivity page = openStarted(DuanziInfoActivity.class);
		assertEquals(JOKE1, text(page.getWindow().getDecorView(), R.id.tv_content));
		// One comment, which already holds a nested reply.
		ListView comments = list(page, R.id.lv_comment, 1);
		assertEquals("老王", text(comments.getChildAt(0), R.id.tv_name));
		assertNotNull(findText(comments, "1 楼小李:同笑"));

		comment(page, "笑死");
		// The new comment is listed after the existing one, as child 1.
		assertEquals("笑死", text(comments.getChildAt(1), R.id.wv_comment));
		// Tapping comment 0 makes the next send a reply to it, which the input hint shows.
		comments.performItemClick(comments.getChildAt(0), 0, 0);
		assertEquals("回复老王", ((EditText) page.findViewById(R.id.et_comment)).getHint().toString());
		((EditText) page.findViewById(R.id.et_comment)).setText("同意");
		page.findViewById(R.id.btn_send).performClick();
		// The reply appears as the comment's second nested line.
		waitFor(() -> findText(comments, "2 楼读者:同意") != null);

		comments.getChildAt(0).findViewById(R.id.tv_zan).performClick();
		waitFor(() -> "1赞".equals(text(comments.getChildAt(0), R.id.tv_zan)));
		assertFalse(comments.getChildAt(0).findViewById(R.id.tv_zan).isEnabled());

		page.findViewById(R.id.img_praise).performClick();
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.findViewById(R.id.img_praise).isEnabled());
		share(page.findViewById(R.id.img_forward), "http://s.example/2101");

		// Back on the list, a pull shows the like and the new comment from the backend; the liked
		// heart takes no more taps.
		pull(list);
		// After the pull, row 0 shows the comment count going from 1 to 2 and the like count going
		// from 2 to 3. The heart is filled and its button disabled.
		waitFor(() -> "2".equals(text(row(list, 0), R.id.tv_comment)));
		assertEquals("3", text(row(list, 0), R.id.tv_praise));
		assertEquals(R.drawable.dianzanhou, heart(row(list, 0)));
		assertFalse(row(list, 0).findViewById(R.id.rl_parise).isEnabled());
	}

	@Test
	public void picturesComeInPagesWithTheirProgressRingAndCanBeSharedLikedAndOpened() throws Exception {
		signedIn();
		JokeActivity joke = jokeTab(R.id.tv_btn_pic);
		ListView list = list(joke, R.id.list_pic, 10);
		assertEquals("趣图1", text(row(list, 0), R.id.tv_title));
		tapFooter(list);
		waitFor(() -> rows(list) == 11);
		// The next page's picture (fetched by this test alone) comes with its progress ring.
		scroll(list, 300);
		View last = row(list, 10);
		DonutProgress ring = (DonutProgress) last.findViewById(R.id.donut_progress);
		waitFor(() -> ((ImageView) last.findViewById(R.id.iv_cover)).getDrawable() != null);
		// Once the picture is in, the ring reads 100 and is hidden.
		assertEquals(100, ring.getProgress());
		assertEquals(View.GONE, ring.getVisibility());
		scroll(list, -300);

		share(row(list, 1).findViewById(R.id.rl_forward), "http://s.example/2202");

		row(list, 0).findViewById(R.id.rl_parise).performClick();
		waitFor(() -> "6".equals(text(row(list, 0), R.id.tv_praise)));
		assertEquals(R.drawable.dianzanhou, heart(row(list, 0)));

		row(list, 0).findViewById(R.id.ll_pic).performClick();
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PicInfoActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the picture's path as its content, plus the article id.
		assertEquals("/img/p.png", detail.getStringExtra("content"));
		assertEquals("2201", detail.getStringExtra("artid"));

		// A pull reads page 1 again: the like is kept, and the liked heart takes no more taps.
		pull(list);
		waitFor(() -> rows(list) == 10);
		settle();
		assertEquals("6", text(row(list, 0), R.id.tv_praise));
		assertEquals(R.drawable.dianzanhou, heart(row(list, 0)));
		assertFalse(row(list, 0).findViewById(R.id.rl_parise).isEnabled());
	}

	@Test
	public void aLikeAnsweredWhileItsRowIsOffScreenShowsWhenTheRowIsBack() throws Exception {
		signedIn();
		JokeActivity joke = jokeTab(R.id.tv_btn_joke);
		// The same check runs on the jokes list, then the pictures list.
		View first = likeAnsweredOffScreen(list(joke, R.id.list_duanzi, 10));
		assertEquals(R.drawable.dianzanhou, heart(first));
		assertFalse(first.findViewById(R.id.rl_parise).isEnabled());
		joke.findViewById(R.id.tv_btn_pic).performClick();
		first = likeAnsweredOffScreen(list(joke, R.id.list_pic, 10));
		assertEquals(R.drawable.dianzanhou, heart(first));
		assertFalse(first.findViewById(R.id.rl_parise).isEnabled());
	}

	@Test
	public void aLikeAnsweredAfterARefreshDroppedItsRowLeavesTheListAsRead() throws Exception {
		signedIn();
		JokeActivity joke = jokeTab(R.id.tv_btn_joke);
		ListView list = list(joke, R.id.list_duanzi, 10);
		likeWhileRefreshing(list);
		// Row 9 keeps the unliked heart, so the answer for the row the refresh dropped did not
		// mark another row.
		assertEquals(R.drawable.dianzanqian, heart(row(list, 9)));
		joke.findViewById(R.id.tv_btn_pic).performClick();
		ListView pictures = list(joke, R.id.list_pic, 10);
		Glide.with(joke).pauseRequests(); // page 2's picture is left to the test of its ring
		likeWhileRefreshing(pictures);
		assertEquals(R.drawable.dianzanqian, heart(row(pictures, 9)));
	}

	@Test
	public void thePicturePageShowsCommentsTakesALikeAndAShareAndSavesTheFullPicture() throws Exception {
		signedIn();
		JokeActivity joke = jokeTab(R.id.tv_btn_pic);
		ListView list = list(joke, R.id.list_pic, 10);
		row(list, 0).findViewById(R.id.rl_comment).performClick();
		PicInfoActivity page = openStarted(PicInfoActivity.class);
		ImageView picture = (ImageView) page.findViewById(R.id.iv_cover);
		// Waits until the page has set CENTER_CROP on its picture.
		waitFor(() -> picture.getScaleType() == ImageView.ScaleType.CENTER_CROP);
		ListView comments = list(page, R.id.lv_comment, 1);
		assertEquals("好图", text(comments.getChildAt(0), R.id.wv_comment));
		comment(page, "收藏了");

		page.findViewById(R.id.img_praise).performClick();
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.findViewById(R.id.img_praise).isEnabled());
		share(page.findViewById(R.id.img_forward), "http://s.example/2201");

		picture.performClick();
		ShowImageActivity full = openStarted(ShowImageActivity.class);
		View save = full.findViewById(R.id.btn_save);
		waitFor(() -> save.getVisibility() == View.VISIBLE);
		save.performClick();
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("图片已保存到"));
		// After the 6-character prefix 图片已保存到, the toast holds the saved file's path; the file
		// must be non-empty.
		assertTrue(new File(toast.substring(6)).length() > 0);
	}

	@Test
	public void videosComeInPagesPlayOneAtATimeGoFullScreenAndOpenTheirPage() throws Exception {
		// Registers both videos' media info before either is played.
		describe("http://c.m.163.com/v/1.mp4", "http://c.m.163.com/v/2.mp4");
		JokeActivity joke = jokeTab(R.id.tv_btn_video);
		ListView list = list(joke, R.id.list_video, 10);
		View first = row(list, 0);
		assertEquals("视频1", text(first, R.id.info_title));
		assertEquals("01:15", text(first, R.id.tv_time));
		assertEquals("1.2万", text(first, R.id.tv_playcount));
		tapFooter(list);
		waitFor(() -> rows(list) == 11);

		first.findViewById(R.id.play_btn).performClick();
		plays("http://c.m.163.com/v/1.mp4");
		// The second play moves the shared player to video 2. Row 0's video view is then hidden,
		// and row 1's is shown.
		row(list, 1).findViewById(R.id.play_btn).performClick();
		plays("http://c.m.163.com/v/2.mp4");
		settle();
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.video).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.video).getVisibility());

		// The manifest orientation is applied before going full screen, as a device would.
		orientationFromManifest(joke);
		row(list, 1).findViewById(R.id.fullscreen).performClick();
		FullVideoActivity full = openStarted(FullVideoActivity.class);
		assertEquals("http://c.m.163.com/v/2.mp4", ((VideoInfoBean) full.getIntent().getSerializableExtra("video")).mp4_url);
		plays("http://c.m.163.com/v/2.mp4");

		// A video's share link is its mp4 url.
		share(row(list, 0).findViewById(R.id.iv_forward), "http://c.m.163.com/v/1.mp4");

		// Data row 2 is adapter position 3, after the list's header; the started page gets that
		// video's id and url.
		list.performItemClick(row(list, 2), 3, 0);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("V03", detail.getStringExtra("artid"));
		assertEquals("http://c.m.163.com/v/3.mp4", detail.getStringExtra("content"));

		// A pull brings the block before the first one.
		pull(list);
		// The pull leaves a single row, 视频0.
		waitFor(() -> rows(list) == 1);
		settle();
		assertEquals("视频0", text(row(list, 0), R.id.info_title));
	}

	@Test
	public void theVideoPagePlaysGoesFullScreenAndTakesCommentsLikesAndShares() throws Exception {
		describe("http://c.m.163.com/v/1.mp4");
		signedIn();
		JokeActivity joke = jokeTab(R.id.tv_btn_video);
		ListView list = list(joke, R.id.list_video, 10);
		// Data row 0 is adapter position 1, after the header.
		list.performItemClick(row(list, 0), 1, 0);
		VideoInfoActivity page = openStarted(VideoInfoActivity.class);
		ListView comments = list(page, R.id.lv_comment, 1);
		assertEquals("好看", text(comments.getChildAt(0), R.id.wv_comment));

		page.findViewById(R.id.play_btn).performClick();
		plays("http://c.m.163.com/v/1.mp4");
		orientationFromManifest(page);
		page.findViewById(R.id.fullscreen).performClick();
		FullVideoActivity full = openStarted(FullVideoActivity.class);
		assertEquals("http://c.m.163.com/v/1.mp4", ((VideoInfoBean) full.getIntent().getSerializableExtra("video")).mp4_url);
		plays("http://c.m.163.com/v/1.mp4");

		comment(page, "再来一段");
		comments.getChildAt(0).findViewById(R.id.tv_zan).performClick();
		waitFor(() -> "1赞".equals(text(comments.getChildAt(0), R.id.tv_zan)));
		assertFalse(comments.getChildAt(0).findViewById(R.id.tv_zan).isEnabled());

		page.findViewById(R.id.img_praise).performClick();
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		share(page.findViewById(R.id.img_forward), "http://c.m.163.com/v/1.mp4");
	}

	@Test
	public void aLikeWhileSignedOutAsksToSignInFirst() throws Exception {
		JokeActivity joke = jokeTab(R.id.tv_btn_pic);
		ListView pictures = list(joke, R.id.list_pic, 10);
		row(pictures, 0).findViewById(R.id.rl_parise).performClick();
		// Signed out, a like opens the sign-in dialog, and its close button hides it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.iv_close).performClick();
		assertFalse(dialog.isShowing());

		joke.findViewById(R.id.tv_btn_joke).performClick();
		ListView list = list(joke, R.id.list_duanzi, 10);
		View first = row(list, 0);
		first.findViewById(R.id.rl_parise).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The count stays at 2 while the dialog waits for sign-in.
		assertEquals("2", text(first, R.id.tv_praise));

		signInAccount("joke-openid", "读者");
		// Signing in through the dialog's button stores the openid that the preferences check
		// reads.
		dialog.findViewById(R.id.tv_log_webo).performClick();
		waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("8801", RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE)
				.getString("openid", ""));
		first.findViewById(R.id.rl_parise).performClick();
		waitFor(() -> "3".equals(text(first, R.id.tv_praise)));
		// Signed in on 段子, the 趣图 page in the same screen takes the like without asking again.
		joke.findViewById(R.id.tv_btn_pic).performClick();
		// The pictures list kept from before now takes the like without a dialog, raising its
		// count to 6.
		row(pictures, 0).findViewById(R.id.rl_parise).performClick();
		waitFor(() -> "6".equals(text(row(pictures, 0), R.id.tv_praise)));
	}

	@Test
	public void withTheBackendDownAndTheNetworkUpTheListSaysItHasNoData() throws Exception {
		server.stop();
		server = null;
		JokeActivity joke = jokeTab(R.id.tv_btn_joke);
		TextView said = (TextView) joke.findViewById(R.id.tv_load_error);
		// settle runs inside the wait, so each check follows 600 ms of main-thread work.
		waitFor(() -> {
			settle();
			return said.getVisibility() == View.VISIBLE;
		});
		// Online with no answer, the list says it has no data and offers no retry.
		assertEquals("暂无数据", said.getText().toString());
		View retry = joke.findViewById(R.id.btn_refresh);
		assertEquals(View.GONE, retry.getVisibility());

		// Then the network goes down too: a pull shows the error text again, with its retry.
		network(null);
		pull((ListView) joke.findViewById(R.id.list_duanzi));
		waitFor(() -> {
			settle();
			return retry.getVisibility() == View.VISIBLE;
		});
		assertEquals("加载失败，请检查网络", said.getText().toString());
	}

	@Test
	public void withTheBackendOutOfReachTheListShowsTheErrorStateAndItsRetryLoads() throws Exception {
		// No backend and no network: the list's error state (online, an unanswered first page shows
		// the empty overlay of "no data" instead).
		server.stop();
		// network(null) takes the network down and gives back the info it replaced, kept to
		// restore it later.
		NetworkInfo up = network(null);
		JokeActivity joke = jokeTab(R.id.tv_btn_joke);
		View error = joke.findViewById(R.id.tv_load_error);
		waitFor(() -> {
			settle();
			return error.getVisibility() == View.VISIBLE;
		});
		assertEquals("加载失败，请检查网络", ((TextView) error).getText().toString());
		// The error state shows its overlay and retry button.
		assertEquals(View.VISIBLE, joke.findViewById(R.id.progressbg).getVisibility());
		assertEquals(View.VISIBLE, joke.findViewById(R.id.btn_refresh).getVisibility());

		network(up);
		// Restarts the server on the same joke data and port before the retry.
		server = StandInServer.start(new File("src/test/resources/data/joke"), 80);
		joke.findViewById(R.id.btn_refresh).performClick();
		list(joke, R.id.list_duanzi, 10);
		assertEquals(View.GONE, joke.findViewById(R.id.progressbg).getVisibility());
	}

	@Test
	public void withTheBackendOutOfReachTheVideoListShowsTheErrorStateAndItsRetryLoads() throws Exception {
		server.stop();
		NetworkInfo up = network(null);
		JokeActivity joke = jokeTab(R.id.tv_btn_video);
		// The overlay views are looked up under the video list's parent, so the ids resolve inside
		// the video page rather than in another page of the activity.
		View page = (View) joke.findViewById(R.id.list_video).getParent();
		View retry = page.findViewById(R.id.btn_refresh);
		waitFor(() -> {
			settle();
			return retry.getVisibility() == View.VISIBLE;
		});
		assertEquals("加载失败，请检查网络", text(page, R.id.tv_load_error));

		network(up);
		server = StandInServer.start(new File("src/test/resources/data/joke"), 80);
		retry.performClick();
		list(joke, R.id.list_video, 10);
		assertEquals(View.GONE, page.findViewById(R.id.progressbg).getVisibility());
	}

	@Test
	public void aRefusedLikeGivesTheHeartBack() throws Exception {
		signedIn();
		JokeActivity joke = jokeTab(R.id.tv_btn_joke);
		ListView list = list(joke, R.id.list_duanzi, 10);
		// Liked on the joke's page; the list has not been read again and still offers the like.
		row(list, 0).findViewById(R.id.rl_comment).performClick();
		// Liked first on the joke's page, so the backend refuses the list's like of the same joke.
		openStarted(DuanziInfoActivity.class).findViewById(R.id.img_praise).performClick();
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		View first = row(list, 0);
		first.findViewById(R.id.rl_parise).performClick();
		// The button is disabled while the like is sent. After the refusal it is enabled again,
		// the heart is back to unliked, and the count stays at 2.
		assertFalse(first.findViewById(R.id.rl_parise).isEnabled());
		waitFor(() -> first.findViewById(R.id.rl_parise).isEnabled());
		assertEquals(R.drawable.dianzanqian, heart(first));
		assertEquals("2", text(first, R.id.tv_praise));

		// On the picture's page, opened twice from a list that has not been read again, the refused
		// like leaves the button to be tapped again.
		joke.findViewById(R.id.tv_btn_pic).performClick();
		ListView pictures = list(joke, R.id.list_pic, 10);
		row(pictures, 0).findViewById(R.id.ll_pic).performClick();
		openStarted(PicInfoActivity.class).findViewById(R.id.img_praise).performClick();
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		// The page is opened again from the list that was not reloaded, so it still offers the
		// like. The backend refuses it, and the button stays enabled and clickable.
		row(pictures, 0).findViewById(R.id.ll_pic).performClick();
		View like = openStarted(PicInfoActivity.class).findViewById(R.id.img_praise);
		like.performClick();
		waitFor(() -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(like.isEnabled() && like.isClickable());
	}
}
