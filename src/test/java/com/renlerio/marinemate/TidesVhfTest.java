/*
 * Opens the Tides and VHF drawer entries, which both show a map of stations, a filterable list
 * reached through imgList, and a station page reached from a marker's info window or a list row.
 * Expected names come from the bundled JSON assets, sorted, so markers and unfiltered rows must
 * match the asset content. The map's private marker list and info-window listener are read by
 * reflection. The last case holds async tasks in a list, presses Back, and only then runs them, so
 * a station load that finishes after leaving must not replace the screen.
 */
package com.renlerio.marinemate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.mogeo.marinemate.R;
import com.renlerio.marinemate.tides.TideDetails;
import com.renlerio.marinemate.tides.TidesList;
import com.renlerio.marinemate.tides.TidesMap;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/** Drawer items 6 (Tides) and 7 (VHF Channels): map of stations, filtered list, station page. */
@RunWith(RobolectricTestRunner.class)
public class TidesVhfTest {

	/**
	 * Started fresh by open in every test.
	 */
	private MMActivity activity;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.installContent();
	}

	@Test
	public void tidesMapShowsStationsListFiltersAndInfoWindowOpensPage() throws Exception {
		open(6);
		List<Marker> markers = markers();
		// Markers are sorted before comparing, but the list rows below are compared unsorted, so
		// the list itself must be in title order.
		assertEquals(titles("www/tides/tides.json"), sorted(titlesOf(markers)));

		activity.findViewById(R.id.imgList).performClick();
		AppTestSupport.idle();
		assertEquals(titles("www/tides/tides.json"), rows());
		// "CHAL" finds Port Chalmers, so the filter ignores case.
		type("CHAL");
		assertEquals(Arrays.asList("Port Chalmers"), rows());

		top(TidesList.class).getView().findViewById(R.id.imgMap).performClick();
		AppTestSupport.idle();
		top(TidesMap.class);
		// The listener is taken from the map's field and called directly instead of tapping a
		// rendered window.
		GoogleMap.OnInfoWindowClickListener listener = field(map(), "infoWindowClickListener");
		// The marker is chosen by title, so the check does not depend on marker order.
		listener.onInfoWindowClick(markers.get(titlesOf(markers).indexOf("Nelson")));
		assertPage("Nelson", "file:///android_asset/www/tides/nelson.html");
	}

	@Test
	public void vhfOpens2017ChannelsAndListTapOpensPage() throws Exception {
		// Drawer position 7 is VHF; its stations come from the vhf_2017 asset folder.
		open(7);
		assertEquals(titles("www/vhf_2017/vhf.json"), sorted(titlesOf(markers())));

		activity.findViewById(R.id.imgList).performClick();
		AppTestSupport.idle();
		assertEquals(titles("www/vhf_2017/vhf.json"), rows());
		type("sound");
		assertEquals(Arrays.asList("Marlborough Sounds"), rows());
		ListView list = top(TidesList.class).getView().findViewById(R.id.lstTides);
		// The filtered list holds one row, so position 0 is Marlborough Sounds.
		list.performItemClick(null, 0, 0);
		assertPage("Marlborough Sounds", "file:///android_asset/www/vhf_2017/marlborough_sounds.html");
	}

	@Test
	public void listFilterIgnoresCaseMatchesInsideNamesAndClearsBack() throws Exception {
		open(6);
		activity.findViewById(R.id.imgList).performClick();
		AppTestSupport.idle();
		type("TON");
		// "TON" matches inside both names, not only at the start.
		assertEquals(Arrays.asList("Lyttelton", "Wellington"), rows());
		type("wellingtons");
		assertEquals(Collections.emptyList(), rows());
		// Clearing the filter brings back the whole list in title order.
		type("");
		assertEquals(titles("www/tides/tides.json"), rows());
	}

	@Test
	public void stationTappedJustBeforeBackOpensNothing() throws Exception {
		open(6);
		List<Runnable> pending = new ArrayList<Runnable>();
		// From here on, AsyncTasks are queued in pending instead of running, so the station loads
		// from the info window and the list tap are held back.
		ShadowPausedAsyncTask.overrideExecutor(pending::add);
		GoogleMap.OnInfoWindowClickListener listener = field(map(), "infoWindowClickListener");
		listener.onInfoWindowClick(markers().get(0));
		activity.findViewById(R.id.imgList).performClick();
		AppTestSupport.idle();
		((ListView) top(TidesList.class).getView().findViewById(R.id.lstTides)).performItemClick(null, 0, 0);
		((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawer(Gravity.LEFT, false);
		activity.onBackPressed();
		// An indexed loop, because a running task may queue more tasks onto pending while it is
		// being read.
		for (int i = 0; i < pending.size(); i++) {
			pending.get(i).run();
		}
		AppTestSupport.idle();
		// After Back, EssentialBoating must still be on top even though the held station loads
		// have now run.
		top(EssentialBoating.class);
	}

	private void open(int position) {
		activity = AppTestSupport.startMain();
		((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, position, position);
		// 400 ms of simulated main looper time lets the drawer's posted work run; then the map
		// screen must be on top.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		top(TidesMap.class);
	}

	private <T extends Fragment> T top(Class<T> type) {
		Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Fails with the fragment actually shown in the message.
		assertTrue("shown: " + f, type.isInstance(f));
		return type.cast(f);
	}

	private GoogleMap map() {
		// The map lives in a child fragment of TidesMap, not in content_frame itself.
		return ((SupportMapFragment) top(TidesMap.class).getChildFragmentManager().findFragmentById(R.id.map))
				.getMap();
	}

	private List<Marker> markers() throws Exception {
		// Copied so later changes to the map's own list cannot shift the indices the test uses.
		return new ArrayList<Marker>(this.<List<Marker>>field(map(), "markers"));
	}

	@SuppressWarnings("unchecked")
	private <T> T field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	private void type(String text) {
		((EditText) top(TidesList.class).getView().findViewById(R.id.txtSearchTides)).setText(text);
	}

	/** The names the list shows, row by row. */
	private List<String> rows() {
		ListView list = top(TidesList.class).getView().findViewById(R.id.lstTides);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built through the adapter, so every row is read whether or not the ListView
			// has created its view.
			TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.txtTidesPlace);
			names.add(row.getText().toString());
		}
		return names;
	}

	private void assertPage(String name, String url) throws Exception {
		assertTrue(AppTestSupport.waitFor(() -> activity.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame) instanceof TideDetails));
		TideDetails page = top(TideDetails.class);
		assertEquals(name, ((TextView) page.getView().findViewById(R.id.lblTideName)).getText().toString());
		WebView web = page.getView().findViewById(R.id.webTides);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// onPageFinished is called directly to check that the loading label is hidden once the
		// page loads.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.INVISIBLE, page.getView().findViewById(R.id.lblLoading).getVisibility());
	}

	private static List<String> titlesOf(List<Marker> markers) {
		List<String> titles = new ArrayList<String>();
		for (Marker m : markers) {
			titles.add(m.getTitle());
		}
		return titles;
	}

	private static List<String> sorted(List<String> list) {
		// Sorts in place and returns the same list.
		Collections.sort(list);
		return list;
	}

	/** The titles of a bundled JSON list, sorted. */
	private static List<String> titles(String asset) throws Exception {
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset);
		// The "\\A" delimiter makes the whole stream a single token.
		JSONArray json = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		in.close();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < json.length(); i++) {
			titles.add(json.getJSONObject(i).getString("title"));
		}
		return sorted(titles);
	}
}
