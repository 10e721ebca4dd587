/*
 * Opens My Bookings from the home screen's drawer, looks a booking up by number and surname, and
 * checks the screen that shows it. The helpers chain: each action returns, through App.next, the
 * activity that the screen before it started. One test walks the lookup's validation and a fully
 * paid booking. The other pays part of a balance through card type choice and the payment page.
 * PaidPayment is installed just before paying and removed in @After.
 */
package com.cylelor.booking;

import static com.cylelor.booking.BookingFlow.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelor.contactus.ContactUs;
import com.cylelor.homescreen.HomeScreen;
import com.cylelor.mybooking.ConfirmMakePayment;
import com.cylelor.mybooking.MyBooking;
import com.cylelor.mybooking.MyBookingCommonDetail;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import java.util.Arrays;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My Bookings from the drawer: looking a booking up and paying its balance. */
@RunWith(RobolectricTestRunner.class)
public class MyBookingTest {

	@After
	public void unpaid() {
		PaidPayment.remove();
	}

	/** Launches the app and opens My Bookings from the drawer. */
	private static MyBooking openMyBookings() throws Exception {
		HomeScreen home = App.launch();
		ListView drawer = (ListView) home.findViewById(R.id.nav_drawer);
		// The row view for position 8 is built from the drawer's own adapter, and the click passes
		// it with position and id 8, so the drawer's item listener handles it as it would a tap.
		drawer.performItemClick(drawer.getAdapter().getView(8, null, drawer), 8, 8);
		return App.next(home);
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	private static List<String> shown(Activity screen) {
		return App.texts(screen.getWindow().getDecorView());
	}

	/**
	 * Types both fields, taps Get Booking and returns the detail screen that the lookup started.
	 * Checks that expect a dialog instead of a new screen click the button directly.
	 */
	private static MyBookingCommonDetail lookUp(MyBooking myBookings, String number, String surname) throws Exception {
		type(myBookings, R.id.etBoookingNumber, number);
		type(myBookings, R.id.etSurname, surname);
		myBookings.findViewById(R.id.btnGetBooking).performClick();
		return App.next(myBookings);
	}

	@Test
	public void bookingLookedUp() throws Exception {
		MyBooking myBookings = openMyBookings();
		// Each click with one more field filled gives the next message: booking number first, then
		// surname, then a failed lookup for the surname "Smith".
		myBookings.findViewById(R.id.btnGetBooking).performClick();
		dialog("Please enter booking number");
		type(myBookings, R.id.etBoookingNumber, "300412");
		myBookings.findViewById(R.id.btnGetBooking).performClick();
		dialog("Please enter surname");
		type(myBookings, R.id.etSurname, "Smith");
		myBookings.findViewById(R.id.btnGetBooking).performClick();
		dialog("No booking was found for that booking number and surname.");

		// The lower-case surname still finds booking 300412.
		MyBookingCommonDetail booking = lookUp(myBookings, "300412", "fletcher");
		assertTrue(shown(booking).toString(), shown(booking).containsAll(Arrays.asList("300412", "£874.40", "£0.00",
				"Mrs. Anne Fletcher", "14 Mar, 1979", "Mr. Tom Fletcher", "LHR", "JFK", "British Airways | BA 117",
				"British Airways | BA 112", "Seats 34A and 34B reserved", "Flights - 2 adults", "£778.00",
				"Taxes and charges", "£96.40")));
		// This booking's balance is £0.00, and Make Payment is hidden.
		assertEquals(View.GONE, booking.findViewById(R.id.btnMakePayment).getVisibility());
		shadowOf(booking).clickMenuItem(R.id.contact_detail);
		Intent contact = shadowOf(booking).getNextStartedActivity();
		assertEquals(ContactUs.class.getName(), contact.getComponent().getClassName());
		// Contact Us gets the FromMyBooking extra when it is opened from this screen.
		assertTrue(contact.hasExtra("FromMyBooking"));
	}

	@Test
	public void balancePaid() throws Exception {
		// Worked numbers: a £640.00 total with £150.00 already paid leaves £490.00 due.
		MyBookingCommonDetail booking = lookUp(openMyBookings(), "300587", "okafor");
		assertTrue(shown(booking).containsAll(Arrays.asList("£640.00", "£150.00", "£490.00", "Hotel Lutetia")));
		booking.findViewById(R.id.btnMakePayment).performClick();
		ConfirmMakePayment confirm = App.next(booking);
		assertTrue(shown(confirm).containsAll(Arrays.asList("300587", "Chidi Okafor", "£640.00", "£150.00")));
		// The amount field starts with the whole balance, written without the pound sign.
		assertEquals("490.00", ((EditText) confirm.findViewById(R.id.etAmountDue)).getText().toString());

		// Each pair is an amount to type and the dialog it gives. "490.01" is one penny over the
		// £490.00 due. "100" passes the amount checks, so the next missing field, card type, is
		// reported.
		String[][] checks = { { "", "Amount Due is mandatory" }, { "0", "0 is not a Valid Amount" },
				{ "490.01", "You can't pay more than £490.00" }, { "100", "Card Type is mandatory" } };
		for (String[] check : checks) {
			type(confirm, R.id.etAmountDue, check[0]);
			confirm.findViewById(R.id.btnMakePayment).performClick();
			dialog(check[1]);
		}
		confirm.findViewById(R.id.tvSelectCardType).performClick();
		((NumberPicker) confirm.findViewById(R.id.npChooseCardType)).setValue(2);
		confirm.findViewById(R.id.btnDoneSlidingDrawer).performClick();
		// Worked numbers: the £1.50 card surcharge on the £100 typed gives £101.50.
		assertTrue(shown(confirm).containsAll(Arrays.asList("MasterCard", "£1.50", "£101.50")));

		confirm.findViewById(R.id.btnMakePayment).performClick();
		Activity gateway = App.next(confirm);
		String page = shadowOf((WebView) gateway.findViewById(R.id.wvGatebooking)).getLastLoadedUrl();
		// The page URL carries the typed amount as 100.0, not the surcharged £101.50, and its
		// description begins with the booking number.
		assertTrue(page, page.contains("&Amount=100.0&Description=300587-"));
		// Installed only now, so just this payment is answered paid.
		PaidPayment.install();
		BookingFlow.payOnPage(gateway);
		MyBookingCommonDetail paid = App.next(gateway);
		dialog("Your payment of £100.00 has been received - Thank you.");
		// Paid rises from £150.00 to £250.00 and due falls from £490.00 to £390.00, the £100.00
		// taken.
		assertTrue(shown(paid).containsAll(Arrays.asList("300587", "£640.00", "£250.00", "£390.00")));
		// The confirm screen and the old detail screen both finish, leaving the refreshed detail
		// screen.
		assertTrue(confirm.isFinishing() && booking.isFinishing());
		assertEquals("£390.00", ((TextView) paid.findViewById(R.id.tvAmounDue)).getText().toString());
	}
}
