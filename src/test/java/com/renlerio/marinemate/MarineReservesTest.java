/*
 * Robolectric tests of the marine reserves feature. They cover the drawer's reserve list,
 * MarineReserveActivity opened with a RESERVE_ID extra, its favourite star stored through
 * FavouriteStore, and ReserveDAO's mapping of a reserve to a PlacesProvider place id. openReserve
 * builds a new activity on each call, so a second instance shows whether the star state was kept
 * outside the first one. starShown reads which drawable resource the star ImageView was created
 * from.
 */
package com.renlerio.marinemate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mogeo.marinemate.R;
import com.renlerio.marinemate.marinereserves.MarineReserveActivity;
import com.renlerio.marinemate.marinereserves.Reserve;
import com.renlerio.marinemate.marinereserves.ReserveDAO;
import com.renlerio.marinemate.provider.PlacesProvider;
import com.renlerio.marinemate.utils.FavouriteStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** DOC marine reserves in the drawer, on their own screen and in favourites; the map's part is in AroundMeMapTest. */
@RunWith(RobolectricTestRunner.class)
public class MarineReservesTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.installContent();
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static MarineReserveActivity openReserve(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarineReserveActivity.class);
		intent.putExtra("RESERVE_ID", id);
		// setup() takes the activity through create, start and resume, so its views and star are
		// ready when it returns.
		return Robolectric.buildActivity(MarineReserveActivity.class, intent).setup().get();
	}

	private static int starShown(MarineReserveActivity reserve) {
		// getCreatedFromResId gives the resource the shown drawable was loaded from, which lets
		// the test tell ic_star from ic_star_border.
		return shadowOf(((ImageView) reserve.findViewById(R.id.btFavourite)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void drawerItemListsReservesAndTapOpensReserve() {
		MMActivity activity = AppTestSupport.startMain();
		ListView drawer = activity.findViewById(R.id.drawer_list);
		// Row 10 is the reserves item; the 400 ms idle lets the delayed screen change run.
		drawer.performItemClick(drawer.getAdapter().getView(10, null, drawer), 10, 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

		ListView list = activity.findViewById(R.id.lstReserves);
		// Five reserves are listed, and the adapter's items are plain names; row 2 is Tonga
		// Island.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Tonga Island", list.getAdapter().getItem(2));
		// Cleared so that the next Intent read is the one started by tapping the reserve.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent open = nextStarted();
		assertEquals(MarineReserveActivity.class.getName(), open.getComponent().getClassName());
		// List row 2 maps to reserve id 3, so the extra carries the reserve id, not the row index.
		assertEquals(3, open.getIntExtra("RESERVE_ID", 0));
	}

	@Test
	public void reserveScreenShowsNameDescriptionAndToggledStar() {
		MarineReserveActivity reserve = openReserve(3);
		assertEquals("Tonga Island", ((TextView) reserve.findViewById(R.id.lblReserveName)).getText().toString());
		assertTrue(((TextView) reserve.findViewById(R.id.txtReserveDescription)).getText().toString()
				.startsWith("Along the Abel Tasman coast"));
		assertEquals(R.drawable.ic_star_border, starShown(reserve));

		reserve.findViewById(R.id.btFavourite).performClick();
		assertEquals(R.drawable.ic_star, starShown(reserve));
		// A new activity for the same reserve also shows the filled star, so the favourite was
		// stored and not only drawn.
		assertEquals(R.drawable.ic_star, starShown(openReserve(3)));
		reserve.findViewById(R.id.btFavourite).performClick();
		assertEquals(R.drawable.ic_star_border, starShown(reserve));
		// The favourite key is reserve_ plus the id, e.g. reserve_3, the same form as the place id
		// checked below.
		assertFalse(FavouriteStore.isFavouriteById("reserve_3"));
	}

	@Test
	public void reservePlaceIdMapsBothWays() {
		ReserveDAO dao = new ReserveDAO();
		// For every reserve, the place id is reserve_ + id and parsing it gives the id back, e.g.
		// 3 → reserve_3 → 3.
		for (Reserve r : dao.getAllReserves()) {
			PlacesProvider place = dao.getReserveAsPlace(r.getId());
			assertEquals("reserve_" + r.getId(), place.getPlaceId());
			assertEquals(r.getId(), Reserve.getReserveIdFromPlaceId(place.getPlaceId()));
		}
		// Parsing takes the whole number after the prefix, so a two-digit id such as reserve_12
		// gives 12.
		assertEquals(12, Reserve.getReserveIdFromPlaceId("reserve_12"));
	}
}
