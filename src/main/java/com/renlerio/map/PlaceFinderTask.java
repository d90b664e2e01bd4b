/*
 * Loads places in the background in one of three modes chosen by the constructor: favourites only,
 * places inside a map bounding box, or places matching a search term. doInBackground delegates to
 * getPlacesList, which reads DBHelper cursors and ReserveDAO. onPostExecute sends a non-empty list
 * to the success callback and an empty or null list to the error callback. coursorResultToArray
 * turns cursor rows into PlacesProvider objects, then closes both the cursor and the shared
 * helper. The listener must be set before execute.
 */
package com.renlerio.map;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.renlerio.marinemate.database.DBHelper;
import com.renlerio.marinemate.listener.PlaceFinderListener;
import com.renlerio.marinemate.marinereserves.Reserve;
import com.renlerio.marinemate.marinereserves.ReserveDAO;
import com.renlerio.marinemate.provider.PlacesProvider;
import com.renlerio.marinemate.utils.FavouriteStore;

import java.util.ArrayList;

public class PlaceFinderTask extends AsyncTask<String, Void, ArrayList<PlacesProvider>>{

	private LatLng northEast;
	private LatLng southWest;
	private String searchTerm;
	private PlaceFinderListener listener;
	private DBHelper dbHelp;
	private Context thisActivity;
	private boolean isFavouritesOnly = false;
	private ArrayList<PlacesProvider> places; 
	
	public PlaceFinderTask(Context con) {
		thisActivity = con;
		// Only this constructor enables favourites mode; the other two leave it false and rely on
		// the corners or the search term instead.
		isFavouritesOnly = true;
	}
	
	public PlaceFinderTask(Context con, LatLng nE, LatLng sW){
		thisActivity = con;
		northEast = nE;
		southWest = sW;
	}

	public PlaceFinderTask(Context con, String sTerm){
		thisActivity = con;
		searchTerm = sTerm;
	}
	
	public void setOnResultsListener(PlaceFinderListener listen){
		listener = listen;
	}
	
	@Override
	protected void onPreExecute() {

		super.onPreExecute();
	}
	
	@Override
	protected ArrayList<PlacesProvider> doInBackground(String... params) {
		places = getPlacesList(northEast, southWest, searchTerm, isFavouritesOnly);
		return places;
	}
	
	
	@Override
	protected void onPostExecute(ArrayList<PlacesProvider> result) {
		// An empty list counts as a failure; for example, a box that contains no places reaches
		// onPlacesError with an empty list rather than null.
		if(result != null && result.size() >0){
			listener.onPlacesSuccess(result);
		}else{
			listener.onPlacesError(result);
		}
		
		super.onPostExecute(result);
	}
	
	private ArrayList<PlacesProvider> getPlacesList(LatLng northEast, LatLng southWest, String searchTerm, boolean isFavouritesOnly) {
		
		Cursor cur;
		dbHelp = new DBHelper(thisActivity);
		ArrayList<PlacesProvider> place = new ArrayList<PlacesProvider>();
		
		// Favourites are added in the order FavouriteStore.getAll returns them. Ids starting with
		// "reserve_" are built through ReserveDAO, and every other id is looked up as a place row.
		if(isFavouritesOnly){
			for(String f : FavouriteStore.getAll()){
				if(f.startsWith("reserve_")){
					place.add(new ReserveDAO().getReserveAsPlace(Reserve.getReserveIdFromPlaceId(f)));
				}else{
					cur = dbHelp.getSelectedPlace(f);
					coursorResultToArray(cur, place);
				}
			}
			return place;
			
		}else{
			// Without a north-east corner, as with the search-term constructor, results come from
			// the searchable-places query; otherwise the bounding box is used.
			if(northEast == null && northEast == null)
				cur = dbHelp.getSearchablePlaces(searchTerm);
			else{
				// The bounds are passed as north latitude, west longitude, south latitude and east
				// longitude. The reserve places are added to the list ahead of the cursor rows.
				cur = dbHelp.getPlacesList(northEast.latitude, southWest.longitude, southWest.latitude, northEast.longitude);
				place.addAll(new ReserveDAO().getAllReservesAsPlaces());
			}
			place = coursorResultToArray(cur, place);
			return place;
		}
		
	}
	
	private ArrayList<PlacesProvider> coursorResultToArray(Cursor cur, ArrayList<PlacesProvider> place){
		
		// On an empty cursor, moveToFirst returns false and nothing is added, but the cursor and
		// the helper are still closed below.
		if(cur.moveToFirst()){
	    	do {
	    		PlacesProvider placesProvider;
	    		String pId = cur.getString(cur.getColumnIndex("place_id"));
	    		String pName = cur.getString(cur.getColumnIndex("place_name"));
	    		String pLatitude = cur.getString(cur.getColumnIndex("latitude"));
	    		String pLongitude = cur.getString(cur.getColumnIndex("longitude"));
	    		String pDescription = cur.getString(cur.getColumnIndex("place_description"));
	    		String rId = cur.getString(cur.getColumnIndex("id"));
	    		String mId = cur.getString(cur.getColumnIndex("marker_id"));
	    		String image = cur.getString(cur.getColumnIndex("image"));
	    		
	    		placesProvider = new PlacesProvider(pId, pName, pLatitude, pLongitude, pDescription, rId, mId, image);
	    		place.add(placesProvider);
	    	} while (cur.moveToNext());
		}
		
		cur.close();
		// This closes the task's helper field, which getPlacesList opened; in favourites mode it
		// is reached once for each non-reserve favourite.
		dbHelp.close();

		return place;
		
	}
		
}
