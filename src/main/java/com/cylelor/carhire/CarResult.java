/*
 * Shows the car hire offers for the search saved in preferences as a sortable list with a sliding
 * filter panel. GetCarResult posts the search as an XML message off the main thread and parses the
 * reply into carEntities. Its onPostExecute then binds CarAdapter, derives filterParams,
 * actualParams and tempParams from the full result, and fills the panel through setFilterData.
 * Panel controls write into filterParams; Apply runs applyFilter over carEntities into tempCars,
 * which the sort tabs reorder in place and the list displays. Opening the drawer snapshots
 * filterParams into tempParams and closing copies it back, so unapplied edits are dropped.
 */
package com.cylelor.carhire;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;
import com.cylelor.databasehelper.CarCountryCityHelper;
import com.cylelor.databasehelper.CarLogoHelper;
import com.cylelor.entities.CarDetailRequest;
import com.cylelor.entities.CarEntity;
import com.cylelor.entities.CarFilterParams;
import com.cylelor.entities.CarRequest;
import com.cylelor.parsers.XMLCarResultParser;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.ImageLoader;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;
import com.cylelor.widgets.RangeSeekBar;
import com.cylelor.widgets.RangeSeekBar.OnRangeSeekBarChangeListener;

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

public class CarResult extends BaseActivity implements OnCheckedChangeListener,OnClickListener,
        OnOpenedListener, OnClosedListener  {
	
	ListView lvCarList;
	Activity activity;
	LinearLayout llSort;
	/**
	 * cbTemp holds the sort tab used last, and mappingData starts it at the price tab. A click on
	 * that same tab flips its direction, and Apply clicks it twice to re-sort a newly filtered
	 * list in the current direction.
	 */
	CheckBox cbPriceSort,cbSizeSort, cbLuggageSort, cbTemp;
	TextView tvResultCount;
	View view3,view4;
	
	CarRequest request = new CarRequest();
	CarDetailRequest carDetailRequest = new CarDetailRequest();
	
	/**
	 * Full parsed result, replaced only by doInBackground; the filters always start from it and
	 * never change it.
	 */
	ArrayList<CarEntity>carEntities = new ArrayList<CarEntity>();
	/**
	 * Rows the list shows. After load or reset it is the very list object in carEntities, so
	 * sorting it then reorders carEntities as well; applyFilter gives it a new list.
	 */
	ArrayList<CarEntity>tempCars = new ArrayList<CarEntity>();
	
	CarAdapter carAdapter;
	
	/**
	 * Values being edited in the filter panel; the panel listeners and counter buttons write here
	 * and applyFilter reads from here.
	 */
	CarFilterParams filterParams = new CarFilterParams();
	/**
	 * Bounds derived from the whole result: the seek bar range, the agency rows, the counter
	 * limits and the target of Reset.
	 */
	CarFilterParams actualParams = new CarFilterParams();
	/**
	 * Last applied values; onOpened and Apply store into it and onClosed restores filterParams
	 * from it.
	 */
	CarFilterParams tempParams = new CarFilterParams();
	
	boolean flagPriceSort = false;
	boolean flagSizeSort = false;
	boolean flagLuggageSort = false;
	/**
	 * Direction of each sort tab: true sorts that tab's key from largest to smallest, false from
	 * smallest to largest. durationFlag belongs to the size tab and departureFlag to the luggage
	 * tab.
	 */
	boolean priceFlag = false;
	boolean durationFlag = false;
	boolean departureFlag = false;
	boolean btnApplyClick = false;
	
	/**Action bar widgets*/
	TextView tvFrom,tvDates,tvTo,tvTitle,tvJourneyType,tvTravellers;
	
	/**Filter components*/
	public SlidingMenu menu;
	ScrollView svFilter;
	LinearLayout ll_price_seek_bar, ll_Agency,ll_PriceRange,ll_AgencyFilter;
	Button btnBackArrow,btnPriceRange,btnFeatures,btnAgency;
	ImageView btnApply,btnReset,btnAll,btnNone;
	Button btnPassengerMinus, btnPassengePlus, btnBaggageMinus, btnBaggagePlus;
	TextView tvminPrice,tvmaxPrice,tvPassengerFeatures,tvBaggageFeatures;
	CheckBox cbAuto, cbManual;
	RangeSeekBar<Double> seekBarPrice;
	LinearLayout rl_TopBar;
	/**
	 * Counter values mirrored in tvPassengerFeatures and tvBaggageFeatures; set from filterParams
	 * by setPersonCountFilter and setBaggageCountFilter, then stepped by the plus and minus
	 * buttons.
	 */
	int iPassengerCount = 0;
	int iBaggageCount = 0;
	String tempMinPrice,tempMaxPrice;
	
	
	/**
	 * mappingWidgets has to run before mappingData, which measures the price tab and count text.
	 * setFilterDrawer runs before the task starts so the panel views exist when onPostExecute
	 * fills them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_result);
		activity = this;
		mappingWidgets();
		mappingData();
		actionBarSetting();
		setFilterDrawer();
		
		new GetCarResult().execute();
	
	// opens the car detail screen for the selected car (row 0 is the list header)
	lvCarList.setOnItemClickListener(new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int position,long id) {
			// Position 0 is the blank header added in mappingData, so a tap on position n maps to
			// tempCars index n-1; a tap on position 3 opens tempCars.get(2). The request and the
			// trimmed description travel to CarDetail as intent extras.
			if(position>0){
				carDetailRequest.setSource(URLS.SOURCE);
				carDetailRequest.setSessionId("");
				carDetailRequest.setItemRef(tempCars.get(position-1).getItemRef());
				Intent i = new Intent(activity, CarDetail.class);
				i.putExtra("carDetailRequest", carDetailRequest);
				Log.d("carDescription", "::"+tempCars.get(position-1).getDescription().toString().trim());
				i.putExtra("carDescription", tempCars.get(position-1).getDescription().toString().trim());
				startActivity(i);	
			}
		}
	});
	}

	/**
	 * Looks up the sort bar views and makes this activity the checked-change listener of the three
	 * sort tabs, which routes their clicks into onCheckedChanged.
	 */
	public void mappingWidgets(){
		setTitle(getResources().getString(R.string.app_name));
		llSort = (LinearLayout) findViewById(R.id.llSort);
		cbPriceSort = (CheckBox) findViewById(R.id.cbPriceSort);
		cbSizeSort = (CheckBox) findViewById(R.id.cbSizeSort);
		cbLuggageSort = (CheckBox) findViewById(R.id.cbLuggageSort);
		tvResultCount = (TextView) findViewById(R.id.tvResultCount);
		lvCarList = (ListView) findViewById(R.id.lvCarList);
		view3 = findViewById(R.id.view3);
		view4 = findViewById(R.id.view4);
		cbPriceSort.setOnCheckedChangeListener(this);
		cbSizeSort.setOnCheckedChangeListener(this);
		cbLuggageSort.setOnCheckedChangeListener(this);
	}
	
	private void mappingData() {
		// Reloads the saved search; actionBarSetting and the result count texts read its pickup
		// location and dates from this field.
		request = ApplicationPreferences.getCarRequest(activity);
		CarCountryCityHelper helper = new CarCountryCityHelper(activity);
		helper.open();
		helper.close();
		View view = new View(activity);
		// measure(0, 0) passes an unspecified measure spec, so each view reports its own wrapped
		// size before layout has run.
		cbPriceSort.measure(0, 0);
		tvResultCount.measure(0, 0);
		// The blank header is as tall as the price tab plus the count text plus 3dp. It takes list
		// position 0, which the item click listener skips.
		view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, cbPriceSort.getMeasuredHeight()+ tvResultCount.getMeasuredHeight()+convertDpToPixel(3)));
		view.setBackgroundColor(Color.WHITE);
		lvCarList.addHeaderView(view);
		cbTemp = cbPriceSort;
	}
	
	/**
	 * Scales by densityDpi/160 and truncates toward zero: 3dp is 9px at 480dpi, and 4px at 240dpi,
	 * where 4.5 is cut to 4.
	 */
	public int convertDpToPixel(float dp) {
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	/**
	 * Puts a custom view in the action bar showing the pickup location name and the rental dates.
	 * The back icon is set as the home icon, and onOptionsItemSelected finishes the activity when
	 * it is tapped.
	 */
	public void actionBarSetting(){
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setIcon(R.drawable.back_btn);
		LayoutInflater inflator = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.car_result_action_bar, null);
		tvFrom = (TextView) v.findViewById(R.id.tvFrom);
		tvDates = (TextView) v.findViewById(R.id.tvDates);
		// The pickup location id is turned into a display name through CarCountryCityHelper, which
		// is opened only for this lookup.
		if(request.getPickupLocation()!= null){
			CarCountryCityHelper helper = new CarCountryCityHelper(activity);
			helper.open();
			tvFrom.setSelected(true);
			tvFrom.setText(helper.getLocationFromId(request.getPickupLocation()).getValue());
			helper.close();
		}
		// Dates arrive as day/month/four-digit year and are shown as day plus short month name,
		// joined by a dash. If either fails to parse, the stack trace is printed and the dates
		// text is left unchanged.
		SimpleDateFormat fromFormat = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat toFormat = new SimpleDateFormat("dd MMM");
		try {
			tvDates.setText(toFormat.format(fromFormat.parse(request.getPickupDate()))+" - "+toFormat.format(fromFormat.parse(request.getDropoffDate())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		getSupportActionBar().setCustomView(v);
	}
	
	/**
	 * Refreshes every panel control from filterParams, using actualParams for ranges and limits.
	 * It runs after the first load, after Reset and each time the drawer closes.
	 */
	public void setFilterData(){
		setPriceFilter();
		setAgencyFilter();
		setPersonCountFilter();
		setBaggageCountFilter();
		setTransmitionTypeFilter();
	}

	/**
	 * Rebuilds the price seek bar: the old bar is removed, and a new one spans the full result
	 * range from actualParams with its thumbs at the filterParams prices.
	 */
	public void setPriceFilter() {
		ll_price_seek_bar.removeAllViews();
		// DecimalFormat "##.##" keeps at most two decimals and drops trailing zeros, so 45.0 shows
		// as 45, 45.5 as 45.5 and 45.678 as 45.68, each after the pound sign string.
		tvminPrice.setText(getString(R.string.pound)+new DecimalFormat("##.##").format(filterParams.getMinPrice()));
		// The shown texts are kept so that the listener below switches the apply icon only when a
		// value differs from them.
		tempMinPrice = tvminPrice.getText().toString();
		tvmaxPrice.setText(getString(R.string.pound)+new DecimalFormat("##.##").format(filterParams.getMaxPrice()));
		tempMaxPrice = tvmaxPrice.getText().toString();
		seekBarPrice = new RangeSeekBar<Double>(actualParams.getMinPrice(),actualParams.getMaxPrice(), activity);
		seekBarPrice.setSelectedMinValue(filterParams.getMinPrice());
		seekBarPrice.setSelectedMaxValue(filterParams.getMaxPrice());
		seekBarPrice.setPadding(20, 25, 20, 25);
		seekBarPrice.setOnRangeSeekBarChangeListener(new OnRangeSeekBarChangeListener<Double>() {
			@Override
			public void rangeSeekBarValuesChanged(Double minValue, Double maxValue) {
				// Any thumb move writes both prices straight into filterParams. They only last
				// past the drawer closing if Apply is used, since onClosed otherwise restores them
				// from tempParams.
				btnReset.setEnabled(true);
				tvminPrice.setText(getString(R.string.pound)+new DecimalFormat("##.##").format(minValue));
				if(!tvminPrice.getText().toString().equalsIgnoreCase(tempMinPrice))
					btnApply.setImageResource(R.drawable.apply_btn);
				tvmaxPrice.setText(getString(R.string.pound)+new DecimalFormat("##.##").format(maxValue));
				if(!tvmaxPrice.getText().toString().equalsIgnoreCase(tempMaxPrice))
					btnApply.setImageResource(R.drawable.apply_btn);
				filterParams.setMinPrice(minValue);
				filterParams.setMaxPrice(maxValue);
			}
		});
		seekBarPrice.setOnTouchListener(listener);
		ll_price_seek_bar.addView(seekBarPrice);
	}
	
	/**
	 * Builds one row per agency in actualParams and ticks the rows whose name is also in
	 * filterParams. The entries are company names, since getAllAgencies stores the name looked up
	 * for each company code; filterByAgency compares against names too.
	 */
	public void setAgencyFilter() {
		ll_Agency.removeAllViews();
		CarLogoHelper helper = new CarLogoHelper(activity);
		helper.open();
		for (Iterator<String> i = actualParams.getAgencies().iterator(); i.hasNext();) {
			View view = activity.getLayoutInflater().inflate(R.layout.car_agency_row_filter, null);
			LinearLayout ll_filter_element = (LinearLayout) view.findViewById(R.id.ll_filter_element);
			TextView tvAgencyName = (TextView) view.findViewById(R.id.tvAgencyName);
			CheckBox cbAgency = (CheckBox) view.findViewById(R.id.cbAgency);
			String code = i.next();
			Log.d("companyNamesForFilter", "::"+code);
			String agencyName = code;
			tvAgencyName.setText(agencyName);
			// The tag on the inner layout carries the name; the checkbox listener and the All and
			// None buttons read it back from there.
			ll_filter_element.setTag(agencyName);
			// The box is ticked before its listener is attached, so building the panel does not
			// enable Reset or switch the apply icon.
			if(filterParams.getAgencies().contains(code))
				cbAgency.setChecked(true);
			// A tap anywhere on the row clicks the checkbox, which fires the listener below.
			view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							cbAgency.performClick();
						}
					});
			cbAgency.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							btnReset.setEnabled(true);
							btnApply.setImageResource(R.drawable.apply_btn);
							// The agency set keeps one copy of each name, so adding a name already
							// present has no further effect.
							if(isChecked){
								filterParams.getAgencies().add((String) ll_filter_element.getTag());
								Log.d("agencyFilterParams", "::"+filterParams.getAgencies());
							}
							else
							{
								filterParams.getAgencies().remove((String) ll_filter_element.getTag());
								Log.d("agencyFilterParams", "::"+filterParams.getAgencies());
							}
						}
					});
			ll_Agency.addView(view);
		}
		helper.close();
	}
	
	/**
	 * Shows the passenger counter from filterParams. It greys the minus button at 1, and greys the
	 * plus button when the count reaches the result's highest seat count.
	 */
	public void setPersonCountFilter() {
		tvPassengerFeatures.setText(String.valueOf(filterParams.getPasengerCount()));
		iPassengerCount = filterParams.getPasengerCount();
		if(iPassengerCount == 1)
			btnPassengerMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_gray));
		else
			btnPassengerMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_white));
		if(iPassengerCount >= actualParams.getMaxPassengerCount())
	    	btnPassengePlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_gray));
	}
	
	/**
	 * Same as the passenger counter but for baggage, with the minus button greyed at 0.
	 */
	public void setBaggageCountFilter() {
		tvBaggageFeatures.setText(String.valueOf(filterParams.getBaggageCount()));
		iBaggageCount = filterParams.getBaggageCount();
		if(iBaggageCount == 0)
			btnBaggageMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_gray));
		else
			btnBaggageMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_white));
		if(iBaggageCount >= actualParams.getMaxBaggageCount())
	    	btnBaggagePlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_gray));
	}
	
	/**
	 * Loops over the transmission codes of actualParams, which setFilterParams fills with "A" and
	 * "M", so it makes two passes. On each pass the matching checkbox is ticked when filterParams
	 * still holds that code and unticked otherwise.
	 */
	public void setTransmitionTypeFilter() {
		for(String param : actualParams.getTrasmisionType()){
			if(filterParams.getTrasmisionType().contains(param) && param.equalsIgnoreCase("A")){
				Log.d("TransmissionFilter", "::autochechecked");
				cbAuto.setChecked(true);
			}
			else if(param.equalsIgnoreCase("A"))
				cbAuto.setChecked(false);
			if(filterParams.getTrasmisionType().contains(param) && param.equalsIgnoreCase("M")){
				Log.d("TransmissionFilter", "::autochechecked");
				cbManual.setChecked(true);
			}
			else if(param.equalsIgnoreCase("M"))
				cbManual.setChecked(false);
			// A tick fires the listener of an earlier pass or call, which adds its code again,
			// so unticking removes every copy.
			cbAuto.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							btnReset.setEnabled(true);
							btnApply.setImageResource(R.drawable.apply_btn);
							if(isChecked)
								filterParams.getTrasmisionType().add("A");
							else
								while(filterParams.getTrasmisionType().contains("A"))
									filterParams.getTrasmisionType().remove("A");
						}
					});

			cbManual.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							btnReset.setEnabled(true);
							btnApply.setImageResource(R.drawable.apply_btn);
							if(isChecked)
								filterParams.getTrasmisionType().add("M");
							else
								while(filterParams.getTrasmisionType().contains("M"))
									filterParams.getTrasmisionType().remove("M");
						}
					});
		}
		
	}
	
	/**
	 * Derives the initial filter from the whole result: price bounds, the set of agency names,
	 * passenger and baggage minimums and maximums, and both transmissions. The chosen counts start
	 * at the maximums, so the first applyFilter excludes no car on counts. onPostExecute calls it
	 * once per params object, and each call builds its own agency set and transmission list.
	 */
	public void setFilterParams(CarFilterParams params){
		params.setMinPrice(getMinPrice(carEntities));
	    params.setMaxPrice(getMaxPrice(carEntities));
	    params.setAgencies(getAllAgencies(carEntities));
	    params.setMinPassengerCount(getMinPassengerCount(carEntities));
	    params.setMaxPassengerCount(getMaxPassengerCount(carEntities));
	    params.setMinBaggageCount(getMinBaggageCount(carEntities));
	    params.setMaxBaggageCount(getMaxBaggageCount(carEntities));
	    params.setPasengerCount(getMaxPassengerCount(carEntities));
	    params.setBaggageCount(getMaxBaggageCount(carEntities));
	    ArrayList<String>transmissionList = new ArrayList<String>();
	    transmissionList.add("A"); //this is auto
	    transmissionList.add("M"); //this is manual
	    params.setTrasmisionType(transmissionList);
	}
	
	/**
	 * A car's baggage capacity is large plus small bags, so "2" and "1" give 3. The luggage sort,
	 * the baggage filter and the row's bag count use the same sum. A non-numeric value throws
	 * NumberFormatException.
	 */
	public int getMaxBaggageCount(ArrayList<CarEntity> carEntities){
        int max = Integer.MIN_VALUE;
        for (CarEntity carEntity : carEntities) {
        	max = Math.max(max, Integer.parseInt(carEntity.getBagL())+Integer.parseInt(carEntity.getBagS()));
        }
        return max;
    }
	
	/**
	 * Same bag sum as getMaxBaggageCount, keeping the smallest; the seed Integer.MAX_VALUE is what
	 * an empty list returns.
	 */
	public int getMinBaggageCount(ArrayList<CarEntity> carEntities){
        int min = Integer.MAX_VALUE;
        for (CarEntity carEntity : carEntities) { 
        	min = Math.min(min, Integer.parseInt(carEntity.getBagL())+Integer.parseInt(carEntity.getBagS())); 
        }
        return min;
    }
	
	/**
	 * Seats are the sum of the three pax fields, so "2", "2" and "1" give 5. The size sort, the
	 * passenger filter and the row text all use this sum.
	 */
	public int getMaxPassengerCount(ArrayList<CarEntity> carEntities){
        int max = Integer.MIN_VALUE;
        for (CarEntity carEntity : carEntities) 
        	max = Math.max(max, Integer.parseInt(carEntity.getPaxL())+Integer.parseInt(carEntity.getPaxM())+
        			Integer.parseInt(carEntity.getPaxS()));
        return max;
    }
	
	public int getMinPassengerCount(ArrayList<CarEntity> carEntities){
        int min = Integer.MAX_VALUE;
        for (CarEntity carEntity : carEntities) { 
        	min = Math.min(min, Integer.parseInt(carEntity.getPaxL())+Integer.parseInt(carEntity.getPaxM())+
    			Integer.parseInt(carEntity.getPaxS())); 
        }
        return min;
    }
	
    /**
     * Prices are parsed as doubles; the seed Integer.MAX_VALUE, widened to double, is what an
     * empty list returns.
     */
    public double getMinPrice(ArrayList<CarEntity> carEntities){
        double min = Integer.MAX_VALUE;
        for (CarEntity carEntity : carEntities) { 
        	min = Math.min(min, Double.parseDouble(carEntity.getPrice())); 
        }
        return min;
    }
    public double getMaxPrice(ArrayList<CarEntity> carEntities){
        double max = Integer.MIN_VALUE;
        for (CarEntity carEntity : carEntities) { 
        	max = Math.max(max, Double.parseDouble(carEntity.getPrice())); 
        }
        return max;
    }
    
	/**
	 * Maps each car's company code to a name through CarLogoHelper, opening and closing the helper
	 * once per car. The set keeps one entry per distinct name, so five cars from two companies
	 * give two names.
	 */
	public Set<String> getAllAgencies(ArrayList<CarEntity> carEntities){
		Set<String> agency = new HashSet<String>();
		for (CarEntity carEntity : carEntities){
			CarLogoHelper helper = new CarLogoHelper(activity);
			helper.open();
			String agencyName = helper.getCompanyName(carEntity.getCompany());
			helper.close();
			agency.add(agencyName);
		}
		return agency;
	}
	
	/**
     *  Called when a sorting tab is checked; a repeated click on the same tab toggles its direction flag,
     *  then the car list is sorted by the selected tab and the tab arrows are updated
     */
	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		// Sorting runs only once a result is shown, and every change of checked state counts as a
		// click, whether ticking or unticking. From the start, cbTemp is the price tab, so the
		// first price click flips priceFlag to true and sorts by falling price. A later size click
		// leaves durationFlag false and sorts by rising seats; a second size click flips it to
		// falling.
		if(tempCars.size() > 0){
		if(v == cbPriceSort){
			if(cbPriceSort == cbTemp)
				priceFlag = priceFlag ? false : true;
			cbTemp = cbPriceSort;
			if(priceFlag){
				Collections.sort(tempCars, new Comparator<CarEntity>() {
					public int compare(CarEntity a, CarEntity b) {
						// Equal prices give 0; otherwise a is placed first when it is the larger,
						// so a 30 and b 20 returns -1, giving falling price.
						return Double.parseDouble(a.getPrice()) == Double.parseDouble(b.getPrice())? 0 : Double.parseDouble(b.getPrice()) < Double.parseDouble(a.getPrice()) ? -1 : 1;
					}	});
				sortingTabStateDrawables(cbPriceSort);
				// notifyDataSetChanged is enough here because the adapter holds this same tempCars
				// object. setSelection(0) scrolls back to the top.
				carAdapter.notifyDataSetChanged();
				lvCarList.setSelection(0);
			}
			else{
				Collections.sort(tempCars, new Comparator<CarEntity>() {
					public int compare(CarEntity a, CarEntity b) {
						return Double.parseDouble(a.getPrice()) == Double.parseDouble(b.getPrice())? 0 : Double.parseDouble(a.getPrice()) < Double.parseDouble(b.getPrice()) ? -1 : 1;
					}
				});
				sortingTabStateDrawables(cbPriceSort);
				carAdapter.notifyDataSetChanged();
				lvCarList.setSelection(0);
			}
		}
		else if(v == cbSizeSort){
			if(cbSizeSort == cbTemp)
				durationFlag = durationFlag ? false : true;
			cbTemp = cbSizeSort;
			if(durationFlag){
				Collections.sort(tempCars, new Comparator<CarEntity>() {
					public int compare(CarEntity a, CarEntity b) {
						int car1Size = Integer.parseInt(a.getPaxL())+Integer.parseInt(a.getPaxM())+Integer.parseInt(a.getPaxS());
						int car2Size = Integer.parseInt(b.getPaxL())+Integer.parseInt(b.getPaxM())+Integer.parseInt(b.getPaxS());
						// Same pattern by seat count, with the larger first when durationFlag is
						// true.
						return car1Size == car2Size ? 0 : car2Size < car1Size ? -1 : 1;
					}	});
				sortingTabStateDrawables(cbSizeSort);
				carAdapter.notifyDataSetChanged();
				lvCarList.setSelection(0);
			}
			else{
				Collections.sort(tempCars, new Comparator<CarEntity>() {
					public int compare(CarEntity a, CarEntity b) {
						int car1Size = Integer.parseInt(a.getPaxL())+Integer.parseInt(a.getPaxM())+Integer.parseInt(a.getPaxS());
						int car2Size = Integer.parseInt(b.getPaxL())+Integer.parseInt(b.getPaxM())+Integer.parseInt(b.getPaxS());
						return car1Size == car2Size ? 0 : car1Size < car2Size ? -1 : 1;
					}
				});
				sortingTabStateDrawables(cbSizeSort);
				carAdapter.notifyDataSetChanged();
				lvCarList.setSelection(0);
			}
		}
		else if(v == cbLuggageSort){
			if(cbLuggageSort == cbTemp)
				departureFlag = departureFlag ? false : true;
			cbTemp = cbLuggageSort;
			if(departureFlag){
				Collections.sort(tempCars, new Comparator<CarEntity>() {
					public int compare(CarEntity a, CarEntity b) {
						int car1Luggage = Integer.parseInt(a.getBagL())+Integer.parseInt(a.getBagS());
						int car2Luggage = Integer.parseInt(b.getBagL())+Integer.parseInt(b.getBagS());
						return car1Luggage == car2Luggage ? 0 : car2Luggage < car1Luggage ? -1 : 1;
					}	});
				sortingTabStateDrawables(cbLuggageSort);
				carAdapter.notifyDataSetChanged();
				lvCarList.setSelection(0);
			}
			else{
				Collections.sort(tempCars, new Comparator<CarEntity>() {
					public int compare(CarEntity a, CarEntity b) {
						int car1Luggage = Integer.parseInt(a.getBagL())+Integer.parseInt(a.getBagS());
						int car2Luggage = Integer.parseInt(b.getBagL())+Integer.parseInt(b.getBagS());
						return car1Luggage == car2Luggage ? 0 : car1Luggage < car2Luggage ? -1 : 1;
					}
				});
				sortingTabStateDrawables(cbLuggageSort);
				carAdapter.notifyDataSetChanged();
				lvCarList.setSelection(0);
			} 
			}
			}		
	}
	
	/**
	 * Gives all three tabs a light arrow for their own direction, down for ascending and up for
	 * descending. It then redraws the tab passed in with the dark arrow, which marks the active
	 * sort.
	 */
	public void sortingTabStateDrawables(CheckBox cb){
		if(!departureFlag)
			cbLuggageSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_light, 0);
		else
			cbLuggageSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_light, 0);
		
		if(!durationFlag)
			cbSizeSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_light, 0);
		else
			cbSizeSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_light, 0);
		if(!priceFlag)
			cbPriceSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_light, 0);
		else
			cbPriceSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_light, 0);
		
		if(cb == cbLuggageSort){
			if(!departureFlag) 
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_dark, 0);
			else
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_dark, 0);
		}
		else if(cb == cbSizeSort){
			if(!durationFlag) 
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_dark, 0);
			else
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_dark, 0);
		}
		else if(cb == cbPriceSort){
			if(!priceFlag) 
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_dark, 0);
			else
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_dark, 0);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		getMenuInflater().inflate(R.menu.flight_result, menu);
		return true;
	}

	/**
     *  Based on the selected option this method opens the filter or goes one step back
     */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.filter_result){
			// The drawer opens only when more than one car is in tempCars.
			if(tempCars.size() > 1)
				menu.toggle(true);
		}
		else if(item.getItemId() == android.R.id.home)
			activity.finish();
		return super.onOptionsItemSelected(item);
	}
	
    /**
     * Builds the right-hand sliding panel with full-screen swipe, attaches it to the activity's
     * window and loads the car_filter layout into it. This activity receives its open and close
     * events, which snapshot and restore the filter values.
     */
    public void setFilterDrawer(){
		menu = new SlidingMenu(activity);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow_right);
		menu.setBehindOffsetRes(R.dimen.secondary_slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(activity, SlidingMenu.SLIDING_WINDOW);
		menu.setOnOpenedListener(this);
		menu.setOnClosedListener(this);
		menu.setMenu(R.layout.car_filter);
		// The panel views are looked up through activity.findViewById, so they have to be in the
		// layout set just above.
		mappingFilterWidgets();
	}
    
    public void mappingFilterWidgets(){
    	svFilter = (ScrollView) activity.findViewById(R.id.svFilter);
		ll_price_seek_bar = (LinearLayout) activity.findViewById(R.id.ll_price_seek_bar);
		ll_Agency = (LinearLayout) activity.findViewById(R.id.ll_Agency);
		btnBackArrow = (Button) activity.findViewById(R.id.btnBackArrow);
		btnPriceRange = (Button) activity.findViewById(R.id.btnPriceRange);
		btnReset = (ImageView) activity.findViewById(R.id.btnReset);
		btnApply = (ImageView) activity.findViewById(R.id.btnApply);
		btnAll = (ImageView) activity.findViewById(R.id.btnAll);
		btnNone = (ImageView) activity.findViewById(R.id.btnNone);
		btnPassengerMinus = (Button) activity.findViewById(R.id.btnPassengerMinus);
    	btnPassengePlus = (Button) activity.findViewById(R.id.btnPassengePlus);
    	btnBaggageMinus = (Button) activity.findViewById(R.id.btnBaggageMinus);
    	btnBaggagePlus = (Button) activity.findViewById(R.id.btnBaggagePlus);
		tvminPrice = (TextView) activity.findViewById(R.id.tvminPrice);
		tvmaxPrice = (TextView) activity.findViewById(R.id.tvmaxPrice);
		tvPassengerFeatures = (TextView) activity.findViewById(R.id.tvPassengerFeatures);
		tvBaggageFeatures = (TextView) activity.findViewById(R.id.tvBaggageFeatures);
		cbAuto = (CheckBox) activity.findViewById(R.id.cbAuto);
		cbManual = (CheckBox) activity.findViewById(R.id.cbManual);
		// All panel buttons route to onClick; the checkboxes get their own listeners in
		// setAgencyFilter and setTransmitionTypeFilter.
		btnReset.setOnClickListener(this);
		btnApply.setOnClickListener(this);
		btnAll.setOnClickListener(this);
		btnNone.setOnClickListener(this);
		btnPassengerMinus.setOnClickListener(this);
    	btnPassengePlus.setOnClickListener(this);
    	btnBaggageMinus.setOnClickListener(this);
    	btnBaggagePlus.setOnClickListener(this);
		   
    }
    
    /**
     *  touchlistener for Pricerange seekbar 
     */
    OnTouchListener listener=new OnTouchListener() {
        
        // On press and drag, the scroll view is told not to intercept, so a thumb drag is not
        // taken as a panel scroll. Returning false leaves the event to the seek bar's own
        // handling.
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE )
            {
                svFilter.requestDisallowInterceptTouchEvent(true);
            }
            return false;
        }
    };
    
    
    /**
     *  Handles clicks on the filter panel buttons
     */
    @Override
	public void onClick(View v) {
		// Reset copies the full-result bounds into both the edited and the applied values and
		// shows every car again, with tempCars sharing carEntities. It then refreshes the panel
		// and sets the close icon, so a following Apply closes the drawer without refiltering.
		if(v == btnReset){
			copyParams(filterParams, actualParams);
			copyParams(tempParams, actualParams);
			tempCars = carEntities;
			carAdapter = new CarAdapter(carEntities);
			lvCarList.setAdapter(carAdapter);
		    carAdapter.notifyDataSetChanged();
			setFilterData();
			btnApply.setImageResource(R.drawable.filter_close);
			CarCountryCityHelper helper = new CarCountryCityHelper(activity);
			helper.open();
			tvResultCount.setText(tempCars.size()+" cars found in "+helper.getLocationFromId(request.getPickupLocation()).getValue());
			helper.close();
		}
		else if(v == btnApply){
		    // At least one transmission has to be ticked; otherwise an error dialog is shown and
		    // the drawer stays open.
		    if(filterParams.getTrasmisionType().size() > 0){
		    	// Stored before toggling, so onClosed, which copies tempParams back into
		    	// filterParams, keeps the applied values instead of the ones from opening.
		    	copyParams(tempParams, filterParams);
		    	btnApplyClick = true;
		    	menu.toggle(true);
		    	// The apply icon is compared by drawable constant state. It is still the close
		    	// icon when nothing changed since the last reset or close, and then no refiltering
		    	// is done.
		    	if(!btnApply.getDrawable().getConstantState().equals(getResources().getDrawable( R.drawable.filter_close ).getConstantState())){
		    		applyFilter();
		    		// Two clicks on the active tab flip its direction flag and back, sorting
		    		// twice, so the newly filtered tempCars end up ordered in that tab's current
		    		// direction. If the filter left no cars, onCheckedChanged returns at once.
		    		cbTemp.performClick();
		    		cbTemp.performClick();
		    	}
		    	CarCountryCityHelper helper = new CarCountryCityHelper(activity);
				helper.open();
				tvResultCount.setText(tempCars.size()+" cars found in "+helper.getLocationFromId(request.getPickupLocation()).getValue());
				helper.close();
    	    }
		    else 
		    	UDF.getdialog(getResources().getString(R.string.err_no_transmission_selected), this);
		}
	    else if(v == btnAll){
	    	btnReset.setEnabled(true);
	    	btnApply.setImageResource(R.drawable.apply_btn);
	    	// Walks each agency row by position: child 1 of a row is the inner layout whose tag
	    	// holds the name, and child 1 of that is the checkbox. When a box changes state, its
	    	// own listener also adds the name, and the set keeps one copy.
	    	for (int i = 0; i < ll_Agency.getChildCount(); i++) {
				ViewGroup view = ((ViewGroup)ll_Agency.getChildAt(i));
				ViewGroup view2 = ((ViewGroup)view.getChildAt(1));
				CheckBox cb = ((CheckBox)view2.getChildAt(1));
				cb.setChecked(true);
			    filterParams.getAgencies().add((String) view2.getTag());
			}
		}
		else if(v == btnNone){
			btnReset.setEnabled(true);
			btnApply.setImageResource(R.drawable.apply_btn);
			// Same walk as All, unticking each box and removing its name; an empty agency set
			// makes filterByAgency drop every car.
			for (int i = 0; i < ll_Agency.getChildCount(); i++) {
				ViewGroup view = ((ViewGroup)ll_Agency.getChildAt(i));
				ViewGroup view2 = ((ViewGroup)view.getChildAt(1));
				CheckBox cb = ((CheckBox)view2.getChildAt(1));
				cb.setChecked(false);
				filterParams.getAgencies().remove((String) view2.getTag());
			}
		}
		else if(v == btnPassengerMinus){
			// The counter stops at the result's lowest seat count, and the value is written to
			// filterParams in every case. With limits 2 and 7, starting at 7, each press lowers it
			// by one and whitens the plus button. At 2 the minus button turns grey and further
			// presses leave 2.
			if(iPassengerCount == actualParams.getMinPassengerCount()){
				tvPassengerFeatures.setText(String.valueOf(iPassengerCount));
			}else{
				btnPassengePlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_white));
				btnReset.setEnabled(true);
				btnApply.setImageResource(R.drawable.apply_btn);
				tvPassengerFeatures.invalidate();
				iPassengerCount--;
				tvPassengerFeatures.setText(String.valueOf(iPassengerCount));
				if(iPassengerCount == actualParams.getMinPassengerCount())
					btnPassengerMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_gray));
			}
			filterParams.setPasengerCount(iPassengerCount);
		}
		else if(v == btnPassengePlus){
			// Mirror of the minus button: the counter stops at the result's highest seat count,
			// and the plus button turns grey once it is reached.
			if(iPassengerCount >= actualParams.getMaxPassengerCount()){
				tvPassengerFeatures.setText(String.valueOf(iPassengerCount));
			}else{
				btnPassengerMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_white));
				btnReset.setEnabled(true);
				btnApply.setImageResource(R.drawable.apply_btn);
				tvPassengerFeatures.invalidate();
				iPassengerCount++;
				tvPassengerFeatures.setText(String.valueOf(iPassengerCount));
				if(iPassengerCount >= actualParams.getMaxPassengerCount())
					btnPassengePlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_gray));
			}
			filterParams.setPasengerCount(iPassengerCount);
		}
		else if(v == btnBaggageMinus){
			// The baggage counter stops at the result's lowest bag count, greying the minus button
			// when it gets there.
			if(iBaggageCount == actualParams.getMinBaggageCount()){
				tvBaggageFeatures.setText(String.valueOf(iBaggageCount));
			}else{
				btnBaggagePlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_white));
				btnReset.setEnabled(true);
				btnApply.setImageResource(R.drawable.apply_btn);
				tvBaggageFeatures.invalidate();
				iBaggageCount--;
				tvBaggageFeatures.setText(String.valueOf(iBaggageCount));
				if(iBaggageCount == actualParams.getMinBaggageCount())
					btnBaggageMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_gray));	
			}
			filterParams.setBaggageCount(iBaggageCount);
		}
		else if(v == btnBaggagePlus){
			// Unlike the passenger plus, the grey icon is also reapplied when a press finds the
			// counter already at the maximum.
			if(iBaggageCount >= actualParams.getMaxBaggageCount()){
				btnBaggagePlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_gray));
				tvBaggageFeatures.setText(String.valueOf(iBaggageCount));
			}else{
				btnBaggageMinus.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_white));
				btnReset.setEnabled(true);
				btnApply.setImageResource(R.drawable.apply_btn);
				tvBaggageFeatures.invalidate();
				iBaggageCount++;
				tvBaggageFeatures.setText(String.valueOf(iBaggageCount));
				if(iBaggageCount >= actualParams.getMaxBaggageCount())
					btnBaggagePlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus_gray));
			}
			filterParams.setBaggageCount(iBaggageCount);
		}
	}    
    
    /**
     * Copies every value of params2 into params1, the second argument into the first. The agency
     * and transmission entries go into newly built collections before being handed to params1's
     * setters.
     */
    public void copyParams(CarFilterParams params1, CarFilterParams params2){
    	Set<String> agencies = new HashSet<String>();
    	for (Iterator<String> i = params2.getAgencies().iterator(); i.hasNext();) {
    		agencies.add(i.next());
		}
    	params1.setAgencies(agencies);
    	params1.setMinPrice(params2.getMinPrice());
    	params1.setMaxPrice(params2.getMaxPrice());
    	params1.setMinPassengerCount(params2.getMinPassengerCount());
    	params1.setMaxPassengerCount(params2.getMaxPassengerCount());
    	params1.setMinBaggageCount(params2.getMinBaggageCount());
    	params1.setMaxBaggageCount(params2.getMaxBaggageCount());
    	params1.setPasengerCount(params2.getPasengerCount());
    	params1.setBaggageCount(params2.getBaggageCount());
    	ArrayList<String>transmissionList = new ArrayList<String>();
    	for(String transmission: params2.getTrasmisionType()){
    		transmissionList.add(transmission);
    	}
    	params1.setTrasmisionType(transmissionList);
    }
    
    /**
     * Rebuilds tempCars from the full carEntities, never from the current view, through the price,
     * agency, passenger, baggage and transmission filters in that order. Each stage runs only if
     * the previous one left cars, and an empty result clears the list adapter. Take 10 cars, 6 of
     * them in the price range, none from a ticked agency. The chain stops after the agency stage,
     * tempCars is empty, and Apply reports 0 cars.
     */
    public void applyFilter(){
    	tempCars = filterByPrice(carEntities);
		Log.i("TempSize1", "::"+tempCars.size());
		if(tempCars != null && tempCars.size() > 0){
			tempCars = filterByAgency(tempCars);
			Log.i("TempSize2", "::"+tempCars.size());
			if(tempCars != null && tempCars.size() > 0){
				tempCars = filterByPersonCount(tempCars);
				Log.i("TempSize3", "::"+tempCars.size());
				if(tempCars != null && tempCars.size() > 0){
					tempCars = filterByBaggageCount(tempCars);
					Log.i("TempSize4", "::"+tempCars.size());
					if(tempCars != null && tempCars.size() > 0){
						tempCars = filterByTransmissionType(tempCars);
						Log.i("TempSize5", "::"+tempCars.size());
						if(tempCars != null && tempCars.size() > 0){
							carAdapter =  new CarAdapter(tempCars);
							lvCarList.setAdapter(carAdapter);
						}else{
							lvCarList.setAdapter(null);
						}
					}else{
						lvCarList.setAdapter(null);
					}
				}else{
					lvCarList.setAdapter(null);
				}
			}else{
				lvCarList.setAdapter(null);
			}
		}else{
			lvCarList.setAdapter(null);
		}
		Log.i("TempSize5", "::"+tempCars.size());
    }
    
    /**
     * Keeps a car whose transmission code equals any ticked code, ignoring case; with both "A" and
     * "M" ticked, every car with either code passes.
     */
    public ArrayList<CarEntity> filterByTransmissionType(ArrayList<CarEntity> carEntities){
    	 Predicate<CarEntity> validCarPredicate = new Predicate<CarEntity>() {
             public boolean apply(CarEntity carEntity) {
            	 for (Iterator<String> i = filterParams.getTrasmisionType().iterator(); i.hasNext();) {
            		 String transmission = carEntity.getTransmission().toString();
            		 if(transmission.equalsIgnoreCase(i.next()))
            		    return true;
            	 }	 
                 return false;
             }};
        ArrayList<CarEntity> result = filter(carEntities, validCarPredicate);
        return result;
    }
    
    /**
     * Keeps cars whose bag sum lies between the minimum bag count and the chosen count, both
     * inclusive. With 1 and 3, a car with 2 large and 2 small bags, sum 4, is dropped.
     */
    public ArrayList<CarEntity> filterByBaggageCount(ArrayList<CarEntity> carEntities){
    	 Predicate<CarEntity> validCarPredicate = new Predicate<CarEntity>() {
             public boolean apply(CarEntity carEntity) {
            	 return Integer.parseInt(carEntity.getBagL())+Integer.parseInt(carEntity.getBagS()) >= filterParams.getMinBaggageCount() && 
            			 Integer.parseInt(carEntity.getBagL())+Integer.parseInt(carEntity.getBagS()) <= filterParams.getBaggageCount();
             }
         };
        ArrayList<CarEntity> result = filter(carEntities, validCarPredicate);
        return result;
    }
    
    /**
     * Same inclusive range check on the seat sum, from the minimum seat count up to the chosen
     * passenger count.
     */
    public ArrayList<CarEntity> filterByPersonCount(ArrayList<CarEntity> carEntities){
   	 Predicate<CarEntity> validCarPredicate = new Predicate<CarEntity>() {
            public boolean apply(CarEntity carEntity) {
           	 return Integer.parseInt(carEntity.getPaxL())+Integer.parseInt(carEntity.getPaxM())+Integer.parseInt(carEntity.getPaxS()) >= filterParams.getMinPassengerCount() && 
           			Integer.parseInt(carEntity.getPaxL())+Integer.parseInt(carEntity.getPaxM())+Integer.parseInt(carEntity.getPaxS()) <= filterParams.getPasengerCount();
            }
        }; 
        ArrayList<CarEntity> result = filter(carEntities, validCarPredicate);
        return result;
    }
    
    /**
     * For each ticked name, the car's company name is looked up again, opening and closing
     * CarLogoHelper each time, and compared ignoring case. The car passes on the first match and
     * fails when the set is empty.
     */
    public ArrayList<CarEntity> filterByAgency(ArrayList<CarEntity> carEntities){
    	 Predicate<CarEntity> validCarPredicate = new Predicate<CarEntity>() {
             public boolean apply(CarEntity carEntity) {
                 for (Iterator<String> i = filterParams.getAgencies().iterator(); i.hasNext();) {
                	 CarLogoHelper helper = new CarLogoHelper(activity);
             		 helper.open();
             		 String agency = helper.getCompanyName(carEntity.getCompany());
             		 helper.close();
                		if(agency.equalsIgnoreCase(i.next())){
                		   Log.d("addAgencyToFilter", "::"+agency); 
                		   return true;
                	  }}	 
                 return false;
             }};
             ArrayList<CarEntity> result = filter(carEntities, validCarPredicate);
             return result;
          }
    
    /**
     * Inclusive bounds: with 20 to 50, cars priced 20 and 50 both pass.
     */
    public ArrayList<CarEntity> filterByPrice(ArrayList<CarEntity> carEntities){
      	Predicate<CarEntity> validCarPredicate = new Predicate<CarEntity>() {
            public boolean apply(CarEntity carEntity) {
 	            return Double.parseDouble(carEntity.getPrice()) >= filterParams.getMinPrice() &&
 	            		Double.parseDouble(carEntity.getPrice()) <= filterParams.getMaxPrice();
            }};
           ArrayList<CarEntity> result = filter(carEntities, validCarPredicate);
           return result;
         }
    
    /**
     *  Interface to filter the arraylist of cars
     */
     public interface Predicate<T> { boolean apply(T type); }
 
    /**
     * Returns a new list with the matching cars in their original order, leaving the input list as
     * it was.
     */
    public static ArrayList<CarEntity> filter(ArrayList<CarEntity>col,
            Predicate<CarEntity> predicate) {
        ArrayList<CarEntity> result = new ArrayList<CarEntity>();
        for (CarEntity element : col) {
            if (predicate.apply(element)) {
                result.add(element);
            }
        }
        return result;
    }
    
 // on close of slidingMenu the last applied filter params are restored into the filter panel
    @Override
    public void onClosed() {
       	copyParams(filterParams, tempParams);
       	setFilterData();
		// Setting the close icon marks the panel as unchanged, so a later Apply with no edits
		// skips applyFilter.
		btnApply.setImageResource(R.drawable.filter_close);
		Log.d("params", "::"+filterParams.getMinPrice()+"::"+filterParams.getMaxPrice());
    }
    
	@Override
	public void onOpened() {
		// Snapshots the values the panel opens with, so onClosed can restore them if the drawer
		// closes without Apply.
		copyParams(tempParams, filterParams);
		btnApplyClick = false;
	}
	
	public void setFilterParamsFromTemp(CarFilterParams params){
		
	}
	
	/**
	 * Runs the search request off the main thread while a progress dialog is shown, then fills the
	 * list and the filter panel on the main thread.
	 */
	class GetCarResult extends AsyncTask<Void, Void, Void>{
		ProgressDialog progressDialog = new ProgressDialog(activity);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UDF.setProgressDialog(progressDialog, R.layout.progress_dialog, activity.getString(R.string.searching_cars), activity);
		}
		@Override
		protected Void doInBackground(Void... params) {
			InputStream inputStream = null;
			ArrayList<NameValuePair>queries = new ArrayList<NameValuePair>();
			// The request is sent as two form fields: the site code, and the saved search rendered
			// as an XML message.
			queries.add(new BasicNameValuePair("site", URLS.SITE));
			queries.add(new BasicNameValuePair("message", UDF.createCarSearchXmlRequest(ApplicationPreferences.getCarRequest(activity))));
			Log.d("requestMessage", UDF.createCarSearchXmlRequest(ApplicationPreferences.getCarRequest(activity)));
			try {
				// On any failure a toast is shown and the activity finishes. carEntities then
				// keeps its previous value, which at first is the empty list.
				inputStream = UDF.getResponseStream(queries, URLS.flightSearchUrl, activity);
			} catch (Exception e) {
				e.printStackTrace();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, getResources().getString(R.string.err_server_timeout), Toast.LENGTH_SHORT).show();
						activity.finish();
					}
				});
			}
			if(inputStream != null){
				Log.d("InputStream", "Not Null");
				// The parser result replaces carEntities; onPostExecute treats null and empty
				// alike.
				carEntities = XMLCarResultParser.parseCars(inputStream, activity);
			}
			return null;
		}
     
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}
			// All three params objects are derived from the same data, so they match until a panel
			// control changes. Reset stays disabled until then.
			if(carEntities != null && carEntities.size() > 0){
				carAdapter = new CarAdapter(carEntities);
				lvCarList.setAdapter(carAdapter);
				CarCountryCityHelper helper = new CarCountryCityHelper(activity);
				helper.open();
				tvResultCount.setText(carEntities.size()+" cars found in "+helper.getLocationFromId(request.getPickupLocation()).getValue());
				helper.close();
				tempCars = carEntities;
				setFilterParams(filterParams);
				setFilterParams(actualParams);
				setFilterParams(tempParams);
				setFilterData();
				btnReset.setEnabled(false);
			}
			else{
				// With no cars, the activity finishes right after setting the text.
				tvResultCount.setText("No Cars found");
				activity.finish();
			}
		}
	}
	
	/**
	 * Binds CarEntity items to car_result_row views, filling the texts, the included-items ticks,
	 * the car picture and the company logo through one ImageLoader.
	 */
	class CarAdapter extends BaseAdapter{
		ArrayList<CarEntity> list = new ArrayList<CarEntity>();
		ImageLoader loader = new ImageLoader(activity, R.drawable.img_car_not_available);
		public CarAdapter(ArrayList<CarEntity> list){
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

		TextView tvDescription, tvExample, tvInclude,tvPromo,tvPrice,tvPerson,tvBag,tvAc,tvTransmission;
		ImageView ivCarImage, ivCompanyLogo,ivTransmission,ivPerson,ivBag,ivAc;
		LinearLayout ll_Person,ll_Bag,ll_Ac,ll_carInfo, ll_Transmission, llDynamicView;
		Button btnSelect;
		
		/**
		 * Each position is its own view type, so a recycled view is only offered back for the same
		 * position; 20 cars give 20 types.
		 */
		@Override
		public int getItemViewType(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return (getCount());
		}

		private int lastPosition = -1;

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// The row views are held in adapter fields and looked up again on every call, whether
			// the view is new or reused.
			LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(v == null){
				v = inflator.inflate(R.layout.car_result_row, null);
			}
		 tvDescription = (TextView) v.findViewById(R.id.tvDescription);	
		 tvExample = (TextView) v.findViewById(R.id.tvExample);
		 tvInclude = (TextView) v.findViewById(R.id.tvInclude);	
		 tvPromo = (TextView) v.findViewById(R.id.tvPromo);	
		 tvPrice = (TextView) v.findViewById(R.id.tvPrice);
		 tvPerson = (TextView) v.findViewById(R.id.tvPerson);
		 tvBag = (TextView) v.findViewById(R.id.tvBag);
		 tvAc = (TextView) v.findViewById(R.id.tvAc);
		 tvTransmission = (TextView) v.findViewById(R.id.tvTransmission);
		 ivCarImage = (ImageView) v.findViewById(R.id.ivCarImage);	
		 ivCompanyLogo = (ImageView) v.findViewById(R.id.ivCompanyLogo);	
		 ivTransmission = (ImageView) v.findViewById(R.id.ivTransmission);
		 ll_Person = (LinearLayout) v.findViewById(R.id.ll_Person);	
		 ll_Bag = (LinearLayout) v.findViewById(R.id.ll_Bag);	
		 ll_Ac = (LinearLayout) v.findViewById(R.id.ll_Ac);	
		 ll_Transmission = (LinearLayout) v.findViewById(R.id.ll_Transmission);	
		 ll_carInfo = (LinearLayout) v.findViewById(R.id.ll_carInfo);
		 llDynamicView = (LinearLayout) v.findViewById(R.id.llDynamicView);
		 
		 CarEntity entity = new CarEntity();
		 entity = list.get(position);
		 
		 tvDescription.setText(entity.getDescription());
		 tvExample.setText(entity.getExample()+"(or similar)");
		 
		 // The rate name gets its first letter in upper case, so "economy" becomes "Economy
		 // package includes". A null or empty rate gives the generic text.
		 if(entity.getRate()!= null && !entity.getRate().equalsIgnoreCase(""))
			 tvInclude.setText(entity.getRate().substring(0,1).toUpperCase()+entity.getRate().substring(1)+" package includes");
		 else
			 tvInclude.setText("Your package includes");
		 
		 // A reused row still holds the tick rows of its last bind, so they are removed first.
		 if(llDynamicView != null)
			 llDynamicView.removeAllViews();
		 
		 
		 // one ticked row per comma/dot separated item of the included text
		 if(entity.getIncluded() != null && (entity.getIncluded().contains(",") || entity.getIncluded().contains("."))){
			String str = entity.getIncluded().toString().trim();
			// Splits on dots and commas: "Insurance,,Tax." gives "Insurance", "" and "Tax", since
			// split drops only trailing empty strings. The empty middle piece is not added.
			String[] parts = str.split("\\.|,");
			TextView textView;
			for (int i=0; i < parts.length;i++){
				Log.d("myString", "true1");
				textView = new TextView(CarResult.this);
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
	                    LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(params);
	   		 	textView.setTextSize(10);
	   		 	textView.setTextColor(getResources().getColor(android.R.color.darker_gray));
				textView.setText(" "+parts[i].trim());
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.image_green_tick, 0, 0, 0);
				if(i != 0)
					textView.setPadding(0, 2, 0, 0);
				if(parts[i] != null && !parts[i].trim().equalsIgnoreCase(""))
					llDynamicView.addView(textView);
		    }
		} else if(entity.getIncluded() != null && (!entity.getIncluded().contains(".") || !entity.getIncluded().contains(","))){
					String included = entity.getIncluded().toString().trim();
					Log.d("myString", "true3");
					TextView textView = new TextView(CarResult.this);
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
		                    LayoutParams.WRAP_CONTENT);
					textView.setLayoutParams(params);
					textView.setTextSize(10);
					textView.setTextColor(getResources().getColor(android.R.color.darker_gray));
					textView.setText(" "+included);
		   		 	textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.image_green_tick, 0, 0, 0);
					if(included != null && !included.equalsIgnoreCase(""))
						llDynamicView.addView(textView);
				}
		 
		 tvPrice.setText(getString(R.string.pound)+entity.getPrice().toString().trim());
		 // Seats and bags use the same sums as the sorts and filters, so seat fields 2, 2 and 1
		 // show as "x5".
		 tvPerson.setText("x"+ (Integer.parseInt(entity.getPaxL())+Integer.parseInt(entity.getPaxM())+	Integer.parseInt(entity.getPaxS())));
		 tvBag.setText("x"+ (Integer.parseInt(entity.getBagL())+Integer.parseInt(entity.getBagS())));
		 
		 // The AC row shows only for "T", in any letter case.
		 if(entity.getAc().equalsIgnoreCase("T")){
			 ll_Ac.setVisibility(View.VISIBLE);
			 tvAc.setText("AC");
		 }else
			 ll_Ac.setVisibility(View.GONE);
		 
		 // Any code other than "A" is shown as manual.
		 if(entity.getTransmission().equalsIgnoreCase("A")){
			 ivTransmission.setBackgroundResource(R.drawable.image_auto);
			 tvTransmission.setText("AUTO");
		 } else{
			 ivTransmission.setBackgroundResource(R.drawable.image_manual);
			 tvTransmission.setText("MAN");
		 }
		 
		 // The loader was built with img_car_not_available and is given the car image URL and the
		 // target view.
		 loader.DisplayImage(entity.getCarImage(), ivCarImage);
		 
		 // The logo URL is looked up from the company code each time a row is bound.
		 CarLogoHelper helper = new CarLogoHelper(activity);
		 helper.open();
		 String logoUrl = helper.getLogoUrl(entity.getCompany());
		 helper.close();
		 loader.DisplayImage(logoUrl, ivCompanyLogo);	
		 return v;
		}
		
	}
}
