/*
 * Shows the outcome of an excursion booking after payment. onCreate reads billing, contact,
 * voucher, passenger and payment-response data from the launching Intent, binds the layout's
 * views, styles the action bar and then starts GetBookingDetailExcursion. That task posts a site
 * value and a message built from the billing info, contact info, voucher and sage response, and
 * parses the XML reply into bookingDetailsEntity. Back on the UI thread it either fills the
 * reference, title, date, grade code, status, traveller counts and price lines, or shows a toast.
 * bookingDetailsEntity is the state shared between the background step and the UI step.
 */
package com.cylelor.bookingdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelor.contactus.ContactUs;
import com.cylelor.databasehelper.AirportHelper;
import com.cylelor.databasehelper.CarrierHelper;
import com.cylelor.entities.AgeBandChoiceEntity;
import com.cylelor.entities.BookingDetailsEntity;
import com.cylelor.entities.BookingDetailsExcursionChoice;
import com.cylelor.entities.PricingInfo;
import com.cylelor.entities.ExcursionChoiceRequestEntity;
import com.cylelor.entities.ExcursionShoppingBasketEntity;
import com.cylelor.entities.FlightRequest;
import com.cylelor.entities.Payment;
import com.cylelor.entities.SageResponse;
import com.cylelor.entities.SwipeListTypeClass;
import com.cylelor.entities.VoucherEntity;
import com.cylelor.homescreen.HomeScreen;
import com.cylelor.parsers.XMLBookingDetailsParser;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.ImageLoader;
import com.cylelor.utilities.SearchDialog;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BookingDetailExcursion extends ActionBarActivity implements
		View.OnClickListener {
	/**
	 * Holds this same instance; it serves as the Context for helpers, dialogs and inflaters, and
	 * as the source of the support action bar.
	 */
	ActionBarActivity activity;
	FlightRequest request;
	CarrierHelper carrierHelper;
	AirportHelper airportHelper;
	/**
	 * Starts as an empty entity. The background task replaces it with the parsed reply, or with
	 * null when no response stream arrives, and onPostExecute branches on that null.
	 */
	BookingDetailsEntity bookingDetailsEntity = new BookingDetailsEntity();
	SimpleDateFormat fromFormat = new SimpleDateFormat("ddMMMyyyy");
	SimpleDateFormat toFormat;
	SimpleDateFormat toFormat1;
	/**
	 * Filled from the "alPayment" extra. Index 0 is read as billing info and index 1 as contact
	 * info.
	 */
	ArrayList<Payment> alPayment = new ArrayList<Payment>();
	Payment billingInfo = new Payment();
	Payment contactInfo = new Payment();
	VoucherEntity voucherEntity = new VoucherEntity();
	ArrayList<SwipeListTypeClass> alPassengerDetails = new ArrayList<SwipeListTypeClass>();
	ExcursionShoppingBasketEntity excursionShoppingBasketEntity;
	SageResponse sageResponse = new SageResponse();
	AgeBandChoiceEntity ageBandChoiceEntity;
	BookingDetailsExcursionChoice bookingDetailsExcursionChoiceEntity;
	PricingInfo pricingInfoEntity;
	ArrayList<PricingInfo> alPricingInfo = new ArrayList<PricingInfo>();
	ArrayList<AgeBandChoiceEntity> ageBandChoiceEntities = new ArrayList<AgeBandChoiceEntity>();
	ExcursionChoiceRequestEntity excursionChoiceRequestEntity;

	// Mapping Widgets-----------
	TextView tvBookingReference, tvServiceType, tvTitle, tvTraveldate,
			tvCalender, tvTourGardeCode, tvCode, tvNumberOfAdults,
			tvAdultCount, tvNumberOfChildren, tvChildrenCount,
			tvNumberOfInfants, tvInfantsCount, tvNumberOfYouth, tvYouthCount,
			tvNumberOfSeniors, tvSeniorCount, tvBookingStaus,
			tvbookingConfirmation, tvPriceSummary, tvTotalAmount, tvAmount;
	ImageView ivExcursionImage;
	LinearLayout llNumberOfAdults, llNumberOfChildren, llNumberOfInfants,
			llNumberOfYouth, llNumberOfSeniors, llExcursionPlacePrice;
	TextView tvPlaceName, tvPlacePrice;
	// ---------------------------

	Button btnLayover;
	TextView tvTotalPrice;
	TextView tvDepartLocCode, tvDepartLocation, tvArrLocCode,
			tvArrLocation, tvLegDuration, tvDepartDate, tvArrDate,
			tvDepartTime, tvArrTime, tvDepartTerminal, tvArrTerminal,
			tvDuration, tvDate, tvTravellers, tvDateRet, tvTravellersRet,
			tvDurationRet, tvPaymentfee, tvFee;
	TextView tvFromCode, tvToCode, tvRetFromCode, tvRetToCode;
	ImageView ivAirline;
	LinearLayout ll_Outbound, llFareBreakUp, ll_Return, ll_Inbound,
			ll_ReturnDates, llPassengerDetail;
	TextView tvAirlineName;
	ImageView ivDuration;
	TextView tvLocationDisplay;
	SearchDialog cdd;
	public static TextView tvDestination;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the task reads billingInfo, contactInfo, voucherEntity and
		// sageResponse, so getDataFromIntent runs first. mappingData writes to the bound views, so
		// mappingWidgets must run before the task finishes.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_details_excursion);
		activity = this;
		carrierHelper = new CarrierHelper(activity);
		airportHelper = new AirportHelper(activity);

		getDataFromIntent();
		mappingWidgets();
		actionBarSetting();

		// Runs the request off the UI thread; results reach the views only through onPostExecute.
		new GetBookingDetailExcursion().execute();
	}

	private void getDataFromIntent() {
		// Needs an "alPayment" extra with at least two entries. A missing extra makes the get
		// calls throw NullPointerException, and a list of one entry makes get(1) throw
		// IndexOutOfBoundsException.
		alPayment = (ArrayList<Payment>) getIntent().getSerializableExtra(
				"alPayment");
		billingInfo = alPayment.get(0);
		contactInfo = alPayment.get(1);

		voucherEntity = (VoucherEntity) getIntent().getSerializableExtra(
				"voucher");
		alPassengerDetails = (ArrayList<SwipeListTypeClass>) getIntent()
				.getSerializableExtra("passengerDetails");
		// The excursion basket is optional; without the "ExcursionDetails" extra the field stays
		// null.
		if (getIntent().hasExtra("ExcursionDetails")) {
			excursionShoppingBasketEntity = new ExcursionShoppingBasketEntity();
			excursionShoppingBasketEntity = (ExcursionShoppingBasketEntity) getIntent()
					.getSerializableExtra("ExcursionDetails");
		}
		// Overwrites the default SageResponse. If the extra is absent, getSerializableExtra
		// returns null and that null is passed on into the request message.
		sageResponse = (SageResponse) getIntent().getSerializableExtra(
				"sageResponse");

	}

	// /// Mapping widgets....
	protected void mappingWidgets() {

		// Every lookup targets R.layout.booking_details_excursion, set in onCreate. An id that is
		// not in that layout yields a null field, which fails later when a setter is called on it.
		tvBookingReference = (TextView) findViewById(R.id.tvBookingReference);
		tvServiceType = (TextView) findViewById(R.id.tvServiceType);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTraveldate = (TextView) findViewById(R.id.tvTraveldate);
		tvCalender = (TextView) findViewById(R.id.tvCalender);
		tvTourGardeCode = (TextView) findViewById(R.id.tvTourGardeCode);
		tvCode = (TextView) findViewById(R.id.tvCode);
		tvNumberOfAdults = (TextView) findViewById(R.id.tvNumberOfAdults);
		tvAdultCount = (TextView) findViewById(R.id.tvAdultCount);
		tvNumberOfChildren = (TextView) findViewById(R.id.tvNumberOfChildren);
		tvChildrenCount = (TextView) findViewById(R.id.tvChildrenCount);
		tvNumberOfInfants = (TextView) findViewById(R.id.tvNumberOfInfants);
		tvInfantsCount = (TextView) findViewById(R.id.tvInfantsCount);
		tvNumberOfYouth = (TextView) findViewById(R.id.tvNumberOfYouth);
		tvYouthCount = (TextView) findViewById(R.id.tvYouthCount);
		tvNumberOfSeniors = (TextView) findViewById(R.id.tvNumberOfSeniors);
		tvSeniorCount = (TextView) findViewById(R.id.tvSeniorCount);
		tvBookingStaus = (TextView) findViewById(R.id.tvBookingStaus);
		tvbookingConfirmation = (TextView) findViewById(R.id.tvbookingConfirmation);
		tvPriceSummary = (TextView) findViewById(R.id.tvPriceSummary);
		tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmount);
		tvAmount = (TextView) findViewById(R.id.tvAmount);
		ivExcursionImage = (ImageView) findViewById(R.id.ivExcursionImage);
		llNumberOfAdults = (LinearLayout) findViewById(R.id.llNumberOfAdults);
		llNumberOfChildren = (LinearLayout) findViewById(R.id.llNumberOfChildren);
		llNumberOfInfants = (LinearLayout) findViewById(R.id.llNumberOfInfants);
		llNumberOfYouth = (LinearLayout) findViewById(R.id.llNumberOfYouth);
		llNumberOfSeniors = (LinearLayout) findViewById(R.id.llNumberOfSeniors);
		llExcursionPlacePrice = (LinearLayout) findViewById(R.id.llExcursionPlacePrice);

	}

	/**
	 * Does nothing unless both the booking entity and its excursion choice are non-null, so a
	 * reply without an excursion section leaves the screen as the layout defines it.
	 */
	public void setUpSummeryData() {
		if ((bookingDetailsEntity != null)
				&& (bookingDetailsEntity.getBookingDetailsExcursionChoiceEntity() != null)) {
			bookingDetailsExcursionChoiceEntity = new BookingDetailsExcursionChoice();
			bookingDetailsExcursionChoiceEntity = bookingDetailsEntity
					.getBookingDetailsExcursionChoiceEntity();

			// A path saved under the "ExcursionImage" preference takes priority over the thumbnail
			// URL in the reply. In both cases no_image is the placeholder given to ImageLoader.
			String imagepath = ApplicationPreferences.getValue(
					"ExcursionImage", activity);
			if (imagepath != null) {
				ImageLoader imageLoader = new ImageLoader(activity,
						R.drawable.no_image);
				imageLoader.DisplayImage(imagepath, ivExcursionImage);
			} else {
				ImageLoader imageLoader = new ImageLoader(activity,
						R.drawable.no_image);
				// Reached only when no preference path exists; a null thumbnail URL throws here
				// because of trim().
				imageLoader.DisplayImage(bookingDetailsExcursionChoiceEntity
						.getThumbnailURL().trim(), ivExcursionImage);
			}

			tvTitle.setText(Html.fromHtml((bookingDetailsExcursionChoiceEntity
					.getTitle())));
			tvCalender.setText(bookingDetailsExcursionChoiceEntity
					.getTravelDate());
			tvCode.setText(bookingDetailsExcursionChoiceEntity
					.getTourGradeCode());
			// The status is shown in upper case, so "confirmed" displays as "CONFIRMED". A null
			// status throws NullPointerException.
			tvbookingConfirmation.setText(bookingDetailsExcursionChoiceEntity
					.getBookingStatus().toUpperCase());

			// Each age band is matched by its trimmed description, ignoring case. For example "
			// adult " matches "Adult", makes the adult row visible and shows its count. A band
			// with any other description shows nothing. If two bands share a description, the
			// later band's count replaces the earlier one.
			if ((bookingDetailsExcursionChoiceEntity.getAlAgeBand() != null)
					&& (bookingDetailsExcursionChoiceEntity.getAlAgeBand()
							.size() > 0)) {
				ageBandChoiceEntities = new ArrayList<AgeBandChoiceEntity>();
				ageBandChoiceEntities = bookingDetailsExcursionChoiceEntity
						.getAlAgeBand();
				for (int i = 0; i < ageBandChoiceEntities.size(); i++) {
					ageBandChoiceEntity = new AgeBandChoiceEntity();
					ageBandChoiceEntity = ageBandChoiceEntities.get(i);
					if (ageBandChoiceEntity.getDescription().toString().trim()
							.equalsIgnoreCase("Adult")) {
						llNumberOfAdults.setVisibility(View.VISIBLE);
						tvAdultCount.setText(ageBandChoiceEntity.getCount());

					}

					if (ageBandChoiceEntity.getDescription().toString().trim()
							.equalsIgnoreCase("Child")) {
						llNumberOfChildren.setVisibility(View.VISIBLE);
						tvChildrenCount.setText(ageBandChoiceEntity.getCount());
					}

					if (ageBandChoiceEntity.getDescription().toString().trim()
							.equalsIgnoreCase("Infant")) {
						llNumberOfInfants.setVisibility(View.VISIBLE);
						tvInfantsCount.setText(ageBandChoiceEntity.getCount());
					}

					if (ageBandChoiceEntity.getDescription().toString().trim()
							.equalsIgnoreCase("Youth")) {
						llNumberOfYouth.setVisibility(View.VISIBLE);
						tvYouthCount.setText(ageBandChoiceEntity.getCount());
					}

					if (ageBandChoiceEntity.getDescription().toString().trim()
							.equalsIgnoreCase("Senior")) {
						llNumberOfSeniors.setVisibility(View.VISIBLE);
						tvSeniorCount.setText(ageBandChoiceEntity.getCount());
					}

				}

			}

			// The total is the R.string.pound text followed directly by the reply's total price
			// string, with no formatting applied.
			tvAmount.setText(activity.getResources().getString(R.string.pound)
					+ bookingDetailsEntity.getTotalPrice());

			if ((bookingDetailsEntity.getAlBookingDetailsPricingInfo() != null)
					&& (bookingDetailsEntity.getAlBookingDetailsPricingInfo()
							.size() > 0)) {
				alPricingInfo = new ArrayList<PricingInfo>();
				alPricingInfo = bookingDetailsEntity
						.getAlBookingDetailsPricingInfo();

				// Clearing the container first means a repeated call rebuilds the price rows
				// instead of appending duplicates.
				llExcursionPlacePrice.removeAllViews();
				for (int i = 0; i < alPricingInfo.size(); i++) {
					pricingInfoEntity = new PricingInfo();
					pricingInfoEntity = alPricingInfo.get(i);

					// Inflates one excursion_summary_payment row per pricing entry with a null
					// parent; the row is attached only by addView below.
					LayoutInflater inflator = (LayoutInflater) activity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View v = inflator.inflate(
							R.layout.excursion_summary_payment, null);

					// tvPlaceName and tvPlacePrice are reassigned on every pass, so after the loop
					// they point at the last row's views.
					tvPlaceName = (TextView) v.findViewById(R.id.tvPlaceName);
					tvPlacePrice = (TextView) v.findViewById(R.id.tvPlacePrice);

					// The item text is parsed as HTML, so markup or entities in the reply are
					// rendered rather than shown literally.
					tvPlaceName.setText(Html.fromHtml(pricingInfoEntity
							.getItem()));
					tvPlacePrice.setText(activity.getResources().getString(
							R.string.pound)
							+ pricingInfoEntity.getPrice());

					llExcursionPlacePrice.addView(v);
				}

			}

		}

	}

	private void mappingData() {
		// A null booking number throws NullPointerException before any summary data is shown.
		tvBookingReference.setText(bookingDetailsEntity.getBookingNo()
				.toString().trim());
		tvServiceType
				.setText(activity.getResources().getString(R.string.excursion));
		// The summary is filled after the reference and service-type labels, and only from this
		// UI-thread path.
		setUpSummeryData();
	}

	public void actionBarSetting() {

		// The action bar gets a solid colour from R.color.actionbar_title_color, and its default
		// title is hidden in favour of the custom view set below.
		activity.getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.actionbar_title_color)));
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		// This icon is the home button; tapping it reaches the android.R.id.home branch in
		// onOptionsItemSelected.
		activity.getSupportActionBar().setIcon(R.drawable.contact_details_white);

		LayoutInflater inflator = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The custom action-bar view comes from car_hire_search_action_bar; only its tvTitle text
		// is changed.
		View v = (View) inflator.inflate(R.layout.car_hire_search_action_bar,
				null);
		TextView tv = (TextView) v.findViewById(R.id.tvTitle);
		tv.setText("Booking Details");
		activity.getSupportActionBar().setCustomView(v);

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.booking_details_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The app_home menu item returns to HomeScreen with FLAG_ACTIVITY_CLEAR_TOP and finishes
		// this screen, so it is not returned to.
		if (item.getItemId() == R.id.app_home) {
			Intent i = new Intent(this, HomeScreen.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		} else if (item.getItemId() == android.R.id.home) {
			startActivity(new Intent(activity, ContactUs.class).putExtra(
					"FromBookingDetails", "FromBookingDetails"));
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onBackPressed() {
		// After the default back handling, HomeScreen is started with FLAG_ACTIVITY_CLEAR_TOP and
		// this activity is finished.
		super.onBackPressed();
		Intent i = new Intent(this, HomeScreen.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	private class GetBookingDetailExcursion extends
			AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			// The dialog is shown and made non-cancelable before the request starts, and its
			// search-again control is hidden, so the user waits until onPostExecute dismisses it.
			cdd = new SearchDialog(activity,
					android.R.style.Theme_Translucent_NoTitleBar);
			cdd.show();
			cdd.search_again.setVisibility(View.GONE);
			cdd.setCancelable(false);
			cdd.textView1.setText("Please Wait\nGetting booking detail");
		}

		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<NameValuePair> postParameter = new ArrayList<NameValuePair>();
			// The request has two form fields: "site" from URLS.SITE, and "message" built by UDF
			// from the payment, voucher and sage data, tagged "Excursion".
			postParameter.add(new BasicNameValuePair("site", URLS.SITE));
			postParameter.add(new BasicNameValuePair("message", UDF
					.createMakeClientBooking(billingInfo, contactInfo,
							voucherEntity, sageResponse, "Excursion")));
			InputStream inputStream = null;
			try {
				// Any exception from the request is caught with nothing done, which leaves
				// inputStream null and leads to the null branch below.
				inputStream = UDF.getResponseStream(postParameter,
						URLS.insuranceRegionUrl, activity);
			} catch (Exception e) {

			}

			if (inputStream != null) {
				// This field is replaced with the parsed response when a response stream arrives;
				// otherwise it is set to null so that onPostExecute reports the failure.
				bookingDetailsEntity = XMLBookingDetailsParser
						.parseBookingDetails(inputStream, activity);
			} else {
				bookingDetailsEntity = null;
			}
			// AsyncTask<Void, Void, Void> has no result to return; the outcome is passed to
			// onPostExecute only through bookingDetailsEntity.
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is dismissed only if it exists and is still showing, before either
			// outcome is presented.
			if ((cdd != null) && (cdd.isShowing())) {
				cdd.dismiss();
			}
			// A null entity, whether set because no stream arrived or returned by the parser,
			// shows the failure toast and leaves the views unfilled.
			if (bookingDetailsEntity != null) {

				mappingData();

			} else {
				Toast.makeText(activity, "Unable to get booking detail",
						Toast.LENGTH_LONG).show();
			}
		}
	}

}
