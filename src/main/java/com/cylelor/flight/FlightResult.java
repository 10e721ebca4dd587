/*
 * Hosts the flight results screen on BaseActivity: onCreate sets the drawer layout first, because
 * mappingWidgets then puts a new FlightResultFragment into content_frame and titles the screen
 * with the app name.
 */
package com.cylelor.flight;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;

public class FlightResult extends BaseActivity {

    FlightResultFragment flightResultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_layout);
        mappingWidgets();
    }

    protected void mappingWidgets() {
        flightResultFragment = new FlightResultFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace rather than add, so a fragment already restored into content_frame is swapped
        // out instead of kept underneath.
        ft.replace(R.id.content_frame, flightResultFragment);
        ft.commit();
        setTitle(getResources().getString(R.string.app_name));
    }

}
