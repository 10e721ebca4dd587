/*
 * Shows one parking offer passed in by intent, together with the search saved in preferences, and
 * collects the vehicle and travel details that offer asks for. onCreate reads the entity, binds
 * the views, fills them and then builds the action bar, in that order, because each step reads
 * fields the previous one set. The entity's flags decide which input fields are visible.
 * checkValidations and onClick later read that visibility to decide what is required and what is
 * sent. Tapping Book builds an XML ExtraChoice request, CheckBookingRequest posts it in the
 * background, and an OK hold status moves on to PassengerDetail.
 */
package com.cylelor.parking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelor.entities.ParkingEntity;
import com.cylelor.entities.ParkingRequest;
import com.cylelor.entities.RoomDetail;
import com.cylelor.parsers.XMLParkingResultParser;
import com.cylelor.passenger.PassengerDetail;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.ImageLoader;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ParkingDetail extends BaseActivity implements View.OnClickListener {

	EditText tvOutboundTerminal,tvReturnTerminal;
	EditText tvDestination;
	EditText tvMobileNumber;
	EditText tvCarMake;
	EditText tvCarModel;
	EditText tvCarColour;
	EditText tvOutBoundFlightNumber;
	EditText tvReturnFlightNumber;
	TextView tvDateTimeDropOff;
	TextView tvDateTimereturn;
	TextView tvPrice;
	TextView tvDetail;
	TextView tvParkingName,tvDates;
	TextView tvFrom;

	EditText tvRegistrationPlate;


	Button btnBook;
	ImageView ivCarImage;
	LinearLayout ll_detail;
	/**
	 * Separator views that are shown together with the optional inputs, view1 with the plate
	 * through view9 with the destination; the mobile field has no separator.
	 */
	View view1,view2,view3,view4,view5,view6,view7,view8,view9;
	ActionBarActivity activity;
	/**
	 * Set by onNewIntent from the parkingDetailEntity extra, and dereferenced by mappingData and
	 * onClick without a null check, so the launching intent must carry it.
	 */
	ParkingEntity parkingEntity;
	ImageLoader loader;
	/**
	 * Created again in each CheckBookingRequest.onPreExecute and dismissed at the end of its
	 * onPostExecute.
	 */
	ProgressDialog pd;
	/**
	 * Request body that onClick writes on the UI thread and CheckBookingRequest reads on its
	 * worker thread.
	 */
	String xmlData="";
	/**
	 * Saved search loaded in mappingData; actionBarSetting reads it too, so it must run after
	 * mappingData.
	 */
	ParkingRequest request;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parking_detail);
		// Used as the Context and parent for the image loader, the inflater, the dialogs and the
		// background task.
		activity = this;
		loader = new ImageLoader(activity,R.drawable.no_parking_avail);
		// Called directly so that the launching intent's entity is in place before mappingData
		// reads it.
		onNewIntent(getIntent());
		// Views are bound before mappingData because mappingData writes into them and changes
		// their visibility.
		mappingWidgets();	
		mappingData();
		actionBarSetting();
	}

	public void mappingWidgets(){
		
		tvDateTimeDropOff=(TextView)findViewById(R.id.tvDateTimeDropOff);
		tvDateTimereturn=(TextView)findViewById(R.id.tvDateTimereturn);
		tvPrice=(TextView)findViewById(R.id.tvPrice);
		tvDetail=(TextView)findViewById(R.id.tvDetail);
		tvParkingName=(TextView)findViewById(R.id.tvParkingName);		
		
		tvRegistrationPlate=(EditText)findViewById(R.id.tvRegistrationPlate);
		tvCarMake=(EditText)findViewById(R.id.tvCarMake);
		tvCarModel=(EditText)findViewById(R.id.tvCarModel);
		tvCarColour=(EditText)findViewById(R.id.tvCarColour);
		tvOutBoundFlightNumber=(EditText)findViewById(R.id.tvOutBoundFlightNumber);
		tvReturnFlightNumber=(EditText)findViewById(R.id.tvReturnFlightNumber);
		tvOutboundTerminal=(EditText)findViewById(R.id.tvOutboundTerminal);
		tvReturnTerminal=(EditText)findViewById(R.id.tvReturnTerminal);
		tvDestination=(EditText)findViewById(R.id.tvDestination);
		tvMobileNumber=(EditText)findViewById(R.id.tvMobileNumber);
		
		view1=(View)findViewById(R.id.view1);
		view2=(View)findViewById(R.id.view2);
		view3=(View)findViewById(R.id.view3);
		view4=(View)findViewById(R.id.view4);
		view5=(View)findViewById(R.id.view5);
		view6=(View)findViewById(R.id.view6);
		view7=(View)findViewById(R.id.view7);
		view8=(View)findViewById(R.id.view8);
		view9=(View)findViewById(R.id.view9);
		
		
		ll_detail=(LinearLayout)findViewById(R.id.ll_detail);
		ivCarImage=(ImageView)findViewById(R.id.ivCarImage);
		btnBook=(Button)findViewById(R.id.btnBook);
		btnBook.setOnClickListener(this);
	}
	
	/**
	 * Pickup and drop-off dates arrive as dd/MM/yyyy and are shown with the day name, for example
	 * "EEEE, dd MMM, yyyy", with names in the default locale. Times arrive as HHmm and are shown
	 * as HH:mm, so 1445 becomes 14:45.
	 */
	public void mappingData(){
		request = ApplicationPreferences.getParkingRequest(activity);
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE, dd MMM, yyyy");
		
		SimpleDateFormat stf = new SimpleDateFormat("HHmm");
		SimpleDateFormat stf1 = new SimpleDateFormat("HH:mm");
		
		// All four parses share one try block, so a failure leaves every label after it unset; a
		// bad pickup time, for example, leaves both the pickup and return labels as laid out.
		try {
			Date date=sdf.parse(request.getPickupDate());
			String str=sdf1.format(date);
			
			Date time=stf.parse(request.getPickupTime());
			String strtime=stf1.format(time);
			tvDateTimeDropOff.setText(str+" at "+strtime);

			
			Date date1=sdf.parse(request.getDropoffDate());					
			String str1=sdf1.format(date1);
			
			Date time1=stf.parse(request.getDropoffTime());
			String strtime1=stf1.format(time1);
			tvDateTimereturn.setText(str1+" at "+strtime1);
			
		} catch (ParseException e) {
			// Logs the two raw date strings run together, so the values that were read can be
			// seen.
			Log.d("dropoffdate", request.getPickupDate()+request.getDropoffDate());
			e.printStackTrace();
		}	
		

		tvParkingName.setText(parkingEntity.getName().toUpperCase());
		// The price label is the pound string resource followed by the trimmed price, so " 12.50 "
		// is shown as the pound sign and then 12.50.
		tvPrice.setText(""+getResources().getString(R.string.pound)+parkingEntity.getPrice().trim());
		tvDetail.setText("Total Price");
		String image = parkingEntity.getParkingDetailEntity().getStrLogo();
		// The logo URL is stored XML-escaped, so &amp; is turned back into & before the loader
		// receives it.
		image = image.replace("&amp;", "&");
		loader.DisplayImage(image, ivCarImage);
		
		
		// Each flag shows its input, and its separator where there is one, only when the flag
		// equals T in any case. Any other value leaves the field with the visibility set in the
		// layout.
		if(!parkingEntity.getNeedReg().equalsIgnoreCase("") && parkingEntity.getNeedReg().equalsIgnoreCase("T")){
			view1.setVisibility(View.VISIBLE);
			tvRegistrationPlate.setVisibility(View.VISIBLE);
			parkingEntity.getNeedReg();
		}
		
		
		if(!parkingEntity.getNeedMake().equalsIgnoreCase("") && parkingEntity.getNeedMake().equalsIgnoreCase("T")){
			view2.setVisibility(View.VISIBLE);
			tvCarMake.setVisibility(View.VISIBLE);
			parkingEntity.getNeedMake();
		}
		
		
		if(!parkingEntity.getNeedModel().equalsIgnoreCase("") && parkingEntity.getNeedModel().equalsIgnoreCase("T")){
			view3.setVisibility(View.VISIBLE);
			tvCarModel.setVisibility(View.VISIBLE);
			parkingEntity.getNeedModel();
		}
		
		if(!parkingEntity.getNeedColour().equalsIgnoreCase("") && parkingEntity.getNeedColour().equalsIgnoreCase("T")){
			view4.setVisibility(View.VISIBLE);
			tvCarColour.setVisibility(View.VISIBLE);
			parkingEntity.getNeedColour();
		}
		
		
		if(!parkingEntity.getNeedOutFlt().equalsIgnoreCase("") && parkingEntity.getNeedOutFlt().equalsIgnoreCase("T")){
			view5.setVisibility(View.VISIBLE);
			tvOutBoundFlightNumber.setVisibility(View.VISIBLE);
			parkingEntity.getNeedOutFlt();
		}
		
		
		
		if(!parkingEntity.getNeedRtnFlt().equalsIgnoreCase("") && parkingEntity.getNeedRtnFlt().equalsIgnoreCase("T")){
			view6.setVisibility(View.VISIBLE);
			tvReturnFlightNumber.setVisibility(View.VISIBLE);
			parkingEntity.getNeedRtnFlt();
		}
		
		
		
		if(!parkingEntity.getNeedOutTerm().equalsIgnoreCase("") && parkingEntity.getNeedOutTerm().equalsIgnoreCase("T")){
			view7.setVisibility(View.VISIBLE);
			tvOutboundTerminal.setVisibility(View.VISIBLE);
			parkingEntity.getNeedOutTerm();
		}
		
		
		if(!parkingEntity.getNeedRtnTerm().equalsIgnoreCase("") && parkingEntity.getNeedRtnTerm().equalsIgnoreCase("T")){
			view8.setVisibility(View.VISIBLE);
			tvReturnTerminal.setVisibility(View.VISIBLE);
			parkingEntity.getNeedRtnTerm();
		}
		
		
		if(!parkingEntity.getNeedDest().equalsIgnoreCase("") && parkingEntity.getNeedDest().equalsIgnoreCase("T")){
			view9.setVisibility(View.VISIBLE);
			tvDestination.setVisibility(View.VISIBLE);
			parkingEntity.getNeedDest();
		}
		
		
		// The mobile number has no separator view, so only the field itself is shown.
		if(!parkingEntity.getNeedMobile().equalsIgnoreCase("") && parkingEntity.getNeedMobile().equalsIgnoreCase("T")){
			tvMobileNumber.setVisibility(View.VISIBLE);
			parkingEntity.getNeedMobile();
		}
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		parkingEntity = (ParkingEntity) intent.getSerializableExtra("parkingDetailEntity");
	}
	
	/**
	 * Replaces the standard title with a custom view that shows the pickup location and the date
	 * range as "dd MMM - dd MMM". The back_btn icon takes the place of the home button that
	 * onOptionsItemSelected handles.
	 */
	public void actionBarSetting(){
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setIcon(R.drawable.back_btn);

		LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.parking_result_action_bar, null);
		tvFrom = (TextView)v.findViewById(R.id.tvFrom);
		tvFrom.setSelected(true);
		tvFrom.setText(request.getPickupLocation());
		tvDates=(TextView)v.findViewById(R.id.tvDates);
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM");
		
		// If either date fails to parse, tvDates keeps its layout text, but the custom view is
		// still installed below.
		try {
			Date date1=sdf.parse(request.getPickupDate());
			Date date2=sdf.parse(request.getDropoffDate());
			tvDates.setText(sdf1.format(date1)+" - "+sdf1.format(date2));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		getSupportActionBar().setCustomView(v);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes this screen, and the event is still passed on to the superclass.
		if (item.getItemId() == android.R.id.home) {
			ParkingDetail.this.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// btnBook is the only view registered with this listener in mappingWidgets.
		if(v==btnBook){
			// Cleared first so that a second tap does not append a new request to the previous
			// one.
			xmlData = "";
			// Nothing is built or sent when a visible field is empty; checkValidations has already
			// shown the message.
			if(checkValidations()){
				xmlData+= "<Request><ExtraChoice><Source>"+URLS.SOURCE+"</Source>";
				// The session id is read from a static field on XMLParkingResultParser, so the
				// request carries whatever value that field holds when Book is tapped.
				xmlData+="<SessionId>"+XMLParkingResultParser.sessionId+"</SessionId>";
				xmlData+="<ItemRef>"+parkingEntity.getItemRef().trim()+"</ItemRef>";
				xmlData+="<ClearBasket>Y</ClearBasket>";
				
				// User-entered values are escaped so they cannot alter the request XML
				if(tvRegistrationPlate.getVisibility()==View.VISIBLE){
					xmlData+="<cpNeedReg>"+TextUtils.htmlEncode(tvRegistrationPlate.getText().toString())+"</cpNeedReg>";
				}
			
				// Like the plate, each later field is appended only when it is visible, and in
				// this fixed order, so the request holds exactly the fields checkValidations
				// required.
				if(tvCarMake.getVisibility()==View.VISIBLE){
					xmlData+="<cpNeedMake>"+TextUtils.htmlEncode(tvCarMake.getText().toString())+"</cpNeedMake>";
				}
				
				if(tvCarModel.getVisibility()==View.VISIBLE){
					xmlData+="<cpNeedModel>"+TextUtils.htmlEncode(tvCarModel.getText().toString())+"</cpNeedModel>";
				}
				
				if(tvCarColour.getVisibility()==View.VISIBLE){
					xmlData+="<cpNeedColour>"+TextUtils.htmlEncode(tvCarColour.getText().toString())+"</cpNeedColour>";
				}
				
				if(tvOutBoundFlightNumber.getVisibility()==View.VISIBLE){
					xmlData+="<cpNeedOutFlt>"+TextUtils.htmlEncode(tvOutBoundFlightNumber.getText().toString())+"</cpNeedOutFlt>";
				}
				
				
				if(tvReturnFlightNumber.getVisibility()==View.VISIBLE){
					xmlData+="<cpNeedRtnFlt>"+TextUtils.htmlEncode(tvReturnFlightNumber.getText().toString())+"</cpNeedRtnFlt>";
				}
				
				
				if(tvOutboundTerminal.getVisibility()==View.VISIBLE){
					xmlData+="<cpNeedOutTerm>"+TextUtils.htmlEncode(tvOutboundTerminal.getText().toString())+"</cpNeedOutTerm>";
				}
				
				if(tvReturnTerminal.getVisibility()==View.VISIBLE){
					xmlData+="<cpNeedRtnTerm>"+TextUtils.htmlEncode(tvReturnTerminal.getText().toString())+"</cpNeedRtnTerm>";
				}
				
				if(tvDestination.getVisibility()==View.VISIBLE){
					xmlData+="<cpNeedDest>"+TextUtils.htmlEncode(tvDestination.getText().toString())+"</cpNeedDest>";
				}
				
				if(tvMobileNumber.getVisibility()==View.VISIBLE){
					xmlData+="<cpNeedMobile>"+TextUtils.htmlEncode(tvMobileNumber.getText().toString())+"</cpNeedMobile>";
				}
					
				// With only the plate AB12 and the mobile field shown, the body ends
				// <ClearBasket>Y</ClearBasket><cpNeedReg>AB12</cpNeedReg><cpNeedMobile>…</cpNeedMobile></ExtraChoice></Request>.
				xmlData+="</ExtraChoice></Request>";
				Log.i("XMLDATA", "::"+xmlData);
				// The post runs off the UI thread, and the task reads xmlData when it runs.
				new CheckBookingRequest().execute();
				}}
	}
	
	/**
	 * Posts xmlData as the form field message, together with site, to URLS.flightSearchUrl, then
	 * decides from the reply text whether the booking can continue.
	 */
	class CheckBookingRequest extends AsyncTask<RoomDetail, Void, Void> {
		InputStream inputStream = null;
		/**
		 * Stays null when the stream is null or the call throws, and onPostExecute treats that as
		 * no availability.
		 */
		String content = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is made on each run and stored in the shared pd field so that
			// onPostExecute can dismiss it.
			pd = new ProgressDialog(activity);
			UDF.setProgressDialog(pd, R.layout.progress_dialog,getString(R.string.check_availability), activity);
		}

		@Override
		protected Void doInBackground(RoomDetail... arg0) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("site", URLS.SITE));
			params.add(new BasicNameValuePair("message", xmlData));
			try {
				inputStream = UDF.getResponseStream(params,URLS.flightSearchUrl, activity);
				if (inputStream != null && !inputStream.equals("")) {
					content=UDF.convertToString(inputStream);
				}
			} catch (Exception e) {
				// Exceptions from the call or the read are only logged, so the task still finishes
				// and reports the offer as unavailable.
				Log.i("Error", "::"+e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// onPostExecute already runs on the UI thread, so runOnUiThread runs the Runnable at
			// once, before pd.dismiss below.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(content!=null && !content.equalsIgnoreCase("")){
						// Success is a plain substring match, so a reply with whitespace inside
						// the HoldStatus element or a different case goes to the else branch.
						if(content.contains("<HoldStatus>OK</HoldStatus>")){
							Intent intent = new Intent(ParkingDetail.this, PassengerDetail.class);
							// The entity is passed on under the key parkingEntity, not the
							// parkingDetailEntity key this screen reads.
							intent.putExtra("parkingEntity", parkingEntity);
							startActivity(intent);
						}else{
							UDF.getdialog("Parking not Available",activity);
						}
					}else{
						// A missing or empty reply gets the same message as a refused hold.
						UDF.getdialog("Parking not Available",activity);
					}
				}
			});
			pd.dismiss();
			
		} 
		
	}	
	
	/**
	 * Checks the visible fields in form order and stops at the first one that is empty after
	 * trimming. It shows a single "Please enter" message built from that field's label resource. A
	 * visible plate holding only spaces, for example, fails first even when the mobile field is
	 * also empty. Hidden fields are never required. Returns true only when no branch matches.
	 */
	private boolean checkValidations() {
		boolean value=false;
		if(tvRegistrationPlate.getVisibility()==View.VISIBLE && tvRegistrationPlate.getText().toString().trim().equalsIgnoreCase("")){
			UDF.getdialog("Please enter "+getResources().getString(R.string.Registration_Plate),activity);
		}else if(tvCarMake.getVisibility()==View.VISIBLE && tvCarMake.getText().toString().trim().equalsIgnoreCase("")){
			UDF.getdialog("Please enter "+getResources().getString(R.string.Car_Make),activity);
		}else if (tvCarModel.getVisibility()==View.VISIBLE && tvCarModel.getText().toString().trim().equalsIgnoreCase("")){
			UDF.getdialog("Please enter "+getResources().getString(R.string.Car_Model),activity);		
		}else if (tvCarColour.getVisibility()==View.VISIBLE && tvCarColour.getText().toString().trim().equalsIgnoreCase("")){
			UDF.getdialog("Please enter "+getResources().getString(R.string.Car_Color),activity);
		}else if (tvOutBoundFlightNumber.getVisibility()==View.VISIBLE && tvOutBoundFlightNumber.getText().toString().trim().equalsIgnoreCase("")){
			UDF.getdialog("Please enter "+getResources().getString(R.string.Outbound_Flight_Number),activity);
		}else if (tvReturnFlightNumber.getVisibility()==View.VISIBLE && tvReturnFlightNumber.getText().toString().trim().equalsIgnoreCase("")){
			UDF.getdialog("Please enter "+getResources().getString(R.string.Return_Flight_Number),activity);
		}else if (tvOutboundTerminal.getVisibility()==View.VISIBLE && tvOutboundTerminal.getText().toString().trim().equalsIgnoreCase("")){
			UDF.getdialog("Please enter "+getResources().getString(R.string.Outbound_Terminal),activity);
		}else if (tvReturnTerminal.getVisibility()==View.VISIBLE && tvReturnTerminal.getText().toString().trim().equalsIgnoreCase("")){
			UDF.getdialog("Please enter "+getResources().getString(R.string.Return_Terminal),activity);
		}else if (tvDestination.getVisibility()==View.VISIBLE && tvDestination.getText().toString().trim().equalsIgnoreCase("")){
			UDF.getdialog("Please enter "+getResources().getString(R.string.Destination),activity);
		}else if (tvMobileNumber.getVisibility()==View.VISIBLE && tvMobileNumber.getText().toString().trim().equalsIgnoreCase("")){
			UDF.getdialog("Please enter "+getResources().getString(R.string.Mobile_Number),activity);
		}else{
			value=true;
		}
		return value;
	}

}
