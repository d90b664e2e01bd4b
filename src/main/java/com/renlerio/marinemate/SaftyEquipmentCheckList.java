/*
 * Inflates the safety equipment checklist layout and gives its eleven heading TextViews the
 * bundled OpenSans-Bold font. Beyond that styling, it only returns a title string from getTitle.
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

public class SaftyEquipmentCheckList extends Fragment implements XPSFragment {

	/**
	 * These are held as fields, but only onCreateView uses them, and they point at views of the
	 * most recently inflated layout.
	 */
	private TextView txtLifeJacket, txtCommEquipment, txtNavigation, txtAnchor, txtBailingSystem, txtAlternativePower,
			txtFirstAidKit, txtTorch, txtFireExtinguishers, txtThrowingLine, txtRadarReflector;
	private Typeface textHeader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.safty_equipment, container, false);
		// A new Typeface is loaded from assets each time the view is created, and createFromAsset
		// throws a RuntimeException if the font file is absent.
		textHeader = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf");

		// Each id must exist in safty_equipment; otherwise findViewById returns null and the
		// setTypeface calls below throw a NullPointerException.
		txtLifeJacket = (TextView) v.findViewById(R.id.txtLifeJacket);
		txtCommEquipment = (TextView) v.findViewById(R.id.txtCommEquipment);
		txtNavigation = (TextView) v.findViewById(R.id.txtNavigation);
		txtAnchor = (TextView) v.findViewById(R.id.txtAnchor);
		txtBailingSystem = (TextView) v.findViewById(R.id.txtBailingSystem);
		txtAlternativePower = (TextView) v.findViewById(R.id.txtAlternativePower);
		txtFirstAidKit = (TextView) v.findViewById(R.id.txtFirstAidKit);
		txtTorch = (TextView) v.findViewById(R.id.txtTorch);
		txtFireExtinguishers = (TextView) v.findViewById(R.id.txtFireExtinguishers);
		txtThrowingLine = (TextView) v.findViewById(R.id.txtThrowingLine);
		txtRadarReflector = (TextView) v.findViewById(R.id.txtRadarReflector);

		// Every heading gets the same typeface, so adding a heading means adding a field, a lookup
		// and a call here.
		txtLifeJacket.setTypeface(textHeader);
		txtCommEquipment.setTypeface(textHeader);
		txtNavigation.setTypeface(textHeader);
		txtAnchor.setTypeface(textHeader);
		txtBailingSystem.setTypeface(textHeader);
		txtAlternativePower.setTypeface(textHeader);
		txtFirstAidKit.setTypeface(textHeader);
		txtTorch.setTypeface(textHeader);
		txtFireExtinguishers.setTypeface(textHeader);
		txtThrowingLine.setTypeface(textHeader);
		txtRadarReflector.setTypeface(textHeader);

		return v;
	}

	@Override
	public String getTitle() {
		return getString(R.string.title_seafty_checklist);
	}
}
