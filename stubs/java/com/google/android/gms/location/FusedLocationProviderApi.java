package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Stand-in for Google Play services' FusedLocationProviderApi: hands on to Android's own
 * LocationManager and its GPS provider. Every GPS fix reaches the listener on the main looper;
 * the request's interval and priority are not applied.
 */
public class FusedLocationProviderApi {

	private ArrayList<GpsForwarder> forwarders = new ArrayList<GpsForwarder>();

	public Location getLastLocation(GoogleApiClient client) {
		return getLocationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	/**
	 * As with the real API, a new request for the same listener replaces its earlier one.
	 */
	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
		removeLocationUpdates(client, listener);
		GpsForwarder forwarder = new GpsForwarder(client, listener);
		forwarders.add(forwarder);
		// There is no connection check: the real API throws IllegalStateException for a client
		// that is not yet connected, but here updates start anyway.
		getLocationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
				forwarder, Looper.getMainLooper());
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		Iterator<GpsForwarder> it = forwarders.iterator();
		while (it.hasNext()) {
			GpsForwarder forwarder = it.next();
			if (forwarder.listener == listener) {
				getLocationManager(client).removeUpdates(forwarder);
				it.remove();
			}
		}
	}

	/**
	 * Not in the real API: GoogleApiClient.disconnect() calls it to end every request made through
	 * that client.
	 */
	public void removeLocationUpdates(GoogleApiClient client) {
		Iterator<GpsForwarder> it = forwarders.iterator();
		while (it.hasNext()) {
			GpsForwarder forwarder = it.next();
			if (forwarder.client == client) {
				getLocationManager(client).removeUpdates(forwarder);
				it.remove();
			}
		}
	}

	/**
	 * The application's LocationManager, the one a host reports fixes through.
	 */
	private LocationManager getLocationManager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	private static class GpsForwarder implements android.location.LocationListener {

		private GoogleApiClient client;
		private LocationListener listener;

		GpsForwarder(GoogleApiClient client, LocationListener listener) {
			this.client = client;
			this.listener = listener;
		}

		@Override
		public void onLocationChanged(Location location) {
			listener.onLocationChanged(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}
}
