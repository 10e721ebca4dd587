/*
 * Hosts the transfer search screen: it inflates the drawer layout, then creates a
 * TransferSearchFragment and hands it to the drawer base class's mappingWidgets before setting the
 * title.
 */
package com.cylelor.transfer;

import android.os.Bundle;

import com.cylelor.tpukapp.DrawerActivity;
import com.cylelor.tpukapp.R;

public class TransferSearch extends DrawerActivity{
	TransferSearchFragment transferSearchFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_layout);
		mappingWidgets();
	}
	
	protected void mappingWidgets(){
		transferSearchFragment = new TransferSearchFragment();
		super.mappingWidgets(transferSearchFragment);
		setTitle(getResources().getString(R.string.app_name));
	}
	
}
