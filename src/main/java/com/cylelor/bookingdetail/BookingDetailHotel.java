/*
 * Shows the details of a hotel booking made through the app. onCreate reads payment, voucher,
 * passenger, hotel and SageResponse data from the launching intent, then runs
 * GetBookingDetailFlight. Its background step builds a booking message from that data, posts it
 * and parses the reply into bookingDetailsEntity. On the UI thread, mappingData then fills the
 * header, adds an inflated hotel card to llFlightDetail and adds one price row per pricing item to
 * llPriceDetail. The home menu item and the back key both return to HomeScreen with CLEAR_TOP and
 * finish this screen, while the action bar's home button opens ContactUs.
 */
package com.cylelor.bookingdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cylelor.contactus.ContactUs;
import com.cylelor.databasehelper.AirportHelper;
import com.cylelor.databasehelper.CarrierHelper;
import com.cylelor.entities.BookingDetailsEntity;
import com.cylelor.entities.PricingInfo;
import com.cylelor.entities.HotelDetailEntity;
import com.cylelor.entities.Payment;
import com.cylelor.entities.SageResponse;
import com.cylelor.entities.SwipeListTypeClass;
import com.cylelor.entities.VoucherEntity;
import com.cylelor.homescreen.HomeScreen;
import com.cylelor.parsers.XMLBookingDetailsParser;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ImageLoader;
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

/**
 * Declares View.OnClickListener, but onClick is empty, so clicks reaching it have no effect.
 */
public class BookingDetailHotel extends ActionBarActivity implements
		View.OnClickListener {

	/**
	 * Replaced wholesale in doInBackground, with either the parsed reply or null when no stream
	 * was returned; onPostExecute reads it afterwards.
	 */
	BookingDetailsEntity bookingDetailsEntity = new BookingDetailsEntity();
	LinearLayout llFlightDetail, llPriceDetail;
	TextView tvBookingReference, tvServiceType, tvPrice, tvDate, tvDuration,
			tvFromCode, tvToCode, tvDateRet, tvRetFromCode, tvRetToCode,
			tvDurationRet, tvTravellers, tvReview, tvTotalAmount,
			tvTravellersRet, tvTotalPrice, tvCheckIn, tvCheckOut, tvStarHotel,
			tvRoomsName, tvHotelName;
	ImageView ivHotelImage;
	LinearLayout llPassengerDetail, ll_Inbound, ll_Outbound, ll_Return,
			ll_ReturnDates, llFareBreakUp;
	AirportHelper airportHelper;
	CarrierHelper carrierHelper;
	ActionBarActivity activity;
	SimpleDateFormat fromFormat = new SimpleDateFormat("ddMMMyyyy");

	SimpleDateFormat toFormat, toFormat1;
	SearchDialog cdd;
	RatingBar rbStarRating;
	/**
	 * Stays 0 unless the intent carries a hotelDetailEntity extra, because RoomNumber is read only
	 * in that case.
	 */
	int selectedRoomNumber = 0;
	ArrayList<Payment> alPayment = new ArrayList<Payment>();
	Payment billingInfo = new Payment();
	Payment contactInfo = new Payment();
	VoucherEntity voucherEntity = new VoucherEntity();
	ArrayList<SwipeListTypeClass> alPassengerDetails = new ArrayList<SwipeListTypeClass>();
	/**
	 * Remains a fresh instance when the intent has no hotelDetailEntity extra, so mappingData
	 * reads image and rating from it under null checks.
	 */
	HotelDetailEntity hotelDetailEntity = new HotelDetailEntity();
	SageResponse sageResponse = new SageResponse();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_details);
		activity = this;

		carrierHelper = new CarrierHelper(activity);
		airportHelper = new AirportHelper(activity);
		// Must run before the task starts, because doInBackground builds its message from
		// billingInfo, contactInfo, voucherEntity and sageResponse.
		getDataFromIntent();
		// The header views must exist before the task ends, since mappingData writes into them
		// from onPostExecute.
		mappingWidgets();
		actionBarSetting();
		new GetBookingDetailFlight().execute();
	}

	/**
	 * make the object of passed value from intent here
	 */
	private void getDataFromIntent() {
		// it contains two object from index 0 --> billingInfo & index 1 -->
		// contactInfo
		alPayment = (ArrayList<Payment>) getIntent().getSerializableExtra(
				"alPayment");
		// Needs a list of at least two entries; a shorter list throws IndexOutOfBoundsException,
		// and a missing extra yields null and a NullPointerException here.
		billingInfo = alPayment.get(0);
		contactInfo = alPayment.get(1);

		voucherEntity = (VoucherEntity) getIntent().getSerializableExtra(
				"voucher");
		alPassengerDetails = (ArrayList<SwipeListTypeClass>) getIntent()
				.getSerializableExtra("passengerDetails");

		if (getIntent().hasExtra("hotelDetailEntity")) {
			hotelDetailEntity = (HotelDetailEntity) getIntent()
					.getSerializableExtra("hotelDetailEntity");
			selectedRoomNumber = getIntent().getIntExtra("RoomNumber", 0);
		}

		sageResponse = (SageResponse) getIntent().getSerializableExtra(
				"sageResponse");
	}

	/**
	 * Finds only the header views and the two containers; the hotel card's own views are looked up
	 * in mappingData from its freshly inflated layout.
	 */
	protected void mappingWidgets() {
		tvBookingReference = (TextView) findViewById(R.id.tvBookingReference);
		tvServiceType = (TextView) findViewById(R.id.tvServiceType);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		llFlightDetail = (LinearLayout) findViewById(R.id.llFlightDetail);
		llPriceDetail = (LinearLayout) findViewById(R.id.llPriceDetail);
	}

	/**
	 * maps the data to widget
	 */
	private void mappingData() {

		// Assumes the parsed reply has a booking number and total price, since both are
		// dereferenced without a null check.
		tvBookingReference.setText(bookingDetailsEntity.getBookingNo()
				.toString().trim());
		tvServiceType.setText("Hotel");
		tvPrice.setText(getResources().getString(R.string.pound)
				+ bookingDetailsEntity.getTotalPrice().toString().trim());

		LayoutInflater inflator = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so it only becomes visible once it is added to llFlightDetail
		// below.
		View vi = inflator.inflate(R.layout.booking_detail_hotel, null);

		tvHotelName = (TextView) vi.findViewById(R.id.tvHotelName);
		ivHotelImage = (ImageView) vi.findViewById(R.id.ivHotelImage);
		tvCheckIn = (TextView) vi.findViewById(R.id.tvCheckIn);
		tvCheckOut = (TextView) vi.findViewById(R.id.tvCheckOut);
		tvStarHotel = (TextView) vi.findViewById(R.id.tvStarHotel);
		tvReview = (TextView) vi.findViewById(R.id.tvReview);
		rbStarRating = (RatingBar) vi.findViewById(R.id.rbStarRating);
		tvRoomsName = (TextView) vi.findViewById(R.id.tvRoomsName);

		tvHotelName.setText(bookingDetailsEntity.getBookingDetailsHotelChoice()
				.getHotelName().trim());

		// The loader is given no_image as its fallback drawable; when the image string is null or
		// empty no load is started at all.
		ImageLoader loader = new ImageLoader(activity, R.drawable.no_image);
		// Every occurrence of "t.jpg" in the trimmed path becomes "b.jpg", so "rooms/12t.jpg" is
		// requested as "rooms/12b.jpg".
		if (hotelDetailEntity.getImage() != null
				&& hotelDetailEntity.getImage().length() > 0)
			loader.DisplayImage(hotelDetailEntity.getImage().trim()
					.replace("t.jpg", "b.jpg"), ivHotelImage);

		Log.d("hotelDates", "::"
				+ bookingDetailsEntity.getBookingDetailsHotelChoice()
						.getArrival());
		Log.d("hotelDates", "::"
				+ bookingDetailsEntity.getBookingDetailsHotelChoice()
						.getDeparts());
		// These locals shadow the fields of the same name. For example, "Mon 05Jan15" becomes "05
		// Jan, 2015". The incoming day and month names are English; the shown format uses the
		// device's default locale.
		SimpleDateFormat fromFormat = new SimpleDateFormat("EEE ddMMMyy", Locale.ENGLISH);
		SimpleDateFormat toFormat = new SimpleDateFormat("dd MMM, yyyy");
		// Check-in is set before check-out is parsed, so a bad departure value still leaves
		// check-in shown, while a bad arrival skips both and leaves their layout text.
		try {
			tvCheckIn.setText(toFormat.format(fromFormat
					.parse(bookingDetailsEntity.getBookingDetailsHotelChoice()
							.getArrival())));
			tvCheckOut.setText(toFormat.format(fromFormat
					.parse(bookingDetailsEntity.getBookingDetailsHotelChoice()
							.getDeparts())));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Only a whole-number rating is shown; zero shows "No Stars Available ".
		if (hotelDetailEntity.getRating() != null && hotelDetailEntity.getRating().matches("\\d+")) {
			// A value of "4" gives four stars and "4 Star Hotel"; "3.5" fails the digits-only
			// match and falls to the else branch.
			rbStarRating.setRating(Integer.parseInt(hotelDetailEntity
					.getRating()));
			if (Integer.parseInt(hotelDetailEntity.getRating()) != 0)
				tvStarHotel.setText(Integer.parseInt(hotelDetailEntity
						.getRating()) + " Star Hotel");
			else {
				tvStarHotel.setText("No Stars Available ");
			}
		} else {
			rbStarRating.setRating(0);
			tvStarHotel.setText("No Stars Available ");
		}

		tvRoomsName.setText(bookingDetailsEntity.getBookingDetailsHotelChoice()
				.getRoomName1().trim());

		llFlightDetail.addView(vi);

		// Adds one key/value row per pricing entry, and none for an empty list. An entry with item
		// "Room" and total "120.00" shows "Room" beside the pound string followed by "120.00".
		for (int i = 0; i < bookingDetailsEntity.getAlBookingDetailsPricingInfo()
				.size(); i++) {

			View v = inflator.inflate(
					R.layout.my_booking_flight_detail_passenger_row, null);
			TextView tvKey = (TextView) v.findViewById(R.id.tvKey);
			TextView tvValue = (TextView) v.findViewById(R.id.tvValue);

			tvKey.setText(((PricingInfo) bookingDetailsEntity
					.getAlBookingDetailsPricingInfo().get(i)).getItem().trim());
			tvValue.setText(getResources().getString(R.string.pound)
					+ ((PricingInfo) bookingDetailsEntity
							.getAlBookingDetailsPricingInfo().get(i))
							.getTotal().trim());

			llPriceDetail.addView(v);
		}

	}

	/**
	 * action bar setting
	 */
	public void actionBarSetting() {
		// Hides the default title and installs a custom view whose tvTitle shows the screen name;
		// the home button enabled here is what android.R.id.home handles.
		activity.getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.actionbar_title_color)));
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		activity.getSupportActionBar().setIcon(
				R.drawable.contact_details_white);

		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = mInflater.inflate(R.layout.car_hire_search_action_bar, null);

		TextView title = (TextView) v.findViewById(R.id.tvTitle);
		title.setText("Booking Details");
		activity.getSupportActionBar().setCustomView(v);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.booking_details_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.app_home) {
			Intent i = new Intent(BookingDetailHotel.this, HomeScreen.class);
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
	public void onClick(View v) {

	}

	/* AsyncTask to get the booking details from server */
	private class GetBookingDetailFlight extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// The dialog is shown non-cancellable with its search-again control hidden, so it
			// stays until onPostExecute dismisses it.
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
			nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
			// The same booking message builder serves other services; the last argument selects
			// the hotel variant.
			nameValuePairs.add(new BasicNameValuePair("message", UDF
					.createMakeClientBooking(billingInfo, contactInfo,
							voucherEntity, sageResponse, "Hotel")));

			InputStream isForFlight = null;
			// Any exception leaves the stream null. bookingDetailsEntity is then set to null, so
			// the null check in onPostExecute skips mappingData.
			try {
				// The request goes to URLS.flightSearchUrl with the site and message pairs as
				// parameters.
				isForFlight = UDF.getResponseStream(nameValuePairs,
						URLS.flightSearchUrl, activity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The field is written on the background thread and read in onPostExecute, which
			// AsyncTask runs after doInBackground returns.
			if (isForFlight != null)
				bookingDetailsEntity = XMLBookingDetailsParser
						.parseBookingDetails(isForFlight, activity);
			else
				bookingDetailsEntity = null;

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Dismissed before mapping, so the dialog closes whether or not any data came back.
			if (cdd != null && cdd.isShowing())
				cdd.dismiss();

			// This is false when the request failed or the parser returned null.
			if (bookingDetailsEntity != null) {
				mappingData();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The default handling finishes this activity; HomeScreen is then started with CLEAR_TOP,
		// removing activities stacked above an existing HomeScreen.
		super.onBackPressed();
		Intent i = new Intent(BookingDetailHotel.this, HomeScreen.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

}
