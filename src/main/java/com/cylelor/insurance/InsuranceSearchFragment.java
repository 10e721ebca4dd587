/*
 * Drives a travel-insurance quote search form: destination country, a start and end date, and a
 * traveller count, plus a list of recent searches shown in the host activity's secondary sliding
 * menu. onCreateView binds the widgets, seeds default dates, sets up the action bar and the
 * history list, then restores the last saved request from ApplicationPreferences over those
 * defaults. The country and date pickers are separate activities whose answers come back through
 * onActivityResult and update the calendar fields and labels. onPause writes the form back to
 * preferences. Get a Quote validates, saves the request to preferences and to the history
 * database, then opens TravellersDetail. The shared request object and the calArrival/calReturn
 * fields carry state between these callbacks.
 */
package com.cylelor.insurance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cylelor.databasehelper.InsuranceHistoryHelper;
import com.cylelor.entities.InsuranceRegionEntity;
import com.cylelor.entities.InsuranceRequest;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;
import com.cylelor.widgets.CalendarView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Every form row and drawer button registers this fragment as its click listener, and onClick
 * tells them apart by comparing view identity.
 */
public class InsuranceSearchFragment extends Fragment implements android.view.View.OnClickListener
{
	/**
	 * Host activity, kept for context and the support action bar; it is also cast to
	 * InsuranceSearch wherever its sliding menu is needed.
	 */
	ActionBarActivity activity;
	LinearLayout ll_CountryTraveling, ll_FromDate, ll_ToDate,ll_TravellerToInsure;
	TextView tvCountrytxt, tvFromDates, tvToDates, tvFromDatesLbl,tvToDatesLbl,tvSelectTravellers;
	NumberPicker npTravellers;
	Button btnDoneSlidingDrawer,btnCloseSlidingDrawer,btnGetaQuote;
	TextView tvTravellerToInsure,tv_TravellerToInsureTxt;
	
	
	/**
	 * Holds the traveller number picker; it is opened by openDrawerRunnable and closed by the Done
	 * and Close buttons.
	 */
	public SlidingDrawer slidingDrawer;
	Animation draweropen;
	
	/**
	 * Request codes for the From and To date rows; onActivityResult treats both results
	 * identically.
	 */
	int PICK_DATE_REQUEST1=3,PICK_DATE_REQUEST2=4;
	/**
	 * Static, so shared by all instances and set in mappingData; sendingFormat (dd/MM/yyyy) is the
	 * stored form in requests and history, dayFormat labels the form and dateFormat labels history
	 * rows.
	 */
	static SimpleDateFormat  dateFormat, dayFormat, sendingFormat;
	/**
	 * calArrival and calReturn are the chosen range, and null means not chosen. The Temp copies
	 * keep the default range that is used when a restored start date is no longer in the future.
	 */
	public Calendar calArrival = null, calReturn = null,calArrivalTemp = null,calReturnTemp = null;
	/**
	 * calToday is tomorrow (the earliest selectable day), calMax is 331 days ahead, and cFreshCal
	 * is today at midnight for comparisons.
	 */
	public Calendar calToday, calMax, cFreshCal;
	
	/**
	 * Recent searches from InsuranceHistoryHelper; the adapter reads this field directly and it is
	 * also handed to SearchCountry.
	 */
	ArrayList<InsuranceRequest> histories=new ArrayList<InsuranceRequest>();
	InsuranceHistoryAdapter adapter=new InsuranceHistoryAdapter ();
	ListView lvInsuranceHistory;
	/**
	 * The search being edited; it is replaced by the saved preference on creation or by a tapped
	 * history row.
	 */
	InsuranceRequest request = new InsuranceRequest();
	int PICK_COUTNRY_REQUEST = 1;
	/**
	 * Milliseconds to wait before the traveller drawer is toggled open.
	 */
	static final int DRAWER_DELAY = 200;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		/*
		 * Specifying current layout class
		 */
		View rootView = inflater.inflate(R.layout.insurance_search, container, false);
		
		
		
		// The order matters: mappingWidgets must run before mappingData, which writes to the
		// widgets. The restore below must come after mappingData because it compares against
		// cFreshCal and falls back to calArrivalTemp and calReturnTemp.
		activity = (ActionBarActivity) getActivity();
		mappingWidgets(rootView);
		mappingData();
		actionBarSetting();
		setHistoryDrawer();

		// A null result means nothing is saved yet; the "..." placeholder is what checkValidations
		// and the country click treat as "no country chosen".
		request = ApplicationPreferences.getInsuranceRequest(activity);
		if(request != null)
			this.setDataFromPreferenceHistory(request);
		else
		{
			request = new InsuranceRequest();
			tvCountrytxt.setText("...");
		}

		// Needed for onCreateOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);
		return rootView;
	}

	@Override
	public void onResume() {
		// Reloads history on every resume, so a search inserted by Get a Quote appears on return;
		// it also resets the int preference "SessionPostfix" to 0.
		super.onResume();
		
		ApplicationPreferences.setIntValue("SessionPostfix", 0, activity);
		InsuranceHistoryHelper helper=new InsuranceHistoryHelper(activity);
		helper.open();
		histories=helper.getRecentHistory();
		helper.close();
		// When getRecentHistory returns null, the previous list and adapter stay in place.
		if(histories!=null){
			adapter= new InsuranceHistoryAdapter();
			lvInsuranceHistory.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onPause() {
		// Saves the form so the next onCreateView can restore it. The country comes from the
		// label, so "..." is stored when none was chosen, and a date that was not chosen is stored
		// as null.
		super.onPause();
		
		/************** SAVE DATA FOR SEARCHING LATER ****************/
		request.setSource(URLS.SOURCE);
		request.setRegion(request.getRegion());
		request.setCountryname(tvCountrytxt.getText().toString());
		// Dates go out as dd/MM/yyyy, the form that setDataFromPreferenceHistory later splits on
		// "/".
		if(calArrival != null) 
			request.setFromdate(sendingFormat.format(calArrival.getTime()));
		else
			request.setFromdate(null);
		
		if(calReturn != null)
			request.setTodate(sendingFormat.format(calReturn.getTime()));
		else
			request.setTodate(null);
		
		// The traveller count is stored as the label's text, which Done keeps in the range 1 to 9.
		request.setTraveller(tvTravellerToInsure.getText().toString());
		ApplicationPreferences.setInsuranceRequest(request,activity);
		
		
	}

	/**
	 * Looks up every widget in the inflated root and points all clickable rows and buttons at
	 * onClick.
	 */
	public void mappingWidgets(View v) {
		ll_CountryTraveling = (LinearLayout) v
				.findViewById(R.id.ll_CountryTraveling);
		ll_FromDate = (LinearLayout) v
				.findViewById(R.id.ll_FromDate);
		ll_ToDate = (LinearLayout) v.findViewById(R.id.ll_ToDate);
		ll_TravellerToInsure = (LinearLayout) v.findViewById(R.id.ll_TravellerToInsure);
		tvCountrytxt = (TextView) v.findViewById(R.id.tvCountrytxt);
		tvFromDates = (TextView) v.findViewById(R.id.tvFromDates);
		tvToDates = (TextView) v.findViewById(R.id.tvToDates);
		tvFromDatesLbl = (TextView) v.findViewById(R.id.tvFromDatesLbl);
		tvToDatesLbl = (TextView) v.findViewById(R.id.tvToDatesLbl);
		tvSelectTravellers = (TextView) v.findViewById(R.id.tvSelectTravellers);
		npTravellers = (NumberPicker) v.findViewById(R.id.npTravellers);
		
		slidingDrawer = (SlidingDrawer) v.findViewById(R.id.slidingDrawer1);
		btnDoneSlidingDrawer =(Button) v.findViewById(R.id.btnDoneSlidingDrawer);
		btnCloseSlidingDrawer =(Button) v.findViewById(R.id.btnCloseSlidingDrawer);
		tvTravellerToInsure =(TextView) v.findViewById(R.id.tvTravellerToInsure);
		tv_TravellerToInsureTxt =(TextView) v.findViewById(R.id.tv_TravellerToInsureTxt);
		btnGetaQuote = (Button) v.findViewById(R.id.btnGetaQuote);
		
		/************** SET ONCLICKLISTENER **************/
		ll_CountryTraveling.setOnClickListener(this);
		ll_FromDate.setOnClickListener(this);
		ll_ToDate.setOnClickListener(this);
		ll_TravellerToInsure.setOnClickListener(this);
		btnDoneSlidingDrawer.setOnClickListener(this);
		btnCloseSlidingDrawer.setOnClickListener(this);
		btnGetaQuote.setOnClickListener(this);
	}

	/**
	 * Colours the support action bar and replaces its title with a custom view inflated from
	 * flight_search_action_bar, titled with the insurance string.
	 */
	public void actionBarSetting() {
		activity.getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.actionbar_title_color)));
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		activity.getSupportActionBar().setIcon(R.drawable.drawer_icon);

		LayoutInflater inflator = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.flight_search_action_bar, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);

		tvTitle.setText(getResources().getString(R.string.insurance));
		activity.getSupportActionBar().setCustomView(v);

	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Reuses the flight_search menu; its search_history item opens the history list.
		inflater.inflate(R.menu.flight_search, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The history list lives in the secondary (right-hand) menu set up in setHistoryDrawer.
		if (item.getItemId() == R.id.search_history)
			((InsuranceSearch) activity).menu.showSecondaryMenu();
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Enables both sides of the host's SlidingMenu, with the secondary side inflated from
	 * flight_history. The list and title are then found through the activity rather than this
	 * fragment's root view, because they belong to that secondary layout.
	 */
	public void setHistoryDrawer()
	{
		((InsuranceSearch) activity).menu.setMode(SlidingMenu.LEFT_RIGHT);
		((InsuranceSearch) activity).menu.setSecondaryMenu(R.layout.flight_history);
		((InsuranceSearch) activity).menu.setSecondaryShadowDrawable(R.drawable.shadow_right);
		((InsuranceSearch) activity).menu.setBehindOffsetRes(R.dimen.secondary_slidingmenu_offset);
		
		lvInsuranceHistory=(ListView) activity.findViewById(R.id.lvFlightHistory);
		InsuranceHistoryHelper helper=new InsuranceHistoryHelper(activity);
		helper.open();
		histories=helper.getRecentHistory();
		helper.close();
		if(histories!=null){
			adapter= new InsuranceHistoryAdapter();
			lvInsuranceHistory.setAdapter(adapter);
		}
		
		TextView tvTitle= (TextView) activity.findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.recent_insurance_search));
		// The adapter tags each row with its InsuranceRequest, so a tap loads that search into the
		// form and closes the menu. The tagged object itself becomes the shared request, so later
		// edits change that history entry in memory.
		lvInsuranceHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				request=new InsuranceRequest();
				request=(InsuranceRequest) view.getTag();
				
				setDataFromPreferenceHistory(request);
				((InsuranceSearch) activity).menu.toggle();
			}
		});
			
	}
	/**
	 * Builds the formats and default range. If today is day 10 of a month, From defaults to day 11
	 * and To to day 17, both at midnight, and the latest pickable day is today plus 331. The
	 * defaults are cloned into the Temp fields for later fallback.
	 */
	public void mappingData(){
		dayFormat = new SimpleDateFormat("EEE, dd MMM");
		sendingFormat = new SimpleDateFormat("dd/MM/yyyy");
		dateFormat = new SimpleDateFormat("dd MMM");
		
		/************************** INITIALIZE CALENDAR ******************************/

		calToday = Calendar.getInstance();
		calToday.add(Calendar.DAY_OF_MONTH, 1);
		
		calArrival=Calendar.getInstance();
		calArrival.add(Calendar.DAY_OF_MONTH, 1);
		calArrival.set(Calendar.HOUR_OF_DAY, 0);
		calArrival.set(Calendar.MINUTE, 0);
		calArrival.set(Calendar.SECOND, 0);
		calArrival.set(Calendar.MILLISECOND, 0);
		calArrivalTemp = (Calendar) calArrival.clone();
		
		tvFromDates.setTextColor(getResources().getColor(R.color.black));
		tvFromDates.setTextSize(15.0F);
		tvFromDates.setTypeface(Typeface.DEFAULT);
		tvFromDates.setText(dayFormat.format(calArrival.getTime()));
		tvFromDatesLbl.setText(R.string.from_date);
		
		calReturn=Calendar.getInstance();
		calReturn.add(Calendar.DAY_OF_MONTH,7);
		calReturn.set(Calendar.HOUR_OF_DAY, 0);
		calReturn.set(Calendar.MINUTE, 0);
		calReturn.set(Calendar.SECOND, 0);
		calReturn.set(Calendar.MILLISECOND, 0);
		calReturnTemp = (Calendar) calReturn.clone();
		
		tvToDates.setTextColor(getResources().getColor(R.color.black));
		tvToDates.setTextSize(15.0F);
		tvToDates.setTypeface(Typeface.DEFAULT);
		tvToDates.setText(dayFormat.format(calReturn.getTime()));
		tvToDatesLbl.setText(R.string.to_date);
		
		calMax = Calendar.getInstance();
		calMax.add(Calendar.DAY_OF_MONTH, 331);
		
		cFreshCal = Calendar.getInstance();
		
		cFreshCal.set(Calendar.HOUR_OF_DAY, 0);
		cFreshCal.set(Calendar.MINUTE, 0);
		cFreshCal.set(Calendar.SECOND, 0);
		cFreshCal.set(Calendar.MILLISECOND, 0);
		
		/*Sliding drawer and number picker*/
		npTravellers.setMaxValue(9);
		npTravellers.setMinValue(1);
		npTravellers.setFocusable(true);
		npTravellers.setWrapSelectorWheel(false);
		npTravellers.setFocusableInTouchMode(true);
		slidingDrawer.close();
		
		npTravellers.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() 
		{
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) 
			{
				// Only a step between 1 and 2 changes singular to plural wording, so only those
				// steps fade the heading; other changes keep the current text.
				if((newVal == 2 && oldVal == 1))
				{
					textFadeAnimation(tvSelectTravellers,getResources().getString(R.string.travellers_to_insure));
				}
				if((newVal == 1 && oldVal == 2))
				{
					
					textFadeAnimation(tvSelectTravellers,getResources().getString(R.string.traveller_to_insure));
				}
				
			}
		});
		
		
	}

	@Override
	public void onClick(View v) 
	{
		/*
		 * Action for getting a Quote..
		 */
		if(v==btnGetaQuote && checkValidations())
		{
			if(UDF.isOnline(activity))
			{
				// Country and region come from onActivityResult or the restore; the dates and
				// traveller count are read from the current form.
				request.setSource(URLS.SOURCE);
				request.setRegion(request.getRegion());
				request.setCountryname(request.getCountryname());
				if(calArrival != null)
					request.setFromdate(sendingFormat.format(calArrival.getTime()));
				else
					request.setFromdate(null);
				
				if(calReturn != null)
					request.setTodate(sendingFormat.format(calReturn.getTime()));
				else
					request.setTodate(null);
				
				request.setTraveller(tvTravellerToInsure.getText().toString());
			    
				// The request is saved to preferences and added to history before TravellersDetail
				// starts, so the new search is listed when onResume reloads history.
				ApplicationPreferences.setInsuranceRequest(request,activity);
				
				InsuranceHistoryHelper helper=new InsuranceHistoryHelper(activity);
				helper.open();
				helper.insertHistory(request);
				helper.close();
				
				startActivity(new Intent(activity,TravellersDetail.class));
				
			}
			else
			{
				// When offline, only an error dialog is shown, and nothing is saved or started.
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						UDF.getdialog(getResources().getString(R.string.err_internet_connection), activity);
					}
				});
			}
		}
		
		
		if(v==ll_CountryTraveling)
		{
			// The current country is passed as the "descAirportCode" extra unless the placeholder
			// is showing, together with the history list; the answer returns under
			// PICK_COUTNRY_REQUEST.
			Intent intent = new Intent(activity, SearchCountry.class);
			if(tvCountrytxt.getText().toString().trim()!=null && !tvCountrytxt.getText().toString().equals("...")){
				intent.putExtra("descAirportCode",tvCountrytxt.getText().toString().trim() );
			}
			intent.putExtra("countrySearchHistories", histories);
			startActivityForResult(intent, PICK_COUTNRY_REQUEST);
			activity.overridePendingTransition(R.anim.slide_up,R.anim.no_anim);
		}
		else
			/*Insurance Range calander from data*/
			if(v==ll_FromDate)
			{
				// Dates are passed as "year-month-day" with Calendar.MONTH zero-based, so a March
				// date sends month 2. onActivityResult subtracts 1 from returned months, so
				// returned strings are read as one-based.
				Intent intent = new Intent(activity, CalendarView.class);
				intent.putExtra("date", calToday.get(Calendar.YEAR) + "-" + calToday.get(Calendar.MONTH) + "-" + calToday.get(Calendar.DATE));
				intent.putExtra("calMax",calMax.get(Calendar.YEAR)+ "-" + calMax.get(Calendar.MONTH) + "-" + calMax.get(Calendar.DATE));
				
				
				if(calArrival != null)
					intent.putExtra("arrivalDate", calArrival.get(Calendar.YEAR)+ "-" + calArrival.get(Calendar.MONTH)+ "-" + calArrival.get(Calendar.DATE));
				if(calReturn != null)
					intent.putExtra("departureDate", calReturn.get(Calendar.YEAR)+ "-" + calReturn.get(Calendar.MONTH)+ "-" + calReturn.get(Calendar.DATE));
				
				intent.putExtra("setclick",1);			
				intent.putExtra("FromInsuranceSearch","FromInsuranceSearch");
				startActivityForResult(intent, PICK_DATE_REQUEST1);
				activity.overridePendingTransition(R.anim.slide_up, R.anim.no_anim); 
			}
			else
				/*Insurance range calender to  date*/
				if(v==ll_ToDate)
				{
					// Sends the same extras as the From row; only the request code differs.
					Intent intent = new Intent(activity, CalendarView.class);
					intent.putExtra("date", calToday.get(Calendar.YEAR) + "-" + calToday.get(Calendar.MONTH) + "-" + calToday.get(Calendar.DATE));
					intent.putExtra("calMax",calMax.get(Calendar.YEAR)+ "-" + calMax.get(Calendar.MONTH) + "-" + calMax.get(Calendar.DATE));
					
					if(calArrival != null)
						intent.putExtra("arrivalDate", calArrival.get(Calendar.YEAR)+ "-" + calArrival.get(Calendar.MONTH)+ "-" + calArrival.get(Calendar.DATE));
					if(calReturn != null)
						intent.putExtra("departureDate", calReturn.get(Calendar.YEAR)+ "-" + calReturn.get(Calendar.MONTH)+ "-" + calReturn.get(Calendar.DATE));
					
					intent.putExtra("setclick",1);			
					intent.putExtra("FromInsuranceSearch","FromInsuranceSearch");
					startActivityForResult(intent, PICK_DATE_REQUEST2);
					activity.overridePendingTransition(R.anim.slide_up, R.anim.no_anim); 
				}
				else
					if(v==ll_TravellerToInsure)
					{
						((InsuranceSearch) activity).menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
						activity.getSupportActionBar().setHomeButtonEnabled(false);
						final Handler handler =new Handler();
						handler.postDelayed(openDrawerRunnable(), DRAWER_DELAY);
					}
					else
						if(v==btnDoneSlidingDrawer)
						{
							activity.getSupportActionBar().setHomeButtonEnabled(true);
							((InsuranceSearch) activity).menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
							// Copies the picker value into the label and picks the wording, so a
							// value of 3 shows "3" with the plural text.
							tvTravellerToInsure.setText(String.valueOf(npTravellers.getValue()));
							 if(npTravellers.getValue() > 1)
								 tv_TravellerToInsureTxt.setText(getResources().getString(R.string.travellers_to_insure));
							 else
								 tv_TravellerToInsureTxt.setText(getResources().getString(R.string.traveller_to_insure));
							slidingDrawer.animateToggle();
						}
						else
							if(v==btnCloseSlidingDrawer)
							{
								// Close restores the menu but drops the picker value; the next
								// opening resets the picker from the label.
								activity.getSupportActionBar().setHomeButtonEnabled(true);
								((InsuranceSearch) activity).menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
								slidingDrawer.animateToggle();
							}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The chosen region entity fills the country label and both the name and region of the
		// request.
		if (requestCode == PICK_COUTNRY_REQUEST && resultCode == activity.RESULT_OK) {
			
			InsuranceRegionEntity insuranceRegionEntity = (InsuranceRegionEntity) data.getSerializableExtra("InsuranceRegionEntity");
			tvCountrytxt.setText(insuranceRegionEntity.getDescription());
			request.setCountryname(insuranceRegionEntity.getDescription());
			request.setRegion(insuranceRegionEntity.getRegion());
		}
		
		if(requestCode == PICK_DATE_REQUEST1)
		{
			if(resultCode == activity.RESULT_OK)
			{
				// "date1" is read as year-month-day with a one-based month, so "Y-3-15" becomes
				// month index 2, day 15, at 00:00:00.
				String[] dateArr1=data.getStringExtra("date1").split("-");
				
				calArrival =Calendar.getInstance();
				calArrival.set(Integer.parseInt(dateArr1[0]),Integer.parseInt(dateArr1[1])-1,Integer.parseInt(dateArr1[2]),0,0,0);
				// The six-argument set leaves milliseconds untouched, so they are cleared here to
				// keep equality and before checks exact.
				calArrival.set(Calendar.MILLISECOND, 0);
				
				tvFromDatesLbl.setText(R.string.from_date);
				tvFromDates.setTextColor(getResources().getColor(R.color.black));
				tvFromDates.setTextSize(15.0F); 
				tvFromDates.setTypeface(Typeface.DEFAULT);
				tvFromDates.setText(dayFormat.format(calArrival.getTime()));
				
				// Picking a start date clears the end date and greys its row back to "Select"
				// until a "date2" extra supplies one.
				calReturn = null;
				
				tvToDatesLbl.setText(R.string.select);
				tvToDates.setTextColor(getResources().getColor(R.color.lightgray));
				tvToDates.setTextSize(12.0F); 
				tvToDates.setTypeface(Typeface.DEFAULT_BOLD);
				tvToDates.setText(R.string.to_date);
				
				if (data.hasExtra("date2")) {
					String[] dateArr2 = data.getStringExtra("date2").split("-");
					calReturn = Calendar.getInstance();
					calReturn.set(Integer.parseInt(dateArr2[0]),Integer.parseInt(dateArr2[1]) - 1,Integer.parseInt(dateArr2[2]), 0, 0,0);
					calReturn.set(Calendar.MILLISECOND, 0);

					tvToDatesLbl.setText(R.string.to_date);
					tvToDates.setTextColor(getResources().getColor(R.color.black));
					tvToDates.setTextSize(15.0F);
					tvToDates.setTypeface(Typeface.DEFAULT);
					tvToDates.setText(dayFormat.format(calReturn.getTime()));
				}
			}
		}
		else
			if(requestCode == PICK_DATE_REQUEST2)
			{
				// Same handling as the From row: the calendar screen returns the whole range
				// whichever row opened it.
				if(resultCode == activity.RESULT_OK)
				{
					String[] dateArr1=data.getStringExtra("date1").split("-");
					
					calArrival =Calendar.getInstance();
					calArrival.set(Integer.parseInt(dateArr1[0]),Integer.parseInt(dateArr1[1])-1,Integer.parseInt(dateArr1[2]),0,0,0);
					calArrival.set(Calendar.MILLISECOND, 0);
					
					tvFromDatesLbl.setText(R.string.from_date);
					tvFromDates.setTextColor(getResources().getColor(R.color.black));
					tvFromDates.setTextSize(15.0F); 
					tvFromDates.setTypeface(Typeface.DEFAULT);
					tvFromDates.setText(dayFormat.format(calArrival.getTime()));
					
					calReturn = null;
					
					tvToDatesLbl.setText(R.string.select);
					tvToDates.setTextColor(getResources().getColor(R.color.lightgray));
					tvToDates.setText(R.string.to_date);
					tvToDates.setTextSize(12.0F);
					tvToDates.setTypeface(Typeface.DEFAULT_BOLD);
					
					if (data.hasExtra("date2")) {
						String[] dateArr2 = data.getStringExtra("date2").split("-");
						calReturn = Calendar.getInstance();
						calReturn.set(Integer.parseInt(dateArr2[0]),Integer.parseInt(dateArr2[1]) - 1,Integer.parseInt(dateArr2[2]), 0, 0,0);
						calReturn.set(Calendar.MILLISECOND, 0);
	
						tvToDatesLbl.setText(R.string.to_date);
						tvToDates.setTextColor(getResources().getColor(R.color.black));
						tvToDates.setTextSize(15.0F);
						tvToDates.setTypeface(Typeface.DEFAULT);
						tvToDates.setText(dayFormat.format(calReturn.getTime()));
					}
				}
			}
	}

	/**
	 * Reads the histories field directly, so onResume builds a new adapter after replacing the
	 * list; item ids are the positions.
	 */
	public class InsuranceHistoryAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return histories.size();
		}

		@Override
		public Object getItem(int position) {
			return histories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Shared row widget fields, reassigned on every getView call; they only ever refer to the
		 * row currently being bound.
		 */
		TextView fromCode;
		TextView tvDates;
		TextView tvTravellers;
		LinearLayout ll_travellers,ll_codes;
		ImageView ivCal,ivTravellers,ivArrow;
		LinearLayout llhistroy;
		/**
		 * Reuses the recycled view when one is given and forces its layout: the country column
		 * takes the spare width (weight 1) and the traveller column wraps its content (weight 0).
		 */
		@Override
		public View getView(int position, View v, ViewGroup parent) 
		{
			LayoutInflater inflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(v==null)
				v=inflater.inflate(R.layout.insurance_history_row, null);
				
			
			
			ll_codes=(LinearLayout) v.findViewById(R.id.ll_codes);
			ll_travellers=(LinearLayout) v.findViewById(R.id.ll_travellers);
			llhistroy =(LinearLayout) v.findViewById(R.id.llhistroy);
			
			
			fromCode=(TextView)v.findViewById(R.id.fromCode);fromCode.setSelected(true);
			tvDates=(TextView) v.findViewById(R.id.tvDates);
			tvTravellers=(TextView) v.findViewById(R.id.tvTravellers);
			
		
			ivCal=(ImageView) v.findViewById(R.id.ivCal);
			ivTravellers=(ImageView) v.findViewById(R.id.ivTravellers);
			ivArrow=(ImageView) v.findViewById(R.id.ivArrow);
		
		
			llhistroy.setPadding(10, 5, 10, 5);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			ll_codes.setLayoutParams(params);
			
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
			ll_travellers.setLayoutParams(params1);
			ll_travellers.setPadding(0, 0, 5, 0);
			
			ll_codes.setGravity(Gravity.LEFT);
			
			
			InsuranceRequest history=new InsuranceRequest();
			history=histories.get(position);
			// The tag is what the item click listener in setHistoryDrawer reads back.
			v.setTag(history);
			
			Date fromdate = null;
			Date todate = null;
			
			try 
			{
				// Stored dates are dd/MM/yyyy, and the end date is optional. The row shows "dd
				// MMM" or "dd MMM - dd MMM", such as "05 Mar - 12 Mar".
				fromdate=sendingFormat.parse(history.getFromdate());
				if(history.getTodate() != null)
					todate = sendingFormat.parse(history.getTodate());
			}
			catch (ParseException e) {
				e.printStackTrace();
			}
			
			
			String dateStr = dateFormat.format(fromdate);
			if(todate!=null){
				dateStr=(dateStr.concat(" - "+ dateFormat.format(todate)));
			}		 
			
			fromCode.setText(history.getCountryname());
			tvDates.setText(dateStr);
			
			// The stored count is parsed as an int: 1 gives "1 Traveller" and 2 gives "2
			// Travellers".
			if(Integer.parseInt(history.getTraveller())>1){
				tvTravellers.setText(Integer.parseInt(history.getTraveller())+" Travellers");
			}
			else{
				tvTravellers.setText(Integer.parseInt(history.getTraveller())+" Traveller");
			}
			
			return v;
		}
	}

	
	/**
	 * The Handler in onClick is created on the UI thread, so this runs there after DRAWER_DELAY.
	 * It sets the picker and heading from the label before toggling the drawer open.
	 */
	private Runnable openDrawerRunnable()
	{
		
		return new Runnable() 
		{
			public void run() 
			{
				npTravellers.setValue(Integer.parseInt(tvTravellerToInsure.getText().toString()));
				if(Integer.parseInt(tvTravellerToInsure.getText().toString()) > 1)
					tvSelectTravellers.setText(getResources().getString(R.string.travellers_to_insure));
				else
					tvSelectTravellers.setText(getResources().getString(R.string.traveller_to_insure));
				
				draweropen = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom);
				slidingDrawer.animateToggle();
			}
		};
	}
	
	
	/**
	 * Fills the form from a saved or tapped request. The start date is split from dd/MM/yyyy into
	 * [dd, MM, yyyy], so index 2 is the year and index 1 minus 1 is the month.
	 */
	private void setDataFromPreferenceHistory(InsuranceRequest request)
	{
		if(request.getCountryname() != null && !request.getCountryname().equalsIgnoreCase(""))
		{
			tvCountrytxt.setText(request.getCountryname());
		}
		else
			tvCountrytxt.setText("...");
		
		String[] departDate = request.getFromdate().split("/");
		if ( departDate != null && departDate.length == 3) {
			calArrival = Calendar.getInstance();
			// The three-argument set keeps the current time of day, so the time fields are zeroed
			// next to line up with cFreshCal.
			calArrival.set(Integer.parseInt(departDate[2]), Integer.parseInt(departDate[1])-1, Integer.parseInt(departDate[0]));
			calArrival.set(Calendar.HOUR_OF_DAY, 0);
			calArrival.set(Calendar.MINUTE, 0);
			calArrival.set(Calendar.SECOND, 0);
			calArrival.set(Calendar.MILLISECOND, 0);
			
			// A start on or before today is out of date: with a saved start of today, the form
			// falls back to the default tomorrow and +7 range and ignores the saved end date.
			if (calArrival.before(cFreshCal) || calArrival.equals(cFreshCal))
			{
				calArrival = (Calendar) calArrivalTemp.clone();
				calReturn = null;
				
				tvFromDatesLbl.setText(R.string.from_date);
				tvFromDates.setTextSize(15.0F);
				tvFromDates.setTypeface(Typeface.DEFAULT);
				tvFromDates.setText(dayFormat.format(calArrivalTemp.getTime()));
				tvFromDates.setTextColor(getResources().getColor(R.color.black));
				
				calReturn = (Calendar) calReturnTemp.clone();
				tvToDatesLbl.setText(R.string.to_date);
				tvToDates.setTextSize(15.0F);
				tvToDates.setTypeface(Typeface.DEFAULT);
				tvToDates.setText(dayFormat.format(calReturnTemp.getTime()));
				tvToDates.setTextColor(getResources().getColor(R.color.black));
			}
			else
			{
				// A future start is kept; the end date is cleared and then rebuilt from the saved
				// value, or shown as unselected when there is none.
				calReturn = null;
				setDepartDate();
				if (request.getTodate()== null || request.getTodate().equals(""))
				{
					tvToDatesLbl.setText(R.string.select);
					tvToDates.setTextColor(getResources().getColor(R.color.lightgray));
					tvToDates.setText(R.string.to_date);
					tvToDates.setTextSize(12.0F);
					tvToDates.setTypeface(Typeface.DEFAULT_BOLD); 
				}
				else
				{
					String[] returnDate = request.getTodate().split("/");
					if ( returnDate != null && returnDate.length == 3) {
						calReturn = Calendar.getInstance();
						calReturn.set(Integer.parseInt(returnDate[2]), Integer.parseInt(returnDate[1])-1, Integer.parseInt(returnDate[0]));
						calReturn.set(Calendar.HOUR_OF_DAY, 0);
						calReturn.set(Calendar.MINUTE, 0);
						calReturn.set(Calendar.SECOND, 0);
						calReturn.set(Calendar.MILLISECOND, 0);
						tvToDatesLbl.setText(R.string.to_date);
						tvToDates.setTextSize(15.0F);
						tvToDates.setTypeface(Typeface.DEFAULT);
						setReturnDate();
					}
				}
			}
		}
		
		// The count is parsed as an int to choose singular or plural wording, and the label keeps
		// the stored text.
		if(Integer.parseInt(request.getTraveller())>1){
			tv_TravellerToInsureTxt.setText(getResources().getString(R.string.travellers_to_insure));
		}
		else{
			tv_TravellerToInsureTxt.setText(getResources().getString(R.string.traveller_to_insure));
		}
		tvTravellerToInsure.setText(request.getTraveller());
	
	}
	
	/**
	 * Expects calArrival to be set; called after a restore has filled it.
	 */
	public void setDepartDate () {
		
		tvFromDates.setText(dayFormat.format(calArrival.getTime()));
		tvFromDates.setTextColor(getResources().getColor(R.color.black));
		
	}
	
	/**
	 * Expects calReturn to be set; called only after a restored end date was parsed.
	 */
	public void setReturnDate () {
		tvToDates.setTextColor(getResources().getColor(R.color.black));
		tvToDates.setText(dayFormat.format(calReturn.getTime()));
		
	}
	
	/**
	 * Checks country, then start, then end, showing the dialog for the first one missing; it
	 * returns true only when all three are set.
	 */
	public boolean checkValidations()
	{
		boolean valid=false;
		
		if(tvCountrytxt.getText().toString().trim().equals("..."))
			UDF.getdialog(activity.getResources().getString(R.string.err_select_country), activity);
		else if(calArrival==null)
			UDF.getdialog(activity.getResources().getString(R.string.err_select_from_date), activity);
		else if(calReturn==null)
			UDF.getdialog(activity.getResources().getString(R.string.err_select_to_date), activity);
		
		else valid=true;
		
		
		return valid;
	}
	
	public void textFadeAnimation(final TextView tv,final String afterText) 
    {
		// Each fade lasts 300 ms; fadeIn is started when fadeOut ends. The new text is set when
		// fadeIn starts.
		AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
    	final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
    	fadeIn.setDuration(300);
    	fadeIn.setFillAfter(true);
    	fadeOut.setDuration(300);
    	fadeOut.setFillAfter(true);
    	fadeIn.setStartOffset(fadeOut.getStartOffset());
    	fadeOut.setAnimationListener(new Animation.AnimationListener() 
    	{
    		
    		@Override
    		public void onAnimationStart(Animation animation) {
    		}
    		
    		@Override
    		public void onAnimationRepeat(Animation animation) {
    		}
    		
    		@Override
    		public void onAnimationEnd(Animation animation)
    		{
    			tv.startAnimation(fadeIn);
    		}
    	});
    	tv.startAnimation(fadeOut);
    	// This listener can be attached after fadeOut starts, because fadeIn only begins from
    	// fadeOut's end callback.
    	fadeIn.setAnimationListener(new Animation.AnimationListener() 
    	{
    		
    		@Override
    		public void onAnimationStart(Animation animation)
    		{
    			tv.setText(afterText);
    		}
    		
    		@Override
    		public void onAnimationRepeat(Animation animation) {
    		}
    		
    		@Override
    		public void onAnimationEnd(Animation animation) {
    		}
    	});
	}
}
