/*
 * Reserve holds one marine reserve built from a JSON object and maps between its numeric id and
 * the id it has as a map place. The constructor reads each field through JSONHelper's safe
 * getters. getPlaceId and getReserveIdFromPlaceId are inverses built on the same prefix constant,
 * so a place id made by one always parses back in the other.
 */
package com.renlerio.marinemate.marinereserves;

import com.renlerio.marinemate.utils.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One marine reserve as read from the bundled JSON: a centre point and a radius in metres. On the
 * map a reserve is a place whose id is "reserve_" followed by the reserve id.
 */
public class Reserve {

	/**
	 * Both directions of the id mapping use this one constant, so changing it keeps them in step.
	 */
	private static final String PLACE_ID_PREFIX = "reserve_";

	private int id;
	private String name;
	private String description;
	private double latitude;
	private double longitude;
	private int radius;

	/**
	 * Each field comes from the JSON key of the same name, and radius is read as a whole number.
	 */
	public Reserve(JSONObject data) throws JSONException {
		id = JSONHelper.getIntSafe(data, "id");
		name = JSONHelper.getStringSafe(data, "name");
		description = JSONHelper.getStringSafe(data, "description");
		latitude = JSONHelper.getDoubleSafe(data, "latitude");
		longitude = JSONHelper.getDoubleSafe(data, "longitude");
		radius = JSONHelper.getIntSafe(data, "radius");
	}

	/**
	 * For example "reserve_3" gives 3.
	 */
	public static int getReserveIdFromPlaceId(String placeId) {
		// The first 8 characters are dropped whatever they are, so the prefix must be present; a
		// rest that is not a whole number makes parseInt throw NumberFormatException.
		return Integer.parseInt(placeId.substring(PLACE_ID_PREFIX.length()));
	}

	public String getPlaceId() {
		return PLACE_ID_PREFIX + id;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * In metres.
	 */
	public int getRadius() {
		return radius;
	}
}
