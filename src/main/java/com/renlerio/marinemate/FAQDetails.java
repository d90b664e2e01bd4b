/*
 * Inflates faq_details and sets fonts on four question views and four answer views; the text
 * itself comes from the layout.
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
 * Static questions and answers about using the app. Questions are bold, answers regular.
 */
public class FAQDetails extends Fragment implements XPSFragment {

	/**
	 * The two arrays are only used to style views, so their entries need not pair up, but each id
	 * must name a TextView in faq_details.
	 */
	private static final int[] QUESTIONS = { R.id.lblQuestion1, R.id.lblQuestion2, R.id.lblQuestion3,
			R.id.lblQuestion4 };
	private static final int[] ANSWERS = { R.id.txtAnswer1, R.id.txtAnswer2, R.id.txtAnswer3, R.id.txtAnswer4 };

	private Typeface textFontNormal, textHeader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.faq_details, container, false);
		// Fonts are loaded again each time the view is created.
		textFontNormal = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
		textHeader = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf");

		for (int id : QUESTIONS)
			((TextView) v.findViewById(id)).setTypeface(textHeader);
		for (int id : ANSWERS)
			((TextView) v.findViewById(id)).setTypeface(textFontNormal);

		return v;
	}

	@Override
	public String getTitle() {
		return getString(R.string.title_faqs);
	}
}
