/*
 * Supplies the day cells of a six-week month grid to an Android adapter view. refreshDays fills 42
 * cells with day numbers and their month and year, from the tail of the previous month through the
 * whole month to the head of the next, and getView styles each cell from its date. The cells, the
 * available dates, the month, the bounds and the arrival and departure marker positions are
 * static, so every adapter instance shares and overwrites them. getView also reads static fields
 * of CalendarView, the arrival and departure bounds, a selected date and an animation resource, so
 * those must be set before the grid is drawn.
 */
package com.cylelor.excursion;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylelor.entities.ExcursionAvailableDateEntity;
import com.cylelor.tpukapp.R;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarAdapter extends BaseAdapter {
	private Context mContext;

	private Calendar selectedDate, cal;
	/**
	 * Static, so building any new adapter replaces these for all instances; refreshDays also
	 * resets current to the present moment.
	 */
	public static Calendar current, MaxDate, calSelected;
	public static Calendar month, start, end;
	int lastPosition = -1;
	public static int flag = 0;
	public static View lastView = null;
	/**
	 * Grid positions of the departure and arrival cells; valid positions run 0 to 41, and
	 * refreshDays resets them to 42 and -2, which lie just outside that range.
	 */
	public static int maxPosition1 = 42;
	public static int downPosition1 = -2;

	/**
	 * Offset added to Calendar.DAY_OF_WEEK, where 1 is Sunday; at 0 the first column is Sunday and
	 * a month starting on Sunday gets no leading cells.
	 */
	static final int FIRST_DAY_OF_WEEK = 0;
	/**
	 * Record whether the arrival or departure cell has been met in the current run of getView
	 * calls; refreshDays clears both.
	 */
	boolean flagDepartureDate = false;
	boolean flagArrivalDate = false;
	ExcursionAvailableDateEntity excursionAvailableDateEntity;
	/**
	 * calDay stores the grid as parallel arrays days (text), month (zero-based Calendar month) and
	 * year; calDayTmp stores the available dates in the same layout.
	 */
	public static CalenderEntity calDay = new CalenderEntity();
	public static CalenderEntity calDayTmp = new CalenderEntity();

	/**
	 * The bounds are cloned, but monthCalendar itself is moved to day 1 and kept as month, so the
	 * caller's object and the adapter share that Calendar. month and items have to be set before
	 * refreshDays runs, because it reads the first and clears the second.
	 */
	public CalendarAdapter(Context c, Calendar monthCalendar,
			Calendar cCurrentCalendar, Calendar cSelectableCalendar,
			Calendar cMaxableCalendar) {
		start = (Calendar) cCurrentCalendar.clone();
		end = (Calendar) cSelectableCalendar.clone();
		MaxDate = (Calendar) cMaxableCalendar.clone();
		selectedDate = (Calendar) monthCalendar.clone();
		cal = (Calendar) monthCalendar.clone();
		// Year and month come from cCurrentCalendar, so the grid opens on that calendar's month
		// whatever month monthCalendar held.
		monthCalendar.set(Calendar.YEAR,
				cCurrentCalendar.get(Calendar.YEAR));
		monthCalendar.set(Calendar.MONTH,
				cCurrentCalendar.get(Calendar.MONTH));
		monthCalendar.set(Calendar.DATE, 1);
		month = monthCalendar;
		mContext = c;
		month.set(Calendar.DAY_OF_MONTH, 1);
		items = new ArrayList<String>();
		refreshDays();
	}

	/**
	 * Also keeps the available-date entity, which makes refreshDays load calDayTmp so getView can
	 * mark those dates; calSelec is cloned into the static calSelected.
	 */
	public CalendarAdapter(Context c, Calendar monthCalendar,
			Calendar cCurrentCalendar, Calendar cSelectableCalendar,
			Calendar cMaxableCalendar,
			ExcursionAvailableDateEntity excursionAvailableDateEntity,
			Calendar calSelec) {
		this.excursionAvailableDateEntity = excursionAvailableDateEntity;

		start = (Calendar) cCurrentCalendar.clone();
		end = (Calendar) cSelectableCalendar.clone();
		MaxDate = (Calendar) cMaxableCalendar.clone();
		selectedDate = (Calendar) monthCalendar.clone();
		cal = (Calendar) monthCalendar.clone();
		calSelected = (Calendar) calSelec.clone();
		monthCalendar.set(Calendar.YEAR,
				cCurrentCalendar.get(Calendar.YEAR));
		monthCalendar.set(Calendar.MONTH,
				cCurrentCalendar.get(Calendar.MONTH));
		monthCalendar.set(Calendar.DATE, 1);
		month = monthCalendar;
		mContext = c;
		month.set(Calendar.DAY_OF_MONTH, 1);
		items = new ArrayList<String>();
		refreshDays();
	}

	public CalendarAdapter(Context c, Calendar monthCalendar,
			Calendar cCurrentCalendar, Calendar cSelectableCalendar,
			Calendar cMaxableCalendar, String str) {
		start = (Calendar) cCurrentCalendar.clone();
		end = (Calendar) cSelectableCalendar.clone();
		MaxDate = (Calendar) cMaxableCalendar.clone();
		selectedDate = (Calendar) monthCalendar.clone();
		cal = (Calendar) monthCalendar.clone();
		// In this variant the private copy cal is moved back one day; str only picks this
		// constructor and its value is not read.
		cal.add(Calendar.DATE, -1);
		monthCalendar.set(Calendar.YEAR,
				cCurrentCalendar.get(Calendar.YEAR));
		monthCalendar.set(Calendar.MONTH,
				cCurrentCalendar.get(Calendar.MONTH));
		monthCalendar.set(Calendar.DATE, 1);
		month = monthCalendar;
		mContext = c;
		month.set(Calendar.DAY_OF_MONTH, 1);
		items = new ArrayList<String>();
		refreshDays();
	}

	/**
	 * Pads one-character entries with a leading zero, so "7" becomes "07"; the list passed in is
	 * changed in place and then kept.
	 */
	public void setItems(ArrayList<String> items) {
		for (int i = 0; i != items.size(); i++) {
			if (items.get(i).length() == 1) {
				items.set(i, "0" + items.get(i));
			}
		}
		this.items = items;
	}

	/**
	 * Equals 42 once refreshDays has allocated the grid.
	 */
	public int getCount() {
		return calDay.days.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// create a new view for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused convertView keeps the styling of whatever cell it showed last, which is why the
		// code below sets text colour and background again on every call.
		View v = convertView;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.calendar_item, null);

		}
		TextView dayView = (TextView) v.findViewById(R.id.date);

		dayView.setTextColor(Color.BLACK);

		if (calDay.days[position].equals("")) {
			dayView.setClickable(false);
			dayView.setFocusable(false);
			v.setVisibility(View.VISIBLE);
			dayView.setTextColor(mContext.getResources()
					.getColor(R.color.lightgray));
			dayView.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
		} else {
			// Sets the cell date to midnight so the before and after tests below compare whole
			// days.
			Calendar curdate = Calendar.getInstance();
			curdate.set(Calendar.YEAR, calDay.year[position]);
			curdate.set(Calendar.MONTH, calDay.month[position]);
			curdate.set(Calendar.DAY_OF_MONTH,
					Integer.parseInt(calDay.days[position]));
			curdate.set(Calendar.HOUR_OF_DAY, 0);
			curdate.set(Calendar.MINUTE, 0);
			curdate.set(Calendar.SECOND, 0);
			curdate.set(Calendar.MILLISECOND, 0);
			v.setVisibility(View.VISIBLE);

			if (curdate.before(start) && curdate.after(MaxDate)) {
				dayView.setTextColor(mContext.getResources().getColor(
						R.color.lightgray));
			}
			else {
				dayView.setTextColor(Color.BLACK);
			}

			// past dates and dates beyond the maximum are greyed out, except the selected one
			if (curdate.before(current) || curdate.after(MaxDate)) {
				// The day matching selectedDate stays black even when it lies outside the allowed
				// range.
				if (selectedDate.get(Calendar.YEAR) == curdate
						.get(Calendar.YEAR)
						&& selectedDate.get(Calendar.MONTH) == curdate
								.get(Calendar.MONTH)
						&& selectedDate.get(Calendar.DAY_OF_MONTH) == curdate
								.get(Calendar.DAY_OF_MONTH)) {

					dayView.setTextColor(Color.BLACK);
				} else {
					dayView.setTextColor(mContext.getResources().getColor(
							R.color.lightgray));

				}
				dayView.setBackgroundColor(mContext.getResources().getColor(
						R.color.white));
			}

			// days of the neighbouring months
			if (curdate.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
				// Applied after the range checks, so a cell from the previous or next month always
				// ends up grey on white.
				v.setVisibility(View.VISIBLE);
				dayView.setBackgroundColor(mContext.getResources().getColor(
						R.color.white));
				dayView.setTextColor(mContext.getResources().getColor(
						R.color.lightgray));
			}
		}

		dayView.setText(calDay.days[position]);

		String date = calDay.days[position];
		if (date.length() == 1) {
			date = "0" + date;
		}
		String monthStr = "" + (month.get(Calendar.MONTH) + 1);
		if (monthStr.length() == 1) {
			monthStr = "0" + monthStr;
		}

		if (date.length() > 0 && items != null) {
			items.contains(date);
		}

		String day1 = calDay.days[position];
		Calendar comparCalendar = Calendar.getInstance();
		comparCalendar.set(calDay.year[position],
				calDay.month[position], Integer.parseInt(day1));
		comparCalendar.set(Calendar.HOUR_OF_DAY, 0);
		comparCalendar.set(Calendar.MINUTE, 0);
		comparCalendar.set(Calendar.SECOND, 0);
		comparCalendar.set(Calendar.MILLISECOND, 0);

		// Clears any background left by earlier steps before range shading is applied.
		dayView.setBackgroundColor(mContext.getResources().getColor(
				R.color.white));

		// Days strictly between arrival and departure get the middle colour. The test where both
		// bounds equal this day must come before the single-bound tests, otherwise a one-day range
		// would record only one marker position.
		if (comparCalendar.after(CalendarView.cSelectableCalendarArrival)
				&& comparCalendar
						.before(CalendarView.cSelectableCalendardeparture)) {
			dayView.setBackgroundColor(mContext.getResources().getColor(
					R.color.datemiddle));

		} else if (comparCalendar
				.equals(CalendarView.cSelectableCalendardeparture)
				&& comparCalendar
						.equals(CalendarView.cSelectableCalendarArrival)) {
			downPosition1 = position;
			maxPosition1 = position;

		} else if (comparCalendar
				.equals(CalendarView.cSelectableCalendarArrival)) {

			// downPosition1 takes this cell; maxPosition1 is set to 42, past the last cell, unless
			// the departure cell has already been met in this pass.
			flagArrivalDate = true;
			downPosition1 = position;

			if (!flagDepartureDate)
				maxPosition1 = 42;

		} else if (comparCalendar
				.equals(CalendarView.cSelectableCalendardeparture)) {
			// Mirror of the arrival case: downPosition1 is set to -2, before the first cell,
			// unless the arrival cell has already been met.
			flagDepartureDate = true;

			maxPosition1 = position;
			if (!flagArrivalDate)
				downPosition1 = -2;
		}

		else if (comparCalendar.equals(start) || comparCalendar.equals(MaxDate)) {
			dayView.setTextColor(Color.BLACK);
			dayView.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
		}

		// Loads and starts the animation named by CalendarView.animSroll on every call, so each
		// displayed cell animates.
		Animation animation = AnimationUtils.loadAnimation(mContext,
				CalendarView.animSroll);

		v.startAnimation(animation);
		lastPosition = position;

		// highlight the available dates of the shown month
		for (int i = 0; i < calDayTmp.days.length; i++) {
			// For each available date a midnight Calendar is built and compared with this cell.
			// Only matches inside the shown month are marked, so neighbouring-month cells stay
			// grey. A match equal to CalendarView.cSelectableCalendarTemp1 gets the selection
			// drawable and any other match a green circle, both with white text. The loop runs
			// once per cell over every available date.
			Calendar comparCalendarTmp = Calendar.getInstance();
			comparCalendarTmp.set(calDayTmp.year[i],
					calDayTmp.month[i],
					Integer.parseInt(calDayTmp.days[i]));
			comparCalendarTmp.set(Calendar.HOUR_OF_DAY, 0);
			comparCalendarTmp.set(Calendar.MINUTE, 0);
			comparCalendarTmp.set(Calendar.SECOND, 0);
			comparCalendarTmp.set(Calendar.MILLISECOND, 0);

			if (comparCalendarTmp.equals(comparCalendar)
					&& comparCalendarTmp.get(Calendar.MONTH) == month
							.get(Calendar.MONTH)) {

				if (comparCalendarTmp.get(Calendar.MONTH) == CalendarView.cSelectableCalendarTemp1
						.get(Calendar.MONTH)
						&& comparCalendarTmp.get(Calendar.DATE) == CalendarView.cSelectableCalendarTemp1
								.get(Calendar.DATE)
						&& comparCalendarTmp.get(Calendar.YEAR) == CalendarView.cSelectableCalendarTemp1
								.get(Calendar.YEAR)) {
					dayView.setTextColor(Color.WHITE);
					dayView.setBackgroundDrawable(mContext.getResources()
							.getDrawable(R.drawable.single_date_selection));
				} else {
					dayView.setTextColor(Color.WHITE);
					dayView.setBackgroundDrawable(mContext.getResources()
							.getDrawable(R.drawable.circle_green));
				}
			}
		}
		return v;
	}

	private ArrayList<String> items;

	/**
	 * Rebuilds the grid for month and resets markers, flags and items. Worked example: a 30-day
	 * month starting on Wednesday has DAY_OF_WEEK 4, so cells 0 to 2 hold 29, 30 and 31 of a
	 * 31-day previous month (31 - 3 + 0 + 1 = 29), cells 3 to 32 hold 1 to 30, and cells 33 to 41
	 * hold 1 to 9 of the next month.
	 */
	public void refreshDays() {
		// clear items
		maxPosition1 = 42;
		downPosition1 = -2;
		items.clear();
		flagDepartureDate = false;
		flagArrivalDate = false;

		// Reset on every refresh, so the greying of past days follows the clock at refresh time.
		current = Calendar.getInstance();
		int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);

		int firstDay = (int) month.get(Calendar.DAY_OF_WEEK);

		// find out previous month
		Calendar temp = (Calendar) month.clone();
		// Calendar.add carries across years, so for month index 0 temp lands on index 11 of the
		// year before and gives the right year for leading cells.
		temp.add(Calendar.MONTH, -1);
		Calendar temp2 = (Calendar) month.clone();
		temp2.add(Calendar.MONTH, +1);
		int lastDayPrev = temp.getActualMaximum(Calendar.DAY_OF_MONTH);

		int count = 0;

		calDay.days = new String[42];
		calDay.month = new int[42];
		calDay.year = new int[42];
		// fill the leading cells with the last days of the previous month
		if (firstDay > 1) {
			// Count of leading cells is firstDay - 1 here, between 1 and 6.
			for (int i = 0; i < (firstDay + FIRST_DAY_OF_WEEK) - 1; i++) {
				calDay.days[i] = ""
						+ (lastDayPrev
								- ((firstDay + FIRST_DAY_OF_WEEK) - 1) + i + 1);
				calDay.month[i] = temp.get(Calendar.MONTH);
				calDay.year[i] = temp.get(Calendar.YEAR);

				count++;
			}
		} else {
			// With FIRST_DAY_OF_WEEK at 0 this loop does nothing and count stays 0, so the month
			// starts at cell 0.
			for (int i = 0; i < FIRST_DAY_OF_WEEK; i++) {
				calDay.days[i] = "";
			}
			count = FIRST_DAY_OF_WEEK;
		}
		for (int i = count; i < count + lastDay; i++) {

			calDay.days[i] = "" + (i - count + 1);
			calDay.month[i] = month.get(Calendar.MONTH);
			calDay.year[i] = month.get(Calendar.YEAR);
		}
		// Fills the remaining cells with the next month from day 1; six leading cells plus 31 days
		// use at most 37 cells, so 42 always leaves room.
		for (int i = count + lastDay, j = 1; i < calDay.days.length; i++, j++) {
			calDay.days[i] = "" + (j);
			calDay.month[i] = temp2.get(Calendar.MONTH);
			calDay.year[i] = temp2.get(Calendar.YEAR);
		}

		if (excursionAvailableDateEntity == null) {
			// Without an available-date entity calDayTmp is emptied, so getView's marking loop
			// does nothing.
			calDayTmp.days = new String[0];
			calDayTmp.month = new int[0];
			calDayTmp.year = new int[0];
			return;
		}
		calDayTmp.days = new String[excursionAvailableDateEntity.getDays().length];
		calDayTmp.month = new int[excursionAvailableDateEntity.getMonth().length];
		calDayTmp.year = new int[excursionAvailableDateEntity.getYear().length];

		// calDayTmp takes the entity's own arrays, replacing the ones just allocated. getView
		// reads month[i] and year[i] for every i below days.length, so those arrays need at least
		// that many entries.
		calDayTmp.days = excursionAvailableDateEntity.getDays();
		calDayTmp.month = excursionAvailableDateEntity.getMonth();
		calDayTmp.year = excursionAvailableDateEntity.getYear();
	}
}
