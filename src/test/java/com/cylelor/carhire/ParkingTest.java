/*
 * Covers the parking side of the app: searching an airport for car parks, the form's checks, the
 * history menu, a car park's information page and holding a car park. Most tests start from
 * CarFlow.searchHeathrow, whose stay runs from 06:00 on day 3 to 14:30 on day 10. They read the
 * rows of lvParkingList below its header through rows. The hold test then checks what the
 * TravelServer keeps in its held map under XMLParkingResultParser.sessionId.
 */
package com.cylelor.carhire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelor.entities.ParkingEntity;
import com.cylelor.parking.Parking;
import com.cylelor.parking.ParkingDetail;
import com.cylelor.parking.ParkingResult;
import com.cylelor.parsers.XMLParkingResultParser;
import com.cylelor.passenger.PassengerDetail;
import com.cylelor.stubserver.TravelServer;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;
import com.cylelor.widgets.CalendarView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParkingTest {

	/**
	 * Skips the header rows, so index 0 is the first car park.
	 */
	static List<View> rows(ParkingResult result) {
		return CarFlow.resultRows((ListView) result.findViewById(R.id.lvParkingList));
	}

	/** The airport's car parks, priced for the stay, with their transfers from the local car park details. */
	@Test
	public void searchListsTheCarParksOfTheAirport() throws Exception {
		ParkingResult result = CarFlow.searchHeathrow();
		assertEquals("2 parking found in London Heathrow", App.text(result, R.id.tvResultCount));
		List<View> rows = rows(result);
		// 06:00 on day 3 to 14:30 on day 10: 8 days at 9.50, 16.00 at the gate
		View longStay = rows.get(0);
		assertEquals("Heathrow Long Stay", App.text(longStay, R.id.tvDescription));
		// Eight days at 9.50 give £76.00; the gate price beside it is 8 × 16.00 = £128.00.
		assertEquals("£76.00", App.text(longStay, R.id.tvNewPrice));
		TextView gate = (TextView) longStay.findViewById(R.id.tvDiscountPrice);
		assertEquals("£128.00", gate.getText().toString());
		// The gate price is struck through: the STRIKE_THRU_TEXT_FLAG bit is set in the label's
		// paint flags.
		assertTrue((gate.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(View.GONE, longStay.findViewById(R.id.tvTerminal).getVisibility());
		assertEquals(View.VISIBLE, longStay.findViewById(R.id.llEvery).getVisibility());
		// the meet and greet has no gate price and no transfer
		View meetAndGreet = rows.get(1);
		assertEquals("Terminal 5", App.text(meetAndGreet, R.id.tvTerminal));
		// INVISIBLE keeps the gate price's place in the row, while GONE takes the transfer view
		// out of the layout.
		assertEquals(View.INVISIBLE, meetAndGreet.findViewById(R.id.tvDiscountPrice).getVisibility());
		assertEquals(View.GONE, meetAndGreet.findViewById(R.id.llTransferView).getVisibility());
	}

	/** Checks: an airport and both dates are needed, the calendar refuses equal dates; an airport without car parks closes the list. */
	@Test
	public void searchChecksTheForm() throws Exception {
		Parking form = CarFlow.openParking();
		form.findViewById(R.id.btnSearchCar).performClick();
		// Search with nothing chosen stops at the location check before any date check.
		App.waitForDialog("Please select a drop-off location.");
		// an airport whose name has an apostrophe is found as typed
		CarFlow.chooseLocation(form, R.id.ll_PickupLoc, "o'hare", "Chicago O'Hare");
		CarFlow.chooseLocation(form, R.id.ll_PickupLoc, "Birm", "Birmingham");
		// Tapping the same day twice makes the calendar refuse Done with a dialog and stay open,
		// so pickDates does not go back to the form.
		CalendarView calendar = CarFlow.pickDates(form, 4, 4);
		App.waitForDialog("Pick-up and drop-off dates must be different.");
		assertTrue(!calendar.isFinishing());
		// A single day sets only the pick-up date, so Search then stops at the missing return
		// date.
		CarFlow.pickDates(form, 4);
		form.findViewById(R.id.btnSearchCar).performClick();
		App.waitForDialog("Please select a return date.");
		CarFlow.pickDates(form, 4, 6);
		// Birmingham gives no car parks: the result screen finishes and a toast says so instead of
		// showing a count.
		ParkingResult result = CarFlow.searchParking(form);
		assertTrue(result.isFinishing());
		assertEquals("No parking found.", ShadowToast.getTextOfLatestToast());
	}

	/** The search is kept in the history menu; tapping it fills the form again. */
	@Test
	public void recentSearchRefillsTheForm() throws Exception {
		Parking form = CarFlow.openParking();
		CarFlow.chooseLocation(form, R.id.ll_PickupLoc, "Gat", "London Gatwick");
		CarFlow.pickDates(form, 3, 5);
		// Only the pick-up time is picked; the drop-off keeps 12:00, which the history row shows
		// as "07:05 - 12:00".
		App.pickTime(form, R.id.ll_PickupTime, 7, 5);
		CarFlow.searchParking(form);
		// Changing the airport and time after the search lets the history tap below show that the
		// saved search is restored, not the form as it now stands.
		CarFlow.chooseLocation(form, R.id.ll_PickupLoc, "Manc", "Manchester");
		App.pickTime(form, R.id.ll_PickupTime, 10, 0);

		shadowOf(form).clickMenuItem(R.id.search_history);
		ListView history = (ListView) form.findViewById(R.id.lvCarHistory);
		List<View> rows = App.rows(history);
		assertEquals(1, rows.size());
		assertEquals("LGW", App.text(rows.get(0), R.id.fromCode));
		assertEquals("07:05 - 12:00", App.text(rows.get(0), R.id.tvTimeDuration));
		history.performItemClick(rows.get(0), 0, 0);
		assertEquals("London Gatwick", App.text(form, R.id.tvPickupAddress));
		assertEquals("07:05", App.text(form, R.id.tv_PickupTime));
	}

	/** A car park's page shows its name, logo and introduction; "more info" tells why to book it. */
	@Test
	public void carParkInformation() throws Exception {
		ParkingResult result = CarFlow.searchHeathrow();
		View longStay = rows(result).get(0);
		longStay.findViewById(R.id.btnCarParkDetails).performClick();
		CarInfo page = App.next(result);
		// The WebView's content is read through Robolectric's shadow, which records the last
		// loadDataWithBaseURL call.
		String html = shadowOf((WebView) page.findViewById(R.id.wvCarInfo)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<h3>Heathrow Long Stay</h3>")
				&& html.contains("<img src=\"http://media.carparkfinder.example/imageLibrary/Images/longstay.png\">")
				&& html.contains("Secure long stay parking with a free bus to every terminal."));
		// The "more info" label on the result row opens a dialog, not the page.
		longStay.findViewById(R.id.tvShowMoreInfo).performClick();
		App.waitForDialog("Free bus transfers around the clock");
	}

	/** The car park's form asks for the details it needs, then the hold opens PassengerDetail. */
	@Test
	public void holdACarPark() throws Exception {
		ParkingResult result = CarFlow.searchHeathrow();
		ParkingDetail detail = CarFlow.openRow(result, (ListView) result.findViewById(R.id.lvParkingList), 0);
		assertEquals("HEATHROW LONG STAY", App.text(detail, R.id.tvParkingName));
		assertEquals("£76.00", App.text(detail, R.id.tvPrice));
		assertTrue(App.text(detail, R.id.tvDateTimereturn).endsWith(" at 14:30"));
		assertEquals(View.GONE, detail.findViewById(R.id.tvCarModel).getVisibility());
		detail.findViewById(R.id.btnBook).performClick();
		// Book with the four fields empty stops at the registration plate check.
		App.waitForDialog("Please enter registration plate");
		((EditText) detail.findViewById(R.id.tvRegistrationPlate)).setText("AB12 CDE");
		((EditText) detail.findViewById(R.id.tvCarMake)).setText("Ford");
		((EditText) detail.findViewById(R.id.tvOutBoundFlightNumber)).setText("BA123");
		((EditText) detail.findViewById(R.id.tvMobileNumber)).setText("07700 900123");
		detail.findViewById(R.id.btnBook).performClick();
		PassengerDetail passengers = App.next(detail);
		// The held car park reaches PassengerDetail as the serializable "parkingEntity" extra,
		// with code LHR1.
		assertEquals("LHR1", ((ParkingEntity) passengers.getIntent().getSerializableExtra("parkingEntity")).getCode());
		TravelServer.Held held = TravelServer.start().held.get(XMLParkingResultParser.sessionId);
		// The server keeps the total without the pound sign and stores each entered detail under
		// its own key, here the plate typed above.
		assertEquals("76.00", held.total);
		assertEquals("AB12 CDE", held.values.get("cpNeedReg"));
	}
}
