package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Stand-in for Google Play services maps' Projection: here only the region the camera shows.
 */
public final class Projection {

	private VisibleRegion visibleRegion;

	Projection(VisibleRegion visibleRegion) {
		this.visibleRegion = visibleRegion;
	}

	public VisibleRegion getVisibleRegion() {
		return visibleRegion;
	}
}
