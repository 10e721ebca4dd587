/*
 * Activity that turns a booking handed over in its launching Intent into a payment-page request,
 * shows that page in a WebView and reacts to the gateway's reply. mappingData reads the extras,
 * records which single booking kind is being paid for in paymentFor, builds the query string and
 * loads it. It then installs a WebViewClient that, on each navigation, fetches the same URL again
 * over HTTP in the background and parses the body into sageResponse. On the UI thread, status
 * "300" clears the page and shows the decoded error or closes the screen. Status "200" forwards
 * every received extra plus the parsed response to the booking-detail screen for that kind.
 */
package com.cylelor.payment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cylelor.bookingdetail.BookingDetailCar;
import com.cylelor.bookingdetail.BookingDetailExcursion;
import com.cylelor.bookingdetail.BookingDetailFlight;
import com.cylelor.bookingdetail.BookingDetailHotel;
import com.cylelor.bookingdetail.BookingDetailInsurance;
import com.cylelor.bookingdetail.BookingDetailParking;
import com.cylelor.bookingdetail.BookingDetailTransfer;
import com.cylelor.entities.CarDetailEntity;
import com.cylelor.entities.ExcursionShoppingBasketEntity;
import com.cylelor.entities.FlightDetailEntity;
import com.cylelor.entities.HotelDetailEntity;
import com.cylelor.entities.InsuranceDetailsEntity;
import com.cylelor.entities.ParkingEntity;
import com.cylelor.entities.Payment;
import com.cylelor.entities.RoomDetail;
import com.cylelor.entities.SageResponse;
import com.cylelor.entities.SwipeListTypeClass;
import com.cylelor.entities.TransferBookingDetailsEntity;
import com.cylelor.entities.VoucherEntity;
import com.cylelor.parsers.XMLCarResultParser;
import com.cylelor.parsers.XMLExcursionResultParser;
import com.cylelor.parsers.XMLFlightsResultParser;
import com.cylelor.parsers.XMLHotelResultParser;
import com.cylelor.parsers.XMLInsuranceSearch;
import com.cylelor.parsers.XMLParkingResultParser;
import com.cylelor.parsers.XMLSageResponseParser;
import com.cylelor.parsers.XMLTransferResultParser;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.Tags;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class GateWayBooking extends BaseActivity{
	GateWayBooking activity;
	WebView wvGatebooking;

	String KEY = null,VALUE=null;
	/**
	 * Written by the background task and then read by the UI-thread runnable and by showDialog, so
	 * it always holds the most recently parsed reply.
	 */
	SageResponse sageResponse = new SageResponse();

	/**
	 * Index into the hotel's room list; it picks which room's price is charged and is passed on
	 * again as "RoomNumber".
	 */
	int selectedRoomNumber = 0;


	ArrayList<Payment> alPayment = new ArrayList<Payment>();
	Payment billingInfo = new Payment(), contactInfo = new Payment();
	
	VoucherEntity voucherEntity = new VoucherEntity();
	ArrayList<SwipeListTypeClass> alPassengerDetails = new ArrayList<SwipeListTypeClass>();
	ExcursionShoppingBasketEntity excursionShoppingBasket;
	FlightDetailEntity flightDetailEntity = new FlightDetailEntity();
	HotelDetailEntity hotelDetailEntity = new HotelDetailEntity();
	CarDetailEntity carDetailEntity = new CarDetailEntity();
	ParkingEntity parkingEntity = new ParkingEntity();
	InsuranceDetailsEntity insuranceDetailsEntity = new InsuranceDetailsEntity();
	TransferBookingDetailsEntity transferBookingDetailsEntity = new TransferBookingDetailsEntity();
	/**
	 * Holds one of the labels "Flight", "Excursion", "Hotel", "Car", "Parking", "Insurance" or
	 * "Transfer", or stays empty when no known booking extra is present. Every later branch keys
	 * off this value.
	 */
	String paymentFor = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The order matters: mappingData needs both the WebView from mappingWidgets and the
		// activity reference set just above.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gateway_booking);
		activity = this;
		mappingWidgets();
		actionBarSetting();
		mappingData();
	}


	protected void mappingWidgets()
	{
		wvGatebooking = (WebView)findViewById(R.id.wvGatebooking);
		// JavaScript is switched on so the gateway page can run its own scripts. Overview mode
		// fits wide pages to the screen width.
		wvGatebooking.getSettings().setJavaScriptEnabled(true);
		wvGatebooking.getSettings().setBuiltInZoomControls(false);
		wvGatebooking.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wvGatebooking.getSettings().setLoadWithOverviewMode(true);
	}
	protected void mappingData()
	{
		// The list must hold at least two entries: index 0 is read as billing details and index 1
		// as contact details.
		alPayment = (ArrayList<Payment>) getIntent().getSerializableExtra("alPayment");
		billingInfo = alPayment.get(0);
		contactInfo = alPayment.get(1);
		voucherEntity = (VoucherEntity)getIntent().getSerializableExtra("voucher");
		alPassengerDetails = (ArrayList<SwipeListTypeClass>)getIntent().getSerializableExtra("passengerDetails");
		// Only the first matching extra in this chain is used, so an Intent carrying two booking
		// kinds is treated as the earlier one in this order.
		if(getIntent().hasExtra("flightDetailEntity")){
			flightDetailEntity = (FlightDetailEntity) getIntent().getSerializableExtra("flightDetailEntity");
			paymentFor = "Flight";
		}else if(getIntent().hasExtra("ExcursionDetails")){
			excursionShoppingBasket = new ExcursionShoppingBasketEntity();
			excursionShoppingBasket = (ExcursionShoppingBasketEntity) getIntent().getSerializableExtra("ExcursionDetails");
			paymentFor = "Excursion";
		}else if(getIntent().hasExtra("hotelDetailEntity")){
			hotelDetailEntity = (HotelDetailEntity) getIntent().getSerializableExtra("hotelDetailEntity");
			selectedRoomNumber = getIntent().getIntExtra("RoomNumber",0);
			paymentFor = "Hotel";
		}else if(getIntent().hasExtra("carDetailEntity")){
			carDetailEntity = (CarDetailEntity) getIntent().getSerializableExtra("carDetailEntity");
			paymentFor = "Car";
		}else if(getIntent().hasExtra("parkingEntity")){
			parkingEntity = (ParkingEntity) getIntent().getSerializableExtra("parkingEntity");
			paymentFor = "Parking";
		}else if(getIntent().hasExtra("insuranceDetailsEntity")){
			insuranceDetailsEntity = (InsuranceDetailsEntity) getIntent().getSerializableExtra("insuranceDetailsEntity");
			paymentFor = "Insurance";
		}else if(getIntent().hasExtra("transferBookingDetailsEntity")){
			transferBookingDetailsEntity = (TransferBookingDetailsEntity) getIntent().getSerializableExtra("transferBookingDetailsEntity");
			paymentFor = "Transfer";
		}




		// The stored counter is incremented and written back on each payment attempt, so a retried
		// booking gets a new description. For example, a stored 3 gives postFix 4 and Description
		// "<sessionId>-4". The plain session id is used only when the stored value was -1.
		int postFix = ApplicationPreferences.getIntValue("SessionPostfix", activity)+1;
		String url = URLS.sagePayUrl+"?Action=payment&Currency=GBP&SiteName=CyleLor&Profile=LOW&CustomTemplate=N&";
		if(paymentFor.equalsIgnoreCase("Flight")){
			url+="Amount="+flightDetailEntity.getTotalPrice()+"&";
			if(postFix!=0){
				url+="Description="+XMLFlightsResultParser.sessionId+"-"+postFix+"&";
			}else{
				url+="Description="+XMLFlightsResultParser.sessionId+"&";
			}
			// Saving happens only inside a matched branch, so with an empty paymentFor the counter
			// does not advance and no Amount or Description is added.
			ApplicationPreferences.setIntValue("SessionPostfix", postFix, activity);
		}else if(paymentFor.equalsIgnoreCase("Excursion")){
			url+="Amount="+excursionShoppingBasket.getTotalPrice()+"&";
			if(postFix!=0){
				// Here the session id goes through Long.parseLong, so a non-numeric excursion
				// session id throws NumberFormatException, and a numeric one loses any leading
				// zeros.
				url+="Description="+Long.parseLong(XMLExcursionResultParser.sessionId)+"-"+postFix+"&";
			}else{
				url+="Description="+XMLExcursionResultParser.sessionId+"&";
			}
			ApplicationPreferences.setIntValue("SessionPostfix", postFix, activity);
		}else if(paymentFor.equalsIgnoreCase("Hotel")){
			// The amount is the price of the room at selectedRoomNumber, so that index must lie
			// within the hotel's room list.
			url+="Amount="+((RoomDetail) hotelDetailEntity.getRooms().get(selectedRoomNumber)).getPrice().toString().trim()+"&";
			if(postFix!=0){
				url+="Description="+XMLHotelResultParser.sessionId+"-"+postFix+"&";
			}else{
				url+="Description="+XMLHotelResultParser.sessionId+"&";
			}
			ApplicationPreferences.setIntValue("SessionPostfix", postFix, activity);
		}else if(paymentFor.equalsIgnoreCase("Car")){
			url+="Amount="+carDetailEntity.getCarEntity().getPrice().trim()+"&";
			if(postFix!=0){
				url+="Description="+XMLCarResultParser.sessionId+"-"+postFix+"&";
			}else{
				url+="Description="+XMLCarResultParser.sessionId+"&";
			}
			ApplicationPreferences.setIntValue("SessionPostfix", postFix, activity);
		}else if(paymentFor.equalsIgnoreCase("Parking")){
			url+="Amount="+parkingEntity.getPrice().trim()+"&";
			if(postFix!=0){
				url+="Description="+XMLParkingResultParser.sessionId+"-"+postFix+"&";
			}else{
				url+="Description="+XMLParkingResultParser.sessionId+"&";
			}
			ApplicationPreferences.setIntValue("SessionPostfix", postFix, activity);
		}else if(paymentFor.equalsIgnoreCase("Insurance")){
			url+="Amount="+insuranceDetailsEntity.getTotalPrice().trim()+"&";
			if(postFix!=0){
				url+="Description="+XMLInsuranceSearch.sessionId+"-"+postFix+"&";
			}else{
				url+="Description="+XMLInsuranceSearch.sessionId+"&";
			}
			ApplicationPreferences.setIntValue("SessionPostfix", postFix, activity);
		}else if(paymentFor.equalsIgnoreCase("Transfer")){
			url+="Amount="+transferBookingDetailsEntity.getTotalPrice().trim()+"&";
			if(postFix!=0){
				url+="Description="+XMLTransferResultParser.sessionId+"-"+postFix+"&";
			}else{
				url+="Description="+XMLTransferResultParser.sessionId+"&";
			}
			ApplicationPreferences.setIntValue("SessionPostfix", postFix, activity);
		}

		// The parameter is always sent; it is empty when there is no voucher or the voucher has no
		// discount.
		url+="VoucherDiscount="+((voucherEntity != null && voucherEntity.getDiscount() != null) ? voucherEntity.getDiscount() : "")+"&";

		url+="BillingFirstnames="+billingInfo.getFirstName().trim()+"&";
		url+="BillingSurname="+billingInfo.getSurName().trim()+"&";
		url+="BillingAddress1="+billingInfo.getAddress1().trim()+"&";
		url+="BillingAddress2="+billingInfo.getAddress2().trim()+"&";
		url+="BillingCity="+billingInfo.getCity().trim()+"&";
		url+="BillingPostCode="+billingInfo.getPostalcode().trim()+"&";
		// The country name is looked up by its position in Tags.countryName, and the code at the
		// same position in Tags.countryCode is sent. A name missing from that list gives index -1,
		// and the array access throws.
		url+="BillingCountry="+Tags.countryCode[Arrays.asList(Tags.countryName).indexOf(billingInfo.getCountry())]+"&";
		url+="BillingWorkPhone="+contactInfo.getWorkphone()+"&";
		url+="BillingHomePhone="+contactInfo.getHomephone()+"&";
		url+="BillingMobilePhone="+contactInfo.getMobilephone()+"&";
		url+="CustomerEMail="+contactInfo.getEmail()+"&";

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		String newOldId = prefs.getString("new_reg_id", null);
		// This is the value stored under "new_reg_id" in default shared preferences. When the key
		// is absent, the literal text "null" is appended.
		url+="DeviceToken="+newOldId+"&";

		url+="DeviceType=android&";
		// The URL ends with this parameter and an empty value.
		url+="DeviceWidth=";
		wvGatebooking.loadUrl(url);


		// The client is attached after loadUrl has been called, and the pd field keeps one
		// progress dialog for all pages this client sees.
		activity.wvGatebooking.setWebViewClient(new WebViewClient() {
			ProgressDialog pd;
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String urlStr) {
				if(!urlStr.contains("doAction=PaymentSuccess"))
					view.loadUrl(urlStr);
				else{
					wvGatebooking.loadUrl("about:blank");
				}
				new AsyncTask<Void, Void, Void>(){

					@Override
					protected Void doInBackground(Void... params) {
						// Both the connection and the read timeout are 30000 ms, so a stalled
						// gateway ends the request after 30 seconds, and the exception is caught
						// below.
						HttpParams httpParameters = new BasicHttpParams();
						int timeoutConnection = 30000;
						HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
						int timeoutSocket = 30000;
						HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
						DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
						URL url = null;
						try {
							 // The string is split by URL and put back together through the
							 // multi-argument URI constructor. This quotes characters such as
							 // spaces in the path or query that would otherwise make HttpGet
							 // reject the address.
							 url = new URL(urlStr);  
							    
							     // Rebuilding through URI quotes characters that are not allowed in a URL
							     url= new URI(url.getProtocol(), url.getUserInfo(),  
										url.getHost(), url.getPort(), url.getPath(),  
										url.getQuery(), url.getRef()).toURL(); 
						} catch (MalformedURLException e1) {
							e1.printStackTrace();
						} catch (URISyntaxException e1) {
							e1.printStackTrace();
						}  
						
						HttpGet httpGet = new HttpGet(url.toString());
						try {

							HttpResponse response = httpClient.execute(httpGet);

							if (response != null) {
								HttpEntity entity = response.getEntity();
								if (entity != null) {
									InputStream inputStream = entity.getContent();
									// The parser gets the raw response stream and the activity. A
									// null result skips all UI handling, so nothing happens on
									// screen.
									sageResponse = XMLSageResponseParser.parseSageResponse(inputStream,activity);
									if(sageResponse != null){
										// The dialogs, WebView calls and startActivity below have
										// to run on the main thread, not inside doInBackground.
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												// This check is separate from the status checks
												// below, so a "NOAUTHED" reply can show this dialog
												// and still go on to the status handling.
												if(sageResponse.getSecureStatus().equalsIgnoreCase("NOAUTHED")){
													UDF.getDialog("We are sorry, but try other card", activity);
												}
												if(sageResponse.getStatus().equalsIgnoreCase("300")){
													wvGatebooking.loadUrl("about:blank");

													wvGatebooking.loadUrl(null);
													try {
														// The error text arrives URL-encoded and is decoded
														// as UTF-8 before use. If it contains "ABORT -
														// 2013", the activity closes; any other text is
														// shown to the user.
														if(URLDecoder.decode(sageResponse.getError(), "UTF-8").toString().contains("ABORT - 2013")){
															activity.finish();
														}else{
															UDF.getDialog(URLDecoder.decode(sageResponse.getError(), "UTF-8"), activity);
														}
													} catch (UnsupportedEncodingException e) {
														e.printStackTrace();
													}

												}else if(sageResponse.getStatus().equalsIgnoreCase("200")){
													wvGatebooking.loadUrl("about:blank");

													wvGatebooking.loadUrl(null);
													// The activity and extras chosen here match the ones
													// mappingData read, so the detail screen gets the
													// same keys this screen received.
													Intent intent = null;
													if(paymentFor.equalsIgnoreCase("Flight")){
														intent = new Intent(activity,BookingDetailFlight.class);
														intent.putExtra("flightDetailEntity", flightDetailEntity);
													}else if(paymentFor.equalsIgnoreCase("Excursion")){
														intent = new Intent(activity, BookingDetailExcursion.class);
														intent.putExtra("ExcursionDetails", excursionShoppingBasket);
													}else if(paymentFor.equalsIgnoreCase("Hotel")){
														intent = new Intent(activity,BookingDetailHotel.class);
														intent.putExtra("hotelDetailEntity", hotelDetailEntity);
														intent.putExtra("RoomNumber", selectedRoomNumber);
													}else if(paymentFor.equalsIgnoreCase("Car")){
														intent = new Intent(activity,BookingDetailCar.class);
														intent.putExtra("carDetailEntity", carDetailEntity);
													}else if(paymentFor.equalsIgnoreCase("Parking")){
														intent = new Intent(activity,BookingDetailParking.class);
														intent.putExtra("parkingEntity", parkingEntity);
													}else if(paymentFor.equalsIgnoreCase("Insurance")){
														intent = new Intent(activity,BookingDetailInsurance.class);
														intent.putExtra("insuranceDetailsEntity", insuranceDetailsEntity);
													}else if(paymentFor.equalsIgnoreCase("Transfer")){
														intent = new Intent(activity,BookingDetailTransfer.class);
														intent.putExtra("transferBookingDetailsEntity", transferBookingDetailsEntity);
													}
													intent.putExtra("alPayment", alPayment);

													intent.putExtra("voucher", voucherEntity);
													intent.putExtra("passengerDetails", alPassengerDetails);
													// The parsed gateway reply is the only extra added
													// that this screen did not receive itself.
													intent.putExtra("sageResponse", sageResponse);
													startActivity(intent);

												}
											}
										});
									}
								

								}
							}
						} catch (Exception e) {
							// Any network or parsing failure is only printed, so the user sees no
							// message and the WebView stays on whatever page it reached.
							e.printStackTrace();
						}

						return null;
					}
					
				}.execute();
				return false;

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if(pd == null){
					pd = new ProgressDialog(activity);
					UDF.setProgressDialog(pd, R.layout.progress_dialog, "Please wait...", activity);
				}
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Each page finish dismisses the dialog, including the blank pages loaded after a
				// reply.
				if(pd!=null)
					pd.dismiss();
			} 
		});
	}

	/**
	 * Shows the custom_dialog layout with the given title and message. It cannot be dismissed by
	 * back or outside taps, so the OK button is the only way out.
	 */
	public void showDialog(String titleText,String mErrorMessage,Context context) 
	{
		final Dialog alertdialog = new  Dialog(context);
		alertdialog.setCancelable(false);
		alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertdialog.setContentView(R.layout.custom_dialog);
		TextView title = (TextView) alertdialog.findViewById(R.id.title);
		title.setText(titleText);
		TextView message = (TextView) alertdialog.findViewById(R.id.message);
		message.setText(mErrorMessage);
		alertdialog.show();
		// The transparent background is applied after show(), once the dialog's window is set up,
		// so only the custom layout's own shapes are visible.
		alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView ok = (TextView) alertdialog.findViewById(R.id.ok);
		ok.setText(R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK routes exactly as a status "200" reply does: it starts the detail screen for
				// paymentFor with the same extras and the current sageResponse.
				alertdialog.dismiss();
				Intent intent = null;
				if(paymentFor.equalsIgnoreCase("Flight")){
					intent = new Intent(activity,BookingDetailFlight.class);
					intent.putExtra("flightDetailEntity", flightDetailEntity);
				}else if(paymentFor.equalsIgnoreCase("Excursion")){
					intent = new Intent(activity,BookingDetailExcursion.class);
					intent.putExtra("ExcursionDetails", excursionShoppingBasket);
				}else if(paymentFor.equalsIgnoreCase("Hotel")){
					intent = new Intent(activity,BookingDetailHotel.class);
					intent.putExtra("hotelDetailEntity", hotelDetailEntity);
					intent.putExtra("RoomNumber", selectedRoomNumber);
				}else if(paymentFor.equalsIgnoreCase("Car")){
					intent = new Intent(activity,BookingDetailCar.class);
					intent.putExtra("carDetailEntity", carDetailEntity);
				}else if(paymentFor.equalsIgnoreCase("Parking")){
					intent = new Intent(activity,BookingDetailParking.class);
					intent.putExtra("parkingEntity", parkingEntity);
				}else if(paymentFor.equalsIgnoreCase("Insurance")){
					intent = new Intent(activity,BookingDetailInsurance.class);
					intent.putExtra("insuranceDetailsEntity", insuranceDetailsEntity);
				}else if(paymentFor.equalsIgnoreCase("Transfer")){
					intent = new Intent(activity,BookingDetailTransfer.class);
					intent.putExtra("transferBookingDetailsEntity", transferBookingDetailsEntity);
				}
				intent.putExtra("alPayment", alPayment);

				intent.putExtra("voucher", voucherEntity);
				intent.putExtra("passengerDetails", alPassengerDetails);
				intent.putExtra("sageResponse", sageResponse);
				startActivity(intent);
			}
		});
	}
	/**
	 * The title bar is replaced by the flight_search_action_bar layout showing the payment-detail
	 * string. The back_btn icon, with the home button enabled, serves as the back control handled
	 * in onOptionsItemSelected.
	 */
	public void actionBarSetting(){
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setIcon(R.drawable.back_btn);

		LayoutInflater 	inflator = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.flight_search_action_bar,null);
		TextView title = (TextView)v.findViewById(R.id.tvTitle);
		title.setText(getResources().getString(R.string.payment_detail));


		getSupportActionBar().setCustomView(v);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home/back icon hides the soft keyboard before closing, so it does not stay open over
		// the previous screen.
		if(android.R.id.home==item.getItemId()){
			UDF.hideSoftKeyboard(activity);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Removing every item and returning true leaves this screen with an empty options menu.
		menu.clear();
		return true;
	}
	/**
	 * Reads the stream line by line and adds "\n" after each line, so the result always ends with
	 * a newline when there is any input. On an IOException it returns the text read up to that
	 * point.
	 */
	public String convertToString(InputStream in)
	{
		StringBuffer string = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				string.append(line + "\n");
			}
		}
		catch (IOException e) {
		}
		return string.toString();
	}

}
