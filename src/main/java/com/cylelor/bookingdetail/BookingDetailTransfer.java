/*
 * Shows the details of a transfer booking after checkout. onCreate reads the billing, contact,
 * voucher and payment-response data from the launching intent, looks up the layout's views, styles
 * the action bar, and then starts a background task. That task posts a client-booking message
 * built from the intent data and parses the XML reply into bookingDetailsEntity. Back on the main
 * thread, mappingData writes that entity into the views. The views must already be looked up by
 * then, because mappingData writes into them.
 */
package com.cylelor.bookingdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelor.contactus.ContactUs;
import com.cylelor.databasehelper.AirportHelper;
import com.cylelor.entities.BookingDetailsEntity;
import com.cylelor.entities.PricingInfo;
import com.cylelor.entities.Payment;
import com.cylelor.entities.SageResponse;
import com.cylelor.entities.SwipeListTypeClass;
import com.cylelor.entities.VoucherEntity;
import com.cylelor.homescreen.HomeScreen;
import com.cylelor.parsers.XMLBookingDetailsParser;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.SearchDialog;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BookingDetailTransfer extends ActionBarActivity {
	/**
	 * Holds this activity so the inner task and the helper classes can use it as their Context.
	 */
	ActionBarActivity activity;
	/**
	 * Replaced in doInBackground and read in onPostExecute. It is null after a failed request.
	 */
	BookingDetailsEntity bookingDetailsEntity = new BookingDetailsEntity();
	/**
	 * Progress dialog shown in onPreExecute and dismissed in onPostExecute.
	 */
	SearchDialog cdd;
	ArrayList<Payment> alPayment = new ArrayList<Payment>();
	Payment billingInfo = new Payment();
	Payment contactInfo = new Payment();
	VoucherEntity voucherEntity = new VoucherEntity();
	ArrayList<SwipeListTypeClass> alPassengerDetails = new ArrayList<SwipeListTypeClass>();
	SageResponse sageResponse = new SageResponse();

	// View for inflate
	TextView tvPricingTitle, tvPricingTxt;
	// Widgets
	TextView tvBookingReference, tvServiceType, tvPickupAirport,
			tvDropOffLocation, tvArrivalFlightDandT, tvLabel4,
			tvDepartureFlightDandT, tvEstimatedJourneyTime, tvVehicleType,
			tvTypeDisplay, tvPaymentFee, tvTotalAmount;
	// Layouts
	LinearLayout llPricingSummeryParent;
	View viewDepart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_details_transfer);
		activity = this;
		// The intent data must be read before the task starts, because doInBackground builds the
		// request from billingInfo, contactInfo, voucherEntity and sageResponse.
		getDataFromIntent();
		mappingWidgets();
		actionBarSetting();
		new GetBookingDetailTransfer().execute();
	}

	private void getDataFromIntent() {
		// The "alPayment" extra must be a list with at least two entries. If it is missing, get
		// throws a NullPointerException; if it has fewer than two entries, it throws an
		// IndexOutOfBoundsException.
		alPayment = (ArrayList<Payment>) getIntent().getSerializableExtra(
				"alPayment");
		// Position matters: index 0 is taken as billing and index 1 as contact.
		billingInfo = alPayment.get(0);
		contactInfo = alPayment.get(1);
		voucherEntity = (VoucherEntity) getIntent().getSerializableExtra(
				"voucher");
		alPassengerDetails = (ArrayList<SwipeListTypeClass>) getIntent()
				.getSerializableExtra("passengerDetails");
		sageResponse = (SageResponse) getIntent().getSerializableExtra(
				"sageResponse");
	}

	protected void mappingWidgets() {
		tvBookingReference = (TextView) findViewById(R.id.tvBookingReference);
		tvServiceType = (TextView) findViewById(R.id.tvServiceType);
		tvPickupAirport = (TextView) findViewById(R.id.tvPickupAirport);
		tvDropOffLocation = (TextView) findViewById(R.id.tvDropOffLocation);
		tvArrivalFlightDandT = (TextView) findViewById(R.id.tvArrivalFlightDandT);
		tvLabel4 = (TextView) findViewById(R.id.tvLabel4);
		viewDepart = findViewById(R.id.viewDepart);
		tvDepartureFlightDandT = (TextView) findViewById(R.id.tvDepartureFlightDandT);
		tvDepartureFlightDandT = (TextView) findViewById(R.id.tvDepartureFlightDandT);
		tvEstimatedJourneyTime = (TextView) findViewById(R.id.tvEstimatedJourneyTime);
		tvVehicleType = (TextView) findViewById(R.id.tvVehicleType);
		tvTypeDisplay = (TextView) findViewById(R.id.tvTypeDisplay);
		llPricingSummeryParent = (LinearLayout) findViewById(R.id.llPricingSummeryParent);
		tvPaymentFee = (TextView) findViewById(R.id.tvPaymentFee);
		tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmount);
	}

	/**
	 * Runs on the UI thread from onPostExecute, only when the parsed entity is non-null.
	 */
	private void mappingData() {
		tvBookingReference.setText(bookingDetailsEntity.getBookingNo()
				.toString().trim());
		tvServiceType.setText("Transfer");
		tvVehicleType.setText(bookingDetailsEntity
				.getBookingDetailsTransferChoiceEntity().getVehicleType());

		// The input patterns read the compact values from the reply, and the output patterns
		// re-render them; for example, a time of "1430" is shown as "14:30". The day and month
		// parser is fixed to English so the names parse on any device language.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE ddMMMyy", Locale.ENGLISH);
		SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HHmm");
		SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HH:mm");
		SimpleDateFormat shortDateFormat = new SimpleDateFormat(
				"EEE, dd MMM, yyyy");
		// Converts the airport code into a description from the local database. The helper is
		// opened just before the query and closed right after it.
		AirportHelper airportHelper = new AirportHelper(activity);
		airportHelper.open();
		tvPickupAirport
				.setText(airportHelper.getAirportDescription(bookingDetailsEntity
						.getBookingDetailsTransferChoiceEntity().getAirport()));
		airportHelper.close();
		tvDropOffLocation.setText(bookingDetailsEntity
				.getBookingDetailsTransferChoiceEntity().getLocation());
		// One try block covers both the arrival and the return parsing. A ParseException on the
		// arrival value skips the transfer-type display and the return row, prints the stack
		// trace, and lets the rest of the mapping continue.
		try {
			tvArrivalFlightDandT.setText(shortDateFormat.format(
					simpleDateFormat.parse(bookingDetailsEntity
							.getBookingDetailsTransferChoiceEntity()
							.getArrivalDate()))
					+ " at "
					+ shortTimeFormat.format(simpleTimeFormat
							.parse(bookingDetailsEntity
									.getBookingDetailsTransferChoiceEntity()
									.getArrivalTime())));
			// Transfer type "R" shows the return label, divider and departure date-time. Any other
			// value is treated as one-way and hides all three.
			if (bookingDetailsEntity.getBookingDetailsTransferChoiceEntity()
					.getTransferType().equalsIgnoreCase("R")) {
				tvTypeDisplay
						.setText(getResources().getString(
								R.string.transfer_return));
				tvLabel4.setVisibility(View.VISIBLE);
				tvDepartureFlightDandT.setVisibility(View.VISIBLE);
				viewDepart.setVisibility(View.VISIBLE);
				tvDepartureFlightDandT.setText(shortDateFormat.format(simpleDateFormat.parse(bookingDetailsEntity.getBookingDetailsTransferChoiceEntity().getReturnDate()))
						+ " at " 
						+ shortTimeFormat.format(simpleTimeFormat.parse(bookingDetailsEntity.getBookingDetailsTransferChoiceEntity().getReturnTime())));
			} else {
				tvTypeDisplay.setText(getResources().getString(
						R.string.transfer_oneway));
				tvLabel4.setVisibility(View.GONE);
				tvDepartureFlightDandT.setVisibility(View.GONE);
				viewDepart.setVisibility(View.GONE);
			}
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		tvEstimatedJourneyTime.setText(bookingDetailsEntity
				.getBookingDetailsTransferChoiceEntity().getJourneyTime());
		// The total is shown as the raw string from the reply after the pound sign, with no number
		// formatting.
		tvTotalAmount.setText(getResources().getString(R.string.pound)
				+ bookingDetailsEntity.getTotalPrice());
		// Clears earlier rows so the pricing list holds only the current entity's items.
		llPricingSummeryParent.removeAllViews();
		// Inflates one row per pricing item, with the item name upper-cased as its title.
		for (int i = 0; i < bookingDetailsEntity.getAlBookingDetailsPricingInfo().size(); i++) {
			LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout llPricingSummery = (LinearLayout) layoutInflater
					.inflate(R.layout.pricing_summery_inflate, null);

			tvPricingTitle = (TextView) llPricingSummery
					.findViewById(R.id.tvPricingTitle);
			tvPricingTxt = (TextView) llPricingSummery
					.findViewById(R.id.tvPricingtxt);
			tvPricingTitle.setText(((PricingInfo) bookingDetailsEntity
					.getAlBookingDetailsPricingInfo().get(i)).getItem()
					.toUpperCase());
			// An empty total leaves the row's amount text as the layout provides it. Otherwise the
			// value is parsed as a float and shown to two decimals, so "12.5" becomes the pound
			// sign plus "12.50". A non-numeric total throws a NumberFormatException out of
			// mappingData.
			if (!((PricingInfo) bookingDetailsEntity.getAlBookingDetailsPricingInfo().get(i))
					.getTotal().equalsIgnoreCase("")) {
				tvPricingTxt.setText(getResources().getString(R.string.pound)
						+ String.format("%.02f", Float.parseFloat(((PricingInfo) bookingDetailsEntity.getAlBookingDetailsPricingInfo().get(i)).getTotal())).trim());
			}
			llPricingSummeryParent.addView(llPricingSummery);
		}
	}

	/**
	 * Replaces the default title with a custom view whose title is "Booking Details", and sets a
	 * contact icon on the enabled home button.
	 */
	public void actionBarSetting() {
		activity.getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.actionbar_title_color)));
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		activity.getSupportActionBar().setIcon(R.drawable.contact_details_white);
		LayoutInflater inflator = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.car_hire_search_action_bar, null);
		TextView textview = (TextView) v.findViewById(R.id.tvTitle);
		textview.setText("Booking Details");
		activity.getSupportActionBar().setCustomView(v);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.booking_details_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The app_home menu item opens HomeScreen with CLEAR_TOP, which drops the activities above
		// an existing HomeScreen in the task, and then closes this screen.
		if (item.getItemId() == R.id.app_home) {
			Intent intent = new Intent(this, HomeScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);			
			finish();
		} else if (item.getItemId() == android.R.id.home) {
			startActivity(new Intent(activity, ContactUs.class).putExtra(
					"FromBookingDetails", "FromBookingDetails"));
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// After the default back handling finishes this activity, HomeScreen is launched with
		// CLEAR_TOP, so back leads home rather than to the earlier booking screens.
		super.onBackPressed();
		Intent intent = new Intent(this, HomeScreen.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);			
		finish();
	}

	private class GetBookingDetailTransfer extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, and its search-again button is hidden while the
			// request runs.
			cdd = new SearchDialog(activity,
					android.R.style.Theme_Translucent_NoTitleBar);
			cdd.show();
			cdd.search_again.setVisibility(View.GONE);
			cdd.setCancelable(false);
			cdd.textView1.setText("Please Wait\nGetting booking detail");
		}

		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The request carries the site identifier and a client-booking message built from the
			// intent data, tagged with the "Transfer" service type.
			nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
			nameValuePairs
					.add(new BasicNameValuePair("message", UDF
							.createMakeClientBooking(billingInfo, contactInfo,
									voucherEntity, sageResponse, "Transfer")));

			InputStream inputStream = null;
			try {
				// Any exception from the request is handled the same way as receiving no response.
				inputStream = UDF.getResponseStream(nameValuePairs,
						URLS.insuranceRegionUrl, activity);
			} catch (Exception ex) {
				inputStream = null;
			}
			if (inputStream != null) {
				// The entity is replaced only when a response stream arrived. On a failed request
				// it is set to null, so onPostExecute does not map it.
				bookingDetailsEntity = XMLBookingDetailsParser
						.parseBookingDetails(inputStream, activity);
			} else {
				bookingDetailsEntity = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is dismissed whether or not the request succeeded. The views are filled
			// only when parsing produced an entity.
			if (cdd != null && cdd.isShowing())
				cdd.dismiss();
			if (bookingDetailsEntity != null)
				mappingData();
		}
	}
}
