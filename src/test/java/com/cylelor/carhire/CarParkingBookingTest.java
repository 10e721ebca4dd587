/*
 * Drives two bookings to the end, a car hire and a car park, from a detail screen through
 * PassengerDetail and BookingFlow.pay to the confirmation activity, then reads the confirmation's
 * labels and price rows. The car test starts from CarDetailTest.openEconomy and the parking test
 * from CarFlow.searchHeathrow, so both depend on the results those helpers reach on the
 * TravelServer. prices flattens the confirmation's price rows into one string, so the breakdown is
 * checked in one comparison.
 */
package com.cylelor.carhire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cylelor.booking.BookingFlow;
import com.cylelor.bookingdetail.BookingDetailCar;
import com.cylelor.bookingdetail.BookingDetailParking;
import com.cylelor.parking.ParkingDetail;
import com.cylelor.parking.ParkingResult;
import com.cylelor.passenger.PassengerDetail;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarParkingBookingTest {

	/** The rows of the confirmation's price list, as "item: price". */
	static String prices(Activity confirmation) {
		// Each child of llPriceDetail is one row with a tvKey and a tvValue label and yields "key:
		// value; ", so a one-row list reads "Parking Heathrow Long Stay (8 days): £76.00; " and an
		// empty list gives an empty string.
		ViewGroup rows = (ViewGroup) confirmation.findViewById(R.id.llPriceDetail);
		StringBuilder prices = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			prices.append(App.text(rows.getChildAt(i), R.id.tvKey)).append(": ")
					.append(App.text(rows.getChildAt(i), R.id.tvValue)).append("; ");
		}
		return prices.toString();
	}

	/** From the car's details to the end: the held car with its super cover is booked and paid; the confirmation shows the rental. */
	@Test
	public void bookAndPayACar() throws Exception {
		CarDetail detail = CarDetailTest.openEconomy();
		// Airport pick-up is left unticked, so no flight number is asked for and Book leads
		// straight to PassengerDetail.
		detail.findViewById(R.id.btnBook).performClick();
		PassengerDetail passengers = App.next(detail);
		Activity confirmation = BookingFlow.pay(passengers);
		assertTrue(confirmation instanceof BookingDetailCar);
		// The total is the sum of the two rows below: £86.00 for the car plus £36.00 for the super
		// cover, which is ticked from the start.
		assertEquals("£122.00", App.text(confirmation, R.id.tvPrice));
		assertEquals("Car hire Economy (Ford Fiesta or similar): £86.00; Super cover (no excess): £36.00; ",
				prices(confirmation));
		assertTrue(App.text(confirmation, R.id.tvDateTimePickup).endsWith(" at 09:30"));
		assertTrue(App.text(confirmation, R.id.tvDateTimeDropOff).endsWith(" at 17:45 (3 Days)"));
		assertTrue(App.text(confirmation, R.id.tvPickUpAddress).startsWith("Aeroport Charles de Gaulle"));
	}

	/** From the car park's form to the end: the held car park is booked and paid; the confirmation shows the stay. */
	@Test
	public void bookAndPayACarPark() throws Exception {
		ParkingResult result = CarFlow.searchHeathrow();
		ParkingDetail detail = CarFlow.openRow(result, (ListView) result.findViewById(R.id.lvParkingList), 0);
		// Book refuses to go on while these are empty (holdACarPark expects "Please enter
		// registration plate"), so each field gets the same filler text.
		int[] fields = { R.id.tvRegistrationPlate, R.id.tvCarMake, R.id.tvOutBoundFlightNumber, R.id.tvMobileNumber };
		for (int field : fields) {
			((EditText) detail.findViewById(field)).setText("X1");
		}
		detail.findViewById(R.id.btnBook).performClick();
		PassengerDetail passengers = App.next(detail);
		Activity confirmation = BookingFlow.pay(passengers);
		assertTrue(confirmation instanceof BookingDetailParking);
		assertEquals("£76.00", App.text(confirmation, R.id.tvPrice));
		assertEquals("HEATHROW LONG STAY", App.text(confirmation, R.id.tvParkingName));
		assertEquals("Parking Heathrow Long Stay (8 days): £76.00; ", prices(confirmation));
		assertTrue(App.text(confirmation, R.id.tvDateTimeDropOff).endsWith(" at 06:00"));
		assertTrue(App.text(confirmation, R.id.tvDateTimereturn).endsWith(" at 14:30"));
	}
}
