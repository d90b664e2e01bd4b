package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services maps' BitmapDescriptor: a marker image, kept as the resource
 * id it was made from (0 for a file or a bitmap, which nothing draws).
 */
public final class BitmapDescriptor {

	private int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * The real class has no such getter and gives no way to read its image back.
	 */
	public int getResourceId() {
		return resourceId;
	}
}
