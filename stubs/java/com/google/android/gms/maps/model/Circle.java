package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for Google Play services maps' Circle: a circle on a GoogleMap, kept in the map's list
 * of circles with the options it was made with.
 */
public final class Circle {

	private CircleOptions options;
	private List<Circle> circles;

	public Circle(CircleOptions options, List<Circle> circles) {
		this.options = options;
		this.circles = circles;
	}

	public LatLng getCenter() {
		return options.getCenter();
	}

	public double getRadius() {
		return options.getRadius();
	}

	public void remove() {
		circles.remove(this);
	}
}
