/*
 * Shows the selected hotel on a Google map above a price bar, and checks room availability before
 * moving on to passenger details. onCreateView binds the views, then mappingData reads the hotel
 * and search request from the hosting HotelDetail activity, fills in the price and the room/night
 * summary, and places one marker. Pressing Book Now starts CheckBookingRequest, which posts the
 * first room to the booking service off the UI thread and then either opens PassengerDetail or
 * shows a not-available dialog. The progress dialog field pd is created when a check starts and
 * dismissed when it ends.
 */
package com.cylelor.hotel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cylelor.entities.CheckBookingEntity;
import com.cylelor.entities.HotelDetailEntity;
import com.cylelor.entities.RoomDetail;
import com.cylelor.passenger.PassengerDetail;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MapFragment extends Fragment implements View.OnClickListener {
	GoogleMap mapFragment;
	LinearLayout llPriceBar;
	TextView tvTotalPrice, tvRoomNight;
	Button btnBookNow;
	ActionBarActivity activity;
	HotelDetailEntity hotelDetailEntity;
	ProgressDialog pd;
	CheckBookingEntity checkBookingEntity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.map_fragment, container, false);
		// activity must be set before mappingWidgets, which loads the price bar animation with it,
		// and the views must be bound before mappingData writes to them.
		activity = (ActionBarActivity) getActivity();
		mappingWidgets(rootView);
		mappingData();
		return rootView;
	}

	public void mappingWidgets(View v) {
		// The <fragment> in this fragment's layout belongs to this fragment's child fragment manager.
		// getMap() may return null, so addMarker checks for it before use.
		mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
		llPriceBar = (LinearLayout) v.findViewById(R.id.llPriceBar);
		tvTotalPrice = (TextView) v.findViewById(R.id.tvTotalPrice);
		tvRoomNight = (TextView) v.findViewById(R.id.tvRoomNight);
		btnBookNow = (Button) v.findViewById(R.id.btnBookNow);
		btnBookNow.setOnClickListener(MapFragment.this);
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.scroll_down);
		llPriceBar.setAnimation(animation);
	}

	public void mappingData() {
		// The host must be a HotelDetail whose detailEntity and request are already set; with any
		// other activity this cast fails.
		hotelDetailEntity = ((HotelDetail) getActivity()).detailEntity;
		// The pound sign is followed by the first room's price, so the rooms list must hold at
		// least one entry.
		tvTotalPrice.setText(new StringBuilder().append(getResources().getString(R.string.pound)).append(hotelDetailEntity.getRooms().get(0).getPrice()).toString());
		// The room count is read from preferences named after the package, under key "rooms", with
		// "1" when nothing was saved.
		SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		try {
			// Validate both dates before computing the number of nights
			sdf.parse(((HotelDetail) getActivity()).request.getArrival());
			sdf.parse(((HotelDetail) getActivity()).request.getDepart());
			String nights = UDF.calcDayBetweenTwoDate(((HotelDetail) getActivity()).request.getArrival(), ((HotelDetail) getActivity()).request.getDepart());
			String room = preferences.getString("rooms", "1");
			// Example: room "2" and nights "1" give "2 rooms 1 night". Both strings go through
			// Integer.parseInt, which throws NumberFormatException on non-numeric text, and only
			// ParseException is caught below.
			tvRoomNight.setText(room + (Integer.parseInt(room) <= 1 ? " room " : " rooms ") + nights + (Integer.parseInt(nights) <= 1 ? " night" : " nights"));
		} catch (ParseException e) {
			// On an unparseable date the room/night line keeps its layout text, but the marker is
			// still added.
			e.printStackTrace();
		}
		addMarker();
	}

	private void addMarker() {
		// When the map is null, no marker, camera move or listener is set up.
		if (mapFragment != null) {
			// Latitude and longitude are stored as strings and parsed here; a non-numeric value
			// throws NumberFormatException.
			LatLng CIU = new LatLng(Double.parseDouble(hotelDetailEntity.getLatitude()), Double.parseDouble(hotelDetailEntity.getLongitude()));
			Marker marker = mapFragment.addMarker(new MarkerOptions().position(CIU));
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker));
			// Centres on the hotel at zoom 14 without animation, so the map opens already showing
			// the marker.
			mapFragment.moveCamera(CameraUpdateFactory.newLatLngZoom(CIU, 14.0f));
			mapFragment.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			addNewInfomation(hotelDetailEntity);
		}
	}

	/**
	 * The anonymous handlers read the hotelDetailEntity parameter, which shadows the field of the
	 * same name.
	 */
	private void addNewInfomation(HotelDetailEntity hotelDetailEntity) {
		mapFragment.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
			}
		});
		mapFragment.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				CameraPosition LOCATION = new CameraPosition.Builder()
						.target(new LatLng(Double.parseDouble(hotelDetailEntity.getLatitude()), Double.parseDouble(hotelDetailEntity.getLongitude())))
						.zoom(15.5f).bearing(0).tilt(25).build();
				mapFragment.animateCamera(CameraUpdateFactory.newCameraPosition(LOCATION));
				mapFragment.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mapFragment.getCameraPosition().zoom));
				marker.showInfoWindow();
				// Returning true marks the click as handled, so the map's default centring and
				// info window do not run; showInfoWindow above opens the window instead.
				return true;
			}
		});
		// Because getInfoWindow returns a view, that view replaces the whole default window and
		// getInfoContents is not used.
		mapFragment.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				View v = activity.getLayoutInflater().inflate(R.layout.info_window, null);
				LatLng latLng = marker.getPosition();
				ImageView ivImage = (ImageView) v.findViewById(R.id.ivImage);
				ImageView imageView1 = (ImageView) v.findViewById(R.id.imageView1);
				// Both image views of the info_window layout are hidden, leaving only the hotel
				// name.
				ivImage.setVisibility(View.GONE);
				imageView1.setVisibility(View.GONE);
				TextView tvHotelName = (TextView) v.findViewById(R.id.tvHotelName);
				TextView view = (TextView) v.findViewById(R.id.tvOfferText);
				tvHotelName.setText(hotelDetailEntity.getHotelName());
				return v;
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});
	}

	@Override
	public void onDestroyView() {
		// The map fragment belongs to the child fragment manager. It is removed only while resumed,
		// because committing after state is saved throws IllegalStateException.
		Fragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment);
		if (mapFragment.isResumed()) {
			getChildFragmentManager().beginTransaction().remove(mapFragment).commit();
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// Only the first room is sent, so get(0) expects a non-empty list; the null checks skip
		// the request when no hotel or room list was loaded.
		if (v == btnBookNow && hotelDetailEntity != null && hotelDetailEntity.getRooms() != null) {
			new CheckBookingRequest().execute(hotelDetailEntity.getRooms().get(0));
		}
	}

	/**
	 * inputStream and content are written in doInBackground and read in onPostExecute on the UI
	 * thread; AsyncTask makes the background writes visible there.
	 */
	class CheckBookingRequest extends AsyncTask<RoomDetail, Void, Void> {
		InputStream inputStream = null;
		String content = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(activity);
			// Stored in the fragment field so onPostExecute can dismiss this same dialog.
			UDF.setProgressDialog(pd, R.layout.progress_dialog, getString(R.string.check_availability), activity);
		}

		@Override
		protected Void doInBackground(RoomDetail... params) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
			nameValuePairs.add(new BasicNameValuePair("message", UDF.createCheckHotelsXmlRequest(params[0])));
			try {
				inputStream = UDF.getResponseStream(nameValuePairs, URLS.flightSearchUrl, activity);
				content = UDF.convertToString(inputStream);
			} catch (Exception e) {
				Log.i("Error", "::" + e);
				// Any failure clears both fields, so onPostExecute takes the not-available branch.
				inputStream = null;
				content = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (inputStream != null) {
				// The hold succeeded only when the reply contains the OK HoldStatus element; any
				// other reply shows the not-available dialog.
				if (content != null && content.contains("<HoldStatus>OK</HoldStatus>")) {
					// RoomNumber 0 matches the room index sent in the request.
					startActivity(new Intent(activity, PassengerDetail.class).putExtra("HotelDetail", hotelDetailEntity).putExtra("RoomNumber", 0));
				} else {
					UDF.getdialog(activity.getResources().getString(R.string.hotel_not_available), activity);
				}
			} else {
				UDF.getdialog(activity.getResources().getString(R.string.hotel_not_available), activity);
			}
			// Runs on every path, so the dialog from onPreExecute is always closed.
			pd.dismiss();
		}
	}
}
