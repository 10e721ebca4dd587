/*
 * Drives the flight search form: route, dates, traveller counts and cabin going into a results
 * search, and the form's checks on missing or invalid input. It also covers the airport picker's
 * nearby, typed and recent suggestions, and the history menu that refills the form from a past
 * search. Screens open and close through FlightFlow, which replays the system's pause, stop,
 * restart and result calls, so the form sees each return as it would on a device. Nearby airports
 * come from last-known locations planted on every provider before the form opens.
 */
package com.cylelor.flight;

import static com.cylelor.tpukapp.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.cylelor.entities.FlightEntity;
import com.cylelor.entities.FlightRequest;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The flight search form, its airport picker and its recent searches. */
@RunWith(RobolectricTestRunner.class)
public class FlightSearchTest {

	@Test
	public void searchesTheChosenRouteDatesTravellersAndCabin() throws Exception {
		FlightSearch search = FlightFlow.openSearch();
		FlightFlow.chooseAirport(search, R.id.llSelectFrom, "heathrow", "LHR");
		// The destination is found by typing part of its name rather than its code.
		FlightFlow.chooseAirport(search, R.id.llSelectTo, "kennedy", "JFK");
		assertEquals("LHR", text(search, R.id.tvFromCountryCode));
		assertEquals("New York John F. Kennedy", text(search, R.id.tvToCountryDesc));
		FlightFlow.pickDates(search, 14, 21);
		// A return date range shows as two dates joined by " to ".
		assertTrue(text(search, R.id.tvDepartDate).contains(" to "));
		// One more adult makes 2, plus a child and an infant, 4 travellers in all, then business
		// cabin.
		search.findViewById(R.id.btnAdultPlus).performClick();
		search.findViewById(R.id.btnChildPlus).performClick();
		search.findViewById(R.id.btnInfantPlus).performClick();
		search.findViewById(R.id.ll_Business).performClick();

		FlightResult result = FlightFlow.search(search);
		// 4 journeys out and 4 back, each pair an option
		assertEquals("Found 16 results", text(result, R.id.tvResultCount));
		// The trip type and traveller count are read as texts from the action bar's custom view.
		List<String> bar = App.texts(result.getSupportActionBar().getCustomView());
		assertTrue(bar.toString(), bar.contains("Round-Trip") && bar.contains("4 TRAVELLERS"));
		FlightEntity first = FlightFlow.listed(result).get(0);
		assertEquals("BA117", FlightFlow.name(first));
		// The first option pairs the BA117 outbound with the BA112 inbound.
		assertEquals("BA112", first.getInBoundLeg().get(0).getAvailCarrier() + first.getInBoundLeg().get(0).getFlightNo());
		// business fares (389 + 402) x 3.5 for 2 adults, a child at 75% and an infant at 10%, shared by 4
		assertEquals("1972.75", first.getTotalPrice());
		// Builds the row at adapter position 1 fresh, with no recycled view and no parent.
		View row = ((ListView) result.findViewById(R.id.lvFlightList)).getAdapter().getView(1, null, null);
		// "+1 day" goes with the return leg that leaves at 18:30 and lands at 06:35.
		assertTrue(App.texts(row).containsAll(java.util.Arrays.asList("08:25", "LHR", "11:20", "JFK", "£1972.75",
				"Per Person", "BRITISH AIRWAYS", "18:30", "06:35", "+1 day")));
	}

	@Test
	public void searchChecksShowTheirMessagesAndAnEmptyRouteClosesResults() throws Exception {
		FlightSearch search = FlightFlow.openSearch();
		// The checks fire one at a time: origin first, then destination, then depart date. Each is
		// a dialog dismissed before the next tap.
		search.findViewById(R.id.btnSearch).performClick();
		App.waitForDialog(search.getString(R.string.err_select_from_country_code)).dismiss();
		FlightFlow.chooseAirport(search, R.id.llSelectFrom, "gatwick", "LGW");
		search.findViewById(R.id.btnSearch).performClick();
		App.waitForDialog(search.getString(R.string.err_select_to_country_code)).dismiss();
		FlightFlow.chooseAirport(search, R.id.llSelectTo, "chicago", "ORD");
		search.findViewById(R.id.btnSearch).performClick();
		App.waitForDialog(search.getString(R.string.err_select_depart_date)).dismiss();
		FlightFlow.pickDates(search, 10, 0);

		// travellers: infants no more than adults, adults and children no more than nine, someone must travel
		search.findViewById(R.id.btnInfantPlus).performClick();
		// With one adult, the first infant is allowed and the second is refused.
		search.findViewById(R.id.btnInfantPlus).performClick();
		App.waitForDialog("The number of infants cannot exceed the number of adults").dismiss();
		// Removing the only adult while an infant is booked would leave more infants than adults,
		// so it is refused with the same message.
		search.findViewById(R.id.btnAdultMinus).performClick();
		App.waitForDialog("The number of infants cannot exceed the number of adults").dismiss();
		search.findViewById(R.id.btnInfantMinus).performClick();
		// One adult plus eight children makes nine, so another adult would make ten. That is
		// refused, and the counts stay 1 and 8.
		for (int i = 0; i < 8; i++) {
			search.findViewById(R.id.btnChildPlus).performClick();
		}
		search.findViewById(R.id.btnAdultPlus).performClick();
		App.waitForDialog("Number of Passenger cannot exceed nine").dismiss();
		assertEquals("1", text(search, R.id.tvAdults));
		assertEquals("8", text(search, R.id.tvChild));
		for (int i = 0; i < 8; i++) {
			search.findViewById(R.id.btnChildMinus).performClick();
		}
		// With the children gone the last adult can be removed; zero travellers is only refused
		// when Search is tapped.
		search.findViewById(R.id.btnAdultMinus).performClick();
		search.findViewById(R.id.btnSearch).performClick();
		App.waitForDialog("Number of Passenger must be greater than one").dismiss();
		// Back to one adult, so the search goes ahead.
		search.findViewById(R.id.btnAdultPlus).performClick();

		// no flight flies London Gatwick - Chicago: the results screen says so and closes
		FlightResult result = FlightFlow.search(search);
		// FlightFlow.search also returns when the results screen finishes, which is what an empty
		// route does; the message comes as a toast.
		assertTrue(result.isFinishing());
		assertEquals("No flights found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void choosesAirportsNearbyByTypingAndWithApostrophes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Location permissions are granted before the picker opens, so it can read the planted
		// locations.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Every provider gets the same location, whichever one the picker asks for.
		for (String provider : locations.getAllProviders()) {
			Location here = new Location(provider);
			here.setLatitude(51.5074); // central London
			here.setLongitude(-0.1278);
			shadowOf(locations).setLastKnownLocation(provider, here);
		}
		FlightSearch search = FlightFlow.openSearch();
		search.findViewById(R.id.llSelectFrom).performClick();
		SelectAirport picker = FlightFlow.next(search);
		ListView list = (ListView) picker.findViewById(R.id.lvAirports);
		// Waits for the first list, which is built from the location before anything is typed.
		App.waitUntil(() -> list.getAdapter() != null);
		// the airports within 40 km: Heathrow and Gatwick, not Stansted
		assertTrue(FlightFlow.position(list, "LHR") >= 0 && FlightFlow.position(list, "LGW") >= 0);
		// Exactly two rows: any other airport listed would fail this.
		assertEquals(2, list.getAdapter().getCount());

		EditText text = (EditText) picker.findViewById(R.id.etSearch);
		// A query with an apostrophe still finds ORD.
		text.setText("o'hare");
		App.waitUntil(() -> FlightFlow.position(list, "ORD") >= 0);
		// Typing a country lists its airports and replaces the earlier ORD result rather than
		// adding to it.
		text.setText("spain");
		App.waitUntil(() -> FlightFlow.position(list, "PMI") >= 0);
		assertTrue(FlightFlow.position(list, "MAD") >= 0 && FlightFlow.position(list, "ORD") < 0);
		text.setText("zzz");
		// A query with no match empties the list instead of keeping the old rows.
		App.waitUntil(() -> list.getAdapter().getCount() == 0);
		// clearing the text shows the nearby airports again
		text.setText("");
		App.waitUntil(() -> list.getAdapter().getCount() == 2 && FlightFlow.position(list, "LGW") >= 0);
		text.setText("o'hare");
		App.waitUntil(() -> FlightFlow.position(list, "ORD") >= 0);
		// Tapping the row picks the airport and finishes the picker, which FlightFlow.back
		// asserts.
		list.getAdapter().getView(FlightFlow.position(list, "ORD"), null, list).performClick();
		FlightFlow.back(search, picker);
		assertEquals("ORD", text(search, R.id.tvFromCountryCode));
		assertEquals("Chicago O'Hare", text(search, R.id.tvFromCountryDesc));

		// the destination picker leaves out the origin
		SelectAirport to = FlightFlow.chooseAirport(search, R.id.llSelectTo, "united states", "JFK");
		// ORD, now the origin, is absent even though "united states" would match it.
		assertTrue(FlightFlow.position((ListView) to.findViewById(R.id.lvAirports), "ORD") < 0);
	}

	@Test
	public void reusesARecentSearchFromTheHistoryMenu() throws Exception {
		FlightSearch search = FlightFlow.openSearch();
		FlightFlow.chooseAirport(search, R.id.llSelectFrom, "heathrow", "LHR");
		FlightFlow.chooseAirport(search, R.id.llSelectTo, "JFK", "JFK");
		FlightFlow.pickDates(search, 14, 21);
		((ToggleButton) search.findViewById(R.id.tbDirectFlight)).setChecked(true);
		FlightResult result = FlightFlow.search(search);
		// direct only: the flights via Paris are left out
		assertEquals("Found 9 results", text(result, R.id.tvResultCount));
		// The user backs out of the results to the same form, which keeps its choices for the next
		// search.
		FlightFlow.close(search, result);

		// a second search, one way from Manchester, without "direct only"; then 2 adults
		FlightFlow.chooseAirport(search, R.id.llSelectFrom, "manchester", "MAN");
		// Only the origin and dates change; the destination stays JFK.
		FlightFlow.pickDates(search, 10, 0);
		((ToggleButton) search.findViewById(R.id.tbDirectFlight)).setChecked(false);
		FlightFlow.close(search, FlightFlow.search(search));
		// Adults are raised to 2 after both searches, so the restore below must bring them back to
		// 1.
		search.findViewById(R.id.btnAdultPlus).performClick();

		shadowOf(search).clickMenuItem(R.id.search_history);
		assertTrue(search.menu.isMenuShowing());
		ListView history = (ListView) search.findViewById(R.id.lvFlightHistory);
		// The two searches gave two entries. The test does not rely on their order, so it finds
		// the return search's position from its origin.
		assertEquals(2, history.getAdapter().getCount());
		int back = ((FlightRequest) history.getAdapter().getItem(0)).getFrom().equals("LHR") ? 0 : 1;
		// rows are recycled: the return search's row shows the return arrow even in the one-way row's view
		View row = history.getAdapter().getView(1 - back, null, history);
		assertEquals(R.drawable.arrow_oneway, shadowOf(row.findViewById(R.id.ivTwoway).getBackground()).getCreatedFromResId());
		// The one-way row's view is reused for the return search, so the arrow must be set on
		// every call, not only for new views.
		row = history.getAdapter().getView(back, row, history);
		assertEquals(R.drawable.arrow_twoway, shadowOf(row.findViewById(R.id.ivTwoway).getBackground()).getCreatedFromResId());
		assertTrue(App.texts(row).containsAll(java.util.Arrays.asList("LHR", "JFK", "1 Traveller")));

		// Clicking the entry closes the menu and refills the form from that request: route, one
		// adult, date range and direct-only.
		history.performItemClick(row, back, back);
		assertFalse(search.menu.isMenuShowing());
		assertEquals("LHR", text(search, R.id.tvFromCountryCode));
		assertEquals("JFK", text(search, R.id.tvToCountryCode));
		assertEquals("1", text(search, R.id.tvAdults));
		assertTrue(text(search, R.id.tvDepartDate).contains(" to "));
		assertTrue(((ToggleButton) search.findViewById(R.id.tbDirectFlight)).isChecked());

		// the airport pickers offer the recent airports before anything is typed
		search.findViewById(R.id.llSelectTo).performClick();
		SelectAirport picker = FlightFlow.next(search);
		ListView list = (ListView) picker.findViewById(R.id.lvAirports);
		// With nothing typed, JFK is offered from the recent searches.
		assertTrue(FlightFlow.position(list, "JFK") >= 0);
	}
}
