/*
 * Tests the results screen's sort tabs and filter drawer by tapping controls and then reading the
 * list back through FlightFlow.listed. The sort test maps each listed flight to a key and checks
 * the keys run strictly one way. The filter test drives the drawer through the Filter wrapper,
 * drags range bars with raw touch events, and compares the sorted flight names. Both tests start
 * from the same LHR to JFK search: one way gives four flights, and a return a week later gives
 * sixteen.
 */
package com.cylelor.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelor.entities.FlightEntity;
import com.cylelor.entities.LegEntity;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The results list, its sort tabs and its filter drawer. */
@RunWith(RobolectricTestRunner.class)
public class FlightResultTest {

	/** London Heathrow - New York JFK for one adult in economy, one way or back a week later. */
	private static FlightResult search(boolean back) throws Exception {
		FlightSearch search = FlightFlow.openSearch();
		FlightFlow.chooseAirport(search, R.id.llSelectFrom, "heathrow", "LHR");
		FlightFlow.chooseAirport(search, R.id.llSelectTo, "JFK", "JFK");
		FlightFlow.pickDates(search, 14, back ? 21 : 0);
		return FlightFlow.search(search);
	}

	/**
	 * Maps each listed flight, in display order, to its sort key.
	 */
	private static <T extends Comparable<T>> List<T> keys(FlightResult result, Function<FlightEntity, T> key) {
		List<T> keys = new ArrayList<T>();
		for (FlightEntity flight : FlightFlow.listed(result)) {
			keys.add(key.apply(flight));
		}
		return keys;
	}

	/**
	 * Checks for a non-decreasing order: equal neighbours pass, and a list of zero or one key
	 * counts as ascending.
	 */
	private static <T extends Comparable<T>> boolean ascending(List<T> keys) {
		for (int i = 1; i < keys.size(); i++) {
			if (keys.get(i - 1).compareTo(keys.get(i)) > 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Requires the keys to run the wanted way and not the other way too, so a list whose keys are
	 * all equal fails. For example, up with [300, 365, 365] passes because the reversed [365, 365,
	 * 300] is not ascending, while [365, 365] fails either way.
	 */
	private static <T extends Comparable<T>> void assertOrder(boolean up, List<T> keys) {
		List<T> reversed = new ArrayList<T>(keys);
		java.util.Collections.reverse(reversed);
		assertTrue(keys.toString(), up ? ascending(keys) : ascending(reversed));
		assertFalse(keys.toString(), ascending(up ? reversed : keys));
	}

	/**
	 * Returns the final leg of a journey; throws on an empty list.
	 */
	private static LegEntity last(List<LegEntity> legs) {
		return legs.get(legs.size() - 1);
	}

	@Test
	public void sortsByPriceDurationDepartureAndArrivalBothWaysAndByDirection() throws Exception {
		FlightResult result = search(true);
		// Sixteen is four journeys out combined with four back.
		assertEquals(16, FlightFlow.listed(result).size());
		// Prices are parsed to double so they compare as numbers. The time keys stay strings, so
		// their order is the text order of the values the entities hold.
		Function<FlightEntity, Double> price = f -> Double.parseDouble(f.getTotalPrice());
		Function<FlightEntity, Integer> duration = f -> f.getOutSubInfo().getMinutes();
		Function<FlightEntity, String> departs = f -> f.getOutBoundLeg().get(0).getDepartureTime();
		Function<FlightEntity, String> arrives = f -> last(f.getOutBoundLeg()).getArrivalTime();
		Function<FlightEntity, String> returns = f -> f.getInBoundLeg().get(0).getDepartureTime();

		// the price tab is the current one: a tap turns its order round, the next back
		result.findViewById(R.id.btnPriceSort).performClick();
		assertOrder(false, keys(result, price));
		result.findViewById(R.id.btnPriceSort).performClick();
		assertOrder(true, keys(result, price));
		// Switching to another tab starts it ascending, and tapping it again turns it descending.
		result.findViewById(R.id.btnDurationSort).performClick();
		assertOrder(true, keys(result, duration));
		result.findViewById(R.id.btnDurationSort).performClick();
		assertOrder(false, keys(result, duration));
		result.findViewById(R.id.btnDeparture).performClick();
		assertOrder(true, keys(result, departs));
		result.findViewById(R.id.btnArrival).performClick();
		assertOrder(true, keys(result, arrives));
		result.findViewById(R.id.btnArrival).performClick();
		assertOrder(false, keys(result, arrives));

		// the direction tab sorts by the inbound flights, in the current tab's order
		result.findViewById(R.id.btnDeparture).performClick();
		result.findViewById(R.id.btnDirection).performClick();
		assertTrue(((CheckBox) result.findViewById(R.id.btnDirection)).isChecked());
		assertOrder(true, keys(result, returns));
		// Sorting only reorders the list, so all 16 flights stay.
		assertEquals("16", String.valueOf(FlightFlow.listed(result).size()));
	}

	/**
	 * Moves a seek bar's upper thumb to the middle of the bar in two drags (the screen marks an edit as
	 * waiting for Apply from the bar's second report on).
	 */
	private static void dragMaxToMiddle(View bar) throws Exception {
		// Runs work posted to the main looper over 100 ms of the paused clock before the bar's
		// size and padding are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The first drag starts 2 px inside the right padding. For example, on a 400 px bar with
		// 20 px right padding it starts at x = 378, moves to 300, then a second drag moves it to
		// 200.
		float y = bar.getHeight() / 2f, end = bar.getWidth() - bar.getPaddingRight() - 2;
		drag(bar, y, end, bar.getWidth() * 0.75f);
		drag(bar, y, bar.getWidth() * 0.75f, bar.getWidth() / 2f);
	}

	private static void drag(View bar, float y, float from, float to) throws Exception {
		long now = SystemClock.uptimeMillis();
		// One gesture: down at from, a single move to to, then up at to, all stamped with the same
		// time.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] xs = { from, to, to };
		for (int i = 0; i < 3; i++) {
			MotionEvent event = MotionEvent.obtain(now, now, actions[i], xs[i], y, 0);
			bar.dispatchTouchEvent(event);
			// Each obtained event goes back to MotionEvent's pool after dispatch.
			event.recycle();
		}
		// Lets whatever the bar's listeners posted run before the next drag or assertion.
		App.waitUntil(() -> true);
	}

	/** The filter row (airline or stops) showing that text. */
	private static View row(ViewGroup rows, String text) {
		// Returns the first row whose texts include the text, or throws an AssertionError naming
		// it.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (App.texts(rows.getChildAt(i)).contains(text)) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no filter row " + text);
	}

	private static List<String> names(FlightResult result) {
		List<String> names = new ArrayList<String>();
		for (FlightEntity flight : FlightFlow.listed(result)) {
			names.add(FlightFlow.name(flight));
		}
		// Sorted so the checks do not depend on the list's current sort order.
		java.util.Collections.sort(names);
		return names;
	}

	@Test
	public void filtersByPriceAirlinesStopsAndDuration() throws Exception {
		FlightResult result = search(false);
		assertEquals("[AA101, AF1081, BA117, VS3]", names(result).toString());
		// one way: a row shows its outbound times and no return times
		ListView list = (ListView) result.findViewById(R.id.lvFlightList);
		// getChildAt counts only laid-out child views and headers come first, so this is the first
		// flight row.
		View row = list.getChildAt(list.getHeaderViewsCount());
		assertTrue(row.findViewById(R.id.tvDepTime).isShown());
		assertFalse(row.findViewById(R.id.tvRetDepTime).isShown());
		assertFalse(row.findViewById(R.id.tvRetArrTime).isShown());
		// one way: the direction tab stays on outbound
		result.findViewById(R.id.btnDirection).performClick();
		// With no return leg, the toggle refuses to check.
		assertFalse(((CheckBox) result.findViewById(R.id.btnDirection)).isChecked());

		// The airline and stop containers are looked up once; they are expected to stay the same
		// views across opening and closing the drawer.
		Filter filter = new Filter(result);
		// no airline: Apply refuses
		filter.open();
		// None clears every airline tick, so Apply shows the no-airline dialog; All then ticks
		// them all back.
		result.findViewById(R.id.btnNone).performClick();
		result.findViewById(R.id.btnApply).performClick();
		App.waitForDialog(result.getString(R.string.no_airline_selected)).dismiss();
		result.findViewById(R.id.btnAll).performClick();
		// A row tap toggles that airline's tick, here removing AF1081.
		row(filter.airlines, "Air France").performClick();
		filter.apply();
		assertEquals("[AA101, BA117, VS3]", names(result).toString());
		assertEquals("Found 3 results", ((TextView) result.findViewById(R.id.tvResultCount)).getText().toString());

		// edits dropped when the drawer closes without Apply
		filter.open();
		row(filter.airlines, "Air France").performClick();
		assertTrue(((CheckBox) row(filter.airlines, "Air France").findViewById(R.id.cbAirline)).isChecked());
		filter.close();
		// Closing through the menu item instead of Apply puts the ticks back as last applied, and
		// the list keeps its three flights.
		assertFalse(((CheckBox) row(filter.airlines, "Air France").findViewById(R.id.cbAirline)).isChecked());
		assertEquals(3, names(result).size());

		// outbound duration: the long journey via Paris out
		filter.open();
		// Reset clears the previous airline filter first, so only the duration edit counts.
		// AF1081, at 11 hrs 20 mins, is above the halved maximum.
		result.findViewById(R.id.btnReset).performClick();
		dragMaxToMiddle(((ViewGroup) result.findViewById(R.id.ll_Slider1)).getChildAt(0));
		filter.apply();
		assertEquals("[AA101, BA117, VS3]", names(result).toString());

		// stops: direct flights only
		filter.open();
		result.findViewById(R.id.btnReset).performClick();
		// Reset changes the list at once, before any Apply, so all four flights are back.
		assertEquals(4, names(result).size());
		// All is tapped off before Direct is tapped on, leaving only the direct row selected.
		row(filter.stops, "All").performClick();
		row(filter.stops, "Direct").performClick();
		filter.apply();
		assertEquals("[AA101, BA117, VS3]", names(result).toString());

		// price: the upper half of the fares out (one flight left, so the drawer no longer opens)
		filter.open();
		result.findViewById(R.id.btnReset).performClick();
		dragMaxToMiddle(((ViewGroup) result.findViewById(R.id.ll_price_seek_bar)).getChildAt(0));
		// With the upper thumb at mid-bar the maximum is £355. Only AF1081 at £298 is under it,
		// while AA101 at £365 and BA117 at £389 are above it.
		assertEquals("£355", ((TextView) result.findViewById(R.id.tvmaxPrice)).getText().toString());
		filter.apply();
		assertEquals("[AF1081]", names(result).toString());
		shadowOf(result).clickMenuItem(R.id.filter_result);
		assertFalse(result.findViewById(R.id.svFilter).isShown());
	}

	/** The filter drawer of the results screen, opened from the action bar. */
	private static class Filter {
		/**
		 * airlines and stops are the containers whose children are the filter rows that row
		 * searches.
		 */
		final FlightResult result;
		final ViewGroup airlines, stops;

		Filter(FlightResult result) {
			this.result = result;
			airlines = (ViewGroup) result.findViewById(R.id.ll_Airlines);
			stops = (ViewGroup) result.findViewById(R.id.ll_Stops);
		}

		/**
		 * The menu item toggles the drawer. The wait lets the change run before the drawer is
		 * checked as shown.
		 */
		void open() throws Exception {
			shadowOf(result).clickMenuItem(R.id.filter_result);
			App.waitUntil(() -> true);
			assertTrue(result.findViewById(R.id.svFilter).isShown());
		}

		/**
		 * Apply must both filter the list and hide the drawer.
		 */
		void apply() throws Exception {
			result.findViewById(R.id.btnApply).performClick();
			App.waitUntil(() -> true);
			assertFalse(result.findViewById(R.id.svFilter).isShown());
		}

		/**
		 * Uses the same menu item as open. On an open drawer it closes it without applying, and
		 * asserts nothing, so callers check the state themselves.
		 */
		void close() throws Exception {
			shadowOf(result).clickMenuItem(R.id.filter_result);
			App.waitUntil(() -> true);
		}
	}
}
