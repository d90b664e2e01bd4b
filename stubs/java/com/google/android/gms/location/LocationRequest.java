package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest: the wanted accuracy and update interval.
 * FusedLocationProviderApi applies neither, so neither is kept.
 */
public final class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		return this;
	}

	public LocationRequest setInterval(long millis) {
		// A negative interval is accepted here; the real method throws IllegalArgumentException.
		return this;
	}
}
