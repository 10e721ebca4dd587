/*
 * Lets the user pick a car hire location. It first offers up to four entries built from country
 * codes and city ids passed in by the caller, then shows results from a local database search as
 * the user types. The caller's requestCode extra picks the title: 1 for pickup, 2 for drop-off.
 * Each text change cancels the previous background search and starts a new one, and an empty query
 * falls back to the initial list saved in locationTemp. Tapping a row returns its Carcountrycity
 * under the "Location" extra with result code 1 and closes the screen.
 */
package com.cylelor.carhire;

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

import com.cylelor.databasehelper.CarCountryCityHelper;
import com.cylelor.entities.Carcountrycity;
import com.cylelor.tpukapp.R;

import java.util.ArrayList;

public class SelectLocation extends ActionBarActivity implements View.OnClickListener{
	ActionBarActivity activity;
	EditText etSearch;
	ImageView ivSearch, ivClear;
	LinearLayout ll_SelectCity;
	ListView lvLocations;
	String from;
	
	Animation animMoveUp;
	ArrayList<String> countryCode = new ArrayList<String>();
	ArrayList<String> cityId = new ArrayList<String>();
	Carcountrycity location = new Carcountrycity();
	ArrayList<Carcountrycity> locations = new ArrayList<Carcountrycity>();
	ArrayList<Carcountrycity> locationTemp = new ArrayList<Carcountrycity>();
	boolean flag = true;
	SearchTesk searchTesk;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.location_selection);
		// countryCode and cityId are read as parallel lists: entry i of one pairs with entry i of
		// the other.
		countryCode = getIntent().getStringArrayListExtra("countryCode");
		cityId = getIntent().getStringArrayListExtra("cityId");
		Log.d("countryCodeOnInGetIntent", "::"+countryCode);
		Log.d("cityIdOnInGetIntent", "::"+cityId);
		
        actionBarSetting();
		mappingWidgets();
		applyAnimation();
		// Runs after mappingWidgets because it fills lvLocations.
		listFromCode(locations);
	}
	
	public void actionBarSetting() { // customizing action bar
		
		activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		activity.getSupportActionBar().setIcon(R.drawable.close_white);

		LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.car_hire_search_action_bar, null);
		
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		// Any other requestCode, or none, leaves the layout's own title text in place.
		if(getIntent().getIntExtra("requestCode", 0)==1){
		tvTitle.setText("  "+getResources().getString(R.string.select)+" "+getResources().getString(R.string.pickup_location));
		}
        else if(getIntent().getIntExtra("requestCode", 0)==2){
        	tvTitle.setText("  "+getResources().getString(R.string.select)+" "+getResources().getString(R.string.dropoff_location));
        }
		activity.getSupportActionBar().setCustomView(v);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { //for action bar item click listener

		switch (item.getItemId()) {
		case android.R.id.home:
			
			activity.finish();
			break;
		

		}

		return super.onOptionsItemSelected(item);
	}
	
	/** Builds the initial list from the passed country codes and city ids, skipping duplicates, at most 4 entries */
	private void listFromCode(ArrayList<Carcountrycity> locations) {

		// With no country codes the list stays empty and locationTemp keeps its empty list, so
		// clearing a search shows nothing.
		if(countryCode!=null && countryCode.size() > 0){
			ArrayList<Carcountrycity> locations1 = new ArrayList<Carcountrycity>();
			CarCountryCityHelper helper = new CarCountryCityHelper(activity);
			helper.open();
			
			for(int i=0; i<countryCode.size();i++)
			{
				// Reset for each pair; it turns false when the pair's location already appears in
				// the list.
				flag = true;
				if(locations1.size() == 4)
				{
					break;

				}
				for(int j=0;j<locations1.size();j++)
				{
					// Two entries count as the same when both location code and id match, and
					// setting j to the size ends the inner loop at the first match. For example,
					// three pairs where the first and third resolve to the same location give a
					// list of two.
					if(locations1.get(j).getLocationCode().equals(helper.getLocationFromId(countryCode.get(i), cityId.get(i)).getLocationCode())
							&& locations1.get(j).getId().equals(helper.getLocationFromId(countryCode.get(i), cityId.get(i)).getId()))
					{
						Log.d("airportequalCode", "True");
						flag = false;
						j=locations1.size();
					}
				}
				if(flag)
				{
					locations1.add(helper.getLocationFromId(countryCode.get(i), cityId.get(i)));
				}
				
			}
			// The helper is closed only after the loop, since every lookup uses it.
			helper.close();
			Log.d("locationSize", "::"+locations1.size());
			// Saved as the list that an empty search query falls back to.
			locationTemp = locations1;
			LocationAdapter adapter = new LocationAdapter(locations1);
	        lvLocations.setAdapter(adapter);
	        adapter.notifyDataSetChanged();
	        
		}
		
	}
	
	/** Mapping Widgets */
	public void mappingWidgets(){

		ll_SelectCity = (LinearLayout) findViewById(R.id.ll_SelectCity);
		lvLocations = (ListView) findViewById(R.id.lvLocations);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		ivClear = (ImageView) findViewById(R.id.ivClear);
		etSearch = (EditText) findViewById(R.id.etSearch);
		// The watcher fires on every change, including when the clear icon empties the field.
		etSearch.addTextChangedListener(new CustomTextWatcher());
		ivClear.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
	
	}
	
	public void applyAnimation(){
		animMoveUp = AnimationUtils.loadAnimation(activity, R.anim.scroll_up);
		ll_SelectCity.setAnimation(animMoveUp);
	}

	/** Custom text watcher to filter the text in the fields */
	private class CustomTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			if(s.length() > 0){
				ivClear.setVisibility(View.VISIBLE);
			} else{
				// INVISIBLE hides the clear icon while keeping its space in the row.
				ivClear.setVisibility(View.INVISIBLE);
			
				
			}
			// Cancelling the older task means AsyncTask will not run its onPostExecute, so a
			// slower earlier search cannot overwrite newer results.
			if (searchTesk != null) {
				searchTesk.cancel(true);
			}
			searchTesk = null;
			System.gc();
			searchTesk = new SearchTesk();
				searchTesk.execute(s.toString());
			
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == ivClear){
			etSearch.setText("");
		} else if(v == ivSearch){
			
			etSearch.requestFocus();
		}
	}
	
	
	   private class SearchTesk extends
		AsyncTask<String, Void, ArrayList<Carcountrycity>> {
		
	   @Override
	   protected ArrayList<Carcountrycity> doInBackground(String... params) {

		 activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

			}
		});

		ArrayList<Carcountrycity> subLocation = new ArrayList<Carcountrycity>();
		// The query is trimmed, so text made only of spaces counts as empty and shows the initial
		// list.
		String keyword = params[0].trim();
		if (keyword.length() > 0) {
			CarCountryCityHelper locationHelper = new CarCountryCityHelper(
					activity);
			locationHelper.open();
			// Runs on the background thread, keeping the database query off the UI thread.
			subLocation = locationHelper.getLocationFromString(keyword);
			locationHelper.close();
		} else if (keyword.length() == 0) {
			subLocation = locationTemp;
		}

		return subLocation;
	}

	@Override
	protected void onPostExecute(ArrayList<Carcountrycity> result) {
		// Runs on the UI thread, where the list view may be touched; a new adapter replaces the
		// shown rows.
		LocationAdapter adapter = new LocationAdapter(result);
		lvLocations.setAdapter(adapter);
	}
}

	
	/** Adapter for listview */
	private class LocationAdapter extends BaseAdapter implements View.OnClickListener{
        
		/**
		 * Rows come from this list, given at construction, not from the activity's locations
		 * field.
		 */
		ArrayList<Carcountrycity> locations;
		
		private int lastPosition = -1;
		public LocationAdapter(ArrayList<Carcountrycity> locations) {
			this.locations=locations;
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

			LayoutInflater inflater = LayoutInflater.from(activity);;
			if(v == null){

				v = inflater.inflate(R.layout.searchhint, null);
			}
            
			Carcountrycity location = locations.get(position);
			// The tag carries the row's Carcountrycity for the click handler.
			v.setTag(location);
			v.setOnClickListener(this);
			TextView tv = (TextView) v.findViewById(R.id.tv);
			// Rows show the location's value, or an empty line when it is null.
			String text = "";
			String strname = location.getValue();
			if(strname!=null){
				text += strname;
			}
			tv.setText(text);
            
			return v;
		}
		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("Location", (Carcountrycity)v.getTag());
				// Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK, so the caller
				// must test for 1.
				setResult(1,intent);
				
				finish();
			}
		
	}
}
