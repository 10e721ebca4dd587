/*
 * Builds a transfer search form. The user picks a pickup airport, then a drop-off location fetched
 * from a server for that airport, an arrival date and an optional departure date from a calendar
 * screen, times from time-picker dialogs, and passenger counts with plus/minus buttons. The form
 * state lives in fields shared by all handlers. onPause and the search button copy those fields
 * into one TransferRequest and save it; onCreateView restores it. mappingWidgets must run before
 * mappingData, and mappingData before any restore, because the restore reads calendars that
 * mappingData creates.
 */
package com.cylelor.transfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cylelor.databasehelper.AirportHelper;
import com.cylelor.databasehelper.TransferHistoryHelper;
import com.cylelor.entities.Airport;
import com.cylelor.entities.TransferLocation;
import com.cylelor.entities.TransferRequest;
import com.cylelor.parsers.XMLTransferLocationParser;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.Tags;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;
import com.cylelor.widgets.CalendarView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TransferSearchFragment extends Fragment implements View.OnClickListener
{
	/**
	 * The tvTitle field is set in setHistoryDrawer to the history drawer's heading.
	 * actionBarSetting uses its own local tvTitle instead.
	 */
	TextView tvTitle,tvDepartureDate,tvDepartureTime,tvAdults,tvChild,tvInfant,tvPickupAddress,tvDropoffCode,tvDropoffAddress,tvDepartureTimeTxt,tvPickupCode
		,tvDepartureDateTxt,tv_ArrivalDate,tv_ArrivalDateTxt,tv_ArrivalTime,tv_ArrivalTimeTxt;
	/**
	 * The chosen pickup airport. It is null until one is picked or restored. GetTransferLocation
	 * builds its server request from it, and the save paths store its description and code, or
	 * empty strings when it is null.
	 */
	Airport pickUpAirport; 
	/**
	 * The chosen drop-off location. GetTransferLocation may set it to an empty TransferLocation
	 * when no match is found, so a non-null value does not prove a choice was made. isValidated
	 * checks the "..." placeholder in tvDropoffAddress instead.
	 */
	TransferLocation transferLocation;
	ImageView ivPickupCal,ivPickupTime,ivDropoffTime,ivDropoffCal;
	/**
	 * Request codes passed to startActivityForResult and compared in onActivityResult. Each must
	 * stay distinct so that each result reaches the right branch.
	 */
	int SELECT_PICKUPAIRPORT=1, SELECT_DROPOFFLOC=2, PICK_DATE_REQUEST1 = 3 ,PICK_DATE_REQUEST2=4,PICK_CITIZENSHIP = 5;
	/**
	 * Drop-off locations for the current airport. The list is replaced whole by the parser result,
	 * or by an empty list when loading fails. A non-empty list is what allows the drop-off picker
	 * to open.
	 */
	ArrayList<TransferLocation> transferLocations = new ArrayList<TransferLocation>();
	Button btnSearchTransfer,btnAdultMinus,btnAdultPlus,btnChildMinus,btnChildPlus,btnInfantMinus,btnInfantPlus;
	View rootView;
	/**
	 * The button handlers in onClick keep adults plus children at nine or fewer and infants at or
	 * below adults. No count goes below zero.
	 */
	int adultsCount = 1,childrenCount = 0,infantsCount = 0;
	ActionBarActivity activity;
	/**
	 * Replaced in onCreateView by the stored request. onPause and the search button overwrite its
	 * fields from the form before saving it.
	 */
	TransferRequest request = new TransferRequest();
	ArrayAdapter<String> adapterAge,adapterCitizenShip;
	/**
	 * Midnight at the start of today. A restored arrival date on or before this is treated as
	 * stale and replaced with the default dates.
	 */
	public Calendar cFreshCal;
	LinearLayout ll_DropoffLoc,ll_PickupAirport,ll_ArrivalDate,ll_ArrivalTime,ll_DepartureDate,ll_DepartureTime,ll_DropOffParent;
	/**
	 * Lists the histories field. setHistoryDrawer rebuilds it each time it reloads the history
	 * from the database.
	 */
	TransferHistoryAdapter adapter = new TransferHistoryAdapter();
	/**
	 * sendingFormat (dd/MM/yyyy) is the form dates take inside a TransferRequest. dayFormat labels
	 * the form's date rows, and dateFormat labels the history rows.
	 */
	static SimpleDateFormat timeFormat,dateFormat,dayFormat,sendingFormat;
	/**
	 * calArrival and calReturn hold dates at midnight, and a null calReturn means only one date is
	 * set. calPick and calDropoff matter only for their hour and minute, which seed the time
	 * pickers. The Temp fields keep copies of the default dates for the stale-date restore.
	 */
	public Calendar calPick,calDropoff,calArrival = null,calReturn=null,calToday,calMax,calArrivalTemp=null,calReturnTemp=null;
	ArrayList<TransferRequest> histories = new ArrayList<TransferRequest>();
	Animation draweropen ;
	ListView lvCarHistory;
	/**
	 * Last values delivered by the two time pickers, read only inside their listeners.
	 */
	String Pickhour = "",Pickminute = "", Drophour = "",Dropminute = "";
	static final int DRAWER_DELAY = 200;
	private int mpickHour=-1,mpickMin=-1,mDropHour,mDropMin;
	View view1,view2,view3,view4,view5,viewDropOff;
	boolean  dropOffFlag = false;
	/**
	 * Starts as "R" to match the default form, which mappingData fills with both an arrival and a
	 * departure date. onActivityResult sets "O" when only one date comes back.
	 */
	String transferType = "R";

@Override
public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{	
						
		// The widgets must exist before mappingData writes the default dates into them.
		rootView = inflater.inflate(R.layout.transfer_search, container, false);
		activity = (ActionBarActivity)getActivity();
		// Hides the action bar's indeterminate progress indicator while the form is shown.
		activity.setSupportProgressBarIndeterminateVisibility(false);
		mappingWidgets(rootView);
		mappingData();	
		actionBarSetting();
		setHistoryDrawer();
		// This may return null. In that case the defaults from mappingData stay on screen.
		request=ApplicationPreferences.getTransferRequest(activity);
		if (request != null) {
			setDataFromPreferenceHistory(request);
		}
		
		// Without this call, onCreateOptionsMenu is never called and the history menu item is
		// missing.
		setHasOptionsMenu(true);
		return rootView;
	}
	/**
	 * Copies a stored request into the form. onCreateView calls it with the saved request, and the
	 * history list calls it with a tapped row. Each part is restored only if the stored value
	 * looks usable; otherwise what is already on screen stays.
	 */
	private void setDataFromPreferenceHistory(TransferRequest request)
	{
		transferType = request.getType();
		
		// A pickup name is present, so the airport is looked up by its code in the local database,
		// shown, and the drop-off list is fetched again for it.
		if(request.getPickupAirport()!=null && !request.getPickupAirport().equals(""))
		{
			ll_DropoffLoc.setVisibility(View.VISIBLE);
			viewDropOff.setVisibility(View.VISIBLE);			
			AirportHelper airportHelper = new AirportHelper(activity);
			airportHelper.open();
			pickUpAirport = airportHelper.getAirportFromCode(request.getPickupAirportCode());
			tvPickupCode.setText(getResources().getString(R.string.pickup_airport));
			tvPickupAddress.setText(pickUpAirport.getDescription());
			airportHelper.close();
			// The fetch runs asynchronously. When it finishes, the drop-off label set below is
			// kept only if the request's drop-off code is in the new list; otherwise it is reset
			// to the "..." placeholder.
			new GetTransferLocation(request).execute();
		}
		else
		{
			ll_DropoffLoc.setVisibility(View.GONE);
			viewDropOff.setVisibility(View.GONE);
		}
		
		// The drop-off description is shown at once from the stored text, before the location list
		// arrives.
		if(request.getDropoffLocation()!=null && !request.getDropoffLocation().equals(""))
		{
			tvDropoffCode.setText(getResources().getString(R.string.dropoff_location));
			tvDropoffAddress.setText(request.getDropoffLocation());
		}
	
		// Stored dates are day/month/year. For day 5, month 3, year Y, Calendar.set receives (Y,
		// 2, 5), because Calendar months start at zero.
		String[] pickupDate =  request.getArrivalDate().split("/");
		// split never returns null. An empty string gives one part, so a missing date skips the
		// whole date restore.
		if(pickupDate !=null && pickupDate.length==3)
		{
			calArrival = Calendar.getInstance();
			calArrival.set(Integer.parseInt(pickupDate[2]),Integer.parseInt(pickupDate[1])-1,Integer.parseInt(pickupDate[0]));
			calArrival.set(Calendar.HOUR_OF_DAY,0);
			calArrival.set(Calendar.MINUTE,0); 
			calArrival.set(Calendar.SECOND, 0);
			calArrival.set(Calendar.MILLISECOND, 0);
		
			 // A stored arrival of today or earlier is stale. Both dates fall back to clones of
			 // the mappingData defaults (tomorrow, and seven days on), so the saved defaults are
			 // not changed later.
			 if (calArrival.before(cFreshCal) ||  calArrival.equals(cFreshCal)) 
			 {					
				calArrival = (Calendar) calArrivalTemp.clone();		
				calReturn = null;
				tv_ArrivalDateTxt.setText(R.string.arrival_date);		
				tv_ArrivalDate.setTextSize(15);
				tv_ArrivalDate.setTypeface(Typeface.DEFAULT);
				tv_ArrivalDate.setText(dayFormat.format(calArrivalTemp.getTime()));
				tv_ArrivalDate.setTextColor(getResources().getColor(R.color.black));
				
				calReturn = (Calendar) calReturnTemp.clone();
				tvDepartureDateTxt.setText(R.string.departure_date);
				tvDepartureDate.setTextSize(15);
				tvDepartureDate.setTypeface(Typeface.DEFAULT);
				tvDepartureDate.setText(dayFormat.format(calReturnTemp.getTime()));
				tvDepartureDate.setTextColor(getResources().getColor(R.color.black));
			} 
		
			 else 
			{
				// The arrival date is still in the future. The departure row shows the stored date
				// if there is one, or the gray "select" prompt if there is not.
				calReturn = null;
				tv_ArrivalDateTxt.setText(R.string.arrival_date);		
				tv_ArrivalDate.setTextSize(15);
				tv_ArrivalDate.setTypeface(Typeface.DEFAULT);
				tv_ArrivalDate.setText(dayFormat.format(calArrival.getTime()));
				tv_ArrivalDate.setTextColor(getResources().getColor(R.color.black));
				
				if(request.getDepartureDate()!=null && !request.getDepartureDate().equals(""))
				{
					String[] dropoffDate =  request.getDepartureDate().split("/");
					if(dropoffDate!=null && dropoffDate.length==3)
					{
						Log.d("DropOffDate", "True");
						calReturn= Calendar.getInstance();
						calReturn.set(Integer.parseInt(dropoffDate[2]),Integer.parseInt(dropoffDate[1])-1,Integer.parseInt(dropoffDate[0]));
						calReturn.set(Calendar.HOUR_OF_DAY,0);
						calReturn.set(Calendar.MINUTE,0); 
						calReturn.set(Calendar.SECOND, 0);
						calReturn.set(Calendar.MILLISECOND, 0);
						
						tvDepartureDateTxt.setText(R.string.departure_date);
						tvDepartureDate.setTextSize(15);
						tvDepartureDate.setTypeface(Typeface.DEFAULT);
						tvDepartureDate.setText(dayFormat.format(calReturn.getTime()));
						tvDepartureDate.setTextColor(getResources().getColor(R.color.black));
					}
				}
				else
				{
					tvDepartureDateTxt.setText(R.string.select);
					tvDepartureDate.setTextColor(getResources().getColor(R.color.lightgray));
					tvDepartureDate.setTextSize(12);
					tvDepartureDate.setTypeface(Typeface.DEFAULT_BOLD);
					tvDepartureDate.setText(R.string.departure_date);
				}
				
			}
		
			// Collapses or expands the departure block to match the stored type. This runs only
			// when an arrival date was restored.
			setUpDroffOffDateHideNVisible(request.getType());
		
		}
		// Times are stored as four digits HHmm. For example, "0930" shows as "09:30" and moves
		// calPick to 9:30 so the picker opens there. Any other value leaves the text alone and
		// seeds the picker at 12:00.
		if(request.getArrivalTime()!=null && request.getArrivalTime().length()==4 )
		{
			tv_ArrivalTime.setText( request.getArrivalTime().substring(0,2) + ":" + request.getArrivalTime().substring(2,4));
			calPick.set(Calendar.HOUR_OF_DAY, Integer.parseInt(request.getArrivalTime().substring(0,2)));
			calPick.set(Calendar.MINUTE, Integer.parseInt(request.getArrivalTime().substring(2,4)));
		}
		else
		{
			calPick.set(Calendar.HOUR_OF_DAY, 12);
			calPick.set(Calendar.MINUTE, 0);
		}
		
		if(request.getDepartureTime()!=null && request.getDepartureTime().length()==4)
		{
			tvDepartureTime.setText( request.getDepartureTime().substring(0,2) + ":" + request.getDepartureTime().substring(2,4));
			calDropoff.set(Calendar.HOUR_OF_DAY, Integer.parseInt(request.getDepartureTime().substring(0,2)));
			calDropoff.set(Calendar.MINUTE, Integer.parseInt(request.getDepartureTime().substring(2,4)));
		}
		else
		{
			calDropoff.set(Calendar.HOUR_OF_DAY, 12);
			calDropoff.set(Calendar.MINUTE, 0);
		}
	
		
		// Counts are stored as strings. An empty adult count becomes 1 and empty child or infant
		// counts become 0. If all three are empty, the current counts are kept unchanged.
		if(!request.getAdults().equals("") || !request.getChildren().equals("") || !request.getInfants().equals(""))
		{
			if(!request.getAdults().equals(""))
			{
				adultsCount = Integer.parseInt(request.getAdults());
			}
			else
			{
				adultsCount = 1;
			}
			
			if(!request.getChildren().equals(""))
			{
				childrenCount = Integer.parseInt(request.getChildren());
			}
			else
			{
				childrenCount = 0;
			}
			
			if(!request.getInfants().equals(""))
			{
				infantsCount = Integer.parseInt(request.getInfants());
			}
			else
			{
				infantsCount = 0;
			}
			
			tvAdults.setText(String.valueOf(adultsCount));
			tvChild.setText(String.valueOf(childrenCount));
			tvInfant.setText(String.valueOf(infantsCount));
			
			// Redraws the button images with the same limits the click handlers use. For example,
			// 7 adults and 2 children sum to 9: the first test fails, adults are not 0, and the
			// sum equals 9, so adult minus is black and adult plus is gray.
			if(adultsCount>0 && (adultsCount+childrenCount)<9)
			{
				btnAdultMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_black_flight));
				btnAdultPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_black_flight));
			}
			else if(adultsCount==0)
			{
				btnAdultMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_gray_flight));
				btnAdultPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_black_flight));
			}
			else if((adultsCount+childrenCount)==9)
			{
				btnAdultMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_black_flight));
				btnAdultPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_gray_flight));
			}
			if(childrenCount>0 && (adultsCount + childrenCount)<9)
			{
				btnChildMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_black_flight));
				btnChildPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_black_flight));
			}
			else if(childrenCount==0)
			{
				btnChildMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_gray_flight));
				btnChildPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_black_flight));
			}
			else if((adultsCount+childrenCount)==9)
			{
				btnChildMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_black_flight));
				btnChildPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_gray_flight));
			}
			// Infant plus is grayed once infants reach the adult count. For example, 2 adults and
			// 2 infants leave minus black and plus gray.
			if(infantsCount>0 && infantsCount<adultsCount)
			{
				btnInfantMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_black_flight));
				btnInfantPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_black_flight));
			}
			else if(infantsCount==0)
			{
				btnInfantMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_gray_flight));
				btnInfantPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_black_flight));
			}
			else if(infantsCount >= adultsCount)
			{
				btnInfantMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_black_flight));
				btnInfantPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_gray_flight));
			}

		}
		
	}
	
	/**
	 * Scans the loaded locations for a case-insensitive code match. On a hit it also stores that
	 * location in transferLocation. It returns false and leaves transferLocation unchanged when
	 * there is no match or the list is null.
	 */
	public boolean checkIfDropOffExist(String code)
	{
		if (transferLocations != null) {
			for (int i = 0; i < transferLocations.size(); i++) {
				if (transferLocations.get(i).getCode()
						.equalsIgnoreCase(code)) {
					transferLocation = transferLocations.get(i);
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Finds the views in the inflated layout and makes this fragment their click listener. onClick
	 * tells the views apart by reference against these same fields, so each listener must be set
	 * on the field's own view.
	 */
	public void mappingWidgets(View v)
	{
		view1 = v.findViewById(R.id.view1);
		view2 = v.findViewById(R.id.view2);
		view3 = v.findViewById(R.id.view3);
		view4 = v.findViewById(R.id.view4);
		view5 = v.findViewById(R.id.view5);
		viewDropOff = v.findViewById(R.id.viewDropOff);
		
		ll_DropOffParent = (LinearLayout) v.findViewById(R.id.ll_DropOffParent);
		ll_DropoffLoc = (LinearLayout) v.findViewById(R.id.ll_DropoffLoc);
		ll_PickupAirport = (LinearLayout) v.findViewById(R.id.ll_PickupAirport);
		ll_ArrivalDate = (LinearLayout) v.findViewById(R.id.ll_ArrivalDate);
		ll_ArrivalTime = (LinearLayout) v.findViewById(R.id.ll_ArrivalTime);
		ll_DepartureDate = (LinearLayout) v.findViewById(R.id.ll_DepartureDate);
		ll_DepartureTime = (LinearLayout) v.findViewById(R.id.ll_DepartureTime);
	
		tvPickupAddress = (TextView) v.findViewById(R.id.tvPickupAddress);
		tvDropoffCode = (TextView) v.findViewById(R.id.tvDropoffCode);
		tvDropoffAddress = (TextView) v.findViewById(R.id.tvDropoffAddress);
		tvPickupCode = (TextView)v.findViewById(R.id.tvPickupCode);
		
		tv_ArrivalDateTxt = (TextView) v.findViewById(R.id.tv_ArrivalDateTxt);
		tv_ArrivalDate = (TextView) v.findViewById(R.id.tv_ArrivalDate);
		tv_ArrivalTimeTxt = (TextView) v.findViewById(R.id.tv_ArrivalTimeTxt);
		tv_ArrivalTime = (TextView) v.findViewById(R.id.tv_ArrivalTime);
		
		tvDepartureDateTxt = (TextView) v.findViewById(R.id.tvDepartureDateTxt);
		tvDepartureDate = (TextView) v.findViewById(R.id.tvDepartureDate);
		tvDepartureTimeTxt = (TextView) v.findViewById(R.id.tvDepartureTimeTxt);
		tvDepartureTime = (TextView) v.findViewById(R.id.tvDepartureTime);
		
		tvAdults = (TextView) v.findViewById(R.id.tvAdults);
		tvChild =  (TextView) v.findViewById(R.id.tvChild);
		tvInfant = (TextView) v.findViewById(R.id.tvInfant);
		
		ivPickupCal = (ImageView) v.findViewById(R.id.ivPickupCal);
		ivPickupTime = (ImageView) v.findViewById(R.id.ivPickupTime);
		ivDropoffCal = (ImageView) v.findViewById(R.id.ivDropoffCal);
		ivDropoffTime = (ImageView) v.findViewById(R.id.ivDropoffTime);

		btnSearchTransfer = (Button)v.findViewById(R.id.btnSearchTransfer);
		btnAdultMinus = (Button)v.findViewById(R.id.btnAdultMinus);
		btnAdultPlus = (Button)v.findViewById(R.id.btnAdultPlus);
		btnChildMinus = (Button)v.findViewById(R.id.btnChildMinus);
		btnChildPlus = (Button)v.findViewById(R.id.btnChildPlus);
		btnInfantMinus = (Button)v.findViewById(R.id.btnInfantMinus);
		btnInfantPlus = (Button)v.findViewById(R.id.btnInfantPlus);
		
		btnSearchTransfer.setOnClickListener(this);
		btnAdultMinus.setOnClickListener(this);
		btnAdultPlus.setOnClickListener(this);
		btnChildMinus.setOnClickListener(this);
		btnChildPlus.setOnClickListener(this);
		btnInfantMinus.setOnClickListener(this);
		btnInfantPlus.setOnClickListener(this);
		
		ll_PickupAirport.setOnClickListener(this);
		ll_DropoffLoc.setOnClickListener(this);
		ll_ArrivalDate.setOnClickListener(this);
		ll_ArrivalTime.setOnClickListener(this);
		ll_DepartureDate.setOnClickListener(this);
		ll_DepartureTime.setOnClickListener(this);

	}
	
	/**
	 * Creates the shared date formats and the default form dates. The stale-date check and the
	 * time pickers need cFreshCal, the Temp clones, calPick and calDropoff, so this must run
	 * before setDataFromPreferenceHistory.
	 */
	public void mappingData()
	{
		adapterAge = new ArrayAdapter<String>(activity, R.layout.spinner_item, Tags.driversAge);
		adapterCitizenShip = new ArrayAdapter<String>(activity, R.layout.spinner_item, Tags.countryName);
		timeFormat = new SimpleDateFormat("hh:mm a");
		dayFormat = new SimpleDateFormat("EEE, dd MMM");
		sendingFormat = new SimpleDateFormat("dd/MM/yyyy");
		dateFormat = new SimpleDateFormat("dd MMM");

		//arrival date
		calToday = Calendar.getInstance(); 
		// Tomorrow, with the current time kept. It is sent to the calendar screen as the "date"
		// extra.
		calToday.add(Calendar.DATE,1);
		
		// The default arrival is tomorrow at midnight. The clone keeps that default for the stale
		// restore.
		calArrival = Calendar.getInstance();
		calArrival.add(Calendar.DATE,1);
		calArrival.set(Calendar.HOUR_OF_DAY,0);
		calArrival.set(Calendar.MINUTE,0); 
		calArrival.set(Calendar.SECOND, 0);
		calArrival.set(Calendar.MILLISECOND, 0);
		
		calArrivalTemp = (Calendar) calArrival.clone();
		tv_ArrivalDate.setTextColor(getResources().getColor(R.color.black));
		tv_ArrivalDate.setTextSize(15);
		tv_ArrivalDate.setTypeface(Typeface.DEFAULT);
		tv_ArrivalDate.setText(dayFormat.format(calArrival.getTime()));		
		tv_ArrivalDateTxt.setText(R.string.arrival_date);
		
		//departure date
		calReturn = Calendar.getInstance();
		// The default departure is seven days from now at midnight. That gives the form two dates,
		// matching the initial "R" type.
		calReturn.add(Calendar.DATE,7);
		calReturn.set(Calendar.HOUR_OF_DAY,0);
		calReturn.set(Calendar.MINUTE,0); 
		calReturn.set(Calendar.SECOND, 0);
		calReturn.set(Calendar.MILLISECOND, 0);
		
		calReturnTemp = (Calendar) calReturn.clone();
		tvDepartureDate.setTextColor(getResources().getColor(R.color.black));
		tvDepartureDate.setTextSize(15);
		tvDepartureDate.setTypeface(Typeface.DEFAULT);
		tvDepartureDate.setText(dayFormat.format(calReturn.getTime()));		
		tvDepartureDateTxt.setText(R.string.departure_date);

		calMax = Calendar.getInstance();
		// 331 days ahead of now, sent to the calendar screen as the "calMax" extra.
		calMax.add(Calendar.DATE, 331);
		
		// Midnight today, so that a restored date equal to today compares equal and counts as
		// stale.
		cFreshCal =  Calendar.getInstance();
		cFreshCal.set(Calendar.HOUR_OF_DAY, 0);
		cFreshCal.set(Calendar.MINUTE, 0);
		cFreshCal.set(Calendar.SECOND, 0);
		cFreshCal.set(Calendar.MILLISECOND, 0);
		
		// Both start at the current time. Only their hour and minute are used, to seed the time
		// pickers.
		calPick = Calendar.getInstance();
		calDropoff =Calendar.getInstance(); 		
	}

	/**
	 * Colors the action bar, shows the drawer icon as the home button, and replaces the title with
	 * a custom view carrying the transfer label.
	 */
	public void actionBarSetting() 
	{
		activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		activity.getSupportActionBar().setIcon(R.drawable.drawer_icon);

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.car_hire_search_action_bar, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.transfer));
		activity.getSupportActionBar().setCustomView(v);
	}/*end of actionBarSetting()*/
	
	/**
	 * Adds a right-hand secondary menu holding the recent-search list to the activity's sliding
	 * menu. It reloads the history from the database each time, which is why the search button
	 * calls it again after inserting an entry. The list and its title are looked up through the
	 * activity, not rootView.
	 */
	public void setHistoryDrawer() 
	{
		((TransferSearch) activity).menu.setMode(SlidingMenu.LEFT_RIGHT);
		((TransferSearch) activity).menu.setSecondaryMenu(R.layout.car_history);
		((TransferSearch) activity).menu.setSecondaryShadowDrawable(R.drawable.shadow_right);
		((TransferSearch) activity).menu.setBehindOffsetRes(R.dimen.secondary_slidingmenu_offset);
		lvCarHistory = (ListView) activity.findViewById(R.id.lvCarHistory);
		tvTitle = (TextView) activity.findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.recent_transfer_search));
		
		TransferHistoryHelper transferHistoryHelper = new TransferHistoryHelper(activity);
		transferHistoryHelper.open();
		histories = transferHistoryHelper.getRecentHistory();
		transferHistoryHelper.close();
		// When the helper returns null, no new adapter is set and the list keeps whatever adapter
		// it had.
		if(histories != null)
		{
			adapter = new TransferHistoryAdapter();
			lvCarHistory.setAdapter(adapter);
		}
		
		// Each row carries its TransferRequest as its view tag, set in getView. A tap restores the
		// request only when online, because restoring fetches drop-off locations again. The drawer
		// is toggled shut either way.
		lvCarHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				if (UDF.isOnline(activity)) 
				{
					TransferRequest transferRequest = (TransferRequest)view.getTag();			
					setDataFromPreferenceHistory(transferRequest);
				} 
				else
				{
					Toast.makeText(activity,getResources().getString(R.string.err_internet_connection),Toast.LENGTH_SHORT).show();	
				}
				
				((TransferSearch) activity).menu.toggle();

			}
		});

	}/*end of setHistoryDrawer()*/
	
	/**
	 * Reads the outer histories field on every call, so it shows whatever list that field holds at
	 * the time.
	 */
	public class TransferHistoryAdapter extends BaseAdapter
	{
		TextView tvDates,tvTimeDuration;
		ImageView ivCal,ivTime,ivTwoway,ivArrow;
		TextView fromCode,toCode;
		
		@Override
		public int getCount() 
		{
			return histories.size();
		}

		@Override
		public Object getItem(int position) 
		{ 
			return histories.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Reuses a recycled row view when one is given. The widget fields hold only the most
		 * recently bound row's views. Dates are parsed from dd/MM/yyyy and shown as "dd MMM". For
		 * example, an arrival day of 05/03 and a departure day of 12/03 give "05 Mar - 12 Mar".
		 */
		@Override
		public View getView(int position, View v, ViewGroup parent) 
		{
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (v == null) 
			{
				v = inflater.inflate(R.layout.transfer_history_row, null);
			}
			
			fromCode = (TextView)v.findViewById(R.id.fromCode);
			toCode = (TextView)v.findViewById(R.id.toCode);
			tvDates = (TextView)v.findViewById(R.id.tvDates);
			tvTimeDuration = (TextView)v.findViewById(R.id.tvTimeDuration);
			ivTwoway = (ImageView)v.findViewById(R.id.ivTwoway);
			ivCal = (ImageView)v.findViewById(R.id.ivCal);
			ivTime = (ImageView)v.findViewById(R.id.ivTime);
			ivArrow = (ImageView)v.findViewById(R.id.ivArrow);
						
			TransferRequest history = new TransferRequest();
				
			String dateStr = "";
			history = histories.get(position);
			v.setTag(history);
			Date date = null;
			Date todate = null;

			try
			{
				date = sendingFormat.parse(history.getArrivalDate());
				// The departure date is parsed only when present, so rows with one date show a
				// single day.
				if(!(history.getDepartureDate()==null || history.getDepartureDate().equalsIgnoreCase("")))
				{
					todate = sendingFormat.parse(history.getDepartureDate());
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			dateStr = dateFormat.format(date);
			
			if(todate!=null)
			{
				dateStr = dateStr.concat(" - " + dateFormat.format(todate));
			}
			
			fromCode.setText(history.getPickupAirportCode());
			toCode.setText(history.getDropoffLocationCode());
			tvDates.setText(dateStr);
			// Stored HHmm times become HH:mm, so "1415" becomes "14:15". Type "R" shows both times
			// joined by " - "; any other type shows only the arrival time.
			String strPickUpTime = history.getArrivalTime().substring(0, 2) +":" +history.getArrivalTime().substring(2, 4);
			String strDropOffTime = history.getDepartureTime().substring(0, 2) + ":" + history.getDepartureTime().substring(2, 4);
			
			if(history.getType().equalsIgnoreCase("R"))
			{
				tvTimeDuration.setText(strPickUpTime.concat(" - " + strDropOffTime));
			}
			else
			{
				tvTimeDuration.setText(strPickUpTime);
			}
			return v;
		}
	}/*end of TransferHistoryAdapter class*/

	@Override
	public void onClick(View v) 
	{
		// Dispatches on view identity against the fields set in mappingWidgets.
		if (v == ll_PickupAirport) 
		{
			// Opens the airport picker. Past pickup codes and names from the history go along as
			// two parallel lists, only when at least one history entry has a code.
			Intent i = new Intent(activity, SelectPickupAirport.class);
			i.putExtra("requestCode", 1);
			ArrayList<String> alFromCode = new ArrayList<String>();
			ArrayList<String> alFromCity = new ArrayList<String>();
			for(int j=0;j<histories.size();j++)
			{
				if(histories.get(j).getPickupAirportCode()!=null)
				{
					alFromCode.add(histories.get(j).getPickupAirportCode());
					alFromCity.add(histories.get(j).getPickupAirport());
				}
			}
				
			if(alFromCode!=null && alFromCode.size()>0)
			{
				Log.d("alFromCount", "::" + alFromCode.size());
				i.putExtra("countryCode", alFromCode);
				i.putExtra("cityId", alFromCity);
			}
			startActivityForResult(i, SELECT_PICKUPAIRPORT);
		}
		else if (v == ll_DropoffLoc) 
		{
			// "..." is the placeholder text for "no airport chosen yet", so the drop-off picker
			// will not open until an airport is picked.
			if (tvPickupAddress.getText() != null	&& tvPickupAddress.getText().toString().equalsIgnoreCase("...")) 
			{
				UDF.getdialog(getResources().getString(R.string.err_select_pickup_airport),activity);
			} 
			else 
			{
				// Opens only when locations have loaded. The current code is passed as
				// "dropoffCode" only when a real location is shown rather than the "..."
				// placeholder.
				if (transferLocations.size() > 0)
				{
					Intent i = new Intent(activity,SelectDropoffLocation.class);
					i.putExtra("requestCode", 3);
					if (transferLocation != null && tvDropoffAddress.getText().toString().trim() != null && !tvDropoffAddress.getText().toString().equals("...")) 
					{
						i.putExtra("dropoffCode",transferLocation.getCode());
					}
					i.putExtra("transferLocations", transferLocations);
					startActivityForResult(i, SELECT_DROPOFFLOC);	
					activity.overridePendingTransition(R.anim.slide_up, R.anim.no_anim);
				} 
				else
				{
					UDF.getdialog(getResources().getString(R.string.no_dropoff_location_found), activity);
				}
			}
		}
		else if (v == ll_ArrivalDate) 
		{
			Intent i = new Intent(activity, CalendarView.class);
			// Each date is sent as year-month-day using Calendar's zero-based month, so a March
			// date goes out with month 2. The current arrival and departure are included when they
			// are set.
			i.putExtra("date",new StringBuilder().append(calToday.get(Calendar.YEAR)).append("-").append(calToday.get(Calendar.MONTH)).append("-").append(calToday.get(Calendar.DATE)).toString());
			i.putExtra("calMax",new StringBuilder().append(calMax.get(Calendar.YEAR)).append("-").append(calMax.get(Calendar.MONTH)).append("-").append(calMax.get(Calendar.DATE)).toString());
			if(calArrival!=null)
			{
				i.putExtra("arrivalDate",new StringBuilder().append(calArrival.get(Calendar.YEAR)).append("-").append(calArrival.get(Calendar.MONTH)).append("-").append(calArrival.get(Calendar.DATE)).toString());
			}
			if(calReturn!=null)
			{
				i.putExtra("departureDate",new StringBuilder().append(calReturn.get(Calendar.YEAR)).append("-").append(calReturn.get(Calendar.MONTH)).append("-").append(calReturn.get(Calendar.DATE)).toString());
			}
			i.putExtra("setclick", 1);
			i.putExtra("FromTransfer", "TransferFragment");
			// Both date rows open the same calendar with the same extras. onActivityResult handles
			// the two request codes identically.
			startActivityForResult(i, PICK_DATE_REQUEST1);
			activity.overridePendingTransition(R.anim.slide_up, R.anim.no_anim);
		}
		else if (v == ll_ArrivalTime) 
		{
			// Opens a 24-hour picker seeded from calPick; the chosen time comes back through
			// setpickuptime.
			setPickTimeOnView(tv_ArrivalTime, calPick);	
		
		}
		else if (v == ll_DepartureDate) 
		{
			Intent i = new Intent(activity, CalendarView.class);	
			i.putExtra("date",new StringBuilder().append(calToday.get(Calendar.YEAR)).append("-").append(calToday.get(Calendar.MONTH)).append("-").append(calToday.get(Calendar.DATE)).toString());
			i.putExtra("calMax",new StringBuilder().append(calMax.get(Calendar.YEAR)).append("-").append(calMax.get(Calendar.MONTH)).append("-").append(calMax.get(Calendar.DATE)).toString());
			if(calArrival!=null)
			{
				i.putExtra("arrivalDate",new StringBuilder().append(calArrival.get(Calendar.YEAR)).append("-").append(calArrival.get(Calendar.MONTH)).append("-").append(calArrival.get(Calendar.DATE)).toString());
			}
			
			if(calReturn!=null)
			{
				i.putExtra("departureDate",new StringBuilder().append(calReturn.get(Calendar.YEAR)).append("-").append(calReturn.get(Calendar.MONTH)).append("-").append(calReturn.get(Calendar.DATE)).toString());
			}
			
			i.putExtra("setclick", 1);
			i.putExtra("FromTransfer", "TransferFragment");
			startActivityForResult(i, PICK_DATE_REQUEST2);
			activity.overridePendingTransition(R.anim.slide_up, R.anim.no_anim);			
		}
		else if (v == ll_DepartureTime) 
		{
			setDropTimeOnView(tvDepartureTime, calDropoff);			
		}
		else if (v == btnSearchTransfer) 
		{
			// Validates first, then checks the connection, then copies the form into the request
			// exactly as onPause does. It saves the request to preferences, adds it to history,
			// refreshes the drawer and opens the results screen.
			if (isValidated())
			{
				if(UDF.isOnline(activity))
				{
					Log.d("carSearchValidation", "True");
					request.setSource(URLS.SOURCEINSURANCE);
					request.setPickupAirport(pickUpAirport != null ? pickUpAirport.getDescription() : "");
					request.setPickupAirportCode(pickUpAirport != null? pickUpAirport.getCode() : "");
					request.setDropoffLocation(transferLocation != null ? transferLocation.getDescription() : "");
					request.setDropoffLocationCode(transferLocation!= null ? transferLocation.getCode() : "");
					request.setType(transferType);
					request.setArrivalDate(calArrival!=null ? sendingFormat.format(calArrival.getTime()) : "");
					// The colon is removed from the shown time, so "09:30" is stored as "0930".
					// That is the HHmm form the restore code and the history rows expect.
					request.setArrivalTime((tv_ArrivalTime.getText().toString()).replace(":",""));
					request.setDepartureDate(calReturn!=null ? sendingFormat.format(calReturn.getTime()) : "");
					request.setDepartureTime(tvDepartureTime.getText().toString().replace(":",""));
					request.setAdults(String.valueOf(adultsCount));
					request.setChildren(String.valueOf(childrenCount));
					request.setInfants(String.valueOf(infantsCount));
					
					ApplicationPreferences.setTransferRequest(request,activity);
					TransferHistoryHelper transferHistoryHelper = new TransferHistoryHelper(activity);
					transferHistoryHelper.open();
					transferHistoryHelper.insertHistory(request);
					transferHistoryHelper.close();
					setHistoryDrawer();
					startActivity(new Intent(activity,TransferResult.class));
					
				}
				else 
				{
					// onClick already runs on the UI thread, so this Runnable runs immediately and
					// shows the dialog.
					activity.runOnUiThread(new Runnable() 
					{
						@Override
						public void run() 
						{
							UDF.getdialog(getResources().getString(R.string.err_internet_connection),activity);
						}
					});
				}
			}
		}
		else if(v==btnAdultMinus)
		{
			// An adult is removed only while adults outnumber infants, so infants never exceed
			// adults. For example, 2 adults and 2 infants show the dialog and change nothing.
			if(adultsCount>0)
			{
				btnAdultPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_black_flight));
				
				if(adultsCount>infantsCount)
				{
					if(adultsCount>=1)
					{
						adultsCount--;
						tvAdults.setText(String.valueOf(adultsCount));
						
						if(adultsCount==0)
						{
							btnAdultMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_gray_flight));
						}
					}
				}
				else
				{
					UDF.getdialog("The number of infants cannot exceed the number of adults",activity);
				}
				
			}
			else
			{
				btnAdultMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_gray_flight));
			}
				
			// Any decrease leaves room under nine, so child plus is shown enabled again.
			if((adultsCount+childrenCount)<9)
			{
				btnChildPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_black_flight));
			}
		}
		else if(v==btnAdultPlus)
		{
			// Adults plus children are capped at nine. For example, 6 adults and 2 children become
			// 7 and 2, sum 9, so both plus buttons gray out. Infant plus turns black because a new
			// adult allows another infant.
			if((adultsCount+childrenCount)<9)
			{
				btnAdultMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_black_flight));
				btnInfantPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_black_flight));
				if(adultsCount<9)
				{
					adultsCount++;
					tvAdults.setText(String.valueOf(adultsCount));
					
					if((adultsCount+childrenCount)>=9)
					{
						btnAdultPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_gray_flight));
						btnChildPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_gray_flight));
					}
				}
			}
			else
			{
				if(adultsCount!=0)
				{
					btnAdultPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_gray_flight));
				}
				UDF.getdialog("Number of Passenger cannot exceed nine",activity);
			}
		}
		else if(v==btnChildMinus)
		{
			// Children never go below zero. The image turns gray when the count reaches zero.
			if(childrenCount>0)
			{
				btnChildPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_black_flight));
				childrenCount--;
				tvChild.setText(String.valueOf(childrenCount));
				
				if(childrenCount==0)
				{
					btnChildMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_gray_flight));
				}
				
			}
			else
			{
				btnChildMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_gray_flight));
			}
			
			if((adultsCount+childrenCount)<9)
			{
				btnAdultPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_black_flight));
			}
		}
		else if(v==btnChildPlus)
		{
			// Follows the same nine-passenger cap as adult plus, graying both plus buttons when
			// the sum reaches nine.
			if((adultsCount+childrenCount)<9)
			{
				btnChildMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_black_flight));
				
				if(childrenCount<9)
				{
					childrenCount++;
					tvChild.setText(String.valueOf(childrenCount));

					if((adultsCount+childrenCount)>=9)
					{
						btnChildPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_gray_flight));
						btnAdultPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_gray_flight));
					}
				}
			}
			else
			{
				if(childrenCount!=0)
				{
					btnChildPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_gray_flight));
				}
				
				UDF.getdialog("Number of Passenger cannot exceed nine",activity);
			}
			
			if((adultsCount+childrenCount)<9)
			{
				btnAdultPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_black_flight));
			}
		}
		else if(v==btnInfantMinus)
		{
			// Infants never go below zero. Removing one always re-enables infant plus.
			if(infantsCount>0)
			{
				btnInfantPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_black_flight));
				
				infantsCount--;
				tvInfant.setText(String.valueOf(infantsCount));
				
				if(infantsCount==0)
				{
					btnInfantMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_gray_flight));
				}
			}
			else
			{
				btnInfantMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_gray_flight));
			}
		}
		else if(v==btnInfantPlus)
		{
			// Infants are capped by adults. For example, 2 adults and 1 infant allow one more; at
			// 2 infants the plus button grays.
			if(infantsCount<adultsCount)
			{
				btnInfantMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_black_flight));
				
				if(infantsCount<9)
				{
					infantsCount++;
					tvInfant.setText(String.valueOf(infantsCount));
					if(infantsCount>=adultsCount)
					{
						btnInfantPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_gray_flight));
					}
				}
			}
			else
			{
				if(infantsCount!=0)
				{
					btnInfantPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_gray_flight));
				}
				UDF.getdialog("The number of infants cannot exceed the number of adults",activity);
			}
			
		}
	}/*end of onClick()*/

	//GetTransferLocation
	class GetTransferLocation extends AsyncTask<Void,Void,Void>
	{
		/**
		 * Fetches drop-off locations for pickUpAirport off the UI thread, then shows or resets the
		 * drop-off row. The progress dialog is built from the fragment's activity when the task is
		 * created, so the task must be created after onCreateView has set activity.
		 */
		ProgressDialog progressDialog = new ProgressDialog(activity);
	
		InputStream inputStream = null;
		/**
		 * Supplies the drop-off code to reselect after loading. onActivityResult passes the saved
		 * request, so an earlier drop-off stays chosen if the new airport also offers its code.
		 */
		TransferRequest transferRequest = new TransferRequest();
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			UDF.setProgressDialog(progressDialog,R.layout.progress_dialog,activity.getString(R.string.searching_dropoff_location), activity);
		}

		public GetTransferLocation(TransferRequest transferRequestFromPref)
		{
			transferRequest = transferRequestFromPref;
		}
		
		
		@Override
		protected Void doInBackground(Void... params)
		{		
			// The request parameters are the site id and an XML message built from the pickup
			// airport.
			ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("site", URLS.SITE));
			String xmlString = UDF.createTransferLocationXmlRequest(pickUpAirport);
			nameValuePair.add(new BasicNameValuePair("message", xmlString));
			
			try {
				// Offline leaves inputStream null. The toast is posted to the UI thread because
				// doInBackground runs on a worker thread.
				if(UDF.isOnline(activity))
				{
					inputStream =UDF.getResponseStream(nameValuePair, URLS.insuranceRegionUrl, activity);
				}
				else
				{
					activity.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							Toast.makeText(activity, getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();							
						}
					});
				}
			} catch (Exception e) {
				// Any failure while fetching shows a timeout toast and finishes the host activity.
				Log.i("Error","::"+e);
				activity.runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						Toast.makeText(activity, getResources().getString(R.string.err_server_timeout), Toast.LENGTH_SHORT).show();
						activity.finish();
					}
				});
			}

			// The parser result replaces the whole list. onPostExecute also handles a null result.
			if (inputStream != null) {
				transferLocations = XMLTransferLocationParser.parseTransferLocation(inputStream,activity);
			}		
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			
			if (progressDialog != null && progressDialog.isShowing()) 
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
	
			// A non-empty list shows the drop-off row and reselects the request's code. When the
			// code is not in the list, the row resets to the "..." placeholder and
			// transferLocation becomes an empty TransferLocation.
			if(transferLocations != null && transferLocations.size() > 0)
			{
				ll_DropoffLoc.setVisibility(View.VISIBLE);
				viewDropOff.setVisibility(View.VISIBLE);
				
				if (!checkIfDropOffExist(transferRequest.getDropoffLocationCode())) {
					tvDropoffCode.setText(getResources().getString(R.string.select_dropoff_location));
					tvDropoffAddress.setText("...");
					transferLocation = new TransferLocation();
				}
			} 
			else
			{
				// No locations were loaded. When offline, the pickup airport is cleared too. The
				// drop-off is always reset and the list emptied, so tapping the drop-off row shows
				// the "no location" dialog.
				if(!UDF.isOnline(activity))
				{
					ll_DropoffLoc.setVisibility(View.GONE);
					viewDropOff.setVisibility(View.GONE);
					tvPickupCode.setText(getResources().getString(R.string.select_pickup_airport));
					tvPickupAddress.setText("...");
				}
				
				tvDropoffCode.setText(getResources().getString(R.string.select_dropoff_location));
				tvDropoffAddress.setText("...");
				transferLocation = new TransferLocation();
				
				transferLocations = new ArrayList<TransferLocation>();
			}
			
		}/*end of onPostExecute() */
		
	}/*end of GetTransferLocation class*/
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		// Resets the "SessionPostfix" preference to 0 each time the fragment resumes.
		ApplicationPreferences.setIntValue("SessionPostfix", 0, activity);
	}
	
	/**
	 * Shows the dialog for the first failing check, in this order: pickup, drop-off, arrival date,
	 * passenger total. The departure date and times are not checked. A total of 1 passes, for
	 * example 0 adults and 1 child.
	 */
	public boolean isValidated()
	{
		boolean valid = false;
		
		Log.d("tvPickupAddress", "::" +tvPickupAddress.getText().toString().equals("..."));
		Log.d("tvDropoffAddress", "::" +tvDropoffAddress.getText().toString().equals("..."));
		if (tvPickupAddress.getText().toString().trim().equals("") || tvPickupAddress.getText().toString().equals("...")) 
		{
			UDF.getdialog(activity.getResources().getString(R.string.err_select_pickup_airport), activity);
		}		
		else if (tvDropoffAddress.getText().toString().trim().equals("") || tvDropoffAddress.getText().toString().equals("...")) 
		{
			UDF.getdialog(activity.getResources().getString(R.string.err_select_to_location), activity);
		} 
		else if (calArrival == null) 
		{
			UDF.getdialog(activity.getResources().getString(R.string.err_select_pickup_date), activity);
		}
		else if ((adultsCount + childrenCount + infantsCount) <= 0) 
		{
			UDF.getdialog("Number of Traveller must be greater than one",activity); 
		} 
		else 
		{
		valid = true;
		}
		return valid;
	}/*end of isValidated() function*/
	
	public void setPickTimeOnView(TextView v, Calendar cal) 
	{
		dropOffFlag = false;
		TimePickerDialog timePickerDialog;
		// The last argument true makes the picker use a 24-hour clock, which matches the HH:mm
		// text the listener writes.
		timePickerDialog = new  customtimepickerDialog(activity,setpickuptime,cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),true);
		timePickerDialog.setTitle("Set Arrival Time");		
		timePickerDialog.show();				
	}/*end of setPickTimeOnView() function*/
	
	
	/**
	 * Zero-pads hour and minute to HH:mm. For example, 9 and 5 give "09:05", and 14 and 30 give
	 * "14:30". The padding keeps the stored time at the four digits that the restore and history
	 * rows require.
	 */
	TimePickerDialog.OnTimeSetListener setpickuptime = new TimePickerDialog.OnTimeSetListener()
	{
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		{
			mpickHour = hourOfDay;
			mpickMin = minute;

			if (mpickHour >= 10)
				{
				if (mpickMin >= 10)
				{
					tv_ArrivalTime.setText(mpickHour + ":"+ mpickMin);
					
				}		
				else if (mpickMin <= 9)
				{
					tv_ArrivalTime.setText(mpickHour + ":"+ "0" + mpickMin);
					}
				}
			else if (mpickHour <= 9)
			{
				if (mpickMin >= 10)
				{
					tv_ArrivalTime.setText("0" + mpickHour + ":" + mpickMin);
					}		
				else if (mpickMin <= 9)
				{
					tv_ArrivalTime.setText("0" + mpickHour + ":" +"0"+ mpickMin);
					}		
				}			
									
			// Updating calPick makes the picker reopen on the time just chosen.
			calPick.set(Calendar.HOUR_OF_DAY, mpickHour);
			calPick.set(Calendar.MINUTE, mpickMin);
		}
	};
	
	
	
	public void setDropTimeOnView(TextView v, Calendar cal) 
	{
		TimePickerDialog timePickerDialog;
		// Same as the arrival picker, but seeded from calDropoff and answered by setdropofftime.
		timePickerDialog = new customtimepickerDialog(activity,setdropofftime, cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),true);
		timePickerDialog.setTitle("Set Departure Time");		
		timePickerDialog.show();			
	}
	
	/**
	 * Formats the departure time in the same zero-padded HH:mm way as setpickuptime, for the same
	 * four-digit storage.
	 */
	TimePickerDialog.OnTimeSetListener setdropofftime = new TimePickerDialog.OnTimeSetListener() 
	{		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
		{
			mDropHour = hourOfDay;
			mDropMin = minute;
		
			if (mDropHour >= 10)
				{
				if (mDropMin >= 10)
				{
					tvDepartureTime.setText(mDropHour + ":"+ mDropMin);
					
				}		
				else if (mDropMin <= 9)
				{
					tvDepartureTime.setText(mDropHour + ":"+ "0" + mDropMin);
					}
				}
			else if (mDropHour <= 9)
			{
				if (mDropMin >= 10)
				{
					tvDepartureTime.setText("0" + mDropHour + ":" + mDropMin);
					}		
				else if (mDropMin <= 9)
				{
					tvDepartureTime.setText("0" + mDropHour + ":" +"0"+ mDropMin);

					}		
				}			
			
			calDropoff.set(Calendar.HOUR_OF_DAY, mDropHour);
			calDropoff.set(Calendar.MINUTE, mDropMin);
		}
	};
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Routes each result by its request code. The pickup and drop-off branches check only for
		// returned data, while the date branches require RESULT_OK.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_PICKUPAIRPORT) 
		{
			// No data means nothing was chosen, so the current form stays unchanged.
			if (data != null)
			{
				ll_DropoffLoc.setVisibility(View.VISIBLE);
				viewDropOff.setVisibility(View.VISIBLE);
				pickUpAirport = (Airport) data.getSerializableExtra("airport");
				tvPickupAddress.setText(pickUpAirport.getDescription());
				tvPickupCode.setText(getResources().getString(R.string.pickup_airport));
				// A new airport needs its own drop-off list. The saved request's drop-off code is
				// reselected if the new list contains it.
				new GetTransferLocation(request).execute();
			}
		}
		else if (requestCode == SELECT_DROPOFFLOC) {
		if (data != null) 
			{
				transferLocation = (TransferLocation) data.getSerializableExtra("DropoffLocation");
				tvDropoffAddress.setText(transferLocation.getDescription());
				tvDropoffCode.setText(getResources().getString(R.string.dropoff_location));
			}
		}
		
		// The calendar returns "date1" and an optional "date2" as year-month-day, and the month is
		// reduced by one. For example, "Y-3-5" becomes set(Y, 2, 5). The form first resets to a
		// single date with type "O", then switches to "R" if "date2" is present.
		if (requestCode == PICK_DATE_REQUEST1)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				String[] dateArr1 = data.getStringExtra("date1").split("-");
				calArrival = Calendar.getInstance();
				calArrival.set(Integer.parseInt(dateArr1[0]), Integer.parseInt(dateArr1[1]) - 1, Integer.parseInt(dateArr1[2]), 0, 0);
				calArrival.set(Calendar.SECOND, 0);
				calArrival.set(Calendar.MILLISECOND, 0);
				
				tv_ArrivalDateTxt.setText(R.string.arrival_date);
				tv_ArrivalDate.setTextColor(getResources().getColor(R.color.black));
				tv_ArrivalDate.setTextSize(15);
				tv_ArrivalDate.setTypeface(Typeface.DEFAULT);
				tv_ArrivalDate.setText(dayFormat.format(calArrival.getTime()));
				
				calReturn = null;
				transferType = "O";
				
				tvDepartureDateTxt.setText(R.string.select);
				tvDepartureDate.setTextColor(getResources().getColor(R.color.lightgray));
				tvDepartureDate.setTextSize(12);
				tvDepartureDate.setTypeface(Typeface.DEFAULT_BOLD);
				tvDepartureDate.setText(R.string.departure_date);
				
				if (data.hasExtra("date2")) 
				{
					transferType = "R";
					String[] dateArr2 = data.getStringExtra("date2").split("-");
					calReturn = Calendar.getInstance();
					calReturn.set(Integer.parseInt(dateArr2[0]), Integer.parseInt(dateArr2[1]) - 1, Integer.parseInt(dateArr2[2]), 0, 0);
					calReturn.set(Calendar.SECOND, 0);
					calReturn.set(Calendar.MILLISECOND, 0);
					
					tvDepartureDateTxt.setText(R.string.departure_date);
					tvDepartureDate.setTextColor(getResources().getColor(R.color.black));
					tvDepartureDate.setTextSize(15);
					tvDepartureDate.setTypeface(Typeface.DEFAULT);
					tvDepartureDate.setText(dayFormat.format(calReturn.getTime()));
					
				}
				
				// Collapses or expands the departure block to match the new type.
				setUpDroffOffDateHideNVisible(transferType);

				
			}
		}
		else  if (requestCode == PICK_DATE_REQUEST2) 
		{
			if (resultCode == Activity.RESULT_OK) 
			{
				String[] dateArr1 = data.getStringExtra("date1").split("-");
				calArrival = Calendar.getInstance();
				calArrival.set(Integer.parseInt(dateArr1[0]), Integer.parseInt(dateArr1[1]) - 1, Integer.parseInt(dateArr1[2]), 0, 0);
				calArrival.set(Calendar.SECOND, 0);
				calArrival.set(Calendar.MILLISECOND, 0);
	
				tv_ArrivalDateTxt.setText(R.string.arrival_date);
				tv_ArrivalDate.setTextColor(getResources().getColor(R.color.black));
				tv_ArrivalDate.setTextSize(15);
				tv_ArrivalDate.setTypeface(Typeface.DEFAULT);
				tv_ArrivalDate.setText(dayFormat.format(calArrival.getTime()));
				
				calReturn = null;
				transferType = "O";
				
				tvDepartureDateTxt.setText(R.string.select);
				tvDepartureDate.setTextColor(getResources().getColor(R.color.lightgray));
				tvDepartureDate.setText(R.string.departure_date);
				tvDepartureDate.setTextSize(12);
				tvDepartureDate.setTypeface(Typeface.DEFAULT_BOLD);
				
				if (data.hasExtra("date2")) 
				{
					transferType = "R";
					String[] dateArr2= data.getStringExtra("date2").split("-");
					calReturn = Calendar.getInstance();
					calReturn.set(Integer.parseInt(dateArr2[0]), Integer.parseInt(dateArr2[1]) - 1, Integer.parseInt(dateArr2[2]), 0, 0);
					calReturn.set(Calendar.SECOND, 0);
					calReturn.set(Calendar.MILLISECOND, 0);
					
					tvDepartureDateTxt.setText(R.string.departure_date);
					tvDepartureDate.setTextColor(getResources().getColor(R.color.black));
					tvDepartureDate.setTextSize(15);
					tvDepartureDate.setTypeface(Typeface.DEFAULT);
					tvDepartureDate.setText(dayFormat.format(calReturn.getTime()));
				}
				setUpDroffOffDateHideNVisible(transferType);
			}
		}
		
	}/*end of onActivityResult*/
	
	/**
	 * "O" collapses the departure block. Any other type measures the block with no size limits to
	 * get its full height, then expands it to that height.
	 */
	public void setUpDroffOffDateHideNVisible(String transferType)
	{
		if(transferType.equalsIgnoreCase("O"))
		{
			UDF.collapse1(ll_DropOffParent);
		}
		else
		{
			ll_DropOffParent.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
	        UDF.expand1(ll_DropOffParent,ll_DropOffParent.getMeasuredHeight());
		}
	}
	
	/**
	 * Shows a list dialog over the given adapter. The chosen item's text is written into the given
	 * view and the dialog closes.
	 */
	public void createDialog(String msg, final TextView view ,final ArrayAdapter<String> adapter)
	{			
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(msg).setAdapter(adapter, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				view.setText(new StringBuilder().append(adapter.getItem(which)).toString());
				dialog.dismiss();
			}
		});
		builder.create().show();
		
	}/*end of createDialog()*/

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.flight_search, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// The history menu item opens the right-hand drawer. The call to super still runs for
		// every item.
		if (item.getItemId() == R.id.search_history) 
		{
			((TransferSearch) activity).menu.showSecondaryMenu();
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Saves the form the same way the search button does, but without adding a history entry. The
	 * next onCreateView restores it from preferences.
	 */
	@Override
	public void onPause() 
	{
		super.onPause();
		
		request.setSource(URLS.SOURCEINSURANCE);
		request.setPickupAirport(pickUpAirport != null ? pickUpAirport.getDescription() : "");
		request.setPickupAirportCode(pickUpAirport != null? pickUpAirport.getCode() : "");
		request.setDropoffLocation(transferLocation != null ? transferLocation.getDescription() : "");
		request.setDropoffLocationCode(transferLocation!= null ? transferLocation.getCode() : "");
		request.setType(transferType);
		request.setArrivalDate(calArrival!=null ? sendingFormat.format(calArrival.getTime()) : "");
		request.setArrivalTime((tv_ArrivalTime.getText().toString()).replace(":",""));
		request.setDepartureDate(calReturn!=null ? sendingFormat.format(calReturn.getTime()) : "");
		request.setDepartureTime(tvDepartureTime.getText().toString().replace(":",""));
		request.setAdults(String.valueOf(adultsCount));
		request.setChildren(String.valueOf(childrenCount));
		request.setInfants(String.valueOf(infantsCount));
		ApplicationPreferences.setTransferRequest(request,activity);
	}
	
	//custom time picker
	 class customtimepickerDialog extends TimePickerDialog 
	 {	   
		/**
		 * A time-picker dialog whose only change is a logging onTimeChanged. The chosen time still
		 * reaches the listener passed to super when the user sets it.
		 */
		public customtimepickerDialog(Context context,TimePickerDialog.OnTimeSetListener callBack, int hourOfDay, int minute,boolean is24HourView) 
		{
			super(context, callBack, hourOfDay, minute, is24HourView);		
		}
		
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay,int minute) 
		{
			Log.d("timeChange", "True");
		}
		
	}

}
