package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil: the stand-ins need no Play services
 * app, so they are always available.
 */
public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		// Unlike the real method, which checks the installed Google Play services, this ignores
		// the context.
		return ConnectionResult.SUCCESS;
	}
}
