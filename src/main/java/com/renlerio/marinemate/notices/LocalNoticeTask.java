/*
 * Loads the notices for the user's region from the local database on a background thread and hands
 * them to a NoticesListener on the UI thread. doInBackground picks the region from the stored user
 * location, and the two loaders turn cursor rows into NoticeProvider objects. onPostExecute sends
 * a non-empty list to the success callback and a null or empty one to the error callback.
 * setOnResultsListener must be called before execute, since onPostExecute calls the listener
 * without a check.
 */
package com.renlerio.marinemate.notices;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.renlerio.marinemate.database.DBHelper;
import com.renlerio.marinemate.listener.NoticesListener;
import com.renlerio.marinemate.provider.LocationProvider;
import com.renlerio.marinemate.provider.NoticeProvider;

import java.util.ArrayList;

public class LocalNoticeTask extends AsyncTask<String, Void, ArrayList<NoticeProvider>>
{
	private Context thisActivity;
	/**
	 * Stays null when the chosen query returns no rows; onPostExecute treats that as an error.
	 */
	private ArrayList<NoticeProvider> noticeList = null;
	private DBHelper dbHelp;
	private NoticesListener listener;
	
	public LocalNoticeTask(Context con)
	{	
		thisActivity = con;
	}
	
	public void setOnResultsListener(NoticesListener listen)
    {
        listener = listen;
    }
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}
	
	@Override
	protected ArrayList<NoticeProvider> doInBackground(String... params)
	{
		dbHelp = new DBHelper(thisActivity);
		LocationProvider lp = new LocationProvider(dbHelp.getUserLocation());
		// A region id of "0" is queried as region "5"; when the location has no region id at all,
		// the zero-id notice query is used instead.
		if(lp != null && lp.getRegionId() != null)
		{
			if(lp.getRegionId().equalsIgnoreCase("0"))
				noticeList = getNoticeListForRegion("5");
			else
				noticeList = getNoticeListForRegion(lp.getRegionId());
		}
		else
		{
			if(noticeList == null)
				noticeList = getZeroIdNotice();
		}	
			
		return noticeList;
	}
	
	@Override
	protected void onPostExecute(ArrayList<NoticeProvider> result)
	{
		if(result != null && result.size() > 0)
			listener.onLocalNoticeSuccess(result);
		else
			listener.onLocalNoticeError(result);
		super.onPostExecute(result);
	}
	
	public ArrayList<NoticeProvider> getNoticeListForRegion(String regionId)
	{
		dbHelp = new DBHelper(thisActivity);
		Cursor cur = dbHelp.getLiveNoticeCursorForRegion(regionId);
		// Left null rather than empty when the cursor has no rows, so callers must handle null.
		ArrayList<NoticeProvider> notice = null;
		if(cur.moveToFirst())
		{
			notice = new ArrayList<NoticeProvider>();
			do
			{
				// Each row becomes one NoticeProvider, read by column name, so the column order in
				// the query does not matter.
				String nId = cur.getString(cur.getColumnIndex("notice_id"));
				String nTitle = cur.getString(cur.getColumnIndex("notice_title"));
				String nDescription = cur.getString(cur.getColumnIndex("notice_description"));
				String nLiveDate = cur.getString(cur.getColumnIndex("live_date"));
				String nExpiryDate = cur.getString(cur.getColumnIndex("expiry_date"));
				String nPostdate = cur.getString(cur.getColumnIndex("posted_date"));
				String rId = cur.getString(cur.getColumnIndex("id"));
				String pId = cur.getString(cur.getColumnIndex("place_id"));
				
				notice.add(new NoticeProvider(nId, nTitle, nDescription, nLiveDate, nExpiryDate, nPostdate, rId,pId));
			}while(cur.moveToNext());
		}
		// Both are closed on every path that reaches here, including the no-rows case.
		cur.close();
		dbHelp.close();
		return notice;
	}
	/**
	 * Same row mapping as getNoticeListForRegion, but over the getZeroNotice query; it is used
	 * when the user location has no region id.
	 */
	private ArrayList<NoticeProvider> getZeroIdNotice()
	{
		dbHelp = new DBHelper(thisActivity);
		Cursor cur = dbHelp.getZeroNotice();
		ArrayList<NoticeProvider> notice = null;
		if(cur.moveToFirst())
		{
			notice = new ArrayList<NoticeProvider>();
			do
			{
				String nId = cur.getString(cur.getColumnIndex("notice_id"));
				String nTitle = cur.getString(cur.getColumnIndex("notice_title"));
				String nDescription = cur.getString(cur.getColumnIndex("notice_description"));
				String nLiveDate = cur.getString(cur.getColumnIndex("live_date"));
				String nExpiryDate = cur.getString(cur.getColumnIndex("expiry_date"));
				String nPostdate = cur.getString(cur.getColumnIndex("posted_date"));
				String rId = cur.getString(cur.getColumnIndex("id"));
				String pId = cur.getString(cur.getColumnIndex("place_id"));
				
				notice.add(new NoticeProvider(nId, nTitle, nDescription, nLiveDate, nExpiryDate, nPostdate, rId,pId));
			}while(cur.moveToNext());
		}
		cur.close();
		dbHelp.close();
		return notice;
	}
}
