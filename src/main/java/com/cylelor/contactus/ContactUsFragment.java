/*
 * Shows contact numbers and email addresses, and turns taps on them into dialer or email intents.
 * onCreateView inflates the layout, binds the widgets through mappingWidgets, styles the support
 * action bar, sets the sliding menu offset and turns on options menu callbacks. The host must be a
 * ContactUs activity, because both the offset setup and the home button handler cast to it. The
 * same two intent extras decide both the home icon and whether tapping it finishes the activity or
 * toggles the drawer.
 */
package com.cylelor.contactus;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylelor.tpukapp.R;

public class ContactUsFragment extends  Fragment implements View.OnClickListener{

	ImageView ivhelpcallnow,ivadmincallnow,ivaccountcallnow;
	TextView tvhelpdesknumber,tvadminnumber,tvaccountnumber,tvEmail1,tvEmail2;
	/**
	 * The host activity is cached in onCreateView, and onClick, actionBarSetting and the home
	 * handler all need it to be set before they run.
	 */
	ActionBarActivity activity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.contact_us, container, false);
		activity = (ActionBarActivity) getActivity();
		mappingWidgets(rootView);
		actionBarSetting();
		((ContactUs)activity).menu.setBehindOffsetRes(R.dimen.secondary_slidingmenu_offset);
		setHasOptionsMenu(true);
		return rootView;
	}
	
	protected void mappingWidgets(View v)
	{
		tvhelpdesknumber = (TextView)v.findViewById(R.id.tvhelpdesknumber);
		tvadminnumber = (TextView)v.findViewById(R.id.tvadminnumber);
		tvaccountnumber = (TextView)v.findViewById(R.id.tvaccountnumber);
		tvEmail1 = (TextView)v.findViewById(R.id.tvEmail1);
		tvEmail2 = (TextView)v.findViewById(R.id.tvEmail2);
		
		ivhelpcallnow = (ImageView)v.findViewById(R.id.ivhelpcallnow);
		ivadmincallnow = (ImageView)v.findViewById(R.id.ivadmincallnow);
		ivaccountcallnow = (ImageView)v.findViewById(R.id.ivaccountcallnow);
		
		// This fragment is the single listener for all five clickable views, and onClick tells
		// them apart by reference.
		tvEmail1.setOnClickListener(this);
		tvEmail2.setOnClickListener(this);
		ivhelpcallnow.setOnClickListener(this);
		ivadmincallnow.setOnClickListener(this);
		ivaccountcallnow.setOnClickListener(this);
		
	}
	
	public void actionBarSetting() 
	{		
			activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
			activity.getSupportActionBar().setHomeButtonEnabled(true);
			activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
			activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
			activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			// A screen opened with FromMyBooking or FromBookingDetails gets a back icon, which
			// matches onOptionsItemSelected finishing the activity in that case.
			if (activity.getIntent().hasExtra("FromMyBooking")||activity.getIntent().hasExtra("FromBookingDetails") ){
				
				activity.getSupportActionBar().setIcon(R.drawable.back_btn);
				
			} else {
				
				activity.getSupportActionBar().setIcon(R.drawable.drawer_icon);
			}
			
				// The title is shown through a custom view because the built-in title was hidden
				// above.
				LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = inflator.inflate(R.layout.flight_search_action_bar, null);
				TextView title = (TextView) v.findViewById(R.id.tvTitle);
				title.setText(getResources().getString(R.string.contactus));
				activity.getSupportActionBar().setCustomView(v);

   }

	@Override
	public void onClick(View v) 
	{
		if(v==ivhelpcallnow)
		{
			// ACTION_DIAL only opens the dialer with the number filled in, read from the label
			// text at tap time; a label reading 123 gives tel:123.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:"+tvhelpdesknumber.getText().toString()));
			activity.startActivity(intent);
		}
		
		if(v==ivadmincallnow)
		{
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:"+tvadminnumber.getText().toString()));
			activity.startActivity(intent);
		}
		if(v==ivaccountcallnow)
		{
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:"+tvaccountnumber.getText().toString()));
			activity.startActivity(intent);
		}
		
		if(v==tvEmail1)
		{
			  String[] TO = {tvEmail1.getText().toString()};
	          // The address goes into EXTRA_EMAIL as a one-element array, and the text/plain type
	          // decides which apps can receive the send.
	          Intent sendIntent = new Intent(Intent.ACTION_SEND);
	          sendIntent.setType("text/plain");
	          sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
	          activity.startActivity(sendIntent);
		
		}
		if(v==tvEmail2)
		{
			 String[] TO = {tvEmail2.getText().toString()};
	          Intent sendIntent = new Intent(Intent.ACTION_SEND);
	          sendIntent.setType("text/plain");
	          sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
	          activity.startActivity(sendIntent);
		
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inflates dummy_menu into the bar, but these callbacks only arrive because onCreateView
		// called setHasOptionsMenu(true).
		inflater.inflate(R.menu.dummy_menu, menu);	
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d("from", "fromMyBooking1");
		// Only the home button is handled, yet true is returned for every item, so each one counts
		// as consumed.
		switch (item.getItemId()) {
		case android.R.id.home:
		{
			if (activity.getIntent().hasExtra("FromMyBooking") || activity.getIntent().hasExtra("FromBookingDetails") ){
					
				Log.d("from", "fromMyBooking" );
					activity.finish();
				}	
			else {
				
				Log.d("from", "activity" );
				((ContactUs)activity).menu.toggle(true);
			}
			
		}
			break;
		
		}
		return true;
	}

}
