/*
 * Hosts SpecialReqFragment in the shared drawer layout by creating it and passing it to
 * DrawerActivity's mappingWidgets, then titles the screen with the app name.
 */
package com.cylelor.payment;

import android.os.Bundle;

import com.cylelor.tpukapp.DrawerActivity;
import com.cylelor.tpukapp.R;

/**
 * 
 * Special Requirement.
 */
public class SpecialReq extends DrawerActivity {
	SpecialReqFragment specialReqFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_layout);
		mappingWidgets();

	}

	/**
	 * This Method is Used to Mapping the View.
	 */
	protected void mappingWidgets() {
		specialReqFragment = new SpecialReqFragment();
		super.mappingWidgets(specialReqFragment);
		setTitle(getResources().getString(R.string.app_name));

	}
}
