/*
 * Checks the London result list of four hotels. It covers the sort tabs, each tapped twice where
 * the order flips, the name search box, the filter drawer with area rows, star ratings, a dragged
 * minimum price and Apply/Reset, and the map view with its markers. The helpers share the main
 * looper: tap and openFilter idle it after acting so posted list updates have run before a check.
 * The tests also reach the static HotelResult.menu and BottomMenuFragment buttons and the result's
 * hashMap from marker id to hotel.
 */
package com.cylelor.hotel;

import static com.cylelor.hotel.Hotels.names;
import static com.cylelor.tpukapp.App.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cylelor.entities.HotelEntity;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;
import com.cylelor.widgets.RangeSeekBar;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

	private static void tap(HotelResult result, int id) {
		result.findViewById(id).performClick();
		// Idling the main looper runs the work the click posted, so the list is updated before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String count(HotelResult result) {
		return text(result.getWindow().getDecorView(), R.id.tvResultCount);
	}

	/** Opens the filter drawer from the menu. */
	private static void openFilter(HotelResult result) {
		shadowOf(result).clickMenuItem(R.id.filter_result);
		// 300 ms lets the drawer finish opening before isMenuShowing is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(HotelResult.menu.isMenuShowing());
	}

	/** The filter drawer's area row of that name. */
	private static View areaRow(HotelResult result, String area) {
		ViewGroup areas = (ViewGroup) result.findViewById(R.id.ll_Area);
		for (int i = 0; i < areas.getChildCount(); i++) {
			// Matched by prefix because the row's name text may carry more than the area name; the
			// count is a separate view, as the Kensington check shows.
			if (text(areas.getChildAt(i), R.id.tvAirlineName).startsWith(area)) {
				return areas.getChildAt(i);
			}
		}
		throw new AssertionError("no area " + area);
	}

	/** Drags the price bar's minimum thumb to that share of the bar. */
	private static void dragMinimumPrice(HotelResult result, double share) {
		// The first child of ll_price_seek_bar is taken to be the RangeSeekBar.
		RangeSeekBar<?> bar = (RangeSeekBar<?>) ((ViewGroup) result.findViewById(R.id.ll_price_seek_bar)).getChildAt(0);
		// Measuring and laying the bar out at exactly 440 px gives it a known width, so touch x
		// positions map to known prices.
		bar.measure(View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		bar.layout(0, 0, 440, bar.getMeasuredHeight());
		float radius = 12 * result.getResources().getDisplayMetrics().density;
		// The thumb centre runs from paddingLeft + radius to 440 − paddingRight − radius. With
		// density 1 and no padding, start is 12 and length is 416.
		float start = bar.getPaddingLeft() + radius, length = 440 - bar.getPaddingRight() - radius - start;
		// With share 0.2 and the numbers above, the thumb moves to 12 + 83.2 = 95.2, at half the
		// bar's height.
		float y = bar.getMeasuredHeight() / 2f, to = (float) (start + share * length);
		long t = SystemClock.uptimeMillis();
		// Down on the minimum thumb, a move, then up, 10 ms apart, form one drag gesture.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, start, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, y, 0));
	}

	/** Sort tabs, the name search and the filter drawer (price, stars, areas; Apply and Reset). */
	@Test
	public void sortNameSearchAndFilter() throws Exception {
		HotelResult result = Hotels.searchLondon();
		assertEquals(asList("Riverside Westminster", "Covent Garden Lodge", "The Kensington Grand", "Park View Inn"), names(result));

		// prices for 3 nights: Riverside 450, Lodge 285, Grand 780, Park View 210
		tap(result, R.id.cbPriceSort);
		// The first price tap sorts by price high to low (780, 450, 285, 210); the second reverses
		// it.
		assertEquals(asList("The Kensington Grand", "Riverside Westminster", "Covent Garden Lodge", "Park View Inn"), names(result));
		tap(result, R.id.cbPriceSort);
		assertEquals(asList("Park View Inn", "Covent Garden Lodge", "Riverside Westminster", "The Kensington Grand"), names(result));
		// stars 5, 4, 3, 2
		tap(result, R.id.cbRatingSort);
		// Ordered by stars, high to low.
		assertEquals(asList("The Kensington Grand", "Riverside Westminster", "Covent Garden Lodge", "Park View Inn"), names(result));
		// reviews 2410, 1710, 1320, 860
		tap(result, R.id.cbPopularitySort);
		// Ordered by reviews, high to low; the second tap reverses it.
		assertEquals(asList("The Kensington Grand", "Park View Inn", "Riverside Westminster", "Covent Garden Lodge"), names(result));
		tap(result, R.id.cbPopularitySort);
		assertEquals(asList("Covent Garden Lodge", "Riverside Westminster", "Park View Inn", "The Kensington Grand"), names(result));

		EditText name = (EditText) result.findViewById(R.id.etSearch);
		name.setText("INN");
		// The name search ignores case: "INN" finds Park View Inn.
		assertEquals(asList("Park View Inn"), names(result));
		assertEquals("Found 1 Results", count(result));

		// a name that matches nothing, then Reset in the filter: the search text stays
		name.setText("Ritz");
		assertEquals("Found 0 Results", count(result));
		openFilter(result);
		tap(result, R.id.btnReset);
		// Reset in the filter leaves the typed "Ritz" in place, so nothing is found until ivClear
		// empties the box.
		assertEquals("Found 0 Results", count(result));
		tap(result, R.id.ivClear);
		assertEquals("Found 4 Results", count(result));

		// no Covent Garden, no 5 stars, from about £324 (a fifth of £210..£780)
		areaRow(result, "Covent Garden").performClick();
		tap(result, R.id.llrating5);
		dragMinimumPrice(result, 0.2);
		// 210 + 0.2 × (780 − 210) = 324.
		assertEquals("£324", text(result.getWindow().getDecorView(), R.id.tvminPrice));
		tap(result, R.id.btnApply);
		// Dropping the Covent Garden area (Lodge) and 5 stars (Grand), and setting a minimum of
		// £324 (which drops Park View at 210), leaves only Riverside at 450.
		assertEquals(asList("Riverside Westminster"), names(result));
		assertEquals("Found 1 Results", count(result));

		openFilter(result);
		tap(result, R.id.btnReset);
		assertEquals("Found 4 Results", count(result));
		// The name and count texts are joined; Kensington holds 2 of the 4 hotels.
		assertEquals("Kensington (2)", text(areaRow(result, "Kensington"), R.id.tvAirlineName)
				+ text(areaRow(result, "Kensington"), R.id.tvAirlineCount));

		// no area at all
		areaRow(result, "All").performClick();
		tap(result, R.id.btnApply);
		// Tapping "All" clears every area, and Apply then refuses with the no-area error.
		App.waitForDialog(result.getString(R.string.err_no_area_selected));
	}

	/** Closing the filter without Apply keeps the typed name for the next Apply. */
	@Test
	public void filterClosedWithoutApplyKeepsTheNameSearch() throws Exception {
		HotelResult result = Hotels.searchLondon();
		((EditText) result.findViewById(R.id.etSearch)).setText("INN");
		assertEquals(asList("Park View Inn"), names(result));
		openFilter(result);
		// toggle closes the drawer without Apply; the wait lets it finish before the drawer is
		// opened again.
		HotelResult.menu.toggle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		openFilter(result);
		tap(result, R.id.llrating5);
		tap(result, R.id.btnApply);
		// The 5-star filter removes nothing here, so Park View Inn stays the only hotel and "INN"
		// still applies.
		assertEquals(asList("Park View Inn"), names(result));
		assertEquals("Found 1 Results", count(result));
	}

	/** The map shows a marker per hotel; a marker's info window opens that hotel. */
	@Test
	public void mapShowsTheHotelsAndOpensOne() throws Exception {
		HotelResult result = Hotels.searchLondon();
		// b2 switches from the list to the map; b1 switches back.
		BottomMenuFragment.b2.performClick();
		assertEquals(View.VISIBLE, result.findViewById(R.id.llMap).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.rlHotelList).getVisibility());

		List<TextView> entries = new ArrayList<TextView>();
		collectMarkers(result.findViewById(R.id.llMap), entries);
		List<String> hotels = new ArrayList<String>();
		TextView lodge = null;
		for (TextView entry : entries) {
			// Each marker view's Marker id is the key into the result's hashMap of hotels.
			HotelEntity hotel = result.hashMap.get(((Marker) entry.getTag()).getId());
			hotels.add(hotel.getHotelName());
			if (hotel.getHotelName().equals("Covent Garden Lodge")) {
				lodge = entry;
			}
		}
		assertEquals(asList("Riverside Westminster", "Covent Garden Lodge", "The Kensington Grand", "Park View Inn"), hotels);

		lodge.performClick();
		// findText skips views tagged with a Marker, so this finds the info window's name and not
		// the marker label.
		View window = findText(result.findViewById(R.id.llMap), "Covent Garden Lodge");
		assertEquals(R.id.tvHotelName, window.getId());
		// Climbs until the grandparent is a ScrollView; the view clicked is the child of the
		// ScrollView's content.
		while (!(window.getParent().getParent() instanceof android.widget.ScrollView)) {
			window = (View) window.getParent();
		}
		window.performClick();
		Hotels.open(result);
		// The detail is started with the tapped hotel's entity under "hotelEntity".
		assertEquals("Covent Garden Lodge", ((HotelEntity) Hotels.started.getSerializableExtra("hotelEntity")).getHotelName());

		// back to the list
		BottomMenuFragment.b1.performClick();
		assertEquals(View.VISIBLE, result.findViewById(R.id.rlHotelList).getVisibility());
	}

	/**
	 * Like DetailTest's helper, but each view tagged with a Marker is cast to TextView, and any
	 * other view type would throw ClassCastException.
	 */
	private static void collectMarkers(View view, List<TextView> entries) {
		if (view.getTag() instanceof Marker) {
			entries.add((TextView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectMarkers(((ViewGroup) view).getChildAt(i), entries);
			}
		}
	}

	/**
	 * Depth-first search that returns the first TextView with exactly that text and no Marker tag,
	 * or null if none.
	 */
	private static View findText(View view, String text) {
		if (view instanceof TextView && !(view.getTag() instanceof Marker) && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
