/*
 * Shows a HotelSearchFragment in the drawer_layout screen by passing it to DrawerActivity's
 * mappingWidgets, then titles the screen with the app name.
 */
package com.cylelor.hotel;

import android.os.Bundle;

import com.cylelor.tpukapp.DrawerActivity;
import com.cylelor.tpukapp.R;

public class HotelSearch extends DrawerActivity {

	HotelSearchFragment hotelSearchFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_layout);
		mappingWidgets();
	}

	protected void mappingWidgets() {
		hotelSearchFragment = new HotelSearchFragment();
		super.mappingWidgets(hotelSearchFragment);
		setTitle(getResources().getString(R.string.app_name));
	}

}
