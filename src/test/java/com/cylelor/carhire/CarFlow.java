package com.cylelor.carhire;

import static com.cylelor.tpukapp.App.back;
import static com.cylelor.tpukapp.App.rows;
import static com.cylelor.tpukapp.App.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cylelor.homescreen.HomeScreen;
import com.cylelor.parking.Parking;
import com.cylelor.parking.ParkingResult;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;
import com.cylelor.widgets.CalendarView;

import java.time.Duration;
import java.util.List;

/**
 * The car hire and parking screens as a user goes through them, against the stand-in server. The search forms
 * (CarHire, Parking) share their row ids, so the form helpers serve both.
 */
final class CarFlow {

	private CarFlow() {
	}

	/** Launches the app and taps the car hire tile. */
	static CarHire openCarHire() throws Exception {
		HomeScreen home = App.launch();
		home.findViewById(R.id.btnCarHire).performClick();
		return settled(App.next(home));
	}

	/** Launches the app and taps the parking tile. */
	static Parking openParking() throws Exception {
		HomeScreen home = App.launch();
		home.findViewById(R.id.btnPackages).performClick();
		return settled(App.next(home));
	}

	private static <T extends Activity> T settled(T form) throws Exception {
		App.waitUntil(() -> form.findViewById(R.id.btnSearchCar) != null);
		return form;
	}

	/** Opens the location picker from its row, types, and taps the row showing that name. */
	static void chooseLocation(Activity form, int row, String typed, String name) throws Exception {
		form.findViewById(row).performClick();
		Activity picker = App.next(form);
		((EditText) picker.findViewById(R.id.etSearch)).setText(typed);
		ListView list = (ListView) picker.findViewById(R.id.lvLocations);
		View[] found = new View[1];
		App.waitUntil(() -> {
			for (View v : rows(list)) {
				if (text(v, R.id.tv).equals(name)) {
					found[0] = v;
				}
			}
			return found[0] != null;
		});
		found[0].performClick();
		back(form, picker);
	}

	/** Opens the calendar from the pick-up date row, taps the days (days ahead), then Done. */
	static CalendarView pickDates(Activity form, int... days) throws Exception {
		form.findViewById(R.id.ll_PickupDate).performClick();
		CalendarView calendar = App.next(form);
		for (int day : days) {
			App.tapDay(calendar, day);
		}
		calendar.findViewById(R.id.btnDone).performClick();
		if (calendar.isFinishing()) {
			back(form, calendar);
		}
		return calendar;
	}

	/** Sets the driver's age in the form's picker drawer. */
	static void pickAge(Activity form, int age) throws Exception {
		form.findViewById(R.id.ll_DriversAge).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		((net.simonvt.numberpicker.NumberPicker) form.findViewById(R.id.npDriverAge)).setValue(age);
		form.findViewById(R.id.btnDoneSlidingDrawer).performClick();
		App.waitUntil(() -> true);
	}

	/** Opens the citizenship list, types and taps the country. */
	static void pickCitizenship(Activity form, String country) throws Exception {
		form.findViewById(R.id.ll_Citizenship).performClick();
		Activity picker = App.next(form);
		EditText search = (EditText) picker.findViewById(R.id.etSearch);
		search.setText(country);
		ListView list = (ListView) picker.findViewById(R.id.lvLocations);
		rows(list).get(0).performClick();
		back(form, picker);
	}

	/** Taps Search on the car form and waits for the results to list (or the screen to close). */
	static CarResult searchCars(CarHire form) throws Exception {
		form.findViewById(R.id.btnSearchCar).performClick();
		CarResult result = App.next(form);
		App.waitUntil(() -> result.isFinishing() || text(result, R.id.tvResultCount).contains("found"));
		return result;
	}

	/** Taps Search on the parking form and waits for the results to list (or the screen to close). */
	static ParkingResult searchParking(Parking form) throws Exception {
		form.findViewById(R.id.btnSearchCar).performClick();
		ParkingResult result = App.next(form);
		App.waitUntil(() -> result.isFinishing() || text(result, R.id.tvResultCount).contains("found"));
		return result;
	}

	/** Paris, 5 to 8 days ahead, 09:30 to 17:45 (4 rental days), driver of the given age, French. */
	static CarResult searchParis(int age) throws Exception {
		CarHire form = openCarHire();
		fillParis(form, age);
		return searchCars(form);
	}

	static void fillParis(CarHire form, int age) throws Exception {
		chooseLocation(form, R.id.ll_PickupLoc, "Paris", "Paris, France");
		pickDates(form, 5, 8);
		App.pickTime(form, R.id.ll_PickupTime, 9, 30);
		App.pickTime(form, R.id.ll_DropoffTime, 17, 45);
		pickAge(form, age);
		pickCitizenship(form, "France");
	}

	/** London Heathrow, 3 to 10 days ahead, 06:00 to 14:30 (8 parking days). */
	static ParkingResult searchHeathrow() throws Exception {
		Parking form = openParking();
		chooseLocation(form, R.id.ll_PickupLoc, "Heathrow", "London Heathrow");
		pickDates(form, 3, 10);
		App.pickTime(form, R.id.ll_PickupTime, 6, 0);
		App.pickTime(form, R.id.ll_DropoffTime, 14, 30);
		return searchParking(form);
	}

	/** The shown rows of a result list below its header. */
	static List<View> resultRows(ListView list) {
		List<View> rows = rows(list);
		return rows.subList(list.getHeaderViewsCount(), rows.size());
	}

	/** Taps the result row at that index (below the header) and opens the screen it starts. */
	static <T extends Activity> T openRow(Activity result, ListView list, int index) throws Exception {
		int at = index + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		return App.next(result);
	}
}
