package com.cylelor.hotel;

import static com.cylelor.tpukapp.App.rows;
import static com.cylelor.tpukapp.App.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cylelor.homescreen.HomeScreen;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Test helper: the hotel screens as a user goes through them. */
final class Hotels {

	private Hotels() {
	}

	/** The intent of the last screen opened by open(). */
	static Intent started;

	/** Starts the app and taps the Hotels tile. */
	static HotelSearch openSearch() throws Exception {
		HomeScreen home = App.launch();
		home.findViewById(R.id.btnHotels).performClick();
		return open(home);
	}

	/** Opens the screen the activity started next, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from) throws Exception {
		started = App.waitForStart(from);
		Class<T> type = (Class<T>) Class.forName(started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().visible().get();
	}

	/** Hands the result the finished screen set back to the screen that started it. */
	static void returnResult(Activity from, Intent request, Activity finished) {
		ShadowActivity shadow = shadowOf(finished);
		shadowOf(from).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
	}

	/** Types into SelectDestination and taps the row with that name. */
	static void chooseDestination(HotelSearch search, String typed, final String name) throws Exception {
		search.findViewById(R.id.ll_HotelLoc).performClick();
		SelectDestination select = open(search);
		Intent request = started;
		((EditText) select.findViewById(R.id.etSearch)).setText(typed);
		final ListView list = (ListView) select.findViewById(R.id.lvHotels);
		final View[] row = new View[1];
		App.waitUntil(() -> {
			for (View v : rows(list)) {
				if (text(v, R.id.tv).equals(name)) {
					row[0] = v;
				}
			}
			return row[0] != null;
		});
		row[0].performClick();
		returnResult(search, request, select);
	}

	/** "yyyy-MM-dd" of today plus days, as CalendarView returns dates. */
	static String day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** Opens the calendar and returns the dates picked there (checkOut null: only a check-in). */
	static void chooseDates(HotelSearch search, String checkIn, String checkOut) throws Exception {
		search.findViewById(R.id.ll_Dates).performClick();
		Intent request = App.waitForStart(search);
		Intent picked = new Intent().putExtra("date1", checkIn);
		if (checkOut != null) {
			picked.putExtra("date2", checkOut);
		}
		shadowOf(search).receiveResult(request, Activity.RESULT_OK, picked);
	}

	/** Opens HotelRooms for the room row and picks the adults and the children's ages there. */
	static void chooseGuests(HotelSearch search, int room, int adults, int... childAges) throws Exception {
		ViewGroup rooms = (ViewGroup) search.findViewById(R.id.ll_Rooms);
		rooms.getChildAt(room - 1).findViewById(R.id.ll_adult).performClick();
		HotelRooms picker = open(search);
		Intent request = started;
		((net.simonvt.numberpicker.NumberPicker) picker.findViewById(R.id.npAdult)).setValue(adults);
		((net.simonvt.numberpicker.NumberPicker) picker.findViewById(R.id.npChild)).setValue(childAges.length);
		int[] ages = { R.id.npChildAge1, R.id.npChildAge2, R.id.npChildAge3 };
		for (int i = 0; i < childAges.length; i++) {
			((net.simonvt.numberpicker.NumberPicker) picker.findViewById(ages[i])).setValue(childAges[i]);
		}
		picker.findViewById(R.id.btnDone).performClick();
		returnResult(search, request, picker);
	}

	/** Taps Search and waits for the results (or for the screen to close). */
	static HotelResult search(HotelSearch search) throws Exception {
		search.findViewById(R.id.btnSearchHotels).performClick();
		final HotelResult result = open(search);
		App.waitUntil(() -> result.isFinishing()
				|| text(result.getWindow().getDecorView(), R.id.tvResultCount).startsWith("Found"));
		return result;
	}

	/** A London search for 3 nights from 30 days ahead, one room of 2 adults. */
	static HotelResult searchLondon() throws Exception {
		HotelSearch search = openSearch();
		chooseDestination(search, "Lon", "London");
		chooseDates(search, day(30), day(33));
		chooseGuests(search, 1, 2);
		return search(search);
	}

	/** The hotel names of the result list, in order. */
	static List<String> names(HotelResult result) {
		List<String> names = new ArrayList<String>();
		for (View row : rows((ListView) result.findViewById(R.id.lvHotelList))) {
			if (row.findViewById(R.id.tvHotelName) != null) {
				names.add(text(row, R.id.tvHotelName));
			}
		}
		return names;
	}

	/** Taps the result row of that hotel and waits for its detail to show. */
	static HotelDetail openHotel(HotelResult result, String name) throws Exception {
		ListView list = (ListView) result.findViewById(R.id.lvHotelList);
		List<View> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).findViewById(R.id.tvHotelName) != null && text(rows.get(i), R.id.tvHotelName).equals(name)) {
				list.performItemClick(rows.get(i), i, i);
			}
		}
		return waitForDetail(result);
	}

	static HotelDetail waitForDetail(Activity from) throws Exception {
		final HotelDetail detail = open(from);
		App.waitUntil(() -> detail.vpHotelDetail.getAdapter() != null || detail.isFinishing());
		return detail;
	}
}
