/*
 * Screen that sets the drawer layout, creates a ParkingFragment held as carHireFragment, hands it
 * to DrawerActivity's mappingWidgets overload and uses the application name as its title.
 */
package com.cylelor.parking;

import android.os.Bundle;

import com.cylelor.tpukapp.DrawerActivity;
import com.cylelor.tpukapp.R;

public class Parking extends DrawerActivity{
	ParkingFragment carHireFragment;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_layout);
		mappingWidgets();
	}

	
	protected void mappingWidgets() {
		carHireFragment=new ParkingFragment();		
		super.mappingWidgets(carHireFragment);
		setTitle(getResources().getString(R.string.app_name));
	}
}
