/*
 * Checks the hotel search form against the results it leads to. The first test fills in the
 * destination through the picker, the dates through the calendar screen and room 1's guests (2
 * adults and a child of 5), then adds a second room. It checks that the list, the per-stay and
 * per-night prices and the action bar totals fit two rooms. The second test presses Search with
 * missing input in turn: no destination, only a check-in date, no network, and finally a
 * destination with no hotels. Each case must show its error.
 */
package com.cylelor.hotel;

import static android.content.Context.CONNECTIVITY_SERVICE;
import static com.cylelor.hotel.Hotels.day;
import static com.cylelor.tpukapp.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HotelSearchTest {

	/** Destination, dates and two rooms (one with a child) give the hotels that sleep them, priced for the stay. */
	@Test
	public void searchListsTheHotelsOfTheDestinationForTheStayAndRooms() throws Exception {
		HotelSearch search = Hotels.openSearch();
		Hotels.chooseDestination(search, "Lon", "London");
		// the dates through the calendar: next month's 10th to 13th
		search.findViewById(R.id.ll_Dates).performClick();
		// Hotels.open builds the calendar screen from the intent the form started.
		com.cylelor.widgets.CalendarView calendar = Hotels.open(search);
		// The request is kept because later open() calls overwrite Hotels.started.
		android.content.Intent request = Hotels.started;
		App.pickDays(calendar, "d10", "m13", "u13");
		Hotels.returnResult(search, request, calendar);
		// Room numbers are 1-based. After 2 adults, the children's ages follow, so this is one
		// child aged 5.
		Hotels.chooseGuests(search, 1, 2, 5);
		search.findViewById(R.id.btnAddRoom).performClick();
		// room 1 cannot be removed
		((android.view.ViewGroup) search.findViewById(R.id.ll_Rooms)).getChildAt(0).findViewById(R.id.btnRemoveRoom).performClick();
		// The rows are read after the remove tap. Room 1 must still be first with 2 adults and 1
		// child, and the added Room 2 starts with 1 adult and no children.
		android.view.ViewGroup rooms = (android.view.ViewGroup) search.findViewById(R.id.ll_Rooms);
		assertEquals(Arrays.asList("2", "1", "Room 2", "1", "0"), Arrays.asList(text(rooms.getChildAt(0), R.id.tvAdults),
				text(rooms.getChildAt(0), R.id.tvChildren), text(rooms.getChildAt(1), R.id.tvRoomNumber),
				text(rooms.getChildAt(1), R.id.tvAdults), text(rooms.getChildAt(1), R.id.tvChildren)));
		// search returns once the count text starts with "Found" or the result screen is
		// finishing.
		HotelResult result = Hotels.search(search);

		// The Park View Inn sleeps two: no room for the family.
		assertEquals(Arrays.asList("Riverside Westminster", "Covent Garden Lodge", "The Kensington Grand"), Hotels.names(result));
		// The count is read from the content view; three of the London hotels can sleep this
		// party.
		assertEquals("Found 3 Results", text(result.findViewById(android.R.id.content), R.id.tvResultCount));
		// App.rows counts every list row, while names skips rows without tvHotelName. For Covent
		// Garden Lodge, the second name, to sit at index 2, one earlier row must carry no hotel
		// name.
		View lodge = App.rows((ListView) result.findViewById(R.id.lvHotelList)).get(2);
		// (95 + 25 for the third guest) + 95 for room 2, for 3 nights
		assertEquals("£645", text(lodge, R.id.tvPrice));
		// £645 over 3 nights is £215.00 per night.
		assertEquals("£215.00 per night", text(lodge, R.id.tvPricePerNight));
		assertEquals("Covent Garden", text(lodge, R.id.tvNearBy));
		assertEquals("860 reviews", text(lodge, R.id.tvTAReview));
		View bar = result.getSupportActionBar().getCustomView();
		assertEquals("London", text(bar, R.id.tvDestination));
		// 4 guests: 2 adults and 1 child in room 1, plus 1 adult in room 2.
		assertEquals("4 GUEST", text(bar, R.id.tvGuest));
		assertEquals("2 ROOM", text(bar, R.id.tvRooms));
	}

	/** Checks: no destination, only a check-in date, offline, a destination without hotels. */
	@Test
	public void searchSaysWhatIsMissingAndWhenNothingIsFound() throws Exception {
		HotelSearch search = Hotels.openSearch();
		search.findViewById(R.id.btnSearchHotels).performClick();
		// Each error dialog is dismissed so the next waitForDialog finds the new one.
		App.waitForDialog(search.getString(R.string.err_select_destination)).dismiss();

		Hotels.chooseDestination(search, "dub", "Dubai");
		// With a null checkOut only date1 is returned, which leaves the form with just a check-in.
		Hotels.chooseDates(search, day(10), null);
		search.findViewById(R.id.btnSearchHotels).performClick();
		App.waitForDialog(search.getString(R.string.err_select_checkout_date)).dismiss();

		Hotels.chooseDates(search, day(10), day(12));
		android.net.ConnectivityManager network = (android.net.ConnectivityManager) search.getSystemService(CONNECTIVITY_SERVICE);
		// The active network info is saved, set to null so the form sees no connection, then put
		// back so the last search can go out.
		android.net.NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		search.findViewById(R.id.btnSearchHotels).performClick();
		App.waitForDialog(search.getString(R.string.err_internet_connection)).dismiss();
		shadowOf(network).setActiveNetworkInfo(online);

		HotelResult result = Hotels.search(search);
		// For Dubai the result screen closes itself and shows a toast instead of a list.
		assertTrue(result.isFinishing());
		assertEquals("No Hotels found", ShadowToast.getTextOfLatestToast());
	}
}
