/*
 * Loads the reserve for the id extra from ReserveDAO, shows its name and description and keeps its
 * place id, which is the key used with FavouriteStore. The star is set from the store when the
 * screen opens and redrawn through showFavourite after each toggle.
 */
package com.renlerio.marinemate.marinereserves;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlerio.marinemate.utils.FavouriteStore;
import com.mogeo.marinemate.R;

/**
 * Shows one marine reserve, given by the int extra "RESERVE_ID", with a star that adds it to or
 * removes it from the favourites.
 */
public class MarineReserveActivity extends Activity {

	private TextView lblReserveName, txtReserveDescription;
	private ImageView btFavourite;
	private Typeface textFontNormal, textHeader;
	private String placeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marine_reserve);

		// getIntExtra gives 0 when the extra is missing; the returned reserve is read straight
		// away.
		Reserve reserve = new ReserveDAO().getReserveById(getIntent().getIntExtra("RESERVE_ID", 0));
		// Favourites are stored by place id, not by reserve id.
		placeId = reserve.getPlaceId();

		textFontNormal = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		textHeader = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");
		lblReserveName = (TextView) findViewById(R.id.lblReserveName);
		txtReserveDescription = (TextView) findViewById(R.id.txtReserveDescription);
		btFavourite = (ImageView) findViewById(R.id.btFavourite);
		lblReserveName.setTypeface(textHeader);
		txtReserveDescription.setTypeface(textFontNormal);
		lblReserveName.setText(reserve.getName());
		txtReserveDescription.setText(reserve.getDescription());

		// The star matches the store before any tap.
		showFavourite(FavouriteStore.isFavouriteById(placeId));
		btFavourite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The store is read on every tap, so the star always toggles from what is stored.
				if (FavouriteStore.isFavouriteById(placeId)) {
					FavouriteStore.removeFavourite(placeId);
					showFavourite(false);
				} else {
					FavouriteStore.setFavourite(placeId);
					showFavourite(true);
				}
			}
		});
	}

	/**
	 * Only the image changes here; the click handler writes the store before calling this.
	 */
	private void showFavourite(boolean isFavourite) {
		btFavourite.setImageResource(isFavourite ? R.drawable.ic_star : R.drawable.ic_star_border);
	}
}
