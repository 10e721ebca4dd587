/*
 * Shows the full detail of one booking passed in through the launching intent: the reference and
 * price totals, a passenger list, an itinerary of flight, car, hotel, parking, insurance,
 * transfer, excursion and general rows, and a price breakdown. onCreate reads the extras and binds
 * the widgets, then fills them in mappingData, which must run after both because it reads the
 * entity and writes to the bound views. The itinerary is built in passes over a row index, so rows
 * from different categories end up interleaved in index order. The shared tempType field decides
 * whether a row repeats its category heading. The payment button starts GetBalanceResult, which
 * fetches the balance in the background and, on success, opens ConfirmMakePayment with the
 * balance, the booking and the original request.
 */
package com.cylelor.mybooking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelor.contactus.ContactUs;
import com.cylelor.databasehelper.AirportHelper;
import com.cylelor.databasehelper.CarLogoHelper;
import com.cylelor.databasehelper.CarrierHelper;
import com.cylelor.databasehelper.ParkingDetailHelper;
import com.cylelor.entities.BalanceEntity;
import com.cylelor.entities.BookingRequest;
import com.cylelor.entities.MyBookingEntity;
import com.cylelor.parsers.XMLGetBalanceParser;
import com.cylelor.parsers.XMLMyBookingParser;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ImageLoader;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyBookingCommonDetail extends BaseActivity implements OnClickListener{
	
	/**
	 * Static handle to the current instance, set in onCreate. The helpers, the inflater, the
	 * action bar code and GetBalanceResult all reach the activity through it, so it points at
	 * whichever instance of this screen was created last.
	 */
	public static ActionBarActivity activity;
	/**
	 * Replaced in getDataFromIntent by the entity carried in the intent extras. mappingData reads
	 * every section from it, and the payment task forwards it to the next screen.
	 */
	MyBookingEntity myBookingEntity = new MyBookingEntity();
	/**
	 * Written by GetBalanceResult on its background thread and read in onPostExecute; a null value
	 * there means the payment screen is not opened.
	 */
	BalanceEntity balanceEntity=new BalanceEntity();
	TextView tvBookingReference;
	TextView tvServiceType;
	TextView tvPrice;
	TextView tvPaymentReceived;
	TextView tvAmounDue;
	LinearLayout llPassengerDetail;
	LinearLayout llBookingDetailLayout;
	LinearLayout llPriceDetail;
	/**
	 * Request object taken from the intent. It is the input for the balance request XML and is
	 * forwarded unchanged to the payment screen.
	 */
	BookingRequest bookingRequest;
	/**
	 * Opened before, and closed after, each pass's flight loop in mappingData; turns a carrier
	 * value into the object whose description is shown on the flight row.
	 */
	CarrierHelper carrierHelper;
	/**
	 * Opened together with carrierHelper for each flight loop; turns the from and to values into
	 * airport descriptions.
	 */
	AirportHelper airportHelper;
	/**
	 * Source pattern for every booking date: a two-digit day, an English month name, and a
	 * two-digit year. SimpleDateFormat places a two-digit year within 80 years
	 * before and 20 after the moment the format was created.
	 */
	SimpleDateFormat fromFormat = new SimpleDateFormat("ddMMMyy", Locale.ENGLISH);
	/**
	 * Header row above the passenger list; it is made visible once a passenger with a date of
	 * birth is found.
	 */
	LinearLayout llPassengerDetailLable;
	/**
	 * Type code of the itinerary row added most recently, across all categories and all passes. It
	 * starts empty, so the first row added keeps its heading. When the next added row has the same
	 * code (compared ignoring case), that row hides its heading, so a run of rows of one kind
	 * shares one heading.
	 */
	String tempType = "";
	/**
	 * Output formats, rebuilt with a different pattern before each use. They take the device
	 * default locale, so day and month names follow it, while fromFormat always parses English
	 * month names.
	 */
	SimpleDateFormat toFormat;
	SimpleDateFormat toFormat1;
	/**
	 * Shown only when the booking has a non-zero amount due; its clicks go to onClick.
	 */
	Button btnMakePayment;

	/**
	 * Order matters here: activity must be set before the helpers are built from it, and
	 * getDataFromIntent and mappingWidgets must both finish before mappingData dereferences the
	 * entity and the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_booking_common_detail);
		activity = this;
		
		carrierHelper = new CarrierHelper(this.activity);
		airportHelper = new AirportHelper(this.activity);
		getDataFromIntent();
		mappingWidgets();
		mappingData();
		
		actionBarSetting();
		
		
	}

	/**
	 * Pulls both serialized objects out of the intent. If the launching intent carries
	 * FromGateWayMyBooking, it also shows the payment-received message, which requires the
	 * displayAountDue extra to be present because that value is trimmed.
	 */
	private void getDataFromIntent() {
		myBookingEntity = (MyBookingEntity) getIntent().getSerializableExtra("myBookingEntity");
		bookingRequest=(BookingRequest)getIntent().getSerializableExtra("bookingRequest");
		
		if(this.activity.getIntent().hasExtra("FromGateWayMyBooking")){
			UDF.getdialog("Your payment of "+getIntent().getStringExtra("displayAountDue").trim()+" has been received - Thank you.", this.activity);
		}
	}

	/**
	 * Binds every fixed widget of the layout, so it needs setContentView to have run first. It
	 * also registers this activity as the payment button's listener.
	 */
	protected void mappingWidgets(){
		tvBookingReference = (TextView)findViewById(R.id.tvBookingReference);
		tvServiceType = (TextView)findViewById(R.id.tvServiceType);
		tvPrice = (TextView)findViewById(R.id.tvPrice);
		tvPaymentReceived = (TextView)findViewById(R.id.tvPaymentReceived);
		tvAmounDue = (TextView)findViewById(R.id.tvAmounDue);
		llPassengerDetail = (LinearLayout)findViewById(R.id.llPassengerDetail);
		llBookingDetailLayout = (LinearLayout)findViewById(R.id.llBookingDetailLayout);
		llPriceDetail = (LinearLayout)findViewById(R.id.llPriceDetail);
		llPassengerDetailLable = (LinearLayout)findViewById(R.id.llPassengerDetailLable);
		btnMakePayment=(Button)findViewById(R.id.btnMakePayment);
		btnMakePayment.setOnClickListener(this);
	}

	/**
	 * Fills the whole screen from myBookingEntity in four stages: totals and payment-button
	 * visibility, one row per passenger, the itinerary passes, and then one price-breakdown row
	 * per element. Dates arrive as fromFormat strings. A value that fails to parse is only printed
	 * to the log; its text keeps what the layout inflated, and the rest of the row is still built.
	 */
	private void mappingData(){
		// The header values are shown trimmed, with the pound string in front of each amount, so
		// each of these four fields must be non-null.
		tvBookingReference.setText(myBookingEntity.getBookingId().toString().trim());
		tvPrice.setText(getResources().getString(R.string.pound)+myBookingEntity.getTotalAmount().toString().trim());
		
		tvPaymentReceived.setText(getResources().getString(R.string.pound)+myBookingEntity.getPayment().toString().trim());
		tvAmounDue.setText(getResources().getString(R.string.pound)+myBookingEntity.getAmountDue().toString().trim());
		// The button appears only when the amount due parses to a value other than zero: "0" or
		// "0.00" hides it, and "12.50" shows it. The string must be readable by parseDouble, or
		// the call throws.
		if(myBookingEntity.getAmountDue()!=null  && (Double.parseDouble(myBookingEntity.getAmountDue().trim())!=0)){
			btnMakePayment.setVisibility(View.VISIBLE);
		}else{
			btnMakePayment.setVisibility(View.GONE);
		}
		// One inflater serves every row below. Each row is inflated with a null parent and
		// attached later through addView.
		LayoutInflater inflator = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for(int i=0;i<myBookingEntity.getAlMyBookingPassenger().size();i++){
			// The date of birth is rewritten from the day, short English month and two-digit year
			// source into day, month name and four-digit year. A passenger without one keeps an
			// empty value cell.
			toFormat = new SimpleDateFormat("dd MMM, yyyy");
			View v=inflator.inflate(R.layout.my_booking_flight_detail_passenger_row, null);
			TextView tvKey = (TextView)v.findViewById(R.id.tvKey);
			TextView tvValue = (TextView)v.findViewById(R.id.tvValue);
			tvKey.setTextColor(getResources().getColor(R.color.lightgray));
			tvValue.setTextColor(getResources().getColor(R.color.lightgray));
			tvKey.setText(myBookingEntity.getAlMyBookingPassenger().get(i).getName().toString().trim());
			if(myBookingEntity.getAlMyBookingPassenger().get(i).getDOB()!=null){
				// The label row becomes visible as soon as any passenger has a date of birth, and
				// nothing hides it again.
				llPassengerDetailLable.setVisibility(View.VISIBLE);
				try {
					tvValue.setText(toFormat.format(fromFormat.parse(myBookingEntity.getAlMyBookingPassenger().get(i).getDOB())));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			llPassengerDetail.addView(v);
		}
		// Pass k attaches only rows whose getIndex() equals k, so counting k up from 0 to the
		// parser's static viewIndex orders the whole itinerary by index regardless of category; a
		// viewIndex of 0 adds no itinerary rows. Every pass still builds a row for each item of a
		// matching type, with its database and image work, and drops the rows whose index differs.
		// The index is also the insert position: with one item per index, item 2 arrives when two
		// rows already exist and lands at the end.
		for(int k=0;k<XMLMyBookingParser.viewIndex;k++){
			
			// Both lookup helpers stay open for the whole flight loop of this pass and are closed
			// after it, so every lookup against them has to happen inside the loop.
			if(myBookingEntity.getAlMyBookingItineraryFlight()!=null && myBookingEntity.getAlMyBookingItineraryFlight().size()>0){
				carrierHelper.open();
				airportHelper.open();
				for(int i=0;i<myBookingEntity.getAlMyBookingItineraryFlight().size();i++){
					// Only items whose type code is F, ignoring case, become flight rows; any
					// other item in this list is skipped.
					if(myBookingEntity.getAlMyBookingItineraryFlight().get(i).getType().equalsIgnoreCase("F") ){
						View v=inflator.inflate(R.layout.my_booking_flight_detail_row, null);
						TextView tvClass = (TextView)v.findViewById(R.id.tvClass);
						TextView tvFromCode = (TextView)v.findViewById(R.id.tvFromCode);
						TextView tvToCode = (TextView)v.findViewById(R.id.tvToCode);
						ImageView ivAirline = (ImageView)v.findViewById(R.id.ivAirline);
						TextView tvDate = (TextView)v.findViewById(R.id.tvDate);
						TextView tvAirlineName = (TextView)v.findViewById(R.id.tvAirlineName);
						TextView tvDepartTime = (TextView)v.findViewById(R.id.tvDepartTime);
						TextView tvDepartLocCode = (TextView)v.findViewById(R.id.tvDepartLocCode);
						TextView tvDepartDate = (TextView)v.findViewById(R.id.tvDepartDate);
						TextView tvDepartLocation = (TextView)v.findViewById(R.id.tvDepartLocation);
						TextView tvArrLocCode = (TextView)v.findViewById(R.id.tvArrLocCode);
						TextView tvArrTime = (TextView)v.findViewById(R.id.tvArrTime);
						TextView tvArrDate = (TextView)v.findViewById(R.id.tvArrDate);
						TextView tvArrLocation = (TextView)v.findViewById(R.id.tvArrLocation);
						 LinearLayout llFlightServiceLable= (LinearLayout)v.findViewById(R.id.llFlightServiceLable);
						LinearLayout llRemarks= (LinearLayout)v.findViewById(R.id.llRemarks);
						
						 View viewFlightServiceLable= (View)v.findViewById(R.id.viewFlightServiceLable);
						
						// The cabin class is written only on the first flight of the list. Later
						// flight rows keep the class text as inflated.
						if(i==0){
							tvClass.setText("Class: "+myBookingEntity.getAlMyBookingItineraryFlight().get(i).getCabinProduct().trim());
						}
						tvFromCode.setText(myBookingEntity.getAlMyBookingItineraryFlight().get(i).getFrom().trim());
						tvToCode.setText(myBookingEntity.getAlMyBookingItineraryFlight().get(i).getTo().trim());
						// The airline logo box is sized to 6% of the screen in each direction.
						// Multiplying before the integer division keeps the result close: on a
						// 1080 by 1920 screen, 1920*6/100 gives 115 px high and 1080*6/100 gives
						// 64 px wide, with the fractions dropped.
						DisplayMetrics metrics = new DisplayMetrics();
						this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
						int width = metrics.widthPixels;
						int height = metrics.heightPixels;
						Log.d("Width:: and Height:","Widhth::"+width+":Height::"+height);
						
						ivAirline.setMaxHeight((height*6)/100);
						ivAirline.setMinimumHeight((height*6)/100);
						ivAirline.setMaxWidth((width*6)/100);
						ivAirline.setMinimumWidth((width*6)/100);
						ivAirline.setImageDrawable(UDF.getDynamicDrawable(myBookingEntity.getAlMyBookingItineraryFlight().get(i).getCarrier().trim(),this.activity));
							
                        // The row's header date leaves out the year, while the departure and
                        // arrival dates below use toFormat1 and include it.
                        toFormat = new SimpleDateFormat("EEEE, dd MMM");
                        toFormat1 = new SimpleDateFormat("EEEE, dd MMM, yyyy");
                        try {
							tvDate.setText(toFormat.format(fromFormat.parse(myBookingEntity.getAlMyBookingItineraryFlight().get(i).getDepDate().toString().trim())));
						} catch (ParseException e) {
							e.printStackTrace();
						}
                        
                      //Start Getting Airline Code
						
						CarrierHelper airlineCodeHelper = new CarrierHelper(activity);
						// A separate CarrierHelper instance is opened and closed just to read the
						// carrier's code for the airline line.
						airlineCodeHelper.open();
						String carrierCode = airlineCodeHelper.getAirportsSource(myBookingEntity.getAlMyBookingItineraryFlight().get(i).getCarrier()).getCode();
						airlineCodeHelper.close();
						
						//End Here
						
						tvAirlineName.setText(carrierHelper.getAirportsSource(myBookingEntity.getAlMyBookingItineraryFlight().get(i).getCarrier().trim()).getDescription().toString().trim()+" | "+carrierCode+" "+myBookingEntity.getAlMyBookingItineraryFlight().get(i).getFltNo().trim());
						tvDepartTime.setText(myBookingEntity.getAlMyBookingItineraryFlight().get(i).getDepTime().toString().trim());
						tvDepartLocCode.setText(myBookingEntity.getAlMyBookingItineraryFlight().get(i).getFrom().trim());
						  
						try {
							tvDepartDate.setText(toFormat1.format(fromFormat.parse(myBookingEntity.getAlMyBookingItineraryFlight().get(i).getDepDate().trim())));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// Airport names come from airportHelper, which is still open at this point
						// in the loop.
						tvDepartLocation.setText(airportHelper.getAirportDescription(myBookingEntity.getAlMyBookingItineraryFlight().get(i).getFrom()));
						tvArrLocCode.setText(myBookingEntity.getAlMyBookingItineraryFlight().get(i).getTo().trim());
						tvArrTime.setText(myBookingEntity.getAlMyBookingItineraryFlight().get(i).getArrTime().toString().trim());
						try {
							tvArrDate.setText(toFormat1.format(fromFormat.parse(myBookingEntity.getAlMyBookingItineraryFlight().get(i).getArrDate().trim())));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						tvArrLocation.setText(airportHelper.getAirportDescription(myBookingEntity.getAlMyBookingItineraryFlight().get(i).getTo()));
						
						// Each remark becomes its own small row in llRemarks, reusing the
						// passenger row layout with the value cell hidden, smaller text and extra
						// padding. llRemarks is made visible only when at least one remark exists.
						if(myBookingEntity.getAlMyBookingItineraryFlight().get(i).getAlMyBookingItineraryRemarks()!=null && myBookingEntity.getAlMyBookingItineraryFlight().get(i).getAlMyBookingItineraryRemarks().size()>0){
							for(int j=0;j<myBookingEntity.getAlMyBookingItineraryFlight().get(i).getAlMyBookingItineraryRemarks().size();j++){
								View vi=inflator.inflate(R.layout.my_booking_flight_detail_passenger_row, null);
								TextView tvKey = (TextView)vi.findViewById(R.id.tvKey);
								TextView tvValue = (TextView)vi.findViewById(R.id.tvValue);
								tvValue.setVisibility(View.GONE);
								tvKey.setTextColor(getResources().getColor(R.color.lightgray));
								tvKey.setTextSize(10f);
								tvKey.setPadding(10, 0, 10, 5);
								tvKey.setText(myBookingEntity.getAlMyBookingItineraryFlight().get(i).getAlMyBookingItineraryRemarks().get(j).getRemark());
								llRemarks.setVisibility(View.VISIBLE);
								llRemarks.addView(vi);
							}
						}
				       // The row joins the layout only on the pass that matches its index. When
				       // the previously added row was also a flight, both the heading block and
				       // its divider are hidden, so consecutive flights sit under one heading.
				       if(k==myBookingEntity.getAlMyBookingItineraryFlight().get(i).getIndex()){
						if(tempType.equalsIgnoreCase(myBookingEntity.getAlMyBookingItineraryFlight().get(i).getType())){
							llFlightServiceLable.setVisibility(View.GONE);
							viewFlightServiceLable.setVisibility(View.GONE);
						}
						// addView places the row at its index position. tempType is updated
						// afterwards so the next added row can compare against it.
						llBookingDetailLayout.addView(v,myBookingEntity.getAlMyBookingItineraryFlight().get(i).getIndex());
						tempType = myBookingEntity.getAlMyBookingItineraryFlight().get(i).getType();
				       }
					}
				}
				airportHelper.close();
				carrierHelper.close();
			}
			///////////// Car
			if(myBookingEntity.getAlMyBookingItineraryCar()!=null && myBookingEntity.getAlMyBookingItineraryCar().size()>0){
			
				// Car rows come from items with type code C. Each one shows the make, an example
				// model, an optional package, the rental company logo, and the pick-up and
				// drop-off dates with their times.
				for(int i=0;i<myBookingEntity.getAlMyBookingItineraryCar().size();i++){
					if(myBookingEntity.getAlMyBookingItineraryCar().get(i).getType().equalsIgnoreCase("C") ){
						
						View v=inflator.inflate(R.layout.my_booking_car_detail_row, null);
						TextView tvCarMake = (TextView)v.findViewById(R.id.tvCarMake);
						TextView tvCarExample=(TextView)v.findViewById(R.id.tvCarExample);
						TextView tvcarPackage=(TextView)v.findViewById(R.id.tvcarPackage);
						
						ImageView ivCarLogo = (ImageView)v.findViewById(R.id.ivCarLogo);
						TextView tvDateTimePickup = (TextView)v.findViewById(R.id.tvDateTimePickup);
						TextView tvDateTimeDropOff = (TextView)v.findViewById(R.id.tvDateTimeDropOff);
						 LinearLayout llCarServiceLable= (LinearLayout)v.findViewById(R.id.llCarServiceLable);
						 View viewcarHeder= (View)v.findViewById(R.id.viewcarHeder);
						 
						 
						 
						
						toFormat = new SimpleDateFormat("EEEE, dd MMM, yyyy");
                        
                        // Both date lines sit in one try block, so a pick-up date that fails to
                        // parse also leaves the drop-off line blank.
                        try {
                        	tvDateTimePickup.setText(toFormat.format(fromFormat.parse(myBookingEntity.getAlMyBookingItineraryCar().get(i).getPickupDate()))+" at "+myBookingEntity.getAlMyBookingItineraryCar().get(i).getPickupTime());
                        	tvDateTimeDropOff.setText(toFormat.format(fromFormat.parse(myBookingEntity.getAlMyBookingItineraryCar().get(i).getDropoffDate()))+" at "+myBookingEntity.getAlMyBookingItineraryCar().get(i).getDropoffTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
                        
						
						tvCarMake.setText(myBookingEntity.getAlMyBookingItineraryCar().get(i).getCarMake());
						tvCarExample.setTextColor(getResources().getColor(R.color.lightgray));
						tvcarPackage.setTextColor(getResources().getColor(R.color.lightgray));
						
						tvCarExample.setText(myBookingEntity.getAlMyBookingItineraryCar().get(i).getCarExample());
						// A package name is shown with " Package" appended, so "Gold" becomes
						// "Gold Package"; a null or empty name hides the line instead.
						if(myBookingEntity.getAlMyBookingItineraryCar().get(i).getCarPackage()!=null && !myBookingEntity.getAlMyBookingItineraryCar().get(i).getCarPackage().equalsIgnoreCase("")){
							tvcarPackage.setText(myBookingEntity.getAlMyBookingItineraryCar().get(i).getCarPackage()+" Package");
						}else{
							tvcarPackage.setVisibility(View.GONE);
						}

						// The logo URL is looked up by rental company, and the helper is closed
						// straight after. ImageLoader is given img_car_not_available as its
						// fallback image.
						ImageLoader loader = new ImageLoader(activity, R.drawable.img_car_not_available); 
						CarLogoHelper helper = new CarLogoHelper(activity);
						helper.open();
						String strLogo = helper.getLogoUrl(myBookingEntity.getAlMyBookingItineraryCar().get(i).getCompany());
						helper.close();
						loader.DisplayImage(strLogo, ivCarLogo);
						 // Same placement rule as for flights. Here a repeated type hides the
						 // heading but makes the header divider visible, so consecutive car rows
						 // are still separated.
						 if(k==myBookingEntity.getAlMyBookingItineraryCar().get(i).getIndex()){
						if(tempType.equalsIgnoreCase(myBookingEntity.getAlMyBookingItineraryCar().get(i).getType())){
							llCarServiceLable.setVisibility(View.GONE);
							 viewcarHeder.setVisibility(View.VISIBLE);
						}
						llBookingDetailLayout.addView(v,myBookingEntity.getAlMyBookingItineraryCar().get(i).getIndex());
						tempType = myBookingEntity.getAlMyBookingItineraryCar().get(i).getType();
						 }
					}
				}
			}

			//////// Hotel
			
			if(myBookingEntity.getAlMyBookingItineraryHotel()!=null && myBookingEntity.getAlMyBookingItineraryHotel().size()>0){
				
				for(int i=0;i<myBookingEntity.getAlMyBookingItineraryHotel().size();i++){
					// Hotel rows come from items with type code H, ignoring case.
					if(myBookingEntity.getAlMyBookingItineraryHotel().get(i).getType().equalsIgnoreCase("H") ){
						
						toFormat = new SimpleDateFormat("EEEE, dd MMM, yyyy");
                        
						View v=inflator.inflate(R.layout.my_booking_hotel_detail_row, null);
						 LinearLayout llHotelServiceLable= (LinearLayout)v.findViewById(R.id.llHotelServiceLable);
                         View viewHotelHeder= (View)v.findViewById(R.id.viewHotelHeder);
						TextView tvHotelName = (TextView)v.findViewById(R.id.tvHotelName);
						TextView tvCheckIn = (TextView)v.findViewById(R.id.tvCheckIn);
						TextView tvCheckOut = (TextView)v.findViewById(R.id.tvCheckOut);
						TextView tvStayDescription = (TextView)v.findViewById(R.id.tvStayDescription);
						tvHotelName.setText(myBookingEntity.getAlMyBookingItineraryHotel().get(i).getHotelName().trim());
						
						try {
							tvCheckIn.setText(toFormat.format(fromFormat.parse(myBookingEntity.getAlMyBookingItineraryHotel().get(i).getArrivalDate().trim())));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						try {
							// No night count is appended when the duration is null, empty or "0".
							// Otherwise a duration of "3" gives the check-out date followed by "
							// (3 Nights) ".
							if((myBookingEntity.getAlMyBookingItineraryHotel().get(i).getDuration()==null)||(myBookingEntity.getAlMyBookingItineraryHotel().get(i).getDuration().equalsIgnoreCase(""))||(myBookingEntity.getAlMyBookingItineraryHotel().get(i).getDuration().equalsIgnoreCase("0"))){
								tvCheckOut.setText(toFormat.format(fromFormat.parse(myBookingEntity.getAlMyBookingItineraryHotel().get(i).getDepartDate().trim())));
							}else{
								tvCheckOut.setText(toFormat.format(fromFormat.parse(myBookingEntity.getAlMyBookingItineraryHotel().get(i).getDepartDate().trim()))+" ("+myBookingEntity.getAlMyBookingItineraryHotel().get(i).getDuration().trim()+" Nights) ");
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// Only the first room entry is described, as "required X name", for
						// example "2 X Double Room". The item must carry at least one room, or
						// get(0) throws.
						tvStayDescription.setText(myBookingEntity.getAlMyBookingItineraryHotel().get(i).getAlMyBookingItineraryHotelRooms().get(0).getRoomRequired().trim()+" X "+myBookingEntity.getAlMyBookingItineraryHotel().get(i).getAlMyBookingItineraryHotelRooms().get(0).getRoomName().trim());
					
						 // Same placement rule; a repeated hotel hides the heading and shows the
						 // divider.
						 if(k==myBookingEntity.getAlMyBookingItineraryHotel().get(i).getIndex()){
							 if(tempType.equalsIgnoreCase(myBookingEntity.getAlMyBookingItineraryHotel().get(i).getType())){
								 llHotelServiceLable.setVisibility(View.GONE);
								 viewHotelHeder.setVisibility(View.VISIBLE);
							 }
							llBookingDetailLayout.addView(v,myBookingEntity.getAlMyBookingItineraryHotel().get(i).getIndex());
							tempType = myBookingEntity.getAlMyBookingItineraryHotel().get(i).getType();
						 }
					}
				}
			}
			
			
			
			////////////////////////// Parking Deatil
			
			if(myBookingEntity.getAlMyBookingItineraryParking()!=null && myBookingEntity.getAlMyBookingItineraryParking().size()>0){
				
				for(int i=0;i<myBookingEntity.getAlMyBookingItineraryParking().size();i++){
					// Parking rows come from items whose type code is the string 4.
					if(myBookingEntity.getAlMyBookingItineraryParking().get(i).getType().equalsIgnoreCase("4") ){
						
						View v=inflator.inflate(R.layout.my_booking_parking_detail_row, null);
						 LinearLayout llParkingServiceLable= (LinearLayout)v.findViewById(R.id.llParkingServiceLable);
                         View viewParkingHeader= (View)v.findViewById(R.id.viewParkingHeader);
                         TextView tvParkingName=(TextView)v.findViewById(R.id.tvParkingName);
                         ImageView ivParkingLogo=(ImageView)v.findViewById(R.id.ivParkingLogo);
                         TextView tvDateTimePickupParking=(TextView)v.findViewById(R.id.tvDateTimePickupParking);
                         TextView tvDateTimeDropOffParking=(TextView)v.findViewById(R.id.tvDateTimeDropOffParking);
                         
                         
                         
                         
                         
                         
						
						toFormat = new SimpleDateFormat("EEEE, dd MMM, yyyy");
                        
                        // The drop-off day is derived by parsing the parking date and adding the
                        // item's duration in whole days, so a duration of "7" moves it a week
                        // later; the duration has to be an integer string. If the date does not
                        // parse, the calendar stays at the current time, but the next try fails on
                        // the same parse before either text is set, so both lines stay blank.
                        Date date = null;
                        
                        try {
                        	date= fromFormat.parse(myBookingEntity.getAlMyBookingItineraryParking().get(i).getDate());
						} catch (ParseException e) {
							e.printStackTrace();
						}
                        Calendar calendar = Calendar.getInstance();
                        if(date!=null){
                        calendar.setTime(date);
                        calendar.add(calendar.DATE, Integer.parseInt(myBookingEntity.getAlMyBookingItineraryParking().get(i).getDuration().trim()));
                        }
                        
                        
                        try {
                        	tvDateTimePickupParking.setText(toFormat.format(fromFormat.parse(myBookingEntity.getAlMyBookingItineraryParking().get(i).getDate()))+" at "+myBookingEntity.getAlMyBookingItineraryParking().get(i).getDropoffTime());
                        	tvDateTimeDropOffParking.setText(toFormat.format(calendar.getTime())+" at "+myBookingEntity.getAlMyBookingItineraryParking().get(i).getDropoffTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
                        
						
						tvParkingName.setText(myBookingEntity.getAlMyBookingItineraryParking().get(i).getCarParkName());
						
						// The loader falls back to no_parking_avail. The helper is opened for the
						// reference lookup and closed only after DisplayImage returns.
						ImageLoader loader = new ImageLoader(activity, R.drawable.no_parking_avail); 
						ParkingDetailHelper parkingDetailHelper = new ParkingDetailHelper(activity);
						parkingDetailHelper.open();
						// The stored logo URL carries "&amp;" entities, which are turned back into
						// "&" before loading. getParkingDetailFromCode must find the reference,
						// since getStrLogo() is called on its result.
						String strURL=parkingDetailHelper.getParkingDetailFromCode(myBookingEntity.getAlMyBookingItineraryParking().get(i).getCarParkReference().trim()).getStrLogo().replace("&amp;", "&");
						loader.DisplayImage(strURL, ivParkingLogo);
						parkingDetailHelper.close();
						
						
						
						
						 // Same placement rule; a repeated parking row hides the heading and shows
						 // the divider.
						 if(k==myBookingEntity.getAlMyBookingItineraryParking().get(i).getIndex()){
						if(tempType.equalsIgnoreCase(myBookingEntity.getAlMyBookingItineraryParking().get(i).getType())){
							llParkingServiceLable.setVisibility(View.GONE);
							 viewParkingHeader.setVisibility(View.VISIBLE);
						}
						llBookingDetailLayout.addView(v,myBookingEntity.getAlMyBookingItineraryParking().get(i).getIndex());
						tempType = myBookingEntity.getAlMyBookingItineraryParking().get(i).getType();
						 }
					}
				}
			}
			
			
			/////////////////////////////////////// Insurance Detail
			
			if(myBookingEntity.getAlMyBookingItineraryInsurance()!=null && myBookingEntity.getAlMyBookingItineraryInsurance().size()>0){
				
				for(int i=0;i<myBookingEntity.getAlMyBookingItineraryInsurance().size();i++){
					// Insurance rows come from items with type code I.
					if(myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getType().equalsIgnoreCase("I") ){
						
						View v=inflator.inflate(R.layout.my_booking_insurance_detail_row, null);
						
						LinearLayout llInsuranceServiceLable= (LinearLayout)v.findViewById(R.id.llInsuranceServiceLable);
						
						// Each of these containers wraps one label and value pair and is hidden
						// further down when its field is null or empty.
						LinearLayout llArea= (LinearLayout)v.findViewById(R.id.rlArea);
						LinearLayout llStrtDate= (LinearLayout)v.findViewById(R.id.rlStrtDate);
						LinearLayout llPolicyType= (LinearLayout)v.findViewById(R.id.rlPolicyType);
						LinearLayout llDuration= (LinearLayout)v.findViewById(R.id.rlDuration);
						
						LinearLayout llPolicyNumber= (LinearLayout)v.findViewById(R.id.rlPolicyNumber);
						LinearLayout llCanxLimit= (LinearLayout)v.findViewById(R.id.rlCanxLimit);
						LinearLayout llCanxExcess= (LinearLayout)v.findViewById(R.id.rlCanxExcess);
						LinearLayout llMedicalLimit= (LinearLayout)v.findViewById(R.id.rlMedicalLimit);
						LinearLayout llMedicalExcess= (LinearLayout)v.findViewById(R.id.rlMedicalExcess);
						LinearLayout llPossessionsLimit= (LinearLayout)v.findViewById(R.id.rlPossessionsLimit);
						LinearLayout llPossessionsExcess= (LinearLayout)v.findViewById(R.id.rlPossessionsExcess);
						
                         View viewInsuranceHeder= (View)v.findViewById(R.id.viewTopInsurance);
                         TextView tvAreaValue=(TextView)v.findViewById(R.id.tvAreaValue);
                         TextView tvStrtDateValue=(TextView)v.findViewById(R.id.tvStrtDateValue);
                         TextView tvPolicyTypeValue=(TextView)v.findViewById(R.id.tvPolicyTypeValue);
                         TextView tvDurationValue=(TextView)v.findViewById(R.id.tvDurationValue);
                         TextView tvPolicyNumberKey=(TextView)v.findViewById(R.id.tvPolicyNumberKey);
                         TextView tvPolicyNumberValue=(TextView)v.findViewById(R.id.tvPolicyNumberValue);
                         TextView tvCanxLimitKey=(TextView)v.findViewById(R.id.tvCanxLimitKey);
                         TextView tvCanxLimitValue=(TextView)v.findViewById(R.id.tvCanxLimitValue);
                         TextView tvCanxExcessKey=(TextView)v.findViewById(R.id.tvCanxExcessKey);
                         TextView tvCanxExcessValue=(TextView)v.findViewById(R.id.tvCanxExcessValue);
                         TextView tvMedicalLimitKey=(TextView)v.findViewById(R.id.tvMedicalLimitKey);
                         TextView tvMedicalLimitValue=(TextView)v.findViewById(R.id.tvMedicalLimitValue);
                         TextView tvMedicalExcessKey=(TextView)v.findViewById(R.id.tvMedicalExcessKey);
                         TextView tvMedicalExcessValue=(TextView)v.findViewById(R.id.tvMedicalExcessValue);
                         
                         TextView tvPossessionsLimitKey=(TextView)v.findViewById(R.id.tvPossessionsLimitKey);
                         TextView tvPossessionsLimitValue=(TextView)v.findViewById(R.id.tvPossessionsLimitValue);
                         TextView tvPossessionsExcessKey=(TextView)v.findViewById(R.id.tvPossessionsExcessKey);
                         TextView tvPossessionsExcessValue=(TextView)v.findViewById(R.id.tvPossessionsExcessValue);
                         
                        ImageView ivKeyfacts = (ImageView)v.findViewById(R.id.ivKeyfacts);
 						ImageView ivPolicyWording = (ImageView)v.findViewById(R.id.ivPolicyWording);
						

                         tvAreaValue.setText(myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getArea());
                           // fromFormat is replaced here with a new formatter of the same pattern.
                           // Every later parse, in this pass and in the following ones, uses the
                           // new instance.
                           fromFormat = new SimpleDateFormat("ddMMMyy", Locale.ENGLISH);
       						toFormat = new SimpleDateFormat("EEEE, dd MMM, yyyy");

                         try {
          					tvStrtDateValue.setText(toFormat.format(fromFormat.parse(myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getInsDate())));
          				} catch (ParseException e) {
          					e.printStackTrace();
          				}
                         tvPolicyTypeValue.setText(myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getPolicyType());
                         tvDurationValue.setText(myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getInsDuration());
                         
                         tvPolicyNumberValue.setText(myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getPolicyNumber());
                         // Money amounts are read with parseInt, so they must be whole-number
                         // strings. The US number format groups the thousands, so "25000" shows as
                         // the pound string followed by 25,000. A null or blank amount leaves the
                         // value text untouched.
                         if(myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getCanxLimit()!=null && !myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getCanxLimit().trim().equalsIgnoreCase("")){
                      
                         tvCanxLimitValue.setText(getResources().getString(R.string.pound)+ (NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getCanxLimit().trim()))));
                         }
                         if(myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getCanxExcess()!=null && !myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getCanxExcess().trim().equalsIgnoreCase("")){
                         tvCanxExcessValue.setText(getResources().getString(R.string.pound)+ (NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getCanxExcess().trim()))));
                         }
                         if(myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getMedicalLimit()!=null && !myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getMedicalLimit().trim().equalsIgnoreCase("")){
                         tvMedicalLimitValue.setText(getResources().getString(R.string.pound)+ (NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getMedicalLimit().trim()))));
                         }
                         if(myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getMedicalExcess()!=null && !myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getMedicalExcess().trim().equalsIgnoreCase("")){
                         tvMedicalExcessValue.setText(getResources().getString(R.string.pound)+ (NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getMedicalExcess().trim()))));
                         }
                         if(myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getPossessionsLimit()!=null && !myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getPossessionsLimit().trim().equalsIgnoreCase("")){
                         tvPossessionsLimitValue.setText(getResources().getString(R.string.pound)+ (NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getPossessionsLimit().trim()))));
                         }
                         if(myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getPossessionsExcess()!=null && !myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getPossessionsExcess().trim().equalsIgnoreCase("")){
                         tvPossessionsExcessValue.setText(getResources().getString(R.string.pound)+ (NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getPossessionsExcess().trim()))));
                         }
                         
                         // Each row is hidden when its source field is null or exactly empty, so
                         // the insurance block keeps only the lines that carry data.
                         if((myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getArea()==null) || (myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getArea().equalsIgnoreCase("")))
                    		 llArea.setVisibility(View.GONE);
                         if((myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getInsDate()==null) || (myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getInsDate().equalsIgnoreCase("")))
                    		 llStrtDate.setVisibility(View.GONE);
                         if((myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getPolicyType()==null) || (myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getPolicyType().equalsIgnoreCase("")))
                    		 llPolicyType.setVisibility(View.GONE);
                                          if((myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getInsDuration()==null) || (myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getInsDuration().equalsIgnoreCase("")))
                    		 llDuration.setVisibility(View.GONE);
                         if((myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getPolicyNumber()==null) || (myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getPolicyNumber().equalsIgnoreCase("")))
                    		 llPolicyNumber.setVisibility(View.GONE);
                         
                         if((myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getCanxLimit()==null) || (myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getCanxLimit().equalsIgnoreCase("")))
                    		 llCanxLimit.setVisibility(View.GONE);
                         if((myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getCanxExcess()==null) || (myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getCanxExcess().equalsIgnoreCase("")))
                    		 llCanxExcess.setVisibility(View.GONE);
                         if((myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getMedicalLimit()==null) || (myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getMedicalLimit().equalsIgnoreCase("")))
                    		 llMedicalLimit.setVisibility(View.GONE);
                         if((myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getMedicalExcess()==null) || (myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getMedicalExcess().equalsIgnoreCase("")))
                    		 llMedicalExcess.setVisibility(View.GONE);
                         if((myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getPossessionsLimit()==null) || (myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getPossessionsLimit().equalsIgnoreCase("")))
                    		 llPossessionsLimit.setVisibility(View.GONE);
                         if((myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getPossessionsExcess()==null) || (myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getPossessionsExcess().equalsIgnoreCase("")))
                    		 llPossessionsExcess.setVisibility(View.GONE);
                         
                         // A document icon is hidden when its link is null or empty.
                         if(myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getKeyFacts()==null || myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getKeyFacts().equalsIgnoreCase(""))
							  ivKeyfacts.setVisibility(View.GONE);
							 if(myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getPolicyWording()==null || myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getPolicyWording().equalsIgnoreCase(""))
								 ivPolicyWording.setVisibility(View.GONE);
							 
							 // The tag carries i into the click listeners, which read it back with
							 // v.getTag() when clicked to fetch that item's link.
							 ivKeyfacts.setTag(i);
							 ivPolicyWording.setTag(i);
							 
							 
							 // A click hands a VIEW intent for the key-facts link to whichever app
							 // handles that URI. The tapped icon's tag picks the insurance item.
							 ivKeyfacts.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										
										String url =myBookingEntity.getAlMyBookingItineraryInsurance().get((Integer)v.getTag()).getKeyFacts();
										Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
										startActivity(browserIntent);
									}
								});
								
								// Same as the key-facts icon, but it opens the policy-wording link
								// of the tagged item.
								ivPolicyWording.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										
										String url =myBookingEntity.getAlMyBookingItineraryInsurance().get((Integer)v.getTag()).getPolicyWording();
										Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
										startActivity(browserIntent);
									}
								});

                         
					 // Same placement rule; a repeated insurance row hides the heading and shows
					 // the divider.
					 if(k==myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getIndex()){
						if(tempType.equalsIgnoreCase(myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getType())){
							llInsuranceServiceLable.setVisibility(View.GONE);
							 viewInsuranceHeder.setVisibility(View.VISIBLE);
						}
						llBookingDetailLayout.addView(v,myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getIndex());
						tempType = myBookingEntity.getAlMyBookingItineraryInsurance().get(i).getType();
					 }
					}
				}
			}
			
			
			
			///////////////////////////// Transfer
			
			
			if(myBookingEntity.getAlMyBookingItineraryTransfers()!=null && myBookingEntity.getAlMyBookingItineraryTransfers().size()>0){
				//  for transfer
				Log.i("transfer","::"+myBookingEntity.getAlMyBookingItineraryTransfers().size());
				
				for(int i=0;i<myBookingEntity.getAlMyBookingItineraryTransfers().size();i++){
					
					// Transfer rows come from items whose type code is the string 3.
					if(myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getType().equalsIgnoreCase("3") ){
					
						View v=inflator.inflate(R.layout.my_booking_transfer_detail_row, null);
						
						LinearLayout llTransferServiceLable= (LinearLayout)v.findViewById(R.id.llTransferServiceLable);
						
						LinearLayout llDirection= (LinearLayout)v.findViewById(R.id.llDirection);
						LinearLayout llTransferType= (LinearLayout)v.findViewById(R.id.llTransferType);
						LinearLayout llPickupLocation= (LinearLayout)v.findViewById(R.id.llPickupLocation);
						
						LinearLayout llDropoffLocation= (LinearLayout)v.findViewById(R.id.llDropoffLocation);
						LinearLayout llPickupDateTime= (LinearLayout)v.findViewById(R.id.llPickupDateTime);
						LinearLayout llDropoffDateTime= (LinearLayout)v.findViewById(R.id.llDropoffDateTime);
						LinearLayout llJourneyTime= (LinearLayout)v.findViewById(R.id.llJourneyTime);
						
						
                         View viewTransferHeder= (View)v.findViewById(R.id.viewTransferHeder);
                         TextView tvDirectionValue=(TextView)v.findViewById(R.id.tvDirectionValue);
                         TextView tvTransferTypeValue=(TextView)v.findViewById(R.id.tvTransferTypeValue);
                         TextView tvPickupLocationValue=(TextView)v.findViewById(R.id.tvPickupLocationValue);
                         TextView tvDropoffLocationValue=(TextView)v.findViewById(R.id.tvDropoffLocationValue);
                         TextView tvPickupDateTimeValue=(TextView)v.findViewById(R.id.tvPickupDateTimeValue);
                         TextView tvDropoffDateTimeValue=(TextView)v.findViewById(R.id.tvDropoffDateTimeValue);
                         TextView tvJourneyTimeValue=(TextView)v.findViewById(R.id.tvJourneyTimeValue);
                         
                         
                         tvDirectionValue.setText(myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDirection());
                         tvTransferTypeValue.setText(myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getTransferType());
                         tvPickupLocationValue.setText(myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getPickupLocation());
                         tvDropoffLocationValue.setText(myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDropoffLocation());
                         
                         // The pick-up text is built from whichever parts exist. A date and a time
                         // give "date at time", and a date alone or a time alone is shown by
                         // itself. With neither, the text keeps what was inflated, and the row is
                         // hidden below.
                         if((myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getPickupDate()!=null && !myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getPickupDate().equalsIgnoreCase("")) && ((myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getPickupTime()!=null && !myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getPickupTime().equalsIgnoreCase("")))){
                        	 tvPickupDateTimeValue.setText(myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getPickupDate()+" at "+myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getPickupTime());
                         }else if(((myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getPickupDate()!=null && !myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getPickupDate().equalsIgnoreCase(""))) && ((myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getPickupTime()==null || myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getPickupTime().equalsIgnoreCase("")))){
                        	 tvPickupDateTimeValue.setText(myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getPickupDate());
                         }else if(((myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getPickupTime()!=null && !myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getPickupTime().equalsIgnoreCase("")) && ((myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getPickupDate()==null || myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getPickupDate().equalsIgnoreCase("")))) ){
                        	 tvPickupDateTimeValue.setText(myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getPickupTime());
                         }
                         // The drop-off text follows the same three cases as the pick-up text.
                         if((myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDropoffDate()!=null && !myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDropoffDate().equalsIgnoreCase("")) && ((myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDropoffTime()!=null && !myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDropoffTime().equalsIgnoreCase("")))){
                        	 tvDropoffDateTimeValue.setText(myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDropoffDate()+" at "+myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDropoffTime());
                         }else if(((myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDropoffDate()!=null && !myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDropoffDate().equalsIgnoreCase(""))) && ((myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDropoffTime()==null || myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDropoffTime().equalsIgnoreCase("")))){
                        	 tvDropoffDateTimeValue.setText(myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDropoffDate());
                         }else if(((myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDropoffTime()!=null && !myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDropoffTime().equalsIgnoreCase("")) && ((myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDropoffDate()==null || myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDropoffDate().equalsIgnoreCase(""))) )){
                        	 tvDropoffDateTimeValue.setText(myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDropoffTime());
                         }
                         tvJourneyTimeValue.setText(myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getJourneyTime());
                         
                         
                         if((myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDirection()==null) || (myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDirection().equalsIgnoreCase("")))
                        	 llDirection.setVisibility(View.GONE);
                         if((myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getTransferType()==null) || (myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getTransferType().equalsIgnoreCase("")))
                        	 llTransferType.setVisibility(View.GONE);
                         if((myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getPickupLocation()==null) || (myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getPickupLocation().equalsIgnoreCase("")))
                        	 llPickupLocation.setVisibility(View.GONE);
                         if((myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDropoffLocation()==null) || myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDropoffLocation().equalsIgnoreCase(""))
                        	 llDropoffLocation.setVisibility(View.GONE);
                         // A combined date and time row is hidden only when both its date and its
                         // time are missing.
                         if(((myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getPickupDate()==null) || (myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getPickupDate().equalsIgnoreCase("")) ) && ((myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getPickupTime()==null) || (myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getPickupTime().equalsIgnoreCase("")))  )
                        	 llPickupDateTime.setVisibility(View.GONE);
                         if(((myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDropoffDate()==null) || (myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDropoffDate().equalsIgnoreCase("")) ) && ((myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDropoffTime()==null) || myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getDropoffTime().equalsIgnoreCase(""))  )
                        	 llDropoffDateTime.setVisibility(View.GONE);
                         if((myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getJourneyTime()==null) || (myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getJourneyTime().equalsIgnoreCase("")))
                        	 llJourneyTime.setVisibility(View.GONE);
                         
                         
					 // Same placement rule; a repeated transfer hides the heading and shows the
					 // divider.
					 if(k==myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getIndex()){
						if(tempType.equalsIgnoreCase(myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getType())){
							llTransferServiceLable.setVisibility(View.GONE);
							viewTransferHeder.setVisibility(View.VISIBLE);
						}
						llBookingDetailLayout.addView(v,myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getIndex());
						tempType = myBookingEntity.getAlMyBookingItineraryTransfers().get(i).getType();
					 }
					}
				}
			}
			
			
			///////////////////////////// Excursion
			
			
			if(myBookingEntity.getAlMyBookingItineraryExcursion()!=null && myBookingEntity.getAlMyBookingItineraryExcursion().size()>0){
				Log.i("transfer","::"+myBookingEntity.getAlMyBookingItineraryExcursion().size());
				
				for(int i=0;i<myBookingEntity.getAlMyBookingItineraryExcursion().size();i++){
					
					// Excursion rows come from items with type code E. Their fields are shown
					// exactly as received, with no date conversion.
					if(myBookingEntity.getAlMyBookingItineraryExcursion().get(i).getType().equalsIgnoreCase("E") ){
					
						View v=inflator.inflate(R.layout.my_booking_excursion_detail_row, null);
						
						LinearLayout llExcursionServiceLable= (LinearLayout)v.findViewById(R.id.llExcursionServiceLable);
						
						LinearLayout llTravelDate= (LinearLayout)v.findViewById(R.id.llTravelDate);
						LinearLayout llBookingStatus= (LinearLayout)v.findViewById(R.id.llBookingStatus);
						LinearLayout llExcursionCode= (LinearLayout)v.findViewById(R.id.llExcursionCode);
						
						LinearLayout llExcursionGradeCode= (LinearLayout)v.findViewById(R.id.llExcursionGradeCode);
						LinearLayout llVoucherKey= (LinearLayout)v.findViewById(R.id.llVoucherKey);
						
						
                         View viewExcursionHeder= (View)v.findViewById(R.id.viewExcursionHeder);
                         TextView tvTravelDateValue=(TextView)v.findViewById(R.id.tvTravelDateValue);
                         TextView tvBookingStatusValue=(TextView)v.findViewById(R.id.tvBookingStatusValue);
                         TextView tvExcursionCodeValue=(TextView)v.findViewById(R.id.tvExcursionCodeValue);
                         TextView tvExcursionGradeCodeValue=(TextView)v.findViewById(R.id.tvExcursionGradeCodeValue);
                         TextView tvVoucherKeyValue=(TextView)v.findViewById(R.id.tvVoucherKeyValue);
                         
                         
                        
                         tvTravelDateValue.setText(myBookingEntity.getAlMyBookingItineraryExcursion().get(i).getTravelDate());
                         tvBookingStatusValue.setText(myBookingEntity.getAlMyBookingItineraryExcursion().get(i).getBookingStatus());
                         tvExcursionCodeValue.setText(myBookingEntity.getAlMyBookingItineraryExcursion().get(i).getExcursionCode());
                         tvExcursionGradeCodeValue.setText(myBookingEntity.getAlMyBookingItineraryExcursion().get(i).getExcursionGradeCode());
                         tvVoucherKeyValue.setText(myBookingEntity.getAlMyBookingItineraryExcursion().get(i).getVoucherKey());
                         
                         
                         // As with insurance and transfers, each line is hidden when its field is
                         // null or exactly empty.
                         if((myBookingEntity.getAlMyBookingItineraryExcursion().get(i).getTravelDate()==null) || (myBookingEntity.getAlMyBookingItineraryExcursion().get(i).getTravelDate().equalsIgnoreCase("")))
                        	 llTravelDate.setVisibility(View.GONE);
                         if((myBookingEntity.getAlMyBookingItineraryExcursion().get(i).getBookingStatus()==null) || (myBookingEntity.getAlMyBookingItineraryExcursion().get(i).getBookingStatus().equalsIgnoreCase("")))
                        	 llBookingStatus.setVisibility(View.GONE);
                         if((myBookingEntity.getAlMyBookingItineraryExcursion().get(i).getExcursionCode()==null) || (myBookingEntity.getAlMyBookingItineraryExcursion().get(i).getExcursionCode().equalsIgnoreCase("")))
                        	 llExcursionCode.setVisibility(View.GONE);
                         if((myBookingEntity.getAlMyBookingItineraryExcursion().get(i).getExcursionGradeCode()==null) || (myBookingEntity.getAlMyBookingItineraryExcursion().get(i).getExcursionGradeCode().equalsIgnoreCase("")))
                        	 llExcursionGradeCode.setVisibility(View.GONE);
                         if((myBookingEntity.getAlMyBookingItineraryExcursion().get(i).getVoucherKey()==null) || (myBookingEntity.getAlMyBookingItineraryExcursion().get(i).getVoucherKey().equalsIgnoreCase("")))
                        	 llVoucherKey.setVisibility(View.GONE);
                         
					 // Same placement rule; a repeated excursion hides the heading and shows the
					 // divider.
					 if(k==myBookingEntity.getAlMyBookingItineraryExcursion().get(i).getIndex()){
						if(tempType.equalsIgnoreCase(myBookingEntity.getAlMyBookingItineraryExcursion().get(i).getType())){
							llExcursionServiceLable.setVisibility(View.GONE);
							viewExcursionHeder.setVisibility(View.VISIBLE);
						}
						llBookingDetailLayout.addView(v,myBookingEntity.getAlMyBookingItineraryExcursion().get(i).getIndex());
						tempType = myBookingEntity.getAlMyBookingItineraryExcursion().get(i).getType();
					 }
					}
				}
			}
			
			///// General
			if(myBookingEntity.getAlMyBookingItineraryGeneral()!=null && myBookingEntity.getAlMyBookingItineraryGeneral().size()>0){
				
				// General items have no type filter: every entry in this list is inflated on every
				// pass, and only those whose index equals k are attached. A repeated type hides
				// the row's top line rather than a heading.
				for(int i=0;i<myBookingEntity.getAlMyBookingItineraryGeneral().size();i++){
					
					
					View v=inflator.inflate(R.layout.my_booking_general_detail_row, null);
					TextView tvKey = (TextView)v.findViewById(R.id.tvKey);
					View viewHorizontalLine= (View)v.findViewById(R.id.viewHorizontalLine);
					
					tvKey.setText(myBookingEntity.getAlMyBookingItineraryGeneral().get(i).getProduct().trim());
					if(k==myBookingEntity.getAlMyBookingItineraryGeneral().get(i).getIndex()){
						if(tempType.equalsIgnoreCase(myBookingEntity.getAlMyBookingItineraryGeneral().get(i).getType())){
							viewHorizontalLine.setVisibility(View.GONE);
						}
						llBookingDetailLayout.addView(v,myBookingEntity.getAlMyBookingItineraryGeneral().get(i).getIndex());
						tempType = myBookingEntity.getAlMyBookingItineraryGeneral().get(i).getType();
					}
				}
			}
		}
		
		// The price breakdown is built once, after all passes. It holds one row per element, with
		// the item name and its price prefixed by the pound string.
		if(myBookingEntity.getAlMyBookingElement()!=null && myBookingEntity.getAlMyBookingElement().size()>0){
			for(int i=0;i<myBookingEntity.getAlMyBookingElement().size();i++){
				View v=inflator.inflate(R.layout.my_booking_flight_detail_passenger_row, null);
				
				
				TextView tvKey = (TextView)v.findViewById(R.id.tvKey);
				TextView tvValue = (TextView)v.findViewById(R.id.tvValue);
				tvKey.setText(myBookingEntity.getAlMyBookingElement().get(i).getItem().trim());
				tvValue.setText(getResources().getString(R.string.pound)+myBookingEntity.getAlMyBookingElement().get(i).getPrice().trim());
				llPriceDetail.addView(v);

			}
		}
		
	}
	
	/**
	 * Replaces the default action bar title with a custom view reading "Booking Details", on the
	 * action bar colour, with back_btn as the home icon. Pressing that icon is handled in
	 * onOptionsItemSelected.
	 */
	public void actionBarSetting(){
		activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		activity.getSupportActionBar().setIcon(R.drawable.back_btn);
		LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.car_hire_search_action_bar,null);
		((TextView)v.findViewById(R.id.tvTitle)).setText("Booking Details");
		activity.getSupportActionBar().setCustomView(v);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.mybooking_menu, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Contact detail opens ContactUs with the FromMyBooking marker, and home finishes this screen.
	 * The superclass call runs in every case, and its result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    if(item.getItemId() == R.id.contact_detail){
	    	Intent i = new Intent(this,ContactUs.class);
	    	i.putExtra("FromMyBooking", "FromMyBooking");
	    	startActivity(i);
	    }else if(item.getItemId() == android.R.id.home){
	    	activity.finish();
	    }
	    return super.onOptionsItemSelected(item);
	}

	/**
	 * Only the payment button leads anywhere; each click starts a new GetBalanceResult.
	 */
	@Override
	public void onClick(View v) {
		if(v==btnMakePayment){
			new GetBalanceResult().execute();

			
		}
		
	}
	
/**
 * Runs the balance lookup off the main thread. onPreExecute shows the progress dialog,
 * doInBackground posts the request and parses the reply into balanceEntity, and onPostExecute
 * dismisses the dialog and opens the payment screen.
 */
class GetBalanceResult extends AsyncTask<Void, Void, Void>{
		
		/**
		 * Created with the task, so each click gets its own dialog; it is set to null once
		 * dismissed.
		 */
		ProgressDialog progressDialog = new ProgressDialog(activity);
		protected void onPreExecute() {
			super.onPreExecute();
			UDF.setProgressDialog(progressDialog, R.layout.progress_dialog, activity.getString(R.string.getting_balance_info), activity);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			
			// The POST body has two fields: the site identifier from URLS and the balance request
			// XML built from bookingRequest. The XML is built a second time just for the debug
			// log.
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		    postParameters.add(new BasicNameValuePair("site", URLS.SITE));
		    postParameters.add(new BasicNameValuePair("message", UDF.createGetBalanceXmlRequest(bookingRequest)));
		    Log.d("requestMessage", UDF.createGetBalanceXmlRequest(bookingRequest));
			InputStream inputStream = null;
	        try{
	        	
	        	// The request goes to URLS.insuranceRegionUrl. Any exception clears balanceEntity
	        	// and shows the server-timeout dialog, which is posted to the UI thread because
	        	// this method runs in the background.
	        	inputStream = UDF.getResponseStream(postParameters, URLS.insuranceRegionUrl,activity);
	        }catch(Exception e){
	        	e.printStackTrace();
	        	balanceEntity = null;
	        	activity.runOnUiThread(new Runnable() {
	    			
	    			public void run() {
	    				UDF.getdialog(getResources().getString(R.string.err_server_timeout), activity);
	    			}
	    		});
	        }
	        // With no stream, balanceEntity was cleared above, so the payment screen is not opened.
	        if(inputStream!=null){
	        
	        // Whatever parseBalance returns becomes balanceEntity, and onPostExecute opens the
	        // payment screen only when it is not null.
	        balanceEntity = XMLGetBalanceParser.parseBalance(inputStream, activity);
	        }
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is dismissed only if it is still showing, and the reference is then
			// dropped.
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}
			// On success, ConfirmMakePayment receives the balance, plus the booking entity and the
			// request under the same extra names this screen was launched with.
			if(balanceEntity!=null){
				startActivity(new Intent(activity, ConfirmMakePayment.class).putExtra("balanceEntity", balanceEntity).
						putExtra("myBookingEntity", myBookingEntity).putExtra("bookingRequest", bookingRequest));
			}
			
			
		}

	}
	
}
