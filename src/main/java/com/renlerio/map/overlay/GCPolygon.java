/*
 * Holds a region's bounding box and info text from construction; the drawn polygon is attached
 * later through setPolygon, and isPointInPolygon needs both.
 */
package com.renlerio.map.overlay;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;

import java.util.List;

/**
 * A KML polygon drawn on the map, with its bounding box and the text shown when it is tapped.
 */
public class GCPolygon {
	private double maxLat;
	private double maxLon;
	private double minLat;
	private double minLon;
	private String infoTitle;
	private String infoDetails;
	private Polygon polygon;

	public GCPolygon(double maxLat, double maxLon, double minLat, double minLon, String infoTitle, String infoDetails) {
		this.maxLat = maxLat;
		this.maxLon = maxLon;
		this.minLat = minLat;
		this.minLon = minLon;
		this.infoTitle = infoTitle;
		this.infoDetails = infoDetails;
	}

	public Polygon getPolygon() {
		return polygon;
	}

	public void setPolygon(Polygon polygon) {
		this.polygon = polygon;
	}

	public String getInfoTitle() {
		return infoTitle;
	}

	public String getInfoDetails() {
		return infoDetails;
	}

	/**
	 * Points outside the bounding box are rejected first. Inside it, an even-odd ray casting test
	 * runs against the polygon's points.
	 */
	public boolean isPointInPolygon(LatLng point) {
		double X = point.latitude;
		double Y = point.longitude;

		if (X < minLat || X > maxLat || Y < minLon || Y > maxLon)
			return false;

		boolean hasPoint = false;
		List<LatLng> points = polygon.getPoints();
		int npol = points.size();
		for (int i = 0, j = npol - 1; i < npol; j = i++) {
			LatLng pi = points.get(i);
			LatLng pj = points.get(j);
			// The half-open range counts a vertex lying exactly at Y for only one of its two
			// edges. It never holds when both longitudes are equal, so the division below cannot
			// be by zero.
			if ((pi.longitude <= Y && Y < pj.longitude) || (pj.longitude <= Y && Y < pi.longitude)) {
				// Toggles when the edge crosses longitude Y at a latitude beyond X. For corners
				// (0,0),(0,2),(2,2),(2,0) and point (1,1), only the edge from (2,0) to (2,2)
				// passes, crossing at latitude 2 > 1, so the result is true.
				if (X < (pj.latitude - pi.latitude) * (Y - pi.longitude) / (pj.longitude - pi.longitude) + pi.latitude) {
					hasPoint = !hasPoint;
				}
			}
		}

		return hasPoint;
	}
}
