/*
 * Shows an embedded review page for the selected hotel in a WebView above the same price bar and
 * Book Now flow as the map screen. mappingData derives a location id from the hotel reference and
 * loads the widget page for it. It then fills the price and the room/night summary from the
 * hosting HotelDetail activity. Book Now runs CheckBookingRequest, which posts the first room off
 * the UI thread and then opens PassengerDetail or shows a not-available dialog, with the progress
 * dialog field pd spanning the check.
 */
package com.cylelor.hotel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class ReviewFragment extends Fragment implements View.OnClickListener {
	LinearLayout llPriceBar;
	TextView tvTotalPrice, tvRoomNight;
	Button btnBookNow;
	Activity activity;
	HotelDetailEntity hotelDetailEntity;
	ProgressDialog pd;
	CheckBookingEntity checkBookingEntity;
	WebView wvDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.review_fragment, container, false);
		// activity is set first because mappingWidgets uses it to load the price bar animation.
		activity = getActivity();
		mappingWidgets(rootView);
		mappingData();
		return rootView;
	}

	public void mappingWidgets(View v) {
		llPriceBar = (LinearLayout) v.findViewById(R.id.llPriceBar);
		wvDetail = (WebView) v.findViewById(R.id.wvDetail);
		tvTotalPrice = (TextView) v.findViewById(R.id.tvTotalPrice);
		tvRoomNight = (TextView) v.findViewById(R.id.tvRoomNight);
		btnBookNow = (Button) v.findViewById(R.id.btnBookNow);
		btnBookNow.setOnClickListener(ReviewFragment.this);
		// JavaScript is enabled so scripts on the loaded widget page can run.
		wvDetail.getSettings().setJavaScriptEnabled(true);
		wvDetail.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlConection) {
				// Returning false makes the WebView load every link itself instead of passing it
				// to another app.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}
		});
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.scroll_down);
		llPriceBar.setAnimation(animation);

	}

	public void mappingData() {
		// The host must be a HotelDetail with detailEntity and request already set.
		hotelDetailEntity = ((HotelDetail) getActivity()).detailEntity;
		// The location id is the part after the dash, if the reference has one
		String[] refStr = ((HotelDetail) getActivity()).detailEntity.getRef().split("-");
		String ref;
		// Example: "abc-123" gives "123"; a reference with no dash is used whole; with several
		// dashes only the second piece is kept.
		if (refStr.length > 1) {
			ref = refStr[1];
		} else {
			ref = refStr[0];
		}
		String url = "http://www.tripadvisor.com/WidgetEmbed-cdspropertydetail?locationId=" + ref + "&partnerId=YOUR_TRIPADVISOR_PARTNER_ID&display=true";
		// The page loads asynchronously, and the price and summary below are filled without
		// waiting for it.
		wvDetail.loadUrl(url);

		// Needs at least one room; the first room's price is shown after the pound sign.
		tvTotalPrice.setText(new StringBuilder().append(getResources().getString(R.string.pound)).append(hotelDetailEntity.getRooms().get(0).getPrice()).toString());
		SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		try {
			// Validate both dates before computing the number of nights
			sdf.parse(((HotelDetail) getActivity()).request.getArrival());
			sdf.parse(((HotelDetail) getActivity()).request.getDepart());
			String nights = UDF.calcDayBetweenTwoDate(((HotelDetail) getActivity()).request.getArrival(), ((HotelDetail) getActivity()).request.getDepart());
			String room = preferences.getString("rooms", "1");
			// Example: room "1" and nights "3" read "1 room 3 nights"; non-numeric values throw
			// NumberFormatException, which is not caught here.
			tvRoomNight.setText(room + (Integer.parseInt(room) <= 1 ? " room " : " rooms ") + nights + (Integer.parseInt(nights) <= 1 ? " night" : " nights"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnBookNow && hotelDetailEntity != null && hotelDetailEntity.getRooms() != null) {
			// Only the first room is checked; the null checks skip the request when nothing was
			// loaded.
			new CheckBookingRequest().execute(hotelDetailEntity.getRooms().get(0));
		}
	}

	/**
	 * The fields are set in doInBackground and read in onPostExecute on the UI thread.
	 */
	class CheckBookingRequest extends AsyncTask<RoomDetail, Void, Void> {
		InputStream inputStream = null;
		String content = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(activity);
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
				inputStream = null;
				// Failures of the call or of reading the body land here and clear both fields,
				// which leads to the not-available dialog.
				content = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (inputStream != null) {
				// Success requires the OK HoldStatus element in the reply; the extras pass the
				// hotel and room index 0, the room that was checked.
				if (content != null && content.contains("<HoldStatus>OK</HoldStatus>")) {
					startActivity(new Intent(activity, PassengerDetail.class).putExtra("HotelDetail", hotelDetailEntity).putExtra("RoomNumber", 0));
				} else {
					UDF.getdialog(activity.getResources().getString(R.string.hotel_not_available), activity);
				}
			} else {
				UDF.getdialog(activity.getResources().getString(R.string.hotel_not_available), activity);
			}
			// Closes the dialog created in onPreExecute on every outcome.
			pd.dismiss();
		}
	}
}
