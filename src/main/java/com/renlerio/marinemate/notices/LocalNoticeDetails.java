/*
 * Shows one notice's date, title and body on a detail screen. It reads the three strings from its
 * arguments bundle, loads regular and bold fonts from assets, then fills the text views; getTitle
 * supplies the screen title through the app's XPSFragment interface.
 */
package com.renlerio.marinemate.notices;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlerio.marinemate.XPSFragment;
import com.mogeo.marinemate.R;

public class LocalNoticeDetails extends Fragment implements XPSFragment {

	private TextView txtLocalNoticesDetail, txtLocalNoticesTitle, txtLocalNoticesDate;
	private String noticeDate, noticeTitle, noticeDetail;
	private Typeface  textFontNormal, textHeader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.local_notices_detail, container, false);

		// These keys must match the ones written by LocalNotices.loadNoticeDetails, which passes
		// the notice's live date as "Date".
		noticeDate = getArguments().getString("Date");
		noticeTitle = getArguments().getString("Title");
		noticeDetail = getArguments().getString("noticeDetail");
		textFontNormal = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
		textHeader = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf");
		txtLocalNoticesDetail = (TextView)v.findViewById(R.id.txtLocalNoticesDetail);
		txtLocalNoticesTitle = (TextView)v.findViewById(R.id.txtLocalNoticesTitle);
		txtLocalNoticesDate = (TextView)v.findViewById(R.id.txtLocalNoticesDate);
		txtLocalNoticesDetail.setTypeface(textFontNormal);
		txtLocalNoticesDate.setTypeface(textFontNormal);
		// Only the title uses the bold face; the date and the body share the regular one.
		txtLocalNoticesTitle.setTypeface(textHeader);
		txtLocalNoticesDate.setText(noticeDate);
		txtLocalNoticesTitle.setText(noticeTitle);
		txtLocalNoticesDetail.setText(noticeDetail);
		return v;
	}

	@Override
	public String getTitle() {
		return getString(R.string.title_notice_details);
	}
}
