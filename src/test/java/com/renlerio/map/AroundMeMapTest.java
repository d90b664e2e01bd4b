/*
 * AroundMeMapTest runs Robolectric tests of the main map screen. Each test installs the bundled
 * database, loads the sample content into the database and root folder, simulates a GPS fix and
 * starts MMActivity. It then drives the map fragment through touch events, button clicks and
 * listeners taken from the GoogleMap's private fields by reflection. Results are read back the
 * same way, from the map's marker, polygon and circle lists. Every check that depends on
 * background work goes through AppTestSupport.waitFor, which keeps running the main looper until
 * the condition holds.
 */
package com.renlerio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.mogeo.marinemate.R;
import com.renlerio.map.overlay.GCPolygon;
import com.renlerio.marinemate.AppTestSupport;
import com.renlerio.marinemate.MMActivity;
import com.renlerio.marinemate.database.DBParser;
import com.renlerio.marinemate.listener.KMLParserListener;
import com.renlerio.marinemate.marinereserves.MarineReserveActivity;
import com.renlerio.marinemate.parser.NavigationDataSet;
import com.renlerio.marinemate.utils.FavouriteStore;
import com.renlerio.marinemate.utils.MMAppConstants;
import com.renlerio.marinemate.utils.RegionUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Drawer item 1, "Around me": the map MMActivity opens first. */
@RunWith(RobolectricTestRunner.class)
public class AroundMeMapTest {

	private Context context;
	private ActivityController<MMActivity> controller;
	private MMActivity activity;
	/**
	 * Found by its tag after startup, because the tests reach into its googleMap, mTouchView and
	 * placeFinder fields.
	 */
	private TXSupportMapFragment fragment;
	private GoogleMap map;

	@Before
	public void setUp() throws Exception {
		// Static state is reset and a fresh database is installed before each test, so no test
		// sees another test's favourites or flags.
		context = AppTestSupport.installContent();
	}

	/** The stand-in server's content, as Update leaves it, and a GPS fix at Okahu Bay; then the app. */
	private void startAtOkahuBay() throws Exception {
		// The sample content.json is loaded through DBParser, and the files of the sample content
		// folder are copied into the root path, where the details screen can find things such as
		// the place image.
		DBParser.setJson(context, new JSONObject(new String(
				Files.readAllBytes(new File("stubs/server/data/content.json").toPath()), "UTF-8")));
		for (File f : new File("stubs/server/data/content").listFiles()) {
			Files.copy(f.toPath(), new File(MMAppConstants.getRootPath() + f.getName()).toPath());
		}
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-36.8495);
		fix.setLongitude(174.8167);
		fix.setTime(System.currentTimeMillis());
		// This fix is the point that the locate-button check later expects the camera to return
		// to.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		controller = Robolectric.buildActivity(MMActivity.class).setup();
		activity = controller.get();
		AppTestSupport.idle();
		fragment = (TXSupportMapFragment) activity.getSupportFragmentManager().findFragmentByTag("TXSupportMapFragment");
		map = fragment.googleMap;
		// The user lets go of the map after moving it.
		fragment.mTouchView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// Waits for both layer polygons and the nearby ramp marker, so every test starts from a
		// fully drawn map.
		assertTrue(AppTestSupport.waitFor(() -> polygons().size() == 2 && titles().contains("Okahu Bay Boat Ramp")));
	}

	/** The section's layer is drawn, and a tap inside the Okahu Bay speed zone shows its title and description. */
	private void assertZoneShownOnTap() throws Exception {
		assertTrue(AppTestSupport.waitFor(() -> polygons().size() == 2));
		// The click listener is read from the map's private field and called directly with a point
		// inside the Okahu Bay zone polygon.
		ReflectionHelpers.<GoogleMap.OnMapClickListener>getField(map, "mapClickListener")
				.onMapClick(new LatLng(-36.85, 174.815));
		Marker layer = null;
		// The tap shows the zone's text through a marker's info window, so the marker whose window
		// is open is the one to check.
		for (Marker m : markers()) {
			if (m.isInfoWindowShown()) {
				layer = m;
			}
		}
		assertEquals("Okahu Bay 5 knot zone", layer.getTitle());
		assertEquals("5 knot limit applies to all vessels in Okahu Bay.", layer.getSnippet());
	}

	private List<Marker> markers() {
		return ReflectionHelpers.getField(map, "markers");
	}

	private List<Polygon> polygons() {
		return ReflectionHelpers.getField(map, "polygons");
	}

	private Set<String> titles() {
		Set<String> titles = new HashSet<String>();
		for (Marker m : markers()) {
			titles.add(m.getTitle());
		}
		return titles;
	}

	private Marker marker(String title) {
		for (Marker m : markers()) {
			if (title.equals(m.getTitle())) {
				return m;
			}
		}
		throw new AssertionError("no marker " + title + " in " + titles());
	}

	private void assertShown(Set<String> expected) throws Exception {
		// The wait result is ignored so that a timeout still reaches assertEquals, whose failure
		// message shows both sets.
		AppTestSupport.waitFor(() -> titles().equals(expected));
		assertEquals(expected, titles());
	}

	private static Set<String> set(String... items) {
		return new HashSet<String>(Arrays.asList(items));
	}

	private void search(String text) {
		((EditText) activity.findViewById(R.id.etSearch)).setText(text);
		activity.findViewById(R.id.btSearch).performClick();
	}

	@Test
	public void mapShowsPlacesReservesAndLayersAndOpensTheirDetails() throws Exception {
		startAtOkahuBay();
		Set<String> shown = titles();
		assertTrue(shown.containsAll(set("Okahu Bay Boat Ramp", "Taputeranga", "Poor Knights Islands")));
		assertFalse(shown.contains("Half Moon Bay Boat Ramp")); // about 7 km east, out of view
		List<Circle> circles = ReflectionHelpers.getField(map, "circles");
		Set<Double> centres = new HashSet<Double>();
		for (Circle c : circles) {
			centres.add(c.getCenter().latitude);
		}
		// Five reserves are drawn as circles, identified by their centre latitudes; comparing sets
		// makes the check independent of draw order.
		assertEquals(new HashSet<Double>(Arrays.asList(-36.27, -35.47, -40.89, -41.35, -41.12)), centres);
		// The reserve marker's icon must be the marker_doc drawable, compared by resource id.
		assertEquals(R.drawable.marker_doc, ReflectionHelpers.<BitmapDescriptor>getField(marker("Taputeranga"), "icon").getResourceId());
		// A refresh replaces the circles with the markers: still one per reserve.
		fragment.mTouchView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// The refresh task is read from the fragment so that the test waits for that exact run to
		// finish, not just for the looper to go quiet.
		AsyncTask<?, ?, ?> refresh = ReflectionHelpers.getField(fragment, "placeFinder");
		assertTrue(AppTestSupport.waitFor(() -> refresh.getStatus() == AsyncTask.Status.FINISHED));
		assertEquals(5, circles.size());

		// The zone layer must still be drawn and answer taps after the refresh.
		assertZoneShownOnTap();

		GoogleMap.OnInfoWindowClickListener infoClick = ReflectionHelpers.getField(map, "infoWindowClickListener");
		// Tapping the ramp's info window opens the LocationDetails fragment, filled from the
		// installed database.
		infoClick.onInfoWindowClick(marker("Okahu Bay Boat Ramp"));
		assertTrue(AppTestSupport.waitFor(() -> activity.getSupportFragmentManager()
				.findFragmentByTag("LocationDetails") != null));
		View details = activity.getSupportFragmentManager().findFragmentByTag("LocationDetails").getView();
		// The region line shows the ramp's region name in capitals.
		assertEquals("AUCKLAND REGION", ((TextView) details.findViewById(R.id.lblRegionDetail)).getText().toString());
		assertTrue(((TextView) details.findViewById(R.id.lblText)).getText().toString().startsWith("Two-lane concrete ramp"));
		// The image view is visible because the content files copied at startup include this
		// place's picture.
		assertEquals(View.VISIBLE, details.findViewById(R.id.ivPlaceImage).getVisibility());
		details.findViewById(R.id.btFavourite).performClick();
		// The favourite button toggles: the first click stores id "1" and the second removes it,
		// leaving the store empty.
		assertTrue(FavouriteStore.isFavouriteById("1"));
		details.findViewById(R.id.btFavourite).performClick();
		assertFalse(FavouriteStore.isFavouriteById("1"));
		assertTrue(FavouriteStore.getAll().isEmpty());

		// A reserve's info window starts MarineReserveActivity instead of opening the details
		// fragment.
		infoClick.onInfoWindowClick(marker("Taputeranga"));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MarineReserveActivity.class.getName(), next.getComponent().getClassName());
		// Taputeranga's reserve id is 4; the default 0 would show that the extra was missing.
		assertEquals(4, next.getIntExtra("RESERVE_ID", 0));
		// Back from the reserve screen, the map is set up again with its layer.
		controller.pause().resume();
		assertZoneShownOnTap();

		// The locate button brings the camera back to the last fix.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-41, 174), 9));
		activity.findViewById(R.id.imgLocat).performClick();
		// The tolerance of 1e-9 means the camera must return to the fix itself, not just somewhere
		// near it.
		assertEquals(-36.8495, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(174.8167, map.getCameraPosition().target.longitude, 1e-9);
	}

	@Test
	public void kmlBecomesColouredPolygonsThatHitTestTheirShape() throws Exception {
		// The KML file sits in the root path, and each parse below reads it straight from there.
		File kml = new File(MMAppConstants.getRootPath() + "test.kml");
		Files.write(kml.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><name>Test</name>"
				+ "<Style id=\"zone\"><LineStyle><color>ff112233</color><width>3</width></LineStyle>"
				+ "<PolyStyle><color>80aabbcc</color></PolyStyle></Style>"
				+ "<Placemark><name>Reef &amp; Triangle</name><flyDescription>Keep out.</flyDescription>"
				+ "<styleUrl>#zone</styleUrl><Polygon><outerBoundaryIs><LinearRing><coordinates>"
				+ "174.80,-36.80,0 174.90,-36.80,0 174.80,-36.90,0 174.80,-36.80,0"
				+ "</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>"
				+ "<Placemark><name>Plain</name><Polygon><outerBoundaryIs><LinearRing><coordinates>"
				+ "175.0,-37.0,0 175.1,-37.0,0 175.1,-37.1,0 175.0,-37.0,0"
				+ "</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>"
				+ "</Document></kml>").getBytes("UTF-8"));
		// A GoogleMap is built by reflection around a plain FrameLayout, so this test needs no
		// activity.
		map = ReflectionHelpers.callConstructor(GoogleMap.class,
				ClassParameter.from(View.class, new FrameLayout(context)));
		ArrayList<GCPolygon> overlays = new ArrayList<GCPolygon>();
		// Each successful parse draws into the same overlay list, which is what the replacement
		// check below relies on.
		KMLParserListener draw = new KMLParserListener() {
			public void onKMLParsingSuccess(NavigationDataSet dataSet) {
				RegionUtil.drawKMLLayersOnMap(context, dataSet, map, overlays);
			}

			public void onKMLParsingError(NavigationDataSet dataSet) {
			}
		};
		for (int i = 0; i < 2; i++) { // a second file replaces the layers drawn before
			KMLParser parser = new KMLParser(kml);
			parser.setOnResultsListener(draw);
			parser.execute();
			// Each parse must finish before the next one starts, so the two runs never overlap.
			assertTrue(AppTestSupport.waitFor(() -> parser.getStatus() == android.os.AsyncTask.Status.FINISHED));
		}
		// Two overlays after two parses show that the second run replaced the first rather than
		// adding to it.
		assertEquals(2, overlays.size());
		assertEquals(2, polygons().size());

		// KML colours are aabbggrr; the map takes aarrggbb.
		GCPolygon triangle = overlays.get(0);
		// The XML entity &amp; in the name comes back as a plain "&".
		assertEquals("Reef & Triangle", triangle.getInfoTitle());
		assertEquals("Keep out.", triangle.getInfoDetails());
		// Worked through: the KML colour ff112233 splits into aa=ff, bb=11, gg=22, rr=33, and
		// regrouped as aarrggbb it becomes ff332211; the fill colour 80aabbcc likewise becomes
		// 80ccbbaa.
		assertEquals(Color.parseColor("#ff332211"), triangle.getPolygon().getStrokeColor());
		assertEquals(Color.parseColor("#80ccbbaa"), triangle.getPolygon().getFillColor());
		assertEquals(3f, triangle.getPolygon().getStrokeWidth(), 0);
		Polygon plain = overlays.get(1).getPolygon();
		// The second placemark has no styleUrl, so it gets a transparent fill and a stroke width
		// of 1.
		assertEquals(Color.TRANSPARENT, plain.getFillColor());
		assertEquals(1f, plain.getStrokeWidth(), 0);

		// Measured from the corner (174.80, -36.80), a point is inside when its east offset plus
		// its south offset is at most 0.1. (-36.82, 174.82) gives 0.02 + 0.02 = 0.04, inside.
		// (-36.88, 174.88) gives 0.16, outside. (-36.95, 174.82) lies 0.15 south, outside the
		// triangle's box altogether.
		assertTrue(triangle.isPointInPolygon(new LatLng(-36.82, 174.82)));
		assertFalse(triangle.isPointInPolygon(new LatLng(-36.88, 174.88))); // in its box, past the long side
		assertFalse(triangle.isPointInPolygon(new LatLng(-36.95, 174.82)));
		// The same point lies outside the second square, so each overlay tests only its own shape.
		assertFalse(overlays.get(1).isPointInPolygon(new LatLng(-36.82, 174.82)));
	}

	@Test
	public void searchAndFavouritesReplaceBrowsingUntilTurnedOff() throws Exception {
		// Both favourites are stored before startup: id "2" turns out to be Half Moon Bay Boat
		// Ramp, and "reserve_4" is Taputeranga.
		FavouriteStore.setFavourite("2");
		FavouriteStore.setFavourite("reserve_4");
		startAtOkahuBay();
		// A snapshot of the normal browsing view at the fix, which Clear and turning off
		// favourites must bring back exactly.
		Set<String> browsing = titles();

		search("boat ramp");
		// The results include Half Moon Bay, even though it is out of view while browsing, because
		// search results are not limited to the map's view.
		assertShown(set("Okahu Bay Boat Ramp", "Half Moon Bay Boat Ramp", "Evans Bay Boat Ramp"));
		// The camera fits the results: between Auckland and Wellington.
		assertEquals((-36.8495 - 41.3025) / 2, map.getCameraPosition().target.latitude, 1e-6);
		Object task = ReflectionHelpers.getField(fragment, "placeFinder");
		fragment.mTouchView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// The same task object after a touch means search mode started no new load.
		assertSame(task, ReflectionHelpers.getField(fragment, "placeFinder")); // moving the map loads nothing

		search("no such place");
		// An unmatched search clears the map and reports it with a toast instead of keeping the
		// earlier results.
		assertTrue(AppTestSupport.waitFor(() -> "No Results found".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(markers().isEmpty());

		// The camera is moved back to the fix first, so the places brought back by Clear match the
		// browsing snapshot.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-36.8495, 174.8167), 13.4f));
		activity.findViewById(R.id.btClear).performClick();
		assertShown(browsing);
		assertZoneShownOnTap();
		// Clear also empties the search field.
		assertEquals("", ((EditText) activity.findViewById(R.id.etSearch)).getText().toString());

		activity.findViewById(R.id.btFavourite).performClick();
		// The favourites view shows only saved places, including one that is out of view, and
		// draws no layers.
		assertShown(set("Half Moon Bay Boat Ramp", "Taputeranga"));
		assertTrue(polygons().isEmpty());
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-36.8495, 174.8167), 13.4f));
		// A second click turns favourites off, and browsing returns with both layer polygons.
		activity.findViewById(R.id.btFavourite).performClick();
		assertTrue(AppTestSupport.waitFor(() -> titles().equals(browsing) && polygons().size() == 2));
	}
}
