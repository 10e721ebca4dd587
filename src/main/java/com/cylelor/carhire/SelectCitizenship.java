/*
 * Lets the user pick a citizenship from a country name list that narrows as they type, and hands
 * the chosen name back to the calling screen. onCreate builds the action bar, binds the views,
 * loads the list and then starts the slide-up animation. The list must be loaded after the views
 * are bound, because loading writes to the search field and the list view. A text watcher rebuilds
 * the shown list from the full list on each change, and tapping a row returns the name with
 * RESULT_OK and closes the screen.
 */
package com.cylelor.carhire;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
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

import com.cylelor.tpukapp.R;
import com.cylelor.utilities.Tags;

import java.util.ArrayList;

public class SelectCitizenship extends ActionBarActivity implements View.OnClickListener{
	ActionBarActivity activity;
	EditText etSearch;
	ImageView ivSearch, ivClear;
	LinearLayout ll_SelectCity;
	ListView lvLocations;
	/**
	 * Recreated on every filter change; it always reads whatever list the locations field
	 * currently holds.
	 */
	LocationAdapter adapter;
	Animation animMoveUp;
	/**
	 * locations holds the rows now shown; locationTemp keeps the full list that every filter
	 * starts from.
	 */
	ArrayList<String> locations = new ArrayList<String>();
	ArrayList<String> locationTemp = new ArrayList<String>();
	String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.location_selection);
        actionBarSetting();
		mappingWidgets();
		mappinData();
		applyAnimation();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    menu.clear();

	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.dummy_menu, menu);

	    return true;
	}
	
	
	private void mappinData() {
		
		etSearch.setHint(getResources().getString(R.string.select_citizenship));
		// Both fields point at the same shared list object; the filter never adds to it and only
		// builds new lists, so the shared list stays whole.
		locations = Tags.countryNameArrayList;
		locationTemp = locations;
		adapter = new LocationAdapter();
		lvLocations.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// The watcher is attached before the preset text is set, so a citizenship passed in under
		// "citizenShip" is filtered at once, as if it had been typed.
		etSearch.addTextChangedListener(new CustomTextWatcher());
		if(getIntent().hasExtra("citizenShip"))
		{
		etSearch.setText(getIntent().getExtras().getString("citizenShip"));
		}
		// Puts the cursor after any preset text so typing continues from its end.
		etSearch.setSelection(etSearch.getText().length());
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
		tvTitle.setText("Select Citizenship");
        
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
	
	/** Mapping Widgets */
	public void mappingWidgets(){

		ll_SelectCity = (LinearLayout) findViewById(R.id.ll_SelectCity);
		lvLocations = (ListView) findViewById(R.id.lvLocations);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		ivClear = (ImageView) findViewById(R.id.ivClear);
		etSearch = (EditText) findViewById(R.id.etSearch);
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
			
			// An empty field restores the full list and hides the clear icon with GONE, so the
			// icon takes no space.
			if(s.length() == 0){
				locations = locationTemp;
				ivClear.setVisibility(View.GONE);
			} else if(s.length() > 0){
				ivClear.setVisibility(View.VISIBLE);
				locations = new ArrayList<String>();
				// Case-insensitive prefix match: typing "ge" keeps "Germany" but not "Niger".
				for(String card : locationTemp){
					String strcard = card.toLowerCase();
					String strs = s.toString().toLowerCase();
					Log.d("Filterstring",":"+strcard+"::"+strs);
					if(strcard.startsWith(strs)){
						locations.add(card);    
					}
				}
			}
			// A fresh adapter is set so the list view picks up the newly assigned locations list.
			adapter = new LocationAdapter();
			lvLocations.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		if(v == ivClear){
			// Emptying the field fires the watcher, which restores the full list.
			etSearch.setText("");
		} else if(v == ivSearch){
			
			etSearch.requestFocus();
		}
	}

	/** Adapter for listview */
	private class LocationAdapter extends BaseAdapter implements View.OnClickListener{
        
		private int lastPosition = -1;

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
			// Reuses a recycled row when the list view supplies one and inflates a new row only
			// when it is null.
			if(v == null){

				v = inflater.inflate(R.layout.searchhint, null);
			}
            
			String location = locations.get(position);
			// The row's tag carries its name, so the click handler can return it without tracking
			// positions.
			v.setTag(location);
			v.setOnClickListener(this);
			TextView tv = (TextView) v.findViewById(R.id.tv);
				
			tv.setText(location);
            
			return v;
		}
		
			@Override
			public void onClick(View v) {
				// Returns the tapped name under the "CitizenShip" extra with RESULT_OK and closes
				// the screen.
				Intent intent = new Intent();
				intent.putExtra("CitizenShip", (String)v.getTag());
				setResult(RESULT_OK,intent);
				finish();
			}
		
	}
}
