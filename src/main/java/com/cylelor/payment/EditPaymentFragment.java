/*
 * Card-entry form for type, number, holder name and expiry. The expiry is picked from a date
 * dialog that snaps any earlier day back to today. The next button validates the number length for
 * the chosen card type, builds a new Payment from the fields and starts Billing with it under
 * "payment". When Billing returns result code 1, that result is passed to the host activity, which
 * then finishes. The header closes the host without a result.
 */
package com.cylelor.payment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelor.entities.Payment;
import com.cylelor.tpukapp.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class EditPaymentFragment extends Fragment implements View.OnClickListener {

	Activity activity;
	TextView tvTitle;
	Spinner spCardType;
	LinearLayout ll_Header;
	EditText etCardNumber, etHolderName, etExpiryDate;
	Button btnNext;
	/**
	 * Index 0 is a prompt. checkValidation treats position 0 as no selection and ties positions 1
	 * to 6 to length rules, so the order must not change.
	 */
	String[] cards = { "Card Type", "Visa", "Mastercard", "American Express",
			"Visa Debit", "Maestro (Solo)", "Electron" };

	String passengerTitle, passengerType;

	/**
	 * PICK_DETAIL is the request code that onActivityResult forwards.
	 */
	final int PICK_CONTACT = 1, PICK_DETAIL = 2;
	Payment payment = new Payment();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.edit_payment, container,
				false);
		activity = getActivity();
		getIntentData();
		mappingWidget(rootView);
		mappingData();
		return rootView;

	}

	public void getIntentData() {

	}

	public void mappingWidget(View v) {
		ll_Header = (LinearLayout) v.findViewById(R.id.ll_Header);
		tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		spCardType = (Spinner) v.findViewById(R.id.spCardType);
		etCardNumber = (EditText) v.findViewById(R.id.etCardNumber);
		etHolderName = (EditText) v.findViewById(R.id.etHolderName);
		etExpiryDate = (EditText) v.findViewById(R.id.etExpiryDate);
		btnNext = (Button) v.findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		etExpiryDate.setOnClickListener(this);
	}

	public void mappingData() {
		tvTitle.setText(getString(R.string.payment_detail));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				activity.getApplicationContext(), R.layout.spinner_layout,
				cards);
		adapter.setDropDownViewResource(R.layout.spinner_item);
		spCardType.setAdapter(adapter);

		ll_Header.setOnClickListener(this);

		// A stored card type must equal one of the cards labels exactly, because its index picks
		// the spinner row.
		if (payment != null) {
			if (payment.getCardtype() != null
					&& !payment.getCardtype().equals(""))
				spCardType.setSelection(Arrays.asList(cards).indexOf(
						payment.getCardtype()));
			if (payment.getCardnumber() != null
					&& !payment.getCardnumber().equals(""))
				etCardNumber.setText(payment.getCardnumber());
			if (payment.getCardholdername() != null
					&& !payment.getCardholdername().equals(""))
				etHolderName.setText(payment.getCardholdername());
			if (payment.getExpirydate() != null
					&& !payment.getExpirydate().equals(""))
				etExpiryDate.setText(payment.getExpirydate());

		}

	}

	@Override
	public void onClick(View v) {
		if (v == ll_Header) {
			activity.finish();
		} else if (v == btnNext) {
			if (checkValidation())
				startActivityForResult(new Intent(activity, Billing.class)
						.putExtra("payment", createPayment()), PICK_DETAIL);
		} else if (v == etExpiryDate) {
			VisibilityMethod();
		}

	}

	public boolean checkValidation() {
		boolean state = false;
		// Length rules by position: 1, 4 and 6 need 13 or 16 characters, 2 needs 16, 3 needs 15,
		// and 5 needs 13 to 19. The untrimmed text length is counted, so "4111 1111 1111" (14
		// characters) fails for Visa, and a Mastercard number of 15 characters fails too.
		if (spCardType.getSelectedItemPosition() == 0) {
			Toast.makeText(activity, "Please Select Card Type",
					Toast.LENGTH_LONG).show();
		} else if (etCardNumber.getText().toString().trim().equals("")) {
			Toast.makeText(activity, "Please Enter Card Number",
					Toast.LENGTH_LONG).show();
		} else if ((spCardType.getSelectedItemPosition() == 1
				|| spCardType.getSelectedItemPosition() == 4 || spCardType
					.getSelectedItemPosition() == 6)
				&& etCardNumber.getText().toString().length() != 13
				&& etCardNumber.getText().toString().length() != 16) {
			Toast.makeText(activity, "Invalid Card Number", Toast.LENGTH_LONG)
					.show();
		} else if (spCardType.getSelectedItemPosition() == 2
				&& etCardNumber.getText().toString().length() != 16) {
			Toast.makeText(activity, "Invalid Card Number", Toast.LENGTH_LONG)
					.show();
		} else if (spCardType.getSelectedItemPosition() == 3
				&& etCardNumber.getText().toString().length() != 15) {
			Toast.makeText(activity, "Invalid Card Number", Toast.LENGTH_LONG)
					.show();
		} else if (spCardType.getSelectedItemPosition() == 5
				&& (etCardNumber.getText().toString().length() < 13
				|| etCardNumber.getText().toString().length() > 19)) {
			Toast.makeText(activity, "Invalid Card Number", Toast.LENGTH_LONG)
					.show();
		} else if (etHolderName.getText().toString().trim().equals("")) {
			Toast.makeText(activity, "Card Holders name is mandatory",
					Toast.LENGTH_LONG).show();
		} else if (etExpiryDate.getText().toString().trim().equals("")) {
			Toast.makeText(activity, "Expiry Date is mandatory",
					Toast.LENGTH_LONG).show();
		} else {
			state = true;
		}
		return state;
	}

	public Payment createPayment() {
		Payment payment = new Payment();
		// Stores the spinner label, such as "Visa Debit", which mappingData later finds again with
		// indexOf.
		payment.setCardtype(spCardType.getSelectedItem().toString());
		payment.setCardnumber(etCardNumber.getText().toString());
		payment.setCardholdername(etHolderName.getText().toString());
		payment.setExpirydate(etExpiryDate.getText().toString());
		return payment;
	}

	private void VisibilityMethod() {

		// The dialog opens on today's date.
		Calendar calender = Calendar.getInstance();

		// earliest selectable date: today
		Calendar minDate = Calendar.getInstance();

		LimitedDatePicker dpDialog = new LimitedDatePicker(
				activity,
				datePickerListener,
				calender.get(Calendar.YEAR),
				calender.get(Calendar.MONTH),
				calender.get(Calendar.DAY_OF_MONTH),
				minDate);
		dpDialog.show();

	}

	/**
	 * Date dialog that clamps every change: a day before minDate is replaced by minDate, and the
	 * title shows the displayed day in the locale's full date format.
	 */
	public class LimitedDatePicker extends DatePickerDialog {

		private Calendar minDate;
		private DateFormat mTitleDateFormat;

		public LimitedDatePicker(Context context, OnDateSetListener callBack,
				int year, int monthOfYear, int dayOfMonth, Calendar minDate) {

			super(context, callBack, year, monthOfYear, dayOfMonth);
			this.minDate = minDate;
			mTitleDateFormat = DateFormat.getDateInstance(DateFormat.FULL);
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {

			Calendar newDate = Calendar.getInstance();
			// set keeps the current time of day from getInstance, and minDate was taken earlier,
			// so picking today gives a newDate that is not before minDate and is accepted.
			newDate.set(year, month, day);
			if (minDate != null && minDate.after(newDate)) {
				view.init(minDate.get(Calendar.YEAR),
						minDate.get(Calendar.MONTH),
						minDate.get(Calendar.DAY_OF_MONTH), this);
				setTitle(mTitleDateFormat.format(minDate.getTime()));
			} else {
				// init re-registers this dialog as the change listener, so later changes are
				// clamped as well.
				view.init(year, month, day, this);
				setTitle(mTitleDateFormat.format(newDate.getTime()));
			}

		}

	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// The picker's month is zero-based, hence month + 1. The text has no zero padding: day
			// 5 with month index 2 gives "5/3/" followed by the year. Both the try and the catch
			// branch write the same text, so a parse failure still fills the field.
			int year = selectedYear;
			int month = selectedMonth;
			int day = selectedDay;
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			try {
				Date date1 = dateFormat.parse(day + "/" + (month + 1) + "/"
						+ year);

				Calendar c = Calendar.getInstance();
				c.setTime(date1);

				etExpiryDate.setText(new StringBuilder().append(day)
						.append("/").append(month + 1).append("/").append(year));

			} catch (ParseException e) {
				etExpiryDate.setText(new StringBuilder().append(day)
						.append("/").append(month + 1).append("/").append(year));
				e.printStackTrace();
			}

		}
	};

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		switch (reqCode) {

		case (PICK_DETAIL):
			// Billing results other than code 1 leave this form open.
			if (resultCode == 1) {
				activity.setResult(1, data);
				activity.finish();
			}
		}
	}
}
