/*
 * Runs a boating survey: buttons open dialogs for region, age group, vessel type and vessel
 * reason, plus a separate activity for safety equipment, and each choice is kept as a string field
 * and echoed on its button. Single-choice indexes live in MMAppConstants, so a reopened dialog
 * shows the earlier pick. SurveySaftyEquipment edits the static saftyEquipment flags, which
 * onRestart turns into a label and a code list. Submit checks the answers in a fixed order, then
 * sends them through SurveySync when a network is present and waits for the listener callbacks.
 * Success and skip both lead to MMActivity.
 */
package com.renlerio.marinemate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.renlerio.marinemate.database.DBHelper;
import com.renlerio.marinemate.listener.SurveyListener;
import com.renlerio.marinemate.provider.RegionProvider;
import com.renlerio.marinemate.utils.DialogProvider;
import com.renlerio.marinemate.utils.MMAppConstants;
import com.renlerio.marinemate.utils.NetworkProvider;
import com.renlerio.marinemate.utils.PrefManager;
import com.renlerio.marinemate.utils.SurveySync;
import com.mogeo.marinemate.R;

import java.util.ArrayList;

public class Survey extends Activity implements SurveyListener
{
	// UI
	private Button btnRegionSelection, btnAgeGroupSelection, btnVesselTypeSelection, btnVesselReason,
			btnSaftyEquipment, btnSubmitSurvey, btnSkipSurvey;

	// DB Works
	private DBHelper dbHelp;
	/**
	 * Filled by getRegionList in database order, so it lines up index for index with regionList
	 * and the region dialog items.
	 */
	private ArrayList<RegionProvider> regions;

	// Helpers
	private AlertDialog regionAlert, ageGroupAlert, vesselTypeAlert;

	// Value provider
	private String regionString = "";
	/**
	 * Items of the region dialog; its click handler reads the chosen name back from here by index.
	 */
	private CharSequence[] regionSelection;
	private String[] regionList;
	/**
	 * Shown in this order by the age dialog; the chosen label itself, not its index, becomes
	 * ageString.
	 */
	private CharSequence ageGroupString[] =
	{ "21 And Under", "22 To 34", "35 To 44", "45 To 54", "55 To 64", "65 And Over", "Decline" };
	private CharSequence vesselTypeString[] =
	{ "Power Boat", "Yacht", "Kayak/Canoe/Waka", "Jetski(PWC)", "Other" };

	// Tick selection
	public static boolean saftyEquipment[] =
	{ false, false, false, false, false, false, false, false, false, false, false, false, false, false, false };

	/**
	 * Labels for the saftyEquipment flags by position, so both arrays must keep the same length
	 * and order. The flag array is static because SurveySaftyEquipment writes to it directly.
	 */
	public String saftyStrings[] =
	{ "Life jackets and Personal Flotation Devices(PFDs)", "Communication equipment", "Navigation", "Anchor",
			"Balling system", "Alternative power", "Knife", "First aid kit", "Rope", "Torch", "Fire extinguishers",
			"Boat hook", "Protective clothing", "throwing line", "Radar reflector" };

	/**
	 * Answers sent on submit; an empty string means the question is unanswered and blocks
	 * submission. reasonString and equipmentString are rewritten by vesselTick, otherManualInput
	 * and saftyEquipmentTick rather than by a dialog.
	 */
	private String ageString = "", typeString = "", reasonString = "", equipmentString = "";

	// Synchronization
	private SurveySync sync;

	// Other options UI items
	private ImageView vesselOptionsImages[] = new ImageView[5];
	/**
	 * Tick state for the vessel reasons, indexed like vesselOptionsString and vesselOptionsImages:
	 * 0 to 2 are plain reasons, 3 is Other with typed text and 4 is All. tickImages keeps Other
	 * apart from the rest.
	 */
	private boolean vesselOptionsTickList[] =
	{ false, false, false, false, false };
	private String vesselOptionsString[] =
	{ "Fishing", "Exercise/Sport", "Leisure", "Other", "All" };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_screen);

		// UI Bind
		btnRegionSelection = (Button) findViewById(R.id.btnRegionSelection);
		btnAgeGroupSelection = (Button) findViewById(R.id.btnAgeGroupSelection);
		btnVesselTypeSelection = (Button) findViewById(R.id.btnVesselTypeSelection);
		btnVesselReason = (Button) findViewById(R.id.btnVesselReason);
		btnSaftyEquipment = (Button) findViewById(R.id.btnSaftyEquipment);
		btnSubmitSurvey = (Button) findViewById(R.id.btnSubmitSurvey);
		btnSkipSurvey = (Button) findViewById(R.id.btnSkipSurvey);

		// Event Bind
		btnRegionSelection.setOnClickListener(buttonClick);
		btnAgeGroupSelection.setOnClickListener(buttonClick);
		btnVesselTypeSelection.setOnClickListener(buttonClick);
		btnVesselReason.setOnClickListener(buttonClick);
		btnSaftyEquipment.setOnClickListener(buttonClick);
		btnSubmitSurvey.setOnClickListener(buttonClick);
		btnSkipSurvey.setOnClickListener(buttonClick);

		// Button Updation
		btnRegionSelection.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		btnAgeGroupSelection.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		btnVesselTypeSelection.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		btnVesselReason.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		btnSaftyEquipment.setTextAppearance(this, android.R.style.TextAppearance_Medium);

		// Both calls rebuild their answer string as a side effect, so the labels and the values to
		// submit start in step; with nothing ticked both buttons show -Select-.
		btnVesselReason.setText(vesselTick());
		btnSaftyEquipment.setText(saftyEquipmentTick());

	}

	/**
	 * Reads every region row's id and region_name into regions, closing the cursor and the helper
	 * before going on, then copies the names into regionList in the same order. An empty table
	 * gives a zero-length array and an empty dialog.
	 */
	private String[] getRegionList()
	{
		regions = new ArrayList<RegionProvider>();
		dbHelp = new DBHelper(this);
		Cursor cur = dbHelp.getRegionList();
		if (cur.moveToFirst())
		{
			do
			{
				String id = cur.getString(cur.getColumnIndex("id"));
				String name = cur.getString(cur.getColumnIndex("region_name"));
				RegionProvider pro = new RegionProvider(id, name);
				this.regions.add(pro);
			} while (cur.moveToNext());
		}
		cur.close();
		dbHelp.close();

		regionList = new String[regions.size()];
		for (int i = 0; i < regions.size(); i++)
		{
			RegionProvider pro = this.regions.get(i);
			regionList[i] = pro.getRegionName();
		}
		return regionList;
	}

	/**
	 * Reloads region names on each open. A tap stores the index in MMAppConstants, copies the name
	 * into regionString and the button, then closes the dialog held in regionAlert, so one tap
	 * both chooses and closes.
	 */
	private void displayRegionSelection()
	{
		regionSelection = getRegionList();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Region");
		builder.setSingleChoiceItems(regionSelection, MMAppConstants.regionSelected, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				MMAppConstants.regionSelected = which;
				regionString = regionSelection[MMAppConstants.regionSelected].toString();
				btnRegionSelection.setText(regionString);
				regionAlert.dismiss();
			}
		});
		regionAlert = builder.create();
		regionAlert.show();

	}

	/**
	 * Same pattern as the region dialog, over the fixed age labels.
	 */
	private void displayAgeGroupSelection()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Age Group");
		builder.setSingleChoiceItems(ageGroupString, MMAppConstants.ageGroupSelected,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						MMAppConstants.ageGroupSelected = which;
						ageString = ageGroupString[MMAppConstants.ageGroupSelected].toString();
						btnAgeGroupSelection.setText(ageString);
						ageGroupAlert.dismiss();
					}
				});
		ageGroupAlert = builder.create();
		ageGroupAlert.show();
	}

	private void displayVesselTypeSelection()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Vessel Type");
		builder.setSingleChoiceItems(vesselTypeString, MMAppConstants.vesselTypeSelected,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						MMAppConstants.vesselTypeSelected = which;
						typeString = vesselTypeString[MMAppConstants.vesselTypeSelected].toString();
						btnVesselTypeSelection.setText(typeString);
						vesselTypeAlert.dismiss();
					}
				});
		vesselTypeAlert = builder.create();
		vesselTypeAlert.show();
	}

	/**
	 * Inflates a fresh layout on every open, so the five image slots are rebound to new views and
	 * tickImages(5) paints them from tick flags that outlive the dialog. The Done listener is
	 * empty because the AlertDialog closes itself on a button press and each image tap has already
	 * updated the label.
	 */
	private void selectVesselReason()
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout;
		layout = inflater.inflate(R.layout.vessel_options, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Reason of Vessel");
		builder.setView(layout);

		vesselOptionsImages[0] = (ImageView) layout.findViewById(R.id.imgvo1);
		vesselOptionsImages[1] = (ImageView) layout.findViewById(R.id.imgvo2);
		vesselOptionsImages[2] = (ImageView) layout.findViewById(R.id.imgvo3);
		vesselOptionsImages[3] = (ImageView) layout.findViewById(R.id.imgvo4);
		vesselOptionsImages[4] = (ImageView) layout.findViewById(R.id.imgvo5);

		vesselOptionsImages[0].setOnClickListener(imageClick);
		vesselOptionsImages[1].setOnClickListener(imageClick);
		vesselOptionsImages[2].setOnClickListener(imageClick);
		vesselOptionsImages[3].setOnClickListener(imageClick);
		vesselOptionsImages[4].setOnClickListener(imageClick);

		tickImages(5);

		builder.setPositiveButton("Done", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	// Image click event
	private View.OnClickListener imageClick = new View.OnClickListener()
	{
		// Flips the tapped flag, lets tickImages apply the exclusivity rules, then rebuilds the
		// button label through vesselTick, which also sets reasonString.
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.imgvo1:
					vesselOptionsTickList[0] = vesselOptionsTickList[0] ? false : true;
					tickImages(0);
					btnVesselReason.setText(vesselTick());
					break;
				case R.id.imgvo2:
					vesselOptionsTickList[1] = vesselOptionsTickList[1] ? false : true;
					tickImages(1);
					btnVesselReason.setText(vesselTick());
					break;
				case R.id.imgvo3:
					vesselOptionsTickList[2] = vesselOptionsTickList[2] ? false : true;
					tickImages(2);
					btnVesselReason.setText(vesselTick());
					break;
				case R.id.imgvo4:
					vesselOptionsTickList[3] = vesselOptionsTickList[3] ? false : true;
					tickImages(3);
					// Other is handled apart because its answer is typed: ticking it opens the
					// text prompt, while unticking clears the answer and shows -Select- instead of
					// calling vesselTick.
					if (vesselOptionsTickList[3])
					{
						otherManualInput();
					}
					else
					{
						reasonString = "";
						btnVesselReason.setText("-Select-");
					}
					break;
				case R.id.imgvo5:
					vesselOptionsTickList[4] = vesselOptionsTickList[4] ? false : true;
					tickImages(4);
					btnVesselReason.setText(vesselTick());
					break;
			}
		}
	};

	/**
	 * Applies the rules for a tap at the given index, then repaints every image and fixes up All
	 * and Other. Ticking All ticks 0 to 2 but not Other, unticking All clears everything, ticking
	 * Other clears all others, and any tap on a plain reason clears All.
	 */
	private void tickImages(int clicked)
	{
		if (clicked != 5) // 5 only refreshes the images
		{
			if (clicked == 4)
			{
				if (vesselOptionsTickList[4])
				{
					for (int i = 0; i < vesselOptionsTickList.length; i++)
						vesselOptionsTickList[i] = true;
					vesselOptionsTickList[3] = false;
				}
				else
				{
					for (int i = 0; i < vesselOptionsTickList.length; i++)
						vesselOptionsTickList[i] = false;
				}
			}
			else if (clicked == 3)
			{
				if (vesselOptionsTickList[3])
				{
					for (int i = 0; i < vesselOptionsTickList.length; i++)
						vesselOptionsTickList[i] = false;
					vesselOptionsTickList[3] = true;
				}
			}
			else
			{
				vesselOptionsTickList[4] = false;
			}
		}

		for (int i = 0; i < vesselOptionsTickList.length; i++)
		{
			if (vesselOptionsTickList[i])
			{
				vesselOptionsImages[i].setBackgroundResource(R.drawable.check_box_tick);
			}
			else
			{
				vesselOptionsImages[i].setBackgroundResource(R.drawable.check_box);
			}
		}
		// All three plain reasons ticked counts as All, so All is ticked again; e.g. tapping
		// Fishing, Exercise/Sport and Leisure in turn ends with All ticked.
		if (vesselOptionsTickList[0] && vesselOptionsTickList[1] && vesselOptionsTickList[2])
		{
			vesselOptionsTickList[4] = true;
			vesselOptionsImages[4].setBackgroundResource(R.drawable.check_box_tick);
		}
		// Any plain reason or All rules out Other, which is unticked and repainted here, after the
		// paint loop has already run.
		if (vesselOptionsTickList[0] || vesselOptionsTickList[1] || vesselOptionsTickList[2]
				|| vesselOptionsTickList[4])
		{
			vesselOptionsTickList[3] = false;
			vesselOptionsImages[3].setBackgroundResource(R.drawable.check_box);
		}
	}

	/**
	 * Clears reasonString first so a prompt closed without Done leaves the reason unanswered; only
	 * Done copies the typed text into reasonString and the label. Empty text also counts as
	 * unanswered on submit.
	 */
	private void otherManualInput()
	{
		reasonString = "";
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Other");

		// Set an EditText view to get user input
		final EditText input = new EditText(this);
		alert.setView(input);

		alert.setPositiveButton("Done", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				reasonString = input.getText().toString();
				btnVesselReason.setText(reasonString);
			}
		});

		AlertDialog dialog = alert.create();
		dialog.show();
	}

	// Event Handling and Bind
	private View.OnClickListener buttonClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Routes each of the seven buttons bound in onCreate; Skip goes to the home screen
			// without sending anything.
			switch (v.getId())
			{
				case R.id.btnRegionSelection:
					displayRegionSelection();
					break;

				case R.id.btnAgeGroupSelection:
					displayAgeGroupSelection();
					break;

				case R.id.btnVesselTypeSelection:
					displayVesselTypeSelection();
					break;

				case R.id.btnVesselReason:
					selectVesselReason();
					break;

				case R.id.btnSaftyEquipment:
					saftyEquipmentButtonClick();
					break;

				case R.id.btnSkipSurvey:
					loadHomeScreen();
					break;

				case R.id.btnSubmitSurvey:
					submitButtonClick();
					break;
			}
		}
	};

	/**
	 * Opens the equipment checklist; its ticks come back through the static saftyEquipment array
	 * and are read in onRestart.
	 */
	private void saftyEquipmentButtonClick()
	{
		Intent ex = new Intent(this, SurveySaftyEquipment.class);
		startActivity(ex);
	}

	private void submitButtonClick()
	{
		// Checks run in question order and only the first failure is shown. The region must be
		// longer than two characters, while the other answers only need to be non-empty.
		if (regionString.length() <= 2)
		{
			DialogProvider.appMessage(this, getString(R.string.survy_error_title),
					getString(R.string.survy_region_not_selected));
		}
		else if (ageString.length() == 0)
		{
			DialogProvider.appMessage(this, getString(R.string.survy_error_title),
					getString(R.string.survy_age_group_not_selected));
		}
		else if (typeString.length() == 0)
		{
			DialogProvider.appMessage(this, getString(R.string.survy_error_title),
					getString(R.string.survy_vessel_type_not_selected));
		}
		else if (reasonString.length() == 0)
		{
			DialogProvider.appMessage(this, getString(R.string.survy_error_title),
					getString(R.string.survy_vessel_reason_not_selected));
		}
		else if (equipmentString.length() == 0)
		{
			DialogProvider.appMessage(this, getString(R.string.survy_error_title),
					getString(R.string.survy_safety_equp_not_selected));
		}
		else
		{
			// Shows a progress dialog, then hands all five answers and the survey URL to
			// SurveySync with this activity as listener; the progress dialog is closed in
			// onSurveySuccess or onSurveyError.
			if (NetworkProvider.isNetworkPresent(this))
			{
				DialogProvider.showDialog(this, "", "Please wait...");
				sync = new SurveySync(regionString, ageString, typeString, reasonString, equipmentString,
						MMAppConstants.SURVEY_URL);
				sync.setOnResultListener(this);
				sync.execute();
			}
			else
			{
				DialogProvider.appMessage(this, getString(R.string.comms_error_title),
						getString(R.string.comms_error_message));
			}
		}
	}

	/**
	 * Runs when the activity comes back from being stopped, such as after SurveySaftyEquipment
	 * finishes, so the equipment label and equipmentString pick up new ticks.
	 */
	@Override
	protected void onRestart()
	{
		btnSaftyEquipment.setText(saftyEquipmentTick());
		super.onRestart();
	}

	/**
	 * While Other is ticked, the label follows reasonString on each focus change, so after the
	 * typed-reason prompt closes the button shows the typed text or -Select-.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if (vesselOptionsTickList[3])
		{
			if (reasonString.length() > 0)
				btnVesselReason.setText(reasonString);
			else
				btnVesselReason.setText("-Select-");
		}

		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Joins the names of ticked plain reasons with commas, since the loop stops two short of the
	 * end and skips Other and All, and stores the result as reasonString. Example: Fishing and
	 * Leisure ticked gives Fishing,Leisure; with none ticked it returns -Select- and empties
	 * reasonString.
	 */
	private String vesselTick()
	{
		String vessel = "";
		for (int i = 0; i < vesselOptionsTickList.length - 2; i++)
		{
			if (vesselOptionsTickList[i])
			{
				if (vessel.length() > 0)
				{
					vessel = vessel + "," + vesselOptionsString[i].toString();
				}
				else
					vessel = vesselOptionsString[i].toString();
			}
		}
		if (vessel.length() <= 0)
		{
			vessel = "-Select-";
			reasonString = "";
		}
		else
		{
			reasonString = vessel;
		}

		return vessel;
	}

	/**
	 * Builds the returned label of ticked names joined by commas, and equipmentString of 1-based
	 * positions. Example: flags 0 and 3 ticked give the label Life jackets and Personal Flotation
	 * Devices(PFDs),Anchor and the codes ,1,4, which lose the leading comma to become 1,4. Nothing
	 * ticked gives -Select- and an empty equipmentString.
	 */
	private String saftyEquipmentTick()
	{
		String safty = "";
		equipmentString = "";
		for (int i = 0; i < saftyEquipment.length; i++)
		{
			if (saftyEquipment[i])
			{
				int pos = i + 1;
				equipmentString = equipmentString + "," + pos;
				if (safty.length() > 0)
				{
					safty = safty + "," + saftyStrings[i];
				}
				else
					safty = saftyStrings[i];
			}
		}
		if (safty.length() <= 0)
			safty = "-Select-";

		if (equipmentString.length() > 0)
		{
			if (equipmentString.charAt(0) == ',')
				equipmentString = equipmentString.substring(1);

			if (equipmentString.charAt(equipmentString.length() - 1) == ',')
				equipmentString = equipmentString.substring(0, equipmentString.length() - 1);
		}

		return safty;
	}

	/**
	 * Closes the progress dialog and leaves by the same exit as Skip.
	 */
	@Override
	public void onSurveySuccess(String result)
	{
		DialogProvider.dismissProgress();
		loadHomeScreen();
	}

	/**
	 * Keeps the activity and every answer so the user can submit again.
	 */
	@Override
	public void onSurveyError(String result)
	{
		DialogProvider.dismissProgress();
		DialogProvider.appMessage(this, "Message", "Error in submit.try again");
	}

	/**
	 * Records app state through PrefManager before opening MMActivity, then finishes so Back does
	 * not return to the survey.
	 */
	private void loadHomeScreen()
	{
		PrefManager pref = new PrefManager(this);
		pref.setAppState();
		Intent mmIntent = new Intent(this, MMActivity.class);
		startActivity(mmIntent);
		finish();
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
