/*
 * Exercises the Forum tab through the app's real activities under Robolectric, against the forum
 * data set. Helpers open MainActivity on the Forum tab and find list rows by rendering each
 * adapter position afresh and searching it for a text. They also read the intents the app started
 * from the shadow application's queue. Tests tap rows, headers and buttons, then wait for the
 * lists, toasts and started screens that the backend's answers produce. Gallery answers MediaStore
 * queries from a static list of paths that the picture test fills before registering it, so the
 * picker lists exactly those files.
 */
package com.test.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.test.news.bean.ForumInfoBean;
import com.test.news.utils.common.NewsInterfaceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 16 to 18: the Forum tab, a post with its replies, writing a post. */
public class ForumJobsTest extends AppScreens {

	@Override
	protected String data() {
		return "forum";
	}

	/** MainActivity on the Forum tab, with the city the Local tab stored (none when null). */
	private static MainActivity openForum(String city) {
		// The city is written to the userinfo preferences before the main screen starts, so the
		// Forum tab finds it when created. With null nothing is written, which the empty-forum-id
		// test relies on.
		if (city != null) {
			RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
					.putString("city", city).commit();
		}
		return startMain(3);
	}

	private static ForumActivity forum(MainActivity main) {
		// getCurrentActivity gives the activity embedded in the current tab; the cast throws
		// ClassCastException when that tab is not the forum.
		return (ForumActivity) main.getCurrentActivity();
	}

	private static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/** The list position whose row shows this text, or -1. */
	private static int rowOf(ListView list, String text) {
		// Each position is rendered with a null convertView, so rows scrolled off screen are found
		// too. Header and footer rows count as positions. Callers wait on a result > 0, so a text
		// in the first fixed row never satisfies them.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row != null && findText(row, text) != null) {
				return i;
			}
		}
		return -1;
	}

	private static View row(ListView list, String text) {
		// rowOf's -1 goes straight to getView, so this is only for texts already known to be in
		// the list.
		return list.getAdapter().getView(rowOf(list, text), null, list);
	}

	private static void tapRow(ListView list, String text) {
		int position = rowOf(list, text);
		// The position doubles as the id; the list's item listener receives the same freshly
		// rendered row a tap would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The intent of the activity the app started last, checked for its class. */
	private static Intent started(Class<?> expected) {
		// getNextStartedActivity removes the intent from the queue, so consecutive calls check
		// consecutive starts in the order the taps caused them.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Signs in on the My tab, then goes back to the Forum tab. */
	private static void signInOnMyTab(MainActivity main) throws Exception {
		((RadioButton) main.findViewById(R.id.tab_my)).performClick();
		// The header opens the sign-in dialog. signInAccount runs between that and the button tap,
		// so its account is set before the tap signs in.
		main.getCurrentActivity().findViewById(R.id.user_header_imageview).performClick();
		signInAccount("openid-zhang", "小张");
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_log_wechat).performClick();
		// Waiting for the success toast makes the tab switch happen only after sign-in has
		// finished.
		waitFor(() -> ShadowToast.showedToast("登录成功"));
		((RadioButton) main.findViewById(R.id.tab_forum)).performClick();
	}

	/** The post 西湖看荷花, opened from the 杭州市 forum by 小张, signed in on the My tab. */
	private static ForumInfoActivity openPostSignedIn() throws Exception {
		MainActivity main = openForum("杭州市");
		signInOnMyTab(main);
		final ListView posts = list(forum(main), R.id.list_data);
		// Waits until the post has been rendered below the first fixed row before tapping it.
		waitFor(() -> rowOf(posts, "西湖看荷花") > 0);
		tapRow(posts, "西湖看荷花");
		return openStarted(ForumInfoActivity.class);
	}

	/** A fling to the end of the list, with time passing between its frames as on a device. */
	private static void flingToEnd(ListView list) {
		// Starts a fast fling, then advances 100 frames of 16 ms each (1.6 s in all) on both
		// SystemClock and the main looper. This lets the scroll finish and any page load it
		// triggers run.
		list.fling(20000);
		for (int i = 0; i < 100; i++) {
			SystemClock.sleep(16);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	private static File picture(String name) throws Exception {
		// Placed under DCIM on external storage; mkdirs creates the folder on first use.
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// A small 8x6 green PNG, so the file decodes as a real picture.
		Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** The device's pictures, as MediaStore answers for them. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static and shared by every use of the provider; the picture test clears it first so only
		 * its own files are listed.
		 */
		static final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The uri, selection and order are ignored. Each row holds one value, the path, so the
			// projection must have exactly one column: MatrixCursor.addRow throws
			// IllegalArgumentException when the value count differs from the column count.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : paths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// The remaining operations do nothing: no type, no insert, and zero rows deleted or
			// updated.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void theCityForumShowsItsHeaderAdsPartsAndPagesAndOpensPostsAndAnotherForum() throws Exception {
		MainActivity main = openForum("杭州市");
		final ForumActivity forum = forum(main);
		final ListView posts = list(forum, R.id.list_data);
		// 帖子10 closes the first page; 帖子11 must then be absent until the footer asks for more.
		waitFor(() -> rowOf(posts, "帖子10") > 0);
		assertEquals("杭州市", ((TextView) forum.findViewById(R.id.tv_header_left)).getText().toString());
		// The header picture is the forum's own (32x8).
		waitFor(() -> {
			// On-screen child 1 holds the header picture. Only a bitmap of height 8 passes, so a
			// placeholder keeps the wait going.
			ImageView header = (ImageView) posts.getChildAt(1).findViewById(R.id.iv_pic);
			return header.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) header.getDrawable()).getBitmap().getHeight() == 8;
		});
		assertNotNull(findText(row(posts, "版规"), "置顶"));
		assertNotNull(findText(row(posts, "西湖看荷花"), "老王"));
		assertEquals(-1, rowOf(posts, "帖子11"));

		// The footer asks for the next page.
		posts.getAdapter().getView(posts.getAdapter().getCount() - 1, null, posts).performClick();
		// The footer tap loads page two, whose first post then appears.
		waitFor(() -> rowOf(posts, "帖子11") > 0);

		// The carousel shows the forum's ad; the ad row and a post open their screens.
		ViewPager banner = (ViewPager) posts.getChildAt(2).findViewById(R.id.pager_banner);
		// The pager's first child is the ad's page; its click starts AdInfoActivity with the ad's
		// article id.
		banner.getChildAt(0).performClick();
		// Because started() consumes intents, each assertion checks the start caused by the tap
		// just before it.
		assertEquals("301", started(AdInfoActivity.class).getStringExtra("artid"));
		tapRow(posts, "家装节广告");
		assertEquals("102", started(AdInfoActivity.class).getStringExtra("artid"));
		tapRow(posts, "西湖看荷花");
		assertEquals("103", ((ForumInfoBean) started(ForumInfoActivity.class).getSerializableExtra("postinfo")).postid);

		// The second part.
		posts.getAdapter().getView(3, null, posts).findViewById(R.id.txt_btn_bendibang).performClick();
		// Position 3 holds the part buttons. After switching to the second part, the pinned 版规
		// from the first part is gone.
		waitFor(() -> rowOf(posts, "出自行车") > 0);
		assertEquals(-1, rowOf(posts, "版规"));

		// The header picks another forum.
		forum.findViewById(R.id.tv_header_left).performClick();
		// peek leaves the intent in the queue so openStarted can still build SelectForumActivity
		// from it; the same intent is kept to address the result.
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		final SelectForumActivity select = openStarted(SelectForumActivity.class);
		final ExpandableListView forums = (ExpandableListView) select.findViewById(R.id.elv_city);
		waitFor(() -> rowOf(forums, "宁波论坛") > 0);
		tapRow(forums, "宁波论坛");
		// The result the select screen set is handed back to the forum screen with receiveResult,
		// under the request intent peeked above.
		shadowOf(forum).receiveResult(request, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		waitFor(() -> rowOf(posts, "宁波的帖子") > 0);
		assertEquals("宁波论坛", ((TextView) forum.findViewById(R.id.tv_header_left)).getText().toString());
		// The second part's posts vanish, since the new forum's list replaces them.
		assertEquals(-1, rowOf(posts, "出自行车"));
	}

	@Test
	public void theListGivesThePostThatARowShows() throws Exception {
		MainActivity main = openForum("杭州市");
		final ListView posts = list(forum(main), R.id.list_data);
		waitFor(() -> rowOf(posts, "帖子10") > 0);
		// getItemAtPosition must line up with the rendered rows, fixed rows included, for both a
		// middle post and the page's last one.
		for (String title : new String[] { "西湖看荷花", "帖子10" }) {
			assertEquals(title, ((ForumInfoBean) posts.getItemAtPosition(rowOf(posts, title))).title);
		}
	}

	@Test
	public void signedOutTheWriteButtonAsksToSignInAndASignInOnTheMyTabIsSeen() throws Exception {
		final MainActivity main = openForum("杭州市");
		final ListView posts = list(forum(main), R.id.list_data);
		waitFor(() -> rowOf(posts, "帖子10") > 0);
		forum(main).findViewById(R.id.tv_header_right).performClick();
		// Signed out, the write button shows a dialog instead of starting the write screen.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		ShadowDialog.getLatestDialog().dismiss();

		signInOnMyTab(main);
		forum(main).findViewById(R.id.tv_header_right).performClick();
		Intent write = started(WriteForumActivity.class);
		// The write screen receives the forum id and part id as a string and an int.
		assertEquals("1", write.getStringExtra("forumid"));
		assertEquals(1, write.getIntExtra("partid", 0));
	}

	@Test
	public void anEmptyForumIdShowsItsToastLoadsNothingAndAPostThereIsRefused() throws Exception {
		MainActivity main = openForum(null);
		// With no city stored, the forum id lookup fails and its toast shows.
		waitFor(() -> ShadowToast.showedToast("获取论坛ID失败"));
		ListView posts = list(forum(main), R.id.list_data);
		// No posts are loaded, so only the list's fixed rows are counted.
		assertEquals(4, posts.getAdapter().getCount());

		signInOnMyTab(main);
		forum(main).findViewById(R.id.tv_header_right).performClick();
		final WriteForumActivity write = openStarted(WriteForumActivity.class);
		((EditText) write.findViewById(R.id.et_title)).setText("标题");
		((EditText) write.findViewById(R.id.et_comment)).setText("内容");
		write.findViewById(R.id.tv_send).performClick();
		waitFor(() -> ShadowToast.showedToast("发帖失败，请检查网络连接"));
		// A failed send keeps the write screen open and closes its dialog.
		assertFalse(write.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPostShowsWithPagesOfRepliesAndTakesAReplyWithAPictureAndAReplyToAReply() throws Exception {
		final ForumInfoActivity info = openPostSignedIn();
		final ListView replies = list(info, R.id.lv_comments);
		// Position 0 renders the post itself, with the replies after it.
		View head = replies.getAdapter().getView(0, null, replies);
		for (String text : new String[] { "老王", "2024-06-01 09:00", "西湖看荷花", "荷花开了" }) {
			assertNotNull(text, findText(head, text));
		}
		// The post has one picture icon and shows its video player.
		assertEquals(1, ((ViewGroup) head.findViewById(R.id.ll_icons)).getChildCount());
		assertEquals(View.VISIBLE, head.findViewById(R.id.video_player).getVisibility());

		waitFor(() -> rowOf(replies, "回复10") > 0);
		// The first page of replies ends at 回复10; 回复11 arrives only after scrolling to the end.
		assertEquals(-1, rowOf(replies, "回复11"));
		flingToEnd(replies);
		waitFor(() -> rowOf(replies, "回复11") > 0);

		// A reply with a picture from the gallery.
		info.findViewById(R.id.tv_edit_comment).performClick();
		info.findViewById(R.id.btn_addimg).performClick();
		// The pick intent is consumed here, and its result is returned with a file uri to a PNG
		// that picture() wrote.
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("a.png"))));
		((EditText) info.findViewById(R.id.et_comment)).setText("我的回复");
		info.findViewById(R.id.btn_send).performClick();
		waitFor(() -> ShadowToast.showedToast("评论成功！"));
		// After a reply the list is read again from page one, so another fling is needed to reach
		// the new reply at the end.
		waitFor(() -> rowOf(replies, "回复10") > 0);
		flingToEnd(replies);
		waitFor(() -> rowOf(replies, "我的回复") > 0);
		row(replies, "我的回复").findViewById(R.id.img_prew).performClick();
		ImagesPreviewActivity preview = openStarted(ImagesPreviewActivity.class);
		// The preview gets one image url, and its indicator shows 1 of 1.
		assertEquals(1, preview.getIntent().getStringArrayExtra("imgUrls").length);
		assertEquals("1/1", ((TextView) preview.findViewById(R.id.indicator)).getText().toString());

		// A reply to a reply.
		tapRow(replies, "回复1");
		((EditText) info.findViewById(R.id.et_comment)).setText("楼中楼");
		info.findViewById(R.id.btn_send).performClick();
		waitFor(() -> rowOf(replies, "1 楼小张:楼中楼") > 0);
		// The nested reply shows inside the same row as the reply it answers.
		assertTrue(rowOf(replies, "1 楼小张:楼中楼") == rowOf(replies, "回复1"));
	}

	/** In native graphics, as on a device, a file that is no picture decodes to nothing. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aReplyWithAPickedFileThatIsNoPictureIsStillSent() throws Exception {
		// The picked file holds text, so decoding it in native graphics yields no bitmap; the
		// reply must still go out.
		ForumInfoActivity info = openPostSignedIn();
		info.findViewById(R.id.tv_edit_comment).performClick();
		info.findViewById(R.id.btn_addimg).performClick();
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		File note = new File(Environment.getExternalStorageDirectory(), "note.txt");
		FileOutputStream out = new FileOutputStream(note);
		out.write("不是图片".getBytes("UTF-8"));
		out.close();
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(note)));
		((EditText) info.findViewById(R.id.et_comment)).setText("没有图片");
		info.findViewById(R.id.btn_send).performClick();
		waitFor(() -> ShadowToast.showedToast("评论成功！"));
	}

	@Test
	public void aPostAndAReplyAreLikedAndThePostShared() throws Exception {
		ForumInfoActivity info = openPostSignedIn();
		final ListView replies = list(info, R.id.lv_comments);
		waitFor(() -> rowOf(replies, "回复2") > 0);

		// The reply's like shows as 1赞 once answered.
		row(replies, "回复2").findViewById(R.id.tv_zan).performClick();
		waitFor(() -> findText(row(replies, "回复2"), "1赞") != null);
		info.findViewById(R.id.img_praise).performClick();
		waitFor(() -> ShadowToast.showedToast("点赞成功"));
		// After the post's like, the praise button takes no more taps, and the backend's detail
		// for post 103 counts one like.
		assertFalse(info.findViewById(R.id.img_praise).isClickable());
		assertEquals("1", NewsInterfaceManager.GetPostDetail("103").praisetimes);
		// The post's like reloads the replies: the reply's like is the backend's now.
		waitFor(() -> rowOf(replies, "回复2") > 0 && !row(replies, "回复2").findViewById(R.id.tv_zan).isEnabled());

		info.findViewById(R.id.img_forward).performClick();
		// Item 0 is the first target on the share board; its success toast names that target.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> ShadowToast.showedToast("WEIXIN 分享成功"));
		// sharedLink gives the link the share carried, here the page of post 103.
		assertEquals("http://www.localnews.example/103", sharedLink());
	}

	/** In native graphics, as the start runner draws, the pictures are read from their files. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aWrittenPostWithPicturesShowsAtTheTopOfItsPart() throws Exception {
		// External storage is marked mounted so the app can read the picture files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Cleared so the provider lists just the three files written below.
		Gallery.paths.clear();
		for (String name : new String[] { "a.png", "b.png", "c.png" }) {
			Gallery.paths.add(picture(name).getPath());
		}
		// Registered under the MediaStore authority, so the picker's media queries reach Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		MainActivity main = openForum("杭州市");
		signInOnMyTab(main);
		final ForumActivity forum = forum(main);
		final ListView posts = list(forum, R.id.list_data);
		waitFor(() -> rowOf(posts, "帖子10") > 0);
		// Switches to the second part; the new post is expected at the top of that part.
		posts.getAdapter().getView(3, null, posts).findViewById(R.id.txt_btn_bendibang).performClick();
		waitFor(() -> rowOf(posts, "出自行车") > 0);

		forum.findViewById(R.id.tv_header_right).performClick();
		final WriteForumActivity write = openStarted(WriteForumActivity.class);
		((EditText) write.findViewById(R.id.et_title)).setText("新帖");
		((EditText) write.findViewById(R.id.et_comment)).setText("新帖的内容");
		write.findViewById(R.id.iv_select_pic).performClick();
		// peek keeps the intent for openStarted and for addressing the result delivered by hand
		// below.
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		final SelectPictureActivity picker = openStarted(SelectPictureActivity.class);
		final GridView grid = (GridView) picker.findViewById(R.id.gridview_check);
		// The grid fills from Gallery's three paths.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		}
		// The counter shows 3 picked out of at most 10.
		assertEquals("已选3/10张", ((TextView) picker.findViewById(R.id.tv_num_des)).getText().toString());
		picker.findViewById(R.id.btn_sure).performClick();
		shadowOf(write).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		// Three thumbnails and the add tile; one is removed, and one file is gone before sending.
		final Adapter thumbs = ((AdapterView<?>) write.findViewById(R.id.hlv)).getAdapter();
		// Three thumbnails plus the add tile.
		assertEquals(4, thumbs.getCount());
		// Removes the thumbnail at position 1, the second picture.
		thumbs.getView(1, null, null).findViewById(R.id.iv_cs_gallay_delete).performClick();
		waitFor(() -> thumbs.getCount() == 3);
		// Deletes the third picture's file from disk, so sending must cope with a selected file
		// that is gone.
		new File(Gallery.paths.get(2)).delete();
		write.findViewById(R.id.tv_send).performClick();
		waitFor(() -> ShadowToast.showedToast("发帖成功！"));
		// A successful post closes the write screen.
		assertTrue(write.isFinishing());

		pull(posts);
		// After the pull, the new post is at position 4, the first post position after the part
		// buttons at 3.
		waitFor(() -> rowOf(posts, "新帖") == 4);
		View post = row(posts, "新帖");
		assertNotNull(findText(post, "小张"));
		assertEquals(View.VISIBLE, post.findViewById(R.id.rl_icons).getVisibility());
		// Three pictures, minus one removed and one deleted, leave one, so the second icon stays
		// hidden.
		assertEquals(View.GONE, post.findViewById(R.id.iv_icon2).getVisibility());
	}
}
