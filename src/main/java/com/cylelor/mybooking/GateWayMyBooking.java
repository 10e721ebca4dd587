/*
 * Takes a card payment for a booking's outstanding balance through a web payment page, records it
 * with the booking service and then shows the updated booking. onCreate reads the booking, balance
 * and request from the intent, sets up the WebView, and loads a payment URL built from the balance
 * and customer data. Each navigation the page makes is intercepted and the same URL is fetched in
 * the background, and its XML is parsed into sageResponse. Status 300 shows the decoded error or
 * closes the screen; status 200 starts PayBalanceResult, which on success chains GetBookingResult.
 * The tasks share sageResponse, timeStamp, progressDialog and isPaymentDone through the activity's
 * fields.
 */
package com.cylelor.mybooking;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cylelor.entities.BalanceEntity;
import com.cylelor.entities.BookingRequest;
import com.cylelor.entities.MyBookingEntity;
import com.cylelor.entities.SageResponse;
import com.cylelor.parsers.XMLMyBookingParser;
import com.cylelor.parsers.XMLPayBalanceParser;
import com.cylelor.parsers.XMLSageResponseParser;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class GateWayMyBooking extends BaseActivity {
/**
 * Set to this in onCreate so the anonymous classes and inner tasks can pass it as a Context.
 */
GateWayMyBooking activity;

WebView wvGatebooking;
/**
 * Created by PayBalanceResult and dismissed, then set back to null, by whichever task ends the
 * flow.
 */
ProgressDialog progressDialog;

String KEY=null;
String VALUE=null;
/**
 * Overwritten by every intercepted navigation whose response parses; it becomes null if the parser
 * returns null, and PayBalanceResult and GetBookingResult read it later.
 */
SageResponse sageResponse = new SageResponse();
int selectedRoomNumber=0;
String paymentFor ="";

MyBookingEntity myBookingEntity=new MyBookingEntity();
BalanceEntity balanceEntity= new BalanceEntity();
BookingRequest bookingRequest= new BookingRequest();
/**
 * Written on the background thread by PayBalanceResult and read in its onPostExecute; it stays
 * false when no response stream arrives.
 */
boolean isPaymentDone=false;

/**
 * Set once in mappingData and reused in the pay-balance request, so both messages carry the same
 * value.
 */
String timeStamp="";


@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.gateway_booking);
	activity=this;
	
	// Intent data must be read first because mappingData dereferences balanceEntity, and the
	// widgets must exist before mappingData loads into the WebView.
	getDataFromIntent();
	mappingWidgets();
	actionBarSetting();
	mappingData();
}


private void getDataFromIntent() {
	// These replace the field initializers; a missing extra leaves the field null, and mappingData
	// would then throw when it reads balanceEntity.
	myBookingEntity= (MyBookingEntity) getIntent().getSerializableExtra("myBookingEntity");
	balanceEntity=(BalanceEntity) getIntent().getSerializableExtra("balanceEntity");
	bookingRequest= (BookingRequest) getIntent().getSerializableExtra("bookingRequest");
}


protected void mappingWidgets()
{
	wvGatebooking = (WebView)findViewById(R.id.wvGatebooking);
	wvGatebooking.getSettings().setJavaScriptEnabled(true);
	wvGatebooking.getSettings().setBuiltInZoomControls(false);
	wvGatebooking.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	wvGatebooking.getSettings().setLoadWithOverviewMode(true);
}

protected void mappingData()
{

	// hh is the 12-hour field, so a time of 14:05:09 ends the stamp with 020509.
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
    timeStamp =dateFormat.format(new Date());
	ApplicationPreferences.getIntValue("SessionPostfix", activity);
	
	String url="";
	// Parameters are appended as key=value pairs joined by &, in the order below.
	url=URLS.sagePayUrl+"?";
	url+="Action=payment&Currency=GBP&SiteName=CyleLor&Profile=LOW&CustomTemplate=N&";
	// The balance is trimmed, parsed and made positive: " -125.50" becomes -125.5 and is sent as
	// Amount=125.5.
	url+="Amount=" + Math.abs(Double.parseDouble(balanceEntity.getCurrentBalance().trim())) + "&";
	// Booking id and timestamp are joined by a hyphen, so id 1234 gives Description=1234- followed
	// by the stamp.
	url+="Description="+balanceEntity.getBookingId().trim() + "-" + timeStamp.trim() + "&";
	url+="VoucherDiscount=&";

	url+="BillingFirstnames="+balanceEntity.getCustomer().getCardHolder().trim()+"&";
	url+="BillingSurname=Tester&";
	url+="BillingAddress1="+balanceEntity.getCustomer().getAddress1().trim()+"&";
	url+="BillingAddress2="+balanceEntity.getCustomer().getAddress2().trim()+"&";
	url+="BillingCity="+balanceEntity.getCustomer().getAddress3().trim()+"&";
	url+="BillingPostCode="+balanceEntity.getCustomer().getPostCode().trim()+"&";

	url+="BillingCountry=GB&";
	url+="BillingWorkPhone=&";
	url+="BillingHomePhone=&";
	url+="BillingMobilePhone="+"9876543210"+"&";
	url+="CustomerEMail=test@test.com&";
	SharedPreferences p= PreferenceManager.getDefaultSharedPreferences(activity);
	// If new_reg_id was never stored this is null, and string concatenation sends the literal text
	// DeviceToken=null.
	String newOldId = p.getString("new_reg_id", null);
	url+="DeviceToken="+newOldId+"&";
	url+="DeviceType=android&";
	url+="DeviceWidth=";
	wvGatebooking.loadUrl(url);

	activity.wvGatebooking.setWebViewClient(new WebViewClient()
	{
		// Created on the first page start only and reused for every later page.
		ProgressDialog pd;
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String urlStr)
		{
			// Without the success marker the URL is loaded in the view; with it the view is
			// blanked, and the failure marker also blanks it, but the background fetch below runs
			// in every case.
			if(!urlStr.contains("doAction=PaymentSuccess"))
			{
				view.loadUrl(urlStr);
			}
			else
			{
				wvGatebooking.loadUrl("about:blank");
			}
			if(urlStr.contains("doAction=PaymentFailure"))
			{
				wvGatebooking.loadUrl("about:blank");
				wvGatebooking.loadUrl(null);
			}
			// Fetch the same URL in the background to read the gateway's XML response
			AsyncTask<Void, Void, Void> temp=new AsyncTask<Void, Void, Void>()
			{
				@Override
				protected Void doInBackground(Void... arg0)
				{
					HttpParams httpParameters = new BasicHttpParams();
					int timeoutConnection = 30000;
					HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
					int timeoutSocket = 30000;
					HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
					DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
					
					URL url=null;
					try {
						url = new URL(urlStr);
						// The multi-argument URI constructor quotes characters that are illegal in
						// a URI, so a space in the query becomes %20 before the request is made.
						url = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					// A malformed URL ends the task here and leaves sageResponse as it was.
					if(url==null)
					{
						return null;
					}
					HttpGet httpGet = new HttpGet(url.toString());
					HttpResponse response;
					try
					{
						response = httpClient.execute(httpGet);
						if(response!=null)
						{
							HttpEntity resEntity = response.getEntity();
							if(resEntity!=null)
							{
								InputStream inputStrem=resEntity.getContent();
								// Parsing happens off the UI thread; everything that touches views
								// or dialogs is posted through runOnUiThread below.
								sageResponse=XMLSageResponseParser.parseSageResponse(inputStrem,activity);
								if(sageResponse!=null)
								{
									runOnUiThread(new Runnable() {
										
										public void run() {
											// This only shows a message; the status checks below
											// still run.
											if(sageResponse.getSecureStatus().equalsIgnoreCase("NOAUTHED")){
												
												UDF.getDialog("We are sorry, but try other card", activity);
												
											}
											
											if(sageResponse.getStatus().equalsIgnoreCase("300"))
											{
												wvGatebooking.loadUrl("about:blank");
												wvGatebooking.loadUrl(null);
												try {
													
													// The error text is URL-decoded as UTF-8 first; text
													// containing "ABORT - 2013" closes the screen
													// without a dialog, and any other text is shown to
													// the user.
													if(URLDecoder.decode(sageResponse.getError(),"UTF-8").toString().contains("ABORT - 2013"))
													{
														activity.finish();
													}
													else
													{
														UDF.getDialog(URLDecoder.decode(sageResponse.getError(), "UTF-8"), activity);	
													}
													
												} catch (UnsupportedEncodingException e) {
													
													e.printStackTrace();
												}
											}
											else if (sageResponse.getStatus().equalsIgnoreCase("200"))
											{	
												// A 200 status hands off to PayBalanceResult to
												// record the payment with the booking service.
												wvGatebooking.loadUrl("about:blank");
												wvGatebooking.loadUrl(null);
												new PayBalanceResult().execute();
											}
										}
									});
									
									
								}
							}
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					return null;
				}
			};
			temp.execute();
			// Returning false lets the WebView carry on loading urlStr itself alongside the
			// background fetch.
			return false;
			
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);

			if(pd==null)
			{
				pd = new ProgressDialog(activity);
				UDF.setProgressDialog(pd, R.layout.progress_dialog, "Please wait...",activity);				
			}
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);

			// The reference is kept after dismissal, so later page starts do not build a new
			// dialog.
			if (pd!=null) {
				pd.dismiss();
			}
		}
	});
}
/**
 * The dialog cannot be cancelled with Back; only the OK text dismisses it, and the transparent
 * background is applied after show.
 */
public void showDialog(String titleText, String mErrorMessage, Context context) {

	final Dialog alertdialog = new Dialog(context);
	alertdialog.setCancelable(false);
	alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

	alertdialog.setContentView(R.layout.custom_dialog);
	TextView title = (TextView)alertdialog.findViewById(R.id.title);
	title.setText(titleText);
	TextView message = (TextView)alertdialog.findViewById(R.id.message);
	message.setText(mErrorMessage);
	alertdialog.show();
	alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

	TextView ok = (TextView)alertdialog.findViewById(R.id.ok);
	ok.setText(R.string.ok);

	ok.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			
			alertdialog.dismiss();
		}
	});

}

/**
 * Replaces the default title with an inflated custom view and uses the back icon as the home
 * button.
 */
public void actionBarSetting()
{
	getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
	getSupportActionBar().setHomeButtonEnabled(true);
	getSupportActionBar().setDisplayShowCustomEnabled(true);
	getSupportActionBar().setDisplayUseLogoEnabled(true);
	getSupportActionBar().setDisplayShowTitleEnabled(false);
	getSupportActionBar().setIcon(R.drawable.back_btn);

	LayoutInflater li = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View v = li.inflate(R.layout.flight_search_action_bar, null);
	TextView title = (TextView)v.findViewById(R.id.tvTitle);
	title.setText(getResources().getString(R.string.payment_detail));
	getSupportActionBar().setCustomView(v);
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	// Home hides the keyboard before finishing so it is not left open over the previous screen.
	case android.R.id.home:
		UDF.hideSoftKeyboard(activity);
		finish();
		break;

	default:
		break;
	}
	return super.onOptionsItemSelected(item);
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {

	// Clearing the menu leaves the action bar with no option items.
	menu.clear();
	return true;
}

/**
 * Line endings are normalised to \n; an IOException is swallowed and whatever was read so far is
 * returned.
 */
public String convertToString(InputStream is) {
	/*
     * Reads the stream line by line, appending a newline after each line.
     */
    StringBuffer  stringBuffer  = new StringBuffer();
    String        line          = null;

    BufferedReader bufferedReader       = new BufferedReader(new InputStreamReader(is));

    try {
        while ((line = bufferedReader.readLine()) != null) {
        	stringBuffer.append(line + "\n");
        }
    } catch (IOException e) {
    }

    return stringBuffer.toString();
}

/**
 * Runs only after PayBalanceResult reports success, and fetches the booking again so the detail
 * screen shows the new balance.
 */
class GetBookingResult extends AsyncTask<Void, Void, Void>
{
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// This only relabels a dialog PayBalanceResult already showed; it never creates one.
		if(progressDialog!=null && progressDialog.isShowing())
		{
			UDF.setProgressDialog(progressDialog, R.layout.progress_dialog,activity.getString(R.string.getting_booking), activity);
		}
	}
	@Override
	protected Void doInBackground(Void... params) 
	{
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
		nameValuePairs.add(new BasicNameValuePair("message", UDF.createMyBookingXmlRequest(bookingRequest)));
		InputStream inputStream=null;
		 try {
			inputStream=UDF.getResponseStream(nameValuePairs,URLS.insuranceRegionUrl,activity);
			} catch (Exception e) {
			e.printStackTrace();
			// Nulling the entity makes onPostExecute skip the navigation after a failed request.
			myBookingEntity=null;
			activity.runOnUiThread(new Runnable() {

				public void run() {
					UDF.getdialog(getResources().getString(R.string.err_server_timeout), activity);
				}
			});
		}
		if(inputStream!=null)
		{
			Log.d("InputStream", "Not Null");
			myBookingEntity=XMLMyBookingParser.parseMyBooking(inputStream, activity);
		}
		return null;
	}
	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		if(progressDialog!=null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
			progressDialog=null;
		}
		
		if(myBookingEntity!=null)
		{
			// Both earlier screens are closed through their static references, which must still be
			// set at this point.
			ConfirmMakePayment.mActivity.finish();
			MyBookingCommonDetail.activity.finish();
			
			// The signed balance is added to the gateway surcharge: 120.50 plus 2.41 gives 122.91,
			// formatted with two decimals after the pound string.
			Float TotalAmountDue = Float.parseFloat(balanceEntity.getCurrentBalance())+Float.parseFloat(sageResponse.getSurcharge());
			String displayAmountDue = getResources().getString(R.string.pound)+String.format("%.02f", TotalAmountDue).trim();
			
			// The receiving screen must read the amount under the exact key displayAountDue as
			// spelled here.
			Intent it = new Intent(activity, MyBookingCommonDetail.class).putExtra("myBookingEntity", myBookingEntity).putExtra("bookingRequest", bookingRequest)
					 .putExtra("FromGateWayMyBooking","FromGateWayMyBooking").putExtra("displayAountDue", displayAmountDue);
			startActivity(it);
			finish();
			
		}
	}
}

/**
 * Sends the payment result to the booking service and decides whether to refresh the booking or
 * report a failure.
 */
public class PayBalanceResult extends AsyncTask<Void, Void, Void> 
{
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// A new dialog replaces the shared field; GetBookingResult or the failure branch dismisses
		// it.
		progressDialog=new ProgressDialog(activity);
		UDF.setProgressDialog(progressDialog, R.layout.progress_dialog,activity.getString(R.string.pay_balance), activity);
	}
	@Override
	protected Void doInBackground(Void... params)
	{
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
		// The message carries the parsed gateway response and the same timeStamp used in the
		// payment Description.
		nameValuePairs.add(new BasicNameValuePair("message", UDF.createPayBalanceXmlRequest(bookingRequest, balanceEntity,sageResponse,timeStamp)));
		InputStream inputStream=null;
		try {
			inputStream=UDF.getResponseStream(nameValuePairs,URLS.insuranceRegionUrl,activity);

		} catch (Exception e) {
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {

				
				public void run() {
					UDF.getdialog(getResources().getString(R.string.err_server_timeout), activity);
				}
			});
		}
		if(inputStream!=null)
		{
			isPaymentDone=XMLPayBalanceParser.parsePayBalance(inputStream,activity);
			Log.i("isPaymentDone", "::"+isPaymentDone);
		}
		return null;
	}
	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		// On success the dialog stays up for GetBookingResult; otherwise it is dismissed and the
		// retry message shown.
		if(isPaymentDone)
		{
			new GetBookingResult().execute();
		}
		else
		{
			if(progressDialog!=null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
				progressDialog=null;
			}
			UDF.getDialog("Unable to process the Payment now, Please try again later", activity);
		}
	}
}

}
