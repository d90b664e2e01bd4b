/*
 * Shows one place's title, optional region, description and image, and lets the user toggle the
 * place as a favourite in FavouriteStore. The title, description and ids come from the fragment
 * arguments read in onCreateView. The region name and the image file name come from DBHelper
 * lookups, and each lookup opens and closes its own helper. The image is taken from a stored file
 * name under the root path, falls back to "p_" plus the place id plus ".jpg", and is hidden when
 * neither file exists. When destroyed, the fragment resets the host's sub header, so it must be
 * hosted by an MMActivity.
 */
package com.renlerio.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlerio.marinemate.MMActivity;
import com.renlerio.marinemate.XPSFragment;
import com.renlerio.marinemate.database.DBHelper;
import com.renlerio.marinemate.utils.FavouriteStore;
import com.renlerio.marinemate.utils.MMAppConstants;
import com.mogeo.marinemate.R;

import java.io.File;

public class LocationDetails extends Fragment implements XPSFragment{

	private String placeId;
	private String placeTitle;
	private String regionId;
	private String locationDescription;
	private Context thisActivity;
	private DBHelper dbHelp;
	
	Typeface textHeader;
	Typeface textFontNormal;

	ImageView ivPlaceImage;
	TextView lblTextDetail;
	TextView lblRegionDetail;
	TextView lblText;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		thisActivity = getActivity();
		// The fragment must be created with an arguments Bundle, because getArguments is
		// dereferenced directly.
		placeId = getArguments().getString("placeId");
		placeTitle = getArguments().getString("placeTitle");
		regionId = getArguments().getString("regionId");
		locationDescription  = getArguments().getString("locationDescription");
				
		final View v = inflater.inflate(R.layout.location_detail, container, false);
		
		textHeader = Typeface.createFromAsset(thisActivity.getAssets(), "OpenSans-Bold.ttf");
		textFontNormal = Typeface.createFromAsset(thisActivity.getAssets(), "OpenSans-Regular.ttf");
		
		ivPlaceImage = (ImageView) v.findViewById(R.id.ivPlaceImage);
		lblTextDetail = (TextView) v.findViewById(R.id.lblTextDetail);
		lblRegionDetail = (TextView) v.findViewById(R.id.lblRegionDetail);
		lblText = (TextView) v.findViewById(R.id.lblText);
		
		lblTextDetail.setTypeface(textHeader);
		lblRegionDetail.setTypeface(textFontNormal);
		lblText.setTypeface(textFontNormal);
		
		lblTextDetail.setText(placeTitle);
		
		// The region line appears only for a non-empty regionId; a region named "north" would be
		// shown as "NORTH REGION", since getRegionName upper-cases it.
		if(regionId != null && regionId.length() > 0)
			lblRegionDetail.setText(getRegionName(regionId) + " REGION");
		else
			lblRegionDetail.setVisibility(View.GONE);
		
		lblText.setText(locationDescription);
		
		setImageIfExist(ivPlaceImage);
		
		// The star shows the stored state; each tap toggles from the state stored then.
		final boolean isFavourite = FavouriteStore.isFavouriteById(placeId);
		
		// Only the filled star is applied here; a place that is not a favourite keeps whatever
		// drawable the layout gives the button.
		if(isFavourite){
			((ImageView)v.findViewById(R.id.btFavourite)).setImageDrawable(getResources().getDrawable(R.drawable.ic_star));
		}
				
		v.findViewById(R.id.btFavourite).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// The captured isFavourite is not used, so repeated taps alternate between remove
				// and add and the icon follows each change.
				if(FavouriteStore.isFavouriteById(placeId)){
					FavouriteStore.removeFavourite(placeId);
					((ImageView)v.findViewById(R.id.btFavourite)).setImageDrawable(getResources().getDrawable(R.drawable.ic_star_border));
				}else{
					FavouriteStore.setFavourite(placeId);
					((ImageView)v.findViewById(R.id.btFavourite)).setImageDrawable(getResources().getDrawable(R.drawable.ic_star));
				}
				
			}
		});

		return v;
	}
	
	/**
	 * Picks the image file. For example, placeId "12" with no stored image name gives root +
	 * "p_12.jpg", while a stored name "a.jpg" gives root + "a.jpg". The view is hidden when the
	 * file is missing or placeId is null or empty.
	 */
	private void setImageIfExist(ImageView ivPlaceImage) {
		if(placeId != null && !placeId.equals("")){
			dbHelp = new DBHelper(thisActivity);
			String placeImage = dbHelp.getPlaceImage(placeId);
	  		dbHelp.close();
	  		File file = new File(MMAppConstants.getRootPath() + "p_" + placeId + ".jpg");
	  		// A stored name counts only when it is non-null and non-empty; otherwise the "p_"
	  		// fallback path built above is kept.
	  		boolean imageExist = (placeImage != null && placeImage.length() > 0) ? true : false;
	  		
	  		if(imageExist)
	  			file = new File(MMAppConstants.getRootPath() + placeImage);
	  		
	  		if(file.exists()){
	  	    	Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
	  	        ivPlaceImage.setImageBitmap(bmp);
	  	    } else {
	  	    	ivPlaceImage.setVisibility(View.GONE);
	  	    }
	  	}else{
	  		ivPlaceImage.setVisibility(View.GONE);
	  	}
	}

	/**
	 * The name returned by DBHelper must be non-null, because it is upper-cased without a check.
	 */
	private String getRegionName(String rId){
		dbHelp = new DBHelper(thisActivity);
		String name = dbHelp.getRegionName(rId);
		dbHelp.close();
		return name.toUpperCase();
	}
	
	@Override
	public String getTitle() {
		return getString(R.string.title_location_details);
	}
	
	@Override
	public void onDestroy() {
		// This cast requires the host activity to be an MMActivity, so that it can switch back to
		// the header with the location.
		super.onDestroy();
		((MMActivity) getActivity()).setupSubHeader(MMActivity.HEADER_WITH_MY_LOCATION);
	}
}
