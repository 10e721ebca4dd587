/*
 * Sets the drawer_layout content, then mappingWidgets creates a CarHireFragment, passes it to the
 * DrawerActivity superclass's mappingWidgets and sets the title to the app name string.
 */
package com.cylelor.carhire;

import android.os.Bundle;

import com.cylelor.tpukapp.DrawerActivity;
import com.cylelor.tpukapp.R;

public class CarHire extends DrawerActivity{
	CarHireFragment carHireFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_layout);
		mappingWidgets();
	}

	protected void mappingWidgets() {
		carHireFragment = new CarHireFragment();
		super.mappingWidgets(carHireFragment);
		setTitle(getResources().getString(R.string.app_name));
	}
}
