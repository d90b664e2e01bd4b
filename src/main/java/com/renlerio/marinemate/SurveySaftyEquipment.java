/*
 * Shows a checklist of safety equipment whose ticks are stored straight in the static
 * Survey.saftyEquipment array, so nothing is passed back when it closes. PrepareDisplayView paints
 * each image from those flags on create, each tap flips one flag and its drawable through
 * setImageBackground, and Done only finishes, leaving Survey to rebuild its label in onRestart.
 * The images array is indexed by equipment position, so a view's slot and its flag share one
 * index.
 */
package com.renlerio.marinemate;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mogeo.marinemate.R;

public class SurveySaftyEquipment extends Activity
{
	// UI
	private TextView txtLifeJacket, txtCommEquipment, txtNavigation, txtAnchor, txtBailingSystem,
			txtAlternativePower, txtFirstAidKit, txtTorch, txtFireExtinguishers, txtThrowingLine, txtRadarReflector,
			lblHeader;

	private ImageButton ibDone;
	/**
	 * Sized to match Survey.saftyEquipment so PrepareDisplayView can walk both with one index;
	 * slots never bound stay null.
	 */
	private ImageView images[] = new ImageView[15];

	// Fonts
	private Typeface textHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syrvey_safty_equipment);

		// Fonts Config
		textHeader = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");

		lblHeader = (TextView) findViewById(R.id.lblHeader);
		txtLifeJacket = (TextView) findViewById(R.id.txtLifeJacket);
		txtCommEquipment = (TextView) findViewById(R.id.txtCommEquipment);
		txtNavigation = (TextView) findViewById(R.id.txtNavigation);
		txtAnchor = (TextView) findViewById(R.id.txtAnchor);
		txtBailingSystem = (TextView) findViewById(R.id.txtBailingSystem);
		txtAlternativePower = (TextView) findViewById(R.id.txtAlternativePower);
		txtFirstAidKit = (TextView) findViewById(R.id.txtFirstAidKit);
		txtTorch = (TextView) findViewById(R.id.txtTorch);
		txtFireExtinguishers = (TextView) findViewById(R.id.txtFireExtinguishers);
		txtThrowingLine = (TextView) findViewById(R.id.txtThrowingLine);
		txtRadarReflector = (TextView) findViewById(R.id.txtRadarReflector);

		// Fonts Apply
		lblHeader.setTypeface(textHeader);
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

		lblHeader.setText(getResources().getString(R.string.title_header_safty_equipments));

		// Indexed by the equipment position in Survey.saftyEquipment
		images[0] = (ImageView) findViewById(R.id.img1);
		images[1] = (ImageView) findViewById(R.id.img2);
		images[2] = (ImageView) findViewById(R.id.img3);
		images[3] = (ImageView) findViewById(R.id.img4);
		images[4] = (ImageView) findViewById(R.id.img5);
		images[5] = (ImageView) findViewById(R.id.img6);
		images[7] = (ImageView) findViewById(R.id.img8);
		images[9] = (ImageView) findViewById(R.id.img10);
		images[10] = (ImageView) findViewById(R.id.img11);
		images[13] = (ImageView) findViewById(R.id.img14);
		images[14] = (ImageView) findViewById(R.id.img15);

		images[0].setOnClickListener(imageClick);
		images[1].setOnClickListener(imageClick);
		images[2].setOnClickListener(imageClick);
		images[3].setOnClickListener(imageClick);
		images[4].setOnClickListener(imageClick);
		images[5].setOnClickListener(imageClick);
		images[7].setOnClickListener(imageClick);
		images[9].setOnClickListener(imageClick);
		images[10].setOnClickListener(imageClick);
		images[13].setOnClickListener(imageClick);
		images[14].setOnClickListener(imageClick);

		ibDone = (ImageButton) findViewById(R.id.ibDone);
		// Ticks are already saved in the shared array, so Done only closes the screen.
		ibDone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// Runs after every image is bound, since it reads each slot.
		PrepareDisplayView();

	}

	private View.OnClickListener imageClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Maps each bound view's id to its position in the shared flags, e.g. img8 to 7, the
			// same offset of one used when the views were bound.
			switch (v.getId())
			{
				case R.id.img1:
					setImageBackground(0);
					break;
				case R.id.img2:
					setImageBackground(1);
					break;
				case R.id.img3:
					setImageBackground(2);
					break;
				case R.id.img4:
					setImageBackground(3);
					break;
				case R.id.img5:
					setImageBackground(4);
					break;
				case R.id.img6:
					setImageBackground(5);
					break;
				case R.id.img8:
					setImageBackground(7);
					break;
				case R.id.img10:
					setImageBackground(9);
					break;
				case R.id.img11:
					setImageBackground(10);
					break;
				case R.id.img14:
					setImageBackground(13);
					break;
				case R.id.img15:
					setImageBackground(14);
					break;
			}
		}
	};

	/**
	 * Flips the flag at position and shows the matching drawable, so the screen and Survey stay in
	 * step. Position must be one of the bound slots.
	 */
	private void setImageBackground(int position)
	{
		if (Survey.saftyEquipment[position])
		{
			images[position].setBackgroundResource(R.drawable.check_box);
			Survey.saftyEquipment[position] = false;
		}
		else
		{
			images[position].setBackgroundResource(R.drawable.check_box_tick);
			Survey.saftyEquipment[position] = true;
		}
	}

	/**
	 * Paints every bound image from the shared flags, so ticks made on an earlier visit show
	 * again.
	 */
	private void PrepareDisplayView()
	{
		for (int i = 0; i < images.length; i++)
		{
			// Some equipment positions have no image on this screen
			if (images[i] == null)
				continue;
			if (Survey.saftyEquipment[i])
			{
				images[i].setBackgroundResource(R.drawable.check_box_tick);
			}
			else
			{
				images[i].setBackgroundResource(R.drawable.check_box);
			}
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
}
