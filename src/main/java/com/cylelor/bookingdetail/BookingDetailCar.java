/*
 * Shows the details of a car booking. onCreate reads payment, voucher, passenger, car and
 * payment-response data from the intent, binds the header widgets and sets up the action bar. It
 * then either reuses a booking entity handed over across a configuration change or, on a fresh
 * start, runs a background task that posts a booking message to the server and parses the XML
 * reply. mappingData fills the header, inflates the car card and appends one price row per pricing
 * item. bookingMapped records that mapping has finished, and only then is the entity handed to the
 * next instance. Back and the home menu item both return to HomeScreen with CLEAR_TOP.
 */
package com.cylelor.bookingdetail;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelor.contactus.ContactUs;
import com.cylelor.databasehelper.AirportHelper;
import com.cylelor.databasehelper.CarCountryCityHelper;
import com.cylelor.databasehelper.CarLogoHelper;
import com.cylelor.databasehelper.CarrierHelper;
import com.cylelor.entities.BookingDetailsEntity;
import com.cylelor.entities.PricingInfo;
import com.cylelor.entities.CarDetailEntity;
import com.cylelor.entities.Carcountrycity;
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
import java.util.Date;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BookingDetailCar extends ActionBarActivity implements
		View.OnClickListener {
	/**
	 * Holds this activity so the inner task, helpers and inflaters can use it as their Context.
	 */
	ActionBarActivity activity = null;
	BookingDetailsEntity bookingDetailsEntity = new BookingDetailsEntity();
	ImageView ivCarImage, ivCarInfo, ivCarLogo, ivPerson, ivBag, ivAc,
			ivTransmission;
	TextView tvPickUpAddress, tvDropOffAddress, tvPerson, tvBag, tvAc,
			tvTransmission, tvDetail, tvPrice, tvDateTimePickup,
			tvDateTimeDropOff, tvBookingReference, tvServiceType;
	LinearLayout ll_Person, ll_Bag, ll_Ac, ll_Transmission, llAirportDetail,
			ll_AirportDetail, llPassengerDetail, llFlightDetail,
			llPriceDetail, ll_Prebookable, ll_Extras;
	ImageLoader loader = null;
	AirportHelper airportHelper = null;
	CarrierHelper carrierHelper = null;
	Carcountrycity CarcountrycityAdress = new Carcountrycity();
	Carcountrycity CarcountrycityAdress2 = new Carcountrycity();
	ArrayList<Payment> alPayment = new ArrayList<Payment>();
	Payment billingInfo = new Payment();
	Payment contactInfo = new Payment();
	VoucherEntity voucherEntity = new VoucherEntity();
	ArrayList<SwipeListTypeClass> alPassengerDetails = new ArrayList<SwipeListTypeClass>();
	CarDetailEntity carDetailEntity = new CarDetailEntity();
	SageResponse sageResponse = new SageResponse();
	SearchDialog cdd;
	/**
	 * Set to true only after mappingData has run on a non-null entity;
	 * onRetainCustomNonConfigurationInstance reads it.
	 */
	boolean bookingMapped = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_details);

		activity = this;
		loader = new ImageLoader(activity, R.drawable.img_car_not_available);
		carrierHelper = new CarrierHelper(activity);
		airportHelper = new AirportHelper(activity);

		getDataFromIntent();
		mappingWidgets();
		actionBarSetting();

		// Reusing an entity that was already mapped avoids sending the booking request again after
		// a configuration change.
		Object retained = getLastCustomNonConfigurationInstance();
		if (retained instanceof BookingDetailsEntity) {
			bookingDetailsEntity = (BookingDetailsEntity) retained;
			mappingData();
			bookingMapped = true;
		} else if (savedInstanceState == null) {
			new GetBookingDetailCar().execute();
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Before mapping has finished, the next instance receives null instead of an unmapped
		// entity.
		return bookingMapped ? bookingDetailsEntity : null;
	}

	private void getDataFromIntent() {
		alPayment = (ArrayList<Payment>) getIntent().getSerializableExtra(
				"alPayment");
		// The payment list must hold at least two entries: index 0 is read as billing and index 1
		// as contact, otherwise get throws IndexOutOfBoundsException.
		billingInfo = alPayment.get(0);
		contactInfo = alPayment.get(1);
		voucherEntity = (VoucherEntity) getIntent().getSerializableExtra(
				"voucher");
		alPassengerDetails = (ArrayList<SwipeListTypeClass>) getIntent()
				.getSerializableExtra("passengerDetails");
		// Without this extra, carDetailEntity keeps its new, empty default, yet mappingData still
		// reads its car entity for the AC and transmission flags.
		if (getIntent().hasExtra("carDetailEntity")) {
			carDetailEntity = (CarDetailEntity) getIntent()
					.getSerializableExtra("carDetailEntity");
		}
		sageResponse = (SageResponse) getIntent().getSerializableExtra(
				"sageResponse");
	}

	/**
	 * Binds only the header fields and the two containers from the main layout; the car-specific
	 * views live in a separate layout inflated in mappingData.
	 */
	protected void mappingWidgets() {
		tvBookingReference = (TextView) findViewById(R.id.tvBookingReference);

		tvServiceType = (TextView) findViewById(R.id.tvServiceType);

		tvPrice = (TextView) findViewById(R.id.tvPrice);

		llFlightDetail = (LinearLayout) findViewById(R.id.llFlightDetail);
		llPriceDetail = (LinearLayout) findViewById(R.id.llPriceDetail);
	}

	/**
	 * Requires mappingWidgets to have run and bookingDetailsEntity to be non-null. Each call
	 * inflates a new car card and appends it to the containers along with the price rows.
	 */
	private void mappingData() {
		tvBookingReference.setText(bookingDetailsEntity.getBookingNo()
				.toString().trim());

		tvServiceType.setText("Car");

		tvPrice.setText(getResources().getString(R.string.pound)
				+ bookingDetailsEntity.getTotalPrice().toString().trim());

		// car detail
		LayoutInflater inflator = (LayoutInflater) activity
				.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		View vi = inflator.inflate(R.layout.booking_detail_car, null);

		ivCarImage = (ImageView) vi.findViewById(R.id.ivCarImage);
		ivCarInfo = (ImageView) vi.findViewById(R.id.ivCarInfo);
		ivCarLogo = (ImageView) vi.findViewById(R.id.ivCarLogo);
		ivPerson = (ImageView) vi.findViewById(R.id.ivPerson);
		ivBag = (ImageView) vi.findViewById(R.id.ivBag);
		ivAc = (ImageView) vi.findViewById(R.id.ivAc);
		ivTransmission = (ImageView) vi.findViewById(R.id.ivTransmission);

		ll_Person = (LinearLayout) vi.findViewById(R.id.ll_Person);
		ll_Bag = (LinearLayout) vi.findViewById(R.id.ll_Bag);
		ll_Ac = (LinearLayout) vi.findViewById(R.id.ll_Ac);
		ll_Transmission = (LinearLayout) vi.findViewById(R.id.ll_Transmission);

		tvPerson = (TextView) vi.findViewById(R.id.tvPerson);
		tvBag = (TextView) vi.findViewById(R.id.tvBag);
		tvAc = (TextView) vi.findViewById(R.id.tvAc);
		tvTransmission = (TextView) vi.findViewById(R.id.tvTransmission);

		tvDateTimePickup = (TextView) vi.findViewById(R.id.tvDateTimePickup);
		tvPickUpAddress = (TextView) vi.findViewById(R.id.tvPickUpAddress);
		tvDateTimeDropOff = (TextView) vi.findViewById(R.id.tvDateTimeDropOff);
		tvDropOffAddress = (TextView) vi.findViewById(R.id.tvDropOffAddress);

		ivCarInfo.setVisibility(View.GONE);

		if (bookingDetailsEntity.getBookingDetailsCarChoice() != null) {
			loader.DisplayImage(bookingDetailsEntity
					.getBookingDetailsCarChoice().getCarImage(), ivCarImage);
		}
		// The company logo URL comes from a local database lookup by company name; the helper is
		// opened and closed around that single query.
		CarLogoHelper carLogoHelper = new CarLogoHelper(activity);
		carLogoHelper.open();
		String strLogoUrl = carLogoHelper.getLogoUrl(bookingDetailsEntity
				.getBookingDetailsCarChoice().getCompany());
		carLogoHelper.close();
		loader.DisplayImage(strLogoUrl, ivCarLogo);

		// Passenger capacity is the sum of the large, medium and small counts, with empty strings
		// counting as zero. For example, "2", "" and "1" give 3, shown as "x3". A non-empty,
		// non-numeric value throws NumberFormatException.
		int totalPax = 0;
		if (!bookingDetailsEntity.getBookingDetailsCarChoice().getPaxL()
				.equalsIgnoreCase("")) {
			totalPax += Integer.parseInt(bookingDetailsEntity
					.getBookingDetailsCarChoice().getPaxL());
		}

		if (!bookingDetailsEntity.getBookingDetailsCarChoice().getPaxM()
				.equalsIgnoreCase("")) {
			totalPax += Integer.parseInt(bookingDetailsEntity
					.getBookingDetailsCarChoice().getPaxM());
		}

		if (!bookingDetailsEntity.getBookingDetailsCarChoice().getPaxS()
				.equalsIgnoreCase("")) {
			totalPax += Integer.parseInt(bookingDetailsEntity
					.getBookingDetailsCarChoice().getPaxS());
		}

		tvPerson.setText("x" + totalPax);

		// Bag capacity is summed the same way from the large and small counts. For example, "1"
		// and "2" give "x3".
		int totalBag = 0;
		if (!bookingDetailsEntity.getBookingDetailsCarChoice().getBagL()
				.equalsIgnoreCase("")) {
			totalBag += Integer.parseInt(bookingDetailsEntity
					.getBookingDetailsCarChoice().getBagL());
		}

		if (!bookingDetailsEntity.getBookingDetailsCarChoice().getBagS()
				.equalsIgnoreCase("")) {
			totalBag += Integer.parseInt(bookingDetailsEntity
					.getBookingDetailsCarChoice().getBagS());
		}

		tvBag.setText("x" + totalBag);

		// Only the flag "T" (any case) shows the AC row; any other value hides it.
		if (carDetailEntity.getCarEntity().getAc().equalsIgnoreCase("T")) {
			ll_Ac.setVisibility(View.VISIBLE);
			tvAc.setText("AC");
		} else {
			ll_Ac.setVisibility(View.GONE);
		}

		// "A" (any case) means automatic; every other value, including empty, is shown as manual.
		if (carDetailEntity.getCarEntity().getTransmission()
				.equalsIgnoreCase("A")) {
			ivTransmission.setBackgroundResource(R.drawable.image_auto);
			tvTransmission.setText("AUTO");
		} else {
			ivTransmission.setBackgroundResource(R.drawable.image_manual);
			tvTransmission.setText("MAN");
		}

		// Dates arrive as day name plus ddMMMyy and are shown as "dd MMM, yyyy". The incoming format uses
		// English day and month names; the shown format uses the device's default locale.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE ddMMMyy",
				Locale.ENGLISH);
		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(
				"dd MMM, yyyy");
		try {
			tvDateTimePickup
					.setText(simpleDateFormat2.format(simpleDateFormat
							.parse(bookingDetailsEntity
									.getBookingDetailsCarChoice()
									.getPickupDate()))
							+ " at "
							+ bookingDetailsEntity.getBookingDetailsCarChoice()
									.getPickupTime());

			Date datepickup = simpleDateFormat
					.parse(bookingDetailsEntity.getBookingDetailsCarChoice()
							.getPickupDate());

			// Whole days between the two dates, rounded to the nearest day. Only the dates are parsed, so times of
			// day do not count: a drop-off three days later gives 259,200,000 / 86,400,000 = 3.
			long days = Math.round((simpleDateFormat.parse(
					bookingDetailsEntity.getBookingDetailsCarChoice()
							.getDropoffDate()).getTime() - datepickup.getTime())
					/ (1000.0 * 60 * 60 * 24));

			// A positive day count is appended: 1 gives "(1 Day)" and 3 gives "(3 Days)". Same-day
			// or earlier drop-offs show only the date and time.
			if (days > 0) {
				tvDateTimeDropOff.setText(simpleDateFormat2
						.format(simpleDateFormat
								.parse(bookingDetailsEntity
										.getBookingDetailsCarChoice()
										.getDropoffDate()))
						+ " at "
						+ bookingDetailsEntity.getBookingDetailsCarChoice()
								.getDropoffTime()
						+ " ("
						+ days
						+ (days > 1 ? " Days" : " Day") + ")");

			} else {
				tvDateTimeDropOff.setText(simpleDateFormat2
						.format(simpleDateFormat
								.parse(bookingDetailsEntity
										.getBookingDetailsCarChoice()
										.getDropoffDate()))
						+ " at "
						+ bookingDetailsEntity.getBookingDetailsCarChoice()
								.getDropoffTime());

			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		CarCountryCityHelper carCountryCityHelper = new CarCountryCityHelper(
				activity);
		carCountryCityHelper.open();

		// Pickup and drop-off locations are looked up in the local database by their ids.
		CarcountrycityAdress = carCountryCityHelper
				.getLocationFromId(bookingDetailsEntity
						.getBookingDetailsCarChoice().getPickupId());
		CarcountrycityAdress2 = carCountryCityHelper
				.getLocationFromId(bookingDetailsEntity
						.getBookingDetailsCarChoice().getDropoffId());

		carCountryCityHelper.close();

		String strPickUpAddredss = CarcountrycityAdress.getAddr1().toString()
				+ "\n" + CarcountrycityAdress.getAddr2().toString() + "\n"
				+ CarcountrycityAdress.getCityName().toString() + " "
				+ CarcountrycityAdress.getState().toString() + "\n"
				+ CarcountrycityAdress.getZip().toString();

		String strDropOffAddress = CarcountrycityAdress2.getAddr1().toString()
				+ "\n" + CarcountrycityAdress2.getAddr2().toString() + "\n"
				+ CarcountrycityAdress2.getCityName().toString() + " "
				+ CarcountrycityAdress2.getState().toString() + "\n"
				+ CarcountrycityAdress2.getZip().toString();

		// When every address part is empty, the joined string holds only newlines and a space,
		// which trim removes, so the address-not-available string is shown instead.
		tvPickUpAddress
				.setText(!strPickUpAddredss.toString().trim()
						.equalsIgnoreCase("") ? strPickUpAddredss.toString()
						.trim() : getResources().getString(
						R.string.address_not_available));

		tvDropOffAddress
				.setText(!strDropOffAddress.toString().trim()
						.equalsIgnoreCase("") ? strDropOffAddress.toString()
						.trim() : getResources().getString(
						R.string.address_not_available));

		llFlightDetail.addView(vi);

		// Adds one key/value row per pricing item: the item name on the left and its total,
		// prefixed with the pound string, on the right.
		for (int i = 0; i < bookingDetailsEntity.getAlBookingDetailsPricingInfo().size(); i++) {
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
	 * Colours the support action bar and replaces its title with a custom view reading "Booking
	 * Details". The icon shown in the bar is the contact image.
	 */
	public void actionBarSetting() {

		activity.getSupportActionBar()
				.setBackgroundDrawable(
						new ColorDrawable(getResources().getColor(
								R.color.actionbar_title_color)));
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

		activity.getSupportActionBar().setIcon(R.drawable.contact_details_white);

		LayoutInflater inflator = (LayoutInflater) activity
				.getSystemService(BookingDetailCar.this.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.car_hire_search_action_bar, null);
		((TextView) v.findViewById(R.id.tvTitle)).setText("Booking Details");
		activity.getSupportActionBar().setCustomView(v);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.booking_details_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu's home item clears everything above an existing HomeScreen, opens it and closes
		// this screen.
		if (item.getItemId() == R.id.app_home) {
			Intent i = new Intent(BookingDetailCar.this, HomeScreen.class);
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

	/**
	 * Fetches the booking in the background. A blocking dialog is shown first, the request is sent
	 * off the UI thread, and mapping happens back on the UI thread once the dialog is dismissed.
	 */
	private class GetBookingDetailCar extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled and hides its search-again button, so the user waits
			// until the request ends.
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
			postParameter.add(new BasicNameValuePair("site", URLS.SITE));
			// The message is built from the billing, contact, voucher and payment-response data
			// with the service type "Car".
			postParameter.add(new BasicNameValuePair("message", UDF
					.createMakeClientBooking(billingInfo, contactInfo,
							voucherEntity, sageResponse, "Car")));
			InputStream inputStream = null;
			// Any exception while sending leaves the stream null, which sets the entity to null
			// below; onPostExecute then skips mapping and the screen shows no booking data.
			try {
				inputStream = UDF.getResponseStream(postParameter,
						URLS.flightSearchUrl, activity);
			} catch (Exception e) {

			}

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
			// The dialog is dismissed only if it exists and is still showing.
			if (cdd != null) {
				if (cdd.isShowing()) {
					cdd.dismiss();
				}
			}
			// Mapping runs on the UI thread here, and only for a parsed entity, so bookingMapped
			// stays false after a failed request.
			if (bookingDetailsEntity != null) {
				mappingData();
				bookingMapped = true;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling finishes this activity; HomeScreen is then opened with
		// CLEAR_TOP, which removes any activities above an existing instance of it.
		super.onBackPressed();
		Intent i = new Intent(BookingDetailCar.this, HomeScreen.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
}
