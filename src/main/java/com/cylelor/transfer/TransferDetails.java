/*
 * Android screen that collects accommodation name and address plus outbound and inbound flight
 * numbers for a chosen transfer option, then opens TransferDetailsBooking with them. onCreate runs
 * mappingWidgets, getIntentData, actionBarSetting and mappingData in that order; actionBarSetting
 * needs the request loaded by getIntentData and the inbound views found by mappingWidgets. Four
 * text watchers keep per-field flags that setButtonActiveorNot combines to swap the Book button's
 * background. A tap on Book runs isValidated separately from those flags, so the validation rules,
 * not the button's look, decide whether booking starts. Request type "R" requires an inbound
 * flight, and type "O" hides the inbound field.
 */
package com.cylelor.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylelor.databasehelper.AirportHelper;
import com.cylelor.entities.TransferDetailsEntity;
import com.cylelor.entities.TransferOption;
import com.cylelor.entities.TransferRequest;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.Tags;
import com.cylelor.utilities.UDF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

public class TransferDetails extends BaseActivity implements View.OnClickListener {

	TextView tvFlightText, tvAccommodationText, tvPrice, tvFrom, tvJourneyType,
			tvDates, tvTravellers, tvAccommodationDetails, tvTo;
	EditText etAccommodationName, etAccommodationAddress, etOutBound, etInBound;
	Activity activity;
	Button btnBook;
	/**
	 * Both defaults are replaced in getIntentData: request always, and transferOption only when
	 * the intent carries the extra.
	 */
	TransferRequest request = new TransferRequest();
	TransferOption transferOption = new TransferOption();
	TransferDetailsEntity transferDetailsEntity;

	/**
	 * Each flag is true while its field holds at least one character, and the flags only decide
	 * the Book button's background.
	 */
	boolean isOutBound = false, isInBound = false, isAccomodationName = false,
			isAccomodationAddress = false;

	View viewInBound;
	ImageView imageView3;
	
	/**
	 * Preference key for a flight-number pattern; isValidated falls back to Tags.FLIGHTNUMBERREGEX
	 * when the stored value is empty.
	 */
	String FLIGHT_NUMBER_REGEX = "flight_number_regex";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_detail);
		activity = this;
		// The order matters: actionBarSetting reads request from getIntentData and toggles
		// etOutBound and viewInBound, which mappingWidgets must have found first.
		mappingWidgets();
		getIntentData();
		actionBarSetting();
		mappingData();
	}

	public void mappingWidgets() {
		tvAccommodationDetails = (TextView) findViewById(R.id.tvAccommodationDetails);
		tvAccommodationText = (TextView) findViewById(R.id.tvAccommodationText);
		tvFlightText = (TextView) findViewById(R.id.tvFlightText);

		tvPrice = (TextView) findViewById(R.id.tvPrice);

		etAccommodationName = (EditText) findViewById(R.id.etAccommodationName);
		etAccommodationAddress = (EditText) findViewById(R.id.etAccommodationAddress);
		etOutBound = (EditText) findViewById(R.id.etOutBound);
		viewInBound = (View) findViewById(R.id.viewInbound);
		etInBound = (EditText) findViewById(R.id.etInBound);
		btnBook = (Button) findViewById(R.id.btnBook);
		btnBook.setOnClickListener(this);

		etAccommodationName.addTextChangedListener(new AccomodationNameTextWatcher());
		etAccommodationAddress
				.addTextChangedListener(new AccomodationAddressTextWatcher());
		etInBound.addTextChangedListener(new InBoundTextWatcher());
		etOutBound.addTextChangedListener(new OutBoundTexttWatcher());
	}

	public void getIntentData() {
		// Without this extra, transferOption stays the instance created with the field, so
		// mappingData has to handle a null price.
		if (getIntent().hasExtra("transferOption"))
			transferOption = (TransferOption) activity.getIntent()
					.getSerializableExtra("transferOption");

		request = ApplicationPreferences.getTransferRequest(activity);
	}

	/**
	 * ActionBarSetting
	 */
	public void actionBarSetting() {
		getSupportActionBar()
				.setBackgroundDrawable(
						new ColorDrawable(getResources().getColor(
								R.color.actionbar_title_color)));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);

		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setIcon(R.drawable.back_btn);
		LayoutInflater inflator = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This view is filled in below and becomes the action bar's custom view only at the end of
		// the method.
		View v = inflator.inflate(R.layout.car_result_action_bar, null);

		tvFrom = (TextView) v.findViewById(R.id.tvFrom);

		tvDates = (TextView) v.findViewById(R.id.tvDates);
		tvTravellers = (TextView) v.findViewById(R.id.tvTravellers);
		imageView3 = (ImageView) v.findViewById(R.id.imageView3);

		imageView3.setVisibility(View.VISIBLE);
		tvTravellers.setVisibility(View.VISIBLE);

		// The airport description is looked up only when a pickup code is set; the helper is
		// opened before the query and closed after it.
		if (request.getPickupAirportCode() != null) {
			AirportHelper helper = new AirportHelper(activity);
			helper.open();
			tvFrom.setSelected(true);
			tvFrom.setText(helper.getAirportDescription(request
					.getPickupAirportCode()));
			helper.close();
		}
		// Dates are stored as day/month/year and shown as the day plus the short month name,
		// upper-cased.
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat format = new SimpleDateFormat("dd MMM");
		try {
			// "R" shows an arrival–departure range, shows the inbound field and makes the
			// keyboard's outbound action Next; "O" shows one date, hides the inbound field and
			// makes it Done. Any other type leaves these views as the layout defines them. A parse
			// failure is only logged, and the traveller count below still runs.
			if (request.getType().equalsIgnoreCase("R")) {
				tvDates.setText(format.format(sdf2.parse(request.getArrivalDate())).toUpperCase()
												+ " - "
												+ format.format(
														sdf2.parse(request
																.getDepartureDate())).toUpperCase());
				etOutBound.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				viewInBound.setVisibility(View.VISIBLE);
				etInBound.setVisibility(View.VISIBLE);
			} else if (request.getType().equalsIgnoreCase("O")) {
				tvDates.setText( format.format(
								sdf2.parse(request.getArrivalDate())).toUpperCase());
				etOutBound.setImeOptions(EditorInfo.IME_ACTION_DONE);
				viewInBound.setVisibility(View.GONE);
				etInBound.setVisibility(View.GONE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The three counts are parsed and summed; for example 2 adults, 1 child and 0 infants give
		// "3 " plus the traveller string resource, while a total of 1 or less uses the literal "
		// TRAVELLER". A non-numeric count makes parseInt throw.
		if (Integer.parseInt(request.getAdults())
				+ Integer.parseInt(request.getChildren())
				+ Integer.parseInt(request.getInfants()) > 1) {
			tvTravellers.setText(Integer.parseInt(request.getAdults())
					+ Integer.parseInt(request.getChildren())
					+ Integer.parseInt(request.getInfants()) + " "
					+ getString(R.string.traveller));
		} else {
			tvTravellers.setText(Integer.parseInt(request.getAdults())
					+ Integer.parseInt(request.getChildren())
					+ Integer.parseInt(request.getInfants()) + " TRAVELLER");
		}

		getSupportActionBar().setCustomView(v);
	}

	public void mappingData() {
		// The price is trimmed and prefixed with the pound string resource; the label keeps its
		// layout text when the price is null.
		if (transferOption.getPrice() != null)
			tvPrice.setText(getString(R.string.pound) + transferOption.getPrice().toString().trim());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Clearing the menu leaves the action bar with no items beyond the home icon.
		menu.clear();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home icon, set to the back button drawable, closes the screen.
		if (item.getItemId() == android.R.id.home) {
			activity.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Round trips ("R") need all four flags and every other type needs three, ignoring inbound.
	 * Only the background changes; the button stays clickable, so onClick still relies on
	 * isValidated.
	 */
	private void setButtonActiveorNot() {

		boolean activeOrInactive = false;

		if (request.getType().equalsIgnoreCase("R")) {
			if (isOutBound && isAccomodationName && isAccomodationAddress
					&& isInBound) {
				activeOrInactive = true;
			} else {
				activeOrInactive = false;
			}
		} else {
			if (isOutBound && isAccomodationName && isAccomodationAddress) {
				activeOrInactive = true;
			} else {
				activeOrInactive = false;
			}
		}
		if (activeOrInactive) {
			btnBook.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.complete_booking_active));
		} else {
			btnBook.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.complete_booking_inactive));
		}
	}

	public class AccomodationNameTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any character counts here, including spaces, while isValidated trims the text, so a
			// field holding only spaces gives the active look yet fails validation.
			if (s.length() > 0) {
				isAccomodationName = true;
			} else {
				isAccomodationName = false;
			}

			setButtonActiveorNot();
		}

	}

	public class AccomodationAddressTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				isAccomodationAddress = true;
			} else {
				isAccomodationAddress = false;
			}

			setButtonActiveorNot();
		}

	}

	public class OutBoundTexttWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				isOutBound = true;
			} else {
				isOutBound = false;
			}

			setButtonActiveorNot();
		}

	}

	public class InBoundTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				isInBound = true;
			} else {
				isInBound = false;
			}

			setButtonActiveorNot();
		}

	}
	

	@Override
	public void onClick(View v) {

		// The entity is built only after every check passes; the inbound number is copied even for
		// one-way trips, where it may be empty.
		if (v == btnBook) {
			transferDetailsEntity = new TransferDetailsEntity();
			if (isValidated()) {
				transferDetailsEntity
						.setAccommodationName(etAccommodationName.getText().toString().trim());
				transferDetailsEntity
						.setAccommodationAddress(etAccommodationAddress.getText().toString().trim());
				transferDetailsEntity
						.setOutboundFlightNumber(etOutBound.getText().toString().trim());

				transferDetailsEntity
						.setInboundFlightNumber(etInBound.getText().toString().trim());

				Intent goToBooking = new Intent(activity,
						TransferDetailsBooking.class);
				// TransferDetailsBooking receives the option and the entered details under these
				// two extra keys.
				goToBooking.putExtra("transferOption", transferOption);
				goToBooking.putExtra("transferDetailsEntity", transferDetailsEntity);
				startActivity(goToBooking);
			}
		}
	}

	/**
	 * Checks run in field order: name, address, outbound, inbound. The first failure focuses that
	 * field, shows a dialog and returns false, so only one message appears per tap.
	 */
	private boolean isValidated() {

		boolean isValidated = true;

		if (etAccommodationName.getText().toString() != null) {
			if (etAccommodationName.getText().toString().trim()
					.equalsIgnoreCase("")) {
				etAccommodationName.requestFocus();
				UDF.getdialog("Accommodation Name is Mandatory", activity);
				return false;
			}

		}

		if (etAccommodationAddress.getText().toString() != null) {
			if (etAccommodationAddress.getText().toString().trim()
					.equalsIgnoreCase("")) {
				etAccommodationAddress.requestFocus();
				UDF.getdialog("Accommodation Address is Mandatory", activity);
				return false;
			}

		}

		// The empty test uses the untrimmed text, while the pattern is matched against the trimmed
		// text; Pattern.matches requires the whole string to match. The stored pattern is used
		// unless it is empty, in which case Tags.FLIGHTNUMBERREGEX applies.
		if (etOutBound.getText().toString() != null) {
			if (etOutBound.getText().toString().equalsIgnoreCase("")) {
				etOutBound.requestFocus();
				UDF.getdialog("Outbound Flight Number is Mandatory", activity);
				return false;
			} else if (!Pattern
					.matches(
							ApplicationPreferences.getValue(FLIGHT_NUMBER_REGEX, Tags.FLIGHTNUMBERREGEX, activity).equalsIgnoreCase("") 
								? Tags.FLIGHTNUMBERREGEX : ApplicationPreferences.getValue(FLIGHT_NUMBER_REGEX, Tags.FLIGHTNUMBERREGEX, activity),
							etOutBound.getText().toString().trim())) {
				etOutBound.requestFocus();
				UDF.getdialog("Invalid characters in Oubound Flight Number", activity);
				return false;

			}
		}

		if (etInBound.getText().toString() != null) {
			if (etInBound.getText().toString().equalsIgnoreCase("")) {

				// An empty inbound field is an error only for round trips.
				if (request.getType().equalsIgnoreCase("R")) {
					etInBound.requestFocus();
					UDF.getdialog("Inbound Flight Number is Mandatory", activity);
					return false;
				}

			} else if (!Pattern
					.matches(
							ApplicationPreferences.getValue(FLIGHT_NUMBER_REGEX, Tags.FLIGHTNUMBERREGEX, activity).equalsIgnoreCase("") 
							? Tags.FLIGHTNUMBERREGEX : ApplicationPreferences.getValue(FLIGHT_NUMBER_REGEX, Tags.FLIGHTNUMBERREGEX, activity),
							etInBound.getText().toString().trim())) {
				// For types other than "R", an inbound number that fails the pattern is ignored,
				// and validation still passes.
				if (request.getType().equalsIgnoreCase("R")) {
					etInBound.requestFocus();
					UDF.getdialog("Invalid characters in Inbound Flight Number", activity);
					return false;
				}
			}
		}

		return isValidated;
	}

}
