/*
 * Collects a billing address on a form pre-filled from the Payment passed in as "BillingDetails".
 * onCreate binds the widgets before getIntentData writes into them, then sets up the action bar.
 * Country and state come from picker screens started for result and written back in
 * onActivityResult, where a state that does not match a newly chosen country is cleared. On Next,
 * a valid form is copied into the Payment and either returned at once with code 5, if contact
 * details with an email came in, or forwarded to ContactDetail, whose code-5 reply is relayed to
 * this screen's caller.
 */
package com.cylelor.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cylelor.entities.Payment;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.Tags;
import com.cylelor.utilities.UDF;

import java.util.ArrayList;

public class Billing extends BaseActivity implements View.OnClickListener, TextWatcher  {

	/**
	 * etDummy serves only as a focus target, taking focus off the picker-driven country field.
	 */
	EditText etFirstName,etSurName,etCountry,etAdd_1,etAdd_2,etCity,etCounty,etPostal,etDummy;
	Button btnnext;
	TextView tvTitle;
	/**
	 * Request codes for the two pickers; ContactDetail uses the literal 5. Both pickers answer
	 * with result code 1.
	 */
	final int PICK_COUNTRY = 1;
	final int PICK_STATE   = 2;
	/**
	 * payment holds the billing fields; payment1 holds contact details and stays null unless a
	 * "ContactDetails" extra arrived.
	 */
	Payment payment,payment1;
	ArrayList<Payment> alPayment = new ArrayList<Payment>();

	Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billing_address);

		activity=this;
		mappingWidget();
		getIntentData();
		actionBarSetting();
	}


	public void getIntentData()
	{
		// The caller must supply "BillingDetails", because the checks below dereference payment
		// without a null test.
		payment = (Payment) activity.getIntent().getSerializableExtra("BillingDetails");
		if(getIntent().hasExtra("ContactDetails"))
		{
			// Whether payment1 is set, and has an email, later decides if Next returns directly or
			// opens ContactDetail.
			payment1 = (Payment) activity.getIntent().getSerializableExtra("ContactDetails");
			Log.d("email::", "::"+payment1.getEmail());
		}
		
		// Each non-null field is copied into its box, and a null field leaves that box as the
		// layout defines it.
		if(payment.getFirstName()!=null)
		{
			etFirstName.setText(payment.getFirstName().toString());
		}
		if(payment.getSurName()!=null)
		{
			etSurName.setText(payment.getSurName().toString());
		}
		if(payment.getCountry()!=null)
		{
			etCountry.setText(payment.getCountry().toString());
		}
		if(payment.getAddress1()!=null)
		{
			etAdd_1.setText(payment.getAddress1().toString());
		}
		if(payment.getAddress2()!=null)
		{
			etAdd_2.setText(payment.getAddress2().toString());
		}
		if(payment.getCity()!=null)
		{
			etCity.setText(payment.getCity().toString());
		}
		if(payment.getCsp()!=null)
		{
			etCounty.setText(payment.getCsp().toString());
		}
		if(payment.getPostalcode()!=null)
		{
			etPostal.setText(payment.getPostalcode().toString());
		}
		
	}

	public void mappingWidget()
	{
		etFirstName = (EditText) findViewById(R.id.etFirstName);
		etSurName = (EditText) findViewById(R.id.etSurName);
		etCountry = (EditText) findViewById(R.id.etCountry);
		etAdd_1 = (EditText) findViewById(R.id.etAdd_1);
		etAdd_2 = (EditText) findViewById(R.id.etAdd_2);
		etCity = (EditText) findViewById(R.id.etCity);
		etCounty = (EditText) findViewById(R.id.etCounty);
		etPostal = (EditText) findViewById(R.id.etPostal);
		etDummy = (EditText) findViewById(R.id.etDummy);
		btnnext = (Button) findViewById(R.id.btnbill_next);

		// onClick has branches only for the country box, the state box and the button, so clicks
		// on the name fields do nothing.
		etFirstName.setOnClickListener(this);
		etSurName.setOnClickListener(this);
		etCountry.setOnClickListener(this);
		etCounty.setOnClickListener(this);
		btnnext.setOnClickListener(this);

		// These mandatory fields refresh the Next button's background.
		etFirstName.addTextChangedListener(this);
		// Every change in any of these boxes re-runs isValidated2 over all the required fields,
		// not just the edited one.
		etSurName.addTextChangedListener(this);
		etCountry.addTextChangedListener(this);
		etCounty.addTextChangedListener(this);
		etAdd_1.addTextChangedListener(this);
		etCity.addTextChangedListener(this);
		etPostal.addTextChangedListener(this);

		etSurName.setOnEditorActionListener(editorActionListener);
	}

	// "Next" on the surname field opens the country picker
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean done = false;

			// Returning true consumes the action, so the keyboard does not move focus on its own;
			// focus goes to etDummy instead.
			if(actionId==EditorInfo.IME_ACTION_NEXT)
			{
				// performClick runs the etCountry branch of onClick, which starts the country
				// picker.
				etCountry.performClick();
				etDummy.requestFocus();
				done = true;
			}
			return done;
		}
	};

	/**
	 * Hides the default title and shows an inflated custom view titled with the billing address
	 * string, plus a back icon handled in onOptionsItemSelected.
	 */
	public void actionBarSetting()
	{
		this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(
				getResources().getColor(R.color.actionbar_title_color)));
		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setDisplayShowCustomEnabled(true);
		this.getSupportActionBar().setDisplayUseLogoEnabled(true);
		this.getSupportActionBar().setDisplayShowTitleEnabled(false);

		this.getSupportActionBar().setIcon(R.drawable.back_btn);

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.flight_search_action_bar, null);
		TextView title = (TextView) v.findViewById(R.id.tvTitle);
		title.setText(getResources().getString(R.string.billing_address));
		this.getSupportActionBar().setCustomView(v);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The home button goes through onBackPressed so it sets the same result as the hardware
		// back key.
		if (itemId == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		UDF.hideSoftKeyboard(activity);
		// With a "History" extra the caller receives result code 10; otherwise the screen finishes
		// without setting a result, so the caller sees RESULT_CANCELED.
		if(getIntent().hasExtra("History"))
		{
			Log.d("in", ""+getIntent().getStringExtra("History"));
			activity.setResult(10);
			finish();
		}
		else
		{
			Log.d("in", "Not");
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if(v==btnnext)
		{
			if(checkValidation())
			{
				// The Payment is re-read from the intent before the form values are written into
				// it.
				payment = (Payment) getIntent().getSerializableExtra("BillingDetails");
				payment.setFirstName(etFirstName.getText().toString());
				payment.setSurName(etSurName.getText().toString());
				payment.setCountry(etCountry.getText().toString());
				payment.setAddress1(etAdd_1.getText().toString());
				payment.setAddress2(etAdd_2.getText().toString());
				payment.setCity(etCity.getText().toString());
				payment.setCsp(etCounty.getText().toString());
				payment.setPostalcode(etPostal.getText().toString());
				
				
				// Contact details that already carry an email mean the caller has both parts, so
				// both objects go back with result code 5.
				if(payment1!=null && payment1.getEmail()!=null)
				{
					Intent intent = new Intent();
					intent.putExtra("from", "ContactDetails");
					intent.putExtra("BillingDetails",payment);
					intent.putExtra("ContactDetails", payment1);
					activity.setResult(5, intent);
					activity.finish();
	
				}
				else
				{
					// ContactDetail is started with request code 5, and its reply is handled in
					// the case 5 branch of onActivityResult.
					Intent intent = new Intent(activity, ContactDetail.class);
					intent.putExtra("from", "ContactDetails");
					intent.putExtra("BillingDetails",payment);
					intent.putExtra("ContactDetails", payment1);
					startActivityForResult(intent, 5);
	
				}
			}
		}
		else if(v==etCountry)
		{
			etDummy.requestFocus();
			Intent intent = new Intent(activity, SelectCountry.class);
			startActivityForResult(intent, PICK_COUNTRY);
		}
		else if(v==etCounty)
		{
			// The state picker exists only for the United States of America or Canada, named as in
			// Tags.countryName and matched ignoring case. For any other country, or an empty one,
			// the click does nothing.
			if(etCountry.getText().toString().length()>0)
			{
				if(etCountry.getText().toString().equalsIgnoreCase("United States of America")||etCountry.getText().toString().equalsIgnoreCase("Canada"))
				{
					Intent intent = new Intent(activity, SelectState.class)
					.putExtra("Country", etCountry.getText().toString().trim());
					startActivityForResult(intent, PICK_STATE);
				}
			}
		}
	}

	/**
	 * Checks the fields in a fixed order and stops at the first empty one, showing a dialog and
	 * focusing it. Address 2 and the state box are not required. The test is an exact match with
	 * "", so a city of "  " passes here even though isValidated2 still treats it as empty.
	 */
	public boolean checkValidation()
	{
		if(etFirstName.getText().toString().equals(""))
		{
			UDF.getdialog("First Name is mandatory.", activity);
			etFirstName.requestFocus();
			return false;
		}
		else if(etSurName.getText().toString().equals(""))
		{
			UDF.getdialog("SurName is mandatory.", activity);
			etSurName.requestFocus();
			return false;
		}
		else if(etCountry.getText().toString().equals(""))
		{
			UDF.getdialog("Country is mandatory.", activity);
			// Country is chosen through a picker, so focus goes to the dummy field rather than to
			// the country box.
			etDummy.requestFocus();
			return false;
		}
		else if(etAdd_1.getText().toString().equals(""))
		{
			UDF.getdialog("Address 1 is mandatory.", activity);
			etAdd_1.requestFocus();
			return false;
		}
		else if(etCity.getText().toString().equals(""))
		{
			UDF.getdialog("City is mandatory.", activity);
			etCity.requestFocus();
			return false;
		}
		else if(etPostal.getText().toString().equals(""))
		{
			UDF.getdialog("Postcode is mandatory.", activity);
			etPostal.requestFocus();
			return false;
		}
		return true;
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		switch (reqCode) {
		case PICK_COUNTRY:
			// Only result code 1 updates the form; any other reply, such as leaving the picker
			// with back, keeps the current values.
			if(resultCode==1)
			{
				if(data!=null)
				{
					// Focus moves to address 1 before the country text is set.
					etAdd_1.requestFocus();
					etCountry.setText(data.getStringExtra("position"));

					// clear the state if it does not belong to the chosen country
					if(etCountry.getText().toString().equalsIgnoreCase("United States of America"))
					{
						// A match breaks out before the last-index check, so the state is cleared
						// only when the final entry is reached without a match. For example, a
						// state of "Ontario" with the USA chosen has no match, so at i equal to
						// length-1 the box is emptied. For countries other than these two, the
						// state is kept.
						for (int i = 0; i < Tags.US_State.length; i++) {
							if(etCounty.getText().toString().equalsIgnoreCase(Tags.US_State[i]))
							{
								break;
							}
							if(i==Tags.US_State.length-1)
							{
								etCounty.setText("");
							}
						}
					}
					else if(etCountry.getText().toString().equalsIgnoreCase("Canada"))
					{	
						for (int i = 0; i < Tags.Canada_State.length; i++) {
							if(etCounty.getText().toString().equalsIgnoreCase(Tags.Canada_State[i]))
							{
								break;
							}
							if(i==Tags.Canada_State.length-1)
							{
								etCounty.setText("");
							}
						}
					}
				}
				else
				{
					// A picker result without data only moves focus away from the country box.
					etDummy.requestFocus();
				}
			}
			break;

		case PICK_STATE:
			if(resultCode==1)
			{
				if(data!=null)
				{
					etCounty.setText(data.getStringExtra("position"));
				}
			}
			break;
			
		case 5:
			
			// ContactDetail's reply is passed to this screen's caller unchanged with the same code
			// 5, so Billing finishes too.
			if(resultCode==5)
			{
				if(data!=null)
				{
					Payment p = new Payment();
					p = (Payment) data.getSerializableExtra("ContactDetails");
					Log.d("data", "::"+p.getEmail().toString());
					p = (Payment) data.getSerializableExtra("BillingDetails");
					Log.d("data", "::"+p.getFirstName().toString());
					activity.setResult(5, data);
					activity.finish();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Same six fields as checkValidation, but trimmed, so text made only of whitespace counts as
	 * empty.
	 */
	public boolean isValidated2()
	{
		return !(etFirstName.getText().toString().trim().length() == 0
				|| etSurName.getText().toString().trim().length() == 0
				|| etCountry.getText().toString().trim().length() == 0
				|| etAdd_1.getText().toString().trim().length() == 0
				|| etCity.getText().toString().trim().length() == 0
				|| etPostal.getText().toString().trim().length() == 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// rounded_corners marks a complete form, and rounded_corners_hover marks one still missing
		// a required field.
		if (isValidated2()) {
			btnnext.setBackgroundResource(R.drawable.rounded_corners);
		} else {
			btnnext.setBackgroundResource(R.drawable.rounded_corners_hover);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
