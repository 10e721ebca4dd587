package com.cylelor.mybooking;

import android.os.Bundle;

import com.cylelor.tpukapp.DrawerActivity;
import com.cylelor.tpukapp.R;

/**
 * Drawer activity hosting the booking lookup fragment.
 */
public class MyBooking extends DrawerActivity {

	// Fragment references
	MyBookingFragment myBookingFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_layout);
		mappingWidgets();
	}

	/**
	 * A new MyBookingFragment is handed to the drawer base class to host, and the app name becomes
	 * the title.
	 */
	protected void mappingWidgets() {
		myBookingFragment = new MyBookingFragment();
		super.mappingWidgets(myBookingFragment);
		setTitle(getResources().getString(R.string.app_name));
	}

}
