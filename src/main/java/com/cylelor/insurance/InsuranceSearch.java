/*
 * Hosts InsuranceSearchFragment inside the drawer layout. The back key closes the fragment's
 * sliding drawer first and otherwise behaves as usual.
 */
package com.cylelor.insurance;

import android.os.Bundle;

import com.cylelor.tpukapp.DrawerActivity;
import com.cylelor.tpukapp.R;

public class InsuranceSearch extends DrawerActivity {

	InsuranceSearchFragment insuranceSearchFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_layout);
		mappingWidgets();

	}

	protected void mappingWidgets() {

		insuranceSearchFragment = new InsuranceSearchFragment();
		super.mappingWidgets(insuranceSearchFragment);
		setTitle(getResources().getString(R.string.app_name));
	}
	
	@Override
	public void onBackPressed() {
		// Relies on mappingWidgets having created the fragment in onCreate. A click on the close
		// button is used so the fragment runs its own close handling.
		if(insuranceSearchFragment.slidingDrawer.isOpened()){
			insuranceSearchFragment.btnCloseSlidingDrawer.performClick();
		}else{
			super.onBackPressed();
		}
	}
}
