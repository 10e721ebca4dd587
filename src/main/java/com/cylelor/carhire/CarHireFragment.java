/*
 * Drives a car-hire search form: the user picks pickup and drop-off locations, dates, times,
 * driver age and citizenship. Locations, dates and citizenship come back from other activities
 * through onActivityResult, while times come from dialogs and age from a sliding drawer. The
 * shared Calendar fields hold the chosen dates, and null means "not chosen". Searching validates
 * the form, stores the request as the last request and in the history database, then opens the
 * results screen. onPause saves the form to preferences and onCreateView restores it, and tapping
 * a history row refills the form the same way.
 */
package com.cylelor.carhire;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cylelor.databasehelper.CarCountryCityHelper;
import com.cylelor.databasehelper.CarHireHistoryHelper;
import com.cylelor.entities.CarRequest;
import com.cylelor.entities.Carcountrycity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.Tags;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;
import com.cylelor.widgets.CalendarView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import net.simonvt.numberpicker.NumberPicker;

/**
 * One onClick handles every tappable widget by comparing the clicked view with the stored fields,
 * so each new control needs a field, a listener registration in mappingWidgets and a branch in
 * onClick.
 */
public class CarHireFragment extends Fragment implements View.OnClickListener {

	View rootView;
	LinearLayout ll_locDivider, ll_Pickup, ll_Dropoff, ll_DriversAge,
			ll_Citizenship, ll_DropoffLoc, ll_DropoffDate, ll_DropoffTime,
			ll_PickupLoc, ll_PickupDate, ll_PickupTime;
	View view1, view2, view3, view4, view5;
	TextView tvPickupCode, tvPickupAddress, tvDropoffCode, tvDropoffAddress, tv_PickupDateTxt,
	tv_PickupDate, tv_PickupTimeTxt, tv_PickupTime, tvDropoffDateTxt ,tvDropoffDate, tvDropoffTimeTxt,
	tvDropoffTime, tvDriversAgeTxt, tvDriversAge, tv_CitizenshipTxt, tv_Citizenship, tvSelectDriverAge, tvSelectCitizenShip;
	ImageView ivPickupCal, ivPickupTime, ivDropoffCal, ivDropoffTime, ivSwap;
	Button btnSearchCar, btnCloseSlidingDrawer, btnDoneSlidingDrawer;
	NumberPicker npDriverAge, npCitizenship;
	ActionBarActivity activity;
	ArrayAdapter<String> adapterCitizenShip, adapterAge;
	Animation draweropen;
	ListView lvCarHistory;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; they must
	 * stay distinct, and the first two equal the literal "requestCode" extras sent to
	 * SelectLocation.
	 */
	int SELECT_PICKUPLOC = 1;
	int SELECT_DROPOFFLOC = 2;
	int PICK_DATE_REQUEST1 = 3;
	int PICK_DATE_REQUEST2 = 4;
	int PICK_CITIZENSHIP = 5;
	/**
	 * Replaced in onCreateView by the stored request, then refilled and saved again by the search
	 * button and by onPause.
	 */
	CarRequest request = new CarRequest();
	/**
	 * tempAirport is only a holding slot while the swap animation exchanges the two locations.
	 */
	Carcountrycity pickUpLoc, dropOffLoc, tempAirport;

	/**
	 * cFreshCal is midnight today and calToday is now plus one day; calMax is now plus 331 days.
	 * These set the range sent to the calendar. calArrival and calReturn are the chosen dates at
	 * midnight, and the Temp copies keep the defaults for resets. calPick and calDropoff only
	 * carry hour and minute to seed the time dialogs.
	 */
	public Calendar cFreshCal, calMax, calToday, calArrival, calReturn,
			calArrivalTemp, calReturnTemp, calDropoff, calPick;
	/**
	 * Loaded from the history database in setHistoryDrawer; the adapter and the location branches
	 * of onClick read this list directly.
	 */
	ArrayList<CarRequest> histories = new ArrayList<CarRequest>();
	CarHireHistoryAdapter adapter = new CarHireHistoryAdapter();

	/**
	 * Created in mappingData. sendingFormat (dd/MM/yyyy) is the stored date format, read back by
	 * split("/") in setDataFromPreferenceHistory and by parse in the adapter.
	 */
	static SimpleDateFormat timeFormat, dateFormat, sendingFormat, dayFormat;
	private SlidingDrawer slidingDrawer;
	/**
	 * Milliseconds to wait before opening the drawer, and before applying a location swap after
	 * its animation starts.
	 */
	static final int DRAWER_DELAY = 200;

	String Pickhour = "", Pickminute = "", Drophour = "", Dropminute = "";
	private int mpickHour = -1;
	private int mpickMin = -1;
	private int mDropHour;
	private int mDropMin;
	boolean dropOffFlag = false;

	public CarHireFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order below matters: the views must exist before mappingData styles them, and
		// mappingData must create the formats and calendars before the saved request is applied.
		rootView = inflater.inflate(R.layout.car_hire, container, false);
		activity = (ActionBarActivity) getActivity();
		// Hides the activity's indeterminate progress spinner while the form is shown.
		activity.setSupportProgressBarIndeterminateVisibility(false);
		mappingWidgets(rootView);
		mappingData();
		actionBarSetting();
		// Casts the host to CarHire to reach its sliding menu, so this fragment only works inside
		// that activity.
		setHistoryDrawer();

		// Overlays the saved request on the defaults set by mappingData; with no saved request the
		// defaults stay.
		request = ApplicationPreferences.getCarRequest(activity);
		if (request != null)
			setDataFromPreferenceHistory(request);

		// Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
		// fragment.
		setHasOptionsMenu(true);
		return rootView;
	}

	/**
	 * Fills the form from a CarRequest, both at startup and when a history row is tapped. Location
	 * ids are resolved to Carcountrycity rows through the database helper. Dates are dd/MM/yyyy
	 * strings and times are four-digit HHmm strings. A pickup date of today or earlier is replaced
	 * by the defaults.
	 */
	private void setDataFromPreferenceHistory(CarRequest request) {

		// An empty id, which onPause writes when no location was chosen, skips the lookup and
		// leaves the current label.
		if(request.getPickupLocation() != null && !request.getPickupLocation().equals("")){
			///pickup address set
			CarCountryCityHelper helper = new CarCountryCityHelper(activity);
			// The helper is opened just for the lookup and closed right after, once for each
			// location.
			helper.open();
			
			pickUpLoc = helper.getLocationFromId(request.getPickupLocation());
			tvPickupCode.setText(getResources().getString(R.string.pickup_location));
			tvPickupAddress.setText(pickUpLoc.getValue());
			helper.close();
		}
		if(request.getDropoffLocation() != null && !request.getDropoffLocation().equals("")){
			////drop off address set
			CarCountryCityHelper helper = new CarCountryCityHelper(activity);
			helper.open();
			
			dropOffLoc = helper.getLocationFromId(request.getDropoffLocation());

			tvDropoffCode.setText(getResources().getString(R.string.dropoff_location));
			tvDropoffAddress.setText(dropOffLoc.getValue());	
			helper.close();			
		}
		////pickup date set
		String[] pickupDate= request.getPickupDate().split("/");
			if (pickupDate != null && pickupDate.length==3) {

				calArrival = Calendar.getInstance();
				calArrival.set(Integer.parseInt(pickupDate[2]),Integer.parseInt(pickupDate[1]) - 1,Integer.parseInt(pickupDate[0]));
				calArrival.set(Calendar.HOUR_OF_DAY, 0);
				calArrival.set(Calendar.MINUTE, 0);
				calArrival.set(Calendar.SECOND, 0);
				calArrival.set(Calendar.MILLISECOND, 0);

				// cFreshCal is midnight today, so a stored pickup date of today or earlier is
				// dropped. Both dates then fall back to the defaults of tomorrow and seven days
				// ahead.
				if(calArrival.before(cFreshCal) ||calArrival.equals(cFreshCal)){
					calArrival = (Calendar) calArrivalTemp.clone();
					calReturn = null;

					tv_PickupDateTxt.setText(R.string.pickupdate);
					tv_PickupDate.setTextSize(15f);
					tv_PickupDate.setTypeface(Typeface.DEFAULT);
					tv_PickupDate.setText(dayFormat.format(calArrival.getTime()));
					tv_PickupDate.setTextColor(getResources().getColor(R.color.black));

					calReturn = (Calendar) calReturnTemp.clone();

					tvDropoffDateTxt.setText(R.string.dropoffdate);
					tvDropoffDate.setTextSize(15f);
					tvDropoffDate.setTypeface(Typeface.DEFAULT);
					tvDropoffDate.setText(dayFormat.format(calReturnTemp.getTime()));
					tvDropoffDate.setTextColor(getResources().getColor(R.color.black));					
				} else {
					calReturn = null;

					tv_PickupDateTxt.setText(R.string.pickupdate);
					tv_PickupDate.setTextSize(15f);
					tv_PickupDate.setTypeface(Typeface.DEFAULT);
					tv_PickupDate.setText(dayFormat.format(calArrival.getTime()));
					tv_PickupDate.setTextColor(getResources().getColor(R.color.black));

					if(request.getDropoffDate() != null && !request.getDropoffDate().equals("")){
						
						String[] dropoffDate = request.getDropoffDate().split("/");
						if (dropoffDate != null && dropoffDate.length==3) {
							Log.d("DropOffDate", "True");

							// Built like calArrival: a day/month/year split with the month lowered
							// by one and the time cleared to midnight.
							calReturn = Calendar.getInstance();

							calReturn.set(Integer.parseInt(dropoffDate[2]),Integer.parseInt(dropoffDate[1]) - 1,Integer.parseInt(dropoffDate[0]));

							calReturn.set(Calendar.HOUR_OF_DAY, 0);
							calReturn.set(Calendar.MINUTE, 0);
							calReturn.set(Calendar.SECOND, 0);
							calReturn.set(Calendar.MILLISECOND, 0);

							tvDropoffDateTxt.setText(R.string.dropoffdate);
							tvDropoffDate.setTextSize(15f);
							tvDropoffDate.setTypeface(Typeface.DEFAULT);
							tvDropoffDate.setText(dayFormat.format(calReturn.getTime()));
							tvDropoffDate.setTextColor(getResources().getColor(R.color.black));	
						}
					} else{
						// Grey, small, bold text marks the drop-off date as unset, and calReturn
						// stays null, so checkValidations will block the search until a date is
						// picked.
						tvDropoffDateTxt.setText(R.string.select);

						tvDropoffDate.setTextColor(getResources().getColor(R.color.lightgray));
						tvDropoffDate.setTextSize(12f);
						tvDropoffDate.setTypeface(Typeface.DEFAULT_BOLD);
						tvDropoffDate.setText(R.string.dropoffdate);

					}
				}
			}

		// A stored "0930" is shown as "09:30" and seeds calPick with 9 and 30; any other length
		// falls back to 12:00 for the dialog only, leaving the label unchanged.
		if(request.getPickupTime() != null && request.getPickupTime().length() == 4) {
			tv_PickupTime.setText(request.getPickupTime().substring(0, 2) + ":"	+ request.getPickupTime().substring(2, 4));

			calPick.set(Calendar.HOUR_OF_DAY,Integer.parseInt(request.getPickupTime().substring(0, 2)));
			calPick.set(Calendar.MINUTE,Integer.parseInt(request.getPickupTime().substring(2, 4)));
		} else {
			calPick.set(Calendar.HOUR_OF_DAY, 12);
			calPick.set(Calendar.MINUTE, 00);
		}

		if(request.getDropoffTime() != null && request.getDropoffTime().length() == 4) {
			tvDropoffTime.setText(request.getDropoffTime().substring(0, 2) + ":"	+ request.getDropoffTime().substring(2, 4));
			calDropoff.set(Calendar.HOUR_OF_DAY,Integer.parseInt(request.getDropoffTime().substring(0, 2)));
			calDropoff.set(Calendar.MINUTE,Integer.parseInt(request.getDropoffTime().substring(2, 4)));

		} else {
			calDropoff.set(Calendar.HOUR_OF_DAY, 12);
			calDropoff.set(Calendar.MINUTE, 00);
		}
		if(request.getDriverAge() != null && !request.getDriverAge().equals("")) {
			tvDriversAge.setText(request.getDriverAge());
		}
		if(request.getCitizenShip() != null && !request.getCitizenShip().equals("")) {
			// Citizenship is stored as a code and shown as a name; Tags.countryCode and
			// Tags.countryName are parallel arrays, so the stored code must appear in countryCode
			// or indexOf gives -1 and the lookup throws.
			tv_Citizenship.setText(Tags.countryName[Arrays.asList(Tags.countryCode).indexOf(request.getCitizenShip())]);
		}

	}

	/**
	 * Binds every widget field by id and registers this fragment as their click listener; onClick
	 * compares the clicked view against these same fields.
	 */
	public void mappingWidgets(View v) {
		ll_locDivider = (LinearLayout) v.findViewById(R.id.ll_locDivider);
		ll_Pickup = (LinearLayout) v.findViewById(R.id.ll_Pickup);
		ll_Dropoff = (LinearLayout) v.findViewById(R.id.ll_Dropoff);
		ll_DriversAge = (LinearLayout) v.findViewById(R.id.ll_DriversAge);
		ll_Citizenship = (LinearLayout) v.findViewById(R.id.ll_Citizenship);

		view1 = (View) v.findViewById(R.id.view1);
		view2 = (View) v.findViewById(R.id.view2);
		view3 = (View) v.findViewById(R.id.view3);
		view4 = (View) v.findViewById(R.id.view4);
		view5 = (View) v.findViewById(R.id.view5);

		ll_PickupLoc = (LinearLayout) v.findViewById(R.id.ll_PickupLoc);
		ll_DropoffLoc = (LinearLayout) v.findViewById(R.id.ll_DropoffLoc);
		ll_PickupDate = (LinearLayout) v.findViewById(R.id.ll_PickupDate);
		ll_PickupTime = (LinearLayout) v.findViewById(R.id.ll_PickupTime);
		ll_DropoffDate = (LinearLayout) v.findViewById(R.id.ll_DropoffDate);
		ll_DropoffTime = (LinearLayout) v.findViewById(R.id.ll_DropoffTime);

		tvPickupCode = (TextView) v.findViewById(R.id.tvPickupCode);
		tvPickupAddress = (TextView) v.findViewById(R.id.tvPickupAddress);
		tvDropoffCode =(TextView) v.findViewById(R.id.tvDropoffCode);
		tvDropoffAddress = (TextView) v.findViewById(R.id.tvDropoffAddress);
		tv_PickupDateTxt = (TextView) v.findViewById(R.id.tv_PickupDateTxt);
		tv_PickupDate = (TextView) v.findViewById(R.id.tv_PickupDate);
		tv_PickupTimeTxt = (TextView) v.findViewById(R.id.tv_PickupTimeTxt);
		tv_PickupTime = (TextView) v.findViewById(R.id.tv_PickupTime);
		tvDropoffDateTxt = (TextView) v.findViewById(R.id.tvDropoffDateTxt);
		tvDropoffDate = (TextView) v.findViewById(R.id.tvDropoffDate);
		tvDropoffTimeTxt = (TextView) v.findViewById(R.id.tvDropoffTimeTxt);
		tvDropoffTime = (TextView) v.findViewById(R.id.tvDropoffTime);
		tvDriversAgeTxt = (TextView) v.findViewById(R.id.tvDriversAgeTxt);
		tvDriversAge = (TextView) v.findViewById(R.id.tvDriversAge);
		tv_CitizenshipTxt = (TextView) v.findViewById(R.id.tv_CitizenshipTxt);
		tv_Citizenship = (TextView) v.findViewById(R.id.tv_Citizenship);
		tvSelectDriverAge = (TextView) v.findViewById(R.id.tvSelectDriverAge);
		tvSelectCitizenShip = (TextView) v.findViewById(R.id.tvSelectCitizenShip);

		ivPickupCal = (ImageView) v.findViewById(R.id.ivPickupCal);
		ivPickupTime = (ImageView) v.findViewById(R.id.ivPickupTime);
		ivDropoffCal = (ImageView) v.findViewById(R.id.ivDropoffCal);
		ivDropoffTime = (ImageView) v.findViewById(R.id.ivDropoffTime);
		ivSwap = (ImageView) v.findViewById(R.id.ivSwap);

		btnSearchCar = (Button) v.findViewById(R.id.btnSearchCar);
		btnCloseSlidingDrawer = (Button) v.findViewById(R.id.btnCloseSlidingDrawer);
		btnDoneSlidingDrawer = (Button) v.findViewById(R.id.btnDoneSlidingDrawer);
		slidingDrawer = (SlidingDrawer) v.findViewById(R.id.slidingDrawer1);

		npDriverAge = (NumberPicker) v.findViewById(R.id.npDriverAge);
		npCitizenship = (NumberPicker) v.findViewById(R.id.npCitizenship);

		btnSearchCar.setOnClickListener(this);
		ll_PickupLoc.setOnClickListener(this);
		ll_DropoffLoc.setOnClickListener(this);
		ll_PickupDate.setOnClickListener(this);
		ll_PickupTime.setOnClickListener(this);
		ll_DropoffDate.setOnClickListener(this);
		ll_DropoffTime.setOnClickListener(this);
		ll_DriversAge.setOnClickListener(this);
		ll_Citizenship.setOnClickListener(this);
		btnCloseSlidingDrawer.setOnClickListener(this);
		btnDoneSlidingDrawer.setOnClickListener(this);
		ivSwap.setOnClickListener(this);
	}

	public void mappingData() {
		// List adapters over the age and country arrays, used by createDialog.
		adapterAge = new ArrayAdapter<String>(activity, R.layout.spinner_item, Tags.driversAge);
		adapterCitizenShip = new ArrayAdapter<String>(activity, R.layout.spinner_item, Tags.countryName);

		timeFormat = new SimpleDateFormat("hh:mm a");
		dayFormat = new SimpleDateFormat("EEE, dd MMM");
		sendingFormat = new SimpleDateFormat("dd/MM/yyyy");
		dateFormat = new SimpleDateFormat("dd MMM"); 

		// Tomorrow at the current time of day, sent to the calendar as the earliest selectable
		// date.
		calToday = Calendar.getInstance(); 
		calToday.add(Calendar.DATE, 1);
		// Default pickup is tomorrow at midnight; calArrivalTemp keeps a copy so a stale saved
		// date can be reset to it.
		calArrival = Calendar.getInstance();

		calArrival.add(Calendar.DATE, 1);
		calArrival.set(Calendar.HOUR_OF_DAY, 0);
		calArrival.set(Calendar.MINUTE, 0);
		calArrival.set(Calendar.SECOND, 0);
		calArrival.set(Calendar.MILLISECOND, 0);

		calArrivalTemp = (Calendar) calArrival.clone();
		tv_PickupDate.setTextColor(getResources().getColor(R.color.black));
		tv_PickupDate.setTextSize(15f);
		tv_PickupDate.setTypeface(Typeface.DEFAULT);
		tv_PickupDate.setText(dayFormat.format(calArrival.getTime()));
		tv_PickupDateTxt.setText(R.string.pickupdate);

		// Default drop-off is seven days from today at midnight; for example, on day 10 the pickup
		// defaults to day 11 and the drop-off to day 17.
		calReturn = Calendar.getInstance();
		calReturn.add(Calendar.DATE, 7);
		// keep only the date, without the time of day
		calReturn.set(Calendar.HOUR_OF_DAY, 0);
		calReturn.set(Calendar.MINUTE, 0);
		calReturn.set(Calendar.SECOND, 0);
		calReturn.set(Calendar.MILLISECOND, 0);

		calReturnTemp = (Calendar) calReturn.clone();
		tvDropoffDate.setTextColor(getResources().getColor(R.color.black));
		tvDropoffDate.setTextSize(15f);
		tvDropoffDate.setTypeface(Typeface.DEFAULT);
		tvDropoffDate.setText(dayFormat.format(calReturn.getTime()));
		tvDropoffDateTxt.setText(R.string.dropoffdate);

		// Upper bound sent to the calendar: 331 days after now.
		calMax = Calendar.getInstance();
		calMax.add(Calendar.DATE, 331);

		// Midnight today; setDataFromPreferenceHistory compares saved pickup dates against it.
		cFreshCal = Calendar.getInstance();
		cFreshCal.set(Calendar.HOUR_OF_DAY, 0);
		cFreshCal.set(Calendar.MINUTE, 0);
		cFreshCal.set(Calendar.SECOND, 0);
		cFreshCal.set(Calendar.MILLISECOND, 0);

		// Only the hour and minute of these are used, to seed the time dialogs.
		calPick = Calendar.getInstance();
		calDropoff = Calendar.getInstance();

		// Age picker range is 25 to 99 with no wrap-around, so scrolling past either end stops.
		npDriverAge.setMaxValue(99);
		npDriverAge.setMinValue(25);
		npDriverAge.setFocusable(true);
		npDriverAge.setWrapSelectorWheel(false);
		npDriverAge.setFocusableInTouchMode(true);

		// The citizenship picker value is an index into Tags.countryName, from 0 to length-1,
		// shown as the names.
		npCitizenship.setMaxValue(Tags.countryName.length - 1);
		npCitizenship.setMinValue(0);
		npCitizenship.setDisplayedValues(Tags.countryName);
		npCitizenship.setFocusable(true);
		npCitizenship.setWrapSelectorWheel(false);
		npCitizenship.setFocusableInTouchMode(true);

		// The drawer starts closed; the age branch of onClick opens it with animateToggle.
		slidingDrawer.close();
	}

	/**
	 * Gives the support action bar a fixed colour, the drawer icon and a custom title view in
	 * place of the default title.
	 */
	public void actionBarSetting() {

		activity.getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		// Enable Custom View------------------------------
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

		activity.getSupportActionBar().setIcon(R.drawable.drawer_icon);
		LayoutInflater inflator = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.car_hire_search_action_bar, null);
		activity.getSupportActionBar().setCustomView(v);
	}

	/**
	 * Sets up the host's SlidingMenu with a right-side history list and loads recent searches into
	 * it. The list lives in the menu layout attached to the activity, so it is found through the
	 * activity and not through rootView. This runs again after each search so the new entry
	 * appears, and each call sets a fresh adapter and click listener.
	 */
	public void setHistoryDrawer() {

		((CarHire) activity).menu.setMode(SlidingMenu.LEFT_RIGHT);
		((CarHire) activity).menu.setSecondaryMenu(R.layout.car_history);
		((CarHire) activity).menu.setSecondaryShadowDrawable(R.drawable.shadow_right);
		((CarHire) activity).menu.setBehindOffsetRes(R.dimen.secondary_slidingmenu_offset);

		lvCarHistory = (ListView) activity.findViewById(R.id.lvCarHistory);

		CarHireHistoryHelper helper = new CarHireHistoryHelper(activity);
		helper.open();
		// When the helper returns null, the list keeps whatever adapter it already had.
		histories = helper.getRecentHistory();
		helper.close();

		if (histories != null) {
			adapter = new CarHireHistoryAdapter();
			lvCarHistory.setAdapter(adapter);
		}

		lvCarHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {

				// getView stores each row's CarRequest as the view tag, so the click reads the
				// request from the view and not from the position.
				CarRequest history = (CarRequest) v.getTag();
				setDataFromPreferenceHistory(history);

				((CarHire) activity).menu.toggle();
			}
		});
	}

	/**
	 * Reads the outer histories list directly, so reassigning that list in setHistoryDrawer
	 * changes what the rows show; item ids are just positions.
	 */
	public class CarHireHistoryAdapter extends BaseAdapter {

		TextView fromCode, toCode, tvDates, tvTimeDuration;
		ImageView ivArrow, ivCal, ivTime, ivTwoway;

		@Override
		public int getCount() {
			return histories.size();
		}

		@Override
		public Object getItem(int pos) {
			return histories.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View v, ViewGroup parent) {

			LayoutInflater inflator = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Recycled row views are reused; the child views are still looked up on every call.
			if (v == null)
				v = inflator.inflate(R.layout.car_history_row, null);

			fromCode = (TextView) v.findViewById(R.id.fromCode);
			toCode = (TextView) v.findViewById(R.id.toCode);
			tvDates = (TextView) v.findViewById(R.id.tvDates);
			tvTimeDuration = (TextView) v.findViewById(R.id.tvTimeDuration);
			ivTwoway = (ImageView) v.findViewById(R.id.ivTwoway);
			ivCal = (ImageView) v.findViewById(R.id.ivCal);
			ivTime = (ImageView) v.findViewById(R.id.ivTime);
			ivArrow = (ImageView) v.findViewById(R.id.ivArrow);

			CarRequest history = new CarRequest();
			history = histories.get(pos);

			v.setTag(history);

			Date fromdate = null;
			Date todate = null;

			String dateStr = "";

			// Stored dates are dd/MM/yyyy; a null drop-off date leaves todate null and the row
			// shows only the pickup day.
			try {
				fromdate = (Date) sendingFormat.parse(history.getPickupDate());
				if (history.getDropoffDate() != null)
					todate = (Date) sendingFormat.parse(history.getDropoffDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Shown as "dd MMM", or "dd MMM - dd MMM" when a drop-off date exists.
			dateStr = dateFormat.format(fromdate);
			if(todate!=null)
				dateStr = dateStr.concat(" - "+dateFormat.format(todate));

			fromCode.setText(history.getPickupCity());
			toCode.setText(history.getDropoffCity());
			tvDates.setText(dateStr);

			// Stored times are four digits, so "1030" and "0900" give "10:30 - 09:00"; both times
			// must be non-null and at least four characters.
			String strPickUpTime = history.getPickupTime().substring(0, 2) + ":"+ history.getPickupTime().substring(2, 4);
			String strDropOffTime = history.getDropoffTime().substring(0, 2) + ":"+ history.getDropoffTime().substring(2, 4);

			tvTimeDuration.setText(strPickUpTime.concat(" - "+strDropOffTime));

			return v;
		}

	}

	@Override
	public void onClick(View v) {

		// Collects past pickup city codes and location ids from history as two lists kept
		// index-aligned by filling both in the same pass. They are attached only when at least one
		// entry exists.
		if (v == ll_PickupLoc) {

			Intent in = new Intent(activity, SelectLocation.class);
			in.putExtra("requestCode", 1);

			ArrayList<String> alFromCode = new ArrayList<String>();
			ArrayList<String> alFromCity = new ArrayList<String>();

			for (int i = 0; i < histories.size(); i++) {
				if(histories.get(i).getPickupCity() != null ){ 

					alFromCode.add(histories.get(i).getPickupCity());
					alFromCity.add(histories.get(i).getPickupLocation());
				}
			}
			if (alFromCode != null && alFromCode.size() > 0) {
				Log.d("alFromCount", "::" + alFromCode.size());
				in.putExtra("countryCode", alFromCode);
				in.putExtra("cityId", alFromCity);
			}

			startActivityForResult(in, SELECT_PICKUPLOC);

		} else if (v == ll_DropoffLoc) {

			Intent in = new Intent(activity, SelectLocation.class);
			in.putExtra("requestCode", 2);

			// The same as the pickup branch, using the drop-off fields of each history entry.
			ArrayList<String> alToCode = new ArrayList<String>();
			ArrayList<String> alToCity = new ArrayList<String>();

			for (int i = 0; i < histories.size(); i++) {
				if(histories.get(i).getDropoffCity() != null ){
					alToCode.add(histories.get(i).getDropoffCity());
					alToCity.add(histories.get(i).getDropoffLocation());
				}
			}

			if (alToCode != null && alToCode.size() > 0) {
				Log.d("alToCount", "::" + alToCode.size());
				in.putExtra("countryCode", alToCode);
				in.putExtra("cityId", alToCity);
			}

			startActivityForResult(in, SELECT_DROPOFFLOC);

		} else if (v == ll_PickupDate) {

			// Dates are sent as "year-month-day" with Calendar's zero-based month, so January goes
			// out as month 0. The returned date1 and date2 are parsed with one subtracted, so the
			// results are expected with one-based months.
			Intent in = new Intent(activity, CalendarView.class);
			in.putExtra("date",
					(calToday.get(Calendar.YEAR) + "-"
							+ calToday.get(Calendar.MONTH) + "-" + calToday
							.get(Calendar.DAY_OF_MONTH)));
			in.putExtra("calMax",
					(calMax.get(Calendar.YEAR) + "-" + calMax.get(Calendar.MONTH)
							+ "-" + calMax.get(Calendar.DAY_OF_MONTH)));
			if (calArrival != null)
				in.putExtra("arrivalDate",
						(calArrival.get(Calendar.YEAR) + "-"
								+ calArrival.get(Calendar.MONTH) + "-" + calArrival
								.get(Calendar.DAY_OF_MONTH)));
			if (calReturn != null)
				in.putExtra("departureDate",
						(calReturn.get(Calendar.YEAR) + "-"
								+ calReturn.get(Calendar.MONTH) + "-" + calReturn
								.get(Calendar.DAY_OF_MONTH)));
			// Extras read by CalendarView; both date rows send the same set.
			in.putExtra("setclick", 1);
			in.putExtra("FromCarHire","CarHireFragment");
			startActivityForResult(in, PICK_DATE_REQUEST1);
			// Slides the calendar in from the bottom with no exit animation for this screen.
			activity.overridePendingTransition(R.anim.slide_up, R.anim.no_anim);

		} else if (v == ll_PickupTime) {

			// Opens a 24-hour dialog seeded from calPick; the setpickuptime listener writes the
			// label.
			setPickTimeOnView(tv_PickupTime, calPick);

		} else if (v == ll_DropoffDate) {
			// The same calendar launch as for pickup, under a different request code;
			// onActivityResult handles both results the same way.
			Intent in = new Intent(activity, CalendarView.class);
			in.putExtra("date",
					(calToday.get(Calendar.YEAR) + "-"
							+ calToday.get(Calendar.MONTH) + "-" + calToday
							.get(Calendar.DAY_OF_MONTH)));
			in.putExtra("calMax",
					(calMax.get(Calendar.YEAR) + "-" + calMax.get(Calendar.MONTH)
							+ "-" + calMax.get(Calendar.DAY_OF_MONTH)));
			if (calArrival != null)
				in.putExtra("arrivalDate",
						(calArrival.get(Calendar.YEAR) + "-"
								+ calArrival.get(Calendar.MONTH) + "-" + calArrival
								.get(Calendar.DAY_OF_MONTH)));
			if (calReturn != null)
				in.putExtra("departureDate",
						(calReturn.get(Calendar.YEAR) + "-"
								+ calReturn.get(Calendar.MONTH) + "-" + calReturn
								.get(Calendar.DAY_OF_MONTH)));
			in.putExtra("setclick", 1);
			in.putExtra("FromCarHire","CarHireFragment");
			startActivityForResult(in, PICK_DATE_REQUEST2);
			activity.overridePendingTransition(R.anim.slide_up, R.anim.no_anim);

		} else if (v == ll_DropoffTime) {

			setDropTimeOnView(tvDropoffTime, calDropoff);
		} else if (v == ll_DriversAge) {

			((CarHire) activity).menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			activity.getSupportActionBar().setHomeButtonEnabled(false);
			npCitizenship.setVisibility(View.GONE);
			tvSelectCitizenShip.setVisibility(View.GONE);
			npDriverAge.setVisibility(View.VISIBLE);
			tvSelectDriverAge.setVisibility(View.VISIBLE);
			new Handler().postDelayed(openDrawerRunnable(), DRAWER_DELAY);

		} else if (v == ll_Citizenship) {

			// Switches picker visibility as the age branch does, but opens SelectCitizenship with
			// the current name instead of the drawer.
			npDriverAge.setVisibility(View.GONE);
			tvSelectDriverAge.setVisibility(View.GONE);
			npCitizenship.setVisibility(View.VISIBLE);
			tvSelectCitizenShip.setVisibility(View.VISIBLE);
			startActivityForResult(new Intent(activity,SelectCitizenship.class).putExtra("citizenShip",tv_Citizenship.getText().toString().trim()), PICK_CITIZENSHIP);

		} else if (v == btnSearchCar) {

			// checkValidations tests the address labels, which are set alongside pickUpLoc and
			// dropOffLoc, and the two date calendars.
			if(checkValidations()){ 

				if (UDF.isOnline(activity)) {
					Log.d("carSearchValidation", "True");
					request.setSource(URLS.SOURCE);
					request.setPickupCity(pickUpLoc.getCode());
					request.setDropoffCity(dropOffLoc.getCode());
					request.setPickupLocation(pickUpLoc.getId());
					request.setDropoffLocation(dropOffLoc.getId());
					request.setCarType("");
					request.setPickupDate(sendingFormat.format(calArrival.getTime()));
					// The label "09:30" is stored as "0930", the form that
					// setDataFromPreferenceHistory and the history rows read back.
					request.setPickupTime(tv_PickupTime.getText().toString().replace(":", ""));
					request.setDropoffDate(sendingFormat.format(calReturn.getTime()));
					request.setDropoffTime(tvDropoffTime.getText().toString().replace(":", ""));
					request.setDriverAge(tvDriversAge.getText().toString());
					// The shown country name is mapped back to its code through the parallel Tags
					// arrays.
					request.setCitizenShip(Tags.countryCode[Arrays.asList(Tags.countryName).indexOf(tv_Citizenship.getText().toString())]);
					request.setIpAddress("");
					
					// Saved as the last request, added to the history table, then the history list
					// is rebuilt before the results screen opens.
					ApplicationPreferences.setCarRequest(request, activity);
					
					CarHireHistoryHelper helper = new CarHireHistoryHelper(activity);
					helper.open();
					helper.insertHistory(request);
					helper.close();
					
					setHistoryDrawer();
					
					startActivity(new Intent(activity, CarResult.class));
					
				} else {
					// Shows the no-connection message in a dialog and does not start a search.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UDF.getdialog(
									getResources().getString(
											R.string.err_internet_connection),
											activity);
						}
					});
				}
			} 
		} else if (v == btnCloseSlidingDrawer) {

			// Closing restores the home button and full-screen menu swipe and closes the drawer
			// without applying the picker value.
			activity.getSupportActionBar().setHomeButtonEnabled(true);
			((CarHire) activity).menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			slidingDrawer.animateToggle();

		} else if (v == btnDoneSlidingDrawer) {

			// Applies the value of whichever picker is visible, as an age number or as a country
			// name by index, then closes the drawer.
			activity.getSupportActionBar().setHomeButtonEnabled(true);
			((CarHire) activity).menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			if (npDriverAge.getVisibility() == View.VISIBLE) {
				tvDriversAge.setText(String.valueOf(npDriverAge.getValue()));
			} else if (npCitizenship.getVisibility() == View.VISIBLE) {

				tv_Citizenship.setText(String.valueOf(Tags.countryName[npCitizenship.getValue()]));
			}

			slidingDrawer.animateToggle();

		} else if (v == ivSwap) {

			// Starts the swap animations at once and exchanges the locations only after
			// DRAWER_DELAY.
			Animation swap_logo = AnimationUtils.loadAnimation(activity, R.anim.swap_logo_anim);
			Animation swap_from = AnimationUtils.loadAnimation(activity, R.anim.swipe_up_anim);
			Animation swap_to = AnimationUtils.loadAnimation(activity, R.anim.swipe_down_anim);
			ivSwap.startAnimation(swap_logo);
			ll_PickupLoc.startAnimation(swap_from);
			ll_DropoffLoc.startAnimation(swap_to);

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					// With both set they trade places. With one set it moves to the other side and
					// the empty side shows "..." and its select prompt. With neither set nothing
					// changes.
					if (pickUpLoc != null && dropOffLoc != null) {
						tempAirport = pickUpLoc;
						pickUpLoc = dropOffLoc;
						dropOffLoc = tempAirport;
						tvPickupAddress.setText(pickUpLoc.getValue());
						tvDropoffAddress.setText(dropOffLoc.getValue());
					} else if (pickUpLoc != null && dropOffLoc == null) {
						dropOffLoc = pickUpLoc;
						pickUpLoc = null;
						tvDropoffAddress.setText(dropOffLoc.getValue());
						// "..." is the placeholder that checkValidations treats as no location.
						tvPickupAddress.setText("...");
						tvPickupCode.setText(getResources().getString(
								R.string.select_pickup_location));
					} else if (dropOffLoc != null && pickUpLoc == null) {
						pickUpLoc = dropOffLoc;
						dropOffLoc = null;
						tvPickupAddress.setText(pickUpLoc.getValue());
						tvDropoffAddress.setText("...");
						tvDropoffCode.setText(getResources().getString(
								R.string.select_dropoff_location));
					}

				}
			}, DRAWER_DELAY);
		}
	}

	/**
	 * Seeds the visible picker from the current label, then opens the drawer.
	 */
	private Runnable openDrawerRunnable() {
		return new Runnable() {

			@Override
			public void run() {
				if (npDriverAge.getVisibility() == View.VISIBLE) {
					// The age label must hold plain digits, such as "30" giving 30, or parseInt
					// throws.
					npDriverAge.setValue(Integer.parseInt((String) tvDriversAge
							.getText().toString()));
				} else if (npCitizenship.getVisibility() == View.VISIBLE) {

					// The label must be one of Tags.countryName for indexOf to find a valid picker
					// index.
					npCitizenship.setValue(Arrays.asList(Tags.countryName)
							.indexOf(tv_Citizenship.getText().toString()));

				}
				draweropen = AnimationUtils.loadAnimation(activity,
						R.anim.slide_in_bottom);
				slidingDrawer.animateToggle();
			}

		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the stored "SessionPostfix" integer to 0 each time the form returns to the
		// foreground.
		ApplicationPreferences.setIntValue(
				"SessionPostfix", 0,
				activity);
	}

	/**
	 * Checks in order: pickup label, drop-off label, pickup date, then drop-off date. It shows the
	 * message for the first failure only and returns false. A label that is empty or "..." counts
	 * as unset. Times, age and citizenship are not checked.
	 */
	public boolean checkValidations() {
		boolean flag = false;

		Log.d("tvPickupAddress", "::"+tvPickupAddress.getText().toString().equals("..."));
		Log.d("tvDropoffAddress", "::"+tvDropoffAddress.getText().toString().equals("..."));

		if (tvPickupAddress.getText().toString().trim().equals("")||tvPickupAddress.getText().toString().equals("...")) {
			UDF.getdialog(activity.getResources().getString(R.string.err_select_from_location), activity);
		} else {
			if (tvDropoffAddress.getText().toString().trim().equals("")||tvDropoffAddress.getText().toString().equals("...")) {
				UDF.getdialog(activity.getResources().getString(R.string.err_select_to_location), activity);
			} else {
				if (calArrival == null) {
					UDF.getdialog(activity.getResources().getString(R.string.err_select_pickup_date), activity);
				} else {
					if (calReturn == null) {
						UDF.getdialog(activity.getResources().getString(R.string.err_select_dropoff_date), activity);
					} else {
						flag = true;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Clears dropOffFlag, then shows a 24-hour dialog starting at cal's hour and minute;
	 * setpickuptime handles the result.
	 */
	public void setPickTimeOnView(TextView v, Calendar cal) {
		dropOffFlag = false;
		TimePickerDialog timePickerDialog2 = new customtimepickerDialog(
				activity, setpickuptime, cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE), true);

		timePickerDialog2.setTitle("Set Pickup Time");
		timePickerDialog2.show();
	}
	/**
	 * Shows a 24-hour dialog starting at cal's hour and minute; setdropofftime handles the result.
	 */
	public void setDropTimeOnView(TextView v, Calendar cal) {

		TimePickerDialog timePickerDialog2 = new customtimepickerDialog(
				activity, setdropofftime, cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE), true);

		timePickerDialog2.setTitle("Set DropOff Time");
		timePickerDialog2.show();
	}

	/**
	 * Zero-pads hour and minute to "HH:mm": 9 and 5 give "09:05", and 14 and 30 give "14:30". It
	 * also stores them in calPick so the next dialog opens at the chosen time.
	 */
	TimePickerDialog.OnTimeSetListener setpickuptime = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mpickHour = hourOfDay;
			mpickMin = minute;

			if (mpickHour >= 10) {
				if (mpickMin >= 10) {
					tv_PickupTime.setText(mpickHour + ":" + mpickMin);
				} else if (mpickMin <= 9) {
					tv_PickupTime.setText(mpickHour + ":" + "0" + mpickMin);
				}
			} else if (mpickHour <= 9) {
				if (mpickMin >= 10) {
					tv_PickupTime.setText("0" + mpickHour + ":" + mpickMin);
				} else if (mpickMin <= 9) {
					tv_PickupTime.setText("0" + mpickHour + ":" + "0"
							+ mpickMin);
				}
			}

			calPick.set(Calendar.HOUR_OF_DAY, mpickHour);
			calPick.set(Calendar.MINUTE, mpickMin);

		}
	};

	/**
	 * The same padding as the pickup listener: 7 and 45 give "07:45". It updates calDropoff for
	 * the next dialog.
	 */
	TimePickerDialog.OnTimeSetListener setdropofftime = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			mDropHour = hourOfDay;
			mDropMin = minute;
			if (mDropHour >= 10) {
				if (mDropMin >= 10) {
					tvDropoffTime.setText(mDropHour + ":" + mDropMin);
				} else if (mDropMin <= 9) {
					tvDropoffTime.setText(mDropHour + ":" + "0" + mDropMin);
				}
			} else if (mDropHour <= 9) {
				if (mDropMin >= 10) {
					tvDropoffTime.setText("0" + mDropHour + ":" + mDropMin);
				} else if (mDropMin <= 9) {
					tvDropoffTime.setText("0" + mDropHour + ":" + "0"
							+ mDropMin);
				}
			}
			calDropoff.set(Calendar.HOUR_OF_DAY, mDropHour);
			calDropoff.set(Calendar.MINUTE, mDropMin);
		}
	};

	/**
	 * A TimePickerDialog whose onTimeChanged only writes a log line.
	 */
	class customtimepickerDialog extends TimePickerDialog {

		public customtimepickerDialog(Context context,
				TimePickerDialog.OnTimeSetListener callBack, int hourOfDay, int minute,
				boolean is24HourView) {
			super(context, callBack, hourOfDay, minute, is24HourView);
		}

		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			Log.d("timeChange","True");
		}
	}

	/**
	 * Location results are checked only for non-null data, while date and citizenship results also
	 * need RESULT_OK. Choosing a pickup location also sets the drop-off to the same location. A
	 * date result always resets the drop-off date to unset first and refills it only if "date2" is
	 * present.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == SELECT_PICKUPLOC) {			
			if (data != null) {
				pickUpLoc = (Carcountrycity) data.getSerializableExtra("Location");			
				tvPickupAddress.setText(pickUpLoc.getValue());
				tvPickupCode.setText(getResources().getString(R.string.pickup_location));

				dropOffLoc = (Carcountrycity) data.getSerializableExtra("Location");
				tvDropoffAddress.setText(pickUpLoc.getValue());
				tvDropoffCode.setText(getResources().getString(R.string.dropoff_location));

			}
		} else if (requestCode == SELECT_DROPOFFLOC) {

			if (data != null) {
				dropOffLoc = (Carcountrycity) data.getSerializableExtra("Location");
				tvDropoffAddress.setText(dropOffLoc.getValue());
				tvDropoffCode.setText(getResources().getString(R.string.dropoff_location));
			}
		} 
		// This starts a second if-chain, but request codes are distinct, so one result matches
		// only one branch.
		if (requestCode == PICK_DATE_REQUEST1) {
			if (resultCode == Activity.RESULT_OK) {
				// "date1" is "year-month-day" with a one-based month; the time is set to midnight
				// so date comparisons and formatting ignore the time of day.
				String[] dateArr1 = data.getStringExtra("date1").split("-");

				calArrival = Calendar.getInstance();

				calArrival.set(Integer.parseInt(dateArr1[0]),Integer.parseInt(dateArr1[1]) - 1,Integer.parseInt(dateArr1[2]), 00, 00, 00);
				calArrival.set(Calendar.MILLISECOND, 0);

				tv_PickupDateTxt.setText(R.string.pickupdate);
				tv_PickupDate.setTextColor(getResources().getColor(R.color.black));
				tv_PickupDate.setTextSize(15f);
				tv_PickupDate.setTypeface(Typeface.DEFAULT);
				tv_PickupDate.setText(dayFormat.format(calArrival.getTime()));

				// A new pickup date clears the drop-off date, so a result carrying only date1
				// leaves calReturn null and the search blocked.
				calReturn = null;
				tvDropoffDateTxt.setText(R.string.select);
				tvDropoffDate.setTextColor(getResources().getColor(R.color.lightgray));
				tvDropoffDate.setTextSize(12f);
				tvDropoffDate.setTypeface(Typeface.DEFAULT_BOLD);
				tvDropoffDate.setText(R.string.dropoffdate);

				if (data.hasExtra("date2")) {


					String[] dateArr2 = data.getStringExtra("date2").split("-");
					calReturn = Calendar.getInstance();
					calReturn.set(Integer.parseInt(dateArr2[0]),Integer.parseInt(dateArr2[1]) - 1,Integer.parseInt(dateArr2[2]), 00, 00, 00);
					calReturn.set(Calendar.MILLISECOND, 0);
					tvDropoffDateTxt.setText(R.string.dropoffdate);
					tvDropoffDate.setTextColor(getResources().getColor(R.color.black));
					tvDropoffDate.setTextSize(15f);
					tvDropoffDate.setTypeface(Typeface.DEFAULT);
					tvDropoffDate.setText(dayFormat.format(calReturn.getTime()));

				}
			}
		} else if (requestCode == PICK_DATE_REQUEST2) {
			if (resultCode == Activity.RESULT_OK) {

				// Identical to the pickup-date handling above; both calendar launches return the
				// pair of dates.
				String[] dateArr1 = data.getStringExtra("date1").split("-");
				calArrival = Calendar.getInstance();
				calArrival.set(Integer.parseInt(dateArr1[0]),Integer.parseInt(dateArr1[1]) - 1, Integer.parseInt(dateArr1[2]), 00, 00, 00);
				calArrival.set(Calendar.MILLISECOND, 0);

				tv_PickupDateTxt.setText(R.string.pickupdate);
				tv_PickupDate.setTextColor(getResources().getColor(R.color.black));
				tv_PickupDate.setTextSize(15f);
				tv_PickupDate.setTypeface(Typeface.DEFAULT);
				tv_PickupDate.setText(dayFormat.format(calArrival.getTime()));

				calReturn = null;

				tvDropoffDateTxt.setText(R.string.select);
				tvDropoffDate.setTextColor(getResources().getColor(R.color.lightgray));
				tvDropoffDate.setText(R.string.dropoffdate);
				tvDropoffDate.setTextSize(12f);
				tvDropoffDate.setTypeface(Typeface.DEFAULT_BOLD);

				if (data.hasExtra("date2")) {
					String[] dateArr2 = data.getStringExtra("date2").split("-");

					calReturn = Calendar.getInstance();
					calReturn.set(Integer.parseInt(dateArr2[0]),Integer.parseInt(dateArr2[1]) - 1,Integer.parseInt(dateArr2[2]), 00, 00, 00);
					calReturn.set(Calendar.MILLISECOND, 0);

					tvDropoffDateTxt.setText(R.string.dropoffdate);
					tvDropoffDate.setTextColor(getResources().getColor(R.color.black));
					tvDropoffDate.setTextSize(15f);
					tvDropoffDate.setTypeface(Typeface.DEFAULT);
					tvDropoffDate.setText(dayFormat.format(calReturn.getTime()));

				}
			}
		}else if(requestCode == PICK_CITIZENSHIP){
			
			// The returned name is shown as is; it must match an entry in Tags.countryName for
			// onPause and search to map it to a code.
			if(resultCode == Activity.RESULT_OK && data != null){
				tv_Citizenship.setText(data.getExtras().getString("CitizenShip"));
			}

		}
	}

	/**
	 * Shows a list dialog over the adapter and writes the chosen item's text into the given
	 * TextView.
	 */
	public void createDialog(String msg, final TextView view, final ArrayAdapter<String> adapter) {
		new AlertDialog.Builder(activity).setTitle(msg).setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				view.setText(adapter.getItem(which) + "");
				dialog.dismiss();
			}
		}).create().show();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.flight_search, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * While the drawer is open, every menu item is ignored; otherwise the history item opens the
	 * right-side history menu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (slidingDrawer.isOpened()) {
			return false;
		} else {

			switch (item.getItemId()) {
			case R.id.search_history:

				((CarHire) activity).menu.showSecondaryMenu();
				break;
			}
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Saves the whole form as the last request whenever the fragment pauses. Missing locations and
	 * dates are written as empty strings, which setDataFromPreferenceHistory treats as unset on
	 * the next start. Times are saved with the colon removed.
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		request.setSource(URLS.SOURCE);
		request.setPickupCity(pickUpLoc != null ? pickUpLoc.getCode() : "");
		request.setDropoffCity(dropOffLoc != null ? dropOffLoc.getCode() : "");
		request.setPickupLocation(pickUpLoc != null ? pickUpLoc.getId() : "");
		request.setDropoffLocation(dropOffLoc != null ? dropOffLoc.getId() : "");
		request.setCarType("");
		request.setPickupDate(calArrival != null ? sendingFormat.format(calArrival.getTime()) : "");
		request.setPickupTime(tv_PickupTime.getText().toString().replace(":", ""));
		request.setDropoffDate(calReturn != null ? sendingFormat.format(calReturn.getTime()) : "");
		request.setDropoffTime(tvDropoffTime.getText().toString().replace(":", ""));
		request.setDriverAge(tvDriversAge.getText().toString());
		// Needs the shown citizenship to be one of Tags.countryName, since its index selects the
		// code.
		request.setCitizenShip(Tags.countryCode[Arrays.asList(Tags.countryName).indexOf(tv_Citizenship.getText().toString())]);
		request.setIpAddress("");
		
		ApplicationPreferences.setCarRequest(request, activity);
	}
}
