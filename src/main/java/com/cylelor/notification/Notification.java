/*
 * Shows the notifications screen: after setting the drawer layout it gives a new
 * NotificationFragment to DrawerActivity's mappingWidgets and titles itself with the app name.
 */
package com.cylelor.notification;

import android.os.Bundle;

import com.cylelor.tpukapp.DrawerActivity;
import com.cylelor.tpukapp.R;

public class Notification extends DrawerActivity {
	NotificationFragment notificationFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_layout);
		mappingWidgets();
	}

	protected void mappingWidgets() {
		notificationFragment = new NotificationFragment();
		super.mappingWidgets(notificationFragment);
		setTitle(getResources().getString(R.string.app_name));
	}
}
