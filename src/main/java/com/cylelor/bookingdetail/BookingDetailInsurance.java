/*
 * Fetches an insurance booking's details from the server and shows them on one screen. onCreate
 * reads the payment list, voucher, passengers, optional insurance details and SageResponse from
 * the launching intent, binds the views, styles the action bar, then starts
 * GetBookingDetailInsurance. That task builds a request from the intent values, posts it, and
 * parses the XML reply into bookingDetailsEntity. Back on the UI thread it calls mappingData to
 * fill the views, but only when parsing produced an entity. The policy-wording link reads its URL
 * from that same entity.
 */
package com.cylelor.bookingdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import com.cylelor.entities.BookingDetailsEntity;
import com.cylelor.entities.PricingInfo;
import com.cylelor.entities.InsuranceDetailsEntity;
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

public class BookingDetailInsurance extends ActionBarActivity implements View.OnClickListener {

	/**
	 * tvPricingTitle and tvPricingTxt are reassigned for every pricing row that mappingData
	 * inflates, so after the loop they point at the last row only.
	 */
	TextView tvServiceType, tvBookingReference, tvSchemeNameTxt, tvDestinationTxt, tvStartDateTxt, tvEndDateTxt, tvTotalPriceTxt,
	tvPolicyWording, tvPricingTitle, tvPricingTxt, tvMaxTripLengthValue;
	LinearLayout llPricingSummeryParent, llMaxTripLength;
	View viewMaxTripLength;

	/**
	 * Starts as an empty instance and is replaced in doInBackground by the parsed result, or by
	 * null when no response stream was obtained.
	 */
	BookingDetailsEntity bookingDetailsEntity = new BookingDetailsEntity();
	ArrayList<Payment> alPayment = new ArrayList<Payment>();
	Payment billingInfo=new Payment();
	Payment contactInfo=new Payment();
	VoucherEntity voucherEntity=new VoucherEntity();
	ArrayList<SwipeListTypeClass> alPassengerDetails = new ArrayList<SwipeListTypeClass>();
	/**
	 * Keeps this default instance unless the intent carries "insuranceDetailsEntity"; mappingData
	 * reads its max trip length only for annual cover.
	 */
	InsuranceDetailsEntity insuranceDetailsEntity =new InsuranceDetailsEntity();
	SageResponse sageResponse=new SageResponse();

	ActionBarActivity activity;
	SearchDialog cdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_details_insurance);

		activity=this;
		getDataFromIntent();
		mappingWidgets();
		actionBarSetting();
		// Order matters: the intent data must be loaded before the task reads billingInfo and the
		// other request inputs, and the widgets must be bound before onPostExecute calls
		// mappingData.
		new GetBookingDetailInsurance().execute();
	}

	private void getDataFromIntent() {
		alPayment=((ArrayList<Payment>) getIntent().
				getSerializableExtra("alPayment"));
		// The list must hold billing info at index 0 and contact info at index 1; with fewer than
		// two entries these calls throw IndexOutOfBoundsException.
		billingInfo=alPayment.get(0);
		contactInfo=alPayment.get(1);
		voucherEntity=((VoucherEntity)getIntent().
				getSerializableExtra("voucher"));
		alPassengerDetails = ((ArrayList<SwipeListTypeClass>) getIntent().
				getSerializableExtra("passengerDetails"));
		if(getIntent().hasExtra("insuranceDetailsEntity")){
			insuranceDetailsEntity  = ((InsuranceDetailsEntity)getIntent().
					getSerializableExtra("insuranceDetailsEntity"));
		}
		sageResponse = ((SageResponse) getIntent().
				getSerializableExtra("sageResponse"));
	}

	protected void mappingWidgets() {
		llMaxTripLength=(LinearLayout) findViewById(R.id.llMaxTripLength);
		viewMaxTripLength=(View) findViewById(R.id.viewMaxTripLength);
		tvBookingReference=(TextView) findViewById(R.id.tvBookingReference);
		tvSchemeNameTxt=(TextView) findViewById(R.id.tvSchemeNameTxt);
		tvDestinationTxt=(TextView) findViewById(R.id.tvDestinationTxt);
		tvStartDateTxt=(TextView) findViewById(R.id.tvStartDateTxt);
		tvEndDateTxt=(TextView) findViewById(R.id.tvEndDateTxt);
		llPricingSummeryParent=(LinearLayout) findViewById(R.id.llPricingSummeryParent);
		tvTotalPriceTxt=(TextView) findViewById(R.id.tvTotalPriceTxt);
		tvPolicyWording=(TextView) findViewById(R.id.tvPolicyWording);
		tvServiceType=(TextView)findViewById(R.id.tvServiceType);
		tvMaxTripLengthValue=(TextView) findViewById(R.id.tvMaxTripLengthValue);

		// The policy wording is the only view that routes clicks to onClick.
		tvPolicyWording.setOnClickListener(this);
	}

	private void mappingData() {
		tvBookingReference.setText(bookingDetailsEntity.getBookingNo().toString().trim());
		tvServiceType.setText("Insurance");
		// The parse pattern is fixed to English month names, e.g. "05Mar24" parses, and toFormat
		// then renders it as "05 Mar, 2024"; toFormat uses the device's default locale, so the
		// month name follows it.
		SimpleDateFormat fromFormate=new SimpleDateFormat("ddMMMyy", Locale.ENGLISH);
		SimpleDateFormat toFormat=new SimpleDateFormat("dd MMM, yyyy");

		// An annual flag of "N" or "n" means single trip and hides the max-trip-length row and its
		// divider; any other value is treated as annual.
		if(bookingDetailsEntity.getBookingDetailsInsuranceChoice().getAnnual().equalsIgnoreCase("N")){
			tvSchemeNameTxt.setText(
					bookingDetailsEntity.getBookingDetailsInsuranceChoice().getSchemeName()+
					" "+getResources().getString(R.string.single_trip));
			llMaxTripLength.setVisibility(View.GONE);
			viewMaxTripLength.setVisibility(View.GONE);
		}else{
			tvSchemeNameTxt.setText(
					bookingDetailsEntity.getBookingDetailsInsuranceChoice().getSchemeName()+
					" "+getResources().getString(R.string.Annual_trip));
			llMaxTripLength.setVisibility(View.VISIBLE);
			viewMaxTripLength.setVisibility(View.VISIBLE);
			
			// The number shown comes from the booking choice, but the unit comes from
			// insuranceDetailsEntity: "1" gives "day" and "31" gives "days"; a non-numeric value
			// throws NumberFormatException.
			tvMaxTripLengthValue.setText(bookingDetailsEntity.
					getBookingDetailsInsuranceChoice().getMaxtriplength()
					+" "+((Integer.parseInt(insuranceDetailsEntity.getInsuranceChoiceEntity().getMaxTripLength())>1)?"days":"day"));
		}

		tvDestinationTxt.setText(bookingDetailsEntity.getBookingDetailsInsuranceChoice().getDestinationName());
		// Both dates share one try, so if the start date fails to parse the end date is left unset
		// too; the rest of the mapping still runs.
		try {
			tvStartDateTxt.setText(toFormat.format(fromFormate.parse(bookingDetailsEntity.getBookingDetailsInsuranceChoice().getStartDate()))+"");
			tvEndDateTxt.setText(toFormat.format(fromFormate.parse(bookingDetailsEntity.getBookingDetailsInsuranceChoice().getEndDate()))+"");
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Clearing first keeps rows from piling up if mappingData runs more than once.
		llPricingSummeryParent.removeAllViews();
		for(int j=0; j<bookingDetailsEntity.getAlBookingDetailsPricingInfo().size(); j++) {
			LinearLayout llPricingSummery = (LinearLayout) ((LayoutInflater)getBaseContext().
					getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate
					(R.layout.pricing_summery_inflate,null);

			tvPricingTitle = (TextView)llPricingSummery.findViewById(R.id.tvPricingTitle);
			tvPricingTxt = (TextView)llPricingSummery.findViewById(R.id.tvPricingtxt);
			tvPricingTitle.setText(bookingDetailsEntity.getAlBookingDetailsPricingInfo().get(j)
					.getItem().toUpperCase());

			// An empty total leaves the row's price text as the layout default; otherwise the
			// value is shown with two decimals, e.g. "12.5" becomes the pound string plus "12.50",
			// using the default locale's decimal separator.
			if(!bookingDetailsEntity.getAlBookingDetailsPricingInfo().get(j).
					getTotal().equalsIgnoreCase("")) {
				tvPricingTxt.setText(getResources().getString(R.string.pound)+
						String.format("%.02f",Float.parseFloat(bookingDetailsEntity.
								getAlBookingDetailsPricingInfo().get(j).getTotal())).trim());
			}
			llPricingSummeryParent.addView(llPricingSummery);
		}
		// Unlike the row totals, the overall total is shown as received, only trimmed, not
		// reformatted.
		tvTotalPriceTxt.setText(getResources().getString(R.string.pound)+bookingDetailsEntity.getTotalPrice().trim());
	}

	/**
	 * Replaces the standard title with an inflated custom view that shows a fixed "Booking
	 * Details" heading and uses a contact icon as the home button.
	 */
	public void actionBarSetting() {
		activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		activity.getSupportActionBar().setIcon(R.drawable.contact_details_white);

		LayoutInflater myinflater = 
				(LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		View myView = myinflater.inflate(R.layout.car_hire_search_action_bar, null);

		TextView tv = (TextView)myView.findViewById(R.id.tvTitle);
		tv.setText("Booking Details");

		activity.getSupportActionBar().setCustomView(myView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.booking_details_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The app_home menu item returns to HomeScreen and clears the activities above it, while
		// the action-bar home icon opens ContactUs, marked as coming from booking details.
		if(item.getItemId() == R.id.app_home) {
			Intent i=new Intent(BookingDetailInsurance.this,HomeScreen.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		} else if(item.getItemId() == android.R.id.home) {
			startActivity(new Intent(activity, ContactUs.class).
					putExtra("FromBookingDetails", "FromBookingDetails"));
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if(v==tvPolicyWording){
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse(bookingDetailsEntity.getBookingDetailsInsuranceChoice().getPolicyWordingURL()));
			startActivity(browserIntent);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i=new Intent(BookingDetailInsurance.this,HomeScreen.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}


	private class GetBookingDetailInsurance extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled and hides its search-again control; it stays up until
			// onPostExecute dismisses it.
			cdd=new SearchDialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
			cdd.show();
			cdd.search_again.setVisibility(View.GONE);
			cdd.setCancelable(false);
			cdd.textView1.setText("Please Wait\nGetting booking detail");
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The request carries two parameters: the site code, and a message built from the
			// intent's billing, contact, voucher and SageResponse data for the "Insurance"
			// service.
			ArrayList<NameValuePair> mynamevaluepairs = new ArrayList<NameValuePair>();
			mynamevaluepairs.add(new BasicNameValuePair("site", URLS.SITE));
			mynamevaluepairs.add(new BasicNameValuePair("message",
					UDF.createMakeClientBooking(billingInfo, contactInfo, voucherEntity, sageResponse,"Insurance")));
			InputStream is=null;
			try {
				is=UDF.getResponseStream(mynamevaluepairs, URLS.insuranceRegionUrl,activity);
			} catch (Exception e) {
				// a failed request leaves the stream null and the details unparsed
			}
			// A null stream sets the entity to null, which onPostExecute checks before mapping.
			if(is!=null)
				bookingDetailsEntity=XMLBookingDetailsParser.parseBookingDetails(is,activity);
			else
				bookingDetailsEntity=null;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Checking isShowing avoids dismissing a dialog that is no longer displayed.
			if(cdd!=null && cdd.isShowing()) {
				cdd.dismiss();
			}
			// This skips mapping when the request failed or the parser returned null.
			if(bookingDetailsEntity!=null){
				mappingData();
			}
		}
	}
}
