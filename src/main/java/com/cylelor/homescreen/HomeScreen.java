/*
 * Sets the drawer layout as the screen, creates a HomeScreenFragment, passes it to
 * DrawerActivity's mappingWidgets and titles the screen with the app name.
 */
package com.cylelor.homescreen;

import android.os.Bundle;

import com.cylelor.tpukapp.DrawerActivity;
import com.cylelor.tpukapp.R;

public class HomeScreen extends DrawerActivity {
	HomeScreenFragment homeScreenFrgment;
	@Override   
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_layout);
		mappingWidgets();			
	}	
		
   protected void mappingWidgets() {		
		homeScreenFrgment=new HomeScreenFragment();
		super.mappingWidgets(homeScreenFrgment);
		setTitle(getResources().getString(R.string.app_name));
	}
	
}
