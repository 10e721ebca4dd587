/*
 * Lets the user pick a parking airport location from a list and returns it to the caller. On start
 * it reads airport ids from the intent and looks each one up through the database helper. It shows
 * at most four of them with distinct codes and keeps that list in locationTemp. Typing in the
 * search box cancels any running search and starts a background query whose result replaces the
 * list adapter, while empty text brings back the starting list. Tapping a row sets the chosen
 * entity as the activity result and finishes. The setup calls in onCreate must run in their order,
 * since later ones use views found by mappingWidgets.
 */
package com.cylelor.parking;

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

import com.cylelor.databasehelper.ParkingAirportHelper;
import com.cylelor.entities.ParkingAirportEntity;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;

import java.util.ArrayList;

public class SelectParkingLocation extends BaseActivity implements View.OnClickListener{
	ActionBarActivity activity;
	EditText etSearch;
	ListView lvLocations;
	LinearLayout ll_SelectCity;
	ImageView ivSearch,ivClear;
	Animation animMoveUp;
	/**
	 * The search now running, if any; it is replaced on every text change.
	 */
	SearchTesk searchTesk;
	/**
	 * Airport ids that listFromCode looks up one by one with getLocationFromId; onCreate reassigns
	 * this from the intent, so it is null if the extra is absent.
	 */
	ArrayList<String> countryCode=new ArrayList<String>();
	/**
	 * Read from the intent in onCreate and only logged.
	 */
	ArrayList<String> cityId=new ArrayList<String>();
	String from;
	ParkingAirportEntity location=new ParkingAirportEntity();
	ArrayList<ParkingAirportEntity> locations=new ArrayList<ParkingAirportEntity>();
	/**
	 * The starting list built by listFromCode; the search task hands this back for an empty query,
	 * so it stays empty when no ids were passed.
	 */
	ArrayList<ParkingAirportEntity> locationTemp=new ArrayList<ParkingAirportEntity>();
	/**
	 * Per-id marker in listFromCode: true until an already listed airport with the same code is
	 * found.
	 */
	boolean flag=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		setContentView(R.layout.location_selection);
		
		countryCode=getIntent().getStringArrayListExtra("countryCode");
		cityId=getIntent().getStringArrayListExtra("cityId");
		Log.d("countryCodeOnInGetIntent", "::"+countryCode);
		Log.d("cityIdOnInGetIntent", "::"+cityId);
		
		actionBarSetting();
		// mappingWidgets must come before applyAnimation and listFromCode, because they use
		// ll_SelectCity and lvLocations.
		mappingWidgets();
		applyAnimation();
		listFromCode(locations);
	}
	
	public void actionBarSetting(){
		activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		activity.getSupportActionBar().setIcon(R.drawable.close_white);
		LayoutInflater inflator = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View v = inflator.inflate(R.layout.car_hire_search_action_bar, null);
		 TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		
		 // Request code 1 switches the title to the drop-off wording; any other value, including
		 // the default 0 when the extra is missing, keeps the layout's own title.
		 int requestCode=getIntent().getIntExtra("requestCode", 0);
		 if(requestCode==1){
			 tvTitle.setText(getResources().getString(R.string.select_dropoff_location));
		}
		
		activity.getSupportActionBar().setCustomView(v);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home icon, shown as a close icon, finishes without setting a result.
		case android.R.id.home:
			activity.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Adapter over a fixed list; each row is its own click target and carries its entity as the
	 * view tag.
	 */
	private class LocationAdapter extends BaseAdapter implements
			View.OnClickListener {
		ArrayList<ParkingAirportEntity> locations;
		private int lastPosition = -1;

		public LocationAdapter(ArrayList<ParkingAirportEntity> locations) {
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
		public View getView(int position, View v, ViewGroup arg2) {
			LayoutInflater mInflater;
			mInflater = LayoutInflater.from(activity);
			// Recycled rows are reused, so the tag and listener are set again every time and a
			// reused row reports its new entity.
			if(v==null){
			v = mInflater.inflate(R.layout.searchhint, null);
			}
			
			ParkingAirportEntity location = locations.get(position);
			v.setTag(location);
			v.setOnClickListener(this);

			TextView tv = (TextView) v.findViewById(R.id.tv);

			// A null description gives an empty row.
			String str = "";
			String value =location.getDescription();
			if (value != null) {
				str += value;
			}
			tv.setText(str);

			return v;
		}

		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("Location", (ParkingAirportEntity) v.getTag());
			// Hands the tapped entity back under "Location" with result code 1, then closes.
			setResult(1, intent);
			finish();
		}
	}

	/**
	 * Looks up locations matching the typed text off the UI thread; onPostExecute swaps in a new
	 * adapter built on the result.
	 */
	private class SearchTesk extends
			AsyncTask<String, Void, ArrayList<ParkingAirportEntity>> {

		@Override
		protected ArrayList<ParkingAirportEntity> doInBackground(String... params) {

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});

			ArrayList<ParkingAirportEntity> locations = new ArrayList<ParkingAirportEntity>();
			// Surrounding spaces are trimmed, so text of only spaces counts as empty.
			String str = params[0].trim();

			// Non-empty text queries the database through a helper that is opened and closed
			// within this call; empty text reuses the starting list.
			if (str.length() > 0) {
				ParkingAirportHelper helper = new ParkingAirportHelper(activity);
				helper.open();
				locations= helper.getLocationFromString(str);
				helper.close();
			}else if(str.length() == 0){
				locations=locationTemp;
			}

			return locations;
		}

		@Override
		protected void onPostExecute(ArrayList<ParkingAirportEntity> result) {
			LocationAdapter adapter = new LocationAdapter(result);
			lvLocations.setAdapter(adapter);
			
		}

		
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
			// The clear icon follows the raw length, so a box holding only spaces still shows it.
			if(s.length() > 0){
				ivClear.setVisibility(View.VISIBLE);
			}else{
				ivClear.setVisibility(View.INVISIBLE);
			}
			// Each keystroke cancels the previous search and starts a new one with the full
			// current text, so the list follows the latest query.
			if (searchTesk != null) {
				searchTesk.cancel(true);
			}

				searchTesk = null;
				System.gc();
				searchTesk = new SearchTesk();
				searchTesk.execute(s.toString());
			}
	}
	
private void listFromCode(ArrayList<ParkingAirportEntity> locations2) {
	
	if(countryCode!=null && countryCode.size()>0){
		ArrayList<ParkingAirportEntity> locations = new ArrayList<ParkingAirportEntity>();
		ParkingAirportHelper helper = new ParkingAirportHelper(activity);
		helper.open();
		
		// collect at most four distinct airports from the given codes
		for(int i=0;i<countryCode.size();i++){
		    flag=true;
			// Checked before each id, so the loop stops once four are listed. Example: ids whose
			// airports have codes X, Y, X, Z, W, V give X, Y, Z, W; the second X is dropped and V
			// is never reached.
			if(locations.size()==4){
				break;
			}
			
			for(int j=0;j<locations.size();j++){
				
				// Duplicates are judged by airport code, not by id, so two ids that resolve to the
				// same code are listed once; setting j to the size leaves the inner loop.
				if(locations.get(j).getCode().equals(helper.getLocationFromId(countryCode.get(i)).getCode())){
				   Log.d("airportequalCode", "True");
				   flag=false;
				   j=locations.size();
				}
			}
			if(flag==true){
				locations.add(helper.getLocationFromId(countryCode.get(i)));
			}
		}
		helper.close();
		Log.d("locationSize", "::"+locations.size());
		// Kept so that an empty search can show this list again.
		locationTemp=locations;
		LocationAdapter adapter = new LocationAdapter(locations);
		lvLocations.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	
}
}
	
	public void mappingWidgets(){
		
		ll_SelectCity=(LinearLayout)findViewById(R.id.ll_SelectCity);
		lvLocations=(ListView)findViewById(R.id.lvLocations);
		ivSearch=(ImageView)findViewById(R.id.ivSearch);
		ivClear=(ImageView)findViewById(R.id.ivClear);
		
		etSearch=(EditText)findViewById(R.id.etSearch);
		etSearch.addTextChangedListener(new CustomTextWatcher());
		
		etSearch.setHint(getResources().getString(R.string.search_location));
		
		ivClear.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
	
	}
	
	public void applyAnimation(){
		animMoveUp=AnimationUtils.loadAnimation(activity, R.anim.scroll_up);
		ll_SelectCity.setAnimation(animMoveUp);
	}
	@Override
	public void onClick(View v) {
		
		if(v==ivClear){
			// Clearing the text fires the watcher, which shows the starting list again.
			etSearch.setText("");
		}else if(v==ivSearch){
			etSearch.requestFocus();
		}
			
	}
	
}
