/*
 * Sets the drawer layout as content, passes a new FAQFragment to the inherited mappingWidgets and
 * uses the app name as the title; the fragment later reads this activity's menu field.
 */
package com.cylelor.faq;

import android.os.Bundle;

import com.cylelor.tpukapp.DrawerActivity;
import com.cylelor.tpukapp.R;

/**
 * Drawer activity hosting the FAQ fragment.
 */
public class FAQ extends DrawerActivity {

	// Fragment references
	FAQFragment faqFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_layout);
		mappingWidgets();
    }


	protected void mappingWidgets() {
		faqFragment = new FAQFragment();
		super.mappingWidgets(faqFragment);
		setTitle(getResources().getString(R.string.app_name));
	}
	
}
