/*
 * Lets the user pick a hotel destination and returns it to the calling activity. When requestCode
 * is 1, onCreate takes the device's last known position, builds a latitude/longitude box around it
 * and loads the locations inside it from HotelLocationHelper. listFromCountrycode then appends
 * locations for the caller's country codes and saves the list in locationsTemp. Each edit of the
 * search field starts a SearchTesk that queries the helper by text, or shows locationsTemp again
 * when the text is blank. Tapping a row returns its HotelLocation with result code 1 and finishes.
 */
package com.cylelor.hotel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelor.databasehelper.HotelLocationHelper;
import com.cylelor.entities.HotelLocation;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;

import java.util.ArrayList;

public class SelectDestination extends BaseActivity implements View.OnClickListener,
		LocationListener {

	ActionBarActivity activity;
	HotelLocation hotelLocation = new HotelLocation();
	SearchView searchViewAction;
	LinearLayout ll_SelectCity;
	Animation animMoveUp;
	ListView lvHotels;
	ImageView ivSearch;
	ImageView ivClear;
	EditText etSearch;
	ArrayList<HotelLocation> locations = new ArrayList<HotelLocation>();
	ArrayList<HotelLocation> locationsTemp = new ArrayList<HotelLocation>();
	SearchTesk searchTesk;
	int requestCode;
	String from;
	String code;
	/**
	 * Half-width of the search box in kilometres; getLocByLatLong turns it into degrees, for
	 * latitude 40.2336 / 111.1 ≈ 0.362.
	 */
	double RADIUS = 40.2336;

	ArrayList<String> countryCode = new ArrayList<String>();
	/**
	 * Shared by both loops in listFromCountrycode and reset for each country code; it stays true
	 * while that code's location is not yet in the list.
	 */
	boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = SelectDestination.this;
		setContentView(R.layout.hotel_location_selection);
		code = getIntent().getStringExtra("code");
		// A missing extra defaults to 1, so the nearby lookup runs unless the caller passes
		// another value.
		requestCode = getIntent().getIntExtra("requestCode", 1);
		countryCode = getIntent().getStringArrayListExtra("countryCode");
		actionBarSetting();
		mappingWidgets();
		applyAnimation();
		if (requestCode == 1) {
			getLocByLatLong();
			if (locations != null) {
				if (locations.size() > 0) {
					LocationAdapter adapter = new LocationAdapter(locations);
					lvHotels.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}

		}

		// Runs for every requestCode; with no country codes it only stores locations in
		// locationsTemp and leaves any adapter set above.
		listFromCountrycode(locations);

	}

	public void actionBarSetting() {
		activity.getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.actionbar_title_color)));
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		// The close icon takes the home slot, so onOptionsItemSelected finishes on
		// android.R.id.home without setting a result.
		activity.getSupportActionBar().setIcon(R.drawable.close_white);

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.car_hire_search_action_bar, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.select_destination));
		activity.getSupportActionBar().setCustomView(v);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void mappingWidgets() {
		ll_SelectCity = (LinearLayout) findViewById(R.id.ll_SelectCity);
		lvHotels = (ListView) findViewById(R.id.lvHotels);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		ivClear = (ImageView) findViewById(R.id.ivClear);
		etSearch = (EditText) findViewById(R.id.etSearch);
		etSearch.addTextChangedListener(new CustomTextWatcher());
		ivClear.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
	}

	private void listFromCountrycode(ArrayList<HotelLocation> locations) {
		// Without recent searches an empty search shows the nearby list again.
		locationsTemp = locations;
		if (countryCode != null && countryCode.size() > 0) {

			if (locations != null && locations.size() > 0) {
				Log.d("countryCodeOnInGetIntent", "::" + countryCode);
				HotelLocationHelper helper = new HotelLocationHelper(activity);
				helper.open();
				for (int i = 0; i < countryCode.size(); i++) {
					flag = true;
					// Checked before adding, so the cap holds only when the list reaches exactly
					// four; a list already longer than four gets every code appended.
					if (locations.size() == 4) {
						break;
					}
					for (int j = 0; j < locations.size(); j++) {
						// Matches by code; getLocationFromCode is queried again for each
						// comparison.
						if (locations
								.get(j)
								.getCode()
								.equals(helper
										.getLocationFromCode(countryCode.get(i))
										.getCode())) {
							Log.d("airportequalCode", "True");
							flag = false;
							// Pushing j to the size ends the inner loop after the first match.
							j = locations.size();
						}
					}
					if (flag) {
						locations.add(helper
								.getLocationFromCode(countryCode.get(i)));
					}

				}
				helper.close();
			} else {
				// The parameter shadows the field, so this new list reaches the field
				// locationsTemp and the adapter but not the field locations.
				locations = new ArrayList<HotelLocation>();
				HotelLocationHelper helper = new HotelLocationHelper(activity);
				helper.open();
				Log.i("countryCode", "::" + countryCode);

				for (int i = 0; i < countryCode.size(); i++) {
					flag = true;
					if (locations.size() == 4) {
						break;
					}
					for (int j = 0; j < locations.size(); j++) {
						if (locations
								.get(j)
								.getCode()
								.equals(helper
										.getLocationFromCode(countryCode.get(i))
										.getCode())) {
							Log.d("airportequalCode", "True");
							flag = false;
							j = locations.size();
						}
					}

					if (flag) {
						locations.add(helper
								.getLocationFromCode(countryCode.get(i)));
					}
				}
				helper.close();
			}
			Log.d("airportSize", "::" + locations.size());
			locationsTemp = locations;
			// Replaces any nearby adapter that onCreate set.
			LocationAdapter adapter = new LocationAdapter(locations);
			lvHotels.setAdapter(adapter);
		}

	}

	public void getLocByLatLong() {
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		Location location;
		boolean b = false;
		// With enabledOnly false, getBestProvider may return a provider that is currently
		// disabled.
		String provider = locationManager.getBestProvider(criteria, b);

		if (provider == null || provider.equals("")) {

		} else {
			location = locationManager.getLastKnownLocation(provider);
			// Requested even when no last position exists; updates every 20 s or 1 m go to
			// onLocationChanged and are removed in onDestroy.
			locationManager.requestLocationUpdates(provider, 20000, 1, this);
			// With no last position the field keeps its empty initial list.
			if (location == null) {

			} else {

				double lng = location.getLongitude();
				double lat = location.getLatitude();

				// Bounding box of RADIUS km around the last known position
				double kmInLongitudeDegree = 111.32
						* Math.cos(lat / 180.0 * Math.PI);
				double deltaLat = RADIUS / 111.1;
				double deltaLong = RADIUS / kmInLongitudeDegree;

				double minLat = lat - deltaLat;
				double maxLat = lat + deltaLat;
				double minLong = lng - deltaLong;
				double maxLong = lng + deltaLong;

				HotelLocationHelper helper = new HotelLocationHelper(activity);
				helper.open();
				// The range is a box in degrees, so its corners lie farther than RADIUS from the
				// position.
				locations = helper.getLocationsInLatLongRange(minLat, maxLat,
						minLong, maxLong);
				helper.close();

			}
		}
	}

	public void applyAnimation() {
		animMoveUp = AnimationUtils.loadAnimation(activity, R.anim.scroll_up);
		ll_SelectCity.setAnimation(animMoveUp);
	}

	private class CustomTextWatcher implements TextWatcher {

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
			} else {
				ivClear.setVisibility(View.INVISIBLE);

			}
			// A cancelled AsyncTask does not run onPostExecute, so an older query cannot overwrite
			// the results of a newer one.
			if (searchTesk != null) {
				searchTesk.cancel(true);
			}
			searchTesk = null;
			System.gc();
			searchTesk = new SearchTesk();
			searchTesk.execute(s.toString());
		}
	}

	private class SearchTesk extends
			AsyncTask<String, Void, ArrayList<HotelLocation>> {

		@Override
		protected ArrayList<HotelLocation> doInBackground(String... strings) {
			// Trimming makes whitespace-only text count as empty, which brings back locationsTemp.
			String search = strings[0].trim();
			ArrayList<HotelLocation> result = new ArrayList<HotelLocation>();
			if (search.length() > 0) {
				HotelLocationHelper helper = new HotelLocationHelper(activity);
				helper.open();

				result = helper.getLocationFromString(search);
				helper.close();
			} else if (search.length() == 0) {
				// Hands back the same list object shown at start, not a copy.
				result = locationsTemp;
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<HotelLocation> result) {
			// Runs on the UI thread and builds a new adapter for each finished search.
			LocationAdapter adapter = new LocationAdapter(result);
			lvHotels.setAdapter(adapter);
		}
	}

	private class LocationAdapter extends BaseAdapter implements
			View.OnClickListener {

		ArrayList<HotelLocation> locations;
		private int lastPosition = -1;

		public LocationAdapter(ArrayList<HotelLocation> locations) {
			this.locations = locations;
		}

		@Override
		public int getCount() {

			return locations.size();
		}

		@Override
		public Object getItem(int position) {
			return locations.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			// Reused row views get their tag and listener set again, so a recycled row points at
			// its current item.
			if (v == null) {
				v = inflater.inflate(R.layout.searchhint, null);
			}
			HotelLocation location = locations.get(position);
			v.setTag(location);
			v.setOnClickListener(this);
			TextView tv = (TextView) v.findViewById(R.id.tv);
			// A null name leaves the row text empty.
			String str = "";
			String name = location.getName();
			if (name != null) {
				str = new StringBuilder(String.valueOf(str)).append(name)
						.toString();
			}
			tv.setText(str);

			return v;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// This putExtra call compiles only if HotelLocation is Serializable or Parcelable.
			intent.putExtra("Location", (HotelLocation) v.getTag());

			// Result code 1 differs from RESULT_OK (-1), so the caller has to check for 1.
			setResult(1, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == ivClear) {
			// Clearing the text fires onTextChanged, which hides ivClear and searches with empty
			// text, restoring locationsTemp.
			etSearch.setText("");
		} else if (v == ivSearch) {
			etSearch.requestFocus();
		}

	}

	@Override
	protected void onDestroy() {
		((LocationManager) getSystemService(LOCATION_SERVICE))
				.removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Reads the new position but never refreshes the list.
		double lng = location.getLongitude();
		double lat = location.getLatitude();
	}

	@Override
	public void onStatusChanged(String s, int i, Bundle bundle) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing first keeps dummy_menu as the only items in this activity's menu.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.dummy_menu, menu);
		return true;
	}
}
