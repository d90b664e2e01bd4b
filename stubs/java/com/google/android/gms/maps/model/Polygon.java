package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services maps' Polygon: a polygon on a GoogleMap, kept in the map's
 * list of polygons with the options it was made with.
 */
public final class Polygon {

	private PolygonOptions options;
	private List<Polygon> polygons;

	public Polygon(PolygonOptions options, List<Polygon> polygons) {
		this.options = options;
		this.polygons = polygons;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(options.getPoints());
	}

	public int getStrokeColor() {
		return options.getStrokeColor();
	}

	public int getFillColor() {
		return options.getFillColor();
	}

	public float getStrokeWidth() {
		return options.getStrokeWidth();
	}

	public void remove() {
		polygons.remove(this);
	}
}
