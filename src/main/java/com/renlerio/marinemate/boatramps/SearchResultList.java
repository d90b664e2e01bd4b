/*
 * Results screen for a boat ramp search. It takes the term from its arguments, queries the local
 * database for matching places on the UI thread while the view is built, and shows either a list
 * or a not-found panel. resultList both backs the SearchAdapter and resolves tapped positions, so
 * a row position maps directly to a PlacesProvider entry. A tap stores that place's id in
 * Utils.placeId and, when Google Play services and Google Maps are both present, pushes a map
 * fragment; otherwise a toast names what is missing.
 */
package com.renlerio.marinemate.boatramps;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlerio.map.TXSupportMapFragment;
import com.renlerio.marinemate.MMActivity;
import com.renlerio.marinemate.XPSFragment;
import com.renlerio.marinemate.adapter.SearchAdapter;
import com.renlerio.marinemate.database.DBHelper;
import com.renlerio.marinemate.provider.PlacesProvider;
import com.renlerio.marinemate.utils.Utils;
import com.mogeo.marinemate.R;

import java.util.ArrayList;

public class SearchResultList extends Fragment implements XPSFragment 
{
	private ListView lstSearchResult;
	private LinearLayout lenSearchNotFound;
	private TextView lblSearchResult,txtSearchResult;
	
	private String searchString;
	private Typeface textHeader, textFontNormal;
	private ArrayList<PlacesProvider> resultList;
	private SearchAdapter adapter;
	private DBHelper dbHelp;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.search_item_list, container, false); 
		// Requires arguments holding a searchString key, as SearchBoatRamp supplies. Without any
		// arguments, getArguments returns null and this line throws.
		searchString = getArguments().getString("searchString");
		
		textHeader = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf");
	    textFontNormal=Typeface.createFromAsset(getActivity().getAssets(),"OpenSans-Regular.ttf");

	    lenSearchNotFound=(LinearLayout)v.findViewById(R.id.lenSearchNotFound);
	    lstSearchResult = (ListView) v.findViewById(R.id.lstSearchResult);
	    lblSearchResult = (TextView) v.findViewById(R.id.lblSearchResult);
	    txtSearchResult = (TextView) v.findViewById(R.id.txtSearchResult);
	    
	    lblSearchResult.setTypeface(textFontNormal);
	    txtSearchResult.setTypeface(textFontNormal);
	    
	    // Both views start hidden, so only the branch below makes one of them visible.
	    lstSearchResult.setVisibility(View.GONE);
	    lenSearchNotFound.setVisibility(View.GONE);
	    
	    resultList=new ArrayList<PlacesProvider>();
	    resultList=getItemList(searchString);
	    txtSearchResult.setText(searchString);
	    
	    // getItemList returns an empty list, never null, when nothing matches, so the size test
	    // picks the branch. The term is shown in either case.
	    if(resultList!=null && resultList.size()>0)
	    {
	    	lstSearchResult.setVisibility(View.VISIBLE);
	    	lenSearchNotFound.setVisibility(View.GONE);
	    	
	    	adapter = new SearchAdapter(getActivity(), resultList);
	    	
	    	lstSearchResult.setAdapter(adapter);	    
	    	lstSearchResult.setOnItemClickListener(listListener);

	    }
	    else
	    {
	    	searchNotFound();
	    }  
	    
	    return v;	
	}
	
	/**
	 * This method is to return search results from database
	 * @param searchString
	 */
	private ArrayList<PlacesProvider> getItemList(String searchString)
	{
		dbHelp=new DBHelper(getActivity());
		// Each cursor row becomes one PlacesProvider. Column indices are looked up by name on
		// every row, so the column order of the query does not matter.
		Cursor cur=dbHelp.getSearchablePlaces(searchString);
		ArrayList<PlacesProvider> places = new ArrayList<PlacesProvider>();
		
        // moveToFirst is false on an empty cursor, which skips the loop and leaves the list empty.
        if (cur.moveToFirst()) 
        {
	        do 
	        {
	            String pId = cur.getString(cur.getColumnIndex("place_id"));
	            String pName = cur.getString(cur.getColumnIndex("place_name"));
	            String pLatitude = cur.getString(cur.getColumnIndex("latitude"));
	            String pLongitude = cur.getString(cur.getColumnIndex("longitude"));
	            String pDescription = cur.getString(cur.getColumnIndex("place_description"));
	            String rId = cur.getString(cur.getColumnIndex("id"));
	            String mId = cur.getString(cur.getColumnIndex("marker_id"));
	            String image = cur.getString(cur.getColumnIndex("image"));
	
	            places.add(new PlacesProvider(pId, pName, pLatitude, pLongitude, pDescription,rId,mId,image));	           
	        } while (cur.moveToNext());
        }

        // The cursor is closed before its helper, after every row has been read into the list.
        cur.close();
        dbHelp.close();
        
        return places;
}
	
	/**
	 * The position is used as an index into resultList. This is valid because the same list was
	 * given to the adapter.
	 */
	private AdapterView.OnItemClickListener listListener=new AdapterView.OnItemClickListener() 
    {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long item) 
		{
			showSearchPlaceOnMap(position);			
		}
	};
	
	private void showSearchPlaceOnMap(int position)
	{
		// The id is stored before the availability checks, so it is set even when no map opens.
		Utils.placeId=resultList.get(position).getPlaceId();
		
		// Play services are checked before Google Maps. Each missing piece gets its own long
		// toast, and no fragment is added.
		if(Utils.isGooglePlayServicesAvailable(getActivity())){			
			
			if(!Utils.isGoogleMapsInstalled(getActivity())){
				
				Toast.makeText(getActivity(),getString(R.string.missing_details_google_maps),
					Toast.LENGTH_LONG).show();	
				
			}else{
				
				TXSupportMapFragment mMapFragment=new TXSupportMapFragment();
				// Not retained, so the map fragment is rebuilt with its activity like any other
				// fragment.
				mMapFragment.setRetainInstance(false);
				
				FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();								
				// The map is added on top of the result list and pushed on the back stack, so Back
				// returns to these results. The sub header is then switched to the my-location
				// variant.
				fragmentTransaction.add(R.id.content_frame,mMapFragment,"TXSupportMapFragment");
				fragmentTransaction.addToBackStack("TXSupportMapFragment");
				fragmentTransaction.commit();
				
				((MMActivity)getActivity()).setupSubHeader(MMActivity.HEADER_WITH_MY_LOCATION);	
			}
				
		}else{
			
			Toast.makeText(getActivity(),getString(R.string.missing_details_google_play_services),
				Toast.LENGTH_LONG).show();	
		}
        
	}
	
	/**
	 * Shows the not-found panel in place of the list. It is used when the query returns no rows.
	 */
	private void searchNotFound()
	{
	  	lstSearchResult.setVisibility(View.GONE);
	  	lenSearchNotFound.setVisibility(View.VISIBLE);	   
	}

	@Override
	public String getTitle() {
		return getString(R.string.title_search_results);
	}

}
