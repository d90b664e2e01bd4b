/*
 * Robolectric tests of MMActivity's main screen: the drawer list and its search filter, the
 * fragment shown in content_frame, Back handling, and the home-region alert raised by a location
 * fix. They also test RegionUtil's region lookup. setUp installs content and then imports
 * content.json through DBParser.setJson, so region polygons and sections exist for RegionUtil and
 * for the alert. tap() and settle() step the main looper by hand, because the drawer closes after
 * a delay and slides through scroll steps. shown() reads whichever fragment currently fills
 * content_frame.
 */
package com.renlerio.marinemate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Filter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mogeo.marinemate.R;
import com.renlerio.map.TXSupportMapFragment;
import com.renlerio.marinemate.database.DBHelper;
import com.renlerio.marinemate.database.DBParser;
import com.renlerio.marinemate.tides.TidesList;
import com.renlerio.marinemate.utils.MMAppConstants;
import com.renlerio.marinemate.utils.RegionUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** Main screen: drawer, action bar title, Back, and the home-region alert with its rules. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = AppTestSupport.installContent();
		// The bundled database has no region polygons or sections: load them as an Update does.
		String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/content.json")), "UTF-8");
		// The assertion stops the test during setup if the import reports failure, rather than
		// letting region checks fail later for no clear reason.
		assertTrue(DBParser.setJson(context, new JSONObject(json)));
	}

	/** A user's tap on a drawer row, then the 350 ms the drawer takes to close. */
	private static void tap(ListView list, int row) {
		// getChildAt returns only rows that are laid out, so the row passed must be on screen for
		// a real view to be handed to the click.
		list.performItemClick(list.getChildAt(row), row, row);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	private static Fragment shown(MMActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Runs the drawer's slide frame by frame until it settles. */
	private static void settle(DrawerLayout layout) {
		// Forty steps of 20 ms give the slide 800 ms of looper time. computeScroll moves the
		// drawer's scroller one step each time, as a drawn frame would.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			layout.computeScroll();
		}
	}

	@Test
	public void drawerSearchNarrowsListAndItemsOpenTheirScreens() throws Exception {
		MMActivity a = AppTestSupport.startMain();
		ListView list = a.findViewById(R.id.drawer_list);
		assertEquals(14 + 1, list.getCount()); // the footer is the last row

		// The footer view is clicked directly rather than through performItemClick, and it opens
		// the recreational boating site.
		list.getAdapter().getView(14, null, list).performClick(); // the footer
		Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://www.maritimenz.govt.nz/recreational", site.getDataString());

		((EditText) a.findViewById(R.id.txtSearchBox)).setText("f");
		// The filter for "f" leaves two items plus the footer, FAQs first and Fishing Rules
		// second; the wait covers the filtering done off the main thread.
		assertTrue(AppTestSupport.waitFor(() -> list.getCount() == 2 + 1));
		assertEquals("FAQs", ((XPSMenuItem) list.getItemAtPosition(0)).getMenuItem());

		tap(list, 0);
		assertTrue(shown(a) instanceof FAQDetails);
		assertEquals("FAQs", a.getXPSActionBarTitle());

		// With checkActivities(true), startActivity throws when no activity can handle the Intent.
		// The market link therefore fails and the toast path runs.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store app
		tap(list, 1); // Fishing Rules
		assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void drawerFilterShowsEachPassAsItWasFound() throws Exception {
		MMActivity a = AppTestSupport.startMain();
		ListView list = a.findViewById(R.id.drawer_list);
		// performFiltering and publishResults are protected, so reflection calls them one at a
		// time to force an order that the filter thread can produce.
		Filter filter = a.adapter.getFilter();
		Method perform = filter.getClass().getDeclaredMethod("performFiltering", CharSequence.class);
		Method publish = filter.getClass().getDeclaredMethod("publishResults", CharSequence.class,
				perform.getReturnType());
		perform.setAccessible(true);
		publish.setAccessible(true);
		// Typing goes on: the filter thread runs the next pass before the first one is shown.
		Object first = perform.invoke(filter, "f");
		perform.invoke(filter, "fx");
		publish.invoke(filter, "f", first);
		assertEquals(2 + 1, list.getCount());
	}

	@Test
	public void locationFixShowsHomeRegionAlert() throws Exception {
		MMActivity a = AppTestSupport.startMain();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		shadowOf(lm).simulateLocation(fix(-36.85, 174.8)); // Auckland's section
		AppTestSupport.idle();
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("You are now operating Marine Mate in the Auckland region. Click on area information"
				+ " to see what you need to know for this region.", text(alert, R.id.lblLocationTitle));
		// A fix inside Auckland's section also saves "2" as the home region.
		assertEquals("2", new DBHelper(context).getHomeRegion());

		// The alert's notice button opens the home region's details; the test idles 400 ms before
		// checking the shown fragment.
		alert.findViewById(R.id.btnNoticetab).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(shown(a) instanceof RegionalBoatingDetails);
		assertEquals("Auckland", ((TextView) shown(a).getView().findViewById(R.id.lblRegionName)).getText());

		// A point far outside every region gives the outside message and hides the notice button,
		// as there is no region to open.
		shadowOf(lm).simulateLocation(fix(-20.0, 150.0));
		AppTestSupport.idle();
		alert = ShadowDialog.getLatestDialog();
		assertEquals("You are now operating Marine Mate outside of defined regions", text(alert, R.id.lblLocationTitle));
		assertEquals(View.GONE, alert.findViewById(R.id.btnNoticetab).getVisibility());
	}

	@Test
	public void regionComesFromSectionThenPolygons() {
		// Wellington's cell has no section, so the polygons of regions 1 to 15 are tried.
		assertEquals(12, RegionUtil.getRegion(-41.0, 175.3, context));
		// A point with no section and no polygon that holds it gives NO_REGION.
		assertEquals(MMAppConstants.NO_REGION, RegionUtil.getRegion(-38.5, 168.0, context)); // no polygon

		// A cell shared by Northland and Auckland: the first polygon holding the point wins.
		new DBHelper(context).insertSectionMaster("2", "15", "39", "shared.kml", "1,2");
		// The section just added lists regions "1,2". These two points lie in that cell but on
		// either side of the polygon border, so the polygon that holds each point decides its
		// region.
		assertEquals(1, RegionUtil.getRegion(-36.3, 174.3, context));
		assertEquals(2, RegionUtil.getRegion(-36.45, 174.3, context));

		// Outside the box, by latitude and by longitude.
		assertEquals(MMAppConstants.NO_REGION, RegionUtil.getRegion(-33.0, 174.0, context));
		assertEquals(MMAppConstants.NO_REGION, RegionUtil.getRegion(-37.0, 179.5, context));
	}

	@Test
	public void otagoIsRefinedToQueenstownInsideItsPolygon() {
		// Both sections name region 5. A point inside the Queenstown polygon returns
		// REGION_QUEENSTOWN, and a point outside it keeps REGION_OTAGO.
		new DBHelper(context).insertSectionMaster("3", "50", "16", "queenstown.kml", "5");
		new DBHelper(context).insertSectionMaster("4", "53", "24", "dunedin.kml", "5");
		assertEquals(MMAppConstants.REGION_QUEENSTOWN, RegionUtil.getRegion(-45.03, 168.66, context));
		assertEquals(MMAppConstants.REGION_OTAGO, RegionUtil.getRegion(-45.88, 170.55, context));
	}

	@Test
	public void backFollowsTheMenuRules() {
		MMActivity a = AppTestSupport.startMain();
		DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
		ListView list = a.findViewById(R.id.drawer_list);

		a.onBackPressed(); // the drawer open at start only closes
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		assertTrue(shown(a) instanceof TXSupportMapFragment);

		tap(list, 6); // Tides, then its list on top of the map
		a.findViewById(R.id.imgList).performClick();
		AppTestSupport.idle();
		assertTrue(shown(a) instanceof TidesList);
		a.onBackPressed(); // from the Tides list straight to the home item
		AppTestSupport.idle();
		// The home item is EssentialBoating, whose action bar title is Essential Boating.
		assertTrue(shown(a) instanceof EssentialBoating);

		tap(list, 4); // Regional Boating, then a region's details on top
		ListView regions = a.findViewById(R.id.lstRegions);
		regions.performItemClick(regions.getChildAt(1), 1, 1);
		AppTestSupport.idle();
		assertTrue(shown(a) instanceof RegionalBoatingDetails);
		a.onBackPressed(); // pops one screen
		AppTestSupport.idle();
		assertTrue(shown(a) instanceof RegionalBoating);
		a.onBackPressed(); // a top-level screen goes home
		AppTestSupport.idle();
		assertEquals("Essential Boating", a.getXPSActionBarTitle());
		// Back on a top-level screen went home without finishing; only the next Back, from home,
		// finishes the activity.
		assertFalse(a.isFinishing());
		a.onBackPressed(); // home finishes
		assertTrue(a.isFinishing());
	}

	/**
	 * Builds a GPS Location at the given coordinates, stamped with the current time rather than
	 * zero.
	 */
	private static Location fix(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
