/*
 * Lets the user pick an airport and returns it to the calling screen. For request code 3, onCreate
 * first looks up airports in a box around the last known location, then merges in airports looked
 * up from the "countryCode" extra, and shows the result in a list that is also kept in
 * airportsTemp. Each change to the search text cancels the running SearchTesk and starts a new
 * one, which queries AirportHelper off the UI thread or, for blank text, returns airportsTemp.
 * Tapping a row puts the Airport in the result intent under AIRPORT, with result code 3 or 4 to
 * match the request code, and closes the screen.
 */
package com.cylelor.flight;

import android.content.Context;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.cylelor.tpukapp.R;

import java.util.ArrayList;

public class SelectAirport extends ActionBarActivity implements
		OnClickListener, LocationListener {

	ImageView ivSearch, ivClear;
	RelativeLayout rl_TopBar;
	EditText etSearch;
	ListView lvAirports;
	ActionBarActivity mActivity;
	ProgressBar progressBar;
	/**
	 * Holds the search in flight so the next text change can cancel it before starting another.
	 */
	private SearchTesk searchTesk;
	public static final String DIRECTION = "direction";
	/**
	 * Read from the "requestCode" extra with a default of 3. Only 3 runs the nearby lookup and
	 * returns result code 3; any other value returns 4.
	 */
	int requestCode;
	ArrayList<Airport> airports = new ArrayList<Airport>();
	ArrayList<Airport> airportsTemp = new ArrayList<Airport>();
	/**
	 * Half-width of the search box in kilometres, turned into degree offsets in getNearestAirport.
	 */
	double RADIUS = 40.2336;
	/**
	 * Each entry is passed to getAirportFromCode. This is null when the intent has no such extra,
	 * which listFromCountrycode checks.
	 */
	ArrayList<String> countryCode = new ArrayList<String>();
	boolean flag = true;
	static String AIRPORT = "airport";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.airport_selection);
		mActivity = this;

		requestCode = getIntent().getIntExtra("requestCode", 3);
		countryCode = getIntent().getStringArrayListExtra("countryCode");

		mappingWidgets();
		actionBarSetting();

		if (requestCode == 3) {

			// Replaces airports only when a last known location exists; otherwise it stays the
			// empty list from the field initializer.
			getNearestAirport();

			// The removal below happens only when the destination code matches the first nearby
			// airport, ignoring case.
			if (getIntent().hasExtra("descAirportCode") && airports != null
					&& airports.size() > 0) {

				if (!getIntent().getExtras().getString("descAirportCode")
						.equalsIgnoreCase(airports.get(0).getCode())) {

					if (airports != null && airports.size() > 0) {

						AirportAdapter adapter = new AirportAdapter(airports);
						lvAirports.setAdapter(adapter);
						adapter.notifyDataSetChanged();

					}
				} else {
					// When the closest airport equals the destination, it is removed and the rest
					// of the nearby list is shown.
					airports.remove(0);
					lvAirports.setAdapter(new AirportAdapter(airports));
				}

			} else if (airports != null && airports.size() > 0) {

				AirportAdapter adapter = new AirportAdapter(airports);
				lvAirports.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

		}
		// Sets the blank-search list to the nearby airports, kept when listFromCountrycode has no
		// codes to merge.
		airportsTemp = airports;
		listFromCountrycode(airports);
	}

	/**
	 * Appends the airports for each code, skipping codes already in the list. With nearby airports
	 * present, it stops once the list holds 5. From 3 nearby and codes A, B, C with A already
	 * listed, it skips A and adds B and C for 5 entries. With none nearby, it builds a new list
	 * and stops at 4.
	 */
	private void listFromCountrycode(ArrayList<Airport> airports) {

		if (countryCode != null && countryCode.size() > 0) {

			if (airports != null && airports.size() > 0) {

				Log.d("countryCodeOnInGetIntent", "::" + countryCode);
				AirportHelper airportHelper = new AirportHelper(mActivity);
				airportHelper.open();

				for (int i = 0; i < countryCode.size(); i++) {

					// Reset for each code; the inner loop clears it on a match.
					flag = true;
					// Checked before each addition, so with nearby airports present the list stops
					// growing once it holds 5 or more entries.
					if (airports.size() >= 5) {

						break;
					}
					for (int j = 0; j < airports.size(); j++) {

						// Each comparison runs getAirportFromCode again for the same code.
						if (airports
								.get(j)
								.getCode()
								.equals(airportHelper
										.getAirportFromCode(countryCode.get(i))
										.getCode())) {

							Log.d("airportequalCode", "True");
							flag = false;
							// Setting j to the size ends the inner loop after the first match.
							j = airports.size();
						}
					}
					if (flag) {

						airports.add(airportHelper
								.getAirportFromCode(countryCode.get(i)));

					}
				}
				airportHelper.close();
			} else {

				// This assigns the parameter, which hides the field. The new list reaches the
				// screen through airportsTemp and the adapter below, while the field keeps its old
				// list.
				airports = new ArrayList<Airport>();

				AirportHelper airportHelper = new AirportHelper(mActivity);
				airportHelper.open();

				for (int i = 0; i < countryCode.size(); i++) {

					flag = true;
					// Unlike the branch above, this cap is 4 and is an exact check.
					if (airports.size() == 4) {

						break;
					}
					for (int j = 0; j < airports.size(); j++) {

						if (airports
								.get(j)
								.getCode()
								.equals(airportHelper
										.getAirportFromCode(countryCode.get(i))
										.getCode())) {

							Log.d("airportequalCode", "True");
							flag = false;
							j = airports.size();
						}
					}
					if (flag) {

						airports.add(airportHelper
								.getAirportFromCode(countryCode.get(i)));

					}

				}
				airportHelper.close();

			}
			Log.d("airportSize", "::" + airports.size());

			// Same list object, not a copy. The search task shows it again when the text is
			// cleared. With no country codes it keeps the nearby airports set before.
			airportsTemp = airports;
			AirportAdapter adapter = new AirportAdapter(airports);
			lvAirports.setAdapter(adapter);
		}
	}

	private void mappingWidgets() {

		rl_TopBar = (RelativeLayout) findViewById(R.id.rl_TopBar);
		lvAirports = (ListView) findViewById(R.id.lvAirports);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		ivClear = (ImageView) findViewById(R.id.ivClear);
		etSearch = (EditText) findViewById(R.id.etSearch);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// The watcher starts a search on every change, including clearing the field.
		etSearch.addTextChangedListener(new CustomTextWatcher());

		ivClear.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		rl_TopBar.setOnClickListener(this);
	}

	public void actionBarSetting() {
		// Shows a custom view with a title in place of the default title, with the close icon used
		// as the home icon.
		mActivity.getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		mActivity.getSupportActionBar().setHomeButtonEnabled(true);
		mActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		mActivity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		mActivity.getSupportActionBar().setIcon(R.drawable.close_white);
		LayoutInflater mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.car_hire_search_action_bar, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(
				R.string.search_flights));
		mActivity.getSupportActionBar().setCustomView(v);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The home icon just closes the screen with no result set.
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {

		if (v == rl_TopBar) {

			// Closes without a result, using the same slide-down exit as choosing an airport.
			finish();
			mActivity.overridePendingTransition(R.anim.no_anim,
					R.anim.slide_down);

		} else if (v == ivClear) {

			// Clearing the text fires the watcher, whose blank search shows airportsTemp again.
			etSearch.setText("");
		} else if (v == ivSearch) {

			etSearch.requestFocus();
		}
	}

	/**
	 * Builds a latitude and longitude box around the last known position and loads the airports
	 * inside it. At latitude 60, cos is 0.5, so a degree of longitude is 55.66 km. That gives
	 * deltaLong of about 0.7229 and deltaLat of about 0.3621 degrees. Near the poles the cosine
	 * nears zero and deltaLong grows very large.
	 */
	public void getNearestAirport() {

		double lng = 0.0, lat = 0.0;

		/* Use the LocationManager class to obtain GPS locations */
		LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		Criteria crta = new Criteria();
		// With enabledOnly false, the chosen provider may be one that is turned off, so the last
		// known location can be null.
		String provider = mlocManager.getBestProvider(crta, false); // Name of
																	// the
																	// provider

		Log.d("FlagLocation", "true");
		if (provider != null && !provider.equals("")) {
			Location location = mlocManager.getLastKnownLocation(provider);
			// Asks for updates at most every 20 seconds or every 1 metre; onDestroy removes them.
			mlocManager.requestLocationUpdates(provider, 20000, 1, this);

			if (location != null) {
				lng = location.getLongitude();
				lat = location.getLatitude();

				double latitude = lat; // Latitude of the GPS
				double longitude = lng; // Longitude of the GPS

				// Bounding box of RADIUS km around the current position
				double kmInLongitudeDegree = 111.32
						* Math.cos(latitude / 180.0 * Math.PI);
				double deltaLat = RADIUS / 111.1;
				double deltaLong = RADIUS / kmInLongitudeDegree;

				double minLat = latitude - deltaLat;
				double maxLat = latitude + deltaLat;
				double minLong = longitude - deltaLong;
				double maxLong = longitude + deltaLong;

				AirportHelper airportHelper = new AirportHelper(mActivity);
				airportHelper.open();
				airports = airportHelper.getLocationsInLatLongRange(minLat,
						maxLat, minLong, maxLong);
				airportHelper.close();
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		double lng = 0, lat = 0;
		lng = location.getLongitude();
		lat = location.getLatitude();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * Shows the clear icon only while there is text, and restarts the search on each change.
	 */
	private class CustomTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (s.length() > 0) {

				ivClear.setVisibility(View.VISIBLE);
			} else {
				ivClear.setVisibility(View.INVISIBLE);
			}

			if (searchTesk != null) {

				// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a stale
				// search never replaces the list.
				searchTesk.cancel(true);
			}

			searchTesk = null;
			System.gc();

			searchTesk = new SearchTesk();
			searchTesk.execute(s.toString());

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	/**
	 * Runs one text search per instance. The progress bar is posted to the UI thread because
	 * doInBackground runs on a worker thread.
	 */
	private class SearchTesk extends AsyncTask<String, Void, ArrayList<Airport>> {

		@Override
		protected ArrayList<Airport> doInBackground(String... params) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.getIndeterminateDrawable().setColorFilter(
							0xFFFFFF00, PorterDuff.Mode.MULTIPLY);
				}
			});

			ArrayList<Airport> airports = new ArrayList<Airport>();
			// Trims the text, which the helper queries bind as a parameter. Text that trims to
			// empty shows the saved list instead.
			String string = params[0].trim();
			if (string.length() > 0) {
				AirportHelper airportHelper = new AirportHelper(mActivity);
				airportHelper.open();

				// The destination code takes precedence over the source code when both extras
				// exist; each is passed along with the text.
				if (getIntent().hasExtra("descAirportCode")) {
					airports = airportHelper
							.getAirportsFromString(
									string,
									getIntent().getStringExtra("descAirportCode"));
				}

				else if (getIntent().hasExtra("srcAirportCode")) {
					airports = airportHelper
							.getAirportsFromString(string,
									getIntent().getStringExtra("srcAirportCode"));
				} else

				{
					airports = airportHelper.getAirportsFromString(string);
				}

				airportHelper.close();

			} else if (string.length() == 0) {

				// Returns the same list object, not a copy, so the adapter shows airportsTemp
				// itself.
				airports = airportsTemp;

			}
			return airports;
		}

		@Override
		protected void onPostExecute(ArrayList<Airport> airports) {
			// Runs on the UI thread, so it can hide the bar and swap in a new adapter.
			progressBar.setVisibility(View.GONE);
			AirportAdapter adapter = new AirportAdapter(airports);
			lvAirports.setAdapter(adapter);

			SelectAirport.this.setProgressBarIndeterminateVisibility(false);
		}
	}

	/**
	 * Adapts a list of airports to the list view. It keeps the list it is given rather than a
	 * copy, and uses the position as the item id.
	 */
	private class AirportAdapter extends BaseAdapter implements OnClickListener {

		ArrayList<Airport> airports;

		public AirportAdapter(ArrayList<Airport> airports) {

			super();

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
		public View getView(int pos, View v, ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater.from(SelectAirport.this);

			// Reuses a recycled row when the list view supplies one, and inflates a new row only
			// when it is null.
			if (v == null)
				v = inflater.inflate(R.layout.searchhint, null);

			Airport airport = airports.get(pos);

			// The row carries its Airport so onClick can return it without a position lookup.
			v.setTag(airport);
			v.setOnClickListener(this);

			TextView tv_line1 = (TextView) v.findViewById(R.id.tv);

			// Builds "description (country) [code]" and leaves out any null part. For example,
			// "Central", "XX" and "ABC" give "Central (XX) [ABC]".
			String text = "";
			String desc = airport.getDescription();
			if (desc != null)
				text += desc;

			String country = airport.getCountry();
			if (country != null)
				text += " (" + country + ")";

			String code = airport.getCode();
			if (code != null)
				text += " [" + code + "]";

			tv_line1.setText(text);

			return v;
		}

		@Override
		public void onClick(View v) {

			Intent intent = new Intent();

			// This putExtra overload compiles only because Airport is Serializable or Parcelable.
			intent.putExtra(SelectAirport.AIRPORT, (Airport) v.getTag());

			Log.i("requestCode", ":" + requestCode);

			if (requestCode == 3)
				setResult(3, intent);
			else
				setResult(4, intent);
			finish();
			mActivity.overridePendingTransition(R.anim.no_anim,
					R.anim.slide_down);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE))
				.removeUpdates(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Removes any earlier items before inflating this screen's menu.
		menu.clear();
		
		getMenuInflater().inflate(R.menu.dummy_menu, menu);

		return true;
	}
}
