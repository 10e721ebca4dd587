/*
 * Runs a screen for entering or editing one traveller's title, names, gender, date of birth and,
 * for flights, dietary and assistance needs. onCreate reads the intent first, then binds views,
 * fills the pickers and prefills fields, then builds the action bar; each step reads state set by
 * the one before, so the order matters. Prefill comes from a stored record found by recordId, a
 * picked contact, or a passed Passenger. Tapping the date of birth computes an allowed range into
 * shared fields, and LimitedDatePicker clamps to that range. Next either updates or inserts
 * through PassengerHelper, returns the passenger with result code 1 and finishes.
 */
package com.cylelor.passenger;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cylelor.databasehelper.PassengerHelper;
import com.cylelor.entities.AgeBandEntity;
import com.cylelor.entities.FieldOption;
import com.cylelor.entities.NameConfigField;
import com.cylelor.entities.Passenger;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

/**
 * The activity is its own click, radio and text listener; onClick works out which view fired by
 * comparing it with the bound fields.
 */
public class EditPassenger extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,TextWatcher{
	TextView etSpecialDietry,etSpecialAssistance,tvSelectRequirement;
	EditText etFirstName, etLastName, etDOB,etDummy,etGender,etTitle,etTitle1;
	Button btnNext,btnClose,btnDone;
	RadioGroup rgTitle, rgGender;
	RadioButton rbMr, rbMrs, rbMs, rbMiss, rbMstr, rbMale, rbFemale;
	SlidingDrawer slidingDrawer1;
	NumberPicker npRequirements,npAssistance;
	final int PICK_CONTACT = 1;
	final int PICK_DETAIL = 2;
	Activity activity;
	/**
	 * firstName and lastName are filled from the contact name query in mappingData and then copied
	 * into their fields when not null.
	 */
	String title, firstName, lastName, dob;
	Uri contactData;
	/**
	 * Rows loaded for recordId; whether it has a first element decides edit mode: that element
	 * prefills the form, titles the action bar and supplies the row id that updatePassenger writes
	 * to.
	 */
	ArrayList<Passenger> alGetDetails = new ArrayList<Passenger>();
	String recordId;
	String paymentFor;
	String passengerType;
	String passengerTitle;
	String passengerName;
	/**
	 * Prefill source from the "passengerInfo" extra, used only when no stored row exists.
	 */
	Passenger passenger = new Passenger();
	ArrayList<NameConfigField> nameConfigFields = new ArrayList<NameConfigField>();
	/**
	 * Option lists whose index 0 is always "None", so a picker value can index them directly.
	 */
	List<String> specialDietary;
	List<String> specialAssistance;
	View dividerBetweenSpecial;
	/**
	 * Age bands for Excursion bookings, matched by description against passengerType when the date
	 * range is computed.
	 */
	ArrayList<AgeBandEntity> alAgeBand = new ArrayList<AgeBandEntity>();
	
	/**
	 * toSDF writes the picked date as "dd MMM yyyy", such as "05 Mar 1990"; VisibilityMethod later
	 * splits that text on spaces to reopen the picker at the same date.
	 */
	SimpleDateFormat toSDF,fromSDf; 

	/**
	 * getIntentData must run before mappingWidget, which reads paymentFor, and before mappingData,
	 * which sizes the pickers from the option lists; actionBarSetting runs last because it reads
	 * alGetDetails.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_passenger_details);
		activity=this;
		getIntentData();
		mappingWidget();
		mappingData();
		actionBarSetting();
	}

	/**
	 * The "paymentFor" extra must be present, because equalsIgnoreCase is called on it straight
	 * away and a null value throws.
	 */
	public void getIntentData() {
		paymentFor=getIntent().getStringExtra("paymentFor");
		if(paymentFor.equalsIgnoreCase("Excursion")){ 
			alAgeBand = new ArrayList<AgeBandEntity>();
			alAgeBand=(ArrayList<AgeBandEntity>) getIntent().getSerializableExtra("ageBands");
		}
		

		// With a recordId, stored rows are loaded first; if none match, the "passengerEntity"
		// extra becomes the single element, so the screen still runs in edit mode.
		if (activity.getIntent().hasExtra("recordId")) {
			recordId = activity.getIntent().getStringExtra("recordId");
			Log.i("recordId", "::" + recordId);
			getDetailsfromDB();
			if(alGetDetails.size()<=0){
				Passenger passengerEntity=new Passenger();
				passengerEntity = (Passenger) activity.getIntent().getSerializableExtra("passengerEntity");
				alGetDetails.add(passengerEntity);
			}
		}

		// The tab title, the prefill passenger and the contact Uri are read only when no
		// "passengerName" extra was sent.
		if (!activity.getIntent().hasExtra("passengerName")) {
			passengerTitle = activity.getIntent().getStringExtra("Passenger");

			if (activity.getIntent().hasExtra("passengerInfo")) {
				passenger = (Passenger) activity.getIntent().getSerializableExtra("passengerInfo");
			}

			if (activity.getIntent().hasExtra("Contact")) {
				contactData = (Uri) activity.getIntent().getParcelableExtra("Contact");
			}
		}

		passengerType = activity.getIntent().getStringExtra("Type");

		nameConfigFields = (ArrayList<NameConfigField>) getIntent().getSerializableExtra("nameConfigFields");
		// Config entry 0 feeds the dietary list and entry 1 the assistance list, each after a
		// leading "None"; two options in entry 0 give a list of three and picker values 0 to 2.
		specialDietary = new ArrayList<String>();
		specialAssistance = new ArrayList<String>();
		specialDietary.add("None");
		specialAssistance.add("None");
		if (nameConfigFields != null && nameConfigFields.size() > 0) {
			for (FieldOption option : nameConfigFields.get(0).getFieldOptions()) {
				specialDietary.add(option.getDescription());
			}
		}
		if (nameConfigFields != null && nameConfigFields.size() > 1) {
			for (FieldOption option : nameConfigFields.get(1).getFieldOptions()) {
				specialAssistance.add(option.getDescription());
			}
		}
	}

	/**
	 * Binds every view and registers this activity as listener; the five text watchers drive the
	 * Next button's background through onTextChanged.
	 */
	public void mappingWidget() {

		etTitle=(EditText) findViewById(R.id.etTitle);
		etTitle1=(EditText) findViewById(R.id.etTitle1);
		etFirstName = (EditText) findViewById(R.id.etFirstName);
		etLastName = (EditText) findViewById(R.id.etLastName);
		etGender = (EditText) findViewById(R.id.etGender);
		etDOB = (EditText) findViewById(R.id.etDOB);
		etDummy=(EditText) findViewById(R.id.etDummy);
		etSpecialDietry=(TextView) findViewById(R.id.etSpecialDietry);
		etSpecialAssistance=(TextView) findViewById(R.id.etSpecialAssistance);
		dividerBetweenSpecial=findViewById(R.id.dividerBetweenSpecial);
		btnNext = (Button) findViewById(R.id.btnNext);
		rgTitle = (RadioGroup) findViewById(R.id.rgTitle);
		rgGender = (RadioGroup) findViewById(R.id.rgGender);
		rbMr = (RadioButton) findViewById(R.id.rbMr);
		rbMrs = (RadioButton) findViewById(R.id.rbMrs);
		rbMs = (RadioButton) findViewById(R.id.rbMs);
		rbMiss = (RadioButton) findViewById(R.id.rbMiss);
		rbMstr = (RadioButton) findViewById(R.id.rbMstr);
		rbMale = (RadioButton) findViewById(R.id.rbMale);
		rbFemale = (RadioButton) findViewById(R.id.rbFemale);
		slidingDrawer1 = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
		btnClose=(Button) findViewById(R.id.btnClose);
		btnDone=(Button) findViewById(R.id.btnDone);
		tvSelectRequirement=(TextView) findViewById(R.id.tvSelectRequirement);
		npRequirements=(NumberPicker) findViewById(R.id.npRequirements);
		npAssistance=(NumberPicker) findViewById(R.id.npAssistance);
		rgGender.setOnCheckedChangeListener(this);
		rgTitle.setOnCheckedChangeListener(this);
		etSpecialDietry.setOnClickListener(this);
		etSpecialAssistance.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		etDOB.setOnClickListener(this);
		
		etTitle.addTextChangedListener(this);
		etFirstName.addTextChangedListener(this);
		etLastName.addTextChangedListener(this);
		etDOB.addTextChangedListener(this);
		etGender.addTextChangedListener(this);
		
		// Flight shows the special-needs fields and drawer; the six other listed types hide them
		// and the divider, and any other value leaves the layout's own visibility.
		if (paymentFor.equals("Flight")) {

			etSpecialAssistance.setVisibility(View.VISIBLE);
			etSpecialDietry.setVisibility(View.VISIBLE);
			slidingDrawer1.setVisibility(View.VISIBLE);

		} else if (paymentFor.equals("Excursion")
				|| paymentFor.equals("Car")
				|| paymentFor.equals("Parking")
				|| paymentFor.equals("Hotel")
				|| paymentFor.equals("Insurance")
				|| paymentFor.equals("Transfer")) {
			dividerBetweenSpecial.setVisibility(View.GONE);
			etSpecialAssistance.setVisibility(View.GONE);
			etSpecialDietry.setVisibility(View.GONE);
			slidingDrawer1.setVisibility(View.GONE);
		}
		etTitle1.requestFocus();
		// Pressing the keyboard's next action on the surname opens the date picker by simulating a
		// tap on etDOB, then moves focus to etDummy so no text field stays active.
		etLastName.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                	// Move on to the date of birth picker
                	 etDOB.performClick();
                	 etDummy.requestFocus();
                    handled = true;
                    
                }

                return handled;
            }
        });
	}
	/**
	 * Each picker's range is 0 to size-1 so its value indexes the matching list, and its displayed
	 * values replace the numbers; blocking descendant focus stops the inner text box from taking
	 * focus.
	 */
	public void mappingData() {

		npRequirements.setMaxValue(specialDietary.size() - 1);
		npRequirements.setMinValue(0);
		npRequirements.setDisplayedValues(specialDietary.toArray(new String[specialDietary.size()]));
		npRequirements.setFocusable(true);
		npRequirements.setWrapSelectorWheel(false);
		npRequirements.setFocusableInTouchMode(true);
		setNumberPickerTextSize(npRequirements, 20);
		npRequirements.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		npAssistance.setMaxValue(specialAssistance.size() - 1);
		npAssistance.setMinValue(0);
		npAssistance.setDisplayedValues(specialAssistance.toArray(new String[specialAssistance.size()]));
		npAssistance.setFocusable(true);
		npAssistance.setWrapSelectorWheel(false);
		npAssistance.setFocusableInTouchMode(true);
		setNumberPickerTextSize(npAssistance, 20);
		npAssistance.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// The contact id is the Uri's last path segment; Data rows are filtered by the
		// structured-name MIME type and that id, and the loop keeps the values from the last row
		// returned.
		if (contactData != null) {
			String id = contactData.getLastPathSegment();
			String where = ContactsContract.Data.MIMETYPE + " = ? AND "
					+ ContactsContract.Data.CONTACT_ID + " = ?";
			String[] whereName = new String[] {
					ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
					id };

			Cursor nameCur = activity.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI, null, where, whereName,
					ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
			while (nameCur.moveToNext()) {
				firstName = nameCur
						.getString(nameCur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
				lastName = nameCur
						.getString(nameCur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));

			}
			nameCur.close();
			if (firstName != null) {
				etFirstName.setText(firstName);
			}
			if (lastName != null) {
				etLastName.setText(lastName);
			}
			if (dob != null) {
				etDOB.setText(dob);
			}

		}
		// This runs after the contact prefill, so a stored row overwrites contact names; the title
		// is matched against each radio label plus ".", which is the form onCheckedChanged writes,
		// and checking the radio also sets etTitle and the gender.
		if(alGetDetails.size() > 0){
			etFirstName.setText(alGetDetails.get(0).getFirstname());
			etLastName.setText(alGetDetails.get(0).getLastname());
			etDOB.setText(alGetDetails.get(0).getDateofbirth());
			if(alGetDetails.get(0).getTitle().equals(rbMr.getText().toString()+".")){
				rbMr.setChecked(true);
				} else if(alGetDetails.get(0).getTitle().equals(rbMrs.getText().toString()+".")){
				rbMrs.setChecked(true);
				} else if(alGetDetails.get(0).getTitle().equals(rbMiss.getText().toString()+".")){
				rbMiss.setChecked(true);
				} else if(alGetDetails.get(0).getTitle().equals(rbMs.getText().toString()+".")){
				rbMs.setChecked(true);
				} else if(alGetDetails.get(0).getTitle().equals(rbMstr.getText().toString()+".")){
				rbMstr.setChecked(true);
				} 
			etSpecialDietry.setText(alGetDetails.get(0).getSpecialdietaryrequirements());
			etSpecialAssistance.setText(alGetDetails.get(0).getSpecialassistance());
			btnNext.setText("Save");
		}
		else {
			// Without a stored row, only non-empty names and date of birth from the passed
			// passenger are copied into the form.
			Log.i("Title", "::" + passenger.getTitle());
			if (passenger != null) {
				
				if(passenger.getTitle() != null && !passenger.getTitle().equals("")){
				
				}
				if (passenger.getFirstname() != null
						&& !passenger.getFirstname().equals("")) {
					etFirstName.setText(passenger.getFirstname());
				}

				if (passenger.getLastname() != null
						&& !passenger.getLastname().equals("")) {
					etLastName.setText(passenger.getLastname());
				}

				if (passenger.getDateofbirth() != null
						&& !passenger.getDateofbirth().equals("")) {
					etDOB.setText(passenger.getDateofbirth());
				}

				if (passenger.getGender() != null
						&& !passenger.getGender().equals("")) {
				}

			}
		}
		// Created here, after prefill; toSDF must exist before the date set listener formats a
		// picked date.
		fromSDf = new SimpleDateFormat("dd/MM/yyyy");
		toSDF = new SimpleDateFormat("dd MMM yyyy");
		
		
	}
	
	/**
	 * Replaces alGetDetails with whatever the helper returns for recordId, opening and closing the
	 * helper around the one query.
	 */
	public void getDetailsfromDB() {
		PassengerHelper pHelper = new PassengerHelper(activity);
		pHelper.open();
		alGetDetails = pHelper.getPassengersFromString(recordId);
		pHelper.close();

	}
	

	/**
	 * The action bar uses a custom inflated view whose title is the stored title and names in edit
	 * mode, otherwise the "Passenger" extra.
	 */
	public void actionBarSetting() {
		// ************* Setting Action bar ************** //
		 getSupportActionBar().setBackgroundDrawable(new ColorDrawable( getResources().getColor(R.color.actionbar_title_color)));
		 getSupportActionBar().setHomeButtonEnabled(true);
    	 getSupportActionBar().setDisplayShowCustomEnabled(true);
   	     getSupportActionBar().setDisplayUseLogoEnabled(true);
    	 getSupportActionBar().setDisplayShowTitleEnabled(false);
 		 getSupportActionBar().setIcon(R.drawable.back_btn);
 		  LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  	      View v = inflater.inflate(R.layout.flight_search_action_bar, null);
  	      TextView title=(TextView) v.findViewById(R.id.tvTitle);
  	      if(alGetDetails.size()>0){
  	    	title.setText(alGetDetails.get(0).getTitle()+" "+alGetDetails.get(0).getFirstname()+" "+alGetDetails.get(0).getLastname());
  	      }else{
  	    	title.setText(passengerTitle);  
  	      }
  	      getSupportActionBar().setCustomView(v);
	}

	/**
	 * Builds a new Passenger from the form rather than changing the loaded one; gender text "Male"
	 * or "Female" maps to "M" or "F", and any other text leaves gender unset. Empty special fields
	 * are stored as "None".
	 */
	public Passenger updatePassenger() {
		Passenger passenger = new Passenger();

		passenger.setRec_id(recordId);
		passenger.setTitle(etTitle.getText().toString());
		passenger.setFirstname(etFirstName.getText().toString());
		passenger.setLastname(etLastName.getText().toString());
		passenger.setDateofbirth(etDOB.getText().toString());
		
		if(etGender.getText().toString().equalsIgnoreCase("Male")){
			passenger.setGender("M");
		}else if(etGender.getText().toString().equalsIgnoreCase("Female")){
			passenger.setGender("F");
		}
		
		if (etSpecialAssistance.getText().toString().equals("")) {
			passenger.setSpecialassistance("None");
		} else {
			passenger.setSpecialassistance(etSpecialAssistance.getText().toString());

		}

		if (etSpecialDietry.getText().toString().equals("")) {
			passenger.setSpecialdietaryrequirements("None");
		} else {
			passenger.setSpecialdietaryrequirements(etSpecialDietry.getText()
					.toString());
		}

		// The row to update is keyed by the first loaded row's id, so alGetDetails must be
		// non-empty; onClick only calls this when it is. The result and finish happen whatever the
		// status, and -1 is only logged.
		PassengerHelper pHelper = new PassengerHelper(activity);
		pHelper.open();
		Log.i("PassengerRec", "::" + alGetDetails.get(0).getRec_id());
		long status = pHelper.updatePassenger(passenger,
				alGetDetails.get(0).getRec_id());
		pHelper.close();
		Intent it = new Intent();
		it.putExtra("passenger", passenger);
		activity.setResult(1, it);
		activity.finish();
		if (status == -1) {
			Log.i("Update", "Error while Updating Passenger");
		}

		return passenger;

	}

	/**
	 * For Next, the rows for recordId are reloaded at click time, so the choice between update and
	 * insert reflects the database now, and validation must pass before either runs.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnNext) {
			PassengerHelper pHelper = new PassengerHelper(activity);
			pHelper.open();
			alGetDetails = new ArrayList<Passenger>();
			alGetDetails = pHelper.getPassengersFromString(recordId);
			pHelper.close();

			if (alGetDetails.size() > 0) {
				Log.d("inside", "save");
				if(checkValidation()){
					updatePassenger();
				}

			} else {
				
				if(checkValidation()){
					createPassenger();
				}
				
			}
		} else if(v == btnClose) {

			getSupportActionBar().setHomeButtonEnabled(true);
			slidingDrawer1.animateToggle();
		}
		else if(v == btnDone) {
			
			hideSoftKeyboard(activity);
			getSupportActionBar().setHomeButtonEnabled(true);
			slidingDrawer1.animateToggle();
			if(npRequirements.getVisibility()==View.VISIBLE){
				etSpecialDietry.setText(specialDietary.get(npRequirements.getValue()));
			}else if(npAssistance.getVisibility()==View.VISIBLE){
				etSpecialAssistance.setText(specialAssistance.get(npAssistance.getValue()));
			}
		}
		
		else if (v == etDOB) {
		 	etDummy.requestFocus();
            Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			// Work out the allowed date of birth range for this passenger type
			if (paymentFor.equalsIgnoreCase("Excursion")) {
				if(alAgeBand!=null && alAgeBand.size()>0){
					for(int i=0; i<alAgeBand.size(); i++){
						if(alAgeBand.get(i).getDescription().equalsIgnoreCase(passengerType)){
							maxYear=mYear - Integer.parseInt(alAgeBand.get(i).getAgeFrom());
							maxMonth=mMonth;
							maxDay=mDay;
							
							minYear=mYear - Integer.parseInt(alAgeBand.get(i).getAgeTo()) - 1;
							minMonth=mMonth;
							minDay=mDay + 1;
							break;
						}
					}
				}
			}else if (paymentFor.equals("Flight") || paymentFor.equals("Hotel") || paymentFor.equals("Transfer")) {
				// Adults get only an upper bound: 12 years back, or one day more for Hotel.
				// LimitedDatePicker checks only that bound for adults.
				if (passengerType.equals("Adult")) {
					if(paymentFor.equals("Flight") || paymentFor.equals("Transfer")){
						maxYear = mYear - 12;
						maxMonth = mMonth;
						maxDay = mDay;
					} 
					if(paymentFor.equals("Hotel")){
						maxYear=mYear -12;
						maxMonth=mMonth;
						maxDay=mDay -1;
					}
					
				} else if (passengerType.equals("Child")) {
					maxYear = mYear - 2;
					maxMonth = mMonth;
					maxDay = mDay;

					minYear = mYear - 12;
					minMonth = mMonth;
					minDay = mDay + 1;
				} else if (passengerType.equals("Infant")) {
					maxYear = mYear;
					maxMonth = mMonth;
					maxDay = mDay;

					minYear = mYear - 2;
					minMonth = mMonth;
					minDay = mDay + 1;
				}

			} else if (paymentFor.equals("Car") || paymentFor.equals("Parking")) {
				// A Driver must be at least 25 years old and no lower bound is set.
				if (passengerType.equals("Driver")) {
					maxYear = mYear -25;
					maxMonth = mMonth;
					maxDay = mDay;


				}
			} else if (paymentFor.equals("Insurance")) {

				// An insurance Traveller may be born from 110 years back up to today.
				if (passengerType.equals("Traveller")) {
					maxYear = mYear;
					maxMonth = mMonth;
					maxDay = mDay;

					minYear = mYear - 110;
					minMonth = mMonth;
					minDay = mDay;
				}
			}
			// Any type not matched above leaves the range fields with the values from an earlier
			// tap, or 0 before the first one.
			VisibilityMethod();

		}else if(v == etSpecialDietry){
			
			tvSelectRequirement.setText(getResources().getString(R.string.dietary_requirement));
			slidingDrawer1.animateToggle();
			hideSoftKeyboard(activity);
			npRequirements.setVisibility(View.VISIBLE);
			npAssistance.setVisibility(View.GONE);
	
		}else if(v == etSpecialAssistance){
			hideSoftKeyboard(activity);
			tvSelectRequirement.setText(getResources().getString(R.string.special_assistance));
			slidingDrawer1.animateToggle();
			npRequirements.setVisibility(View.GONE);
			npAssistance.setVisibility(View.VISIBLE);
		
		}
	}
	
	/**
	 * Checks title, first name, surname and date of birth in that order; the first empty one gets
	 * a message worded for the booking type and, except for the title, takes focus. Returns true
	 * only when all four are filled, and gender is not checked here.
	 */
	public boolean checkValidation() {
		
		boolean valid=false;
		
		//******** Title Validation ********//
		if(etTitle.getText().toString().equals("")){
			if (paymentFor.equals("Flight")) {
				UDF.getdialog("Title for Passenger is Mandatory.", activity);
			}else if (paymentFor.equals("Car") || paymentFor.equals("Parking")) {
				UDF.getdialog("Title for Driver is Mandatory.", activity);
			}else if(paymentFor.equals("Hotel")){
				UDF.getdialog("Title for Guest is Mandatory.", activity);
			}else if (paymentFor.equals("Insurance") || paymentFor.equals("Transfer") || paymentFor.equals("Excursion")) {
				UDF.getdialog("Title for Traveller is Mandatory.", activity);
			}
		}
		
		//******** First Name Validation ********//
		else if(etFirstName.getText().toString().equals("")){
			if (paymentFor.equals("Flight")) {
				UDF.getdialog("First Name for Passenger is Mandatory.", activity);
			}else if (paymentFor.equals("Car") || paymentFor.equals("Parking")) {
				UDF.getdialog("First Name for Driver is Mandatory.", activity);
			}else if(paymentFor.equals("Hotel")){
				UDF.getdialog("First Name for Guest is Mandatory.", activity);
			}else if (paymentFor.equals("Insurance") || paymentFor.equals("Transfer") || paymentFor.equals("Excursion")) {
				UDF.getdialog("First Name for Traveller is Mandatory.", activity);
			}
			etFirstName.requestFocus();
		}
		//******** Last Name Validation ********//
		else if(etLastName.getText().toString().equals("")){
			if (paymentFor.equals("Flight")) {
				UDF.getdialog("Surname for Passenger is Mandatory.", activity);
			}else if (paymentFor.equals("Car") || paymentFor.equals("Parking")) {
				UDF.getdialog("Surname for Driver is Mandatory.", activity);
			}else if(paymentFor.equals("Hotel")){
				UDF.getdialog("Surname for Guest is Mandatory.", activity);
			}else if (paymentFor.equals("Insurance") || paymentFor.equals("Transfer") || paymentFor.equals("Excursion")) {
				UDF.getdialog("Surname for Traveller is Mandatory.", activity);
			}
			etLastName.requestFocus();
		}
		//******** Date Of Birth Validation ********//
		else if(etDOB.getText().toString().equals("")){
			if (paymentFor.equals("Flight")) {
				UDF.getdialog("Date Of Birth for Passenger is Mandatory.", activity);
			}else if (paymentFor.equals("Car") || paymentFor.equals("Parking")) {
				UDF.getdialog("Date Of Birth for Driver is Mandatory.", activity);
			}else if(paymentFor.equals("Hotel")){
				UDF.getdialog("Date Of Birth for Guest is Mandatory.", activity);
			}else if (paymentFor.equals("Insurance") || paymentFor.equals("Transfer") || paymentFor.equals("Excursion")) {
				UDF.getdialog("Date Of Birth for traveller is Mandatory.", activity);
			}
			etDOB.requestFocus();
		}
			else {
			valid=true;
		}
			
		
		return valid;
	}

	/**
	 * Same field mapping as updatePassenger; the insert returns the new row id, which becomes
	 * rec_id as a string, or -1, in which case rec_id stays unset. The caller still gets result 1
	 * and the activity finishes.
	 */
	public Passenger createPassenger() {
		
		Passenger passenger = new Passenger();
		passenger.setTitle(etTitle.getText().toString());
		passenger.setFirstname(etFirstName.getText().toString());
		passenger.setLastname(etLastName.getText().toString());
		passenger.setDateofbirth(etDOB.getText().toString());
		
		if(etGender.getText().toString().equalsIgnoreCase("Male")){
			passenger.setGender("M");
		}else if(etGender.getText().toString().equalsIgnoreCase("Female")){
			passenger.setGender("F");
		}

		if (etSpecialAssistance.getText().toString().equals("")) {
			passenger.setSpecialassistance("None");
		} else {
			passenger.setSpecialassistance(etSpecialAssistance.getText().toString());
		}
		if (etSpecialDietry.getText().toString().equals("")) {
			passenger.setSpecialdietaryrequirements("None");
		} else {
			passenger.setSpecialdietaryrequirements(etSpecialDietry.getText().toString());
		}

		
		PassengerHelper pHelper = new PassengerHelper(activity);
		pHelper.open();
		long status = pHelper.insertPassenger(passenger);
		pHelper.close();
		if(status != -1){
			passenger.setRec_id(String.valueOf(status));
		}
		Intent it = new Intent();
		it.putExtra("passenger", passenger);
		activity.setResult(1, it);
		activity.finish();
		if (status == -1) {
			Log.i("Insert", "Error while Adding Passenger");
		}
		return passenger;
	}



	/**
	 * Shared date range: onClick writes it, VisibilityMethod opens the picker at the max date when
	 * the field is empty, and LimitedDatePicker reads both bounds. Months are 0-based.
	 */
	int mYear, mMonth, mDay;
	int maxYear, maxMonth, maxDay;
	int minYear, minMonth, minDay;

	/**
	 * A date dialog that pulls its picker back inside the range whenever the user scrolls past it.
	 */
	public class LimitedDatePicker extends DatePickerDialog {
		@SuppressWarnings("deprecation")
		public LimitedDatePicker(Context context, OnDateSetListener callBack,
				int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		// Keeps the picked date within the range allowed for the passenger type
		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			// The bounds are compared year first, then month, then day. With a max of 10 May 2012,
			// scrolling to 15 May 2012 matches the day test and the picker is reset to the max;
			// passing this to init keeps the listener attached.
			if (paymentFor.equals("Flight") || paymentFor.equals("Hotel") || paymentFor.equals("Transfer")) {
				if ( passengerType.equals("Adult")) {
					if (year > maxYear
							|| (month > maxMonth && year == maxYear)
							|| (day > maxDay && year == maxYear && month == maxMonth)) {
						view.init(maxYear, maxMonth, maxDay, this);

					}
				} else if (year > maxYear
						|| (month > maxMonth && year == maxYear)
						|| (day > maxDay && year == maxYear && month == maxMonth)) {
					view.init(maxYear, maxMonth, maxDay, this);

				} else if (year < minYear
						|| (month < minMonth && year == minYear)
						|| (day < minDay && year == minYear && month == minMonth)) {
					view.init(minYear, minMonth, minDay, this);

				} else {
					view.init(year, month, day, this);
				}

			} else if (paymentFor.equals("Car") || paymentFor.equals("Parking")) {
				// Only Driver is clamped, and only from above, matching the range set in onClick.
				if ((passengerType.equals("Driver"))) {
					if ((year > maxYear)
							|| (month > maxMonth && year == maxYear)
							|| (day > maxDay && year == maxYear && month == maxMonth)) {
						view.init(maxYear, maxMonth, maxDay, this);
					}
				} 
			} else if(paymentFor.equalsIgnoreCase("Excursion")){
				// Excursion is clamped at both ends for every passenger type, using the band
				// bounds.
				if (year > maxYear
						|| (month > maxMonth && year == maxYear)
						|| (day > maxDay && year == maxYear && month == maxMonth)) {
					view.init(maxYear, maxMonth, maxDay, this);

				} else if (year < minYear
						|| (month < minMonth && year == minYear)
						|| (day < minDay && year == minYear && month == minMonth)) {
					view.init(minYear, minMonth, minDay, this);

				} else {
					view.init(year, month, day, this);
				}
				
				
			}
				else if (paymentFor.equals("Insurance")) {
				if (passengerType.equals("Traveller")) {
					if (year > maxYear
							|| (month > maxMonth && year == maxYear)
							|| (day > maxDay && year == maxYear && month == maxMonth)) {
						view.init(maxYear, maxMonth, maxDay, this);

					} else if (year < minYear
							|| (month < minMonth && year == minYear)
							|| (day < minDay && year == minYear && month == minMonth)) {
						view.init(minYear, minMonth, minDay, this);

					} else {
						view.init(year, month, day, this);
					}

				}
			}
		}
	}

	/**
	 * The listener rebuilds the picked date as day/month+1/year, parses it with "dd/MM/yyyy" and
	 * writes it back as "dd MMM yyyy"; year 1990, month 2, day 5 gives "5/3/1990" and then "05 Mar
	 * 1990".
	 */
	private void VisibilityMethod() {
		Calendar.getInstance();
		DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int selectedYear,
					int selectedMonth, int selectedDay) {
				int year = selectedYear;
				int month = selectedMonth;
				int day = selectedDay;
				Log.d("Datepicker", "::" + day + "/" + (month + 1) + "/" + year);
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				Date d2 = null;
				try {
					d2 = sdf.parse(day + "/" + (month + 1) + "/" + year);
					Calendar c = Calendar.getInstance();
					c.setTime(d2);
					etDOB.setText(toSDF.format(d2));
				} catch (ParseException e) {
					etDOB.setText(toSDF.format(d2));
					e.printStackTrace();
				}
			}

		};
		// An existing value is split into day, month name and year, and the name becomes a 0-based
		// month through getMonth; formatting and parsing both use the default locale, so the round
		// trip matches.
		if(etDOB.getText()!=null && !etDOB.getText().toString().equalsIgnoreCase("")){
			String[] dateArr=etDOB.getText().toString().split(" ");
			new LimitedDatePicker(activity, datePickerListener,
					Integer.parseInt(dateArr[2]), getMonth(dateArr[1]),
					Integer.parseInt(dateArr[0])).show();
		}else{
			new LimitedDatePicker(activity, datePickerListener, maxYear,
					maxMonth, maxDay).show();
		}
		
		
	}

	/**
	 * Parses a month abbreviation alone with "MMM" and reads its 0-based month, so "Mar" gives 2;
	 * if parsing fails, d1 keeps the current date and the current month is returned.
	 */
	private int getMonth(String date) {
		Date d1 = new Date();  
		 try {
			d1=new SimpleDateFormat("MMM").parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}  
		Calendar cal = Calendar.getInstance();  
		cal.setTime(d1);  
		int month = cal.get(Calendar.MONTH);
		return month;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home hides the keyboard and finishes with no result set.
		if(item.getItemId()==android.R.id.home){
			UDF.hideSoftKeyboard(activity);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Choosing a title also checks a gender radio: Mr and Mstr male, Mrs, Ms and Miss female. That
	 * fires this method again for the gender group, which writes etGender, and the title is stored
	 * as its label plus ".".
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group==rgTitle){
			
			if(checkedId == R.id.rbMr){
				rbMale.setChecked(true);
				etTitle.setText(rbMr.getText().toString()+".");
			}else if(checkedId == R.id.rbMrs){
				rbFemale.setChecked(true);
				etTitle.setText(rbMrs.getText().toString()+".");
			}else if(checkedId == R.id.rbMs){
				rbFemale.setChecked(true);
				etTitle.setText(rbMs.getText().toString()+".");
			}else if(checkedId == R.id.rbMiss){
				rbFemale.setChecked(true);
				etTitle.setText(rbMiss.getText().toString()+".");
			}else if(checkedId == R.id.rbMstr){
				rbMale.setChecked(true);
				etTitle.setText(rbMstr.getText().toString()+".");
			}
			
		}else if(group==rgGender){
			
			if(checkedId == R.id.rbMale){
				etGender.setText(rbMale.getText().toString());
			}
			else if(checkedId == R.id.rbFemale){
				etGender.setText(rbFemale.getText().toString());
			}
		}
		
	}
	// Sets the text size of the picker's wheel via its private paint field
	public boolean setNumberPickerTextSize(NumberPicker numberPicker,
            float sizeTxt) {
        // Works on the first EditText child only: getDeclaredField looks up "mSelectorWheelPaint"
        // on the picker's runtime class alone. Returns true after setting both sizes, and false
        // when there is no EditText child or each lookup fails.
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText)
                try {
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker))
                            .setTextSize(sizeTxt);
                    ((EditText) child).setTextSize(sizeTxt);
                    numberPicker.invalidate();
                    return true;
                } catch (NoSuchFieldException e) {
                    Log.w("setNumberPickerTextColor", e);
                } catch (IllegalAccessException e) {
                    Log.w("setNumberPickerTextColor", e);
                } catch (IllegalArgumentException e) {
                    Log.w("setNumberPickerTextColor", e);
                }
        }
        return false;
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	/**
	 * Every edit in the five watched fields re-runs isValidated and swaps Next's background;
	 * gender changes come through etGender, whose text the radio handler sets.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (isValidated()) {
			btnNext.setBackgroundResource(R.drawable.rounded_corners);
		} else {
			btnNext.setBackgroundResource(
					R.drawable.rounded_corners_hover);
		} 
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	/**
	 * Stricter than checkValidation: gender must also be non-empty, so the button style can show
	 * incomplete while a save would still succeed.
	 */
	public boolean isValidated() {
		boolean valid = false;

		if (etTitle.getText().toString().length() == 0 || 
				etFirstName.getText().toString().length() == 0 || 
				etLastName.getText().toString().length() == 0 || 
				etDOB.getText().toString().length() == 0 || 
				etGender.getText().toString().length() == 0) {					
			valid = false;
		} else {
			valid = true;
		}

		return valid;
	}
	
	/**
	 * Uses the window token of the currently focused view to close the soft keyboard.
	 */
	public static void hideSoftKeyboard(Activity activity) { 
	    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
	    inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}
}
