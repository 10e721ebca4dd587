/*
 * Shows the terms and conditions step, with two checkboxes and a booking button. onCreateView
 * reads a Payment from the host intent, binds the views and sets the title. Pressing the button
 * runs checkValidation, and a success toast appears only when both boxes are ticked. Tapping the
 * header closes the screen.
 */
package com.cylelor.payment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelor.entities.Payment;
import com.cylelor.tpukapp.R;

public class TandCFragment extends Fragment implements View.OnClickListener {
	Activity activity;
	LinearLayout ll_Header;
	TextView tvTitle;
	CheckBox cbCheck1, cbCheck2;
	Button btnBooking;
	Payment payment;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tandc, container, false);
		activity = getActivity();
		getIntentData();
		mappingWidget(rootView);
		// mappingData writes to tvTitle, so it must follow mappingWidget.
		mappingData();
		return rootView;
	}

	/**
	 * This Method is Used to Get Data From the Activity's Intent.
	 */
	public void getIntentData() {
		// getSerializableExtra yields null when the host intent has no paymentInfo extra.
		payment = (Payment) activity.getIntent().getSerializableExtra(
				"paymentInfo");
	}

	/**
	 * This Method is Used to Mapping the View.
	 */
	public void mappingWidget(View v) {
		ll_Header = (LinearLayout) v.findViewById(R.id.ll_Header);
		tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		cbCheck1 = (CheckBox) v.findViewById(R.id.cbCheck1);
		cbCheck2 = (CheckBox) v.findViewById(R.id.cbCheck2);
		btnBooking = (Button) v.findViewById(R.id.btnBooking);
		ll_Header.setOnClickListener(this);
		btnBooking.setOnClickListener(this);
	}

	/**
	 * This Method is Used to Set the Data.
	 */
	public void mappingData() {
		tvTitle.setText(getString(R.string.tandc_title));
	}

	@Override
	public void onClick(View v) {
		if (v == ll_Header) {
			activity.finish();
		} else if (v == btnBooking) {
			if (checkValidation()) {
				Toast.makeText(activity, "Booking Successful",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Checks the boxes in order and reports only the first unticked one, so with both unticked the
	 * user sees only tand_alert1. Returns true only when both are ticked.
	 */
	public boolean checkValidation() {
		if (!cbCheck1.isChecked()) {
			Toast.makeText(activity, getString(R.string.tand_alert1),
					Toast.LENGTH_LONG).show();
		} else if (!cbCheck2.isChecked()) {
			Toast.makeText(activity, getString(R.string.tand_alert2),
					Toast.LENGTH_LONG).show();
		} else {
			return true;
		}
		return false;
	}
}
