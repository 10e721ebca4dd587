/*
 * Shows the details of a parking booking. onCreate reads the payment list, voucher, passenger
 * list, optional parking entity and payment response from the launching intent, binds the header
 * views, styles the action bar and starts GetBookingDetailParking. That task shows a blocking
 * dialog and posts a booking message built from those intent values. It parses the XML reply into
 * bookingDetailsEntity; on success, mappingData fills the header, adds a parking block and adds
 * one price row per pricing item. Back and the home menu item both return to HomeScreen with
 * CLEAR_TOP.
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
import android.widget.TextView;

import com.cylelor.contactus.ContactUs;
import com.cylelor.databasehelper.AirportHelper;
import com.cylelor.databasehelper.CarrierHelper;
import com.cylelor.entities.BookingDetailsEntity;
import com.cylelor.entities.PricingInfo;
import com.cylelor.entities.ParkingEntity;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BookingDetailParking extends ActionBarActivity implements View.OnClickListener {

	LinearLayout llPriceDetail, llFlightDetail, llFareBreakUp, ll_Inbound,
			ll_Outbound, ll_Return, ll_ReturnDates;
	TextView tvTravellers,tvBookingReference,tvServiceType,tvPrice,tvParkingName,tvDateTimeDropOff,tvDateTimereturn,
	tvRetToCode, tvFromCode, tvRetFromCode, tvToCode, tvTotalAmount,
	tvDate, tvDateRet, tvDuration, tvDurationRet, tvTotalPrice, tvTravellersRet; 
	
	ActionBarActivity activity;
	
	/**
	 * Starts as an empty entity; the background task replaces it with the parsed reply, or with
	 * null when no response stream was obtained.
	 */
	BookingDetailsEntity bookingDetailsEntity = new BookingDetailsEntity();
	CarrierHelper carrierHelper;
	AirportHelper airportHelper;
	SimpleDateFormat fromFormat = new SimpleDateFormat("ddMMMyyyy");
	SimpleDateFormat toFormat;
	SimpleDateFormat toFormat1;
	
	/**
	 * getDataFromIntent replaces all of these from intent extras; billingInfo and contactInfo are
	 * taken from indexes 0 and 1 of alPayment.
	 */
	ArrayList<com.cylelor.entities.Payment> alPayment = new ArrayList<com.cylelor.entities.Payment>();
	com.cylelor.entities.Payment billingInfo = new com.cylelor.entities.Payment();
	com.cylelor.entities.Payment contactInfo = new com.cylelor.entities.Payment();
	VoucherEntity voucherEntity = new VoucherEntity(); 
	ArrayList<SwipeListTypeClass> alPassengerDetails = new ArrayList<SwipeListTypeClass>();

	/**
	 * Stays the default-constructed instance when the intent carries no parkingEntity extra.
	 */
	ParkingEntity parkingEntity = new ParkingEntity();
	SageResponse sageResponse = new SageResponse();

	ImageLoader loader;

	/**
	 * Order matters: the helpers and loader need the activity reference, getDataFromIntent must
	 * fill billingInfo, contactInfo, voucherEntity and sageResponse before the task reads them,
	 * and mappingWidgets must bind the header views before mappingData runs from onPostExecute.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_details);
		activity = this;
		carrierHelper = new CarrierHelper(activity);
		airportHelper = new AirportHelper(activity);
		loader = new ImageLoader(activity, R.drawable.no_parking_avail);
		getDataFromIntent();
		mappingWidgets();
		actionBarSetting();

		new GetBookingDetailParking().execute();
	}

	/**
	 * Requires an alPayment extra with at least two entries, billing at index 0 and contact at
	 * index 1; fewer entries make get throw.
	 */
	private void getDataFromIntent() {
		alPayment = (ArrayList<Payment>) getIntent().getSerializableExtra(
				"alPayment");
		billingInfo = alPayment.get(0);
		contactInfo = alPayment.get(1);

		voucherEntity = (VoucherEntity) getIntent().getSerializableExtra(
				"voucher");

		alPassengerDetails = (ArrayList<SwipeListTypeClass>) getIntent()
				.getSerializableExtra("passengerDetails");

		if(getIntent().hasExtra("parkingEntity"))
		{
			parkingEntity = (ParkingEntity) getIntent().getSerializableExtra(
					"parkingEntity");
		}
		

		sageResponse = (SageResponse) getIntent().getSerializableExtra(
				"sageResponse");

	}

	/**
	 * Binds only the header views and the two containers from booking_details; the parking and
	 * price row views are bound later, inside mappingData, from their own inflated layouts.
	 */
	protected void mappingWidgets() {
		tvBookingReference = (TextView)findViewById(R.id.tvBookingReference);
		tvServiceType = (TextView)findViewById(R.id.tvServiceType);
		tvPrice = (TextView)findViewById(R.id.tvPrice);
		llFlightDetail = (LinearLayout) findViewById(R.id.llFlightDetail);
		llPriceDetail = (LinearLayout) findViewById(R.id.llPriceDetail);
	}

	/**
	 * Runs on the UI thread from onPostExecute, and only when parsing produced an entity. Booking
	 * number and total price are trimmed before display, and the total is prefixed with the
	 * R.string.pound resource.
	 */
	private void mappingData() 
	{
		tvBookingReference.setText(bookingDetailsEntity.getBookingNo().toString().trim());
		tvServiceType.setText("Parking");
		tvPrice.setText(getResources().getString(R.string.pound)+
				bookingDetailsEntity.getTotalPrice().toString().trim());
		
		LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/*Parking wala kaam*/
		View vi = inflator.inflate(R.layout.booking_detail_parking, null);
		
		tvDateTimeDropOff = (TextView)vi.findViewById(R.id.tvDateTimeDropOff);
		tvDateTimereturn = (TextView)vi.findViewById(R.id.tvDateTimereturn);
		tvParkingName = (TextView)vi.findViewById(R.id.tvParkingName);
		ivCarImage = (ImageView)vi.findViewById(R.id.ivCarImage);
		
		Log.d("parkingDates","::" + bookingDetailsEntity.getBookingDetailsParkingChoice().getDropoffDate());
		Log.d("parkingDates","::" + bookingDetailsEntity.getBookingDetailsParkingChoice().getReturnDate());
		// These locals shadow the fields of the same name. For example "Mon 05Jan15" parses and
		// prints as "Monday, 05 Jan, 2015"; the input is read with English day and month names,
		// and the output uses the default locale.
		SimpleDateFormat fromFormat = new SimpleDateFormat("EEE ddMMMyy", Locale.ENGLISH);
		SimpleDateFormat toFormat = new SimpleDateFormat("EEEE, dd MMM, yyyy");
		
		// Both dates share one try block, so if the drop-off date fails to parse the return date
		// is not set either. The code after the catch still runs.
		try {
			tvDateTimeDropOff.setText(
					toFormat.format(fromFormat.parse(bookingDetailsEntity.
											   getBookingDetailsParkingChoice().
											   getDropoffDate())) + " at "
					          + bookingDetailsEntity.getBookingDetailsParkingChoice().getDropoffTime());
			
			tvDateTimereturn.setText(
					toFormat.format(fromFormat.parse(bookingDetailsEntity.
											   	   getBookingDetailsParkingChoice().
											   	   getReturnDate())) + " at "
					          + bookingDetailsEntity.getBookingDetailsParkingChoice().getReturnTime());
		} catch (ParseException e) {
			
			e.printStackTrace();
		}

		
		// toUpperCase() here uses the device's default locale.
		tvParkingName.setText(parkingEntity.getName().toUpperCase());

		// Turns each "&amp;" in the logo URL into "&" before it is passed to the image loader.
		String logo = parkingEntity.getParkingDetailEntity().getStrLogo()
				.replace("&amp;", "&");

		loader.DisplayImage(logo, ivCarImage);
		
		// The parking block goes into the llFlightDetail container, below the header.
		llFlightDetail.addView(vi);
		
		//To inflate price details
		for (int i = 0; i < bookingDetailsEntity.getAlBookingDetailsPricingInfo().size(); i++) {
			
			// One row per PricingInfo, in list order: the key is the trimmed item name and the
			// value is the pound prefix plus the trimmed total. Each row is appended to
			// llPriceDetail, so an empty list adds no rows.
			View v = inflator.inflate(R.layout.my_booking_flight_detail_passenger_row, null);
			TextView tvKey = (TextView) v.findViewById(R.id.tvKey);
			TextView tvValue = (TextView) v.findViewById(R.id.tvValue);
			tvKey.setText(((PricingInfo) bookingDetailsEntity.getAlBookingDetailsPricingInfo().get(i)).getItem().trim());
			tvValue.setText(getResources().getString(R.string.pound) +
					((PricingInfo) bookingDetailsEntity.getAlBookingDetailsPricingInfo().get(i)).getTotal().trim());
			llPriceDetail.addView(v);
			
		}
	}

	/**
	 * Hides the default title and shows a custom view titled "Booking Details". With the home
	 * button enabled, tapping the icon arrives in onOptionsItemSelected as android.R.id.home.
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
		
		LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.car_hire_search_action_bar, null);
		TextView textTitle = (TextView)v.findViewById(R.id.tvTitle);
		textTitle.setText("Booking Details");
		activity.getSupportActionBar().setCustomView(v);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.booking_details_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * app_home returns to HomeScreen, clearing the activities above it, and finishes this screen.
	 * The icon (android.R.id.home) instead opens ContactUs with a FromBookingDetails extra and
	 * leaves this activity on the stack.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.app_home) {
			Intent i = new Intent(this, HomeScreen.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		} else if (item.getItemId() == android.R.id.home) {
			startActivity(new Intent(activity, ContactUs.class).putExtra("FromBookingDetails", "FromBookingDetails"));
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * super.onBackPressed() finishes this activity first, and HomeScreen is then started with
	 * CLEAR_TOP, so back always lands on the home screen rather than on the previous screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(this, HomeScreen.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	/**
	 * Created in onPreExecute and dismissed in onPostExecute; the null and isShowing checks guard
	 * the dismissal.
	 */
	SearchDialog cdd;
	ImageView ivCarImage;

	/**
	 * Runs the network request and parsing off the UI thread. Results pass to onPostExecute
	 * through the bookingDetailsEntity field, not through the task's result type.
	 */
	private class GetBookingDetailParking extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			// Made non-cancelable, with the search-again control hidden, so the user cannot
			// dismiss the wait screen while the request is running.
			cdd = new SearchDialog(activity,
					android.R.style.Theme_Translucent_NoTitleBar);
			cdd.show();
			cdd.search_again.setVisibility(View.GONE);
			cdd.setCancelable(false);
			cdd.textView1.setText("Please Wait\nGetting booking detail");
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The request carries two form pairs: the site code, and a "message" built from
			// billing, contact, voucher and payment response data with the service type "Parking".
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("site", URLS.SITE));
			pairs.add(new BasicNameValuePair("message", UDF
					.createMakeClientBooking(billingInfo, contactInfo,
							voucherEntity, sageResponse, "Parking")));

			// Any exception from getResponseStream is swallowed, leaving inputStream null.
			InputStream inputStream = null;
			try {
				inputStream = UDF
						.getResponseStream(pairs, URLS.flightSearchUrl,
								activity);
			} catch (Exception e) {

			}
			// With no stream, bookingDetailsEntity is set to null, so the null check in
			// onPostExecute skips mapping after a failed request.
			if (inputStream != null) {
				bookingDetailsEntity = XMLBookingDetailsParser
						.parseBookingDetails(inputStream, activity);
			} else {
				bookingDetailsEntity = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// The dialog is dismissed whether or not the request succeeded; on failure the screen
			// keeps its unfilled header.
			if (cdd != null && cdd.isShowing()) {
				cdd.dismiss();
			}

			if (bookingDetailsEntity != null) {
				mappingData();
			}

		}

	}

	/**
	 * Reads the stream line by line and appends "\n" after each line, so "a\r\nb" becomes
	 * "a\nb\n". On an IOException it returns whatever was read before the error.
	 */
	public String convertToString(InputStream inputStream) {

		StringBuffer string = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		String line = "";
		try {
			while ((line = reader.readLine()) != null) {
				string.append(line + "\n");
			}
		} catch (IOException e) {

		}
		return string.toString();
	}

}
