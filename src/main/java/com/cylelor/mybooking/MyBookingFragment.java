/*
 * Looks up a booking from a reference and surname and opens the detail screen with the result.
 * onCreateView wires the fields and action bar, then checks the host intent for a "bookingRequest"
 * extra; if one is there, it fills the fields and clicks the button, so the lookup starts at once.
 * A valid click copies the trimmed inputs into bookingRequest and runs GetBookingResult. That task
 * posts an XML request off the UI thread, parses the reply into myBookingEntity, and starts
 * MyBookingCommonDetail only when parsing gave a result. The host activity must be a MyBooking,
 * because its sliding menu is reached through that cast.
 */
package com.cylelor.mybooking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.cylelor.entities.BookingRequest;
import com.cylelor.entities.MyBookingEntity;
import com.cylelor.parsers.XMLMyBookingParser;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyBookingFragment extends Fragment implements
		View.OnClickListener, SlidingMenu.OnOpenListener {
	EditText etBoookingNumber, etSurname;
	Button btnGetBooking;
	ActionBarActivity activity;
	/**
	 * Set to null before each lookup and assigned only when a response stream was read, so a
	 * non-null value after the task means the current lookup parsed.
	 */
	MyBookingEntity myBookingEntity;
	/**
	 * Replaced by the intent's request when one is passed in, then updated on each valid click and
	 * sent both to the server and on to the detail screen.
	 */
	BookingRequest bookingRequest;
	TextView tvFrom, tvDates;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.my_booking, container, false);
		activity = (ActionBarActivity) getActivity();
		// A fresh request is made first so onClick always has one to fill, even without an intent
		// extra.
		bookingRequest = new BookingRequest();
		mappingWidgets(rootView);
		actionBarSetting();
		// Must run after mappingWidgets, because it writes into the fields and calls performClick,
		// which reaches onClick only once the listener is set.
		getDataFromIntent();
		((MyBooking) activity).menu.setBehindOffsetRes(R.dimen.secondary_slidingmenu_offset);
		return rootView;
	}

	private void getDataFromIntent() {
		if(activity.getIntent().hasExtra("bookingRequest")){
			bookingRequest =(BookingRequest) activity.getIntent().getSerializableExtra("bookingRequest");
			etBoookingNumber.setText(bookingRequest.getBookingReference());
			etSurname.setText(bookingRequest.getSurName());
			// Goes through the normal onClick path, so validation and the connectivity check still
			// apply to a request passed in.
			btnGetBooking.performClick();
		}		
		
	}

	public void mappingWidgets(View v) {
		etBoookingNumber = (EditText) v.findViewById(R.id.etBoookingNumber);
		etSurname = (EditText) v.findViewById(R.id.etSurname);
		btnGetBooking = (Button) v.findViewById(R.id.btnGetBooking);
		btnGetBooking.setOnClickListener(this);

		etBoookingNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// s is checked untrimmed but the other field trimmed, so a single space typed here
				// with surname "Smith" still shows the ready look (rounded_corners).
				if (s.length() > 0
						&& etSurname.getText().toString().trim().length() > 0) {
					btnGetBooking.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.rounded_corners));
				} else {
					btnGetBooking.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.rounded_corners_hover));
				}
			}
		});
		etSurname.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Mirrors the booking-number watcher: the button looks ready only when both fields
				// hold text.
				if (s.length() > 0
						&& etBoookingNumber.getText().toString().trim()
								.length() > 0) {
					btnGetBooking.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.rounded_corners));
				} else {
					btnGetBooking.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.rounded_corners_hover));
				}
			}
		});
		etBoookingNumber
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// 5 is EditorInfo.IME_ACTION_NEXT; other actions return false so the
						// keyboard's default handling still runs.
						if (actionId == 5) {
							etSurname.requestFocus();
							handled = true;
						}
						return handled;
					}
				});
	}

	public void actionBarSetting() {
		activity.getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		activity.getSupportActionBar().setIcon(R.drawable.drawer_icon);

		// Inflate your custom layout
		final View v = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.car_hire_search_action_bar, null);
		((TextView) v.findViewById(R.id.tvTitle))
				.setText("My Bookings");
		activity.getSupportActionBar().setCustomView(v);
		
		((MyBooking) activity).menu.setOnOpenListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnGetBooking) {
			if (checkValidations()) {
				if (UDF.isOnline(activity)) {
					UDF.hideSoftKeyboard(activity);
					// The fields are read again on every click, so edits made after an earlier
					// lookup are sent.
					bookingRequest.setSource(URLS.SOURCEINSURANCE);
					bookingRequest.setBookingReference(etBoookingNumber
							.getText().toString().trim());
					bookingRequest.setSurName(etSurname.getText().toString()
							.trim());
					// A new task instance is needed per lookup because an AsyncTask can be
					// executed only once.
					new GetBookingResult().execute();
				} else {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							UDF.getdialog(
									getResources().getString(
											R.string.err_internet_connection),
									activity);
						}
					});
				}
			}
		}
	}

	/**
	 * Fields are checked in order, booking number then surname, and only the first blank one is
	 * reported; a hidden field is never required.
	 */
	private boolean checkValidations() {
		boolean status = false;

		if (etBoookingNumber.getVisibility() == View.VISIBLE
				&& etBoookingNumber.getText().toString().trim()
						.equalsIgnoreCase("")) {
			UDF.getdialog(
					"Please enter "
							+ getResources()
									.getString(R.string.booking_number),
					activity);
		} else if (etSurname.getVisibility() == View.VISIBLE
				&& etSurname.getText().toString().trim().equalsIgnoreCase("")) {
			UDF.getdialog(
					"Please enter "
							+ getResources().getString(R.string.sur_name),
					activity);
		} else {
			status = true;
		}
		return status;
	}

	/**
	 * Hides the keyboard so it does not stay up when the screen leaves the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		UDF.hideSoftKeyboard(activity);
	}

	class GetBookingResult extends AsyncTask<Void, Void, Void> {
		/**
		 * Built when the task is constructed, which happens in onClick on the UI thread.
		 */
		ProgressDialog progressDialog = new ProgressDialog(activity);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing the old result keeps a failed lookup from reopening the previous booking.
			myBookingEntity = null;
			UDF.setProgressDialog(progressDialog, R.layout.progress_dialog,
					activity.getString(R.string.getting_booking),
					activity);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Sent as two form pairs: the site code and the booking request rendered as XML.
			ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("site", URLS.SITE));
			pair.add(new BasicNameValuePair("message", UDF
					.createMyBookingXmlRequest(bookingRequest)));
			InputStream inputStream = null;
			try {
				inputStream = UDF.getResponseStream(pair, URLS.insuranceRegionUrl,
						activity);
			} catch (Exception e) {

				// On failure inputStream stays null, so nothing is parsed, myBookingEntity stays
				// null and onPostExecute opens nothing; the timeout dialog is posted to the UI
				// thread because this runs in the background.
				e.printStackTrace();
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						UDF.getdialog(
								getResources().getString(
										R.string.err_server_timeout),
								activity);
					}
				});
			}

			if (inputStream != null) {
				Log.d("InputStream", "Not Null");
				myBookingEntity = XMLMyBookingParser.parseMyBooking(
						inputStream, activity);

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Dismissed before any navigation so the dialog does not outlive the task.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			
			if (myBookingEntity != null) {
				// Both the parsed booking and the request that produced it are passed on.
				startActivity(new Intent(activity, MyBookingCommonDetail.class)
						.putExtra("myBookingEntity", myBookingEntity)
						.putExtra("bookingRequest", bookingRequest));
			}
		}
	}

	@Override
	public void onOpen() {
		UDF.hideSoftKeyboard(activity);	
		
	}
}
