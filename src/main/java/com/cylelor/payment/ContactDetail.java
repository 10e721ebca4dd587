/*
 * Shows a contact-details form whose phone, email and three on/off preferences are filled from the
 * Payment that arrives in the launching Intent under "ContactDetails", with an optional billing
 * Payment under "BillingDetails". onCreate binds the widgets and listeners first, then fills them
 * from the extras. Every text edit runs isValidated to restyle the next button and show or hide
 * the phone warning. The next button runs checkValidation and writes the form back into the same
 * Payment. It then either returns both Payments to the caller with result code 5, or opens Billing
 * with request code 5 and passes Billing's code-5 result on to the caller.
 */
package com.cylelor.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cylelor.entities.Payment;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.util.ArrayList;

public class ContactDetail extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, TextWatcher {
	/**
	 * Holds this screen; it is the context for dialogs, the keyboard helper, the inflater and
	 * setResult/finish.
	 */
	Activity activity;
	View viewdivider;
	/**
	 * Rebuilt on every toggle change by animMoveLeft/animMoveRight, so they stay null until the
	 * first change.
	 */
	private Animation moveLefttoRight, moveRighttoLeft;
	EditText etWorkPhone, etHomePhone, etMobile, etEmail;
	ToggleButton tbContactEmail, tbSMS, tbPassDetail;
	ImageView ivContactEmail, ivSMS, ivPassDetail;
	TextView tvWarning;
	Button btnnext;
	final int PICK_COUNTRY = 1;
	final String emailPattern = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
	ArrayList<Payment> alPayment = new ArrayList<Payment>();
	/**
	 * payment is the contact record, edited in place and returned; payment1 is billing data
	 * carried through unchanged.
	 */
	Payment payment, payment1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contact_detail);
		activity = this;

		// Widgets must exist before getIntentData writes into them, and their listeners are
		// already attached, so the setText and setChecked calls there fire onTextChanged and
		// onCheckedChanged.
		mappingWidget();
		getIntentData();
		mappingData();
		actionBarSetting();
	}

	public void getIntentData() {
		if (getIntent().hasExtra("BillingDetails")) {
			payment1 = (Payment) getIntent().getSerializableExtra(
					"BillingDetails");
		}
		// Precondition: the caller must supply "ContactDetails", because the getters below are
		// called on it without a null check.
		payment = (Payment) getIntent().getSerializableExtra("ContactDetails");
		if (payment.getWorkphone() != null)
			etWorkPhone.setText(payment.getWorkphone().toString());
		if (payment.getHomephone() != null)
			etHomePhone.setText(payment.getHomephone().toString());
		if (payment.getMobilephone() != null)
			etMobile.setText(payment.getMobilephone().toString());
		if (payment.getEmail() != null)
			etEmail.setText(payment.getEmail().toString());

		// Preferences are kept as strings; Boolean.parseBoolean gives true only for "true" in any
		// case. Absent values default to email and SMS on and pass detail off; turning a toggle on
		// here plays its slide animation.
		if (payment.getViaemail() != null)
			tbContactEmail.setChecked(Boolean.parseBoolean(payment
					.getViaemail()));
		else
			tbContactEmail.setChecked(true);
		if (payment.getViasms() != null)
			tbSMS.setChecked(Boolean.parseBoolean(payment.getViasms()));
		else
			tbSMS.setChecked(true);
		if (payment.getPassdetail() != null)
			tbPassDetail.setChecked(Boolean.parseBoolean(payment
					.getPassdetail()));
		else
			tbPassDetail.setChecked(false);

	}

	public void mappingWidget() {
		etWorkPhone = (EditText) findViewById(R.id.etWorkPhone);
		etHomePhone = (EditText) findViewById(R.id.etHomePhone);
		etMobile = (EditText) findViewById(R.id.etMobile);
		etEmail = (EditText) findViewById(R.id.etEmail);
		tbContactEmail = (ToggleButton) findViewById(R.id.tbContactEmail);
		tbSMS = (ToggleButton) findViewById(R.id.tbSMS);
		tbPassDetail = (ToggleButton) findViewById(R.id.tbPassDetail);

		ivContactEmail = (ImageView) findViewById(R.id.ivContactEmail);
		ivSMS = (ImageView) findViewById(R.id.ivSMS);
		ivPassDetail = (ImageView) findViewById(R.id.ivPassDetail);

		tvWarning = (TextView) findViewById(R.id.tvWarning);
		// Starts visible; isValidated hides it as soon as any phone field has text, including text
		// set from the extras.
		tvWarning.setVisibility(View.VISIBLE);
		btnnext = (Button) findViewById(R.id.btnnext);
		viewdivider = findViewById(R.id.viewdivider);

		tbContactEmail.setOnCheckedChangeListener(this);
		tbSMS.setOnCheckedChangeListener(this);
		tbPassDetail.setOnCheckedChangeListener(this);
		btnnext.setOnClickListener(this);
		// All four fields share this watcher, so any keystroke re-evaluates the button style.
		etHomePhone.addTextChangedListener(this);
		etMobile.addTextChangedListener(this);
		etWorkPhone.addTextChangedListener(this);
		etEmail.addTextChangedListener(this);
	}

	public void mappingData() {

	}

	/**
	 * Replaces the action bar title with an inflated custom view and shows the back icon as the
	 * home button, which onOptionsItemSelected handles.
	 */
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
		TextView title = (TextView) v.findViewById(R.id.tvTitle);
		title.setText(getResources().getString(R.string.contact_detail));
		getSupportActionBar().setCustomView(v);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home closes the screen with no result set, so edits are dropped; payment is only written
		// in onClick.
		case android.R.id.home:
			UDF.hideSoftKeyboard(activity);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		// Toggles are matched by identity. Each branch builds its animation first, because
		// animMoveLeft/animMoveRight assign the field that startAnimation then uses.
		if (v == tbContactEmail) {
			if (isChecked) {
				animMoveLeft(tbContactEmail);
				ivContactEmail.startAnimation(moveRighttoLeft);
			} else {
				animMoveRight(tbContactEmail);
				ivContactEmail.startAnimation(moveLefttoRight);
			}
		} else if (v == tbSMS) {
			if (isChecked) {
				animMoveLeft(tbSMS);
				ivSMS.startAnimation(moveRighttoLeft);
			} else {
				animMoveRight(tbSMS);
				ivSMS.startAnimation(moveLefttoRight);
			}
		} else if (v == tbPassDetail) {
			if (isChecked) {
				animMoveLeft(tbPassDetail);
				ivPassDetail.startAnimation(moveRighttoLeft);
			} else {
				animMoveRight(tbPassDetail);
				ivPassDetail.startAnimation(moveLefttoRight);
			}
		}
	}

	@Override
	public void onClick(View v) {
		UDF.hideSoftKeyboard(activity);
		// On failure checkValidation has already shown its dialog and nothing else happens.
		if (checkValidation()) {
			Intent intent = new Intent();

			payment.setWorkphone(etWorkPhone.getText().toString());
			payment.setHomephone(etHomePhone.getText().toString());
			payment.setMobilephone(etMobile.getText().toString());
			payment.setEmail(etEmail.getText().toString());
			// Concatenation stores "true" or "false", the form getIntentData parses back.
			payment.setViaemail("" + tbContactEmail.isChecked());
			payment.setViasms("" + tbSMS.isChecked());
			payment.setPassdetail("" + tbPassDetail.isChecked());
			// A billing record with a first name means billing is already done, so both records go
			// straight back to the caller. Otherwise Billing is opened and given payment1, which
			// may be null.
			if (payment1 != null && payment1.getFirstName() != null) {
				intent.putExtra("BillingDetails", payment1);
				intent.putExtra("ContactDetails", payment);
				intent.putExtra("from", "ContactDetails");

				activity.setResult(5, intent);
				activity.finish();
			} else {
				Intent intent1 = new Intent(activity, Billing.class);
				intent1.putExtra("BillingDetails", payment1);
				intent1.putExtra("ContactDetails", payment);
				intent1.putExtra("from", "ContactDetails");
				startActivityForResult(intent1, 5);
			}

		}
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		switch (reqCode) {
		case (5):
			if (resultCode == 5) {
				if (data != null) {
					Payment payment = new Payment();
					payment = (Payment) data
							.getSerializableExtra("ContactDetails");
					Log.d("data", "::contact" + payment.getEmail().toString());
					Payment payment1 = (Payment) data
							.getSerializableExtra("BillingDetails");
					Log.d("data", "::contact"
							+ payment1.getFirstName().toString());

					activity.setResult(5, data);
					activity.finish();

				}
			}

		}
	}

	/**
	 * Fields are trimmed, so whitespace-only input counts as empty. Checks run in order: at least
	 * one phone, then a non-empty email, then the pattern. The first failure shows its dialog and
	 * returns false. For example, work "  ", home "" and mobile "0712" pass the phone check.
	 */
	public boolean checkValidation() {
		boolean state = false;

		if (etWorkPhone.getText().toString().trim().equals("")
				&& etHomePhone.getText().toString().trim().equals("")
				&& etMobile.getText().toString().trim().equals("")) {
			UDF.getdialog(getString(R.string.phone_alert), activity);
		} else if (etEmail.getText().toString().trim().equals("")) {
			UDF.getdialog(getString(R.string.email_alert), activity);
			etEmail.requestFocus();
		} else if (!etEmail.getText().toString().trim()
				.matches(emailPattern)) {
			UDF.getdialog(getString(R.string.email_alert1), activity);

			etEmail.requestFocus();
		} else {
			state = true;
		}
		return state;
	}

	/**
	 * Each call builds a new 250 ms slide from 0 to the toggle_transition dimension. fillAfter
	 * keeps the image at its end position, and the captured toggle turns violet when the slide
	 * ends.
	 */
	private void animMoveLeft(final ToggleButton tb) {
		final float slidetoggle = getResources().getDimension(
				R.dimen.toggle_transition);
		moveRighttoLeft = new TranslateAnimation(0, slidetoggle, 0, 0);
		moveRighttoLeft.setDuration(250);
		moveRighttoLeft.setFillAfter(true);
		moveRighttoLeft.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tb.setBackgroundResource(R.drawable.bg_violet);
			}
		});
	}

	/**
	 * The reverse slide, from the dimension back to 0; the toggle turns white at the end.
	 */
	private void animMoveRight(final ToggleButton tb) {
		final float slidetoggle = getResources().getDimension(
				R.dimen.toggle_transition);
		moveLefttoRight = new TranslateAnimation(slidetoggle, 0, 0, 0);
		moveLefttoRight.setDuration(250);
		moveLefttoRight.setFillAfter(true);
		moveLefttoRight.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tb.setBackgroundResource(R.drawable.bg_white);

			}

		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * The button background only signals readiness; the real gate is checkValidation on click.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		if (isValidated()) {
			btnnext.setBackgroundResource(R.drawable.rounded_corners);
		} else {
			btnnext.setBackgroundResource(R.drawable.rounded_corners_hover);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Uses raw lengths, so a single space counts as text, and it only checks that email is
	 * non-empty. For example, mobile "1" and email "x" return true here although checkValidation
	 * rejects that email. As a side effect it swaps the warning and the divider.
	 */
	public boolean isValidated() {
		boolean state = false;
		if (etWorkPhone.getText().toString().length() == 0
				&& etHomePhone.getText().toString().length() == 0
				&& etMobile.getText().toString().length() == 0) {
			tvWarning.setVisibility(View.VISIBLE);
			viewdivider.setVisibility(View.INVISIBLE);
		} else {
			tvWarning.setVisibility(View.GONE);
			viewdivider.setVisibility(View.VISIBLE);
			if (etEmail.getText().toString().length() != 0) {
				state = true;
			}
		}
		return state;
	}
}
