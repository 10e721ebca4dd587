/*
 * Lets the user pick a city or a region from lists passed in by the launching intent, shown under
 * sticky CITY and REGION headers, and returns the choice as the activity result. getIntentData
 * sorts each list by name and joins them into combinedList, cities first, and combinedListTemp
 * keeps the full copy. mappinData binds MyAdapter, or shows a toast and closes when both lists are
 * empty. CustomTextWatcher filters combinedListTemp on each edit and binds a new MyAdapter, whose
 * constructor also rebuilds the shared headerCountList. A tapped row returns its entity together
 * with a "from" extra of "city" or "region".
 */
package com.cylelor.excursion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelor.entities.DestinationCityEntity;
import com.cylelor.entities.DestinationCommonEntity;
import com.cylelor.stickylistheaders.StickyListHeadersAdapter;
import com.cylelor.stickylistheaders.StickyListHeadersListView;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SelectRegionNCity extends BaseActivity implements
		View.OnClickListener {
	ActionBarActivity activity;
	LinearLayout ll_SelectExcursion;
	ImageView ivSearch, ivClear;
	EditText etSearch;
	ProgressBar progressBar;
	Animation animMoveUp;
	StickyListHeadersListView lvSearchList;
	ArrayList<DestinationCommonEntity> regions = new ArrayList<DestinationCommonEntity>();
	ArrayList<DestinationCityEntity> citys = new ArrayList<DestinationCityEntity>();
	/**
	 * combinedList holds the rows currently shown. combinedListTemp holds the full joined list and
	 * stays null when neither intent list had any items.
	 */
	ArrayList<Object> combinedList;
	ArrayList<Object> combinedListTemp;
	/**
	 * Holds one header id per row. Each MyAdapter constructor rebuilds this outer field, and
	 * getHeaderId reads it, so the ids always belong to the adapter built most recently.
	 */
	ArrayList<Integer> headerCountList = new ArrayList<Integer>();

	String from;
	AsyncTask countrylistAynckTask;
	boolean flag = true;
	MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.excursion_selection);

		// The order matters. actionBarSetting uses activity, set above. getIntentData fills
		// combinedList before mappinData reads it. mappingWidgets assigns etSearch and
		// lvSearchList before mappinData uses them. applyAnimation needs ll_SelectExcursion.
		actionBarSetting();
		getIntentData();
		mappingWidgets();
		mappinData();
		applyAnimation();
		// If mappinData filled in the search text, combinedList is already the filtered list here,
		// so the filtered rows are bound again. When nothing was loaded, combinedListTemp is null
		// and this is skipped.
		if (combinedListTemp != null && combinedListTemp.size() > 0) {
			adapter = new MyAdapter(activity, combinedList);
			lvSearchList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	private void getIntentData() {
		regions = (ArrayList<DestinationCommonEntity>) getIntent()
				.getSerializableExtra("regions");

		citys = (ArrayList<DestinationCityEntity>) getIntent()
				.getSerializableExtra("citys");

		// Cities are added before regions. This keeps each label's rows together, and the header
		// ids rise from the top of the list.
		if (citys != null && citys.size() > 0) {
			combinedList = new ArrayList<Object>();
			combinedListTemp = new ArrayList<Object>();

			Collections.sort(citys, new Comparator<DestinationCityEntity>() {

				@Override
				public int compare(DestinationCityEntity lhs,
						DestinationCityEntity rhs) {
					return lhs.getName().compareToIgnoreCase(rhs.getName());
				}
			});
			for (int i = 0; i < citys.size(); i++) {
				combinedList.add(citys.get(i));
			}
		}

		if (regions != null && regions.size() > 0) {
			// regions may arrive without any cities
			if (combinedList == null) {
				combinedList = new ArrayList<Object>();
			}

			Collections.sort(regions, new Comparator<DestinationCommonEntity>() {

				@Override
				public int compare(DestinationCommonEntity lhs,
						DestinationCommonEntity rhs) {
					return lhs.getName().compareToIgnoreCase(rhs.getName());
				}
			});

			for (int i = 0; i < regions.size(); i++) {
				combinedList.add(regions.get(i));
			}
		}
		// The clone is taken only when something was loaded, so combinedListTemp stays null for
		// empty input.
		if (combinedList != null && combinedList.size() > 0) {
			combinedListTemp = (ArrayList<Object>) combinedList.clone();
		}
	}

	private void mappinData() {
		etSearch.setHint(getResources().getString(R.string.search_region_city));

		if (combinedList != null && combinedList.size() > 0) {
			adapter = new MyAdapter(activity, combinedList);
			lvSearchList.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		} else {
			// finish() does not stop this method, so it returns here before the activity
			// closes.
			Toast.makeText(activity, "City/Region not found", Toast.LENGTH_SHORT)
					.show();
			activity.finish();
			return;
		}
		// The watcher is never added when the lists are empty, because the method returns earlier.
		// It must be added before the setText below so that the prefilled text filters the list.
		etSearch.addTextChangedListener(new CustomTextWatcher());

		// A "Country" extra prefills the search box. For example, "Spain" leaves only names
		// containing "SPAIN".
		if (getIntent().hasExtra("Country")) {
			etSearch.setText(getIntent().getExtras().getString("Country"));
		}
		// Puts the cursor after any prefilled text.
		etSearch.setSelection(etSearch.getText().length());
	}

	public void actionBarSetting() {

		activity.getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.actionbar_title_color)));

		activity.getSupportActionBar().setHomeButtonEnabled(true);

		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		activity.getSupportActionBar().setIcon(R.drawable.close_white);

		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.car_hire_search_action_bar, null);

		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setPadding(10, 0, 0, 0);
		tvTitle.setText(activity.getResources().getString(
				R.string.select_region_city));
		activity.getSupportActionBar().setCustomView(v);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			activity.finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	public void mappingWidgets() {
		ll_SelectExcursion = (LinearLayout) findViewById(R.id.ll_SelectExcursion);
		lvSearchList = (StickyListHeadersListView) findViewById(R.id.lvSearchList);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		ivClear = (ImageView) findViewById(R.id.ivClear);
		etSearch = (EditText) findViewById(R.id.etSearch);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		ivClear.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
	}

	public void applyAnimation() {
		animMoveUp = AnimationUtils.loadAnimation(activity, R.anim.scroll_up);
		ll_SelectExcursion.setAnimation(animMoveUp);
	}

	@Override
	public void onClick(View v) {

		if (v == ivClear) {
			etSearch.setText("");
		} else if (v == ivSearch) {
			etSearch.requestFocus();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clears any items already in the menu and inflates R.menu.dummy_menu in their place.
		menu.clear();
		this.getMenuInflater().inflate(R.menu.dummy_menu, menu);

		return true;
	}

	private class CustomTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (s.length() > 0) {
				ivClear.setVisibility(View.VISIBLE);
			} else {
				combinedList = (ArrayList<Object>) combinedListTemp.clone();
				ivClear.setVisibility(View.INVISIBLE);
			}
			// Each row is tested by its runtime type with a case-insensitive substring match, and
			// rows of any other type are dropped. For example, "par" keeps a city named "Paris".
			// Empty text keeps every row.
			combinedList = new ArrayList<Object>();

			for (int i = 0; i < combinedListTemp.size(); i++) {

				if (combinedListTemp.get(i) instanceof DestinationCommonEntity) {

					if (((DestinationCommonEntity) combinedListTemp.get(i))
							.getName().toUpperCase()
							.contains(s.toString().toUpperCase())) {
						combinedList.add(combinedListTemp.get(i));
					}

				} else if (combinedListTemp.get(i) instanceof DestinationCityEntity) {
					if (((DestinationCityEntity) combinedListTemp.get(i))
							.getName().toUpperCase()
							.contains(s.toString().toUpperCase())) {
						combinedList.add(combinedListTemp.get(i));
					}
				}
			}
			adapter = new MyAdapter(activity, combinedList);
			lvSearchList.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	public class MyAdapter extends BaseAdapter implements
			StickyListHeadersAdapter {

		class ViewHolder {

			TextView text;
		}

		private LayoutInflater inflater;
		/**
		 * This field hides the activity's combinedList. The adapter reads only the list passed to
		 * its constructor.
		 */
		ArrayList<Object> combinedList = new ArrayList<Object>();
		/**
		 * Holds one label per row, "CITY" or "REGION".
		 */
		ArrayList<String> alHeader = new ArrayList<String>();

		public MyAdapter(Context context, ArrayList<Object> combinedList) {
			inflater = LayoutInflater.from(context);
			this.combinedList = combinedList;
			alHeader = new ArrayList<String>();
			headerCountList = new ArrayList<Integer>();

			alHeader.clear();
			// tourHeaderCount counts the distinct labels seen so far, so each group gets its own
			// id. For two cities followed by one region, alHeader becomes [CITY, CITY, REGION] and
			// headerCountList becomes [1, 1, 2]. If only regions are loaded, every id is 1.
			int tourHeaderCount = 0;
			for (int i = 0; i < combinedList.size(); i++) {
				// Any item that is not a DestinationCommonEntity is labelled CITY.
				if (combinedList.get(i) instanceof DestinationCommonEntity) {
					if (!alHeader.contains("REGION")) {
						tourHeaderCount++;
					}
					alHeader.add("REGION");
				} else {
					if (!alHeader.contains("CITY")) {
						tourHeaderCount++;
					}
					alHeader.add("CITY");
				}
				headerCountList.add(tourHeaderCount);
			}
		}

		@Override
		public int getCount() {
			return combinedList.size();
		}

		@Override
		public Object getItem(int position) {
			return combinedList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call. The holder is stored as the tag but is not read
			// back in this method.
			final ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.searchhint, parent, false);

			holder.text = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);

			// setting padding dynamically
			int leftPadding = 30;
			int rightPadding = 30;
			int topPadding = 15;
			int bottomPadding = 15;

			holder.text.setPadding(leftPadding, topPadding, rightPadding,
					bottomPadding);

			// Names go through Html.fromHtml, so HTML entities in a name show as characters.
			if (combinedList.get(position) instanceof DestinationCommonEntity) {
				holder.text
						.setText(Html
								.fromHtml(((DestinationCommonEntity) combinedList
										.get(position)).getName()));
			} else if (combinedList.get(position) instanceof DestinationCityEntity) {
				holder.text
						.setText(Html
								.fromHtml(((DestinationCityEntity) combinedList
										.get(position)).getName()));
			}
			// The position is stored on the TextView itself, because that view, not the whole row,
			// carries the click listener.
			holder.text.setTag(Integer.valueOf(position));

			holder.text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();

					// Regions are returned under "DestinationCommonEntity" with "from" set to
					// "region". Every other item is cast to DestinationCityEntity and returned
					// with "city".
					if (combinedList.get(pos) instanceof DestinationCommonEntity) {

						Intent intent = new Intent();
						intent.putExtra("from", "region");
						intent.putExtra("DestinationCommonEntity",
								(DestinationCommonEntity) combinedList
										.get(pos));
						setResult(Activity.RESULT_OK, intent);
						finish();
						activity.overridePendingTransition(R.anim.no_anim,
								R.anim.slide_down);
					} else {

						Intent intent = new Intent();
						intent.putExtra("from", "city");
						intent.putExtra(
								"DestinationCityEntity",
								(DestinationCityEntity) combinedList.get(pos));
						setResult(Activity.RESULT_OK, intent);
						finish();
						activity.overridePendingTransition(R.anim.no_anim,
								R.anim.slide_down);
					}

				}
			});
			return convertView;
		}

		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent) {
			HeaderViewHolder holder;

			// Header views are recycled through a HeaderViewHolder stored in the tag.
			if (convertView == null) {
				holder = new HeaderViewHolder();
				convertView = inflater.inflate(
						R.layout.excursion_type_header_view, parent, false);
				holder.text = (TextView) convertView
						.findViewById(R.id.tvHeaderName);
				convertView.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}

			holder.text.setText(alHeader.get(position));

			return convertView;
		}

		class HeaderViewHolder {

			TextView text;
		}

		@Override
		public long getHeaderId(int position) {
			// The id comes from the shared headerCountList at the same position, so rows with
			// equal ids share one sticky header.
			return headerCountList.get(position);
		}
	}
}
