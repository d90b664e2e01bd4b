/*
 * Inflates a static layout and only applies fonts: bold to the five heading views and regular to
 * the five paragraph views.
 */
package com.renlerio.marinemate;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mogeo.marinemate.R;

/**
 * Static safe boating guidance: bold headings, each followed by a paragraph. This is also the
 * screen Back returns to from the other menu screens.
 */
public class EssentialBoating extends Fragment implements XPSFragment {

	/**
	 * Each id must name a TextView in the essential_boating layout, because the loops cast and
	 * style every one of them.
	 */
	private static final int[] HEADINGS = { R.id.lblEssential1, R.id.lblEssential2, R.id.lblEssential3,
			R.id.lblEssential4, R.id.lblEssential5 };
	private static final int[] PARAGRAPHS = { R.id.txtEssential1, R.id.txtEssential2, R.id.txtEssential3,
			R.id.txtEssential4, R.id.txtEssential5 };

	private Typeface textFontNormal, textHeader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.essential_boating, container, false);
		// Both fonts are loaded from assets on every onCreateView call, before the loops use them.
		textFontNormal = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
		textHeader = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf");

		for (int id : HEADINGS)
			((TextView) v.findViewById(id)).setTypeface(textHeader);
		for (int id : PARAGRAPHS)
			((TextView) v.findViewById(id)).setTypeface(textFontNormal);

		return v;
	}

	@Override
	public String getTitle() {
		// The title comes from the string resources, as for the other XPSFragment screens.
		return getString(R.string.title_essential_boating);
	}
}
