/*
 * Builds the view for one region in onCreateView: it works out which region to query, sets the
 * name, fills the notices list from LocalNoticeTask and fills the rules list by walking the
 * region's places. One DBHelper, kept in a field, serves the name lookup and getRules and is
 * closed once both are done, so getRules may only run inside onCreateView before that close.
 * Tapping a notice passes its fields to LocalNotices to show its details.
 */
package com.renlerio.marinemate;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlerio.marinemate.adapter.NoticeAdapter;
import com.renlerio.marinemate.adapter.RulesAdapter;
import com.renlerio.marinemate.database.DBHelper;
import com.renlerio.marinemate.notices.LocalNoticeTask;
import com.renlerio.marinemate.notices.LocalNotices;
import com.renlerio.marinemate.provider.NoticeProvider;
import com.renlerio.marinemate.provider.RulesProvider;
import com.renlerio.marinemate.utils.MMAppConstants;
import com.mogeo.marinemate.R;

import java.util.ArrayList;

/**
 * Shows one region: its name, its live notices and the rules of its places. Needs the int argument
 * "regionID"; Queenstown (0) is named as such but queried as Otago (5).
 */
public class RegionalBoatingDetails extends Fragment implements XPSFragment {

	private TextView lblRegionName, lblNoticesHeader, lblRulesHeader, lblNoNotices, lblNoRules;
	private ListView lstRegionNotices, lstRegionRules;
	private Typeface textFontNormal, textHeader;
	/**
	 * Open only during onCreateView; getRules reads through it.
	 */
	private DBHelper dbHelp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.regional_boating_details, container, false);
		// getArguments must not be null; getInt gives 0 when the key is missing.
		int regionId = getArguments().getInt("regionID");
		// All three queries below use this string. For any id other than Queenstown it is the id
		// itself, e.g. 3 becomes "3".
		String queryRegion = regionId == MMAppConstants.REGION_QUEENSTOWN ? MMAppConstants.REGION_OTAGO + ""
				: regionId + "";

		textFontNormal = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
		textHeader = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf");
		lblRegionName = (TextView) v.findViewById(R.id.lblRegionName);
		lblNoticesHeader = (TextView) v.findViewById(R.id.lblNoticesHeader);
		lblRulesHeader = (TextView) v.findViewById(R.id.lblRulesHeader);
		lblNoNotices = (TextView) v.findViewById(R.id.lblNoNotices);
		lblNoRules = (TextView) v.findViewById(R.id.lblNoRules);
		lstRegionNotices = (ListView) v.findViewById(R.id.lstRegionNotices);
		lstRegionRules = (ListView) v.findViewById(R.id.lstRegionRules);
		lblRegionName.setTypeface(textHeader);
		lblNoticesHeader.setTypeface(textHeader);
		lblRulesHeader.setTypeface(textHeader);
		lblNoNotices.setTypeface(textFontNormal);
		lblNoRules.setTypeface(textFontNormal);

		dbHelp = new DBHelper(getActivity());
		// Looking up queryRegion would give Otago's name, so Queenstown's name is taken from a
		// constant.
		if (regionId == MMAppConstants.REGION_QUEENSTOWN)
			lblRegionName.setText(MMAppConstants.REGION_NAME_QUEENSTOWN);
		else
			lblRegionName.setText(dbHelp.getRegionName(queryRegion));

		// When a list has no rows it hides itself and shows its label instead: lblNoNotices here,
		// lblNoRules for the rules.
		lstRegionNotices.setEmptyView(lblNoNotices);
		lstRegionNotices.setAdapter(new NoticeAdapter(getActivity(), getNotices(queryRegion)));
		lstRegionNotices.setOnItemClickListener(noticeListener);
		lstRegionRules.setEmptyView(lblNoRules);
		lstRegionRules.setAdapter(new RulesAdapter(getActivity(), getRules(queryRegion)));
		// Closed only after getRules, which reads through this helper.
		dbHelp.close();
		return v;
	}

	/**
	 * The region's live notices, read as LocalNotices reads them; an empty list when there are none.
	 */
	private ArrayList<NoticeProvider> getNotices(String regionId) {
		// A null result becomes an empty list, so the adapter always gets a list and the empty
		// label shows.
		ArrayList<NoticeProvider> notices = new LocalNoticeTask(getActivity()).getNoticeListForRegion(regionId);
		return notices != null ? notices : new ArrayList<NoticeProvider>();
	}

	/**
	 * The rules of every place in the region, place by place.
	 */
	private ArrayList<RulesProvider> getRules(String regionId) {
		// Opens one rules cursor per place and closes it before moving to the next place; the
		// outer cursor is closed last. No places, or places without rules, give an empty list.
		ArrayList<RulesProvider> rules = new ArrayList<RulesProvider>();
		Cursor places = dbHelp.getPlacesList(regionId);
		if (places.moveToFirst()) {
			do {
				// Each rule then takes its place id from the rules cursor's own place column.
				Cursor cur = dbHelp.getRulesList(places.getString(places.getColumnIndex(DBHelper.PLACE_ID)));
				if (cur.moveToFirst()) {
					do {
						rules.add(new RulesProvider(cur.getString(cur.getColumnIndex(DBHelper.RULES_ID)),
								cur.getString(cur.getColumnIndex(DBHelper.RULES_TITLE)),
								cur.getString(cur.getColumnIndex(DBHelper.RULES_DESCRIPTION)),
								cur.getString(cur.getColumnIndex(DBHelper.RULES_STATUS)),
								cur.getString(cur.getColumnIndex(DBHelper.RULES_CREATED_DATE)),
								cur.getString(cur.getColumnIndex(DBHelper.RULES_UPDATED_DATE)),
								cur.getString(cur.getColumnIndex(DBHelper.PLACE_ID))));
					} while (cur.moveToNext());
				}
				cur.close();
			} while (places.moveToNext());
		}
		places.close();
		return rules;
	}

	private AdapterView.OnItemClickListener noticeListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			// getItemAtPosition asks the adapter, so this is the NoticeProvider that NoticeAdapter
			// holds at that row.
			NoticeProvider pro = (NoticeProvider) adapter.getItemAtPosition(position);
			LocalNotices.loadNoticeDetails(getActivity(), pro.getNoticeLiveDate(), pro.getNoticeTitle(),
					pro.getNoticeDescription());
		}
	};

	@Override
	public String getTitle() {
		// Uses the same title as the region list.
		return getString(R.string.title_regional_boating);
	}
}
