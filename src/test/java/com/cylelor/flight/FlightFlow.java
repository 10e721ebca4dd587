package com.cylelor.flight;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelor.entities.Airport;
import com.cylelor.entities.FlightEntity;
import com.cylelor.homescreen.HomeScreen;
import com.cylelor.passenger.PassengerDetail;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;
import com.cylelor.widgets.CalendarAdapter;
import com.cylelor.widgets.CalendarView;

import java.util.Calendar;

/**
 * The flight screens as a user goes through them, against the stand-in server: for the flight tests, and for
 * the booking tests, which start from a held flight (holdFlight).
 */
public final class FlightFlow {

	private FlightFlow() {
	}

	/**
	 * From the app's start to PassengerDetail with a flight held: London Heathrow to New York JFK one way, 14
	 * days ahead, one adult in economy; the BA 117 flight (available) booked from its details.
	 */
	public static PassengerDetail holdFlight() throws Exception {
		FlightSearch search = openSearch();
		chooseAirport(search, R.id.llSelectFrom, "heathrow", "LHR");
		chooseAirport(search, R.id.llSelectTo, "JFK", "JFK");
		pickDates(search, 14, 0);
		FlightDetail detail = openFlight(search(search), "BA117");
		detail.findViewById(R.id.btnBookNow).performClick();
		return App.next(detail);
	}

	/** Launches the app and taps the flights tile. */
	public static FlightSearch openSearch() throws Exception {
		HomeScreen home = App.launch();
		home.findViewById(R.id.btnFlights).performClick();
		return App.next(home);
	}

	/** Opens the airport picker from its row (origin or destination), types, and taps the airport's row. */
	public static SelectAirport chooseAirport(FlightSearch search, int row, String typed, String code) throws Exception {
		search.findViewById(row).performClick();
		SelectAirport picker = App.next(search);
		((EditText) picker.findViewById(R.id.etSearch)).setText(typed);
		ListView list = (ListView) picker.findViewById(R.id.lvAirports);
		App.waitUntil(() -> position(list, code) >= 0);
		int at = position(list, code);
		list.getAdapter().getView(at, null, list).performClick();
		back(search, picker);
		return picker;
	}

	/** The row of the airport with that code in the picker's list, -1 if none. */
	static int position(ListView list, String code) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (code.equals(((Airport) adapter.getItem(i)).getCode())) {
				return i;
			}
		}
		return -1;
	}

	/** Hands the result of a screen that finished back to the screen that opened it. */
	static void back(Activity opener, Activity opened) throws Exception {
		assertTrue(opened.isFinishing());
		shadowOf(opener).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(),
				shadowOf(opened).getResultIntent());
		App.waitUntil(() -> true);
	}

	/** Taps the departure day (days ahead) and, unless 0, the return day in the calendar, then Done. */
	public static void pickDates(FlightSearch search, int out, int back) throws Exception {
		search.findViewById(R.id.llDepart).performClick();
		CalendarView calendar = App.next(search);
		tapDay(calendar, out);
		if (back > 0) {
			tapDay(calendar, back);
		}
		calendar.findViewById(R.id.btnDone).performClick();
		back(search, calendar);
	}

	private static void tapDay(CalendarView calendar, int ahead) throws Exception {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, ahead);
		GridView grid = (GridView) calendar.findViewById(R.id.gridview);
		for (int page = 0; page < 13; page++) {
			App.waitUntil(() -> grid.getChildCount() > 0);
			for (int i = 0; i < grid.getChildCount(); i++) {
				int at = grid.getFirstVisiblePosition() + i;
				if (CalendarAdapter.calDay.year[at] == day.get(Calendar.YEAR)
						&& CalendarAdapter.calDay.month[at] == day.get(Calendar.MONTH)
						&& String.valueOf(day.get(Calendar.DATE)).equals(CalendarAdapter.calDay.days[at])
						&& day.get(Calendar.MONTH) == CalendarAdapter.month.get(Calendar.MONTH)) {
					View cell = grid.getChildAt(i);
					touch(grid, MotionEvent.ACTION_DOWN, cell);
					touch(grid, MotionEvent.ACTION_UP, cell);
					App.waitUntil(() -> true);
					return;
				}
			}
			calendar.findViewById(R.id.next).performClick();
			Thread.sleep(350);
			App.waitUntil(() -> true);
		}
		throw new AssertionError("no day " + ahead + " days ahead in the calendar");
	}

	private static void touch(GridView grid, int action, View cell) {
		long now = SystemClock.uptimeMillis();
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		grid.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Taps Search and waits for the results screen to list the flights (or to close). */
	public static FlightResult search(FlightSearch search) throws Exception {
		search.findViewById(R.id.btnSearch).performClick();
		FlightResult result = App.next(search);
		TextView count = (TextView) result.findViewById(R.id.tvResultCount);
		App.waitUntil(() -> result.isFinishing() || count.getText().toString().startsWith("Found"));
		return result;
	}

	/** The flights the results list shows, in its order. */
	public static java.util.List<FlightEntity> listed(FlightResult result) {
		ListView list = (ListView) result.findViewById(R.id.lvFlightList);
		java.util.List<FlightEntity> flights = new java.util.ArrayList<FlightEntity>();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++) {
			flights.add((FlightEntity) adapter.getItem(i));
		}
		return flights;
	}

	/** "BA117" for the flight whose outbound starts with BA 117. */
	public static String name(FlightEntity flight) {
		return flight.getOutBoundLeg().get(0).getAvailCarrier() + flight.getOutBoundLeg().get(0).getFlightNo();
	}

	/** Taps the result row of the flight whose outbound starts with that flight (e.g. "BA117"); its details show. */
	public static FlightDetail openFlight(FlightResult result, String flight) throws Exception {
		ListView list = (ListView) result.findViewById(R.id.lvFlightList);
		java.util.List<FlightEntity> flights = listed(result);
		for (int i = 0; i < flights.size(); i++) {
			if (name(flights.get(i)).equals(flight)) {
				int at = i + list.getHeaderViewsCount();
				list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
				FlightDetail detail = App.next(result);
				ViewGroup fares = (ViewGroup) detail.findViewById(R.id.llFareBreakUp);
				App.waitUntil(() -> fares.getChildCount() > 0 || detail.isFinishing());
				return detail;
			}
		}
		throw new AssertionError(flight + " is not listed");
	}
}
