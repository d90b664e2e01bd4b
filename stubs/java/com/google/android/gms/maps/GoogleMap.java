package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;

/**
 * Stand-in for Google Play services maps' GoogleMap: draws nothing and keeps the map's markers,
 * polygons, circles, camera and my-location setting. The visible region is worked out from the camera and
 * the map view's size (480x800 until laid out), at 256 pixels for 360 degrees at zoom 0. As with
 * the real map, camera changes reach the listener later, through the main looper, and once the
 * map view is laid out the listener hears of the first camera and the map-loaded callback runs.
 * Nothing is tapped, so the click listeners are only kept.
 */
public class GoogleMap {

	public static final int MAP_TYPE_SATELLITE = 2;

	private static final float MIN_ZOOM = 2;
	private static final float MAX_ZOOM = 21;

	private View view;
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean laidOut = false;

	private ArrayList<Marker> markers = new ArrayList<Marker>();
	private ArrayList<Polygon> polygons = new ArrayList<Polygon>();
	private ArrayList<Circle> circles = new ArrayList<Circle>();
	private int markerCount = 0;

	private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
	private boolean myLocationEnabled = false;
	private UiSettings uiSettings = new UiSettings();

	private OnCameraChangeListener cameraChangeListener;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMapLoadedCallback mapLoadedCallback;

	GoogleMap(View mapView) {
		view = mapView;
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				laidOut = true;
				cameraChanged();
				mapLoaded();
			}
		});
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + markerCount++, options, markers);
		markers.add(marker);
		return marker;
	}

	public Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(options, polygons);
		polygons.add(polygon);
		return polygon;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options, circles);
		circles.add(circle);
		return circle;
	}

	public void clear() {
		for (Marker marker : new ArrayList<Marker>(markers)) {
			marker.remove();
		}
		polygons.clear();
		circles.clear();
	}

	public void moveCamera(CameraUpdate update) {
		if (update.bounds != null) {
			// The greatest zoom at which the bounds fit inside the view less the padding.
			LatLngBounds bounds = update.bounds;
			double lonSpan = bounds.northeast.longitude - bounds.southwest.longitude;
			if (lonSpan < 0) {
				lonSpan += 360;
			}
			double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
			double lonZoom = log2(360 * (getWidth() - 2 * update.padding) / 256.0 / lonSpan);
			// Latitude degrees count as evenly spaced pixels, unlike the real map's Mercator
			// projection, so at high latitudes the fitted zoom differs from the real one.
			double latZoom = log2(360 * (getHeight() - 2 * update.padding) / 256.0 / latSpan);
			setCamera(bounds.getCenter(), (float) Math.min(lonZoom, latZoom));
		} else {
			setCamera(update.target, update.zoom);
		}
	}

	/**
	 * Moves at once; only the listener hears of it later, as after a finished animation.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public Projection getProjection() {
		// The region uses the same linear latitude, unlike the real Mercator view: at zoom 2 on
		// the 480x800 default there are 360/4/256 ≈ 0.35 degrees per pixel, so the half-spans are
		// about 84 and 141 degrees, and LatLng clamps the latter to ±90.
		double degreesPerPixel = 360 / Math.pow(2, cameraPosition.zoom) / 256;
		double halfLon = degreesPerPixel * getWidth() / 2;
		double halfLat = degreesPerPixel * getHeight() / 2;
		LatLng target = cameraPosition.target;
		LatLngBounds bounds = new LatLngBounds(
				new LatLng(target.latitude - halfLat, target.longitude - halfLon),
				new LatLng(target.latitude + halfLat, target.longitude + halfLon));
		return new Projection(new VisibleRegion(bounds));
	}

	/**
	 * Nothing is drawn, so the type is not kept.
	 */
	public void setMapType(int type) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/**
	 * The last GPS fix the application's LocationManager holds, or null while the my-location
	 * layer is off.
	 */
	public Location getMyLocation() {
		if (!myLocationEnabled) {
			return null;
		}
		LocationManager locationManager = (LocationManager) view.getContext().getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	/**
	 * Runs once the map view is laid out, or soon after this call if it already is.
	 */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
		if (laidOut) {
			mapLoaded();
		}
	}

	private void setCamera(LatLng target, float zoom) {
		cameraPosition = CameraPosition.fromLatLngZoom(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
		cameraChanged();
	}

	/**
	 * The listener set when the change is delivered hears of it.
	 */
	private void cameraChanged() {
		final CameraPosition position = cameraPosition;
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(position);
				}
			}
		});
	}

	private void mapLoaded() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (mapLoadedCallback != null) {
					OnMapLoadedCallback callback = mapLoadedCallback;
					mapLoadedCallback = null;
					callback.onMapLoaded();
				}
			}
		});
	}

	private int getWidth() {
		// Before layout this falls back to the 480x800 default, whereas the real map throws
		// IllegalStateException on a bounds update until the map view is laid out.
		return view.getWidth() > 0 ? view.getWidth() : 480;
	}

	private int getHeight() {
		return view.getHeight() > 0 ? view.getHeight() : 800;
	}

	private static double log2(double x) {
		return Math.log(x) / Math.log(2);
	}

	public interface OnCameraChangeListener {
		public void onCameraChange(CameraPosition position);
	}

	public interface OnMapClickListener {
		public void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		public boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		public void onInfoWindowClick(Marker marker);
	}

	public interface OnMapLoadedCallback {
		public void onMapLoaded();
	}
}
