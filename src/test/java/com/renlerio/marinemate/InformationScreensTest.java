/*
 * Robolectric tests that open drawer rows of MMActivity as a user would, then check the screen
 * each row shows or the Intent it starts. setUp installs content, starts the main activity and
 * clears the queue of started activities. That way nextStarted() only returns Intents from the
 * test's own taps. open() waits past the drawer's close delay before the screen is checked.
 * tapLink() fires the single ClickableSpan in a link TextView, as a touch on the link would.
 */
package com.renlerio.marinemate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mogeo.marinemate.R;
import com.renlerio.marinemate.adapter.AckAdapter;
import com.renlerio.marinemate.provider.AckProvider;
import com.renlerio.marinemate.utils.MMAppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/** The information screens opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class InformationScreensTest {

	private MMActivity activity;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.installContent();
		activity = AppTestSupport.startMain();
		// Clears Intents queued during start-up, so each nextStarted() call returns the one
		// started by the tap just before it.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** Taps the drawer row as a user does and lets the 350 ms delay pass. */
	private void open(int position) {
		ListView drawer = activity.findViewById(R.id.drawer_list);
		// The row view is built by the adapter rather than taken from the list's children, so it
		// exists even for rows that are not laid out.
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
		// 400 ms covers the 350 ms delay with 50 ms to spare; idleFor runs every main-looper task
		// that falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Intent nextStarted() {
		// Each call removes one Intent from the queue, so calls must follow the order in which
		// activities were started; it gives null once the queue is empty.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void safetyVideosHandVideosToPlayerAndOpenServiceChannel() {
		// Row 0 of the unfiltered drawer is the safety videos screen.
		open(0);
		activity.findViewById(R.id.btBarCrossing).performClick();
		Intent bar = nextStarted();
		assertEquals(Intent.ACTION_VIEW, bar.getAction());
		assertEquals("video/mp4", bar.getType());
		// Only the end of the file name is checked, so the base location of the videos can change
		// without failing the test.
		assertTrue(bar.getDataString().endsWith("/nz-bar-crossing.mp4"));

		activity.findViewById(R.id.btSaferBoating).performClick();
		Intent safer = nextStarted();
		assertEquals("video/mp4", safer.getType());
		assertTrue(safer.getDataString().endsWith("/nz-safer-boating-tips.mp4"));

		activity.findViewById(R.id.btService).performClick();
		Intent channel = nextStarted();
		assertEquals(Intent.ACTION_VIEW, channel.getAction());
		assertEquals("https://www.youtube.com/channel/UCPbyqrjXNwba7JorIWgTwdQ", channel.getDataString());
	}

	@Test
	public void checklistShowsEquipment() {
		open(3);
		assertEquals(activity.getString(R.string.title_seafty_checklist), activity.getXPSActionBarTitle());
		assertEquals(activity.getString(R.string.checklist_life_jacket), text(R.id.txtLifeJacket));
		assertEquals(activity.getString(R.string.checklist_radar_reflector), text(R.id.txtRadarReflector));
	}

	@Test
	public void essentialBoatingShowsGuidanceUnderItsTitle() {
		open(2);
		assertEquals("Essential Boating", activity.getXPSActionBarTitle());
		assertEquals("Wear a life jacket", text(R.id.lblEssential1));
		assertEquals(activity.getString(R.string.essential_text_5), text(R.id.txtEssential5));
	}

	@Test
	public void faqsShowQuestionsAndAnswersUnderTheirTitle() {
		// Rows are fixed positions in the unfiltered drawer; row 9 is the FAQs.
		open(9);
		assertEquals("FAQs", activity.getXPSActionBarTitle());
		assertEquals(activity.getString(R.string.faq_question_1), text(R.id.lblQuestion1));
		assertEquals(activity.getString(R.string.faq_answer_4), text(R.id.txtAnswer4));
	}

	@Test
	public void aboutShowsVersionAndAcknowledgementsWhoseLinksOpenInBrowser() {
		open(13);
		assertEquals("Version " + MMAppConstants.APP_VERSION_NO, text(R.id.lblAboutVersion));
		ListView acks = activity.findViewById(R.id.lstAck);
		// The installed content gives two acknowledgement rows; row 1 is used because its link
		// already carries an https scheme.
		assertEquals(2, acks.getAdapter().getCount());
		View row = acks.getAdapter().getView(1, null, acks);
		assertEquals("Department of Conservation", ((TextView) row.findViewById(R.id.txtAckTitle)).getText().toString());
		TextView link = row.findViewById(R.id.txtAckLink);
		tapLink(link);
		Intent browse = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("https://www.doc.govt.nz", browse.getDataString());

		// A link stored without a scheme is opened as http.
		ArrayList<AckProvider> bare = new ArrayList<AckProvider>();
		bare.add(new AckProvider("3", "Coastguard", "", "www.coastguard.nz", null, "", ""));
		// An AckAdapter over a one-item list tests the scheme handling without touching the
		// database.
		tapLink((TextView) new AckAdapter(activity, bare).getView(0, null, acks).findViewById(R.id.txtAckLink));
		assertEquals("http://www.coastguard.nz", nextStarted().getDataString());
	}

	private static void tapLink(TextView link) {
		// The cast works only if the adapter set the link text as a Spanned. Exactly one span is
		// expected, so a link split into two spans, or plain text, fails here.
		Spanned text = (Spanned) link.getText();
		ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(1, spans.length);
		// Calling onClick on the span does what a touch on the link does: it starts the browse
		// Intent that nextStarted() then reads.
		spans[0].onClick(link);
	}
}
