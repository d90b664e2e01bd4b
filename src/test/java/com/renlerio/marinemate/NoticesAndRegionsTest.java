/*
 * Robolectric tests of the Area Notices screen and of the Regional Boating list with its region
 * details, checking which notices and rules each one shows. notice() and syncSample() build the
 * test data as JSON strings. sync() stores it by handing one object to DBParser.setJson, as an
 * Update would. The home region, saved through DBHelper before a screen opens, decides which
 * notices Area Notices lists, and region 0 notices appear alongside a region's own. The helpers
 * read titles from each row the list adapter draws, and shownNotices waits until either the list
 * or the not-found panel appears.
 */
package com.renlerio.marinemate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mogeo.marinemate.R;
import com.renlerio.marinemate.database.DBHelper;
import com.renlerio.marinemate.database.DBParser;
import com.renlerio.marinemate.utils.PrefManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drawer item 5 (Area notices) and item 4 (Regional boating) with the region details screen. */
@RunWith(RobolectricTestRunner.class)
public class NoticesAndRegionsTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = AppTestSupport.installContent();
		new PrefManager(context).setHasDBContent(true); // as SplashScreen does after installing
	}

	/** Notices and rules arrive the way Update stores them: one sync object through DBParser. */
	private void sync(String notices, String places, String rules) throws Exception {
		// The object holds last_response_date plus the notice, places and rules arrays. Each
		// argument is a comma-joined run of JSON objects placed between the brackets, so an empty
		// string gives an empty array.
		DBParser.setJson(context, new JSONObject("{\"last_response_date\":\"2024-11-01 00:00:00\","
				+ "\"notice\":[" + notices + "],\"places\":[" + places + "],\"rules\":[" + rules + "]}"));
	}

	/**
	 * The live date is built from the id as 2024-0 + id + -01, so notice(1, ...) goes live at
	 * 2024-01-01 00:00:00; this form gives a two-digit month only for ids 1 to 9.
	 */
	private static String notice(int id, String title, String expiry, int region) {
		return "{\"id\":\"" + id + "\",\"notice_title\":\"" + title + "\",\"notice_description\":\"About " + title
				+ "\",\"notice_live_date\":\"2024-0" + id + "-01 00:00:00\",\"expiry_date\":\"" + expiry
				+ "\",\"posted_date\":\"2023-12-15 09:30:00\",\"region_id\":\"" + region + "\",\"place_id\":\"0\"}";
	}

	/**
	 * LIVE expires in the future and EXPIRED in the past; notice 3, which uses NEVER, is expected
	 * in every listing below.
	 */
	private static final String LIVE = "2099-12-31 23:59:59", EXPIRED = "2016-03-31 23:59:59",
			NEVER = "0000-00-00 00:00:00";

	/** Live and expired notices of Auckland (2) and Otago (5), one national (0), one of Northland (1). */
	private void syncSample() throws Exception {
		// The places link rules to regions through place_id: rule 1 belongs to place 10 in region
		// 5, and rule 2 to place 11 in region 2.
		sync(String.join(",", notice(1, "Auckland works", LIVE, 2), notice(2, "Auckland dredging", EXPIRED, 2),
				notice(3, "Lifejackets", NEVER, 0), notice(4, "Northland bar", LIVE, 1),
				notice(5, "Lake Wakatipu", LIVE, 5), notice(6, "Otago old", EXPIRED, 5)),
				"{\"id\":\"10\",\"place_name\":\"Frankton Marina\",\"latitude\":\"-45.02\",\"longitude\":\"168.73\","
						+ "\"place_description\":\"Marina\",\"region_id\":\"5\",\"marker_id\":\"2\",\"image\":\"\"},"
						+ "{\"id\":\"11\",\"place_name\":\"Okahu Bay\",\"latitude\":\"-36.85\",\"longitude\":\"174.82\","
						+ "\"place_description\":\"Ramp\",\"region_id\":\"2\",\"marker_id\":\"1\",\"image\":\"\"}",
				"{\"id\":\"1\",\"rules_title\":\"Lake speed\",\"rules_description\":\"5 knots near shore\","
						+ "\"rules_status\":\"1\",\"created_date\":\"2016-01-01\",\"updated_date\":\"2016-01-01\",\"place_id\":\"10\"},"
						+ "{\"id\":\"2\",\"rules_title\":\"Ramp use\",\"rules_description\":\"One boat at a time\","
						+ "\"rules_status\":\"1\",\"created_date\":\"2016-01-01\",\"updated_date\":\"2016-01-01\",\"place_id\":\"11\"}");
	}

	private static void openDrawerItem(MMActivity activity, int position) {
		ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
		// The id is taken from the list, as a real tap would pass it; getChildAt needs the row to
		// be laid out.
		drawer.performItemClick(drawer.getChildAt(position), position, drawer.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of one TextView in each row the list's adapter draws. */
	private static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(text(list.getAdapter().getView(i, null, list), textId).replace(" >>Read More", ""));
		return texts;
	}

	private static List<String> noticeTitles(ListView list) {
		return rows(list, R.id.txtOlderNoticeTitle);
	}

	/** Waits for LocalNoticeTask to report, then returns the shown notice titles (empty: not-found panel). */
	private static List<String> shownNotices(final MMActivity activity) throws Exception {
		final View list = activity.findViewById(R.id.lenNoticeList), none = activity.findViewById(R.id.lenNoticeNotFound);
		// The notices load in the background, so the wait ends when either view becomes visible;
		// if neither does, the assertion fails.
		assertTrue(AppTestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE
				|| none.getVisibility() == View.VISIBLE));
		if (none.getVisibility() == View.VISIBLE)
			return new ArrayList<String>();
		return noticeTitles((ListView) activity.findViewById(R.id.lstLocalNotices));
	}

	@Test
	public void areaNoticesListLiveNoticesOfHomeRegionAndOpenOne() throws Exception {
		syncSample();
		// Home region "2" is the region whose details are titled Auckland.
		new DBHelper(context).saveHomeRegsion("2");
		MMActivity activity = AppTestSupport.startMain();
		openDrawerItem(activity, 5);

		assertEquals("Area Notices", activity.getXPSActionBarTitle());
		// The expired Auckland notice and Northland's are left out; the national one (region 0) is in.
		assertEquals(List.of("Auckland works", "Lifejackets"), shownNotices(activity));
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the "getting notices..." spinner
		ListView list = (ListView) activity.findViewById(R.id.lstLocalNotices);
		// Row 0 is the first listed notice, Auckland works, whose details open under the
		// LocalNoticeDetails tag.
		list.performItemClick(null, 0, 0);
		AppTestSupport.idle();
		assertEquals("Notice Details", activity.getXPSActionBarTitle());
		View details = activity.getSupportFragmentManager().findFragmentByTag("LocalNoticeDetails").getView();
		// The date shown is notice_live_date, which notice() set to 2024-01-01 00:00:00 for id 1.
		assertEquals("2024-01-01 00:00:00", text(details, R.id.txtLocalNoticesDate));
		assertEquals("Auckland works", text(details, R.id.txtLocalNoticesTitle));
		assertEquals("About Auckland works", text(details, R.id.txtLocalNoticesDetail));
	}

	@Test
	public void withoutHomeRegionAreaNoticesShowRegionZeroNoticesOrNotFound() throws Exception {
		MMActivity activity = AppTestSupport.startMain();
		openDrawerItem(activity, 5);
		// Before any sync there are no notices, so the not-found panel shows and the helper
		// returns an empty list.
		assertEquals(List.of(), shownNotices(activity));

		syncSample();
		// Opening another item first makes Area Notices load again with the synced data. With no
		// home region, only the region 0 notice is listed.
		openDrawerItem(activity, 4);
		openDrawerItem(activity, 5);
		assertEquals(List.of("Lifejackets"), shownNotices(activity));
	}

	@Test
	public void regionalBoatingListsRegionsAndShowsARegionsNoticesAndRules() throws Exception {
		syncSample();
		MMActivity activity = AppTestSupport.startMain();
		openDrawerItem(activity, 4);
		assertEquals("Regional Boating", activity.getXPSActionBarTitle());

		ListView regions = (ListView) activity.findViewById(R.id.lstRegions);
		// Fifteen regions are listed; clicking row 1, Auckland, opens its details with its live
		// notices plus the region 0 one.
		assertEquals(15, regions.getAdapter().getCount());
		assertEquals("Auckland", regions.getAdapter().getItem(1));
		regions.performItemClick(null, 1, 1);
		AppTestSupport.idle();

		View details = activity.getSupportFragmentManager().findFragmentByTag("RegionalBoatingDetails").getView();
		assertEquals("Auckland", text(details, R.id.lblRegionName));
		assertEquals(List.of("Auckland works", "Lifejackets"), noticeTitles((ListView) details.findViewById(R.id.lstRegionNotices)));
		// Only rule 2 is listed, since its place 11 is in region 2; rule 1's place is in region 5.
		assertEquals(List.of("Ramp use"), rows((ListView) details.findViewById(R.id.lstRegionRules), R.id.txtRulesTitle));

		((ListView) details.findViewById(R.id.lstRegionNotices)).performItemClick(null, 0, 0);
		AppTestSupport.idle();
		assertEquals("Notice Details", activity.getXPSActionBarTitle());
		View notice = activity.getSupportFragmentManager().findFragmentByTag("LocalNoticeDetails").getView();
		assertEquals("About Auckland works", text(notice, R.id.txtLocalNoticesDetail));
	}

	@Test
	public void queenstownIsReadAsOtago() throws Exception {
		syncSample();
		// Home region "0" lists region 5's live notice with the region 0 notice, while region 5's
		// expired notice 6 is left out.
		new DBHelper(context).saveHomeRegsion("0");
		MMActivity activity = AppTestSupport.startMain();
		openDrawerItem(activity, 5);
		assertEquals(List.of("Lifejackets", "Lake Wakatipu"), shownNotices(activity));

		// The region alert's button opens the details screen for the home region the same way.
		RegionalBoatingDetails queenstown = new RegionalBoatingDetails();
		Bundle args = new Bundle();
		args.putInt("regionID", 0);
		queenstown.setArguments(args);
		// commitNow attaches the fragment at once, so getView() has a view on the next line.
		activity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, queenstown).commitNow();
		View details = queenstown.getView();
		assertEquals("Queenstown", text(details, R.id.lblRegionName));
		assertEquals(List.of("Lifejackets", "Lake Wakatipu"), noticeTitles((ListView) details.findViewById(R.id.lstRegionNotices)));
		// Rule 1 is listed because its place 10 is in region 5.
		assertEquals(List.of("Lake speed"), rows((ListView) details.findViewById(R.id.lstRegionRules), R.id.txtRulesTitle));
	}
}
