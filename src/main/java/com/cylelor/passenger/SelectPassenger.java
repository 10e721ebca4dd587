package com.cylelor.passenger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelor.entities.AgeBandEntity;
import com.cylelor.entities.NameConfigField;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;

import java.util.ArrayList;

/**
 * Entry screen for an empty traveller slot. It offers a phone contact, a saved traveller
 * (PassengerHistory) or manual entry (EditPassenger), and passes the chosen traveller up to its
 * caller as result 1 with the "passenger" extra.
 */
public class SelectPassenger extends BaseActivity implements OnClickListener {

	// LinearLayout
	LinearLayout ll_ChooseContact, ll_ChooseHistory, ll_EnterManually;
	// activity
	Activity activity;
	String passenger, passengerType, paymentFor;
	ArrayList<NameConfigField> nameConfigFields = new ArrayList<NameConfigField>();
	ArrayList<AgeBandEntity> alAgeBands = new ArrayList<AgeBandEntity>();
	/**
	 * PICK_CONTACT is the phone's contact picker, whose pick is then completed in EditPassenger
	 * (PICK_DETAIL). PassengerHistory and EditPassenger both finish with result code 1 and the
	 * traveller under "passenger".
	 */
	final int PICK_CONTACT = 1;
	final int PICK_DETAIL = 2;
	final int PICK_HISTORY = 3;

	// First onCreate call
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_passenger);
		activity = this;
		// getIntentData
		getIntentData();
		// mapping method
		mappingWidget();
		// mapping Data
		mappingData();
		// ActionBar setting
		actionBarSetting();
	}

	// End onCreate()
	// ActionBar setting method
	public void actionBarSetting() {
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.actionbar_title_color)));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setIcon(R.drawable.back_btn);
		LayoutInflater inflator = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.flight_search_action_bar, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setText(passenger);
		getSupportActionBar().setCustomView(v);
	}

	// End ActionBarSetting

	/**
	 * The slot label ("Passenger"), its type ("Type"), the product ("paymentFor") and the name
	 * config fields are passed on unchanged to whichever screen is chosen; the age bands only for
	 * Excursion, as PassengerHistory and EditPassenger read them.
	 */
	@SuppressWarnings("unchecked")
	public void getIntentData() {
		passenger = activity.getIntent().getStringExtra("Passenger");
		passengerType = activity.getIntent().getStringExtra("Type");
		paymentFor = activity.getIntent().getStringExtra("paymentFor");
		nameConfigFields = (ArrayList<NameConfigField>) activity.getIntent()
				.getSerializableExtra("nameConfigFields");
		if (activity.getIntent().hasExtra("ageBands")) {
			alAgeBands = (ArrayList<AgeBandEntity>) activity.getIntent()
					.getSerializableExtra("ageBands");
		}
	}

	// Mapping Method
	public void mappingWidget() {
		// Linearlayout mapping
		ll_ChooseContact = (LinearLayout) findViewById(R.id.ll_ChooseContact);
		ll_ChooseHistory = (LinearLayout) findViewById(R.id.ll_ChooseHistory);
		ll_EnterManually = (LinearLayout) findViewById(R.id.ll_EnterManually);
	}

	// mapping data
	public void mappingData() {
		ll_ChooseContact.setOnClickListener(this);
		ll_ChooseHistory.setOnClickListener(this);
		ll_EnterManually.setOnClickListener(this);
	}

	/**
	 * Puts the extras this screen received on an intent for PassengerHistory or EditPassenger.
	 */
	private Intent passengerIntent(Class<?> screen) {
		Intent intent = new Intent(activity, screen);
		intent.putExtra("Passenger", passenger);
		intent.putExtra("Type", passengerType);
		intent.putExtra("paymentFor", paymentFor);
		intent.putExtra("nameConfigFields", nameConfigFields);
		if (paymentFor.equalsIgnoreCase("Excursion")) {
			intent.putExtra("ageBands", alAgeBands);
		}
		return intent;
	}

	// OnClickListener
	@Override
	public void onClick(View v) {
		if (v == ll_ChooseContact) {
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
		} else if (v == ll_ChooseHistory) {
			startActivityForResult(passengerIntent(PassengerHistory.class),
					PICK_HISTORY);
		} else if (v == ll_EnterManually) {
			startActivityForResult(passengerIntent(EditPassenger.class),
					PICK_DETAIL);
		}
	}

	/**
	 * A picked contact opens EditPassenger with the contact's Uri, where its name is filled in.
	 * Result 1 from EditPassenger or PassengerHistory is passed up as is; anything else leaves this
	 * screen open.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		Log.d("reqcode", ":" + resultCode);
		switch (reqCode) {

		case (PICK_CONTACT):
			if (resultCode == Activity.RESULT_OK && data != null
					&& data.getData() != null) {
				Uri contactData = data.getData();
				Intent intent = passengerIntent(EditPassenger.class);
				intent.putExtra("Contact", contactData);
				startActivityForResult(intent, PICK_DETAIL);
			}
			break;
		case (PICK_DETAIL):
		case (PICK_HISTORY):
			if (resultCode == 1) {
				activity.setResult(1, data);
				activity.finish();
			}
			break;
		}
	}

	// Home Button method

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Finishes on home and still lets the base class see the item.
		if (item.getItemId() == android.R.id.home) {

			activity.finish();
		}

		return super.onOptionsItemSelected(item);

	}

}
