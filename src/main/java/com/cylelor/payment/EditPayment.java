/*
 * Hosts EditPaymentFragment in the drawer layout: it sets drawer_layout, creates the fragment,
 * passes it to the inherited mappingWidgets and sets the app name as title.
 */
package com.cylelor.payment;

import android.os.Bundle;

import com.cylelor.tpukapp.DrawerActivity;
import com.cylelor.tpukapp.R;

public class EditPayment extends DrawerActivity {
	EditPaymentFragment paymentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.drawer_layout);
		mappingWidgets();
	}

	protected void mappingWidgets() {
		paymentFragment = new EditPaymentFragment();
		super.mappingWidgets(paymentFragment);
		setTitle(getResources().getString(R.string.app_name));
	}

}
