package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for Google Play services maps' BitmapDescriptorFactory: makes marker images. Nothing is
 * loaded; each BitmapDescriptor only keeps its source.
 */
public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null, null);
	}

	public static BitmapDescriptor fromPath(String absolutePath) {
		return new BitmapDescriptor(0, absolutePath, null);
	}

	public static BitmapDescriptor fromBitmap(Bitmap image) {
		return new BitmapDescriptor(0, null, image);
	}
}
