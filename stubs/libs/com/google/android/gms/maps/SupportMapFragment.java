/*
 * Stand-in for Google Maps for Android (com.google.android.gms.maps.SupportMapFragment). The map
 * library is not served by any package registry here. Written for this project from the app's
 * calls: a support-library fragment (usable from a <fragment> tag) whose view is a scrolling list
 * in which its GoogleMap shows the camera and the markers.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scrollView = new ScrollView(inflater.getContext());
		LinearLayout list = new LinearLayout(inflater.getContext());
		list.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		map.bind(list);
		return scrollView;
	}

	@Override
	public void onDestroyView() {
		map.unbind();
		super.onDestroyView();
	}

	/** The fragment's map; it keeps markers and camera while the fragment has no view. */
	public GoogleMap getMap() {
		return map;
	}
}
