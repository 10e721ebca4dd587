/*
 * Lets the user pick an insurance destination country, starting from up to four distinct recent
 * searches and switching to server results once three or more characters are typed. Recent
 * searches arrive in the launching intent, and a copy of them is kept so the list can be restored
 * whenever the query is cleared or too short. Each qualifying keystroke cancels any running lookup
 * and starts a new GetCountryList task, which posts an XML request, parses the reply into the
 * shared insuranceCountryEntity field and swaps the list adapter. Tapping a row returns its
 * InsuranceRegionEntity to the caller with RESULT_OK and closes the screen.
 */
package com.cylelor.insurance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelor.databasehelper.InsuranceHistoryHelper;
import com.cylelor.entities.InsuranceCountryEntity;
import com.cylelor.entities.InsuranceRegionEntity;
import com.cylelor.entities.InsuranceRegionRequest;
import com.cylelor.entities.InsuranceRequest;
import com.cylelor.parsers.XMLInsuranceCountryParser;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchCountry extends BaseActivity implements View.OnClickListener {

	ActionBarActivity activity;

	LinearLayout ll_SelectCity;

	EditText etSearch;
	ListView lvLocations;
	ImageView ivClear, ivSearch;

	ProgressBar progressBar;
	/**
	 * At most one lookup is meant to run at a time; the text watcher cancels the previous task
	 * before starting another.
	 */
	AsyncTask countrylistAynckTask;
	InsuranceCountryEntity insuranceCountryEntity;
	String from;
	Animation animMoveUp;

	LocationAdapter locationAdapter;
	LocationAdapter adapter;
	/**
	 * Filled from the "countrySearchHistories" intent extra in onCreate and read by
	 * getRegionCountryList, so it must be set before that call.
	 */
	ArrayList<InsuranceRequest> histories = new ArrayList<InsuranceRequest>();
	ArrayList<InsuranceRegionEntity> insuranceRegionEntities = new ArrayList<InsuranceRegionEntity>();
	/**
	 * Clone of the recent-search list, restored whenever the query is emptied or shorter than
	 * three characters.
	 */
	ArrayList<InsuranceRegionEntity> insuranceRegionEntitiesTemp = new ArrayList<InsuranceRegionEntity>();
	
	/**
	 * Reset to true for every history entry and cleared when that entry's name is already shown,
	 * so it decides whether the entry is added.
	 */
	boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// actionBarSetting and getRegionCountryList use this field, so it must be assigned before
		// either runs.
		activity = this;
		setContentView(R.layout.location_selection);

		actionBarSetting();

		histories = (ArrayList<InsuranceRequest>) getIntent()
				.getSerializableExtra("countrySearchHistories");
		insuranceRegionEntities = getRegionCountryList();

		mappingWidgets();

		// Must run before the block below, because it creates the adapter field whose
		// notifyDataSetChanged is called there.
		mappinData();

		applyAnimation();
		if (insuranceRegionEntities != null
				&& insuranceRegionEntities.size() > 0) {
			insuranceRegionEntitiesTemp = (ArrayList<InsuranceRegionEntity>) insuranceRegionEntities
					.clone();
			locationAdapter = new LocationAdapter(insuranceRegionEntities);
			lvLocations.setAdapter(locationAdapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Turns the intent's history requests into region entities, then keeps them in order, skipping
	 * repeated names and stopping at four. For example, with histories A, B, A, C, D, E, entry 0
	 * gives [A]; later entries are added only if the name at the same index in the helper's recent
	 * history is not already listed, which would give A, B, C, D before the size check breaks.
	 */
	private ArrayList<InsuranceRegionEntity> getRegionCountryList() {
		InsuranceHistoryHelper insuranceHistoryHelper = new InsuranceHistoryHelper(
				activity);
		insuranceHistoryHelper.open();
		ArrayList<InsuranceRegionEntity> historyRegionsList = new ArrayList<InsuranceRegionEntity>();
		ArrayList<InsuranceRegionEntity> historyRegionsListDisplay = new ArrayList<InsuranceRegionEntity>();
		for (int i = 0; i < histories.size(); i++) {
			InsuranceRegionEntity insuranceRegionEntity = new InsuranceRegionEntity();
			insuranceRegionEntity.setRegion(histories.get(i).getRegion());
			insuranceRegionEntity.setDescription(histories.get(i)
					.getCountryname());
			historyRegionsList.add(insuranceRegionEntity);
		}
		for (int i = 0; i < historyRegionsList.size(); i++) {
			flag=true;
			// Checked at the top of each pass, so the list never grows past four entries.
			if (historyRegionsListDisplay.size() == 4) {
				break;
			}
			// first time we fill the values in the history list
			if (i == 0) {
				InsuranceRegionEntity insuranceRegionEntity = new InsuranceRegionEntity();
				insuranceRegionEntity.setRegion(historyRegionsList.get(i)
						.getRegion());
				insuranceRegionEntity.setDescription(historyRegionsList.get(i)
						.getDescription());
				
					historyRegionsListDisplay.add(0, insuranceRegionEntity);
			} else {
				for (int j = 0; j < historyRegionsListDisplay.size(); j++) {
					if (historyRegionsListDisplay
							.get(j)
							.getDescription()
							.equals(((InsuranceRequest) insuranceHistoryHelper
									.getRecentHistory().get(i))
									.getCountryname())) {
						flag=false;
						// Setting j to the size ends the inner loop after the first match.
						j=historyRegionsListDisplay.size();
					}

				}
				if (flag) {
					InsuranceRegionEntity insuranceRegionEntity = new InsuranceRegionEntity();
					insuranceRegionEntity.setRegion(historyRegionsList.get(i)
							.getRegion());
					insuranceRegionEntity
							.setDescription(historyRegionsList.get(i)
									.getDescription());
					historyRegionsListDisplay.add(insuranceRegionEntity);
				}
			}
		}
		// Closed only after every getRecentHistory call in the loop has finished.
		insuranceHistoryHelper.close();
		return historyRegionsListDisplay;
	}

	private void mappinData() {
		etSearch.setHint(getResources().getString(R.string.search_country));

		adapter = new LocationAdapter(insuranceRegionEntities);
		lvLocations.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// The listener is attached before the "Country" extra is written, so a prefilled value of
		// three or more characters starts a search straight away.
		etSearch.addTextChangedListener(new CustomTextWatcher());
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

		LayoutInflater inflator = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.car_hire_search_action_bar, null);

		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.search_country));

		activity.getSupportActionBar().setCustomView(v);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The home button shows the close icon set in actionBarSetting, so it ends the screen
			// without a result.
			activity.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	public void mappingWidgets() {
		ll_SelectCity = (LinearLayout) findViewById(R.id.ll_SelectCity);
		lvLocations = (ListView) findViewById(R.id.lvLocations);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		ivClear = (ImageView) findViewById(R.id.ivClear);
		etSearch = (EditText) findViewById(R.id.etSearch);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		ivClear.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
	}

	public void applyAnimation() {
		animMoveUp = AnimationUtils.loadAnimation(activity, R.anim.scroll_up);
		ll_SelectCity.setAnimation(animMoveUp);
	}

	private class CustomTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// An emptied field, for example after the clear icon is tapped, stops any lookup and
			// shows the recent searches again.
			if (s.length() == 0) {
				if (countrylistAynckTask != null
						&& countrylistAynckTask.getStatus() == AsyncTask.Status.RUNNING) {
					// A cancelled AsyncTask skips onPostExecute, so the progress bar is toggled
					// off here instead.
					setUpProgressBar();
					countrylistAynckTask.cancel(true);
				}
				locationAdapter = new LocationAdapter(
						insuranceRegionEntitiesTemp);
				lvLocations.setAdapter(locationAdapter);
				adapter.notifyDataSetChanged();
				ivClear.setVisibility(View.INVISIBLE);
			}

			else if (s.length() > 0) {
				ivClear.setVisibility(View.VISIBLE);
				insuranceRegionEntities = new ArrayList<InsuranceRegionEntity>();
				// The trim test keeps three or more spaces from reaching the server; such text
				// falls through to the restore branch.
				if (s.length() >= 3
						&& !s.toString().trim().equalsIgnoreCase("")) {

					if (countrylistAynckTask != null
							&& countrylistAynckTask.getStatus() == AsyncTask.Status.RUNNING) {
						setUpProgressBar();
						countrylistAynckTask.cancel(true);

					}
					// Stored so the next keystroke can cancel this task if it is still running.
					countrylistAynckTask = new GetCountryList(s.toString())
							.execute();
				} else {
					if (countrylistAynckTask != null
							&& countrylistAynckTask.getStatus() == AsyncTask.Status.RUNNING) {
						setUpProgressBar();
						countrylistAynckTask.cancel(true);
					}

					locationAdapter = new LocationAdapter(
							insuranceRegionEntitiesTemp);
					lvLocations.setAdapter(locationAdapter);
					adapter.notifyDataSetChanged();
				}

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	@Override
	public void onClick(View v) {
		if (v == ivClear) {
			// Setting empty text fires the watcher's empty branch, which restores the history
			// list.
			etSearch.setText("");
		} else if (v == ivSearch) {
			etSearch.requestFocus();
		}
	}

	private class LocationAdapter extends BaseAdapter implements
			View.OnClickListener {

		/**
		 * Holds the list it was given rather than a copy, so the adapter shows whatever that list
		 * contains.
		 */
		ArrayList<InsuranceRegionEntity> RegionAdapterList = new ArrayList<InsuranceRegionEntity>();
		private int lastPosition = -1;

		public LocationAdapter(ArrayList<InsuranceRegionEntity> RegionList) {
			this.RegionAdapterList = RegionList;
		}

		@Override
		public int getCount() {
			return RegionAdapterList.size();
		}

		@Override
		public Object getItem(int position) {
			return RegionAdapterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			// A recycled row view is reused, and only its tag, listener and text are reset.
			if (v == null) {
				v = inflater.inflate(R.layout.searchhint, null);
			}

			// The tag carries the entity so the shared click handler knows which row was tapped.
			v.setTag(RegionAdapterList.get(position));
			v.setOnClickListener(this);

			TextView tv = (TextView) v.findViewById(R.id.tv);
			tv.setText(RegionAdapterList.get(position).getDescription());

			return v;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The caller reads the chosen region from the "InsuranceRegionEntity" extra.
			intent.putExtra("InsuranceRegionEntity",
					(InsuranceRegionEntity) v.getTag());
			setResult(RESULT_OK, intent);
			activity.finish();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		getMenuInflater().inflate(R.menu.dummy_menu, menu);
		return true;
	}

	/**
	 * Works as a toggle, so calls must come in pairs: onPreExecute turns the bar on and
	 * onPostExecute or a cancel turns it off. When turning off, an empty query also brings the
	 * history list back.
	 */
	public void setUpProgressBar() {
		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);

			if (etSearch.getText().length() > 0) {
				ivClear.setVisibility(View.VISIBLE);
			}else{
				locationAdapter = new LocationAdapter(insuranceRegionEntitiesTemp);
				lvLocations.setAdapter(locationAdapter);
				adapter.notifyDataSetChanged();
			}
		} else {
			progressBar.setVisibility(View.VISIBLE);
			ivClear.setVisibility(View.GONE);
		}

	}

	class GetCountryList extends AsyncTask<Void, String, Void> {

		InsuranceRegionRequest insuranceRegionRequest;
		/**
		 * Built on the UI thread because the task is created in the text watcher.
		 */
		ProgressDialog progressDialog = new ProgressDialog(activity);
		InputStream inputStream = null;
		String searchText = "";

		public GetCountryList(String s) {
			searchText = s;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setUpProgressBar();

			// Clears the previous result so a failed request cannot leave old regions in place for
			// onPostExecute.
			insuranceCountryEntity = null;
			insuranceRegionRequest = new InsuranceRegionRequest();
			insuranceRegionRequest.setDestination(searchText);
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("site", URLS.SITE));
			postParams.add(new BasicNameValuePair("message", UDF
					.createCountrySearchXmlRequest(insuranceRegionRequest)));
			try {
				// When offline only a toast is shown, the stream stays null and no parsing
				// happens.
				if (UDF.isOnline(activity)) {
					inputStream = UDF.getResponseStream(postParams,
							URLS.insuranceRegionUrl, activity);
				} else {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									activity,
									getResources().getString(
											R.string.err_internet_connection),
									Toast.LENGTH_SHORT).show();
						}
					});
				}

			} catch (Exception ex) {
				Log.i("Error", "::" + ex);
				// Any failure while fetching shows a timeout message and closes the whole screen,
				// not just the lookup.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(
								activity,
								getResources().getString(
										R.string.err_server_timeout),
								Toast.LENGTH_SHORT).show();
						SearchCountry.this.activity.finish();
					}
				});
			}
			// Parsing also runs on the background thread, and its result is handed to
			// onPostExecute through the shared field.
			if (inputStream != null) {
				insuranceCountryEntity = XMLInsuranceCountryParser
						.parseInsuranceCountry(inputStream, activity);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			setUpProgressBar();
			// A null result leaves the current list as it is; a non-null one replaces it, even
			// when its region list is empty.
			if (insuranceCountryEntity != null) {
				if (insuranceCountryEntity.getRegions() != null
						&& insuranceCountryEntity.getRegions().size() > 0) {

					locationAdapter = new LocationAdapter(
							insuranceCountryEntity.getRegions());
					lvLocations.setAdapter(locationAdapter);
					adapter.notifyDataSetChanged();
				} else {

					locationAdapter = new LocationAdapter(
							insuranceCountryEntity.getRegions());
					lvLocations.setAdapter(locationAdapter);
					adapter.notifyDataSetChanged();
				}
			}

		}

	}

}
