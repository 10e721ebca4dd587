/*
 * Drives the flight details screen through FlightFlow after an LHR to JFK one-way search 14 days
 * ahead. It checks the AF1081 legs, fares and helpline dial, and that leg dates still render under
 * a French default locale. It also checks what Book Now hands to PassengerDetail through intent
 * extras, and how an unavailable flight or a changed price is handled. Each test builds its own
 * search, because FlightFlow.openSearch clears the screens it tracks and relaunches the app.
 */
package com.cylelor.flight;

import static com.cylelor.tpukapp.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.cylelor.entities.BookingDetailsFlightChoice;
import com.cylelor.entities.FieldOption;
import com.cylelor.entities.FlightDetailEntity;
import com.cylelor.entities.NameConfigField;
import com.cylelor.passenger.PassengerDetail;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A flight's details, and booking it up to the travellers screen. */
@RunWith(RobolectricTestRunner.class)
public class FlightDetailTest {

	/** London Heathrow - New York JFK, one adult in economy, one way in 14 days. */
	private static FlightResult search() throws Exception {
		FlightSearch search = FlightFlow.openSearch();
		FlightFlow.chooseAirport(search, R.id.llSelectFrom, "heathrow", "LHR");
		FlightFlow.chooseAirport(search, R.id.llSelectTo, "JFK", "JFK");
		FlightFlow.pickDates(search, 14, 0);
		// FlightFlow.search returns once the results screen reports "Found" or finishes, so a
		// listed flight can be opened at once.
		return FlightFlow.search(search);
	}

	@Test
	public void showsTheLegsFaresAndHelplineOfAFlight() throws Exception {
		// openFlight waits until the fare breakdown has rows, so the views read below are already
		// filled.
		FlightDetail detail = FlightFlow.openFlight(search(), "AF1081");
		assertEquals("£298", text(detail, R.id.tvTotalPrice));
		// The duration is both legs plus the layover: 75 + 110 + 495 = 680 minutes, which shows as
		// 11 hrs 20 mins with one stop between the two legs.
		assertEquals("11 hrs 20 mins - 1 stop", text(detail, R.id.tvDuration));
		assertEquals(Arrays.asList("ADULT", "1 X £298.00"), App.texts(detail.findViewById(R.id.llFareBreakUp)));

		ViewGroup legs = (ViewGroup) detail.findViewById(R.id.ll_Outbound);
		assertEquals(2, legs.getChildCount());
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 14);
		// The expected date is 14 days ahead, the same day the search picked, and is formatted in
		// the default locale. The assertion holds only if the screen shows leg dates in this
		// pattern.
		String date = new SimpleDateFormat("EEE, dd MMM, yyyy").format(day.getTime());
		List<String> first = App.texts(legs.getChildAt(0)), second = App.texts(legs.getChildAt(1));
		// The 1h 50m layover is the gap between landing at 09:30 and the second leg leaving at
		// 11:20 from the same airport.
		assertTrue(first.toString(), first.containsAll(Arrays.asList("07:15", "LHR", "London Heathrow", "09:30", "CDG",
				"Paris Charles de Gaulle", date, "Air France | AF 1081 | Airbus A320", "Terminal 4", "Terminal 2E",
				"1h 15m", "216 miles", "Layover : 1h 50m")));
		assertTrue(second.toString(), second.containsAll(Arrays.asList("11:20", "13:35", "JFK",
				"New York John F. Kennedy", "Air France | AF 6 | Boeing 777-300ER", "8h 15m")));
		// Only a leg that is followed by another carries a layover line, so the last leg must not
		// show one.
		assertFalse(second.toString().contains("Layover"));

		shadowOf(detail).clickMenuItem(R.id.flight_detail);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+44(0)2079460000", dial.getDataString());
	}

	/** On a French phone the legs still show their departure and arrival dates. */
	@Test
	public void frenchPhoneShowsTheLegDates() throws Exception {
		// The search runs before the locale changes, so only the details screen formats its dates
		// under the French locale.
		FlightResult result = search();
		Locale locale = Locale.getDefault();
		// Locale.setDefault applies to the whole process, which is why the finally block puts the
		// previous locale back; otherwise later tests would format dates in French.
		Locale.setDefault(Locale.FRANCE);
		try {
			ViewGroup legs = (ViewGroup) FlightFlow.openFlight(result, "AF1081").findViewById(R.id.ll_Outbound);
			assertEquals(2, legs.getChildCount());
			for (int i = 0; i < legs.getChildCount(); i++) {
				// Only non-emptiness is checked, since French day and month names differ from the
				// English text expected in the first test.
				assertFalse(text(legs.getChildAt(i), R.id.tvDepartDate).isEmpty());
				assertFalse(text(legs.getChildAt(i), R.id.tvArrDate).isEmpty());
			}
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void bookNowHoldsAnAvailableFlightForTheTravellersScreen() throws Exception {
		// holdFlight searches the same route, opens BA117, taps Book Now and returns the
		// PassengerDetail screen that this starts.
		PassengerDetail travellers = FlightFlow.holdFlight();
		// The held flight arrives as a serialized extra. Its total is a bare number string, while
		// the screen shows it with a pound sign.
		FlightDetailEntity flight = (FlightDetailEntity) travellers.getIntent().getSerializableExtra("FlightDetail");
		BookingDetailsFlightChoice leg = flight.getDetailLegs().get(0);
		assertEquals("BA 117 LHR JFK 389", leg.getCarrier() + " " + leg.getFltNo() + " " + leg.getFrom() + " "
				+ leg.getTo() + " " + flight.getTotalPrice());
		assertTrue(App.texts(travellers.getWindow().getDecorView()).contains("£389"));

		@SuppressWarnings("unchecked")
		List<NameConfigField> fields = (List<NameConfigField>) travellers.getIntent().getSerializableExtra("nameConfigFields");
		// Only the first two fields are compared, by tag and in order; the list may hold more.
		assertEquals(Arrays.asList("Meals", "Assistance"), Arrays.asList(fields.get(0).getTag(), fields.get(1).getTag()));
		// the options of the held flight's airline only: BA serves kosher meals, the meet-and-assist is easyJet's
		assertTrue(descriptions(fields.get(0)).containsAll(Arrays.asList("Vegetarian", "Kosher")));
		assertFalse(descriptions(fields.get(1)).contains("Meet and assist"));
	}

	/**
	 * Collects one field's option descriptions in their given order, for the containment checks.
	 */
	private static List<String> descriptions(NameConfigField field) {
		List<String> texts = new ArrayList<String>();
		for (FieldOption option : field.getFieldOptions()) {
			texts.add(option.getDescription());
		}
		return texts;
	}

	@Test
	public void unavailableFlightLeavesTheListAndAChangedPriceShows() throws Exception {
		FlightResult result = search();
		FlightDetail detail = FlightFlow.openFlight(result, "VS3");
		detail.findViewById(R.id.btnBookNow).performClick();
		// Pressing OK must finish the details screen, because FlightFlow.back asserts that before
		// handing control back to the results.
		App.waitForDialog(detail.getString(R.string.flight_not_available)).findViewById(R.id.ok).performClick();
		FlightFlow.back(result, detail);
		// The list shrinks only after the return, so the test polls until three flights remain.
		App.waitUntil(() -> FlightFlow.listed(result).size() == 3);
		assertEquals("[BA117, AA101, AF1081]", Arrays.toString(FlightFlow.listed(result).stream().map(FlightFlow::name).toArray()));

		detail = FlightFlow.openFlight(result, "AA101");
		assertEquals("£365", text(detail, R.id.tvTotalPrice));
		detail.findViewById(R.id.btnBookNow).performClick();
		// Dismissing the price-change dialog leaves the screen open with the total moved from £365
		// to £410. A second Book Now then goes on to the travellers screen.
		App.waitForDialog(detail.getString(R.string.flight_price_change)).dismiss();
		assertEquals("£410", text(detail, R.id.tvTotalPrice));
		detail.findViewById(R.id.btnBookNow).performClick();
		PassengerDetail travellers = FlightFlow.next(detail);
		// The booking carries the new price, 410, not the £365 listed first.
		assertEquals("410", ((FlightDetailEntity) travellers.getIntent().getSerializableExtra("FlightDetail")).getTotalPrice());
	}
}
