/*
 * Drives the boat-ramp search screen in Robolectric against the database filled from the server
 * content file. The first search starts the main activity, picks drawer entry 8 and waits, then
 * types the query and taps Search; later searches reuse the same form, and every check reads
 * whatever fragment now fills content_frame. The match case checks the result order and that a
 * tapped row centres the map and opens that place's info window. The other cases check the dialog
 * text for empty input, missing content and no match, and the toast when no maps package is
 * installed.
 */
package com.renlerio.marinemate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.mogeo.marinemate.R;
import com.renlerio.map.TXSupportMapFragment;
import com.renlerio.marinemate.boatramps.SearchResultList;
import com.renlerio.marinemate.database.DBParser;
import com.renlerio.marinemate.utils.PrefManager;
import com.renlerio.marinemate.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Drawer item 8 (Search Boat Ramps): search places by name, open the chosen one on the map. */
@RunWith(RobolectricTestRunner.class)
public class SearchBoatRampTest {

	/**
	 * Application context from installContent; preferences and the package install both go through
	 * it.
	 */
	private Context context;
	/**
	 * Null until the first search call starts the main activity, so each test opens the search
	 * screen once and reuses it.
	 */
	private MMActivity activity;

	@Before
	public void setUp() throws Exception {
		context = AppTestSupport.installContent();
		// The path is relative to the working directory, so tests must run from the folder that
		// holds stubs/server/data.
		String content = new String(Files.readAllBytes(new File("stubs/server/data/content.json").toPath()), "UTF-8");
		assertTrue(DBParser.setJson(context, new JSONObject(content)));
		// Content is marked present; emptyInputOrNoContentSaysSo turns this off to reach the
		// no-result message.
		new PrefManager(context).setHasDBContent(true);
		// Utils.placeId is static app state, so it is cleared before each test as well as after.
		Utils.placeId = null;
	}

	/** A tapped result stays in Utils.placeId, which would send a later main screen to it. */
	@After
	public void tearDown() {
		Utils.placeId = null;
	}

	@Test
	public void searchListsMatchesAndTapOpensPlaceOnMap() throws Exception {
		// The tap only moves to the map when this package is present; without it the app toasts
		// instead, as tapWithoutMapsAppToastsThatItIsMissing checks.
		installMaps();
		search("bay");
		// Results replace the search form only after the search completes, so the test polls for
		// the result list.
		assertTrue(AppTestSupport.waitFor(() -> top() instanceof SearchResultList));
		ListView list = top().getView().findViewById(R.id.lstSearchResult);
		List<String> names = new ArrayList<String>();
		// Rows are built through the adapter's getView, so every result is read whether or not the
		// ListView has created a view for it.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtPlaceName))
					.getText().toString());
		}
		// "bay" matches three of the four places; they come back in place id order 1, 2 and 4,
		// with Tutukaka Marina left out.
		assertEquals(Arrays.asList("Okahu Bay Boat Ramp", "Half Moon Bay Boat Ramp", "Evans Bay Boat Ramp"), names);

		// Position 2 is the third row, Evans Bay Boat Ramp; a null view with id equal to position
		// is enough for the list's item listener.
		list.performItemClick(null, 2, 2);
		AppTestSupport.idle();
		GoogleMap map = ((TXSupportMapFragment) top()).googleMap;
		LatLng centre = map.getCameraPosition().target;
		// The camera must sit on the place's stored coordinates to within 1e-6 degrees.
		assertEquals(-41.3025, centre.latitude, 1e-6);
		assertEquals(174.8080, centre.longitude, 1e-6);
		// The info window may open after the camera move, so it is polled; only the first marker
		// with a shown window counts, and it must be titled Evans Bay Boat Ramp.
		assertTrue(AppTestSupport.waitFor(() -> {
			for (Marker m : this.<List<Marker>>field(map, "markers")) {
				if (m.isInfoWindowShown()) {
					return "Evans Bay Boat Ramp".equals(m.getTitle());
				}
			}
			return false;
		}));
	}

	@Test
	public void emptyInputOrNoContentSaysSo() throws Exception {
		search("");
		assertMessage("Please input search item first.");
		// With the content flag off, a query that matched before now reports no results, so the
		// flag alone gates the search.
		new PrefManager(context).setHasDBContent(false);
		search("bay");
		assertMessage("No result found.");
	}

	@Test
	public void unmatchedNameSaysNotFoundAndClearsField() throws Exception {
		search("Nowhere");
		assertMessage("Search not Found");
		// After a miss the search field is emptied.
		assertEquals("", ((EditText) top().getView().findViewById(R.id.txtSearch)).getText().toString());
	}

	@Test
	public void tapWithoutMapsAppToastsThatItIsMissing() throws Exception {
		// Unlike the first test, no maps package is installed; Tutukaka matches a single place,
		// which is row 0.
		search("Tutukaka");
		assertTrue(AppTestSupport.waitFor(() -> top() instanceof SearchResultList));
		((ListView) top().getView().findViewById(R.id.lstSearchResult)).performItemClick(null, 0, 0);
		AppTestSupport.idle();
		assertEquals(context.getString(R.string.missing_details_google_maps), ShadowToast.getTextOfLatestToast());
		// The screen stays on the result list rather than switching to the map.
		assertTrue(top() instanceof SearchResultList);
	}

	private void installMaps() {
		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.google.android.apps.maps";
		maps.applicationInfo = new ApplicationInfo();
		maps.applicationInfo.packageName = maps.packageName;
		shadowOf(context.getPackageManager()).installPackage(maps);
	}

	/** Opens the search screen from the drawer if needed, types the text and taps Search. */
	private void search(String text) {
		if (activity == null) {
			activity = AppTestSupport.startMain();
			((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, 8, 8);
			// Gives the main looper 400 ms of simulated time so work the drawer tap posts with a
			// delay runs before the search form is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		}
		((EditText) top().getView().findViewById(R.id.txtSearch)).setText(text);
		top().getView().findViewById(R.id.btnSearch).performClick();
		AppTestSupport.idle();
	}

	private Fragment top() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Waits for the latest dialog (a progress dialog may come first) to say the message. */
	private void assertMessage(String message) throws Exception {
		// The message is turned into text by concatenation, so a CharSequence compares as a
		// string; polling continues while an earlier dialog is still the latest.
		assertTrue(message, AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	@SuppressWarnings("unchecked")
	private <T> T field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class of owner, not its superclasses.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}
}
