package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services maps' UiSettings: the map's controls and gestures. Nothing is
 * drawn or tapped, so the settings have no effect and are not kept.
 */
public final class UiSettings {

	UiSettings() {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
