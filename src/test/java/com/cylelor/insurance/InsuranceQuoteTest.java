package com.cylelor.insurance;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cylelor.booking.BookingFlow;
import com.cylelor.bookingdetail.BookingDetailInsurance;
import com.cylelor.payment.PaymentDetail;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InsuranceQuoteTest {

	/** I4: quotes need every traveller and the important information ticked; cards list cheapest first and fold. */
	@Test
	public void quotesListCheapestFirstInCardsThatFold() throws Exception {
		InsuranceSearch form = InsuranceFlow.fillSpain(2);
		form.findViewById(R.id.btnGetaQuote).performClick();
		TravellersDetail detail = App.next(form);
		detail.findViewById(R.id.btnQuoteMe).performClick();
		App.waitForDialog("Please Provide Traveller 1 Details.");
		InsuranceFlow.fillTravellers(detail);
		detail.findViewById(R.id.btnQuoteMe).performClick();
		App.waitForDialog("Please accept important information.");
		InsuranceResult result = InsuranceFlow.quotes(detail);

		// 8 days in Europe for 2: single trips at base + a day rate, annual ones at the year rate, with 12% tax
		assertEquals("5 Insurance Policies found", App.text(result, R.id.tvResultCount));
		ViewGroup cards = (ViewGroup) result.findViewById(R.id.llInsuranceOptions);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < cards.getChildCount(); i++) {
			titles.add(App.text(cards.getChildAt(i), R.id.tvInsuranceTitle) + " "
					+ App.text(cards.getChildAt(i), R.id.tvTotalPrice));
		}
		assertEquals(asList("Essential (Single Trip) £21.06", "Comprehensive (Single Trip) £31.14",
				"Premier (Single Trip) £46.14", "Annual Europe (Annual Trip) £94.08",
				"Annual Worldwide (Annual Trip) £138.88"), titles);
		View essential = cards.getChildAt(0);
		assertEquals(asList("(£10.53 per person)", "£1,000", "£100", "£2,000,000", "£750"), asList(
				App.text(essential, R.id.tvIndividualPrice), App.text(essential, R.id.tvCancellationCoverPrice),
				App.text(essential, R.id.tvCancellationExcessPrice),
				App.text(essential, R.id.tvMedicalCoverPrice), App.text(essential, R.id.tvBaggageCoverPrice)));
		assertEquals(View.GONE, essential.findViewById(R.id.llMaxTripLength).getVisibility());
		assertEquals("31 days", App.text(cards.getChildAt(3), R.id.tvMaxTripLengthValue));

		// the cards start open; a tapped header folds its card and the others, hiding their figures; a tap on a
		// folded card's title opens it alone
		assertEquals("VVVVV", details(cards));
		essential.findViewById(R.id.llInsuranceOptionHeader).performClick();
		assertEquals("GGGGG", details(cards));
		tap(cards.getChildAt(2).findViewById(R.id.tvInsuranceTitle));
		assertEquals("GGVGG", details(cards));
		cards.getChildAt(2).findViewById(R.id.llInsuranceOptionHeader).performClick();
		assertEquals("GGGGG", details(cards));
	}

	/** I5: Book Now holds the policy and shows its details and price rows. */
	@Test
	public void bookNowShowsTheHeldPolicy() throws Exception {
		InsuranceDetails details = InsuranceFlow.book(InsuranceFlow.quoteSpain(), 3);
		assertEquals(asList("Annual Europe (Annual Trip)", "31 days", "Spain", InsuranceSearchTest.day(10, "dd MMM, yyyy"),
				InsuranceSearchTest.day(10 + 364, "dd MMM, yyyy"), "£94.08"), asList(
						App.text(details, R.id.tvSchemeNameTxt), App.text(details, R.id.tvMaxTripLengthValue),
						App.text(details, R.id.tvDestinationTxt), App.text(details, R.id.tvStartDateTxt),
						App.text(details, R.id.tvEndDateTxt), App.text(details, R.id.tvTotalPriceButtom)));
		assertEquals(asList("PREMIUM", "£84.00", "INSURANCE PREMIUM TAX", "£10.08"),
				App.texts(details.findViewById(R.id.llPricingSummeryParent)));
	}

	/** I6: the travellers' names are saved, the payment page takes no payment by default, and a paid one books the policy. */
	@Test
	public void policyIsBookedOncePaid() throws Exception {
		InsuranceDetails details = InsuranceFlow.book(InsuranceFlow.quoteSpain(), 0);
		details.findViewById(R.id.btnProceedToPayment).performClick();
		PaymentDetail payment = App.next(details);
		assertEquals("Insurance", payment.getIntent().getStringExtra("paymentFor"));
		BookingFlow.billingAndContact(payment);
		BookingFlow.payOnPage(BookingFlow.proceed(payment));
		App.waitForDialog("NOTAUTHED : The card payment was not authorised.");

		Activity gateway = BookingFlow.paid(payment);
		BookingDetailInsurance booking = App.next(gateway);
		App.waitUntil(() -> App.text(booking, R.id.tvBookingReference).matches("\\d+"));
		assertEquals(asList("Insurance", "Essential (Single Trip)", "Spain", "£21.06"), asList(
				App.text(booking, R.id.tvServiceType), App.text(booking, R.id.tvSchemeNameTxt),
				App.text(booking, R.id.tvDestinationTxt), App.text(booking, R.id.tvTotalPriceTxt)));
	}

	/** I7: the help line is called from the insurance screens' menu. */
	@Test
	public void helpLineIsCalledFromTheMenu() throws Exception {
		InsuranceSearch form = InsuranceFlow.fillSpain(1);
		form.findViewById(R.id.btnGetaQuote).performClick();
		TravellersDetail detail = App.next(form);
		shadowOf(detail).clickMenuItem(R.id.call_to_help);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(asList(Intent.ACTION_CALL, "tel:+442079460322"), asList(call.getAction(), call.getDataString()));
	}

	/** The cards' cover and excess figures once their animations end: V all shown, G all hidden, ? some. */
	private static String details(ViewGroup cards) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < cards.getChildCount(); i++) {
			int figures = 0;
			for (int id : new int[] { R.id.tvCancellationCoverPrice, R.id.tvCancellationExcessPrice, R.id.tvMedicalCoverPrice,
					R.id.tvMedicalExcessPrice, R.id.tvBaggageCoverPrice, R.id.tvBaggageExcessPrice }) {
				figures += cards.getChildAt(i).findViewById(id).isShown() ? 1 : 0;
			}
			shown.append(figures == 6 ? "V" : figures == 0 ? "G" : "?");
		}
		return shown.toString();
	}

	/** A finger's tap on the middle of the view: the touch goes to the window, which hands it to the view under it. */
	private static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
			view.getRootView().dispatchTouchEvent(event);
			event.recycle();
		}
	}
}
