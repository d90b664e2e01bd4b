/*
 * NavigationDataSet collects the placemarks of one parse. It holds a list of finished placemarks
 * plus one placemark still being filled. A reader sets a new current placemark, fills it, then
 * calls addCurrentPlacemark, and getPlacemarks returns the live list in the order they were added.
 */
package com.renlerio.marinemate.parser;

import java.util.ArrayList;

/**
 * The placemarks read from one KML file. The handler fills the current placemark and adds it when
 * its Placemark element closes.
 */
public class NavigationDataSet {
	private ArrayList<Placemark> placemarks = new ArrayList<Placemark>();
	/**
	 * Null before the first setCurrentPlacemark call and again after each addCurrentPlacemark
	 * call.
	 */
	private Placemark currentPlacemark;

	public ArrayList<Placemark> getPlacemarks() {
		return placemarks;
	}

	public Placemark getCurrentPlacemark() {
		return currentPlacemark;
	}

	public void setCurrentPlacemark(Placemark currentPlacemark) {
		this.currentPlacemark = currentPlacemark;
	}

	/**
	 * The current placemark is cleared once added, so text read after it (such as a folder name)
	 * goes to a new placemark instead of changing this one.
	 */
	public void addCurrentPlacemark() {
		placemarks.add(currentPlacemark);
		currentPlacemark = null;
	}
}
