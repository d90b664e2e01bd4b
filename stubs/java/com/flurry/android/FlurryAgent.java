package com.flurry.android;

import android.util.Log;

/**
 * Stand-in for the Flurry analytics FlurryAgent: there is no analytics service, so each event is
 * written to the log under the tag "FlurryAgent".
 */
public class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	public static void logEvent(String eventId) {
		Log.i(TAG, eventId);
	}
}
