/*
 * Shows a searchable list of states or provinces for the country named in the launching intent,
 * and returns the chosen entry to the caller. onCreate stores the activity, binds the list, search
 * box and clear icon, builds the action bar, and then loads the full list. Each change to the
 * search text cancels the previous background search and starts a new one. That search's filtered
 * list replaces the list's adapter. The country field is shared by the initial load and every
 * search.
 */
package com.cylelor.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.Tags;

import java.util.ArrayList;
import java.util.Arrays;

public class SelectState extends BaseActivity implements View.OnClickListener {

	ListView lvHistory;
	Activity activity;
	EditText etSearch;
	RelativeLayout rl_TopBar;
	ImageView ivClear;
	/**
	 * Set from the intent in mappingData and read by every search to choose which list to filter.
	 */
	String country = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_country);
		// Must be set before actionBarSetting and the adapters run, since both use this reference
		// to reach the inflater.
		activity = this;
		mappingWidget();
		actionBarSetting();
		mappingData();
	}

	/**
	 * This Method is Used to Mapping the View.
	 */
	public void mappingWidget() {
		lvHistory = (ListView) findViewById(R.id.lvHistory);
		etSearch = (EditText) findViewById(R.id.etSearch);
		ivClear = (ImageView) findViewById(R.id.ivClear);
		ivClear.setOnClickListener(this);
		etSearch.setHint(getString(R.string.search_state));
		etSearch.addTextChangedListener(new CustomTextWatcher());
	}

	/**
	 * This Method is Used to Mapping the Data.
	 */
	public void mappingData() {
		// The Country extra is dereferenced at once, so the caller must supply it. A name matching
		// neither branch leaves the list without an adapter until the user types.
		country = getIntent().getStringExtra("Country");
		if (country.equalsIgnoreCase("United States of America")) {
			CountryAdapter adapter = new CountryAdapter(new ArrayList<String>(
					Arrays.asList(Tags.US_State)));
			lvHistory.setAdapter(adapter);
		} else if (country.equalsIgnoreCase("Canada")) {
			CountryAdapter adapter = new CountryAdapter(new ArrayList<String>(
					Arrays.asList(Tags.Canada_State)));
			lvHistory.setAdapter(adapter);
		}
	}

	/**
	 * Setting up the Action Bar Icons and custom title view.
	 */
	@SuppressLint("InflateParams")
	public void actionBarSetting() {
		// Setting up the Colors in ActionBar.
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.actionbar_title_color)));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setIcon(R.drawable.back_btn);
		LayoutInflater inflator = (LayoutInflater) activity
				.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.flight_search_action_bar, null);
		TextView title = (TextView) v.findViewById(R.id.tvTitle);
		title.setText(getResources().getString(R.string.select_state));
		getSupportActionBar().setCustomView(v);
	}

	/**
	 * Event Triggered when ActionBar Items are clicked.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Filters the current country's list off the main thread, then installs the result as a new
	 * adapter.
	 */
	private class SearchTesk extends AsyncTask<String, Void, ArrayList<String>> {

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected ArrayList<String> doInBackground(final String... params) {
			ArrayList<String> countries = new ArrayList<String>();
			// The query is trimmed, so text of only spaces counts as empty and returns the whole
			// list. Matching is a case-insensitive substring test, so "ne" keeps an entry such as
			// "Maine" or "New York".
			final String query = params[0].trim();
			if (query.length() > 0) {
				// Any country other than Canada searches the US list here, whereas mappingData
				// loads nothing for other names.
				countries = filter(
						new ArrayList<String>(Arrays.asList((country
								.equalsIgnoreCase("Canada") ? Tags.Canada_State
								: Tags.US_State))),
						new Predicate<String>() {
							public boolean apply(String type) {
								return type.toLowerCase().contains(
										query.toLowerCase());
							}
						});
			} else {
				countries = new ArrayList<String>(Arrays.asList((country
						.equalsIgnoreCase("Canada") ? Tags.Canada_State
						: Tags.US_State)));
			}
			return countries;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(ArrayList<String> result) {
			// Runs on the main thread. A task cancelled by a later keystroke does not reach this
			// point, so only the latest search updates the list.
			CountryAdapter adapter = new CountryAdapter(result);
			lvHistory.setAdapter(adapter);
			activity.setProgressBarIndeterminateVisibility(false);
		}
	}

	/**
	 * Holds the most recent search task so that the next text change can cancel it before starting
	 * another.
	 */
	private SearchTesk searchTesk;

	public static interface Predicate<T> {
		public boolean apply(T type);
	}

	/**
	 * Builds a new list of the elements the predicate accepts, keeping their original order. The
	 * input list is left unchanged, and an empty input yields an empty list.
	 */
	public static ArrayList<String> filter(ArrayList<String> col,
			Predicate<String> predicate) {
		ArrayList<String> result = new ArrayList<String>();
		for (String element : col)
			if (predicate.apply(element))
				result.add(element);
		return result;
	}

	@Override
	public void onClick(View v) {
		// Clearing the text fires onTextChanged, which hides this icon and reruns the search with
		// an empty query, restoring the full list.
		if (v == ivClear) {
			etSearch.setText("");
		}
	}

	/**
	 * Class to Handle EditText text Watcher.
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
				ivClear.setVisibility(View.GONE);
			}

			// Cancelling keeps an older, slower query from delivering its results after a newer
			// one.
			if (searchTesk != null) {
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

	private class CountryAdapter extends BaseAdapter implements View.OnClickListener {

		ArrayList<String> countries;

		public CountryAdapter(ArrayList<String> countries) {
			this.countries = countries;
		}

		@Override
		public int getCount() {
			return countries.size();
		}

		@Override
		public Object getItem(int position) {
			return countries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			if (v == null)
				v = inflater.inflate(R.layout.select_country_row, null);
			// The tag carries the row's text, so the shared click handler knows which entry was
			// tapped.
			v.setTag(getItem(position));
			v.setOnClickListener(this);
			String countryName = countries.get(position);
			TextView tvCountryName = (TextView) v
					.findViewById(R.id.tvCountryName);
			tvCountryName.setText(countryName);
			return v;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The row's text, not its index, goes under the key "position" before the activity
			// closes with result code 1.
			intent.putExtra("position", v.getTag().toString());
			activity.setResult(1, intent);
			activity.finish();
		}
	}
}
