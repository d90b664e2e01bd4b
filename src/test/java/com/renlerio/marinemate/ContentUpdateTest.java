/*
 * Robolectric tests that drive the Update drawer item through MMActivity and check what ends up in
 * the database and on disk. Each test starts from AppTestSupport.installContent(), which also
 * gives the Context that count() opens DBHelper with. The tests set the static
 * AppConstants.ZIP_URL to a server that AppTestSupport starts. They read results through static
 * state: DialogProvider.progress, DialogProvider.alert and the latest ShadowAlertDialog.
 * Utils.fresh_run is set before a second startMain so that the new activity runs its start-up sync
 * again.
 */
package com.renlerio.marinemate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;

import com.mogeo.marinemate.R;
import com.renlerio.marinemate.database.DBHelper;
import com.renlerio.marinemate.utils.AppConstants;
import com.renlerio.marinemate.utils.DialogProvider;
import com.renlerio.marinemate.utils.MMAppConstants;
import com.renlerio.marinemate.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Drawer item Update: download from the stand-in server, unzip, import, and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class ContentUpdateTest {

	/**
	 * Set again in setUp for every test; count() opens its own DBHelper on it.
	 */
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = AppTestSupport.installContent();
	}

	/**
	 * Clicks the row at MMActivity.UPDATE_MENU_INDEX with no view, which is the Update row only
	 * while the search box is empty.
	 */
	private static void tapUpdate(MMActivity activity) {
		ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
		drawer.performItemClick(null, MMActivity.UPDATE_MENU_INDEX, MMActivity.UPDATE_MENU_INDEX);
	}

	/**
	 * Returns null before any alert has been shown, so callers can compare it with equals without
	 * a null check. The empty-string concatenation turns the CharSequence title into a String.
	 */
	private static String latestAlertTitle() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert == null ? null : "" + shadowOf(alert).getTitle();
	}

	/**
	 * The table text goes into the SQL as written, so it can carry a WHERE clause whose ?
	 * placeholders are bound from args. For example, count("region_master WHERE id IN (?, ?, ?)",
	 * "1", "2", "12") counts those three ids.
	 */
	private int count(String table, String... args) {
		DBHelper db = new DBHelper(context);
		Cursor c = db.getReadableDatabase().rawQuery("SELECT count(*) FROM " + table, args);
		// count(*) always returns exactly one row, so the result of moveToFirst needs no check.
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}

	@Test
	public void updateImportsServerContentAndShowsSyncDate() throws Exception {
		// The download goes to ZIP_URL, here the /api/ path of a local server that serves
		// sampleData().
		AppConstants.ZIP_URL = AppTestSupport.startServer(AppTestSupport.sampleData()) + "/api/";
		MMActivity activity = AppTestSupport.startMain();
		ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
		// The item is kept before filtering so that later checks can find it by identity at
		// whatever row it moves to, and can read its label after the sync.
		final XPSMenuItem update = (XPSMenuItem) drawer.getAdapter().getItem(MMActivity.UPDATE_MENU_INDEX);
		// Tapped from a filtered drawer, where Update is row 0.
		((EditText) activity.findViewById(R.id.txtSearchBox)).setText("Up");
		// Filtering finishes asynchronously, so the test waits until the filtered adapter puts
		// this same item at row 0.
		assertTrue(AppTestSupport.waitFor(() -> drawer.getAdapter().getItem(0) == update));
		drawer.performItemClick(null, 0, 0);
		// The tap shows the progress dialog with the downloading message right away, before any
		// wait.
		assertTrue(DialogProvider.progress.isShowing());
		assertEquals(context.getString(R.string.downloading), "" + shadowOf(DialogProvider.progress).getMessage());

		// The expected label after a sync is the update_date string plus today's day and month in
		// dd/MM form, so the check holds on any day.
		final String label = context.getString(R.string.update_date) + " [last sync "
				+ new SimpleDateFormat("dd/MM").format(new Date()) + "]";
		assertTrue(AppTestSupport.waitFor(() -> label.equals(update.getMenuItem())));
		assertFalse(DialogProvider.progress.isShowing());
		// The dialog's last message is extracting, which shows the flow went through download and
		// then extract before the dialog closed.
		assertEquals(context.getString(R.string.extracting), "" + shadowOf(DialogProvider.progress).getMessage());

		// Nothing new on a second Update or a second start: the answer holds only the date.
		drawer.performItemClick(null, 0, 0);
		assertTrue(AppTestSupport.waitFor(() -> !DialogProvider.progress.isShowing()));
		// With fresh_run set, the new activity repeats its start-up sync as on a first launch.
		Utils.fresh_run = true;
		AppTestSupport.startMain();
		assertTrue(AppTestSupport.waitFor(() -> !DialogProvider.progress.isShowing()));

		// These counts match one import of sampleData(), so neither the repeated Update nor the
		// restart added duplicate rows.
		assertEquals(3, count("region_master WHERE id IN (?, ?, ?)", "1", "2", "12"));
		assertEquals(13, count("region_detail"));
		assertEquals(1, count("section_master"));
		assertEquals(4, count("places_master"));
		assertEquals(3, count("notice_master"));
		assertEquals(2, count("rules_master"));
		String root = MMAppConstants.getRootPath();
		// A KML file from the zip stays under the root path, while the zip and the unpacked data
		// file are both deleted after the import.
		assertTrue(new File(root + "auckland_17_41.kml").exists());
		assertFalse(new File(MMAppConstants.getZipPath()).exists());
		assertFalse(new File(MMAppConstants.getDBDataFile()).exists());
	}

	@Test
	public void updateErrorsShowTheirMessage() throws Exception {
		MMActivity activity = AppTestSupport.startMain();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved so that connectivity can be restored after the offline case.
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();

		// offline
		shadowOf(cm).setActiveNetworkInfo(null);
		tapUpdate(activity);
		// The offline check happens before any request, so the alert is already there without a
		// waitFor.
		assertEquals("Message", latestAlertTitle());
		assertEquals(MMAppConstants.DIALOG_INTERNET_MESSAGE, "" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		shadowOf(cm).setActiveNetworkInfo(network);

		// nothing listens at the reset() address
		tapUpdate(activity);
		final String comms = context.getString(R.string.comms_error_title);
		// This failure is reported from the background download, so the test waits for the alert
		// title to change.
		assertTrue(AppTestSupport.waitFor(() -> comms.equals(latestAlertTitle())));
		assertFalse(DialogProvider.progress.isShowing());

		// the server answers a 404 page, which is not taken for the zip
		AppConstants.ZIP_URL = AppTestSupport.startServer(AppTestSupport.sampleData()) + "/none/";
		// Kept so that the wait below can tell the new alert from the previous comms error, since
		// both have the same title.
		final AlertDialog unreachable = DialogProvider.alert;
		tapUpdate(activity);
		assertTrue(AppTestSupport.waitFor(() -> DialogProvider.alert != unreachable));
		assertEquals(comms, latestAlertTitle());
		assertFalse(DialogProvider.progress.isShowing());
		// The error page body is not kept on disk as the zip file.
		assertFalse(new File(MMAppConstants.getZipPath()).exists());

		// the unpacked data is not JSON
		java.nio.file.Files.write(new File(MMAppConstants.getDBDataFile()).toPath(), "<html>".getBytes());
		// Calls the post-extract step directly with the bad file in place, which skips download
		// and unzip.
		activity.onExtractSuccess("");
		assertEquals(context.getString(R.string.extract_error_title), latestAlertTitle());
		// A failed parse still deletes the data file and imports nothing; places_master stays at
		// 0.
		assertFalse(new File(MMAppConstants.getDBDataFile()).exists());
		assertEquals(0, count("places_master"));
	}

	@Test
	public void staleDataShowsSyncAlertOnStart() throws Exception {
		// The bundled data was last synced on 2016-01-01.
		AppTestSupport.startMain();
		// With data this old, startMain shows the sync alert by itself, without any tap.
		assertEquals(context.getString(R.string.sync_alert_title), latestAlertTitle());

		// A first run offline shows the same alert instead of the network message.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Utils.fresh_run = true;
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		AppTestSupport.startMain();
		// assertNotSame proves that this start built a new alert, rather than the earlier one
		// still being the latest.
		assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(context.getString(R.string.sync_alert_title), latestAlertTitle());

		// Synced 6 days ago: no alert.
		new DBHelper(context).updateLastSyncDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() - 6L * 24 * 3600 * 1000)));
		// updateLastSyncDate above stores a time 6 × 24 × 3600 × 1000 = 518,400,000 ms back, in
		// the yyyy-MM-dd HH:mm:ss form. The assertSame below shows that no alert was made, so six
		// days counts as recent enough.
		before = ShadowAlertDialog.getLatestAlertDialog();
		AppTestSupport.startMain();
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}
}
