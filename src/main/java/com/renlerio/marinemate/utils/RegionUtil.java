/*
 * Maps a latitude and longitude to a region id and draws KML placemarks on a Google map. getRegion
 * turns the point into a 0.25-degree grid cell and asks DBHelper which regions cover that cell. It
 * confirms the candidates with a ray-casting point-in-polygon test against region boundaries
 * stored in the database. The drawing and clearing methods share lists owned by the caller, so the
 * same list must be passed to both.
 */
package com.renlerio.marinemate.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.renlerio.map.overlay.GCMarker;
import com.renlerio.map.overlay.GCPolygon;
import com.renlerio.marinemate.database.DBHelper;
import com.renlerio.marinemate.parser.NavigationDataSet;
import com.renlerio.marinemate.parser.Placemark;
import com.mogeo.marinemate.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RegionUtil {

	/**
	 * Collects the id column of every region row in cursor order; an empty table gives an empty
	 * list.
	 */
	public static ArrayList<String> getRegionList(Context context) {

		DBHelper dbHelp = new DBHelper(context);
		Cursor cur = dbHelp.getRegionList();
		ArrayList<String> regionIds = new ArrayList<String>();
		if (cur.moveToFirst()) {

			do {
				regionIds.add(cur.getString(cur.getColumnIndex("id")));
			} while (cur.moveToNext());

		}

		cur.close();
		dbHelp.close();
		return regionIds;
	}

	public static boolean isProgress() {

		boolean isProgress = false;

		if (DialogProvider.progress != null && DialogProvider.progress.isShowing())
			isProgress = true;

		return isProgress;
	}

	public static boolean isAlert() {

		boolean isAlert = false;

		if (DialogProvider.alert != null && DialogProvider.alert.isShowing())
			isAlert = true;

		return isAlert;
	}

	/**
	 * Removes the previous overlays first. It then adds one map polygon per placemark and records
	 * it in kmlOverlays with its bounding box, title and description.
	 */
	public static void drawKMLLayersOnMap(Context thisActivity, NavigationDataSet navSet, GoogleMap googleMap, ArrayList<GCPolygon> kmlOverlays) {

		clearKML(kmlOverlays);

		for (Placemark placemark : navSet.getPlacemarks()) {

			PolygonOptions po = new PolygonOptions();

			// KML colours are aabbggrr but Color.parseColor wants aarrggbb, so the string is
			// reordered; for example ff0000ff becomes #ffff0000, opaque red. The colour needs
			// eight hex digits, and a missing colour gives a fully transparent stroke.
			if (placemark.getLineColor() == null)
				po.strokeColor(Color.parseColor("#00000000"));
			else
				po.strokeColor(Color.parseColor("#" + placemark.getLineColor().substring(0, 2)
						+ placemark.getLineColor().substring(6) + placemark.getLineColor().substring(4, 6)
						+ placemark.getLineColor().substring(2, 4)));
			if (placemark.getPolyColor() == null)
				po.fillColor(Color.parseColor("#00000000"));
			else
				po.fillColor(Color.parseColor("#" + placemark.getPolyColor().substring(0, 2)
						+ placemark.getPolyColor().substring(6) + placemark.getPolyColor().substring(4, 6)
						+ placemark.getPolyColor().substring(2, 4)));
			if (placemark.getLineWidth() == null)
				po.strokeWidth(1.0f);
			else
				po.strokeWidth(Float.parseFloat(placemark.getLineWidth()));

			// The bounds stay at 0 when the boundary is empty or its first pair is unusable, and a
			// polygon with no points is still added.
			String outerPath = placemark.getOuterBoundery();
			double minLat = 0, minLon = 0;
			double maxLat = 0, maxLon = 0;
			if (outerPath != null && outerPath.trim().length() > 0) {

				// The boundary holds lon,lat[,height] tuples separated by spaces; the first tuple
				// sets min and max, so later points can only widen them.
				String[] pairs = outerPath.trim().split(" ");
				String[] lngLat = pairs[0].split(","); // lngLat[0]=longitude
														// lngLat[1]=latitude
														// lngLat[2]=height
				try {
					// A malformed number stops the parse, and the polygon keeps the points and
					// bounds read before it.
					if (lngLat.length > 1 && !lngLat[0].equals("") && !lngLat[1].equals("")) {

						double cLat = Double.parseDouble(lngLat[1]);
						double cLon = Double.parseDouble(lngLat[0]);

						// Initialize min and max values
						maxLat = cLat;
						minLat = cLat;
						maxLon = cLon;
						minLon = cLon;

						po.add(new LatLng(cLat, cLon));

						for (int i = 1; i < pairs.length; i++) {
							lngLat = pairs[i].split(",");

							// Tuples with fewer than two fields, such as the empty ones produced
							// by doubled spaces, are skipped.
							if (lngLat.length < 2)
								continue;

							cLat = Double.parseDouble(lngLat[1]);
							cLon = Double.parseDouble(lngLat[0]);

							if (cLat > maxLat)
								maxLat = cLat;
							if (cLat < minLat)
								minLat = cLat;
							if (cLon > maxLon)
								maxLon = cLon;
							if (cLon < minLon)
								minLon = cLon;

							po.add(new LatLng(cLat, cLon));
						}
					}
				} catch (NumberFormatException e) {
				}
			}
			GCPolygon gcPolygon = new GCPolygon(maxLat, maxLon, minLat, minLon, placemark.getTitle(), placemark.getFlyDescription());
			gcPolygon.setPolygon(googleMap.addPolygon(po));
			kmlOverlays.add(gcPolygon);
		}
	}

	/**
	 * The name marker_doc.png uses the bundled drawable. Any other id is looked up in the database
	 * for a file under the root path, and the placeholder is used when no name is found or the
	 * file is missing.
	 */
	public static BitmapDescriptor getMarker(Context thisActivity, String markerId) {

		BitmapDescriptor btDescriptor;
		if (markerId.equals("marker_doc.png")) {
			btDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker_doc);
		} else {
			DBHelper dbHelp = new DBHelper(thisActivity);
			String fileName = dbHelp.getMarkerName(markerId);
			dbHelp.close();
			String filePath = MMAppConstants.getRootPath() + fileName;
			if (fileName != null) {
				File file = new File(filePath);
				if (file.exists()) {
					btDescriptor = BitmapDescriptorFactory.fromPath(filePath);
				} else {
					btDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.place_marker_placeholder);
				}
			} else {
				btDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.place_marker_placeholder);
			}
		}

		return btDescriptor;
	}

	/**
	 * Inside the box, a cell listing several regions tests each one by polygon and takes the first
	 * match, while a single listed region is taken without a test. A cell with no entry tries ids
	 * 1 to 15 in turn. An Otago result that falls inside the Queenstown polygon becomes
	 * REGION_QUEENSTOWN.
	 */
	public static int getRegion(double lat, double lon, Context thisActivity) {

		int row = getRowCount(lat);
		int column = getColumnCount(lon);
		int regionID = MMAppConstants.NO_REGION;

		// Points outside the covered bounding box have no region
		if (lat < -48.636646F || lat > -34.092175F) {
		} else if (lon < 165.87354F || lon > 178.96384F) {
		} else {

			DBHelper dbHelp = new DBHelper(thisActivity);
			String regions = dbHelp.getRegionForSection(String.valueOf(row), String.valueOf(column));

			if (regions != null) {
				// If none of the listed regions contains the point, regionID stays NO_REGION.
				if (regions.contains(",")) {
					String[] regs = regions.split(",");
					for (int i = 0; i < regs.length; i++) {
						if (checkPointInRegion(regs[i], lat, lon, thisActivity)) {
							regionID = Integer.parseInt(regs[i]);
							break;
						}

					}
				} else {
					regionID = Integer.parseInt(regions);
				}
			}

			if (regions == null) {
				for (int i = 1; i < 16; i++) {
					if (checkPointInRegion("" + i, lat, lon, thisActivity)) {
						regionID = i;
						break;
					}

				}
			}

			if (regionID == MMAppConstants.REGION_OTAGO) {
				if (checkPointInRegionQueensTown(lat, lon)) {
					regionID = MMAppConstants.REGION_QUEENSTOWN;
				}
			}
		}

		return regionID;
	}

	/**
	 * X is latitude and Y is longitude. Negative longitudes are shifted by 360 on both the point
	 * and the vertices so that all of them compare on one scale; for example -179 becomes 181.
	 */
	public static boolean checkPointInRegion(String id, double X, double Y, Context thisActivity) {
		DBHelper dbHelp = new DBHelper(thisActivity);
		Cursor cur = dbHelp.getSelectedRegionData(id);

		if (Y < 0) {
			Y = 360 + Y;
		}
		boolean hasPoint = false;

		ArrayList<Double> xList = new ArrayList<Double>();
		ArrayList<Double> yList = new ArrayList<Double>();

		if (cur.moveToFirst()) {

			do {
				double lat = Double.parseDouble(cur.getString(cur.getColumnIndex("region_latitude")));
				double lon = Double.parseDouble(cur.getString(cur.getColumnIndex("region_longitude")));
				if (lon < 0) {
					lon = 360 + lon;
				}
				xList.add(lat);
				yList.add(lon);

			} while (cur.moveToNext());

		}

		cur.close();
		dbHelp.close();

		int npol = xList.size();
		// Even-odd ray casting: each edge whose longitude span straddles Y, and whose crossing
		// latitude lies above X, flips hasPoint. j trails i, which closes the ring from the last
		// vertex back to the first; with no vertices the result is false.
		for (int i = 0, j = npol - 1; i < npol; j = i++) {
			if ((yList.get(i) <= Y && Y < yList.get(j)) || (yList.get(j) <= Y && Y < yList.get(i))) {
				if (X < (xList.get(j) - xList.get(i)) * (Y - yList.get(i)) / (yList.get(j) - yList.get(i)) + xList.get(i)) {
					if (!hasPoint) hasPoint = true;
					else hasPoint = false;
				}

			}

		}

		return hasPoint;
	}

	/**
	 * Runs the same even-odd test against a fixed five-vertex polygon, with no 360 shift because
	 * every vertex longitude is positive.
	 */
	public static boolean checkPointInRegionQueensTown(double X, double Y) {

		boolean hasPoint = false;

		ArrayList<Double> xList = new ArrayList<Double>();
		ArrayList<Double> yList = new ArrayList<Double>();

		xList.add(-45.420880);
		xList.add(-44.971272);
		xList.add(-44.464493);
		xList.add(-44.867532);
		xList.add(-45.328607);

		yList.add(169.150962);
		yList.add(169.195358);
		yList.add(168.700639);
		yList.add(168.130835);
		yList.add(168.332626);

		int npol = xList.size();
		for (int i = 0, j = npol - 1; i < npol; j = i++) {
			if ((yList.get(i) <= Y && Y < yList.get(j)) || (yList.get(j) <= Y && Y < yList.get(i))) {
				if (X < (xList.get(j) - xList.get(i)) * (Y - yList.get(i)) / (yList.get(j) - yList.get(i)) + xList.get(i)) {
					if (!hasPoint) hasPoint = true;
					else hasPoint = false;
				}

			}

		}

		return hasPoint;
	}

	/**
	 * Rows count quarter degrees away from -32.5 in either direction; for -36.85, latY is -4.35
	 * and the row is (int)(4.35 / 0.25) = 17.
	 */
	public static int getRowCount(double lat) {

		int row = 0;
		double latY = lat - -32.5;
		if (latY >= 0) {
			row = (int) (latY / 0.25);
		} else {
			row = (int) (-latY / 0.25);
		}

		return row;
	}

	/**
	 * Columns count quarter degrees east of 164.5, truncated; for 174.76 this gives (int)(10.26 /
	 * 0.25) = 41.
	 */
	public static int getColumnCount(double lon) {

		int column = 0;
		double lonX = lon - 164.5;
		column = (int) (lonX / 0.25);
		return column;
	}

	/**
	 * Uses the same grid cell as getRegion to look up the KML file name stored for that cell.
	 */
	public static String getSectionKMLFile(Context thisActivity, double lat, double lon) {

		int row = getRowCount(lat);
		int col = getColumnCount(lon);
		DBHelper dbHelp = new DBHelper(thisActivity);
		return dbHelp.getSectionKMLFileName(String.valueOf(row), String.valueOf(col));

	}

	/**
	 * Each polygon is removed from the map before the list is cleared, so refilling the list
	 * leaves no stale shapes drawn.
	 */
	public static void clearKML(ArrayList<GCPolygon> kmlOverlays) {
		for (GCPolygon polygon : kmlOverlays) {
			polygon.getPolygon().remove();
		}
		kmlOverlays.clear();
	}

	public static void clearPlaces(HashMap<String, GCMarker> markers) {

		for (Map.Entry<String, GCMarker> entry : markers.entrySet()) {
			entry.getValue().getMarker().remove();
		}
		markers.clear();

	}
}
