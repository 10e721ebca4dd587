/*
 * Shows the details of one chosen flight and lets the user start booking it. onCreateView reads
 * the saved search from preferences and the FlightDetailRequest from the hosting activity's
 * intent, and fills the route header. It then runs GetFlightDetail, which posts an XML request and
 * builds fare and leg rows from the parsed FlightDetailEntity. Book Now runs CheckBookingRequest:
 * a Y status chains into GetNameConfigResponse, which opens PassengerDetail, an N status returns
 * result code 1 to the caller, and a P status updates the shown price. The tasks share the
 * fragment's fields, notably pd and flightDetailEntity.
 */
package com.cylelor.flight;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelor.databasehelper.AircraftHelper;
import com.cylelor.databasehelper.AirportHelper;
import com.cylelor.databasehelper.CarrierHelper;
import com.cylelor.entities.CheckBookingEntity;
import com.cylelor.entities.BookingDetailsFlightChoice;
import com.cylelor.entities.FlightDetailEntity;
import com.cylelor.entities.FlightDetailRequest;
import com.cylelor.entities.FlightRequest;
import com.cylelor.entities.NameConfigField;
import com.cylelor.parsers.CheckBookingParser;
import com.cylelor.parsers.NameConfigParser;
import com.cylelor.parsers.XMLFlightDetailParser;
import com.cylelor.passenger.PassengerDetail;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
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

/**
 * Handles clicks on its own Book Now button. The three AsyncTask inner classes read and write the
 * fragment's fields directly, so they rely on activity having been set in onCreateView first.
 */
public class FlightDetailFragment extends Fragment implements View.OnClickListener{
	
	TextView tvFromCode,tvToCode,tvDate,tvTravellers,tvDuration,tvRetFromCode,
	tvRetToCode,tvDateRet,tvTravellersRet,tvDurationRet,tvTotalAmount,tvTotalPrice;
	
	LinearLayout llFareBreakUp,ll_Outbound,ll_Inbound,ll_Return,ll_ReturnDates;
	ActionBarActivity activity;
	Button btnBookNow,btnLayover;
	ImageView ivAirline;
	/**
	 * Leg row widgets are reassigned for every leg row that GetFlightDetail inflates, so after
	 * loading they point at the last row only.
	 */
	TextView tvAirlineName,tvDepartTime,tvDepartLocCode,tvDepartDate,tvDepartLocation,tvDepartTerminal,tvLegDuration,
	tvArrLocCode, tvArrTime, tvArrDate, tvArrLocation,tvArrTerminal,tvLegMiles;
	/**
	 * Replaced in mappingData by the search stored in ApplicationPreferences.
	 */
	FlightRequest request=new FlightRequest();
	/**
	 * Replaced in onCreateView by the intent extra, then used to build GetFlightDetail's request.
	 */
	FlightDetailRequest flightDetailRequest=new FlightDetailRequest();
	/**
	 * Replaced by GetFlightDetail's parse result, which is null on failure. A P check-booking
	 * status can overwrite its total price, and it is the entity handed to PassengerDetail.
	 */
	FlightDetailEntity flightDetailEntity=new FlightDetailEntity();
	/**
	 * Created by CheckBookingRequest and dismissed there, and dismissed again, if non-null, by
	 * GetNameConfigResponse.
	 */
	ProgressDialog pd;
	/**
	 * Null after a failed check; otherwise holds the parsed status, new price and result.
	 */
	CheckBookingEntity checkBookingEntity=new CheckBookingEntity();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.flight_detail, container, false);
		activity=(ActionBarActivity)getActivity();
		Intent intent=activity.getIntent();
		// Must be read before GetFlightDetail runs, since its background step builds the XML from
		// this request.
		flightDetailRequest=(FlightDetailRequest) intent.getSerializableExtra("flightDetailRequest");
		// Widgets are bound first because mappingData writes into them.
		mappingWidgets(rootView);
		mappingData();
		actionBarSetting();
		// Fare and legs load in the background while the header filled above is already visible.
		new GetFlightDetail().execute();
		
		// Lets onCreateOptionsMenu add this fragment's call item.
		setHasOptionsMenu(true);
		return rootView;
	}
	
	/*
	 * This method maps all the widgets.
	 */
	protected void mappingWidgets(View v) {
		
		tvFromCode=(TextView)v.findViewById(R.id.tvFromCode);
		tvToCode=(TextView)v.findViewById(R.id.tvToCode);
		tvDate=(TextView)v.findViewById(R.id.tvDate);
		tvTravellers=(TextView)v.findViewById(R.id.tvTravellers);
		tvDuration=(TextView)v.findViewById(R.id.tvDuration);
		tvRetFromCode=(TextView)v.findViewById(R.id.tvRetFromCode);
		tvRetToCode=(TextView)v.findViewById(R.id.tvRetToCode);
		tvDateRet=(TextView)v.findViewById(R.id.tvDateRet);
		tvTravellersRet=(TextView)v.findViewById(R.id.tvTravellersRet);
		tvDurationRet=(TextView)v.findViewById(R.id.tvDurationRet);
		tvTotalAmount=(TextView)v.findViewById(R.id.tvTotalAmount);
		tvTotalPrice=(TextView)v.findViewById(R.id.tvTotalPrice);
		llFareBreakUp=(LinearLayout)v.findViewById(R.id.llFareBreakUp);
		ll_Outbound=(LinearLayout)v.findViewById(R.id.ll_Outbound);
		ll_Inbound=(LinearLayout)v.findViewById(R.id.ll_Inbound);
		ll_Return=(LinearLayout)v.findViewById(R.id.ll_Return);
		ll_ReturnDates=(LinearLayout)v.findViewById(R.id.ll_ReturnDates);
		
		btnBookNow=(Button)v.findViewById(R.id.btnBookNow);
		// Clicks land in onClick, which compares the clicked view against this field.
		btnBookNow.setOnClickListener(this);
		
	}
		
	/*
	 *  This method maps data to all the widgets.
	 */
	
	private void mappingData() {
		
		request=ApplicationPreferences.getFlightRequest(activity);
		
		tvFromCode.setText(request.getFrom());
		tvToCode.setText(request.getTo());
		// The return header simply swaps the outbound origin and destination.
		tvRetFromCode.setText(request.getTo());
		tvRetToCode.setText(request.getFrom());
		
		// Dates are stored as dd/MM/yyyy; for example, 05/03/2015 becomes "Thursday, 05 Mar" in an
		// English locale. Both parses share one try block, so a bad departure date also leaves the
		// return date unset.
		SimpleDateFormat oldFormat=new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat newFormat=new SimpleDateFormat("EEEE, dd MMM");
		Date date;
		try {
			date = oldFormat.parse(request.getDepDate());
			tvDate.setText(newFormat.format(date));
			
			date = oldFormat.parse(request.getRetDate());
			tvDateRet.setText(newFormat.format(date));
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Counts every passenger type: 2 adults, 1 child and 0 infants give 3, shown as "3
		// Travellers". A total of 1 or less uses the singular. A non-numeric count throws
		// NumberFormatException here.
		int traveller=Integer.parseInt(request.getAdults())+Integer.parseInt(request.getChildrens())+Integer.parseInt(request.getInfants());
		if(traveller>1)
		{
			tvTravellers.setText(traveller+" Travellers");
			tvTravellersRet.setText(traveller+" Travellers");
		}
		else
		{
			tvTravellers.setText(traveller+" Traveller");
			tvTravellersRet.setText(traveller+" Traveller");
		}
		
		// Durations are read from static fields on FlightResultFragment, so they reflect whatever
		// that screen last stored.
		tvDuration.setText(FlightResultFragment.outBoundDuration);
		tvDurationRet.setText(FlightResultFragment.inBoundDuration);
		
		// A journey of "O" hides every return section; any other value keeps them visible.
		if(request.getJourney().equalsIgnoreCase("O"))
		{
			ll_Inbound.setVisibility(View.GONE);
			ll_Return.setVisibility(View.GONE);
			ll_ReturnDates.setVisibility(View.GONE);
		}
	}

	/*
	 * This method sets action bar.
	 */
	
	public void actionBarSetting() 
	{
		activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		// The title is shown through the custom view inflated below rather than through the bar's
		// own title.
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		activity.getSupportActionBar().setIcon(R.drawable.back_btn);
		
		final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	    final View v = inflater.inflate(R.layout.flight_search_action_bar, null);
	    
	    TextView title = (TextView) v.findViewById(R.id.tvTitle);
		title.setText(getResources().getString(R.string.journey_detail));
	    activity.getSupportActionBar().setCustomView(v);
	}	
		
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items added by the activity so only this fragment's menu shows.
		menu.clear();
		inflater.inflate(R.menu.flight_detail, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if(item.getItemId()==R.id.flight_detail)
		{
			// ACTION_DIAL opens the dialer with the number filled in; the user still has to place
			// the call.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:"+"+44(0)2079460000"));
			activity.startActivity(intent);
		}
		else if(item.getItemId()==android.R.id.home)
		{
			// The home icon closes the whole activity, not just this fragment.
			activity.finish();
		}
		// The superclass result is returned for every item, whether handled here or not.
		return super.onOptionsItemSelected(item);
		
	}
	
	@Override
	public void onClick(View v) {
		
		if(v==btnBookNow)
		{
			// A new task is created per click because an AsyncTask instance can execute only once.
			new CheckBookingRequest().execute();
		}
	}
	
	class CheckBookingRequest extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stays up for the whole check; after a Y status GetNameConfigResponse dismisses it
			// again.
			pd = new ProgressDialog(activity);
			UDF.setProgressDialog(pd, R.layout.progress_dialog, getString(R.string.check_availability), activity);
			
		}
		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("site", URLS.SITE));
			list.add(new BasicNameValuePair("message", UDF.createCheckBookingXmlRequest()));
	    	InputStream IS=null;
	    	try
	    	{
	    		// Posts the site and the check-booking XML to the same endpoint the detail load
	    		// uses.
	    		IS=UDF.getResponseStream(list, URLS.flightSearchUrl, activity);
		    	
		    	
	    	}
	    	catch(Exception exception)
	    	{
	    		
	    		// Any failure leaves the entity null, so onPostExecute only dismisses the dialog;
	    		// the user is told here.
	    		Log.i("Error","::"+exception);
	    		checkBookingEntity=null;
	    		activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(activity, getResources().getString(R.string.err_server_timeout), Toast.LENGTH_SHORT).show();
					}
				});
	    		
	    	}
	    	// A null stream, from the failure above or from getResponseStream returning null, also
	    	// yields a null entity.
	    	if(IS!=null)
	    	{
	    		checkBookingEntity=CheckBookingParser.checkBooking(IS, activity);
	    	}
	    	else
	    	{
	    		checkBookingEntity=null;
	    	}
		    	
			
			return null;
		}
		
		
		/*
		 * After getting the response from the server dismiss the dialog.
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			if(checkBookingEntity!=null)
			{
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Statuses are matched by substring in Y, N, P order, so a status holding
						// more than one of these letters takes the first match. A status with none
						// of them does nothing beyond the dialog already being closed.
						if(checkBookingEntity.getStatus().contains("Y"))
						{
							// Booking continues: the name configuration is fetched and
							// PassengerDetail is opened afterwards.
							new GetNameConfigResponse().execute();
						}
						else if(checkBookingEntity.getStatus().contains("N"))
						{
							
							final Dialog alertdialog=new Dialog(activity);
								 // Cancelling with back leaves the user on this screen; only OK
								 // returns the result and closes the activity.
								 alertdialog.setCancelable(true);
								 alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								 alertdialog.setContentView(R.layout.custom_dialog);
							TextView tvTitle=(TextView) alertdialog.findViewById(R.id.title);
								 	tvTitle.setText(R.string.app_name);
							TextView tvMessage=(TextView) alertdialog.findViewById(R.id.message);	
								 	tvMessage.setText(getResources().getString(R.string.flight_not_available));
							alertdialog.show();	 
					        // The window background is made transparent after show, so only the
					        // custom layout's own background is seen.
					        alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					        TextView tvOk=(TextView)alertdialog.findViewById(R.id.ok);
							   	 	tvOk.setText(R.string.ok);
						    tvOk.setOnClickListener(new View.OnClickListener() 
						       {
						       	@Override
				    				public void onClick(View v) 
				    				{
				                    Intent intent = new Intent();
				                    intent.putExtra("Result",checkBookingEntity.getResult());
				    				// Result code 1 tells the calling activity that the flight is
				    				// no longer available; "Result" carries the refreshed search.
				    				activity.setResult(1, intent);
				    				activity.finish();
				    				
				    				}
				    			}); 
						}
						else if(checkBookingEntity.getStatus().contains("P"))
						{
							// On a price change the user is told, and the new price replaces the
							// total both on screen and in flightDetailEntity, so a later Book Now
							// passes the updated entity on.
							UDF.getdialog(getResources().getString(R.string.flight_price_change), activity);
							flightDetailEntity.setTotalPrice(checkBookingEntity.getNewPrice());
							tvTotalAmount.setText(activity.getResources().getString(R.string.pound)+checkBookingEntity.getNewPrice());
							tvTotalPrice.setText(activity.getResources().getString(R.string.pound)+checkBookingEntity.getNewPrice());
										
						}								
					}
				});
			
			}
		}
	}
	
	class GetFlightDetail extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Constructed when the task object is created, which happens on the UI thread in
		 * onCreateView.
		 */
		ProgressDialog progressDialog=new ProgressDialog(activity);
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UDF.setProgressDialog(progressDialog,R.layout.progress_dialog,"Getting Flight Details...",activity);
			
			
		}
		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("site", URLS.SITE));
			list.add(new BasicNameValuePair("message", UDF.createFlightDetailXmlRequest(flightDetailRequest)));
	    	InputStream IS=null;
	    	try
	    	{
	    		// When offline no request is sent; the stream stays null and the entity becomes
	    		// null below.
	    		if(UDF.isOnline(activity))
	    		{
	    			IS=UDF.getResponseStream(list, URLS.flightSearchUrl, activity);
	    		}
	    		else
	    		{
	    			activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(activity, getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();
								activity.finish();
							
						}
					});
	    		}
		    	
	    	}
	    	catch(Exception exception)
	    	{
	    		Log.i("Error","::"+exception);
	    		// Any failure in the request closes the screen after a timeout message.
	    		activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(activity, getResources().getString(R.string.err_server_timeout), Toast.LENGTH_SHORT).show();	
						activity.finish();
						
					}
				});
	    	}
	    	if(IS!=null)
	    	{
	    		// The parser's result replaces the default entity; a null stream makes it null.
	    		flightDetailEntity=XMLFlightDetailParser.parseFlightDetail(IS, activity);	
	    	}
	    	else
	    	{
	    		flightDetailEntity=null;
	    	}
		    
	    	return null;
		}
		
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Checked because the dialog may already be gone; it is cleared afterwards so it is
			// not dismissed twice.
			if (progressDialog!=null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
				progressDialog=null;
			}
			
		
			if(flightDetailEntity!=null)
			{
				// Both total fields show the same amount, prefixed with the pound string.
				tvTotalPrice.setText(activity.getResources().getString(R.string.pound)+flightDetailEntity.getTotalPrice());
				tvTotalAmount.setText(activity.getResources().getString(R.string.pound)+flightDetailEntity.getTotalPrice());
				// One fare row is added per pricing entry.
				for (int i = 0; i < flightDetailEntity.getPricingInfos().size(); i++) {
					
					View rowView = activity.getLayoutInflater().inflate(R.layout.farebreakup_row, null);
					TextView tvPassengerType=(TextView)rowView.findViewById(R.id.tvPassengerType);
					TextView tvPriceBreakup=(TextView)rowView.findViewById(R.id.tvPriceBreakup);
					View divider=(View)rowView.findViewById(R.id.divider);
					// Passenger type comes from substrings of the item text, with infant tested
					// before child. For example, "Child fare" gives CHILD, and text with neither
					// word gives ADULT.
					if(flightDetailEntity.getPricingInfos().get(i).getItem().toLowerCase().contains("infant"))
					{
						tvPassengerType.setText("INFANT");
					}
					else if(flightDetailEntity.getPricingInfos().get(i).getItem().toLowerCase().contains("child"))
					{
						tvPassengerType.setText("CHILD");
					}
					else
					{
						tvPassengerType.setText("ADULT");
					}
					// A count of 2 and price " 120.00" yield "2 X ", the pound string, then
					// "120.00".
					tvPriceBreakup.setText(flightDetailEntity.getPricingInfos().get(i).getNo()+" X "+getString(R.string.pound)+flightDetailEntity.getPricingInfos().get(i).getPrice().trim());
					// Dividers are hidden on every fare row.
					divider.setVisibility(View.GONE);
					llFareBreakUp.addView(rowView);
				}	
			
				// One leg row is added per detail leg and placed under outbound or inbound by leg
				// type.
				for (int i = 0; i < flightDetailEntity.getDetailLegs().size(); i++) {
					
					View rowView = activity.getLayoutInflater().inflate(R.layout.flight_detail_leg, null);
					
					ivAirline=(ImageView)rowView.findViewById(R.id.ivAirline);
					tvAirlineName=(TextView)rowView.findViewById(R.id.tvAirlineName);
					tvDepartTime=(TextView)rowView.findViewById(R.id.tvDepartTime);
					tvDepartLocCode=(TextView)rowView.findViewById(R.id.tvDepartLocCode);
					tvDepartDate=(TextView)rowView.findViewById(R.id.tvDepartDate);
					tvDepartLocation=(TextView)rowView.findViewById(R.id.tvDepartLocation);
					tvDepartTerminal=(TextView)rowView.findViewById(R.id.tvDepartTerminal);
					tvLegDuration=(TextView)rowView.findViewById(R.id.tvLegDuration);
					tvArrLocCode=(TextView)rowView.findViewById(R.id.tvArrLocCode);
					tvArrTime=(TextView)rowView.findViewById(R.id.tvArrTime);
					tvArrDate=(TextView)rowView.findViewById(R.id.tvArrDate);
					tvArrLocation=(TextView)rowView.findViewById(R.id.tvArrLocation);
					tvArrTerminal=(TextView)rowView.findViewById(R.id.tvArrTerminal);	
					tvLegMiles=(TextView)rowView.findViewById(R.id.tvLegMiles);
					btnLayover=(Button)rowView.findViewById(R.id.btnLayover);
					
					
					
					// The new instance is replaced at once by the leg taken from the entity.
					BookingDetailsFlightChoice legList=new BookingDetailsFlightChoice();
					legList=flightDetailEntity.getDetailLegs().get(i);
					
					// Leg dates arrive like "Mon 09Mar15" and are shown as "Mon, 09 Mar, 2015";
					// the input is parsed in English whatever the device locale. Formatting runs
					// only after both parses succeed, so any parse failure leaves both strings
					// empty.
					SimpleDateFormat oldFormat=new SimpleDateFormat("EEE, dd MMM, yyyy");
					SimpleDateFormat dates=new SimpleDateFormat("EEE ddMMMyy", Locale.ENGLISH);
					Date date; 
					Date date1;
					String depdate="";
					String arrdate="";
					try {
						 date = dates.parse(legList.getDepDate());
						 date1 = dates.parse(legList.getArrDate());
						 depdate=oldFormat.format(date);
						 arrdate=oldFormat.format(date1);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Concatenating an empty string shows a null value as the text "null".
					tvDepartTime.setText(legList.getDepTime()+"");
					tvDepartLocCode.setText(legList.getFrom()+"");
					tvDepartDate.setText(depdate+"");
					tvArrLocCode.setText(legList.getTo()+"");
					tvArrTime.setText(legList.getArrTime()+"");
					tvArrDate.setText(arrdate+"");
					// Leg time is formatted by UDF.breakTimeString, as the layover is below.
					tvLegDuration.setText(UDF.breakTimeString(legList.getTime()));
					// Miles are shown only when present; otherwise the layout's default text
					// stays.
					if(legList.getMiles()!=null)
					{
						tvLegMiles.setText(legList.getMiles()+" miles");
					}
					// Each database helper is opened just for its lookups and closed right after.
					AirportHelper airportHelper=new AirportHelper(activity);
					airportHelper.open();
					tvDepartLocation.setText(airportHelper.getAirportDescription(legList.getFrom())+"");
					tvArrLocation.setText(airportHelper.getAirportDescription(legList.getTo())+"");
					airportHelper.close();
					
					CarrierHelper carrierNameHelper = new  CarrierHelper(activity);
					carrierNameHelper.open();
		 			// Carrier description and code both come from getAirportsSource, keyed by the
		 			// leg's carrier.
		 			String carrierName=carrierNameHelper.getAirportsSource(legList.getCarrier()).getDescription();
		 			carrierNameHelper.close();
		 			
		 			CarrierHelper carrierCodeHelper = new  CarrierHelper(activity);
					carrierCodeHelper.open();
		 			String carrierCode=carrierCodeHelper.getAirportsSource(legList.getCarrier()).getCode();
		 			carrierCodeHelper.close();
		 			
		 			AircraftHelper aircraftHelper=new AircraftHelper(activity);
		 			aircraftHelper.open();
		 			String aircraftName=aircraftHelper.getAircraftDescription(legList.getEquip()+"");
		 			aircraftHelper.close();
		 			
		 			
		 			// Screen size in pixels sets the logo bounds below.
		 			DisplayMetrics metrics = new DisplayMetrics();
		 			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 			int screenWidth = metrics.widthPixels;
					int screenHeight = metrics.heightPixels;
		
					Log.d("Width:: and Height:","Widhth::"+screenWidth+":Height::"+screenHeight);
		
					// Airline logo is sized to 6% of the screen in each direction
					ivAirline.setMaxHeight(screenHeight*6/100);
					// Integer arithmetic truncates: a 1080 by 1920 screen gives 115 pixels high
					// and 64 wide. Minimum and maximum are set to the same value.
					ivAirline.setMinimumHeight(screenHeight*6/100);
					ivAirline.setMaxWidth(screenWidth*6/100);
					ivAirline.setMinimumWidth(screenWidth*6/100);
		
					ivAirline.setImageDrawable(UDF.getDynamicDrawable(legList.getCarrier(), activity));
					
					
					ImageView ivAirline=new ImageView(activity);
					ivAirline.setImageDrawable(UDF.getDynamicDrawable(legList.getCarrier(), activity));
		
		 			// Reads as carrier name, then carrier code with flight number, then aircraft
		 			// name, separated by bars.
		 			tvAirlineName.setText(carrierName+" | "+carrierCode+" "+legList.getFltNo()+" | "+aircraftName);
		 			
		 			// A terminal with no value hides its view instead of showing an empty label.
		 			if(legList.getDepTerminal()!=null && !legList.getDepTerminal().equals(""))
					{
						tvDepartTerminal.setText("Terminal "+legList.getDepTerminal());
					}
					else
					{
						tvDepartTerminal.setVisibility(View.GONE);
					}
					if(legList.getArrTerminal()!=null && !legList.getArrTerminal().equals(""))
					{
						tvArrTerminal.setText("Terminal "+legList.getArrTerminal());
					}
					else
					{
						tvArrTerminal.setVisibility(View.GONE);
					}
					// The layover button is made visible only when a ground time is given;
					// otherwise it keeps the layout's visibility.
					if(legList.getGroundTime()!=null && !legList.getGroundTime().equals(""))
					{
						btnLayover.setVisibility(View.VISIBLE);
						btnLayover.setText("Layover : "+UDF.breakTimeString(legList.getGroundTime()));
					}
					// Leg type "1" marks an outbound leg; every other value goes to the inbound
					// list.
					if(legList.getLegType().equals("1"))
					{
						ll_Outbound.addView(rowView);
					}
					else
					{
						ll_Inbound.addView(rowView);
					}
				}
			}
			else
			{
				// A null entity, from any failure or a missing stream, closes the screen.
				Toast.makeText(activity,"No Detail Found", Toast.LENGTH_SHORT).show();
				activity.finish();
			}
		}
	}
	
	class GetNameConfigResponse extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Stays an empty list when no stream comes back, and is still passed on.
		 */
		ArrayList<NameConfigField> nameConfigFields=new ArrayList<NameConfigField>();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("site", URLS.SITE));
			list.add(new BasicNameValuePair("message", UDF.createNameConfigRequest()));
	    	InputStream IS=null;
	    	
	    	try
	    	{
	    		// Failures are only logged; no message is shown and booking still proceeds.
	    		IS=UDF.getResponseStream(list, URLS.flightSearchUrl, activity);
		    	
	    	}
	    	catch(Exception exception)
	    	{
	    		Log.i("Error","::"+exception);
	    	}
	    	
	    	if(IS!=null)
	    	{
	    		nameConfigFields=NameConfigParser.parseNameConfig(IS, activity);	
	    	}

	    	return null;
		}
		
	
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// pd is the dialog CheckBookingRequest created; it is dismissed again here when set.
			if(pd!=null)
			{
				pd.dismiss();
			}
			
			
			// PassengerDetail starts even when no name configuration was read, receiving the empty
			// list.
			Intent intent=new Intent(activity, PassengerDetail.class);
			
			// Any new price from a P status is already in this entity.
			intent.putExtra("FlightDetail",flightDetailEntity);
			intent.putExtra("nameConfigFields",nameConfigFields);
			
			startActivity(intent);
		}
	}	
	
}
