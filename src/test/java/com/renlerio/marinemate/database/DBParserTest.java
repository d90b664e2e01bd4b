/*
 * Checks how DBParser.setJson applies one sync object to the installed database. Changed rows are
 * overwritten and the region polygon is replaced. Deletions cascade to places, notices, rules and
 * files under the root path. A record missing a field stops the parse but keeps earlier writes,
 * and an object with a single key is refused. Each test starts from installContent's database,
 * applies the content file or a hand-built object, and reads the tables back through a fresh
 * DBHelper.
 */
package com.renlerio.marinemate.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.renlerio.marinemate.AppTestSupport;
import com.renlerio.marinemate.utils.FileToJson;
import com.renlerio.marinemate.utils.MMAppConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** DBParser's rules for one sync object: upserts, cascading deletions, a failing record, no changes. */
@RunWith(RobolectricTestRunner.class)
public class DBParserTest {

	/**
	 * Sync time of the installed database; it stays unchanged when a parse stops early or is
	 * refused.
	 */
	private static final String BUNDLED_SYNC = "2016-01-01 00:00:00";

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = AppTestSupport.installContent();
	}

	/** The stand-in server's full content set. */
	private static JSONObject serverContent() throws Exception {
		return FileToJson.extractDBData(new File("stubs/server/data/content.json"));
	}

	/** The query's one column, rows joined with ",". */
	private String query(String sql, String... args) {
		// A helper is opened and closed per call, so no cursor or connection outlives the query.
		DBHelper db = new DBHelper(context);
		Cursor c = db.getReadableDatabase().rawQuery(sql, args);
		StringBuilder b = new StringBuilder();
		while (c.moveToNext()) {
			// The separator is added only after the first row, so no rows give "" and one row
			// gives just its value.
			b.append(b.length() == 0 ? "" : ",").append(c.getString(0));
		}
		c.close();
		db.close();
		return b.toString();
	}

	private static File file(String name) throws Exception {
		// Files are created under the app's root path, where the parser deletes the files of
		// removed records.
		File f = new File(MMAppConstants.getRootPath() + name);
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	private static void set(JSONObject json, String array, String field, String value) throws Exception {
		// Only the first record of the named array is changed.
		json.getJSONArray(array).getJSONObject(0).put(field, value);
	}

	@Test
	public void secondSetUpdatesRowsAndReplacesRegionPolygon() throws Exception {
		assertTrue(DBParser.setJson(context, serverContent()));
		JSONObject second = serverContent();
		set(second, "region_master", "region_name", "Far North");
		JSONArray coords = second.getJSONArray("regions_coordinates");
		for (int i = 0; i < coords.length(); i++) {
			// Every coordinate row gets a new id from 100; after the second set only ids 100 to
			// 112 remain, so the old polygon rows are removed rather than kept beside the new
			// ones.
			coords.getJSONObject(i).put("id", "" + (100 + i));
		}
		set(second, "sections", "kmlfiles", "new.kml");
		set(second, "marker", "marker_type", "Ramp");
		set(second, "places", "place_name", "Okahu Bay");
		set(second, "notice", "notice_title", "Works finished");
		set(second, "rules", "rules_title", "Ramp etiquette");
		second.put("last_response_date", "2024-11-02 10:00:00");
		assertTrue(DBParser.setJson(context, second));

		assertEquals("Far North", query("SELECT region_name FROM region_master WHERE id = ?", "1"));
		assertEquals("100,101,102,103,104,105,106,107,108,109,110,111,112",
				query("SELECT region_detail_id FROM region_detail ORDER BY region_detail_id"));
		assertEquals("new.kml", query("SELECT section_kml_files FROM section_master"));
		// Only marker 1 was edited; marker 2 keeps its type.
		assertEquals("Ramp,Marina", query("SELECT marker_type FROM marker_master ORDER BY marker_id"));
		assertEquals("Okahu Bay,Half Moon Bay Boat Ramp,Tutukaka Marina,Evans Bay Boat Ramp",
				query("SELECT place_name FROM places_master ORDER BY place_id"));
		assertEquals("Works finished", query("SELECT notice_title FROM notice_master WHERE notice_id = ?", "1"));
		// The count stays at 3, so the changed notice is updated in place rather than added.
		assertEquals("3", query("SELECT count(*) FROM notice_master"));
		assertEquals("Ramp etiquette,Speed limit", query("SELECT rules_title FROM rules_master ORDER BY rules_id"));
		assertEquals("2024-11-02 10:00:00", new DBHelper(context).getLastSyncDate());
	}

	@Test
	public void deletionsCascadeToNoticesRulesAndFiles() throws Exception {
		assertTrue(DBParser.setJson(context, serverContent()));
		File placeImage = file("okahu_bay_ramp.png");
		File kml = file("auckland_17_41.kml");
		File markerIcon = file("marker_marina.png");
		File listedImage = file("old_place.png");

		JSONObject deletions = new JSONObject()
				.put("deleted_place_images", new JSONArray().put("old_place.png"))
				.put("deleted_notice", new JSONArray().put("3"))
				.put("deleted_sections", new JSONArray().put("1"))
				.put("deleted_places", new JSONArray().put("4"))
				// Auckland: places 1 and 2, with place 1's notice, rules and image
				.put("deleted_region_master", new JSONArray().put("2"))
				.put("deleted_marker", new JSONArray().put("2"))
				.put("last_response_date", "2024-11-02 10:00:00");
		assertTrue(DBParser.setJson(context, deletions));

		assertEquals("", query("SELECT id FROM region_master WHERE id = ?", "2"));
		// Places 1 and 2 go with their region and place 4 is deleted directly, leaving place 3.
		assertEquals("3", query("SELECT place_id FROM places_master"));
		// Notice 3 is deleted directly and place 1's notice goes with its place, leaving notice 2.
		assertEquals("2", query("SELECT notice_id FROM notice_master"));
		assertEquals("", query("SELECT rules_id FROM rules_master"));
		assertEquals("", query("SELECT section_id FROM section_master"));
		assertEquals("1", query("SELECT marker_id FROM marker_master"));
		// The place image, the section's kml and the marker icon go with their records, and the
		// listed image goes by name.
		assertFalse(placeImage.exists());
		assertFalse(kml.exists());
		assertFalse(markerIcon.exists());
		assertFalse(listedImage.exists());
	}

	@Test
	public void recordMissingAFieldEndsParseKeepingEarlierWrites() throws Exception {
		JSONObject content = serverContent();
		// The second place loses its image field, so parsing stops at that record.
		content.getJSONArray("places").getJSONObject(1).remove("image");
		assertTrue(DBParser.setJson(context, content));

		// Sections parsed before places are kept, and only place 1 is written; no notices are
		// written and the sync time is unchanged, yet setJson still returned true.
		assertEquals("1", query("SELECT count(*) FROM section_master"));
		assertEquals("1", query("SELECT place_id FROM places_master"));
		assertEquals("0", query("SELECT count(*) FROM notice_master"));
		assertEquals(BUNDLED_SYNC, new DBHelper(context).getLastSyncDate());
	}

	@Test
	public void objectWithOneKeyChangesNothing() throws Exception {
		JSONObject one = new JSONObject().put("region_master",
				new JSONArray().put(new JSONObject().put("id", "2").put("region_name", "Tamaki")));
		// A single-key object is rejected even when it holds a valid region update, and the region
		// name and sync time stay as installed.
		assertFalse(DBParser.setJson(context, one));

		assertEquals("Auckland", query("SELECT region_name FROM region_master WHERE id = ?", "2"));
		assertEquals(BUNDLED_SYNC, new DBHelper(context).getLastSyncDate());
	}
}
