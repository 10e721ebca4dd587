/*
 * Runs the hotel search result screen. A background task posts the stored hotel request and parses
 * the reply into hotelEntities, and the list, the map markers and a right-hand filter drawer are
 * all built from that data. The list shows tempHotels, which starts as the same list object as
 * hotelEntities; applyFilter later replaces it with the result of chaining price, rating, name and
 * area predicates driven by h_filterParams. The drawer edits h_filterParams, Apply copies it into
 * h_tempParams, and closing the drawer copies h_tempParams back, so unapplied edits are dropped.
 * h_actualParams keeps the full range of the data for Reset, three sort checkboxes reorder
 * tempHotels in place, and scrolling shows a bottom menu fragment that a timer hides again after a
 * few idle seconds.
 */
package com.cylelor.hotel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.LocationSource.OnLocationChangedListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;
import com.cylelor.entities.HotelEntity;
import com.cylelor.entities.HotelFilterParams;
import com.cylelor.entities.HotelRequest;
import com.cylelor.parsers.XMLHotelResultParser;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.ImageLoader;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;
import com.cylelor.widgets.RangeSeekBar;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity itself listens for the sort and star checkboxes, clicks on drawer buttons and
 * rating rows, list scrolling, the drawer's open, opened and closed events, and location updates.
 */
public class HotelResult extends BaseActivity implements
		OnCheckedChangeListener, OnClickListener, OnScrollListener,
		OnOpenedListener, OnClosedListener, OnLocationChangedListener,OnOpenListener {

	/**
	 * Static, so onDestroy clears it only while it still belongs to this activity; onResume,
	 * onClick and the options menu all read it.
	 */
	public static SlidingMenu menu;
	/**
	 * Test used by filter; the type parameter carries the name FlightEntity but is bound to
	 * HotelEntity at every use in this class.
	 */
	public interface Predicate<FlightEntity> {
		boolean apply(FlightEntity fe);
	}

	Activity activity;
	TextView tvDestination, tvDates, tvGuest, tvRooms, tvResultCount;
	CheckBox cbPopularitySort, cbRatingSort, cbPriceSort;
	HotelAdapter hotelAdapter;
	ImageLoader loader;
	LinearLayout rl_TopBar, llSort, ll_headerView;

	/**
	 * Static container of the map; while it is visible the idle timer leaves the bottom menu
	 * shown, the filter item does not open the drawer, and the home button goes through
	 * BottomMenuFragment.b1 instead of finishing.
	 */
	static LinearLayout llMap;
	ListView lvHotelList;
	static RelativeLayout rlHotelList;
	/**
	 * Night count between arrival and departure, set in actionBarSetting and used to divide each
	 * room price in the list rows; it keeps its default of 0 if the dates fail to parse.
	 */
	long days;
	/**
	 * Start of the idle period measured by the hide timer, reset on every downward scroll.
	 */
	Long baseTime;
	Timer timer;
	long timeInMilliseconds;
	long second;
	BottomMenuFragment bmfragment;
	TextView tvTitle;
	LinearLayout ll_PriceRange, ll_Area;
	Button btnBackArrow, btnPriceRange;
	ImageView btnReset, btnApply;
	TextView tvminPrice, tvmaxPrice, tvAllArea;
	String tempMinPrice, tempMaxPrice;
	TextWatcher minPriceWatcher, maxPriceWatcher;
	CheckBox cbOne, cbTwo, cbThree, cbFour, cbFive, cbAllArea;
	LinearLayout ll_price_seek_bar;
	RangeSeekBar<Double> seekBarPrice;
	static final int MIN_DISTANCE = 50;
	float y1, y2;
	LinearLayout llrating1, llrating2, llrating3, llrating4, llrating5;
	ScrollView svFilter;
	/**
	 * Links a map marker id to its hotel; filled by addMarker and read by the info window adapter
	 * and both map click listeners, so a marker without an entry is treated as the user's location
	 * marker.
	 */
	HashMap<String, HotelEntity> hashMap = new HashMap<String, HotelEntity>();
	boolean isAtLast = false; 

	// Object classes
	HotelRequest request = new HotelRequest();
	/**
	 * Full parsed search result; filters always start from this list, so narrowing never loses
	 * hotels for good.
	 */
	ArrayList<HotelEntity> hotelEntities = new ArrayList<HotelEntity>();
	/**
	 * Hotels currently shown in the list and on the map; sorting reorders it in place and
	 * applyFilter replaces it with a new list.
	 */
	ArrayList<HotelEntity> tempHotels = new ArrayList<HotelEntity>();
	ArrayList<HotelEntity> tempHotelsForEditFilter = new ArrayList<HotelEntity>();

	/**
	 * First visible list position from the previous onScroll call, used to tell scrolling down
	 * from scrolling up.
	 */
	int lastposition;
	GoogleMap mapFragment;
	/**
	 * Sort directions: priceFlag true means highest price first, ratingFlag and popularityFlag
	 * true mean highest rating or most reviews first; so rating and popularity start descending
	 * and price starts ascending.
	 */
	boolean priceFlag = false, ratingFlag = true, popularityFlag = true,
			btnApplyClick = false;
	/**
	 * Sort checkbox used last; tapping it again flips its direction, and Apply clicks it twice to
	 * re-sort new results in the same direction.
	 */
	CheckBox cbTemp;

	View view3, view4;
	LinearLayout layout;

	// For Filter Params
	HotelFilterParams h_filterParams = new HotelFilterParams(), h_actualParams = new HotelFilterParams(), h_tempParams = new HotelFilterParams();

	/**
	 * Order matters: mappingWidgets must find the views before mappingData measures the header and
	 * loads the request, actionBarSetting reads that request, the drawer widgets only exist after
	 * setFilterDrawer, and the search task runs last so its results land in widgets that are
	 * ready.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_result);

		activity = this;

		mappingWidgets();
		mappingData();

		actionBarSetting();
		setTextWatcherFilter();
		setFilterDrawer();
		new GetHotelResult().execute();

		lvHotelList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
                // Position 0 is the blank header added in mappingData, which has no HotelEntity
                // tag; hotel rows start at 1 and carry the entity set in getView.
                if(pos > 0)
                {
				HotelEntity hotelEntity = (HotelEntity) view.getTag();
				startActivity(new Intent(activity, HotelDetail.class)
						.putExtra("hotelEntity", hotelEntity));
                }
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Resyncs the flag with the real drawer state, so onOpened only snapshots h_filterParams
		// after a genuine change from closed to open.
		isFilterDrawerClosed = !menu.isMenuShowing();
	}
	/**
	 * Looks up the result screen's views and hooks the clear icon, list scrolling and the three
	 * sort checkboxes to this activity.
	 */
	public void mappingWidgets() {
		setTitle(getResources().getString(R.string.app_name));
		layout = (LinearLayout) findViewById(R.id.llView);
		bmfragment = (BottomMenuFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_bottom_menu);
		llSort = (LinearLayout) findViewById(R.id.llSort);
		rlHotelList = (RelativeLayout) findViewById(R.id.rlHotelList);
		llMap = (LinearLayout) findViewById(R.id.llMap);
		ll_headerView = (LinearLayout) findViewById(R.id.ll_headerView);

		cbPopularitySort = (CheckBox) findViewById(R.id.cbPopularitySort);
		cbRatingSort = (CheckBox) findViewById(R.id.cbRatingSort);
		cbPriceSort = (CheckBox) findViewById(R.id.cbPriceSort);

		tvResultCount = (TextView) findViewById(R.id.tvResultCount);

		lvHotelList = (ListView) findViewById(R.id.lvHotelList);
		etSearch = (EditText) findViewById(R.id.etSearch);
		ivClear = (ImageView) findViewById(R.id.ivClear);

		view3 = findViewById(R.id.view3);
		view4 = findViewById(R.id.view4);

		// getMap may return null, so every map call in this class sits behind a check on
		// mapFragment.
		mapFragment = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mapFragment)).getMap();
		if (mapFragment != null)
			mapFragment.setPadding(0, 0, 0, 50);

		ivClear.setOnClickListener(this);
		lvHotelList.setOnScrollListener(this);
		cbPopularitySort.setOnCheckedChangeListener(this);
		cbRatingSort.setOnCheckedChangeListener(this);
		cbPriceSort.setOnCheckedChangeListener(this);

	}

	/**
	 * Places one hotel's marker from its latitude and longitude strings and records the marker id
	 * in hashMap; the camera moves to each marker at zoom 11, so after generateMapViewMarkers the
	 * view rests on the last hotel placed. A coordinate that is not a number throws
	 * NumberFormatException out of this method.
	 */
	private void addMarker(HotelEntity hotelEntity) {

		if (mapFragment != null) {
			LatLng CIU = new LatLng(Double.parseDouble(hotelEntity
					.getLatitude()), Double.parseDouble(hotelEntity
					.getLongitude()));
			Marker marker = mapFragment.addMarker(new MarkerOptions()
					.position(CIU));
			marker.setIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.marker));
			Log.i("MarkerId", "::" + marker.getId());
			hashMap.put(marker.getId(), hotelEntity);
			Log.i("MarkerId", "::" + hashMap.get(marker.getId()).getHotelName());
			mapFragment.moveCamera(CameraUpdateFactory.newLatLngZoom(CIU, 11));
			mapFragment.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			// Runs once per marker; each call replaces the map's earlier listeners, and all of
			// them look hotels up in hashMap by marker id.
			addNewInfomation(hotelEntity);
		}

	}

	/**
	 * Sets three map handlers: info window taps open HotelDetail, marker taps recentre and open
	 * the window, and an adapter draws a custom window with the hotel's image, name and offer
	 * text.
	 */
	private void addNewInfomation(final HotelEntity hotelEntity) {
		mapFragment
				.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(Marker marker) {

						// Only hotel markers open the detail screen; the location marker has no
						// entry in hashMap.
						if (hashMap.containsKey(marker.getId()))
							startActivity(new Intent(activity,
									HotelDetail.class).putExtra("hotelEntity",
									hashMap.get(marker.getId())));
					}

				});
		mapFragment.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {
				Set<String> keys = hashMap.keySet();
				for (String key : keys)
					Log.i("hashMap", "::" + key);
				// For the location marker hashMap.get returns null, so building the position
				// throws, the catch logs it, and the animation below still centres on the marker.
				try {
					CameraPosition LOCATION = new CameraPosition.Builder()
							.target(new LatLng(
									Double.parseDouble(hashMap.get(
											marker.getId()).getLatitude()),
									Double.parseDouble(hashMap.get(
											marker.getId()).getLongitude())))
							.zoom(mapFragment.getCameraPosition().zoom)
							.bearing(0).tilt(25).build();
					mapFragment.animateCamera(CameraUpdateFactory
							.newCameraPosition(LOCATION));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Always runs, so a hotel marker gets two camera animations in a row; this one,
				// issued last, targets the marker's own position at the current zoom.
				mapFragment.animateCamera(CameraUpdateFactory.newLatLngZoom(
						marker.getPosition(),
						mapFragment.getCameraPosition().zoom));
				// The window is shown now and again 300 ms later through a Handler on the main
				// thread; returning true tells the map not to run its default marker click
				// handling.
				marker.showInfoWindow();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						marker.showInfoWindow();
					}
				}, 300);
				return true;
			}

		});
		// getInfoWindow always returns a view, so the map draws this layout in place of its
		// default framed window.
		mapFragment.setInfoWindowAdapter(new InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {
				// A fresh view is inflated for each request, so no state carries over between
				// markers.
				View v = getLayoutInflater().inflate(R.layout.info_window,
						null);
				LatLng latLng = marker.getPosition();
				ImageView ivImage = (ImageView) v.findViewById(R.id.ivImage);
				ImageView imageView1 = (ImageView) v
						.findViewById(R.id.imageView1);
				TextView tvHotelName = (TextView) v
						.findViewById(R.id.tvHotelName);
				TextView tvOfferText = (TextView) v
						.findViewById(R.id.tvOfferText);
				if (hashMap.containsKey(marker.getId())) {
					loader.DisplayImage(hashMap.get(marker.getId()).getImage()
							.trim(), ivImage);
					
					tvHotelName.setText(hashMap.get(marker.getId())
							.getHotelName());
					// The offer line is shown only when the hotel has non-empty offer text.
					if (hashMap.get(marker.getId()).getOfferText() != null
							&& hashMap.get(marker.getId()).getOfferText()
									.length() > 0) {
						tvOfferText.setVisibility(View.VISIBLE);
						tvOfferText.setText(hashMap.get(marker.getId())
								.getOfferText());
						
					}
				} else {
					// Markers with no hashMap entry, such as the one onLocationChanged adds, get a
					// text-only window.
					ivImage.setVisibility(View.GONE);
					imageView1.setVisibility(View.GONE);
					tvHotelName.setText("I am here");
				}
				return v;
			}
			@Override
			public View getInfoContents(Marker marker) {
					return null;
				
			}
		});
	}

	/**
	 * Loads the saved hotel request, sets price as the current sort key, and adds the list header.
	 */
	private void mappingData() {
		loader = new ImageLoader(activity, R.drawable.no_image);
		request = ApplicationPreferences.getHotelRequest(activity);
		cbTemp = cbPriceSort;

		// A blank white header as tall as ll_headerView becomes list position 0, so the first
		// hotel row starts below that header; measure(0, 0) passes UNSPECIFIED specs, giving the
		// header's natural height before layout has run.
		View view = new View(activity);
		ll_headerView.measure(0, 0);
		tvResultCount.measure(0, 0);
		view.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT,
				ll_headerView.getMeasuredHeight() + 0));
		view.setBackgroundColor(Color.WHITE);
		lvHotelList.addHeaderView(view);
		// Fresh filter objects; their real values arrive through setFilterParams once the search
		// returns.
		h_filterParams = new HotelFilterParams();
		h_actualParams= new HotelFilterParams();
	}

	// / On scroll event......
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Direction comes from comparing the first visible position with the value from the
		// previous call.
		int currentPosition = view.getFirstVisiblePosition();
		// Scrolling down shows the bottom menu and restarts the idle timer.
		if (currentPosition > lastposition) {
			lastposition = currentPosition;

			animateFragment(true);

			// Cancels any running idle timer so only one task checks the elapsed time.
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
			// At the end of the list the bottom bar and the menu stay visible.
			if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
				animateFragment(true);
				layout.setVisibility(View.VISIBLE);
			}
			// One-second repeating task; because baseTime resets on each downward scroll, the hide
			// starts about five seconds after the last one. At 7 s elapsed, second is 7, so the
			// hide runs, and it repeats every second until the timer is cancelled.
			timer = new Timer();
			baseTime = System.currentTimeMillis();
			timer.schedule(new TimerTask() {
				public void run() {
					{
						timeInMilliseconds = System.currentTimeMillis()
								- baseTime;
						second = ((int) (timeInMilliseconds / 1000));
						second = second % 60;

						if (second >= 5) {
							// The hide is skipped while the map is showing.
							if (llMap.getVisibility() == View.GONE) {
								// TimerTask runs on the timer's own thread, so the fragment
								// transaction and the visibility change are posted to the UI
								// thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										animateFragment(false);
										layout.setVisibility(View.GONE);
									}
								});
							}
						}
					}
				}
			}, 0, 1000);
		}

		// Scrolling up hides the bar and the menu at once; a running timer is left alone.
		if (currentPosition < lastposition) {
			layout.setVisibility(View.GONE);
			animateFragment(false);
		}
		lastposition = currentPosition;
	}

	/**
	 * Shows or hides the bottom menu fragment with the same slide animations; the transaction
	 * commits asynchronously.
	 */
	public void animateFragment(boolean action) {

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (action) {
			ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
			ft.show(bmfragment);
		} else {
			ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
			ft.hide(bmfragment);
		}
		ft.commit();
	}

	/**
	 * Builds a custom action bar that shows the destination, the stay dates, the guest count and
	 * the room count.
	 */
	public void actionBarSetting() {
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.actionbar_title_color)));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setIcon(R.drawable.back_btn);
		LayoutInflater inflator = (LayoutInflater) activity
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.hotel_result_action_bar, null);
		tvDestination = (TextView) v.findViewById(R.id.tvDestination);
		tvDates = (TextView) v.findViewById(R.id.tvDates);
		tvGuest = (TextView) v.findViewById(R.id.tvGuest);
		tvRooms = (TextView) v.findViewById(R.id.tvRooms);

		tvDestination.setText(request.getDescription());
		tvDestination.setSelected(true);
		// Dates are stored as day/month/year and shown as two-digit day and short month name.
		SimpleDateFormat fromFormat = new SimpleDateFormat("dd/MM/yyyy"), toFormat = new SimpleDateFormat(
				"dd MMM");
		try {
			tvDates.setText(toFormat.format(fromFormat.parse(request
					.getArrival()))
					+ " - "
					+ toFormat.format(fromFormat.parse(request.getDepart())));
			// Parsed again to get the millisecond difference used for the night count.
			Date date1 = fromFormat.parse(request.getArrival());
			Date date2 = fromFormat.parse(request.getDepart());

			long diffInMillisec = date2.getTime() - date1.getTime();

			// Whole days between arrival and departure, rounded to the nearest day, so 3 days and
			// 23 hours gives 4. The result is the night count for the per-night price.
			days = Math.round(diffInMillisec / (double) (24 * 60 * 60 * 1000));
			Log.i("PRicePerNight", "::" + days);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Person counts are separated by commas or tildes and summed, so "2~1,2" gives 5 guests; a
		// piece that is not a number throws NumberFormatException.
		String[] strPerson = request.getPersonCount().split(",|~");
		int personCount = 0;
		for (String string : strPerson)
			personCount += Integer.parseInt(string);
		tvGuest.setText(personCount + " GUEST");

		SharedPreferences preferences = getSharedPreferences(
				getPackageName(), MODE_PRIVATE);
		// Room count comes from the app's private preferences under "rooms", defaulting to "1".
		tvRooms.setText(preferences.getString("rooms", "1") + " ROOM");

		getSupportActionBar().setCustomView(v);
	}

	// -------------------------------------------------------------------//
	ImageView ivClear;
	EditText etSearch;

	// -------------------------------------------------------------------//
	public void setTextWatcherFilter() {
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// The clear icon is visible only while there is text to clear.
				if (cs.length() > 0)
					ivClear.setVisibility(View.VISIBLE);
				else
					ivClear.setVisibility(View.GONE);
				
				h_filterParams.setHotelName(cs.toString());
				applyFilter();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Markers are rebuilt from the newly filtered tempHotels once the text change is
				// complete.
				generateMapViewMarkers();
			}
		});
	}

	// -------------------------------------------------------------------//

	// Filter menu widgets.....
	public void setFilterDrawer() {
		menu = new SlidingMenu(activity);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow_right);
		menu.setBehindOffsetRes(R.dimen.secondary_slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(activity, SlidingMenu.SLIDING_WINDOW);
		menu.setOnOpenedListener(this);
		menu.setSecondaryOnOpenListner(this);
		menu.setOnClosedListener(this);
		// The filter layout must be set before mappingFilterWidgets, whose lookups only find these
		// views once the menu holds them.
		menu.setMenu(R.layout.hotel_filter);

		mappingFilterWidgets();
	}

	/**
	 * Finds the drawer's widgets through the activity, since the drawer layout sits inside the
	 * window after attachToActivity.
	 */
	public void mappingFilterWidgets() {
		rl_TopBar = (LinearLayout) activity.findViewById(R.id.rl_TopBar);
		ll_PriceRange = (LinearLayout) findViewById(R.id.ll_PriceRange);
		ll_Area = (LinearLayout) findViewById(R.id.ll_Area);
		svFilter = (ScrollView) findViewById(R.id.svFilter);

		// Static Layout
		ll_price_seek_bar = (LinearLayout) findViewById(R.id.ll_price_seek_bar);
		llrating1 = (LinearLayout) findViewById(R.id.llrating1);
		llrating2 = (LinearLayout) findViewById(R.id.llrating2);
		llrating3 = (LinearLayout) findViewById(R.id.llrating3);
		llrating4 = (LinearLayout) findViewById(R.id.llrating4);
		llrating5 = (LinearLayout) findViewById(R.id.llrating5);
		
		// Buttons
		btnBackArrow = (Button) findViewById(R.id.btnBackArrow);
		btnPriceRange = (Button) findViewById(R.id.btnPriceRange);
		btnReset = (ImageView) findViewById(R.id.btnReset);
		btnApply = (ImageView) findViewById(R.id.btnApply);

		// Text view
		tvminPrice = (TextView) findViewById(R.id.tvminPrice);
		tvmaxPrice = (TextView) findViewById(R.id.tvmaxPrice);

		// Star rating check boxes
		cbOne = (CheckBox) findViewById(R.id.cbOne);
		cbTwo = (CheckBox) findViewById(R.id.cbTwo);
		cbThree = (CheckBox) findViewById(R.id.cbThree);
		cbFour = (CheckBox) findViewById(R.id.cbFour);
		cbFive = (CheckBox) findViewById(R.id.cbFive);

		// Defining on click and changed listener...

		rl_TopBar.setOnClickListener(this);
		llrating1.setOnClickListener(this);
		llrating2.setOnClickListener(this);
		llrating3.setOnClickListener(this);
		llrating4.setOnClickListener(this);
		llrating5.setOnClickListener(this);
		btnPriceRange.setOnClickListener(this);
		btnReset.setOnClickListener(this);
		btnApply.setOnClickListener(this);

		// Star boxes feed onCheckedChanged, which acts only on the three sort boxes, so setChecked
		// calls on them never trigger a sort.
		cbOne.setOnCheckedChangeListener(this);
		cbTwo.setOnCheckedChangeListener(this);
		cbThree.setOnCheckedChangeListener(this);
		cbFour.setOnCheckedChangeListener(this);
		cbFive.setOnCheckedChangeListener(this);

	}

	/**
	 * Repopulates all drawer controls from h_filterParams against the full range in
	 * h_actualParams; runs after results arrive, on Reset and when the drawer closes.
	 */
	public void setFilterData() {
		setPriceFilter();
		setRatingFilter();
		setAreaFilter();
	}

	/**
	 * Rebuilds the price slider each time so its range matches the current data.
	 */
	public void setPriceFilter() {
		ll_price_seek_bar.removeAllViews();

		// Prices show up to two decimals with none forced, so 45.678 reads as 45.68 and 120.0 as
		// 120.
		tvminPrice.setText(getString(R.string.pound)
				+ new DecimalFormat("##.##").format(h_filterParams.getMinPrice()));
		// Snapshot of the labels, compared later to tell whether the user moved the slider.
		tempMinPrice = tvminPrice.getText().toString();
		tvmaxPrice.setText(getString(R.string.pound)
				+ new DecimalFormat("##.##").format(h_filterParams.getMaxPrice()));
		tempMaxPrice = tvmaxPrice.getText().toString();

		// The slider's bounds are the cheapest and dearest hotel in the data; the thumbs start at
		// the current filter values.
		seekBarPrice = new RangeSeekBar<Double>(h_actualParams.getMinPrice(),h_actualParams.getMaxPrice(), activity);
		seekBarPrice.setSelectedMinValue(h_filterParams.getMinPrice());
		seekBarPrice.setSelectedMaxValue(h_filterParams.getMaxPrice());
		seekBarPrice.setPadding(20, 25, 20, 25);
		// Setting seekbar change listener.....
		seekBarPrice.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Double>() {
			@Override
			public void rangeSeekBarValuesChanged(Double minValue,
					Double maxValue) {

				tvminPrice.setText(getString(R.string.pound)
						+ new DecimalFormat("##.##").format(minValue));
				// The previous watcher is removed before a new one is added, so each label holds
				// at most one watcher from this code.
				tvminPrice.removeTextChangedListener(minPriceWatcher);
				tvminPrice.addTextChangedListener(minPriceWatcher = new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

						// Any label that differs from the snapshot switches the button to the
						// apply image, which Apply later uses to decide whether to refilter.
						if (!s.toString().equalsIgnoreCase(tempMinPrice)) {
							btnApply.setImageResource(R.drawable.apply_btn);
						}
					}
				});
				tvmaxPrice.setText(getString(R.string.pound)
						+ new DecimalFormat("##.##").format(maxValue));
				tvmaxPrice.removeTextChangedListener(maxPriceWatcher);
				tvmaxPrice.addTextChangedListener(maxPriceWatcher = new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

						if (!s.toString().equalsIgnoreCase(tempMaxPrice)) {
							btnApply.setImageResource(R.drawable.apply_btn);
						}
					}
				});

				// Only h_filterParams changes here; the list is not filtered until Apply.
				h_filterParams.setMinPrice(minValue);
				h_filterParams.setMaxPrice(maxValue);
			}
		});
		// Keeps the drawer's ScrollView from taking over while a thumb is dragged.
		seekBarPrice.setOnTouchListener(listener);
		ll_price_seek_bar.addView(seekBarPrice);
	}

	/**
	 * Checks each star box whose rating is in h_filterParams and clears the rest; rating 0 is in
	 * the range but has no box, so it is skipped.
	 */
	public void setRatingFilter() {

		for (Integer rating : h_actualParams.getStarRating()) {
			if (h_filterParams.getStarRating().contains(rating) ) {
				if (rating == 1) {
					cbOne.setChecked(true);
				} else if (rating == 2) {
					cbTwo.setChecked(true);
				} else if (rating == 3) {
					cbThree.setChecked(true);
				} else if (rating == 4) {
					cbFour.setChecked(true);
				} else if (rating == 5) {
					cbFive.setChecked(true);
				}
			} else {
				if (rating == 1) {
					cbOne.setChecked(false);
				} else if (rating == 2) {
					cbTwo.setChecked(false);
				} else if (rating == 3) {
					cbThree.setChecked(false);
				} else if (rating == 4) {
					cbFour.setChecked(false);
				} else if (rating == 5) {
					cbFive.setChecked(false);
				}
			}
		}

	}
	
	/**
	 * Set just before an area row unchecks the All box, telling the All listener not to clear
	 * every other area.
	 */
	boolean areaAllFlag=false;
	/**
	 * Rebuilds the area list: an All row at index 0, then one row per distinct area with its hotel
	 * count.
	 */
	public void setAreaFilter() {
		ll_Area.removeAllViews();
		View allview;
		// The All row appears only when the data has at least one area.
		if (h_actualParams.getArea().size() > 0) {
			allview = activity.getLayoutInflater().inflate(
					R.layout.hotel_name_row_filter, null);
			 tvAllArea = (TextView) allview
					.findViewById(R.id.tvAirlineName);
			 cbAllArea = (CheckBox) allview.findViewById(R.id.cbAirline);

			// The All count is the size of tempHotels, the list as currently filtered.
			tvAllArea.setText("All ("
					+ tempHotels.size() + ")");

			// All starts checked only when every area is selected.
			if (h_filterParams.getArea().size() == h_actualParams.getArea()
					.size()) {
				cbAllArea.setChecked(true);
			} else
				cbAllArea.setChecked(false);

			allview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					cbAllArea.performClick();
				}
			});

			cbAllArea
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Any change here switches the button to the apply image.
							btnApply.setImageResource(R.drawable.apply_btn);
							ViewGroup rl = null, rl2;
							if (isChecked) {
								// Index 0 is the All row, so area rows start at 1; the walk relies
								// on the row layout holding the label at child 0 and the checkbox
								// at child 2 of the row's second child. Checking each box also
								// fires that row's listener, and the Set keeps one copy of each
								// area.
								for (int i = 1; i < ll_Area.getChildCount(); i++) {
									rl = (ViewGroup) ll_Area.getChildAt(i);
									rl2 = (ViewGroup) rl.getChildAt(1);
									((CheckBox) rl2.getChildAt(2))
											.setChecked(true);
									h_filterParams.getArea().add(
											((TextView) (rl2.getChildAt(0)))
													.getTag().toString());
								}
								areaAllFlag = false;
							} else {
								// A user uncheck of All clears every area; when an area row caused
								// the uncheck, the flag is set and only reset here, so the other
								// areas stay selected.
								if (!areaAllFlag) {
									for (int i = 1; i < ll_Area.getChildCount(); i++) {
										rl = (ViewGroup) ll_Area.getChildAt(i);
										rl2 = (ViewGroup) rl.getChildAt(1);
										((CheckBox) rl2.getChildAt(2))
												.setChecked(false);
										h_filterParams
												.getArea()
												.remove(((TextView) (rl2
														.getChildAt(0)))
														.getTag().toString());

									}
								} else {
									areaAllFlag = false;
								}
							}
						}
					});
			ll_Area.addView(allview);
		}
		View view;
		TextView tvAirlineCount;
		// One row per area, tagged with the area name so the listeners can read it back.
		for (String Areas : h_actualParams.getArea()) {
			view = activity.getLayoutInflater().inflate(
					R.layout.hotel_name_row_filter, null);
			final TextView tvArea = (TextView) view.findViewById(R.id.tvAirlineName);
			tvAirlineCount = (TextView) view.findViewById(R.id.tvAirlineCount);
			final CheckBox cbArea = (CheckBox) view.findViewById(R.id.cbAirline);

			tvAirlineCount.setVisibility(View.VISIBLE);

			String strArea = Areas;
			tvArea.setText(strArea);
			tvArea.setTag(strArea);

			// Count of currently shown hotels in this area, such as " (3)".
			int count = countAreaOccurence(strArea);
			tvAirlineCount.setText(" (" + count + ")");
			// A row starts checked when its area is in the filter.
			if (h_filterParams.getArea().contains(strArea)) {
				cbArea.setChecked(true);
			}
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					cbArea.performClick();
				}
			});

			cbArea.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					btnApply.setImageResource(R.drawable.apply_btn);
					// The tag is trimmed before it is added or removed, so it matches the trimmed
					// form in the set.
					if (isChecked) {
						h_filterParams.getArea().add(
								tvArea.getTag().toString().trim());
					} else {
						h_filterParams.getArea().remove(
								tvArea.getTag().toString().trim());
					}

					// Keeps All in sync: with three areas, unchecking one leaves two, so the flag
					// is set before All is unchecked and the All listener leaves the remaining two
					// selected.
					if (h_filterParams.getArea().size() == h_actualParams
							.getArea().size())
						cbAllArea.setChecked(true);
					else {
						areaAllFlag = true;
						cbAllArea.setChecked(false);
					}
				}
			});

			ll_Area.addView(view);
		}
	}

	/**
	 * Counts hotels in tempHotels whose location equals the area regardless of case, so "Soho" and
	 * "SOHO" both count for "soho".
	 */
	public int countAreaOccurence(String Area) {
		int count = 0;
		for (int i = 0; i < tempHotels.size(); i++) {
			if (tempHotels.get(i).getLocation()
					.equalsIgnoreCase(Area))
				count++;
		}
		return count;
	}

	/**
	 * Handles Reset, Apply, the five rating rows and the search clear icon.
	 */
	@Override
	public void onClick(View v) {

		
		if (v == btnReset) {
			// copyParams copies the second argument into the first, so both the edited and the
			// last-applied filters return to the full data range.
			copyParams(h_filterParams, h_actualParams);
			copyParams(h_tempParams, h_actualParams);
			// Back to the full list object, then the current search text is kept as the name
			// filter and applied.
			tempHotels = hotelEntities;
			h_filterParams.setHotelName(etSearch.getText().toString());
			applyFilter();
			generateMapViewMarkers();
			hotelAdapter = new HotelAdapter(tempHotels);
			lvHotelList.setAdapter(hotelAdapter);
			// With fewer than four rows the list cannot scroll far enough to reveal the bottom
			// bar, so it is shown and the idle timer is stopped.
			if (tempHotels.size() < 4) {
				layout.setVisibility(View.VISIBLE);
				if (timer != null) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
				animateFragment(true);
			}
			hotelAdapter.notifyDataSetChanged();
			areaAllFlag=false;
			// Redraws the drawer with every area and star selected again.
			setFilterData();
			tvResultCount.setText("Found "+tempHotels.size()+" Results");
			btnApply.setImageResource(R.drawable.filter_close);
		}
		else if (v == btnApply) {

			// An empty area set would filter out every hotel, so Apply is refused with a dialog.
			if (h_filterParams.getArea().size() <= 0) {
				UDF.getdialog(
						getResources().getString(R.string.err_no_area_selected),
						activity);
			} else {
				// Records these settings as applied, so onClosed restores them rather than the old
				// ones.
				copyParams(h_tempParams, h_filterParams);
				btnApplyClick = true;
				// Closing is animated, so onClosed runs after this check and resets the button
				// image only then.
				menu.toggle(true);
				// The filter_close image means nothing was changed since the last apply, so
				// refiltering is skipped.
				if (!btnApply.getDrawable().getConstantState()
						.equals(getResources().getDrawable(R.drawable.filter_close).getConstantState())) {
					applyFilter();
					generateMapViewMarkers();
					// Each click toggles the checkbox and flips the current key's direction in
					// onCheckedChanged; two clicks leave the direction as before but sort the
					// newly filtered tempHotels.
					cbTemp.performClick();
					cbTemp.performClick();
					btnApply.setImageResource(R.drawable.filter_close);
				}
			}

		} else if (v == llrating1) {
			
			    // Tapping a rating row toggles that star in the edited filter and mirrors it on
			    // the box; the list only changes on Apply.
			    btnApply.setImageResource(R.drawable.apply_btn);
				if (cbOne.isChecked()) {
					h_filterParams.getStarRating().remove(1);
					cbOne.setChecked(false);
				} else {
					h_filterParams.getStarRating().add(1);
					cbOne.setChecked(true);
				}
		} else if (v == llrating2) {
				btnApply.setImageResource(R.drawable.apply_btn);
				if (cbTwo.isChecked()) {
					h_filterParams.getStarRating().remove(2);
					cbTwo.setChecked(false);
				} else {
					h_filterParams.getStarRating().add(2);
					cbTwo.setChecked(true);
				}
		} else if (v == llrating3) {
				btnApply.setImageResource(R.drawable.apply_btn);
				if (cbThree.isChecked()) {
					h_filterParams.getStarRating().remove(3);
					cbThree.setChecked(false);
				} else {
					h_filterParams.getStarRating().add(3);
					cbThree.setChecked(true);
				}
		} else if (v == llrating4) {
			    btnApply.setImageResource(R.drawable.apply_btn);
				if (cbFour.isChecked()) {
					h_filterParams.getStarRating().remove(4);
					cbFour.setChecked(false);
				} else {
					h_filterParams.getStarRating().add(4);
					cbFour.setChecked(true);
				}
		} else if (v == llrating5) {
				btnApply.setImageResource(R.drawable.apply_btn);
				if (cbFive.isChecked()) {
					h_filterParams.getStarRating().remove(5);
					cbFive.setChecked(false);
				} else {
					h_filterParams.getStarRating().add(5);
					cbFive.setChecked(true);
				}
		}
		 
		
		else if(v==ivClear) 
		{
			// Emptying the text fires the search watcher, which clears the name filter and
			// refilters.
			etSearch.setText("");
		}
	}

	/**
	 * On press and drag the ScrollView is told not to intercept, so the slider keeps the gesture;
	 * returning false lets the slider handle the event too.
	 */
	OnTouchListener listener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE) {
				svFilter.requestDisallowInterceptTouchEvent(true);

			}

			return false;
		}
	};
	/**
	 * True while the drawer is closed; set in onResume, onClosed and onOpened.
	 */
	private boolean isFilterDrawerClosed;

	/**
	 * Fetches and parses the hotel search off the UI thread, then fills the list, the map and the
	 * drawer, or closes the screen when nothing comes back.
	 */
	class GetHotelResult extends AsyncTask<Void, Void, Void> {

		ProgressDialog progressDialog = new ProgressDialog(activity);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is set up on the UI thread before the request starts and dismissed in
			// onPostExecute.
			UDF.setProgressDialog(progressDialog, R.layout.progress_dialog,
					activity.getString(R.string.searching_hotels), activity);
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// The request body is two form fields: the site id and an XML search message built
			// from the stored hotel request.
			ArrayList<NameValuePair> hotelParams = new ArrayList<NameValuePair>();
			hotelParams.add(new BasicNameValuePair("site", URLS.SITE));
			hotelParams.add(new BasicNameValuePair("message", UDF
					.createHotelSearchXmlRequest(ApplicationPreferences
							.getHotelRequest(activity))));

			InputStream in = null;
			// On any failure a timeout toast is shown and the activity finishes on the UI thread;
			// in stays null, so nothing is parsed.
			try {
				in = UDF.getResponseStream(hotelParams, URLS.flightSearchUrl,
						activity);
			} catch (Exception e) {

				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(activity, getResources().getString(R.string.err_server_timeout), Toast.LENGTH_SHORT).show();
						activity.finish();
					}
				});
			}

			// Without a stream hotelEntities stays empty, and onPostExecute then finishes the
			// screen.
			if (in != null)
				hotelEntities = XMLHotelResultParser.parseHotels(in, activity);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			if (hotelEntities != null && hotelEntities.size() > 0) {
				// tempHotels shares this list object, so sorting before the first filter also
				// reorders hotelEntities.
				tempHotels = hotelEntities;
				hotelAdapter = new HotelAdapter(tempHotels);
				lvHotelList.setAdapter(hotelAdapter);
				if (tempHotels.size() < 4) {
					layout.setVisibility(View.VISIBLE);
					if (timer != null) {
						timer.cancel();
						timer.purge();
						timer = null;
					}
					animateFragment(true);
				}
				generateMapViewMarkers();
				tvResultCount
						.setText("Found " + hotelEntities.size() + " Results");
				// All three filter sets start at the full range of the results: every area, lowest
				// to highest price and stars 0 to 5.
				setFilterParams(h_filterParams);
				setFilterParams(h_actualParams);
				setFilterParams(h_tempParams);
				setFilterData();
			} else {
				// An empty result closes the screen.
				tvResultCount.setText("No hotels found");
				activity.finish();
			}
		}
	}

	/**
	 * Clears the map and places a marker for each shown hotel with both coordinates present, then
	 * adds the device's last known network location.
	 */
	public void generateMapViewMarkers() {
		if (mapFragment != null)
			mapFragment.clear();
		for (HotelEntity hotelEntity : tempHotels) {
			if (hotelEntity.getLatitude() == null
					|| hotelEntity.getLongitude() == null
					|| hotelEntity.getLatitude().equals("")
					|| hotelEntity.getLongitude().equals(""))
				continue;
			addMarker(hotelEntity);
		}
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		String provider = LocationManager.NETWORK_PROVIDER;
		// getLastKnownLocation may return null, which onLocationChanged ignores.
		onLocationChanged(locationManager.getLastKnownLocation(provider));

	}

	/**
	 * Copies params2 into params1; areas and stars go into new sets, so later edits to one set
	 * never show in the other.
	 */
	public void copyParams(HotelFilterParams  params1, HotelFilterParams  params2) {

		Set<String> areas = new HashSet<String>();
		for (String area : params2.getArea()) {
			areas.add(area);
		}
		params1.setArea(areas);

		params1.setMaxPrice(params2.getMaxPrice());
		params1.setMinPrice(params2.getMinPrice());

		Set<Integer> stars = new HashSet<Integer>();
		for (Integer star : params2.getStarRating()) {
			stars.add(star);
		}
		params1.setStarRating(stars);
		params1.setHotelName(params2.getHotelName());
	}

	/**
	 * Runs price, rating, name and area in turn, each on the previous stage's result starting from
	 * the full hotelEntities; the first empty stage detaches the adapter and the count shows 0.
	 */
	public void applyFilter() {
		tempHotels = filterByPrice(hotelEntities);
		Log.i("TempSize1", "::" + tempHotels.size());
		if (tempHotels != null && tempHotels.size() > 0) {
			tempHotels = filterByRating(tempHotels);
			Log.i("TempSize2", "::" + tempHotels.size());
			if (tempHotels != null && tempHotels.size() > 0) {
				tempHotels = filterByName(tempHotels);
				if (tempHotels != null && tempHotels.size() > 0) {
					tempHotels = filterByArea(tempHotels);
					if (tempHotels != null && tempHotels.size() > 0) {
						hotelAdapter = new HotelAdapter(tempHotels);
						lvHotelList.setAdapter(hotelAdapter);
						// With fewer than four results the bottom bar is forced visible and the
						// idle timer is stopped, as on Reset.
						if (tempHotels.size() < 4) {
							layout.setVisibility(View.VISIBLE);
							if (timer != null) {
								timer.cancel();
								timer.purge();
								timer = null;
							}
							animateFragment(true);
						}
					} else {
						lvHotelList.setAdapter(null);
					}
				} else {
					lvHotelList.setAdapter(null);
				}

			} else {
				lvHotelList.setAdapter(null);
			}
		} else {
			lvHotelList.setAdapter(null);
		}
		Log.i("TempSize5", "::" + tempHotels.size());
		tvResultCount.setText("Found " + tempHotels.size()
				+ " Results");

	}

	/**
	 * Keeps hotels whose room price lies within the filter bounds, both ends included: with 50 to
	 * 120, a price of 120 stays and 120.01 goes.
	 */
	public ArrayList<HotelEntity> filterByPrice(
			ArrayList<HotelEntity> hotelEntities) {

		Predicate<HotelEntity> validTicketsPredicatePrice = new Predicate<HotelEntity>() {

			@Override
			public boolean apply(HotelEntity hotelEntity) {
				return (Double.parseDouble(hotelEntity.getRoomResult().getPrice()) >= h_filterParams
						.getMinPrice() && Double.parseDouble(hotelEntity.getRoomResult().getPrice()) <= h_filterParams
						.getMaxPrice());
			}
		};

		ArrayList<HotelEntity> result = filter(hotelEntities,
				validTicketsPredicatePrice);

		return result;
	}

	/**
	 * Hotels with no rating, an empty rating or "0" always pass; other ratings are compared as
	 * text with each selected star, so "4" passes only when 4 is selected.
	 */
	public ArrayList<HotelEntity> filterByRating(
			ArrayList<HotelEntity> hotelEntities) {

		Predicate<HotelEntity> validTicketsPredicateRating = new Predicate<HotelEntity>() {

			@Override
			public boolean apply(HotelEntity hotelEntity) {
				if(hotelEntity.getRating()==null|| hotelEntity.getRating().length()<1|| hotelEntity.getRating().equalsIgnoreCase("0"))
					return true;
				else
				for (Integer rating : h_filterParams.getStarRating()) {
					if (hotelEntity.getRating().equalsIgnoreCase(
							"" + String.valueOf(rating)))
						return true;
				}
				return false;
			}
		};

		ArrayList<HotelEntity> result = filter(hotelEntities,
				validTicketsPredicateRating);

		return result;
	}

	/**
	 * Keeps hotels whose location matches a selected area regardless of case; an empty area set
	 * keeps none.
	 */
	public ArrayList<HotelEntity> filterByArea(
			ArrayList<HotelEntity> hotelEntities) {

		Predicate<HotelEntity> validTicketsPredicateArea = new Predicate<HotelEntity>() {

			@Override
			public boolean apply(HotelEntity hotelEntity) {

				for (String location : h_filterParams.getArea()) {
					if (hotelEntity.getLocation().equalsIgnoreCase(
							location))
						return true;
				}
				return false;
			}

		};

		ArrayList<HotelEntity> result = filter(hotelEntities,
				validTicketsPredicateArea);

		return result;
	}

	/**
	 * An empty name keeps every hotel; otherwise it keeps names containing the text regardless of
	 * case, so "inn" matches "Grand Inn".
	 */
	public ArrayList<HotelEntity> filterByName(
			ArrayList<HotelEntity> hotelEntities) {

		Predicate<HotelEntity> validTicketsPredicateName = new Predicate<HotelEntity>() {

			@Override
			public boolean apply(HotelEntity hotelEntity) {
				return (h_filterParams.getHotelName().equals("")) ? true
						: hotelEntity.getHotelName().toLowerCase()
								.contains(h_filterParams.getHotelName().toLowerCase());
			}
		};

		ArrayList<HotelEntity> result = filter(hotelEntities,
				validTicketsPredicateName);

		return result;
	}

	// / Generic filter for sorting
	public static ArrayList<HotelEntity> filter(
			ArrayList<HotelEntity> col, Predicate<HotelEntity> predicate) {
		// Builds a new list of matching elements in their original order; the input list is not
		// changed.
		ArrayList<HotelEntity> result = new ArrayList<HotelEntity>();
		for (HotelEntity element : col) {
			if (predicate.apply(element)) {
				result.add(element);
			}
		}
		return result;
	}

	/**
	 * List adapter for hotel rows; it reads from the list it was given, so sorting that list and
	 * calling notifyDataSetChanged reorders the rows.
	 */
	class HotelAdapter extends BaseAdapter {
		ArrayList<HotelEntity> list = new ArrayList<HotelEntity>();
		ImageLoader loader;
		TextView tvHotelName, tvNearBy, tvTARating, tvTAReview, tvDistance,
				tvPrice, tvPricePerNight;
		ImageView ivHotelImage, ivTripAdvisor;
		RatingBar rbStarRating;
		Button btnSelect;

		public HotelAdapter(ArrayList<HotelEntity> list) {
			// Keeps the caller's list itself, not a copy.
			this.list = list;
			loader = new ImageLoader(activity, R.drawable.no_image);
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
		 * Each position is its own view type, so the list only hands back a recycled row for the
		 * same position. getViewTypeCount must stay at least getCount for this to hold, and at
		 * least 1, which ListView requires even of an empty list.
		 */
		@Override
		public int getItemViewType(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {

			return Math.max(1, getCount());
		}

		@SuppressLint("InflateParams")
        @Override
		public View getView(int position, View v, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			// A recycled row comes back only for the same position, because each position has its
			// own view type.
			if (v == null)
				v = inflater.inflate(R.layout.hotel_result_row, null);
			tvHotelName = (TextView) v.findViewById(R.id.tvHotelName);
			tvNearBy = (TextView) v.findViewById(R.id.tvNearBy);
			tvTARating = (TextView) v.findViewById(R.id.tvTARating);
			tvTAReview = (TextView) v.findViewById(R.id.tvTAReview);
			tvPrice = (TextView) v.findViewById(R.id.tvPrice);
			tvDistance = (TextView) v.findViewById(R.id.tvDistance);
			tvPricePerNight = (TextView) v.findViewById(R.id.tvPricePerNight);
			ivHotelImage = (ImageView) v.findViewById(R.id.ivHotelImage);
			ivTripAdvisor = (ImageView) v.findViewById(R.id.ivTripAdvisor);
			rbStarRating = (RatingBar) v.findViewById(R.id.rbStarRating);
			btnSelect = (Button) v.findViewById(R.id.btnSelect);

			HotelEntity hotelEntity = new HotelEntity();
			hotelEntity = list.get(position);
			// The entity is stored on the row for the list's item click handler.
			v.setTag(hotelEntity);
			String[] strTripAdvisor = null;
			// The TripAdvisor value holds the rating and the review count separated by "/", so
			// "4.5/120" shows 4.5 and "120 reviews"; missing parts show 0.0 and 0 reviews.
			if (hotelEntity.getTripAdvisor() != null
					&& hotelEntity.getTripAdvisor().length() > 0)
				strTripAdvisor = hotelEntity.getTripAdvisor().split("/");

			try {
				// The name is URL-decoded and any remaining "%26" becomes "&"; a name that cannot
				// be decoded is shown as it is.
				tvHotelName.setText(URLDecoder.decode(
						hotelEntity.getHotelName(), "UTF-8").replace("%26", "&"));
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				tvHotelName.setText(hotelEntity.getHotelName());
			}
			if (hotelEntity.getLocation() != null
					&& hotelEntity.getLocation().length() > 0) {
				try {
					tvNearBy.setText(URLDecoder.decode(
							hotelEntity.getLocation(), "UTF-8"));
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					tvNearBy.setText(hotelEntity.getLocation());
				}
			} else
				tvNearBy.setVisibility(View.INVISIBLE);

			tvTARating.setText(strTripAdvisor != null
					&& strTripAdvisor.length > 0 ? String
					.valueOf(Float.parseFloat(strTripAdvisor[0])) : "0.0");
			tvTAReview.setText(strTripAdvisor != null
					&& strTripAdvisor.length > 1 ? strTripAdvisor[1]
					+ " reviews" : "0 reviews");

			
			// A blank distance shows as "0.0 mi.".
			if(hotelEntity.getDistance().toString().trim().equalsIgnoreCase(""))
				tvDistance.setText("0.0 mi.");
			else
			tvDistance.setText(hotelEntity.getDistance().toString().trim()+" mi.");
			
			tvPrice.setText(getString(R.string.pound)
					+ hotelEntity.getRoomResult().getPrice());
			
			// Per-night price is the total over days rounded to two places: 250 over 3 nights is
			// 83.333, shown as 83.33.
			DecimalFormat df = new DecimalFormat();
			df.setMinimumFractionDigits(2);
			df.setMaximumFractionDigits(2);
			String price=""+df.format(Math.round((Double.parseDouble(hotelEntity.getRoomResult().getPrice()) / days) * 100.0) / 100.0);
			
			tvPricePerNight.setText(getString(R.string.pound)
					+ price + " per night");


			// UDF.parseRating turns the rating text into the star count shown.
			rbStarRating.setRating(UDF.parseRating(hotelEntity.getRating()));

			loader.DisplayImage(hotelEntity.getImage().trim(), ivHotelImage);
			return v;
		}
	}

	// Sorting..
	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {

		// Each sort key keeps its own direction flag; tapping the key used last flips its
		// direction, while switching to another key reuses that key's flag.
		if (v == cbPopularitySort) {
			if (cbPopularitySort == cbTemp) {
				popularityFlag = (popularityFlag == true) ? false : true;
			}
			cbTemp = cbPopularitySort;
			if (popularityFlag) {
				Collections.sort(tempHotels,
						new Comparator<HotelEntity>() {

							public int compare(HotelEntity m1, HotelEntity m2) {
								// Popularity is the TripAdvisor review count; ties are broken by
								// price in the direction of priceFlag.
								if (getTripAdviserReviews(m1) == getTripAdviserReviews(m2)) {
									if (priceFlag) {
										return Double.compare(Double.parseDouble(m2.getRoomResult().getPrice()),
												Double.parseDouble(m1.getRoomResult().getPrice()));
									} else {
										return Double.compare(Double.parseDouble(m1.getRoomResult().getPrice()),
												Double.parseDouble(m2.getRoomResult().getPrice()));
									}
								} else {
									// A positive result puts m1 after m2, so the hotel with more
									// reviews comes first.
									return getTripAdviserReviews(m2) >= getTripAdviserReviews(m1) ? 1
											: -1;
								}
							}
						}

				);
				// The list shares tempHotels, so refreshing the adapter shows the new order; the
				// list then jumps back to the top.
				sortingTabStateDrawables(cbPopularitySort);
				hotelAdapter.notifyDataSetChanged();
				lvHotelList.setSelection(0);
			} else {
				Collections.sort(tempHotels,
						new Comparator<HotelEntity>() {
							public int compare(HotelEntity m1, HotelEntity m2) {
								if (getTripAdviserReviews(m1) == getTripAdviserReviews(m2)) {
									if (priceFlag) {
										return Double.compare(Double.parseDouble(m2.getRoomResult().getPrice()),
												Double.parseDouble(m1.getRoomResult().getPrice()));
									} else
										return Double.compare(Double.parseDouble(m1.getRoomResult().getPrice()),
												Double.parseDouble(m2.getRoomResult().getPrice()));
								}

								else
									return getTripAdviserReviews(m1) >= getTripAdviserReviews(m2) ? 1
											: -1;
							}
						});
				sortingTabStateDrawables(cbPopularitySort);
				hotelAdapter.notifyDataSetChanged();
				lvHotelList.setSelection(0);
			}

		} else if (v == cbRatingSort) {
			// Star rating uses UDF.parseRating; equal ratings fall back to price in the direction
			// of priceFlag.
			if (cbRatingSort == cbTemp) {
				ratingFlag = (ratingFlag == true) ? false : true;
			}
			cbTemp = cbRatingSort;
			// With ratingFlag true, the highest star rating comes first. A missing or empty rating
			// counts as 0.
			if (ratingFlag) {
				Collections.sort(tempHotels,
						new Comparator<HotelEntity>() {
							public int compare(HotelEntity m1, HotelEntity m2) {
								if (UDF.parseRating(m1.getRating()) == UDF.parseRating(m2.getRating())) {
									if (priceFlag)
										return Double.compare(Double.parseDouble(m2.getRoomResult().getPrice()),
												Double.parseDouble(m1.getRoomResult().getPrice()));
									else
										return Double.compare(Double.parseDouble(m1.getRoomResult().getPrice()),
												Double.parseDouble(m2.getRoomResult().getPrice()));
								} else
									return UDF.parseRating(m2.getRating()) >= UDF.parseRating(m1.getRating()) ? 1 : -1;
							}
						});
				sortingTabStateDrawables(cbRatingSort);
				hotelAdapter.notifyDataSetChanged();
				lvHotelList.setSelection(0);
			} else {
				Collections.sort(tempHotels,
						new Comparator<HotelEntity>() {
							public int compare(HotelEntity m1, HotelEntity m2) {
								if (UDF.parseRating(m1.getRating()) == UDF.parseRating(m2.getRating())) {
									if (priceFlag)
										return Double.compare(Double.parseDouble(m2.getRoomResult().getPrice()),
												Double.parseDouble(m1.getRoomResult().getPrice()));
									else
										return Double.compare(Double.parseDouble(m1.getRoomResult().getPrice()),
												Double.parseDouble(m2.getRoomResult().getPrice()));
								} else
									return UDF.parseRating(m1.getRating()) >= UDF.parseRating(m2.getRating()) ? 1 : -1;
							}
						});
				sortingTabStateDrawables(cbRatingSort);
				hotelAdapter.notifyDataSetChanged();
				lvHotelList.setSelection(0);
			}
		} else if (v == cbPriceSort) {
			// Price order only: priceFlag true puts the highest price first, false the lowest.
			if (cbPriceSort == cbTemp) {
				priceFlag = (priceFlag == true) ? false : true;
			}
			cbTemp = cbPriceSort;
			if (priceFlag) {
				Collections.sort(tempHotels,
						new Comparator<HotelEntity>() {
							public int compare(HotelEntity m1, HotelEntity m2) {
								return (Double.parseDouble(m1.getRoomResult().getPrice()) == Double
										.parseDouble(m2.getRoomResult().getPrice())) ? 0 : (Double
										.parseDouble(m2.getRoomResult().getPrice()) < Double
										.parseDouble(m1.getRoomResult().getPrice())) ? -1 : 1;
							}
						});
				sortingTabStateDrawables(cbPriceSort);
				hotelAdapter.notifyDataSetChanged();
				lvHotelList.setSelection(0);
			} else {
				Collections.sort(tempHotels,
						new Comparator<HotelEntity>() {
							public int compare(HotelEntity m1, HotelEntity m2) {
								return (Double.parseDouble(m1.getRoomResult().getPrice()) == Double
										.parseDouble(m2.getRoomResult().getPrice())) ? 0 : (Double
										.parseDouble(m1.getRoomResult().getPrice()) < Double
										.parseDouble(m2.getRoomResult().getPrice())) ? -1 : 1;
							}
						});
				sortingTabStateDrawables(cbPriceSort);
				hotelAdapter.notifyDataSetChanged();
				lvHotelList.setSelection(0);
			}
		}

	}

	/**
	 * Returns the review count after the "/" in the TripAdvisor value, so "3.5/87" gives 87; no
	 * value or no second part gives 0.
	 */
	public int getTripAdviserReviews(HotelEntity hotelEntity) {
		int i = 0;
		String[] strTripAdvisor=null;
		if (hotelEntity.getTripAdvisor() != null
				&& hotelEntity.getTripAdvisor().length() > 0)
			strTripAdvisor = hotelEntity.getTripAdvisor().split("/");

		if (strTripAdvisor != null && strTripAdvisor.length > 1)
			i = Integer.parseInt(strTripAdvisor[1]);
		return i;
	}

	/**
	 * Every sort tab gets a light arrow for its own direction, up when its flag is true, and the
	 * active tab then gets the dark version.
	 */
	public void sortingTabStateDrawables(CheckBox cb) {

		if (!popularityFlag)
			cbPopularitySort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.arrow_down_light, 0);

		else
			cbPopularitySort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.arrow_up_light, 0);

		if (!ratingFlag)
			cbRatingSort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.arrow_down_light, 0);
		else
			cbRatingSort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.arrow_up_light, 0);

		if (!priceFlag)
			cbPriceSort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.arrow_down_light, 0);
		else
			cbPriceSort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.arrow_up_light, 0);

		if (cb == cbPopularitySort) {
			if (!popularityFlag)
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.arrow_down_dark, 0);
			else
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.arrow_up_dark, 0);
		} else if (cb == cbRatingSort) {
			if (!ratingFlag)
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.arrow_down_dark, 0);
			else
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.arrow_up_dark, 0);
		} else if (cb == cbPriceSort) {
			if (!priceFlag)
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.arrow_down_dark, 0);
			else
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.arrow_up_dark, 0);
		}
	}

	/**
	 * Sets a filter to cover all the results: every location, the lowest and highest room price,
	 * stars 0 to 5 and no name.
	 */
	public void setFilterParams(HotelFilterParams params) {
		params.setArea(getAllAreas(hotelEntities));
		params.setMinPrice(getMinPrice(hotelEntities));
		params.setMaxPrice(getMaxPrice(hotelEntities));
		params.setStarRating(getAllStar(hotelEntities));
		params.setHotelName("");
	}

	/**
	 * Seeded with Integer.MIN_VALUE so the first price replaces it: prices 80, 120 and 95 give
	 * 120.
	 */
	public double getMaxPrice(ArrayList<HotelEntity> hotelEntities) {

		double max = Integer.MIN_VALUE;

		for (HotelEntity hotelEntity : hotelEntities) {
			max = Math.max(max,Double.parseDouble( hotelEntity.getRoomResult().getPrice()));
		}

		return max;

	}

	/**
	 * Seeded with Integer.MAX_VALUE so the first price replaces it: prices 80, 120 and 95 give 80.
	 */
	public double getMinPrice(ArrayList<HotelEntity> hotelEntities) {
		double min = Integer.MAX_VALUE;

		for (HotelEntity hotelEntity : hotelEntities) {
			min = Math.min(min,Double.parseDouble( hotelEntity.getRoomResult().getPrice()));
		}
		return min;
	}

	/**
	 * Distinct location strings compared exactly, as stored in the results.
	 */
	public Set<String> getAllAreas(ArrayList<HotelEntity> hotelEntities) {
		Set<String> areas = new HashSet<String>();
		for (HotelEntity hoteEntity : hotelEntities) {
			areas.add(hoteEntity.getLocation());
		}

		return areas;
	}

	/**
	 * Returns 0 through 5, so every star level starts selected and all five rating boxes start
	 * checked.
	 */
	public Set<Integer> getAllStar(ArrayList<HotelEntity> hotelEntities) {
		Set<Integer> stars = new HashSet<Integer>();
		stars.add(0);//Some Hotels are not with star rating 
		stars.add(1);
		stars.add(2);
		stars.add(3);
		stars.add(4);
		stars.add(5);
		
		return stars;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clears the menu before inflating so items are not added twice.
		menu.clear();
		getMenuInflater().inflate(R.menu.flight_result, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		
		// Hides the keyboard first, then toggles the drawer 200 ms later, only when the map is not
		// showing.
		if(item.getItemId()==R.id.filter_result)
		{
			
			InputMethodManager imm = (InputMethodManager) getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(llMap.getVisibility()==View.GONE)
						menu.toggle(true);
				}
			}, 200);
			
		}
		else if (item.getItemId() == android.R.id.home) {
			// With the map open, home is routed through BottomMenuFragment.b1; otherwise the
			// screen closes.
			if (llMap.getVisibility() == View.VISIBLE) {
				BottomMenuFragment.b1.performClick();
			} else
				activity.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the idle timer so no hide callbacks run while the activity is paused.
		if (timer != null) {

			timer.purge();
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static drawer only if it belongs to this activity, leaving one set by another
		// instance in place.
		if (menu != null && menu.getContext() == this) {
			menu = null;
		}
		super.onDestroy();
	}

	/**
	 * Closing the drawer drops unapplied edits by restoring the last applied filter, redraws its
	 * controls and resets the button image.
	 */
	@Override
	public void onClosed() {
		copyParams(h_filterParams, h_tempParams);
		setFilterData();
		btnApply.setImageResource(R.drawable.filter_close);
		isFilterDrawerClosed=true;
	}

	@Override
	public void onOpened() {
	// Only on a move from closed to open, the current filter is saved as the point that onClosed
	// restores to.
	if(isFilterDrawerClosed)
	{
		copyParams(h_tempParams, h_filterParams);
		btnApplyClick = false;
		isFilterDrawerClosed = false;
	}
	}

	@Override
	public void onLocationChanged(Location location) {

		if (location != null && mapFragment != null) {
			MarkerOptions mp = new MarkerOptions();

			mp.position(new LatLng(location.getLatitude(), location
					.getLongitude()));

			mp.title("I am Here");

			mapFragment.addMarker(mp);
			addNewInfomation(null);
		}
	}

	/**
	 * Hides the keyboard as soon as the drawer starts to open.
	 */
	@Override
	public void onOpen() {
		InputMethodManager imm = (InputMethodManager) getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
	}
}
