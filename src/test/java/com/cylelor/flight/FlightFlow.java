package com.cylelor.flight;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelor.entities.Airport;
import com.cylelor.entities.FlightEntity;
import com.cylelor.homescreen.HomeScreen;
import com.cylelor.passenger.PassengerDetail;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;
import com.cylelor.widgets.CalendarView;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The flight screens as a user goes through them, against the stand-in server: for the flight tests, and for
 * the booking tests, which start from a held flight (holdFlight).
 */
public final class FlightFlow {

	/** The screens open, to pause, stop and resume them as the system does. */
	private static final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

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
		return next(detail);
	}

	/** Launches the app and taps the flights tile. */
	public static FlightSearch openSearch() throws Exception {
		screens.clear();
		HomeScreen home = App.launch();
		home.findViewById(R.id.btnFlights).performClick();
		return next(home);
	}

	/** Opens the airport picker from its row (origin or destination), types, and taps the airport's row. */
	public static SelectAirport chooseAirport(FlightSearch search, int row, String typed, String code) throws Exception {
		search.findViewById(row).performClick();
		SelectAirport picker = next(search);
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

	/**
	 * Opens the screen that `from` started, as the system does: `from` pauses, the new screen starts and shows,
	 * `from` stops.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = App.waitForStart(from);
		ActivityController<? extends Activity> under = screens.get(from);
		if (under != null) {
			under.pause();
		}
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> opened = Robolectric.buildActivity(type, intent).setup().visible();
		if (under != null) {
			under.stop();
		}
		screens.put(opened.get(), opened);
		return opened.get();
	}

	/** The screen finished with a result: the screen under it comes back and gets the result. */
	public static void back(Activity opener, Activity opened) throws Exception {
		assertTrue(opened.isFinishing());
		leave(opener, opened, true);
	}

	/** The user goes back from a screen (or it closed itself) to the screen under it. */
	public static void close(Activity opener, Activity opened) throws Exception {
		leave(opener, opened, false);
	}

	private static void leave(Activity opener, Activity opened, boolean result) throws Exception {
		if (!opened.isFinishing()) {
			opened.finish();
		}
		ActivityController<? extends Activity> closed = screens.remove(opened), under = screens.get(opener);
		closed.pause();
		if (under != null) {
			under.restart();
		}
		if (result) {
			shadowOf(opener).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(),
					shadowOf(opened).getResultIntent());
		}
		if (under != null) {
			under.resume();
		}
		closed.stop().destroy();
		App.waitUntil(() -> true);
	}

	/**
	 * Picks the dates in the calendar as a user does: a tap on or before the chosen departure makes it the
	 * departure alone, a tap after a lone departure makes a return, a tap after a return starts a new
	 * departure. So: tomorrow, the day after (a return), the departure (out days ahead, at least 3), and
	 * unless 0 the return (back days ahead); then Done.
	 */
	public static void pickDates(FlightSearch search, int out, int back) throws Exception {
		search.findViewById(R.id.llDepart).performClick();
		CalendarView calendar = next(search);
		App.tapDay(calendar, 1);
		App.tapDay(calendar, 2);
		App.tapDay(calendar, out);
		if (back > 0) {
			App.tapDay(calendar, back);
		}
		calendar.findViewById(R.id.btnDone).performClick();
		back(search, calendar);
	}

	/** Taps Search and waits for the results screen to list the flights (or to close). */
	public static FlightResult search(FlightSearch search) throws Exception {
		search.findViewById(R.id.btnSearch).performClick();
		FlightResult result = next(search);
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
				FlightDetail detail = next(result);
				ViewGroup fares = (ViewGroup) detail.findViewById(R.id.llFareBreakUp);
				App.waitUntil(() -> fares.getChildCount() > 0 || detail.isFinishing());
				return detail;
			}
		}
		throw new AssertionError(flight + " is not listed");
	}
}
