/*
 * ReserveDAO loads the reserves from the bundled JSON asset into a list held in a static field, so
 * every instance after the first reuses it. It looks reserves up by id and wraps them as
 * PlacesProvider objects for the map. getAllReservesAsPlaces builds new place objects on each
 * call, and every path through toPlace marks the place as a reserve.
 */
package com.renlerio.marinemate.marinereserves;

import com.renlerio.marinemate.provider.PlacesProvider;
import com.renlerio.marinemate.utils.JSONArrayIterator;
import com.renlerio.marinemate.utils.JSONHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the marine reserves from the bundled asset once per process; the map asks for them on
 * every refresh. Reserves become map places with the DOC marker and the reserve flag set.
 */
public class ReserveDAO {

	private static final String RESERVES_FILE = "marinereserves.json";

	/**
	 * Static and written only once, by the first constructor that finds it null; later instances
	 * skip the loading.
	 */
	private static ArrayList<Reserve> reserves;

	public ReserveDAO() {
		if (reserves != null) {
			return;
		}
		// Filled before it is shared, as the map's background task may read it at the same time.
		ArrayList<Reserve> list = new ArrayList<Reserve>();
		try {
			// The asset must hold a JSON array at its top level; each element becomes one Reserve,
			// in file order.
			JSONArray array = new JSONArray(JSONHelper.loadJSONFromAsset(RESERVES_FILE));
			for (JSONObject data : new JSONArrayIterator<JSONObject>(array)) {
				list.add(new Reserve(data));
			}
		} catch (JSONException e) {
			// A JSONException ends the loop but still publishes the reserves read before it, so
			// reserves is never left null by a malformed file.
			e.printStackTrace();
		}
		reserves = list;
	}

	public ArrayList<Reserve> getAllReserves() {
		return reserves;
	}

	/**
	 * Returns null when no reserve has that id.
	 */
	public Reserve getReserveById(int id) {
		// A linear scan that returns the first match, so with duplicate ids the earlier entry in
		// the file wins.
		for (Reserve r : reserves) {
			if (r.getId() == id)
				return r;
		}
		return null;
	}

	public PlacesProvider getReserveAsPlace(int id) {
		return toPlace(getReserveById(id));
	}

	public ArrayList<PlacesProvider> getAllReservesAsPlaces() {
		// A new list and new place objects on every call, so callers may change them without
		// touching the cached reserves.
		ArrayList<PlacesProvider> places = new ArrayList<PlacesProvider>();
		for (Reserve r : reserves) {
			places.add(toPlace(r));
		}
		return places;
	}

	private PlacesProvider toPlace(Reserve r) {
		// The coordinates are passed as text made with + "", so -36.27 becomes "-36.27"; the place
		// id comes from getPlaceId, so it carries the "reserve_" prefix.
		PlacesProvider place = new PlacesProvider(r.getPlaceId(), r.getName(), r.getLatitude() + "",
				r.getLongitude() + "", r.getDescription(), null, "marker_doc.png", null);
		place.setReserve(true);
		return place;
	}
}
