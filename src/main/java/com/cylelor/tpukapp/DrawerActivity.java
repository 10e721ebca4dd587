/*
 * Base activity for screens that share a left sliding menu listing the app's sections. onCreate
 * builds and attaches the SlidingMenu. A subclass then calls mappingWidgets with its own fragment,
 * which wires the drawer list, styles the action bar, fills the list from the drawer_items array
 * and places the fragment in content_frame. A row tap reaches selectItem, and the home button
 * toggles the menu. selectItem maps the row index to a target activity, checks a per-section
 * status preference for the booking sections, and finishes the current screen unless it is
 * HomeScreen.
 */
package com.cylelor.tpukapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.cylelor.adapters.DrawerAdapter;
import com.cylelor.carhire.CarHire;
import com.cylelor.contactus.ContactUs;
import com.cylelor.excursion.FreeTextSearch;
import com.cylelor.faq.FAQ;
import com.cylelor.flight.FlightSearch;
import com.cylelor.homescreen.HomeScreen;
import com.cylelor.hotel.HotelSearch;
import com.cylelor.insurance.InsuranceSearch;
import com.cylelor.mybooking.MyBooking;
import com.cylelor.notification.Notification;
import com.cylelor.parking.Parking;
import com.cylelor.transfer.TransferSearch;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.SearchDialog;

import java.util.ArrayList;

public class DrawerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Built in onCreate and toggled by both selectItem and the home button, so those paths rely on
	 * onCreate having run.
	 */
	public SlidingMenu menu;
	Fragment fragment;
	FrameLayout frameLayout;
	ListView mListView;
	DrawerAdapter adapter;
	ActionBarDrawerToggle mDrawerToggle;
	ArrayList<String> drawerItemList = new ArrayList<String>();
	Activity mActivity;
	SearchDialog cdd;
	boolean parsed = false;
	/**
	 * Preference keys for the per-section switches that selectItem reads; only rows 1 to 7 are
	 * gated by them.
	 */
	public String FLIGHTSTATUS = "FlightStatus";
	public String HOTELSTATUS = "HotelStatus";
	public String CARHIRESTATUS = "CarHireStatus";
	public String PARKINGSTATUS = "ParkingStatus";
	public String INSURANCESTATUS = "InsuranceStatus";
	public String TRANSFERSTATUS = "TransferStatus";
	public String EXCURSIONSTATUS = "ExcursionStatus";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = this;

		menu = new SlidingMenu(this);
		// The menu opens from the left and can be dragged from anywhere on the screen; setMenu
		// supplies its content layout.
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.menu_list);

	}

	/**
	 * Rebuilds the list from scratch on each call, so repeated calls do not duplicate rows; row
	 * order follows drawer_items, and that index is what selectItem switches on.
	 */
	private void additemtolist() {
		drawerItemList = new ArrayList<String>();

		for (int i = 0; i < getResources().getStringArray(R.array.drawer_items).length; i++) {
			drawerItemList.add(getResources().getStringArray(R.array.drawer_items)[i]);
		}
	}

	private void actionbarSettings() {
		getSupportActionBar().setBackgroundDrawable(null);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setIcon(R.drawable.drawer_icon);

		// The custom view is inflated with a null parent, so the inflater applies no layout params
		// from the root of home_actionbar.
		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View mCustomView = mInflater.inflate(R.layout.home_actionbar, null);

		getSupportActionBar().setCustomView(mCustomView);

	}

	/**
	 * The subclass must call this once its layout holding nav_drawer and content_frame can be
	 * found, or the lookups return null. The steps run in this order because drawerSettings builds
	 * its adapter from the list that additemtolist fills. The fragment is kept for drawerSettings.
	 */
	protected void mappingWidgets(Fragment fragment) {
		this.fragment = fragment;
		mListView = (ListView) findViewById(R.id.nav_drawer);
		frameLayout = (FrameLayout) findViewById(R.id.content_frame);
		mListView.setOnItemClickListener(this);
		// This anonymous listener replaces the one set just above, so taps go straight to
		// selectItem.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				selectItem(position);
			}
		});

		actionbarSettings();
		additemtolist();
		drawerSettings();
	}

	private void drawerSettings() {
		adapter = new DrawerAdapter(drawerItemList, mActivity);
		mListView.setAdapter(adapter);

		// Swaps whatever is in content_frame for the fragment given to mappingWidgets; commit is
		// asynchronous, so the swap is applied on a later pass of the main thread.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_frame, fragment);
		ft.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home icon toggles the sliding menu on every screen except ContactUs; any other item
		// is reported as not handled.
		if (item.getItemId() == android.R.id.home) {
			if (!(mActivity instanceof ContactUs))
				menu.toggle();
			return super.onOptionsItemSelected(item);
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (view == mListView) {

		}
		selectItem(position);

	}

	/**
	 * Uses mListView, so mappingWidgets must have run first. The menu is toggled at the end in
	 * every case, including a tap on the current screen's own row.
	 */
	public void selectItem(int position) {

		mListView.setItemChecked(position, true);

		switch (position) {
		case 0:// Home
			// Home clears the activities above an existing HomeScreen in the task and finishes
			// this one.
			if (!(mActivity instanceof HomeScreen)) {
				Intent intent = new Intent(mActivity, HomeScreen.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				}
			break;
		case 1:// Flight
			if (!(mActivity instanceof FlightSearch)) {
				// A booking section opens only when its status preference equals "Y" ignoring
				// case, with "Y" also passed as the default. The current screen is finished unless
				// it is HomeScreen, so HomeScreen stays below while section screens replace each
				// other. Example: tapping row 2 on FlightSearch with HotelStatus "Y" starts
				// HotelSearch and finishes FlightSearch; with "N" nothing starts and only the menu
				// toggles.
				if(ApplicationPreferences.getValue(FLIGHTSTATUS,"Y",mActivity).equalsIgnoreCase("Y")){
			 startActivity(new Intent(mActivity, FlightSearch.class));

				if (!(mActivity instanceof HomeScreen))
					finish();
			}}
			break;
		case 2:// Hotel
			if (!(mActivity instanceof HotelSearch)) {
				if(ApplicationPreferences.getValue(HOTELSTATUS,"Y",mActivity).equalsIgnoreCase("Y")){
					 startActivity(new Intent(mActivity, HotelSearch.class));

						if (!(mActivity instanceof HomeScreen))
							finish();
				}
			
			}
			break;
		case 3:// CarHire
			if (!(mActivity instanceof CarHire)) {
				if(ApplicationPreferences.getValue(CARHIRESTATUS,"Y",mActivity).equalsIgnoreCase("Y")){
					 startActivity(new Intent(mActivity, CarHire.class));

						if (!(mActivity instanceof HomeScreen))
							finish();
				}
				
			}
			break;
		case 4:// Parking
			if (!(mActivity instanceof Parking)) {
				if(ApplicationPreferences.getValue(PARKINGSTATUS,"Y",mActivity).equalsIgnoreCase("Y")){
					 startActivity(new Intent(mActivity, Parking.class));

						if (!(mActivity instanceof HomeScreen))
							finish();
				}
				
			}
			break;
		case 5:// Insurance
			if (!(mActivity instanceof InsuranceSearch)) {
				if(ApplicationPreferences.getValue(INSURANCESTATUS,"Y",mActivity).equalsIgnoreCase("Y")){
					 startActivity(new Intent(mActivity, InsuranceSearch.class));

						if (!(mActivity instanceof HomeScreen))
							finish();
				}
				
			}
			break;
		case 6:// Transfer
			if (!(mActivity instanceof TransferSearch)) {
				if(ApplicationPreferences.getValue(TRANSFERSTATUS,"Y",mActivity).equalsIgnoreCase("Y")){
					 startActivity(new Intent(mActivity, TransferSearch.class));

						if (!(mActivity instanceof HomeScreen))
							finish();
				}
				
			}
			break;
		case 7:// Excursion
			if (!(mActivity instanceof FreeTextSearch)) {
				if(ApplicationPreferences.getValue(EXCURSIONSTATUS,"Y",mActivity).equalsIgnoreCase("Y")){
					 startActivity(new Intent(mActivity, FreeTextSearch.class));

						if (!(mActivity instanceof HomeScreen))
							finish();
				}
				
			}
			break;
		case 8:// MyBooking
			// Rows 8 to 11 have no status preference and open whenever the current screen is a
			// different activity.
			if (!(mActivity instanceof MyBooking)) {
				startActivity(new Intent(mActivity, MyBooking.class));

				if (!(mActivity instanceof HomeScreen))
					finish();
			}
			break;
		case 9:// Notification
			if (!(mActivity instanceof Notification)) {
				startActivity(new Intent(mActivity, Notification.class));

				if (!(mActivity instanceof HomeScreen))
					finish();
			}
			break;
		case 10:// ContactUs
			if (!(mActivity instanceof ContactUs)) {
				startActivity(new Intent(mActivity, ContactUs.class));

				if (!(mActivity instanceof HomeScreen))
					finish();
			}
			break;
		case 11:// FAQ
			if (!(mActivity instanceof FAQ)) {
				startActivity(new Intent(mActivity, FAQ.class));

				
				if (!(mActivity instanceof HomeScreen))
					finish();
			}
			break;

		// Indexes outside 0 to 11 only toggle the menu.
		default:
			break;
		}

		menu.toggle();

	}

}
