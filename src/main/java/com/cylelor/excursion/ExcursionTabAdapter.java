package com.cylelor.excursion;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of ExcursionDetail's pager, in the order of its action bar tabs: Overview, Detail, Hotel
 * Pickup and Review. Every page exists even when its section is empty, so tab position and page
 * position stay equal.
 */
public class ExcursionTabAdapter extends FragmentPagerAdapter {

	public ExcursionTabAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {

		switch (index) {
		case 0:
			// Overview fragment activity
			return new ExcursionOverviewFragment();
		case 1:
			// Detail fragment activity
			return new ExcursionDetailsFragment();
		case 2:
			// Hotel pickup fragment activity
			return new HotelPickupFragment();
		case 3:
			// Review fragment activity
			return new ExcursionReviewFragment();
		}

		return null;
	}

	@Override
	public int getCount() {
		// get item count - equal to number of tabs
		return 4;
	}

}
