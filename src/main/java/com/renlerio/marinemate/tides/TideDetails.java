/*
 * Shows the detail page for one tide or VHF entry: a styled title label and a WebView that loads a
 * bundled HTML file from the app's assets. The caller passes the place name, file name and two
 * flags as fragment arguments, which are read in onCreateView, so the arguments must be set before
 * the fragment is shown. The two flags choose which asset folder the file name is joined to, and
 * when the loading label is hidden.
 */
package com.renlerio.marinemate.tides;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlerio.marinemate.XPSFragment;
import com.renlerio.marinemate.utils.MMAppConstants;
import com.renlerio.marinemate.utils.Utils;
import com.mogeo.marinemate.R;

public class TideDetails extends Fragment implements
		XPSFragment {

	private Typeface textItalic;
	private TextView lblTideName,lblLoading;
	private WebView webTides;
	private String tideName;
	private String tideFileName;
	private ImageView ivFavicon;

	boolean isVHF = false;
	boolean isVHF2017 = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tides_detail, container, false);
		ivFavicon = (ImageView)v.findViewById(R.id.ivFavicon);
		isVHF = getArguments().getBoolean(MMAppConstants.KEY_ISVHF);
		isVHF2017 = getArguments().getBoolean("isVHF2017");
		textItalic = Typeface.createFromAsset(getActivity().getAssets(),
				"OpenSans-BoldItalic.ttf");
		this.tideName = getArguments().getString("TideName");
		this.tideFileName = getArguments().getString("FileName");
		this.lblTideName = (TextView) v.findViewById(R.id.lblTideName);
		this.lblLoading = (TextView) v.findViewById(R.id.lblLoading);
		this.webTides = (WebView) v.findViewById(R.id.webTides);
		Utils.fixIssueForWebView(webTides);
		this.lblTideName.setTypeface(textItalic);
		this.lblTideName.setText(tideName);
		
		// Keep navigation inside this WebView
		webTides.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				lblLoading.setVisibility(View.INVISIBLE);
			}

		});
		
		
		// Clearing the cache and history before each load keeps an earlier page from being shown,
		// or reached with Back, inside this view.
		webTides.clearCache(true);
		webTides.clearHistory();
		webTides.getSettings().setJavaScriptEnabled(true);
		webTides.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		if(isVHF){
			// VHF pages hide the loading label at once; tide pages hide it when the page has loaded.
			lblLoading.setVisibility(View.INVISIBLE);
			// isVHF2017 is consulted only when isVHF is true. A tide entry with isVHF2017 set
			// still loads from the tides folder.
			if(isVHF2017){
				this.webTides.loadUrl("file:///android_asset/www/vhf_2017/" + tideFileName);
			}else{
				this.webTides.loadUrl("file:///android_asset/www/vhf/" + tideFileName);
			}
		}else{
			this.webTides.loadUrl("file:///android_asset/www/tides/" + tideFileName);
		}
		this.webTides.setBackgroundColor(Color.TRANSPARENT);
		return v;
	}

	@Override
	public String getTitle() {
		// The title follows isVHF alone, so both VHF variants share one title.
		return isVHF?getString(R.string.title_vhf_details):getString(R.string.title_tide_details);
	}
}
