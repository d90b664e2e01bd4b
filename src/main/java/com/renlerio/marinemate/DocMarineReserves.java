/*
 * Reads all reserves from ReserveDAO when the view is created and shows their names in a simple
 * list. A tap opens MarineReserveActivity for the reserve at the tapped position.
 */
package com.renlerio.marinemate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renlerio.marinemate.marinereserves.MarineReserveActivity;
import com.renlerio.marinemate.marinereserves.Reserve;
import com.renlerio.marinemate.marinereserves.ReserveDAO;
import com.mogeo.marinemate.R;

import java.util.ArrayList;

/**
 * Lists the bundled marine reserves by name; a tap opens the reserve in MarineReserveActivity.
 */
public class DocMarineReserves extends Fragment implements XPSFragment {

	private ListView lstReserves;
	/**
	 * Kept in a field so the click listener can map a list position back to a reserve. The names
	 * are filled in the same order, so index i in both arrays is the same reserve.
	 */
	private ArrayList<Reserve> reserves;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.doc_marine_reserves, container, false);
		reserves = new ReserveDAO().getAllReserves();
		String[] names = new String[reserves.size()];
		for (int i = 0; i < reserves.size(); i++)
			names[i] = reserves.get(i).getName();

		lstReserves = (ListView) v.findViewById(R.id.lstReserves);
		lstReserves.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		lstReserves.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), MarineReserveActivity.class);
				// The key must match the one MarineReserveActivity reads, which falls back to 0
				// when the extra is missing.
				intent.putExtra("RESERVE_ID", reserves.get(position).getId());
				startActivity(intent);
			}
		});
		return v;
	}

	@Override
	public String getTitle() {
		return getString(R.string.title_doc_marine_reserves);
	}
}
