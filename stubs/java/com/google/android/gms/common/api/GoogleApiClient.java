package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

/**
 * Stand-in for Google Play services' GoogleApiClient: there is no Play services app to bind to,
 * so connect() always succeeds. As with the real client, onConnected comes later, through the main
 * looper, and isConnected() is false until then.
 */
public class GoogleApiClient {

	private Context context;
	private ArrayList<ConnectionCallbacks> connectionCallbacks;
	private boolean connecting = false;
	private boolean connected = false;

	private GoogleApiClient(Context context, ArrayList<ConnectionCallbacks> connectionCallbacks) {
		this.context = context;
		this.connectionCallbacks = connectionCallbacks;
	}

	public Context getContext() {
		return context;
	}

	public void connect() {
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				// A disconnect() before this runs cancels the connection.
				if (!connecting) {
					return;
				}
				connecting = false;
				connected = true;
				for (ConnectionCallbacks callbacks : connectionCallbacks) {
					callbacks.onConnected(null);
				}
			}
		});
	}

	/**
	 * Location updates requested through this client end with it, as with the real client.
	 */
	public void disconnect() {
		connecting = false;
		connected = false;
		LocationServices.FusedLocationApi.removeLocationUpdates(this);
	}

	public boolean isConnected() {
		return connected;
	}

	public interface ConnectionCallbacks {
		public void onConnected(Bundle connectionHint);

		public void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		public void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {

		private Context context;
		private ArrayList<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			connectionCallbacks.add(listener);
			return this;
		}

		/**
		 * The connection never fails, so the listener is not kept.
		 */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public Builder addApi(Api api) {
			// The API is neither kept nor checked, whereas the real build() rejects a builder to
			// which no API was added.
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, connectionCallbacks);
		}
	}
}
