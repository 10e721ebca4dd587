/*
 * Runs a hotel search form where the user picks a destination, a check-in and check-out date and
 * up to four rooms. Searching packs these into a HotelRequest, saves it to preferences, adds it to
 * the history table and opens the results screen. onCreateView builds a default room row and a
 * today-to-tomorrow stay, then restores the last saved request; if none exists, it falls back to a
 * stored hotel location near the device's last known position. Destination, dates and room details
 * come back from other activities through onActivityResult. The rooms list and the rows in
 * ll_Rooms are kept in step by index, so room number n sits at index n - 1 and each row is tagged
 * with its Room.
 */
package com.cylelor.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelor.databasehelper.HotelHistoryHelper;
import com.cylelor.databasehelper.HotelLocationHelper;
import com.cylelor.entities.HotelLocation;
import com.cylelor.entities.HotelRequest;
import com.cylelor.entities.Room;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;
import com.cylelor.widgets.CalendarView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HotelSearchFragment extends Fragment implements OnClickListener, LocationListener {

	LinearLayout ll_HotelLoc, ll_Dates, ll_Rooms;
	TextView tvDestinationtxt, tvDestination, tvDates, tvPersons;
	TextView tv_CheckIn, tv_CheckOut;
	View view1, view2, view3;
	Button btnSearchHotels, btnAddRoom;
	ActionBarActivity activity;
	ListView lvHotelHistory;
	ImageView ivAgeArrow, ivCheckInCal, ivCheckOutCal;

	/**
	 * Created in mappingData and also read by the history adapter, so mappingData must run before
	 * any date is shown or parsed. sendingFormat (dd/MM/yyyy) is the form stored in requests and
	 * history rows; dateFormat and dayFormat are for display only.
	 */
	static SimpleDateFormat dateFormat, timeFormat, dayFormat, sendingFormat;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * the destination, calendar and room results apart.
	 */
	int SELECT_LOCATION = 1, PICK_DATE_REQUEST = 2, PICK_ROOM_DETAILS = 3;
	/**
	 * A null check-in or check-out means that date has not been chosen, which checkValidations
	 * rejects. calToday and calMax bound the range the calendar is asked to offer.
	 */
	public Calendar calCheckIn = null, calCheckOut = null, calToday,calMax;
	public int REQUEST_CODE_timeractivity = 1;
	public int REQUEST_CODE_reminderactivity = 2;

	HotelLocation hotelLocation = new HotelLocation();
	HotelRequest request = new HotelRequest();
	/**
	 * Kept in form order: index i holds room number i + 1 and matches the i-th child of ll_Rooms.
	 * The add button is hidden once it holds four entries.
	 */
	ArrayList<Room> rooms = new ArrayList<Room>();
	/**
	 * Half-width of the search box that getLocByLatLong builds around the device position to pick
	 * nearby stored hotel locations.
	 */
	double RADIUS = 40.2336;// (In Kilo Meters)
	ArrayList<HotelLocation> locations = new ArrayList<HotelLocation>();
	/**
	 * Recent searches from the history table, shared by the drawer adapter and the destination
	 * picker in onClick.
	 */
	ArrayList<HotelRequest> histories = new ArrayList<HotelRequest>();
	HotelHistoryAdapter adapter = new HotelHistoryAdapter();
	/**
	 * Midnight at the start of today, set in onCreateView; setDataFromHistory uses it to tell
	 * whether a saved arrival date has already passed.
	 */
	public Calendar cFreshCal;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.hotel_search, container, false);
		activity = (ActionBarActivity) getActivity();
		// The earliest date handed to the calendar is one day after the current moment.
		calToday = Calendar.getInstance();
		calToday.add(Calendar.DAY_OF_MONTH, 1);
		calMax = Calendar.getInstance();
		calMax.add(Calendar.DAY_OF_MONTH, 331);			
		// Time fields are zeroed so a comparison with a saved arrival, also at midnight, works by
		// day only. An arrival of today at 00:00 is not before cFreshCal and is kept, while
		// yesterday's is replaced.
		cFreshCal =  Calendar.getInstance();
		cFreshCal.set(Calendar.HOUR_OF_DAY, 0);
		cFreshCal.set(Calendar.MINUTE, 0);
		cFreshCal.set(Calendar.SECOND, 0);
		cFreshCal.set(Calendar.MILLISECOND, 0);

		// Widgets and their click listeners must be bound before the performClick below, which
		// runs the add-room branch of onClick.
		mappingWidgets(rootView);

		// Makes sure room 1 always exists on a new form. A restored request with rooms later
		// clears this row and rebuilds its own.
		if (ll_Rooms.getChildCount() < 1) {
			btnAddRoom.performClick();
		}

		actionBarSetting();
		// Creates the date formats and the default stay; it has to come before setDataFromHistory,
		// which formats dates with dayFormat.
		mappingData();

		// Holds the last form state, saved by onPause or by a search; it is null when nothing has
		// been saved yet.
		request = ApplicationPreferences.getHotelRequest(activity);

		// Also assigns lvHotelHistory, which onResume later refills, so it must run during view
		// creation.
		setHistoryDrawer();

		// A saved request restores destination, dates and rooms. Otherwise the first stored
		// location found by getLocByLatLong becomes the destination, or the label prompts the user
		// to choose one.
		if (request != null) {
			setDataFromHistory(request);
		} else {
			getLocByLatLong();
			if (locations != null && locations.size() > 0) {
				hotelLocation = locations.get(0);
				setDestination(locations.get(0));
			} else {
				tvDestinationtxt.setText(R.string.select_destination);
			}
		}
		// Without this, onCreateOptionsMenu is not called and the history icon does not appear.
		setHasOptionsMenu(true);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Resets the stored "SessionPostfix" value to 0 each time the screen comes to the front.
		ApplicationPreferences.setIntValue("SessionPostfix", 0, activity);

		// Reloads recent searches so that a search made before leaving this screen shows in the
		// drawer on return.
		HotelHistoryHelper helper = new HotelHistoryHelper(activity);
		helper.open();
		histories = helper.getRecentHistory();
		helper.close();

		// The adapter reads the histories field directly, so it is rebuilt after the field is
		// reassigned.
		if (histories != null) {
			adapter = new HotelHistoryAdapter();
			lvHotelHistory.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {

		super.onPause();
		// Saves the form as it stands so the next onCreateView can restore it. A missing location
		// or date is stored as an empty string, and the fixed values match those sent by the
		// search button.
		request.setSource(URLS.SOURCE);
		request.setLocType("G");
		request.setLocationCode(hotelLocation != null ? hotelLocation.getCode() : "");
		request.setDescription(hotelLocation != null ? hotelLocation.getName() : "");
		request.setLongitude(hotelLocation != null ? hotelLocation.getLongitude() : "");
		request.setLatitude(hotelLocation != null ? hotelLocation.getLatitude() : "");
		request.setRadius("25");
		request.setRadiusUnit("MI");
		request.setArrival(calCheckIn != null ? sendingFormat.format(calCheckIn.getTime()) : "");
		request.setDepart(calCheckOut != null ? sendingFormat.format(calCheckOut.getTime()) : "");
		request.setStarRating("");
		request.setSingleRate("Y");
		request.setCompact("N");
		request.setCount("1000");
		request.setRooms(rooms);
		ApplicationPreferences.setHotelRequest(request, activity);
	}

	/**
	 * Refills the form from a request, whether it comes from preferences or from a drawer row. The
	 * destination, the dates and the room rows are each restored in turn.
	 */
	private void setDataFromHistory(HotelRequest request) {

		// With a location code, the destination is read from the location table; otherwise it
		// falls back to the nearest stored location, as onCreateView does.
		if (request.getLocationCode() != null) {
			HotelLocationHelper helper = new HotelLocationHelper(activity);
			helper.open();
			hotelLocation = helper.getLocationFromCode(request.getLocationCode());
			helper.close();
			setDestination(hotelLocation);
		} else {
			getLocByLatLong();
			if (locations != null && locations.size() > 0) {
				hotelLocation = locations.get(0);
				setDestination(locations.get(0));
			} else {
				tvDestinationtxt.setText(R.string.select_destination);
			}
		}

		// The arrival is stored as dd/MM/yyyy, so the split parts are day, month and year, and the
		// month is reduced by one because Calendar months start at 0. A value without exactly
		// three parts leaves the dates set by mappingData unchanged.
		String[] departDate = request.getArrival().split("/");
		if (departDate != null && departDate.length == 3) {
			calCheckIn = Calendar.getInstance();
			calCheckIn.set(Integer.parseInt(departDate[2]),
					Integer.parseInt(departDate[1]) - 1,
					Integer.parseInt(departDate[0]));
			// Zeroing the time lets the before() test below compare whole days only.
			calCheckIn.set(Calendar.HOUR_OF_DAY,0);
			calCheckIn.set(Calendar.MINUTE,0);
			calCheckIn.set(Calendar.SECOND,0);
			calCheckIn.set(Calendar.MILLISECOND,0);
			
			// A past arrival is not reused. Check-in becomes now and check-out one day later, and
			// the saved departure is ignored.
			if(calCheckIn.before(cFreshCal)){
				calCheckIn = Calendar.getInstance(); 
				calCheckOut = Calendar.getInstance();
				calCheckOut.add(Calendar.DATE ,1 );
				tvDates.setText(dayFormat.format(calCheckIn.getTime()).concat(" to "+dayFormat.format(calCheckOut.getTime())));
				Log.i("TIME?", "Before");
			}else  {
				// Check-out stays null unless the saved departure parses, so a history entry
				// without a departure makes checkValidations ask for one.
				calCheckOut = null;
				tvDates.setText(dayFormat.format(calCheckIn.getTime()));
				if (request.getDepart() != null 
						&& !request.getDepart().equals("")) {
					String[] returnDate = request.getDepart().split("/");
					if (returnDate != null && returnDate.length == 3) {
						calCheckOut = Calendar.getInstance();
						calCheckOut.set(Integer.parseInt(returnDate[2]),Integer.parseInt(returnDate[1]) - 1,Integer.parseInt(returnDate[0]));
						calCheckOut.set(Calendar.HOUR_OF_DAY,0);
						calCheckOut.set(Calendar.MINUTE,0);
						calCheckOut.set(Calendar.SECOND,0);		
						calCheckOut.set(Calendar.MILLISECOND,0);
						// Appends to the check-in text, giving a label such as "EEE, dd MMM to
						// EEE, dd MMM".
						tvDates.setText(tvDates.getText().toString().concat(" to "+dayFormat.format(calCheckOut.getTime())));
					}
				}
				Log.i("TIME?", "After");
			}
		}

		Log.i("RoomSize1", "::" + request.getRooms().size());
		// The existing rows, including the default room 1, are replaced by one row per saved room.
		if (request.getRooms() != null && request.getRooms().size() > 0){
			ll_Rooms.removeAllViews();

			for (int i = 0; i < request.getRooms().size(); i++) {
				Log.i("RoomNumberA","::" + request.getRooms().get(i).getRoomNumber());
			}

			rooms = new ArrayList<Room>();
			// The form works on a cloned list, so later removals do not change the request's own
			// list; the Room objects inside are the same instances.
			rooms = (ArrayList<Room>) request.getRooms().clone();	

			for (int i = 0; i < request.getRooms().size(); i++) {
				Log.i("RoomNumberB","::" + rooms.get(i).getRoomNumber());
			}

			Log.i("RoomSize2", "::" + rooms.size());

			// Each restored row mirrors the one built by the add-room branch of onClick, with the
			// same three listeners.
			for (int i = 0; i < rooms.size(); i++) {
				Room room = new Room();
				room = rooms.get(i);
				Log.i("getChildCount", "::" + room.getRoomNumber());

				LayoutInflater inflator = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View view = inflator.inflate(R.layout.hotel_search_room, null);

				final LinearLayout ll_adult = (LinearLayout) view.findViewById(R.id.ll_adult);
				final LinearLayout ll_child = (LinearLayout) view.findViewById(R.id.ll_child);
				final TextView tvRoomNumber = (TextView) view.findViewById(R.id.tvRoomNumber);
				TextView tvAdults = (TextView) view.findViewById(R.id.tvAdults);
				TextView tvChildren = (TextView) view.findViewById(R.id.tvChildren);
				ImageView btnRemoveRoom = (ImageView) view.findViewById(R.id.btnRemoveRoom);

				// Tagging links the row to its Room. The listeners read the tag at click time, so
				// they see room numbers updated after a removal.
				view.setTag(room);

				// Only the first row, added while ll_Rooms is empty, gets the remove image.
				if (ll_Rooms.getChildCount() < 1) {
					btnRemoveRoom.setImageResource(R.drawable.remove);
				}
				tvAdults.setText(room.getAdult() + "");
				tvChildren.setText(room.getChild() != null ? room.getChild().size() + "" : 0 + "");
				tvRoomNumber.setText("Room " + room.getRoomNumber());
				Animation animMoveDown = AnimationUtils.loadAnimation(activity, R.anim.scroll_up);
				view.startAnimation(animMoveDown);
				ll_Rooms.addView(view);

				// Four rooms is the limit, so the add button is hidden at that size.
				if (rooms.size() == 4) {
					btnAddRoom.setVisibility(View.GONE);
				} else {
					btnAddRoom.setVisibility(View.VISIBLE);
				}

				// Both the adult and child areas open HotelRooms with this row's Room and the
				// child total across all rooms. The edited room comes back under
				// PICK_ROOM_DETAILS.
				ll_adult.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.i("childCount", "::" + childCount());
						startActivityForResult(
								new Intent(activity, HotelRooms.class).putExtra("Room",(Room) view.getTag()).putExtra("childCount", childCount()), PICK_ROOM_DETAILS);
						activity.overridePendingTransition(R.anim.slide_up,R.anim.no_anim);
					}
				});

				ll_child.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.i("childCount", "::" + childCount());
						startActivityForResult(
								new Intent(activity, HotelRooms.class).putExtra("Room",(Room) view.getTag()).putExtra("childCount", childCount()), PICK_ROOM_DETAILS);
						activity.overridePendingTransition(R.anim.slide_up,R.anim.no_anim);
					}
				});

				btnRemoveRoom.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Room 1 cannot be removed. Removal deletes the list entry at roomNumber -
						// 1 and renumbers every later row. Example: with rooms 1 to 4, removing
						// room 2 deletes index 1, and the rows now at indexes 1 and 2 (old rooms 3
						// and 4) become rooms 2 and 3.
						if (((Room) view.getTag()).getRoomNumber() != 1) {

							Animation animMoveUp = AnimationUtils.loadAnimation(activity,R.anim.scroll_down);
							view.startAnimation(animMoveUp);
							ll_Rooms.removeView(view);

							int roomDeleted = ((Room) view.getTag()).getRoomNumber();

							rooms.remove(((Room) view.getTag()).getRoomNumber() - 1);
							for (int i = (roomDeleted - 1); i < rooms.size(); i++) {
								Room room = (Room) ll_Rooms.getChildAt(i).getTag();
								room.setRoomNumber(room.getRoomNumber() - 1);

								TextView tvRoomNumber = (TextView) ll_Rooms.getChildAt(i).findViewById(R.id.tvRoomNumber);
								tvRoomNumber.setText("Room " + room.getRoomNumber());

								ll_Rooms.getChildAt(i).setTag(room);
							}

							// Dropping below four rooms brings the add button back.
							if (rooms.size() < 4) {
								btnAddRoom.setVisibility(View.VISIBLE);
							}
						}
					}
				});

			}
		}
	}

	/**
	 * Leaves the stored hotel locations near the device's last known position in locations. When
	 * no provider is found or there is no last fix, locations is left as it was. It also registers
	 * this fragment for location updates every 20000 ms or 1 m, which onDestroyView removes.
	 */
	public void getLocByLatLong() {

		// Get the location manager
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

		// Define the criteria how to select the location provider
		Criteria criteria = new Criteria();

		// get the best provider (GPS or Network)
		String provider = locationManager.getBestProvider(criteria, false);

		// getBestProvider is called with enabledOnly false, so the provider it names may be one
		// the user has switched off.
		if (provider != null && !provider.equals("")) {

			// Get Current Location
			Location location = locationManager.getLastKnownLocation(provider);

			// Listen to the Location Changes
			locationManager.requestLocationUpdates(provider, 20000, 1, this);

			// Look up stored hotel locations within RADIUS of the last known location
			if (location != null) {
				// Derives a latitude/longitude box of RADIUS kilometres on each side of the last
				// fix.
				double lng = location.getLongitude();
				double lat = location.getLatitude();
				
				// A degree of latitude spans about 111 km everywhere, while a degree of longitude
				// shrinks with cos(latitude). Example at latitude 60: cos is 0.5, giving 55.66 km
				// per degree, so deltaLong = 40.2336 / 55.66 ≈ 0.723 and deltaLat = 40.2336 /
				// 111.1 ≈ 0.362.
				double kmInLongitudeDegree = 111.32 * Math.cos(lat / 180.0 * Math.PI);
				double deltaLat = RADIUS / 111.1;
				double deltaLong = RADIUS / kmInLongitudeDegree;
				
				double minLat = lat - deltaLat;
				double maxLat = lat + deltaLat;
				double minLong = lng - deltaLong;
				double maxLong = lng + deltaLong;
				
				HotelLocationHelper helper = new HotelLocationHelper(activity);
				helper.open();
				
				// The helper gets rectangle bounds, so matches lie in a box rather than a circle;
				// callers take the first entry as the destination.
				locations = helper.getLocationsInLatLongRange(minLat, maxLat, minLong, maxLong);
				helper.close();
			}
		}
	}

	/**
	 * Widget mapping.
	 */
	public void mappingWidgets(View v) {

		ll_HotelLoc = (LinearLayout) v.findViewById(R.id.ll_HotelLoc);
		ll_Dates = (LinearLayout) v.findViewById(R.id.ll_Dates);
		ll_Rooms = (LinearLayout) v.findViewById(R.id.ll_Rooms);
		tvDestinationtxt = (TextView) v.findViewById(R.id.tvDestinationtxt);
		tvDestination = (TextView) v.findViewById(R.id.tvDestination);
		tvDates = (TextView) v.findViewById(R.id.tvDates);
		view1 = (View) v.findViewById(R.id.view1);
		view2 = (View) v.findViewById(R.id.view2);
		view3 = (View) v.findViewById(R.id.view3);
		btnSearchHotels = (Button) v.findViewById(R.id.btnSearchHotels);
		btnAddRoom = (Button) v.findViewById(R.id.btnAddRoom);

		// All four clickable areas route to this fragment's onClick, which tells them apart by
		// comparing view identity.
		ll_HotelLoc.setOnClickListener(this);
		ll_Dates.setOnClickListener(this);
		btnAddRoom.setOnClickListener(this);
		btnSearchHotels.setOnClickListener(this);
	}

	public void actionBarSetting() {

		// Colours the action bar and swaps its title for a custom view inflated from the flight
		// search action bar layout, retitled for hotels.
		activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		activity.getSupportActionBar().setIcon(R.drawable.drawer_icon);

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.flight_search_action_bar, null);

		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.hotels));
		activity.getSupportActionBar().setCustomView(v);
	}

	public void mappingData() {

		// The formats are static and reassigned on every view creation; the adapter relies on them
		// being set.
		dayFormat = new SimpleDateFormat("EEE, dd MMM");
		sendingFormat = new SimpleDateFormat("dd/MM/yyyy");
		dateFormat = new SimpleDateFormat("dd MMM");
		
		// The default stay is check-in now and check-out one day later, replaced by any restored
		// request.
		calCheckIn = Calendar.getInstance();
		calCheckOut = Calendar.getInstance();
		calCheckOut.add(Calendar.DATE ,1 );
		tvDates.setText(dayFormat.format(calCheckIn.getTime()).concat(" to "+dayFormat.format(calCheckOut.getTime())));
	}

	/**
	 * Turns the host's sliding menu into a two-sided menu whose right panel lists recent hotel
	 * searches, which requires the activity to be a HotelSearch. The panel reuses the flight
	 * history layout, so its list and title are found by the flight ids.
	 */
	public void setHistoryDrawer() {

		((HotelSearch) activity).menu.setMode(SlidingMenu.LEFT_RIGHT);
		((HotelSearch) activity).menu.setSecondaryMenu(R.layout.flight_history);
		((HotelSearch) activity).menu.setSecondaryShadowDrawable(R.drawable.shadow_right);
		((HotelSearch) activity).menu.setBehindOffsetRes(R.dimen.secondary_slidingmenu_offset);

		// Found through the activity rather than the fragment's root view, since the panel is
		// attached to the activity's menu.
		lvHotelHistory = (ListView) activity.findViewById(R.id.lvFlightHistory);
		HotelHistoryHelper helper = new HotelHistoryHelper(activity);
		helper.open();
		histories = helper.getRecentHistory();
		helper.close();

		// When the table returns null, no adapter is set and the list stays empty.
		if (histories != null) {
			adapter = new HotelHistoryAdapter();
			lvHotelHistory.setAdapter(adapter);			
		}
		TextView tvTitle = (TextView) activity.findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.recent_hotels_search));

		// getView tags each row with its HotelRequest, so a click restores that search into the
		// form and then closes the drawer.
		lvHotelHistory.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				HotelRequest history = new HotelRequest();
				history = (HotelRequest) view.getTag();	
				setDataFromHistory(history);


				((HotelSearch) activity).menu.toggle();
			}
		});

	}

	/**
	 * Binds histories to flight history rows, hiding the two-way arrow and second code so each row
	 * shows a location code, a date range and a guest total. It reads the histories field
	 * directly, so reassigning the field needs a new adapter.
	 */
	public class HotelHistoryAdapter extends BaseAdapter {
		TextView fromCode, toCode, tvDates, tvTravellers;
		ImageView ivTwoway, ivCal, ivTravellers, ivArrow;
		LinearLayout ll_codes, ll_travellers, llhistroy;

		@Override
		public int getCount() {
			// histories is non-null here because callers set this adapter only after a non-null
			// load.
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

			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled row is reused; only a null view is inflated.
			if (v == null) {
				v = inflater.inflate(R.layout.flight_history_row, null);
			}

			ll_codes = (LinearLayout) v.findViewById(R.id.ll_codes);
			ll_travellers = (LinearLayout) v.findViewById(R.id.ll_travellers);
			llhistroy = (LinearLayout) v.findViewById(R.id.llhistroy);
			fromCode = (TextView) v.findViewById(R.id.fromCode);
			toCode = (TextView) v.findViewById(R.id.toCode);
			tvDates = (TextView) v.findViewById(R.id.tvDates);
			tvTravellers = (TextView) v.findViewById(R.id.tvTravellers);
			ivTwoway = (ImageView) v.findViewById(R.id.ivTwoway);
			ivCal = (ImageView) v.findViewById(R.id.ivCal);
			ivTravellers = (ImageView) v.findViewById(R.id.ivTravellers);
			ivArrow = (ImageView) v.findViewById(R.id.ivArrow);

			ivTwoway.setVisibility(View.GONE);
			toCode.setVisibility(View.GONE);

			// Fixed pixel sizes: padding of 10 and 5 and a 70-pixel-wide code column, with weight
			// 0 so it does not stretch.
			llhistroy.setPadding(10, 5, 10, 5);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(70, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
			ll_codes.setLayoutParams(params);

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0);
			ll_travellers.setLayoutParams(params1);
			ll_travellers.setPadding(0, 0, 5, 0);

			ll_codes.setGravity(Gravity.LEFT);

			HotelRequest history = new HotelRequest();
			history = histories.get(position);

			Log.i("Historydate", "::" + history.getArrival() + " - " + history.getDepart());

			// The drawer's item click reads this tag back to restore the search.
			v.setTag(history);

			Date fromdate = null;
			Date todate = null;

			// Both dates use the dd/MM/yyyy storage format. A null departure leaves todate null,
			// which gives a one-date label.
			try {
				fromdate = sendingFormat.parse(history.getArrival());

				if (history.getDepart() != null) {
					todate = sendingFormat.parse(history.getDepart());
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Produces "dd MMM", or "dd MMM - dd MMM" when a departure exists.
			String dateStr = dateFormat.format(fromdate);
			if (todate != null) {
				dateStr = dateStr.concat(" - " + dateFormat.format(todate));
			} else {
				ivTwoway.setBackgroundResource(R.drawable.arrow_oneway);
			}

			fromCode.setText(history.getLocationCode());

			Log.i("Historydate", "::" + dateStr);

			tvDates.setText(dateStr);

			// The person count string is split on commas and tildes and its parts summed. Example:
			// "2,1~1" gives 4 and shows "4 Persons", while a total of 0 or 1 uses "Person".
			String[] strPerson = history.getPersonCount().split(",|~");
			int personCount = 0;
			for (String string : strPerson) {
				personCount += Integer.parseInt(string);
			}

			if (personCount <= 1)
				tvTravellers.setText(personCount + " Person");
			else
				tvTravellers.setText(personCount + " Persons");

			return v;
		}
	}

	@Override
	public void onClick(View v) {

		// Opens the destination picker, passing the current destination unless it still shows the
		// "..." placeholder.
		if (v == ll_HotelLoc) {

			Intent intent = new Intent(activity, SelectDestination.class);
			intent.putExtra("requestCode", SELECT_LOCATION);

			if (tvDestination.getText().toString().trim() != null && !tvDestination.getText().toString().equals("...")) {
				intent.putExtra("descAirportCode", tvDestination.getText().toString().trim());
			}

			// Location codes of past searches that have a description go to the picker as the
			// "countryCode" list, sent only when it has entries.
			ArrayList<String> alFromCode = new ArrayList<String>();
			for (int i = 0; i < histories.size(); i++) {
				if (histories.get(i).getDescription() != null) {
					alFromCode.add(histories.get(i).getLocationCode());
				}
			}

			if (alFromCode != null && alFromCode.size() > 0) {
				Log.d("alFromCount", "::" + alFromCode.size());
				intent.putExtra("countryCode", alFromCode);
			}
			startActivityForResult(intent, SELECT_LOCATION);
			activity.overridePendingTransition(R.anim.slide_up, R.anim.no_anim);

		} else if (v == ll_Dates) {
			// Each date is sent as "year-month-day", with the month taken straight from
			// Calendar.MONTH and so counting from 0.
			Intent intent = new Intent(activity, CalendarView.class);
			// Pass the earliest selectable date to CalendarView.
			intent.putExtra("date", calToday.get(Calendar.YEAR)+"-"+calToday.get(Calendar.MONTH)+"-"+calToday.get(Calendar.DAY_OF_MONTH) );
			// Pass the calMax values to CalendarView.
			intent.putExtra("calMax", calMax.get(Calendar.YEAR)+"-"+calMax.get(Calendar.MONTH)+"-"+calMax.get(Calendar.DAY_OF_MONTH));

			if (calCheckIn != null) {
				// Pass the selected check-in date to calendarView.
				intent.putExtra("arrivalDate",calCheckIn.get(Calendar.YEAR)+"-"+calCheckIn.get(Calendar.MONTH)+"-"+calCheckIn.get(Calendar.DAY_OF_MONTH));
			}

			if (calCheckOut != null) {
				// Pass the selected check-out date to calendarView.
				intent.putExtra("departureDate",calCheckOut.get(Calendar.YEAR)+"-"+calCheckOut.get(Calendar.MONTH)+"-"+calCheckOut.get(Calendar.DAY_OF_MONTH));
			}

			// Extra flags that tell CalendarView it was opened from the hotel search.
			intent.putExtra("setclick", 1);
			intent.putExtra("FromHotelSearch","HotelSearchFragment");
			
			startActivityForResult(intent, PICK_DATE_REQUEST);
			activity.overridePendingTransition(R.anim.slide_up, R.anim.no_anim);

		} else if (v == btnAddRoom) {

			// The new row starts with one adult and takes number rooms.size() + 1, keeping numbers
			// contiguous with list indexes.
			LayoutInflater inflator = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view = inflator.inflate(R.layout.hotel_search_room, null);
			final LinearLayout ll_adult = (LinearLayout) view.findViewById(R.id.ll_adult);
			final LinearLayout ll_child = (LinearLayout) view.findViewById(R.id.ll_child);
			final TextView tvRoomNumber = (TextView) view.findViewById(R.id.tvRoomNumber);
			TextView tvAdults = (TextView) view.findViewById(R.id.tvAdults);
			TextView tvChildren = (TextView) view.findViewById(R.id.tvChildren);
			ImageView btnRemoveRoom = (ImageView) view.findViewById(R.id.btnRemoveRoom);

			if (ll_Rooms.getChildCount() < 1) {
				btnRemoveRoom.setImageResource(R.drawable.remove);
			}

			Room room = new Room();
			room.setAdult(1);
			room.setRoomNumber(rooms.size() + 1);
			rooms.add(room);

			view.setTag(room);
			tvAdults.setText(room.getAdult() + "");
			tvChildren.setText(room.getChild() != null ? room.getChild().size() + "" : 0 + "");
			tvRoomNumber.setText("Room " + rooms.size());

			Animation animMoveDown = AnimationUtils.loadAnimation(activity, R.anim.scroll_up);
			view.startAnimation(animMoveDown);
			ll_Rooms.addView(view);

			// The four-room limit hides the add button; otherwise it stays visible.
			if (rooms.size() == 4) {
				btnAddRoom.setVisibility(View.GONE);
			} else {
				btnAddRoom.setVisibility(View.VISIBLE);
			}

			ll_adult.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("childCount", "::" + childCount());
					startActivityForResult(
							new Intent(activity, HotelRooms.class).putExtra(
									"Room", (Room) view.getTag())
									.putExtra("childCount", childCount()),
							PICK_ROOM_DETAILS);
					activity.overridePendingTransition(R.anim.slide_up, R.anim.no_anim);
				}
			});

			ll_child.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("childCount", "::" + childCount());
					startActivityForResult(
							new Intent(activity, HotelRooms.class).putExtra(
									"Room", (Room) view.getTag())
									.putExtra("childCount", childCount()),
							PICK_ROOM_DETAILS);
					activity.overridePendingTransition(R.anim.slide_up,
							R.anim.no_anim);
				}
			});

			// Removes a row the same way as the restored rows do: room 1 stays, the list entry at
			// roomNumber - 1 is deleted, and later rows are renumbered down by one.
			btnRemoveRoom.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (((Room) view.getTag()).getRoomNumber() != 1) {

						Animation animMoveUp = AnimationUtils.loadAnimation(activity, R.anim.scroll_down);
						view.startAnimation(animMoveUp);

						ll_Rooms.removeView(view);

						int roomDeleted = ((Room) view.getTag()).getRoomNumber();

						rooms.remove(((Room) view.getTag()).getRoomNumber() - 1);
						for (int i = (roomDeleted - 1); i < rooms.size(); i++) {
							Room room = (Room) ll_Rooms.getChildAt(i).getTag();
							room.setRoomNumber(room.getRoomNumber() - 1);

							TextView tvRoomNumber = (TextView) ll_Rooms.getChildAt(i).findViewById(R.id.tvRoomNumber);
							tvRoomNumber.setText("Room " + room.getRoomNumber());

							ll_Rooms.getChildAt(i).setTag(room);
						}

						if (rooms.size() < 4) {
							btnAddRoom.setVisibility(View.VISIBLE);
						}
					}
				}
			});

		} else if (v == btnSearchHotels) {

			// The search runs only when validation passes and the device is online.
			if (checkValidations()) {

				if (UDF.isOnline(activity)) {

					// Fills in the same values as onPause. The request is saved so this screen
					// restores it on return, and inserted into history so the drawer lists it.
					request.setSource(URLS.SOURCE);
					request.setLocType("G");
					request.setLocationCode(hotelLocation.getCode());
					request.setDescription(hotelLocation.getName());
					request.setLongitude(hotelLocation.getLongitude());
					request.setLatitude(hotelLocation.getLatitude());
					request.setRadius("25");
					request.setRadiusUnit("MI");
					request.setArrival(sendingFormat.format(calCheckIn.getTime()));
					request.setDepart(sendingFormat.format(calCheckOut.getTime()));
					request.setStarRating("");
					request.setSingleRate("Y");
					request.setCompact("N");
					request.setCount("1000");
					request.setRooms(rooms);					
					ApplicationPreferences.setHotelRequest(request, activity);
					
					HotelHistoryHelper helper = new HotelHistoryHelper(activity);
					helper.open();
					helper.insertHistory(request);
					helper.close();					
					startActivity(new Intent(activity,HotelResult.class));
				} else {
					// With no connection, an error dialog is shown and nothing is saved.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							UDF.getdialog(getResources().getString(
									R.string.err_internet_connection), activity);
						}
					});
				}
			}
		}
	}

	/**
	 * Sums the children of every room, treating a null child list as zero; rooms with 2, 0 and 1
	 * children give 3. The total goes to HotelRooms with each room.
	 */
	public int childCount() {

		int childs = 0;
		for (int i = 0; i < rooms.size(); i++) {
			childs += (rooms.get(i).getChild() != null ? rooms.get(i).getChild().size() : 0);
		}

		return childs;
	}

	/**
	 * Refreshes a row after HotelRooms returns an edited Room. The room is stored at list index
	 * roomNumber - 1 and in the row's tag, so later clicks open the edited values.
	 */
	public void inValidateRoomRow(View view, Room room) {

		TextView tvRoomNumber = (TextView) view.findViewById(R.id.tvRoomNumber);
		TextView tvAdults = (TextView) view.findViewById(R.id.tvAdults);
		TextView tvChildren = (TextView) view.findViewById(R.id.tvChildren);

		tvRoomNumber.setText("Room " + room.getRoomNumber());
		tvAdults.setText(room.getAdult() + "");
		tvChildren.setText(room.getChild() != null ? room.getChild().size()	+ "" : 0 + "");

		rooms.set(room.getRoomNumber() - 1, room);
		view.setTag(room);
	}

	/**
	 * Checks destination, then check-in, then check-out, and shows only the first failing message.
	 * It returns true only when all three are set.
	 */
	public boolean checkValidations() {

		boolean flag = false;

		// The "..." placeholder text means no destination has been chosen yet.
		if (tvDestination.getText().toString().trim().equals("...")) {
			UDF.getdialog(activity.getResources().getString(R.string.err_select_destination), activity);
		} else if (calCheckIn == null) {
			UDF.getdialog(activity.getResources().getString(R.string.err_select_checkin_date), activity);
		} else if (calCheckOut == null) {
			UDF.getdialog(activity.getResources().getString(R.string.err_select_checkout_date), activity);
		} else {
			flag = true;
		}

		return flag;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A location is taken whenever data is returned, whatever the result code.
		if (requestCode == SELECT_LOCATION && data != null) {
			hotelLocation = (HotelLocation) data.getSerializableExtra("Location");
			setDestination(hotelLocation);
		}

		// The calendar returns "date1" and "date2" as year-month-day with the month counted from
		// 1. Check-out is reset to null unless "date2" is present, so picking only an arrival
		// makes validation ask for a departure.
		if (requestCode == PICK_DATE_REQUEST && resultCode == Activity.RESULT_OK) {
			String[] dateArr1, dateArr2;
			/* get check-in date picked in the calendar */
			dateArr1 = data.getStringExtra("date1").split("-");
			/*
			 * Calendar months start from 0 (January), so the picked month
			 * is shifted by one.
			 */
			calCheckIn = Calendar.getInstance();
			// Times are set to midnight, in line with the other stored dates.
			calCheckIn.set(Integer.parseInt(dateArr1[0]),Integer.parseInt(dateArr1[1]) - 1,Integer.parseInt(dateArr1[2]), 0, 0, 0);
			calCheckIn.set(Calendar.MILLISECOND,0);
			tvDates.setText(dayFormat.format(calCheckIn.getTime()));
			calCheckOut = null;
			// get check-out date
			if (data.hasExtra("date2")) {

				dateArr2 = data.getStringExtra("date2").split("-");
				calCheckOut = Calendar.getInstance();
				calCheckOut.set(Integer.parseInt(dateArr2[0]),Integer.parseInt(dateArr2[1]) - 1,Integer.parseInt(dateArr2[2]), 0, 0, 0);
				calCheckOut.set(Calendar.MILLISECOND,0);
				
				String strArrivalDepart = tvDates.getText().toString();				
				String strConcatArrivalDepart = strArrivalDepart.concat(" to "+dayFormat.format(calCheckOut.getTime()));
				tvDates.setText(strConcatArrivalDepart.toString());
			}
		}

		// The edited room is drawn into the row at index roomNumber - 1, which relies on row order
		// matching room numbers.
		if (requestCode == PICK_ROOM_DETAILS && data != null) {
			Room room = (Room) data.getSerializableExtra("roomDetail");
			inValidateRoomRow(ll_Rooms.getChildAt(room.getRoomNumber() - 1),room);
		}
	}

	/**
	 * Shows the location's name and switches the label from the selection prompt to the
	 * destination caption.
	 */
	public void setDestination(HotelLocation location) {
		tvDestination.setText(location.getName());
		tvDestinationtxt.setText(getString(R.string.destination));
	}

	public void setCheckInDate() {
		if (calCheckOut.before(calCheckIn)) {
			calCheckOut.set(2000, 0, 31);
		}
	}

	public void setCheckOutDate() {

	}

	@Override
	public void onDestroyView() {
		// Stops the location updates registered in getLocByLatLong.
		super.onDestroyView();
		((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.flight_search, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The history menu item opens the right-hand panel built by setHistoryDrawer.
		if (item.getItemId() == R.id.search_history) {
			((HotelSearch) activity).menu.showSecondaryMenu();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}
}
