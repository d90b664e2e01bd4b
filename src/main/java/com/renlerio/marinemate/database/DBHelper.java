/*
 * Gives the app's screens access to a prebuilt SQLite database that is copied into the app's
 * databases directory from a file under AppConstants.getRootPath(); the helper reads and writes
 * that file but builds no tables itself. Callers need createDataBase to have succeeded before any
 * query, since onCreate and onUpgrade create nothing. Most tables share one pattern: a
 * has...InTable lookup by id lets the caller choose between an insert... and an update... method.
 * Deletes cascade by hand from a region to its places, and from each place to its rules, notices
 * and image file, reading file names from a row before that row is removed. Methods returning a
 * Cursor leave it open for the caller to close; the rest close their cursor, and many also close
 * the database.
 */
package com.renlerio.marinemate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renlerio.marinemate.utils.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DBHelper extends SQLiteOpenHelper {
	
	/**
	 * Passed to SQLiteOpenHelper; raising it makes the platform call onUpgrade, which changes
	 * nothing, so the copied file's schema stays as shipped.
	 */
	public static final int DB_VERSION = 2;
	
	/**
	 * Directory holding the database file, ending in a slash. It is static and reassigned by every
	 * constructor call, so it stays empty until the first DBHelper is built.
	 */
	private static String DB_PATH = "";

	public static final String DB_NAME = "MarineMate";

	static final String APP_VERSION_MASTER = "app_version_master";
	/**
	 * Row key of the version row; getAppVersionName reads only the row whose id is 1.
	 */
	public static final String APP_VERSION_ID = "version_id";
	public static final String APP_VERSION_NAME = "version_name";

	static final String LAST_RESPONSE_MASTER = "last_response_master";
	/**
	 * Row key of the sync row; both sync getters and updateLastSyncDate use only the row whose id
	 * is 1.
	 */
	public static final String LAST_RESPONSE_ID = "last_response_id";
	/**
	 * Holds the date string passed to updateLastSyncDate, stored unchanged.
	 */
	public static final String LAST_RESPONSE_DATE = "last_response_date";
	/**
	 * Holds the device date at the last updateLastSyncDate call, formatted as day and month.
	 */
	public static final String LAST_RESPONSE_DATE_DISPLAY = "last_response_date_display";

	static final String HOME_LOCATION = "home_location";
	/**
	 * Key of the home row; every write here uses the literal 1, so the table is meant to hold one
	 * row.
	 */
	public static final String LOCATION_ID = "location_id";

	static final String REGION_MASTER = "region_master";
	/**
	 * The column name "id" is shared by region_master and by the region column of home_location,
	 * section_master, region_detail, places_master and notice_master, which is why several queries
	 * qualify it with the table name.
	 */
	public static final String REGION_ID = "id";
	public static final String REGION_NAME = "region_name";

	static final String REGION_DETAIL = "region_detail";
	public static final String REGION_DETAIL_ID = "region_detail_id";
	public static final String REGION_LATITUDE = "region_latitude";
	public static final String REGION_LONGITUDE = "region_longitude";

	static final String MARKER_MASTER = "marker_master";
	public static final String MARKER_ID = "marker_id";
	public static final String MARKER_TYPE = "marker_type";
	/**
	 * Both icon columns hold paths relative to AppConstants.getRootPath(); getMarkerName returns
	 * one or the other depending on AppConstants.deviceCompitibility.
	 */
	public static final String MARKER_ICON1 = "marker_icon1";
	public static final String MARKER_ICON2 = "marker_icon2";
	public static final String MARKER_CREATED_DATE = "marker_created_date";
	public static final String MARKER_UPDATED_DATE = "marker_updated_date";

	static final String PLACES_MASTER = "places_master";
	public static final String PLACE_ID = "place_id";
	public static final String PLACE_NAME = "place_name";
	public static final String PLACE_LATITUDE = "latitude";
	public static final String PLACE_LONGITUDE = "longitude";
	public static final String PLACE_DESCRIPTION = "place_description";
	public static final String PLACE_IMAGE = "image";

	static final String NOTICE_MASTER = "notice_master";
	public static final String NOTICE_ID = "notice_id";
	public static final String NOTICE_TITLE = "notice_title";
	public static final String NOTICE_DESCRIPTION = "notice_description";
	public static final String NOTICE_LIVE_DATE = "live_date";
	public static final String NOTICE_EXPIRY_DATE = "expiry_date";
	public static final String NOTICE_POSTED_DATE = "posted_date";

	static final String RULES_MASTER = "rules_master";
	public static final String RULES_ID = "rules_id";
	public static final String RULES_TITLE = "rules_title";
	public static final String RULES_DESCRIPTION = "rules_description";
	public static final String RULES_STATUS = "rules_status";
	public static final String RULES_CREATED_DATE = "rules_created_date";
	public static final String RULES_UPDATED_DATE = "rules_updated_date";

	//
	// tides columns =>
	//

	public static final String TIDES_ID = "tides_id";
	public static final String TIDES_LATITUDE = "tides_latitude";
	public static final String TIDES_LONGITUDE = "tides_longitude";
	public static final String TIDES_FILENAME = "filename";
	public static final String TIDES_PLACE = "tides_place";

	static final String SECTION_MASTER = "section_master";
	//
	// from table section_master =>
	//
	public static final String SECTION_ID = "section_id";
	public static final String SECTION_ROW = "section_row";
	public static final String SECTION_COL = "section_col";
	/**
	 * Holds a KML path relative to AppConstants.getRootPath(); deleteSectionKMLFromSDCard joins
	 * the two to find the file.
	 */
	public static final String SECTION_KML_FILES = "section_kml_files";
	
	
	//
	// acknowledgement columns =>
	//

	static final String ACK_MASTER = "ack_master";
	public static final String ACK_ID = "ack_id";
	public static final String ACK_TITLE = "ack_title";
	public static final String ACK_DESC = "ack_desc";
	public static final String ACK_WEBLINK = "ack_weblink";
	public static final String ACK_LOGO = "ack_logo";
	public static final String ACK_CREATED_DATE = "ack_created_date";
	public static final String ACK_UPDATED_DATE = "ack_updated_date";
	

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);

		// For a files directory of /data/data/<package>/files, the parent plus "/databases/" gives
		// /data/data/<package>/databases/, the directory where SQLiteOpenHelper keeps DB_NAME.
		DB_PATH = context.getFilesDir().getParent() + "/databases/";
	}
	
	/**
	 * Returns true when the file already exists or the copy finished, and false only when the copy
	 * throws, including when the source file is missing; then no file is left behind, so the next
	 * call copies again.
	 */
	public boolean createDataBase() throws IOException {
		boolean mDataBaseExist = checkDataBase();
		if (!mDataBaseExist) {
			// Opening through the helper creates the databases directory and an empty database
			// file, since onCreate adds no tables, so FileOutputStream has a directory to write
			// into. Closing releases that handle before the copy overwrites the file.
			this.getReadableDatabase();
			this.close();
			try {
				copyDataBase();
			} catch (IOException mIOException) {
				new File(DB_PATH + DB_NAME).delete();
				return false;
			}
		}
		return true;
	}
	
	public boolean checkDataBase() {
		File dbFile = new File(DB_PATH + DB_NAME);
		return dbFile.exists();
	}
	
	private void copyDataBase() throws IOException {
		// The source is DB_NAME inside a "marinemate/" folder under the root path; a missing file
		// makes FileInputStream throw FileNotFoundException, which is an IOException.
		File filename = new File(AppConstants.getRootPath()
				+ "marinemate/" + DB_NAME);
		InputStream mInput = new FileInputStream(filename);

		String outFileName = DB_PATH + DB_NAME;
		OutputStream mOutput = new FileOutputStream(outFileName);

		byte[] mBuffer = new byte[1024];

		int mLength;
		// read returns -1 at end of stream, so the loop copies 1024-byte chunks until then; the
		// last chunk may be shorter, which is why only mLength bytes are written.
		while ((mLength = mInput.read(mBuffer)) > 0) {
			mOutput.write(mBuffer, 0, mLength);
		}

		// Flushing before close makes sure every copied byte reaches the file before it is opened
		// as a database.
		mOutput.flush();
		mOutput.close();
		mInput.close();
	}

	/**
	 * No tables are created here; the schema and data come from the file copied by createDataBase.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * Left empty, so a raised DB_VERSION only updates the stored version number and leaves the
	 * tables as they were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Reads version_name from row 1 of app_version_master. Any exception, such as a missing table
	 * in a file that was never copied, yields null, as does a missing row. The database is left
	 * open.
	 */
	public String getAppVersionName() {
		String version = null;
		try {
			SQLiteDatabase db;
			db = getReadableDatabase();
			Cursor cur = db.rawQuery("SELECT " + APP_VERSION_NAME + " FROM "
					+ APP_VERSION_MASTER + " WHERE " + APP_VERSION_ID + " = 1",
					new String[] {});
			if (cur.moveToFirst()) {
				version = cur.getString(0);
			}
			cur.close();
		} catch (Exception e) {
			version = null;
		}
		return version;
	}

	/**
	 * Returns the id column of the first home_location row, or null when the table is empty or
	 * that value is null.
	 */
	public String getHomeRegion() {
		String region = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery(
				"SELECT " + REGION_ID + " FROM " + HOME_LOCATION,
				new String[] {});
		if (cur.moveToFirst()) {
			region = cur.getString(0);
		}
		cur.close();
		db.close();
		return region;
	}

	public void saveHomeRegsion(String regionId) {

		// A row whose id column is null reads as absent here, so the insert branch is taken for it
		// as well.
		if (getHomeRegion() != null) {
			// id exists, update record
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues container = new ContentValues();
			container.put(REGION_ID, regionId);
			// The update is keyed on location_id 1, while getHomeRegion reads whichever row the
			// query returns first.
			db.update(HOME_LOCATION, container, LOCATION_ID + " = 1",
					new String[] {});
			db.close();
		} else {
			// id not exists, insert record
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues container = new ContentValues();
			container.put(LOCATION_ID, "1");
			container.put(REGION_ID, regionId);
			db.insert(HOME_LOCATION, null, container);
			db.close();
		}
	}

	// check userlocation
	public Cursor hasUserLocation() {
		// The returned cursor holds every home_location row and stays open; the caller decides
		// from its count whether to call insertUserLocation or updateUserLocation, and must close
		// it.
		SQLiteDatabase db;
		db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("Select * from " + HOME_LOCATION + "", null);
		return cur;
	}

	/**
	 * Same write as the insert branch of saveHomeRegsion, with the row key fixed at 1; the caller
	 * must know no row exists yet.
	 */
	public void insertUserLocation(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues container = new ContentValues();
		container.put(LOCATION_ID, "1");
		container.put(REGION_ID, id);
		db.insert(HOME_LOCATION, null, container);
		db.close();
	}

	/**
	 * Same write as the update branch of saveHomeRegsion; with no row keyed 1 it changes nothing
	 * and reports no error.
	 */
	public void updateUserLocation(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues container = new ContentValues();
		container.put(REGION_ID, id);
		db.update(HOME_LOCATION, container, LOCATION_ID + " = 1",
				new String[] {});
		db.close();
	}

	// get location
	public String getUserLocation() {
		// Walks every row and keeps the last id read, whereas getHomeRegion takes the first; with
		// a single row both return the same value.
		String regionID = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery(
				"SELECT * FROM " + HOME_LOCATION + "", null);
		if (cur.moveToFirst()) {
			do {
				regionID = cur
						.getString(cur.getColumnIndex(REGION_ID));
			} while (cur.moveToNext());
		}
		cur.close();
		db.close();
		return regionID;
	}

	// //////////////////////////////////////// section master table column

	// insert section Master
	public void insertSectionMaster(String sectionId, String row, String col,
			String fileName, String regionId) {
		// Writes one grid cell of a region: its row and column, the KML file for that cell and the
		// owning region.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues container = new ContentValues();
		container.put(SECTION_ID, sectionId);
		container.put(SECTION_ROW, row);
		container.put(SECTION_COL, col);
		container.put(SECTION_KML_FILES, fileName);
		container.put(REGION_ID, regionId);
		db.insert(SECTION_MASTER, null, container);
		db.close();

	}

	// update section master
	public void updateSectionMaster(String sectionId, String row, String col,
			String fileName, String regionId) {

		// Sets every column, including the id it is keyed on, to the given values; with no
		// matching section_id no row changes.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues container = new ContentValues();
		container.put(SECTION_ID, sectionId);
		container.put(SECTION_ROW, row);
		container.put(SECTION_COL, col);
		container.put(SECTION_KML_FILES, fileName);
		container.put(REGION_ID, regionId);
		db.update(SECTION_MASTER, container, SECTION_ID + " = ?",
				new String[] { sectionId });
		db.close();
	}

	// check section
	public boolean hasSectionInTable(String sectionId) {

		// Used to pick between insertSectionMaster and updateSectionMaster; true once any row
		// matches, and the database stays open.
		boolean hasSection = false;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM " + SECTION_MASTER + " WHERE "
				+ SECTION_ID + " = ?", new String[] { sectionId });
		if (cur.moveToFirst()) {
			hasSection = true;
		}
		cur.close();
		return hasSection;
	}

	// get section kml file name
	public String getSectionKMLFileName(String sectionRow, String secCol) {
		// Looks up by grid position rather than id; if several rows share a row and column, the
		// first one returned wins, and null means no section covers that cell.
		String fileName = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT " + SECTION_KML_FILES + " FROM "
				+ SECTION_MASTER + " WHERE " + SECTION_ROW + " = ?" + " AND "
				+ SECTION_COL + " = ?",
				new String[] { sectionRow, secCol });
		if (cur.moveToFirst()) {
			fileName = cur.getString(0);
		}
		cur.close();
		db.close();
		return fileName;
	}

	// get regionID For Section
	public String getRegionForSection(String secRow, String secCol) {
		// Same row and column match as getSectionKMLFileName, but the loop keeps the region id of
		// the last matching row.
		String regionId = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT  *  FROM " + SECTION_MASTER
				+ " WHERE " + SECTION_ROW + " = ?" + " AND " + SECTION_COL
				+ " = ?", new String[] { secRow, secCol });
		if (cur.moveToFirst()) {
			do {
				regionId = cur.getString(cur.getColumnIndex(REGION_ID));
			} while (cur.moveToNext());
		}
		cur.close();
		db.close();
		return regionId;
	}

	// //////////////////////////////////////////// delete section
	//
	// delete while delete regions
	public void deleteSection(String sectionId) {
		// The file is removed first because its name is read from the section row, which would be
		// gone after the delete below.
		deleteSectionKMLFromSDCard(sectionId);
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(SECTION_MASTER, SECTION_ID + " = ?",
				new String[] { sectionId });
		db.close();
	}

	// delete regions section
	public void deleteRegionsSection(String regionId) {
		// Removes every section of a region, each with its KML file, by collecting the ids first
		// and then calling deleteSection for each.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT  * FROM " + SECTION_MASTER
				+ " WHERE " + SECTION_MASTER + "." + REGION_ID + " = ?",
				new String[] { regionId });
		// Stays null when the region has no sections, so the loop below is skipped.
		ArrayList<String> sectionIDsList = null;
		if (cur.moveToFirst()) {
			sectionIDsList = new ArrayList<String>();
			do {
				sectionIDsList.add(cur.getString(cur
						.getColumnIndex(SECTION_ID)));
			} while (cur.moveToNext());
		}
		// The cursor is closed before any delete runs, so rows are not removed while a query over
		// the same table is still open.
		cur.close();
		if (sectionIDsList != null && sectionIDsList.size() > 0) {
			for (int i = 0; i < sectionIDsList.size(); i++) {
				deleteSection(sectionIDsList.get(i));
			}
		}
		db.close();

	}

	// delete section file from sdcard
	private void deleteSectionKMLFromSDCard(String sectionId) {

		// Only the first matching row is used; if the file does not exist nothing is deleted and
		// no error is raised.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT " + SECTION_KML_FILES + " FROM "
				+ SECTION_MASTER + " WHERE " + SECTION_ID + " = ?",
				new String[] { sectionId });
		if (cur.moveToFirst()) {
			String fileName = cur.getString(0);
			// For a stored name such as "kml/a.kml", the file looked up is the root path followed
			// by that name.
			File kmlFile = new File(AppConstants.getRootPath() + fileName);
			if (kmlFile.exists()) {
				kmlFile.delete();
			}
		}
		cur.close();
		db.close();

	}

	// returns section details for the given row and column
	public ArrayList<String> getSectionForRegion(String secRow, String secCol) {
		// Returns five values in a fixed order: section id, region id, row, column and KML file
		// name, taken from the first match. An empty list, never null, means no section covers the
		// cell.
		ArrayList<String> sectionDetails = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT  * FROM " + SECTION_MASTER
				+ " WHERE " + SECTION_ROW + " = ?" + " AND " + SECTION_COL
				+ " = ?", new String[] { secRow, secCol });
		if (cur.moveToFirst()) {

			sectionDetails.add(cur.getString(cur.getColumnIndex(SECTION_ID)));
			sectionDetails.add(cur.getString(cur.getColumnIndex(REGION_ID)));
			sectionDetails
					.add(cur.getString(cur.getColumnIndex(SECTION_ROW)));
			sectionDetails
					.add(cur.getString(cur.getColumnIndex(SECTION_COL)));
			sectionDetails.add(cur.getString(cur
					.getColumnIndex(SECTION_KML_FILES)));
		}
		cur.close();
		db.close();
		return sectionDetails;
	}

	// //////////////////////////// region Master table
	//
	// insert region master
	public void insertRegionMaster(String regionId, String regionName) {
		// Adds only the region row; its coordinates go to region_detail through
		// insertRegionDetail.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues container = new ContentValues();
		container.put(REGION_ID, regionId);
		container.put(REGION_NAME, regionName);
		db.insert(REGION_MASTER, null, container);
		db.close();
	}

	// check region id in table
	public boolean hasRegionInTable(String regionID) {
		// Used to pick between insertRegionMaster and updateRegionMaster; the database stays open.
		boolean hasRegion = false;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM " + REGION_MASTER + " WHERE "
				+ REGION_ID + " = ?", new String[] { regionID });
		if (cur.moveToFirst()) {
			hasRegion = true;
		}
		cur.close();
		return hasRegion;
	}

	// update region master
	public void updateRegionMaster(String regionId, String regionName) {
		// Rewrites the name of the region keyed by regionId, setting the id to the same value.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues container = new ContentValues();
		container.put(REGION_ID, regionId);
		container.put(REGION_NAME, regionName);
		db.update(REGION_MASTER, container, REGION_ID + " = ?",
				new String[] { regionId });
		db.close();
	}

	
	// get Region
	public Cursor getRegionList() {
		// Returns all regions in an open cursor that the caller must close.
		SQLiteDatabase db;
		db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT  * FROM " + REGION_MASTER + "",
				new String[] {});
		return cur;
	}

	// get region name
	public String getRegionName(String regionId) {
		// Null when no region has this id; the database stays open.
		String regionName = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT " + REGION_NAME + " FROM "
				+ REGION_MASTER + " WHERE " + REGION_ID + " = ?",
				new String[] { regionId });
		if (cur.moveToFirst()) {
			regionName = cur.getString(0);
		}
		cur.close();
		return regionName;
	}

	// delete regions
	public void deleteRegion(String regionId) {
		// Places go first so each one's rules, notices and image are removed through deletePlaces
		// before the region row disappears. Sections and region_detail rows are handled by
		// deleteRegionsSection and deleteRegionDetail, which this method does not call.
		deletePlaceWitchInRegion(regionId);
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(REGION_MASTER, REGION_ID + " = ?", new String[] { regionId });
		db.close();
	}

	// delete places while delete regions
	private void deletePlaceWitchInRegion(String regionId) {
		// Collects the ids of the region's places, closes the cursor, then deletes each place with
		// its dependants.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT  * FROM " + PLACES_MASTER + " WHERE "
				+ PLACES_MASTER + "." + REGION_ID + " = ?", new String[] {
				regionId });
		ArrayList<String> placeIDList = null;
		if (cur.moveToFirst()) {
			placeIDList = new ArrayList<String>();
			do {
				placeIDList.add(cur.getString(cur.getColumnIndex(PLACE_ID)));
			} while (cur.moveToNext());
		}
		// Closed before the deletes so no open query over places_master remains while its rows are
		// removed.
		cur.close();
		if (placeIDList != null && placeIDList.size() > 0) {
			for (int i = 0; i < placeIDList.size(); i++) {
				deletePlaces(placeIDList.get(i));
			}
		}
		db.close();

	}

	// ///////////////////////////////// region detail table

	// insert region Detail
	public void insertRegionDetail(String regionDetailId, String regionLat,
			String regionLong, String regionId) {
		// One region may own many detail rows, each a latitude and longitude pair;
		// getSelectedRegionData returns them all.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues container = new ContentValues();
		container.put(REGION_DETAIL_ID, regionDetailId);
		container.put(REGION_LATITUDE, regionLat);
		container.put(REGION_LONGITUDE, regionLong);
		container.put(REGION_ID, regionId);
		db.insert(REGION_DETAIL, null, container);
		db.close();
	}

	// check region detail in table
	public boolean hasRegionDetailInTable(String regionId) {
		// True when the region has at least one coordinate row; the database stays open.
		boolean hasRegionCoord = false;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM " + REGION_DETAIL + " WHERE "
				+ REGION_DETAIL + "." + REGION_ID + " = ?",
				new String[] { regionId });
		if (cur.moveToFirst()) {
			hasRegionCoord = true;
		}
		cur.close();
		return hasRegionCoord;
	}

	// delete region detail rows of a region
	public void deleteRegionDetail(String regionId) {
		// Removes all coordinate rows of the region at once, since the match is on region id
		// rather than on region_detail_id.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(REGION_DETAIL, REGION_DETAIL + "." + REGION_ID + " = ?",
				new String[] { regionId });
		db.close();
	}

	// get selected regions latitude and longitude
	public Cursor getSelectedRegionData(String regionId) {
		// Returns every coordinate row of the region in an open cursor that the caller must close.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db
				.rawQuery("SELECT * FROM " + REGION_DETAIL + " WHERE "
						+ REGION_DETAIL + "." + REGION_ID + " = ?",
						new String[] { regionId });
		return cur;

	}

	// //////////////////////////////// MARKER MASTER

	// insert in marker master
	public void insertMarkerMaster(String markerId, String markerType,
			String markerIcon1, String markerIcon2,
			String markerCreatedDate, String markerUpdatedDate) {
		// Stores both icon paths as given; deleteMarker later uses them to remove the files.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues container = new ContentValues();
		container.put(MARKER_ID, markerId);
		container.put(MARKER_TYPE, markerType);
		container.put(MARKER_ICON1, markerIcon1);
		container.put(MARKER_ICON2, markerIcon2);
		container.put(MARKER_CREATED_DATE, markerCreatedDate);
		container.put(MARKER_UPDATED_DATE, markerUpdatedDate);
		db.insert(MARKER_MASTER, null, container);
		db.close();
	}

	// check markerID in table
	public boolean hasMarkerInTable(String markerId) {
		// Used to pick between insertMarkerMaster and updateMarkerMaster; the database stays open.
		boolean hasMark = false;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM " + MARKER_MASTER + " WHERE "
				+ MARKER_ID + " = ?", new String[] { markerId });
		if (cur.moveToFirst()) {
			hasMark = true;
		}
		cur.close();
		return hasMark;

	}

	// update in marker master
	public void updateMarkerMaster(String markerId, String markerType,
			String markerIcon1, String markerIcon2,
			String markerCreatedDate, String markerUpdatedDate) {
		// Rewrites every column of the marker keyed by markerId, including both dates.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues container = new ContentValues();
		container.put(MARKER_ID, markerId);
		container.put(MARKER_TYPE, markerType);
		container.put(MARKER_ICON1, markerIcon1);
		container.put(MARKER_ICON2, markerIcon2);
		container.put(MARKER_CREATED_DATE, markerCreatedDate);
		container.put(MARKER_UPDATED_DATE, markerUpdatedDate);
		db.update(MARKER_MASTER, container, MARKER_ID + " = ?",
				new String[] { markerId });
		db.close();
	}

	// ////////////////////////////////////////// delete marker
	//
	// delete marker and its icons
	public void deleteMarker(String markerId) {

		// Icon files go first because their names are read from the marker row removed below.
		deleteMarkerIconFromSDCard(markerId);
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(MARKER_MASTER, MARKER_ID + " = ?", new String[] { markerId });
		db.close();

	}

	// delete marker icons from sd card
	private void deleteMarkerIconFromSDCard(String markerID) {
		// Only the first matching row is used; each icon is deleted only if its file exists, so a
		// missing file is skipped.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM " + MARKER_MASTER + " WHERE "
				+ MARKER_ID + " = ?", new String[] { markerID });
		if (cur.moveToFirst()) {
			// Each path is the root path followed by the stored icon name.
			File markerIcon1 = new File(AppConstants.getRootPath()
					+ cur.getString(cur.getColumnIndex(MARKER_ICON1)));
			File markerIcon2 = new File(AppConstants.getRootPath()
					+ cur.getString(cur.getColumnIndex(MARKER_ICON2)));
			if (markerIcon1.exists()) {
				markerIcon1.delete();
			}
			if (markerIcon2.exists()) {
				markerIcon2.delete();
			}

		}
		cur.close();
		db.close();
	}

	// get marker file name
	public String getMarkerName(String markerID) {
		// Returns a path relative to the root path, or null when no marker has this id; the
		// database stays open.
		String markerName = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur;
		// Only the exact value 0 selects the first icon column; any other value selects the
		// second.
		if (AppConstants.deviceCompitibility == 0) {
			cur = db.rawQuery("SELECT " + MARKER_ICON1 + " FROM "
					+ MARKER_MASTER + " WHERE " + MARKER_ID + " = ?",
					new String[] { markerID });
		} else {
			cur = db.rawQuery("SELECT " + MARKER_ICON2 + " FROM "
					+ MARKER_MASTER + " WHERE " + MARKER_ID + " = ?",
					new String[] { markerID });
		}
		if (cur.moveToFirst()) {
			markerName = cur.getString(0);
		}
		cur.close();
		return markerName;
	}

	// /////////////////////////////////// PLACES MASTER

	public String getPlaceImage(String placeID) {
		// Any exception yields null, the same result as a missing place or an empty image column.
		String placeImage = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cur = db.rawQuery("SELECT " + PLACE_IMAGE + " FROM "
							+ PLACES_MASTER + " WHERE " + PLACE_ID + " = ?",
							new String[] { placeID });
			if (cur.moveToFirst()) {
				placeImage = cur.getString(0);
			}
			cur.close();
		} catch (Exception e) {
			placeImage = null;
		}
		return placeImage;
	}

	// insert PLACE MASTER
	public void insertPlacesMaster(String placeId, String placeName,
			String placeLatitude, String placeLongitude,
			String placeDescription, String regionID, String markerID,
			String placeImage) {

		// Ties the place to a region and a marker by id; deleteRegion finds places through that
		// region id.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues container = new ContentValues();
		container.put(PLACE_ID, placeId);
		container.put(PLACE_NAME, placeName);
		container.put(PLACE_LATITUDE, placeLatitude);
		container.put(PLACE_LONGITUDE, placeLongitude);
		container.put(PLACE_DESCRIPTION, placeDescription);
		container.put(REGION_ID, regionID);
		container.put(MARKER_ID, markerID);
		container.put(PLACE_IMAGE, placeImage);
		db.insert(PLACES_MASTER, null, container);
		db.close();

	}

	// check Place in table
	public boolean hasPlaceInTable(String placeId) {
		// Used to pick between insertPlacesMaster and updatePlaceMaster; the database stays open.
		boolean hasPlace = false;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM " + PLACES_MASTER + " WHERE "
				+ PLACE_ID + " = ?", new String[] { placeId });
		if (cur.moveToFirst()) {
			hasPlace = true;

		}
		cur.close();
		return hasPlace;
	}

	// update PLACES MASTER
	public void updatePlaceMaster(String placeId, String placeName,
			String placeLatitude, String placeLongitude,
			String placeDescription, String regionId, String markerId,
			String placeImage) {

		// Rewrites every column of the place keyed by placeId, including its region, marker and
		// image.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues container = new ContentValues();
		container.put(PLACE_ID, placeId);
		container.put(PLACE_NAME, placeName);
		container.put(PLACE_LATITUDE, placeLatitude);
		container.put(PLACE_LONGITUDE, placeLongitude);
		container.put(PLACE_DESCRIPTION, placeDescription);
		container.put(REGION_ID, regionId);
		container.put(MARKER_ID, markerId);
		container.put(PLACE_IMAGE, placeImage);
		db.update(PLACES_MASTER, container, PLACE_ID + " = ?",
				new String[] { placeId });

		db.close();

	}

	// get place list
	public Cursor getPlacesList(String regionID) {
		// Returns an open cursor over the region's places, or null when regionID is null, so
		// callers must check for null before reading or closing it.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = null;
		// Without this check a null bind argument would be passed to rawQuery.
		if (regionID != null) {
			cur = db.rawQuery("SELECT * FROM " + PLACES_MASTER + " WHERE "
					+ PLACES_MASTER + "." + REGION_ID + " = ?",
					new String[] { regionID });
		}
		return cur;
	}

	// get places within the given latitude and longitude ranges
	public Cursor getPlacesList(double northEastLatitude,
			double northEastLongitude, double southWestLatitude,
			double southWestLongitude) {
		// Returns an open cursor over the places whose latitude and longitude each fall between
		// two bounds; the caller must close it.
		SQLiteDatabase db = this.getReadableDatabase();
		// Bounds are bound as text made by concatenating a double with an empty string, so 12.5
		// becomes "12.5". They are bound in the order north-east latitude, south-west latitude,
		// north-east longitude, south-west longitude.
		Cursor cur = db.rawQuery("SELECT * FROM " + PLACES_MASTER + " WHERE "
				+ PLACES_MASTER + "." + PLACE_LATITUDE + " between ? and ? "
				+ "and " + PLACES_MASTER + "." + PLACE_LONGITUDE
				+ " between ? and ? ", new String[] {
				northEastLatitude + "", southWestLatitude + "",
				northEastLongitude + "", southWestLongitude + "" });
		return cur;
	}

	// ///////////////////////////////// DELETE PLACE
	//
	// delete place with its rules, notices and image
	public void deletePlaces(String placeId) {
		// Rules and notices are removed through their own delete methods, and the image is deleted
		// before the place row, because its file name is read from that row.
		deleteRulesInPlace(placeId);
		deleteNoticeWitchInPlace(placeId);
		deletePlaceImageFromSDCard(placeId);
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(PLACES_MASTER, PLACE_ID + " = ?", new String[] { placeId });
		db.close();
	}

	// delete place Image
	private void deletePlaceImageFromSDCard(String placeId) {
		// Any exception is swallowed, so a failed image delete never stops deletePlaces from
		// removing the row.
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cur = db.rawQuery("SELECT * FROM " + PLACES_MASTER
					+ " WHERE " + PLACE_ID + " = ?", new String[] { placeId });
			if (cur.moveToFirst()) {
				String imageName = cur.getString(cur
						.getColumnIndex(PLACE_IMAGE));
				// An empty or null name is skipped; an empty name would otherwise point the File
				// at the root path itself.
				if (imageName != null && imageName.length() > 0) {
					File fileImage = new File(AppConstants.getRootPath()
							+ imageName);
					if (fileImage.exists()) {
						fileImage.delete();
					}
				}
			}
			cur.close();
			db.close();
		} catch (Exception e) {

		}
	}

	// delete notices while delete places
	private void deleteNoticeWitchInPlace(String placeId) {
		// Collects the notice ids of the place, closes the cursor, then deletes each notice by id.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT  * FROM " + NOTICE_MASTER + " WHERE "
				+ NOTICE_MASTER + "." + PLACE_ID + " = ?", new String[] { placeId });
		ArrayList<String> noticeIDList = null;
		if (cur.moveToFirst()) {
			noticeIDList = new ArrayList<String>();
			do {
				noticeIDList.add(cur.getString(cur.getColumnIndex(NOTICE_ID)));
			} while (cur.moveToNext());
		}
		cur.close();
		if (noticeIDList != null && noticeIDList.size() > 0) {
			for (int i = 0; i < noticeIDList.size(); i++) {
				deleteNotice(noticeIDList.get(i));
			}
		}
		db.close();

	}

	// delete rules while delete places
	private void deleteRulesInPlace(String placeId) {
		// Collects the rule ids of the place, closes the cursor, then deletes each rule by id.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT  * FROM " + RULES_MASTER + " WHERE "
				+ RULES_MASTER + "." + PLACE_ID + " = ?", new String[] { placeId });
		ArrayList<String> rulesIDList = null;
		if (cur.moveToFirst()) {
			rulesIDList = new ArrayList<String>();
			do {
				rulesIDList.add(cur.getString(cur.getColumnIndex(RULES_ID)));
			} while (cur.moveToNext());
		}
		cur.close();
		if (rulesIDList != null && rulesIDList.size() > 0) {
			for (int i = 0; i < rulesIDList.size(); i++) {
				deleteRules(rulesIDList.get(i));
			}
		}
		db.close();

	}

	// get places
	public Cursor getSearchablePlaces(String searchString) {
		// Matches places whose name contains the text anywhere, as the text is wrapped in % on
		// both sides; a % or _ typed by the user acts as a LIKE wildcard. The open cursor is
		// returned for the caller to close.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM " + PLACES_MASTER + " WHERE "
				+ PLACE_NAME + " LIKE ?",
				new String[] { "%" + searchString + "%" });
		return cur;
	}

	// check seaarchable places
	public boolean hasSearchablePlaces(String searchString) {
		// Runs the same LIKE query as getSearchablePlaces but only reports whether any row
		// matched; the database stays open.
		boolean hasPlace = false;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM " + PLACES_MASTER + " WHERE "
				+ PLACE_NAME + " LIKE ?",
				new String[] { "%" + searchString + "%" });
		if (cur.moveToFirst()) {
			hasPlace = true;
		}
		cur.close();
		return hasPlace;

	}

	// get selected place
	public Cursor getSelectedPlace(String placeId) {
		// Returns the place with this id in an open cursor, empty when none matches; the caller
		// must close it.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM " + PLACES_MASTER + " WHERE "
				+ PLACE_ID + " = ?", new String[] { placeId });
		return cur;
	}

	// ///////////////////////////////// notice table
	//
	// insert notice master
	public void insertNoticeMaster(String noticeID, String noticeTitle,
			String description, String liveDate, String expiryDate, String postdate,
			String regionId, String placeID) {
		// A notice belongs to both a region and a place; deleteNoticeWitchInPlace finds it by
		// place id, and getLiveNoticeCursorForRegion by region id.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues container = new ContentValues();
		container.put(NOTICE_ID, noticeID);
		container.put(NOTICE_TITLE, noticeTitle);
		container.put(NOTICE_DESCRIPTION, description);
		container.put(NOTICE_LIVE_DATE, liveDate);
		container.put(NOTICE_EXPIRY_DATE, expiryDate);
		container.put(NOTICE_POSTED_DATE, postdate);
		container.put(REGION_ID, regionId);
		container.put(PLACE_ID, placeID);
		db.insert(NOTICE_MASTER, null, container);
		db.close();

	}

	// check noticeID in table
	public boolean hasNoticeInTable(String noticeID) {
		// Used to pick between insertNoticeMaster and updateNoticeMaster; the database stays open.
		boolean hasNotice = false;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM " + NOTICE_MASTER + " WHERE "
				+ NOTICE_ID + " = ?", new String[] { noticeID });
		if (cur.moveToFirst()) {
			hasNotice = true;
		}
		cur.close();
		return hasNotice;

	}

	// update notice master
	public void updateNoticeMaster(String noticeID, String noticeTitle,
			String description, String liveDate, String expiryDate, String postdate,
			String regionId, String placeID) {
		// Rewrites every column of the notice keyed by noticeID, including its region and place.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues container = new ContentValues();
		container.put(NOTICE_ID, noticeID);
		container.put(NOTICE_TITLE, noticeTitle);
		container.put(NOTICE_DESCRIPTION, description);
		container.put(NOTICE_LIVE_DATE, liveDate);
		container.put(NOTICE_EXPIRY_DATE, expiryDate);
		container.put(NOTICE_POSTED_DATE, postdate);
		container.put(REGION_ID, regionId);
		container.put(PLACE_ID, placeID);
		db.update(NOTICE_MASTER, container, NOTICE_ID + " = ?",
				new String[] { noticeID });
		db.close();
	}

	// get live Notice Cursor For Region
	public Cursor getLiveNoticeCursorForRegion(String regionID) {
		// Returns an open cursor that the caller must close.
		SQLiteDatabase db;

		db = this.getReadableDatabase();
		// Selects notices of the given region or of region 0, whose expiry is later than SQLite's
		// current UTC time, or whose expiry is the literal all-zero date, which is kept whatever
		// the time.
		Cursor cur = db.rawQuery("SELECT  * FROM " + NOTICE_MASTER + " WHERE "
				+ "(" + NOTICE_MASTER + "." + REGION_ID + " = ? OR " + NOTICE_MASTER + "."
				+ REGION_ID + " = 0) AND" + " ( datetime('now')< datetime("
				+ NOTICE_EXPIRY_DATE + ") OR " + NOTICE_EXPIRY_DATE+"=='0000-00-00 00:00:00')",
				new String[] { regionID });

		return cur;

	}

	// check zero entry
	public Cursor getZeroNotice() {
		// Returns every notice with region id 0, the same rows getLiveNoticeCursorForRegion adds
		// to any region, with no expiry filter; the caller must close the cursor.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM " + NOTICE_MASTER + " WHERE "
				+ NOTICE_MASTER + "." + REGION_ID + " = 0", new String[] {});
		return cur;
	}

	// delete notice while delete places
	public void deleteNotice(String noticeId) {
		// Removes one notice by id; deleteNoticeWitchInPlace calls it once for each notice of a
		// place.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(NOTICE_MASTER, NOTICE_ID + " = ?", new String[] { noticeId });
		db.close();
	}

	// ///////////////////////////////////////////////////
	//
	// insert rules masters

	public void insertRulesMaster(String rulesId, String ruleTitle,
			String description, String ruleStatus, String createdDate,
			String updatedDate, String placeId) {

		// A rule is tied only to a place; deleteRulesInPlace finds it through that place id.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues container = new ContentValues();
		container.put(RULES_ID, rulesId);
		container.put(RULES_TITLE, ruleTitle);
		container.put(RULES_DESCRIPTION, description);
		container.put(RULES_STATUS, ruleStatus);
		container.put(RULES_CREATED_DATE, createdDate);
		container.put(RULES_UPDATED_DATE, updatedDate);
		container.put(PLACE_ID, placeId);
		db.insert(RULES_MASTER, null, container);
		db.close();

	}

	// check rulesID in table
	public boolean hasRulesInTable(String rulesID) {
		// Used to pick between insertRulesMaster and updateRulesMaster; the database stays open.
		boolean hasRules = false;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM " + RULES_MASTER + " WHERE "
				+ RULES_ID + " = ?", new String[] { rulesID });
		if (cur.moveToFirst()) {
			hasRules = true;
		}
		cur.close();
		return hasRules;

	}

	// update rules
	public void updateRulesMaster(String rulesId, String ruleTitle,
			String description, String ruleStatus, String createdDate,
			String updatedDate, String placeId) {
		// Rewrites every column of the rule keyed by rulesId, including both dates and its place.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues container = new ContentValues();
		container.put(RULES_ID, rulesId);
		container.put(RULES_TITLE, ruleTitle);
		container.put(RULES_DESCRIPTION, description);
		container.put(RULES_STATUS, ruleStatus);
		container.put(RULES_CREATED_DATE, createdDate);
		container.put(RULES_UPDATED_DATE, updatedDate);
		container.put(PLACE_ID, placeId);
		db.update(RULES_MASTER, container, RULES_ID + " = ?",
				new String[] { rulesId });
		db.close();
	}

	// get rules
	public Cursor getRulesList(String placeId) {
		// Returns every rule of the place in an open cursor, with no filter on status; the caller
		// must close it.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM " + RULES_MASTER + " WHERE "
				+ RULES_MASTER + "." + PLACE_ID + " = ?",
				new String[] { placeId });
		return cur;
	}

	// delete rules while delete places
	public void deleteRules(String rulesId) {
		// Removes one rule by id; deleteRulesInPlace calls it once for each rule of a place.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(RULES_MASTER, RULES_ID + " = ?", new String[] { rulesId });
		db.close();
	}

	// get acknowledgements
	public Cursor getAckList() {
		// Returns every acknowledgement row in an open cursor that the caller must close.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM " + ACK_MASTER, new String[] {});
		return cur;
	}

	//////////// save last updated date
	
	public void updateLastSyncDate(String date){
		// Only updates row 1; if that row does not exist nothing is stored and no error is raised.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv=new ContentValues();
		// The display format is day and month, so a sync on 5 March stores "05/03", from the
		// device clock rather than from the date argument.
		SimpleDateFormat sdFormat=new SimpleDateFormat(UPDATE_DISPLAY_DATE_FORMAT);
		cv.put(LAST_RESPONSE_DATE,date);
		cv.put(LAST_RESPONSE_DATE_DISPLAY, sdFormat.format(new Date()));
		
		db.update(LAST_RESPONSE_MASTER, cv, LAST_RESPONSE_ID+" = 1", null);
		
		db.close();
	}
	
	///////////////////////////////////////// get last sync date
	///////////to display last sync date
	
	
	private static final String UPDATE_DISPLAY_DATE_FORMAT="dd/MM";
	/**
	 * Returns the stored date string exactly as it was passed to updateLastSyncDate, or null when
	 * row 1 is missing.
	 */
	public String getLastSyncDate(){
		String date = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT "+LAST_RESPONSE_DATE+" FROM "+LAST_RESPONSE_MASTER
				+" WHERE "+LAST_RESPONSE_ID+" = 1", new String[]{});
		if (cur.moveToFirst()){
			date = cur.getString(0);
		}
		cur.close();
		db.close();
		return date;
	}

	/**
	 * Returns the day-and-month text written by updateLastSyncDate, or null when row 1 is missing.
	 */
	public String getLastSyncDisplayDate(){
		String date = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT "+LAST_RESPONSE_DATE_DISPLAY+" FROM "+LAST_RESPONSE_MASTER
				+" WHERE "+LAST_RESPONSE_ID+" = 1", new String[]{});
		if (cur.moveToFirst()){
			date = cur.getString(0);
		}
		cur.close();
		db.close();
		return date;
	}


}
