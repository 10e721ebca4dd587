/*
 * Shows the "Detail" page of a hotel inside the HotelDetail activity and starts the booking check
 * from there. When its view is created it builds an HTML page from the host's detailEntity and
 * shows it in a WebView. It also shows the first room's price and a "rooms / nights" line built
 * from the host's request and the saved "rooms" preference. Book Now runs CheckBookingRequest,
 * which posts a check for room 0 in the background. If the reply holds an OK hold status it opens
 * PassengerDetail, otherwise it shows a not-available dialog. The host must be a HotelDetail whose
 * detailEntity is already set, because every read casts getActivity() to it.
 */
package com.cylelor.hotel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelor.entities.CheckBookingEntity;
import com.cylelor.entities.HotelDetailEntity;
import com.cylelor.entities.RoomDetail;
import com.cylelor.passenger.PassengerDetail;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DetailsFragment extends Fragment implements View.OnClickListener {
	WebView wvDetail;
	TextView tvRoomNight,tvTotalPrice;	
	Button btnBookNow;	
	CheckBookingEntity checkBookingEntity;
	HotelDetailEntity hotelDetailEntity;
	ProgressDialog pd;
	Activity activity;
	LinearLayout llPriceBar;
	
	/**
	 * The framework recreates fragments through a public no-argument constructor, so this one must
	 * stay.
	 */
	public DetailsFragment(){}
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	        View rootView = inflater.inflate(R.layout.details_fragment, container, false);	        
	        activity=getActivity();
	        mappingWidgets(rootView);
	        // mappingData writes into the views found by mappingWidgets, so the two calls must
	        // keep this order.
	        mappingData();
	        return rootView;
	    }
	 
	 public void mappingWidgets(View v){
		 llPriceBar=(LinearLayout)v.findViewById(R.id.llPriceBar);
		 wvDetail=(WebView)v.findViewById(R.id.wvDetail);
		 tvTotalPrice=(TextView)v.findViewById(R.id.tvTotalPrice);
		 tvRoomNight=(TextView)v.findViewById(R.id.tvRoomNight);
		 btnBookNow=(Button)v.findViewById(R.id.btnBookNow);
		 btnBookNow.setOnClickListener(this);
		 // Returning false from shouldOverrideUrlLoading keeps link navigation inside this WebView
		 // instead of handing it to another app.
		 wvDetail.setWebViewClient(new WebViewClient() {
			 
			 public boolean shouldOverrideUrlLoading(WebView view, String urlConection) 
				{
				   return false;  
				}
	
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) 
				{
					
				}
	
				@Override
				public void onPageFinished(WebView view, String url) 
				{
					
				}
	
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) 
				{
	
					super.onPageStarted(view, url, favicon);
					
				}
			});
		 Animation animation=AnimationUtils.loadAnimation(activity, R.anim.scroll_down);
		 llPriceBar.setAnimation(animation);
	 }	 
	 
	 public void mappingData(){
		 // HotelDetail attaches its tab adapter only after detailEntity is non-null, which is what
		 // makes this read usable.
		 hotelDetailEntity=((HotelDetail)getActivity()).detailEntity;
		 String description="";
		 if(((HotelDetail)getActivity()).detailEntity.getDescription()!=null)
			 description=((HotelDetail)getActivity()).detailEntity.getDescription();
		 // A null description becomes an empty string, so the page is still built with only its
		 // heading.
		 String data="<html> <head>  </head> <body> <div> <b> Hotel Details </b> <br> "+description+"<br><br> ";			
			// The "Important Information" block is added only when the check-in text is non-null
			// and non-empty; either branch closes the markup.
			if(((HotelDetail)getActivity()).detailEntity.getCheckIn()!=null&&
					((HotelDetail)getActivity()).detailEntity.getCheckIn().length()>0)
				data=data+"<b> Important Information </b> "+((HotelDetail)getActivity()).detailEntity.getCheckIn()+" <br><br> </div> </body> </head> </html>";
			else
				data=data+" </div> </body> </head> </html>";
		try {
			// The whole HTML string is URL-decoded, so a "+" in the hotel text turns into a space
			// and a %xx sequence turns into its character.
			String decodedUrl = URLDecoder.decode(data, "UTF-8");
			wvDetail.getSettings().setJavaScriptEnabled(true);	         
			// With a null base URL, relative links in the text have no base to resolve against;
			// the content is loaded as UTF-8 HTML.
			wvDetail.loadDataWithBaseURL(null, decodedUrl, "text/html", "UTF-8", null);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Only the first room's price is shown, after the pound string, so the rooms list must
		// hold at least one entry.
		tvTotalPrice.setText(getResources().getString(R.string.pound)+hotelDetailEntity.getRooms().get(0).getPrice());
		// These preferences are named after the package and opened in private mode (0).
		// HotelDetail reads the same "rooms" key, with a default of "1".
		SharedPreferences	settings = activity.getSharedPreferences(activity.getPackageName(), 0);
		
		SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
		try {
			// Both dates are parsed only to validate their format
			sdf.parse(((HotelDetail)getActivity()).request.getArrival());
			sdf.parse(((HotelDetail)getActivity()).request.getDepart());
			String days= UDF.calcDayBetweenTwoDate(((HotelDetail)getActivity()).request.getArrival(),((HotelDetail)getActivity()).request.getDepart());					
			String rooms= settings.getString("rooms", "1");			
			// Both counts are parsed as ints to choose singular or plural; for example rooms "2"
			// and days "3" give "2 rooms 3 nights", and "1" and "1" give "1 room 1 night".
			tvRoomNight.setText(rooms+(Integer.parseInt(rooms)>1?" rooms ":" room ")+days+(Integer.parseInt(days)>1?" nights":" night"));			
		} catch (ParseException e) {
			e.printStackTrace();
		}
	 }
	@Override
	public void onClick(View v) {
			if(v==btnBookNow)
			{ 
				// The booking check always uses the first room, and it runs only when the entity
				// and its rooms list exist.
				if(hotelDetailEntity!=null && hotelDetailEntity.getRooms()!=null){					
					new CheckBookingRequest().execute(hotelDetailEntity.getRooms().get(0));
				}
			}
	}
	
	class CheckBookingRequest extends AsyncTask<RoomDetail, Void, Void>
	{
		/**
		 * These fields carry the background result to onPostExecute on the UI thread; both are
		 * cleared if the request throws.
		 */
		InputStream inputStream=null;
		String content=null;		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
			pd=new ProgressDialog(activity);
			UDF.setProgressDialog(pd, R.layout.progress_dialog, 
					getString(R.string.check_availability), activity);
		}
		@Override
		protected Void doInBackground(RoomDetail... param) {	
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
			// The form has two fields: the site id and the XML check message built from the chosen
			// room.
			String msgStr = UDF.createCheckHotelsXmlRequest(param[0]);
			nameValuePairs.add(new BasicNameValuePair("message",msgStr ));
			
			try {
				inputStream=UDF.getResponseStream(nameValuePairs, URLS.flightSearchUrl,activity);
				content=UDF.convertToString(inputStream);
			} catch (Exception e) {
				inputStream=null;
				content=null;
				 Log.i("Error", "::"+e);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if(inputStream!=null)
			{
				// Availability is decided by a plain substring match on the raw response, so any
				// other content counts as not available.
				if(content!=null&&content.contains("<HoldStatus>OK</HoldStatus>"))
				{
					// RoomNumber 0 matches the room that was sent in the check.
					startActivity(new Intent(activity,PassengerDetail.class).
					putExtra("HotelDetail", hotelDetailEntity).putExtra("RoomNumber", 0));
				}
				else
				{
					UDF.getdialog(activity.getResources().getString(R.string.hotel_not_available), activity);
				}
			}
			else
			{
				UDF.getdialog(activity.getResources().getString(R.string.hotel_not_available), activity);
			}
			// The dialog is dismissed after either outcome, once the next screen or the error
			// dialog has been started.
			pd.dismiss();
		}
	}
}
