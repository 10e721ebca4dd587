/*
 * Shows the full details of one hire car, lets the user pick optional extras, and submits a hold
 * request before moving on to passenger entry. onCreate reads the CarDetailRequest from the intent
 * and starts GetCarDetail, which posts an XML request and parses the reply into carDetailEntity.
 * Its onPostExecute fills the views and builds one row per extra; the row listeners write each
 * extra's status and keep the running total in extraAmount and tempAmout. Pressing Book turns
 * those statuses into XMLData and runs CheckBookingRequest, which opens PassengerDetail only when
 * the reply reports a successful hold. The info icon runs GetCarInfo, which opens CarInfo with the
 * raw reply.
 */
package com.cylelor.carhire;

import android.app.Dialog;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelor.databasehelper.CarCountryCityHelper;
import com.cylelor.databasehelper.CarLogoHelper;
import com.cylelor.entities.CarDetailEntity;
import com.cylelor.entities.CarDetailRequest;
import com.cylelor.entities.CarExtra;
import com.cylelor.entities.CarRequest;
import com.cylelor.entities.Carcountrycity;
import com.cylelor.entities.RoomDetail;
import com.cylelor.parsers.XMLCarDetailParser;
import com.cylelor.parsers.XMLCarResultParser;
import com.cylelor.passenger.PassengerDetail;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.ImageLoader;
import com.cylelor.utilities.Tags;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.simonvt.numberpicker.NumberPicker;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CarDetail extends ActionBarActivity implements OnClickListener {
	TextView tvFrom,tvDates,tvPrice,tvNumberPicker,tvDetail,tvPickUpLocation,tvPickUpAddress,tvDateTimePickup,tvDropOffLocation,tvDropOffAddress,tvDateTimeDropOff;
	TextView tvAc,tvTransmission,tvPerson,tvBag;
	ImageView ivCarImage,ivBag,ivCarInfo,ivPerson,ivAc,ivTransmission,ivCarLogo;
	LinearLayout ll_Person,ll_Bag,ll_Ac,ll_Transmission,ll_AirportDetail;
	Button btnDoneSlidingDrawer;
	Button btnCloseSlidingDrawer;
	LinearLayout llAirportDetail;
	LinearLayout ll_Prebookable;
	LinearLayout ll_Extras;
	ActionBarActivity activity;
	/**
	 * Replaced in onCreate by the serializable "carDetailRequest" extra; its ItemRef and the
	 * detail and info requests are all built from that object.
	 */
	CarDetailRequest carDetailRequest=new CarDetailRequest();
	/**
	 * Replaced in mappingData by the search request stored in ApplicationPreferences;
	 * actionBarSetting reads its pickup and drop-off dates.
	 */
	CarRequest request=new CarRequest();
	/**
	 * Filled by GetCarDetail; its extras list is the shared state that row listeners change
	 * (status strings) and that the Book handler serializes.
	 */
	CarDetailEntity carDetailEntity=new CarDetailEntity();
	ImageLoader loader;
	CheckBox cbAirportPickup;
	/**
	 * Progress dialog for CheckBookingRequest, created in onPreExecute and dismissed in
	 * onPostExecute.
	 */
	ProgressDialog pd;
	Button btnBook;
	NumberPicker npNumberPicker;
	private SlidingDrawer slidingDrawer;
	/**
	 * Raw reply from GetCarInfo; it stays null until the first successful info request and is
	 * passed unchanged to CarInfo.
	 */
	String responseString;
	/**
	 * Pickup and drop-off locations looked up from the local database by id; the address text
	 * views are built from them.
	 */
	Carcountrycity CarcountrycityAdress=new Carcountrycity();
	Carcountrycity CarcountrycityAdress2=new Carcountrycity();
	/**
	 * Sum of the checked prepaid checkbox extras, for example SPR and MTU. It is added to the car
	 * price whenever the total is redrawn.
	 */
	float extraAmount=0;
	/**
	 * Amount from the counted (BUB) extra, set by that row's Done button; it is part of every
	 * total alongside extraAmount.
	 */
	float tempAmout=0;
	
	
	
	/**
	 * Booking request body. The Book handler rebuilds it from scratch each time, and
	 * CheckBookingRequest reads it from the background thread.
	 */
	String XMLData="";
	EditText etFlightNumber;
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_detail);
		activity=this;
		
		loader=new ImageLoader(activity,R.drawable.img_car_not_available);
		// Must be read before GetCarDetail and GetCarInfo run, because both build their request
		// XML from this object.
		carDetailRequest=(CarDetailRequest) activity.getIntent().getSerializableExtra("carDetailRequest");
		
		// mappingData must run before actionBarSetting, because the action bar date line parses
		// the dates of the request that mappingData loads.
		mappingWidgets();
		mappingData();
		actionBarSetting();	
		
		// The detail request runs asynchronously, so the extras rows and the Book data exist only
		// after its onPostExecute has finished.
		new GetCarDetail().execute();
		
	}
	
	
	public void mappingWidgets() {
		
		ivCarImage=(ImageView)findViewById(R.id.ivCarImage);
		ivCarInfo=(ImageView)findViewById(R.id.ivCarInfo);
		ivCarLogo=(ImageView)findViewById(R.id.ivCarLogo);
		ivPerson=(ImageView)findViewById(R.id.ivPerson);
		ivBag=(ImageView)findViewById(R.id.ivBag);
		ivAc=(ImageView)findViewById(R.id.ivAc);
		ivTransmission=(ImageView)findViewById(R.id.ivTransmission);
		ll_Person=(LinearLayout)findViewById(R.id.ll_Person);
		ll_Bag=(LinearLayout)findViewById(R.id.ll_Bag);
		ll_Ac=(LinearLayout)findViewById(R.id.ll_Ac);
		ll_Transmission=(LinearLayout)findViewById(R.id.ll_Transmission);
		ll_Prebookable=(LinearLayout)findViewById(R.id.ll_Prebookable);
		ll_Extras=(LinearLayout)findViewById(R.id.ll_Extras);
		ll_AirportDetail=(LinearLayout)findViewById(R.id.ll_AirportDetail);
		tvPerson=(TextView)findViewById(R.id.tvPerson);
		tvBag=(TextView)findViewById(R.id.tvBag);
		tvAc=(TextView)findViewById(R.id.tvAc);
		tvTransmission=(TextView)findViewById(R.id.tvTransmission);
		tvPrice=(TextView)findViewById(R.id.tvPrice);
		tvDetail=(TextView)findViewById(R.id.tvDetail);
		tvDateTimePickup=(TextView)findViewById(R.id.tvDateTimePickup);
		tvPickUpAddress=(TextView)findViewById(R.id.tvPickUpAddress);
		tvPickUpLocation=(TextView)findViewById(R.id.tvPickUpLocation);
		tvDateTimeDropOff=(TextView)findViewById(R.id.tvDateTimeDropOff);
		tvDropOffAddress=(TextView)findViewById(R.id.tvDropOffAddress);
		tvDropOffLocation=(TextView)findViewById(R.id.tvDropOffLocation);
		tvNumberPicker=(TextView)findViewById(R.id.tvNumberPicker);
		npNumberPicker=(NumberPicker)findViewById(R.id.npNumberPicker);
		btnBook=(Button)findViewById(R.id.btnBook);
		btnCloseSlidingDrawer=(Button)findViewById(R.id.btnCloseSlidingDrawer);
		btnDoneSlidingDrawer=(Button)findViewById(R.id.btnDoneSlidingDrawer);
		slidingDrawer=(SlidingDrawer)findViewById(R.id.slidingDrawer1);
		cbAirportPickup=(CheckBox)findViewById(R.id.cbAirportPickup);
		etFlightNumber=(EditText)findViewById(R.id.etFlightNumber);
		
		
		
		
		// Only these two views use the activity-level onClick; every extras row, the drawer
		// buttons and the airport checkbox get their own listeners later, in GetCarDetail.
		ivCarInfo.setOnClickListener(this);
		btnBook.setOnClickListener(this);
		
	}
	
	
	public void mappingData() {
		
		request=ApplicationPreferences.getCarRequest(activity);
		// The picker range of 0 to 6 is the only range of counts a drawer-based extra can take.
		npNumberPicker.setMaxValue(6);
		npNumberPicker.setMinValue(0);
		npNumberPicker.setFocusable(true);
		// With wrapping off, scrolling stops at 0 and 6 instead of jumping from one end to the
		// other.
		npNumberPicker.setWrapSelectorWheel(false);
        npNumberPicker.setFocusableInTouchMode(true);
		
	}

	
	public void actionBarSetting() {
		// Replaces the default title with the inflated car_result_action_bar view, which shows the
		// car description and the hire dates.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setIcon(R.drawable.back_btn);
		LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.car_result_action_bar, null);
		
		tvFrom=(TextView)v.findViewById(R.id.tvFrom);
		// When the "carDescription" extra is absent, the title is set to an empty string so the
		// custom view shows nothing.
		if(getIntent().hasExtra("carDescription"))
		{
			Log.d("carDescription", "::"+getIntent().getExtras().getString("carDescription"));
			
			tvFrom.setSelected(true);
	        tvFrom.setText(getIntent().getExtras().getString("carDescription"));
		}
		else
		{
			
			tvFrom.setSelected(true);
	        tvFrom.setText("");
		}
		
		
		tvDates=(TextView)v.findViewById(R.id.tvDates);
		// Stored dates are parsed as day/month/year and shown as day plus short month name. On a
		// ParseException the stack trace is printed and tvDates keeps its layout text.
		SimpleDateFormat input=new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat output=new SimpleDateFormat("dd MMM");
		try {
			tvDates.setText(output.format(input.parse(request.getPickupDate()))+" - "+output.format(input.parse(request.getDropoffDate())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		getSupportActionBar().setCustomView(v);

	}
	
	/**
	 * Shows a title-less dialog with a WebView and a close icon that dismisses it.
	 */
	public void getCarInfoDialog(String responseString) {
		final Dialog alertdialog = new Dialog(this);
		alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertdialog.setContentView(R.layout.custom_dialog_info_webview);
		TextView heading = (TextView) alertdialog.findViewById(R.id.title);
		heading.setText("Cover Description");
		
		// Splitting on the opening or closing GetCarTermsReply tag puts the element's inner text
		// at index 1; that piece is only logged.
		String[] responseStringArray=responseString.split("<GetCarTermsReply>|</GetCarTermsReply>");
		Log.d("StringArrayForWebView", "::"+responseStringArray[1]);
		
		WebView wvCarInfo=(WebView)alertdialog.findViewById(R.id.wvCarInfo);
		// The WebView is given the whole reply as HTML with no base URL, not the split-out piece.
		wvCarInfo.loadDataWithBaseURL(null, responseString, "text/html", "UTF-8", null);
		wvCarInfo.getSettings().setUseWideViewPort(true); 
		alertdialog.show();
		alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		ImageView close = (ImageView) alertdialog.findViewById(R.id.btnDialogClose);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertdialog.dismiss();
			}
		});
   }

	
	@Override
	public void onClick(View v) {
		// Car info is fetched again on every tap; nothing is cached between taps.
		if(v==ivCarInfo)
		{
			new GetCarInfo().execute();
				
		}
		else if(v==btnBook)
		{
			// A flight number is required only while the airport-pickup box is checked. In that
			// case an empty field stops the booking and shows a dialog.
			if(cbAirportPickup.isChecked() && etFlightNumber.getText().toString().equals(""))
			{
				UDF.getdialog("Provide Flight Number", activity);
				
			}
			else
			{
				// Cleared first, because the += steps below would otherwise append to the previous
				// attempt's XML.
				XMLData="";
		     	XMLData+="<Request><CarChoice>";
		     	XMLData+="<Source>"+URLS.SOURCE+"</Source>";
		     	XMLData+="<SessionId>"+XMLCarResultParser.sessionId+"</SessionId>";
		     	XMLData+="<ItemRef>"+carDetailRequest.getItemRef()+"</ItemRef>";
		     	
		     	// Each extra becomes a ppField-CODE element holding its status: "1" or "0" for
		     	// checkbox extras, or the picked count for drawer extras, for example
		     	// <ppField-BUB>2</ppField-BUB>.
		     	for(int i=0;i<carDetailEntity.getExtras().size();i++)
		     	{
		     		XMLData+="<ppField-"+carDetailEntity.getExtras().get(i).getCode()+">"+carDetailEntity.getExtras().get(i).getStatus()+"</ppField-"+carDetailEntity.getExtras().get(i).getCode()+">";
		     	}
		     	// The pickup flag follows the text field, not the checkbox. Unchecking the box
		     	// clears the field, so both give N.
		     	if(!etFlightNumber.getText().toString().equalsIgnoreCase(""))
		     	{
		     		XMLData+="<PickupFlag>Y</PickupFlag>";
		     		// user input is escaped so it cannot alter the request XML
		     		XMLData+="<PickupFlightNo>"+TextUtils.htmlEncode(etFlightNumber.getText().toString())+"</PickupFlightNo>";
		     	}
		     	else
		     	{
		     		XMLData+="<PickupFlag>N</PickupFlag>";
		     		XMLData+="<PickupFlightNo></PickupFlightNo>";
		     	}
		     	XMLData+="<ClearBasket>Y</ClearBasket></CarChoice></Request>";
		     	
		     	Log.d("XMLData", "::"+XMLData);
		     	
		     	// The request is sent off the UI thread; what happens next is decided in
		     	// CheckBookingRequest.onPostExecute.
		     	new CheckBookingRequest().execute();
			}
			
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home icon, shown as a back button, closes this screen.
		if(item.getItemId() == android.R.id.home)
		{
			activity.finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Posts XMLData to the search URL and uses the reply to choose between continuing to passenger
	 * details and reporting the car as unavailable.
	 */
	class CheckBookingRequest extends AsyncTask<RoomDetail, Void, Void>
	{
		InputStream inputStream=null;
		String content="";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd=new ProgressDialog(activity);
			UDF.setProgressDialog(pd, R.layout.progress_dialog, getString(R.string.check_availability), activity);
			
		}

		@Override
		protected Void doInBackground(RoomDetail... params) {
			
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("site", URLS.SITE));
			list.add(new BasicNameValuePair("message", XMLData));
			try {
				
			// If the call throws or returns no stream, content stays "", the HoldStatus check
			// below fails and the user sees "Car not Available".
			inputStream=UDF.getResponseStream(list,URLS.flightSearchUrl,activity);
			} catch (Exception e) {
				
				Log.i("Error", "::"+e);
			}
			if(inputStream!=null)
	    	{
				content=UDF.convertToString(inputStream);
	    	}
			
			Log.i("Content", "::"+content);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			
			super.onPostExecute(result);
			
			
			
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Only a literal <HoldStatus>OK</HoldStatus> in the reply counts as a
					// successful hold; carDetailEntity, with its extras statuses, is passed on to
					// PassengerDetail.
					if(content.contains("<HoldStatus>OK</HoldStatus>"))
					{
						startActivity(new Intent(activity,PassengerDetail.class).putExtra("carDetail", carDetailEntity));
					}
					else
					{
						UDF.getdialog("Car not Available", activity);
					}
				}
			});
			// pd is the field set in this task's onPreExecute.
			pd.dismiss();
		}
		
	}

	
	/**
	 * Fetches and parses the car details, then builds the whole screen, including the extras rows
	 * and their pricing listeners.
	 */
	class GetCarDetail extends AsyncTask<Void, Void,Void>
	{
		ProgressDialog progressDialog=new ProgressDialog(activity);
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			UDF.setProgressDialog(progressDialog, R.layout.progress_dialog, activity.getString(R.string.getting_car_details), activity);
		}

		@Override
		protected Void doInBackground(Void... params) {
			InputStream inputStream = null;
			List<NameValuePair> nameValuePair=new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("site", URLS.SITE));
			// The same XML is built twice: once for the request and once for the log line below.
			nameValuePair.add(new BasicNameValuePair("message", UDF.createCarDetailXmlRequest(carDetailRequest)));
			Log.d("carDetailrequest", "::"+UDF.createCarDetailXmlRequest(carDetailRequest));
			
			try {
				
				inputStream=UDF.getResponseStream(nameValuePair,URLS.flightSearchUrl,activity);
			} catch (Exception e) {
				  
				  Log.i("Error", "::"+e);
				  // toasts must be shown from the UI thread
				  activity.runOnUiThread(new Runnable() {
					  @Override
					  public void run() {
						  Toast.makeText(activity, getResources().getString(R.string.err_server_timeout), Toast.LENGTH_SHORT).show();
					  }
				  });
			}
			
			// The parser's result replaces carDetailEntity only when a stream came back; a null
			// result skips the UI filling below.
			if(inputStream!=null)
			{
				carDetailEntity=XMLCarDetailParser.parseCarDetail(inputStream,activity);
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The reference is cleared after dismissal, so a second dismiss cannot happen on this
			// task.
			if (progressDialog != null && progressDialog.isShowing()) 
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
			if(carDetailEntity!=null)
			{
				loader.DisplayImage(carDetailEntity.getCarEntity().getCarImage(), ivCarImage);
				CarLogoHelper carLogoHelper=new CarLogoHelper(activity);
				carLogoHelper.open();
				
				// The company name is the key into the local logo table. The helper is opened and
				// closed around this single lookup.
				String logoURL=carLogoHelper.getLogoUrl(carDetailEntity.getCarEntity().getCompany());
				carLogoHelper.close();
				loader.DisplayImage(logoURL, ivCarLogo);
				tvPrice.setText(getString(R.string.pound)+carDetailEntity.getCarEntity().getPrice().trim());
				int personCount=0;
				int baggageCount=0;
				// Person capacity is the sum of PaxL, PaxM and PaxS, with empty strings skipped;
				// for example "2", "2" and "" give "x4". A non-numeric value would throw
				// NumberFormatException.
				if(!carDetailEntity.getCarEntity().getPaxL().equalsIgnoreCase(""))
				{
					personCount+=(Integer.parseInt(carDetailEntity.getCarEntity().getPaxL()));
				}
				if(!carDetailEntity.getCarEntity().getPaxM().equalsIgnoreCase(""))
				{
					personCount+=(Integer.parseInt(carDetailEntity.getCarEntity().getPaxM()));
				}
				if(!carDetailEntity.getCarEntity().getPaxS().equalsIgnoreCase(""))
				{
					personCount+=(Integer.parseInt(carDetailEntity.getCarEntity().getPaxS()));
				}
				
				tvPerson.setText("x"+personCount);
				
				// Bag capacity adds only BagL and BagS, using the same empty-string rule as
				// persons.
				if(!carDetailEntity.getCarEntity().getBagL().equalsIgnoreCase(""))
				{
					baggageCount+=(Integer.parseInt(carDetailEntity.getCarEntity().getBagL()));
				}
				if(!carDetailEntity.getCarEntity().getBagS().equalsIgnoreCase(""))
				{
					baggageCount+=(Integer.parseInt(carDetailEntity.getCarEntity().getBagS()));
				}
				tvBag.setText("x"+baggageCount);
				// Only the value "T" (any case) shows the AC block; any other value hides it
				// completely.
				if(carDetailEntity.getCarEntity().getAc().equalsIgnoreCase("T"))
				{
					
					ll_Ac.setVisibility(View.VISIBLE);
					tvAc.setText("AC");
				}
				else
				{
					ll_Ac.setVisibility(View.GONE);
				}
				
				// "A" (any case) selects the automatic icon and label; every other value is shown
				// as manual.
				if(carDetailEntity.getCarEntity().getTransmission().equalsIgnoreCase("A"))
				{
					ivTransmission.setBackgroundResource(R.drawable.image_auto);
					tvTransmission.setText("AUTO");
				}
				else
				{
					ivTransmission.setBackgroundResource(R.drawable.image_manual);
					tvTransmission.setText("MAN");
					
				}
				
				// The reply's dates are parsed with English month names, for example two-digit
				// day, three-letter month, four-digit year with no separators. They are shown in
				// the device locale. On a ParseException both date lines keep their layout text.
				SimpleDateFormat input=new SimpleDateFormat("ddMMMyyyy", Locale.ENGLISH);
				SimpleDateFormat output=new SimpleDateFormat("dd MMM, yyyy");
				
				try {
					tvDateTimePickup.setText(output.format(input.parse(carDetailEntity.getPickupdate()))+" at "+carDetailEntity.getPickuptime());
					
					tvDateTimeDropOff.setText(output.format(input.parse(carDetailEntity.getDropoffdate()))+" at "+carDetailEntity.getDropofftime());
					
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				
				
				CarCountryCityHelper carCountryCityHelper=new CarCountryCityHelper(activity);
				carCountryCityHelper.open();
				
				// Both locations are looked up by the ids in the reply while the helper is open,
				// before it is closed.
				CarcountrycityAdress=carCountryCityHelper.getLocationFromId(carDetailEntity.getPickupId());
				CarcountrycityAdress2=carCountryCityHelper.getLocationFromId(carDetailEntity.getDropoffid());
				carCountryCityHelper.close();
				
				
				String strPickUpAddredss =CarcountrycityAdress.getAddr1().toString()+"\n"+CarcountrycityAdress.getAddr2().toString()+"\n"+CarcountrycityAdress.getCityName().toString()+" "+CarcountrycityAdress.getState().toString()+"\n"+CarcountrycityAdress.getZip().toString();

				String strDropOffAddress=CarcountrycityAdress2.getAddr1().toString()+"\n"+CarcountrycityAdress2.getAddr2().toString()+"\n"+CarcountrycityAdress2.getCityName().toString()+" "+CarcountrycityAdress2.getState().toString()+"\n"+CarcountrycityAdress2.getZip().toString();
				
				// If every part is empty, the built string is just newlines and a space. That
				// trims to "", so the placeholder text is shown instead.
				if(!strPickUpAddredss.toString().trim().equalsIgnoreCase(""))
				{
					tvPickUpAddress.setText(strPickUpAddredss.toString().trim());
				}
				else
				{
					tvPickUpAddress.setText(getResources().getString(R.string.address_not_available));
				}
				if(!strDropOffAddress.toString().trim().equalsIgnoreCase(""))
				{
					tvDropOffAddress.setText(strDropOffAddress.toString().trim());
				}
				else
				{
					tvDropOffAddress.setText(getResources().getString(R.string.address_not_available));
				}
	
				tvPickUpLocation.setText(carDetailEntity.getPickuplocation());
				tvDropOffLocation.setText(carDetailEntity.getDropofflocation());
				
				// Each extra gets its own inflated row. Prepaid "T" rows go to ll_Prebookable and
				// prepaid "F" rows go to ll_Extras; rows with any other prepaid value are
				// configured but never added.
				for(int i=0;i<carDetailEntity.getExtras().size();i++)
				{
					final LayoutInflater inflator=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View prebookableView=inflator.inflate(R.layout.prebookable_row_item, null);
					final TextView tvPriceSmall=(TextView)prebookableView.findViewById(R.id.tvPriceSmall);
					final TextView tvPreBookableOption=(TextView)prebookableView.findViewById(R.id.tvPreBookableOption);
					final TextView tvPriceLarge=(TextView)prebookableView.findViewById(R.id.tvPriceLarge);
					final CheckBox cbPreBookableOption=(CheckBox)prebookableView.findViewById(R.id.cbPreBookableOption);
					ImageView imgInfo=(ImageView)prebookableView.findViewById(R.id.imgInfo);
					final ImageView ivRightArrow=(ImageView)prebookableView.findViewById(R.id.ivRightArrow);
					prebookableView.findViewById(R.id.vDevider);
					// The same CarExtra is set as the tag on the row, checkbox, label and info
					// icon, so every listener can reach the shared object and change its status.
					cbPreBookableOption.setTag(carDetailEntity.getExtras().get(i));
					prebookableView.setTag(carDetailEntity.getExtras().get(i));
					tvPreBookableOption.setTag(carDetailEntity.getExtras().get(i));
					imgInfo.setTag(carDetailEntity.getExtras().get(i));
					// English symbols keep the decimal separator a dot, so the text produced by
					// df.format can be parsed again by Float.parseFloat.
					final DecimalFormat df = new DecimalFormat();
					df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.ENGLISH));
					
					// Prepaid extras show their unit price small and the amount added to the total
					// large, starting at 0.00.
					if(carDetailEntity.getExtras().get(i).getPrepaid().equalsIgnoreCase("T"))
					{
						tvPriceSmall.setText(getResources().getString(R.string.pound)+carDetailEntity.getExtras().get(i).getAmount().toString().trim());
						tvPriceLarge.setText(getResources().getString(R.string.pound)+"0.00");
						Log.d("carDetailDescription", "::"+carDetailEntity.getExtras().get(i).getDescription());
						tvPreBookableOption.setText(carDetailEntity.getExtras().get(i).getDescription().toString().trim());
					
						// SPR and MTU start selected: status "1", large price equal to the unit
						// price, and that price added to extraAmount straight away.
						if(carDetailEntity.getExtras().get(i).getCode().equalsIgnoreCase("SPR") || carDetailEntity.getExtras().get(i).getCode().equalsIgnoreCase("MTU"))
						{
							
							carDetailEntity.getExtras().get(i).setStatus("1");
							df.setMinimumFractionDigits(2);
							df.setMaximumFractionDigits(2);
							// performClick runs before the checkbox listener is attached further
							// down, so it only ticks the box. That is why extraAmount is updated
							// by hand here.
							cbPreBookableOption.performClick();
							tvPriceLarge.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									cbPreBookableOption.performClick();
								}
							});
							ivRightArrow.setVisibility(View.GONE);
							tvPriceLarge.setText(getResources().getString(R.string.pound)+((CarExtra) prebookableView.getTag()).getAmount().toString().trim());
							// The first character of the small price (the currency prefix) is
							// dropped and the rest is parsed. For example, with unit "10.50" and
							// car price "100.00", extraAmount becomes 10.5 and the total shows
							// 110.50. This relies on the prefix being one character.
							extraAmount+=Float.parseFloat((String) tvPriceSmall.getText().subSequence(1, tvPriceSmall.getText().length()));
							tvPrice.setText(getResources().getString(R.string.pound)+String.format("%.2f", Float.parseFloat(carDetailEntity.getCarEntity().getPrice().trim())+extraAmount+tempAmout));
						}
						else if(carDetailEntity.getExtras().get(i).getCode().equalsIgnoreCase("BUB"))
						{
							((CarExtra) prebookableView.getTag()).setStatus("0");
							// BUB is a counted extra: status starts at "0", the checkbox is hidden
							// and the small text reads "count X price". Tapping the row opens the
							// number-picker drawer.
							tvPriceSmall.setText(String.valueOf(npNumberPicker.getValue()+" X ")+getResources().getString(R.string.pound)+carDetailEntity.getExtras().get(i).getAmount().toString().trim());
							cbPreBookableOption.setVisibility(View.GONE);
							ivRightArrow.setVisibility(View.VISIBLE);
							tvPriceLarge.setText(getResources().getString(R.string.pound)+"0.00");
							// Tapping the row disables the home button while the drawer is open;
							// Done or Close enables it again.
							prebookableView.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									activity.getSupportActionBar().setHomeButtonEnabled(false);
									final CarExtra extra=(CarExtra) v.getTag();
									tvNumberPicker.setText(extra.getDescription().toString().trim());
									
									// The picker starts at the stored count. A status that does
									// not parse as an integer resets it to 0.
									if(((CarExtra) prebookableView.getTag()).getStatus()!=null)
									{
										try {
											npNumberPicker.setValue(Integer.parseInt(((CarExtra) prebookableView.getTag()).getStatus()));
										}
										catch(Exception e)
										{
											npNumberPicker.setValue(0);
										}
									}
									
									
									slidingDrawer.animateToggle();
									// The drawer buttons are shared by every row and are rebound
									// on each open, so Done always applies to the row opened most
									// recently.
									btnDoneSlidingDrawer.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											((CarExtra) prebookableView.getTag()).setStatus(npNumberPicker.getValue()+"");
											activity.getSupportActionBar().setHomeButtonEnabled(true);
											// tempAmout is reset and then set to this row's new
											// line total, so it always holds the value from the
											// latest Done press and never a running sum.
											tempAmout=0;
											df.setMinimumFractionDigits(2);
											df.setMaximumFractionDigits(2);
											tvPriceSmall.setText(String.valueOf(npNumberPicker.getValue()+" X ")+getResources().getString(R.string.pound)+extra.getAmount().toString().trim());
											tvPriceLarge.setText(getResources().getString(R.string.pound)+df.format(((npNumberPicker.getValue())*Float.parseFloat(extra.getAmount().toString().trim()))));
											// The large price is split on the currency prefix and
											// the last piece is parsed. For example, count 2 at
											// "5.00" shows 10.00, tempAmout becomes 10.0, and the
											// total becomes price plus extraAmount plus 10.
											String[] tvPriceLargeArray=tvPriceLarge.getText().toString().split(getResources().getString(R.string.pound));
											tempAmout+=Float.parseFloat(tvPriceLargeArray[tvPriceLargeArray.length-1]);
											tvPrice.setText(getResources().getString(R.string.pound)+df.format((Float.parseFloat(carDetailEntity.getCarEntity().getPrice().trim())+extraAmount+tempAmout)));
											slidingDrawer.animateToggle();
										}
									});
									// Close hides the drawer without changing the row's status or
									// the total.
									btnCloseSlidingDrawer.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											activity.getSupportActionBar().setHomeButtonEnabled(true);
											slidingDrawer.animateToggle();
										}
									});
								}
							});
						}
						else
						{
							// Every other prepaid extra starts unselected, at status "0", and can
							// be toggled by tapping its large price.
							carDetailEntity.getExtras().get(i).setStatus("0");
							tvPriceLarge.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									cbPreBookableOption.performClick();
								}
							});
							cbPreBookableOption.setChecked(false);
							ivRightArrow.setVisibility(View.GONE);
						}
						
						
						
						
						
						// The info icon is shown only for the codes that have a matching Tags
						// entry in the label and icon handlers below.
						if(carDetailEntity.getExtras().get(i).getCode().equalsIgnoreCase("CNX") || carDetailEntity.getExtras().get(i).getCode().equalsIgnoreCase("MTU") || carDetailEntity.getExtras().get(i).getCode().equalsIgnoreCase("CS") || carDetailEntity.getExtras().get(i).getCode().equalsIgnoreCase("BO") || carDetailEntity.getExtras().get(i).getCode().equalsIgnoreCase("BS") || carDetailEntity.getExtras().get(i).getCode().equalsIgnoreCase("NAV"))
						{
							
							imgInfo.setVisibility(View.VISIBLE);
						}
						// The toggle keeps extraAmount in step with the box: checking adds the
						// unit price and sets status "1"; unchecking subtracts it and sets status
						// "0". The total is redrawn each time.
						cbPreBookableOption.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
								Log.d("extraAmount", "::"+extraAmount);
								df.setMinimumFractionDigits(2);
								df.setMaximumFractionDigits(2);
								if(isChecked)
								{
									((CarExtra) buttonView.getTag()).setStatus("1");
									extraAmount+=Float.parseFloat((String) tvPriceSmall.getText().subSequence(1, tvPriceSmall.getText().length()));
									Log.d("extraAmount", "::"+extraAmount);
									tvPriceLarge.setText(tvPriceSmall.getText().toString().trim());
									
								}
								else
								{
									((CarExtra) buttonView.getTag()).setStatus("0");
									
									// Subtraction is skipped when extraAmount is not above zero,
									// so it cannot fall below zero from this handler.
									if(extraAmount>0)
									{
										extraAmount-=Float.parseFloat((String) tvPriceSmall.getText().subSequence(1, tvPriceSmall.getText().length()));
										Log.d("extraAmount", "::"+extraAmount);
									}
									
									tvPriceLarge.setText(getResources().getString(R.string.pound)+"0.00");
								}
								// The total uses String.format with the default locale, while the
								// BUB path uses the English-symbol df. Both add the car price,
								// extraAmount and tempAmout.
								tvPrice.setText(getResources().getString(R.string.pound)+String.format("%.2f", Float.parseFloat(carDetailEntity.getCarEntity().getPrice().trim())+extraAmount+tempAmout));
								
							}
						});
						
						ll_Prebookable.addView(prebookableView);
					}
					else
					{
						
						// Pay-on-arrival extras ("F") only record a count: no price is shown, the
						// checkbox is hidden and the row opens the picker drawer.
						if(carDetailEntity.getExtras().get(i).getPrepaid().equalsIgnoreCase("F"))
						{
							((CarExtra) prebookableView.getTag()).setStatus("0");
							tvPriceSmall.setVisibility(View.GONE);
							// For these rows the large text holds the chosen count as a bare
							// integer, which the row click below parses to set the picker.
							tvPriceLarge.setText("0");
							tvPreBookableOption.setText(carDetailEntity.getExtras().get(i).getDescription().toString().trim());
							cbPreBookableOption.setVisibility(View.GONE);
							ivRightArrow.setVisibility(View.VISIBLE);
							
							if(carDetailEntity.getExtras().get(i).getCode().equalsIgnoreCase("CNX") || carDetailEntity.getExtras().get(i).getCode().equalsIgnoreCase("MTU") || carDetailEntity.getExtras().get(i).getCode().equalsIgnoreCase("CS") || carDetailEntity.getExtras().get(i).getCode().equalsIgnoreCase("BO") || carDetailEntity.getExtras().get(i).getCode().equalsIgnoreCase("BS") || carDetailEntity.getExtras().get(i).getCode().equalsIgnoreCase("NAV"))
							{
								
								imgInfo.setVisibility(View.VISIBLE);
							}
							
							prebookableView.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									activity.getSupportActionBar().setHomeButtonEnabled(false);
									final CarExtra extra=(CarExtra) v.getTag();
									tvNumberPicker.setText(extra.getDescription().toString().trim());
									npNumberPicker.setValue(Integer.parseInt(tvPriceLarge.getText().toString().trim()));
									slidingDrawer.animateToggle();
									// Done stores the picked count as the extra's status and shows
									// it as the large text. The displayed total is not changed for
									// these extras.
									btnDoneSlidingDrawer.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											((CarExtra) prebookableView.getTag()).setStatus(npNumberPicker.getValue()+"");
											activity.getSupportActionBar().setHomeButtonEnabled(true);
											tvPriceLarge.setText(String.valueOf(npNumberPicker.getValue()));
											slidingDrawer.animateToggle();
										}
									});
									btnCloseSlidingDrawer.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											activity.getSupportActionBar().setHomeButtonEnabled(true);
											slidingDrawer.animateToggle();
										}
									});
								}
							});
							
							ll_Extras.addView(prebookableView);
						}
					}
					// Tapping the label of a CNX, MTU, CS, BO, BS or NAV extra opens its info
					// dialog; other codes do nothing.
					tvPreBookableOption.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							CarExtra carExtra=(CarExtra) v.getTag();
							
							if(carExtra.getCode().toString().trim().equalsIgnoreCase("CNX"))
							{
								UDF.getInfoDialog(carExtra.getDescription().toString().trim(), Tags.CNX, CarDetail.this);
								
							}
							else if(carExtra.getCode().toString().trim().equalsIgnoreCase("MTU"))
							{
								
								UDF.getInfoDialog(carExtra.getDescription().toString().trim(), Tags.MTU, CarDetail.this);
							}
							else if(carExtra.getCode().toString().trim().equalsIgnoreCase("CS"))
							{
								
								UDF.getInfoDialog(carExtra.getDescription().toString().trim(), Tags.CS, CarDetail.this);
							}
							else if(carExtra.getCode().toString().trim().equalsIgnoreCase("BO"))
							{
								
								UDF.getInfoDialog(carExtra.getDescription().toString().trim(), Tags.BO, CarDetail.this);
							}
							else if(carExtra.getCode().toString().trim().equalsIgnoreCase("BS"))
							{
								
								UDF.getInfoDialog(carExtra.getDescription().toString().trim(), Tags.BS, CarDetail.this);
							}
							else if(carExtra.getCode().toString().trim().equalsIgnoreCase("NAV"))
							{
								
								UDF.getInfoDialog(carExtra.getDescription().toString().trim(), Tags.NAV, CarDetail.this);
							}
							
						}
					});
					
	
					// The info icon uses the same code-to-Tags mapping as the label.
					imgInfo.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							CarExtra carExtra=(CarExtra) v.getTag();
							
							if(carExtra.getCode().toString().trim().equalsIgnoreCase("CNX"))
							{
								UDF.getInfoDialog(carExtra.getDescription().toString().trim(), Tags.CNX, CarDetail.this);
								
							}
							else if(carExtra.getCode().toString().trim().equalsIgnoreCase("MTU"))
							{
								
								UDF.getInfoDialog(carExtra.getDescription().toString().trim(), Tags.MTU, CarDetail.this);
							}
							else if(carExtra.getCode().toString().trim().equalsIgnoreCase("CS"))
							{
								
								UDF.getInfoDialog(carExtra.getDescription().toString().trim(), Tags.CS, CarDetail.this);
							}
							else if(carExtra.getCode().toString().trim().equalsIgnoreCase("BO"))
							{
								
								UDF.getInfoDialog(carExtra.getDescription().toString().trim(), Tags.BO, CarDetail.this);
							}
							else if(carExtra.getCode().toString().trim().equalsIgnoreCase("BS"))
							{
								
								UDF.getInfoDialog(carExtra.getDescription().toString().trim(), Tags.BS, CarDetail.this);
							}
							else if(carExtra.getCode().toString().trim().equalsIgnoreCase("NAV"))
							{
								
								UDF.getInfoDialog(carExtra.getDescription().toString().trim(), Tags.NAV, CarDetail.this);
							}
							
						}
					});
				}
				
				// hide the divider of the last row in each list, if the list has rows
				if(ll_Extras.getChildCount()>0)
				{
					ll_Extras.getChildAt(ll_Extras.getChildCount()-1).findViewById(R.id.vDevider).setVisibility(View.GONE);
				}
				if(ll_Prebookable.getChildCount()>0)
				{
					ll_Prebookable.getChildAt(ll_Prebookable.getChildCount()-1).findViewById(R.id.vDevider).setVisibility(View.GONE);
				}
				// Checking the box enables and focuses the flight number field. Unchecking
				// disables it and clears the text, which makes the Book request send PickupFlag N.
				cbAirportPickup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						
						if(isChecked)
						{
							
							etFlightNumber.setEnabled(true);
							etFlightNumber.requestFocus();
						}
						else
						{
							etFlightNumber.setEnabled(false);
							etFlightNumber.setText("");
							etFlightNumber.setHint(getResources().getString(R.string.flight_number_ex));
						}
					}
				});
				
			}
		}
		
		
		
		
	}
	
	
	/**
	 * Fetches the car's terms and opens CarInfo with the raw reply.
	 */
	class GetCarInfo extends AsyncTask<Void, Void,Void>
	{
		ProgressDialog progressDialog=new ProgressDialog(activity);
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			UDF.setProgressDialog(progressDialog, R.layout.progress_dialog, activity.getString(R.string.getting_car_info), activity);
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			InputStream inputStream = null;
			List<NameValuePair> nameValuePair=new ArrayList<NameValuePair>();
			
			nameValuePair.add(new BasicNameValuePair("site", URLS.SITE));
			nameValuePair.add(new BasicNameValuePair("message", UDF.createCarinfoXmlRequest(carDetailRequest)));
			
			Log.d("carInforequest", "::"+UDF.createCarinfoXmlRequest(carDetailRequest));
			
			try {
				
				inputStream=UDF.getResponseStream(nameValuePair,URLS.flightSearchUrl, activity);
				
				
			} catch (Exception e) {
				  Log.i("Error", "::"+e);
			}
			
			if(inputStream!=null)
			{
				// If the call failed, responseString keeps its earlier value, null before any
				// success, and that value is still passed to CarInfo.
				responseString=UDF.getStringFromInputStream(inputStream);
				Log.d("responseHTMLString", "::"+responseString);
				
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) 
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
			// CarInfo is started whether or not the request succeeded.
			startActivity(new Intent(CarDetail.this,CarInfo.class).putExtra("responseString", responseString));
			
		}

		
	}
}
