package com.cylelor.insurance;

import static com.cylelor.tpukapp.App.back;
import static com.cylelor.tpukapp.App.rows;
import static com.cylelor.tpukapp.App.text;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelor.booking.BookingFlow;
import com.cylelor.homescreen.HomeScreen;
import com.cylelor.passenger.EditPassenger;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;
import com.cylelor.widgets.CalendarView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The insurance screens as a user goes through them, against the stand-in server; the calendar, list and text
 * helpers also serve the transfer tests.
 */
public final class InsuranceFlow {

	private InsuranceFlow() {
	}

	private static HomeScreen home;

	/** Launches the app and taps the insurance tile. */
	static InsuranceSearch openForm() throws Exception {
		home = App.launch();
		return reopen();
	}

	/** Taps the insurance tile of the launched app's home screen again. */
	static InsuranceSearch reopen() throws Exception {
		home.findViewById(R.id.btnInsurance).performClick();
		return App.next(home);
	}

	/** Opens the area of travel, types, and taps the row showing that name. */
	static void chooseArea(InsuranceSearch form, String typed, String name) throws Exception {
		form.findViewById(R.id.ll_CountryTraveling).performClick();
		SearchCountry picker = App.next(form);
		((EditText) picker.findViewById(R.id.etSearch)).setText(typed);
		ListView list = (ListView) picker.findViewById(R.id.lvLocations);
		App.waitUntil(() -> row(list, name) != null);
		row(list, name).performClick();
		back(form, picker);
	}

	/** Sets the number of travellers in the form's picker drawer; Done commits it, Close discards it. */
	static void travellers(InsuranceSearch form, int count, boolean done) throws Exception {
		form.findViewById(R.id.ll_TravellerToInsure).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		((net.simonvt.numberpicker.NumberPicker) form.findViewById(R.id.npTravellers)).setValue(count);
		form.findViewById(done ? R.id.btnDoneSlidingDrawer : R.id.btnCloseSlidingDrawer).performClick();
		App.waitUntil(() -> true);
	}

	/** Spain, 10 to 17 days ahead (8 days), for that many travellers: the form ready for a quote. */
	static InsuranceSearch fillSpain(int travellers) throws Exception {
		InsuranceSearch form = openForm();
		chooseArea(form, "Spa", "Spain");
		pickDates(form, R.id.ll_FromDate, 10, 17);
		travellers(form, travellers, true);
		return form;
	}

	/** Types a traveller into each empty slot of the travellers screen (through SelectPassenger and EditPassenger). */
	static void fillTravellers(TravellersDetail detail) throws Exception {
		ListView list = (ListView) detail.findViewById(R.id.lvPassengers);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			BookingFlow.tapRow(list, i);
			Activity select = App.next(detail);
			select.findViewById(R.id.ll_EnterManually).performClick();
			EditPassenger edit = App.next(select);
			BookingFlow.typeTraveller(edit, R.id.rbMrs, BookingFlow.FIRST_NAMES[i], BookingFlow.SURNAME, -30);
			edit.findViewById(R.id.btnNext).performClick();
			back(select, edit);
			back(detail, select);
		}
	}

	/** Spain for a week, two travellers typed in, the quotes listed. */
	static InsuranceResult quoteSpain() throws Exception {
		InsuranceSearch form = fillSpain(2);
		form.findViewById(R.id.btnGetaQuote).performClick();
		TravellersDetail detail = App.next(form);
		fillTravellers(detail);
		return quotes(detail);
	}

	/** Ticks the important information and asks for quotes; waits for the quotes to list. */
	static InsuranceResult quotes(TravellersDetail detail) throws Exception {
		detail.findViewById(R.id.cbReadImportantInformation).performClick();
		detail.findViewById(R.id.btnQuoteMe).performClick();
		InsuranceResult result = App.next(detail);
		App.waitUntil(() -> result.isFinishing() || text(result, R.id.tvResultCount).contains("found"));
		return result;
	}

	/** Book Now on the quote card at that index; waits for the held policy's details. */
	static InsuranceDetails book(InsuranceResult result, int index) throws Exception {
		LinearLayout cards = (LinearLayout) result.findViewById(R.id.llInsuranceOptions);
		cards.getChildAt(index).findViewById(R.id.btnBookNow).performClick();
		InsuranceDetails details = App.next(result);
		App.waitUntil(() -> details.isFinishing() || text(details, R.id.tvTotalPriceTxt).startsWith("£"));
		return details;
	}

	/** The texts of the list's rows (their TextView "tv"). */
	public static List<String> labels(ListView list) {
		List<String> labels = new ArrayList<String>();
		for (View row : rows(list)) {
			labels.add(text(row, R.id.tv));
		}
		return labels;
	}

	/** The list's row showing that label, or null. */
	public static View row(ListView list, String label) {
		for (View row : rows(list)) {
			if (text(row, R.id.tv).equals(label)) {
				return row;
			}
		}
		return null;
	}

	/** Opens the calendar from a date row, taps the days (days ahead), then Done; returns the calendar. */
	public static CalendarView pickDates(Activity form, int dateRow, int... days) throws Exception {
		form.findViewById(dateRow).performClick();
		CalendarView calendar = App.next(form);
		for (int day : days) {
			App.tapDay(calendar, day);
		}
		calendar.findViewById(R.id.btnDone).performClick();
		assertTrue(calendar.isFinishing());
		back(form, calendar);
		return calendar;
	}
}
