/*
 * Sets up the disclaimer layout with a bold title and button and regular body text; the accept
 * button leads on to Survey.
 */
package com.renlerio.marinemate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mogeo.marinemate.R;

/**
 * Shown on the first run. Accepting the disclaimer opens the survey and takes this screen off the
 * back stack.
 */
public class Disclaimer extends Activity {

	private TextView lblDisclaimerTitle, txtDisclaimer;
	private Button btnAccept;
	private Typeface textFontNormal, textHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer);

		// Both typefaces come from asset files and are applied to each view right after it is
		// found.
		textFontNormal = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		textHeader = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");
		lblDisclaimerTitle = (TextView) findViewById(R.id.lblDisclaimerTitle);
		txtDisclaimer = (TextView) findViewById(R.id.txtDisclaimer);
		btnAccept = (Button) findViewById(R.id.btnAccept);
		lblDisclaimerTitle.setTypeface(textHeader);
		txtDisclaimer.setTypeface(textFontNormal);
		btnAccept.setTypeface(textHeader);

		btnAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Disclaimer.this, Survey.class);
				startActivity(intent);
				// finish() runs after startActivity, so the survey has already been requested when
				// this screen closes, and Back from the survey does not return here.
				finish();
			}
		});
	}
}
