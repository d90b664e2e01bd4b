/*
 * Holds shared settings for the app on top of AppConstants: bundled data file paths, web
 * addresses, region ids, dialog text and map defaults. It also has a few non-final static fields
 * that act as app-wide mutable state. RegionUtil compares the region ids it computes against the
 * REGION_ values and returns NO_REGION when no region applies.
 */
package com.renlerio.marinemate.utils;

public class MMAppConstants extends AppConstants {

	public final static String SERVICE_PFD_VIDEO_URL = "https://www.youtube.com/channel/UCPbyqrjXNwba7JorIWgTwdQ";
	public final static String BANNER_LINK = "http://www.maritimenz.govt.nz/recreational";
	public final static String VHF_DATA_FILE = "www/vhf/vhf.json";
	public final static String VHF2017_DATA_FILE = "www/vhf_2017/vhf.json";
	public final static String TIDES_DATA_FILE = "www/tides/tides.json";
	/**
	 * Interval between location updates, in milliseconds.
	 */
	public final static int DELAY_LOCATION_QUERY = 100;
	public final static String RULES_AND_REGULATION_LINK = "market://details?id=nz.govt.fish";
	public final static String KEY_ISVHF = "isVHF";
	public final static String SAFER_BOATING_VIDEO_URL = "http://app-host.example/assets/video/nz-safer-boating-tips.mp4";
	public final static String BAR_CROSSING_VIDEO_URL = "http://app-host.example/assets/video/nz-bar-crossing.mp4";
	/**
	 * Not final, so any class can change it at runtime; every reader sees the same global value.
	 */
	public static boolean isTideMap = true;
	
	public final static float DEFAULT_ZOOM = (float) 13.4;
	
	/**
	 * Each selection holder starts at -1, the same value as NO_REGION, meaning nothing has been
	 * chosen yet.
	 */
	public static int regionSelected = -1;
	public static int ageGroupSelected = -1;
	public static int vesselTypeSelected = -1;
	
	public static final String APP_VERSION_NO = "1.5";
	/**
	 * Unlike the other endpoints this is not final, so it can be reassigned while the app runs.
	 */
	public static String SURVEY_URL = "https://app-host.example/api/mmsurvey/";
	
	public static final int NO_REGION = -1;
	public static final int REGION_QUEENSTOWN = 0;
	public static final int REGION_WEST_COAST = 3;
	public static final int REGION_CANTERBURY = 4;
	public static final int REGION_OTAGO = 5;
	public static final int REGION_MANAWATU = 8;
	public static final int REGION_TARANAKI = 9;
	public static final String REGION_NAME_QUEENSTOWN = "Queenstown";
	
	public static final String DIALOG_INTERNET_TITLE = "Message";
	public static final String DIALOG_INTERNET_MESSAGE = "Netowrk not found.Please check internet connection.";
	public static final String DATABASE_NAME = "MarineMate";
	public final static int SMALLEST_DISPLACEMENT_METERS = 100; // 100 meter
}
