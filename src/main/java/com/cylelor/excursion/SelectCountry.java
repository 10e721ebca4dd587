/*
 * Lets the user pick one country from a list passed in by the launching intent, and returns the
 * choice as the activity result. onCreate reads and sorts the list, binds the views, styles the
 * action bar, then shows the full list through CountryAdapter. Each edit of the search box makes
 * CustomTextWatcher build a filtered list from countriesTemp, which keeps the full sorted copy,
 * and bind a new adapter to it. Tapping a row puts that entity under the "DestinationCommonEntity"
 * extra, sets RESULT_OK and closes with a slide-down transition.
 */
package com.cylelor.excursion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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

import com.cylelor.entities.DestinationCommonEntity;
import com.cylelor.tpukapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SelectCountry extends ActionBarActivity implements View.OnClickListener {
	RelativeLayout rl_TopBar;
	ListView lvAirports;
	ImageView ivSearch, ivClear;
	EditText etSearch;
	CountryAdapter adapter;
	ActionBarActivity mActivity;
	ProgressBar progressBar;
	/**
	 * countries holds the rows currently shown, and countriesTemp the full sorted list. Every
	 * filter pass reads countriesTemp, so an earlier search never narrows a later one.
	 */
	ArrayList<DestinationCommonEntity> countries = new ArrayList<DestinationCommonEntity>();
	ArrayList<DestinationCommonEntity> countriesTemp = new ArrayList<DestinationCommonEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airport_selection);
		mActivity = this;

		// getIntentData must run before the adapter is built, because it replaces countriesTemp.
		// mappingWidgets must run before setAdapter, because it assigns lvAirports, and it reads
		// mActivity, which is set just above.
		getIntentData();
		mappingWidgets();
		actionBarSetting();

		adapter = new CountryAdapter(countriesTemp);
		lvAirports.setAdapter(adapter);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:

			mActivity.finish();

			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void getIntentData() {
		// Expects a serializable ArrayList under the "countries" extra. The list is sorted in
		// place by name, ignoring case, so "brazil" comes before "Chile".
		countries = (ArrayList<DestinationCommonEntity>) getIntent()
				.getSerializableExtra("countries");
		Collections.sort(countries, new Comparator<DestinationCommonEntity>() {

			@Override
			public int compare(DestinationCommonEntity lhs,
					DestinationCommonEntity rhs) {
				return lhs.getName().compareToIgnoreCase(rhs.getName());
			}
		});
		// The clone is a separate list that shares the same entity objects.
		countriesTemp = (ArrayList<DestinationCommonEntity>) countries.clone();
	}

	private void mappingWidgets() {
		rl_TopBar = (RelativeLayout) findViewById(R.id.rl_TopBar);
		lvAirports = (ListView) findViewById(R.id.lvAirports);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		ivClear = (ImageView) findViewById(R.id.ivClear);
		etSearch = (EditText) findViewById(R.id.etSearch);
		etSearch.setHint(mActivity.getResources().getString(
				R.string.search_country));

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

		LayoutInflater mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.car_hire_search_action_bar, null);

		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setPadding(0, 0, 50, 0);
		tvTitle.setText(mActivity.getResources().getString(
				R.string.select_country));
		mActivity.getSupportActionBar().setCustomView(v);
	}

	@Override
	public void onClick(View v) {

		// Closing from the top bar never calls setResult, so the caller gets Android's default
		// cancelled result.
		if (v == rl_TopBar) {
			finish();
			mActivity.overridePendingTransition(R.anim.no_anim,
					R.anim.slide_down);
		} else if (v == ivClear) {
			// Setting empty text fires the watcher, which shows the full list again.
			etSearch.setText("");
		} else if (v == ivSearch) {
			etSearch.requestFocus();
		}
	}

	// ====================================================================================
	// SEARCH TEXT CHANGE LISTENER
	private class CustomTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (s.length() > 0) {
				ivClear.setVisibility(View.VISIBLE);
			} else {
				countries = (ArrayList<DestinationCommonEntity>) countriesTemp
						.clone();
				ivClear.setVisibility(View.INVISIBLE);
			}
			// The match is a case-insensitive substring test. Typing "an" keeps "France" and
			// "Japan", because "FRANCE" and "JAPAN" both contain "AN". Empty text matches every
			// name. Kept rows stay in the sorted order of countriesTemp.
			countries = new ArrayList<DestinationCommonEntity>();
			for (DestinationCommonEntity destinationCommonEntity : countriesTemp) {
				if (destinationCommonEntity.getName().toUpperCase()
						.contains(s.toString().toUpperCase())) {
					countries.add(destinationCommonEntity);
				}
			}
			// A new adapter is built for each edit and is bound to the filtered list.
			adapter = new CountryAdapter(countries);
			adapter.notifyDataSetChanged();
			lvAirports.setAdapter(adapter);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	// ============================================================================
	// Adapter - CountryAdapter
	private class CountryAdapter extends BaseAdapter {

		ArrayList<DestinationCommonEntity> countries;

		public CountryAdapter(ArrayList<DestinationCommonEntity> countries) {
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
		public View getView(int position, View v, ViewGroup arg2) {
			LayoutInflater inflater = LayoutInflater.from(SelectCountry.this);

			// A recycled row is reused, and only its text, tag and listener are replaced.
			if (v == null) {
				v = inflater.inflate(R.layout.searchhint, null);
			}

			TextView tv = (TextView) v.findViewById(R.id.tv);
			tv.setPadding(30, 15, 30, 15); // setting padding dynamically

			tv.setText(countries.get(position).getName());

			// The tag stores this row's position, and the listener is set again on each bind. A
			// click therefore returns the entity at the row's current position in this adapter's
			// list.
			v.setTag(position);
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();

					intent.putExtra("DestinationCommonEntity", countries
							.get((Integer) v.getTag()));

					setResult(Activity.RESULT_OK, intent);
					finish();
					mActivity.overridePendingTransition(R.anim.no_anim,
							R.anim.slide_down);
				}
			});
			return v;
		}
	}
}
