/*
 * Tests the payment step once travellers are filled: the checks on the billing address and contact
 * details, saved billing details reused from history, discount vouchers, and the URL the payment
 * page loads on Proceed. In the payment list, row 0 opens PaymentHistory and then Billing, and row
 * 1 opens ContactDetail. savedDetails counts the billing details stored through PaymentHelper. The
 * voucher test points the HTTP proxy at an unused port and calls TravelServer.start in finally.
 */
package com.cylelor.booking;

import static com.cylelor.booking.BookingFlow.SURNAME;
import static com.cylelor.booking.BookingFlow.dialog;
import static com.cylelor.booking.BookingFlow.open;
import static com.cylelor.booking.BookingFlow.tapRow;
import static com.cylelor.tpukapp.App.back;
import static com.cylelor.tpukapp.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.cylelor.databasehelper.PaymentHelper;
import com.cylelor.entities.Payment;
import com.cylelor.entities.VoucherEntity;
import com.cylelor.flight.FlightFlow;
import com.cylelor.parsers.XMLFlightsResultParser;
import com.cylelor.payment.Billing;
import com.cylelor.payment.ContactDetail;
import com.cylelor.payment.PaymentDetail;
import com.cylelor.payment.PaymentHistory;
import com.cylelor.stubserver.TravelServer;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.URLS;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying for a held flight: billing, contact, saved details, voucher, Proceed. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	private static ListView rows(PaymentDetail payment) {
		return (ListView) payment.findViewById(R.id.lvPayment);
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	private static void delete(ListView list, int row) throws Exception {
		BookingFlow.tapInRow(list, row, R.id.btnDelete);
		App.waitForDialog("Want to Proceed?").findViewById(R.id.tvPositive).performClick();
		App.waitUntil(() -> true);
	}

	/**
	 * The payment fields travel in the query string of the URL last loaded into the gateway's
	 * WebView.
	 */
	private static String paymentPage(Activity gateway) {
		return shadowOf((WebView) gateway.findViewById(R.id.wvGatebooking)).getLastLoadedUrl();
	}

	/**
	 * Opens and closes its own helper, so the count comes straight from the stored rows.
	 */
	private static int savedDetails(Activity activity) {
		PaymentHelper helper = new PaymentHelper(activity);
		helper.open();
		int saved = helper.getAllPayments().size();
		helper.close();
		return saved;
	}

	@Test
	public void billingAddressChecked() throws Exception {
		PaymentDetail payment = BookingFlow.travellers(FlightFlow.holdFlight());
		tapRow(rows(payment), 0);
		PaymentHistory history = open(payment);
		Billing billing = open(history);
		// Each row holds the dialog expected on Next, the id of the field to type as a string, and
		// the text for it. A null id means the field is filled through a picker in the branches
		// below. The rows follow the order in which Next checks the fields.
		String[][] checks = { { "First Name is mandatory.", "" + R.id.etFirstName, "Anne" },
				{ "SurName is mandatory.", "" + R.id.etSurName, SURNAME }, { "Country is mandatory.", null, null },
				{ "Address 1 is mandatory.", "" + R.id.etAdd_1, "1 Queen Street" },
				{ "City is mandatory.", "" + R.id.etCity, "Toronto" }, { "Postcode is mandatory.", null, null } };
		for (String[] check : checks) {
			billing.findViewById(R.id.btnbill_next).performClick();
			dialog(check[0]);
			if (check[1] != null) {
				type(billing, Integer.parseInt(check[1]), check[2]);
			} else if (check[0].startsWith("Country")) {
				BookingFlow.pickCountry(billing, "United Kingdom");
				Intent before = shadowOf(billing).peekNextStartedActivity();
				billing.findViewById(R.id.etCounty).performClick();
				assertEquals(before, shadowOf(billing).peekNextStartedActivity());
			} else {
				BookingFlow.pickCountry(billing, "United States of America");
				billing.findViewById(R.id.etCounty).performClick();
				BookingFlow.pick(billing, "Texas");
				assertEquals("Texas", text(billing, R.id.etCounty));
				BookingFlow.pickCountry(billing, "Canada");
				assertEquals("", text(billing, R.id.etCounty));
				billing.findViewById(R.id.etCounty).performClick();
				BookingFlow.pick(billing, "Ontario");
				type(billing, R.id.etPostal, "M5H 2N2");
			}
		}
		billing.findViewById(R.id.btnbill_next).performClick();
		ContactDetail contact = open(billing);
		// The billing address reaches ContactDetail as a serializable Payment extra, with the
		// county held in csp.
		Payment address = (Payment) contact.getIntent().getSerializableExtra("BillingDetails");
		assertEquals(Arrays.asList("Anne", SURNAME, "Canada", "1 Queen Street", "Toronto", "Ontario", "M5H 2N2"),
				Arrays.asList(address.getFirstName(), address.getSurName(), address.getCountry(), address.getAddress1(),
						address.getCity(), address.getCsp(), address.getPostalcode()));
	}

	@Test
	public void contactDetailsChecked() throws Exception {
		PaymentDetail payment = BookingFlow.travellers(FlightFlow.holdFlight());
		tapRow(rows(payment), 1);
		ContactDetail contact = open(payment);
		contact.findViewById(R.id.btnnext).performClick();
		// Messages come from the app's string resources: phone_alert for no phone, email_alert for
		// no email, and email_alert1 for the badly formed address typed next.
		dialog(contact.getString(R.string.phone_alert));
		type(contact, R.id.etMobile, "07700 900123");
		contact.findViewById(R.id.btnnext).performClick();
		dialog(contact.getString(R.string.email_alert));
		type(contact, R.id.etEmail, "anne.fletcher@example");
		contact.findViewById(R.id.btnnext).performClick();
		dialog(contact.getString(R.string.email_alert1));
		type(contact, R.id.etEmail, "anne.fletcher@example.com");
		contact.findViewById(R.id.btnnext).performClick();

		// Once the contact details are accepted, Billing opens next, because no billing address is
		// held yet.
		Billing billing = open(contact);
		BookingFlow.typeBilling(billing, "Anne", SURNAME, "United Kingdom", "12 Mill Lane", "Leeds", "LS6 2AB");
		billing.findViewById(R.id.btnbill_next).performClick();
		back(contact, billing);
		back(payment, contact);
		String page = paymentPage(BookingFlow.proceed(payment));
		// The country chosen as United Kingdom is sent as the code GB.
		assertTrue(page, page.contains("&BillingMobilePhone=07700 900123&CustomerEMail=anne.fletcher@example.com&"));
		assertTrue(page, page.contains("&BillingCity=Leeds&BillingPostCode=LS6 2AB&BillingCountry=GB&"));
	}

	@Test
	public void emailWithHyphenInDomainAccepted() throws Exception {
		PaymentDetail payment = BookingFlow.travellers(FlightFlow.holdFlight());
		tapRow(rows(payment), 1);
		ContactDetail contact = open(payment);
		BookingFlow.typeContact(contact, "07700 900123", "anne@fletcher-family.co.uk");
		contact.findViewById(R.id.btnnext).performClick();
		// A hyphen in the domain passes the email check; the started Billing intent shows that it
		// passed.
		assertNotNull("Billing not opened", shadowOf(contact).peekNextStartedActivity());
	}

	@Test
	public void billingCountryWithApostropheFound() throws Exception {
		PaymentDetail payment = BookingFlow.travellers(FlightFlow.holdFlight());
		tapRow(rows(payment), 0);
		PaymentHistory history = open(payment);
		Billing billing = open(history);
		// The apostrophe in the name does not stop the country from being found and picked.
		BookingFlow.pickCountry(billing, "Côte d'Ivoire");
		assertEquals("Côte d'Ivoire", text(billing, R.id.etCountry));
	}

	@Test
	public void savedDetailsReusedWithVoucher() throws Exception {
		PaymentDetail payment = BookingFlow.travellers(FlightFlow.holdFlight());
		BookingFlow.billingAndContact(payment);
		BookingFlow.voucher(payment, "FLY12");
		dialog("£12.50 off your flights");
		Activity gateway = BookingFlow.proceed(payment);
		assertTrue(paymentPage(gateway).contains("&VoucherDiscount=12.50&"));
		gateway.finish();

		// Deleting the billing row and picking the saved details from history fills the row again.
		delete(rows(payment), 0);
		tapRow(rows(payment), 0);
		PaymentHistory history = open(payment);
		ListView saved = (ListView) history.findViewById(R.id.lvHistory);
		assertTrue(App.texts(saved).containsAll(Arrays.asList("Anne Fletcher", "Email : anne.fletcher@example.com")));
		tapRow(saved, 0);
		back(payment, history);
		gateway = BookingFlow.proceed(payment);
		// The voucher accepted before the delete is still passed to the gateway as its "voucher"
		// extra.
		assertEquals("12.50", ((VoucherEntity) gateway.getIntent().getSerializableExtra("voucher")).getDiscount());
		assertTrue(paymentPage(gateway).contains("&VoucherDiscount=12.50&BillingFirstnames=Anne&"));
		// Reusing the saved details adds no second stored row.
		assertEquals(1, savedDetails(payment));
	}

	@Test
	public void discountVoucherCheckedAndTakenOff() throws Exception {
		PaymentDetail payment = BookingFlow.travellers(FlightFlow.holdFlight());
		// Both unknown codes are rejected, and the field is emptied after each.
		for (String code : new String[] { "SUMMER", "STAY15" }) {
			BookingFlow.voucher(payment, code);
			dialog("Invalid Discount Voucher Code");
			assertEquals("", text(payment, R.id.etVoucher));
		}
		// The code is accepted in lower case. £389 less £12.50 gives £376.50, which appears twice
		// on the screen.
		BookingFlow.voucher(payment, "fly12");
		dialog("£12.50 off your flights");
		assertEquals(2, java.util.Collections.frequency(App.texts(payment.getWindow().getDecorView()), "£376.50"));
		// SPRING10 takes the place of FLY12 rather than adding to it: £389 less £10 gives £379.
		BookingFlow.voucher(payment, "SPRING10");
		dialog("Spring offer: £10 off your booking");
		assertTrue(App.texts(payment.getWindow().getDecorView()).contains("£379"));
		// an unknown code after an accepted one shows the undiscounted totals again
		BookingFlow.voucher(payment, "SUMMER");
		dialog("Invalid Discount Voucher Code");
		// After the rejected code, £389 appears twice again, as it would with no voucher.
		assertEquals(2, java.util.Collections.frequency(App.texts(payment.getWindow().getDecorView()), "£389"));
		// a check that fails on the network is reported, and the voucher accepted before is not its result
		BookingFlow.voucher(payment, "fly12");
		dialog("£12.50 off your flights");
		System.setProperty("http.proxyPort", "1"); // nothing listens there
		try {
			BookingFlow.voucher(payment, "SPRING10");
			// The dialog captured here is the wait shown during the check. After it closes, a
			// toast reports the error, and no newer dialog has appeared.
			Dialog wait = ShadowDialog.getLatestDialog();
			App.waitUntil(() -> !wait.isShowing());
			assertEquals("Error While Getting Results", ShadowToast.getTextOfLatestToast());
			assertEquals(wait, ShadowDialog.getLatestDialog());
		} finally {
			// TravelServer.start runs even when an assertion fails, so later tests get a working
			// server again.
			TravelServer.start();
		}
	}

	@Test
	public void proceedNeedsBillingAndContact() throws Exception {
		PaymentDetail payment = BookingFlow.travellers(FlightFlow.holdFlight());
		payment.findViewById(R.id.btnProceed).performClick();
		// Proceed checks billing first and contact details second.
		dialog("Please Provide Billing Address Details.");
		BookingFlow.billingAndContact(payment);
		// Deleting only the contact row leaves billing filled, so the contact message comes next.
		delete(rows(payment), 1);
		payment.findViewById(R.id.btnProceed).performClick();
		dialog("Please Provide Contact Details.");
		tapRow(rows(payment), 1);
		ContactDetail contact = open(payment);
		BookingFlow.typeContact(contact, "07700 900123", "anne.fletcher@example.com");
		contact.findViewById(R.id.btnnext).performClick();
		back(payment, contact);

		String page = paymentPage(BookingFlow.proceed(payment));
		// The URL starts with URLS.sagePayUrl, the payment action and GBP. The amount is the full
		// 389 with no voucher, and the description begins with the session id.
		assertTrue(page, page.startsWith(URLS.sagePayUrl + "?Action=payment&Currency=GBP&"));
		assertTrue(page, page.contains("&Amount=389&Description=" + XMLFlightsResultParser.sessionId + "-"));
		assertTrue(page, page.contains("&BillingFirstnames=Anne&BillingSurname=Fletcher&BillingAddress1=12 Mill Lane&"));
		// Filling billing through the flow stored exactly one set of details.
		assertEquals(1, savedDetails(payment));
	}
}
