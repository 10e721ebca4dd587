/*
 * Lets the user edit a passenger's special assistance and dietary requirements and save them.
 * onCreateView reads the passenger label, the Passenger object and a type from the host activity's
 * intent. It then binds the views and fills them from that object, so the intent must be read
 * first. Done writes both fields back, inserts the passenger through PassengerHelper and, on
 * success, returns the updated object with result code 1. Tapping the header closes the screen
 * without saving.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelor.databasehelper.PassengerHelper;
import com.cylelor.entities.Passenger;
import com.cylelor.tpukapp.R;

public class SpecialReqFragment extends Fragment implements View.OnClickListener {
	Activity activity;
	LinearLayout ll_Header;
	TextView tvTitle;
	EditText etAssistance, etDietary;
	Button btnDone;
	String passenger, passengerType;
	Passenger passengerInfo;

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
		View rootView = inflater.inflate(R.layout.special_req, container,
				false);
		activity = getActivity();
		getIntentData();
		mappingWidget(rootView);
		mappingData();
		return rootView;
	}

	/**
	 * This Method is Used to Get Data From the Activity's Intent.
	 */
	public void getIntentData() {
		passenger = activity.getIntent().getStringExtra("Passenger");
		// The passengerInfo extra is required, since mappingData and the Done handler dereference
		// it without a null check.
		passengerInfo = (Passenger) activity.getIntent().getSerializableExtra(
				"passengerInfo");
		passengerType = activity.getIntent().getStringExtra("Type");
	}

	/**
	 * This Method is Used to Mapping the View.
	 */
	public void mappingWidget(View v) {
		ll_Header = (LinearLayout) v.findViewById(R.id.ll_Header);
		tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		etAssistance = (EditText) v.findViewById(R.id.etAssistance);
		etDietary = (EditText) v.findViewById(R.id.etDietary);
		btnDone = (Button) v.findViewById(R.id.btnDone);
		ll_Header.setOnClickListener(this);
		btnDone.setOnClickListener(this);
	}

	/**
	 * This Method is Used to Set the Data.
	 */
	public void mappingData() {
		// Falls back to a fixed title when no Passenger label was supplied.
		if (passenger != null)
			tvTitle.setText(passenger);
		else
			tvTitle.setText("Passenger Details");
		// Each field is filled only when a value is stored. A passenger saved earlier with an
		// empty field therefore shows "None" here.
		if (passengerInfo.getSpecialassistance() != null) {
			etAssistance.setText(passengerInfo.getSpecialassistance());
		}
		if (passengerInfo.getSpecialdietaryrequirements() != null) {
			etDietary.setText(passengerInfo.getSpecialdietaryrequirements());
		}
	}

	@Override
	public void onClick(View v) {
		if (v == ll_Header) {
			activity.finish();
		} else if (v == btnDone) {
			// An empty field is stored as the literal "None" rather than an empty string. Text of
			// only spaces is kept as entered.
			if (etAssistance.getText().toString().equals("")) {
				passengerInfo.setSpecialassistance("None");
			} else {
				passengerInfo.setSpecialassistance(etAssistance.getText()
						.toString());
			}
			if (etDietary.getText().toString().equals("")) {
				passengerInfo.setSpecialdietaryrequirements("None");
			} else {
				passengerInfo.setSpecialdietaryrequirements(etDietary.getText()
						.toString());
			}
			// The helper is opened just for this insert and closed straight after. A result of -1
			// is treated as failure and keeps the screen open with a toast.
			PassengerHelper passengerHelper = new PassengerHelper(activity);
			passengerHelper.open();
			long result = passengerHelper.insertPassenger(passengerInfo);
			passengerHelper.close();
			if (result != -1) {
				Intent intent = new Intent();
				// The caller gets the edited Passenger back under the same passengerInfo key it
				// supplied.
				intent.putExtra("passengerInfo", passengerInfo);
				activity.setResult(1, intent);
				activity.finish();
			} else {
				Toast.makeText(activity, "Error while Adding Passenger",
						Toast.LENGTH_LONG).show();
			}
		}

	}
}
