/*
 * Shows the discount voucher step. onCreateView reads a Payment from the host intent, binds the
 * header, title and Next button, and sets the title. Tapping the header closes this screen. Next
 * opens the TandC screen on top of it without finishing this one.
 */
package com.cylelor.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelor.entities.Payment;
import com.cylelor.tpukapp.R;

public class VoucherFragment extends Fragment implements View.OnClickListener {
	Activity activity;
	LinearLayout ll_Header;
	TextView tvTitle;
	Button btnNext;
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
		View rootView = inflater.inflate(R.layout.voucher, container, false);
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
		btnNext = (Button) v.findViewById(R.id.btnNext);
		ll_Header.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	/**
	 * This Method is Used to Set the Data.
	 */
	public void mappingData() {
		tvTitle.setText(getString(R.string.discount_voucher));
	}

	@Override
	public void onClick(View v) {
		if (v == ll_Header) {
			activity.finish();
		} else if (v == btnNext) {
			// No extras are attached, so TandCFragment reads a null payment from its own intent.
			startActivity(new Intent(activity,TandC.class));
		}
	}
}
