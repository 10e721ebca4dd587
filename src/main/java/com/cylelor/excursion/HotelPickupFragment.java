/*
 * Lets the user choose an excursion pickup point in one of two ways: pick a hotel from a
 * searchable list, or type a free-text location. The choice is written into the shared request
 * held by ExcursionDetail. A broadcast with the fragment's update action rebuilds the list from
 * ExcursionDetail's hotel list, and typing in the search box filters that list by name into
 * ExcursionDetail's temporary list. The toggle switches between the hotel panel and the free-text
 * panel, and the two text watchers clear the other input depending on the toggle state. After a
 * location edit or a hotel selection, the check-availability button in ExcursionDetail is restyled
 * according to ExcursionDetail.checkValidation().
 */
package com.cylelor.excursion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cylelor.entities.ExcursionHotelPickUpEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.util.ArrayList;

/**
 * Acts as its own listener for the toggle and for list item clicks; mappingWidgets registers both.
 */
public class HotelPickupFragment extends Fragment implements  CompoundButton.OnCheckedChangeListener,
View.OnClickListener, AdapterView.OnItemClickListener{

	public View view;
	/**
	 * Set in onCreateView; onResume, onPause and every resource lookup use it, so they rely on
	 * onCreateView having run first.
	 */
	ActionBarActivity activity;
	
	ToggleButton tbSelectHotel;
	TextView tvSelectHotel,tvHotelNameDisplay,tvHotelAddressDisplay,tvNoHotel;
	EditText etSearchHotelName,etPickUpLocation;
	/**
	 * Both animations are rebuilt on every toggle change by animMoveLeft and animMoveRight, and
	 * stay null until the first change.
	 */
	private Animation moveLefttoRight, moveRighttoLeft;
	ListView lvPickupHotel;
	RelativeLayout rlSelectedItem;
	LinearLayout llSelectHotel,llHotelIsNotListed,llHotelMain,llPriceBar1;
	/**
	 * Null until the first non-empty list arrives, then replaced by each setUpHotelList call and
	 * by each search that has matches.
	 */
	HotelPickupAdapter hotelPickupAdapter;
	
	
	/**
	 * The sender must broadcast exactly this action string, or the receiver below never fires.
	 */
	final String DISPLAY_MESSAGE_ACTION = "com.cylelor.tpukapp.FRAGMENT_UPDATE";
	/**
	 * Registered in onResume and unregistered in onPause, so list updates broadcast while the
	 * fragment is paused are not received.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			ArrayList<ExcursionHotelPickUpEntity> excursionHotelPickUpEntities = new ArrayList<ExcursionHotelPickUpEntity>();

			excursionHotelPickUpEntities = (ArrayList<ExcursionHotelPickUpEntity>) intent
					.getSerializableExtra("ExcursionHotelPickUp");

			// Builds the list from ExcursionDetail's shared hotel list; if that list is null or
			// empty, setUpHotelList hides the hotel panel instead.
			setUpHotelList(ExcursionDetail.excursionHotelPickUpEntities);
		}
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.excursion_pickup, container,
				false);
		view = rootView;

		activity = ((ActionBarActivity) getActivity());

		// Widgets and listeners must be bound here, before any broadcast or user input can reach
		// the handlers that use them.
		mappingWidgets(view);
		setHasOptionsMenu(true);

		return rootView;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		activity.registerReceiver(mHandleMessageReceiver, new IntentFilter(
				DISPLAY_MESSAGE_ACTION));
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		activity.unregisterReceiver(mHandleMessageReceiver);
	}
	
	
	/**
	 * Looks up every widget inside the given root view, then wires the toggle, list, text watchers
	 * and touch listener; the ids only resolve in the fragment's own layout.
	 */
	public void mappingWidgets(View view) {

		tbSelectHotel = (ToggleButton) view.findViewById(R.id.tbSelectHotel);
		tvSelectHotel = (TextView) view.findViewById(R.id.tvSelectHotel);
		tvHotelNameDisplay = (TextView) view
				.findViewById(R.id.tvHotelNameDisplay);
		tvHotelAddressDisplay = (TextView) view
				.findViewById(R.id.tvHotelAddressDisplay);
		tvNoHotel = (TextView) view.findViewById(R.id.tvNoHotel);
		
		etSearchHotelName = (EditText) view
				.findViewById(R.id.etSearchHotelName);
		etPickUpLocation = (EditText) view.findViewById(R.id.etPickUpLocation);
		
		lvPickupHotel = (ListView) view.findViewById(R.id.lvPickupHotel);
		
		rlSelectedItem = (RelativeLayout) view
				.findViewById(R.id.rlSelectedItem);
		llSelectHotel = (LinearLayout) view.findViewById(R.id.llSelectHotel);
		llHotelIsNotListed = (LinearLayout) view
				.findViewById(R.id.llHotelIsNotListed);
		llHotelMain = (LinearLayout) view.findViewById(R.id.llHotelMain);
		llPriceBar1 = (LinearLayout)view.findViewById(R.id.llPriceBar1);
		
		tbSelectHotel.setOnCheckedChangeListener(this);
		lvPickupHotel.setOnItemClickListener(this);
		
		
		// Every edit copies the typed location into the request, so the request always holds the
		// current text, including the empty string.
		etPickUpLocation.addTextChangedListener(new TextWatcher() {
			 @Override
			 public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					 int arg3) {
			 }
			 
			 @Override
			 public void beforeTextChanged(CharSequence arg0, int arg1,
					 int arg2, int arg3) {

			 }
			 
			 @Override
			 public void afterTextChanged(Editable etText) {
				 String data = etText.toString();
				 ExcursionDetail.excursionChoiseRequestEntity
				 .setPickupLocation(""+data);
				 
				 // A hotel is either shown as selected or being searched; typing a location
				 // discards that only while the toggle is checked, meaning the "hotel is not
				 // listed" panel is showing.
				 if ((rlSelectedItem.getVisibility() == View.VISIBLE || etSearchHotelName
						 .getText().toString().trim().length() > 0)) {
					 if (tbSelectHotel.isChecked()) {
						 // setText("") runs the search watcher synchronously, and an empty query
						 // matches every hotel. When the shared list is non-empty,
						 // hotelPickupAdapter therefore already holds a full-list adapter by the
						 // time it is reattached below.
						 etSearchHotelName.setText("");
						 Drawable searchIconLEFT = activity.getResources().getDrawable(
								 R.drawable.search);
						 etSearchHotelName.setCompoundDrawablesWithIntrinsicBounds(
								 searchIconLEFT, null, null, null);
						 rlSelectedItem.setVisibility(View.GONE);
						 lvPickupHotel.setAdapter(hotelPickupAdapter);
						 hotelPickupAdapter.notifyDataSetChanged();
						 // Clearing both the selected entity and the request's hotel id keeps the
						 // request from carrying a hotel and a typed location together.
						 ExcursionDetail.selectedExcursionHotelPickUpEntity = null;
						 ExcursionDetail.excursionChoiseRequestEntity
						 .setHotelId("");
					 }
				 }
				 // The button's background signals whether the request currently passes
				 // validation.
				 if (ExcursionDetail.checkValidation()) {
					 ExcursionDetail.btnCheckAvailability
					 .setBackgroundDrawable(activity.getResources()
							 .getDrawable(
									 R.drawable.rounded_corners));
				 } else {
					 ExcursionDetail.btnCheckAvailability
					 .setBackgroundDrawable(activity.getResources().getDrawable(
							 R.drawable.rounded_corners_hover));
				 }
			 }
		 });
		
		
		// Filters hotels by name on each edit and, in select-hotel mode, discards any typed pickup
		// location.
		etSearchHotelName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void afterTextChanged(Editable etText) {
				String data = etText.toString();
				// Clearing the location runs the pickup watcher. Its clearing block needs the
				// toggle checked, which is false here, so the search text survives.
				if (etPickUpLocation.getText().toString().trim().length() > 0) {
					if (!tbSelectHotel.isChecked()) {
						etPickUpLocation.setText("");
						ExcursionDetail.excursionChoiseRequestEntity
								.setPickupLocation("");
					}
				}
				Drawable searchIconLEFT = activity.getResources().getDrawable(
						R.drawable.search);

				// Shows the close icon on the right only while there is text; the touch listener
				// treats taps over that icon as a clear request.
				if (!data.equalsIgnoreCase("") && data.length() > 0) {
					Drawable searchIconRIGHT = activity.getResources()
							.getDrawable(R.drawable.close_search1);
					etSearchHotelName.setCompoundDrawablesWithIntrinsicBounds(
							searchIconLEFT, null, searchIconRIGHT, null);

				} else {

					etSearchHotelName.setCompoundDrawablesWithIntrinsicBounds(
							searchIconLEFT, null, null, null);
				}

				// Matching is a case-insensitive substring test on the name, so the query "inn"
				// keeps "Seaside Inn" and "INNSBRUCK LODGE" and drops "Harbour Hotel".
				if (ExcursionDetail.excursionHotelPickUpEntities != null
						&& ExcursionDetail.excursionHotelPickUpEntities
								.size() > 0) {
					ExcursionDetail.tempExcursionHotelPickUpEntities = new ArrayList<ExcursionHotelPickUpEntity>();
					for (int i = 0; i < ExcursionDetail.excursionHotelPickUpEntities
							.size(); i++) {
						if (ExcursionDetail.excursionHotelPickUpEntities
								.get(i).getName().toString().toLowerCase()
								.contains(data.toLowerCase())) {

							ExcursionDetail.tempExcursionHotelPickUpEntities
									.add(
											ExcursionDetail.excursionHotelPickUpEntities
													.get(i));
						}
					}
					// The adapter is detached first. When nothing matches, the list stays empty,
					// and hotelPickupAdapter keeps its previous value.
					lvPickupHotel.setAdapter(null);
					if (ExcursionDetail.tempExcursionHotelPickUpEntities != null
							&& ExcursionDetail.tempExcursionHotelPickUpEntities
									.size() > 0) {
						hotelPickupAdapter = new HotelPickupAdapter(
								ExcursionDetail.tempExcursionHotelPickUpEntities);
						lvPickupHotel.setAdapter(hotelPickupAdapter);
					}

				} 
				
			}
		});
		
		
		// Tapping the right-hand drawable clears the search text
		etSearchHotelName.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					// A release at or beyond the start of the right padding, which holds the close
					// icon, counts as a tap on that icon.
					if (event.getRawX() >= (etSearchHotelName.getRight() - etSearchHotelName
							.getTotalPaddingRight())) {
						etSearchHotelName.setText("");
						Drawable searchIconLEFT = activity.getResources()
								.getDrawable(R.drawable.search);
						etSearchHotelName.setCompoundDrawablesWithIntrinsicBounds(
								searchIconLEFT, null, null, null);
						// Returning true consumes the touch so the tap does not also move the
						// cursor; other touches fall through to normal editing.
						return true;
					}
				}
				return false;
			}
		});

	}


	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == tbSelectHotel) {
			UDF.hideSoftKeyboard(activity);
			// Checked means "hotel is not listed" mode: the free-text panel is shown and the hotel
			// list is hidden.
			if (isChecked) {
				// Must run before startAnimation because it creates the animation object that the
				// next line starts.
				animMoveLeft();
				tvSelectHotel.startAnimation(moveRighttoLeft);
				tvSelectHotel.setText(activity.getResources().getString(
						R.string.hotel_is_not_listed));
				tbSelectHotel.setTextOn(activity.getResources().getString(
						R.string.select_hotel));
				// Gravity moves the toggle's label to the side opposite the sliding text.
				tbSelectHotel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				llSelectHotel.setVisibility(View.GONE);
				llHotelIsNotListed.setVisibility(View.VISIBLE);
			} else {
				animMoveRight();
				tvSelectHotel.startAnimation(moveLefttoRight);
				tvSelectHotel.setText(activity.getResources().getString(
						R.string.select_hotel));
				tbSelectHotel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				tbSelectHotel.setTextOff(activity.getResources().getString(
						R.string.hotel_is_not_listed));
				llSelectHotel.setVisibility(View.VISIBLE);
				llHotelIsNotListed.setVisibility(View.GONE);
			}
		}
	}
	
	private void animMoveLeft() {

		float slidetoggle = getResources().getDimension(R.dimen.slidetoggle);
		// Slides along x from the view's position to slidetoggle pixels away. With slidetoggle at
		// 40px, the text ends 40px to the right. fillAfter keeps it there after 250 ms.
		moveRighttoLeft = new TranslateAnimation(0, slidetoggle, 0, 0);
		moveRighttoLeft.setDuration(250);
		moveRighttoLeft.setFillAfter(true);

	}
	
	private void animMoveRight() {

		float slidetoggle = getResources().getDimension(R.dimen.slidetoggle);
		// The reverse slide, from slidetoggle pixels back to the original position.
		moveLefttoRight = new TranslateAnimation(slidetoggle, 0, 0, 0);
		moveLefttoRight.setDuration(250);
		moveLefttoRight.setFillAfter(true);
	}
	@Override
	public void onClick(View v) {

	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A click with no row view or no adapter hides the selected-hotel panel.
		if (view != null && hotelPickupAdapter != null) {
			rlSelectedItem.setVisibility(View.VISIBLE);
			tvHotelNameDisplay.setText(((TextView) view
					.findViewById(R.id.tvHotelName)).getText().toString());
			tvHotelAddressDisplay
					.setText(((TextView) view.findViewById(R.id.tvHotelAddress))
							.getText().toString());
			// Positions index ExcursionDetail's temporary list, which matches the adapter's rows
			// because each adapter copies that list when built. The footer is added as
			// non-selectable, so its clicks are not reported here.
			ExcursionDetail.selectedExcursionHotelPickUpEntity = ExcursionDetail.tempExcursionHotelPickUpEntities
					.get(position);
			ExcursionDetail.excursionChoiseRequestEntity
					.setHotelId(ExcursionDetail.tempExcursionHotelPickUpEntities
							.get(position).getId());
			// Clearing the location runs the pickup watcher. With the panel now visible, it would
			// undo this selection only if the toggle were checked.
			if (etPickUpLocation.getText().toString().length() > 0) {
				etPickUpLocation.setText("");
				ExcursionDetail.excursionChoiseRequestEntity
						.setPickupLocation("");
			}

			if (ExcursionDetail.checkValidation()) {
				ExcursionDetail.btnCheckAvailability.setBackgroundDrawable(activity
						.getResources().getDrawable(R.drawable.rounded_corners));
			} else {
				ExcursionDetail.btnCheckAvailability.setBackgroundDrawable(activity
						.getResources().getDrawable(
								R.drawable.rounded_corners_hover));
			}

		} else {
			rlSelectedItem.setVisibility(View.GONE);
		}
	}
	
	
	
	

	
	/**
	 * A null or empty list hides the hotel panel; otherwise it shows the full list in select-hotel
	 * mode.
	 */
	public void setUpHotelList(
			ArrayList<ExcursionHotelPickUpEntity> excursionHotelPickUpEntities) {
		if (excursionHotelPickUpEntities != null
				&& excursionHotelPickUpEntities.size() > 0) {
			
			// clone gives a new list holding the same entity objects, so later filtering of the
			// temporary list leaves the shared list's order and size alone.
			ExcursionDetail.tempExcursionHotelPickUpEntities = (ArrayList<ExcursionHotelPickUpEntity>) excursionHotelPickUpEntities
					.clone();
			llHotelMain.setVisibility(View.VISIBLE);
			llPriceBar1.setVisibility(View.GONE);
			hotelPickupAdapter = new HotelPickupAdapter(
					ExcursionDetail.tempExcursionHotelPickUpEntities);
			lvPickupHotel.setAdapter(hotelPickupAdapter);
			// Returns to select-hotel mode; onCheckedChanged fires only if the toggle was checked
			// before.
			tbSelectHotel.setChecked(false);
			
			// Spacer footer as tall as the price bar
			View footer = new View(activity);
			// Measuring with 0 specs, which means unspecified with no limit, gives the price bar's
			// natural height even though it was just set to GONE.
			llPriceBar1.measure(0, 0);
			footer.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, llPriceBar1.getMeasuredHeight()));
			footer.setBackgroundColor(Color.WHITE);

			// The footer count guards against stacking another spacer on every list update.
			if (lvPickupHotel.getFooterViewsCount() <= 0)
				lvPickupHotel.addFooterView(footer, null, false);
		} else
		{
			// INVISIBLE keeps the price bar's space in the layout, while the hotel panel collapses
			// with GONE.
			llPriceBar1.setVisibility(View.INVISIBLE);
			llHotelMain.setVisibility(View.GONE);
			
		}
	}
	
	

	public class HotelPickupAdapter extends BaseAdapter {
		ArrayList<ExcursionHotelPickUpEntity> excursionHotelPickUpEntitiesList = new ArrayList<ExcursionHotelPickUpEntity>();
		TextView tvHotelAddress, tvHotelName;

		public HotelPickupAdapter(
				ArrayList<ExcursionHotelPickUpEntity> excursionHotelPickUpEntitiesLis) {
			// The adapter keeps its own copy, so reassigning or refilling ExcursionDetail's
			// temporary list later does not change rows already on screen.
			excursionHotelPickUpEntitiesList = (ArrayList<ExcursionHotelPickUpEntity>) excursionHotelPickUpEntitiesLis
					.clone();
		}

		@Override
		public int getCount() {
			return excursionHotelPickUpEntitiesList.size();
		}

		@Override
		public Object getItem(int position) {
			return excursionHotelPickUpEntitiesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions; onItemClick looks entities up by position, not by this id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled row view is reused, and only its text is rebound below.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.excursion_hotel_pickup_row, null);
			}
			tvHotelName = (TextView) convertView
					.findViewById(R.id.tvHotelName);
			tvHotelAddress = (TextView) convertView
					.findViewById(R.id.tvHotelAddress);
			if (excursionHotelPickUpEntitiesList.get(position).getName() != null) {
				tvHotelName.setText(excursionHotelPickUpEntitiesList
						.get(position).getName());
			}
			if (excursionHotelPickUpEntitiesList.get(position).getAddress() != null) {
				tvHotelAddress.setText(excursionHotelPickUpEntitiesList
						.get(position).getAddress());
			}
			
			
			// Re-select the hotel already chosen in the request
			if (ExcursionDetail.excursionChoiseRequestEntity.getHotelId().equalsIgnoreCase(excursionHotelPickUpEntitiesList.get(position).getId())) 
			{
				// Simulates a click so onItemClick shows the already chosen hotel in the selected
				// panel. getId() here resolves to the fragment's getId, since BaseAdapter has
				// none. This runs every time the matching row is bound.
				lvPickupHotel.performItemClick(convertView, position, getId());
			}

			return convertView;
		}
	}
	

}
