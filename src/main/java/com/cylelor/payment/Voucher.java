/*
 * Hosts VoucherFragment in the shared drawer layout by creating it and passing it to
 * DrawerActivity's mappingWidgets, then titles the screen with the app name.
 */
package com.cylelor.payment;

import android.os.Bundle;

import com.cylelor.tpukapp.DrawerActivity;
import com.cylelor.tpukapp.R;

public class Voucher extends DrawerActivity {
	VoucherFragment voucherFragment;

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
		voucherFragment = new VoucherFragment();
		super.mappingWidgets(voucherFragment);
		setTitle(getResources().getString(R.string.app_name));

	}
}
