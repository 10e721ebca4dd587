/*
 * Runs a flight search form inside a sliding-menu activity: the user picks origin and destination
 * airports, a departure date with an optional return date, passenger counts, cabin class and a
 * direct-flights toggle. Airport and date pickers are separate activities, and their results come
 * back through onActivityResult into the text views and the Calendar fields. Search validates the
 * form, copies it into the shared FlightRequest, saves it to preferences and to the history
 * database, then opens the results screen. onPause writes the same form to preferences and
 * onCreateView reads it back, while a list in the right-hand drawer shows recent searches whose
 * rows refill the form when tapped.
 */
package com.cylelor.flight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cylelor.databasehelper.FlightHistoryHelper;
import com.cylelor.entities.Airport;
import com.cylelor.entities.FlightRequest;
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
import java.util.Calendar;
import java.util.Date;

/**
 * Form state lives in fields shared by the click handlers, activity results and lifecycle
 * callbacks. The passenger counts, cabinType, journeyType and the two Calendars are what get
 * copied into the request on search and on pause.
 */
public class FlightSearchFragment extends Fragment implements
		OnClickListener, OnCheckedChangeListener {

	/**
	 * Also cast to FlightSearch wherever the sliding menu field is needed, so the host activity
	 * must be that class.
	 */
	ActionBarActivity activity;

	Button btnSearch, btnAdultMinus, btnAdultPlus;
	Button btnChildMinus, btnChildPlus;
	Button btnInfantMinus, btnInfantPlus;

	Button btnLeftdrawer, btnRightdrawer;

	ListView lvFlightHistory;

	LinearLayout llDepart, llSelectFrom, llSelectTo, llTravellers,
			llClass;
	LinearLayout ll_Economy, ll_Prem_Economy, ll_Business, ll_First;
	RadioButton rbEconomy, rbPremiumEco, rbBusiness, rbFirst;
	ImageView ivSwap;
	/**
	 * dayFormat is the on-screen date, sendingFormat (dd/MM/yyyy) is how dates are stored in
	 * requests and parsed back, and dateFormat is the short form used in history rows.
	 */
	SimpleDateFormat dayFormat, sendingFormat, dateFormat;

	ImageView imgPlaneRight, imgPlaneLeft;

	/**
	 * calToday is set to tomorrow and is the earliest date offered to the calendar, calMax is 331
	 * days ahead, and cFreshCal is today at midnight, used to reject restored dates that are not
	 * in the future.
	 */
	public Calendar calToday, calMax, cFreshCal;
	/**
	 * Limits kept by the click handlers: adults plus children at most nine, and infants never more
	 * than adults; infants do not count toward the nine.
	 */
	int adultsCount = 1;
	int childrenCount = 0;
	int infantsCount = 0;

	ToggleButton tbDirectFlight;
	TextView ivDirectFlight;

	private Animation moveLefttoRight;
	private Animation moveRighttoLeft;

	/**
	 * Cabin codes as set by the class rows: 4 economy, 3 premium economy, 2 business, 1 first.
	 */
	int cabinType = 4;
	/**
	 * "R" for a return trip and "O" for one way; set from the calendar result and from restored
	 * requests.
	 */
	String journeyType = "R";

	// Text Views
	TextView tvFromCountryCode, tvFromCountryDesc;
	TextView tvToCountryCode, tvToCountryDesc;
	TextView tvDepartDate;
	TextView tv_one_way;
	TextView tvAdults, tvChild, tvInfant;

	ArrayAdapter<String> adapterClass;

	boolean isFromFirst = true, isToFirst = true;

	/**
	 * Request codes for startActivityForResult; both airport pickers share code 3 and are told
	 * apart by the result code instead.
	 */
	public final int PICK_DATE_REQUEST = 1;
	public final int PICK_DATE_REQUEST2 = 2;
	public final int PICK_COUTNRY_REQUEST3 = 3;

	// Flight Request
	public Calendar calArrival = null, calReturn = null;
	/**
	 * Replaced in onCreateView by the request stored in preferences, and reused for every search
	 * and pause save.
	 */
	FlightRequest request = new FlightRequest();
	/**
	 * Recent searches read from the database; backs the drawer adapter and the airport suggestion
	 * lists.
	 */
	ArrayList<FlightRequest> histories = new ArrayList<FlightRequest>();
	FlightHistoryAdapter adapter = new FlightHistoryAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.flight_search, container,
				false);

		activity = (ActionBarActivity) getActivity();
		// These patterns use the device's default locale, so day and month names follow the system
		// language.
		dayFormat = new SimpleDateFormat("EEE, dd MMM");
		sendingFormat = new SimpleDateFormat("dd/MM/yyyy");
		dateFormat = new SimpleDateFormat("dd MMM");
		calToday = Calendar.getInstance();
		calToday.add(Calendar.DAY_OF_MONTH, 1);
		calMax = Calendar.getInstance();
		calMax.add(Calendar.DAY_OF_MONTH, 331);

		// Zeroing every time field lets the restored date, which is also set to midnight, be
		// compared with equals and before as a whole day.
		cFreshCal = Calendar.getInstance();
		cFreshCal.set(Calendar.HOUR_OF_DAY, 0);
		cFreshCal.set(Calendar.MINUTE, 0);
		cFreshCal.set(Calendar.SECOND, 0);
		cFreshCal.set(Calendar.MILLISECOND, 0);

		// Widgets must be bound before the restore below, since setDataFromPreferenceHistory
		// writes into them and clicks the class rows.
		mappingWidgets(rootView);
		actionBarSetting();
		setHistoryDrawer();

		// Placeholder shown in light gray until a valid date is picked or restored.
		tvDepartDate.setText(R.string.depart);
		tvDepartDate.setTextColor(getResources().getColor(R.color.lightgray));

		// getting last flight request for autofill
		request = ApplicationPreferences.getFlightRequest(activity);
		// With nothing stored the form keeps its defaults: one adult, economy, return journey, no
		// dates.
		if (request != null) {
			setDataFromPreferenceHistory(request);
		}

		// Needed so onCreateOptionsMenu is called and the history menu item appears.
		setHasOptionsMenu(true);
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the history each time the fragment returns to the front, so a search just made
		// appears in the drawer.
		FlightHistoryHelper helper = new FlightHistoryHelper(activity);
		helper.open();
		histories = helper.getRecentHistory();
		helper.close();
		if (histories != null) {
			adapter = new FlightHistoryAdapter();
			lvFlightHistory.setAdapter(adapter);
		}
		// Resets the stored "SessionPostfix" counter to 0 whenever this screen is shown again.
		ApplicationPreferences.setIntValue("SessionPostfix", 0, activity);
	}

	/**
	 * Styles the support action bar and replaces its title with a custom view inflated from the
	 * search action bar layout.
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

		LayoutInflater li = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.flight_search_action_bar, null);

		activity.getSupportActionBar().setCustomView(v);
	}

	/**
	 * Turns on the right-hand secondary menu of the host's SlidingMenu, loads the history into it
	 * and wires row taps to refill the form.
	 */
	public void setHistoryDrawer() {
		// menus on both sides
		((FlightSearch) activity).menu.setMode(SlidingMenu.LEFT_RIGHT);
		((FlightSearch) activity).menu.setSecondaryMenu(R.layout.flight_history);
		((FlightSearch) activity).menu
				.setSecondaryShadowDrawable(R.drawable.shadow_right);
		((FlightSearch) activity).menu
				.setBehindOffsetRes(R.dimen.secondary_slidingmenu_offset);

		// Looked up on the activity rather than the fragment view, because the list lives in the
		// secondary menu layout set just above.
		lvFlightHistory = (ListView) activity.findViewById(R.id.lvFlightHistory);

		FlightHistoryHelper helper = new FlightHistoryHelper(activity);
		helper.open();
		histories = helper.getRecentHistory();
		helper.close();
		if (histories != null) {
			adapter = new FlightHistoryAdapter();
			lvFlightHistory.setAdapter(adapter);
		}

		lvFlightHistory.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row carries its FlightRequest as a tag, set in
				// FlightHistoryAdapter.getView, so the tap needs no index lookup.
				FlightRequest history = (FlightRequest) view.getTag();
				setDataFromPreferenceHistory(history);
				((FlightSearch) activity).menu.toggle();
			}
		});
	}

	/**
	 * Fills the form from a stored request, either the last one saved in preferences or a history
	 * row. Airports are set first, then dates, then counts with matching button icons, then cabin
	 * and direct-flight state; empty fields leave defaults in place.
	 */
	private void setDataFromPreferenceHistory(FlightRequest request) {

		// setting Journey type
		journeyType = request.getJourney();
		if (journeyType.equalsIgnoreCase("R")) {
		}

		// setting flights source and destination
		setSourceFromHistory(request);
		setDestinationFromHistory(request);

		// setting departure and return dates
		String[] departDate = request.getDepDate().split("/");

		if (departDate != null && departDate.length == 3) {
			calArrival = Calendar.getInstance();
			calArrival.set(Integer.parseInt(departDate[2]),
					Integer.parseInt(departDate[1]) - 1,
					Integer.parseInt(departDate[0]));
			calArrival.set(Calendar.HOUR_OF_DAY, 0);
			calArrival.set(Calendar.MINUTE, 0);
			calArrival.set(Calendar.SECOND, 0);
			calArrival.set(Calendar.MILLISECOND, 0);

			// The double negation reduces to "before or equal to today at midnight", so a
			// departure of today or earlier is dropped and both dates are cleared; only tomorrow
			// onward survives, matching calToday.
			if (!(!calArrival.before(cFreshCal) && !calArrival
					.equals(cFreshCal))) {
				// calendar invalid
				tvDepartDate.setText(R.string.depart);
				tvDepartDate.setTextColor(getResources().getColor(
						R.color.lightgray));
				calArrival = null;
				calReturn = null;
			} else {

				// Cleared before the depart text is written, so a stale return date from an
				// earlier fill cannot carry over.
				calReturn = null;
				setDepartDate();

				// setting return date if request for return Date exist
				if (request.getRetDate() != null
						&& !request.getRetDate().equals("")) {
					String[] returnDate = request.getRetDate().split("/");
					if (returnDate != null && returnDate.length == 3) {
						calReturn = Calendar.getInstance();
						calReturn.set(Integer.parseInt(returnDate[2]),
								Integer.parseInt(returnDate[1]) - 1,
								Integer.parseInt(returnDate[0]));
						calReturn.set(Calendar.HOUR_OF_DAY, 0);
						calReturn.set(Calendar.MINUTE, 0);
						calReturn.set(Calendar.SECOND, 0);
						calReturn.set(Calendar.MILLISECOND, 0);
						setReturnDate();
					}
				} else if (departDate != null && departDate.length == 3) {
					tv_one_way.setVisibility(View.VISIBLE);
				} else {
					tv_one_way.setVisibility(View.GONE);
				}
			}
		}

		// Setting travellers data
		if (!request.getAdults().equals("") || !request.getChildrens().equals("")
				|| !request.getInfants().equals("")) {
			if (!request.getAdults().equals("")) {
				adultsCount = Integer.parseInt(request.getAdults());
			} else {
				adultsCount = 1;
			}

			if (!request.getChildrens().equals("")) {
				childrenCount = Integer.parseInt(request.getChildrens());
			} else {
				childrenCount = 0;
			}
			if (!request.getInfants().equals("")) {
				infantsCount = Integer.parseInt(request.getInfants());
			} else {
				infantsCount = 0;
			}

			tvAdults.setText("" + adultsCount);
			tvChild.setText("" + childrenCount);
			tvInfant.setText("" + infantsCount);

			// setting adult data
			if (adultsCount > 0 && adultsCount + childrenCount < 9) {
				btnAdultMinus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.minus_black_flight));
				btnAdultPlus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.plus_black_flight));
			} else if (adultsCount == 0) {
				btnAdultMinus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.minus_gray_flight));
				btnAdultPlus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.plus_black_flight));
			} else if (adultsCount + childrenCount == 9) {
				btnAdultMinus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.minus_black_flight));
				btnAdultPlus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.plus_gray_flight));
			}

			// setting Children data
			if (childrenCount > 0 && adultsCount + childrenCount < 9) {
				btnChildMinus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.minus_black_flight));
				btnChildPlus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.plus_black_flight));
			} else if (childrenCount == 0) {
				btnChildMinus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.minus_gray_flight));
				btnChildPlus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.plus_black_flight));
			} else if (adultsCount + childrenCount == 9) {
				btnChildMinus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.minus_black_flight));
				btnChildPlus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.plus_gray_flight));
			}

			// setting Infant data
			if (infantsCount > 0 && infantsCount < adultsCount) {
				btnInfantMinus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.minus_black_flight));
				btnInfantPlus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.plus_black_flight));
			} else if (infantsCount == 0) {
				btnInfantMinus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.minus_gray_flight));
				btnInfantPlus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.plus_black_flight));
			} else if (infantsCount >= adultsCount) {
				btnInfantMinus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.minus_black_flight));
				btnInfantPlus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.plus_gray_flight));
			}
		}

		// setting cabin class data
		if (!request.getCabin().equals("")) {
			cabinType = Integer.parseInt(request.getCabin());
			if (cabinType == 4) {
				ll_Economy.performClick();
			} else if (cabinType == 3) {
				ll_Prem_Economy.performClick();
			} else if (cabinType == 2) {
				ll_Business.performClick();
			} else if (cabinType == 1) {
				ll_First.performClick();
			}
		}

		// Direct flights
		if (!request.getDirectFlights().equals("")) {
			if (request.getDirectFlights().equalsIgnoreCase("Y"))
				tbDirectFlight.setChecked(true);
			else
				tbDirectFlight.setChecked(false);
		}
	}

	/**
	 * Binds every form widget from the fragment's layout and registers this fragment as the single
	 * click and checked-change listener, so onClick tells sources apart by identity.
	 */
	protected void mappingWidgets(View view) {
		btnSearch = (Button) view.findViewById(R.id.btnSearch);
		btnAdultMinus = (Button) view.findViewById(R.id.btnAdultMinus);
		btnAdultPlus = (Button) view.findViewById(R.id.btnAdultPlus);
		btnChildMinus = (Button) view.findViewById(R.id.btnChildMinus);
		btnChildPlus = (Button) view.findViewById(R.id.btnChildPlus);
		btnInfantMinus = (Button) view.findViewById(R.id.btnInfantMinus);
		btnInfantPlus = (Button) view.findViewById(R.id.btnInfantPlus);

		llDepart = (LinearLayout) view.findViewById(R.id.llDepart);
		llSelectFrom = (LinearLayout) view.findViewById(R.id.llSelectFrom);
		llSelectTo = (LinearLayout) view.findViewById(R.id.llSelectTo);
		llTravellers = (LinearLayout) view.findViewById(R.id.llTravellers);
		llClass = (LinearLayout) view.findViewById(R.id.llClass);
		ll_Economy = (LinearLayout) view.findViewById(R.id.ll_Economy);
		ll_Prem_Economy = (LinearLayout) view
				.findViewById(R.id.ll_Prem_Economy);
		ll_Business = (LinearLayout) view.findViewById(R.id.ll_Business);
		ll_First = (LinearLayout) view.findViewById(R.id.ll_First);

		tbDirectFlight = (ToggleButton) view.findViewById(R.id.tbDirectFlight);
		ivDirectFlight = (TextView) view.findViewById(R.id.ivDirectFlight);

		ivSwap = (ImageView) view.findViewById(R.id.ivSwap);
		rbEconomy = (RadioButton) view.findViewById(R.id.rbEconomy);
		rbPremiumEco = (RadioButton) view.findViewById(R.id.rbPremiumEco);
		rbBusiness = (RadioButton) view.findViewById(R.id.rbBusiness);
		rbFirst = (RadioButton) view.findViewById(R.id.rbFirst);

		tvFromCountryCode = (TextView) view
				.findViewById(R.id.tvFromCountryCode);
		tvFromCountryDesc = (TextView) view
				.findViewById(R.id.tvFromCountryDesc);
		tvToCountryCode = (TextView) view.findViewById(R.id.tvToCountryCode);
		tvToCountryDesc = (TextView) view.findViewById(R.id.tvToCountryDesc);
		tvDepartDate = (TextView) view.findViewById(R.id.tvDepartDate);
		tv_one_way = (TextView) view.findViewById(R.id.tv_one_way);
		tvAdults = (TextView) view.findViewById(R.id.tvAdults);
		tvChild = (TextView) view.findViewById(R.id.tvChild);
		tvInfant = (TextView) view.findViewById(R.id.tvInfant);

		tbDirectFlight.setOnCheckedChangeListener(this);

		btnSearch.setOnClickListener(this);
		btnAdultMinus.setOnClickListener(this);
		btnAdultPlus.setOnClickListener(this);
		btnChildMinus.setOnClickListener(this);
		btnChildPlus.setOnClickListener(this);
		btnInfantMinus.setOnClickListener(this);
		btnInfantPlus.setOnClickListener(this);
		llDepart.setOnClickListener(this);
		llSelectFrom.setOnClickListener(this);
		llSelectTo.setOnClickListener(this);
		llClass.setOnClickListener(this);
		ivSwap.setOnClickListener(this);
		ll_Economy.setOnClickListener(this);
		ll_Prem_Economy.setOnClickListener(this);
		ll_Business.setOnClickListener(this);
		ll_First.setOnClickListener(this);

		// Class List Adapter
		adapterClass = new ArrayAdapter<String>(activity,
				R.layout.spinner_item, Tags.classes);

	}

	/**
	 * One handler for every clickable view, dispatched by comparing v with the bound widgets.
	 */
	@Override
	public void onClick(View v) {

		if (v == btnSearch) {
			// checkValidations shows its own error dialog, so a failed check needs no extra
			// handling here.
			if (checkValidations()) {
				if (UDF.isOnline(activity)) {

					// The form is copied into the shared request field, so the same object is
					// saved to preferences, inserted into history and read by the results screen.
					request.setSource(URLS.SOURCE);
					request.setFrom(tvFromCountryCode.getText().toString());
					request.setFromDesc(tvFromCountryDesc.getText().toString());
					request.setTo(tvToCountryCode.getText().toString());
					request.setToDesc(tvToCountryDesc.getText().toString());
					request.setJourney(journeyType);
					if (calArrival != null) {
						request.setDepDate(sendingFormat
								.format(calArrival.getTime()));
					} else {
						request.setDepDate(sendingFormat.format(calToday
								.getTime()));
					}

					if (calReturn != null) {
						request.setRetDate(sendingFormat.format(calReturn
								.getTime()));
					} else {
						request.setRetDate(null);
					}

					request.setAdults(adultsCount + "");
					request.setChildrens(childrenCount + "");
					request.setInfants(infantsCount + "");
					request.setCarriers("");
					request.setCabin(cabinType + "");
					request.setAvailability("O");
					request.setReplyType("2");
					// "Y"/"N", as onPause stores it and restoring reads it.
					request.setDirectFlights((tbDirectFlight.isChecked() ? "Y"
							: "N"));

					// Saved before the results activity starts, so the form can be restored even
					// if this fragment is rebuilt.
					ApplicationPreferences.setFlightRequest(request, activity);

					// The helper is opened and closed around each single insert, as in the history
					// reads.
					FlightHistoryHelper helper = new FlightHistoryHelper(
							activity);
					helper.open();
					helper.insertHistory(request);
					helper.close();

					Intent i = new Intent(activity, FlightResult.class);
					startActivity(i);
				} else {
					// Posted to the UI thread before the offline dialog is shown.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							UDF.getdialog(getResources().getString(
									R.string.err_internet_connection), activity);
						}
					});
				}
			}
		} else if (v == llDepart) {

			if (isFromFirst) {
				isFromFirst = false;
			}

			Intent intent = new Intent(activity, CalendarView.class);
			// The calendar receives year-month-day strings with Calendar's zero-based month, so a
			// date in March is sent as year-2-day; current picks go along so the calendar can show
			// them.
			intent.putExtra("date", calToday.get(Calendar.YEAR) + "-"
					+ calToday.get(Calendar.MONTH) + "-"
					+ calToday.get(Calendar.DATE));
			intent.putExtra("calMax", calMax.get(Calendar.YEAR) + "-"
					+ (calMax.get(Calendar.MONTH)) + "-"
					+ calMax.get(Calendar.DATE));

			if (calArrival != null) {
				intent.putExtra("arrivalDate", calArrival.get(Calendar.YEAR)
						+ "-" + calArrival.get(Calendar.MONTH) + "-"
						+ calArrival.get(Calendar.DATE));
			}

			if (calReturn != null) {
				intent.putExtra("departureDate", calReturn.get(Calendar.YEAR)
						+ "-" + calReturn.get(Calendar.MONTH) + "-"
						+ calReturn.get(Calendar.DATE));
			}
			// The extra 1 marks the depart row as the one that opened the calendar.
			intent.putExtra("setclick", 1); // 1 for depart
			intent.putExtra("FromFlightSearch", "FlightSearchFragment");
			startActivityForResult(intent, PICK_DATE_REQUEST);
			activity.overridePendingTransition(R.anim.slide_up, R.anim.no_anim);

		} else if (v == llSelectFrom) {
			// The "requestCode" extra (3 for origin, 4 for destination) is what the picker echoes
			// back as its result code; both launches use PICK_COUTNRY_REQUEST3.
			Intent intent = new Intent(activity, SelectAirport.class);
			intent.putExtra("requestCode", 3);
			// "..." is the placeholder shown while no airport is chosen, so the other side's code
			// is passed only once one exists.
			if (tvToCountryCode.getText().toString().trim() != null
					&& !tvToCountryCode.getText().toString().equals("...")) {
				intent.putExtra("descAirportCode",
						tvToCountryCode.getText().toString().trim());
			}

			// Suggested origins come from history, leaving out any that match the chosen
			// destination; repeated codes are added as many times as they appear.
			ArrayList<String> alFromCode = new ArrayList<String>();
			for (int i = 0; i < histories.size(); i++) {
				if (histories.get(i).getFrom() != null) {
					if (tvToCountryCode.getText().toString().trim() != null
							&& !tvToCountryCode.getText().toString()
									.equals("...")) {

						if (!histories.get(i).getFrom().trim()
								.equalsIgnoreCase(
										tvToCountryCode.getText().toString()
												.trim())) {
							alFromCode.add(histories.get(i).getFrom());
						}
					} else {
						alFromCode.add(histories.get(i).getFrom());
					}
				}
			}

			// The extra is omitted when the list is empty.
			if (alFromCode != null && alFromCode.size() > 0) {
				Log.d("alFromCount", "::" + alFromCode.size());
				intent.putExtra("countryCode", alFromCode);
			}
			startActivityForResult(intent, PICK_COUTNRY_REQUEST3);
			activity.overridePendingTransition(R.anim.slide_up, R.anim.no_anim);
		} else if (v == llSelectTo) {
			// Mirror of the origin branch with sides swapped: the chosen origin is passed and
			// excluded from destination suggestions.
			Intent intent = new Intent(activity, SelectAirport.class);
			intent.putExtra("requestCode", 4);
			if (tvFromCountryCode.getText().toString().trim() != null
					&& !tvFromCountryCode.getText().toString().equals("...")) {
				intent.putExtra("srcAirportCode",
						tvFromCountryCode.getText().toString().trim());
			}

			ArrayList<String> alToCode = new ArrayList<String>();
			for (int i = 0; i < histories.size(); i++) {
				if (histories.get(i).getTo() != null) {
					if (tvFromCountryCode.getText().toString().trim() != null
							&& !tvFromCountryCode.getText().toString()
									.equals("...")) {

						if (!histories.get(i).getTo().trim()
								.equalsIgnoreCase(
										tvFromCountryCode.getText().toString()
												.trim())) {
							alToCode.add(histories.get(i).getTo());
						} else {
							Log.d("matchCode", "true");
						}
					} else {
						alToCode.add(histories.get(i).getTo());
					}
				}
			}

			if (alToCode != null && alToCode.size() > 0) {
				Log.d("alToCount", "::" + alToCode.size());
				intent.putExtra("countryCode", alToCode);
			}
			startActivityForResult(intent, PICK_COUTNRY_REQUEST3);
			activity.overridePendingTransition(R.anim.slide_up, R.anim.no_anim);

		} else if (v == llTravellers || v == llClass) {
			// no action for these rows
		} else if (v == ivSwap) {
			// Three animations run at once: the swap icon and the two airport rows move in
			// opposite directions.
			Animation swap_logo = AnimationUtils.loadAnimation(activity,
					R.anim.swap_logo_anim);
			Animation swap_from = AnimationUtils.loadAnimation(activity,
					R.anim.swap_from_anim);
			Animation swap_to = AnimationUtils.loadAnimation(activity,
					R.anim.swap_to_anim);
			ivSwap.startAnimation(swap_logo);
			llSelectFrom.startAnimation(swap_from);
			llSelectTo.startAnimation(swap_to);

			// The text swap is delayed by 200 ms so it lands while the rows are moving rather than
			// before they start.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					String tempCode = tvFromCountryCode.getText().toString();
					String tempDesc = tvFromCountryDesc.getText().toString();
					tvFromCountryCode.setText(tvToCountryCode.getText()
							.toString());
					tvFromCountryDesc.setText(tvToCountryDesc.getText()
							.toString());
					tvToCountryCode.setText(tempCode);
					tvToCountryDesc.setText(tempDesc);

					// The Airport objects are swapped along with the text so they stay aligned
					// with what is shown.
					tempAirport = srcAirport;
					srcAirport = destAirport;
					destAirport = tempAirport;
				}
			}, 200);
		} else if (v == btnAdultMinus) {
			// At zero adults the minus only turns gray; otherwise the plus is shown active because
			// removing an adult always frees a place.
			if (adultsCount > 0) {
				btnAdultPlus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.plus_black_flight));

				// An adult can be removed only while adults outnumber infants. With 2 adults and 2
				// infants the dialog shows and the count stays at 2.
				if (adultsCount > infantsCount) {
					if (adultsCount >= 1) {
						adultsCount--;
						tvAdults.setText("" + adultsCount);

						if (adultsCount == 0) {
							btnAdultMinus.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.minus_gray_flight));
						}
					}
				} else {
					UDF.getdialog(
							"The number of infants cannot exceed the number "
									+ "of adults", activity);
				}
			} else {
				btnAdultMinus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.minus_gray_flight));
			}

			// Any drop below nine combined re-enables the children plus.
			if (adultsCount + childrenCount < 9) {
				btnChildPlus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.plus_black_flight));
			}
		} else if (v == btnAdultPlus) {

			// Adding is allowed only below nine adults plus children. Going from 6 adults and 2
			// children to 7 and 2 reaches nine and grays both plus buttons.
			if (adultsCount + childrenCount < 9) {
				btnAdultMinus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.minus_black_flight));
				// A new adult raises the infant cap, so the infant plus is shown active again.
				btnInfantPlus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.plus_black_flight));

				if (adultsCount < 9) {
					adultsCount++;
					tvAdults.setText("" + adultsCount);
					if ((adultsCount + childrenCount) >= 9) {
						btnAdultPlus.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.plus_gray_flight));
						btnChildPlus.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.plus_gray_flight));
					}
				}
			} else {
				// At the limit the plus is grayed and the nine-passenger dialog is shown.
				if (adultsCount != 0)
					btnAdultPlus.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.plus_gray_flight));
				UDF.getdialog("Number of Passenger cannot exceed nine",
						activity);
			}

		} else if (v == btnChildMinus) {
			// Removing a child frees a place, so the child plus and, below, the adult plus are
			// shown active again.
			if (childrenCount > 0) {
				btnChildPlus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.plus_black_flight));
				childrenCount--;
				tvChild.setText("" + childrenCount);

				if (childrenCount == 0) {
					btnChildMinus.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.minus_gray_flight));
				}

			} else {
				btnChildMinus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.minus_gray_flight));
			}

			if (adultsCount + childrenCount < 9) {
				btnAdultPlus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.plus_black_flight));
			}
		} else if (v == btnChildPlus) {

			// Children share the nine-place limit with adults. Going from 5 adults and 3 children
			// to 5 and 4 brings the total to nine and grays both plus buttons.
			if (adultsCount + childrenCount < 9) {

				btnChildMinus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.minus_black_flight));

				if (childrenCount < 9) {
					childrenCount++;
					tvChild.setText("" + childrenCount);

					if ((adultsCount + childrenCount) >= 9) {
						btnChildPlus.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.plus_gray_flight));
						btnAdultPlus.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.plus_gray_flight));
					}

				}
			} else {
				if (childrenCount != 0)
					btnChildPlus.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.plus_gray_flight));
				UDF.getdialog("Number of Passenger cannot exceed nine",
						activity);
			}

			// Re-enables the adult plus whenever the total is still below nine after the change.
			if (adultsCount + childrenCount < 9) {
				btnAdultPlus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.plus_black_flight));
			}
		} else if (v == btnInfantMinus) {
			// Infants have no effect on the nine-place limit, so only the infant buttons change
			// here.
			if (infantsCount > 0) {
				btnInfantPlus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.plus_black_flight));
				infantsCount--;
				tvInfant.setText("" + infantsCount);

				if (infantsCount == 0) {
					btnInfantMinus.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.minus_gray_flight));
				}

			} else {
				btnInfantMinus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.minus_gray_flight));
			}
		} else if (v == btnInfantPlus) {

			// Adds an infant only while infants are fewer than adults. With 3 adults, the third
			// infant is accepted and then grays the plus; a fourth tap shows the dialog.
			if (infantsCount < adultsCount) {

				btnInfantMinus.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.minus_black_flight));

				if (infantsCount < 9) {
					infantsCount++;
					tvInfant.setText("" + infantsCount);

					if (infantsCount >= adultsCount) {
						btnInfantPlus.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.plus_gray_flight));
					}

				}
			} else {
				if (infantsCount != 0)
					btnInfantPlus.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.plus_gray_flight));
				UDF.getdialog(
						"The number of infants cannot exceed the number "
								+ "of adults", activity);
			}

		} else if (v == ll_Economy) {
			// Each class row sets its cabin code and checks only its own radio button, so exactly
			// one stays checked.
			cabinType = 4;
			rbEconomy.setChecked(true);
			rbPremiumEco.setChecked(false);
			rbBusiness.setChecked(false);
			rbFirst.setChecked(false);
		} else if (v == ll_Prem_Economy) {
			cabinType = 3;
			rbEconomy.setChecked(false);
			rbPremiumEco.setChecked(true);
			rbBusiness.setChecked(false);
			rbFirst.setChecked(false);
		} else if (v == ll_Business) {
			cabinType = 2;
			rbEconomy.setChecked(false);
			rbPremiumEco.setChecked(false);
			rbBusiness.setChecked(true);
			rbFirst.setChecked(false);
		} else if (v == ll_First) {
			cabinType = 1;
			rbEconomy.setChecked(false);
			rbPremiumEco.setChecked(false);
			rbBusiness.setChecked(false);
			rbFirst.setChecked(true);
		}
	}

	/**
	 * Shows a list dialog of the adapter's items; the tapped item becomes the view's text and sets
	 * cabinType from its position.
	 */
	public void createDialog(String msg, final TextView view,
			final ArrayAdapter<String> adapter) {

		AlertDialog.Builder adb = new AlertDialog.Builder(activity);
		adb.setTitle(msg);
		adb.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				view.setText("" + adapter.getItem(which));
				// Position maps to cabin code in reverse: item 0 gives 4, the code the economy row
				// sets, and item 3 gives 1, the code the first-class row sets.
				cabinType = 4 - which;
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = adb.create();
		alertDialog.show();
	}

	/**
	 * This funtion will check for the validations before searching
	 */
	public boolean checkValidations() {

		// Checks run in order, and only the first failure gets a dialog: origin, then destination,
		// then depart date, then total passengers.
		boolean flag = false;
		if (tvFromCountryCode.getText().toString().trim().equals("...")) {
			UDF.getdialog(activity.getResources().getString(
					R.string.err_select_from_country_code), activity);
		} else if (tvToCountryCode.getText().toString().trim().equals("...")) {
			UDF.getdialog(activity.getResources().getString(
					R.string.err_select_to_country_code), activity);
		} else if (calArrival == null) {
			UDF.getdialog(activity.getResources().getString(
					R.string.err_select_depart_date), activity);
		} else if ((adultsCount + childrenCount + infantsCount) > 0) {

			flag = true;
		} else {
			UDF.getdialog("Number of Passenger must be greater than one",
					activity);
		}

		return flag;
	}

	/**
	 * This function will make an animation for Return trip
	 */
	private void animationmethodforroundtrip() {
		Animation imgRightMove = AnimationUtils.loadAnimation(activity,
				R.anim.left_to_right);
		imgPlaneRight.startAnimation(imgRightMove);
		Animation imgLeftMove = AnimationUtils.loadAnimation(activity,
				R.anim.right_to_left);
		imgPlaneLeft.startAnimation(imgLeftMove);
	}

	/**
	 * This function will make an animation for one way trip
	 */
	private void animationmethodforonewaytrip() {
		Animation imgRightMove = AnimationUtils.loadAnimation(activity,
				R.anim.left_to_right);
		imgPlaneRight.startAnimation(imgRightMove);
		Animation imgLeftMove = AnimationUtils.loadAnimation(activity,
				R.anim.right_to_left_to_gone);
		imgPlaneLeft.startAnimation(imgLeftMove);
	}

	/**
	 * Handles the calendar results (codes 1 and 2) and, for any other request code, the airport
	 * picker results told apart by result code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == PICK_DATE_REQUEST || requestCode == PICK_DATE_REQUEST2) {

			// handling calendar
			if (requestCode == PICK_DATE_REQUEST) {

				if (resultCode == Activity.RESULT_OK) {

					// The calendar returns "date1" as year-month-day with a one-based month, hence
					// the minus one; time fields are zeroed so the value compares as a whole day.
					String[] dateArr1 = data.getStringExtra("date1").split(
							"-");
					calArrival = Calendar.getInstance();
					calArrival.set(Integer.parseInt(dateArr1[0]),
							Integer.parseInt(dateArr1[1])-1,
							Integer.parseInt(dateArr1[2]),
							0,0,0);
					calArrival.set(Calendar.MILLISECOND, 0);
					
					tvDepartDate.setText(dayFormat.format(calArrival
							.getTime()));
					tvDepartDate
							.setTextColor(getResources().getColor(R.color.black));

					// Defaults to one way, then switches to return only when the calendar also
					// sent "date2".
					journeyType = "O";
					calReturn = null;
					

					if (data.hasExtra("date2")) {
						String[] dateArr2 = data.getStringExtra("date2").split(
								"-");

						calReturn = Calendar.getInstance();
						calReturn.set(Integer.parseInt(dateArr2[0]),
								Integer.parseInt(dateArr2[1])-1,
								Integer.parseInt(dateArr2[2]),
								0,0,0);
						calReturn.set(Calendar.MILLISECOND, 0);
						
						// Appends the formatted return date to the depart text, giving something
						// like "Mon, 05 Jul to Fri, 09 Jul".
						String strArrivalDepart = tvDepartDate.getText()
								.toString();

						String strConcatArrivalDepart = strArrivalDepart
								.concat(" to "
										+ dayFormat.format(calReturn.getTime()));
						tvDepartDate.setText(strConcatArrivalDepart.toString());
						journeyType = "R";
						tv_one_way.setVisibility(View.GONE);
					} else {
						tv_one_way.setVisibility(View.VISIBLE);
					}
				}

			} else if (requestCode == PICK_DATE_REQUEST2) {
				// Changes only the date fields of the existing calReturn, then appends it to the
				// depart text through setReturnDate.
				if (resultCode == Activity.RESULT_OK) {
					String[] dateArr1 = data.getStringExtra("date1").split("-");
					calReturn.set(Integer.parseInt(dateArr1[0]),
							Integer.parseInt(dateArr1[1])-1,
							Integer.parseInt(dateArr1[2]));
					setReturnDate();
				}
			}

		} else {

			// The picker's result code is the "requestCode" extra it was given: 3 fills the
			// origin, 4 the destination.
			if (resultCode == 3) {
				srcAirport = (Airport) data
						.getSerializableExtra(SelectAirport.AIRPORT);
				setSourceAirport(srcAirport);
			} else if (resultCode == 4) {
				destAirport = (Airport) data
						.getSerializableExtra(SelectAirport.AIRPORT);
				setDestinationAirport(destAirport);
			}
		}
	}

	/**
	 * Overwrites the date text with the depart day alone; calArrival must already be set.
	 */
	public void setDepartDate() {
		tvDepartDate.setText(dayFormat.format(calArrival.getTime()));
		tvDepartDate.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * Appends to the current date text, so it must follow setDepartDate or the return date would
	 * be added after stale text.
	 */
	public void setReturnDate() {
		tvDepartDate
				.setTextColor(getResources().getColor(R.color.black));
		tvDepartDate.setText(tvDepartDate.getText().toString()
				.concat(" to " + dayFormat.format(calReturn.getTime())));
		tv_one_way.setVisibility(View.GONE);
	}

	/**
	 * Last airports chosen in the picker; tempAirport is only the holder for the swap.
	 */
	private Airport tempAirport;
	private Airport srcAirport;
	private Airport destAirport;

	/**
	 * Shows a picked airport's code and description in the origin row; empty strings are written
	 * as they come.
	 */
	public void setSourceAirport(Airport airport) {
		String description = airport.getDescription();
		String code = airport.getCode();
		tvFromCountryCode.setText("" + code);
		tvFromCountryDesc.setText("" + description);

	}

	public void setDestinationAirport(Airport airport) {
		String description = airport.getDescription();
		String code = airport.getCode();
		tvToCountryCode.setText("" + code);
		tvToCountryDesc.setText("" + description);
	}

	/**
	 * Unlike setSourceAirport, empty or missing values leave the current text untouched, so a
	 * partial history entry keeps the placeholder.
	 */
	public void setSourceFromHistory(FlightRequest request) {
		String description = request.getFromDesc();
		String code = request.getFrom();

		if (code != null && !code.equals(""))
			tvFromCountryCode.setText("" + code);

		if (description != null && !description.equals(""))
			tvFromCountryDesc.setText("" + description);
	}

	public void setDestinationFromHistory(FlightRequest request) {
		String description = request.getToDesc();
		String code = request.getTo();
		if (code != null && !code.equals(""))
			tvToCountryCode.setText("" + code);

		if (description != null && !description.equals(""))
			tvToCountryDesc.setText("" + description);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.flight_search, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * The history item opens the right-hand drawer; every item still goes on to the default
	 * handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.search_history) {
			((FlightSearch) activity).menu.showSecondaryMenu();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		// A fresh animation is built on each change and started on the label, and the toggle's
		// text and gravity flip so the two labels trade places.
		if (v == tbDirectFlight) {
			if (isChecked) {

				animMoveLeft();
				ivDirectFlight.startAnimation(moveRighttoLeft);
				ivDirectFlight.setText("Direct Flights");
				tbDirectFlight.setTextOn("Include Indirect");
				tbDirectFlight.setGravity(Gravity.LEFT
						| Gravity.CENTER_VERTICAL);
			} else {

				animMoveRight();
				ivDirectFlight.startAnimation(moveLefttoRight);
				ivDirectFlight.setText("Include Indirect");
				tbDirectFlight.setGravity(Gravity.RIGHT
						| Gravity.CENTER_VERTICAL);
				tbDirectFlight.setTextOff("Direct Flights");

			}

		}
	}

	/**
	 * Slides from 0 to the slidetoggle dimension over 250 ms; fill-after keeps the view at the end
	 * position once the animation stops.
	 */
	private void animMoveLeft() {
		float slidetoggle = getResources().getDimension(R.dimen.slidetoggle);
		moveRighttoLeft = new TranslateAnimation(0, slidetoggle, 0, 0);
		moveRighttoLeft.setDuration(250);
		moveRighttoLeft.setFillAfter(true);
	}

	/**
	 * Reverse slide back to 0 with the same duration and fill-after.
	 */
	private void animMoveRight() {
		float slidetoggle = getResources().getDimension(R.dimen.slidetoggle);
		moveLefttoRight = new TranslateAnimation(slidetoggle, 0, 0, 0);
		moveLefttoRight.setDuration(250);
		moveLefttoRight.setFillAfter(true);
	}

	/**
	 * Drawer list adapter over the histories field; it reads the outer list directly, so it
	 * reflects whatever list is current when the ListView asks.
	 */
	public class FlightHistoryAdapter extends BaseAdapter {
		TextView fromCode, toCode;
		TextView tvDates, tvTravellers;
		ImageView ivTwoway, ivCal, ivTravellers, ivArrow;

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
		 * Reuses the row view when given one, rebinding every child and the tag each time so a
		 * recycled row never shows old data.
		 */
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (v == null) {
				v = inflater.inflate(R.layout.flight_history_row, null);
			}

			fromCode = (TextView) v.findViewById(R.id.fromCode);
			toCode = (TextView) v.findViewById(R.id.toCode);
			tvDates = (TextView) v.findViewById(R.id.tvDates);
			tvTravellers = (TextView) v.findViewById(R.id.tvTravellers);
			ivTwoway = (ImageView) v.findViewById(R.id.ivTwoway);
			ivCal = (ImageView) v.findViewById(R.id.ivCal);
			ivTravellers = (ImageView) v.findViewById(R.id.ivTravellers);
			ivArrow = (ImageView) v.findViewById(R.id.ivArrow);

			FlightRequest history = new FlightRequest();
			history = histories.get(position);
			v.setTag(history);

			// Stored dates are parsed back with sendingFormat; the return date is parsed only when
			// present, and a parse error is only logged.
			Date fromdate = null, todate = null;
			try {
				fromdate = sendingFormat.parse(history.getDepDate());
				if (history.getRetDate() != null)
					todate = sendingFormat.parse(history.getRetDate());
			} catch (ParseException e) {

				e.printStackTrace();
			}
			String dateStr = dateFormat.format(fromdate);
			// The two-way icon is set first and replaced for one-way rows, so recycled rows are
			// always reset.
			ivTwoway.setBackgroundResource(R.drawable.arrow_twoway);
			if (todate != null) {
				dateStr = dateStr.concat(" - " + dateFormat.format(todate));
			} else {
				ivTwoway.setBackgroundResource(R.drawable.arrow_oneway);
			}

			fromCode.setText(history.getFrom());
			toCode.setText(history.getTo());
			tvDates.setText(dateStr);
			// Counts are stored as strings and summed for the label: 1 adult gives "1 Traveller",
			// 2 adults and 1 infant give "3 Travellers".
			if ((Integer.parseInt(history.getAdults())
					+ Integer.parseInt(history.getChildrens()) + Integer
					.parseInt(history.getInfants())) <= 1) {
				tvTravellers.setText(""
						+ (Integer.parseInt(history.getAdults())
								+ Integer.parseInt(history.getChildrens()) + Integer
									.parseInt(history.getInfants()))
						+ " Traveller");
			} else {
				tvTravellers.setText(""
						+ (Integer.parseInt(history.getAdults())
								+ Integer.parseInt(history.getChildrens()) + Integer
									.parseInt(history.getInfants()))
						+ " Travellers");
			}

			return v;
		}
	}

	/**
	 * Saves the whole form to preferences on every pause, so onCreateView can restore it when the
	 * screen is built again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		request.setSource(URLS.SOURCE);
		request.setFrom(tvFromCountryCode.getText().toString());
		request.setFromDesc(tvFromCountryDesc.getText().toString());
		request.setTo(tvToCountryCode.getText().toString());
		request.setToDesc(tvToCountryDesc.getText().toString());
		request.setJourney(journeyType);
		if (calArrival != null) {
			request.setDepDate(sendingFormat
					.format(calArrival.getTime()));
		} else {
			// Unlike a search, which falls back to tomorrow, no depart date is saved when none was
			// picked.
			request.setDepDate(null);
		}

		if (calReturn != null) {
			request.setRetDate(sendingFormat.format(calReturn
					.getTime()));
		} else {
			request.setRetDate(null);
		}

		request.setAdults(adultsCount + "");
		request.setChildrens(childrenCount + "");
		request.setInfants(infantsCount + "");
		request.setCarriers("");
		request.setCabin(cabinType + "");
		request.setAvailability("O");
		request.setReplyType("2");
		request.setDirectFlights((tbDirectFlight.isChecked() ? "Y" : "N"));

		ApplicationPreferences.setFlightRequest(request, activity);
	}
}
