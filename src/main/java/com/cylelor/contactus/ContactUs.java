/*
 * Shows the contact screen: onCreate sets the drawer layout, then mappingWidgets creates a
 * ContactUsFragment, hands it to the inherited DrawerActivity setup and titles the window with the
 * app name.
 */
package com.cylelor.contactus;

import android.os.Bundle;

import com.cylelor.tpukapp.DrawerActivity;
import com.cylelor.tpukapp.R;

public class ContactUs extends DrawerActivity{

	ContactUsFragment contactUsFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_layout);
		mappingWidgets();
	}

	protected void mappingWidgets()
	{
		contactUsFragment = new ContactUsFragment();
		super.mappingWidgets(contactUsFragment);
		setTitle(getResources().getString(R.string.app_name));
		
	}	
	
}
