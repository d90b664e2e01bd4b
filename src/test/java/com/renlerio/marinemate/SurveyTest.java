/*
 * Exercises the first-run survey: its answer pickers, the tick rules of the reason dialog, the
 * separate safety equipment screen, the order of validation messages on submit, and a real
 * submission to a local test server that writes received surveys to surveys.txt. The helpers tap a
 * button, let the main looper run and return the latest dialog. equipment takes the intent the
 * survey started, builds that activity by hand, and walks the survey through pause, stop, restart
 * and resume around it. Survey.saftyEquipment and DialogProvider.progress are static, so both are
 * cleared before each test, and the survey URL is set to a fixed local value that startServer
 * replaces.
 */
package com.renlerio.marinemate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mogeo.marinemate.R;
import com.renlerio.marinemate.utils.DialogProvider;
import com.renlerio.marinemate.utils.MMAppConstants;
import com.renlerio.marinemate.utils.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

	private Context app;
	/**
	 * Folder the server writes into; surveys.txt appears there only after a submission it accepts.
	 */
	private File serverData;
	/**
	 * Kept so equipment can take the survey through its lifecycle while the equipment screen is in
	 * front.
	 */
	private ActivityController<Survey> controller;
	private Survey survey;

	@Before
	public void setUp() throws Exception {
		app = AppTestSupport.installContent();
		// Equipment ticks live in a static array, so a tick from an earlier test would otherwise
		// still be set.
		Arrays.fill(Survey.saftyEquipment, false);
		// Cleared so the skip test can check that no progress dialog is left behind.
		DialogProvider.progress = null;
		MMAppConstants.SURVEY_URL = "http://127.0.0.1:9/api/mmsurvey/";
	}

	private void startServer() throws Exception {
		serverData = AppTestSupport.sampleData();
		// The server's base URL replaces the fixed one, so submissions reach the sample data
		// folder.
		MMAppConstants.SURVEY_URL = AppTestSupport.startServer(serverData) + "/api/mmsurvey/";
	}

	private void openSurvey(Intent intent) {
		controller = Robolectric.buildActivity(Survey.class, intent).setup();
		survey = controller.get();
	}

	private String label(int id) {
		return ((Button) survey.findViewById(id)).getText().toString();
	}

	private AlertDialog tap(int id) {
		survey.findViewById(id).performClick();
		AppTestSupport.idle();
		// Returns the latest dialog, which is the one this tap opened if it opened any.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void choose(int buttonId, int item) {
		// Picks the item at that index in the list dialog; for example, index 0 on the region
		// picker gives Northland and index 1 gives Auckland.
		shadowOf(tap(buttonId)).clickOnItem(item);
	}

	/** Taps reason ticks in the reason dialog; returns the dialog's view. */
	private View reasons(int... images) {
		// Each tap toggles a tick, so passing the same id twice leaves it unticked.
		View layout = shadowOf(tap(R.id.btnVesselReason)).getView();
		for (int image : images) {
			layout.findViewById(image).performClick();
		}
		return layout;
	}

	private boolean ticked(View image) {
		// A tick is recognised by the drawable resource its background was created from.
		return shadowOf(image.getBackground()).getCreatedFromResId() == R.drawable.check_box_tick;
	}

	/** Ticks equipment on SurveySaftyEquipment, taps Done and comes back to the survey. */
	private SurveySaftyEquipment equipment(int... images) {
		survey.findViewById(R.id.btnSaftyEquipment).performClick();
		// The test runs activities through controllers, so the started intent is taken and the
		// equipment screen is built from it here.
		Intent next = shadowOf(survey).getNextStartedActivity();
		controller.pause().stop();
		SurveySaftyEquipment screen = Robolectric.buildActivity(SurveySaftyEquipment.class, next).setup().get();
		for (int image : images) {
			screen.findViewById(image).performClick();
		}
		screen.findViewById(R.id.ibDone).performClick();
		// Done must finish the equipment screen before the survey is resumed.
		assertTrue(screen.isFinishing());
		// The survey is restarted and resumed after Done so it shows the chosen equipment, as the
		// button label checks show.
		controller.restart().resume();
		return screen;
	}

	private String submitMessage() {
		return shadowOf(tap(R.id.btnSubmitSurvey)).getMessage().toString();
	}

	private void otherReason(String text) {
		// imgvo4 is the Other tick; ticking it opens a text dialog, and its positive button stores
		// the typed reason.
		reasons(R.id.imgvo4);
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(input).getView()).setText(text);
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
	}

	/**
	 * Answers every required question; region 1 gives Auckland and equipment img3 gives
	 * Navigation, which refusedSurveySaysSoAndKeepsAnswers reads back.
	 */
	private void fillSurvey(String otherReason) {
		choose(R.id.btnRegionSelection, 1);
		choose(R.id.btnAgeGroupSelection, 2);
		choose(R.id.btnVesselTypeSelection, 1);
		otherReason(otherReason);
		equipment(R.id.img3);
	}

	private File surveys() {
		return new File(serverData, "surveys.txt");
	}

	@Test
	public void acceptedDisclaimerAndSubmittedSurveyOpenMainScreen() throws Exception {
		startServer();
		ActivityController<Disclaimer> disclaimer = Robolectric.buildActivity(Disclaimer.class).setup();
		disclaimer.get().findViewById(R.id.btnAccept).performClick();
		// Accept finishes the disclaimer and starts the survey with the intent opened next.
		assertTrue(disclaimer.get().isFinishing());
		Intent next = shadowOf(disclaimer.get()).getNextStartedActivity();
		assertEquals(Survey.class.getName(), next.getComponent().getClassName());
		openSurvey(next);

		choose(R.id.btnRegionSelection, 1);
		choose(R.id.btnAgeGroupSelection, 6);
		choose(R.id.btnVesselTypeSelection, 2);
		reasons(R.id.imgvo1, R.id.imgvo3);
		// img8 is tapped twice and ends unticked, leaving img1, img4 and img15; the button lists
		// their names and the sent JSON has 1,4,15.
		SurveySaftyEquipment screen = equipment(R.id.img1, R.id.img8, R.id.img4, R.id.img15, R.id.img8);
		assertEquals("Life jackets and Personal Flotation Devices(PFDs),Anchor,Radar reflector",
				label(R.id.btnSaftyEquipment));
		assertTrue(ticked(screen.findViewById(R.id.img4)));
		assertFalse(ticked(screen.findViewById(R.id.img8)));

		survey.findViewById(R.id.btnSubmitSurvey).performClick();
		Intent[] main = new Intent[1];
		// Submission completes after a network round trip, so the started activity is polled; a
		// one-slot array holds it because the lambda cannot assign a local.
		assertTrue(AppTestSupport.waitFor(() -> (main[0] = shadowOf(survey).getNextStartedActivity()) != null));
		assertEquals(MMActivity.class.getName(), main[0].getComponent().getClassName());
		assertTrue(survey.isFinishing());
		// A successful submit moves the app state to 2; a refused one leaves it at 1.
		assertEquals(2, new PrefManager(app).getAppState());
		String sent = new String(Files.readAllBytes(surveys().toPath()), "UTF-8");
		// The server keeps the request body; age index 6 is sent as Decline and vessel index 2 as
		// Kayak/Canoe/Waka.
		for (String field : new String[] { "\"region\":\"Auckland\"", "\"age_group\":\"Decline\"",
				"\"type_of_vessel\":\"Kayak/Canoe/Waka\"", "\"reason_of_vessel\":\"Fishing,Leisure\"",
				"\"safety_equipment\":\"1,4,15\"" }) {
			assertTrue(sent, sent.contains(field));
		}
	}

	@Test
	public void submitNamesFirstMissingAnswer() {
		openSurvey(null);
		// Validation runs in a fixed order and reports only the first missing answer.
		assertEquals(survey.getString(R.string.survy_region_not_selected), submitMessage());
		choose(R.id.btnRegionSelection, 0);
		assertEquals("Northland", label(R.id.btnRegionSelection));
		assertEquals(survey.getString(R.string.survy_age_group_not_selected), submitMessage());
		choose(R.id.btnAgeGroupSelection, 0);
		assertEquals(survey.getString(R.string.survy_vessel_type_not_selected), submitMessage());
		choose(R.id.btnVesselTypeSelection, 0);
		assertEquals(survey.getString(R.string.survy_vessel_reason_not_selected), submitMessage());
		// imgvo2 tapped twice is unticked again, so the reason is still missing.
		reasons(R.id.imgvo2, R.id.imgvo2);
		assertEquals(survey.getString(R.string.survy_vessel_reason_not_selected), submitMessage());
		reasons(R.id.imgvo2);
		assertEquals(survey.getString(R.string.survy_safety_equp_not_selected), submitMessage());
	}

	@Test
	public void reasonTicksFollowAllAndOtherRules() {
		openSurvey(null);
		// Ticking the three reasons also ticks imgvo5, the all option, while the label lists only
		// the three.
		View layout = reasons(R.id.imgvo1, R.id.imgvo2, R.id.imgvo3);
		assertTrue(ticked(layout.findViewById(R.id.imgvo5)));
		assertEquals("Fishing,Exercise/Sport,Leisure", label(R.id.btnVesselReason));
		// Unticking one reason clears the all tick.
		layout.findViewById(R.id.imgvo2).performClick();
		assertFalse(ticked(layout.findViewById(R.id.imgvo5)));
		assertEquals("Fishing,Leisure", label(R.id.btnVesselReason));
		// Tapping all ticks every reason; tapping it again clears them all and the label returns
		// to -Select-.
		layout.findViewById(R.id.imgvo5).performClick();
		assertTrue(ticked(layout.findViewById(R.id.imgvo2)));
		layout.findViewById(R.id.imgvo5).performClick();
		assertEquals("-Select-", label(R.id.btnVesselReason));

		reasons(R.id.imgvo1);
		otherReason("Diving");
		// The typed Other text replaces the label, and imgvo1, ticked before, is unticked, so
		// Other excludes the listed reasons; ticking one of them then unticks Other.
		assertEquals("Diving", label(R.id.btnVesselReason));
		layout = reasons();
		assertTrue(ticked(layout.findViewById(R.id.imgvo4)));
		assertFalse(ticked(layout.findViewById(R.id.imgvo1)));
		layout.findViewById(R.id.imgvo3).performClick();
		assertFalse(ticked(layout.findViewById(R.id.imgvo4)));
		assertEquals("Leisure", label(R.id.btnVesselReason));
	}

	@Test
	public void noNetworkShowsCommsErrorAndSkipStillOpensMainScreen() {
		openSurvey(null);
		fillSurvey("Diving");
		// With no active network the submit shows the comms error and the survey stays open.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(survey.getString(R.string.comms_error_message), submitMessage());
		assertFalse(survey.isFinishing());

		// Skip opens the main screen and sets app state 2 without sending anything.
		survey.findViewById(R.id.btnSkipSurvey).performClick();
		assertEquals(MMActivity.class.getName(), shadowOf(survey).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, new PrefManager(app).getAppState());
		assertEquals(null, DialogProvider.progress);
	}

	@Test
	public void refusedSurveySaysSoAndKeepsAnswers() throws Exception {
		startServer();
		openSurvey(null);
		// With an all-space Other reason the server refuses the survey: the error dialog shows,
		// the state stays at 1, the answers remain on the buttons and no surveys.txt is written.
		fillSurvey("   ");
		survey.findViewById(R.id.btnSubmitSurvey).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "Error in submit.try again".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
		assertFalse(survey.isFinishing());
		assertEquals(null, shadowOf(survey).getNextStartedActivity());
		assertEquals(1, new PrefManager(app).getAppState());
		assertEquals("Auckland", label(R.id.btnRegionSelection));
		assertEquals("Navigation", label(R.id.btnSaftyEquipment));
		assertFalse(surveys().exists());
	}
}
