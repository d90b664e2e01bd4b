/*
 * Builds the about screen when the view is created: it loads two fonts, fills in the version line
 * and reads the acknowledgements from the database on the calling thread. AckAdapter then shows
 * them in the order the cursor returns them.
 */
package com.renlerio.marinemate;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renlerio.marinemate.adapter.AckAdapter;
import com.renlerio.marinemate.database.DBHelper;
import com.renlerio.marinemate.provider.AckProvider;
import com.renlerio.marinemate.utils.MMAppConstants;
import com.mogeo.marinemate.R;

import java.util.ArrayList;

/**
 * Shows the app version and the acknowledgements stored in the bundled database.
 */
public class About extends Fragment implements XPSFragment {

	private TextView lblAboutVersion, lblAckHeader;
	private ListView lstAck;
	private Typeface textFontNormal, textHeader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.about, container, false);
		textFontNormal = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
		textHeader = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf");
		lblAboutVersion = (TextView) v.findViewById(R.id.lblAboutVersion);
		lblAckHeader = (TextView) v.findViewById(R.id.lblAckHeader);
		lstAck = (ListView) v.findViewById(R.id.lstAck);
		lblAboutVersion.setTypeface(textFontNormal);
		lblAckHeader.setTypeface(textHeader);

		// The version constant fills the placeholder in the about_version string.
		lblAboutVersion.setText(getString(R.string.about_version, MMAppConstants.APP_VERSION_NO));
		// The adapter opens each link through the activity, so it gets the activity as context.
		lstAck.setAdapter(new AckAdapter(getActivity(), getAcknowledgements()));
		return v;
	}

	/**
	 * Turns every row of the acknowledgement cursor into an AckProvider. An empty cursor gives an
	 * empty list, because moveToFirst returns false and the loop never runs.
	 */
	private ArrayList<AckProvider> getAcknowledgements() {
		ArrayList<AckProvider> acks = new ArrayList<AckProvider>();
		DBHelper dbHelp = new DBHelper(getActivity());
		Cursor cur = dbHelp.getAckList();
		if (cur.moveToFirst()) {
			do {
				// Columns are found by name, so the query's column order does not matter, but the
				// argument order must match the AckProvider constructor.
				acks.add(new AckProvider(cur.getString(cur.getColumnIndex(DBHelper.ACK_ID)),
						cur.getString(cur.getColumnIndex(DBHelper.ACK_TITLE)),
						cur.getString(cur.getColumnIndex(DBHelper.ACK_DESC)),
						cur.getString(cur.getColumnIndex(DBHelper.ACK_WEBLINK)),
						cur.getString(cur.getColumnIndex(DBHelper.ACK_LOGO)),
						cur.getString(cur.getColumnIndex(DBHelper.ACK_CREATED_DATE)),
						cur.getString(cur.getColumnIndex(DBHelper.ACK_UPDATED_DATE))));
			} while (cur.moveToNext());
		}
		// The cursor is closed before the helper that produced it.
		cur.close();
		dbHelp.close();
		return acks;
	}

	@Override
	public String getTitle() {
		// The title comes from the string resources, as the XPSFragment interface asks.
		return getString(R.string.title_about);
	}
}
