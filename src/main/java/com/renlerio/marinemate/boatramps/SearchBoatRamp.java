/*
 * Boat ramp search screen: it reads a term from a text field, checks in the background whether any
 * stored place matches, and on success pushes a result list fragment. A button tap runs
 * getSearchResult, which starts a SearchTask with this fragment as its listener. The task calls
 * back onSearchSuccess or onSeacrchError on the UI thread, and both dismiss the progress dialog
 * opened before the task started. The term passed on to the results is read again from the text
 * field at that moment, not taken from the task.
 */
package com.renlerio.marinemate.boatramps;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renlerio.marinemate.MMActivity;
import com.renlerio.marinemate.XPSFragment;
import com.renlerio.marinemate.listener.SearchListener;
import com.renlerio.marinemate.utils.DialogProvider;
import com.renlerio.marinemate.utils.PrefManager;
import com.renlerio.marinemate.utils.Utils;
import com.mogeo.marinemate.R;

public class SearchBoatRamp extends Fragment implements SearchListener,XPSFragment
{
	private EditText txtSearch;
	private TextView lblSearch;
	private Button btnSearch;
	
	private Typeface textHeader, textFontNormal;
	private SearchTask resultTask;
	private PrefManager pref;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View v = inflater.inflate(R.layout.search_screen, container, false);
                
        // Clears the shared place id, which SearchResultList sets when a result row is tapped.
        Utils.placeId=null;
        
        textHeader = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf");
        textFontNormal=Typeface.createFromAsset(getActivity().getAssets(),"OpenSans-Regular.ttf");
        
        txtSearch=(EditText)v.findViewById(R.id.txtSearch);
        btnSearch=(Button)v.findViewById(R.id.btnSearch);
        lblSearch=(TextView)v.findViewById(R.id.lblSearch);
        
        txtSearch.setTypeface(textHeader);
        lblSearch.setTypeface(textFontNormal);
              
        /** Button Event Handles **/        
        btnSearch.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View arg0) 
			{
				String txtString=txtSearch.getText().toString();
				// Only an empty field is rejected. A term made only of spaces passes the length
				// test and is searched.
				if(txtString!=null && txtString.length()>0)
				{
					getSearchResult(txtString);
				}
				else
				{					
					// No task is started here, so there is no progress dialog to dismiss.
					DialogProvider.appMessage(getActivity(),"Message","Please input search item first.");
				}
			}
		});
       
        return v;
    }

	@Override
	public void onSearchSuccess(boolean result) 
	{
		DialogProvider.dismissProgress();   
		loadSearchResult();
	}

	@Override
	public void onSeacrchError(boolean result) 
	{
		// Clearing the field means a term that found nothing is not left in place for the next
		// search.
		txtSearch.setText("");
		DialogProvider.dismissProgress();   
		DialogProvider.appMessage(getActivity(),"Message","Search not Found");
	}
	
	private void getSearchResult(String searchString)
	{
		pref=new PrefManager(getActivity());
		// When the preference reports no database content, the search never starts and the user is
		// told there is no result.
		if(pref.getHasDBContent())
		{
			DialogProvider.showDialog(getActivity(), "", "Searching...");
			resultTask=new SearchTask(getActivity(),searchString);
			// The listener must be set before execute, because the task calls it without a null
			// check in onPostExecute.
			resultTask.setOnResultsListener(SearchBoatRamp.this);
			resultTask.execute();
		}
		else
		{
			DialogProvider.appMessage(getActivity(),"Message", "No result found.");
		}
		
	}
	
	private void loadSearchResult()
	{		
		((MMActivity)getActivity()).hideKeyboard(txtSearch);
		
	    // The keyboard is hidden first. The results fragment is then added on top of this one
	    // rather than replacing it, and it goes on the back stack, so Back returns here with the
	    // term still typed.
	    SearchResultList cFragment = new SearchResultList();
	    Bundle data = new Bundle(); //data being sent to SearchResultList
	    // The current field text is sent under the searchString key, which SearchResultList
	    // requires in its arguments.
	    data.putString("searchString", txtSearch.getText().toString()); 
	    cFragment.setArguments(data);
	    FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
		FragmentTransaction ft=fragmentManager.beginTransaction();
	    ft.add(R.id.content_frame, cFragment,"SearchResultList");
	    ft.addToBackStack("SearchResultList");
	    ft.commit();
	}	
	
    @Override
    public void onDestroyView()
    {
    	// Hides the keyboard whenever this view is torn down, so it does not stay open over the
    	// next screen.
    	super.onDestroyView();    	
    	((MMActivity)getActivity()).hideKeyboard(txtSearch);    	
    }

	@Override
	public String getTitle() {
		return getString(R.string.title_search_boat_ramps);
	}
}
