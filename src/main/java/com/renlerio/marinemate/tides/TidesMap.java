/*
 * Shows tide stations or VHF channel places as markers on a satellite Google map, loaded from a
 * bundled JSON data file chosen by the fragment's arguments. onCreateView reads the isVHF flags,
 * wires the list button to open TidesList with the same flags, and fills the tide lists through
 * prepareTides. onResume fetches the map once, draws one marker per entry, and stores a camera
 * update that fits all markers; that update is applied at the first camera change. Clicking a
 * marker's info window finds its place by the marker's index in markers, which runs parallel to
 * tides, and then opens TideDetails.
 */
package com.renlerio.marinemate.tides;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renlerio.marinemate.XPSFragment;
import com.renlerio.marinemate.provider.Tide;
import com.renlerio.marinemate.utils.MMAppConstants;
import com.renlerio.marinemate.utils.Utils;
import com.mogeo.marinemate.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TidesMap extends Fragment implements
		GoogleMap.OnInfoWindowClickListener, XPSFragment {

	/**
	 * Entries in title order. Index i here is the place drawn by marker i in markers, and
	 * onInfoWindowClick relies on that pairing.
	 */
	private ArrayList<Tide> tides = new ArrayList<Tide>();
	/**
	 * Filled alongside tides by prepareTides and cleared at the start of each load.
	 */
	private ArrayList<Tide> allTides = new ArrayList<Tide>();
	
	boolean isVHF = false;
	boolean isVHF2017 = false;
	/**
	 * Camera update bounding every marker. It is built in displayTidesPlacesOnMap and applied only
	 * once, by the camera change listener.
	 */
	CameraUpdate cu;
	

	/*
	 * Inflates the tide map layout and loads the tide or VHF places
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tide_map, container, false);
		// getArguments must return a Bundle, so the fragment has to be created with arguments set.
		isVHF = getArguments().getBoolean(MMAppConstants.KEY_ISVHF);

        isVHF2017 = getArguments().getBoolean("isVHF2017");
		
		imgList = (ImageView)v.findViewById(R.id.imgList);
		imgList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            		// Only the analytics event name depends on the flags; the list screen opened
            		// below is the same for all three kinds of data.
            		if(isVHF){
            			if(isVHF2017){
            				FlurryAgent.logEvent( " VHF Channels 2017 ListView button Clicked");
            			}
            			else{
            				FlurryAgent.logEvent( " VHF Channels ListView button Clicked");
            			}
                   }else{
	                   	FlurryAgent.logEvent( " Tides ListView button Clicked");
                   }
            	// The list is added on top of the map rather than replacing it, and goes on the
            	// back stack, so Back returns to this map.
            	TidesList cFragment = new TidesList();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle data = new Bundle();
                data.putBoolean(MMAppConstants.KEY_ISVHF, isVHF);
                data.putBoolean("isVHF2017", isVHF2017);
                cFragment.setArguments(data);
                fragmentTransaction.add(R.id.content_frame, cFragment, "TidesListMap");
                fragmentTransaction.addToBackStack("TidesListMap");
                fragmentTransaction.commit();
            }
        });

		// isVHF2017 only matters when isVHF is set; otherwise the tides file is always loaded.
		if(isVHF){
            if(isVHF2017){
                prepareTides(MMAppConstants.VHF2017_DATA_FILE);
            }
            else{
                prepareTides(MMAppConstants.VHF_DATA_FILE);
            }
		}else{
			prepareTides(MMAppConstants.TIDES_DATA_FILE);
		}
		return v;
	}

	/**
	 * initialise the map
	 */
	@Override
	public void onResume() {
		super.onResume();

		// gMap is kept across resumes, so the map is set up and markers drawn only the first time
		// it is found.
		if (gMap == null) {
			gMap = ((SupportMapFragment) getChildFragmentManager()
					.findFragmentById(R.id.map)).getMap();

			if (gMap != null) {
				gMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				gMap.getUiSettings().setCompassEnabled(true);
				gMap.getUiSettings().setZoomControlsEnabled(true);
				gMap.getUiSettings().setRotateGesturesEnabled(false);
				gMap.setMyLocationEnabled(false);
				
				// Markers are drawn first so that cu exists before the camera listener can fire.
				displayTidesMap();
				// Fit the camera to the markers once the map has been laid out
				gMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
					
					@Override
					public void onCameraChange(CameraPosition position) {
						// The listener removes itself after the first move, so later user panning
						// and zooming is not snapped back to the bounds.
						if(cu != null && gMap != null){
							gMap.moveCamera(cu);
							gMap.setOnCameraChangeListener(null);
						}
						
					}
				});
			}
		}
	}

	private GoogleMap gMap;
	private ArrayList<Marker> markers;
	private ImageView imgList, imgMap, imgMapviewTideMap, imgMapViewTileList;

	/**
	 * Method used display markers on to the map according to the latitude and
	 * longitude
	 */
	private void displayTidesMap() {
		/**Loading list of Tides on to the Google map*/
		displayTidesPlacesOnMap();
	}

	// Displaying markers of the Tides on google map
	private void displayTidesPlacesOnMap() {

		String lat = "", lon = "";

		// The marker list is reused and emptied so its indexes start at 0 again, in step with
		// tides.
		if (markers != null && markers.size() > 0) {
			markers.clear();
		} else {
			markers = new ArrayList<Marker>();
		}

		// Removing the old markers from the map keeps the map and the markers list matched one to
		// one.
		gMap.clear();
		// Padding is in pixels around the fitted bounds.
		int padding = 1;
		final LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < tides.size(); i++) {
			lat = tides.get(i).getTidesLatitude();
			lon = tides.get(i).getTidesLongitude();
			// Coordinates are stored as strings and parsed here; a non-numeric latitude or
			// longitude throws NumberFormatException.
			Marker marker = gMap.addMarker(new MarkerOptions()
					.position(
							new LatLng(Double.parseDouble(lat), Double
									.parseDouble(lon)))
					.title(tides.get(i).getTidesPlace())
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.tides_map_place_holder)));
			builder.include(marker.getPosition());
			markers.add(marker);
		}
		// tides must hold at least one entry here, because build() throws IllegalStateException
		// when no point was included.
		final LatLngBounds bounds = builder.build();
		cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
		gMap.setOnInfoWindowClickListener(this);
	}

	// Loads the Tides from the given JSON data file
	private void prepareTides(String dataFile) {

	    // Only allTides is emptied here; entries are appended to tides as well.
	    allTides.clear();
		String jsonData = Utils.loadJsonData(getActivity(), dataFile);
		try {
			

			// A parse failure ends the load in the empty catch below, keeping any entries already
			// added.
			JSONArray jsonTides = new JSONArray(jsonData);

			// Keying by title sorts places alphabetically, and a repeated title keeps only the
			// last row: two rows titled "Dover" leave one entry, the later one.
			SortedMap<String, Tide> tidesByTitle = new TreeMap<String, Tide>();

			// combine the data into a map sorted by title
			for (int i = 0; i < jsonTides.length(); i++) {
				JSONObject row = jsonTides.getJSONObject(i);

				// map the JSON fields to the Tide object
				tidesByTitle.put(
						row.getString("title"),
						new Tide(row.getString("id"), row
								.getString("title"), row
								.getString("latitude"), row
								.getString("longitude"), row
								.getString("filename")));
			}
			
			
			Iterator<String> iterator = tidesByTitle.keySet().iterator();    

    		// Keys come out in ascending order, and the same Tide object is appended to both
    		// allTides and tides.
    		while (iterator.hasNext()) {
    			Object key = iterator.next();  
    			allTides.add(tidesByTitle.get(key));
    			tides.add(allTides.get(allTides.size()-1));
    		}
		} catch (JSONException e) {
		}
	}
	

	

	// Show Tide Details when Tide markers on map is clicked
	@Override
	public void onInfoWindowClick(Marker marker) {

		// The marker's position in markers is the index of its place in tides.
		int index = markers.indexOf(marker);
		FlurryAgent.logEvent(tides.get(index).getTidesPlace() + " Clicked");
		// The place name and its data file name become params[0] and params[1] in doInBackground.
		new ShowTideDetails().execute(tides.get(index).getTidesPlace(), tides.get(index).getTidesFileName());
	}

	// Opens the Tide details screen
	private class ShowTideDetails extends AsyncTask<String, Void, String> {
		/**
		 * The details fragment is created with the task, so its arguments are set in the
		 * background before onPostExecute adds it.
		 */
		TideDetails cFragment = new TideDetails();

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
            // Only the argument Bundle is built here; the UI work waits for onPostExecute on the
            // main thread.
            Bundle data = new Bundle();
            data.putString("TideName", params[0]);
            data.putString("FileName", params[1]);
            data.putBoolean(MMAppConstants.KEY_ISVHF, isVHF);
            data.putBoolean("isVHF2017", isVHF2017);
            cFragment.setArguments(data);
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
			// The map may have been closed while the task ran; then there is no screen to add to.
			if (getActivity() == null) {
				return;
			}
            // Details are added over the map and put on the back stack, so Back returns to the
            // map.
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.content_frame,cFragment,"EssentialBoating");
            fragmentTransaction.addToBackStack("EssentialBoating");
            fragmentTransaction.commit();
		}
	}

	@Override
	public String getTitle() {
		// Both VHF variants return the same title string; the tides title is used otherwise.
		return isVHF?(isVHF2017?getString(R.string.title_vhf):getString(R.string.title_vhf)):getString(R.string.title_tides);
	}
	
	

		
}
