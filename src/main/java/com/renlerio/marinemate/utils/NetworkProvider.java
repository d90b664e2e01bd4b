/*
 * NetworkProvider tells whether the device has a connected network right now. It asks
 * ConnectivityManager for the active network and checks that network's connected flag, and it
 * answers false when there is no active network at all.
 */
package com.renlerio.marinemate.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkProvider {

	/**
	 * True when there is an active network and it is connected.
	 */
	public static boolean isNetworkPresent(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
