/*
 * Shows an HTML description, received in the "responseString" intent extra, inside a WebView under
 * a custom action bar whose home icon closes the screen. onCreate first stores the activity
 * reference and builds the action bar. It then copies the extra into responseString through
 * onNewIntent. Only after that does it load the WebView, so the HTML is in place before it is
 * rendered.
 */
package com.cylelor.carhire;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelor.entities.Carcountrycity;
import com.cylelor.tpukapp.R;

import java.util.ArrayList;

public class CarInfo extends ActionBarActivity {
	WebView wvCarInfo;
	ActionBarActivity activity;
	EditText etSearch;
	ImageView ivSearch, ivClear;
	LinearLayout ll_SelectCity;
	ListView lvLocations;
	Animation animMoveUp;
	ArrayList<String> countryCode = new ArrayList<String>();
	ArrayList<String> cityId = new ArrayList<String>();
	Carcountrycity location = new Carcountrycity();
	ArrayList<Carcountrycity> locations = new ArrayList<Carcountrycity>();
	ArrayList<Carcountrycity> locationTemp = new ArrayList<Carcountrycity>();
	boolean flag = true;
	String responseString = "", from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// actionBarSetting reads this field, so it must be set before that call.
		activity = this;
		setContentView(R.layout.car_info);
        actionBarSetting();
		// Reusing onNewIntent here pulls the extra from the launching intent; without this call,
		// or when the extra is absent, responseString stays empty and the page is blank.
		onNewIntent(getIntent());
		mappingWidgets();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent.hasExtra("responseString")){
			responseString = intent.getExtras().getString("responseString");
		}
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
        tvTitle.setText("  "+"Cover Description");
		activity.getSupportActionBar().setCustomView(v);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { //for action bar item click listener

		switch (item.getItemId()) {
		case android.R.id.home:
			
			// Closes this screen; the item is still passed on to the superclass afterwards.
			activity.finish();
			break;
		

		}

		return super.onOptionsItemSelected(item);
	}
	
	/** Mapping Widgets */
	public void mappingWidgets(){

		wvCarInfo = (WebView) findViewById(R.id.wvCarInfo);
		// Zero is a fully transparent colour, so the layout behind the WebView shows through.
		wvCarInfo.setBackgroundColor(0);
		wvCarInfo.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// With no base URL the page is built from the string alone, decoded as UTF-8 HTML.
		wvCarInfo.loadDataWithBaseURL(null, responseString, "text/html", "UTF-8", null);
          
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Clears any existing items first so only the entries from dummy_menu are shown; returning
	    // true lets the menu appear.
	    menu.clear();

	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.dummy_menu, menu);

	    return true;
	}
}
