package com.cylelor.booking;

import static com.cylelor.tpukapp.App.back;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelor.flight.FlightDetail;
import com.cylelor.flight.FlightFlow;
import com.cylelor.flight.FlightSearch;
import com.cylelor.passenger.EditPassenger;
import com.cylelor.passenger.PassengerDetail;
import com.cylelor.passenger.SelectPassenger;
import com.cylelor.payment.Billing;
import com.cylelor.payment.ContactDetail;
import com.cylelor.payment.PaymentDetail;
import com.cylelor.payment.PaymentHistory;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowDialog;

/**
 * The booking screens after PassengerDetail as a user goes through them, against the stand-in server, for every
 * product's tests. pay(passengers) does it all and returns the confirmation screen; its steps can be used alone:
 * <ul>
 * <li>holdFlightWithChild(): like FlightFlow.holdFlight() with a child besides the adult.</li>
 * <li>travellers(passengers): each empty slot is tapped, "Enter manually" chosen in SelectPassenger and a traveller
 * typed in EditPassenger (first names from FIRST_NAMES, surname SURNAME, a title, the date of birth picked 30
 * years before the one the picker offers, which the picker keeps within the slot's age bounds); then Proceed, and
 * once the server accepts the names, PaymentDetail is returned.</li>
 * <li>billingAndContact(payment): the billing row is tapped; with no saved details PaymentHistory opens Billing at
 * once (else its Add row is tapped); the address is typed (country picked in SelectCountry), then the contact
 * details in ContactDetail; the results go back to PaymentDetail.</li>
 * <li>voucher(payment, code): types a discount voucher code and presses Done (the server checks it).</li>
 * <li>proceed(payment): Proceed; returns the card-payment screen (GateWayBooking).</li>
 * <li>payOnPage(gateway): fetches the page the gateway's WebView loaded and follows its Pay link through the
 * gateway's WebViewClient, as a tap would; waits until the gateway opens a screen, shows a dialog or closes. The
 * page answers unpaid unless PaidPayment is installed.</li>
 * <li>paid(payment): proceed and payOnPage with PaidPayment installed for the payment only.</li>
 * <li>pay(passengers): all of the above, paid; returns the
 * BookingDetail screen the gateway opened once it shows the booking number.</li>
 * </ul>
 * Smaller steps: addTraveller, typeTraveller, openDatePicker, typeBilling, pickCountry, pick (a row of
 * SelectCountry or SelectState), typeContact. Screen plumbing: open(from) opens the screen an activity started,
 * App.back(opener, opened) hands a finished screen's result back to its opener, tapRow/tapInRow tap a swipe list row's
 * front or one of its buttons, dialog(text) waits for a message dialog and closes it, fetch(url) gets a page through
 * the stand-in server.
 */
public final class BookingFlow {

	public static final String SURNAME = "Fletcher";
	public static final String[] FIRST_NAMES = { "Anne", "Tom", "Lucy", "Sam", "Ella", "Max", "Ruth", "Ben" };
	private static final int[] TITLES = { R.id.rbMrs, R.id.rbMr, R.id.rbMiss, R.id.rbMstr };

	private BookingFlow() {
	}

	/**
	 * From the app's start to PassengerDetail with a flight held for one adult and one child: London Heathrow to
	 * New York JFK one way, 14 days ahead, BA 117.
	 */
	public static PassengerDetail holdFlightWithChild() throws Exception {
		FlightSearch search = FlightFlow.openSearch();
		FlightFlow.chooseAirport(search, R.id.llSelectFrom, "heathrow", "LHR");
		FlightFlow.chooseAirport(search, R.id.llSelectTo, "JFK", "JFK");
		search.findViewById(R.id.btnChildPlus).performClick();
		FlightFlow.pickDates(search, 14, 0);
		FlightDetail detail = FlightFlow.openFlight(FlightFlow.search(search), "BA117");
		detail.findViewById(R.id.btnBookNow).performClick();
		return App.next(detail);
	}

	/** From PassengerDetail to the confirmation screen, paid (see the class comment). */
	public static Activity pay(PassengerDetail passengers) throws Exception {
		PaymentDetail payment = travellers(passengers);
		billingAndContact(payment);
		Activity gateway = paid(payment);
		Activity confirmation = App.next(gateway);
		TextView number = (TextView) confirmation.findViewById(R.id.tvBookingReference);
		App.waitUntil(() -> number.getText().toString().matches("\\d+"));
		return confirmation;
	}

	/** Opens the payment page and pays on it, with PaidPayment installed for that payment only; returns the page. */
	public static Activity paid(PaymentDetail payment) throws Exception {
		Activity gateway = proceed(payment);
		PaidPayment.install();
		try {
			payOnPage(gateway);
		} finally {
			PaidPayment.remove();
		}
		return gateway;
	}

	/** Fills every slot with a typed-in traveller and proceeds; returns PaymentDetail. */
	public static PaymentDetail travellers(PassengerDetail passengers) throws Exception {
		ListView list = (ListView) passengers.findViewById(R.id.lvPassengers);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			addTraveller(passengers, i, FIRST_NAMES[i % FIRST_NAMES.length], SURNAME);
		}
		passengers.findViewById(R.id.btnProceed).performClick();
		return open(passengers);
	}

	/** Taps the empty slot, chooses "Enter manually" and types the traveller in. */
	public static void addTraveller(PassengerDetail passengers, int slot, String first, String last) throws Exception {
		tapRow((ListView) passengers.findViewById(R.id.lvPassengers), slot);
		SelectPassenger select = open(passengers);
		select.findViewById(R.id.ll_EnterManually).performClick();
		EditPassenger edit = open(select);
		typeTraveller(edit, TITLES[slot % TITLES.length], first, last, -30);
		edit.findViewById(R.id.btnNext).performClick();
		back(select, edit);
		back(passengers, select);
	}

	/**
	 * Ticks the title, types the names and picks the date of birth: the picker's offered date moved by years (the
	 * picker may hold it within its bounds); no date is picked when years is null.
	 */
	public static void typeTraveller(EditPassenger edit, int title, String first, String last, Integer years) throws Exception {
		if (title != 0) {
			edit.findViewById(title).performClick();
		}
		((EditText) edit.findViewById(R.id.etFirstName)).setText(first);
		((EditText) edit.findViewById(R.id.etLastName)).setText(last);
		if (years != null) {
			DatePickerDialog picker = openDatePicker(edit);
			DatePicker date = picker.getDatePicker();
			picker.updateDate(date.getYear() + years, date.getMonth(), date.getDayOfMonth());
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			App.waitUntil(() -> true);
		}
	}

	/** Taps the date of birth field; returns the date picker it shows. */
	public static DatePickerDialog openDatePicker(EditPassenger edit) throws Exception {
		edit.findViewById(R.id.etDOB).performClick();
		App.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		return (DatePickerDialog) ShadowDialog.getLatestDialog();
	}

	/** Types the billing address and contact details from PaymentDetail's billing row. */
	public static void billingAndContact(PaymentDetail payment) throws Exception {
		tapRow((ListView) payment.findViewById(R.id.lvPayment), 0);
		PaymentHistory history = open(payment);
		if (((ListView) history.findViewById(R.id.lvHistory)).getAdapter().getCount() > 0) {
			history.findViewById(R.id.ll_add_billing).performClick();
		}
		Billing billing = open(history);
		typeBilling(billing, FIRST_NAMES[0], SURNAME, "United Kingdom", "12 Mill Lane", "Leeds", "LS6 2AB");
		billing.findViewById(R.id.btnbill_next).performClick();
		ContactDetail contact = open(billing);
		typeContact(contact, "07700 900123", "anne.fletcher@example.com");
		contact.findViewById(R.id.btnnext).performClick();
		back(billing, contact);
		back(history, billing);
		back(payment, history);
	}

	/** Types the billing address, picking the country in SelectCountry. */
	public static void typeBilling(Billing billing, String first, String last, String country, String address,
			String city, String postcode) throws Exception {
		((EditText) billing.findViewById(R.id.etFirstName)).setText(first);
		((EditText) billing.findViewById(R.id.etSurName)).setText(last);
		pickCountry(billing, country);
		((EditText) billing.findViewById(R.id.etAdd_1)).setText(address);
		((EditText) billing.findViewById(R.id.etCity)).setText(city);
		((EditText) billing.findViewById(R.id.etPostal)).setText(postcode);
	}

	/** Taps the country field and picks the country in SelectCountry. */
	public static void pickCountry(Billing billing, String country) throws Exception {
		billing.findViewById(R.id.etCountry).performClick();
		pick(billing, country);
	}

	/** In the picker (SelectCountry or SelectState) the activity opened: types the name in its search, taps its row. */
	public static void pick(Activity opener, String name) throws Exception {
		Activity picker = open(opener);
		EditText search = (EditText) picker.findViewById(R.id.etSearch);
		search.requestFocus();
		shadowOf(picker).setCurrentFocus(search);
		search.setText(name);
		ListView list = (ListView) picker.findViewById(R.id.lvHistory);
		App.waitUntil(() -> list.getAdapter().getCount() > 0 && name.equals(list.getAdapter().getItem(0)));
		list.getAdapter().getView(0, null, list).performClick();
		back(opener, picker);
	}

	/** Types a mobile number and an e-mail address. */
	public static void typeContact(ContactDetail contact, String mobile, String email) {
		((EditText) contact.findViewById(R.id.etMobile)).setText(mobile);
		((EditText) contact.findViewById(R.id.etEmail)).setText(email);
	}

	/** Types a voucher code in PaymentDetail's voucher field and presses Done. */
	public static void voucher(PaymentDetail payment, String code) throws Exception {
		EditText field = (EditText) payment.findViewById(R.id.etVoucher);
		field.setText(code);
		field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		App.waitUntil(() -> true);
	}

	/** Taps Proceed; returns the card-payment screen. */
	public static Activity proceed(PaymentDetail payment) throws Exception {
		payment.findViewById(R.id.btnProceed).performClick();
		return open(payment);
	}

	/** Follows the Pay link of the page the gateway loaded (see the class comment). */
	public static void payOnPage(Activity gateway) throws Exception {
		WebView web = (WebView) gateway.findViewById(R.id.wvGatebooking);
		Matcher pay = Pattern.compile("id=\"pay\" href=\"([^\"]+)\"").matcher(fetch(shadowOf(web).getLastLoadedUrl()));
		assertTrue("no Pay link on the payment page", pay.find());
		Dialog before = ShadowDialog.getLatestDialog();
		Intent started = shadowOf(gateway).peekNextStartedActivity();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pay.group(1));
		App.waitUntil(() -> shadowOf(gateway).peekNextStartedActivity() != started || gateway.isFinishing()
				|| ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
						&& App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).size() > 1);
	}

	/** The page at that URL as the WebView would fetch it (through the stand-in server). */
	public static String fetch(String address) throws Exception {
		URL url = new URL(address);
		url = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(),
				url.getRef()).toURL();
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), "UTF-8");
	}

	/** Taps the front of a swipe list's row (scrolling it into view). */
	public static void tapRow(ListView list, int position) throws Exception {
		View row = row(list, position);
		View front = row.findViewWithTag("front");
		(front != null ? front : row).performClick();
	}

	/** The view of the list's row at that position, scrolled into view. */
	public static View row(ListView list, int position) throws Exception {
		list.setSelection(position);
		App.waitUntil(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null
				&& position >= list.getFirstVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Waits for a dialog showing that text and closes it (as its OK would); returns it. */
	public static Dialog dialog(String text) throws Exception {
		Dialog dialog = App.waitForDialog(text);
		dialog.dismiss();
		App.waitUntil(() -> true);
		return dialog;
	}

	/** Taps the button of the row at that position of a list (e.g. a swipe row's Delete). */
	public static void tapInRow(ListView list, int position, int button) throws Exception {
		row(list, position).findViewById(button).performClick();
	}

	/** Opens the screen the activity started (waiting for it). */
	public static <T extends Activity> T open(Activity from) throws Exception {
		return App.next(from);
	}
}
