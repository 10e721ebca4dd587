/*
 * Shows the flight search screen on DrawerActivity: after the drawer layout is set, a new
 * FlightSearchFragment is handed to the inherited mappingWidgets overload, and the title becomes
 * the app name.
 */
package com.cylelor.flight;

import android.os.Bundle;

import com.cylelor.tpukapp.DrawerActivity;
import com.cylelor.tpukapp.R;

public class FlightSearch extends DrawerActivity {

    FlightSearchFragment flightSearchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_layout);
        mappingWidgets();
    }

    protected void mappingWidgets() {
        flightSearchFragment = new FlightSearchFragment();
        super.mappingWidgets(flightSearchFragment);
        setTitle(getResources().getString(R.string.app_name));
    }

}
