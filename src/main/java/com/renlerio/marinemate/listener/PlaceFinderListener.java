/*
 * Callbacks for a places lookup; both success and error pass a list of PlacesProvider.
 */
package com.renlerio.marinemate.listener;

import com.renlerio.marinemate.provider.PlacesProvider;

import java.util.ArrayList;

public interface PlaceFinderListener {
	public void onPlacesSuccess(ArrayList<PlacesProvider> result);
	public void onPlacesError(ArrayList<PlacesProvider> result);
}
