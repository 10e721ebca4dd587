/*
 * Robolectric tests that drive the insurance search form through the InsuranceFlow and App
 * helpers: area lookup, dates, traveller count, the form's checks and the kept recent search. Each
 * test starts through openForm or fillSpain, which launch the app. Expected dates come from day,
 * counted from today, so the assertions hold on any run date. The third test depends on the search
 * being kept after Get a Quote and read back when the form reopens.
 */
package com.cylelor.insurance;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cylelor.entities.InsuranceRequest;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InsuranceSearchTest {

	/** I1: the form needs an area and both dates, takes 1 to 9 travellers, and opens a slot per traveller. */
	@Test
	public void quoteFormChecksItsFieldsAndOpensTheTravellers() throws Exception {
		InsuranceSearch form = InsuranceFlow.openForm();
		form.findViewById(R.id.btnGetaQuote).performClick();
		// With nothing chosen, the country check is the first to fail.
		App.waitForDialog("Please select a country.");
		InsuranceFlow.chooseArea(form, "Spa", "Spain");
		// a calendar closed on one day gives no end date
		InsuranceFlow.pickDates(form, R.id.ll_FromDate, 10);
		// One tapped day sets only the start, so the end row keeps its placeholder.
		assertEquals("To date", App.text(form, R.id.tvToDates));
		form.findViewById(R.id.btnGetaQuote).performClick();
		App.waitForDialog("Please select an end date.");
		// Days 10 and 17 ahead span 8 days, counting both ends.
		InsuranceFlow.pickDates(form, R.id.ll_ToDate, 10, 17);

		// the picker stops at 9; Close leaves the count as it was; Done takes it
		InsuranceFlow.travellers(form, 12, true);
		// Asking for 12 still shows 9, the picker's top value.
		assertEquals(asList("9", "Travellers to insure"), asList(App.text(form, R.id.tvTravellerToInsure),
				App.text(form, R.id.tv_TravellerToInsureTxt)));
		InsuranceFlow.travellers(form, 1, false);
		// Close discarded the 1, so the count stays at 9.
		assertEquals("9", App.text(form, R.id.tvTravellerToInsure));
		InsuranceFlow.travellers(form, 1, true);
		// With one traveller the label turns singular.
		assertEquals("Traveller to insure", App.text(form, R.id.tv_TravellerToInsureTxt));
		InsuranceFlow.travellers(form, 2, true);

		form.findViewById(R.id.btnGetaQuote).performClick();
		TravellersDetail detail = App.next(form);
		// The travellers screen upper-cases the area and shows dates as dd/MM/yyyy.
		assertEquals(asList("SPAIN", day(10, "dd/MM/yyyy"), day(17, "dd/MM/yyyy"), "2"),
				asList(App.text(detail, R.id.tvAreaOfTravelValue), App.text(detail, R.id.tvFromDateValue),
						App.text(detail, R.id.tvToDateValue), App.text(detail, R.id.tvNoOfTravellerValue)));
		ListView slots = (ListView) detail.findViewById(R.id.lvPassengers);
		assertEquals(asList("Traveller 1 Details", "Traveller 2 Details"), asList(
				App.text(App.rows(slots).get(0), R.id.tvAdultChildInfant),
				App.text(App.rows(slots).get(1), R.id.tvAdultChildInfant)));
	}

	/** I2: three letters or more are looked up (areas and countries); fewer show the recent areas; a tap fills the form. */
	@Test
	public void areaOfTravelIsLookedUpOnTheServer() throws Exception {
		InsuranceSearch form = InsuranceFlow.openForm();
		form.findViewById(R.id.ll_CountryTraveling).performClick();
		SearchCountry picker = App.next(form);
		EditText search = (EditText) picker.findViewById(R.id.etSearch);
		ListView list = (ListView) picker.findViewById(R.id.lvLocations);
		search.setText("world");
		// The lookup finishes off the main thread, so the list is polled until it has the two
		// rows.
		App.waitUntil(() -> InsuranceFlow.labels(list).size() == 2);
		assertEquals(asList("Worldwide excluding USA, Canada and the Caribbean",
				"Worldwide including USA, Canada and the Caribbean"), InsuranceFlow.labels(list));
		search.setText("ivoire");
		App.waitUntil(() -> InsuranceFlow.labels(list).equals(asList("Cote d'Ivoire")));
		search.setText("iv");
		// Two letters fall below the lookup length, and this fresh run keeps no recent areas, so
		// the list empties.
		App.waitUntil(() -> InsuranceFlow.labels(list).isEmpty());
		search.setText("Jam");
		App.waitUntil(() -> InsuranceFlow.row(list, "Jamaica") != null);
		InsuranceFlow.row(list, "Jamaica").performClick();
		App.back(form, picker);
		assertEquals("Jamaica", App.text(form, R.id.tvCountrytxt));
		// The region code comes from the request held by the form's fragment.
		assertEquals("WW", form.insuranceSearchFragment.request.getRegion());
	}

	/** I3: a quoted search is kept: the form reopens with it, the history menu and the area lookup list it. */
	@Test
	public void recentSearchesRefillTheForm() throws Exception {
		InsuranceSearch form = InsuranceFlow.fillSpain(2);
		form.findViewById(R.id.btnGetaQuote).performClick();
		// The travellers screen is only waited for, not used; reaching it is what keeps the
		// search.
		App.next(form);
		// reopen taps the tile on the home screen that fillSpain launched.
		InsuranceSearch again = InsuranceFlow.reopen();
		assertEquals(asList("Spain", day(10, "EEE, dd MMM"), day(17, "EEE, dd MMM"), "2"), form(again));

		InsuranceFlow.chooseArea(again, "Fra", "France");
		InsuranceFlow.travellers(again, 1, true);
		shadowOf(again).clickMenuItem(R.id.search_history);
		ListView history = (ListView) again.findViewById(R.id.lvFlightHistory);
		List<View> rows = App.rows(history);
		assertEquals(asList("Spain", day(10, "dd MMM") + " - " + day(17, "dd MMM"), "2 Travellers"), asList(
				App.text(rows.get(0), R.id.fromCode), App.text(rows.get(0), R.id.tvDates),
				App.text(rows.get(0), R.id.tvTravellers)));
		// The history row puts back Spain and 2, replacing the France and 1 chosen just above.
		history.performItemClick(rows.get(0), 0, 0);
		assertEquals(asList("Spain", day(10, "EEE, dd MMM"), day(17, "EEE, dd MMM"), "2"), form(again));

		again.findViewById(R.id.ll_CountryTraveling).performClick();
		SearchCountry picker = App.next(again);
		// With an empty search, the picker lists the kept area.
		assertEquals(Collections.singletonList("Spain"), InsuranceFlow.labels((ListView) picker.findViewById(R.id.lvLocations)));

		// a kept search whose start has passed reopens from tomorrow for a week
		InsuranceRequest stale = ApplicationPreferences.getInsuranceRequest(again);
		// The start moves 3 days into the past and the end 4 days ahead; on reopening, the form
		// shows tomorrow to day 7.
		stale.setFromdate(day(-3, "dd/MM/yyyy"));
		stale.setTodate(day(4, "dd/MM/yyyy"));
		ApplicationPreferences.setInsuranceRequest(stale, again);
		assertEquals(asList("Spain", day(1, "EEE, dd MMM"), day(7, "EEE, dd MMM"), "2"), form(InsuranceFlow.reopen()));
	}

	/**
	 * The form's four rows, in the order area, start, end, travellers.
	 */
	private static List<String> form(InsuranceSearch form) {
		return asList(App.text(form, R.id.tvCountrytxt), App.text(form, R.id.tvFromDates),
				App.text(form, R.id.tvToDates), App.text(form, R.id.tvTravellerToInsure));
	}

	/**
	 * Formats the day that many days from now, negative for past days, with the default locale and
	 * time zone; for example, day(10, "dd/MM/yyyy") gives the date ten days ahead.
	 */
	static String day(int ahead, String pattern) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, ahead);
		return new SimpleDateFormat(pattern).format(day.getTime());
	}
}
