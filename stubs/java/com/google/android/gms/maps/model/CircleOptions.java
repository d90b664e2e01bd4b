package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services maps' CircleOptions: the centre and radius in metres a circle
 * is made with. Nothing is drawn, so its colours and stroke are not kept.
 */
public final class CircleOptions {

	private LatLng center;
	private double radius = 0;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		return this;
	}

	public CircleOptions fillColor(int color) {
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		return this;
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}
}
