/*
 * Shows a month grid from which the user picks one excursion date and returns it to the caller.
 * onCreate reads the launching intent's date, available-date entity and optional travel date,
 * builds a CalendarAdapter on the chosen month, then wires the buttons and a touch listener. A
 * touch is accepted only when the cell's date appears in CalendarAdapter.calDayTmp; that marks it,
 * updates the label and enables Done, which returns it as "yyyy-MM-dd". Several fields are static
 * and CalendarAdapter exposes static state (calDay, calDayTmp, maxPosition1, downPosition1, flag),
 * so the activity and adapter share data through them rather than through calls.
 */
package com.cylelor.excursion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelor.entities.ExcursionAvailableDateEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The activity is its own click listener, so onClick tells Done, Close and the two arrows apart by
 * comparing the clicked view with each field.
 */
public class CalendarView extends Activity implements View.OnClickListener {
	public static int getclick;
	public static boolean clickontoday = false;
	/**
	 * Written as scroll_down when moving back a month and scroll_up when moving forward; the
	 * static block starts it at scroll_up.
	 */
	public static int animSroll;
	/**
	 * Filled only when a "travel_date" extra parses; otherwise stays at whatever an earlier
	 * instance left.
	 */
	public static Calendar calSelectedDate = null;
	public static Calendar cSelectableCalendarArrival;
	public static Calendar cSelectableCalendardeparture;
	/**
	 * Day of the most recent grid touch, or null before the first touch; Done falls back to Close
	 * while it is null.
	 */
	public static Calendar cSelectableCalendarTemp;
	/**
	 * Current selection passed to the adapter; zeroed to year, month and day 0 at start so it
	 * equals no grid date until a travel date or an accepted touch overwrites it.
	 */
	public static Calendar cSelectableCalendarTemp1;
	public static Calendar cCalendarTempForLoop;
	public static Calendar cIntentCalendarTemp;
	/**
	 * Today plus 365 days at midnight; the next arrow stops at this month.
	 */
	public static Calendar calMaxDate;

	/**
	 * Earliest day handed to the adapter: tomorrow at midnight, or today when the intent has
	 * "FromHotelSearch".
	 */
	public Calendar cTodayDateMonth;
	public Calendar cCheckedDateMonth;

	public Calendar calCheckIn;
	public Calendar calCheckOut;
	/**
	 * Its month and year are the ones the grid and title display; the arrows and touch handling
	 * move it.
	 */
	public Calendar month;
	public ImageView previous;
	public ImageView next;

	public ArrayList<String> items;

	public CalendarAdapter adapter;
	public Handler handler;
	public TextView title;
	public TextView tvDateRange;
	public TextView tvSelectDate;
	public Button btnDone, btnClose;
	public GridView gridview;
	public int right;
	public int left;
	public int top;
	public int bottom;
	boolean outside = false;
	boolean isFirst = true;

	private Toast mToast = null;
	int callingActivity = 0;
	ExcursionAvailableDateEntity excursionAvailableDateEntity;
	boolean isToastVisible = false;
	String msgOne = "";
	String msgTwo = "";

	/**
	 * downPosition and maxPosition mirror the adapter's static values via calendarUpdater; the
	 * arrows overwrite non-default values with -2 and 42 until the next copy.
	 */
	int downPosition = -1;
	int minPosition = 0;
	int maxPosition = 0;
	public int tempMaxPosition1 = -1;

	int TempmaxPosition = -1;

	boolean flag = false;
	boolean flagBetweenLast = false;
	boolean flagBetweenFirst = false;
	boolean flagChangeMinDate = false;
	boolean performClickFlag = false;
	boolean flagChangeMaxDate = true;
	boolean singleDateSelectFlag = false;
	int tempPosition = -1;
	Activity activity;
    String selectablePosition;
	static {
		animSroll = R.anim.scroll_up;
		getclick = 1;

	}

	/**
	 * Posted 300 ms after the adapter is built and after every refresh, so the copy is taken once
	 * the grid has had time to rebind rather than at once.
	 */
	public Runnable calendarUpdater = new Runnable() {

		// storing selectable position from CalendarAdapter to CalendarView

		@Override
		public void run() {
			maxPosition = CalendarAdapter.maxPosition1;
			downPosition = CalendarAdapter.downPosition1;

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_excursion);

		// Reset explicitly because onCreate may run on a new instance while static adapter state
		// survives.
		downPosition = -1;
		maxPosition = 0;
		month = Calendar.getInstance();

		calCheckIn = Calendar.getInstance();
		calCheckOut = Calendar.getInstance();

		// calendar consist of time as well so we need to reset its time.
		cIntentCalendarTemp = Calendar.getInstance();
		cIntentCalendarTemp.set(Calendar.HOUR_OF_DAY, 0);
		cIntentCalendarTemp.set(Calendar.MINUTE, 0);
		cIntentCalendarTemp.set(Calendar.SECOND, 0);
		cIntentCalendarTemp.set(Calendar.MILLISECOND, 0);

		cTodayDateMonth = Calendar.getInstance();
		cTodayDateMonth.set(Calendar.HOUR_OF_DAY, 0);
		cTodayDateMonth.set(Calendar.MINUTE, 0);
		cTodayDateMonth.set(Calendar.SECOND, 0);
		cTodayDateMonth.set(Calendar.MILLISECOND, 0);

		// get nextday
		cTodayDateMonth.add(Calendar.DATE, 1);

		if (getIntent().hasExtra("FromHotelSearch")) {
			// Cloned so later month shifts on cTodayDateMonth do not move cIntentCalendarTemp.
			cTodayDateMonth = (Calendar) cIntentCalendarTemp.clone();
		}

		cCheckedDateMonth = Calendar.getInstance();
		cCheckedDateMonth.set(Calendar.HOUR_OF_DAY, 0);
		cCheckedDateMonth.set(Calendar.MINUTE, 0);
		cCheckedDateMonth.set(Calendar.SECOND, 0);
		cCheckedDateMonth.set(Calendar.MILLISECOND, 0);

		cSelectableCalendarArrival = Calendar.getInstance();

		// get nextday
		cSelectableCalendarArrival.add(Calendar.DATE, 1);

		cSelectableCalendardeparture = Calendar.getInstance();

		cSelectableCalendarTemp = null;

		cSelectableCalendarTemp1 = Calendar.getInstance();
		cSelectableCalendarTemp1.set(Calendar.DATE, 0);
		cSelectableCalendarTemp1.set(Calendar.MONTH, 0);
		cSelectableCalendarTemp1.set(Calendar.YEAR, 0);
		cSelectableCalendarTemp1.set(Calendar.HOUR_OF_DAY, 0);
		cSelectableCalendarTemp1.set(Calendar.MINUTE, 0);
		cSelectableCalendarTemp1.set(Calendar.SECOND, 0);
		cSelectableCalendarTemp1.set(Calendar.MILLISECOND, 0);

		cCalendarTempForLoop = Calendar.getInstance();

		calMaxDate = Calendar.getInstance();

		// Must run after calCheckIn and calMaxDate exist and before the adapter is built, because
		// it fills both calendars and excursionAvailableDateEntity; the intent must carry a "date"
		// extra, as getStringExtra returns null when it is absent and split would then throw.
		onNewIntent(getIntent());
		activity = this;

		items = new ArrayList<String>();

		title = (TextView) findViewById(R.id.title);
		title.setText(DateFormat.format("MMMM yyyy", month));
		tvDateRange = (TextView) findViewById(R.id.tvDateRange);
		tvSelectDate = (TextView) findViewById(R.id.tvSelectDate);
		tvSelectDate.setText(activity.getResources().getString(R.string.select_date));

		if (getIntent().hasExtra("travel_date")) {
			String date = getIntent().getStringExtra("travel_date");

			if (date != null) {

				try
				{
					// Expects year-month-day with a 1-based month; a middle field of 3 becomes
					// Calendar.MONTH 2.
					String[] dateArr1 = date.split("-");
					calSelectedDate = Calendar.getInstance();
					calSelectedDate.set(Calendar.YEAR, Integer.parseInt(dateArr1[0]));
					calSelectedDate.set(Calendar.MONTH, Integer.parseInt(dateArr1[1]) - 1);
					calSelectedDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateArr1[2]));
					calSelectedDate.set(Calendar.HOUR_OF_DAY, 0);
					calSelectedDate.set(Calendar.MINUTE, 0);
					calSelectedDate.set(Calendar.SECOND, 0);
					calSelectedDate.set(Calendar.MILLISECOND, 0);

					cSelectableCalendarTemp1.set(Calendar.YEAR, Integer.parseInt(dateArr1[0]));
					cSelectableCalendarTemp1.set(Calendar.MONTH, Integer.parseInt(dateArr1[1]) - 1);
					cSelectableCalendarTemp1.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateArr1[2]));
					cSelectableCalendarTemp1.set(Calendar.HOUR_OF_DAY, 0);
					cSelectableCalendarTemp1.set(Calendar.MINUTE, 0);
					cSelectableCalendarTemp1.set(Calendar.SECOND, 0);
					cSelectableCalendarTemp1.set(Calendar.MILLISECOND, 0);
					// Moves the grid to the travel date's month and year, keeping the day where
					// that month has it.
					int travelMonth = Integer.parseInt(dateArr1[0]) * 12 + Integer.parseInt(dateArr1[1]) - 1;
					// monthIndex counts months since year 0, so the difference is a plain month
					// offset: a travel date two months after the shown month adds 2 to both
					// calendars, crossing a year boundary correctly.
					cTodayDateMonth.add(Calendar.MONTH, travelMonth - monthIndex(cTodayDateMonth));
					month.add(Calendar.MONTH, travelMonth - monthIndex(month));
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");
					tvDateRange.setVisibility(View.VISIBLE);
					tvDateRange.setText(dateFormat.format(calSelectedDate.getTime()));
					title.setText(DateFormat.format("MMMM yyyy", month));
					tvSelectDate.setTextColor(activity.getResources().getColor(R.color.lightgray));
					tvSelectDate.setText(activity.getResources().getString(R.string.selected_date));
				}
				catch (Exception e) {
					e.getMessage();
				}
			}

		}
		// Built after the travel-date block so the adapter starts on the travel month with
		// cSelectableCalendarTemp1 already set.
		adapter = new CalendarAdapter(this, month, cTodayDateMonth,calCheckOut, calMaxDate,excursionAvailableDateEntity, cSelectableCalendarTemp1);

		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(adapter);

		btnDone = (Button) findViewById(R.id.btnDone);
		btnDone.setOnClickListener(this);

		btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);

		handler = new Handler();
		handler.postDelayed(calendarUpdater, 300);

		previous = (ImageView) findViewById(R.id.previous);
		previous.setOnClickListener(this);

		next = (ImageView) findViewById(R.id.next);
		next.setOnClickListener(this);

		// selects the touched day only if it is one of the available dates
		gridview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {

				// Only ACTION_UP does any work; returning true for every event consumes it, so the
				// grid's own click handling never runs.
				final int action = me.getActionMasked();
				float currentXPosition = me.getX();
				float currentYPosition = me.getY();
				int position = gridview.pointToPosition((int) currentXPosition, (int) currentYPosition);

				if (action == MotionEvent.ACTION_UP) {
					// pointToPosition gives -1 outside any cell, and the grid has 42 cells
					// (positions 0 to 41), which bounds the index into calDay.
					if (position >= 0 && position <= 41) {
						String dayTemp = CalendarAdapter.calDay.days[position];

						cSelectableCalendarTemp = Calendar.getInstance();
						// Each cell carries its own year and month, so a trailing day from the
						// next month gets that month, not the shown one.
						cSelectableCalendarTemp.set(CalendarAdapter.calDay.year[position], CalendarAdapter.calDay.month[position],Integer.parseInt(dayTemp));
						cSelectableCalendarTemp.set(Calendar.HOUR_OF_DAY, 0);
						cSelectableCalendarTemp.set(Calendar.MINUTE, 0);
						cSelectableCalendarTemp.set(Calendar.SECOND, 0);
						cSelectableCalendarTemp.set(Calendar.MILLISECOND, 0);

						boolean isAvailable = false;

						// Cleared on every touch, so Done returns a date only if the latest touch
						// hit an available day.
						singleDateSelectFlag = false;

						// Linear scan of the available dates; Calendar.equals matches only when
						// both sides are the same midnight in the same zone, which the truncation
						// of both ensures.
						for (int i = 0; i < CalendarAdapter.calDayTmp.days.length; i++) {
							Calendar comparCalendarTmp = Calendar.getInstance();
							comparCalendarTmp.set(CalendarAdapter.calDayTmp.year[i], CalendarAdapter.calDayTmp.month[i],Integer.parseInt(CalendarAdapter.calDayTmp.days[i]));
							comparCalendarTmp.set(Calendar.HOUR_OF_DAY, 0);
							comparCalendarTmp.set(Calendar.MINUTE, 0);
							comparCalendarTmp.set(Calendar.SECOND, 0);
							comparCalendarTmp.set(Calendar.MILLISECOND, 0);

							if (comparCalendarTmp.equals(cSelectableCalendarTemp)) {
								// A touched day from a neighbouring month switches the grid to
								// that month by simulating the arrow click.
								if (monthIndex(cSelectableCalendarTemp) < monthIndex(month))
									previous.performClick();
								else if (monthIndex(cSelectableCalendarTemp) > monthIndex(month))
									next.performClick();

								// When a different date was selected before, find that date among
								// the available ones and restore its cell from white text to the
								// green circle.
								if (cSelectableCalendarTemp1 != null) {
									if (!cSelectableCalendarTemp1.equals(comparCalendarTmp)) {

										for (int k = 0; k < CalendarAdapter.calDayTmp.days.length; k++) {
											Calendar comparCalendarTmpComp = Calendar.getInstance();
											comparCalendarTmpComp.set(Calendar.DATE,Integer.parseInt(CalendarAdapter.calDayTmp.days[k]));
											comparCalendarTmpComp.set(Calendar.MONTH,CalendarAdapter.calDayTmp.month[k]);
											comparCalendarTmpComp.set(Calendar.YEAR,CalendarAdapter.calDayTmp.year[k]);

											comparCalendarTmpComp.set(Calendar.HOUR_OF_DAY, 0);
											comparCalendarTmpComp.set(Calendar.MINUTE, 0);
											comparCalendarTmpComp.set(Calendar.SECOND, 0);
											comparCalendarTmpComp.set(Calendar.MILLISECOND, 0);

											if (comparCalendarTmpComp.get(Calendar.DATE) == cSelectableCalendarTemp1.get(Calendar.DATE)
													&& comparCalendarTmpComp.get(Calendar.MONTH) == cSelectableCalendarTemp1.get(Calendar.MONTH)
													&& comparCalendarTmpComp.get(Calendar.YEAR) == cSelectableCalendarTemp1.get(Calendar.YEAR)) {

												for (int l = 0; l < gridview.getChildCount(); l++) {
													if (month.get(Calendar.MONTH) == cSelectableCalendarTemp1.get(Calendar.MONTH))
														if (((TextView) gridview.getChildAt(l).findViewById(R.id.date)).getText().toString().trim()
																.equalsIgnoreCase("" + cSelectableCalendarTemp1.get(Calendar.DATE))) {

															// -1 is Color.WHITE, the text colour a selected cell
															// is given, so only a cell currently drawn as
															// selected is reset.
															if (((TextView) gridview.getChildAt(l).findViewById(R.id.date)).getCurrentTextColor() == -1) {
																((TextView) gridview.getChildAt(l).findViewById(R.id.date)).setTextColor(-1);
																((TextView) gridview.getChildAt(l).findViewById(R.id.date)).setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.circle_green));

																// Setting both counters to their limits ends the
																// inner and outer loops after the first restored
																// cell.
																l = gridview.getChildCount();
																k = CalendarAdapter.calDayTmp.days.length;
															}

														}
												}

											}
										}

									}

								}
								month.set(Calendar.MONTH, cSelectableCalendarTemp.get(Calendar.MONTH));
								// The touched date becomes the stored selection, so the next touch
								// can find and restore it.
								cSelectableCalendarTemp1.set(Calendar.DATE, cSelectableCalendarTemp.get(Calendar.DATE));
								cSelectableCalendarTemp1.set(Calendar.MONTH, cSelectableCalendarTemp.get(Calendar.MONTH));
								cSelectableCalendarTemp1.set(Calendar.YEAR, cSelectableCalendarTemp.get(Calendar.YEAR));
								cSelectableCalendarTemp1.set(Calendar.HOUR_OF_DAY, 0);
								cSelectableCalendarTemp1.set(Calendar.MINUTE, 0);
								cSelectableCalendarTemp1.set(Calendar.SECOND, 0);
								cSelectableCalendarTemp1.set(Calendar.MILLISECOND, 0);
								((TextView) gridview.getChildAt(position).findViewById(R.id.date)).setTextColor(-1);
								((TextView) gridview.getChildAt(position).findViewById(R.id.date)).setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.single_date_selection));


								singleDateSelectFlag = true;
								// The label update runs 50 ms later through a new Handler.
								updateTitles(cSelectableCalendarTemp);
								isAvailable = true;
								break;
							}

						}

						// Unavailable days show a message; a day from a neighbouring month still
						// switches the grid so the user sees that month.
						if (!isAvailable) {
							UDF.getdialog(activity.getResources().getString(R.string.no_things_to_do_date), activity);

							if (monthIndex(cSelectableCalendarTemp) < monthIndex(month)) {
								previous.performClick();
								return true;
							}
							else if (monthIndex(cSelectableCalendarTemp) > monthIndex(month)) {
								next.performClick();
								return true;
							}

						}

					}
				}

				return true;

			}


			// Formats the date as day and short month, for example "07 Mar", and swaps the prompt
			// text for the "selected" text in light grey.
			public void updateTitles(final Calendar calendar) {

				Handler handler = new Handler();
				handler.postDelayed(
						new Runnable() {
							@Override
							public void run() {
								SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");
								tvDateRange.invalidate();
								tvDateRange.setVisibility(View.VISIBLE);
								tvDateRange.setText(dateFormat.format(calendar.getTime()).toString());
								tvSelectDate.setText(activity.getResources().getString(R.string.selected_date));
								tvSelectDate.setTextColor(activity.getResources().getColor(R.color.lightgray));


							}
						}, 50);
			}

			// to get calendar object for the given position

			private Calendar getcalendarforloop(int i) {
				// Reuses the static cCalendarTempForLoop, so each call overwrites the object
				// handed out by the previous call.
				String dayLoop = CalendarAdapter.calDay.days[i];

				cCalendarTempForLoop = Calendar.getInstance();

				cCalendarTempForLoop.set(CalendarAdapter.calDay.year[i], CalendarAdapter.calDay.month[i], Integer.parseInt(dayLoop));
				cCalendarTempForLoop.set(Calendar.HOUR_OF_DAY, 0);
				cCalendarTempForLoop.set(Calendar.MINUTE, 0);
				cCalendarTempForLoop.set(Calendar.SECOND, 0);
				cCalendarTempForLoop.set(Calendar.MILLISECOND, 0);

				return cCalendarTempForLoop;
			}

			// set black date under selectable position

			private void setDateBlack(int j) {
				((TextView) gridview.getChildAt(j).findViewById(R.id.date)).setTextColor(Color.BLACK);
				gridview.getChildAt(j).findViewById(R.id.date).setBackgroundColor(activity.getResources().getColor(R.color.white));
			}

			// set date light grey base on selectable position

			private void setDateLightGrey(int i) {

				((TextView) gridview.getChildAt(i).findViewById(R.id.date)).setTextColor(getResources().getColor(R.color.lightgray));
				gridview.getChildAt(i).findViewById(R.id.date).setBackgroundColor(activity.getResources().getColor(R.color.white));
			}

		});

	}

	/**
	 * refreshDays must precede notifyDataSetChanged so the grid rebinds against the new month's
	 * days; the updater is reposted to recopy the adapter positions.
	 */
	public void refreshCalendar() {
		TextView title = (TextView) findViewById(R.id.title);

		adapter.refreshDays();
		adapter.notifyDataSetChanged();
		handler.postDelayed(calendarUpdater, 300);

		title.setText(DateFormat.format("MMMM yyyy", month));
	}

	private int monthIndex(Calendar calendar) {
		// Example: December of year Y gives Y*12+11 and January of Y+1 gives Y*12+12, so months
		// compare correctly across years.
		return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
	}

	// used to get intent from previous activity
	@Override
	public void onNewIntent(Intent intent) {
		// Also invoked directly from onCreate, so everything here runs at least once per creation.
		String date = intent.getStringExtra("date");
		String[] dateArr = date.split("-");
		calCheckIn.set(Integer.parseInt(dateArr[0]),
				Integer.parseInt(dateArr[1]), Integer.parseInt(dateArr[2]));

		excursionAvailableDateEntity = (ExcursionAvailableDateEntity) intent.getSerializableExtra("excursionAvailableDateEntity");

		// Adds 365 days to whatever calMaxDate holds and truncates to midnight, which sets the
		// forward limit for the next arrow.
		calMaxDate.add(Calendar.DATE, 365);
		calMaxDate.set(Calendar.HOUR_OF_DAY, 0);
		calMaxDate.set(Calendar.MINUTE, 0);
		calMaxDate.set(Calendar.SECOND, 0);
		calMaxDate.set(Calendar.MILLISECOND, 0);


	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Resets the adapter's static flag so a later calendar starts without this screen's state.
		CalendarAdapter.flag = 0;
		finish();
		activity.overridePendingTransition(R.anim.no_anim, R.anim.slide_down);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	public void onClick(View v) {

		if (v == btnDone) {
			Intent i = new Intent(Intent.ACTION_VIEW, null);
			// Returns the date only when the latest touch was accepted; otherwise Done behaves as
			// Close and, with no setResult, the caller receives RESULT_CANCELED.
			if (singleDateSelectFlag) {
				if(cSelectableCalendarTemp != null) {
				i.putExtra("selectedDate", DateFormat.format("yyyy-MM-dd", cSelectableCalendarTemp));
				setResult(RESULT_OK, i);
				finish();
				activity.overridePendingTransition(R.anim.no_anim, R.anim.slide_down);

				} else {
					btnClose.performClick();

				}
			} else {
				btnClose.performClick();
			}

		}

		else if (v == btnClose)
			onBackPressed();
		else if (v == previous) {
			animSroll = R.anim.scroll_down;

			// Overwritten only when already copied from the adapter, so the defaults -1 and 0
			// survive a month change.
			if (downPosition != -1)
				downPosition = -2;
			if (maxPosition != 0)
				maxPosition = 42;

			Calendar today = Calendar.getInstance();

			// The lower limit is today's month, or tomorrow's when the caller is car hire or
			// flight search, which differs only on the last day of a month.
			if (getIntent().hasExtra("FromCarHire")) {
				if (getIntent().getExtras().getString("FromCarHire").equalsIgnoreCase("CarHireFragment")) {
					today.add(Calendar.DATE, 1);
				}
			} else if (getIntent().hasExtra("FromFlightSearch")) {
				if (getIntent().getExtras().getString("FromFlightSearch").equalsIgnoreCase("FlightSearchFragment")) {
					today.add(Calendar.DATE, 1);
				}
			}
			// At the lower limit the arrow does nothing: no month change and no refresh.
			if (month.get(Calendar.MONTH) == today.get(Calendar.MONTH)
					&& month.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			}

			else
			// Decrease the Months..
			{
				// From January, moves to December of the previous year on day 1.
				if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {
					month.set((month.get(Calendar.YEAR) - 1),
							month.getActualMaximum(Calendar.MONTH), 1);
				} else {
					month.add(Calendar.MONTH, -1);
				}

				if (month.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
					month.get(Calendar.YEAR);
					today.get(Calendar.YEAR);
				}

				refreshCalendar();

			}

		}

		else if (v == next) {
			animSroll = R.anim.scroll_up;

			if (downPosition != -1)
				downPosition = -2;
			if (maxPosition != 0)
				maxPosition = 42;

			// At calMaxDate's month the arrow does nothing, so the user can move at most into the
			// month a year ahead.
			if (month.get(Calendar.MONTH) == calMaxDate.get(Calendar.MONTH)
					&& month.get(Calendar.YEAR) == calMaxDate
					.get(Calendar.YEAR)) {
			}

			else
			// Increase the Months..
			{

				// From December, moves to January of the next year on day 1.
				if (month.get(Calendar.MONTH) == month.getActualMaximum(Calendar.MONTH)) {
					month.set((month.get(Calendar.YEAR) + 1),
							month.getActualMinimum(Calendar.MONTH), 1);
				} else {
					month.add(Calendar.MONTH, 1);
				}

				refreshCalendar();

			}
		}

	}

	@SuppressWarnings("deprecation")
	private void getdialog() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		final Dialog alertdialog = new Dialog(this);

		alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertdialog.setContentView(R.layout.custom_dialog);

		TextView title = (TextView) alertdialog.findViewById(R.id.title);
		title.setText(R.string.app_name);

		TextView message = (TextView) alertdialog.findViewById(R.id.message);
		message.setText(R.string.err_depart_return_date);

		if (getIntent().hasExtra("FromParkingHire")) {
			message.setText(R.string.err_return_drop_date);

		}

		alertdialog.show();
		// The window background is replaced after show with a transparent ColorDrawable so only
		// the layout's own background is drawn.
		alertdialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(0));


		TextView ok = (TextView) alertdialog.findViewById(R.id.ok);
		ok.setText(R.string.ok);
		// OK only dismisses the dialog; it changes no calendar state.
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				alertdialog.dismiss();

			}
		});

	}

}
