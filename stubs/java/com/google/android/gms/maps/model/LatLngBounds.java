package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services maps' LatLngBounds: a rectangle from its south-west to its
 * north-east corner. When southwest.longitude is greater than northeast.longitude the rectangle
 * crosses the 180th meridian.
 */
public final class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public LatLng getCenter() {
		double east = northeast.longitude;
		if (southwest.longitude > east) {
			east += 360;
		}
		return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + east) / 2);
	}

	/**
	 * Grows a rectangle around the included points. build() throws IllegalStateException when no
	 * point was included, as the real builder does.
	 */
	public static final class Builder {

		private double south = Double.POSITIVE_INFINITY;
		private double north = Double.NEGATIVE_INFINITY;
		private double west = Double.POSITIVE_INFINITY;
		private double east = Double.NEGATIVE_INFINITY;

		public Builder include(LatLng point) {
			south = Math.min(south, point.latitude);
			north = Math.max(north, point.latitude);
			// Plain min and max: points at 179 and -179 give a 358-degree box, where the real
			// builder takes the 2-degree span across the 180th meridian.
			west = Math.min(west, point.longitude);
			east = Math.max(east, point.longitude);
			return this;
		}

		public LatLngBounds build() {
			if (south == Double.POSITIVE_INFINITY) {
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
		}
	}
}
