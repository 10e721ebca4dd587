/*
 * Hosts a FreeTextSearchFragment inside the drawer layout by handing it to DrawerActivity's
 * mappingWidgets after setContentView, then titles the screen with the app name.
 */
package com.cylelor.excursion;

import android.os.Bundle;

import com.cylelor.tpukapp.DrawerActivity;
import com.cylelor.tpukapp.R;

public class FreeTextSearch extends DrawerActivity {

	FreeTextSearchFragment freeTextSearchFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_layout);

		mappingWidgets();
	}

	protected void mappingWidgets() {
		freeTextSearchFragment = new FreeTextSearchFragment();
		super.mappingWidgets(freeTextSearchFragment);
		setTitle(getResources().getString(R.string.app_name));
	}
}
