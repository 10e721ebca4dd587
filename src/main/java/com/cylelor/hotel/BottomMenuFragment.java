package com.cylelor.hotel;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cylelor.tpukapp.R;

/**
 * Bottom bar of HotelResult (fragment_bottom_menu in hotel_result) switching between the hotel
 * list and the map. b1 shows the list and b2 the map; HotelResult's home button clicks b1 to leave
 * map mode. The host activity must be HotelResult, whose llMap and rlHotelList it switches.
 */
public class BottomMenuFragment extends Fragment implements View.OnClickListener {

	public static Button b1, b2;
	Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		// No layout of its own: a bar of two equal buttons.
		LinearLayout rootView = new LinearLayout(activity);
		rootView.setOrientation(LinearLayout.HORIZONTAL);
		rootView.setBackgroundColor(getResources().getColor(R.color.actionbar_title_color));
		b1 = createButton("List");
		b2 = createButton("Map");
		rootView.addView(b1);
		rootView.addView(b2);
		// The list shows first.
		b1.setSelected(true);
		return rootView;
	}

	private Button createButton(String text) {
		Button button = new Button(activity);
		button.setText(text);
		button.setTextColor(getResources().getColor(R.color.white));
		button.setBackgroundColor(0);
		button.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onClick(View v) {
		if (v == b1) {
			// List mode
			HotelResult.llMap.setVisibility(View.GONE);
			HotelResult.rlHotelList.setVisibility(View.VISIBLE);
		} else if (v == b2) {
			// Map mode
			HotelResult.rlHotelList.setVisibility(View.GONE);
			HotelResult.llMap.setVisibility(View.VISIBLE);
		}
		b1.setSelected(v == b1);
		b2.setSelected(v == b2);
	}

}
