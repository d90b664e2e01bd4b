package com.renlerio.map;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renlerio.map.overlay.GCMarker;
import com.renlerio.map.overlay.GCPolygon;
import com.renlerio.marinemate.MMActivity;
import com.renlerio.marinemate.XPSFragment;
import com.renlerio.marinemate.database.DBHelper;
import com.renlerio.marinemate.listener.KMLParserListener;
import com.renlerio.marinemate.listener.PlaceFinderListener;
import com.renlerio.marinemate.marinereserves.MarineReserveActivity;
import com.renlerio.marinemate.marinereserves.Reserve;
import com.renlerio.marinemate.marinereserves.ReserveDAO;
import com.renlerio.marinemate.parser.NavigationDataSet;
import com.renlerio.marinemate.provider.PlacesProvider;
import com.renlerio.marinemate.provider.SectionProvider;
import com.renlerio.marinemate.utils.DialogProvider;
import com.renlerio.marinemate.utils.MMAppConstants;
import com.renlerio.marinemate.utils.RegionUtil;
import com.renlerio.marinemate.utils.Utils;
import com.mogeo.marinemate.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * TXSupportMapFragment class renders all views related to the Map UI. It uses
 * Google Maps V2 API to draw map and renders KML files stored on the device
 * <p/>
 * @see com.google.android.gms.maps.SupportMapFragment
 * @see com.renlerio.map.TXSupportMapFragment.ShowDetails
 * @see com.google.android.gms.maps.GoogleMap.OnCameraChangeListener
 * @see com.renlerio.marinemate.listener.KMLParserListener
 * @see com.renlerio.marinemate.listener.PlaceFinderListener
 */
public class TXSupportMapFragment extends SupportMapFragment implements
        GoogleMap.OnCameraChangeListener, KMLParserListener, PlaceFinderListener,
        TouchableWrapper.UpdateMapAfterUserInterection, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener, XPSFragment {

    /**
     * Map View
     */
    public GoogleMap googleMap;

    /**
     * Current location refresh button in Map View
     */
    private ImageView imgLocat;

    /**
     * Map touch wrapper to handle map movement and gestures
     */
    public TouchableWrapper mTouchView;

    /**
     * Current view passed by the caller.This is View always passed and updated
     * when there are changes to the Map UI.
     */
    public View mOriginalContentView;

    /**
     * Async task to fetch all places in the current map view. The search API
     * takes in current view's <code>NorthEast</code> and <code>SouthWest</code>
     * bounds. The this API fetches all place and region details that are
     * rendered as markers in the Map UI
     *
     * @see com.renlerio.map.PlaceFinderTask
     * @see com.renlerio.marinemate.listener.PlaceFinderListener
     * @see com.renlerio.marinemate.provider.PlacesProvider
     */
    private PlaceFinderTask placeFinder;

    /**
     * List of marker icons for map views
     */
    private HashMap<String, BitmapDescriptor> placeIcons = new HashMap<String, BitmapDescriptor>();

    private Context thisActivity;

    /**
     * Flag to identify if the request is from Search activity
     */
    private boolean backToSearchResult = false;

    /**
     * Async Task to start KML parsing of a file on the device
     * and show the KML layers on the map UI.
     *
     * @see com.renlerio.map.KMLParser
     */
    private KMLParser kmlParser;

    /**
     * Regions in the map view
     */
    private String regionId = null;

    /**
     * Map views current row and column
     */
    private String currentRow = "", currentColumn = "";

    /**
     * Currently moused over/clicked marker in the map
     */
    private GCMarker currentMarker;

    /**
     * List of marks in the Map UI
     */
    private HashMap<String, GCMarker> markers = new HashMap<String, GCMarker>();

    /**
     * Circles of the reserves among the markers, removed with them.
     */
    private ArrayList<Circle> circles = new ArrayList<Circle>();

    /**
     * Current Section provider for the map view
     */
    SectionProvider currentSection = null;

    /**
     * List of KML Polygons drawn on the map view.
     */
    private ArrayList<GCPolygon> kmlOverlays = new ArrayList<GCPolygon>();

    /**
     * Flag to check whether the search filter is active
     */
    private boolean isSearchActive = false;

    /**
     * Flag to enable or disable the filter for favorite views
     */
    private boolean isFavouriteFilterActive = false;

    /**
     * Current Latitude of users location
     */
    private double curLatitude;

    /**
     * Current Longitude of users location
     */
    private double curLongitude;

    private DBHelper dbHelp;

    private static final String TAG_MM_MAP_FRAGMENT = "TAG_MMMapFragment";

    private EditText searchInputField;

    private Marker dummyMarkerForLayer;

    private ImageView favouriteFilter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        thisActivity = this.getActivity();
        mOriginalContentView = super.onCreateView(inflater, parent,
                savedInstanceState);

        // The map view is wrapped so user gestures reach onUpdateMapAfterUserInterection through
        // this fragment.
        mTouchView = new TouchableWrapper(getActivity(), this);
        mTouchView.addView(mOriginalContentView);

        imgLocat = (ImageView) getActivity().findViewById(R.id.imgLocat);
        getActivity().findViewById(R.id.lSearch).setVisibility(View.VISIBLE);

        searchInputField = (EditText) getActivity().findViewById(R.id.etSearch);
        getActivity().findViewById(R.id.btClear).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deactivateSearch();
                    }
                });

        getActivity().findViewById(R.id.btSearch).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startSearch();
                    }

                });

        searchInputField.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    startSearch();
                    handled = true;
                }

                return handled;

            }
        });

        // Remembered at view creation so onMapLoaded does not pull the camera away from a search
        // result to the user's location.
        if (Utils.placeId != null) {
            backToSearchResult = true;
        }

        favouriteFilter = (ImageView) getActivity().findViewById(
                R.id.btFavourite);
        favouriteFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFavouriteFilterActive) {
                    ImageView favourite = ((ImageView) (getActivity()
                            .findViewById(R.id.btFavourite)));
                    favourite.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_star_border));
                    isFavouriteFilterActive = false;
                    onUpdateMapAfterUserInterection();
                } else {
                    ImageView favourite = ((ImageView) (getActivity()
                            .findViewById(R.id.btFavourite)));
                    favourite.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_star));
                    showFavouritesOnly();
                }
            }
        });
        return mTouchView;
    }

    /**
     * Only the search flag is cleared; the map refreshes for the visible area only if the
     * favourite filter is also off.
     */
    private void deactivateSearch() {

        isSearchActive = false;
        searchInputField.setText("");
        onUpdateMapAfterUserInterection();
    }

    private void startSearch() {

        isSearchActive = true;

        // Clears the map and the marker list before searching, so results are not mixed with
        // markers of the browsed area.
        clearMap();
        markers.clear();

        // With empty text the map stays cleared and search mode stays on, with no task started,
        // until the clear button is pressed.
        if (searchInputField.getText().length() > 0) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInputField.getWindowToken(), 0);

            placeFinder = new PlaceFinderTask(thisActivity, searchInputField
                    .getText().toString());
            placeFinder.setOnResultsListener(TXSupportMapFragment.this);
            placeFinder.execute();

        }
    }

    /**
     * Clears the map and forgets the drawn KML file and the layer marker it removed, so the next
     * refresh draws the section's layer again. A place query still running is cancelled, so its
     * late results do not fill the cleared map.
     */
    private void clearMap() {
        if (placeFinder != null) {
            placeFinder.cancel(false);
        }
        googleMap.clear();
        currentKML = "";
        dummyMarkerForLayer = null;
    }

    private void showFavouritesOnly() {

        isFavouriteFilterActive = true;

        clearMap();
        markers.clear();

        // The constructor without text or bounds is the one used for the favourite filter.
        placeFinder = new PlaceFinderTask(thisActivity);
        placeFinder.setOnResultsListener(TXSupportMapFragment.this);
        placeFinder.execute();

        favouriteFilter.setSelected(true);
    }

    @Override
    public View getView() {
        // Returns the inner map view, while onCreateView hands the TouchableWrapper back as the
        // fragment's root.
        return mOriginalContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If getMap returns null, no listeners or camera setup happen on this resume.
        googleMap = getMap();
        if (googleMap != null) {
            // Turn on when to enable current user location
            googleMap.setMyLocationEnabled(true);
            googleMap
                    .setOnCameraChangeListener(TXSupportMapFragment.this);
            // A pending place id from search takes priority over the user's location.
            if (Utils.placeId != null) {
                loadSearchResult();
            } else {
                getUserCurrentLocation();
                initMap(curLatitude, curLongitude);
            }

            imgLocat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getMyLocation is null until the map has a location fix, and the button then
                    // does nothing.
                    Location currentLocation = googleMap.getMyLocation();
                    if (currentLocation != null) {
                        googleMap.animateCamera(CameraUpdateFactory
                                .newLatLngZoom(new LatLng(currentLocation
                                        .getLatitude(), currentLocation
                                        .getLongitude()), MMAppConstants.DEFAULT_ZOOM));
                    }
                }
            });
        }
    }

    /**
     * This method fetches users current GPS or Ping location, falling back to
     * a fixed default position
     */
    private void getUserCurrentLocation() {
        Location location = ((MMActivity) (getActivity())).currentLocation;

        if(location != null) {
            curLatitude = location.getLatitude();
            curLongitude = location.getLongitude();
        } else {

            // Fixed default used when the activity has no location yet.
            curLatitude = -41.724419;
            curLongitude = 174.358002;
        }
    }

    /**
     * This method initiates map properties, like initial zoom level, map type,
     * controls and map event listeners
     *
     * @param lat
     * @param lon
     */
    private void initMap(double lat, double lon) {

        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        clearMap();

        // Animates to the start point first. onMapLoaded may then jump to the live location.
        googleMap
                .animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat,
                        lon), MMAppConstants.DEFAULT_ZOOM));

        googleMap.setOnMapClickListener(this);
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnInfoWindowClickListener(this);
        googleMap.setOnCameraChangeListener(this);

        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                // Skipped when returning to a search result so the selected place stays centred.
                if (!backToSearchResult) {
                    try {
                        Location currentLocation = googleMap.getMyLocation();
                        if (currentLocation != null) {
                            googleMap.moveCamera(CameraUpdateFactory
                                    .newLatLngZoom(new LatLng(currentLocation
                                            .getLatitude(), currentLocation
                                            .getLongitude()), MMAppConstants.DEFAULT_ZOOM));
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * This method reads the selected place from the database and centers the
     * map view on it.
     */
    private void loadSearchResult() {
        String lat = null, lon = null;
        dbHelp = new DBHelper(thisActivity);
        Cursor cur = dbHelp.getSelectedPlace(Utils.placeId);
        // The place must match at least one row, because the coordinates are parsed unchecked.
        // With several rows the last row's coordinates are used.
        if (cur.moveToFirst()) {
            do {
                lat = cur.getString(cur.getColumnIndex("latitude"));
                lon = cur.getString(cur.getColumnIndex("longitude"));
            } while (cur.moveToNext());
        }
        cur.close();
        dbHelp.close();
        initMap(Double.parseDouble(lat), Double.parseDouble(lon));
    }

    /**
     * This method is called whenever users interact with the map view. The new
     * <code>LatLngBounds</code> are passed to the search API to fetch places
     * for the new view
     */
    @Override
    public void onUpdateMapAfterUserInterection() {
        // While search or favourites are active, panning does not replace the filtered markers
        // with the places in view.
        if (!isSearchActive && !isFavouriteFilterActive) {

            // The visible region's north-east and south-west corners bound the place query.
            LatLngBounds bounds = googleMap.getProjection()
                    .getVisibleRegion().latLngBounds;

            loadPlaces(bounds.northeast, bounds.southwest);

            // The camera target, not the visible bounds, decides which section and KML apply.
            setupSectionRegionDetails(
                    googleMap.getCameraPosition().target.latitude,
                    googleMap.getCameraPosition().target.longitude);

            // Comparing with currentKML keeps the same KML file from being parsed again on every
            // pan.
            if (currentSection != null
                    && !currentKML.equals(currentSection.getKmlFile())) {

                // The layer info window belongs to the previous section's polygons, so it is
                // closed before switching files.
                if (dummyMarkerForLayer != null
                        && dummyMarkerForLayer.isInfoWindowShown()) {
                    dummyMarkerForLayer.hideInfoWindow();
                }

                currentKML = currentSection.getKmlFile();

                renderKMLFile(currentSection.getKmlFile());
            }
        }
    }

    /**
     * This method loads details for the current section/region that falls in
     * the visible part of the map view.
     *
     * @param latitude
     * @param longitude
     */
    private void setupSectionRegionDetails(double latitude, double longitude) {
        String newRegion;
        dbHelp = new DBHelper(thisActivity);
        currentRow = "" + RegionUtil.getRowCount(latitude);
        currentColumn = "" + RegionUtil.getColumnCount(longitude);

        ArrayList<String> sectionDetails = dbHelp.getSectionForRegion(
                currentRow, currentColumn);
        // After this method currentSection is never null. When no section matches, a placeholder
        // with an empty KML name is used, and renderKMLFile ignores it.
        currentSection = null;
        if (sectionDetails != null && sectionDetails.size() > 0) {
            // A non-empty result must hold at least five entries, passed in this order.
            currentSection = new SectionProvider(sectionDetails.get(0),
                    sectionDetails.get(1), sectionDetails.get(2),
                    sectionDetails.get(3), sectionDetails.get(4));
        }

        if (currentSection != null) {

            currentSection.getKmlFile();
            newRegion = getRegionId(currentSection.getRegionId(), latitude,
                    longitude);
        } else {
            newRegion = "" + RegionUtil.getRegion(latitude, longitude, thisActivity);
            // Initialize section as dummy if null;
            currentSection = new SectionProvider("", newRegion, currentRow,
                    currentColumn, "");
        }

        // The first non-null region is always stored, since equalsIgnoreCase(null) is false. A
        // null newRegion keeps the previous regionId.
        if (newRegion != null && !newRegion.equalsIgnoreCase(regionId)) {
            regionId = newRegion;
        }
    }

    /**
     * This method gets the region ID of a user view from a user selected
     * section.
     */
    private String getRegionId(String regions, double latitude,
                               double longitude) {
        String rId = null;
        // Regions are comma-separated. With several, the first one containing the point wins, and
        // null is returned if none does. A single entry is returned unchecked.
        String[] regionArray = regions.split(",");
        if (regionArray.length > 1) {
            for (int i = 0; i < regionArray.length; i++) {
                if (RegionUtil.checkPointInRegion(regionArray[i],
                        latitude, longitude, thisActivity)) {
                    rId = regionArray[i];
                    break;
                }
            }
        } else {
            rId = regions;
        }
        return rId;
    }

    private String currentKML = "";

    /**
     * This method renders KML in the map view.
     *
     * @param url
     */
    private void renderKMLFile(String url) {
        // Null or empty names are skipped. The name is resolved against the app root path, and a
        // missing file is silently ignored.
        if (url != null && !url.equals("")) {
            File f = new File(MMAppConstants.getRootPath() + url);
            if (f.exists()) {
                // The progress dialog is dismissed in both the success and the error callbacks.
                DialogProvider.showDialog(thisActivity, "", "Loading KML Layers");
                kmlParser = new KMLParser(f);
                kmlParser.setOnResultsListener(TXSupportMapFragment.this);
                kmlParser.execute();
            }
        }
    }

    /**
     * This method is called when KML parsing is successfully and shows output
     * as polygons on map view.
     */
    @Override
    public void onKMLParsingSuccess(NavigationDataSet dataSet) {
        // Polygons are added to kmlOverlays, which onMapClick searches for layer info.
        RegionUtil.drawKMLLayersOnMap(thisActivity, dataSet,
                googleMap, kmlOverlays);
        DialogProvider.dismissProgress();

    }

    /**
     * This method is called when KML parsing has failed due to some errors not
     * limiting to corrupt or incorrect KML Files.
     */
    @Override
    public void onKMLParsingError(NavigationDataSet dataSet) {
        DialogProvider.dismissProgress();
    }

    /**
     * This method is called to fetch places for a users map view.
     */
    private void loadPlaces(LatLng northEast, LatLng southWest) {
        placeFinder = new PlaceFinderTask(
                TXSupportMapFragment.this.thisActivity, northEast, southWest);
        placeFinder.setOnResultsListener(TXSupportMapFragment.this);
        placeFinder.execute();
    }

    @Override
    public void onPlacesSuccess(ArrayList<PlacesProvider> result) {
        showPlacesOnMap(result);
        // In browsing mode the places come from the visible bounds, so the camera is left where
        // the user put it.
        if (isSearchActive || isFavouriteFilterActive) {
            focusOnAllMarkers(markers);
        }

    }

    @Override
    public void onPlacesError(ArrayList<PlacesProvider> result) {
        // Errors while browsing or filtering favourites stay silent. Only a failed text search
        // shows a toast.
        if (isSearchActive) {
            Toast.makeText(getActivity(), "No Results found", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * The map must hold at least one marker, because LatLngBounds.Builder.build() throws
     * IllegalStateException when nothing was included. The 30 is padding in pixels around the
     * bounds.
     */
    private void focusOnAllMarkers(HashMap<String, GCMarker> markers) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (GCMarker m : markers.values()) {
            builder.include(m.getMarker().getPosition());
        }
        LatLngBounds bounds = builder.build();
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 30);
        googleMap.animateCamera(cu);

    }

    /**
     * This method renders markers for the places and add it to the list.
     *
     * @param places
     */
    private void showPlacesOnMap(ArrayList<PlacesProvider> places) {
        // The marker whose info window is open is taken out before clearPlaces and put back
        // afterwards, so a refresh does not close the window the user is reading.
        if (currentMarker != null && currentMarker.isInfoWindowShown()) {
            markers.remove(currentMarker.getMarker().getId());
        }

        RegionUtil.clearPlaces(markers);
        for (Circle circle : circles) {
            circle.remove();
        }
        circles.clear();
        if (currentMarker != null && currentMarker.isInfoWindowShown()) {
            markers.put(currentMarker.getMarker().getId(), currentMarker);
        }

        for (int i = 0; i < places.size(); i++) {
            // Icons are cached by marker id, so each icon is created once per fragment.
            BitmapDescriptor placeIcon = placeIcons.get(places.get(i)
                    .getMarkerId());
            if (placeIcon == null) {
                placeIcon = RegionUtil.getMarker(thisActivity, places.get(i).getMarkerId());
                placeIcons.put(places.get(i).getMarkerId(), placeIcon);
            }
            String lat = places.get(i).getPlaceLatitude();
            String lon = places.get(i).getPlaceLongitude();
            // Coordinates arrive as strings and must parse as doubles, otherwise addMarker is
            // never reached.
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(
                            new LatLng(Double.parseDouble(lat), Double
                                    .parseDouble(lon)))
                    .title(places.get(i).getPlaceName())
                    .snippet(places.get(i).getPlaceDescription())
                    .icon(placeIcon));
            markers.put(marker.getId(),
                    new GCMarker(marker, places.get(i).getRegionId(), places
                            .get(i).getPlaceId()));
            // The search result's info window is opened once. Clearing Utils.placeId stops later
            // refreshes from reopening it and sends the next onResume down the location path.
            if (Utils.placeId != null
                    && Utils.placeId
                    .equalsIgnoreCase(places.get(i).getPlaceId())) {
                marker.showInfoWindow();
                currentMarker = markers.get(marker.getId());
                Utils.placeId = null;

            }

            if (places.get(i).isReserve()) {
                addCircleToPlace(places.get(i));
            }
        }
    }

    private void addCircleToPlace(PlacesProvider places) {
        if (googleMap != null) {
            Reserve r = new ReserveDAO().getReserveById(Reserve
                    .getReserveIdFromPlaceId(places.getPlaceId()));

            // Stroke and fill share one RGB value. Fill alpha 0x10 against stroke alpha 0x99
            // leaves the circle mostly see-through with a visible edge.
            CircleOptions circleOptions = new CircleOptions()
                    .center(new LatLng(r.getLatitude(), r.getLongitude())) // set center
                    .radius(r.getRadius()) // set radius in meters
                    .strokeColor(0x9900A3D0)
                    .strokeWidth(2f)
                    .fillColor(0x1000A3D0);

            circles.add(googleMap.addCircle(circleOptions));
        }
    }

    /**
     * Async task to pass the details of a place to a new
     * {@link LocationDetails} fragment and show it.
     *
     * @see com.renlerio.map.LocationDetails
     */
    private class ShowDetails extends AsyncTask<String, Void, String> {

        LocationDetails cFragment = new LocationDetails();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Bundle args = new Bundle();
            args.putString("placeId", params[0]);
            args.putString("placeTitle", params[1]);
            args.putString("locationDescription", params[2]);
            args.putString("regionId", params[3]);

            cFragment.setArguments(args);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The map may have been closed while the task ran; then there is no screen to add to.
            if (getActivity() == null) {
                return;
            }
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager
                    .beginTransaction();

            ft.add(R.id.content_frame, cFragment,
                    "LocationDetails");
            ft.addToBackStack("LocationDetails");
            ft.commit();
            ((MMActivity) TXSupportMapFragment.this.getActivity()).setupSubHeader(MMActivity.NO_HEADER);
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        currentMarker = markers.get(marker.getId());

        // Returning false keeps the map's default marker click behaviour of centring and showing
        // the info window.
        return false;
    }

    @Override
    public void onMapClick(LatLng point) {

        // The first polygon containing the tap wins. Taps outside every polygon leave any open
        // layer window unchanged.
        if (kmlOverlays != null && kmlOverlays.size() != 0) {
            for (int i = 0; i < kmlOverlays.size(); i++) {
                GCPolygon gcPolygon = kmlOverlays.get(i);
                if (gcPolygon.isPointInPolygon(point)) {
                    // One invisible marker is created once and reused to show polygon info. A new
                    // 1x1 ARGB_8888 bitmap is fully transparent, so only its info window is seen.
                    if (dummyMarkerForLayer == null) {
                        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
                        Bitmap bmp = Bitmap.createBitmap(1, 1, conf);
                        dummyMarkerForLayer = googleMap.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromBitmap(bmp)));
                    }

                    dummyMarkerForLayer.setTitle(gcPolygon.getInfoTitle());
                    dummyMarkerForLayer.setSnippet(gcPolygon.getInfoDetails());
                    dummyMarkerForLayer.setPosition(point);
                    dummyMarkerForLayer.showInfoWindow();

                    return;
                }
            }
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        GCMarker gcMarker = markers.get(marker.getId());
        // Places whose id starts with "reserve_" open the reserve screen. Markers not in the list,
        // such as the layer marker, open details with empty place and region ids.
        if (gcMarker != null && gcMarker.getPlaceID().startsWith("reserve_")) {
            Intent myIntent = new Intent(getActivity(), MarineReserveActivity.class);
            myIntent.putExtra("RESERVE_ID", Reserve.getReserveIdFromPlaceId(gcMarker.getPlaceID()));
            getActivity().startActivity(myIntent);
        } else if (gcMarker != null) {
            new ShowDetails().execute(gcMarker.getPlaceID(),
                    gcMarker.getTitle(), gcMarker.getSnippet(), gcMarker.getRegionID());
        } else {
            new ShowDetails().execute("", marker.getTitle(),
                    marker.getSnippet(), "");
        }
    }

    /**
     * Opens the Google Maps page in the Play Store through the market: scheme.
     */
    public android.content.DialogInterface.OnClickListener getGoogleMapsListener() {
        return new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=com.google.android.apps.maps"));
                startActivity(intent);

            }
        };
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {
        onUpdateMapAfterUserInterection();
        // Unregisters itself after the first camera change, so only that one change triggers a
        // reload. Later reloads come from TouchableWrapper calling
        // onUpdateMapAfterUserInterection, and onResume and initMap register this listener again.
        googleMap.setOnCameraChangeListener(null);

    }

    @Override
    public String getTitle() {
        return getString(R.string.title_around_me);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the search bar that onCreateView made visible.
        getActivity().findViewById(R.id.lSearch).setVisibility(View.INVISIBLE);
        ((MMActivity) getActivity()).setupSubHeader(MMActivity.NO_HEADER);

    }
}
