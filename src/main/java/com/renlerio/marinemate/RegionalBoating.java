/*
 * Reads the region list from DBHelper into the regions field while the list is built, then uses
 * that field to turn a tapped position into a region id. The details screen is added over the list
 * in content_frame with a back stack entry, so Back removes it and shows the list again.
 */
package com.renlerio.marinemate;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renlerio.marinemate.database.DBHelper;
import com.renlerio.marinemate.provider.RegionProvider;
import com.mogeo.marinemate.R;

import java.util.ArrayList;

/**
 * Lists the regions by name; a tap opens RegionalBoatingDetails for that region on top of this
 * list.
 */
public class RegionalBoating extends Fragment implements XPSFragment {

	private ListView lstRegions;
	private ArrayList<RegionProvider> regions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.regional_boating, container, false);
		lstRegions = (ListView) v.findViewById(R.id.lstRegions);
		// getRegionNames fills regions as it runs, so the field is ready before any tap can reach
		// the listener.
		lstRegions.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				getRegionNames()));
		lstRegions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// The id comes from the database as a string; a value that is not an integer makes
				// parseInt throw.
				showRegionDetails(Integer.parseInt(regions.get(position).getRegionId()));
			}
		});
		return v;
	}

	/**
	 * Reads the regions in the cursor's order; the names are returned in the same order.
	 */
	private String[] getRegionNames() {
		regions = new ArrayList<RegionProvider>();
		DBHelper dbHelp = new DBHelper(getActivity());
		Cursor cur = dbHelp.getRegionList();
		if (cur.moveToFirst()) {
			do {
				// Columns are looked up by literal names here rather than by DBHelper constants.
				String id = cur.getString(cur.getColumnIndex("id"));
				String name = cur.getString(cur.getColumnIndex("region_name"));
				regions.add(new RegionProvider(id, name));
			} while (cur.moveToNext());
		}
		cur.close();
		dbHelp.close();

		String[] names = new String[regions.size()];
		for (int i = 0; i < regions.size(); i++)
			names[i] = regions.get(i).getRegionName();
		return names;
	}

	private void showRegionDetails(int regionId) {
		RegionalBoatingDetails cFragment = new RegionalBoatingDetails();
		Bundle data = new Bundle();
		// The key must match the getInt call in RegionalBoatingDetails.
		data.putInt("regionID", regionId);
		cFragment.setArguments(data);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// add keeps the list underneath the details instead of replacing it.
		ft.add(R.id.content_frame, cFragment, "RegionalBoatingDetails");
		ft.addToBackStack("RegionalBoatingDetails");
		ft.commit();
	}

	@Override
	public String getTitle() {
		return getString(R.string.title_regional_boating);
	}
}
