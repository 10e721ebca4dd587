package com.cylelor.hotel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of HotelDetail's pager, in the order of its action bar tabs: Overview, Detail, Map and
 * Review. Tab position and page position must stay equal.
 */
public class HotelTabAdapter extends FragmentPagerAdapter {

	public HotelTabAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {

		switch (index) {
		case 0:
			// Overview fragment activity
			return new OverviewFragment();
		case 1:
			// Detail fragment activity
			return new DetailsFragment();
		case 2:
			// Map fragment activity
			return new MapFragment();
		case 3:
			// Review fragment activity
			return new ReviewFragment();
		}

		return null;
	}

	@Override
	public int getCount() {
		// get item count - equal to number of tabs
		return 4;
	}

}
