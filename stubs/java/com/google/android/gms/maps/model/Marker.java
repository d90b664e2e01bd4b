package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for Google Play services maps' Marker: a marker on a GoogleMap, kept in the map's list
 * of markers. No info window is drawn; only whether it is shown is kept, and at most one marker
 * of the map shows it.
 */
public final class Marker {

	private String id;
	private List<Marker> markers;
	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;
	private boolean infoWindowShown = false;

	public Marker(String id, MarkerOptions options, List<Marker> markers) {
		this.id = id;
		this.markers = markers;
		position = options.getPosition();
		title = options.getTitle();
		snippet = options.getSnippet();
		icon = options.getIcon();
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public void showInfoWindow() {
		for (Marker marker : markers) {
			marker.infoWindowShown = false;
		}
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void remove() {
		infoWindowShown = false;
		markers.remove(this);
	}
}
