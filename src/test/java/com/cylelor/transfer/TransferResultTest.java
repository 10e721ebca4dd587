/*
 * Robolectric tests that take the Cala d'Or search built by TransferFlow.fillCalaDor through the
 * result list, the details form and the booking to the confirmation. The party is 2 adults, a
 * child and an infant on a return, and the expected vehicles, prices and texts are those the
 * server returns for it. Helpers read the list rows and the summary card in a fixed field order,
 * so the held summary and the confirmation can be compared as one list.
 */
package com.cylelor.transfer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.cylelor.booking.BookingFlow;
import com.cylelor.bookingdetail.BookingDetailTransfer;
import com.cylelor.passenger.PassengerDetail;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransferResultTest {

	/** T5: the vehicles that seat the party, priced for the return journey; the price tab turns the order; itineraries show. */
	@Test
	public void resultsListTheVehiclesThatSeatTheParty() throws Exception {
		TransferResult result = TransferFlow.search(TransferFlow.fillCalaDor());
		// 4 seats rule the saloon out; the shuttle is priced per seat (a child half, an infant free), twice for a return
		assertEquals("3 transfers found in Palma de Mallorca", App.text(result, R.id.tvResultCount));
		// Default order is cheapest first. Shuttle: 2 adults £50.40 plus a child at half, £12.60,
		// the infant free, gives £63.00 for the return.
		assertEquals(asList("Shuttle 75 mins £63.00 Return", "People Carrier 55 mins £185.50 Return",
				"Minibus 55 mins £264.00 Return"), vehicles(result));
		// The first tap puts the dearest, the minibus, first; the second restores cheapest first.
		result.findViewById(R.id.cbPriceSort).performClick();
		assertEquals("Minibus", vehicles(result).get(0).split(" ")[0]);
		result.findViewById(R.id.cbPriceSort).performClick();
		assertEquals("Shuttle", vehicles(result).get(0).split(" ")[0]);

		// Row 0 is the shuttle, so its itinerary describes the shuttle desk and stops.
		TransferSearchTest.rows(result).get(0).findViewById(R.id.btnShowItinerary).performClick();
		App.waitForDialog("Look for the shuttle desk in the arrivals hall and show your booking reference.\n\n"
				+ "The shuttle leaves when all its passengers are aboard and stops at several hotels on the way.");
	}

	/** T6: the accommodation and both flight numbers of a return are needed, the numbers as the stored pattern allows. */
	@Test
	public void detailsNeedTheAccommodationAndValidFlightNumbers() throws Exception {
		TransferResult result = TransferFlow.search(TransferFlow.fillCalaDor());
		// The flight numbers are checked against the configuration's pattern, so the test waits
		// until it is stored.
		App.waitUntil(() -> !ApplicationPreferences.getValue("flight_number_regex", "", result).isEmpty());
		// Row 1 in the default order is the people carrier.
		TransferDetails details = TransferFlow.openRow(result, 1);
		assertEquals("£185.50", App.text(details, R.id.tvPrice));
		// The checks run in order: name, address, outbound, inbound; each refusal names only the
		// first missing or bad field.
		refused(details, "", "", "", "", "Accommodation Name is Mandatory");
		refused(details, "Hotel Cala", "", "", "", "Accommodation Address is Mandatory");
		refused(details, "Hotel Cala", "Carrer d'Esglesia 4", "", "", "Outbound Flight Number is Mandatory");
		// the pattern the configuration gave: two letters or digits, then 1 to 4 digits (the app's own allows "ba 249")
		refused(details, "Hotel Cala", "Carrer d'Esglesia 4", "ba 249", "", "Invalid characters in Oubound Flight Number");
		refused(details, "Hotel Cala", "Carrer d'Esglesia 4", "BA249", "", "Inbound Flight Number is Mandatory");
		// The hyphen fails the pattern of two letters or digits then 1 to 4 digits.
		refused(details, "Hotel Cala", "Carrer d'Esglesia 4", "BA249", "BA-250", "Invalid characters in Inbound Flight Number");
		TransferFlow.book(details, "Hotel Cala", "Carrer d'Esglesia 4", "BA249", "BA250");
		TransferDetailsBooking booking = App.next(details);
		// The inbound number reaches the booking screen inside the serialized
		// TransferDetailsEntity extra.
		assertEquals("BA250", ((com.cylelor.entities.TransferDetailsEntity) booking.getIntent()
				.getSerializableExtra("transferDetailsEntity")).getInboundFlightNumber());
	}

	/** T7: the held transfer's summary, then the passengers, the payment and the confirmation. */
	@Test
	public void transferIsBookedOncePaid() throws Exception {
		TransferDetails details = TransferFlow.openRow(TransferFlow.search(TransferFlow.fillCalaDor()), 0);
		TransferFlow.book(details, "Hotel Cala", "Carrer d'Esglesia 4", "BA249", "BA250");
		TransferDetailsBooking summary = App.next(details);
		// The summary fills after it opens; the vehicle type showing marks that it is done.
		App.waitUntil(() -> App.text(summary, R.id.tvVehicleType).equals("Shuttle"));
		List<String> shown = asList("Palma de Mallorca", "Cala d'Or", when(10) + " at 09:30", when(17) + " at 18:00",
				"75 mins", "£63.00");
		assertEquals(shown, card(summary));
		// One line each for adults and the child; the free infant gets none, and £50.40 + £12.60
		// matches the £63.00 total.
		assertEquals(asList("ADULT", "£50.40", "CHILD", "£12.60"), App.texts(summary.findViewById(R.id.llPricingSummeryParent)));

		summary.findViewById(R.id.btnProceedToPayment).performClick();
		PassengerDetail passengers = App.next(summary);
		// One passenger row for each of the four travellers, infant included.
		assertEquals(4, ((ListView) passengers.findViewById(R.id.lvPassengers)).getAdapter().getCount());
		Activity confirmation = BookingFlow.pay(passengers);
		assertEquals(BookingDetailTransfer.class, confirmation.getClass());
		assertEquals(asList("Transfer", "Shuttle"), asList(App.text(confirmation, R.id.tvServiceType),
				App.text(confirmation, R.id.tvVehicleType)));
		// The confirmation repeats the same six card fields as the held summary.
		assertEquals(shown, card(confirmation));
	}

	private static void refused(TransferDetails details, String name, String address, String outbound, String inbound,
			String message) throws Exception {
		// Each attempt refills every field, so earlier entries do not carry over.
		TransferFlow.book(details, name, address, outbound, inbound);
		// Dismissing the dialog lets the next attempt's dialog be found by its own text.
		App.waitForDialog(message).dismiss();
	}

	/**
	 * Reads the six card fields in a fixed order; both the summary and the confirmation use these
	 * ids.
	 */
	private static List<String> card(Activity screen) {
		List<String> card = new ArrayList<String>();
		for (int id : new int[] { R.id.tvPickupAirport, R.id.tvDropOffLocation, R.id.tvArrivalFlightDandT,
				R.id.tvDepartureFlightDandT, R.id.tvEstimatedJourneyTime, R.id.tvTotalAmount }) {
			card.add(App.text(screen, id));
		}
		return card;
	}

	private static List<String> vehicles(TransferResult result) {
		List<String> vehicles = new ArrayList<String>();
		// Rows come without the list's header, so index 0 is the first vehicle.
		for (View row : TransferSearchTest.rows(result)) {
			vehicles.add(App.text(row, R.id.tvDescription) + " " + App.text(row, R.id.tvTime) + " "
					+ App.text(row, R.id.tvNewPrice) + " " + App.text(row, R.id.tvType));
		}
		return vehicles;
	}

	private static String when(int ahead) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, ahead);
		// The same day that fillCalaDor picks, in the form the card shows it in.
		return new SimpleDateFormat("EEE, dd MMM, yyyy").format(day.getTime());
	}
}
