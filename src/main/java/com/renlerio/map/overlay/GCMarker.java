/*
 * Holds a marker with the region and place ids given at construction; the getters return those two
 * strings or read the marker itself.
 */
package com.renlerio.map.overlay;

import com.google.android.gms.maps.model.Marker;

/**
 * A map marker with the place and region it stands for. Title, snippet and info window state are
 * read from the marker itself.
 */
public class GCMarker {
	/**
	 * Must not be null, because every marker-based getter calls it directly.
	 */
	private Marker marker;
	private String regionId;
	private String placeId;

	public GCMarker(Marker marker, String regionId, String placeId) {
		this.marker = marker;
		this.regionId = regionId;
		this.placeId = placeId;
	}

	public Marker getMarker() {
		return marker;
	}

	public boolean isInfoWindowShown() {
		return marker.isInfoWindowShown();
	}

	public String getPlaceID() {
		return placeId;
	}

	public String getRegionID() {
		return regionId;
	}

	public String getTitle() {
		return marker.getTitle();
	}

	public String getSnippet() {
		return marker.getSnippet();
	}
}
