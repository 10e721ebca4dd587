/*
 * Drives a held flight through travellers, billing and contact details and voucher FLY12, then to
 * the card-payment page twice. The first time the page answers unpaid: the app shows the
 * not-authorised dialog and starts no screen. The second time, through BookingFlow.paid, the
 * booking detail screen opens with its reference and priced lines, and its Home item returns to
 * the home screen. The @After method puts the shared payment result back to unpaid so later tests
 * start from it.
 */
package com.cylelor.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cylelor.bookingdetail.BookingDetailFlight;
import com.cylelor.flight.FlightFlow;
import com.cylelor.homescreen.HomeScreen;
import com.cylelor.payment.PaymentDetail;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card payment of a held flight and its booking. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmationTest {

	@After
	public void unpaid() {
		// BookingService.paymentResult is static, so a paid answer set here stays for every later
		// test in the same JVM unless this reset runs.
		PaidPayment.remove();
	}

	@Test
	public void unpaidThenPaidFlightBooked() throws Exception {
		PaymentDetail payment = BookingFlow.travellers(FlightFlow.holdFlight());
		BookingFlow.billingAndContact(payment);
		BookingFlow.voucher(payment, "FLY12");
		BookingFlow.dialog("£12.50 off your flights");
		Activity gateway = BookingFlow.proceed(payment);
		// Peeking at the next started intent before paying lets the assertion after the dialog
		// show that the unauthorised payment started no new screen.
		Intent before = shadowOf(gateway).peekNextStartedActivity();
		BookingFlow.payOnPage(gateway);
		BookingFlow.dialog("NOTAUTHED : The card payment was not authorised.");
		assertEquals(before, shadowOf(gateway).peekNextStartedActivity());
		gateway.finish();

		gateway = BookingFlow.paid(payment);
		BookingDetailFlight booking = BookingFlow.open(gateway);
		TextView number = (TextView) booking.findViewById(R.id.tvBookingReference);
		// Polls until the reference text is all digits, so the texts read next come from the
		// filled-in booking.
		App.waitUntil(() -> number.getText().toString().matches("\\d+"));
		List<String> shown = App.texts(booking.getWindow().getDecorView());
		// Worked numbers: the £389.00 flight less the £12.50 voucher gives £376.50, and the
		// discount line shows as "£-12.50".
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Flight", "£376.50", "LHR", "JFK",
				"British Airways | BA 117 | Boeing 777-300ER", "Adult", "£389.00", "Discount voucher FLY12", "£-12.50")));

		shadowOf(booking).clickMenuItem(R.id.app_home);
		Intent home = shadowOf(booking).getNextStartedActivity();
		assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
		// Home must both carry FLAG_ACTIVITY_CLEAR_TOP and finish the booking screen; each is
		// checked separately.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(booking.isFinishing());
	}
}
