/*
 * Shows a month grid as a full-screen picker for one date or a date range and returns the choice
 * to the caller as yyyy-MM-dd extras. onNewIntent, called from onCreate, parses the caller's dates
 * into the shared static Calendars for arrival, departure and the last selectable day, and the
 * adapter is then built from them. One OnTouchListener on the GridView drives selection: touch
 * down picks a case from where the tapped date lies, move repaints cells while tracking
 * downPosition (start cell) and maxPosition (end cell), and release turns those positions into
 * Calendars, paging when a chosen cell belongs to a neighbouring month. The previous and next
 * buttons change month and refresh the adapter, and calendarUpdater reads the adapter's positions
 * back 300 ms later.
 */
package com.cylelor.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelor.tpukapp.R;
import com.cylelor.utilities.Tags;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Handles its own button clicks: btnDone, btnClose, previous and next all register this activity,
 * and onClick tells them apart by comparing the View reference.
 */
public class CalendarView extends Activity implements View.OnClickListener {
	
	/**
	 * Built in onCreate with the shown month, a start Calendar, calCheckOut and calMaxDate;
	 * refreshCalendar asks it to rebuild its days after each page change, and the touch code reads
	 * cell dates from its static calDay arrays.
	 */
	public CalendarAdapter adapter;
	/**
	 * Created in onCreate and reused by refreshCalendar to post calendarUpdater 300 ms after each
	 * refresh.
	 */
	public Handler handler;
	public Button btnDone, btnClose;
	public static boolean clickontoday = false;
	public TextView title, tvDateRange, tvOneWay, tvSelectDate;
	/**
	 * Month page on display. Previous and next move it one month at a time, and the release
	 * handling compares a chosen cell's year and month against it to decide whether to page.
	 */
	public Calendar month;
	public GridView gridview;
	public ImageView next;
	public ImageView previous;
	/* last selectable date of the calendar */
	static public Calendar calMaxDate;
	/**
	 * cTodayDateMonth is the earliest selectable day at midnight: tomorrow by default, today when
	 * the intent carries FromHotelSearch. Cells before it are greyed and refuse touches.
	 */
	public Calendar calCheckIn, calCheckOut, cTodayDateMonth,
			cCheckedDateMonth;
	/*
	 * static variable to calendar object to account for begin and ending of
	 * calendar
	 */
	static public Calendar cSelectableCalendarArrival;
	/**
	 * Departure for a range. When it equals cSelectableCalendarArrival the selection is a single
	 * day, which the touch-down branches test to decide whether the next tap completes a range.
	 */
	static public Calendar cSelectableCalendardeparture;
	/**
	 * Today at midnight, kept so the hotel flow can use today rather than tomorrow as the lower
	 * bound.
	 */
	static public Calendar cIntentCalendarTemp;
	public ArrayList<String> items;
	/**
	 * Set when a touch goes down on a greyed or out-of-range cell; while set, move and release
	 * events return false, and the release clears it so the next gesture starts fresh.
	 */
	boolean outside = false;

	/**
	 * cSelectableCalendarTemp holds the date of the cell under the finger for the current event;
	 * cCalendarTempForLoop is replaced by every getcalendarforloop call, so neither should be held
	 * across calls.
	 */
	public static Calendar cSelectableCalendarTemp,
			cCalendarTempForLoop;
	Activity activity;
	boolean isFirst = true;
	/**
	 * Copied from the setclick extra in onNewIntent, defaulting to 1 when that extra is absent.
	 */
	public static int getclick = 1;
	private Toast mToast = null;
	int callingActivity = 0;
	boolean isToastVisible = false;
	String msgOne = "", msgTwo = "";

	/**
	 * Set to scroll_down by previous and scroll_up by next, so it records the direction of the
	 * most recent page change.
	 */
	public static int animSroll = R.anim.scroll_up;

	/**
	 * Grid index of the range start. -1 means no start has been chosen; paging sets it to -2 when
	 * a start existed. Both values lie outside the 0 to 41 cell indexes, so code that indexes the
	 * adapter arrays with it checks for them first.
	 */
	int downPosition = -1;
	int minPosition = 0;
	/**
	 * Grid index of the range end, equal to downPosition for a single day. Paging turns any
	 * nonzero value into 42, one past the last cell, and the release code skips departure
	 * rebuilding for 42 and -1.
	 */
	int maxPosition = 0;
	public int tempMaxPosition1 = -1;

	public int top, bottom, left, right;

	int TempmaxPosition = -1;
	
	 String selectablePosition;
	 
	 /**
	  * True once a touch down has started a fresh single selection (cases 2, 3 and 5) or grabbed
	  * the current arrival (case 6). It routes move events to the branches that drag one end of an
	  * existing selection rather than extend from a new start.
	  */
	 boolean flag = false;
	 /**
	  * Set by move case 6 when the drag passes beyond maxPosition; on release the old end becomes
	  * the start and the release cell becomes the end.
	  */
	 boolean flagBetweenLast = false;
	 /**
	  * Set by move case 3 when the drag goes before downPosition; on release the touched-down cell
	  * becomes the end and tempPosition becomes the start.
	  */
	 boolean flagBetweenFirst = false;
	 /**
	  * Tells the release code to rebuild cSelectableCalendarArrival from downPosition. Set by
	  * several touch-down cases and by both swap paths; cleared after every handled release.
	  */
	 boolean flagChangeMinDate = false;
	 boolean performClickFlag = false;
	 /**
	  * Tells the release code to rebuild cSelectableCalendardeparture from maxPosition. Starts
	  * true and is put back to true after each release; only touch-down case 6 clears it, so
	  * grabbing the arrival alone leaves the departure untouched unless a swap sets it again.
	  */
	 boolean flagChangeMaxDate = true;
	 /**
	  * True while only one day is chosen. It decides whether setdateintitle shows a range and
	  * whether Done returns date2; onNewIntent sets it from the presence of a departureDate extra.
	  */
	 boolean singleDateSelectFlag = false; 
	 /**
	  * Cell reached by a backward drag in move case 3, used as the new start when the release
	  * swaps the ends.
	  */
	 int tempPosition = -1;
	 
   /**
    * Copies the adapter's static maxPosition1 and downPosition1 into this activity. It is posted
    * 300 ms after onCreate and after each refreshCalendar, so after a page change the -2 and 42
    * placeholders are replaced by whatever the adapter reports.
    */
   public Runnable calendarUpdater = new Runnable() {

		@Override
		public void run() {
			maxPosition = CalendarAdapter.maxPosition1;
			downPosition = CalendarAdapter.downPosition1;
		}
	};

	/**
	 * Builds the picker. The order matters: the shared Calendars must exist before onNewIntent
	 * fills them from the intent, and the adapter must be created after that so it receives the
	 * caller's dates. The header views used by setdateintitle are looked up later in this method,
	 * which works because that method posts its work instead of running it at once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		downPosition = -1;
		maxPosition = 0;
		month = Calendar.getInstance();
		calCheckIn = Calendar.getInstance();
		calCheckOut = Calendar.getInstance();
		// Today at midnight. Clearing hour, minute, second and millisecond makes before, after and
		// equals compare whole days, which every date check in this class relies on.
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
		// Moves the lower bound to tomorrow, so today's cell is greyed unless the hotel flow
		// replaces it just below.
		cTodayDateMonth.add(Calendar.DATE, 1);
		
		if (getIntent().hasExtra("FromHotelSearch")) 
		{
		  cTodayDateMonth = (Calendar) cIntentCalendarTemp.clone();
		}
		cCheckedDateMonth = Calendar.getInstance();
		cCheckedDateMonth.set(Calendar.HOUR_OF_DAY, 0);
        cCheckedDateMonth.set(Calendar.MINUTE, 0);
        cCheckedDateMonth.set(Calendar.SECOND, 0);
        cCheckedDateMonth.set(Calendar.MILLISECOND, 0);
		// Placeholder values: onNewIntent overwrites the arrival from the intent and replaces the
		// departure with a copy of it.
		cSelectableCalendarArrival = Calendar.getInstance();
		cSelectableCalendarArrival.add(Calendar.DATE, 1);
		cSelectableCalendardeparture = Calendar.getInstance();
		cSelectableCalendarTemp = Calendar.getInstance();
		cCalendarTempForLoop = Calendar.getInstance();
		calMaxDate = Calendar.getInstance();
		// Called directly so the launching intent goes through the same parsing as a later one. It
		// reads the date and calMax extras and fills calCheckIn, calCheckOut, calMaxDate, arrival
		// and departure.
		onNewIntent(getIntent());
		activity = CalendarView.this;
		items = new ArrayList<String>();
		  
		// The adapter receives the later of the caller's arrival and the lower bound. For example,
		// with the lower bound at tomorrow and an arrival of today, cTodayDateMonth is passed. The
		// hotel flow also passes its FromHotelSearch string.
		if (getIntent().hasExtra("FromHotelSearch")) 
		{
		if (cSelectableCalendarArrival.after(cTodayDateMonth)) 
		{
		     adapter = new CalendarAdapter(this, month, cSelectableCalendarArrival,
				calCheckOut, calMaxDate,getIntent().getExtras().getString("FromHotelSearch"));
		 } 
		   else
		     {
			    adapter = new CalendarAdapter(this, month, cTodayDateMonth, calCheckOut,
					    calMaxDate,getIntent().getExtras().getString("FromHotelSearch"));
		      }
		    }
		else
		 {
	if (cSelectableCalendarArrival.after(cTodayDateMonth)) 
	{
		adapter = new CalendarAdapter(this, month, cSelectableCalendarArrival,
				calCheckOut, calMaxDate);
	 } 
	else
	    {
		  adapter = new CalendarAdapter(this, month, cTodayDateMonth, calCheckOut,
				calMaxDate);
	     }
	}
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(adapter);
		btnDone = (Button) findViewById(R.id.btnDone);
		btnDone.setOnClickListener(this);
		btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		handler = new Handler();
		// Picks up the positions the adapter reports for the first page once 300 ms have passed.
		handler.postDelayed(calendarUpdater, 300);
		title = (TextView) findViewById(R.id.title);
		// Title shows the full month name and four-digit year of the page.
		title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
		tvDateRange = (TextView) findViewById(R.id.tvDateRange);
		tvOneWay = (TextView) findViewById(R.id.tvOneWay);
		tvSelectDate = (TextView) findViewById(R.id.tvSelectDate);
		previous = (ImageView) findViewById(R.id.previous);
		previous.setOnClickListener(this);
		next = (ImageView) findViewById(R.id.next);
		next.setOnClickListener(this);
		
		// The whole selection runs here. Touch down classifies the cell, move repaints the grid
		// and updates downPosition and maxPosition, and release converts the positions into the
		// arrival and departure Calendars and updates the header. Returning true consumes the
		// event so the GridView's own touch handling does not run; the outside paths return false
		// and leave the event to the GridView.
		gridview.setOnTouchListener(new View.OnTouchListener() {
				
			        @Override
			        public boolean onTouch(View v, final MotionEvent me) {
			        	
			        	Log.d("gridViewTouch", "perform");

			        	final int action = me.getActionMasked();
			            float currentXPosition = me.getX();
			            float currentYPosition = me.getY();
			            // pointToPosition gives -1 (INVALID_POSITION) when the point is on no
			            // cell, which is what the negative test below catches.
			            final int position = gridview.pointToPosition((int) currentXPosition, (int) currentYPosition);
			            Log.d("TouchPosition", "::"+position);
			            Log.d("maxPositioninDowncase41", "::"+maxPosition);

			            // finger released outside the grid cells
			            if (position < 0 && (action==MotionEvent.ACTION_UP)) {
			            				
			            	// A gesture that began on a disabled cell ends here with no change
			            	// except resetting the flags to their defaults.
			            	if(outside) {
			            		outside = false;
			            		flagChangeMinDate = false;
			            		flag = false;
			            		flagChangeMaxDate = true;
			            		flagBetweenLast = false;
			            		return false;
			            	}
			            	else if(action!=MotionEvent.ACTION_DOWN)
			            	{
			            		Log.d("actionUp", "true");
			            		// A backward drag from the start swaps the ends: the touched-down
			            		// cell becomes the end and tempPosition the start. For example,
			            		// down on cell 20 and a drag to 15 leaves maxPosition 20 and
			            		// downPosition 15.
			            		if(flagBetweenFirst)
			            		{
			            			Log.d("flagBetweenFirst", "gone");
			            			maxPosition = downPosition;
			            			downPosition = tempPosition;
			            			flagChangeMinDate = true;
			            			flagChangeMaxDate = true;
			            		}
			            		// After a drag past the old end, that end becomes the start. Here
			            		// the release is off the grid, so maxPosition takes the -1 from
			            		// pointToPosition and the departure block below is skipped for
			            		// this release.
			            		if(flagBetweenLast)
			            		{
			            			Log.d("flagBetweenLast", "gone");
			            			downPosition = maxPosition;
			            			maxPosition = position;
			            			flagChangeMinDate = true;
			            			flagChangeMaxDate = true;
			            		}
			            		
			            		if(flagChangeMinDate)
			            		{
			            			Log.d("flagBetweenMin", "goan");
			            			// -1 and -2 are not cell indexes, so no arrival is rebuilt
			            			// when there is no start or when paging cleared it.
			            			if ((downPosition!=-1 && downPosition != -2))
			            		   {
					            	// Arrival is rebuilt at midnight from the adapter's day text,
					            	// year and month for the start cell.
					            	String dayArrival = CalendarAdapter.calDay.days[downPosition];
					            	cSelectableCalendarArrival=Calendar.getInstance();
									cSelectableCalendarArrival.set(CalendarAdapter.calDay.year[downPosition], CalendarAdapter.calDay.month[downPosition], Integer.parseInt(dayArrival));
									cSelectableCalendarArrival.set(Calendar.HOUR_OF_DAY, 0);
									cSelectableCalendarArrival.set(Calendar.MINUTE, 0);
									cSelectableCalendarArrival.set(Calendar.SECOND, 0);
									cSelectableCalendarArrival.set(Calendar.MILLISECOND, 0);
									
									// A start cell that belongs to a neighbouring month pages the
									// calendar toward it. Year, then month, are compared
									// against the page shown.
									if(CalendarAdapter.calDay.year[downPosition]>month.get(Calendar.YEAR) || (CalendarAdapter.calDay.year[downPosition]==month.get(Calendar.YEAR) && CalendarAdapter.calDay.month[downPosition]>=month.get(Calendar.MONTH)))
									{
										// arrival lies in a later month: move forward
										if(CalendarAdapter.calDay.month[downPosition]>month.get(Calendar.MONTH) || (CalendarAdapter.calDay.year[downPosition]>month.get(Calendar.YEAR)))
										{
											// Paging only happens while a range is being changed
											// (flag or a swap flag). The departure is rebuilt
											// before paging because the page change replaces
											// maxPosition with 42.
											performClickFlag = true;
											String day = CalendarAdapter.calDay.days[downPosition];
											// A one-digit day gets a leading zero;
											// Integer.parseInt reads "07" as 7, so the resulting
											// date is unchanged.
											if(day.length() == 1)
												day = "0"+day;
											cSelectableCalendarArrival=Calendar.getInstance();
											cSelectableCalendarArrival.set(CalendarAdapter.calDay.year[downPosition], CalendarAdapter.calDay.month[downPosition], Integer.parseInt(day));
											cSelectableCalendarArrival.set(Calendar.HOUR_OF_DAY, 0);
											cSelectableCalendarArrival.set(Calendar.MINUTE, 0);
											cSelectableCalendarArrival.set(Calendar.SECOND, 0);
											cSelectableCalendarArrival.set(Calendar.MILLISECOND, 0);
											
											if(flag || flagBetweenLast || flagBetweenFirst)
											{
												// Skipped when flagChangeMaxDate is false, the
												// touch-down case 6 path where only the arrival
												// moves, or when there is no end.
												if(flagChangeMaxDate && maxPosition!=-1)
												{
													String dayDeparture = CalendarAdapter.calDay.days[maxPosition];
													cSelectableCalendardeparture=Calendar.getInstance();
													cSelectableCalendardeparture.set(CalendarAdapter.calDay.year[maxPosition], CalendarAdapter.calDay.month[maxPosition], Integer.parseInt(dayDeparture));
													cSelectableCalendardeparture.set(Calendar.HOUR_OF_DAY, 0);
													cSelectableCalendardeparture.set(Calendar.MINUTE, 0);
													cSelectableCalendardeparture.set(Calendar.SECOND, 0);
													cSelectableCalendardeparture.set(Calendar.MILLISECOND, 0);
												}
												// performClick runs onClick at once, which pages the
												// grid and replaces downPosition and maxPosition
												// with -2 and 42 before the code below reads them,
												// so the departure block below then does nothing.
												next.performClick();
											}
										}
									}
									else
									{
										// arrival lies in an earlier month: move back
										performClickFlag = true;
									
										String day = CalendarAdapter.calDay.days[downPosition];
										if(day.length() == 1)
											day = "0"+day;
										cSelectableCalendarArrival=Calendar.getInstance();
										cSelectableCalendarArrival.set(CalendarAdapter.calDay.year[downPosition], CalendarAdapter.calDay.month[downPosition], Integer.parseInt(day));
										cSelectableCalendarArrival.set(Calendar.HOUR_OF_DAY, 0);
										cSelectableCalendarArrival.set(Calendar.MINUTE, 0);
										cSelectableCalendarArrival.set(Calendar.SECOND, 0);
										cSelectableCalendarArrival.set(Calendar.MILLISECOND, 0);
										
										// Same rule as the forward branch, paging back with
										// previous instead of next.
										if(flag || flagBetweenLast || flagBetweenFirst)
										{
											if(flagChangeMaxDate && maxPosition!=-1)
											{
												String dayDeparture = CalendarAdapter.calDay.days[maxPosition];
												cSelectableCalendardeparture=Calendar.getInstance();
												cSelectableCalendardeparture.set(CalendarAdapter.calDay.year[maxPosition], CalendarAdapter.calDay.month[maxPosition], Integer.parseInt(dayDeparture));
												cSelectableCalendardeparture.set(Calendar.HOUR_OF_DAY, 0);
												cSelectableCalendardeparture.set(Calendar.MINUTE, 0);
												cSelectableCalendardeparture.set(Calendar.SECOND, 0);
												cSelectableCalendardeparture.set(Calendar.MILLISECOND, 0);
											}
										    previous.performClick();
										}
									}
			            		  }
			            		}
			            		
			            		// Departure is rebuilt from maxPosition unless paging above
			            		// already set it to 42 or there is no end.
			            		if(flagChangeMaxDate)
			            		{    
			            			 Log.d("flagBetweenMax","gon");
			            			 if(maxPosition!=42 && maxPosition!=-1)
			            			 {
					            	 String dayDeparture = CalendarAdapter.calDay.days[maxPosition];
					            	 cSelectableCalendardeparture=Calendar.getInstance();
					            	 cSelectableCalendardeparture.set(CalendarAdapter.calDay.year[maxPosition], CalendarAdapter.calDay.month[maxPosition], Integer.parseInt(dayDeparture));
									 cSelectableCalendardeparture.set(Calendar.HOUR_OF_DAY, 0);
									 cSelectableCalendardeparture.set(Calendar.MINUTE, 0);
									 cSelectableCalendardeparture.set(Calendar.SECOND, 0);
									 cSelectableCalendardeparture.set(Calendar.MILLISECOND, 0);
									 
									 // Mirror of the arrival check: a departure cell from an
									 // earlier month pages back, one from a later month pages
									 // forward. The outer test also passes for the month on show,
									 // and the inner test then does nothing.
									 if(CalendarAdapter.calDay.year[maxPosition]<month.get(Calendar.YEAR) || (CalendarAdapter.calDay.year[maxPosition]==month.get(Calendar.YEAR) && CalendarAdapter.calDay.month[maxPosition]<=month.get(Calendar.MONTH)))
									 {
										// departure lies in an earlier month: move back
										if(CalendarAdapter.calDay.month[maxPosition]<month.get(Calendar.MONTH) || (CalendarAdapter.calDay.year[maxPosition]<month.get(Calendar.YEAR)))
										{
										    performClickFlag = true;
											String day = CalendarAdapter.calDay.days[maxPosition];
											if(day.length() == 1)
												day = "0"+day;
											cSelectableCalendardeparture=Calendar.getInstance();
											cSelectableCalendardeparture.set(CalendarAdapter.calDay.year[maxPosition], CalendarAdapter.calDay.month[maxPosition], Integer.parseInt(day));
											cSelectableCalendardeparture.set(Calendar.HOUR_OF_DAY, 0);
											cSelectableCalendardeparture.set(Calendar.MINUTE, 0);
											cSelectableCalendardeparture.set(Calendar.SECOND, 0);
											cSelectableCalendardeparture.set(Calendar.MILLISECOND, 0);
											
											// The test here is !flag rather than flag, so paging
											// toward the departure month happens on a plain range
											// drag from a fresh start; the arrival is refreshed
											// first when flagChangeMinDate asks for it.
											if(!flag || flagBetweenLast || flagBetweenFirst)
											{
												if(flagChangeMinDate)
												{
													String dayArrival = CalendarAdapter.calDay.days[downPosition];
													cSelectableCalendarArrival=Calendar.getInstance();
											    	cSelectableCalendarArrival.set(CalendarAdapter.calDay.year[downPosition], CalendarAdapter.calDay.month[downPosition], Integer.parseInt(dayArrival));
											    	cSelectableCalendarArrival.set(Calendar.HOUR_OF_DAY, 0);
											    	cSelectableCalendarArrival.set(Calendar.MINUTE, 0);
											    	cSelectableCalendarArrival.set(Calendar.SECOND, 0);
											    	cSelectableCalendarArrival.set(Calendar.MILLISECOND, 0);
												}
												previous.performClick();
											}
										}
									 }
									 else
									 {
										// departure lies in a later month: move forward
										performClickFlag = true;
										String day = CalendarAdapter.calDay.days[maxPosition];
										if(day.length() == 1)
											day = "0"+day;
										cSelectableCalendardeparture=Calendar.getInstance();
										cSelectableCalendardeparture.set(CalendarAdapter.calDay.year[maxPosition], CalendarAdapter.calDay.month[maxPosition], Integer.parseInt(day));
										cSelectableCalendardeparture.set(Calendar.HOUR_OF_DAY, 0);
										cSelectableCalendardeparture.set(Calendar.MINUTE, 0);
										cSelectableCalendardeparture.set(Calendar.SECOND, 0);
										cSelectableCalendardeparture.set(Calendar.MILLISECOND, 0);
										
										if(!flag || flagBetweenLast || flagBetweenFirst)
										{
											if(flagChangeMinDate)
											{
												String dayArrival = CalendarAdapter.calDay.days[downPosition];
												cSelectableCalendarArrival=Calendar.getInstance();
										    	cSelectableCalendarArrival.set(CalendarAdapter.calDay.year[downPosition], CalendarAdapter.calDay.month[downPosition], Integer.parseInt(dayArrival));
										    	cSelectableCalendarArrival.set(Calendar.HOUR_OF_DAY, 0);
										    	cSelectableCalendarArrival.set(Calendar.MINUTE, 0);
										    	cSelectableCalendarArrival.set(Calendar.SECOND, 0);
										    	cSelectableCalendarArrival.set(Calendar.MILLISECOND, 0);
											}
											next.performClick();
										}
									 }
			            			 }
								}
			            	
			            		// Reset for the next gesture. flagChangeMaxDate returns to true,
			            		// so a plain release rebuilds the departure by default.
			            		// flagBetweenFirst is cleared here and by ACTION_MOVE cases 1 and 2.
			            		flagBetweenFirst = false;
			            		flagChangeMinDate = false;
			            		flag = false;
			            		flagChangeMaxDate = true;
			            		flagBetweenLast = false;
			            		//Set the title for Calendar View
			            		setdateintitle(cSelectableCalendarArrival, cSelectableCalendardeparture);
			            	}
			            }
			            else if(position >=0 && position <=41)
			            {
			            	// Date of the touched cell at midnight, used by every action below for
			            	// range and bound checks.
			            	String dayTemp = CalendarAdapter.calDay.days[position];
							cSelectableCalendarTemp = Calendar.getInstance();
							cSelectableCalendarTemp.set(CalendarAdapter.calDay.year[position],
									CalendarAdapter.calDay.month[position],Integer.parseInt(dayTemp));
							cSelectableCalendarTemp.set(Calendar.HOUR_OF_DAY, 0);
							cSelectableCalendarTemp.set(Calendar.MINUTE, 0);
							cSelectableCalendarTemp.set(Calendar.SECOND, 0);
							cSelectableCalendarTemp.set(Calendar.MILLISECOND, 0);
							
							if (action==MotionEvent.ACTION_UP) 
							{
								// A gesture that began on a disabled cell is dropped; unlike the
								// off-grid release, the other flags are not reset here.
								if(outside) 
			            		{
									outside = false;
									return false;
			            		}
								else
								  {
										Log.d("actionUp", "true");
	
										// Same swap as the off-grid release: the touched-down cell
										// becomes the end and the backward-dragged tempPosition
										// the start.
										if(flagBetweenFirst)
				            			{
											Log.d("flagBetweenFirst", "gone");
											maxPosition = downPosition;
											downPosition = tempPosition;
											Log.d("flagBetweenFirstdownpos", "::"+downPosition);
											flagChangeMinDate = true;
											flagChangeMaxDate = true;
				            			}
										
				            			// The old end becomes the start and the release cell the
				            			// end. For example, a range on cells 10 to 14 whose start
				            			// is dragged to 18 ends up as 14 to 18.
				            			if(flagBetweenLast)
				            			{
				            				Log.d("flagBetweenLastposition", "gone");
				            				downPosition = maxPosition;
				            				maxPosition = position;
				            				flagChangeMinDate = true;
				            				flagChangeMaxDate = true;
				            			}
				            			if(flagChangeMinDate)
				            			{
				            			   // No arrival is rebuilt when there is no start or when
				            			   // paging replaced it with -2.
				            			   if(downPosition!=-1 && downPosition != -2)
				            			   {
				            		    	String dayArrival = CalendarAdapter.calDay.days[downPosition];
											cSelectableCalendarArrival=Calendar.getInstance();
											cSelectableCalendarArrival.set(CalendarAdapter.calDay.year[downPosition], CalendarAdapter.calDay.month[downPosition], Integer.parseInt(dayArrival));
											cSelectableCalendarArrival.set(Calendar.HOUR_OF_DAY, 0);
											cSelectableCalendarArrival.set(Calendar.MINUTE, 0);
											cSelectableCalendarArrival.set(Calendar.SECOND, 0);
											cSelectableCalendarArrival.set(Calendar.MILLISECOND, 0);
											
											// An arrival cell from another month pages the grid,
											// using the same year-then-month comparison as the
											// off-grid release. For example, with month index 4 on
											// show, a start cell from month 5 of the same year
											// pages forward and one from month 3 pages back.
											if(CalendarAdapter.calDay.year[downPosition]>month.get(Calendar.YEAR) || (CalendarAdapter.calDay.year[downPosition]==month.get(Calendar.YEAR) && CalendarAdapter.calDay.month[downPosition]>=month.get(Calendar.MONTH)))
											{
												if(CalendarAdapter.calDay.month[downPosition]>month.get(Calendar.MONTH) || (CalendarAdapter.calDay.year[downPosition]>month.get(Calendar.YEAR)))
												{
													performClickFlag = true;
													String day = CalendarAdapter.calDay.days[downPosition];
													if(day.length() == 1)
														day = "0"+day;
													cSelectableCalendarArrival=Calendar.getInstance();
													cSelectableCalendarArrival.set(CalendarAdapter.calDay.year[downPosition], CalendarAdapter.calDay.month[downPosition], Integer.parseInt(day));
													cSelectableCalendarArrival.set(Calendar.HOUR_OF_DAY, 0);
													cSelectableCalendarArrival.set(Calendar.MINUTE, 0);
													cSelectableCalendarArrival.set(Calendar.SECOND, 0);
													cSelectableCalendarArrival.set(Calendar.MILLISECOND, 0);
													
													// Paging only happens while a range is being
													// changed; the departure is fixed first because the
													// page change replaces maxPosition with 42.
													if(flag || flagBetweenLast || flagBetweenFirst)
													{
														if(flagChangeMaxDate)
														{
															String dayDeparture = CalendarAdapter.calDay.days[maxPosition];
															cSelectableCalendardeparture=Calendar.getInstance();
															cSelectableCalendardeparture.set(CalendarAdapter.calDay.year[maxPosition], CalendarAdapter.calDay.month[maxPosition], Integer.parseInt(dayDeparture));
															cSelectableCalendardeparture.set(Calendar.HOUR_OF_DAY, 0);
															cSelectableCalendardeparture.set(Calendar.MINUTE, 0);
															cSelectableCalendardeparture.set(Calendar.SECOND, 0);
															cSelectableCalendardeparture.set(Calendar.MILLISECOND, 0);
														}
														next.performClick();
													}
												}
											}
											else
											{
												performClickFlag = true;
											
												String day = CalendarAdapter.calDay.days[downPosition];
												if(day.length() == 1)
													day = "0"+day;
												cSelectableCalendarArrival=Calendar.getInstance();
												cSelectableCalendarArrival.set(CalendarAdapter.calDay.year[downPosition], CalendarAdapter.calDay.month[downPosition], Integer.parseInt(day));
												cSelectableCalendarArrival.set(Calendar.HOUR_OF_DAY, 0);
												cSelectableCalendarArrival.set(Calendar.MINUTE, 0);
												cSelectableCalendarArrival.set(Calendar.SECOND, 0);
												cSelectableCalendarArrival.set(Calendar.MILLISECOND, 0);
												
												if(flag || flagBetweenLast || flagBetweenFirst)
												{
													if(flagChangeMaxDate)
													{
														String dayDeparture = CalendarAdapter.calDay.days[maxPosition];
														cSelectableCalendardeparture=Calendar.getInstance();
														cSelectableCalendardeparture.set(CalendarAdapter.calDay.year[maxPosition], CalendarAdapter.calDay.month[maxPosition], Integer.parseInt(dayDeparture));
														cSelectableCalendardeparture.set(Calendar.HOUR_OF_DAY, 0);
														cSelectableCalendardeparture.set(Calendar.MINUTE, 0);
														cSelectableCalendardeparture.set(Calendar.SECOND, 0);
														cSelectableCalendardeparture.set(Calendar.MILLISECOND, 0);
													}
												    previous.performClick();
												}
											}
				            			    }
				            			}
				            			// Rebuild the departure unless paging set maxPosition to
				            			// 42 or there is no end. After an arrival page change this
				            			// block is skipped, so the departure computed before
				            			// paging stands.
				            			if(flagChangeMaxDate && maxPosition!=42 && maxPosition!=-1)
				            			{
				            				Log.d("maxPositioninDowncase42", "::"+maxPosition);
				            				
				            				Log.d("flagBetweenFirstmaxpos", "::"+maxPosition);
			            					String dayDeparture = CalendarAdapter.calDay.days[maxPosition];
				    						cSelectableCalendardeparture=Calendar.getInstance();
				    						cSelectableCalendardeparture.set(CalendarAdapter.calDay.year[maxPosition], CalendarAdapter.calDay.month[maxPosition], Integer.parseInt(dayDeparture));
				    						cSelectableCalendardeparture.set(Calendar.HOUR_OF_DAY, 0);
				    						cSelectableCalendardeparture.set(Calendar.MINUTE, 0);
				    						cSelectableCalendardeparture.set(Calendar.SECOND, 0);
				    						cSelectableCalendardeparture.set(Calendar.MILLISECOND, 0);
				    						
				    						// A departure cell from an earlier month pages back; a
				    						// later one pages forward in the else branch.
				    						if(CalendarAdapter.calDay.year[maxPosition]<month.get(Calendar.YEAR) || (CalendarAdapter.calDay.year[maxPosition]==month.get(Calendar.YEAR) && CalendarAdapter.calDay.month[maxPosition]<=month.get(Calendar.MONTH)))
				    						{
				    							if(CalendarAdapter.calDay.month[maxPosition]<month.get(Calendar.MONTH) || (CalendarAdapter.calDay.year[maxPosition]<month.get(Calendar.YEAR)))
												{
												    performClickFlag = true;
													String day = CalendarAdapter.calDay.days[maxPosition];
													if(day.length() == 1)
														day = "0"+day;
													cSelectableCalendardeparture=Calendar.getInstance();
													cSelectableCalendardeparture.set(CalendarAdapter.calDay.year[maxPosition], CalendarAdapter.calDay.month[maxPosition], Integer.parseInt(day));
													cSelectableCalendardeparture.set(Calendar.HOUR_OF_DAY, 0);
													cSelectableCalendardeparture.set(Calendar.MINUTE, 0);
													cSelectableCalendardeparture.set(Calendar.SECOND, 0);
													cSelectableCalendardeparture.set(Calendar.MILLISECOND, 0);
													
													// Uses !flag, so a plain drag from a fresh start
													// pages toward the departure month; the arrival is
													// refreshed first when flagChangeMinDate is set.
													if(!flag || flagBetweenLast || flagBetweenFirst)
													{
														if(flagChangeMinDate)
														{
															String dayArrival = CalendarAdapter.calDay.days[downPosition];
															cSelectableCalendarArrival=Calendar.getInstance();
													    	cSelectableCalendarArrival.set(CalendarAdapter.calDay.year[downPosition], CalendarAdapter.calDay.month[downPosition], Integer.parseInt(dayArrival));
													    	cSelectableCalendarArrival.set(Calendar.HOUR_OF_DAY, 0);
													    	cSelectableCalendarArrival.set(Calendar.MINUTE, 0);
													    	cSelectableCalendarArrival.set(Calendar.SECOND, 0);
													    	cSelectableCalendarArrival.set(Calendar.MILLISECOND, 0);
														}
														previous.performClick();
													}
												}
				    						}
										else
										{
											performClickFlag = true;
											
											String day = CalendarAdapter.calDay.days[maxPosition];
											if(day.length() == 1)
												day = "0"+day;
											cSelectableCalendardeparture=Calendar.getInstance();
											cSelectableCalendardeparture.set(CalendarAdapter.calDay.year[maxPosition], CalendarAdapter.calDay.month[maxPosition], Integer.parseInt(day));
											cSelectableCalendardeparture.set(Calendar.HOUR_OF_DAY, 0);
											cSelectableCalendardeparture.set(Calendar.MINUTE, 0);
											cSelectableCalendardeparture.set(Calendar.SECOND, 0);
											cSelectableCalendardeparture.set(Calendar.MILLISECOND, 0);
											
											if(!flag || flagBetweenLast || flagBetweenFirst)
											{
												if(flagChangeMinDate)
												{
													String dayArrival = CalendarAdapter.calDay.days[downPosition];
													cSelectableCalendarArrival=Calendar.getInstance();
											    	cSelectableCalendarArrival.set(CalendarAdapter.calDay.year[downPosition], CalendarAdapter.calDay.month[downPosition], Integer.parseInt(dayArrival));
											    	cSelectableCalendarArrival.set(Calendar.HOUR_OF_DAY, 0);
											    	cSelectableCalendarArrival.set(Calendar.MINUTE, 0);
											    	cSelectableCalendarArrival.set(Calendar.SECOND, 0);
											    	cSelectableCalendarArrival.set(Calendar.MILLISECOND, 0);
												}
												next.performClick();
											}
										  }
				            			}
				            			
				            			// Resets the gesture flags: flagChangeMaxDate returns to
				            			// true so the next plain release rebuilds the departure,
				            			// and the header is then redrawn from the Calendars.
				            			flagChangeMinDate = false;
				            			flag = false;
				            			flagChangeMaxDate = true;
				            			flagBetweenLast = false;
				            			tempMaxPosition1 = -1;
				            			flagBetweenFirst = false;
				            			setdateintitle(cSelectableCalendarArrival, cSelectableCalendardeparture);
								  }
								
							}
							// Touch down decides what the gesture will do from where the tapped
							// date sits relative to the current arrival and departure. The
							// branches form one else-if chain, so the order of the tests matters.
							if(action==MotionEvent.ACTION_DOWN)
				            {
								// Cells before cTodayDateMonth or after calMaxDate cannot be
								// chosen; the gesture is marked outside and handed back to the
								// GridView.
								if ((cSelectableCalendarTemp.before(cTodayDateMonth)) || cSelectableCalendarTemp.after(calMaxDate)) 
								{
									Log.d("outside", "::true");
									outside = true;
									return false;
								} 
								else 
								{
									outside = false;
									Log.d("maxposition", "::"+maxPosition);
			            			
			            			// Case 1: first tap with no start yet and no arrivalDate from
			            			// the caller. The cell becomes a single-day selection with
			            			// start and end on it, and flag stays false so a drag extends
			            			// a range from here.
			            			if((downPosition==-1) && !(getIntent().hasExtra("arrivalDate")))
					            	{
					            		Log.d("downcase", "::1");
					            		downPosition = position;
					            		maxPosition=downPosition;
					            		
					            		((TextView) gridview.getChildAt(downPosition)
												.findViewById(R.id.date))
												.setTextColor(Color.WHITE);
					            		gridview.getChildAt(downPosition)
												.findViewById(R.id.date)
												.setBackgroundDrawable(
														activity.getResources()
																.getDrawable(
																		R.drawable.single_date_selection));
					            		flagChangeMinDate = true;
					            		singleDateSelectFlag = true;
					            		
					            	}
			            			else if (cSelectableCalendarTemp.before(cSelectableCalendarArrival) )
									{
										// Case 2: a date before the current arrival starts a new
										// single-day selection. Every other cell is repainted
										// plain or grey, and flag is set so a following drag moves
										// one end of the new selection.
										Log.d("downcase", "::2");
										((TextView) gridview
												.getChildAt(position)
												.findViewById(R.id.date))
												.setTextColor(Color.WHITE);
											gridview.getChildAt(position)
												.findViewById(R.id.date)
												.setBackgroundDrawable(
														activity.getResources()
																.getDrawable(
																		R.drawable.single_date_selection));
										// Repaints cells before the tap: grey if out of bounds or
										// outside the adapter's month, plain black otherwise. The
										// loop after it does the same for the cells after the tap,
										// so only the tapped cell keeps the selection drawable.
										for(int i=0;i<position;i++)
										{
										   if(    getcalendarforloop(i).before(cTodayDateMonth)
												|| getcalendarforloop(i).after(calMaxDate)
												|| getcalendarforloop(i).get(Calendar.MONTH)!=CalendarAdapter.month.get(Calendar.MONTH)
											 ) 
										   {
											setDateLightGrey(i);
									        }
										   else
											{
											  setDateBlack(i);
											}
									   }
										
										for(int i=(position+1);i<42;i++)
										{
											 if(
												 getcalendarforloop(i).before(cTodayDateMonth)
												 || getcalendarforloop(i).after(calMaxDate)
											 	 || getcalendarforloop(i).get(Calendar.MONTH)!=CalendarAdapter.month.get(Calendar.MONTH)
											   )
											 {
												setDateLightGrey(i);
											  }
											else
											{
											  setDateBlack(i);
										    }
									    }
										// Start and end both point at the tapped cell until a drag
										// or release changes them.
										downPosition = position;
										maxPosition=downPosition;
										flagChangeMinDate = true;
										singleDateSelectFlag = true;
										flag = true;
									
									}
									else if(cSelectableCalendarTemp.after(cSelectableCalendardeparture) && !(cSelectableCalendardeparture.equals(cSelectableCalendarArrival)) )
									{
										// Case 3: a date after the departure of an existing range
										// starts a new single selection, handled exactly like case
										// 2. It is skipped when departure equals arrival, so that
										// situation falls to case 4.
										Log.d("downcase", "::3");
										((TextView) gridview
												.getChildAt(position)
												.findViewById(R.id.date))
												.setTextColor(Color.WHITE);
											gridview.getChildAt(position)
												.findViewById(R.id.date)
												.setBackgroundDrawable(
														activity.getResources()
																.getDrawable(
																		R.drawable.single_date_selection));
										for(int i=0;i<position;i++)
										{
										   if(    getcalendarforloop(i).before(cTodayDateMonth)
												|| getcalendarforloop(i).after(calMaxDate)
												|| getcalendarforloop(i).get(Calendar.MONTH)!=CalendarAdapter.month.get(Calendar.MONTH)
											 ) 
										   {
											setDateLightGrey(i);
									        }
										   else
											{
											  setDateBlack(i);
											}
									   }
										
										for(int i=(position+1);i<42;i++)
										{
											 if(
												 getcalendarforloop(i).before(cTodayDateMonth)
												 || getcalendarforloop(i).after(calMaxDate)
											 	 || getcalendarforloop(i).get(Calendar.MONTH)!=CalendarAdapter.month.get(Calendar.MONTH)
											   )
											 {
												setDateLightGrey(i);
											  }
											else
											{
											  setDateBlack(i);
										    }
									    }
										downPosition = position;
										maxPosition=downPosition;
										flagChangeMinDate = true;
										singleDateSelectFlag = true;
										flag = true;
									}
					            	else if (cSelectableCalendardeparture.equals(cSelectableCalendarArrival)) 
									{
										// Case 4: a single day is selected and the tap is on or
										// after it (earlier dates went to case 2), so this tap
										// sets the end and completes the range.
										Log.d("downcase", "::4");
										maxPosition = position;
										// Paints cells strictly between start and end with the
										// middle colour, keeping grey text for cells outside the
										// adapter's month. After paging downPosition is -2, so i
										// starts at -1, which is skipped, and the fill runs from
										// cell 0: start -2 and a tap on cell 5 fills cells 0 to 4.
										for (int i = downPosition +1; i < maxPosition; i++) 
										{
											if ((i != -1) && (i != -2)&& (i!=42)) 
											{
													 if ((getcalendarforloop(i).get(Calendar.MONTH)) != CalendarAdapter.month.get(Calendar.MONTH))
													 {
														((TextView) gridview
																.getChildAt(i)
																.findViewById(R.id.date))
																.setTextColor(getResources()
																		.getColor(
																				R.color.lightgray));
													} 
												 	else 
												 	{
														((TextView) gridview
																.getChildAt(i)
																.findViewById(R.id.date))
																.setTextColor(Color.BLACK);
													}
											     	gridview.getChildAt(i)
												     .findViewById(R.id.date)
													 .setBackgroundColor(
																activity.getResources()
																		.getColor(
																				R.color.datemiddle));
											}
										}
										
										// The start cell is drawn only when it is on this page; -1
										// and -2 are skipped.
										if(downPosition >= 0) {
										((TextView) gridview
												.getChildAt(downPosition)
												.findViewById(R.id.date))
												.setTextColor(Color.WHITE);
										gridview.getChildAt(downPosition)
												.findViewById(R.id.date)
												.setBackgroundDrawable(
														activity.getResources()
																.getDrawable(
																		R.drawable.mindate_selection));
										}
										
										if(maxPosition <= 41) {
											((TextView) gridview
												.getChildAt(maxPosition)
												.findViewById(R.id.date))
												.setTextColor(Color.WHITE);
										gridview.getChildAt(maxPosition)
												.findViewById(R.id.date)
												.setBackgroundDrawable(
														activity.getResources()
																.getDrawable(
																		R.drawable.maxdate_selection));
										}
										// Cells before the start and after the end go back to
										// plain or grey.
										for(int i=0;i<downPosition;i++)
										{
										    if(
												getcalendarforloop(i).before(cTodayDateMonth)
												 || getcalendarforloop(i).after(calMaxDate)
												 || getcalendarforloop(i).get(Calendar.MONTH)!=CalendarAdapter.month.get(Calendar.MONTH)
											  )
										    {
										    	setDateLightGrey(i);
										    }
									        else
								    		{
										    	setDateBlack(i);
								    		}
										}
										
										for(int i=(maxPosition+1);i<42;i++)
										{
										    if(
										    	getcalendarforloop(i).before(cTodayDateMonth)
												 || getcalendarforloop(i).after(calMaxDate)
											 	 || getcalendarforloop(i).get(Calendar.MONTH)!=CalendarAdapter.month.get(Calendar.MONTH)
											  )
										    {
											    setDateLightGrey(i);
								    		} 
										    else
								    		{
										    	setDateBlack(i);
								    		}
								        }
										
										// A tap on the start cell itself gives a zero-length
										// range, drawn with the single-day drawable over the start
										// and end drawables set above.
										if(maxPosition==downPosition)
										{
											((TextView) gridview
													.getChildAt(maxPosition)
													.findViewById(R.id.date))
													.setTextColor(Color.WHITE);
											gridview.getChildAt(maxPosition)
													.findViewById(R.id.date)
													.setBackgroundDrawable(
															activity.getResources()
																	.getDrawable(
																			R.drawable.single_date_selection));
										}
										Log.d("maxPositioninDowncase4", "::"+maxPosition);
										// Now a range, so the header and Done include the
										// departure.
										singleDateSelectFlag = false;
									} 
					            	else if((cSelectableCalendardeparture.after(cSelectableCalendarArrival)) && !(cSelectableCalendarTemp.equals(cSelectableCalendarArrival))
					            			&& !(cSelectableCalendarTemp.equals(cSelectableCalendardeparture)))
					            	{
					            		// Case 5: a date strictly inside an existing range
					            		// replaces it with a new single selection, repainted like
					            		// cases 2 and 3. A tap exactly on the departure of a range
					            		// matches none of the branches, so touch down leaves the
					            		// state as it was.
					            		if(cSelectableCalendarTemp.after(cSelectableCalendarArrival) && cSelectableCalendarTemp.before(cSelectableCalendardeparture))
					            		{
					            			Log.d("downcase", "::5");
					            			for(int i=0;i<position;i++)
											{
												if(
													getcalendarforloop(i).before(cTodayDateMonth)
													 || getcalendarforloop(i).after(calMaxDate)
													 || getcalendarforloop(i).get(Calendar.MONTH)!=CalendarAdapter.month.get(Calendar.MONTH)
												  )
												{
													setDateLightGrey(i);
												}
										        else
									    		{
											    	setDateBlack(i);
									    		}
											}
											
											for(int i=(position+1);i<42;i++)
											{
											    if(
											    	getcalendarforloop(i).before(cTodayDateMonth)
													 || getcalendarforloop(i).after(calMaxDate)
												 	 || getcalendarforloop(i).get(Calendar.MONTH)!=CalendarAdapter.month.get(Calendar.MONTH)
												  )
											    {
												    setDateLightGrey(i);
									    		} 
											    else
									    		{
											    	setDateBlack(i);
									    		}
									        }
											((TextView) gridview
													.getChildAt(position)
													.findViewById(R.id.date))
													.setTextColor(Color.WHITE);
											gridview.getChildAt(position)
													.findViewById(R.id.date)
													.setBackgroundDrawable(
															activity.getResources()
																	.getDrawable(
																			R.drawable.single_date_selection));
											downPosition = position;
											maxPosition=downPosition;
											flag = true;
											flagChangeMinDate = true;
											singleDateSelectFlag = true;
					            		}
					            	}
					            	else if(cSelectableCalendarTemp.equals(cSelectableCalendarArrival))
					            	{
					            		// Case 6: touching the start of an existing range grabs
					            		// it. Only the arrival is marked for rebuilding;
					            		// flagChangeMaxDate is cleared so a release without a swap
					            		// keeps the departure.
					            		Log.d("downcase", "::6");
					            		
					            		flag = true;
					            		flagChangeMinDate = true;
					            		flagChangeMaxDate = false;
					            		downPosition = position;
					            		singleDateSelectFlag = false;
					            		
					            	}
					            	Log.d("maxPositioninDowncase4", "::"+maxPosition);
			            			
					            }
							}
							// Move events act only once an end exists and the gesture did not
							// start on a disabled cell. Flag false means the drag extends from a
							// fresh start (cases 1, 2, 3 and 7); flag true means one end of an
							// existing selection is dragged (cases 4, 5 and 6).
							if ((action==MotionEvent.ACTION_MOVE) && maxPosition!=-1 ) 
				            {
								if(outside) 
			            		{
									return false;
								}
								// Cells outside cTodayDateMonth to calMaxDate inclusive are
								// ignored during a drag; the event still falls through to the
								// final return true.
								if(!((cSelectableCalendarTemp.before(cTodayDateMonth)) || cSelectableCalendarTemp.after(calMaxDate)) && (cSelectableCalendarTemp.after(cTodayDateMonth) ||  cSelectableCalendarTemp.equals(cTodayDateMonth))
										&& ( cSelectableCalendarTemp.before(calMaxDate) || cSelectableCalendarTemp.equals(calMaxDate)))
				                {				                
				                	// Case 1: dragging forward from the start. Cells between are
				                	// painted as the range middle and cells before the start are
				                	// reset; maxPosition follows the finger.
				                	if(position > downPosition && !flag) 
				                	{
				                		Log.d("actionMove", "1");
				                		singleDateSelectFlag = false;
				                		flagBetweenFirst = false;
				                		for(int i=downPosition+1;i<position;i++)
										{
					                		if((i!=-1) && (i!=-2) && (i!=42))
					                		{
					                			if ((getcalendarforloop(i).get(Calendar.MONTH)) != CalendarAdapter.month.get(Calendar.MONTH)) 
												{
													((TextView) gridview
															.getChildAt(i)
															.findViewById(R.id.date))
															.setTextColor(getResources()
																	.getColor(
																			R.color.lightgray));
												} 
												else 
												{
													((TextView) gridview
															.getChildAt(i)
															.findViewById(R.id.date))
															.setTextColor(Color.BLACK);
												}
												
												gridview.getChildAt(i)
														.findViewById(R.id.date)
														.setBackgroundColor(
																activity.getResources().getColor(
																		R.color.datemiddle));
					                		}
										}
										
										for(int i=0;i<downPosition;i++)
										{
											if((i!=-1) && (i!=-2) && (i!=42))
									           {
												if(
												    	getcalendarforloop(i).before(cTodayDateMonth)
														 || getcalendarforloop(i).after(calMaxDate)
														 || getcalendarforloop(i).get(Calendar.MONTH)!=CalendarAdapter.month.get(Calendar.MONTH)
													  )
												{
													setDateLightGrey(i);
												}
										        else
									    		{
											    	setDateBlack(i);
									    		}
									           }
										}
										
										if(position > maxPosition)
										{
											maxPosition = position;
				                		}
										else
										{
										    // The finger moved back from a farther end, so cells
										    // after it are cleared and the longer range
										    // disappears.
										    for(int i=position+1;i<42;i++)
											{
													 if(
														 getcalendarforloop(i).before(cTodayDateMonth)
														 || getcalendarforloop(i).after(calMaxDate)
													 	 || getcalendarforloop(i).get(Calendar.MONTH)!=CalendarAdapter.month.get(Calendar.MONTH)
													   )
													 {
														setDateLightGrey(i);
													}
													else
													{
													   setDateBlack(i);
													}
											}
										  maxPosition = position;
										}
				                		// Start and end drawables go on last so the loops above
				                		// cannot overwrite them.
				                		if(downPosition >= 0) {
											((TextView) gridview
												.getChildAt(downPosition)
												.findViewById(R.id.date))
												.setTextColor(Color.WHITE);
										gridview.getChildAt(downPosition)
												.findViewById(R.id.date)
												.setBackgroundDrawable(
														activity.getResources()
																.getDrawable(
																		R.drawable.mindate_selection));
										}
										
										if(maxPosition <= 41) {
											((TextView) gridview
												.getChildAt(maxPosition)
												.findViewById(R.id.date))
												.setTextColor(Color.WHITE);
										gridview.getChildAt(maxPosition)
												.findViewById(R.id.date)
												.setBackgroundDrawable(
														activity.getResources()
																.getDrawable(
																		R.drawable.maxdate_selection));
										}
				                		return true;
				                	} 
				                	else if (position == downPosition && !flag) 
				                	{
				                		// Case 2: back on the start cell, the range collapses to a
				                		// single day and every other cell is reset.
				                		Log.d("actionMove", "2");
				                		singleDateSelectFlag = false;
				                		flagBetweenFirst = false;
				                		downPosition = position;
				                		maxPosition = downPosition;
				                		
				                		for(int i=0;i<position;i++)
										{
											if(
												getcalendarforloop(i).before(cTodayDateMonth)
												 || getcalendarforloop(i).after(calMaxDate)
												 || getcalendarforloop(i).get(Calendar.MONTH)!=CalendarAdapter.month.get(Calendar.MONTH)
											  )
											{
												setDateLightGrey(i);
											}
											else
									    	{
												setDateBlack(i);
									    	}
												
									    }
										
										for(int i=(position+1);i<42;i++)
										{
											if(
												getcalendarforloop(i).before(cTodayDateMonth)
											     || getcalendarforloop(i).after(calMaxDate)
										    	 || getcalendarforloop(i).get(Calendar.MONTH)!=CalendarAdapter.month.get(Calendar.MONTH)
											  )
										    {
												setDateLightGrey(i);
										    } 
										   else
										   {
											 setDateBlack(i);
										    }
										 }
				                		
				                		((TextView) gridview.getChildAt(position)
		    									.findViewById(R.id.date)).setTextColor(Color.WHITE);
		    							gridview.getChildAt(position)
		    									.findViewById(R.id.date)
		    									.setBackgroundDrawable(
		    											activity.getResources().getDrawable(
		    													R.drawable.single_date_selection));
		    							return true;
				                	} 
				                	else if(position < downPosition && !flag)
				                	{
				                		// Case 3: dragging backward from the start. The finger
				                		// cell is drawn as the start and the touched-down cell as
				                		// the end, but downPosition is kept so the release can do
				                		// the swap.
				                		Log.d("actionMove", "3");
				                		singleDateSelectFlag = false;
				                		flagBetweenFirst = true;
				                		Log.d("flahbetweenFirst", "true");
				                		for(int i=0;i<position;i++)
										{
											if(
												getcalendarforloop(i).before(cTodayDateMonth)
												 || getcalendarforloop(i).after(calMaxDate)
												 || getcalendarforloop(i).get(Calendar.MONTH)!=CalendarAdapter.month.get(Calendar.MONTH)
											  )
											{
												setDateLightGrey(i);
											}
									        else
								    		{
										    	setDateBlack(i);
								    		}
										}
				                		
				                		// Fills from the finger to the touched-down cell,
				                		// exclusive at both ends.
				                		for(int i=(position+1);i<downPosition;i++)
				                		{
				                			if ((getcalendarforloop(i).get(Calendar.MONTH)) != CalendarAdapter.month.get(Calendar.MONTH)) 
											{
												((TextView) gridview
														.getChildAt(i)
														.findViewById(R.id.date))
														.setTextColor(getResources()
																.getColor(
																		R.color.lightgray));
											} 
										 	else 
										{
												((TextView) gridview
														.getChildAt(i)
														.findViewById(R.id.date))
														.setTextColor(Color.BLACK);
											}
										
											gridview.getChildAt(i)
												.findViewById(R.id.date)
												.setBackgroundColor(
														activity.getResources()
														.getColor(
																R.color.datemiddle));
				                		}
										
				                		for(int i=(downPosition+1);i<42;i++)
										{
											if(
												getcalendarforloop(i).before(cTodayDateMonth)
												 || getcalendarforloop(i).after(calMaxDate)
												 || getcalendarforloop(i).get(Calendar.MONTH)!=CalendarAdapter.month.get(Calendar.MONTH)
											  )
											{
												setDateLightGrey(i);
											}
									        else
								    		{
										    	setDateBlack(i);
								    		}
										}
				                		((TextView) gridview.getChildAt(position)
		    									.findViewById(R.id.date)).setTextColor(Color.WHITE);
		    							gridview.getChildAt(position)
		    									.findViewById(R.id.date)
		    									.setBackgroundDrawable(
		    											activity.getResources().getDrawable(
		    													R.drawable.mindate_selection));
		    							if(downPosition >= 0) {
											((TextView) gridview
												.getChildAt(downPosition)
												.findViewById(R.id.date))
												.setTextColor(Color.WHITE);
										gridview.getChildAt(downPosition)
												.findViewById(R.id.date)
												.setBackgroundDrawable(
														activity.getResources()
																.getDrawable(
																		R.drawable.maxdate_selection));
										}
		    							// tempPosition is what the release will use as the start
		    							// if the finger lifts here.
		    							tempPosition = position;
		    							return true;
				                	}
				                	else if(flag)
				                	{
				                		// Flag set: one end of an existing selection follows the
				                		// finger. With a fresh single selection from cases 2, 3 or
				                		// 5 start and end are equal, so the drag direction alone
				                		// decides which case applies.
				                		Log.d("flag", "true");
				                		if(position < downPosition)
		                		    	{
				                			// Case 4: finger before the start, so the start moves
				                			// to it and the range up to maxPosition is repainted.
				                			Log.d("actionMove", "4");
				                			flagBetweenLast = false;
				                			singleDateSelectFlag = false;
				                			tempMaxPosition1 = -1;
		    							    Log.d("LessThanFlag", "true");
		    							    downPosition = position;
		    							    for(int i=0;i<downPosition;i++)
											{
												if((i!=-1) && (i!=-2) && (i!=42))
		                        				{
													if(
														getcalendarforloop(i).before(cTodayDateMonth)
														 || getcalendarforloop(i).after(calMaxDate)
														 || getcalendarforloop(i).get(Calendar.MONTH)!=CalendarAdapter.month.get(Calendar.MONTH)
													  )
													{
														setDateLightGrey(i);
													}
									                else
								    		        {
										    	      setDateBlack(i);
								    		        }
		                        				}
											}
											
											// Middle fill from the new start to the unchanged end.
											for(int i=downPosition+1;i<maxPosition;i++)
											{
												if((i!=-1) && (i!=-2) && (i!=42))
				                				{
													if ((getcalendarforloop(i).get(Calendar.MONTH)) != CalendarAdapter.month.get(Calendar.MONTH)) 
													{
														((TextView) gridview
																.getChildAt(i)
																.findViewById(R.id.date))
																.setTextColor(getResources()
																		.getColor(
																				R.color.lightgray));
													} 
												 	else 
												 	{
														((TextView) gridview
																.getChildAt(i)
																.findViewById(R.id.date))
																.setTextColor(Color.BLACK);
													}
												
													gridview.getChildAt(i)
														.findViewById(R.id.date)
														.setBackgroundColor(
																activity.getResources()
																.getColor(
																		R.color.datemiddle));
				                				}
											}
											
											for(int i=maxPosition+1;i<42;i++)
				                			{
												if((i!=-1) && (i!=-2) && (i!=42))
				                				{
													
													if(
													    getcalendarforloop(i).before(cTodayDateMonth)
														 || getcalendarforloop(i).after(calMaxDate)
													 	 || getcalendarforloop(i).get(Calendar.MONTH)!=CalendarAdapter.month.get(Calendar.MONTH)
													  )
													{
														setDateLightGrey(i);
													}
		                                            else
									    		    {
											    	  setDateBlack(i);
									    		    }
				                                }
		                            }
		    						if(downPosition >= 0) {
										((TextView) gridview
											.getChildAt(downPosition)
											.findViewById(R.id.date))
											.setTextColor(Color.WHITE);
									gridview.getChildAt(downPosition)
											.findViewById(R.id.date)
											.setBackgroundDrawable(
													activity.getResources()
															.getDrawable(
																	R.drawable.mindate_selection));
									}
	                				
	                				if(maxPosition <= 41) {
										((TextView) gridview
											.getChildAt(maxPosition)
											.findViewById(R.id.date))
											.setTextColor(Color.WHITE);
									gridview.getChildAt(maxPosition)
											.findViewById(R.id.date)
											.setBackgroundDrawable(
													activity.getResources()
															.getDrawable(
																	R.drawable.maxdate_selection));
									}
		                		    return true;
		                		}
		                		else if((position > downPosition) && (position < maxPosition))
		                		{
		                			// Case 5: finger between start and end, so the start moves
		                			// forward and the range shrinks from the left.
		                			Log.d("actionMove", "5:"+maxPosition);
		                			
		                			flagBetweenLast = false;
		                			singleDateSelectFlag = false;
		                			tempMaxPosition1 = -1;
		                			Log.d("BetweenFlag", "true");
	                			    
	                			    for(int i=0;i<position;i++)
									{
										if(
										    getcalendarforloop(i).before(cTodayDateMonth)
											 || getcalendarforloop(i).after(calMaxDate)
										 	 || getcalendarforloop(i).get(Calendar.MONTH)!=CalendarAdapter.month.get(Calendar.MONTH)
										  )
										{
									    	setDateLightGrey(i);
										}
                                        else
							    		{
									    	setDateBlack(i);
							    		}
				                    }
	                			    
		                			for(int i=position+1;i<maxPosition;i++)
		                			{
		                				if((i!=-2) && (i!=-1) && (i!=42))
				                		{
		                					if ((getcalendarforloop(i).get(Calendar.MONTH)) != CalendarAdapter.month.get(Calendar.MONTH)) 
											{
												((TextView) gridview
														.getChildAt(i)
														.findViewById(R.id.date))
														.setTextColor(getResources()
																.getColor(
																		R.color.lightgray));
											} 
										 	else 
										{
												((TextView) gridview
														.getChildAt(i)
														.findViewById(R.id.date))
														.setTextColor(Color.BLACK);
											}
										
											gridview.getChildAt(i)
												.findViewById(R.id.date)
												.setBackgroundColor(
														activity.getResources()
														.getColor(
																R.color.datemiddle));
				                		}
		                			}
		                			
		                			for(int i=maxPosition+1;i<42;i++)
			                		{
				                		if((i!=-1) && (i!=-2) && (i!=42))
				                		{
				                			if(
									    		getcalendarforloop(i).before(cTodayDateMonth)
										        || getcalendarforloop(i).after(calMaxDate)
									 	        || getcalendarforloop(i).get(Calendar.MONTH)!=CalendarAdapter.month.get(Calendar.MONTH)
									          )
										    {
											    setDateLightGrey(i);
								    		}
										    else
										    {
								    		  setDateBlack(i);
										    }
				                		}
			                			
									}
	                			
		                			// downPosition is updated only after the repaint loops, which
		                			// use the finger position directly.
		                			downPosition = position;
		                			if(downPosition >= 0) {
										((TextView) gridview
											.getChildAt(downPosition)
											.findViewById(R.id.date))
											.setTextColor(Color.WHITE);
									gridview.getChildAt(downPosition)
											.findViewById(R.id.date)
											.setBackgroundDrawable(
													activity.getResources()
															.getDrawable(
																	R.drawable.mindate_selection));
									}
		                			if(maxPosition <= 41) {
										((TextView) gridview
											.getChildAt(maxPosition)
											.findViewById(R.id.date))
											.setTextColor(Color.WHITE);
									gridview.getChildAt(maxPosition)
											.findViewById(R.id.date)
											.setBackgroundDrawable(
													activity.getResources()
															.getDrawable(
																	R.drawable.maxdate_selection));
									}
		                			
		                		    return true;
		                		}
	                			else if(position > maxPosition)
		                		{
		                			// Case 6: finger beyond the end. The old end is drawn as the
		                			// start and the finger as the end while downPosition and
		                			// maxPosition stay as they were; flagBetweenLast tells the
		                			// release to make that swap.
		                			Log.d("actionMove", "6");
		                			singleDateSelectFlag = false;
		                			flagBetweenLast = true;
		                			tempMaxPosition1 = -1;
		                			for(int i=0;i<maxPosition;i++)
		                			{
		                				if(
		                					(i!=-1) && (i!=-2) && (i!=42))
		                				{
		                					if(
										    getcalendarforloop(i).before(cTodayDateMonth)
											 || getcalendarforloop(i).after(calMaxDate)
										 	 || getcalendarforloop(i).get(Calendar.MONTH)!=CalendarAdapter.month.get(Calendar.MONTH)
										    )
											{
										    	setDateLightGrey(i);
											}
	                                        else
								    		{
										    	setDateBlack(i);
								    		}
		                				}
		                			}
		                			
		                			for(int i=maxPosition+1;i<position;i++)
		                			{
		                				if((i!=-1) && (i!=-2) && (i!=42))
		                				{
		                					if ((getcalendarforloop(i).get(Calendar.MONTH)) != CalendarAdapter.month.get(Calendar.MONTH)) 
											{
												((TextView) gridview
														.getChildAt(i)
														.findViewById(R.id.date))
														.setTextColor(getResources()
																.getColor(
																		R.color.lightgray));
											} 
										 	else 
										{
												((TextView) gridview
														.getChildAt(i)
														.findViewById(R.id.date))
														.setTextColor(Color.BLACK);
											}
										
											gridview.getChildAt(i)
												.findViewById(R.id.date)
												.setBackgroundColor(
														activity.getResources()
														.getColor(
																R.color.datemiddle));
		                				}
		                			}
		                			
		                			for(int i=position+1;i<42;i++)
		                			{
		                				if((i!=-1) && (i!=-2) && (i!=42))
		                				{
		                					if(
		                							getcalendarforloop(i).before(cTodayDateMonth)
		                							|| getcalendarforloop(i).after(calMaxDate)
		                							|| getcalendarforloop(i).get(Calendar.MONTH)!=CalendarAdapter.month.get(Calendar.MONTH)
		                					)
		                					{
		                						setDateLightGrey(i);
		                					}
		                					else
		                					{
		                						setDateBlack(i);
		                					}
		                				}
		                			}
		                			// The old end takes the start drawable because it becomes the
		                			// start on release.
		                			if(maxPosition <= 41)
		                			{
											((TextView) gridview
												.getChildAt(maxPosition)
												.findViewById(R.id.date))
												.setTextColor(Color.WHITE);
										gridview.getChildAt(maxPosition)
												.findViewById(R.id.date)
												.setBackgroundDrawable(
														activity.getResources()
																.getDrawable(
																		R.drawable.mindate_selection));
		                			}
									((TextView) gridview.getChildAt(position)
											.findViewById(R.id.date)).setTextColor(Color.WHITE);
									gridview.getChildAt(position)
											.findViewById(R.id.date)
											.setBackgroundDrawable(
													activity.getResources().getDrawable(
															R.drawable.maxdate_selection));
		                		    return true;
		                		}
	                			else if(position == maxPosition && !flag)
		                		{
		                			// Case 7: the range collapses to a single day at maxPosition,
		                			// with every other cell reset.
		                			Log.d("actionMove", "7");
		    						singleDateSelectFlag = false;
	                			    tempMaxPosition1 = -1;
		                			downPosition = maxPosition;
                				
	                				((TextView) gridview.getChildAt(position)
												.findViewById(R.id.date)).setTextColor(Color.WHITE);
										gridview.getChildAt(position)
												.findViewById(R.id.date)
												.setBackgroundDrawable(
														activity.getResources().getDrawable(
																R.drawable.single_date_selection));
										
										for(int i=0;i<position;i++)
										{
											if((i!=-1) && (i!=-2) && (i!=42))
					                        {
											    if(
												    getcalendarforloop(i).before(cTodayDateMonth)
												    || getcalendarforloop(i).after(calMaxDate)
												    || getcalendarforloop(i).get(Calendar.MONTH)!=CalendarAdapter.month.get(Calendar.MONTH)
												)
												{
												   setDateLightGrey(i);
												}
										        else
									    		{
											    	setDateBlack(i);
									    		}
										    }
										}
				            
					                	for(int i=position+1;i<42;i++)
					                	{
					                        if((i!=-1) && (i!=-2) && (i!=42))
					            			{
					                            if(
										            getcalendarforloop(i).before(cTodayDateMonth)
					                    		    || getcalendarforloop(i).after(calMaxDate)
					                    		    || getcalendarforloop(i).get(Calendar.MONTH)!=CalendarAdapter.month.get(Calendar.MONTH)
					                    		   )
					                    		{
					                    		   setDateLightGrey(i);
					                    		}
					                    		else
					                    		{
					                    		   setDateBlack(i);
					                    		}
					            			}
			                				
					                	}
		                		}
		                		}
				            }
				            }
			            }
		            // Other events, including moves that matched no case, are consumed.
		            return true;
			            
				
		}
			        
        		// Builds the midnight date of grid cell i from the adapter's day text, year and
        		// month arrays, as every grey-or-plain test in the listener needs. It reassigns
        		// the shared static cCalendarTempForLoop, so the returned object is that field and
        		// each call replaces it with a new instance.
        		private Calendar getcalendarforloop(int i) {
        					String dayLoop = CalendarAdapter.calDay.days[i];
        					cCalendarTempForLoop = Calendar.getInstance();
        					cCalendarTempForLoop.set(CalendarAdapter.calDay.year[i],CalendarAdapter.calDay.month[i],Integer.parseInt(dayLoop));
        					cCalendarTempForLoop.set(Calendar.HOUR_OF_DAY, 0);
        					cCalendarTempForLoop.set(Calendar.MINUTE, 0);
        					cCalendarTempForLoop.set(Calendar.SECOND, 0);
        					cCalendarTempForLoop.set(Calendar.MILLISECOND, 0);
        					return cCalendarTempForLoop;
        		}
        			         
        		// Resets cell j to the ordinary selectable look, black text on white; callers use
        		// it for in-bounds cells of the adapter's month.
        		private void setDateBlack(int j) {
        							((TextView) gridview.getChildAt(j)
        								.findViewById(R.id.date))
        								.setTextColor(Color.BLACK);
        								gridview.getChildAt(j)
        								.findViewById(R.id.date)
        								.setBackgroundColor(
        										activity.getResources()
        												.getColor(R.color.white));
        			       }
           
        		// Resets cell i to the disabled look, light grey text on white, for cells out of
        		// bounds or in a neighbouring month.
        		private void setDateLightGrey(int i) {
		        ((TextView) gridview.getChildAt(i)
				.findViewById(R.id.date))
				.setTextColor(getResources()
						.getColor(R.color.lightgray));
				gridview.getChildAt(i)
				.findViewById(R.id.date)
				.setBackgroundColor(
						activity.getResources()
						.getColor(R.color.white));
        	  
		}
			        });
			    
			}
	
	/**
	 * Writes the header after a 50 ms delay. The runnable keeps the two Calendar references passed
	 * in but reads singleDateSelectFlag when it runs, so when several calls are queued, as in
	 * onNewIntent, each run sees the final flag and the last one decides the text. Posting also
	 * lets onNewIntent call it during onCreate, before tvDateRange and the other header views are
	 * looked up.
	 */
	private void setdateintitle(final Calendar calendarArrival, final Calendar calendardeparture) 
	{
		new Handler().postDelayed(new Runnable() 
		{  
			@Override
			public void run() 
			{
				SimpleDateFormat df = new SimpleDateFormat("dd MMM");
				tvDateRange.invalidate();
				// The arrival is shown first as day and short month name; a range then appends "
				// to " and the departure.
				tvDateRange.setText(df.format(calendarArrival.getTime()).toString());
				
				if(!singleDateSelectFlag)
				{
				String strCalDepart = tvDateRange.getText().toString();
				String newStrCalDepart = strCalDepart.concat(" to "+ df.format(calendardeparture.getTime()).toString());
				tvDateRange.setGravity(Gravity.CENTER);
				tvDateRange.setText(newStrCalDepart.toString());
				Log.d("setCalTitle", newStrCalDepart.toString());
				tvOneWay.setVisibility(View.GONE);
				// In range mode the one-way label is hidden and the prompt shows the selected-date
				// text in grey.
				tvSelectDate.setTextColor(getResources().getColor(R.color.gray));
				tvSelectDate.setText(Tags.SELECTEDDATE);
				}
				else if(singleDateSelectFlag)
				{
					// For a single day the prompt asks for the second date, worded by the first
					// matching caller extra in the order FromCarHire, FromHotelSearch,
					// FromInsuranceSearch, FromTransfer; with none, the one-way label is shown
					// with the return-date prompt. The right gravity set here stays only in the
					// last two cases.
					tvDateRange.setGravity(Gravity.RIGHT);
					if(getIntent().hasExtra("FromCarHire")) {
						Log.d("setCalTitle1", "FromCarHire");
						tvDateRange.setGravity(Gravity.CENTER);
						tvOneWay.setVisibility(View.GONE);
						tvSelectDate.setTextColor(getResources().getColor(R.color.purple_text));
						tvSelectDate.setText(Tags.SELECTDROPOFF);
					}
					else if(getIntent().hasExtra("FromHotelSearch"))
					{
						Log.d("setCalTitle1", "FromHotelSearch");
						tvDateRange.setGravity(Gravity.CENTER);
						tvOneWay.setVisibility(View.GONE);
						tvSelectDate.setTextColor(getResources().getColor(R.color.purple_text));
						tvSelectDate.setText(Tags.SELECTCHECKOUTDATE);
					}
					else  if(getIntent().hasExtra("FromInsuranceSearch"))
					  {
						Log.d("setCalTitle1", "FromInsuranceSearch");
						tvDateRange.setGravity(Gravity.CENTER);
						tvOneWay.setVisibility(View.GONE);
						tvSelectDate.setTextColor(getResources().getColor(R.color.purple_text));
						tvSelectDate.setText(Tags.SELECTTODATE);
					  }
					else if(getIntent().hasExtra("FromTransfer"))
                    {
                        tvOneWay.setVisibility(View.VISIBLE);
                        tvOneWay.setText(Tags.ONEWAY);
                        tvSelectDate.setTextColor(getResources().getColor(R.color.purple_text));
                        tvSelectDate.setText(Tags.SELECTDEPARTUREDATE);
                    }
					else
					{
					tvOneWay.setVisibility(View.VISIBLE);
					tvOneWay.setText(Tags.ONEWAY);
					tvSelectDate.setTextColor(getResources().getColor(R.color.purple_text));
					tvSelectDate.setText(Tags.SELECTRETURNDATE);
					}
				}
			}
		},50);
		
	}
							
	/**
	 * Page-change refresh: the adapter rebuilds its days for the new month and redraws,
	 * calendarUpdater is queued to read back its positions in 300 ms, and the title follows month.
	 */
	public void refreshCalendar() 
	{
		TextView title = (TextView) findViewById(R.id.title);
		adapter.refreshDays();
		adapter.notifyDataSetChanged();
		handler.postDelayed(calendarUpdater, 300);
		title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
	}

	/**
	 * Reads the caller's dates, each a string split on '-' into year, month and day, with the
	 * middle field passed straight to Calendar.set and so read as a zero-based month: a middle
	 * field of 5 means June. The date and calMax extras are required, since getStringExtra returns
	 * null without them and split would throw. Arrival comes from arrivalDate if present,
	 * otherwise date.
	 */
	@Override
	public void onNewIntent(Intent intent) 
	{
		
		String[] dateArr = intent.getStringExtra("date").split("-");
		calCheckIn.set(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]),
				Integer.parseInt(dateArr[2]));
		
		String startdate = "";
		if(intent.hasExtra("arrivalDate"))
			startdate = intent.getStringExtra("arrivalDate");
		  else
			startdate = intent.getStringExtra("date");

		// Upper bound for selection; the time is cleared so that a cell on that day is not after
		// it.
		String[] maxdateArr = intent.getStringExtra("calMax").split("-");
		calMaxDate.set(Integer.parseInt(maxdateArr[0]), Integer.parseInt(maxdateArr[1]),
				Integer.parseInt(maxdateArr[2]));
		calMaxDate.set(Calendar.HOUR_OF_DAY, 0);
		calMaxDate.set(Calendar.MINUTE, 0);
		calMaxDate.set(Calendar.SECOND, 0);
		calMaxDate.set(Calendar.MILLISECOND, 0);
		
		// calCheckOut also comes from arrivalDate or date and is handed to the adapter in
		// onCreate.
		String[] dateArr1 = startdate.split("-");
		calCheckOut.set(Integer.parseInt(dateArr1[0]), Integer.parseInt(dateArr1[1]),
				Integer.parseInt(dateArr1[2]));
		
		// The header is queued up to three times as values are filled in; since the posted runs
		// read the flag when they execute, the last call decides the text.
		singleDateSelectFlag = true;
		setdateintitle(cSelectableCalendarArrival, cSelectableCalendardeparture);

		String strCheckInDate = "";
		if(intent.hasExtra("arrivalDate"))
		      strCheckInDate = intent.getStringExtra("arrivalDate");
		else
			  strCheckInDate = intent.getStringExtra("date");
		String[] dateArrival = strCheckInDate.split("-");
		cSelectableCalendarArrival.set(Integer.parseInt(dateArrival[0]),
				Integer.parseInt(dateArrival[1]),
				Integer.parseInt(dateArrival[2]));
		
		cSelectableCalendarArrival.set(Calendar.HOUR_OF_DAY, 0);
		cSelectableCalendarArrival.set(Calendar.MINUTE, 0);
		cSelectableCalendarArrival.set(Calendar.SECOND, 0);
		cSelectableCalendarArrival.set(Calendar.MILLISECOND, 0);
		
		cSelectableCalendardeparture = Calendar.getInstance();
		// A clone rather than a shared reference, so later changes to the arrival do not move the
		// departure; the selection is a single day unless departureDate follows.
		cSelectableCalendardeparture = (Calendar) cSelectableCalendarArrival.clone();
		
		singleDateSelectFlag = true;
		setdateintitle(cSelectableCalendarArrival, cSelectableCalendardeparture);
		
		
		// With a departureDate extra the selection opens as a range.
		if(intent.hasExtra("departureDate"))
	    {
			String strCheck = intent.getStringExtra("departureDate");
			String[] dateDepart = strCheck.split("-");
			cSelectableCalendardeparture = Calendar.getInstance();
			cSelectableCalendardeparture.set(Integer.parseInt(dateDepart[0]),
					Integer.parseInt(dateDepart[1]),
					Integer.parseInt(dateDepart[2]));
			
			cSelectableCalendardeparture.set(Calendar.HOUR_OF_DAY, 0);
			cSelectableCalendardeparture.set(Calendar.MINUTE, 0);
			cSelectableCalendardeparture.set(Calendar.SECOND, 0);
			cSelectableCalendardeparture.set(Calendar.MILLISECOND, 0);
			
			singleDateSelectFlag = false;
			setdateintitle(cSelectableCalendarArrival, cSelectableCalendardeparture);
	    }
		
		
		// Default of 1 when the caller did not pass setclick.
		getclick = intent.getIntExtra("setclick", 1);
		Log.i("getclick", getclick + "::");

	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	/**
	 * Resets the adapter's static flag to 0 and closes with the slide-down transition that every
	 * finishing path in this class uses.
	 */
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		CalendarAdapter.flag = 0;
		CalendarView.this.finish();
		activity.overridePendingTransition(R.anim.no_anim, R.anim.slide_down);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	/**
	 * One handler for the four controls, matched by reference.
	 */
	@Override
	public void onClick(View v) 
	{
		if (v == btnDone)
		{
			Intent intent;
			
			// The result intent carries no data URI, only the date extras added below.
			intent = new Intent(Intent.ACTION_VIEW, null);
			// A single day returns only date1; a range returns date1 and date2, all formatted as
			// yyyy-MM-dd with a one-based month. Both set RESULT_OK before finishing.
			if(singleDateSelectFlag)
			{
				Log.d("btndonecase", "case1");
				intent.putExtra("date1",android.text.format.DateFormat.format("yyyy-MM-dd", cSelectableCalendarArrival));
		        setResult(RESULT_OK, intent);
				finish();
				activity.overridePendingTransition(R.anim.no_anim, R.anim.slide_down);
			}
			else if(!singleDateSelectFlag)
			{
			// Car and parking hire refuse a range whose two dates are equal, which case 4 can
			// produce, and show a dialog instead of finishing; other callers accept it.
			if ((getIntent().hasExtra("FromCarHire")) || (getIntent().hasExtra("FromParkingHire")))
			{
				if (cSelectableCalendarArrival.equals(cSelectableCalendardeparture)) 
					getdialog();
				else
				{
					Log.d("btndonecase", "case2");
				    intent.putExtra("date1",android.text.format.DateFormat.format("yyyy-MM-dd", cSelectableCalendarArrival));
					intent.putExtra("date2",android.text.format.DateFormat.format("yyyy-MM-dd", cSelectableCalendardeparture));
					setResult(RESULT_OK, intent);
					finish();
					activity.overridePendingTransition(R.anim.no_anim, R.anim.slide_down);
				}
			} 
			else
			{
				Log.d("btndonecase", "case2");
				intent.putExtra("date1",
						android.text.format.DateFormat.format("yyyy-MM-dd", cSelectableCalendarArrival));
				intent.putExtra("date2",
						android.text.format.DateFormat.format("yyyy-MM-dd", cSelectableCalendardeparture));
				setResult(RESULT_OK, intent);
				finish();
				activity.overridePendingTransition(R.anim.no_anim, R.anim.slide_down);
			}
			}
			
		} else if (v == btnClose) 
		{
			this.onBackPressed();
		}
		else if (v == previous) 
		{
			// Going back: record the scroll direction and replace any start and end with the -2
			// and 42 placeholders, which the touch code treats as off this page until
			// calendarUpdater reads the adapter's values.
			animSroll = R.anim.scroll_down;
			if(downPosition != -1)
			   downPosition = -2;
			if(maxPosition != 0)
			   maxPosition = 42;
			Log.d("previousClickDate", "::"+cSelectableCalendarArrival.get(Calendar.YEAR)+":"+cSelectableCalendarArrival.get(Calendar.MONTH)+":"+cSelectableCalendarArrival.get(Calendar.DATE)+
					" :: "+cSelectableCalendardeparture.get(Calendar.YEAR)+":"+cSelectableCalendardeparture.get(Calendar.MONTH)+":"+cSelectableCalendardeparture.get(Calendar.DATE)+":"+cSelectableCalendardeparture.get(Calendar.HOUR_OF_DAY));
			// earliest month that can be shown
			Calendar today = Calendar.getInstance();
			// The earliest page is today's month, or tomorrow's month when FromCarHire is
			// CarHireFragment or FromFlightSearch is FlightSearchFragment (case ignored); on the
			// last day of a month those flows therefore cannot page back to it.
			if (getIntent().hasExtra("FromCarHire"))
			{
				if (getIntent().getExtras().getString("FromCarHire").equalsIgnoreCase("CarHireFragment"))
				{
					today.add(Calendar.DATE, 1);
				}
			}
			else if (getIntent().hasExtra("FromFlightSearch")
					&& getIntent().getExtras().getString("FromFlightSearch").equalsIgnoreCase("FlightSearchFragment"))
			{
				today.add(Calendar.DATE, 1);
			}
			if ((month.get(Calendar.MONTH) != today.get(Calendar.MONTH))
					|| (month.get(Calendar.YEAR) != today.get(Calendar.YEAR))) 
			{
				// January wraps to December of the previous year on day 1: month index 0 of one
				// year becomes index 11 of the year before. Other months step back by one.
				if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH))
				{
					month.set((month.get(Calendar.YEAR) - 1),month.getActualMaximum(Calendar.MONTH), 1);
				} 
				else 
				{
					month.set(Calendar.MONTH, month.get(Calendar.MONTH) - 1);
				}
				if (month.get(Calendar.MONTH) == today.get(Calendar.MONTH)) 
				{
					month.get(Calendar.YEAR);
					today.get(Calendar.YEAR);
				}
				// Refresh only after an actual change; on the earliest page the click does nothing
				// beyond the placeholder reset above.
				refreshCalendar();
			}
		} 
		else if (v == next) {
			// Going forward: same placeholder reset as previous, with the opposite scroll
			// direction.
			animSroll = R.anim.scroll_up;
			if(downPosition != -1)
				downPosition = -2;
			if(maxPosition != 0)
			 maxPosition = 42;
			Log.d("nextClickDate", "::"+cSelectableCalendarArrival.get(Calendar.YEAR)+":"+cSelectableCalendarArrival.get(Calendar.MONTH)+":"+cSelectableCalendarArrival.get(Calendar.DATE)+
					" :: "+cSelectableCalendardeparture.get(Calendar.YEAR)+":"+cSelectableCalendardeparture.get(Calendar.MONTH)+":"+cSelectableCalendardeparture.get(Calendar.DATE)+":"+cSelectableCalendardeparture.get(Calendar.HOUR_OF_DAY));
			// Stops at the month of calMaxDate. December wraps to January of the next year on day
			// 1; other months step forward by one.
			if ((month.get(Calendar.MONTH) != calMaxDate.get(Calendar.MONTH))
					|| (month.get(Calendar.YEAR) != calMaxDate.get(Calendar.YEAR))) 
			{
				if (month.get(Calendar.MONTH) == month.getActualMaximum(Calendar.MONTH)) 
				{
					month.set((month.get(Calendar.YEAR) + 1),
							month.getActualMinimum(Calendar.MONTH), 1);
				} 
				else 
				{
					month.set(Calendar.MONTH, month.get(Calendar.MONTH) + 1);
				}
				refreshCalendar();
			}
		}
	}

	/**
	 * Shows a title-less custom dialog with the app name and err_depart_return_date, or
	 * err_return_drop_date for the parking flow. OK only dismisses it, leaving the picker open
	 * with the selection unchanged.
	 */
	private void getdialog() 
	{
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Dialog alertdialog = new Dialog(this);
		alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertdialog.setContentView(R.layout.custom_dialog);

		TextView title1 = ((TextView) alertdialog.findViewById(R.id.title));
		title1.setText(R.string.app_name);
		TextView message = ((TextView) alertdialog.findViewById(R.id.message));
		message.setText(R.string.err_depart_return_date);
		if (getIntent().hasExtra("FromParkingHire"))
		{
			message.setText(R.string.err_return_drop_date);
		}
		alertdialog.show();
		// The window background is made transparent so only the custom layout's own background
		// shows.
		alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView ok = ((TextView) alertdialog.findViewById(R.id.ok));
		ok.setText(R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				alertdialog.dismiss();
			}
		});
	}
}
