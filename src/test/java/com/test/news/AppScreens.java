package com.test.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Set;
import java.util.concurrent.Callable;

import standin.backend.StandInServer;

/**
 * What the job tests share: the stand-in backend on a test data folder, the app's screens started
 * as the app starts them, and waiting while its worker threads talk to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppScreens {

	protected StandInServer server;

	/** The folder under src/test/resources/data that seeds the backend. */
	protected abstract String data();

	@Before
	public void startBackend() throws Exception {
		server = StandInServer.start(new File("src/test/resources/data/" + data()), 80);
	}

	@After
	public void stopBackend() {
		if (server != null) {
			server.stop();
		}
		for (String key : new String[] { "umeng.openid", "umeng.screen_name", "umeng.profile_image_url",
				"baidu.location.city", "baidu.location.district", "baidu.location.latitude",
				"baidu.location.longitude" }) {
			System.clearProperty(key);
		}
	}

	/** The account the sign-in stand-in answers with. */
	protected static void signInAccount(String openid, String name) {
		System.setProperty("umeng.openid", openid);
		System.setProperty("umeng.screen_name", name);
		System.setProperty("umeng.profile_image_url", "http://media.example/img/face.png");
	}

	/** MainActivity as the guide starts it (tab < 0) or as a push starts it (extra "goto"). */
	protected static MainActivity startMain(int tab) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		if (tab >= 0) {
			intent.putExtra("goto", tab);
		}
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, while worker threads finish (10 s at most). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	protected static void touch(View view, int action, long downTime, long time, int y) {
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, 100, y, 0));
	}

	/**
	 * A finger pulls the list down from its top and lets go. It moves in steps, as on a device: a
	 * list scrolled a few pixels below its top first scrolls back, then the pull starts.
	 */
	protected static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		touch(list, MotionEvent.ACTION_DOWN, t, t, 50);
		for (int y = 70; y <= 350; y += 40) {
			touch(list, MotionEvent.ACTION_MOVE, t, t + y, y);
		}
		touch(list, MotionEvent.ACTION_UP, t, t + 400, 350);
	}

	/** Sets the device's active network (null: offline) and gives back the one it replaces. */
	protected static NetworkInfo network(NetworkInfo active) {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo was = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(active);
		return was;
	}

	/** Does the step, then waits (10 s each at most) for the worker threads it started to end. */
	protected static void stepAndJoinWorkers(Runnable step) throws InterruptedException {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		step.run();
		for (Thread worker : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(worker) && worker.getName().startsWith("Thread-")) {
				worker.join(10000);
			}
		}
	}

	/** Waits until the image view shows a fetched picture of this width. */
	protected static void waitForPicture(ImageView view, int width) throws Exception {
		waitFor(() -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width);
	}

	/** The activity the app started last, checked for its class, then created and resumed. */
	protected static <T extends Activity> T openStarted(Class<T> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The link that the share handed on last to the system's share ends its text with. */
	protected static String sharedLink() {
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		return text.substring(text.lastIndexOf('\n') + 1);
	}

	/** The shown view under root whose text is exactly this, or null. */
	protected static TextView findText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
