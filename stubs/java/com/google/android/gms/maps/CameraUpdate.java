package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Play services maps' CameraUpdate: a camera move a GoogleMap applies, either
 * to a target and zoom or to fit bounds with padding in pixels.
 */
public final class CameraUpdate {

	LatLng target;
	float zoom;
	LatLngBounds bounds;
	int padding;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraUpdate(LatLngBounds bounds, int padding) {
		this.bounds = bounds;
		this.padding = padding;
	}
}
