package com.cylelor.carhire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;
import com.cylelor.widgets.CalendarView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarSearchTest {

	/** The form's choices reach the server, which lists the desk's cars for the driver's age and the rental days. */
	@Test
	public void searchListsTheCarsOfTheDeskForTheDriver() throws Exception {
		CarResult result = CarFlow.searchParis(28);
		assertEquals("4 cars found in Paris, France", App.text(result, R.id.tvResultCount));
		List<View> rows = CarFlow.resultRows((ListView) result.findViewById(R.id.lvCarList));
		// the Premium car needs a driver of 30; 09:30 on day 5 to 17:45 on day 8 is 4 rental days at 21.50
		assertEquals(4, rows.size());
		assertEquals("[Economy, Ford Fiesta(or similar), Basic package includes, £86.00, x5, x2, AC, MAN,"
				+ "  Collision damage waiver,  Theft protection,  Unlimited mileage]", App.texts(rows.get(0)).toString());
		// a car with nothing included (an empty element) lists no cover
		assertEquals("[Economy, Kia Rio(or similar), Basic package includes, £96.00, x4, x2, AUTO]",
				App.texts(rows.get(3)).toString());
	}

	/** Checks: a location and both dates are needed, the calendar refuses equal dates, one-way needs a company at both desks. */
	@Test
	public void searchChecksTheFormAndClosesWhenNoCarFits() throws Exception {
		CarHire form = CarFlow.openCarHire();
		form.findViewById(R.id.btnSearchCar).performClick();
		App.waitForDialog("Please select a pick-up location.");

		// a desk whose name has an apostrophe is found as typed
		CarFlow.chooseLocation(form, R.id.ll_PickupLoc, "o'hare", "Chicago O'Hare, United States of America");
		CarFlow.chooseLocation(form, R.id.ll_PickupLoc, "Paris", "Paris, France");
		assertEquals("Paris, France", App.text(form, R.id.tvDropoffAddress));
		CalendarView calendar = CarFlow.pickDates(form, 6, 6);
		App.waitForDialog("Departure and return dates must be different.");
		assertTrue(!calendar.isFinishing());
		CarFlow.pickDates(form, 6);
		form.findViewById(R.id.btnSearchCar).performClick();
		App.waitForDialog("Please select a drop-off date.");

		CarFlow.pickDates(form, 6, 9);
		CarFlow.chooseLocation(form, R.id.ll_PickupLoc, "London", "London, United Kingdom");
		CarFlow.chooseLocation(form, R.id.ll_DropoffLoc, "New", "New York, United States of America");
		CarResult result = CarFlow.searchCars(form);
		assertEquals("No Cars found", App.text(result, R.id.tvResultCount));
		assertTrue(result.isFinishing());
	}

	/** The search is kept in the history menu; tapping it fills the form again. */
	@Test
	public void recentSearchRefillsTheForm() throws Exception {
		CarHire form = CarFlow.openCarHire();
		CarFlow.fillParis(form, 28);
		CarFlow.searchCars(form);
		CarFlow.chooseLocation(form, R.id.ll_PickupLoc, "Manchester", "Manchester, United Kingdom");
		App.pickTime(form, R.id.ll_PickupTime, 8, 0);
		CarFlow.pickAge(form, 40);

		shadowOf(form).clickMenuItem(R.id.search_history);
		ListView history = (ListView) form.findViewById(R.id.lvCarHistory);
		List<View> rows = App.rows(history);
		assertEquals(1, rows.size());
		assertEquals("PAR", App.text(rows.get(0), R.id.fromCode));
		assertEquals("09:30 - 17:45", App.text(rows.get(0), R.id.tvTimeDuration));
		history.performItemClick(rows.get(0), 0, 0);
		assertEquals("Paris, France", App.text(form, R.id.tvPickupAddress));
		assertEquals("09:30", App.text(form, R.id.tv_PickupTime));
		assertEquals("28", App.text(form, R.id.tvDriversAge));
		assertEquals("France", App.text(form, R.id.tv_Citizenship));
	}
}
