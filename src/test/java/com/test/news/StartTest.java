/*
 * Drives the app from its launcher entry through the guide into the main screen. launch() resolves
 * the package's launch intent and builds the activity it names. swipeLeft feeds the guide's
 * PhotoGallery one fling, then steps the main looper while the clock moves. The tests follow the
 * guide into MainActivity through openStarted from AppScreens, and check which tab activity
 * MainActivity hosts after the guide, at start and on a new intent.
 */
package com.test.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.test.news.widgets.PhotoGallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 and 2: the guide from the launcher, and the main screen's tabs. */
public class StartTest extends AppScreens {

	@Override
	protected String data() {
		return "";
	}

	private GuideActivity launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Fails at once if the manifest's launcher entry is not the guide, so every test here
		// starts where a user would.
		assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so its views exist before
		// findViewById is called.
		return Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
	}

	private static void swipeLeft(PhotoGallery gallery) {
		long now = SystemClock.uptimeMillis();
		// A press at x=300 released at x=20 100 ms later, with a velocity of -2000, is a leftward
		// fling; the tests rely on each one moving one page forward.
		gallery.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 200, 0),
				MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 20, 200, 0), -2000, 0);
		// The gallery scrolls by re-posting itself until its scroller's time is up: let time pass
		// between its steps, as a device does.
		for (int i = 0; i < 60; i++) {
			// Sixty steps of 16 ms give the gallery about 960 ms of simulated time, one frame's
			// worth before each task.
			SystemClock.sleep(16);
			// runOneTask runs only the next queued task, so each re-posted scroll step sees the
			// clock already advanced.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	@Test
	public void theGuideShowsThreePagesAndTheLastOneTappedOpensTheNewsTab() throws Exception {
		GuideActivity guide = launch();
		PhotoGallery gallery = (PhotoGallery) guide.findViewById(R.id.pg_introduct);
		assertEquals(3, gallery.getAdapter().getCount());
		// Back is consumed, since onKeyDown returns true, yet the guide stays open, so the pages
		// cannot be skipped this way.
		assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(guide.isFinishing());

		swipeLeft(gallery);
		swipeLeft(gallery);
		// Two swipes from page 0 land on index 2, the last of the three pages.
		assertEquals(2, gallery.getSelectedItemPosition());
		gallery.getSelectedView().findViewById(R.id.iv_image).performClick();
		// A tap on the last page's image is what finishes the guide.
		assertTrue(guide.isFinishing());

		MainActivity main = openStarted(MainActivity.class);
		assertTrue(((RadioButton) main.findViewById(R.id.tab_news)).isChecked());
		final NewsActivity news = (NewsActivity) main.getCurrentActivity();
		// The headline list fills later, so the test waits until its adapter holds more than two
		// rows instead of checking at once.
		waitFor(() -> ((ListView) news.findViewById(R.id.list_headitem)).getAdapter().getCount() > 2);
	}

	@Test
	public void swipingPastTheLastPageOpensTheMainScreen() throws Exception {
		GuideActivity guide = launch();
		PhotoGallery gallery = (PhotoGallery) guide.findViewById(R.id.pg_introduct);
		// At most five swipes, stopping as soon as the guide finishes; a swipe past index 2 is
		// expected to end it.
		for (int i = 0; i < 5 && !guide.isFinishing(); i++) {
			swipeLeft(gallery);
		}
		assertTrue(guide.isFinishing());
		openStarted(MainActivity.class);
	}

	@Test
	public void gotoPicksTheTabAtStartAndOnANewIntent() {
		MainActivity main = startMain(2);
		// With 2 passed to startMain, the local tab must be both the hosted activity and the
		// checked button.
		assertTrue(main.getCurrentActivity() instanceof LocalActivity);
		assertTrue(((RadioButton) main.findViewById(R.id.tab_local)).isChecked());

		// onNewIntent reuses the same MainActivity, and a goto of 1 must switch it to the joke
		// tab.
		main.onNewIntent(new Intent().putExtra("goto", 1));
		assertTrue(main.getCurrentActivity() instanceof JokeActivity);
		((RadioButton) main.findViewById(R.id.tab_forum)).performClick();
		// The forum button's click switches the hosted activity as well, so buttons and the goto
		// extra both change tabs.
		assertTrue(main.getCurrentActivity() instanceof ForumActivity);
	}
}
