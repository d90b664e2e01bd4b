/*
 * Checks which screen SplashScreen starts and what it leaves behind: a first launch installs the
 * database and opens Disclaimer, a launch after setAppState opens the main screen, and a failed
 * copy leaves no database, so the next launch still installs it. launch builds the splash activity
 * and polls the application for the next started intent, because that start can come after setup
 * returns.
 */
package com.renlerio.marinemate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renlerio.marinemate.database.DBHelper;
import com.renlerio.marinemate.utils.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Set inside the waitFor lambda, which cannot assign a local variable.
	 */
	private Intent started;

	@Before
	public void setUp() {
		// No content is installed here, so the first launch finds no database and must install it.
		AppTestSupport.reset();
	}

	private Intent launch() throws Exception {
		Robolectric.buildActivity(SplashScreen.class).setup();
		// Cleared first so a null return means nothing was started within waitFor's time; the
		// waitFor result itself is ignored.
		started = null;
		AppTestSupport.waitFor(() -> (started = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null);
		return started;
	}

	@Test
	public void firstLaunchInstallsDatabaseAndOpensDisclaimer() throws Exception {
		Intent next = launch();
		assertEquals(Disclaimer.class.getName(), next.getComponent().getClassName());
		assertEquals("1.5", new DBHelper(RuntimeEnvironment.getApplication()).getAppVersionName());
		assertTrue(new PrefManager(RuntimeEnvironment.getApplication()).getHasDBContent());
	}

	@Test
	public void laterLaunchOpensMainScreen() throws Exception {
		launch();
		PrefManager pref = new PrefManager(RuntimeEnvironment.getApplication());
		// Marks the first-run screens as passed, which switches the next launch's target.
		pref.setAppState();
		assertEquals(MMActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void failedCopyLeavesNoDatabaseSoNextLaunchInstallsIt() throws Exception {
		new PrefManager(RuntimeEnvironment.getApplication()).setAppState();
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		// createDataBase returns false because no database file has been extracted to copy from,
		// and checkDataBase confirms that no partial database was left behind.
		assertFalse(db.createDataBase()); // nothing extracted to copy from
		assertFalse(db.checkDataBase());
		assertEquals(MMActivity.class.getName(), launch().getComponent().getClassName());
		// The app state was already set, yet the launch still installed the database, as the
		// version read here shows.
		assertEquals("1.5", db.getAppVersionName());
	}
}
