/*
 * Background check for whether any stored place matches a term, reported to a SearchListener. The
 * term comes from the constructor, and the parameters given to execute are ignored. doInBackground
 * opens a DBHelper, asks whether matches exist and closes the helper. onPostExecute then calls
 * onSearchSuccess for true or onSeacrchError for false on the UI thread.
 */
package com.renlerio.marinemate.boatramps;

import android.content.Context;
import android.os.AsyncTask;

import com.renlerio.marinemate.database.DBHelper;
import com.renlerio.marinemate.listener.SearchListener;

public class SearchTask  extends AsyncTask<String, Void, Boolean> 
{
	private SearchListener listener;
	private Context thisActivity;
	private DBHelper dbHelp;
	private String searchString;
	
	public SearchTask(Context con, String search)
	{
		thisActivity=con;
		searchString=search;
	}

	public void setOnResultsListener(SearchListener listen)
	{
		listener=listen;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... params)
	{
		return hasSearchData(searchString);
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		// setOnResultsListener must be called before execute. Otherwise either branch throws a
		// NullPointerException here.
		if(result)
		{
			listener.onSearchSuccess(result);
		}
        else
        {
			listener.onSeacrchError(result);
		}

		super.onPostExecute(result);

	}
	
	/**
	 * Opens and closes its own helper on the background thread, so no database handle outlives the
	 * check.
	 */
	private boolean hasSearchData(String txtString)
	{
		dbHelp=new DBHelper(thisActivity);
		boolean hasContent=dbHelp.hasSearchablePlaces(txtString);
		dbHelp.close();
		return hasContent;
	}
	
}
