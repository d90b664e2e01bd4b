/*
 * Runs the app inside Robolectric as a scripted user. Each launch builds SplashScreen.
 * waitForStart then idles the main looper until the app queues an activity start, and launch
 * builds that activity from the queued intent and hands it to show, which prints the title and
 * saves a PNG of the window. One tap from the shared queue is spent on each screen after
 * SplashScreen, and leftover taps carry into the next launch. A launch ends once no start arrives
 * in time.
 */
package com.renlerio.marinemate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.renlerio.marinemate.utils.AppConstants;
import com.renlerio.marinemate.utils.MMAppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: Robolectric is the host. Starts SplashScreen, lets its background work and timer
 * run, starts each activity the app asks for and prints the screen that shows. System
 * properties: launches (how many starts of the app, default 1), taps (view id names a user taps
 * in order, e.g. btnAccept,btnSkipSurvey), zip.url and survey.url (the content and survey servers).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		// Set before any activity is built, so the app's first requests already use them; an unset
		// property keeps the current value.
		AppConstants.ZIP_URL = System.getProperty("zip.url", AppConstants.ZIP_URL);
		MMAppConstants.SURVEY_URL = System.getProperty("survey.url", MMAppConstants.SURVEY_URL);
		List<String> taps = new ArrayList<String>();
		if (!System.getProperty("taps", "").isEmpty()) {
			taps.addAll(Arrays.asList(System.getProperty("taps").split(",")));
		}
		// A value that is not a number makes parseInt throw before the first launch.
		int launches = Integer.parseInt(System.getProperty("launches", "1"));
		for (int i = 1; i <= launches; i++) {
			System.out.println("== launch " + i);
			Activity shown = Robolectric.buildActivity(SplashScreen.class).setup().get();
			show(shown, i);
			Intent next;
			while ((next = waitForStart()) != null) {
				// Passing the intent to the builder lets the new screen read the extras the app
				// put in it.
				shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
				show(shown, i);
				if (!taps.isEmpty()) {
					String tap = taps.remove(0);
					System.out.println("tap " + tap);
					// The name is resolved as an id in the app's package and must exist on the
					// shown screen.
					shown.findViewById(shown.getResources().getIdentifier(tap, "id",
							shown.getPackageName())).performClick();
				}
			}
		}
	}

	/** Runs the main looper until the app asks for an activity, or 15 s pass. */
	private Intent waitForStart() throws InterruptedException {
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Starts without a component are still taken off the queue, and are then skipped.
			if (next != null && next.getComponent() != null) {
				return next;
			}
			Thread.sleep(100);
		}
		return null;
	}

	private void show(Activity activity, int launch) {
		shadowOf(Looper.getMainLooper()).idle();
		String title = activity instanceof MMActivity ? ((MMActivity) activity).getXPSActionBarTitle()
				: String.valueOf(activity.getTitle());
		System.out.println("screen " + activity.getClass().getSimpleName() + ": " + title);
		try {
			View root = activity.getWindow().getDecorView();
			// Both sides are at least 1 because createBitmap rejects a zero size, which a window
			// that has not been laid out reports.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
					Bitmap.Config.ARGB_8888);
			root.draw(new android.graphics.Canvas(bitmap));
			// Two screens of one class in one launch share a file name, so the later picture
			// replaces the earlier one.
			File png = new File("target/launch" + launch + "-" + activity.getClass().getSimpleName() + ".png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("picture " + png.getPath());
		} catch (Throwable e) {
			System.out.println("no picture: " + e);
		}
	}
}
