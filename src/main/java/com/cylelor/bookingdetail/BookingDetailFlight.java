/*
 * Shows the confirmation details of a flight booking once it has been made. onCreate reads the
 * payment, voucher, passenger and payment-response extras from the launching intent. It then binds
 * the header views, sets up the action bar and starts GetBookingDetailFlight. That task sends the
 * site code and a message built from those extras to URLS.flightSearchUrl on a worker thread and
 * parses the XML reply into bookingDetailsEntity. Back on the UI thread, mappingData fills a route
 * summary, one inflated row per flight leg and one row per pricing item.
 */
package com.cylelor.bookingdetail;

import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelor.contactus.ContactUs;
import com.cylelor.databasehelper.AircraftHelper;
import com.cylelor.databasehelper.AirportHelper;
import com.cylelor.databasehelper.CarrierHelper;
import com.cylelor.entities.BookingDetailsEntity;
import com.cylelor.entities.BookingDetailsFlightChoice;
import com.cylelor.entities.FlightDetailEntity;
import com.cylelor.entities.FlightRequest;
import com.cylelor.entities.Payment;
import com.cylelor.entities.SageResponse;
import com.cylelor.entities.SwipeListTypeClass;
import com.cylelor.entities.VoucherEntity;
import com.cylelor.flight.FlightResultFragment;
import com.cylelor.homescreen.HomeScreen;
import com.cylelor.parsers.XMLBookingDetailsParser;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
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

public class BookingDetailFlight extends ActionBarActivity implements View.OnClickListener{
	
	ActionBarActivity activity;
	TextView tvBookingReference;
	TextView tvServiceType;
	TextView tvPrice;
	LinearLayout llFlightDetail;
	LinearLayout llFareBreakUp;
	LinearLayout llPassengerDetail;
	LinearLayout llPriceDetail;
	
	TextView tvFromCode, tvToCode, tvDate, tvTravellers, tvDuration;
	TextView tvRetFromCode, tvRetToCode, tvDateRet, tvTravellersRet, tvDurationRet;
	ImageView  ivAirline;
	TextView  tvAirlineName , tvDepartTime, tvDepartLocCode, tvDepartDate;
	TextView tvDepartLocation, tvDepartTerminal, tvLegDuration;
	TextView tvArrLocCode,tvArrTime,tvArrDate,tvArrLocation,tvArrTerminal;
	Button btnLayover;
	LinearLayout ll_ReturnDates, ll_Outbound,ll_Inbound,ll_Return;
	CarrierHelper carrierHelper;
	AirportHelper airportHelper;
	FlightRequest request;
	/**
	 * Starts as an empty entity and is replaced on the worker thread by the parser's result, or
	 * set to null when the request throws; onPostExecute reads it to decide whether to map
	 * anything.
	 */
	BookingDetailsEntity bookingDetailsEntity = new BookingDetailsEntity();
	SearchDialog cdd;
	SimpleDateFormat fromFormat = new SimpleDateFormat("ddMMMyyyy");
	SimpleDateFormat toFormat,toFormat1;
	
	/**
	 * These defaults are overwritten in getDataFromIntent, except flightDetailEntity, which keeps
	 * this instance when the intent has no such extra.
	 */
	ArrayList<Payment> alPayment = new ArrayList<Payment>();
	Payment billingInfo = new Payment();
	Payment contactInfo = new Payment();
	VoucherEntity voucherEntity = new VoucherEntity();
	ArrayList<SwipeListTypeClass> alPassengerDetails = new ArrayList<SwipeListTypeClass>();
	FlightDetailEntity flightDetailEntity = new FlightDetailEntity();
	SageResponse sageResponse = new SageResponse();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_details);
		activity = this;
		carrierHelper = new CarrierHelper(activity);
		airportHelper = new AirportHelper(activity);
		
		// Order matters: the extras must be read before the task starts, because doInBackground
		// builds its message from billingInfo, contactInfo, voucherEntity and sageResponse. The
		// header views must be bound before mappingData runs in onPostExecute.
		getDataFromIntent();
		mappingWidgets();
		actionBarSetting();
		new GetBookingDetailFlight().execute();
	
	
	}

	
	/**
	 * Expects alPayment to hold billing info at index 0 and contact info at index 1. A list with
	 * fewer than two entries throws IndexOutOfBoundsException, and a missing extra gives a null
	 * list and a NullPointerException.
	 */
	private void getDataFromIntent() {
		alPayment = (ArrayList<Payment>) getIntent().getSerializableExtra("alPayment");
		billingInfo = alPayment.get(0);
		contactInfo = alPayment.get(1);
		voucherEntity = (VoucherEntity) getIntent().getSerializableExtra("voucher");
		alPassengerDetails = (ArrayList<SwipeListTypeClass>) getIntent().getSerializableExtra("passengerDetails");
		// Only this extra is checked with hasExtra; the voucher, passenger and payment-response
		// fields simply become null when their extras are absent.
		if(getIntent().hasExtra("flightDetailEntity")){
			this.flightDetailEntity =	(FlightDetailEntity) getIntent().getSerializableExtra("flightDetailEntity");
		}
		sageResponse = (SageResponse) getIntent().getSerializableExtra("sageResponse");
	}

	/**
	 * Binds only the header and the two containers present in booking_details; the leg and summary
	 * views are bound later from layouts inflated in mappingData.
	 */
	protected void mappingWidgets(){
		tvBookingReference = (TextView)findViewById(R.id.tvBookingReference);
		tvServiceType = (TextView)findViewById(R.id.tvServiceType);
		tvPrice = (TextView)findViewById(R.id.tvPrice);
	
		llFlightDetail = (LinearLayout)findViewById(R.id.llFlightDetail);
		llPriceDetail = (LinearLayout)findViewById(R.id.llPriceDetail);
		
	}

	TextView tvTotalAmount;
	TextView tvTotalPrice;
	/**
	 * Runs only after a non-null parse result, and only once per task. Each call inflates new
	 * views and appends them to llFlightDetail and llPriceDetail.
	 */
	private void mappingData(){
		tvBookingReference.setText(bookingDetailsEntity.getBookingNo().toString().trim());
		tvServiceType.setText("Flight");
		tvPrice.setText(getResources().getString(R.string.pound)+bookingDetailsEntity.getTotalPrice().toString().trim());
				
		LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and attached to llFlightDetail only after every leg has been
		// added to its outbound or inbound container.
		View vi = inflator.inflate(R.layout.booking_detail_flight, null);
					
		tvFromCode = (TextView) vi.findViewById(R.id.tvFromCode);
    	tvToCode = (TextView) vi.findViewById(R.id.tvToCode);
    	tvDate = (TextView) vi.findViewById(R.id.tvDate);
    	tvTravellers = (TextView) vi.findViewById(R.id.tvTravellers);
    	tvDuration = (TextView) vi.findViewById(R.id.tvDuration);
    	tvRetFromCode = (TextView) vi.findViewById(R.id.tvRetFromCode);
    	tvRetToCode = (TextView) vi.findViewById(R.id.tvRetToCode);
    	tvDateRet = (TextView) vi.findViewById(R.id.tvDateRet);
    	tvTravellersRet = (TextView)vi.findViewById(R.id.tvTravellersRet);
    	tvDurationRet = (TextView) vi.findViewById(R.id.tvDurationRet);
    	ll_Outbound = (LinearLayout)vi.findViewById (R.id.ll_Outbound);
    	ll_Inbound = (LinearLayout)vi.findViewById (R.id.ll_Inbound);
    	ll_Return = (LinearLayout)vi.findViewById (R.id.ll_Return);
    	ll_ReturnDates = (LinearLayout) vi.findViewById(R.id.ll_ReturnDates);
    	
    	// Route codes, dates and traveller counts come from the stored search request, not from
    	// the booking response.
    	request = ApplicationPreferences.getFlightRequest(activity);
    	
       	tvFromCode.setText(request.getFrom());
   	   	tvToCode.setText(request.getTo());
   	   	// The return row shows the same airports as the outbound row with origin and destination
   	   	// swapped.
   	   	tvRetFromCode.setText(request.getTo());
   	   	tvRetToCode.setText(request.getFrom());

   	   	// These locals shadow the fields of the same names. For example, "05/03/2015" becomes
   	   	// "Thursday, 05 Mar" in the default locale. If the departure date fails to parse, the
   	   	// return date is skipped too, because both share one try block.
   	   	SimpleDateFormat fromFormat = new SimpleDateFormat("dd/MM/yyyy");
   	   	SimpleDateFormat toFormat = new SimpleDateFormat("EEEE, dd MMM");
   	   	try {
			tvDate.setText(toFormat.format(fromFormat.parse(request.getDepDate())));
			tvDateRet.setText(toFormat.format(fromFormat.parse(request.getRetDate())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
   	 
	     // Sums adults, children and infants to choose singular or plural: 2 + 1 + 0 gives "3
	     // Travellers", while 1 + 0 + 0 gives "1 Traveller". A non-numeric count throws
	     // NumberFormatException, which is not caught here.
	     if(Integer.parseInt(request.getAdults()) + Integer.parseInt(request.getChildrens())
	     + Integer.parseInt(request.getInfants()) > 1){
	    	 tvTravellers.setText(Integer.parseInt(request.getAdults()) + Integer.parseInt(request.getChildrens())
	     	  + Integer.parseInt(request.getInfants()) + " Travellers");
	     }else
	     {
	    	 tvTravellers.setText(Integer.parseInt(request.getAdults()) + Integer.parseInt(request.getChildrens())
		     + Integer.parseInt(request.getInfants()) + " Traveller");
	     }
    	 
    	 // Same count and wording as the outbound row, applied to the return row.
    	 if(Integer.parseInt(request.getAdults()) + Integer.parseInt(request.getChildrens())
	     + Integer.parseInt(request.getInfants()) > 1){
	    	 tvTravellersRet.setText(Integer.parseInt(request.getAdults()) + Integer.parseInt(request.getChildrens())
	    	 + Integer.parseInt(request.getInfants()) + " Travellers");
	    }else{
	    	 tvTravellersRet.setText(Integer.parseInt(request.getAdults()) + Integer.parseInt(request.getChildrens())
		     + Integer.parseInt(request.getInfants()) + " Traveller");
	    }
         
    	// Durations are read from static fields of FlightResultFragment, so they reflect whatever
    	// that screen last stored there.
    	tvDuration.setText(FlightResultFragment.outBoundDuration);
    	tvDurationRet.setText(FlightResultFragment.inBoundDuration);
    	
    	// Journey "O" hides every return section. Any other journey value leaves them as the
    	// layout declares.
    	if(request.getJourney().equalsIgnoreCase("O")) {
			ll_Inbound.setVisibility(View.GONE);
			ll_Return.setVisibility(View.GONE);
			ll_ReturnDates.setVisibility(View.GONE);
		}
	 

    	
    	// set legs
    	for(int i=0; i<bookingDetailsEntity.getAlBookingDetailsFlightChoice().size(); i++) {
    		 // Each flight choice becomes one leg view, built with a fresh inflate so the widget
    		 // fields point at this leg's views while it is filled.
    		 View view = activity.getLayoutInflater().inflate (R.layout.flight_detail_leg, null);
 			ivAirline = (ImageView) view.findViewById(R.id.ivAirline);
 			tvAirlineName = (TextView) view.findViewById(R.id.tvAirlineName);
 			tvDepartTime = (TextView) view.findViewById(R.id.tvDepartTime);
 			tvDepartLocCode = (TextView) view.findViewById(R.id.tvDepartLocCode);
 			tvDepartDate = (TextView) view.findViewById(R.id.tvDepartDate);
 			tvDepartLocation = (TextView) view.findViewById(R.id.tvDepartLocation);
 			tvDepartTerminal = (TextView) view.findViewById(R.id.tvDepartTerminal);
 			tvLegDuration = (TextView) view.findViewById(R.id.tvLegDuration);
 			tvArrLocCode = (TextView) view.findViewById(R.id.tvArrLocCode);
 			tvArrTime = (TextView) view.findViewById(R.id.tvArrTime);
 			tvArrDate = (TextView) view.findViewById(R.id.tvArrDate);
 			tvArrLocation = (TextView) view.findViewById(R.id.tvArrLocation);
 			tvArrTerminal = (TextView) view.findViewById(R.id.tvArrTerminal);
 			btnLayover = (Button) view.findViewById(R.id.btnLayover);
 			
 			BookingDetailsFlightChoice bookingDetailsFlightChoice = new BookingDetailsFlightChoice();
 			bookingDetailsFlightChoice = bookingDetailsEntity.getAlBookingDetailsFlightChoice().get(i);
 			
 			
 			SimpleDateFormat legToFormat = new SimpleDateFormat("EEE, dd MMM, yyyy");
			// Input dates are parsed in English regardless of device locale and output in the
			// default locale. For example, "Mon 02Mar15" becomes "Mon, 02 Mar, 2015". If parsing
			// fails, both dates stay empty strings.
			SimpleDateFormat legFromFormat = new SimpleDateFormat("EEE ddMMMyy", Locale.ENGLISH);
			
			String departdate="", arrDate="";
			try {
				Date d = legFromFormat.parse(bookingDetailsFlightChoice.getDepDate());
				Date arrDt = legFromFormat.parse(bookingDetailsFlightChoice.getArrDate());
				departdate = legToFormat.format(d);
				arrDate = legToFormat.format(arrDt);
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
  			tvDepartTime.setText(bookingDetailsFlightChoice.getDepTime()+"");
  			tvDepartLocCode.setText(bookingDetailsFlightChoice.getFrom()+"");
  			tvDepartDate.setText(departdate+"");
  			tvArrLocCode.setText(bookingDetailsFlightChoice.getTo()+"");
  			tvArrTime.setText(bookingDetailsFlightChoice.getArrTime()+"");
  			tvArrDate.setText(arrDate+"");
  			tvLegDuration.setText(UDF.breakTimeString(bookingDetailsFlightChoice.getTime()));
 			
 			// A helper is created, opened and closed around each lookup, so every leg opens the
 			// airport, carrier and aircraft sources anew.
 			AirportHelper helper = new AirportHelper(activity);
			helper.open();
			tvDepartLocation.setText(helper.getAirportDescription(bookingDetailsFlightChoice.getFrom())+"");
			tvArrLocation.setText(helper.getAirportDescription(bookingDetailsFlightChoice.getTo())+"");
			helper.close();
			
			CarrierHelper carrierNameHelper = new CarrierHelper(activity);
			carrierNameHelper.open();
			// The carrier record supplies both the airline description here and its code below.
			// The two lookups use the same carrier value on separate helper instances.
			String airlineName = carrierNameHelper.getAirportsSource(bookingDetailsFlightChoice.getCarrier()).getDescription();
			carrierNameHelper.close();
			
			AircraftHelper aircraftHelper = new AircraftHelper(activity);
			aircraftHelper.open();
			String aircraftName = aircraftHelper.getAircraftDescription(bookingDetailsFlightChoice.getEquip()+"");
			aircraftHelper.close();
			
			CarrierHelper carrierCodeHelper = new CarrierHelper(activity);
			carrierCodeHelper.open();
			String airlineCode = carrierCodeHelper.getAirportsSource(bookingDetailsFlightChoice.getCarrier()).getCode();
			carrierCodeHelper.close();
			
			// The airline logo is sized to 6% of the screen, using integer division. For example,
			// a 1080×1920 screen gives 64 px of width (6480 / 100 truncated) and 115 px of height
			// (11520 / 100).
			DisplayMetrics displaymetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		    int width = displaymetrics.widthPixels;
		    int height = displaymetrics.heightPixels;
		    Log.d("Width:: and Height:","Widhth::"+width+":Height::"+height);
			ivAirline.setMaxHeight((height*6)/100);
			ivAirline.setMinimumHeight((height*6)/100);
			ivAirline.setMaxWidth((width*6)/100);
			ivAirline.setMinimumWidth((width*6)/100);
			ivAirline.setImageDrawable(UDF.getDynamicDrawable(bookingDetailsFlightChoice.getCarrier(), activity));
			
			// Produces a line of the form "airline | code flightNo | aircraft".
			tvAirlineName.setText(airlineName+" | "+airlineCode+" "+bookingDetailsFlightChoice.getFltNo()+" | "+aircraftName);
			
			// An empty or null terminal hides the terminal label instead of showing a bare
			// "Terminal ".
			if(bookingDetailsFlightChoice.getDepTerminal()!=null  && !bookingDetailsFlightChoice.getDepTerminal().equals("")){
				tvDepartTerminal.setText("Terminal "+bookingDetailsFlightChoice.getDepTerminal());
			}else{
				tvDepartTerminal.setVisibility(View.GONE);
			}
			
			if(bookingDetailsFlightChoice.getArrTerminal()!=null && !bookingDetailsFlightChoice.getArrTerminal().equals("")){
				tvArrTerminal.setText("Terminal "+bookingDetailsFlightChoice.getArrTerminal());
			}else{
				tvArrTerminal.setVisibility(View.GONE);
			}
			
			// The layover button is only made visible when a ground time exists. Otherwise it
			// keeps the visibility set in flight_detail_leg.
			if(bookingDetailsFlightChoice.getGroundTime()!=null && !bookingDetailsFlightChoice.getGroundTime().equals("")){
				btnLayover.setVisibility(View.VISIBLE);
				btnLayover.setText("Layover : "+UDF.breakTimeString(bookingDetailsFlightChoice.getGroundTime()));
			}

 			// A leg type of "1" is treated as outbound; every other value goes to the inbound
 			// container.
 			if(bookingDetailsFlightChoice.getLegType().equals("1")) {
 				ll_Outbound.addView(view);
 			} else {
 				ll_Inbound.addView(view);
 			}
    	}
    	llFlightDetail.addView(vi);
    	
    	// Adds one key/value row per pricing item, with the item name on the left and the
    	// pound-prefixed total on the right.
    	for(int i=0;i<bookingDetailsEntity.getAlBookingDetailsPricingInfo().size();i++){
    		View v = inflator.inflate(R.layout.my_booking_flight_detail_passenger_row, null);
    		TextView tvKey = (TextView)v.findViewById(R.id.tvKey);
    		TextView tvValue = (TextView)v.findViewById(R.id.tvValue);
    		tvKey.setText(bookingDetailsEntity.getAlBookingDetailsPricingInfo().get(i).getItem().trim());
    		tvValue.setText(getResources().getString(R.string.pound)+bookingDetailsEntity.getAlBookingDetailsPricingInfo().get(i).getTotal().trim());
    		llPriceDetail.addView(v);
    	}
		
	}
	/**
	 * Replaces the default title with a custom view reading "Booking Details". The icon set here
	 * is the home button that onOptionsItemSelected maps to ContactUs.
	 */
	public void actionBarSetting() {
		activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(
				getResources().getColor(R.color.actionbar_title_color)));
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		activity.getSupportActionBar().setIcon(R.drawable.contact_details_white);
		LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		View mCustomView = mInflater.inflate(R.layout.car_hire_search_action_bar, null);
		TextView tvTitle = (TextView)mCustomView.findViewById(R.id.tvTitle);
		tvTitle.setText("Booking Details");
		activity.getSupportActionBar().setCustomView(mCustomView);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.booking_details_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu's app_home item returns to HomeScreen, clearing activities above it, and
		// finishes this screen. The action-bar home icon instead opens ContactUs, tagged with the
		// FromBookingDetails extra.
		if(item.getItemId()==R.id.app_home){
			Intent i = new Intent(this,HomeScreen.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
		else
			if (item.getItemId() == android.R.id.home) {
				startActivity(new Intent(activity, ContactUs.class).putExtra("FromBookingDetails", "FromBookingDetails"));
			}
		
		
		return super.onOptionsItemSelected(item);
	}
	
	
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onBackPressed(){
		// Back always lands on HomeScreen with the stack above it cleared, rather than on the
		// screen that launched this one.
		super.onBackPressed();
		Intent intent = new Intent(this, HomeScreen.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Fetches and parses the booking on a worker thread, showing a blocking progress dialog until
	 * onPostExecute.
	 */
	private class GetBookingDetailFlight extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			 // The dialog is non-cancelable and its search-again control is hidden, so the user
			 // waits until the task ends.
			 cdd = new SearchDialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
			 cdd.show();
			 cdd.search_again.setVisibility(View.GONE);
			 cdd.setCancelable(false);
			 cdd.textView1.setText("Please Wait\nGetting booking detail");
			
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			 // The request carries two form pairs: the site code and the booking message built
			 // from the intent extras read in getDataFromIntent.
			 ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			 nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
			 nameValuePairs.add(new BasicNameValuePair("message",UDF.createMakeClientBooking(billingInfo, contactInfo, voucherEntity, sageResponse, "Flight")));
			 InputStream inputStream = null;
			 try {
	  				// Any exception from the request leaves inputStream null and clears
	  				// bookingDetailsEntity.
	  				inputStream = UDF.getResponseStream(nameValuePairs,URLS.flightSearchUrl, activity);
	  	  			
	  	  			} 
	  				  catch (Exception e){
	  				  	e.printStackTrace();
	  				  	bookingDetailsEntity = null;
	  	  		}
			 
			 // If the request throws, inputStream stays null and bookingDetailsEntity is
			 // cleared, so no mapping takes place.
			 if(inputStream != null){
		  				bookingDetailsEntity = XMLBookingDetailsParser.parseBookingDetails(inputStream, activity);
			 }
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// The dialog is dismissed whether or not the request succeeded, before any mapping.
			if(cdd != null) {
				if(cdd.isShowing()) {
					cdd.dismiss();
				}
			}
			
			
			// This skips mapping when the parser returns null or the request failed.
			if(bookingDetailsEntity!=null){
				mappingData();
			}
			
		}	
	}
}
