/*
 * Shows the passengers saved in the local database and hands the one the user taps back to the
 * screen that opened it. The launching intent supplies paymentFor (the booking kind) and
 * passengerType, and the pair picks an age filter. onCreate measures the row's edit and delete
 * buttons and reads the extras. typeData then loads and filters the records into the matching list
 * and binds it to a swipe list whose offset exposes both buttons. Tapping a row returns it with
 * result code 1; edit and delete both end with typeData rebuilding the lists and adapter.
 */
package com.cylelor.passenger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelor.databasehelper.PassengerHelper;
import com.cylelor.entities.AgeBandEntity;
import com.cylelor.entities.NameConfigField;
import com.cylelor.entities.Passenger;
import com.cylelor.swipelistview.BaseSwipeListViewListener;
import com.cylelor.swipelistview.SwipeListView;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PassengerHistory extends BaseActivity {

	Activity				activity;
	SwipeListView			lvHistory;
	Button					btnEdit, btnDelete;
	/**
	 * Natural widths of the row's delete and edit buttons; their sum sets how far a row swipes
	 * open.
	 */
	int						btnDeleteWidth, btnEditWidth;
	/**
	 * Replaced by each typeData call, so handlers that refresh after typeData act on the newest
	 * adapter.
	 */
	PassengerAdapter		adapter;

	
	/**
	 * Age in years of the passenger being tested in typeData, as whole days divided by 365; i is
	 * the loop index those filters share.
	 */
	double					year;
	int						i;
	
	/**
	 * passengerText becomes the action bar title. passengerType and paymentFor pick the age
	 * filter, the list used on tap and the row icon, and methods are called on both throughout, so
	 * the launching intent is expected to carry them.
	 */
	String					passengerText, passengerType, paymentFor;
	ArrayList<Passenger>	passengers 			= new ArrayList<Passenger>();
	/**
	 * Lists that typeData fills by age group; onClickFrontView reads the one matching paymentFor
	 * and passengerType, so a tap position indexes the same list the adapter shows.
	 */
	ArrayList<Passenger> 	alAdult				= new ArrayList<Passenger>();
	ArrayList<Passenger> 	alChild				= new ArrayList<Passenger>();
	ArrayList<Passenger> 	alInfant			= new ArrayList<Passenger>();
	ArrayList<Passenger>	alEdit				= new ArrayList<Passenger>();
	ArrayList<Passenger>	alExcursion			= new ArrayList<Passenger>();
	Calendar 				c 					= Calendar.getInstance();  
    int 					currentYear; 
    int 					bdateYear;
    /**
     * Request code for EditPassenger, matched in onActivityResult.
     */
    final int 				PICK_DETAIL			= 1;
    String[] 				dob;
    
    ArrayList<NameConfigField> nameConfigFields = new ArrayList<NameConfigField>();
    /**
     * Filled only for excursions; typeData matches passengerType against a band description to get
     * its age range.
     */
    ArrayList<AgeBandEntity> alAgeBands			= new ArrayList<AgeBandEntity>();  
  
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	
	// The layout must be set before mappingWidget looks up the list, and mappingData needs that
	// list and the measured widths, so these calls keep this order.
	setContentView(R.layout.passenger_history);
	activity = this;
	mappingWidget();
	mappingData();
	
	// Runs after mappingData because the title comes from the Passenger extra.
	actionBarSetting();
	

}

public void mappingWidget(){
	
	// Inflates a detached row only to read its button sizes; getView later reassigns these button
	// fields to real row views.
	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View view = inflater.inflate(R.layout.passenger_history_row, null);
	btnDelete = (Button) view.findViewById(R.id.btnDelete);
	btnEdit = (Button) view.findViewById(R.id.btnEdit);

	// measure(0, 0) passes an unspecified spec on both axes, so the width read back is the
	// button's natural size.
	btnDelete.measure(0, 0);
	btnDeleteWidth = btnDelete.getMeasuredWidth();

	btnEdit.measure(0, 0);
	btnEditWidth = btnEdit.getMeasuredWidth();
	
	lvHistory = (SwipeListView) findViewById(R.id.lvHistory);
	

}

public void mappingData(){
	
	// Passenger and Type are read only when present, while nameConfigFields, paymentFor and
	// ageBands are read directly.
	if(activity.getIntent() != null){
		
		if(activity.getIntent().hasExtra("Passenger")){
			passengerText = activity.getIntent().getStringExtra("Passenger");			
		}
		if(activity.getIntent().hasExtra("Type")){
			passengerType = activity.getIntent().getStringExtra("Type");
		}
		
		nameConfigFields = (ArrayList<NameConfigField>) getIntent().getSerializableExtra("nameConfigFields");
		paymentFor=getIntent().getStringExtra("paymentFor");
		
		// Bands are read only for excursions; otherwise alAgeBands keeps the empty list from field
		// initialisation.
		if(paymentFor.equalsIgnoreCase("Excursion")){
			alAgeBands = new ArrayList<AgeBandEntity>();
			alAgeBands= (ArrayList<AgeBandEntity>) getIntent().getSerializableExtra("ageBands");	
		}
	}
	
	// typeData depends on passengerType and paymentFor, so it runs only after the extras are read.
	typeData();
	lvHistory.setSwipeListViewListener(new BaseSwipeListViewListener() {
		@Override
		public void onOpened(int position, boolean toRight) {
		}

		@Override
		public void onClosed(int position, boolean fromRight) {
		}

		@Override
		public void onListChanged() {
		}

		@Override
		public void onMove(int position, float x) {
		}

		@Override
		public void onStartOpen(int position, int action, boolean right) {
			// Asks the list to close its opened rows when a new row starts opening.
			lvHistory.closeOpenedItems();
		}

		@Override
		public void onStartClose(int position, boolean right) {
		}

		@Override
		public void onClickFrontView(int position) {



			// Uses the list typeData filled for this booking kind and type. Car and Parking expect
			// Driver and Insurance expects Traveller, and both read alAdult because typeData
			// stores those filters there.
			if(paymentFor.equals("Flight") || paymentFor.equals("Transfer")){

				if (passengerType.equals("Adult")) {
					intentResult(alAdult, position);
				}
				if (passengerType.equals("Child")) {
					intentResult(alChild, position);
				}
				if (passengerType.equals("Infant")){	
					intentResult(alInfant, position);
				}

			}else if(paymentFor.equals("Excursion")){

				// Excursions use the single list built from the matching age band, whatever the
				// type.
				intentResult(alExcursion, position); 

			}else if(paymentFor.equals("Hotel")){

				if (passengerType.equals("Adult")) {
					intentResult(alAdult, position);
				}
				if (passengerType.equals("Child")) {
					intentResult(alChild, position);
				}

			}else if(paymentFor.equals("Car") || paymentFor.equals("Parking")){
				// Driver Details //

				if (passengerType.equals("Driver")) {
					intentResult(alAdult, position);}

			}else if(paymentFor.equals("Insurance")){

				if (passengerType.equals("Traveller")) {
					intentResult(alAdult, position);
				}
			}
		}

		@Override
		public void onClickBackView(int position) {
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			
			
		}

	});


	lvHistory.setSwipeMode(3);
	
	DisplayMetrics metrics = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(metrics);
	// Leaves an open row shifted by the two buttons' total width; a 1080-pixel screen with buttons
	// of 200 and 180 pixels gives an offset of 700.
	lvHistory.setOffsetLeft(metrics.widthPixels - (btnDeleteWidth + btnEditWidth));
	lvHistory.setOffsetRight(metrics.widthPixels);
	

}

/**
 * Rebuilds the lists from a fresh database read, so calls after an edit or delete reflect the
 * stored records; alExcursion is reset inside its own branch.
 */
public void typeData(){
	passengers 		= new ArrayList<Passenger>();
	alAdult			= new ArrayList<Passenger>();
	alChild			= new ArrayList<Passenger>();
	alInfant		= new ArrayList<Passenger>();
	
	
	// The helper is opened just for this read and closed straight after.
	PassengerHelper helper = new PassengerHelper(activity);
	helper.open();
	passengers = helper.getPassengers();
	helper.close();
	
	
	// Traveller accepts any age that rounds to zero or more at two places; one day in the future
	// gives -1/365, which formats as -0.00 and still passes.
	if(passengerType.equals("Traveller")){

		alAdult = new ArrayList<Passenger>();

		for(i = 0; i< passengers.size(); i++){

			year = dateDifference(passengers.get(i).getDateofbirth().toString());

			if(Double.parseDouble(String.format(Locale.US, "%.2f",year)) >= 0){
				Log.d("date of Birth::", ""+ passengers.get(i).getDateofbirth());
				alAdult.add(passengers.get(i));
			}

		}

		adapter = new PassengerAdapter(alAdult);
		lvHistory.setAdapter(adapter);}

	else if(passengerType.equals("Driver")){

		alAdult = new ArrayList<Passenger>();

		for(i = 0; i< passengers.size(); i++){

			year = dateDifference(passengers.get(i).getDateofbirth().toString());

			// Rounded to two places, 9124 days gives 24.9973, shown as 25.00 and accepted, while
			// 9123 days gives 24.99 and is rejected.
			if(Double.parseDouble(String.format(Locale.US, "%.2f",year)) >= 25){
				Log.d("date of Birth::", ""+ passengers.get(i).getDateofbirth());
				alAdult.add(passengers.get(i));
			}
		}

		adapter = new PassengerAdapter(alAdult);
		lvHistory.setAdapter(adapter);}

	else if(passengerType.equals("Adult") && !paymentFor.equalsIgnoreCase("Excursion")){

		// Excursion adults skip this branch and are handled by the age-band branch below.
		alAdult = new ArrayList<Passenger>();


		for(i = 0; i< passengers.size(); i++){
			year = dateDifference(passengers.get(i).getDateofbirth().toString());
			Log.d("dateDifferenceInDay:","YearAdult : :"+ Double.parseDouble(String.format(Locale.US, "%.4f",year)));
			// At four places, 4382 days gives 12.0055 and is left out, while 4383 days gives
			// 12.0082 and is included.
			if(Double.parseDouble(String.format(Locale.US, "%.4f",year)) > 12.0055){
				Log.d("date of Birth::", ""+ passengers.get(i).getDateofbirth());
				alAdult.add(passengers.get(i));
			}
		}

		adapter = new PassengerAdapter(alAdult);
		lvHistory.setAdapter(adapter);

	} else if(passengerType.equals("Child")){

		alChild = new ArrayList<Passenger>();

		for(i = 0; i< passengers.size(); i++){

			year = dateDifference(passengers.get(i).getDateofbirth().toString());
			Log.d("dateDifferenceInDay:","Year : :" + Double.parseDouble(String.format(Locale.US, "%.4f",year)));

			// Covers 730 to 4382 whole days, exactly the range below the adult filter, so no
			// record lands in both lists.
			if(Double.parseDouble(String.format(Locale.US, "%.4f",year)) >= 2 &&
					Double.parseDouble(String.format(Locale.US, "%.4f",year)) <= 12.0055){
				Log.d("date of Birth::", ""+ passengers.get(i).getDateofbirth());
				alChild.add(passengers.get(i));
			}
		}

		adapter = new PassengerAdapter(alChild);
		lvHistory.setAdapter(adapter);

	}
	if(paymentFor.equals("Flight") || paymentFor.equals("Transfer")){

		if(passengerType.equals("Infant")){

			for(i = 0; i< passengers.size(); i++){

				year = dateDifference(passengers.get(i).getDateofbirth().toString());				
				Log.d("dateDifferenceInDay:","Year : :"+ Double.parseDouble(String.format(Locale.US, "%.4f",year)));

				// Infants are listed only for flights and transfers: 0 to 729 days, since 729/365
				// rounds to 1.9973 while 730 gives exactly 2.
				if(Double.parseDouble(String.format(Locale.US, "%.4f",year)) >=0 &&
						Double.parseDouble(String.format(Locale.US, "%.4f",year)) < 2){
					Log.d("date of Birth::", ""+ passengers.get(i).getDateofbirth());
					alInfant.add(passengers.get(i));
				}

			}

			adapter = new PassengerAdapter(alInfant);
			lvHistory.setAdapter(adapter);

		}
	} else if(paymentFor.equals("Excursion") && alAgeBands != null && alAgeBands.size() > 0){
		
		for (int j = 0; j < alAgeBands.size(); j++) {
			
			// The first band whose description equals the type, ignoring case, is used and the
			// loop breaks; its ageTo and ageFrom are parsed as integers and passed as the older
			// and younger bounds.
			if(alAgeBands.get(j).getDescription().equalsIgnoreCase(passengerType)){
				
				alExcursion = new ArrayList<Passenger>();

				for(i = 0; i< passengers.size(); i++){

					boolean year1 = excursionDateDifference(passengers.get(i).getDateofbirth().toString(), 
																Integer.parseInt(alAgeBands.get(j).getAgeTo()),
						Integer.parseInt(alAgeBands.get(j).getAgeFrom()));

					if(year1){
						Log.d("date of Birth::", ""+ passengers.get(i).getDateofbirth());
						alExcursion.add(passengers.get(i));
					}
				}


				adapter = new PassengerAdapter(alExcursion);
				lvHistory.setAdapter(adapter);
				break;
				
			}
			
		}
		
		
		
	}
	// An empty list shows a message worded by booking kind; Car, Parking and any unlisted kind
	// fall through to the driver wording.
	if(lvHistory.getCount() < 1){

		if(paymentFor.equalsIgnoreCase("Flight")){
			UDF.getDialog("Passenger History not Available", activity);
		} else if(paymentFor.equalsIgnoreCase("Hotel")){
			UDF.getDialog("Guest History not Available", activity);
		} else if(paymentFor.equalsIgnoreCase("Insurance") || paymentFor.equalsIgnoreCase("Transfer") || 
				paymentFor.equalsIgnoreCase("Excursion")){
			UDF.getDialog("Traveller History not Available", activity);
		} else{
			UDF.getDialog("Driver History not Available", activity);
		}
	}

}

//Convert Dp to Pixel
public int convertDpToPixel(float dp){
	Resources resources = this.getResources();
	DisplayMetrics metrics = resources.getDisplayMetrics();
	// densityDpi / 160 is the scale to pixels; 10 dp at 480 dpi gives 30 px, and the cast drops
	// any fraction.
	float px = dp * (metrics.densityDpi / 160f);
	return (int) px;
}


public void actionBarSetting() {

	getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
	getSupportActionBar().setHomeButtonEnabled(true);
	getSupportActionBar().setDisplayShowCustomEnabled(true);
	getSupportActionBar().setDisplayUseLogoEnabled(true);
	getSupportActionBar().setDisplayShowTitleEnabled(false);
	getSupportActionBar().setIcon(R.drawable.back_btn);

	// We are getting custom layout that we have created
	LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View v = mInflater.inflate(R.layout.flight_search_action_bar, null);
	TextView title = (TextView) v.findViewById(R.id.tvTitle);
	title.setText(passengerText);
	getSupportActionBar().setCustomView(v);

}

// Action Bar Click Listener
@Override
public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	case android.R.id.home:
		// The home icon, shown as a back arrow, closes the screen without setting a result, so the
		// caller receives the default cancelled code.
		finish();
		break;
	default:
		break;
	}
	return super.onOptionsItemSelected(item);
}

/**
 * Holds the list reference it is given; typeData builds a new adapter rather than changing this
 * one's list.
 */
private class PassengerAdapter extends BaseAdapter{

	ArrayList<Passenger> passengers ;

	public PassengerAdapter( ArrayList<Passenger> passengers){
		this.passengers = passengers;
	}

	public int getCount() 
	{
		return passengers.size();
	}

	public Object getItem(int position) 
	{
		return passengers.get(position);
	}

	public long getItemId(int position) 
	{
		// Ids are positions, so they do not identify a record across reloads.
		return position;
	}

	/**
	 * Row views are kept in adapter fields and reassigned on every getView, so they refer only to
	 * the row being bound during that call.
	 */
	TextView 		tvPassengerName,
					tvDob,
					tvGender,
					tvDietaryAssistance,
					tvSpecialAssistance;
	LinearLayout	llDietaryAssistance,
					llSpecialAssistance,
					LL_OtherInfo;
	ImageView		imageView1,
					imgPassenger;

	public View getView(final int position, View v, ViewGroup parent) {

		LayoutInflater li = LayoutInflater.from(activity);

		// Reuses a recycled row when given one; the listeners below are set again on each bind, so
		// a reused row acts on its new passenger.
		if(v==null){
			v = li.inflate(R.layout.passenger_history_row, null);
		}

		// Captured as final so the edit and delete listeners act on this row's record.
		final Passenger passenger = passengers.get(position);

		alEdit.add(passengers.get(position));

		llSpecialAssistance 							= (LinearLayout) v.findViewById(R.id.llSpecialAssistance);
		llDietaryAssistance 							= (LinearLayout) v.findViewById(R.id.llDietaryAssistance);
		tvPassengerName 								= (TextView)	 v.findViewById(R.id.tvAdultChildInfant);
		tvDob 											= (TextView) 	 v.findViewById(R.id.tvDob);
		tvGender 										= (TextView) 	 v.findViewById(R.id.tvGender);
		tvDietaryAssistance 							= (TextView)	 v.findViewById(R.id.tvDietaryAssistance);
		tvSpecialAssistance 							= (TextView) 	 v.findViewById(R.id.tvSpecialAssistance);
		imageView1 										= (ImageView)	 v.findViewById(R.id.imageView1);
		imgPassenger 									= (ImageView)	 v.findViewById(R.id.imgPassenger);
		// These assignments replace the activity's btnEdit and btnDelete fields; the widths
		// measured from the detached row were stored earlier.
		btnEdit 										= (Button)		 v.findViewById(R.id.btnEdit);
		btnDelete 										= (Button) 		 v.findViewById(R.id.btnDelete);

		imageView1.setVisibility(View.GONE);

		// Icon for the passenger type
		if (passengerType.equalsIgnoreCase("Driver")) {
			// Driver, Traveller, Adult, Youth and Senior all get the adult icon; any other type
			// leaves the image unchanged.
			imgPassenger.setImageDrawable(getResources().getDrawable(R.drawable.image_icon_adult));
		} else if (passengerType.equalsIgnoreCase("Traveller")) {
			imgPassenger.setImageDrawable(getResources().getDrawable(R.drawable.image_icon_adult));
		} else if (passengerType.equalsIgnoreCase("Adult") || passengerType.equalsIgnoreCase("Youth") || passengerType.equalsIgnoreCase("Senior")) {

			imgPassenger.setImageDrawable(getResources().getDrawable(R.drawable.image_icon_adult));

		} else if (passengerType.equalsIgnoreCase("Child")) {

			imgPassenger.setImageDrawable(getResources().getDrawable(R.drawable.image_icon_child));

		} else if (passengerType.equalsIgnoreCase("Infant")) {

			imgPassenger.setImageDrawable(getResources().getDrawable(R.drawable.image_icon_infant));

		}

		tvPassengerName.setTextColor(getResources().getColor(R.color.black));
		tvPassengerName.setTextSize(16f);

		if(passenger.getFirstname() != null){

			// Only the first name is checked before the title, first and last names are joined
			// with spaces.
			tvPassengerName.setText(passenger.getTitle() +" "+ passenger.getFirstname() +" "+ passenger.getLastname());
		}

		if(passenger.getDateofbirth() != null){
			tvDob.setText(passenger.getDateofbirth());
		}

		if(passenger.getGender() != null){
			// Any gender value other than M, ignoring case, shows as Female.
			tvGender.setText((passenger.getGender().equalsIgnoreCase("M"))?"Male":"Female");
		}


		/************
		 * Assistance rows are shown for flights only
		 *********/
		if (paymentFor.equals("Flight")) {

			llSpecialAssistance.setVisibility(View.VISIBLE);
			llDietaryAssistance.setVisibility(View.VISIBLE);

			if (passenger.getSpecialdietaryrequirements() != null) {
				tvDietaryAssistance.setText(" : "+ passenger.getSpecialdietaryrequirements());
			}

			if (passenger.getSpecialassistance() != null) {
				tvSpecialAssistance.setText(" : "+ passenger.getSpecialassistance());
			}

		} else if (paymentFor.equals("Excursion") || paymentFor.equals("Hotel") || paymentFor.equals("Car") || paymentFor.equals("Parking")
				|| paymentFor.equals("Insurance") || paymentFor.equals("Transfer")) {
			llSpecialAssistance.setVisibility(View.GONE);
			llDietaryAssistance.setVisibility(View.GONE);
		}


		/***
		 * Edit screen For Passenger
		 */

		btnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v){

				// The edit screen gets the record id and type, plus the age bands for excursions;
				// its result comes back in onActivityResult under PICK_DETAIL.
				Intent intent = new Intent(activity, 
						EditPassenger.class);
				intent.putExtra("nameConfigFields", nameConfigFields);
				intent.putExtra("paymentFor", paymentFor);
				intent.putExtra("recordId", passenger.getRec_id().toString().trim());
				intent.putExtra("Type", passengerType.toString().trim());
				
				if(paymentFor.equalsIgnoreCase("Excursion")){
					
					intent.putExtra("ageBands", alAgeBands);
									
				}
				
				startActivityForResult(intent,PICK_DETAIL);
				
			}
		});

		/***
		 * Delete Data from Database 
		 */

		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v){

				// Deletes by record id; typeData then rereads the database and builds a new
				// adapter, which is set on the list and refreshed.
				PassengerHelper helper = new PassengerHelper(activity);
				helper.open();
				helper.deletePassenger(passenger.getRec_id());
				helper.close();

				lvHistory.closeOpenedItems();
				typeData();
				lvHistory.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}
		});

		return v;
	}
}

public void intentResult(ArrayList<Passenger> alpassangers, int position){
	Intent intent = new Intent();
	// Returns the chosen passenger with result code 1; position must index the list on screen,
	// which onClickFrontView keeps by picking the same list.
	intent.putExtra("passenger", alpassangers.get(position));
	activity.setResult(1, intent);
	activity.finish();
}


@Override
protected void onActivityResult(int reqCode, int resultCode, Intent data) {
	super.onActivityResult(reqCode, resultCode, data);
	switch(reqCode){                 
	case PICK_DETAIL:    

		// Only result code 1 from the edit screen triggers a reload; any other code leaves the
		// list as it is.
		if(resultCode==1){

			lvHistory.closeOpenedItems();
			typeData();
			lvHistory.setSwipeMode(3);
			lvHistory.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		}
		break;
	}
}

/**
 * Expects day, short month name and year separated by single spaces; the month name is parsed in
 * the device's default locale.
 */
public double dateDifference(String date){

	Calendar cal1 = Calendar.getInstance();

	String[] dates = date.split(" ");

	// Starts from the current moment and overwrites year, month and day, so any field not set
	// keeps today's value.
	cal1.set(Calendar.YEAR, Integer.parseInt(dates[2]));

	try{

		Calendar calendar = Calendar.getInstance();
		java.util.Date dt1 = new java.text.SimpleDateFormat("MMM").parse(dates[1]);//This 
		//returns util Date, you can get calendar simply from this
		calendar.setTime(dt1);
		int monthInt = calendar.get(Calendar.MONTH)+1;


		cal1.set(Calendar.MONTH, monthInt);

	}catch (ParseException e)
	{
		// An unparsable month is only logged, so the month field keeps the current month.
		e.printStackTrace();
	}
	cal1.set(Calendar.DATE, Integer.parseInt(dates[0]));

	cal1.set(Calendar.HOUR, 0);
	cal1.set(Calendar.MINUTE, 0);
	cal1.set(Calendar.SECOND, 0);
	cal1.set(Calendar.MILLISECOND, 0);


	//Today's date
	Calendar cal = Calendar.getInstance();

	// Today's month gets the same +1 offset as the birth date, so both sides are shifted alike.
	int monthInt = cal.get(Calendar.MONTH)+1;

	cal.set(Calendar.MONTH, monthInt);
	cal.set(Calendar.HOUR, 0);

	cal.set(Calendar.HOUR, 0);
	cal.set(Calendar.MINUTE, 0);
	cal.set(Calendar.SECOND, 0);
	cal.set(Calendar.MILLISECOND, 0);

	// The millisecond gap is divided by one day using long integer division, so diffInDays holds
	// whole days; 4383 days returns about 12.0082, and a future birth date returns a negative
	// value.
	double diffInDays = (cal.getTimeInMillis() - cal1.getTimeInMillis()) / (1000 * 60 * 60 * 24);	

	Log.d("dateDifferenceInDay:",""+ diffInDays);

	return (diffInDays/365);
}


/**
 * ager is the band's upper age and ageYoung its lower; returns true only when the birth date falls
 * strictly between today minus ager+1 years and today minus ageYoung years plus one day.
 */
public boolean excursionDateDifference(String date, int ager, int ageYoung){


	Calendar calPassenger = Calendar.getInstance();

	String[] dates = date.split(" ");

	calPassenger.set(Calendar.YEAR, Integer.parseInt(dates[2]));	

	try{

		Calendar calendar = Calendar.getInstance();
		java.util.Date dt1 = new java.text.SimpleDateFormat("MMM").parse(dates[1]);//This 
		//returns util Date, you can get calendar simply from this
		calendar.setTime(dt1);
		int monthInt = calendar.get(Calendar.MONTH)+1;


		calPassenger.set(Calendar.MONTH, monthInt);


	}catch (ParseException e)
	{
		e.printStackTrace();
	}
	calPassenger.set(Calendar.DATE, Integer.parseInt(dates[0]));

	calPassenger.set(Calendar.HOUR, 0);
	calPassenger.set(Calendar.MINUTE, 0);
	calPassenger.set(Calendar.SECOND, 0);
	calPassenger.set(Calendar.MILLISECOND, 0);

	/*******************************
	 * oldest age
	 ***************************/		
	Calendar calAger = Calendar.getInstance();
	// Going back ager+1 years puts everyone who has not yet reached that age after this bound; for
	// a band of 3 to 11 the bound is twelve years ago.
	calAger.set(Calendar.YEAR, 
			calAger.get(Calendar.YEAR) - (ager + 1));

	int monthInt = calAger.get(Calendar.MONTH)+1;
	int currentDate = calAger.get(Calendar.DATE);
	calAger.set(Calendar.DATE, currentDate);
	calAger.set(Calendar.MONTH, monthInt);
	calAger.set(Calendar.HOUR, 0);
	calAger.set(Calendar.MINUTE, 0);
	calAger.set(Calendar.SECOND, 0);
	calAger.set(Calendar.MILLISECOND, 0);

	/*******************************
	 * youngest age
	 ***************************/				


	Calendar calYoung = Calendar.getInstance();
	calYoung.set(Calendar.YEAR, 
			calYoung.get(Calendar.YEAR) - ageYoung);

	monthInt = calYoung.get(Calendar.MONTH)+1;
	// The extra day puts someone turning ageYoung today before the bound, so they count; for
	// ageFrom 3 the bound is three years ago plus a day.
	currentDate = calYoung.get(Calendar.DATE) + 1;
	calYoung.set(Calendar.DATE, currentDate);
	calYoung.set(Calendar.MONTH, monthInt);
	calYoung.set(Calendar.HOUR, 0);
	calYoung.set(Calendar.MINUTE, 0);
	calYoung.set(Calendar.SECOND, 0);
	calYoung.set(Calendar.MILLISECOND, 0);



	// Both comparisons are strict, so a birth date exactly on either bound is excluded.
	return (calPassenger.after(calAger)
			&& calPassenger.before(calYoung));
}

}
