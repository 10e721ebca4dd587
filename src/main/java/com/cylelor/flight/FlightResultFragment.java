/*
 * Shows the flight search results as a list with sort tabs and a right-hand sliding filter drawer.
 * On creation it loads the saved search request, fills the action bar, builds the drawer and runs
 * a background task that posts the search and parses the reply into flightEntities; a result
 * string handed back by the detail screen is parsed the same way by a second task. Three
 * FilterParams objects are kept: actualParams holds the full ranges found in the data,
 * filterParams the drawer's live edits, and tempParams the last applied snapshot, and copyParams
 * moves values between them on open, close, apply and reset. applyFilter narrows flightEntities
 * into tempFlights, which the adapter, the sort tabs and the row taps all read. Tapping a row
 * builds a detail request plus formatted durations and opens the detail screen.
 */
package com.cylelor.flight;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;
import com.cylelor.databasehelper.CarrierHelper;
import com.cylelor.entities.Carrier;
import com.cylelor.entities.FilterParams;
import com.cylelor.entities.FlightDetailRequest;
import com.cylelor.entities.FlightEntity;
import com.cylelor.entities.FlightRequest;
import com.cylelor.entities.LegEntity;
import com.cylelor.parsers.XMLFlightsResultParser;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;
import com.cylelor.widgets.RangeSeekBar;
import com.cylelor.widgets.RangeSeekBar.OnRangeSeekBarChangeListener;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The fragment is its own listener: one onClick serves the drawer buttons, one onCheckedChanged
 * serves the five sort and direction tabs, and onOpened/onClosed track the drawer so edits made
 * without pressing apply can be discarded.
 */
public class FlightResultFragment extends Fragment implements OnClickListener, OnCheckedChangeListener,
		OnOpenedListener, OnClosedListener {

	/* Variable Declarations Start */

	public final int FILTER_REQUEST_CODE = 1;
	/**
	 * True while the drawer is shut; onOpened only snapshots filterParams into tempParams when
	 * this is true, so reopening events that arrive while already open do not overwrite the
	 * snapshot.
	 */
	private boolean isFilterDrawerClosed;
	/**
	 * Static so the strings outlive the fragment instance; the row tap handler clears and rebuilds
	 * both before each launch of the detail screen.
	 */
	public static  String outBoundDuration="";
	public static String inBoundDuration="";

	ListView lvFlightList;
	TextView tvResultCount;

	ImageView ivBack;
	/**
	 * cbTemp holds the sort tab used last; it starts as the price tab so the first price tap
	 * counts as a repeat tap and flips its direction.
	 */
	CheckBox cbPriceSort, cbTemp, cbDurationSort, cbDeparture, cbArrival, cbDirection;
	Button btnPriceRange,btnAirlines,btnStops,btnDuration,btnBackArrow;

	/**
	 * Right-side sliding drawer holding the filter layout; its open and close callbacks drive the
	 * copying between the three FilterParams objects.
	 */
	public SlidingMenu menu;
	LinearLayout rl_TopBar,ll_PriceRange,ll_AirLinesFilter,ll_sliderTexts,ll_Stops,ll_DurationFilter;
	LinearLayout ll_Slider1, ll_Slider2,ll_Airlines,ll_price_seek_bar;
	ScrollView svFilter;

	/**
	 * Image views used as buttons; btnApply's image doubles as state, showing apply_btn when there
	 * are unapplied drawer edits and filter_close when there are none.
	 */
	ImageView btnReset,btnApply, btnAll, btnNone;

	ActionBarActivity activity;

	FlightAdapter flightAdapter;

	TextView tvFrom, tvTo, tvJourneyType, tvDates, tvTravellers;
	ImageView ivArrow;

	/* Price Filter */
	TextView tvminPrice,tvmaxPrice;

	/* Depart Filter */
	TextView tvDepartStops, tvMinDurationDepart, tvMaxDurationDepart;
	/**
	 * Range bar in minutes for the outbound duration, rebuilt each time setDurationFilter runs.
	 */
	RangeSeekBar<Integer> seekBarDepartDuration;

	/* Return Filter */
	TextView tvReturnStops, tvMinDurationReturn, tvMaxDurationReturn;
	/**
	 * Range bar in minutes for the return duration; its container is hidden for one-way trips.
	 */
	RangeSeekBar<Integer> seekBarReturnDuration;

	/**
	 * Price range bar whose bounds come from actualParams and whose selected thumbs come from
	 * filterParams.
	 */
	RangeSeekBar<Double> seekBarPrice;

	/* Variable Declarations End */


	boolean priceFlag = false, durationFlag = false, departureFlag = false, arrivalFlag = false, directionFlag = false,btnApplyClick=false;
	/**
	 * Replaced in mappingData by the request saved in preferences; the action bar, filters and
	 * adapter all read journey type, places and passenger counts from it.
	 */
	FlightRequest request = new FlightRequest();

	/**
	 * One request object is reused for every row tap, so its fields are overwritten before each
	 * launch of the detail screen.
	 */
	FlightDetailRequest flightDetailRequest=new FlightDetailRequest();

	/**
	 * The complete parsed result list; filters always start from this list, never from an already
	 * filtered one.
	 */
	ArrayList<FlightEntity> flightEntities = new ArrayList<FlightEntity>();
	/**
	 * The list currently shown and sorted; after a search or reset it is the same list object as
	 * flightEntities, so sorting one reorders the other.
	 */
	ArrayList<FlightEntity> tempFlights=new ArrayList<>();
	/**
	 * Live drawer selections, changed directly by the range bars, checkboxes and All/None buttons.
	 */
	FilterParams filterParams = new FilterParams();
	/**
	 * Full ranges and option lists derived from the results; the drawer widgets take their bounds
	 * and rows from it.
	 */
	FilterParams actualParams = new FilterParams();
	/**
	 * Snapshot of the last applied selections, restored into filterParams when the drawer closes.
	 */
	FilterParams tempParams = new FilterParams();

	/**
	 * Label texts captured when the drawer widgets are built; the text watchers compare against
	 * them to decide whether a range was moved away from its applied value.
	 */
	String tempMinPrice,tempMaxPrice,tempMinDurationOut,tempMaxDurationOut,tempMinDurationIn,tempMaxDurationIn;
	/**
	 * Kept in fields so each range-bar callback can remove the previous watcher before adding a
	 * new one, leaving at most one watcher per label.
	 */
	TextWatcher minPriceWatcher, maxPriceWatcher, minDurationOutWatcher, maxDurationOutWatcher, minDurationInWatcher, maxDurationInWatcher;

	/**
	 * Builds the list screen; the search task is started only after widgets, data, action bar and
	 * drawer exist because its completion writes to all of them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.flight_listing, container, false);

		activity = (ActionBarActivity) getActivity();



		// Order matters: mappingData needs the sort tab and count views found here to size the
		// list header, and setFilterDrawer must attach the drawer before its widgets can be looked
		// up.
		mappingWidgets(rootView);
		mappingData();
		actionBarSetting();
		setFilterDrawer();

		// Runs the search off the main thread; results arrive in GetFlightList.onPostExecute.
		new GetFlightList().execute();

		// Opens the detail screen for the tapped flight after preparing its request and the static
		// duration summaries.
		lvFlightList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Position 0 is the spacer header added in mappingData, so it is ignored and every
				// other position is shifted by one to index tempFlights.
				if (position > 0) {

					flightDetailRequest.setSource(URLS.SOURCE);
					flightDetailRequest.setClearBasket("Y");
					flightDetailRequest.setItemRef(tempFlights.get(position-1).getItemRef());
					flightDetailRequest.setOutAvail(tempFlights.get(position-1).getOutAvail());
					flightDetailRequest.setInbAvail(tempFlights.get(position-1).getInAvail());
					
					ArrayList<LegEntity> outBondLegEntities=new ArrayList<LegEntity>();
					outBondLegEntities=tempFlights.get(position-1).getOutBoundLeg();
					
					ArrayList<LegEntity> inBondLegEntities=new ArrayList<LegEntity>();
					inBondLegEntities=tempFlights.get(position-1).getInBoundLeg();
					
					// Cleared first because the strings are built by appending.
					FlightResultFragment.outBoundDuration="";
					FlightResultFragment.inBoundDuration="";
					int hrs=0,min=0;
					// Total minutes are split into hours and minutes with singular forms below 2,
					// e.g. 135 minutes gives "2 hrs 15 mins" and 61 gives "1 hr 1 min"; a zero
					// part is left out.
					if(outBondLegEntities!=null && outBondLegEntities.size()>0){
						
						min=tempFlights.get(position-1).getOutSubInfo().getMinutes();
						hrs=hrs+(min/60);
						min=min%60;
						if(hrs>0){
							if(hrs>0 && hrs<2){
								FlightResultFragment.outBoundDuration+=hrs+" hr ";
							}
							else{
								FlightResultFragment.outBoundDuration+=hrs+" hrs ";
							}
						}
						if(min>0){
							if(min>0 && min<2){
								FlightResultFragment.outBoundDuration+=min+" min";
							}
							else{
								FlightResultFragment.outBoundDuration+=min+" mins";
							}
						}
						
					}	
					
					// The same formatting for the return journey, restarting the hour count at
					// zero.
					if(inBondLegEntities!=null && inBondLegEntities.size()>0){
						
						hrs=0;
						min=tempFlights.get(position-1).getInSubInfo().getMinutes();
						hrs=hrs+(min/60);
						min=min%60;
						if(hrs>0){
							if(hrs>0 && hrs<2){
								FlightResultFragment.inBoundDuration+=hrs+" hr ";
							}
							else{
								FlightResultFragment.inBoundDuration+=hrs+" hrs ";
							}
						}
						if(min>0){
							if(min>0 && min<2){
								FlightResultFragment.inBoundDuration+=min+" min";
							}
							else{
								FlightResultFragment.inBoundDuration+=min+" mins";
							}
						}
						
					}	
					// The stop count here counts legs: 1 or less is shown as "Direct" and n as n-1
					// stops, e.g. 3 gives " - 2 stop".
					if(tempFlights.get(position-1).getOutSubInfo().getStops()<=1){
						FlightResultFragment.outBoundDuration+=" - Direct";
					}
					else{
						FlightResultFragment.outBoundDuration+=" - "+(tempFlights.get(position-1).getOutSubInfo().getStops()-1)+" stop";
					}
					
					if(tempFlights.get(position-1).getInSubInfo().getStops()<=1){
						FlightResultFragment.inBoundDuration+=" - Direct";
					}
					else{
						FlightResultFragment.inBoundDuration+=" - "+(tempFlights.get(position-1).getInSubInfo().getStops()-1)+" stop";
					}
					// Launched for a result with the same code used as result code, so
					// onActivityResult reacts only when the detail screen answers with that code.
					startActivityForResult(
							new Intent(activity, FlightDetail.class).putExtra("flightDetailRequest", flightDetailRequest),
							FILTER_REQUEST_CODE);
				}
			}
		});

		// Needed so onCreateOptionsMenu is called and the filter menu item appears.
		setHasOptionsMenu(true);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Syncs the flag with the drawer's actual state, since onOpened relies on it to decide
		// whether to snapshot.
		isFilterDrawerClosed = !menu.isMenuShowing();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Requires both the request code and the result code to equal FILTER_REQUEST_CODE and a
		// non-null intent; anything else leaves the current list as it is.
		if (requestCode == FILTER_REQUEST_CODE && resultCode == FILTER_REQUEST_CODE && data != null) {

			String result = data.getStringExtra("Result");

			// The returned "Result" string is wrapped as a byte stream so it can go through the
			// same parser as the network response.
			InputStream stream = new ByteArrayInputStream(result.getBytes());

			new GetFlightList2().execute(stream);

		}
	}

	/***********************************************************************
	 * Method to getting references of widgets
	 * 
	 * @param view
	 *            View as argument
	 ***********************************************************************/
	protected void mappingWidgets(View view) {

		lvFlightList = (ListView) view.findViewById(R.id.lvFlightList);
		tvResultCount=(TextView) view.findViewById(R.id.tvResultCount);

		ivBack = (ImageView) view.findViewById(R.id.ivBack);

		cbPriceSort = (CheckBox) view.findViewById(R.id.btnPriceSort);
		// Starts the last-used tab at price, matching the initial priceFlag of false.
		cbTemp = cbPriceSort;
		cbDurationSort = (CheckBox) view.findViewById(R.id.btnDurationSort);
		cbDeparture = (CheckBox) view.findViewById(R.id.btnDeparture);
		cbArrival = (CheckBox) view.findViewById(R.id.btnArrival);
		cbDirection = (CheckBox) view.findViewById(R.id.btnDirection);

		// All five tabs share the fragment's onCheckedChanged, which tells them apart by
		// reference.
		cbDeparture.setOnCheckedChangeListener(this);
		cbArrival.setOnCheckedChangeListener(this);
		cbDirection.setOnCheckedChangeListener(this);
		cbPriceSort.setOnCheckedChangeListener(this);
		cbDurationSort.setOnCheckedChangeListener(this);

	}

	/***********************************************************************
	 * Method to set/get data from widgets
	 * 
	 ***********************************************************************/
	private void mappingData() {

		// Every later step that reads journey type, places or passenger counts uses this loaded
		// request.
		request = ApplicationPreferences.getFlightRequest(activity);

		// A blank white header row as tall as the sort bar plus the result count plus 2dp keeps
		// the first flight from sitting under those views.
		View view = new View(activity);
		// Measuring with 0 specs asks for the natural size before layout, so the heights are known
		// while the header is being built.
		cbDurationSort.measure(0, 0); 
		tvResultCount.measure(0, 0);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, cbDurationSort.getMeasuredHeight()+tvResultCount.getMeasuredHeight()+convertDpToPixel(2)));
		view.setBackgroundColor(Color.WHITE);

		// The header takes list position 0, which is why row taps subtract one.
		lvFlightList.addHeaderView(view); 

		// Fresh objects so no values from a previous search remain before the task fills them.
		filterParams = new FilterParams();
		actualParams = new FilterParams();

		flightEntities=new ArrayList<FlightEntity>();
		tempFlights=new ArrayList<FlightEntity>();

	}

	/**
	 * Scales dp by density over the 160 dpi baseline and truncates, e.g. 2dp at 320 dpi becomes 4
	 * px and at 240 dpi becomes 3 px.
	 */
	public int convertDpToPixel(float dp){
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	/***********************************************************************
	 * Method to set required settings for Filter Drawer
	 ***********************************************************************/
	public void setFilterDrawer() {

		// configure the SlidingMenu
		menu = new SlidingMenu(activity);
		// The drawer slides in from the right, can be dragged from anywhere on screen and covers
		// the whole window, leaving the offset width of the list visible.
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow_right);
		menu.setBehindOffsetRes(R.dimen.secondary_slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(activity, SlidingMenu.SLIDING_WINDOW);
		// The filter layout becomes part of the activity's window here, which is why
		// mappingFilterWidgets can find its views through the activity afterwards.
		menu.setMenu(R.layout.flight_filter);

		menu.setOnOpenedListener(this);
		menu.setOnClosedListener(this);

		mappingFilterWidgets();
	}

	/***********************************************************************
	 * Method to prepare the action bar
	 ***********************************************************************/
	public void actionBarSetting() {

		// Replaces the default title with a custom view showing route, trip type, dates and
		// traveller count from the saved request.
		activity.getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));

		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

		activity.getSupportActionBar().setIcon(R.drawable.back_btn);
		LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.flight_result_action_bar, null);

		tvFrom = (TextView) v.findViewById(R.id.tvFrom);
		tvTo = (TextView) v.findViewById(R.id.tvTo);
		tvJourneyType = (TextView) v.findViewById(R.id.tvJourneyType);
		tvDates = (TextView) v.findViewById(R.id.tvDates);
		tvTravellers = (TextView) v.findViewById(R.id.tvTravellers);
		ivArrow = (ImageView) v.findViewById(R.id.ivArrow);

		tvFrom.setText(request.getFrom());
		tvTo.setText(request.getTo());

		// Journey "R" is treated as a round trip; any other value is labelled one-way.
		if (request.getJourney().equalsIgnoreCase("R"))
			tvJourneyType.setText("Round-Trip");
		else
			tvJourneyType.setText("Oneway-Trip");

		// Dates stored as day/month/year are shown as day and upper-cased short month, joined by "
		// - " for round trips.
		SimpleDateFormat fromFormat = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat toFormat = new SimpleDateFormat("dd MMM");
		try {
			if (request.getJourney().equalsIgnoreCase("R"))
				tvDates.setText(toFormat.format(fromFormat.parse(request.getDepDate())).toUpperCase() + " - "
						+ toFormat.format(fromFormat.parse(request.getRetDate())).toUpperCase());
			else if (request.getJourney().equalsIgnoreCase("O")) {
				// One-way trips show a single date and switch the arrow image.
				tvDates.setText(toFormat.format(fromFormat.parse(request.getDepDate())).toUpperCase());
				ivArrow.setBackgroundResource(R.drawable.one_way_arrow);
			}

		} catch (ParseException e) {

			// A date that fails to parse leaves the dates label unchanged; the rest of the bar is
			// still built.
			e.printStackTrace();
		}
		// Adults, children and infants are added up; more than one uses the plural string
		// resource, otherwise the singular text.
		if (Integer.parseInt(request.getAdults()) + Integer.parseInt(request.getChildrens())
				+ Integer.parseInt(request.getInfants()) > 1)
			tvTravellers.setText(Integer.parseInt(request.getAdults()) + Integer.parseInt(request.getChildrens())
					+ Integer.parseInt(request.getInfants()) + " " + getString(R.string.traveller));
		else
			tvTravellers.setText(Integer.parseInt(request.getAdults()) + Integer.parseInt(request.getChildrens())
					+ Integer.parseInt(request.getInfants()) + " TRAVELLER");

		activity.getSupportActionBar().setCustomView(v);
	}

	/***********************************************************************
	 * Method to prepare the action bar's option menu
	 ***********************************************************************/
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Cleared first so the activity's own items do not appear next to the filter item.
		menu.clear();
		inflater.inflate(R.menu.flight_result, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/***********************************************************************
	 * Method to perform actions from menu element
	 ***********************************************************************/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.filter_result) {
			
			// The drawer only opens when there is more than one result showing, since filtering a
			// single flight has no effect.
			if(tempFlights.size()>1){
				menu.toggle(true);
			}
			
		} else if (item.getItemId() == android.R.id.home) {
			// The home icon (set to a back image) closes the screen.
			activity.finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Reset copies the full ranges into both the live edits and the applied snapshot, shows
		// the unfiltered list again and rebuilds the drawer widgets from the restored values.
		if (v == btnReset) {
			
			copyParams(filterParams, actualParams);
			copyParams(tempParams, actualParams);
			// Shares the list object rather than copying it, so later sorts reorder flightEntities
			// too.
			tempFlights=flightEntities;
			flightAdapter=new FlightAdapter(tempFlights);
			lvFlightList.setAdapter(flightAdapter);
			flightAdapter.notifyDataSetChanged();

			setFilterData();
			
			tvResultCount.setText("Found " + tempFlights.size() + " results");
			// The close image marks that nothing is pending, so a following apply tap only closes
			// the drawer.
			btnApply.setImageResource(R.drawable.filter_close);
			
		} else if (v == btnApply) {
			// With no airline ticked every flight would fail filterByAirline, so a dialog is shown
			// and the drawer stays as it is.
			if(filterParams.getCarriers().size()<=0){
				UDF.getdialog(getResources().getString(R.string.no_airline_selected), activity);
			}
			
			else{
				// Saves the edits as the applied snapshot before the drawer closes, since onClosed
				// copies tempParams back into filterParams.
				copyParams(tempParams, filterParams);
				btnApplyClick=true;
				
				menu.toggle(true);
				// Filtering runs only when the apply image is not the close image, i.e. when some
				// drawer control has changed since the last apply or reset.
				if(!btnApply.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.filter_close).getConstantState())){
					applyFilter();
					// Clicking the last-used tab twice flips its direction flag twice, leaving it
					// unchanged, while re-sorting the new tempFlights so the filtered list keeps
					// the active sort order.
					cbTemp.performClick();
					cbTemp.performClick();
					btnApply.setImageResource(R.drawable.filter_close);
				}
			}
			
			// Updated in every case, so the count also reflects tempFlights when apply was refused
			// or nothing was pending.
			tvResultCount.setText("Found " + tempFlights.size() + " results");
		} else if (v == btnAll) {
			btnApply.setImageResource(R.drawable.apply_btn);
			// Walks each airline row on the assumption that its second child carries the Carrier
			// tag and holds the checkbox as its own second child, the structure setAirLineFilter
			// relies on.
			for (int i = 0; i < ll_Airlines.getChildCount(); i++) {
				ViewGroup view = (ViewGroup) ll_Airlines.getChildAt(i);
				ViewGroup view2 = (ViewGroup) view.getChildAt(1);
				CheckBox checkBox = (CheckBox) view2.getChildAt(1);
				// Checking the box also fires the row's checked listener, which adds the same
				// code; the carriers Set absorbs the duplicate.
				checkBox.setChecked(true);
				Carrier carrier = (Carrier) view2.getTag();
				filterParams.getCarriers().add(carrier.getCode());
			}
		} else if (v == btnNone) {
			btnApply.setImageResource(R.drawable.apply_btn);
			for (int i = 0; i < ll_Airlines.getChildCount(); i++) {
				ViewGroup view = (ViewGroup) ll_Airlines.getChildAt(i);
				ViewGroup view2 = (ViewGroup) view.getChildAt(1);
				CheckBox checkBox = (CheckBox) view2.getChildAt(1);
				checkBox.setChecked(false);
				Carrier carrier = (Carrier) view2.getTag();
				// Removing a code not present in the Set is harmless, so rows already unticked
				// need no special case.
				filterParams.getCarriers().remove(carrier.getCode());
			}
		}
	}

	/**
	 * Copies every field from sourceParams into sinkParams, building new carrier and stop
	 * collections so later edits to one object never change the other; note the sink comes first.
	 */
	public void copyParams(FilterParams sinkParams, FilterParams sourceParams){
		
		Set<String> carriers=new HashSet<String>();
		
		// Elements are copied one by one into a new HashSet rather than sharing the source set.
		for(Iterator<String> i=(Iterator<String>)sourceParams.getCarriers().iterator();i.hasNext();)
			carriers.add(i.next());
		sinkParams.setCarriers(carriers);

		sinkParams.setDepartStops(sourceParams.getDepartStops());
		sinkParams.setDepartureTimeMax(sourceParams.getDepartureTimeMax());
		sinkParams.setDepartureTimeMin(sourceParams.getDepartureTimeMin());
		sinkParams.setMinPrice(sourceParams.getMinPrice());
		sinkParams.setMaxPrice(sourceParams.getMaxPrice());
		sinkParams.setReturnStops(sourceParams.getReturnStops());
		sinkParams.setReturnTimeMin(sourceParams.getReturnTimeMin());
		sinkParams.setReturnTimeMax(sourceParams.getReturnTimeMax());

		// The stops list is rebuilt in the same order as the source, which keeps "All" first when
		// it came first.
		ArrayList<String> stops=new ArrayList<String>();
		for(int i=0;i<sourceParams.getStops().size();i++)
			stops.add(sourceParams.getStops().get(i));
		
		sinkParams.setStops(stops);
	}
	
	/**
	 * Writes the stop and carrier counts of the full-range and live parameter objects to the log,
	 * tagged with the caller's number.
	 */
	public void logResults(int val){
		Log.i("ActualParams",val+"::"+actualParams.getStops().size());
		Log.i("FilterParams",val+"::"+filterParams.getStops().size());
		Log.i("ActualParams",val+"::"+actualParams.getCarriers().size());
		Log.i("FilterParams",val+"::"+filterParams.getCarriers().size());
	}
	
	/**
	 * Each tab flips its direction flag only when it was also the last tab used (cbTemp), so
	 * switching to another tab reuses that tab's previous direction; a true flag sorts descending
	 * and false ascending.
	 */
	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		// Nothing happens with an empty list; this also keeps the calls from applyFilter away from
		// a list the filter emptied.
		if (tempFlights.size()>0) {

			if (v == cbPriceSort) {
				if (cbPriceSort == cbTemp)
					priceFlag = priceFlag ? false : true;

				cbTemp = cbPriceSort;

				if (priceFlag) {

					// Returns -1 when lhs costs more, so the priciest flight comes first; prices
					// are parsed from strings on every comparison.
					Collections.sort(tempFlights, new Comparator<FlightEntity>() {
						@Override
						public int compare(FlightEntity lhs, FlightEntity rhs) {

							return (Double.parseDouble(lhs.getTotalPrice()) == Double.parseDouble(rhs.getTotalPrice()) ? 0
									: (Double.parseDouble(rhs.getTotalPrice()) < Double.parseDouble(lhs.getTotalPrice()) ? -1
											: 1));

						}
					});
					sortingTabStateDrawables(cbPriceSort);
					flightAdapter.notifyDataSetChanged();
					// Jumps back to the top after every re-sort so the user sees the new first
					// entry.
					lvFlightList.setSelection(0);

				} else {

					// Mirror comparator: cheaper flights first, ties keep their order because
					// Collections.sort is stable.
					Collections.sort(tempFlights, new Comparator<FlightEntity>() {
						@Override
						public int compare(FlightEntity lhs, FlightEntity rhs) {

							return (Double.parseDouble(rhs.getTotalPrice()) == Double.parseDouble(lhs.getTotalPrice()) ? 0
									: (Double.parseDouble(lhs.getTotalPrice()) < Double.parseDouble(rhs.getTotalPrice()) ? -1
											: 1));

						}

					});
					sortingTabStateDrawables(cbPriceSort);
					flightAdapter.notifyDataSetChanged();
					lvFlightList.setSelection(0);
				}

			} else if (v == cbDurationSort) {
				if (cbDurationSort == cbTemp)
					durationFlag = durationFlag ? false : true;

				cbTemp = cbDurationSort;

				if (durationFlag) {
					Collections.sort(tempFlights, new Comparator<FlightEntity>() {
						@Override
						public int compare(FlightEntity lhs, FlightEntity rhs) {

							// The direction tab decides which journey is compared: unchecked uses
							// outbound minutes, checked uses return minutes.
							if (!cbDirection.isChecked()) {
								return (lhs.getOutSubInfo().getMinutes() == rhs.getOutSubInfo().getMinutes() ? 0
										: (rhs.getOutSubInfo().getMinutes() < lhs.getOutSubInfo().getMinutes()
												? -1 : 1));
							} else {
								return (lhs.getInSubInfo().getMinutes() == rhs.getInSubInfo().getMinutes() ? 0
										: (rhs.getInSubInfo().getMinutes() < lhs.getInSubInfo().getMinutes()
												? -1 : 1));
							}
						}
					});
					sortingTabStateDrawables(cbDurationSort);
					flightAdapter.notifyDataSetChanged();
					lvFlightList.setSelection(0);
				} else {
					Collections.sort(tempFlights, new Comparator<FlightEntity>() {
						@Override
						public int compare(FlightEntity lhs, FlightEntity rhs) {

							if (!cbDirection.isChecked()) {
								return (lhs.getOutSubInfo().getMinutes() == rhs.getOutSubInfo().getMinutes() ? 0
										: (lhs.getOutSubInfo().getMinutes() < rhs.getOutSubInfo().getMinutes()
												? -1 : 1));
							} else {
								return (lhs.getInSubInfo().getMinutes() == rhs.getInSubInfo().getMinutes() ? 0
										: (lhs.getInSubInfo().getMinutes() < rhs.getInSubInfo().getMinutes()
												? -1 : 1));
							}
						}

					});
					sortingTabStateDrawables(cbDurationSort);
					flightAdapter.notifyDataSetChanged();
					lvFlightList.setSelection(0);
				}

			} else if (v == cbDeparture) {
				if (cbDeparture == cbTemp)
					departureFlag = departureFlag ? false : true;

				cbTemp = cbDeparture;

				if (departureFlag) {
					// Compares the first leg's departure time strings case-insensitively in
					// reverse, so later departures come first; this matches clock order only when
					// all times share the same zero-padded form.
					Collections.sort(tempFlights, new Comparator<FlightEntity>() {
						@Override
						public int compare(FlightEntity lhs, FlightEntity rhs) {

							if (!cbDirection.isChecked())
								return rhs.getOutBoundLeg().get(0).getDepartureTime()
										.compareToIgnoreCase(lhs.getOutBoundLeg().get(0).getDepartureTime());
							else
								return rhs.getInBoundLeg().get(0).getDepartureTime()
										.compareToIgnoreCase(lhs.getInBoundLeg().get(0).getDepartureTime());
						}
					});
					sortingTabStateDrawables(cbDeparture);
					flightAdapter.notifyDataSetChanged();
					lvFlightList.setSelection(0);
				} else {
					// Ascending departure order of the first leg of the chosen direction.
					Collections.sort(tempFlights, new Comparator<FlightEntity>() {
						@Override
						public int compare(FlightEntity lhs, FlightEntity rhs) {

							if (!cbDirection.isChecked())
								return lhs.getOutBoundLeg().get(0).getDepartureTime()
										.compareToIgnoreCase(rhs.getOutBoundLeg().get(0).getDepartureTime());
							else
								return lhs.getInBoundLeg().get(0).getDepartureTime()
										.compareToIgnoreCase(rhs.getInBoundLeg().get(0).getDepartureTime());
						}

					});
					sortingTabStateDrawables(cbDeparture);
					flightAdapter.notifyDataSetChanged();
					lvFlightList.setSelection(0);
				}
			} else if (v == cbArrival) {
				if (cbArrival == cbTemp)
					arrivalFlag = arrivalFlag ? false : true;

				cbTemp = cbArrival;

				if (arrivalFlag) {
					Collections.sort(tempFlights, new Comparator<FlightEntity>() {
						@Override
						public int compare(FlightEntity lhs, FlightEntity rhs) {

							// Arrival sorting uses the last leg of the chosen direction, i.e. the
							// final arrival of that journey, latest first when the flag is set.
							if (!cbDirection.isChecked())
								return rhs.getOutBoundLeg().get(rhs.getOutBoundLeg().size() - 1).getArrivalTime()
										.compareToIgnoreCase(
												lhs.getOutBoundLeg().get(lhs.getOutBoundLeg().size() - 1).getArrivalTime());
							else
								return rhs.getInBoundLeg().get(rhs.getInBoundLeg().size() - 1).getArrivalTime()
										.compareToIgnoreCase(
												lhs.getInBoundLeg().get(lhs.getInBoundLeg().size() - 1).getArrivalTime());
						}
					});
					sortingTabStateDrawables(cbArrival);
					flightAdapter.notifyDataSetChanged();
					lvFlightList.setSelection(0);
				} else {
					// Ascending final arrival of the chosen direction.
					Collections.sort(tempFlights, new Comparator<FlightEntity>() {
						@Override
						public int compare(FlightEntity lhs, FlightEntity rhs) {

							if (!cbDirection.isChecked())
								return lhs.getOutBoundLeg().get(lhs.getOutBoundLeg().size() - 1).getArrivalTime()
										.compareToIgnoreCase(
												rhs.getOutBoundLeg().get(rhs.getOutBoundLeg().size() - 1).getArrivalTime());
							else
								return lhs.getInBoundLeg().get(lhs.getInBoundLeg().size() - 1).getArrivalTime()
										.compareToIgnoreCase(
												rhs.getInBoundLeg().get(rhs.getInBoundLeg().size() - 1).getArrivalTime());
						}

					});
					sortingTabStateDrawables(cbArrival);
					flightAdapter.notifyDataSetChanged();
					lvFlightList.setSelection(0);
				}
			} else if (v == cbDirection) {
				// For round trips switching direction swaps the tab image, flips the active tab's
				// flag and clicks it, and that click flips the flag back while re-sorting by the
				// newly chosen direction.
				if (request.getJourney().equalsIgnoreCase("R")) {
					if (cbDirection.isChecked())
						cbDirection.setBackgroundResource(R.drawable.inbound);
					else
						cbDirection.setBackgroundResource(R.drawable.outbound);

					if (cbTemp == cbDeparture)
						departureFlag = departureFlag ? false : true;
					else if (cbTemp == cbArrival)
						arrivalFlag = arrivalFlag ? false : true;
					else if (cbTemp == cbDurationSort)
						durationFlag = durationFlag ? false : true;
					else if (cbTemp == cbPriceSort)
						priceFlag = priceFlag ? false : true;

					// performClick on the last-used tab toggles its checked state, which calls
					// this method again and runs the sort branch for that tab.
					cbTemp.performClick();
				} else if (request.getJourney().equalsIgnoreCase("O")) {
					// One-way trips have only one direction, so the toggle is undone right away.
					cbDirection.setChecked(cbDirection.isChecked() ? false : true);
				}
			}
		}
	}

	/**
	 * First draws every tab's arrow light, pointing up for a descending flag and down for
	 * ascending, then redraws the passed tab's arrow dark to mark it as the active sort.
	 */
	public void sortingTabStateDrawables(CheckBox cb) {

		if (!departureFlag)
			cbDeparture.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_light, 0);
		else
			cbDeparture.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_light, 0);

		if (!arrivalFlag)
			cbArrival.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_light, 0);
		else
			cbArrival.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_light, 0);

		if (!durationFlag)
			cbDurationSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_light, 0);
		else
			cbDurationSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_light, 0);

		if (!priceFlag)
			cbPriceSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_light, 0);
		else
			cbPriceSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_light, 0);

		// Only the active tab gets the dark arrow, again up for descending and down for ascending.
		if (cb == cbDeparture) {
			if (!departureFlag)
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_dark, 0);
			else
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_dark, 0);
		} else if (cb == cbArrival) {
			if (!arrivalFlag)
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_dark, 0);
			else
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_dark, 0);
		} else if (cb == cbDurationSort) {
			if (!durationFlag)
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_dark, 0);
			else
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_dark, 0);
		} else if (cb == cbPriceSort) {
			if (!priceFlag)
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_dark, 0);
			else
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_dark, 0);
		}
	}

	/**
	 * Runs the price, airline, stops and duration filters in that order, starting from the full
	 * list each time; as soon as a stage leaves nothing the list adapter is cleared and later
	 * stages are skipped.
	 */
	public void applyFilter(){
		
		// Always starts from flightEntities, so narrowing a range and widening it again brings
		// hidden flights back.
		tempFlights=filterByPrice(flightEntities);
		Log.i("TempSize1","::"+tempFlights.size());

		if(tempFlights!=null && tempFlights.size()>0){
			tempFlights=filterByAirline(tempFlights);
			Log.i("TempSize2","::"+tempFlights.size());
			if(tempFlights!=null && tempFlights.size()>0){
				tempFlights=filterByStops(tempFlights);
				Log.i("TempSize3","::"+tempFlights.size());
				if(tempFlights!=null && tempFlights.size()>0){
					tempFlights=filterByDuration(tempFlights);
					Log.i("TempSize4","::"+tempFlights.size());
					if(tempFlights!=null && tempFlights.size()>0){
						// A new adapter bound to the new tempFlights object, since the previous
						// adapter still holds the old list.
						flightAdapter=new FlightAdapter(tempFlights);
						lvFlightList.setAdapter(flightAdapter);
					}
					else{
						// Clearing the adapter empties the list view; flightAdapter still points
						// at the old adapter.
						lvFlightList.setAdapter(null);
					}
				}
				else{
					lvFlightList.setAdapter(null);
				}
			}
			else{
				lvFlightList.setAdapter(null);
			}
		}
		else{
			lvFlightList.setAdapter(null);
		}
		Log.i("TempSize5","::"+tempFlights.size());
	}
	
	/**
	 * Seeds a parameter object with the widest settings the results allow: full price and duration
	 * ranges, every carrier seen on any leg, all four stop options and the two route captions.
	 */
	public void setFilterParams(FilterParams params){
		params.setMinPrice(getMinPrice(flightEntities));
		params.setMaxPrice(getMaxPrice(flightEntities));
		params.setCarriers(getAllCarriers(flightEntities));

		// The labels here must match exactly the strings tested in filterByStops and in the stops
		// row click handler.
		ArrayList<String> stopslist = new ArrayList<String>();
		stopslist.add("All");
		stopslist.add("Direct");
		stopslist.add("1 Stop");
		stopslist.add("2+ Stops");

		params.setStops(stopslist);
		params.setDepartureTimeMin(getOutBoundMinDuration(flightEntities));
		params.setDepartureTimeMax(getOutBoundMaxDuration(flightEntities));
		params.setReturnTimeMin(getInBoundMinDuration(flightEntities));
		params.setReturnTimeMax(getInBoundMaxDuration(flightEntities));
		// Route captions for the duration section, reversed for the return leg.
		params.setDepartStops(request.getFrom() + " - " + request.getTo());
		params.setReturnStops(request.getTo() + " - " + request.getFrom());
	}
	
	/**
	 * Largest parsed total price; an empty list returns Integer.MIN_VALUE converted to double.
	 */
	public double getMaxPrice(ArrayList<FlightEntity> flightEntities) {
		double maxPrice = Integer.MIN_VALUE;

		for (FlightEntity flightEntity : flightEntities) {
			maxPrice = Math.max(maxPrice, Double.parseDouble(flightEntity.getTotalPrice()));
		}
		return maxPrice;
	}

	/**
	 * Smallest parsed total price; an empty list returns Integer.MAX_VALUE converted to double.
	 */
	public double getMinPrice(ArrayList<FlightEntity> flightEntities) {
		double minPrice = Integer.MAX_VALUE;

		for (FlightEntity flightEntity : flightEntities) {
			minPrice = Math.min(minPrice, Double.parseDouble(flightEntity.getTotalPrice()));
		}
		return minPrice;
	}

	/**
	 * Longest outbound journey in minutes; Integer.MIN_VALUE for an empty list.
	 */
	public int getOutBoundMaxDuration(ArrayList<FlightEntity> flightEntities) {
		int maxDuration = Integer.MIN_VALUE;

		for (FlightEntity flightEntity : flightEntities) {
			maxDuration = Math.max(maxDuration, flightEntity.getOutSubInfo().getMinutes());
		}
		return maxDuration;
	}

	/**
	 * Shortest outbound journey in minutes; Integer.MAX_VALUE for an empty list.
	 */
	public int getOutBoundMinDuration(ArrayList<FlightEntity> flightEntities) {
		int minDuration = Integer.MAX_VALUE;

		for (FlightEntity flightEntity : flightEntities) {
			minDuration = Math.min(minDuration, flightEntity.getOutSubInfo().getMinutes());
		}
		return minDuration;
	}

	/**
	 * Longest return journey in minutes; Integer.MIN_VALUE for an empty list.
	 */
	public int getInBoundMaxDuration(ArrayList<FlightEntity> flightEntities) {
		int maxDuration = Integer.MIN_VALUE;

		for (FlightEntity flightEntity : flightEntities) {
			maxDuration = Math.max(maxDuration, flightEntity.getInSubInfo().getMinutes());
		}
		return maxDuration;
	}

	/**
	 * Shortest return journey in minutes; Integer.MAX_VALUE for an empty list.
	 */
	public int getInBoundMinDuration(ArrayList<FlightEntity> flightEntities) {
		int minDuration = Integer.MAX_VALUE;

		for (FlightEntity flightEntity : flightEntities) {
			minDuration = Math.min(minDuration, flightEntity.getInSubInfo().getMinutes());
		}
		return minDuration;
	}

	/**
	 * Collects each leg's carrier code from both directions into a Set, so a carrier on many
	 * flights appears once.
	 */
	public Set<String> getAllCarriers(ArrayList<FlightEntity> flightEntities) {
		Set<String> carriers = new HashSet<>();

		for (FlightEntity flightEntity : flightEntities) {
			for (LegEntity legEntity : flightEntity.getOutBoundLeg()) {
				carriers.add(legEntity.getAvailCarrier());
			}
			for (LegEntity legEntity : flightEntity.getInBoundLeg()) {
				carriers.add(legEntity.getAvailCarrier());
			}
		}
		return carriers;
	}

	/**
	 * Keeps flights whose parsed price lies within the selected range, both ends inclusive, in
	 * their existing order.
	 */
	public ArrayList<FlightEntity>  filterByPrice(ArrayList<FlightEntity> flightEntities) {

		Predicate<FlightEntity> validFlightPredicate = new Predicate<FlightEntity>() {
			@Override
			public boolean apply(FlightEntity flightEntity) {
				return Double.parseDouble(flightEntity.getTotalPrice()) >= filterParams.getMinPrice()
						&& Double.parseDouble(flightEntity.getTotalPrice()) <= filterParams.getMaxPrice();
			}
		};

		ArrayList<FlightEntity> result=new ArrayList<>();
		result=filter(flightEntities, validFlightPredicate);
		return result;
	}

	/**
	 * A flight passes if any leg in either direction uses any ticked carrier, compared
	 * case-insensitively; a mixed-carrier trip stays visible while any of its carriers is
	 * selected.
	 */
	public ArrayList<FlightEntity>  filterByAirline(ArrayList<FlightEntity> flightEntities) {

		Predicate<FlightEntity> validFlightPredicate = new Predicate<FlightEntity>() {
			@Override
			public boolean apply(FlightEntity flightEntity) {
				for (LegEntity legEntity : flightEntity.getOutBoundLeg()) {
					for (String code : filterParams.getCarriers()) {
						if (legEntity.getAvailCarrier().equalsIgnoreCase(code))
							return true;
					}
				}
				for (LegEntity legEntity : flightEntity.getInBoundLeg()) {
					for (String code : filterParams.getCarriers()) {
						if (legEntity.getAvailCarrier().equalsIgnoreCase(code))
							return true;
					}
				}
				return false;
			}
		};
		ArrayList<FlightEntity> result=new ArrayList<>();
		result=filter(flightEntities, validFlightPredicate);
		return result;
	}

	/**
	 * "All" lets everything through; otherwise a flight passes if either direction matches any
	 * ticked option, where 1 leg means Direct, 2 legs one stop and 3 or more two-plus stops.
	 */
	public ArrayList<FlightEntity>  filterByStops(ArrayList<FlightEntity> flightEntities) {

		Predicate<FlightEntity> validFlightPredicate = new Predicate<FlightEntity>() {
			@Override
			public boolean apply(FlightEntity flightEntity) {
				return (filterParams.getStops().contains("All"))
						|| ((filterParams.getStops().contains("Direct")
								&& (flightEntity.getOutSubInfo().getStops() == 1
										|| flightEntity.getInSubInfo().getStops() == 1)))
						|| (filterParams.getStops().contains("1 Stop")
								&& (flightEntity.getOutSubInfo().getStops() == 2
										|| flightEntity.getInSubInfo().getStops() == 2))
						|| (filterParams.getStops().contains("2+ Stops")
								&& (flightEntity.getOutSubInfo().getStops() >= 3
										|| flightEntity.getInSubInfo().getStops() >= 3));
			}
		};
		ArrayList<FlightEntity> result=new ArrayList<>();
		result=filter(flightEntities, validFlightPredicate);
		return result;
	}

	/**
	 * Both the outbound and the return duration must lie within their selected ranges, ends
	 * inclusive.
	 */
	public ArrayList<FlightEntity> filterByDuration(ArrayList<FlightEntity> flightEntities) {

		Predicate<FlightEntity> validFlightPredicate = new Predicate<FlightEntity>() {
			@Override
			public boolean apply(FlightEntity flightEntity) {
				return flightEntity.getOutSubInfo().getMinutes() >= filterParams.getDepartureTimeMin()
						&& flightEntity.getOutSubInfo().getMinutes() <= filterParams.getDepartureTimeMax()
						&& flightEntity.getInSubInfo().getMinutes() >= filterParams.getReturnTimeMin()
						&& flightEntity.getInSubInfo().getMinutes() <= filterParams.getReturnTimeMax();
			}
		};
		ArrayList<FlightEntity> result=new ArrayList<>();
		result=filter(flightEntities, validFlightPredicate);
		return result;
	}

	/**
	 * Returns a new list of the elements the predicate accepts, in source order; the source list
	 * is not changed.
	 */
	public static ArrayList<FlightEntity> filter(ArrayList<FlightEntity> col, Predicate<FlightEntity> predicate) {
		ArrayList<FlightEntity> result = new ArrayList<FlightEntity>();
		for (FlightEntity element : col) {
			if (predicate.apply(element)) {
				result.add(element);
			}
		}
		return result;
	}

	/**
	 * Its type parameter is named FlightEntity, so inside the interface that name is a type
	 * variable rather than the entity class.
	 */
	public static interface Predicate<FlightEntity> {
		public boolean apply(FlightEntity type);
	}

	/**
	 * Looks up the drawer's views through the activity because the drawer layout lives in the
	 * activity window, not in this fragment's view.
	 */
	public void mappingFilterWidgets() {

		rl_TopBar = (LinearLayout) activity.findViewById(R.id.rl_TopBar);

		ll_PriceRange = (LinearLayout) activity.findViewById(R.id.ll_PriceRange);
		ll_price_seek_bar = (LinearLayout) activity.findViewById(R.id.ll_price_seek_bar);

		ll_AirLinesFilter = (LinearLayout) activity.findViewById(R.id.ll_AirLinesFilter);
		ll_Airlines = (LinearLayout) activity.findViewById(R.id.ll_Airlines);

		ll_Stops = (LinearLayout) activity.findViewById(R.id.ll_Stops);

		ll_DurationFilter = (LinearLayout) activity.findViewById(R.id.ll_DurationFilter);
		ll_Slider1 = (LinearLayout) activity.findViewById(R.id.ll_Slider1);
		ll_Slider2 = (LinearLayout) activity.findViewById(R.id.ll_Slider2);

		ll_sliderTexts = (LinearLayout) activity.findViewById(R.id.ll_sliderTexts);

		svFilter = (ScrollView) activity.findViewById(R.id.svFilter);

		btnBackArrow = (Button) activity.findViewById(R.id.btnBackArrow);

		btnPriceRange = (Button) activity.findViewById(R.id.btnPriceRange);

		btnAirlines = (Button) activity.findViewById(R.id.btnAirlines);

		btnStops = (Button) activity.findViewById(R.id.btnStops);

		btnDuration = (Button) activity.findViewById(R.id.btnDuration);

		btnReset = (ImageView) activity.findViewById(R.id.btnReset);
		btnApply = (ImageView) activity.findViewById(R.id.btnApply);
		btnAll = (ImageView) activity.findViewById(R.id.btnAll);
		btnNone = (ImageView) activity.findViewById(R.id.btnNone);

		tvminPrice = (TextView) activity.findViewById(R.id.tvminPrice);
		tvmaxPrice = (TextView) activity.findViewById(R.id.tvmaxPrice);

		tvDepartStops = (TextView) activity.findViewById(R.id.tvDepartStops);
		tvMinDurationDepart = (TextView) activity.findViewById(R.id.tvMinDurationDepart);
		tvMaxDurationDepart = (TextView) activity.findViewById(R.id.tvMaxDurationDepart);

		tvReturnStops = (TextView) activity.findViewById(R.id.tvReturnStops);
		tvMinDurationReturn = (TextView) activity.findViewById(R.id.tvMinDurationReturn);
		tvMaxDurationReturn = (TextView) activity.findViewById(R.id.tvMaxDurationReturn);

		// One-way searches hide the return duration slider, its caption and the slider labels.
		if (request.getJourney().equalsIgnoreCase("O")) {
			ll_Slider2.setVisibility(View.GONE);
			tvReturnStops.setVisibility(View.GONE);
			ll_sliderTexts.setVisibility(View.GONE);
		}

		// Every drawer button routes to this fragment's onClick, which handles reset, apply, all
		// and none.
		rl_TopBar.setOnClickListener(this);
		btnPriceRange.setOnClickListener(this);
		btnAirlines.setOnClickListener(this);
		btnStops.setOnClickListener(this);
		btnDuration.setOnClickListener(this);
		btnReset.setOnClickListener(this);
		btnApply.setOnClickListener(this);
		btnAll.setOnClickListener(this);
		btnNone.setOnClickListener(this);
	}

	/**
	 * Rebuilds all four filter sections from actualParams and filterParams; called after a search,
	 * a reset and every drawer close.
	 */
	public void setFilterData() {
		/* Setting Data */
		setPriceFilter();
		setAirLineFilter();
		setStopsFilter();
		setDurationFilter();

	}

	/**
	 * Rebuilds the price section: labels from filterParams, a new range bar with bounds from
	 * actualParams and thumbs at the selected values.
	 */
	public void setPriceFilter() {

		// Old bar removed first so repeated rebuilds do not stack bars.
		ll_price_seek_bar.removeAllViews();

		// "##.##" keeps at most two decimals and drops trailing zeros, e.g. 123.456 shows as
		// 123.46 and 120.0 as 120.
		tvminPrice.setText(activity.getResources().getString(R.string.pound)
				+ (new DecimalFormat("##.##").format(filterParams.getMinPrice())));
		// Baseline text for the watcher; a label differing from it marks the apply button as
		// pending.
		tempMinPrice=tvminPrice.getText().toString();
				
		tvmaxPrice.setText(getString(R.string.pound) + (new DecimalFormat("##.##").format(filterParams.getMaxPrice())));
		tempMaxPrice=tvmaxPrice.getText().toString();

		seekBarPrice = new RangeSeekBar<>(actualParams.getMinPrice(), actualParams.getMaxPrice(),
				activity);
		seekBarPrice.setSelectedMinValue(filterParams.getMinPrice());
		seekBarPrice.setSelectedMaxValue(filterParams.getMaxPrice());
		seekBarPrice.setPadding(20, 25, 20, 25);

		// On every thumb move the labels are rewritten and the new bounds go straight into
		// filterParams; they only reach the list on apply.
		seekBarPrice.setOnRangeSeekBarChangeListener(new OnRangeSeekBarChangeListener<Double>() {
			@Override
			public void rangeSeekBarValuesChanged(Double minValue, Double maxValue) {
				tvminPrice.setText(getString(R.string.pound) + (new DecimalFormat("##.##").format(minValue)));
				// The previous watcher reacts to the setText just above before it is swapped for a
				// new one, so the first move after a rebuild is not checked, later moves are.
				tvminPrice.removeTextChangedListener(minPriceWatcher);
				tvminPrice.addTextChangedListener(minPriceWatcher = new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					@Override
					public void afterTextChanged(Editable s) {
						// Moving a thumb back to its starting value produces the baseline text, so
						// no pending state is set for that change.
						if(!s.toString().equalsIgnoreCase(tempMinPrice)){
							btnApply.setImageResource(R.drawable.apply_btn);
						}
					}
				});
				
				tvmaxPrice.setText(getString(R.string.pound) + (new DecimalFormat("##.##").format(maxValue)));
				tvmaxPrice.removeTextChangedListener(maxPriceWatcher);
				tvmaxPrice.addTextChangedListener(maxPriceWatcher = new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					@Override
					public void afterTextChanged(Editable s) {
						if(!s.toString().equalsIgnoreCase(tempMaxPrice)){
							btnApply.setImageResource(R.drawable.apply_btn);
						}
					}
				});

				filterParams.setMinPrice(minValue);
				filterParams.setMaxPrice(maxValue);
			}
		});
		
		// The shared touch listener stops the drawer's scroll view from taking over while a thumb
		// is dragged.
		seekBarPrice.setOnTouchListener(listener);
		ll_price_seek_bar.addView(seekBarPrice);
	}

	/**
	 * Builds one checkbox row per carrier in actualParams, labelled with the description from the
	 * carrier table and ticked when the code is in filterParams.
	 */
	public void setAirLineFilter() {
		
		ll_Airlines.removeAllViews();

		CarrierHelper helper = new CarrierHelper(activity);
		// The helper is opened once for the whole loop and closed after it.
		helper.open();

		for (final Iterator<String> i = actualParams.getCarriers().iterator(); i.hasNext();) {
			
			View view = activity.getLayoutInflater().inflate(R.layout.airline_row_filter, null);

			final LinearLayout ll_filter_element = (LinearLayout) view.findViewById(R.id.ll_filter_element);
			final TextView tvAirlineName = (TextView) view.findViewById(R.id.tvAirlineName);
			final CheckBox cbAirline = (CheckBox) view.findViewById(R.id.cbAirline);
			
			final String code = i.next();
			Carrier carrier = helper.getAirportsSource(code);
			tvAirlineName.setText(carrier.getDescription());
			// The Carrier tag on the row lets the checked listener and the All/None buttons
			// recover the code without a lookup.
			ll_filter_element.setTag(carrier);
			if (filterParams.getCarriers().contains(code))
				cbAirline.setChecked(true);
			
			// Tapping anywhere on the row toggles the checkbox, which in turn fires its checked
			// listener.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					cbAirline.performClick();
				}
			});

			// Any tick change marks apply as pending and adds or removes the carrier code in the
			// live Set.
			cbAirline.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					btnApply.setImageResource(R.drawable.apply_btn);

					if (isChecked)
						filterParams.getCarriers().add(((Carrier) ll_filter_element.getTag()).getCode());
					else
						filterParams.getCarriers().remove(((Carrier) ll_filter_element.getTag()).getCode());

				}
			});
			ll_Airlines.addView(view);
		}
		helper.close();
	}

	/**
	 * Builds one checkbox row per stop option, reusing the airline row layout, with the option
	 * text as the checkbox tag and the tick taken from filterParams.
	 */
	public void setStopsFilter() {
		
		ll_Stops.removeAllViews();

		for (final String param : actualParams.getStops()) {
			
			View view = activity.getLayoutInflater().inflate(R.layout.airline_row_filter, null);
			
			TextView tvAirlineName = (TextView) view.findViewById(R.id.tvAirlineName);
			final CheckBox cbAirline = (CheckBox) view.findViewById(R.id.cbAirline);

			tvAirlineName.setText(param);
			cbAirline.setTag(param);

			if (filterParams.getStops().contains(param))
				cbAirline.setChecked(true);
			else
				cbAirline.setChecked(false);

			// The row click forwards to the checkbox click, so both paths run the same handler.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cbAirline.performClick();
				}
			});
			Log.i("Stops", ";" + filterParams.getStops().size());
			// A click listener, not a checked listener, keeps the list in step by hand; setChecked
			// calls made here therefore do not re-enter this code.
			cbAirline.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					btnApply.setImageResource(R.drawable.apply_btn);
					Log.i("Stops", ";" + filterParams.getStops().size());
					// The list decides the new state: a missing option is added and ticked, a
					// present one removed and unticked, whatever the checkbox already toggled
					// itself to.
					if (!filterParams.getStops().contains(v.getTag().toString())) {
						filterParams.getStops().add(v.getTag().toString());
						((CheckBox) v).setChecked(true);

						// Ticking "All" ticks every row and adds each missing option, leaving all
						// four labels in the list.
						if (v.getTag().toString().equalsIgnoreCase("All")) {
							for (int i = 0; i < ll_Stops.getChildCount(); i++) {
								ViewGroup view = (ViewGroup) ll_Stops.getChildAt(i);
								ViewGroup view2 = (ViewGroup) view.getChildAt(1);
								CheckBox checkBox = (CheckBox) view2.getChildAt(1);
								checkBox.setChecked(true);
								if (!filterParams.getStops().contains(checkBox.getTag().toString()))
									filterParams.getStops().add(checkBox.getTag().toString());
							}
						}
						// When the three specific options are all ticked without "All", the first
						// row is ticked and "All" added, e.g. ticking "2+ Stops" after Direct and
						// 1 Stop gives four entries.
						if (filterParams.getStops() != null && filterParams.getStops().size() == 3
								&& !filterParams.getStops().contains("All")) {
							ViewGroup view = (ViewGroup) ll_Stops.getChildAt(0);
							ViewGroup view2 = (ViewGroup) view.getChildAt(1);
							CheckBox checkBox = (CheckBox) view2.getChildAt(1);
							checkBox.setChecked(true);
							filterParams.getStops().add("All");
						}
					} else {
						// Unticking "All" clears every row and empties the list.
						filterParams.getStops().remove(v.getTag().toString());
						((CheckBox) v).setChecked(false);

						if (v.getTag().toString().equalsIgnoreCase("All")) {
							for (int i = 0; i < ll_Stops.getChildCount(); i++) {
								ViewGroup view = (ViewGroup) ll_Stops.getChildAt(i);
								ViewGroup view2 = (ViewGroup) view.getChildAt(1);
								CheckBox checkBox = (CheckBox) view2.getChildAt(1);
								checkBox.setChecked(false);
								if (filterParams.getStops().contains(checkBox.getTag().toString())) {
									filterParams.getStops().remove(checkBox.getTag().toString());
								}
							}
						}

						// Unticking one specific option while "All" is present leaves three
						// entries, so "All" is unticked and removed too.
						if (filterParams.getStops().contains("All") && filterParams.getStops() != null
								&& filterParams.getStops().size() < 4) {
							ViewGroup view = (ViewGroup) ll_Stops.getChildAt(0);
							ViewGroup view2 = (ViewGroup) view.getChildAt(1);
							CheckBox checkBox = (CheckBox) view2.getChildAt(1);
							checkBox.setChecked(false);
							filterParams.getStops().remove("All");
						}
					}
				}
			});
			ll_Stops.addView(view);
		}
	}

	/**
	 * Rebuilds both duration sliders in minutes, with route captions, labels from filterParams and
	 * bounds from actualParams.
	 */
	public void setDurationFilter() {

		ll_Slider1.removeAllViews();
		ll_Slider2.removeAllViews();

		tvDepartStops.setText(actualParams.getDepartStops());
		tvReturnStops.setText(actualParams.getReturnStops());

		tvMinDurationDepart.setText(getDurationString(filterParams.getDepartureTimeMin()));
		tvMaxDurationDepart.setText(getDurationString(filterParams.getDepartureTimeMax()));
		tvMinDurationReturn.setText(getDurationString(filterParams.getReturnTimeMin()));
		tvMaxDurationReturn.setText(getDurationString(filterParams.getReturnTimeMax()));

		// Baselines for the four duration watchers, captured after the labels are written.
		tempMinDurationOut=tvMinDurationDepart.getText().toString();
		tempMaxDurationOut=tvMaxDurationDepart.getText().toString();
		tempMinDurationIn=tvMinDurationReturn.getText().toString();
		tempMaxDurationIn=tvMaxDurationReturn.getText().toString();
		
		// Bounds come from the full result range and thumbs from the live selections, so a reset
		// moves thumbs back to the ends.
		seekBarDepartDuration = new RangeSeekBar<>(actualParams.getDepartureTimeMin(),
				actualParams.getDepartureTimeMax(), activity);
		seekBarDepartDuration.setSelectedMinValue(filterParams.getDepartureTimeMin());
		seekBarDepartDuration.setSelectedMaxValue(filterParams.getDepartureTimeMax());
		seekBarDepartDuration.setPadding(20, 25, 20, 25);

		seekBarDepartDuration.setOnRangeSeekBarChangeListener(new OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void rangeSeekBarValuesChanged(Integer minValue, Integer maxValue) {
				tvMinDurationDepart.setText(getDurationString(minValue));
				tvMaxDurationDepart.setText(getDurationString(maxValue));
				
				tvMinDurationDepart.removeTextChangedListener(minDurationOutWatcher);
				tvMinDurationDepart.addTextChangedListener(minDurationOutWatcher = new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					@Override
					public void afterTextChanged(Editable s) {
						if(!s.toString().equalsIgnoreCase(tempMinDurationOut))
							btnApply.setImageResource(R.drawable.apply_btn);
					}
				});		
				
				tvMaxDurationDepart.removeTextChangedListener(maxDurationOutWatcher);
				tvMaxDurationDepart.addTextChangedListener(maxDurationOutWatcher = new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					@Override
					public void afterTextChanged(Editable s) {
						if(!s.toString().equalsIgnoreCase(tempMaxDurationOut))
							btnApply.setImageResource(R.drawable.apply_btn);
					}
				});	

				// New bounds go into filterParams right away; tempParams is only updated on apply.
				filterParams.setDepartureTimeMin(minValue);
				filterParams.setDepartureTimeMax(maxValue);
			}
		});
		
		seekBarDepartDuration.setOnTouchListener(listener);

		ll_Slider1.addView(seekBarDepartDuration);

		/* Return Filter */

		seekBarReturnDuration = new RangeSeekBar<>(actualParams.getReturnTimeMin(), actualParams.getReturnTimeMax(),
				activity);
		// The return slider is always built; for one-way trips its container is simply hidden.
		seekBarReturnDuration.setSelectedMinValue(filterParams.getReturnTimeMin());
		seekBarReturnDuration.setSelectedMaxValue(filterParams.getReturnTimeMax());
		seekBarReturnDuration.setPadding(20, 25, 20, 25);

		seekBarReturnDuration.setOnRangeSeekBarChangeListener(new OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void rangeSeekBarValuesChanged(Integer minValue, Integer maxValue) {
				tvMinDurationReturn.setText(getDurationString(minValue));
				tvMaxDurationReturn.setText(getDurationString(maxValue));
				
				tvMinDurationReturn.removeTextChangedListener(minDurationInWatcher);
				tvMinDurationReturn.addTextChangedListener(minDurationInWatcher = new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					@Override
					public void afterTextChanged(Editable s) {
						if(!s.toString().equalsIgnoreCase(tempMinDurationIn))
							btnApply.setImageResource(R.drawable.apply_btn);
					}
				});		
				
				tvMaxDurationReturn.removeTextChangedListener(maxDurationInWatcher);
				tvMaxDurationReturn.addTextChangedListener(maxDurationInWatcher = new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					@Override
					public void afterTextChanged(Editable s) {
						if(!s.toString().equalsIgnoreCase(tempMaxDurationIn))
							btnApply.setImageResource(R.drawable.apply_btn);
					}
				});
				
				// Stored immediately into the live return range.
				filterParams.setReturnTimeMin(minValue);
				filterParams.setReturnTimeMax(maxValue);
			}
		});
		
		seekBarReturnDuration.setOnTouchListener(listener);

		ll_Slider2.addView(seekBarReturnDuration);
	}

	/**
	 * Splits minutes into hours and minutes with singular units up to 1, always showing both
	 * parts, e.g. 135 gives "2hrs 15 mins" and 60 gives "1hr 0 min".
	 */
	public String getDurationString(int time) {
		int hours = 0;
		hours += time / 60;
		int minutes = (time % 60);

		if (hours > 1 && minutes > 1)
			return hours + "hrs " + minutes + " mins";
		else if (hours > 1 && minutes <= 1)
			return hours + "hrs " + minutes + " min";
		else if (hours <= 1 && minutes > 1)
			return hours + "hr " + minutes + " mins";
		else if (hours <= 1 && minutes <= 1)
			return hours + "hr " + minutes + " min";
		else
			return hours + "hrs " + minutes + " mins";
	}

	/**
	 * Closing the drawer by any route restores the applied snapshot into filterParams and redraws
	 * the widgets, so unapplied edits are dropped; after apply the snapshot already holds the
	 * edits.
	 */
	@Override
	public void onClosed() {
		copyParams(filterParams, tempParams);
		setFilterData();
		btnApply.setImageResource(R.drawable.filter_close);
		isFilterDrawerClosed = true;
	}

	/**
	 * Snapshots the live edits only on a real transition from closed to open, so later apply taps
	 * start from this state.
	 */
	@Override
	public void onOpened() {
		if (isFilterDrawerClosed) {
			copyParams(tempParams, filterParams);
			btnApplyClick=false;
			isFilterDrawerClosed = false;
		}
	}

	/**
	 * Shared by the three range bars: on press or drag the scroll view is told not to intercept,
	 * and returning false lets the bar still handle the event.
	 */
	OnTouchListener listener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
				svFilter.requestDisallowInterceptTouchEvent(true);
			}

			return false;
		}
	};

	/**
	 * Posts the saved search and parses the reply on a worker thread; inputStream stays null when
	 * offline or on error, which makes onPostExecute skip all result handling.
	 */
	class GetFlightList extends AsyncTask<Void, Void, Void> {

		/**
		 * Created when the task is constructed on the main thread, then shown in onPreExecute.
		 */
		ProgressDialog progressDialog = new ProgressDialog(activity);
		InputStream inputStream = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UDF.setProgressDialog(progressDialog, R.layout.progress_dialog,
					activity.getString(R.string.searching_flights), activity);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The search is sent as two form pairs: the site value and the request built as an XML
			// message from the saved search.
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
			nameValuePairs.add(new BasicNameValuePair("message", UDF.createFlightSearchXmlRequest(ApplicationPreferences.getFlightRequest(activity))));

			try {
				// When offline no request is made and only a toast is shown; the screen stays open
				// with an empty list.
				if (UDF.isOnline(activity)) {
					inputStream = UDF.getResponseStream(nameValuePairs, URLS.flightSearchUrl, activity);
				} else {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity, getResources().getString(R.string.err_internet_connection),
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			} catch (Exception e) {
				// Any failure while fetching shows a timeout toast and closes the screen from the
				// main thread.
				Log.i("Error", "::" + e);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity, activity.getResources().getString(R.string.err_server_timeout),
								Toast.LENGTH_SHORT).show();
							activity.finish();
					}
				});
			}

			// Parsing happens here, off the main thread, and replaces flightEntities.
			if (inputStream != null) {
				flightEntities = XMLFlightsResultParser.parseFlights(inputStream, activity);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Dismissed before touching the list so the result is not hidden behind the dialog.
			if (progressDialog != null) {

				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
			if (inputStream != null) {
				if (flightEntities != null && flightEntities.size() > 0) {

					tvResultCount.setText("Found " + flightEntities.size() + " results");
					flightAdapter = new FlightAdapter(flightEntities);
					lvFlightList.setAdapter(flightAdapter);

					// With a single result the drawer is also blocked from being swiped open,
					// matching the check in onOptionsItemSelected.
					if(flightEntities.size()==1){
						menu.setSlidingEnabled(false);
					}
					
					tempFlights=flightEntities;
					
					// All three parameter objects start from the same full ranges, so nothing is
					// filtered and closing the drawer restores the full view.
					setFilterParams(filterParams);
					setFilterParams(actualParams);
					setFilterParams(tempParams);
					
					setFilterData();
				} else {
					// A reply with no flights closes the screen.
					tvResultCount.setText("No flights found");
					activity.finish();
				}
			}
		}
	}

	/**
	 * Parses a stream handed in from onActivityResult instead of fetching from the network, then
	 * resets list and filters the same way as the first search.
	 */
	class GetFlightList2 extends AsyncTask<InputStream, Void, Void> {

		ProgressDialog progressDialog = new ProgressDialog(activity);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UDF.setProgressDialog(progressDialog, R.layout.progress_dialog,
					activity.getString(R.string.searching_flights), activity);
		}

		@Override
		protected Void doInBackground(InputStream... inputStreams) {

			// Only the first stream passed to execute is read.
			InputStream inputStream = inputStreams[0];
			if (inputStream != null) {
				flightEntities = XMLFlightsResultParser.parseFlights(inputStream, activity);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (progressDialog != null) {

				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}

			// Unlike the first task, this path does not disable drawer sliding for a single
			// result.
			if (flightEntities != null && flightEntities.size() > 0) {

				tvResultCount.setText("Found " + flightEntities.size() + " results");
				flightAdapter = new FlightAdapter(flightEntities);
				lvFlightList.setAdapter(flightAdapter);

				tempFlights=flightEntities;
				
				setFilterParams(filterParams);
				setFilterParams(actualParams);
				setFilterParams(tempParams);
				
				setFilterData();
				
			} else {
				// An empty parse shows a toast and closes the screen.
				Toast.makeText(activity, "No flights found", Toast.LENGTH_SHORT).show();
				tvResultCount.setText("No flights found");
				activity.finish();
			}

		}

	}
	
	/**
	 * Binds each FlightEntity to a row showing the outbound journey, the return journey for round
	 * trips, stop icons, carrier names and logos, extra-day badges and the price.
	 */
	class FlightAdapter extends BaseAdapter {
		/**
		 * These fields only hold the views of the row currently being bound; every call looks them
		 * up again.
		 */
		RelativeLayout rlRoundTrip;
		ImageView ivAirline, ivAirlineRet, ivStops, ivStopsRet;
		Button btnSelect;
		TextView tvDepTime, tvFrom, tvArrTime, tvTo, tvDuration, tvAirline, tvPrice, tvRetDepTime, tvRetFrom, tvRetArrTime,
		tvRetTo, tvRetDuration, tvRetAirline, tvExtraDay, tvExtraDayRet, tvPersonLable;
		ArrayList<FlightEntity> list = new ArrayList<FlightEntity>();
		private int lastPosition = -1;

		public FlightAdapter(ArrayList<FlightEntity> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each position reports its own view type, so a recycled row is only handed back for the
		 * same position.
		 */
		@Override
		public int getItemViewType(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return getCount();
		}

		/**
		 * Inflates a row when none is given, then fills outbound and return sections from the
		 * entity at that position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.flight_list_row, null);
			}

			rlRoundTrip = (RelativeLayout) convertView.findViewById(R.id.rlRoundTrip);

			ivAirline = (ImageView) convertView.findViewById(R.id.ivAirline);
			ivAirlineRet = (ImageView) convertView.findViewById(R.id.ivAirlineRet);
			ivStops = (ImageView) convertView.findViewById(R.id.ivStops);
			ivStopsRet = (ImageView) convertView.findViewById(R.id.ivStopsRet);
			btnSelect = (Button) convertView.findViewById(R.id.btnSelect);

			tvDepTime = (TextView) convertView.findViewById(R.id.tvDepTime);
			tvFrom = (TextView) convertView.findViewById(R.id.tvFrom);
			tvArrTime = (TextView) convertView.findViewById(R.id.tvArrTime);
			tvTo = (TextView) convertView.findViewById(R.id.tvTo);
			tvDuration = (TextView) convertView.findViewById(R.id.tvDuration);
			tvAirline = (TextView) convertView.findViewById(R.id.tvAirline);
			tvPersonLable = (TextView) convertView.findViewById(R.id.tvPersonLable);
			tvRetDepTime = (TextView) convertView.findViewById(R.id.tvRetDepTime);
			tvRetFrom = (TextView) convertView.findViewById(R.id.tvRetFrom);
			tvRetArrTime = (TextView) convertView.findViewById(R.id.tvRetArrTime);
			tvRetTo = (TextView) convertView.findViewById(R.id.tvRetTo);
			tvRetDuration = (TextView) convertView.findViewById(R.id.tvRetDuration);
			tvRetAirline = (TextView) convertView.findViewById(R.id.tvRetAirline);
			tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);

			tvExtraDayRet = (TextView) convertView.findViewById(R.id.tvExtraDayRet);
			tvExtraDay = (TextView) convertView.findViewById(R.id.tvExtraDay);

			FlightEntity flightEntity = new FlightEntity();
			flightEntity = (FlightEntity) list.get(position);
			if (flightEntity != null) {
				if (convertView != null) {

						ArrayList<LegEntity> outBondLegEntities=new ArrayList<LegEntity>();
						outBondLegEntities=flightEntity.getOutBoundLeg();
						
						ArrayList<LegEntity> inBondLegEntities=new ArrayList<LegEntity>();
						inBondLegEntities=flightEntity.getInBoundLeg();
						
						int hrs=0,min=0;
						String duration="";
						// Outbound fields are only set when the entity has outbound legs; the
						// duration uses the same hour and minute wording as the tap handler.
						if(outBondLegEntities!=null && outBondLegEntities.size()>0){
							
							min=flightEntity.getOutSubInfo().getMinutes();
							hrs=hrs+(min/60);
							min=min%60;
							if(hrs>0){
								if(hrs>0 && hrs<2){
									duration+=hrs+" hr ";
								}
								else{
									duration+=hrs+" hrs ";
								}
							}
							if(min>0){
								if(min>0 && min<2){
									duration+=min+" min";
								}
								else{
									duration+=min+" mins";
								}
							}
							
							// More than one traveller labels the price per person; a single
							// traveller labels it as the total.
							if(Integer.parseInt(request.getAdults())+Integer.parseInt(request.getChildrens())+Integer.parseInt(request.getInfants())>1){
								tvPersonLable.setText("Per Person");
							}
							else{
								tvPersonLable.setText("Total Price");
							}
							// Departure and origin come from the first leg, arrival and
							// destination from the last leg.
							tvDepTime.setText(outBondLegEntities.get(0).getDepartureTime());
							tvFrom.setText(outBondLegEntities.get(0).getAvailFrom());
							tvArrTime.setText(outBondLegEntities.get(outBondLegEntities.size() - 1).getArrivalTime());
							tvTo.setText(outBondLegEntities.get(outBondLegEntities.size() - 1).getAvailTo());
							tvDuration.setText(duration);
						
						// departure time of day plus flight duration, in minutes
						int millis = 0;
						// Minutes since midnight of departure plus journey minutes; each full 1440
						// adds a day, e.g. departing "22:30" gives 1350, plus 180 gives 1530,
						// which is one extra day.
						String[] rover = outBondLegEntities.get(0).getDepartureTime().split(":");
						if (rover != null) {
							millis += Integer.parseInt(rover[0]) * 60;
							millis += Integer.parseInt(rover[1]);
						}
						millis += (0);
						millis += (flightEntity.getOutSubInfo().getMinutes());
						// Integer division counts whole days past the departure day; zero hides
						// the badge.
						int lastTimeExtraDays = millis / (24 * 60);
						if (lastTimeExtraDays < 1)
							tvExtraDay.setVisibility(View.GONE);
						else {
							tvExtraDay.setVisibility(View.VISIBLE);
							if (lastTimeExtraDays == 1)
								tvExtraDay.setText("+" + lastTimeExtraDays + " day");
							else
								tvExtraDay.setText("+" + lastTimeExtraDays + " days");
						}

						// Leg counts map to icons: 1 or fewer non-stop, 2 one stop, more than 2
						// two stops.
						if (flightEntity.getOutSubInfo().getStops() <= 1)
							ivStops.setBackgroundResource(R.drawable.non_stop);
						else if (flightEntity.getOutSubInfo().getStops() == 2)
							ivStops.setBackgroundResource(R.drawable.one_stop);
						else
							ivStops.setBackgroundResource(R.drawable.two_stop);

						// The carrier of the first outbound leg is looked up on every bind,
						// opening and closing the helper each time.
						CarrierHelper helper = new CarrierHelper(activity);
						helper.open();
						Carrier carrier = helper.getAirportsSource(outBondLegEntities.get(0).getAvailCarrier() + "");
						helper.close();

						if (carrier != null) {
							if (carrier.getDescription() != null){

								tvAirline.setText(carrier.getDescription().toUpperCase() + "");
								
								DisplayMetrics metrics = new DisplayMetrics(); 
								activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);  
								
								int width = metrics.widthPixels;
								int height = metrics.heightPixels;
								
								Log.d("Width:: and Height:", "Widhth::"+width + ":Height::"+height);
								
								
								// Logo limits are 6 percent of screen height and width, e.g. a
								// 1920-pixel-tall screen gives 115 pixels.
								ivAirline.setMaxHeight((height*6)/100);
								ivAirline.setMinimumHeight((height*6)/100);
								ivAirline.setMaxWidth((width*6)/100);
								ivAirline.setMinimumWidth((width*6)/100);
								
								if(carrier.getCode()!=null)
									ivAirline.setImageDrawable(UDF.getDynamicDrawable(carrier.getCode(), activity));
							}
						}
						
						}

						// Only round trips fill the return section; other journeys hide it.
						if (request.getJourney().equalsIgnoreCase("R")) {
							if(inBondLegEntities!=null && inBondLegEntities.size()>0){
								
								hrs=0;
								duration="";
								min=flightEntity.getInSubInfo().getMinutes();
								hrs=hrs+(min/60);
								min=min%60;
								if(hrs>0){
									if(hrs>0 && hrs<2){
										duration+=hrs+" hr ";
									}
									else{
										duration+=hrs+" hrs ";
									}
								}
								if(min>0){
									if(min>0 && min<2){
										duration+=min+" min";
									}
									else{
										duration+=min+" mins";
									}
								}
								
								tvRetDepTime.setText(inBondLegEntities.get(0).getDepartureTime());
								tvRetFrom.setText(inBondLegEntities.get(0).getAvailFrom());
								tvRetArrTime.setText(inBondLegEntities.get(inBondLegEntities.size() - 1).getArrivalTime());
								tvRetTo.setText(inBondLegEntities.get(inBondLegEntities.size() - 1).getAvailTo());
								tvRetDuration.setText(duration);
							
							// Same extra-day count for the return journey, from its first leg's
							// departure and the return minutes.
							int millis = 0;
							String[] rover = inBondLegEntities.get(0).getDepartureTime().split(":");
							if (rover != null) {
								millis += Integer.parseInt(rover[0]) * 60;
								millis += Integer.parseInt(rover[1]);
							}
							millis += (0);
							millis += (flightEntity.getInSubInfo().getMinutes());
							int lastTimeExtraDays = millis / (24 * 60);
							if (lastTimeExtraDays < 1)
								tvExtraDayRet.setVisibility(View.GONE);
							else {
								tvExtraDayRet.setVisibility(View.VISIBLE);
								if (lastTimeExtraDays == 1)
									tvExtraDayRet.setText("+" + lastTimeExtraDays + " day");
								else
									tvExtraDayRet.setText("+" + lastTimeExtraDays + " days");
							}

							if (flightEntity.getInSubInfo().getStops() <= 1)
								ivStopsRet.setBackgroundResource(R.drawable.non_stop);
							else if (flightEntity.getInSubInfo().getStops() == 2)
								ivStopsRet.setBackgroundResource(R.drawable.one_stop);
							else
								ivStopsRet.setBackgroundResource(R.drawable.two_stop);

							CarrierHelper helper2 = new CarrierHelper(activity);
							helper2.open();
							Carrier carrier2 = helper2.getAirportsSource(inBondLegEntities.get(0).getAvailCarrier() + "");
							helper2.close();

							if (carrier2 != null) {
								if (carrier2.getDescription() != null){
									tvRetAirline.setText(carrier2.getDescription().toUpperCase() + "");
									
									DisplayMetrics metrics = new DisplayMetrics(); 
									activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);  
									
									int width = metrics.widthPixels;
									int height = metrics.heightPixels;
									
									Log.d("Width:: and Height:", "Widhth::"+width + ":Height::"+height);
									
									
									ivAirlineRet.setMaxHeight((height*6)/100);
									ivAirlineRet.setMinimumHeight((height*6)/100);
									ivAirlineRet.setMaxWidth((width*6)/100);
									ivAirlineRet.setMinimumWidth((width*6)/100);
									
									if(carrier2.getCode()!=null)
										ivAirlineRet.setImageDrawable(UDF.getDynamicDrawable(carrier2.getCode(), activity));
								}
							}


							}
						} else {
							// One-way rows hide the whole return block.
							rlRoundTrip.setVisibility(View.GONE);
						}

						// The price is shown as the raw total price string after the pound sign,
						// unformatted.
						tvPrice.setText(activity.getResources().getString(R.string.pound) + flightEntity.getTotalPrice());
						
					
				}
			}
			return convertView;
		}
	}

}
