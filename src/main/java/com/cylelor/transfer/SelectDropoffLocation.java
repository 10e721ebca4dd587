/*
 * Shows a searchable list of transfer drop-off locations and returns the tapped one to the calling
 * activity. onCreate reads the request code and the location list from the Intent, and for request
 * code 3 it shows that list and keeps it as the reset list in transferLocationsTemp. Each text
 * change in the search box cancels the running SearchTesk and starts a new one, which filters by
 * description or code off the main thread and installs a fresh adapter in onPostExecute. Tapping a
 * row puts the TransferLocation under DROPOFFLOCATION in the result Intent, with result code 3 or
 * 4 following the request code, and finishes.
 */
package com.cylelor.transfer;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.cylelor.entities.TransferLocation;
import com.cylelor.hotel.HotelResult;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;

import java.util.ArrayList;

public class SelectDropoffLocation extends BaseActivity implements View.OnClickListener {

	EditText etSearch;
	ImageView ivSearch, ivClear;
	ListView lvAirports;
	/**
	 * Full list received through the "transferLocations" extra; filterByName always searches this
	 * list, never a filtered one.
	 */
	ArrayList<TransferLocation> transferLocations = new ArrayList<TransferLocation>();
	/**
	 * Shown again when the query is empty; onCreate sets it to the same list object as
	 * transferLocations, not a copy.
	 */
	ArrayList<TransferLocation> transferLocationsTemp = new ArrayList<TransferLocation>();
	private SearchTesk searchTesk;
	ProgressBar progressBar;
	ActionBarActivity mActivity;
	RelativeLayout rl_TopBar;
	int requestCode;
	ArrayList<String> countryCode = new ArrayList<String>();
	boolean flag = true;

	public static final String DIRECTION = "direction";
	/**
	 * Extra key under which the chosen TransferLocation is put in the result Intent.
	 */
	static String DROPOFFLOCATION = "DropoffLocation";

	/* (non-Javadoc)
			 * @see android.app.Activity#onCreate(android.os.Bundle)
			 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.airport_selection);
		mActivity = this;
		// Defaults to 3 when the caller sends no "requestCode"; the value decides both whether the
		// list is shown at start and which result code is sent back.
		requestCode = getIntent().getIntExtra("requestCode", 3);
		countryCode = getIntent().getStringArrayListExtra("countryCode");
		// Without this extra, transferLocations stays the empty list it was initialised with, so
		// searches find nothing.
		if (getIntent().hasExtra("transferLocations")) {
			transferLocations = (ArrayList<TransferLocation>) getIntent()
					.getSerializableExtra("transferLocations");
		}

		mappingWidgets();
		actionBarSetting();
		mappigData();
		// Only request code 3 fills the list before typing; for other codes the list stays blank
		// until text is entered.
		if (requestCode == 3 && transferLocations != null && transferLocations.size() > 0) {
			transferLocationsTemp = transferLocations;
			TransferLocationsAdapter adapter = new TransferLocationsAdapter(transferLocations);
			lvAirports.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

	}

	/**
			 * maping the widget from xml to java component.
			 */
	private void mappingWidgets() {
		rl_TopBar = (RelativeLayout) findViewById(R.id.rl_TopBar);
		lvAirports = (ListView) findViewById(R.id.lvAirports);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		ivClear = (ImageView) findViewById(R.id.ivClear);
		etSearch = (EditText) findViewById(R.id.etSearch);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		etSearch.setHint(getString(R.string.search_location));
		etSearch.addTextChangedListener(new CustomTextWatcher());
		ivClear.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		rl_TopBar.setOnClickListener(this);
	}

	public void mappigData() {

		etSearch.addTextChangedListener(new CustomTextWatcher());

	}

	/**
	 * Replaces the default action bar title with the inflated car_hire_search_action_bar layout
	 * and shows close_white as the home icon, which onOptionsItemSelected treats as a close
	 * button.
	 */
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
		tvTitle.setText(getResources().getString(R.string.select_dropoff_location));
		mActivity.getSupportActionBar().setCustomView(v);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home icon set in actionBarSetting closes the screen without setting a result.
		if (item.getItemId() == android.R.id.home) {
			mActivity.finish();
		}


		return super.onOptionsItemSelected(item);
	}

	/**
	 * Keeps each location whose description or code contains str, ignoring case, in list order;
	 * for example "lon" keeps a location described as "London" even when its code does not match.
	 */
	public ArrayList<TransferLocation> filterByName(ArrayList<TransferLocation> transferLocations,
			final String str) {

		HotelResult.Predicate<TransferLocation> validTransferPredicate = new HotelResult.Predicate<TransferLocation>() {
			public boolean apply(TransferLocation transferLocation) {
				return transferLocation.getDescription()
						.toLowerCase()
						.contains(str.toLowerCase())
						|| transferLocation.getCode()
								.toLowerCase()
								.contains(str.toLowerCase());
			}
		};

		ArrayList<TransferLocation> result = filter(transferLocations, validTransferPredicate);
		return result;
	}

	/**
	 * Builds and returns a new list, so the input list is never changed; an empty input gives an
	 * empty result.
	 */
	public static ArrayList<TransferLocation> filter(ArrayList<TransferLocation> col,
			HotelResult.Predicate<TransferLocation> predicate) {
		ArrayList<TransferLocation> result = new ArrayList<TransferLocation>();
		for (TransferLocation element : col) {
			if (predicate.apply(element)) {
				result.add(element);
			}
		}
		return result;
	}

	// Listening text change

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

			}else{
				ivClear.setVisibility(View.GONE);
			}
			
			// Cancelling stops the earlier task's onPostExecute from running, so only the result
			// for the latest text reaches the list.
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
	AsyncTask<String, Void, ArrayList<TransferLocation>> {

		@Override
		protected ArrayList<TransferLocation> doInBackground(String... params) {

			// Views may only be touched on the main thread, so the spinner is shown through
			// runOnUiThread from the background thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					progressBar.setVisibility(View.VISIBLE);
					// The ARGB literal is multiplied into the spinner's indeterminate drawable to
					// tint it.
					progressBar.getIndeterminateDrawable().setColorFilter(
							0xFFFFFF00, PorterDuff.Mode.MULTIPLY);

				}
			});

			ArrayList<TransferLocation> transferLocationsSearch = new ArrayList<TransferLocation>();
			// Trimming makes an all-space query behave like an empty one, which restores
			// transferLocationsTemp instead of filtering.
			String str = params[0].trim();
			if (str.length() > 0) {
				transferLocationsSearch = filterByName(transferLocations, str);
			} else if (str.length() == 0) {
				transferLocationsSearch = transferLocationsTemp;
			}
			return transferLocationsSearch;
		}

		@Override
		protected void onPostExecute(ArrayList<TransferLocation> result) {

			progressBar.setVisibility(View.GONE);
			// A new adapter each time, rather than changing the old adapter's list, so the list
			// view shows exactly result.
			TransferLocationsAdapter adapter = new TransferLocationsAdapter(result);
			lvAirports.setAdapter(adapter);
			setProgressBarIndeterminateVisibility(false);

		}

	}

	private class TransferLocationsAdapter extends BaseAdapter implements View.OnClickListener {

		ArrayList<TransferLocation> transferLocations;

		public TransferLocationsAdapter(ArrayList<TransferLocation> _transferLocations) {
			transferLocations = _transferLocations;
		}

		@Override
		public int getCount() {
			return transferLocations.size();
		}

		@Override
		public Object getItem(int position) {
			return transferLocations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// Reuses the recycled row when given, stores the location in the row's tag so onClick
			// can read it back, and labels it "description [code]", leaving out a null part; a
			// location with description "Airport Hotel" and a null code shows just "Airport
			// Hotel".
			LayoutInflater inflater = LayoutInflater.from(SelectDropoffLocation.this);
			if (v == null) {
				v = inflater.inflate(R.layout.searchhint, null);
			}

			TransferLocation airport = transferLocations.get(position);

			v.setTag(airport);

			v.setOnClickListener(this);
			TextView tv = (TextView) v.findViewById(R.id.tv);

			String name = "";

			String desc = airport.getDescription();
			if (desc != null) {
				name += desc;
			}

			String loc = airport.getCode();
			if (loc != null) {
				name += " [" + loc + "]";
			}

			tv.setText(name);
			return v;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra(DROPOFFLOCATION, (TransferLocation) v.getTag());
			// Request code 3 returns result code 3; any other request code returns 4.
			if (requestCode == 3) {
				setResult(3, intent);
			} else {
				setResult(4, intent);
			}
			finish();
			// Called after finish so the slide_down animation replaces the default exit
			// transition.
			mActivity.overridePendingTransition(R.anim.no_anim, R.anim.slide_down);
		}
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
			// Emptying the text fires CustomTextWatcher, which restores transferLocationsTemp and
			// hides ivClear.
			etSearch.setText("");
		}
		else if(v == ivSearch)
		{
			etSearch.requestFocus();		
		}

	}

}
