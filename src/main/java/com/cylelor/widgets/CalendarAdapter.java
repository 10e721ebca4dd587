/*
 * Supplies the cells of a six-week month grid to an adapter view, colouring each day by the
 * allowed range and by the arrival and departure calendars held statically in CalendarView. Both
 * constructors move the caller's month calendar to the first of Start's month and then call
 * refreshDays. refreshDays fills the shared static calDay arrays with 42 labels plus their month
 * and year, which getView reads by position. Most state is static, so a new adapter replaces
 * month, start, end, MaxDate and calDay for every instance. getView also records the endpoint
 * cells in downPosition1 and maxPosition1.
 */
package com.cylelor.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylelor.tpukapp.R;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarAdapter extends BaseAdapter {
    /**
     * Offset of the week's first column. With 0, refreshDays puts DAY_OF_WEEK minus one leading
     * cells before day 1, so the columns run from Sunday to Saturday.
     */
    static final int FIRST_DAY_OF_WEEK = 0;
    // Sunday = 0, Monday = 1
    public static int flag=0;
    public static View lastView = null;
    /**
     * Shared across instances. month is the caller's own calendar object, not a copy, set to day 1
     * of the displayed month. start, end and MaxDate are clones of the constructor arguments.
     */
    public static Calendar month, start, end, MaxDate;
    /**
     * Grid positions of the arrival cell (downPosition1) and the departure cell (maxPosition1). -2
     * and 42 are sentinels that lie before the first and after the last of the 42 cells, meaning
     * that endpoint has not been drawn in this grid.
     */
    public static int maxPosition1 = 42,downPosition1 = -2;
    /**
     * Static holder of the 42 labels and their month and year. refreshDays rebuilds it, and
     * getView indexes it by position.
     */
    public static CalenderEntity calDay = new CalenderEntity();
    private Context mContext;
    /**
     * cal is the lower bound for enabled days. selectedDate keeps the constructor's monthCalendar
     * as it was before that calendar is moved to the first of the month.
     */
    private Calendar cal;
    private Calendar selectedDate;
    int lastPosition = -1;
    private ArrayList<String> items;

    /**
     * Set when getView draws the arrival or departure cell, so that drawing the other endpoint
     * later does not reset its position to a sentinel. refreshDays clears both flags.
     */
    boolean flagDepartureDate = false, flagArrivalDate = false;

    /**
     * Clones Start, End and MaxDatee, then moves the caller's monthCalendar to day 1 of Start's
     * month and keeps it as month. cal is monthCalendar minus one day, keeping its time of day.
     * With monthCalendar at 14:00 on the 10th, the midnight cell of the 10th is not before cal and
     * stays enabled, while the 9th is greyed. items is created before refreshDays because
     * refreshDays clears it.
     */
    public CalendarAdapter(Context c, Calendar monthCalendar, Calendar Start,
                           Calendar End, Calendar MaxDatee, String from) {

        Log.d("monthCalendar", "gone");
        CalendarAdapter.start = (Calendar) Start.clone();
        end = (Calendar) End.clone();
        MaxDate = (Calendar) MaxDatee.clone();

        selectedDate = (Calendar) monthCalendar.clone();
        cal = (Calendar) monthCalendar.clone();
        cal.add(Calendar.DAY_OF_MONTH, -1);

        monthCalendar.set(Calendar.YEAR, Start.get(Calendar.YEAR));
        monthCalendar.set(Calendar.MONTH, Start.get(Calendar.MONTH));
        monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
        month = monthCalendar;
        this.mContext = c;
        month.set(Calendar.DAY_OF_MONTH, 1);
        this.items = new ArrayList<String>();
        refreshDays();
    }

    /**
     * Works like the other constructor except that cal is monthCalendar unchanged. If
     * monthCalendar carries a time after midnight, the midnight cell of its own day is before cal
     * and is drawn grey. If monthCalendar is exactly at midnight, that day stays enabled.
     */
    public CalendarAdapter(Context c, Calendar monthCalendar, Calendar Start,
                           Calendar End, Calendar MaxDatee) {

        Log.d("monthCalendar", "gone");
        CalendarAdapter.start = (Calendar) Start.clone();
        end = (Calendar) End.clone();
        MaxDate = (Calendar) MaxDatee.clone();

        selectedDate = (Calendar) monthCalendar.clone();
        cal = (Calendar) monthCalendar.clone();
        monthCalendar.set(Calendar.YEAR, Start.get(Calendar.YEAR));
        monthCalendar.set(Calendar.MONTH, Start.get(Calendar.MONTH));
        monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
        month = monthCalendar;
        this.mContext = c;
        month.set(Calendar.DAY_OF_MONTH, 1);
        this.items = new ArrayList<String>();
        refreshDays();
    }

    /**
     * Pads one-character entries with a leading zero, so "7" becomes "07". It edits the caller's
     * list in place and keeps a reference to it, so entries must be non-null, and a later
     * refreshDays clears that same list.
     */
    public void setItems(ArrayList<String> items) {
        for (int i = 0; i != items.size(); i++) {
            if (items.get(i).length() == 1) {
                items.set(i, "0" + items.get(i));
            }
        }
        this.items = items;
    }

    public int getCount() {
        // Always 42 once refreshDays has run, since refreshDays allocates days with that length.
        return calDay.days.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Log.i("Month Value", "" + DateFormat.format("dd MMMM yyyy", month));
        Log.i("Selected Value",
                "" + DateFormat.format("dd MMMM yyyy", selectedDate));
        Log.i("Start Value", "" + DateFormat.format("dd MMMM yyyy", start));
        Log.i("End Value", "" + DateFormat.format("dd MMMM yyyy", end));

        Log.i("Day", "" + calDay.days[position]);

        // A recycled convertView is reused, so the code below must reset every colour and
        // background it relies on. That is why the text colour goes back to black first.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.calendar_item, null);
        }

        TextView dayView = (TextView) v.findViewById(R.id.date);

        dayView.setTextColor(Color.BLACK);
        // Empty labels are drawn grey on white and made non-clickable.
        if (calDay.days[position].equals("")) {
            dayView.setClickable(false);
            dayView.setFocusable(false);

            v.setVisibility(View.VISIBLE);
            dayView.setTextColor(mContext.getResources().getColor(
                    R.color.lightgray));
            dayView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.white));
        } else {
            // Builds the cell's date at midnight from the stored year, month and day, so only the
            // date, not the current time, enters the comparisons.
            Calendar curdate = Calendar.getInstance();
            curdate.set(Calendar.YEAR, calDay.year[position]);
            curdate.set(Calendar.MONTH, calDay.month[position]);
            curdate.set(Calendar.DATE, Integer.parseInt(calDay.days[position]));

            curdate.set(Calendar.HOUR_OF_DAY, 0);
            curdate.set(Calendar.MINUTE, 0);
            curdate.set(Calendar.SECOND, 0);
            curdate.set(Calendar.MILLISECOND, 0);

            v.setVisibility(View.VISIBLE);
            // Days before cal or after MaxDate are greyed on white whether or not they match
            // selectedDate.
            if (curdate.before(cal) || curdate.after(MaxDate)) {
                Log.i("Background", "Before");
                if (selectedDate.get(Calendar.YEAR) == curdate.get(Calendar.YEAR)
                        && selectedDate.get(Calendar.MONTH) == curdate
                        .get(Calendar.MONTH)
                        && selectedDate.get(Calendar.DATE) == curdate
                        .get(Calendar.DATE)) {

                    dayView.setTextColor(mContext.getResources().getColor( R.color.lightgray));
                } else {
                    dayView.setTextColor(mContext.getResources().getColor( R.color.lightgray));
                }
                dayView.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            } else if (CalendarView.getclick == 2
                    && curdate.before(CalendarAdapter.start)) {
                // When CalendarView.getclick is 2, days before start are greyed as well. In
                // selectedDate's month, the cell whose unpadded label equals selectedDate's day
                // gets btn_select. For example, label "5" matches day 5 because calDay stores
                // numbers without leading zeros.
                dayView.setTextColor(mContext.getResources().getColor(
                        R.color.lightgray));
                dayView.setBackgroundColor(mContext.getResources().getColor(
                        R.color.white));
                if (CalendarAdapter.month.get(Calendar.YEAR) == selectedDate
                        .get(Calendar.YEAR)
                        && CalendarAdapter.month.get(Calendar.MONTH) == selectedDate
                        .get(Calendar.MONTH)) {

                    if (calDay.days[position].equals((selectedDate
                            .get(Calendar.DAY_OF_MONTH)) + "")) {
                        dayView.setBackgroundResource(R.drawable.btn_select);
                    }

                }

            }

            // Leading and trailing days from the adjacent months are greyed on white, overriding
            // the colours chosen above.
            if (curdate.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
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

        // Compares a midnight copy of the cell date with CalendarView's arrival and departure
        // calendars. Calendar.equals also compares the time zone and other calendar settings, so
        // an endpoint matches only if it is also at exact midnight with the same settings.
        Calendar comparCalendar = Calendar.getInstance();
        comparCalendar.set(calDay.year[position], calDay.month[position],
                Integer.parseInt(day1));
        comparCalendar.set(Calendar.HOUR_OF_DAY, 0);
        comparCalendar.set(Calendar.MINUTE, 0);
        comparCalendar.set(Calendar.SECOND, 0);
        comparCalendar.set(Calendar.MILLISECOND, 0);
        // Days strictly between arrival and departure get the datemiddle background. The endpoints
        // themselves fall through to the equality branches below.
        if (comparCalendar.after(CalendarView.cSelectableCalendarArrival)
                && comparCalendar
                .before(CalendarView.cSelectableCalendardeparture)) {
            dayView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.datemiddle));
        } else if (comparCalendar.equals(CalendarView.cSelectableCalendardeparture)
                && comparCalendar.equals(CalendarView.cSelectableCalendarArrival)) {
            // When arrival and departure are the same day, both positions point at this one cell.
            dayView.setTextColor(Color.WHITE);
            dayView.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.single_date_selection));
            downPosition1 = position;
            maxPosition1 = position;
        } else if (comparCalendar.equals(CalendarView.cSelectableCalendarArrival)) {
            flagArrivalDate = true;
            dayView.setTextColor(Color.WHITE);
            dayView.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.mindate_selection));
            downPosition1 = position;
            if (!flagDepartureDate) {
                maxPosition1 = 42;
            }
        } else if (comparCalendar.equals(CalendarView.cSelectableCalendardeparture)) {

            // Mirrors the arrival case. Departure sets maxPosition1 and resets downPosition1 to -2
            // unless arrival was already drawn, so an arrival in an earlier month gives -2 and the
            // departure's position.
            flagDepartureDate = true;
            dayView.setTextColor(Color.WHITE);
            dayView.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.maxdate_selection));
            maxPosition1 = position;
            if (!flagArrivalDate) {
                downPosition1 = -2;
            }
        } else if (comparCalendar.equals(CalendarAdapter.start)
                || comparCalendar.equals(CalendarAdapter.MaxDate)) {
            // A cell exactly equal to start or MaxDate, including their time of day, gets black
            // text on white even if it was greyed above.
            dayView.setTextColor(Color.BLACK);
            dayView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.white));
        } else {
            dayView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.white));

        }

        // Every bound cell, recycled ones included, replays the animation named by
        // CalendarView.animSroll.
        Animation animation = AnimationUtils.loadAnimation(mContext,
                CalendarView.animSroll);
        v.startAnimation(animation);

        lastPosition = position;
        Log.d("calendarAdapterPositions", "::" + downPosition1);
        Log.d("calendarAdapterPositions", "::" + maxPosition1);
        return v;
    }

    /**
     * Rebuilds calDay for month and resets the endpoint positions, the flags and items. It must
     * run after month is set and while items is non-null.
     */
    public void refreshDays() {
        maxPosition1 = 42;
        downPosition1 = -2;
        items.clear();
        flagDepartureDate = false;
        flagArrivalDate = false;

        int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so firstDay - 1 days of the previous
        // month come before day 1.
        int firstDay = (int) month.get(Calendar.DAY_OF_WEEK);

        // Clones shifted one month back and one month forward. Calendar.add carries into the year,
        // so January's leading days get December of the previous year.
        Calendar temp = (Calendar) month.clone();
        temp.add(Calendar.MONTH, -1);
        Calendar temp2 = (Calendar) month.clone();
        temp2.add(Calendar.MONTH, 1);

        int lastDay_prev = temp.getActualMaximum(Calendar.DAY_OF_MONTH);

        // six weeks of seven days
        calDay.days = new String[42];
        calDay.month = new int[42];
        calDay.year = new int[42];

        // populate days of the previous month before the first real day
        int start_blanks = 0;
        int j;
        if (firstDay > 1) {
            for (j = 0; j < (firstDay - FIRST_DAY_OF_WEEK) - 1; j++) {

                calDay.days[j] = (lastDay_prev
                        - ((firstDay - FIRST_DAY_OF_WEEK) - 1) + j + 1)
                        + "";
                calDay.month[j] = (int) temp.get(Calendar.MONTH);
                calDay.year[j] = (int) temp.get(Calendar.YEAR);

                start_blanks++;
            }
        } else {
            // With FIRST_DAY_OF_WEEK at 0 this loop adds no cells, so a month starting on Sunday
            // begins at cell 0.
            for (j = 0; j < FIRST_DAY_OF_WEEK; j++) {
                calDay.days[j] = "";
            }
            j = FIRST_DAY_OF_WEEK;
        }

        // populate days
        int dayNumber = 1;
        int i;
        // start_blanks counts the leading cells, so the month's days end at index lastDay +
        // start_blanks - 1. At most 6 + 31 = 37 cells are used, which fits within 42.
        for (i = j; i < lastDay + start_blanks; i++) {

            calDay.days[i] = dayNumber + "";

            calDay.month[i] = (int) month.get(Calendar.MONTH);
            calDay.year[i] = (int) month.get(Calendar.YEAR);
            dayNumber++;
        }

        // populate days of the next month at the end
        int k = 1;
        // The remaining cells up to 42 take the next month's days, counting from 1.
        for (i = lastDay + start_blanks; i < calDay.days.length; i++) {
            calDay.days[i] = k + "";

            calDay.month[i] = (int) temp2.get(Calendar.MONTH);
            calDay.year[i] = (int) temp2.get(Calendar.YEAR);
            k++;
        }
    }

}
