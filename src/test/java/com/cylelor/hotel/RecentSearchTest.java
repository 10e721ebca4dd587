/*
 * Checks that a finished search is remembered and can be reused. After one London search through
 * the shared helper, a new search form offers London first in the destination picker. Its history
 * menu lists the search with code, dates and persons, and tapping that entry replaces a
 * half-filled Paris form with London's destination, dates and adults.
 */
package com.cylelor.hotel;

import static com.cylelor.hotel.Hotels.day;
import static com.cylelor.tpukapp.App.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecentSearchTest {

	/**
	 * Today plus days, formatted in the default locale with the given pattern, to match the labels
	 * the screen shows.
	 */
	private static String label(int days, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
	}

	/** A past search (and its destination among the recent ones) is offered again and refills the form. */
	@Test
	public void recentSearchRefillsTheForm() throws Exception {
		// The London search (3 nights from day 30, 2 adults) is only needed for what it leaves
		// behind; its result screen is not used.
		Hotels.searchLondon();

		// Hotels opened again, a new search begun
		HotelSearch search = Robolectric.buildActivity(HotelSearch.class).setup().visible().get();
		// Paris and other dates are filled in first, so the later refill has to replace them.
		Hotels.chooseDestination(search, "Par", "Paris");
		Hotels.chooseDates(search, day(40), day(41));
		View form = search.getWindow().getDecorView();
		assertEquals("Paris", text(form, R.id.tvDestination));

		// the recent destination is offered when choosing one
		search.findViewById(R.id.ll_HotelLoc).performClick();
		SelectDestination select = Hotels.open(search);
		// London, the recent destination, is the first row before anything is typed.
		assertEquals("London", text(App.rows((ListView) select.findViewById(R.id.lvHotels)).get(0), R.id.tv));
		// The picker is closed without a result, so the form keeps Paris.
		select.finish();

		// The history menu item fills lvFlightHistory with past searches, the London one first.
		shadowOf(search).clickMenuItem(R.id.search_history);
		ListView history = (ListView) search.findViewById(R.id.lvFlightHistory);
		View row = App.rows(history).get(0);
		// "LON", the stay from day 30 to day 33, and "2 Persons" for the two adults.
		assertEquals(Arrays.asList("LON", label(30, "dd MMM") + " - " + label(33, "dd MMM"), "2 Persons"),
				Arrays.asList(text(row, R.id.fromCode), text(row, R.id.tvDates), text(row, R.id.tvTravellers)));

		history.performItemClick(row, 0, 0);
		assertEquals("London", text(form, R.id.tvDestination));
		// Once refilled, the form shows both dates in its own longer pattern, joined by " to ".
		assertEquals(label(30, "EEE, dd MMM") + " to " + label(33, "EEE, dd MMM"), text(form, R.id.tvDates));
		assertEquals("2", text(((ViewGroup) search.findViewById(R.id.ll_Rooms)).getChildAt(0), R.id.tvAdults));
	}
}
