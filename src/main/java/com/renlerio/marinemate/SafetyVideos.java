/*
 * Shows a screen of three buttons, and each one opens a safety video in another app through an
 * ACTION_VIEW intent and logs a named analytics event. Two buttons go through playVideo with a
 * fixed address and an explicit video/mp4 type. The third sends
 * MMAppConstants.SERVICE_PFD_VIDEO_URL with no type, so Android picks a handler from the address
 * alone. getTitle supplies the title string that XPSFragment requires.
 */
package com.renlerio.marinemate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.renlerio.marinemate.utils.MMAppConstants;
import com.mogeo.marinemate.R;

public class SafetyVideos extends Fragment implements XPSFragment {
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself.
		View v = inflater.inflate(R.layout.safety_videos, container, false);
		v.findViewById(R.id.btBarCrossing).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				playVideo("http://videos.example/assets/video/nz-bar-crossing.mp4");
				FlurryAgent.logEvent("Bar Crossing Video Clicked");
			}
		});

		v.findViewById(R.id.btSaferBoating).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				playVideo("http://videos.example/assets/video/nz-safer-boating-tips.mp4");
				FlurryAgent.logEvent("Safer Boating Video Clicked");
			}
		});
		v.findViewById(R.id.btService).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(MMAppConstants.SERVICE_PFD_VIDEO_URL));
				startActivity(i);
				FlurryAgent.logEvent("Service PFD Video Clicked");
			}
		});
		return v;
	}

	private void playVideo(String url) {
		Uri intentUri = Uri.parse(url);

		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		// Data and type are set together because setData alone clears any type, and the video/mp4
		// type lets a video player claim the intent.
		intent.setDataAndType(intentUri, "video/mp4");
		startActivity(intent);
	}

	@Override
	public String getTitle() {
		return getString(R.string.title_safety_videos);
	}
}
