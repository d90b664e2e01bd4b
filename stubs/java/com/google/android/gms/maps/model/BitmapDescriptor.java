package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for Google Play services maps' BitmapDescriptor: a marker image, kept as what it was
 * made from (a resource id, a file path or a bitmap; the others are 0 or null).
 */
public final class BitmapDescriptor {

	private int resourceId;
	private String path;
	private Bitmap bitmap;

	BitmapDescriptor(int resourceId, String path, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.path = path;
		this.bitmap = bitmap;
	}

	public int getResourceId() {
		return resourceId;
	}

	public String getPath() {
		return path;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
