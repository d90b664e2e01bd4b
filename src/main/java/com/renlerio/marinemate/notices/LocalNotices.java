/*
 * Area notices list screen. onCreateView hides both the list panel and the not-found panel. It
 * then starts a LocalNoticeTask when preferences say the database has content, and otherwise shows
 * the not-found panel. The task calls back onLocalNoticeSuccess or onLocalNoticeError, and each
 * first dismisses the progress dialog opened in getLocalNotices. Tapping a row opens a
 * LocalNoticeDetails fragment over the list.
 */
package com.renlerio.marinemate.notices;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renlerio.marinemate.XPSFragment;
import com.renlerio.marinemate.adapter.NoticeAdapter;
import com.renlerio.marinemate.listener.NoticesListener;
import com.renlerio.marinemate.provider.NoticeProvider;
import com.renlerio.marinemate.utils.DialogProvider;
import com.renlerio.marinemate.utils.PrefManager;
import com.renlerio.marinemate.utils.Utils;
import com.mogeo.marinemate.R;

import java.util.ArrayList;

public class LocalNotices extends Fragment implements NoticesListener, XPSFragment
{
	private LinearLayout lenNoticeList, lenNoticeNotFound;
	private ListView lstLocalNotices;
	private LocalNoticeTask localNoticeParser;
	private ArrayList<NoticeProvider> notices;
	private Typeface textFontBold;
	private NoticeAdapter adapter;
	private TextView lblNoticenotFound;
	private PrefManager pref;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.local_notices, container, false);
		// Clears the shared static place id in Utils whenever this screen is built.
		Utils.placeId = null;
		textFontBold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf");
		lenNoticeList = (LinearLayout)v.findViewById(R.id.lenNoticeList);
		lenNoticeNotFound = (LinearLayout)v.findViewById(R.id.lenNoticeNotFound);
		lblNoticenotFound = (TextView)v.findViewById(R.id.lblNoticenotFound);
		lblNoticenotFound.setTypeface(textFontBold);
		lstLocalNotices = (ListView)v.findViewById(R.id.lstLocalNotices);
	
		// Both panels start hidden so that neither shows while the task is still running.
		lenNoticeList.setVisibility(View.GONE);
		lenNoticeNotFound.setVisibility(View.GONE);
		
		pref = new PrefManager(getActivity());
		if(pref.getHasDBContent())
			getLocalNotices();	
		else
			noticeNotFound();
		return v;
	}
	
	private void getLocalNotices()
	{
		// The dialog stays up until one of the two listener callbacks dismisses it.
		DialogProvider.showDialog(getActivity(), "", "getting notices...");
		localNoticeParser = new LocalNoticeTask(getActivity());
		// The listener is set before execute because the task calls it in onPostExecute without a
		// null check.
		localNoticeParser.setOnResultsListener(this);
		localNoticeParser.execute();
	}

	@Override
	public void onLocalNoticeSuccess(ArrayList<NoticeProvider> result)
	{
		DialogProvider.dismissProgress();
		notices = result;
		// Checked again even though the task only calls this method for a non-empty list.
		if(notices != null && notices.size() > 0)
		{
			lenNoticeList.setVisibility(View.VISIBLE);
			lenNoticeNotFound.setVisibility(View.GONE);
			displayLocalNotices();
		}
		else
			noticeNotFound();
	}

	@Override
	public void onLocalNoticeError(ArrayList<NoticeProvider> result)
	{
		DialogProvider.dismissProgress();
		noticeNotFound();
	}
	private void displayLocalNotices()
	{
		adapter = new NoticeAdapter(getActivity(), notices);
		lstLocalNotices.setAdapter(adapter);
		lstLocalNotices.setOnItemClickListener(listListener);
	}
	private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
		{
			// The adapter parameter here shadows the field of the same name, and it returns the
			// NoticeProvider at the tapped position.
			NoticeProvider pro = (NoticeProvider)adapter.getItemAtPosition(position);
			loadNoticeDetails(getActivity(), pro.getNoticeLiveDate(), pro.getNoticeTitle(), pro.getNoticeDescription());
		}
	};
	/**
	 * Static, so it needs only a FragmentActivity and no LocalNotices instance; the bundle keys
	 * must match the ones LocalNoticeDetails reads.
	 */
	public static void loadNoticeDetails(FragmentActivity activity, String date, String title, String detail)
	{
		LocalNoticeDetails cFragment = new LocalNoticeDetails();
		
		Bundle data = new Bundle();
		data.putString("Date", date);
		data.putString("Title", title);
		data.putString("noticeDetail", detail);
		cFragment.setArguments(data);
		
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Using add rather than replace keeps the list fragment under the detail, and the back
		// stack entry lets Back pop the detail and show the list again.
		ft.add(R.id.content_frame, cFragment, "LocalNoticeDetails");
		ft.addToBackStack("LocalNoticeDetails");
		ft.commit();
	}
	private void noticeNotFound()
	{
		lenNoticeList.setVisibility(View.GONE);
		lenNoticeNotFound.setVisibility(View.VISIBLE);
	}

	@Override
	public String getTitle()
	{
		return getString(R.string.title_area_notices);
	}
}
