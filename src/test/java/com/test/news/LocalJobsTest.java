/*
 * Robolectric tests drive the Local tab and the screens it leads to: the tab that matches the
 * located city and shows its ads, weather and category tiles, the city and district pickers with
 * their search, a category's paged listings, a listing's detail page and its map screen. The place
 * is set through system properties before a screen starts, and stored choices are read back
 * through ShareUtils under "userinfo". Each screen a tap starts is taken from the application
 * shadow's queue of started intents, then opened or built so the next step can act on it. List
 * rows are flattened to their visible text so assertions compare plain strings. Where a picker
 * returns a choice, the request intent is peeked, not taken, before openStarted, and that same
 * request is later handed to receiveResult.
 */
package com.test.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.test.news.bean.ArticalInfoBean;
import com.test.news.tools.net.HttpApi;
import com.test.news.utils.ShareUtils;
import com.test.news.utils.common.NewsInterfaceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Jobs 13 to 15: the Local tab, its listings, a listing and its map. */
public class LocalJobsTest extends AppScreens {

	/**
	 * Answers the base class's data hook with "local".
	 */
	@Override
	protected String data() {
		return "local";
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
	 * activity has no view with that id.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a value the app saved in the "userinfo" store; the picker test expects "" for a key
	 * nothing was saved under.
	 */
	private static String stored(String key) {
		return new ShareUtils(RuntimeEnvironment.getApplication()).getStringForShare("userinfo", key);
	}

	/**
	 * Every test that uses this calls it before the screen starts, so the tab's first location
	 * lookup gets these values.
	 */
	private static void locateAt(String city, String district) {
		System.setProperty("baidu.location.city", city);
		System.setProperty("baidu.location.district", district);
	}

	/** The Local tab as it opens on a later launch: with this city stored and no district. */
	private static LocalActivity localTabWithCity(String cityid, String city) {
		ShareUtils share = new ShareUtils(RuntimeEnvironment.getApplication());
		// Only cityid and city are written before startMain, so the tab opens on the stored city
		// with no district.
		share.setStringForShare("userinfo", "cityid", cityid);
		share.setStringForShare("userinfo", "city", city);
		// startMain(2) is how these tests reach the Local tab; the cast fails if another activity
		// is current.
		return (LocalActivity) startMain(2).getCurrentActivity();
	}

	/** What each row of a list shows, its visible texts joined by spaces. */
	private static List<String> rows(ListAdapter adapter, ViewGroup parent) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			StringBuilder s = new StringBuilder();
			// A null convertView makes the adapter build a fresh row, so each row shows the
			// adapter's current data rather than a recycled view.
			collect(adapter.getView(i, null, parent), s);
			// The space that collect adds after each text is trimmed, and a row with no visible
			// text becomes the empty string.
			out.add(s.toString().trim());
		}
		return out;
	}

	/**
	 * Depth-first walk in child order: a view that is INVISIBLE or GONE stops the walk for its
	 * whole subtree, and each visible TextView adds its text and one space.
	 */
	private static void collect(View v, StringBuilder s) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText is a TextView subclass, so it is ruled out explicitly and typed input never
		// counts as shown text; Button is also a TextView and is kept.
		if (v instanceof TextView && !(v instanceof EditText)) {
			s.append(((TextView) v).getText()).append(' ');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), s);
			}
		}
	}

	private static ViewPager pager(Activity a, int carousel) {
		// Both carousels on the Local tab hold a pager with the id pager_banner, so the lookup is
		// scoped to the carousel's view.
		return (ViewPager) a.findViewById(carousel).findViewById(R.id.pager_banner);
	}

	/** The AdInfoActivity intent that a tap on the carousel's current picture starts. */
	private static Intent tapAd(Activity a, int carousel) throws Exception {
		ViewPager pager = pager(a, carousel);
		// getChildCount stays 0 until a page view exists, and getChildAt(0) would return null
		// before then.
		waitFor(() -> pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();
		// Takes the intent off the queue, so a later nextStarted sees only what happens after this
		// tap.
		Intent started = nextStarted();
		assertEquals(AdInfoActivity.class.getName(), started.getComponent().getClassName());
		return started;
	}

	private static Intent nextStarted() {
		// getNextStartedActivity removes the intent from the queue, unlike
		// peekNextStartedActivity, and returns null when nothing was started; the map test relies
		// on that null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The started activity built from its intent, its controller kept to pause and resume it. */
	private static <T extends Activity> ActivityController<T> startedController(Class<T> expected) {
		Intent intent = nextStarted();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// setup() runs create, start, postCreate, resume and visible; the controller is returned
		// so a test can pause and resume the screen later.
		return Robolectric.buildActivity(expected, intent).setup();
	}

	private static int drawableOf(Activity a, int imageView) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, so the result
		// compares directly with R.drawable constants.
		return shadowOf(((ImageView) a.findViewById(imageView)).getDrawable()).getCreatedFromResId();
	}

	private static ListAdapter listings(LocalItemCityActivity list) {
		ListView lv = (ListView) list.findViewById(R.id.list_item);
		// The list carries header or footer views, so getAdapter returns a HeaderViewListAdapter;
		// unwrapping it gives the listings alone, and counts leave those extra views out.
		return ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	// ---- job 13: the Local tab ----

	@Test
	public void theLocatedCityIsMatchedAndStoredThenItsAdsWeatherAndTilesShow() throws Exception {
		// The test expects the matched city and district to be stored as ids 3301 and 330106
		// alongside their names.
		locateAt("杭州市", "西湖区");
		final LocalActivity local = (LocalActivity) startMain(2).getCurrentActivity();
		waitFor(() -> text(local, R.id.tv_weather_day3).length() > 0);

		assertEquals("杭州市", text(local, R.id.tv_header_left));
		assertEquals("3301", stored("cityid"));
		assertEquals("杭州市", stored("city"));
		assertEquals("330106", stored("subcityid"));
		assertEquals("西湖区", stored("subcity"));

		// The header shows the city, while tv_city shows the district.
		assertEquals("西湖区", text(local, R.id.tv_city));
		assertEquals("多云转晴", text(local, R.id.tv_weather));
		assertEquals("20 ~ 12℃", text(local, R.id.tv_temperature));
		// The forecast rows are labelled 明天 and 后天, then a weekday for the third day.
		assertEquals("明天 22 ~ 13℃", text(local, R.id.tv_weather_day1));
		assertEquals("后天 9 ~ 1℃", text(local, R.id.tv_weather_day2));
		assertEquals("周四 8 ~ 0℃", text(local, R.id.tv_weather_day3));

		// the city's and the district's head ads on top, the city's foot ad below
		assertEquals(2, pager(local, R.id.ad_view).getAdapter().getCount());
		assertEquals(1, pager(local, R.id.ad_view_bottom).getAdapter().getCount());
		// tapAd takes the intent off the queue, so the bottom carousel's tap two lines down is
		// read on its own.
		Intent ad = tapAd(local, R.id.ad_view);
		assertEquals("6101", ad.getStringExtra("artid"));
		assertEquals("杭州头部广告", ad.getStringExtra("brief"));
		assertEquals("6103", tapAd(local, R.id.ad_view_bottom).getStringExtra("artid"));

		int[] tiles = { R.id.ll_zhaopin, R.id.ll_fangchan, R.id.ll_jiazheng, R.id.ll_fashion, R.id.ll_meishi,
				R.id.ll_zhusu, R.id.ll_zhuangxiu, R.id.ll_lvyou, R.id.ll_xindai, R.id.ll_photography, R.id.ll_ershou,
				R.id.ll_qiche, R.id.ll_wedding, R.id.ll_peixun, R.id.ll_yule };
		List<Integer> categories = new ArrayList<Integer>();
		for (int tile : tiles) {
			local.findViewById(tile).performClick();
			Intent started = nextStarted();
			assertEquals(LocalItemCityActivity.class.getName(), started.getComponent().getClassName());
			// Every tile passes the stored city id, not the district's.
			assertEquals("3301", started.getStringExtra("cityid"));
			categories.add(Integer.parseInt(started.getStringExtra("categoryid")));
		}
		// Sorting makes the check independent of which tile carries which id: 15 distinct ids must
		// read 1 to 15, and a repeated id would shift the later values and fail the loop.
		Collections.sort(categories);
		for (int i = 0; i < 15; i++) {
			assertEquals(i + 1, (int) categories.get(i));
		}
	}

	@Test
	public void aLocatedCityNotInTheListOpensThePickerAndThePickedCityLoads() throws Exception {
		// 上海市 is not among the cities the picker lists (only 杭州市, 湖州市 and 北京市), so the tab opens
		// the picker instead of storing a match.
		locateAt("上海市", "浦东新区");
		MainActivity main = startMain(2);
		final LocalActivity local = (LocalActivity) main.getCurrentActivity();
		// The request is peeked rather than taken, so openStarted can still open it while the test
		// keeps the intent to send the result back.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		final SelectCityActivity picker = openStarted(SelectCityActivity.class);
		assertEquals("", stored("cityid"));

		final android.widget.GridView hot = (android.widget.GridView) picker.findViewById(R.id.gv_city);
		waitFor(() -> hot.getAdapter().getCount() > 0);
		// Hot cities come in this order; the province list shows each province as a row followed
		// by its cities.
		assertEquals(Arrays.asList("杭州市", "北京市"), rows(hot.getAdapter(), hot));
		ListView provinces = (ListView) picker.findViewById(R.id.elv_city);
		assertEquals(Arrays.asList("浙江省", "杭州市", "湖州市", "北京", "北京市"), rows(provinces.getAdapter(), provinces));

		// Position 1 in the hot list above is 北京市.
		hot.performItemClick(null, 1, 1);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent picked = shadowOf(picker).getResultIntent();

		// the tab's request is recorded without a target, so its result goes to the tab itself
		shadowOf(local).receiveResult(request, Activity.RESULT_OK, picked);
		waitFor(() -> "晴".equals(text(local, R.id.tv_weather)));
		assertEquals("北京市", text(local, R.id.tv_header_left));
		assertEquals("1101", stored("cityid"));
		// The picked city's head ad is 6104, not the 6101 that 杭州市 shows in the first test.
		assertEquals("6104", tapAd(local, R.id.ad_view).getStringExtra("artid"));
	}

	@Test
	public void aStoredCityShowsInTheHeaderAndEachWeatherTextPicksItsIcon() throws Exception {
		// No locateAt here: the header shows the stored city before anything loads.
		final LocalActivity local = localTabWithCity("3301", "杭州市");
		assertEquals("杭州市", text(local, R.id.tv_header_left));
		waitFor(() -> text(local, R.id.tv_weather_day3).length() > 0);
		// only the part before 转 counts; 雷 is tested before 雨; 雨夹雪 and 冰雹 get their own
		assertEquals(R.drawable.weather_img_cloudy_day, drawableOf(local, R.id.iv_weather));
		assertEquals(R.drawable.weather_img_thunder_storm, drawableOf(local, R.id.iv_weather_day1));
		assertEquals(R.drawable.weather_img_rain_snow, drawableOf(local, R.id.iv_weather_day2));
		assertEquals(R.drawable.weather_img_hail, drawableOf(local, R.id.iv_weather_day3));
	}

	@Test
	public void theCitySearchFiltersByPrefixAndCancelAndClearBringBackTheList() throws Exception {
		LocalActivity local = localTabWithCity("3301", "杭州市");
		// A tap on the header's city opens the picker.
		local.findViewById(R.id.tv_header_left).performClick();
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		final SelectCityActivity picker = openStarted(SelectCityActivity.class);
		final ListView provinces = (ListView) picker.findViewById(R.id.elv_city);
		waitFor(() -> provinces.getAdapter().getCount() > 0);
		EditText search = (EditText) picker.findViewById(R.id.et_search);
		final ListView results = (ListView) picker.findViewById(R.id.lv_search_result);
		View cancel = picker.findViewById(R.id.bt_cancel);
		View clear = picker.findViewById(R.id.iv_delete);

		// Focusing the search box shows the cancel button.
		search.performClick();
		assertEquals(View.VISIBLE, cancel.getVisibility());
		// 州 is inside 杭州市 and 湖州市 but starts neither
		search.setText("州");
		// pb_loading going hidden marks the end of a search, and results are read only after it.
		waitFor(() -> !picker.findViewById(R.id.pb_loading).isShown());
		assertEquals(0, results.getAdapter().getCount());

		// 湖 starts only 湖州市, so the province list hides and the result list holds one row.
		search.setText("湖");
		waitFor(() -> provinces.getVisibility() == View.GONE);
		assertEquals(Arrays.asList("湖州市"), rows(results.getAdapter(), results));
		// The clear icon shows once the box has text.
		assertEquals(View.VISIBLE, clear.getVisibility());
		// Right after a match, no match hides the old rows and says so.
		search.setText("湖南");
		waitFor(() -> !picker.findViewById(R.id.pb_loading).isShown());
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.VISIBLE, picker.findViewById(R.id.tv_tishiyu).getVisibility());

		clear.performClick();
		assertEquals("", search.getText().toString());
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.VISIBLE, provinces.getVisibility());

		// 北 starts only 北京市.
		search.setText("北");
		// The adapter of the 湖 search is still there until this search ends.
		waitFor(() -> !picker.findViewById(R.id.pb_loading).isShown());
		assertEquals(Arrays.asList("北京市"), rows(results.getAdapter(), results));
		// Cancel empties the box and hides both the results and itself.
		cancel.performClick();
		assertEquals("", search.getText().toString());
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.GONE, cancel.getVisibility());

		search.performClick();
		search.setText("北");
		waitFor(() -> results.getVisibility() == View.VISIBLE && provinces.getVisibility() == View.GONE);
		// Position 0 is the only hit, 北京市; sent back to the tab, it updates the header and the
		// stored id as a hot-city pick does.
		results.performItemClick(null, 0, 0);
		assertTrue(picker.isFinishing());
		shadowOf(local).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("北京市", text(local, R.id.tv_header_left));
		assertEquals("1101", stored("cityid"));
	}

	@Test
	public void searchesTypedQuicklyKeepTheirOwnHitsAndATapGivesTheRowShown() throws Exception {
		// The district picker is given cityid 3301, the id the first test stores for 杭州市.
		Intent districts = new Intent(RuntimeEnvironment.getApplication(), SelectSubCityActivity.class);
		Activity[] pickers = { Robolectric.buildActivity(SelectCityActivity.class).setup().get(),
				Robolectric.buildActivity(SelectSubCityActivity.class, districts.putExtra("cityid", "3301"))
						.setup().get() };
		// Each row holds two quick keys, a key with no match, then the only expected hit; row 0 is
		// for the city picker and row 1 for the district picker.
		String[][] typed = { { "湖", "湖州", "湖南", "湖州市" }, { "西", "西湖", "西湖南", "西湖区" } };
		for (int i = 0; i < 2; i++) {
			final Activity picker = pickers[i];
			ListView provinces = (ListView) picker.findViewById(R.id.elv_city);
			waitFor(() -> provinces.getAdapter().getCount() > 0);
			// the searches wait until both keys are typed
			List<Runnable> held = new ArrayList<Runnable>();
			// overrideExecutor sends each AsyncTask's work into held instead of running it, so
			// both searches are queued before either runs, as with fast typing.
			ShadowPausedAsyncTask.overrideExecutor(held::add);
			EditText search = (EditText) picker.findViewById(R.id.et_search);
			search.setText(typed[i][0]);
			search.setText(typed[i][1]);
			// Copied to an array first, since a task that queues more work while it runs would
			// change held during iteration and throw ConcurrentModificationException.
			for (Runnable r : held.toArray(new Runnable[0])) {
				r.run();
			}
			waitFor(() -> !picker.findViewById(R.id.pb_loading).isShown());
			ListView results = (ListView) picker.findViewById(R.id.lv_search_result);
			// Both searches have now run in typed order, and the row shown is the one hit of the
			// longer key.
			assertEquals(Arrays.asList(typed[i][3]), rows(results.getAdapter(), results));
			// a key with no match; its search has not ended when the row still shown is tapped
			search.setText(typed[i][2]);
			// The executor override is still in place, so the no-match search stays held and the
			// tap reads the row on screen.
			results.performItemClick(null, 0, 0);
			// Both pickers return the chosen name under the "city" extra.
			assertEquals(typed[i][3], shadowOf(picker).getResultIntent().getStringExtra("city"));
		}
	}

	// ---- job 14: a category's listings ----

	/** The 招聘 tile's listings for the stored city, their first page loaded. */
	private static ActivityController<LocalItemCityActivity> openJobs() throws Exception {
		// ll_zhaopin is the 招聘 tile; its listings screen is built from the intent the tab started,
		// keeping its controller.
		localTabWithCity("3301", "杭州市").findViewById(R.id.ll_zhaopin).performClick();
		ActivityController<LocalItemCityActivity> c = startedController(LocalItemCityActivity.class);
		waitFor(() -> listings(c.get()).getCount() > 0);
		return c;
	}

	@Test
	public void aTileOpensTheCitysListingsPageByPageAndPullingRefreshes() throws Exception {
		final LocalItemCityActivity list = openJobs().get();
		final ListView lv = (ListView) list.findViewById(R.id.list_item);
		assertEquals("招聘", text(list, R.id.tv_header_middle));
		// A first page holds 10 listings.
		assertEquals(10, listings(list).getCount());
		// the top listing leads
		assertTrue(rows(listings(list), lv).get(0).startsWith("西湖边招厨师"));
		// The one footer is the more view; the second page brings a single listing, 11 in all, and
		// the footer goes away.
		assertEquals(1, lv.getFooterViewsCount());

		list.findViewById(R.id.more).performClick();
		waitFor(() -> listings(list).getCount() == 11);
		assertEquals(0, lv.getFooterViewsCount());

		// pull the list down past its header and let go: page 1 again
		pull(lv);
		// A refresh loads page 1 only, so the count falls back to 10 and the footer returns.
		waitFor(() -> listings(list).getCount() == 10);
		assertEquals(1, lv.getFooterViewsCount());

		// Position 1 skips the list's header view, so this is the first listing, artid 3101, the
		// row that starts 西湖边招厨师.
		lv.performItemClick(null, 1, 1);
		Intent started = nextStarted();
		assertEquals(LocalArtInfoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("3101", started.getStringExtra("artid"));
		assertEquals("包吃住", started.getStringExtra("brief"));
	}

	@Test
	public void aDistrictPickedShowsItsListingsAndStaysOnAReturnFromAListing() throws Exception {
		ActivityController<LocalItemCityActivity> screen = openJobs();
		final LocalItemCityActivity list = screen.get();
		list.findViewById(R.id.tv_header_right).performClick();
		// Peeked so the request's cityid can be checked and the picker's result sent back to the
		// list.
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		SelectSubCityActivity picker = openStarted(SelectSubCityActivity.class);
		assertEquals("3301", request.getStringExtra("cityid"));
		// The list is paused while the picker is in front, as on a device, so the later resume
		// follows the usual lifecycle.
		screen.pause();
		final ListView districts = (ListView) picker.findViewById(R.id.elv_city);
		waitFor(() -> districts.getAdapter().getCount() > 0);
		// The first row is the province 浙江省, so position 2 picks 上城区.
		assertEquals(Arrays.asList("浙江省", "西湖区", "上城区"), rows(districts.getAdapter(), districts));

		districts.performItemClick(null, 2, 2);
		assertTrue(picker.isFinishing());
		// The result arrives before resume, the order Android uses for onActivityResult and
		// onResume.
		shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		screen.resume();
		ListView lv = (ListView) list.findViewById(R.id.list_item);
		// 上城区 has two listings.
		waitFor(() -> listings(list).getCount() == 2);
		assertEquals("上城区", text(list, R.id.tv_header_right));
		List<String> shown = rows(listings(list), lv);
		assertTrue(shown.get(0).startsWith("上城区招聘"));

		// back from a listing, the list stays as it was
		lv.performItemClick(null, 1, 1);
		assertEquals(LocalArtInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Pause and resume stand for coming back from the listing; the rows must equal those shown
		// before, so the resume neither resets the district nor reloads the first page.
		screen.pause().resume();
		assertEquals(shown, rows(listings(list), lv));
	}

	// ---- job 15: a listing and its map ----

	private LocalArtInfoActivity openListing() throws Exception {
		LocalItemCityActivity list = openJobs().get();
		((ListView) list.findViewById(R.id.list_item)).performItemClick(null, 1, 1);
		final LocalArtInfoActivity art = openStarted(LocalArtInfoActivity.class);
		// A filled title marks the detail as loaded.
		waitFor(() -> text(art, R.id.tv_title).length() > 0);
		return art;
	}

	@Test
	public void aListingShowsItsDetailsMapRecommendedAndCommentsAndTakesALikeACommentAndAShare()
			throws Exception {
		final LocalArtInfoActivity art = openListing();
		assertEquals("西湖边招厨师", text(art, R.id.tv_title));
		assertEquals("电话: 0571-1111", text(art, R.id.tv_phone));
		assertEquals("地址: 西湖区北山路1号", text(art, R.id.tv_address));
		assertEquals(View.VISIBLE, art.findViewById(R.id.contact_info).getVisibility());
		BaiduMap map = ((MapView) art.findViewById(R.id.mapview)).getMap();
		// One marker, at the listing's point 30.25, 120.125, with the listing's title.
		assertEquals(1, map.getMarkers().size());
		assertEquals("西湖边招厨师", map.getMarkers().get(0).getTitle());
		assertEquals(30.25, map.getMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(120.125, map.getMarkers().get(0).getPosition().longitude, 1e-9);
		art.findViewById(R.id.mapview).performClick();
		assertEquals(MapDetailActivity.class.getName(), nextStarted().getComponent().getClassName());

		final ListView comments = (ListView) art.findViewById(R.id.lv_comment);
		// The listing starts with one comment.
		waitFor(() -> comments.getAdapter().getCount() == 1);
		assertTrue(rows(comments.getAdapter(), comments).get(0).contains("待遇不错"));

		// the page's end brings the recommended listings of the city
		android.webkit.WebView web = (android.webkit.WebView) art.findViewById(R.id.wv_content);
		// The test calls the client's onPageFinished itself, and the recommended block is checked
		// right after.
		shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
		ListView recommended = (ListView) art.findViewById(R.id.lv_recomend);
		assertEquals(View.VISIBLE, art.findViewById(R.id.tv_recomend).getVisibility());
		assertEquals(3, recommended.getAdapter().getCount());

		// like: sign in first
		art.findViewById(R.id.img_praise).performClick();
		signInAccount("wx-local", "小李");
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_log_wechat).performClick();
		waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
		art.findViewById(R.id.img_praise).performClick();
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a like the icon no longer takes clicks, so the same user cannot like twice from
		// this page.
		assertFalse(art.findViewById(R.id.img_praise).isClickable());
		String uid = stored("openid");
		// Fetched again with the signed-in user's openid; liketimes and idZan both read "1".
		ArticalInfoBean later = NewsInterfaceManager.getLocalArticalInfo("3101", uid);
		assertEquals("1", later.liketimes);
		assertEquals("1", later.idZan);

		art.findViewById(R.id.tv_edit_comment).performClick();
		((EditText) art.findViewById(R.id.et_comment)).setText("我想去");
		art.findViewById(R.id.btn_send).performClick();
		// Sending adds the new comment last, so the list grows from 1 to 2 and row 1 holds the
		// user's name and text.
		waitFor(() -> comments.getAdapter().getCount() == 2);
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(rows(comments.getAdapter(), comments).get(1).contains("小李"));
		assertTrue(rows(comments.getAdapter(), comments).get(1).contains("我想去"));

		art.findViewById(R.id.tv_weixin).performClick();
		waitFor(() -> "WEIXIN 分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("http://www.localnews.example/local/3101.html", sharedLink());
		art.findViewById(R.id.img_forward).performClick();
		android.app.AlertDialog board = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// Item 3 of the share board is the QQ entry.
		board.getListView().performItemClick(null, 3, 3);
		waitFor(() -> "QQ 分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("http://www.localnews.example/local/3101.html", sharedLink());
		HashMap<String, String> q = new HashMap<String, String>();
		q.put("artid", "3101");
		// Polls the detail endpoint for artid 3101 until its JSON holds "sharecount":"1".
		waitFor(() -> HttpApi.getRequest("http://api.portal.example/panapi/localdetail", q)
				.contains("\"sharecount\":\"1\""));
	}

	@Test
	public void theMapShowsTheMarkerOwnPlaceAndDistanceAndBuildsTheNavigation() throws Exception {
		// own place 0.1 degree north of the listing (30.25, 120.125): 11.12 km
		System.setProperty("baidu.location.latitude", "30.35");
		System.setProperty("baidu.location.longitude", "120.125");
		LocalArtInfoActivity art = openListing();
		art.findViewById(R.id.tv_address).performClick();
		MapDetailActivity mapScreen = openStarted(MapDetailActivity.class);
		// Running the tasks queued on the main looper settles the map state before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		BaiduMap map = ((MapView) mapScreen.findViewById(R.id.mapview)).getMap();
		Marker marker = map.getMarkers().get(0);
		assertEquals("西湖边招厨师", marker.getTitle());
		// The camera starts on the listing, while the user's place goes into the location layer.
		assertEquals(30.25, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(30.35, map.getLocationData().latitude, 1e-9);
		// 0.1° of latitude on a sphere of radius 6371 km is 6371 × 0.1 × π / 180 ≈ 11.119 km,
		// which rounds to 11.12km.
		assertEquals("11.12km", text(mapScreen, R.id.info_distance));
		assertEquals("西湖边招厨师", text(mapScreen, R.id.info_title));
		assertEquals("西湖区北山路1号", text(mapScreen, R.id.info_address));

		View panel = mapScreen.findViewById(R.id.mark_info);
		// Marker taps toggle the info panel: the first hides it, the second shows it again.
		map.getOnMarkerClickListener().onMarkerClick(marker);
		assertEquals(View.GONE, panel.getVisibility());
		map.getOnMarkerClickListener().onMarkerClick(marker);
		assertEquals(View.VISIBLE, panel.getVisibility());

		// The location button moves the camera to the user's place, latitude 30.35.
		mapScreen.findViewById(R.id.location).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(30.35, map.getMapStatus().target.latitude, 1e-9);

		// no map app: a toast
		mapScreen.findViewById(R.id.info_nav).performClick();
		assertEquals("你没有安装地图", ShadowToast.getTextOfLatestToast());
		// Nothing is started when no map app is installed.
		assertNull(nextStarted());

		// a map app counts as installed when the package manager knows it
		PackageInfo gaode = new PackageInfo();
		gaode.packageName = "com.autonavi.minimap";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gaode);
		mapScreen.findViewById(R.id.info_nav).performClick();
		// With only com.autonavi.minimap known, navigation starts an androidamap URI.
		Uri amap = nextStarted().getData();
		assertEquals("androidamap", amap.getScheme());
		// the listing's BD-09 point in GCJ-02
		double x = 120.125 - 0.0065, y = 30.25 - 0.006, pi = Math.PI * 3000.0 / 180.0;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * pi);
		assertEquals(z * Math.sin(theta), Double.parseDouble(amap.getQueryParameter("lat")), 1e-9);
		assertEquals(z * Math.cos(theta), Double.parseDouble(amap.getQueryParameter("lon")), 1e-9);

		PackageInfo baidu = new PackageInfo();
		baidu.packageName = "com.baidu.BaiduMap";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
		mapScreen.findViewById(R.id.info_nav).performClick();
		// With both packages known, the intent started is the one for com.baidu.BaiduMap.
		Intent route = nextStarted();
		assertEquals("com.baidu.BaiduMap", route.getPackage());
		// from where the user is (no origin) to the listing
		assertNull(route.getData().getQueryParameter("origin"));
		// The destination keeps the listing's BD-09 point unchanged and names it 北山路 rather than
		// the full address.
		assertEquals("latlng:30.25,120.125|name:北山路", route.getData().getQueryParameter("destination"));
	}

	@Test
	public void aFailedFixLeavesTheMapOnTheListingWithNoDistance() throws Exception {
		// no place set: the fix fails, as with location off
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapDetailActivity.class)
				.putExtra("articalInfo", NewsInterfaceManager.getLocalArticalInfo("3101", ""));
		// The map screen is built directly, with the listing as the articalInfo extra, skipping
		// the listing page.
		MapDetailActivity mapScreen = Robolectric.buildActivity(MapDetailActivity.class, intent).setup().get();
		mapScreen.findViewById(R.id.location).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		BaiduMap map = ((MapView) mapScreen.findViewById(R.id.mapview)).getMap();
		// With no place, there is no location data, the camera stays on the listing at 30.25, and
		// the distance text stays empty.
		assertNull(map.getLocationData());
		assertEquals(30.25, map.getMapStatus().target.latitude, 1e-9);
		assertEquals("", text(mapScreen, R.id.info_distance));
	}
}
