/*
 * Drives the app once from its launcher activity under Robolectric and records what it shows.
 * StandInServer is started on port 80 over the stubs/data folder. The launch intent of the app's
 * own package picks the activity class, which is built, set up, and run until the main looper is
 * idle. The decor view is then drawn into an ARGB bitmap saved as a PNG, and its visible texts are
 * printed. The finally block stops the server even when a step throws.
 */
package com.test.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.backend.StandInServer;

/**
 * The start, run by hand (mvn test -Dtest=AppStart): serves the sample data in stubs/data with the
 * stand-in backend, launches the manifest's launcher activity under Robolectric, then writes a
 * screenshot to target/screen.png and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start(new File("stubs/data"), 80);
		try {
			String pkg = RuntimeEnvironment.getApplication().getPackageName();
			// The activity class comes from this intent's component, so whichever activity the
			// manifest marks as launcher is the one started.
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
			Activity activity = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			// Runs the main-thread tasks posted while the activity was set up, so the drawing
			// below includes their results.
			shadowOf(Looper.getMainLooper()).idle();

			View screen = activity.getWindow().getDecorView();
			// createBitmap throws IllegalArgumentException on a width or height of 0, so this
			// relies on setup() having laid out the window.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File file = new File("target/screen.png");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println(activity.getClass().getSimpleName() + ", screenshot in " + file);
			printTexts(screen);
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the view tree depth first. A view that is not VISIBLE ends the walk for its whole
	 * subtree, so texts under a GONE or INVISIBLE parent are never printed, and empty texts are
	 * skipped.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
