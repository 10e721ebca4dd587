/*
 * Builds an airport parking search: the user picks a location, arrival and return dates, and
 * pickup and drop-off times, then the form becomes a ParkingRequest that starts ParkingResult.
 * onCreateView wires the widgets, fills defaults in mappingData (arrival tomorrow, return seven
 * days out, both at midnight), then overlays any request kept in ApplicationPreferences through
 * setDataFromPreferenceHistory, which also restores a row tapped in the history list of the host's
 * secondary sliding menu. Location, calendar and citizenship picks come back through
 * onActivityResult by request code, times through TimePickerDialog listeners, and driver age or
 * citizenship through number pickers in a SlidingDrawer. onPause writes the current form back to
 * preferences, while a successful search also stores it in the history database and reloads that
 * list.
 */
package com.cylelor.parking;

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

import com.cylelor.carhire.SelectCitizenship;
import com.cylelor.databasehelper.ParkingAirportHelper;
import com.cylelor.databasehelper.ParkingHistoryHelper;
import com.cylelor.entities.ParkingAirportEntity;
import com.cylelor.entities.ParkingRequest;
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
 * One onClick handles every clickable widget, telling them apart by comparing the clicked view
 * with the stored references.
 */
public class ParkingFragment extends Fragment implements View.OnClickListener {

	View rootView;

	ImageView ivPickupCal, ivPickupTime, ivDropoffCal, ivDropoffTime, ivSwap;
	Animation draweropen;
	Button btnSearchCar, btnCloseSlidingDrawer, btnDoneSlidingDrawer;
	LinearLayout ll_PickupLoc, ll_DropoffLoc, ll_PickupDate, ll_PickupTime, ll_DropoffDate,
			ll_DropoffTime, ll_DriversAge, ll_Citizenship, ll_Pickup, ll_Dropoff, ll_Driver,
			ll_locDivider;
	View view1, view2, view3, view4, view5;
	TextView tvPickupCode, tvPickupAddress, tvDropoffCode, tvDropoffAddress, tv_PickupDateTxt,
			tv_PickupDate, tv_PickupTimeTxt, tv_PickupTime, tvDropoffDateTxt, tvDropoffDate,
			tvDropoffTimeTxt, tvDropoffTime, tvDriversAgeTxt, tvDriversAge, tv_CitizenshipTxt,
			tv_Citizenship, tvSelectDriverAge, tvSelectCitizenShip;
	ArrayAdapter<String> adapterAge, adapterCitizenShip;
	ActionBarActivity activity;

	ListView lvCarHistory;

	public Calendar cFreshCal;
	private SlidingDrawer slidingDrawer;
	NumberPicker npDriverAge, npCitizenship;

	/**
	 * Chosen pickup location, set from a location result or looked up from a stored request; its
	 * code and description go into the request on search and on pause.
	 */
	ParkingAirportEntity pickUpLoc;

	ParkingAirportEntity dropOffLoc;

	ParkingAirportEntity tempAirport;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult, so
	 * their values must stay distinct.
	 */
	int SELECT_PICKUPLOC = 1;
	int SELECT_DROPOFFLOC = 2;
	int PICK_DATE_REQUEST1 = 3;
	int PICK_DATE_REQUEST2 = 4;
	int PICK_CITIZENSHIP = 5;
	/**
	 * Replaced in onCreateView by the request held in preferences, then refilled and saved by the
	 * search button and by onPause.
	 */
	ParkingRequest request = new ParkingRequest();

	/**
	 * calToday is tomorrow and calMax is 331 days ahead; both bound the calendar screen. calPick
	 * and calDropoff only carry the hour and minute that seed the time dialogs.
	 */
	public Calendar calPick, calDropoff, calToday, calMax;

	/**
	 * Selected dates at midnight, where null means not chosen and makes checkValidations refuse
	 * the search. The Temp copies keep the default dates for use when a stored arrival date has
	 * already passed.
	 */
	public Calendar calArrival = null, calReturn = null, calArrivalTemp = null,
			calReturnTemp = null;

	/**
	 * Recent searches from ParkingHistoryHelper; they back the drawer list adapter and supply past
	 * pickup city codes to the location screen.
	 */
	ArrayList<ParkingRequest> histories = new ArrayList<ParkingRequest>();

	ParkingSearchHistoryHelper adapter = new ParkingSearchHistoryHelper();

	String Pickhour = "", Pickminute = "", Drophour = "", Dropminute = "";
	/**
	 * Created in mappingData. sendingFormat (dd/MM/yyyy) is the stored date format that
	 * setDataFromPreferenceHistory later splits on "/".
	 */
	static SimpleDateFormat timeFormat, dayFormat, sendingFormat, dateFormat;
	/**
	 * Milliseconds between tapping the driver age row and the drawer opening.
	 */
	static final int DRAWER_DELAY = 200;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.parking_search, container, false);
		activity = (ActionBarActivity) getActivity();
		// Hides the activity's indeterminate progress spinner while the form is shown.
		activity.setSupportProgressBarIndeterminateVisibility(false);
		// Order matters here: widgets must be found before mappingData writes into them, and
		// mappingData must create cFreshCal, calPick, calDropoff and the formats before the stored
		// request is restored.
		mappingWidgets(rootView);
		mappingData();
		actionBarSetting();
		setHistoryDrawer();

		// Null when nothing has been stored, in which case the defaults from mappingData stay on
		// screen.
		request = ApplicationPreferences.getParkingRequest(activity);
		if (request != null) {
			setDataFromPreferenceHistory(request);
		}

		setHasOptionsMenu(true);
		return rootView;
	}

	/**
	 * Overlays a stored or historical request on the form, changing the location, date and time
	 * fields and the calendars behind them. It runs both at start-up and when a history row is
	 * tapped.
	 */
	private void setDataFromPreferenceHistory(ParkingRequest request) {

		// An empty pickup city is what onPause writes when no location was chosen, so the database
		// lookup is skipped in that case.
		if (request.getPickupCity() != null && !request.getPickupCity().equals("")) {
			ParkingAirportHelper helper = new ParkingAirportHelper(activity);
			helper.open();
			// Looks up the full airport entity from the stored pickup city value so its
			// description can be shown.
			pickUpLoc = helper.getLocationFromId(request.getPickupCity());
			tvPickupAddress.setText(pickUpLoc.getDescription());
			tvPickupCode.setText(getResources().getString(R.string.destination));
			helper.close();
		}
		// The date is dd/MM/yyyy, so the parts are [day, month, year] and the 1-based month needs
		// minus one for Calendar. An empty stored date splits into a single element and fails the
		// length check, which leaves the defaults in place.
		String[] pickupDate = request.getPickupDate().split("/");
		if (pickupDate != null && pickupDate.length == 3) {
			calArrival = Calendar.getInstance();
			calArrival.set(Integer.parseInt(pickupDate[2]), Integer.parseInt(pickupDate[1]) - 1,
					Integer.parseInt(pickupDate[0]));
			calArrival.set(Calendar.HOUR_OF_DAY, 0);
			calArrival.set(Calendar.MINUTE, 0);
			calArrival.set(Calendar.SECOND, 0);
			calArrival.set(Calendar.MILLISECOND, 0);

			// cFreshCal is today at midnight, so an arrival of today or earlier is rejected.
			// Calendar.equals also compares time and calendar settings, which is why both values
			// are cut to midnight.
			if (calArrival.before(cFreshCal) || calArrival.equals(cFreshCal)) {
				// A stored date that is no longer in the future falls back to the defaults
				calArrival = (Calendar) calArrivalTemp.clone();
				calReturn = null;

				tv_PickupDateTxt.setText(R.string.dropoffdate);
				tv_PickupDate.setTextSize(15);
				tv_PickupDate.setTypeface(Typeface.DEFAULT);
				tv_PickupDate.setText(dayFormat.format(calArrivalTemp.getTime()));
				tv_PickupDate.setTextColor(getResources().getColor(R.color.black));

				calReturn = (Calendar) calReturnTemp.clone();

				tvDropoffDateTxt.setText(R.string.returndate);
				tvDropoffDate.setTextSize(15);
				tvDropoffDate.setTypeface(Typeface.DEFAULT);
				tvDropoffDate.setText(dayFormat.format(calReturnTemp.getTime()));
				tvDropoffDate.setTextColor(getResources().getColor(R.color.black));

			} else {
				// Starts as null so that a missing return date keeps checkValidations asking for
				// one.
				calReturn = null;

				tv_PickupDateTxt.setText(R.string.dropoffdate);
				tv_PickupDate.setTextSize(15);
				tv_PickupDate.setTypeface(Typeface.DEFAULT);
				tv_PickupDate.setText(dayFormat.format(calArrival.getTime()));
				tv_PickupDate.setTextColor(getResources().getColor(R.color.black));

				if (request.getDropoffDate() != null && !request.getDropoffDate().equals("")) {
					String[] dropoffDate = request.getDropoffDate().split("/");
					if (dropoffDate != null && dropoffDate.length == 3) {
						Log.d("DropOffDate", "True");
						calReturn = Calendar.getInstance();
						calReturn.set(Integer.parseInt(dropoffDate[2]),
								Integer.parseInt(dropoffDate[1]) - 1,
								Integer.parseInt(dropoffDate[0]));
						calReturn.set(Calendar.HOUR_OF_DAY, 0);
						calReturn.set(Calendar.MINUTE, 0);
						calReturn.set(Calendar.SECOND, 0);
						calReturn.set(Calendar.MILLISECOND, 0);

						tvDropoffDateTxt.setText(R.string.returndate);
						tvDropoffDate.setTextSize(15);
						tvDropoffDate.setTypeface(Typeface.DEFAULT);
						tvDropoffDate.setText(dayFormat.format(calReturn.getTime()));
						tvDropoffDate.setTextColor(getResources().getColor(R.color.black));
					}
				} else {
					// Placeholder style: light grey, 12sp, bold. onActivityResult uses the same
					// style when the calendar returns no return date.
					tvDropoffDateTxt.setText(R.string.select);
					tvDropoffDate.setTextColor(getResources().getColor(R.color.lightgray));
					tvDropoffDate.setTextSize(12);
					tvDropoffDate.setTypeface(Typeface.DEFAULT_BOLD);
					tvDropoffDate.setText(R.string.returndate);
				}
			}
		}

		// Times are stored as four digits HHmm with the colon removed, so "0930" is shown as
		// "09:30" and sets calPick to 9:30. Without a valid stored time, the dialog is seeded with
		// 12:00 and the text view keeps its layout text.
		if (request.getPickupTime() != null && request.getPickupTime().length() == 4) {
			tv_PickupTime.setText(request.getPickupTime().substring(0, 2) + ":"
					+ request.getPickupTime().substring(2, 4));
			calPick.set(Calendar.HOUR_OF_DAY,
					Integer.parseInt(request.getPickupTime().substring(0, 2)));
			calPick.set(
					Calendar.MINUTE,
					Integer.parseInt(request.getPickupTime()
							.substring(2, 4)));
		}
		else
		{
			calPick.set(Calendar.HOUR_OF_DAY,12);
			calPick.set(Calendar.MINUTE,00);
		}
		// Same HHmm decoding as the pickup time, written to the drop-off text and to calDropoff,
		// which seeds its dialog.
		if (request.getDropoffTime() != null && request.getDropoffTime().length() == 4) {
			tvDropoffTime.setText(request.getDropoffTime().substring(0, 2) + ":"
					+ request.getDropoffTime().substring(2, 4));
			calDropoff.set(Calendar.HOUR_OF_DAY, Integer.parseInt(request.getDropoffTime().substring(0, 2)));
			calDropoff.set(
					Calendar.MINUTE,
					Integer.parseInt(request.getDropoffTime().substring(2,
							4)));
		}
		else
		{
			calDropoff.set(Calendar.HOUR_OF_DAY,12);
			calDropoff.set(Calendar.MINUTE,00);
		}
	}

	/**
	 * Finds every view in the inflated layout and sends clicks from each row, button and the swap
	 * icon to this fragment's onClick.
	 */
	public void mappingWidgets(View v) {
		ll_locDivider = (LinearLayout) v.findViewById(R.id.ll_locDivider);
		ll_Pickup = (LinearLayout) v.findViewById(R.id.ll_Pickup);
		ll_Dropoff = (LinearLayout) v.findViewById(R.id.ll_Dropoff);
		ll_DriversAge = (LinearLayout) v.findViewById(R.id.ll_DriversAge);
		ll_Citizenship = (LinearLayout) v.findViewById(R.id.ll_Citizenship);
		view1 = v.findViewById(R.id.view1);
		view2 = v.findViewById(R.id.view2);
		view3 = v.findViewById(R.id.view3);
		view4 = v.findViewById(R.id.view4);
		view5 = v.findViewById(R.id.view5);

		ll_PickupLoc = (LinearLayout) v.findViewById(R.id.ll_PickupLoc);
		ll_DropoffLoc = (LinearLayout) v.findViewById(R.id.ll_DropoffLoc);
		ll_PickupDate = (LinearLayout) v.findViewById(R.id.ll_PickupDate);
		ll_PickupTime = (LinearLayout) v.findViewById(R.id.ll_PickupTime);
		ll_DropoffDate = (LinearLayout) v.findViewById(R.id.ll_DropoffDate);
		ll_DropoffTime = (LinearLayout) v.findViewById(R.id.ll_DropoffTime);

		tvPickupCode = (TextView) v.findViewById(R.id.tvPickupCode);
		tvPickupAddress = (TextView) v.findViewById(R.id.tvPickupAddress);
		tvDropoffCode = (TextView) v.findViewById(R.id.tvDropoffCode);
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

	/**
	 * Sets up adapters, date formats, default dates, bound calendars and number pickers. Most of
	 * the state used by the later methods is created here.
	 */
	public void mappingData() {

		adapterAge = new ArrayAdapter<String>(activity, R.layout.spinner_item, Tags.driversAge);
		adapterCitizenShip = new ArrayAdapter<String>(activity, R.layout.spinner_item,
				Tags.countryName);

		timeFormat = new SimpleDateFormat("hh:mm a");
		dayFormat = new SimpleDateFormat("EEE, dd MMM");
		sendingFormat = new SimpleDateFormat("dd/MM/yyyy");
		dateFormat = new SimpleDateFormat("dd MMM");

		// Tomorrow with the current time of day; it is sent to the calendar as the earliest date
		// that can be chosen.
		calToday = Calendar.getInstance();
		calToday.add(Calendar.DAY_OF_MONTH, 1);

		calArrival = Calendar.getInstance();
		calArrival.add(Calendar.DAY_OF_MONTH, 1);
		calArrival.set(Calendar.HOUR_OF_DAY, 0);
		calArrival.set(Calendar.MINUTE, 0);
		calArrival.set(Calendar.SECOND, 0);
		calArrival.set(Calendar.MILLISECOND, 0);
		calArrivalTemp = (Calendar) calArrival.clone();
		tv_PickupDate.setTextColor(getResources().getColor(R.color.black));
		tv_PickupDate.setTextSize(15);
		tv_PickupDate.setTypeface(Typeface.DEFAULT);
		tv_PickupDate.setText(dayFormat.format(calArrival.getTime()));
		tv_PickupDateTxt.setText(R.string.dropoffdate);

		calReturn = Calendar.getInstance();
		// The default return date is seven days from now, at midnight.
		calReturn.add(Calendar.DAY_OF_MONTH, 7);
		calReturn.set(Calendar.HOUR_OF_DAY, 0);
		calReturn.set(Calendar.MINUTE, 0);
		calReturn.set(Calendar.SECOND, 0);
		calReturn.set(Calendar.MILLISECOND, 0);
		calReturnTemp = (Calendar) calReturn.clone();
		tvDropoffDate.setTextColor(getResources().getColor(R.color.black));
		tvDropoffDate.setTextSize(15);
		tvDropoffDate.setTypeface(Typeface.DEFAULT);
		tvDropoffDate.setText(dayFormat.format(calReturn.getTime()));
		tvDropoffDateTxt.setText(R.string.returndate);

		calMax = Calendar.getInstance();
		// Upper bound sent to the calendar: 331 days from now.
		calMax.add(Calendar.DAY_OF_MONTH, 331);

		// Today at midnight, the cutoff used when a stored arrival date is checked.
		cFreshCal = Calendar.getInstance();
		cFreshCal.set(Calendar.HOUR_OF_DAY, 0);
		cFreshCal.set(Calendar.MINUTE, 0);
		cFreshCal.set(Calendar.SECOND, 0);
		cFreshCal.set(Calendar.MILLISECOND, 0);

		// Only the hour and minute fields of these two calendars are set and read.
		calPick = Calendar.getInstance();
		calDropoff = Calendar.getInstance();

		// Driver age can range from 18 to 99 and does not wrap past either end.
		npDriverAge.setMaxValue(99);
		npDriverAge.setMinValue(18);
		npDriverAge.setFocusable(true);
		npDriverAge.setWrapSelectorWheel(false);
		npDriverAge.setFocusableInTouchMode(true);

		// Each picker index maps to Tags.countryName, so the value read back in onClick is an
		// index into that array.
		npCitizenship.setMaxValue(Tags.countryName.length - 1);
		npCitizenship.setMinValue(0);
		npCitizenship.setDisplayedValues(Tags.countryName);
		npCitizenship.setFocusable(true);
		npCitizenship.setWrapSelectorWheel(false);
		npCitizenship.setFocusableInTouchMode(true);

		// The drawer starts closed. It is only opened by openDrawerRunnable and only closed by the
		// close and done buttons.
		slidingDrawer.close();

	}

	/**
	 * Gives the support action bar a coloured background, the drawer icon as home, and a custom
	 * title view in place of the standard title.
	 */
	public void actionBarSetting() {
		activity.getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		activity.getSupportActionBar().setIcon(R.drawable.drawer_icon);
		LayoutInflater li = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.car_hire_search_action_bar, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.parking_search));
		activity.getSupportActionBar().setCustomView(v);
	}

	/**
	 * Requires the host activity to be Parking, whose menu field gets a right-hand menu holding
	 * the history list. Each call reloads recent history from the database, so running it again
	 * after a search shows the new entry.
	 */
	public void setHistoryDrawer() {
		// menus on both sides
		((Parking) activity).menu.setMode(SlidingMenu.LEFT_RIGHT);
		((Parking) activity).menu.setSecondaryMenu(R.layout.parking_history);
		((Parking) activity).menu.setSecondaryShadowDrawable(R.drawable.shadow_right);
		((Parking) activity).menu.setBehindOffsetRes(R.dimen.secondary_slidingmenu_offset);
		// Looked up through the activity rather than rootView because the list lives in the
		// secondary menu layout.
		lvCarHistory = (ListView) activity.findViewById(R.id.lvCarHistory);
		ParkingHistoryHelper helper = new ParkingHistoryHelper(activity);
		helper.open();
		histories = helper.getRecentHistory();
		helper.close();

		// A null result leaves the earlier histories and adapter untouched; otherwise a new
		// adapter is attached over the freshly loaded list.
		if (histories != null) {
			adapter = new ParkingSearchHistoryHelper();
			lvCarHistory.setAdapter(adapter);
		}

		lvCarHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag is the ParkingRequest that getView attached to this row.
				ParkingRequest history = (ParkingRequest) view.getTag();
				setDataFromPreferenceHistory(history);
				((Parking) activity).menu.toggle();
			}
		});
	}

	/**
	 * List adapter over the fragment's histories field. Each row shows the pickup city, a date
	 * range and a time range.
	 */
	public class ParkingSearchHistoryHelper extends BaseAdapter {

		TextView fromCode, tvDates, tvTimeDuration;
		ImageView ivCal, ivTime, ivArrow, ivTwoway;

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

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Recycled row views are reused, and only a null convertView inflates a new row.
			if (v == null) {
				v = inflater.inflate(R.layout.parking_history_row, null);
			}
			fromCode = (TextView) v.findViewById(R.id.fromCode);
			tvDates = (TextView) v.findViewById(R.id.tvDates);
			tvTimeDuration = (TextView) v.findViewById(R.id.tvTimeDuration);
			ivCal = (ImageView) v.findViewById(R.id.ivCal);
			ivTime = (ImageView) v.findViewById(R.id.ivTime);
			ivArrow = (ImageView) v.findViewById(R.id.ivArrow);
			ParkingRequest request = new ParkingRequest();
			request = histories.get(position);

			// Stores the request on the row so a click can restore it without looking it up by
			// position.
			v.setTag(request);

			Date fromdate = null, todate = null;

			try {
				// Stored dates are dd/MM/yyyy. A parse failure is only printed, and it leaves the
				// date null.
				fromdate = sendingFormat.parse(request.getPickupDate());
				if (request.getDropoffDate() != null) {
					todate = sendingFormat.parse(request.getDropoffDate());
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Formats as "dd MMM" and adds " - " and the return date only when the request has
			// one.
			String dateStr = dateFormat.format(fromdate);
			if (todate != null)
				dateStr = dateStr.concat(" - " + dateFormat.format(todate));

			fromCode.setText(request.getPickupCity());
			tvDates.setText(dateStr);
			// Turns stored HHmm into HH:mm, so each stored time is expected to have at least four
			// characters.
			String strPickUpTime = request.getPickupTime().substring(0, 2) + ":"
					+ request.getPickupTime().substring(2, 4);
			String strDropOffTime = request.getDropoffTime().substring(0, 2) + ":"
					+ request.getDropoffTime().substring(2, 4);
			tvTimeDuration.setText(strPickUpTime.concat(" - " + strDropOffTime));

			return v;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time the fragment resumes, the "SessionPostfix" int preference is reset to 0.
		ApplicationPreferences.setIntValue("SessionPostfix", 0, activity);
	}

	@Override
	public void onClick(View v) {

		// Opens the location picker and passes the pickup city codes from history under
		// "countryCode", only when at least one exists. Duplicate codes are kept.
		if (v == ll_PickupLoc) {
			Intent intent = new Intent(activity, SelectParkingLocation.class);
			intent.putExtra("requestCode", 1);
			ArrayList<String> alFromCode = new ArrayList<String>();
			for (int i = 0; i < histories.size(); i++) {
				if (histories.get(i).getPickupCity() != null)
					alFromCode.add(histories.get(i).getPickupCity());
			}
			if (alFromCode != null && alFromCode.size() > 0) {
				Log.d("alFromCount", "::" + alFromCode.size());
				intent.putExtra("countryCode", alFromCode);
			}
			startActivityForResult(intent, SELECT_PICKUPLOC);
		} else if (v == ll_PickupDate) {
			// Dates are sent as year-month-day using Calendar's 0-based month, so March goes out
			// as 2. The dates returned in onActivityResult are instead read as 1-based.
			final Intent intent = new Intent(activity, CalendarView.class);
			intent.putExtra("date",
					calToday.get(Calendar.YEAR) + "-" + calToday.get(Calendar.MONTH) + "-"
							+ calToday.get(Calendar.DAY_OF_MONTH));
			intent.putExtra("calMax",
					calMax.get(Calendar.YEAR) + "-" + calMax.get(Calendar.MONTH) + "-"
							+ calMax.get(Calendar.DAY_OF_MONTH));
			if (calArrival != null)
				intent.putExtra("arrivalDate",
						calArrival.get(Calendar.YEAR) + "-" + calArrival.get(Calendar.MONTH) + "-"
								+ calArrival.get(Calendar.DAY_OF_MONTH));
			if (calReturn != null)
				intent.putExtra("departureDate",
						calReturn.get(Calendar.YEAR) + "-" + calReturn.get(Calendar.MONTH) + "-"
								+ calReturn.get(Calendar.DAY_OF_MONTH));
			intent.putExtra("setclick", 1);
			intent.putExtra("FromCarHire", "CarHireFragment");
			intent.putExtra("FromParkingHire", "ParkingHireFragment");
			startActivityForResult(intent, PICK_DATE_REQUEST1);
			activity.overridePendingTransition(R.anim.slide_up, R.anim.no_anim);
		} else if (v == ll_PickupTime) {
			// Opens a 24-hour time dialog seeded from calPick.
			setPickTimeOnView(tv_PickupTime, calPick);
		} else if (v == ll_DropoffDate) {
			final Intent intent = new Intent(activity, CalendarView.class);
			intent.putExtra("date",
					calToday.get(Calendar.YEAR) + "-" + calToday.get(Calendar.MONTH) + "-"
							+ calToday.get(Calendar.DAY_OF_MONTH));
			intent.putExtra("calMax",
					calMax.get(Calendar.YEAR) + "-" + calMax.get(Calendar.MONTH) + "-"
							+ calMax.get(Calendar.DAY_OF_MONTH));
			if (calArrival != null)
				intent.putExtra("arrivalDate",
						calArrival.get(Calendar.YEAR) + "-" + calArrival.get(Calendar.MONTH) + "-"
								+ calArrival.get(Calendar.DAY_OF_MONTH));
			if (calReturn != null)
				intent.putExtra("departureDate",
						calReturn.get(Calendar.YEAR) + "-" + calReturn.get(Calendar.MONTH) + "-"
								+ calReturn.get(Calendar.DAY_OF_MONTH));
			intent.putExtra("setclick", 1);
			intent.putExtra("FromCarHire", "CarHireFragment");
			intent.putExtra("FromParkingHire", "ParkingHireFragment");

			// Handled in onActivityResult exactly like PICK_DATE_REQUEST1.
			startActivityForResult(intent, PICK_DATE_REQUEST2);
			activity.overridePendingTransition(R.anim.slide_up, R.anim.no_anim);
		} else if (v == ll_DropoffTime) {
			setDropTimeOnView(tvDropoffTime, calDropoff);
		} else if (v == ll_DriversAge) {
			// the sliding menu ignores swipes while the drawer is open
			((Parking) activity).menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			// The home button is turned off until the close or done buttons turn it back on.
			activity.getSupportActionBar().setHomeButtonEnabled(false);
			npCitizenship.setVisibility(View.GONE);
			tvSelectCitizenShip.setVisibility(View.GONE);
			npDriverAge.setVisibility(View.VISIBLE);
			tvSelectDriverAge.setVisibility(View.VISIBLE);
			// The Handler runs on the main thread; after DRAWER_DELAY the runnable seeds the
			// visible picker from the row's text and toggles the drawer.
			new Handler().postDelayed(openDrawerRunnable(), DRAWER_DELAY);
		} else if (v == ll_Citizenship) {
			// This switches which picker is visible in the drawer but opens the SelectCitizenship
			// screen instead, passing the current text for preselection.
			npDriverAge.setVisibility(View.GONE);
			tvSelectDriverAge.setVisibility(View.GONE);
			npCitizenship.setVisibility(View.VISIBLE);
			tvSelectCitizenShip.setVisibility(View.VISIBLE);
			startActivityForResult(
					new Intent(activity, SelectCitizenship.class).putExtra("citizenShip",
							tv_Citizenship.getText().toString().trim()), PICK_CITIZENSHIP);
		} else if (v == btnSearchCar) {
			// Only a form that passes validation and has a network connection is saved, added to
			// history and searched. When offline, an error dialog is shown instead.
			if (checkValidations()) {
				if (UDF.isOnline(activity)) {
					Log.d("carSearchValidation", "True");
					request.setSource(URLS.SOURCE);
					request.setPickupCity(pickUpLoc.getCode());
					request.setPickupLocation(pickUpLoc.getDescription());
					request.setPickupDate(sendingFormat.format(calArrival.getTime()));
					// HH:mm is stored as HHmm, the form that setDataFromPreferenceHistory and the
					// history rows decode.
					request.setPickupTime(tv_PickupTime.getText().toString().replace(":", ""));
					request.setDropoffDate(sendingFormat.format(calReturn.getTime()));
					request.setDropoffTime(tvDropoffTime.getText().toString().replace(":", ""));
					request.setIpAddress("");
					// The request is saved to preferences before the history insert and the list
					// reload, and ParkingResult starts last.
					ApplicationPreferences.setParkingRequest(request, activity);

					ParkingHistoryHelper helper = new ParkingHistoryHelper(activity);
					helper.open();
					helper.insertHistory(request);
					helper.close();
					setHistoryDrawer();

					startActivity(new Intent(activity, ParkingResult.class));
				} else {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							UDF.getdialog(
									getResources()
											.getString(R.string.err_internet_connection),
									activity);
						}
					});

				}

			}
		} else if (v == btnCloseSlidingDrawer) {
			// Closing without a choice puts back the home button and the full-screen menu swipe
			// that the driver age row turned off.
			activity.getSupportActionBar().setHomeButtonEnabled(true);
			// full-screen swipe
			((Parking) activity).menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			slidingDrawer.animateToggle();
		} else if (v == btnDoneSlidingDrawer) {
			// Copies the picker value into whichever row the visible picker belongs to, then
			// closes the drawer.
			activity.getSupportActionBar().setHomeButtonEnabled(true);
			((Parking) activity).menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			if (npDriverAge.getVisibility() == View.VISIBLE) {
				tvDriversAge.setText(String.valueOf(npDriverAge.getValue()));
			} else if (npCitizenship.getVisibility() == View.VISIBLE) {
				// The picker value is an index into Tags.countryName, matching setDisplayedValues
				// in mappingData.
				tv_Citizenship
						.setText(String.valueOf(Tags.countryName[npCitizenship.getValue()]));
			}
			slidingDrawer.animateToggle();
		} 
	}

	/**
	 * Seeds the visible picker from the current row text: the driver age text must parse as an
	 * int, and citizenship uses the index of the shown name in Tags.countryName.
	 */
	private Runnable openDrawerRunnable() {
		return new Runnable() {
			@Override
			public void run() {
				if (npDriverAge.getVisibility() == View.VISIBLE) {
					npDriverAge.setValue(Integer.parseInt(tvDriversAge.getText().toString()));
				} else if (npCitizenship.getVisibility() == View.VISIBLE) {
					npCitizenship.setValue(Arrays.asList(Tags.countryName).indexOf(
							tv_Citizenship.getText().toString()));
				}
				draweropen = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom);
				slidingDrawer.animateToggle();
			}
		};
	}

	/**
	 * Checks the location, then the arrival date, then the return date. The first failure shows
	 * its error dialog and returns false, and true is returned only when all three are set. "..."
	 * is treated as an empty location.
	 */
	public boolean checkValidations() {
		boolean isValid = false;
		Log.d("tvPickupAddress", "::" + tvPickupAddress.getText().toString().equals("..."));
		Log.d("tvDropoffAddress", "::" + tvDropoffAddress.getText().toString().equals("..."));
		if (tvPickupAddress.getText().toString().trim().equals("")
				|| tvPickupAddress.getText().toString().equals("...")) {
			UDF.getdialog(activity.getResources().getString(R.string.err_select_to_location),
					activity);
		} 
		else if (calArrival == null) {
			UDF.getdialog(activity.getResources().getString(R.string.err_select_dropoff_date),
					activity);
		} else if (calReturn == null) {
			UDF.getdialog(activity.getResources().getString(R.string.err_select_return_date), activity);
		} 
		else {
			isValid = true;
		}
		return isValid;
	}

	boolean dropOffFlag = false;

	/**
	 * Clears dropOffFlag, then shows a 24-hour dialog whose result goes to setpickuptime.
	 */
	public void setPickTimeOnView(TextView v, Calendar cal) {
		dropOffFlag = false;
		TimePickerDialog timePickerDialog = new customtimepickerDialog(activity, setpickuptime,
				cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
		timePickerDialog.setTitle("Set Pickup Time");

		timePickerDialog.show();
	}

	/**
	 * -1 until the user first sets a pickup time.
	 */
	private int mpickHour = -1, mpickMin = -1;
	private int mDropHour, mDropMin;

	/**
	 * Zero-pads the hour and minute to HH:mm, so 9 and 5 give "09:05" and 14 and 30 give "14:30".
	 * It then stores them in calPick so the next dialog opens at that time.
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
			}

			else if (mpickHour <= 9) {

				if (mpickMin >= 10) {
					tv_PickupTime.setText("0" + mpickHour + ":" + mpickMin);
				} else if (mpickMin <= 9) {
					tv_PickupTime.setText("0" + mpickHour + ":" + "0" + mpickMin);
				}
			}

			calPick.set(Calendar.HOUR_OF_DAY, mpickHour);
			calPick.set(Calendar.MINUTE, mpickMin);
		}
	};

	/**
	 * TimePickerDialog whose onTimeChanged only logs, replacing the superclass handling of wheel
	 * changes.
	 */
	class customtimepickerDialog extends TimePickerDialog {

		public customtimepickerDialog(Context context, TimePickerDialog.OnTimeSetListener callBack, int hourOfDay,
				int minute, boolean is24HourView) {
			super(context, callBack, hourOfDay, minute, is24HourView);
		}

		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			Log.d("timeChange", "True");
		}
	}

	/**
	 * Shows a 24-hour dialog seeded from cal whose result goes to setdropofftime.
	 */
	public void setDropTimeOnView(TextView v, Calendar cal) {
		TimePickerDialog timePickerDialog = new customtimepickerDialog(activity, setdropofftime,
				cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
		timePickerDialog.setTitle("Set DropOff Time");

		timePickerDialog.show();
	}

	/**
	 * Same zero-padding as the pickup listener, written to the drop-off text and to calDropoff.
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
			}

			else if (mDropHour <= 9) {

				if (mDropMin >= 10) {
					tvDropoffTime.setText("0" + mDropHour + ":" + mDropMin);
				} else if (mDropMin <= 9) {
					tvDropoffTime.setText("0" + mDropHour + ":" + "0" + mDropMin);
				}

			}
			calDropoff.set(Calendar.HOUR_OF_DAY, mDropHour);
			calDropoff.set(Calendar.MINUTE, mDropMin);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == SELECT_PICKUPLOC) {
			// A new pickup location also sets the drop-off location and address to the same
			// airport.
			if (data != null) {
				pickUpLoc = (ParkingAirportEntity) data.getSerializableExtra("Location");
				tvPickupAddress.setText(pickUpLoc.getDescription());
				tvPickupCode.setText(getResources().getString(R.string.destination));
				dropOffLoc = (ParkingAirportEntity) data.getSerializableExtra("Location");
				tvDropoffAddress.setText(pickUpLoc.getDescription());
				tvDropoffCode.setText(getResources().getString(R.string.dropoff_location));
			}
		} else if (requestCode == SELECT_DROPOFFLOC) {
			if (data != null) {
				dropOffLoc = (ParkingAirportEntity) data.getSerializableExtra("Location");
				tvDropoffAddress.setText(dropOffLoc.getDescription());
				tvDropoffCode.setText(getResources().getString(R.string.dropoff_location));
			}
		}
		// A cancelled calendar leaves both dates as they were.
		if (requestCode == PICK_DATE_REQUEST1) {
			if (resultCode == Activity.RESULT_OK) {
				// The calendar returns "date1" as year-month-day with a 1-based month, hence the
				// minus one. The time is forced to midnight, including milliseconds, so it
				// compares cleanly with cFreshCal.
				String[] dateArr1 = data.getStringExtra("date1").split("-");

				calArrival = Calendar.getInstance();
				calArrival.set(Integer.parseInt(dateArr1[0]), Integer.parseInt(dateArr1[1]) - 1,
						Integer.parseInt(dateArr1[2]), 0, 0, 0);
				calArrival.set(Calendar.MILLISECOND, 0);
				tv_PickupDateTxt.setText(R.string.dropoffdate);
				tv_PickupDate.setTextColor(getResources().getColor(R.color.black));
				tv_PickupDate.setTextSize(15);
				tv_PickupDate.setTypeface(Typeface.DEFAULT);
				tv_PickupDate.setText(dayFormat.format(calArrival.getTime()));
				// The return date is cleared and shown as the placeholder unless the calendar also
				// returned "date2".
				calReturn = null;
				tvDropoffDateTxt.setText(R.string.select);
				tvDropoffDate.setTextColor(getResources().getColor(R.color.lightgray));
				tvDropoffDate.setTextSize(12);
				tvDropoffDate.setTypeface(Typeface.DEFAULT_BOLD);
				tvDropoffDate.setText(R.string.returndate);
				if (data.hasExtra("date2")) {
					String[] dateArr2 = data.getStringExtra("date2").split("-");
					calReturn = Calendar.getInstance();
					calReturn.set(Integer.parseInt(dateArr2[0]),
							Integer.parseInt(dateArr2[1]) - 1, Integer.parseInt(dateArr2[2]), 0, 0,
							0);
					calReturn.set(Calendar.MILLISECOND, 0);
					tvDropoffDateTxt.setText(R.string.returndate);
					tvDropoffDate.setTextColor(getResources().getColor(R.color.black));
					tvDropoffDate.setTextSize(15);
					tvDropoffDate.setTypeface(Typeface.DEFAULT);
					tvDropoffDate.setText(dayFormat.format(calReturn.getTime()));
				}
			}

		} else if (requestCode == PICK_DATE_REQUEST2) {
			if (resultCode == Activity.RESULT_OK) {
				// Same decoding as the arrival branch: the arrival date is set, the return date is
				// reset, then filled only if "date2" is present.
				String[] dateArr1 = data.getStringExtra("date1").split("-");
				calArrival = Calendar.getInstance();
				calArrival.set(Integer.parseInt(dateArr1[0]), Integer.parseInt(dateArr1[1]) - 1,
						Integer.parseInt(dateArr1[2]), 0, 0, 0);
				calArrival.set(Calendar.MILLISECOND, 0);
				tv_PickupDateTxt.setText(R.string.dropoffdate);
				tv_PickupDate.setTextColor(getResources().getColor(R.color.black));
				tv_PickupDate.setTextSize(15);
				tv_PickupDate.setTypeface(Typeface.DEFAULT);
				tv_PickupDate.setText(dayFormat.format(calArrival.getTime()));
				calReturn = null;
				tvDropoffDateTxt.setText(R.string.select);
				tvDropoffDate.setTextColor(getResources().getColor(R.color.lightgray));
				tvDropoffDate.setText(R.string.returndate);
				tvDropoffDate.setTextSize(12);
				tvDropoffDate.setTypeface(Typeface.DEFAULT_BOLD);
				if (data.hasExtra("date2")) {
					String[] dateArr2 = data.getStringExtra("date2").split("-");
					calReturn = Calendar.getInstance();
					calReturn.set(Integer.parseInt(dateArr2[0]),
							Integer.parseInt(dateArr2[1]) - 1, Integer.parseInt(dateArr2[2]), 0, 0,
							0);
					calReturn.set(Calendar.MILLISECOND, 0);
					tvDropoffDateTxt.setText(R.string.returndate);
					tvDropoffDate.setTextColor(getResources().getColor(R.color.black));
					tvDropoffDate.setTextSize(15);
					tvDropoffDate.setTypeface(Typeface.DEFAULT);
					tvDropoffDate.setText(dayFormat.format(calReturn.getTime()));
				}

			}

		} else if (requestCode == PICK_CITIZENSHIP) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// The chosen name comes back under "CitizenShip" and replaces the row text.
					tv_Citizenship.setText(data.getExtras().getString("CitizenShip"));

				}
			}
		}
	}

	/**
	 * Shows a list dialog over the given adapter and writes the tapped item's text into view
	 * before dismissing.
	 */
	public void createDialog(String msg, final TextView view, final ArrayAdapter<String> adapter) {
		new AlertDialog.Builder(activity).setTitle(msg)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						view.setText(new StringBuilder(String.valueOf(adapter.getItem(which))).toString());
						dialog.dismiss();

					}
				}).create().show();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflates the menu that holds the search_history item.
		inflater.inflate(R.menu.flight_search, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While the drawer is open, menu selections are refused by returning false.
		if (slidingDrawer.isOpened()) {
			return false;
		} else {
			// The history item opens the right-hand menu with the recent searches.
			if (item.getItemId() == R.id.search_history) {
				((Parking) activity).menu.showSecondaryMenu();
			}
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		request.setSource(URLS.SOURCE);
		request.setPickupCity(pickUpLoc != null ? pickUpLoc.getCode() : "");
		request.setPickupLocation(pickUpLoc != null ? pickUpLoc.getDescription() : "");
		request.setPickupDate(calArrival != null ? sendingFormat.format(calArrival.getTime()) : "");
		request.setPickupTime(tv_PickupTime.getText().toString().replace(":", ""));
		request.setDropoffDate(calReturn != null ? sendingFormat.format(calReturn.getTime()) : "");
		request.setDropoffTime(tvDropoffTime.getText().toString().replace(":", ""));
		request.setIpAddress("");
		ApplicationPreferences.setParkingRequest(request, activity);
	}
}
