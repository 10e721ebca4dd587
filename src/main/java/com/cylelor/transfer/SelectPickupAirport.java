/*
 * Shows a searchable list of airports and returns the tapped one to the calling activity. For
 * request code 3, onCreate reads the last known device location, passes a box of RADIUS km around
 * it to AirportHelper and lists the airports it returns, dropping the first one when it matches
 * the "descAirportCode" extra. listFromCountrycode then tops the list up with airports looked up
 * from the "countryCode" extra, and airportsTemp keeps the shown list as the reset list for an
 * empty query. Typing runs SearchTesk against AirportHelper off the main thread, and tapping a row
 * puts the Airport under AIRPORT in the result Intent and finishes.
 */
package com.cylelor.transfer;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylelor.databasehelper.AirportHelper;
import com.cylelor.entities.Airport;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.util.ArrayList;

public class SelectPickupAirport extends BaseActivity implements View.OnClickListener, LocationListener { 

	EditText etSearch;
	ImageView ivSearch, ivClear;
	ListView lvAirports;
	/**
	 * Nearby airports from getNearestAirport, possibly topped up by listFromCountrycode.
	 */
	ArrayList<Airport> airports 			= new ArrayList<Airport>();
	/**
	 * List shown for an empty query; set after the nearby lookup in onCreate and again by
	 * listFromCountrycode.
	 */
	ArrayList<Airport> airportsTemp 		= new ArrayList<Airport>();
	private SearchTesk searchTesk;
	ProgressBar progressBar;
	ActionBarActivity mActivity;
	RelativeLayout rl_TopBar;
	/**
	 * Half-width in km of the search box built in getNearestAirport.
	 */
	double RADIUS = 40.2336;
	int requestCode;	
	ArrayList<String> countryCode = new ArrayList<String>();
	/**
	 * Per-code marker in listFromCountrycode: true until an airport with the same code is found in
	 * the list.
	 */
	boolean flag = true;
		
	public static final String DIRECTION 	= "direction";
	
	/**
	 * Extra key under which the chosen Airport is put in the result Intent.
	 */
	static String AIRPORT 				= "airport";

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.airport_selection);
		mActivity 				= this;		
		// Defaults to 3 when the caller sends no "requestCode"; it decides both the nearby lookup
		// and the result code sent back.
		requestCode 			= getIntent().getIntExtra("requestCode", 3);	
		countryCode             = getIntent().getStringArrayListExtra("countryCode");

		mappingWidgets();
		actionBarSetting();
		
		// Only request code 3 looks up nearby airports; otherwise airports stays empty and only
		// the country-code airports, if any, are listed at start.
		if(requestCode == 3)
		{			
			getNearestAirport();
			if(getIntent().hasExtra("descAirportCode") && airports != null && airports.size() > 0)
			{					
				// If the first nearby airport has the "descAirportCode" code (case ignored), it is
				// removed and the rest of the nearby list is shown.
				if(!getIntent().getExtras().getString("descAirportCode").equalsIgnoreCase(airports.get(0).getCode()))
				{
					if(airports != null && airports.size() > 0)
					{			
						AirportAdapter adapter = new AirportAdapter(airports);
						lvAirports.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					airports.remove(0);
					lvAirports.setAdapter(new AirportAdapter(airports));
				}
			}
			else
			{
				if(airports != null && airports.size() > 0)
				{	
					AirportAdapter adapter = new AirportAdapter(airports);
					lvAirports.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		}
		// The same list object, not a copy, so the removal above and later additions in
		// listFromCountrycode show through both fields.
		airportsTemp = airports;
		listFromCountrycode(airports);
	}	
	
	/**
	 * Adds the airport for each code in countryCode, skipping one whose code is already listed,
	 * and stops once the list holds five when nearby airports were found, or four when none were.
	 * For example, three nearby airports and codes A, B, C that are all new give A and B, then the
	 * loop breaks at five before C. Nothing happens when countryCode is null or empty. The
	 * parameter hides the field, so in the empty case the new list reaches airportsTemp and the
	 * adapter but not the field airports.
	 */
	private void listFromCountrycode(ArrayList<Airport> airports) {

		if (countryCode != null && countryCode.size() > 0) {                

			if (airports != null && airports.size() > 0) {

				Log.d("countryCodeOnInGetIntent", "::" + countryCode);
				AirportHelper helper = new AirportHelper(mActivity);
				helper.open();
				for (int i = 0; i < countryCode.size(); i++) {
					
					flag = true;

					// Checked before adding, so a list that already holds five or more gets
					// nothing added.
					if(airports.size() >= 5)
					{
						break;
					}

					for (int j = 0; j < airports.size();j++) {
						if (airports.get(j).getCode().equals(helper.getAirportFromCode(countryCode.get(i)).getCode())) {
							Log.d("airportequalCode", "True");
							flag = false;
							// Setting j to the size ends the scan at the first match.
							j = airports.size();
						} 
					}
					if(flag== true)
					{
						airports.add(helper.getAirportFromCode(countryCode.get(i)));
					}
				}
				helper.close();

			} else {

				airports = new ArrayList<Airport>();
				AirportHelper helper = new AirportHelper(mActivity);
				helper.open();
				for (int i = 0; i < countryCode.size(); i++) {
					
					flag = true;

					// Checked before adding, so this branch lists at most four airports.
					if (airports.size() == 4) {
						break;
					}

					for (int j = 0; j < airports.size();j++) {
						if (airports.get(j).getCode().equals(helper.getAirportFromCode(countryCode.get(i)).getCode())) {
							Log.d("airportequalCode", "True");
							flag = false;
							j = airports.size();
						} 
					}
					if(flag == true)
					{
						airports.add(helper.getAirportFromCode(countryCode.get(i)));
					}
				}
				helper.close();
			}
			Log.d("airportSize", "::" + airports.size());
			airportsTemp 		= airports;
			AirportAdapter adapter = new AirportAdapter(airports);
			lvAirports.setAdapter(adapter);
		}
	}

	/**
	 * maping the widget from xml to java component.
	 */
	private void mappingWidgets()
	{
		rl_TopBar 		= (RelativeLayout)findViewById(R.id.rl_TopBar);
		lvAirports 		= (ListView)findViewById(R.id.lvAirports);
		ivSearch 		= (ImageView)findViewById(R.id.ivSearch);
		ivClear 		= (ImageView)findViewById(R.id.ivClear);
		etSearch 		= (EditText)findViewById(R.id.etSearch);
	    progressBar = (ProgressBar) findViewById(R.id.progressBar);
		etSearch.addTextChangedListener(new CustomTextWatcher());
		ivClear.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		rl_TopBar.setOnClickListener(this);
	}
	
	public void actionBarSetting() {
  
		mActivity.getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.actionbar_title_color)));
		mActivity.getSupportActionBar().setHomeButtonEnabled(true);
		mActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		mActivity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		mActivity.getSupportActionBar().setIcon(R.drawable.close_white);
		View v = ((LayoutInflater) mActivity
				.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.car_hire_search_action_bar, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.select_pickup_airport));
		mActivity.getSupportActionBar().setCustomView(v);
	}
	
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	    
	    	if(item.getItemId() == android.R.id.home)
			{
				mActivity.finish();
			}	        
	        return super.onOptionsItemSelected(item);
	    }
	 
	 @Override
	 public void onClick(View v) {
		 
		 if(v == rl_TopBar)
		 {
			 finish();
			 mActivity.overridePendingTransition(R.anim.no_anim, R.anim.slide_down);
		 }
		 else if(v == ivClear)
		 {
			 // Emptying the text fires CustomTextWatcher, which restores airportsTemp and hides
			 // ivClear.
			 etSearch.setText("");
		 }
		 else if(v == ivSearch)
		 {
			 etSearch.requestFocus();		
		 }
		 
	 }
	 
	 /**
	  * Fills airports only from the provider's last known location; with no provider or no fix the
	  * field keeps its earlier value.
	  */
	 public void getNearestAirport() {
		 
	 	
		 LocationManager locationManager  = ( LocationManager ) this.getSystemService(LOCATION_SERVICE);
		 // Creating an empty criteria object
		 Criteria criteria = new Criteria();
		 // Getting the name of the provider that meets the criteria
		 String provider = locationManager.getBestProvider(criteria, false);
		 Log.d("FlagLocation", "true");
			 
			 
		 // getBestProvider was called with enabledOnly false, so the returned provider need not be
		 // enabled.
		 if(provider!=null && !provider.equals(""))
		 {  
				 
			 // Get the location from the given provider 
			 Location location = locationManager.getLastKnownLocation(provider);             
			 
			 // Registers this activity for updates at most every 20000 ms or every 1 m of
			 // movement; onDestroy removes the registration.
			 locationManager.requestLocationUpdates(provider, 20000, 1, this);
				 
			 if(location!=null)
			{
				double longitude = location.getLongitude();
		         double latitude = location.getLatitude();

			    // bounding box of RADIUS km around the current position
			    double kmInLongitudeDegree = 111.32 * Math.cos(latitude / 180.0 * Math.PI);

			    // A degree of latitude is taken as 111.1 km and a degree of longitude as 111.32 km
			    // times the cosine of the latitude. At latitude 60 the cosine is 0.5, so a
			    // longitude degree is 55.66 km; deltaLat is 40.2336 / 111.1, about 0.362, and
			    // deltaLong is 40.2336 / 55.66, about 0.723 degrees.
			    double deltaLat = RADIUS / 111.1;

			    double deltaLong = RADIUS / kmInLongitudeDegree;

			    double lat1 = latitude - deltaLat;

			    double lat2 = latitude + deltaLat;

			    double lon1 = longitude - deltaLong;

			    double lon2 = longitude + deltaLong;
			         
		         AirportHelper helper = new AirportHelper(mActivity);
		         helper.open();
		         // Replaces the field with the helper's result, discarding the initial empty list.
		         airports	= helper.getLocationsInLatLongRange(lat1, lat2, lon1, lon2 );
		         helper.close();	         
			}	         
		 }
	}


	@Override
	public void onLocationChanged(Location location) {

		location.getLongitude();
		location.getLatitude();		
	}

	@Override
	public void onProviderDisabled(String provider) {
	}


	@Override
	public void onProviderEnabled(String provider) {
	}


	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	protected void onDestroy() {
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
		// Removes the listener registered in getNearestAirport before the activity is destroyed.
		super.onDestroy();
	}
	
	//Listening text change
	
	private class CustomTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (s.length() > 0) {
				ivClear.setVisibility(View.VISIBLE);
			

			}else{
				// INVISIBLE keeps the clear icon's space in the layout, unlike GONE.
				ivClear.setVisibility(View.INVISIBLE);
			}
			// Cancelling stops the earlier task's onPostExecute from running, so only the result
			// for the latest text is shown.
			if(searchTesk != null) {searchTesk.cancel(true);}

			
			searchTesk = null;
			System.gc();

			searchTesk = new SearchTesk();
			searchTesk.execute(s.toString());

			
		}
		
	}
	
	private class SearchTesk extends  AsyncTask< String, Void,ArrayList<Airport>>
	{

			@Override
		protected ArrayList<Airport> doInBackground(String... params) {
			
			// Views may only be touched on the main thread, so the spinner is shown through
			// runOnUiThread from the background thread.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFF00, PorterDuff.Mode.MULTIPLY);

				}
			});
			
			
			ArrayList<Airport> airportsSearched = new ArrayList<Airport>(); 
			
			// Trimming makes an all-space query behave like an empty one.
			String str = params[0].trim();
			if(str.length() > 0)
			{
				AirportHelper helper = new AirportHelper(mActivity);
				helper.open();		
				// When both extras are present, descAirportCode is the one used; the chosen code
				// goes to getAirportsFromString as its second argument.
				if(getIntent().hasExtra("descAirportCode"))
				{
					airportsSearched = helper.getAirportsFromString(str, getIntent().getStringExtra("descAirportCode"));
				}
				else if(getIntent().hasExtra("srcAirportCode"))
				{
					airportsSearched = helper.getAirportsFromString(str, getIntent().getStringExtra("srcAirportCode"));
				}
				else
				{
					airportsSearched = helper.getAirportsFromString(str); 
				}
				helper.close();
			}
			else if(str.length() == 0)
			{
				// An empty query restores the startup list instead of querying the database.
				airportsSearched = airportsTemp;
			}
			return airportsSearched;
		}

		@Override
		protected void onPostExecute(ArrayList<Airport> result) {
	      
			progressBar.setVisibility(View.GONE);
			// A new adapter each time, so the list view shows exactly result.
			AirportAdapter adapter = new AirportAdapter(result);
			lvAirports.setAdapter(adapter);
			setProgressBarIndeterminateVisibility(false);
				
		}
		
	}
	
	private class AirportAdapter extends BaseAdapter implements View.OnClickListener { 
		
		ArrayList<Airport> airports;
		public AirportAdapter(ArrayList<Airport> airports) {
			this.airports = airports;
		}

		@Override
		public int getCount() {
			return airports.size();
		}

		@Override
		public Object getItem(int position) {
			return airports.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// Labels each row "description (country) [code]", leaving out any null part, and
			// stores the Airport in the row's tag so onClick can read it back.
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			if(v == null)
			{
				v = inflater.inflate(R.layout.searchhint, null);	
			}

			Airport airport = airports.get(position);
			
			v.setTag(airport);

			v.setOnClickListener(this);
			TextView tv = (TextView) v.findViewById(R.id.tv);

			String name = "";

			String desc = airport.getDescription();
			if(desc != null) {
				name += desc;
			}

			String loc = airport.getCountry();
			if(loc != null) {
				name += " (" + loc + ")";
			}

			String code = airport.getCode();
			if(code != null) {
				name += " [" + code + "]";
			}

			tv.setText(name);		

			return v;
		}

		@Override
		public void onClick(View v) {
			// The keyboard is hidden before the activity finishes.
			UDF.hideSoftKeyboard(SelectPickupAirport.this.mActivity);
			Intent intent = new Intent();		
			intent.putExtra(AIRPORT, (Airport) v.getTag());		
			// Request code 3 returns result code 3; any other request code returns 4.
			if(requestCode == 3)
			{
				setResult(3, intent);
			}
			else
			{
				setResult(4, intent);
			}
			finish();
			// Called after finish so the slide_down animation replaces the default exit
			// transition.
			mActivity.overridePendingTransition(R.anim.no_anim, R.anim.slide_down);
		}
	}
	

}
