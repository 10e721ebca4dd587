/*
 * Hosts the flight detail screen: onCreate sets the shared drawer layout, then mappingWidgets puts
 * a new FlightDetailFragment into its content frame and titles the screen with the app name.
 */
package com.cylelor.flight;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.cylelor.tpukapp.R;

public class FlightDetail extends ActionBarActivity {

    FlightDetailFragment flightDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_layout);
        mappingWidgets();
    }

    protected void mappingWidgets() {
        flightDetailFragment = new FlightDetailFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes any fragment already in content_frame, such as one restored after
        // recreation, so the new fragment is not stacked on top of it.
        ft.replace(R.id.content_frame, flightDetailFragment);
        ft.commit();
        setTitle(getResources().getString(R.string.app_name));

    }

}
