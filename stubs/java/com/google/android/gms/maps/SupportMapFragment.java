package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Play services maps' SupportMapFragment: a support Fragment whose view is a
 * plain, empty FrameLayout standing for the map view, and whose GoogleMap keeps the map's state.
 */
public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout mapView = new FrameLayout(getActivity());
		map = new GoogleMap(mapView);
		return mapView;
	}

	/**
	 * Null until the fragment's view is created.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
