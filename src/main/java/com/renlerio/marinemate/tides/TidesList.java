/*
 * Lists tide stations or VHF entries read from a bundled JSON file, filters them by name, and
 * opens a TideDetails fragment for the chosen one. Flags in the fragment arguments pick one of
 * three data files and are forwarded to TideDetails. allTides keeps every entry in title order,
 * while tides is the filtered list the adapter shows. prepareTides runs before the adapter is
 * created, because the adapter is handed the tides list.
 */
package com.renlerio.marinemate.tides;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.GoogleMap;
import com.renlerio.marinemate.MMActivity;
import com.renlerio.marinemate.XPSFragment;
import com.renlerio.marinemate.adapter.TidesAdapter;
import com.renlerio.marinemate.provider.Tide;
import com.renlerio.marinemate.utils.MMAppConstants;
import com.renlerio.marinemate.utils.Utils;
import com.mogeo.marinemate.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TidesList extends Fragment implements XPSFragment {
	private ImageView imgMap;
	private ImageView imgMapviewTideMap;
	private ImageView imgMapViewTileList;
	private TidesAdapter tidesListAdapter;
	private ListView lstTides;
	private EditText txtSearchTides;
	private EditText txtSearchTidesMap;
	/**
	 * This is the adapter's backing list. It is cleared and refilled rather than replaced, because
	 * the adapter holds this same object.
	 */
	private ArrayList<Tide> tides = new ArrayList<Tide>();
	private ArrayList<Tide> allTides = new ArrayList<Tide>();
	private int textlength = 0;
	GoogleMap gMap;
	boolean isVHF = false;
	boolean isVHF2017 = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tide_list, container, false);
		isVHF = getArguments().getBoolean(MMAppConstants.KEY_ISVHF);
		isVHF2017= getArguments().getBoolean("isVHF2017");
		this.imgMap = (ImageView) v.findViewById(R.id.imgMap);
		this.imgMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(isVHF){
					if(isVHF2017){
						FlurryAgent.logEvent(" VHF Channels 2017 Map button Clicked");
					}else{
						FlurryAgent.logEvent(" VHF Channels Map button Clicked");
					}
				}else{
					FlurryAgent.logEvent(" Tides Map button Clicked");
				}

				// Pops the back stack, returning to whichever screen lies beneath this list
				// instead of opening a new one.
				getActivity().getSupportFragmentManager().popBackStack();
			}

		});
		
		if(isVHF){
			if(isVHF2017){
				prepareTides(MMAppConstants.VHF2017_DATA_FILE);
			}else{
				prepareTides(MMAppConstants.VHF_DATA_FILE);
			}
		}else{
			prepareTides(MMAppConstants.TIDES_DATA_FILE);
		}

		this.txtSearchTides = (EditText) v.findViewById(R.id.txtSearchTides);
		this.lstTides = (ListView) v.findViewById(R.id.lstTides);
		this.tidesListAdapter = new TidesAdapter(getActivity(), tides);
		this.lstTides.setAdapter(this.tidesListAdapter);
		this.txtSearchTides.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Filter the list by place name, case-insensitively
				textlength = txtSearchTides.getText().length();
				tides.clear();
				for (int i = 0; i < allTides.size(); i++) {
					// Names shorter than the search text cannot contain it, so they are skipped
					// before lowercasing. An empty search has length 0 and contains("") is true,
					// so every entry comes back. Typing "bay" keeps "North Bay" but skips "Ba".
					if (textlength <= allTides.get(i)
							.getTidesPlace().length()) {
						String org = allTides.get(i)
								.getTidesPlace().toLowerCase();
						String search = txtSearchTides.getText().toString().toLowerCase();
						
						if (org.contains(search)) {
							tides.add(allTides.get(i));
						}
					}
				}
				if (tidesListAdapter != null)
					tidesListAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		lstTides.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((MMActivity)getActivity()).hideKeyboard(txtSearchTides);
				// position indexes the filtered tides list that the adapter shows, not allTides.
				if(isVHF){
					FlurryAgent.logEvent(" VHF ListView item "+tides.get(position).getTidesPlace()+"  clicked");

				}else{
					FlurryAgent.logEvent(" Tides ListView item "+tides.get(position).getTidesPlace()+"  clicked");
				}
				new ShowTideDetails().execute(
						tides.get(position)
								.getTidesPlace(),
						tides.get(position)
								.getTidesFileName());
			}
		});
		return v;
	}

	private void prepareTides(String dataFile) {
		allTides.clear();
		// If parsing throws, the exception is caught and nothing is added. The map is only copied
		// into the lists after every object has been read.
		try {
			JSONArray jsonTides = new JSONArray(Utils.loadJsonData(
					getActivity(), dataFile));
			// Sorted by title
			SortedMap<String, Tide> map = new TreeMap<String, Tide>();
			// The TreeMap sorts entries by title in case-sensitive order, so "Zeta" comes before
			// "alpha". When two entries share a title, only the last one read is kept.
			for (int i = 0; i < jsonTides.length(); i++) {
				JSONObject jsonTide = jsonTides.getJSONObject(i);
				map.put(jsonTide.getString("title"), new Tide(jsonTide.getString("id"), jsonTide.getString("title"), jsonTide.getString("latitude"), 
						jsonTide.getString("longitude"), jsonTide.getString("filename")));
			}
			// Each sorted entry goes into allTides and the same object into tides, so both lists
			// start out identical before any search.
			for (Iterator<String> key = map.keySet().iterator(); key.hasNext();) {
				allTides.add(map.get(key.next()));
				tides.add(allTides.get(allTides.size() - 1));
			}
			
		} catch (JSONException e) {
		}
	}

	@Override
	public String getTitle() {
		return isVHF?isVHF2017?getString(R.string.title_vhf):getString(R.string.title_vhf):getString(R.string.title_tides);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((MMActivity)getActivity()).hideKeyboard(txtSearchTides);
	}

	private class ShowTideDetails extends
			AsyncTask<String, Void, String> {

		/**
		 * The fragment is created along with the task, so the arguments set in doInBackground are
		 * already on it when onPostExecute adds it.
		 */
		TideDetails cFragment = new TideDetails();

		@Override
		protected String doInBackground(String... params) {

			// These keys must match the ones TideDetails reads: TideName, FileName, KEY_ISVHF and
			// isVHF2017.
			Bundle data = new Bundle();
			data.putString("TideName", params[0]);
			data.putString("FileName", params[1]);
			data.putBoolean(MMAppConstants.KEY_ISVHF, isVHF);
			data.putBoolean("isVHF2017", isVHF2017);
			cFragment.setArguments(data);
			return null;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(String result) {
			// The list may have been closed while the task ran; then there is no screen to add to.
			if (getActivity() == null) {
				return;
			}
			FragmentTransaction fragmentTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			// Adds the detail fragment to content_frame without removing this list. Recording it
			// on the back stack lets Back remove it again.
			fragmentTransaction.add(R.id.content_frame, cFragment,
					"EssentialBoating");
			fragmentTransaction.addToBackStack("EssentialBoating");
			fragmentTransaction.commit();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
}
