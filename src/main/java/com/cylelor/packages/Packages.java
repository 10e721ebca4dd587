/*
 * Screen that sets the shared drawer layout, creates a PackagesFragment, passes it to
 * DrawerActivity's mappingWidgets overload and uses the application name as its title.
 */
package com.cylelor.packages;

import android.os.Bundle;

import com.cylelor.tpukapp.DrawerActivity;
import com.cylelor.tpukapp.R;

public class Packages extends DrawerActivity {
	PackagesFragment packagesFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_layout);
		mappingWidgets();
	}

	protected void mappingWidgets() {
		packagesFragment = new PackagesFragment();
		super.mappingWidgets(packagesFragment);
		setTitle(getResources().getString(R.string.app_name));
	}
}
