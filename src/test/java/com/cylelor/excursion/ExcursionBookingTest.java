/*
 * Drives an excursion booking end to end under Robolectric, from a detail screen reached through
 * the Excursions helpers to the questions, summary, passenger, payment and confirmation screens.
 * Each test enters through Excursions.detail, which launches the app, searches a city and opens
 * the named tour. Screen hand-offs are taken with App.next, and asynchronous loads are awaited
 * with App.waitUntil or App.waitForDialog before anything is read.
 */
package com.cylelor.excursion;

import static com.cylelor.excursion.Excursions.overview;
import static com.cylelor.excursion.Excursions.overviewText;
import static com.cylelor.tpukapp.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cylelor.booking.BookingFlow;
import com.cylelor.bookingdetail.BookingDetailExcursion;
import com.cylelor.passenger.PassengerDetail;
import com.cylelor.payment.PaymentDetail;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From a chosen tour option to the booking: questions, price summary, travellers, payment and confirmation. */
@RunWith(RobolectricTestRunner.class)
public class ExcursionBookingTest {

	@Test
	public void requiredAnswersAreAskedBeforeTheSummary() throws Exception {
		ExcursionDetail detail = Excursions.detail("barc", "Barcelona", "Sagrada Familia Skip-the-Line Tour");
		Excursions.pickDate(detail);
		// Choosing the Guided tour option makes Check Availability open the questions screen
		// rather than the summary; each question's row text is followed by its example answer.
		Excursions.pickOption(detail, "Guided tour");
		detail.findViewById(R.id.btnCheckAvailability).performClick();
		TourNActivityDetails questions = App.next(detail);
		LinearLayout rows = (LinearLayout) questions.findViewById(R.id.llToursActivityQuestionary);
		assertEquals(Arrays.asList("Lead traveller's mobile number", "e.g. +44 7700 900123", "Preferred tour language",
				"English, Spanish or French"), App.texts(rows));

		// Continuing with the mobile answer blank raises the please_enter dialog naming the field,
		// and dismissing it lets the next click reach the screen.
		questions.findViewById(R.id.btnContinue).performClick();
		App.waitForDialog(questions.getString(R.string.please_enter) + " Mobile number").dismiss();
		((EditText) rows.getChildAt(0).findViewById(R.id.etAnswer)).setText("+44 7700 900123");
		// Only the first answer is filled in and the language is left blank, so only the mobile
		// number is required here.
		questions.findViewById(R.id.btnContinue).performClick();
		ExcursionSummary summary = App.next(questions);
		App.waitUntil(() -> text(summary, R.id.tvTitle).equals("Sagrada Familia Skip-the-Line Tour"));
	}

	@Test
	public void summaryListsTheBasketAndHandsItsTravellersOn() throws Exception {
		ExcursionDetail detail = Excursions.detail("barc", "Barcelona", "Barcelona Bike Tour");
		GridView travellers = overview(detail, R.id.gvTraveller);
		// Row 1 of the grid is the youth row; one tap adds a youth to the single adult the screen
		// starts with.
		travellers.getChildAt(1).findViewById(R.id.btnTravellerPlus).performClick();
		Calendar day = Excursions.pickDate(detail);
		assertEquals("the only option is taken", "Old town ride", overviewText(detail, R.id.tvTourGradeName));
		// £45.00 is the adult's £25.00 plus the youth's £20.00, as the summary's price lines break
		// it down.
		assertEquals("£45.00", overviewText(detail, R.id.tvTotalPrice));

		// pickup is offered but no hotel is listed: nothing to choose
		detail.findViewById(R.id.btnCheckAvailability).performClick();
		ExcursionSummary summary = App.next(detail);
		App.waitUntil(() -> text(summary, R.id.tvTitle).equals("Barcelona Bike Tour"));
		// The expected date is formatted from the day the calendar returned, so the test does not
		// depend on which day it runs.
		assertEquals(Arrays.asList(new SimpleDateFormat("EEE ddMMMyy", Locale.UK).format(day.getTime()), "OLDTOWN", "1",
				"1", "INSTANT CONFIRMATION", "£45.00"), Arrays.asList(text(summary, R.id.tvCalender),
				text(summary, R.id.tvCode), text(summary, R.id.tvAdultCount), text(summary, R.id.tvYouthCount),
				text(summary, R.id.tvbookingConfirmation), text(summary, R.id.tvAmount)));
		// Price lines alternate a label and its amount.
		assertEquals(Arrays.asList("ADULT X 1", "£25.00", "YOUTH X 1", "£20.00"),
				App.texts(summary.findViewById(R.id.llExcursionPlacePrice)));

		summary.findViewById(R.id.tvProceedToPayment).performClick();
		PassengerDetail passengers = App.next(summary);
		ListView slots = (ListView) passengers.findViewById(R.id.lvPassengers);
		assertEquals(Arrays.asList("Adult 1 Details", "Youth 1 Details"), Excursions.texts(slots, R.id.tvAdultChildInfant));
	}

	@Test
	public void excursionIsBookedThroughToItsConfirmation() throws Exception {
		ExcursionDetail detail = Excursions.detail("barc", "Barcelona", "Penedes Wine Tasting Day Trip");
		((EditText) overview(detail, R.id.etVoucher)).setText("SUMMER10");
		Excursions.pickDate(detail);
		// No option is picked because this tour has one; the first Check Availability switches to
		// the pickup tab, index 2, instead of moving on.
		detail.findViewById(R.id.btnCheckAvailability).performClick();
		App.waitUntil(() -> detail.getSupportActionBar().getSelectedNavigationIndex() == 2);
		ListView hotels = (ListView) Excursions.fragment(detail, HotelPickupFragment.class).getView().findViewById(R.id.lvPickupHotel);
		hotels.performItemClick(hotels.getAdapter().getView(0, null, hotels), 0, 0);
		// The second click goes on to the summary now that a hotel is chosen.
		detail.findViewById(R.id.btnCheckAvailability).performClick();
		ExcursionSummary summary = App.next(detail);
		// £58.50 is £65.00 for one adult less the SUMMER10 promo of £6.50, a tenth of the price.
		App.waitUntil(() -> text(summary, R.id.tvAmount).equals("£58.50"));
		assertEquals("ON REQUEST", text(summary, R.id.tvbookingConfirmation));
		assertEquals(Arrays.asList("ADULT X 1", "£65.00", "PROMO SUMMER10", "£-6.50"),
				App.texts(summary.findViewById(R.id.llExcursionPlacePrice)));

		summary.findViewById(R.id.tvProceedToPayment).performClick();
		PaymentDetail payment = BookingFlow.travellers(App.next(summary));
		BookingFlow.billingAndContact(payment);
		// the payment page takes no payment by default
		BookingFlow.payOnPage(BookingFlow.proceed(payment));
		// The declined-payment dialog is expected before BookingFlow.paid is called on the same
		// payment screen.
		BookingFlow.dialog("NOTAUTHED : The card payment was not authorised.");
		Activity gateway = BookingFlow.paid(payment);
		BookingDetailExcursion confirmation = BookingFlow.open(gateway);
		// A reference made only of digits shows that the confirmation has loaded.
		App.waitUntil(() -> text(confirmation, R.id.tvBookingReference).matches("\\d+"));
		List<String> shown = App.texts(confirmation.getWindow().getDecorView());
		// The list serves as the failure message, so a mismatch prints everything on screen.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Penedes Wine Tasting Day Trip", "DAYTRIP", "£58.50")));
	}
}
