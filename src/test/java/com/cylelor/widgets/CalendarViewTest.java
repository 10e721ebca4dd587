/*
 * Drives the shared date picker through Robolectric from two forms reached from the home screen.
 * Each pick taps the form's pickup-date row, takes the intent the form started for a result, and
 * builds the picker from that intent so it sees what the form sent. Touches on day 10 alone finish
 * with only date1, touches from 10 to 12 return both dates, and picking 10 twice on the parking
 * form keeps the picker open behind an error dialog.
 */
package com.cylelor.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cylelor.homescreen.HomeScreen;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The shared date picker, opened from the search forms. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

	private static CalendarView pick(Activity form, String... touches) throws Exception {
		form.findViewById(R.id.ll_PickupDate).performClick();
		// Fails here when the row's click no longer starts an activity for a result.
		Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
		CalendarView calendar = Robolectric.buildActivity(CalendarView.class, picker).setup().visible().get();
		App.pickDays(calendar, touches);
		return calendar;
	}

	@Test
	public void picksADayOrARangeAndRefusesEqualParkingDates() throws Exception {
		HomeScreen home = App.launch();
		home.findViewById(R.id.btnCarHire).performClick();
		Activity car = App.next(home);

		CalendarView single = pick(car, "d10", "u10");
		Intent day = shadowOf(single).getResultIntent();
		assertTrue(single.isFinishing());
		assertTrue(day.getCharSequenceExtra("date1").toString().endsWith("-10"));
		assertEquals(null, day.getCharSequenceExtra("date2"));

		CalendarView range = pick(car, "d10", "m12", "u12");
		Intent days = shadowOf(range).getResultIntent();
		assertTrue(days.getCharSequenceExtra("date1").toString().endsWith("-10"));
		assertTrue(days.getCharSequenceExtra("date2").toString().endsWith("-12"));

		home.findViewById(R.id.btnPackages).performClick();
		Activity parking = App.next(home);
		CalendarView same = pick(parking, "d10", "u10", "d10", "u10");
		// The picker stays open so another return date can be chosen.
		assertFalse(same.isFinishing());
		assertTrue(App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(parking.getString(R.string.err_return_drop_date)));
	}
}
