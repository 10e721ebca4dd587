/*
 * Shows the details of one hotel as four swipeable pages, with a matching action-bar tab for each
 * page. onCreate first finds the pager. It then loads the saved HotelRequest and the HotelEntity
 * from the intent and adds the tabs. Next it fills a custom action bar with the hotel name, dates,
 * guest count and room count. Two background requests run one after the other. The first builds
 * detailEntity, and the second adds content to it from a separate URL. Only then is the pager
 * adapter set, so the tab fragments, which read detailEntity and request from this activity, never
 * see them unset. If either step ends with no entity, the activity shows a toast and finishes.
 */
package com.cylelor.hotel;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelor.entities.HotelDetailEntity;
import com.cylelor.entities.HotelEntity;
import com.cylelor.entities.HotelRequest;
import com.cylelor.parsers.XMLHotelDetail2Parser;
import com.cylelor.parsers.XMLHotelDetailParser;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HotelDetail extends BaseActivity implements ActionBar.TabListener {
	
	ViewPagerCustomDuration vpHotelDetail;	
	HotelTabAdapter mAdapter;	
	String[] tabs={"Overview","Detail","Map","Review"};
	/**
	 * request, hotelEntity and detailEntity are package-visible because fragments such as
	 * DetailsFragment read them straight from this activity.
	 */
	HotelRequest request;
	HotelEntity hotelEntity;
	HotelDetailEntity detailEntity;
	/**
	 * A single dialog spans both requests. GetHotelDetail opens it, and it is closed by
	 * GetHotelDetail2 or by the failure path of the first task.
	 */
	ProgressDialog progressDialog;
	ActionBarActivity activity;
	TextView tvDestination,tvDates,tvGuest,tvRooms;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_detail);
		activity=HotelDetail.this;
		mappingWidgets();			
		// mappingData must run before actionBarSetting and the tasks, since those read the request
		// and hotelEntity it loads.
		mappingData();
		actionBarSetting();
		new GetHotelDetail().execute();
	}
	public void mappingWidgets(){
		vpHotelDetail=(ViewPagerCustomDuration)findViewById(R.id.vpHotelDetail);
     vpHotelDetail.setScrollDurationFactor(3);
	}
	@SuppressWarnings("deprecation")
	public void mappingData(){		
		request=ApplicationPreferences.getHotelRequest(activity);
		// The caller must supply the "hotelEntity" extra; the action bar and both request builders
		// use it without a null check.
		hotelEntity=(HotelEntity)getIntent().getSerializableExtra("hotelEntity");
		// The four tabs are added in order, so tab positions 0 to 3 match pager pages 0 to 3.
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		getSupportActionBar().addTab(getSupportActionBar().newTab().setIcon(getResources().getDrawable(R.drawable.tab1_selector)).setTabListener(this));
		getSupportActionBar().addTab(getSupportActionBar().newTab().setIcon(getResources().getDrawable(R.drawable.tab2_selector)).setTabListener(this));
		getSupportActionBar().addTab(getSupportActionBar().newTab().setIcon(getResources().getDrawable(R.drawable.tab3_selector)).setTabListener(this));
		getSupportActionBar().addTab(getSupportActionBar().newTab().setIcon(getResources().getDrawable(R.drawable.tab4_selector)).setTabListener(this));
		// Together with onTabSelected, this keeps the pager and the selected tab in step in both
		// directions.
		vpHotelDetail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {	
				getSupportActionBar().setSelectedNavigationItem(position);				
			}			
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}			
			@Override
			public void onPageScrollStateChanged(int arg0) {		         
					
			}
		});
	
		
	}
	
	public void actionBarSetting(){
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));			
		getSupportActionBar().setHomeButtonEnabled(true);			
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setIcon(R.drawable.back_btn);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		View v;
		v = inflater.inflate(R.layout.hotel_result_action_bar,	null);	
		tvDestination=(TextView)v.findViewById(R.id.tvDestination);	
		tvDates=(TextView)v.findViewById(R.id.tvDates);	
		tvGuest=(TextView)v.findViewById(R.id.tvGuest);	
		tvRooms=(TextView)v.findViewById(R.id.tvRooms);	
		getSupportActionBar().setCustomView(v);		
		if(hotelEntity.getHotelName()!=null)
			tvDestination.setText(hotelEntity.getHotelName());
		tvDestination.setSelected(true);
		// The person count is split on commas or tildes and the parts are summed; for example
		// "2,1~2" gives 5 guests.
		String[] strPerson = request.getPersonCount().split(",|~");
		int personCount = 0;
	    for (String string : strPerson) {
	           personCount = personCount+ Integer.parseInt(string);
	    }
         tvGuest.setText(""+personCount+" GUEST");
         SharedPreferences	settings = getSharedPreferences(getPackageName(), 0);
         tvRooms.setText(""+settings.getString("rooms", "1")+" ROOM");
         SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
         SimpleDateFormat sdf2=new SimpleDateFormat("dd MMM");
        
         try {    
            // Both dates are converted from day/month/year to a day and short month name in the
            // default locale; if either date fails to parse, the dates text stays as it is.
            tvDates.setText(sdf2.format(sdf.parse(request.getArrival()))+" - "+sdf2.format(sdf.parse(request.getDepart())));         
         } catch (ParseException e) {
	   		e.printStackTrace();
	   	}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		vpHotelDetail.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// respond to menu item selection
		if (item.getItemId() == android.R.id.home) 
		{
				// The home (back) icon closes this screen, and the event is still passed to the
				// superclass.
				activity.finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	class GetHotelDetail  extends AsyncTask <Void, Void, Void>
	{
		/**
		 * Set only when fetching the stream throws, and used to choose the wording of the failure
		 * toast.
		 */
		boolean requestFailed;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog=new ProgressDialog(activity);
			UDF.setProgressDialog(progressDialog, R.layout.progress_dialog,
					activity.getString(R.string.searching_details), activity);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
			// The first request sends the site id and an XML message built from hotelEntity to
			// flightSearchUrl.
			String msgString=UDF.createHotelDetailXmlRequest(hotelEntity);
			nameValuePairs.add(new BasicNameValuePair("message",msgString ));
			InputStream stream=null;
			try {
				stream=UDF.getResponseStream(nameValuePairs, URLS.flightSearchUrl, activity);
			} catch (Exception e) {
				e.printStackTrace();
				requestFailed=true;
				 
			}
			
			// The parser runs only on a non-null stream; a parser that returns null also leads to
			// the failure path below.
			if(stream!=null)
			detailEntity=XMLHotelDetailParser.parseHotelDetail(stream, activity);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);			
			// The progress dialog stays open while the content request runs
			if(detailEntity!=null)
			new GetHotelDetail2().execute();
			else
			{
				// On failure the dialog is closed here, because GetHotelDetail2 will not run.
				if(progressDialog!=null&&progressDialog.isShowing())
				{
					progressDialog.dismiss();
					progressDialog=null;
				}
				Toast.makeText(activity, requestFailed ? "Unable to load hotel details" : "No Detail Found", Toast.LENGTH_SHORT).show();
				activity.finish();
			}
		}
	
	}
	
	/**
	 * Has no onPreExecute, so it keeps using the dialog the first task left open.
	 */
	class GetHotelDetail2  extends AsyncTask <Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
			String msgString=UDF.createHotelDetail2XmlRequest(hotelEntity);
			nameValuePairs.add(new BasicNameValuePair("message",msgString ));
			InputStream stream=null;
			try {
				// This request is sent to the hotel content URL and not to the search URL.
				stream=UDF.getResponseStream(nameValuePairs, URLS.hotelContent, activity);
			} catch (Exception e) {
				 e.printStackTrace();
			}
			// If this request fails, detailEntity keeps the first step's result and the tabs still
			// appear; otherwise the parser's return value replaces it.
			if(stream!=null)
			detailEntity=XMLHotelDetail2Parser.parseHotelDetail(stream, detailEntity, activity);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(progressDialog!=null&&progressDialog.isShowing())
			{
				progressDialog.dismiss();
				progressDialog=null;
			}
			if(detailEntity!=null)
			{
				// The adapter is created only here, once both requests are done and detailEntity
				// is non-null.
				mAdapter= new HotelTabAdapter(getSupportFragmentManager());		
				vpHotelDetail.setAdapter(mAdapter);	
			}
			else
			{
				Toast.makeText(activity, "No Detail Found", Toast.LENGTH_SHORT).show();
				activity.finish();
			}
		}
	
	}

}
