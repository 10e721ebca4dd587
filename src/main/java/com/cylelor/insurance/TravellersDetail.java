/*
 * Runs the screen where the user fills in one traveller record per insured person before an
 * insurance quote is requested. It reads the saved insurance request, shows its area, dates and
 * traveller count, and builds one placeholder row per traveller in a swipe list. Tapping a row
 * opens a passenger picker or editor for a result. onActivityResult stores the returned Passenger
 * in the tapped row and recounts the filled rows into countVariable. isValidated shows the quote
 * button as active only when every row is filled and the important-information box is checked; the
 * button then hands the request and rows to InsuranceResult.
 */
package com.cylelor.insurance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cylelor.entities.InsuranceRequest;
import com.cylelor.entities.InsuranceSearchResponseEntity;
import com.cylelor.entities.NameConfigField;
import com.cylelor.entities.NamesResponseEntity;
import com.cylelor.entities.Passenger;
import com.cylelor.entities.SwipeListTypeClass;
import com.cylelor.passenger.EditPassenger;
import com.cylelor.passenger.SelectPassenger;
import com.cylelor.swipelistview.BaseSwipeListViewListener;
import com.cylelor.swipelistview.SwipeListView;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.SwipeDetector;
import com.cylelor.utilities.Tags;
import com.cylelor.utilities.UDF;

import java.util.ArrayList;

public class TravellersDetail extends BaseActivity implements View.OnClickListener {
	ImageView imgPassenger;
	Button btnDelete, btnQuoteMe;
	SwipeListView lvPassengers;
	LinearLayout llSpecialAssistance, ll_ImportantInformation;
	Activity activity;
	String paymentFor;
	SwipeDetector swipeDetector;
	/**
	 * Backing list for PassengerAdapter: one entry per traveller, and a row counts as filled once
	 * getPassenger() is non-null.
	 */
	ArrayList<SwipeListTypeClass> alSwipeListTypeClasses = new ArrayList<SwipeListTypeClass>();
	PassengerAdapter passengerAdapter;
	InsuranceRequest insuranceRequest;
	ArrayList<NameConfigField> nameConfigFields = new ArrayList<NameConfigField>();
	TextView tvAreaOfTravelValue, tvFromDateValue, tvToDateValue,
			tvNoOfTravellerValue, itemName, tvImportantInformationText;
	InsuranceSearchResponseEntity insuranceSearchResponseEntity = new InsuranceSearchResponseEntity();
	/**
	 * btnDeleteWidth is measured once in mappingWidget and sizes the swipe offset. clickedPosition
	 * stays -1 until a row is tapped, and onActivityResult ignores results while it is -1.
	 */
	int btnDeleteWidth, btnEditWidth, clickedPosition = -1;
	/**
	 * Request code shared by both passenger screens, so onActivityResult handles their results in
	 * one branch.
	 */
	final int PICK_DETAIL = 1;
	String travellerStatus = null;
	CheckBox cbReadImportantInformation;
	boolean flag = false, isTravellerValidate = false;
	NamesResponseEntity namesResponseEntity = new NamesResponseEntity();
	/**
	 * Number of filled rows, recomputed from zero after every add or delete and compared with the
	 * list size by isValidated.
	 */
	int countVariable=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traveller_detail);
		activity = this;
		// activity must be assigned first because mappingWidget uses it for the inflater, and
		// mappingData must run before setPassangerList, which parses the traveller count from
		// insuranceRequest.
		mappingWidget();
		mappingData();
		actionBarSetting();
		setPassangerList();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 1000);
	}

	public void mappingWidget() {
		paymentFor = "Insurance";
		// A detached passenger_row is inflated only to learn the delete button's natural width;
		// measure(0, 0) passes UNSPECIFIED specs, so the width is not limited by any parent.
		LayoutInflater inflate = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.passenger_row, null);
		btnDelete = (Button) v.findViewById(R.id.btnDelete);
		btnDelete.measure(0, 0);
		btnDeleteWidth = btnDelete.getMeasuredWidth();

		lvPassengers = (SwipeListView) findViewById(R.id.lvPassengers);
		tvAreaOfTravelValue = (TextView) findViewById(R.id.tvAreaOfTravelValue);
		tvFromDateValue = (TextView) findViewById(R.id.tvFromDateValue);
		tvToDateValue = (TextView) findViewById(R.id.tvToDateValue);
		tvNoOfTravellerValue = (TextView) findViewById(R.id.tvNoOfTravellerValue);
		tvImportantInformationText = (TextView) findViewById(R.id.tvImportantInformationText);
		cbReadImportantInformation = (CheckBox) findViewById(R.id.cbReadImportantInformation);
		ll_ImportantInformation = (LinearLayout) findViewById(R.id.ll_ImportantInformation);
		btnQuoteMe = (Button) findViewById(R.id.btnQuoteMe);

		ll_ImportantInformation.setOnClickListener(this);
		tvImportantInformationText.setOnClickListener(this);
		btnQuoteMe.setOnClickListener(this);
		swipeDetector = new SwipeDetector(activity);
		lvPassengers
				.setSwipeListViewListener(new BaseSwipeListViewListener() {
					// Placeholder rows have nothing to delete, so an opened empty row is closed
					// again at once.
					@Override
					public void onOpened(int position, boolean toRight) {						if (alSwipeListTypeClasses.get(position)
								.getPassenger() == null) {
							lvPassengers.closeAnimate(position);
							lvPassengers.closeOpenedItems();
						}
					}

					@Override
					public void onClosed(int position, boolean fromRight) {
					}

					@Override
					public void onListChanged() {
					}

					@Override
					public void onMove(int position, float x) {
					}

					@Override
					public void onStartOpen(int position, int action,
							boolean right) {						
						lvPassengers.closeOpenedItems();
					}

					@Override
					public void onStartClose(int position, boolean right) {
					}

					@Override
					public void onClickFrontView(final int position) {
						clickedPosition = position;
						if(alSwipeListTypeClasses.get(position).getPassenger() != null)
						{
						// A filled row opens the editor for its existing record, identified by the
						// passenger's rec_id.
						Intent adultIntent = new Intent(activity,
								EditPassenger.class);
						adultIntent.putExtra("Type", "Traveller");
						adultIntent.putExtra("paymentFor", paymentFor);
						adultIntent.putExtra("recordId", alSwipeListTypeClasses
								.get(position).getPassenger().getRec_id());
						adultIntent.putExtra("nameConfigFields",
								nameConfigFields);
						adultIntent.putExtra("passengerName",
								alSwipeListTypeClasses.get(position)
										.getPassenger().getFirstname()
										.toString());
						startActivityForResult(adultIntent, PICK_DETAIL);
						}
						else
						{
						// An empty row opens the picker and passes its label, such as "Traveller 2
						// Details".
						Intent passengerIntent = new Intent(activity,
								SelectPassenger.class);
						passengerIntent.putExtra("paymentFor", paymentFor);
						passengerIntent.putExtra("Passenger",
								alSwipeListTypeClasses.get(position)
										.getPassengerText().toString().trim());
						passengerIntent.putExtra("Type", "Traveller");
						passengerIntent.putExtra("nameConfigFields",
								nameConfigFields);
						startActivityForResult(passengerIntent, PICK_DETAIL);
						}
					}

					@Override
					public void onClickBackView(int position) {
					}

					@Override
					public void onDismiss(int[] reverseSortedPositions) {
					}
				});
		cbReadImportantInformation
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking or unchecking the box refreshes the quote button's look through
						// isValidated.
						isValidated();
					}
				});
	}

	public void actionBarSetting() {
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.actionbar_title_color)));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setIcon(R.drawable.back_btn);
		LayoutInflater myInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View myView = myInflater.inflate(R.layout.flight_search_action_bar,
				null);
		TextView title = (TextView) myView.findViewById(R.id.tvTitle);
		title.setText(getResources().getString(R.string.traveller_details));
		getSupportActionBar().setCustomView(myView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		getMenuInflater().inflate(R.menu.traveller_detail, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// ACTION_CALL places the call directly instead of opening the dialer, which needs the
		// CALL_PHONE permission.
		if (item.getItemId() == R.id.call_to_help) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ Tags.CALLTOHELPINSURANCE.trim()));
			startActivity(intent);
		} else if (item.getItemId() == android.R.id.home) {
			activity.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The traveller count is shown as text here and parsed as an int in setPassangerList, so a
	 * non-numeric value would throw NumberFormatException there.
	 */
	public void mappingData() {
		insuranceRequest = ApplicationPreferences
				.getInsuranceRequest(activity);
		tvAreaOfTravelValue.setText(insuranceRequest.getCountryname()
				.toUpperCase());
		tvFromDateValue.setText(insuranceRequest.getFromdate());
		tvToDateValue.setText(insuranceRequest.getTodate());
		tvNoOfTravellerValue.setText(insuranceRequest.getTraveller());
	}

	@SuppressLint("NewApi")
	public void setPassangerList() {
		// For a count of "2", the loop adds "Traveller 1 Details" and "Traveller 2 Details".
		int traveller = Integer.parseInt(insuranceRequest.getTraveller());
		// The size check builds the rows and adapter only once, so calling this again does not add
		// duplicate rows.
		if (alSwipeListTypeClasses.size() < 1) {
			for (int i = 0; i < traveller; i++) {
				SwipeListTypeClass typeClass = new SwipeListTypeClass();
				typeClass.setPassengerType("Traveller");
				typeClass.setPassengerText("Traveller " + (i + 1) + " Details");
				alSwipeListTypeClasses.add(typeClass);
			}
			passengerAdapter = new PassengerAdapter();
			lvPassengers.setAdapter(passengerAdapter);
		}
		// Limit the list height to three rows
		if (traveller > 3) {
			// The first row is measured with an unbounded spec and the list height is set to three
			// row heights. For example, four travellers with 60-pixel rows give a 180-pixel list,
			// and the fourth row is reached by scrolling.
			int UNBOUNDED = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			ListAdapter adapter = lvPassengers.getAdapter();
			View mView = adapter.getView(0, null, lvPassengers);
			mView.measure(UNBOUNDED, UNBOUNDED);
			lvPassengers.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mView.getMeasuredHeight() * 3));
		}
		Display mDisplay = activity.getWindowManager().getDefaultDisplay();
		mDisplay.getWidth();
		lvPassengers.setSwipeMode(3);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The left offset is the screen width less the delete button width, e.g. 1080 − 200 = 880
		// pixels.
		lvPassengers.setOffsetLeft(metrics.widthPixels - btnDeleteWidth);
		lvPassengers.setOffsetRight(metrics.widthPixels);
	}
	/**
	 * Callers use this both for its return value and for its side effect of swapping the quote
	 * button background. For example, with 3 rows, countVariable 3 and the box checked, the button
	 * turns active; with countVariable 2 it turns disabled.
	 */
	public boolean isValidated() {
		boolean status = true;
		if (countVariable == alSwipeListTypeClasses.size()
				&& cbReadImportantInformation.isChecked()) {
			btnQuoteMe.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_quoteme_active));
			return status;
		} else {
			btnQuoteMe.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_quoteme_desable));
			status = false;
			return status;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnQuoteMe) {
			// When validation fails, the loop finds the first empty traveller row, shows a prompt
			// naming it, scrolls to it and stops. The checkbox message appears only when no empty
			// row was found.
			if (!isValidated()) {
				isTravellerValidate = true;
				for (int i = 0; i < alSwipeListTypeClasses.size(); i++) {
					// paymentFor is always "Insurance" and every row's type is "Traveller" here,
					// so in practice this test picks out rows with no passenger.
					if (paymentFor.equals("Insurance")
							&& alSwipeListTypeClasses.get(i)
									.getPassengerType()
									.equals("Traveller")
							&& alSwipeListTypeClasses.get(i)
									.getPassenger() == null) {
						UDF.getdialog(
								"Please Provide "
										+ alSwipeListTypeClasses.get(i)
												.getPassengerText().toString()
										+ ".", activity);
						lvPassengers.setSelection(i);
						isTravellerValidate = false;
						break;
					}
				}
				if (isTravellerValidate
						&& !cbReadImportantInformation.isChecked()) {
					UDF.getdialog("Please accept important information.",
							activity);
				}
			} else {
				// Reached only when all rows are filled and the box is checked; the whole row list
				// goes to the result screen.
				Intent in = new Intent(activity, InsuranceResult.class);
				in.putExtra("insuranceRequest", insuranceRequest);
				in.putExtra("alSwipeListTypeClasses", alSwipeListTypeClasses);
				in.putExtra("paymentFor", paymentFor);
				startActivity(in);
			}
		}
		if (v == tvImportantInformationText || v == ll_ImportantInformation) {
			// performClick toggles the box, which fires its change listener and so updates the
			// button state.
			cbReadImportantInformation.performClick();
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		switch (reqCode) {
		case PICK_DETAIL:
			// Only result code 1 updates the row; any other code, such as a cancelled picker,
			// leaves the list unchanged.
			if (resultCode == 1) {
				if (clickedPosition != -1) {
					alSwipeListTypeClasses.get(
							clickedPosition).getPassengerType().toString()
							.trim();
					Passenger passengerinfo = (Passenger) data
							.getSerializableExtra("passenger");
					alSwipeListTypeClasses.get(clickedPosition).setPassenger(
							passengerinfo);
					travellerStatus = "Traveller";
					lvPassengers.closeOpenedItems();
					// Setting the adapter again makes the list build fresh row views, so the
					// filled row's new name and check mark are shown.
					lvPassengers.setAdapter(passengerAdapter);
					passengerAdapter.notifyDataSetChanged();
					lvPassengers.setSelection(clickedPosition);
					// The count restarts at zero and the loop counts filled rows. When the count
					// reaches the list size, the button is refreshed and the loop ends. Otherwise
					// isValidated runs on each pass, so the last pass leaves the button matching
					// the final count; with 3 rows and 2 filled it ends disabled.
					countVariable=0;
					for (int i = 0; i < alSwipeListTypeClasses.size(); i++) {
						
							if(alSwipeListTypeClasses.get(i).getPassenger() != null)
							{
								countVariable++;
							}if(countVariable == alSwipeListTypeClasses.size())
							{
								travellerStatus = null;
								flag = true;
								isValidated();
								break;
							}
							else
							{
								isValidated();
								flag = false;
								isValidated();
							}
					}
				}
			}
			break;
		}
	}

	/**
	 * getItemViewType returns the position and getViewTypeCount returns the row count, so each row
	 * has its own view type and a recycled view is only reused for the same position.
	 */
	public class PassengerAdapter extends BaseAdapter {
		ImageView ivArrow;
		TextView tvSpecial;
		@Override
		public int getCount() {
			return alSwipeListTypeClasses.size();
		}

		@Override
		public int getItemViewType(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return getCount();
		}

		@Override
		public Object getItem(int position) {
			return alSwipeListTypeClasses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			SwipeListTypeClass swipeListTypeClass = alSwipeListTypeClasses
					.get(position);
			LayoutInflater vi = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null)
				convertView = vi.inflate(R.layout.passenger_row, null);
			// These activity fields are reassigned on every call, so afterwards they refer to the
			// most recently built row.
			itemName = (TextView) convertView
					.findViewById(R.id.tvAdultChildInfant);
			imgPassenger = (ImageView) convertView
					.findViewById(R.id.imgPassenger);
			btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
			llSpecialAssistance = (LinearLayout) convertView
					.findViewById(R.id.llSpecialAssistance);
			tvSpecial = (TextView) convertView
					.findViewById(R.id.tvSpecialAssistance);
			ivArrow = (ImageView) convertView.findViewById(R.id.imageView1);

			// A filled row shows "title firstname lastname", and an empty row shows its
			// placeholder text.
			itemName.setText(alSwipeListTypeClasses.get(position)
					.getPassenger() != null ? (alSwipeListTypeClasses.get(
					position).getPassenger().getTitle()
					+ " "
					+ alSwipeListTypeClasses.get(position).getPassenger()
							.getFirstname() + " " + alSwipeListTypeClasses
					.get(position).getPassenger().getLastname()) : alSwipeListTypeClasses
					.get(position).getPassengerText().toString().trim());
			// Only filled styling is applied here; an emptied row gets its placeholder look back
			// because the adapter is reset after a delete, which makes the list inflate new rows.
			if (alSwipeListTypeClasses.get(position).getPassenger() != null) {
				llSpecialAssistance.setVisibility(View.GONE);
				ivArrow.setBackgroundResource(R.drawable.green_check);
				itemName.setTextColor(getResources().getColor(R.color.black));
				tvSpecial.setVisibility(View.GONE);
			}
			imgPassenger.setImageDrawable(getResources().getDrawable(
					R.drawable.image_icon_adult));
			// The delete button is hidden on empty rows, which matches onOpened closing those
			// rows.
			if (alSwipeListTypeClasses.get(position).getPassenger() == null)
				btnDelete.setVisibility(View.INVISIBLE);
			else
				btnDelete.setVisibility(View.VISIBLE);
			btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deleting asks for confirmation in a borderless custom dialog, and the row is
					// cleared only on the positive choice.
					final Dialog readDocuments = new Dialog(activity);
					readDocuments.requestWindowFeature(Window.FEATURE_NO_TITLE);
					readDocuments.getWindow().setBackgroundDrawable(
							new ColorDrawable(android.graphics.Color.TRANSPARENT));
					View vi = null;
					LayoutInflater inflater = (LayoutInflater) activity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					if (vi == null) {
						vi = inflater.inflate(R.layout.full_custom_dialog,
								null);
					}
					TextView tvPositive = (TextView) vi
							.findViewById(R.id.tvPositive);
					TextView tvNegative = (TextView) vi
							.findViewById(R.id.tvNegative);
					TextView title = (TextView) vi.findViewById(R.id.title);
					TextView message = (TextView) vi.findViewById(R.id.message);
					title.setText(R.string.app_name);
					message.setText("Want to Proceed?");
					tvPositive.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							alSwipeListTypeClasses
									.get(position).getPassengerType()
									.toString().trim();
							// The row becomes a placeholder again, but its label text is kept for
							// the next prompt.
							alSwipeListTypeClasses.get(position).setPassenger(
									null);
							lvPassengers.closeAnimate(position);
							// This recount follows the same pattern as in onActivityResult.
							// Because a row was just cleared, the count stays below the list size,
							// so isValidated runs on each pass and the button ends disabled; for
							// example, 3 filled rows become 2.
							countVariable=0;
							for (int i = 0; i < alSwipeListTypeClasses.size(); i++) {
								
								if(alSwipeListTypeClasses.get(i).getPassenger() != null)
								{
									countVariable++;
								}
								if(countVariable == alSwipeListTypeClasses.size())
								{
									travellerStatus = null;
									flag = true;
									break;
								}
								else
								{
									flag = false;
									isValidated();
								}
							}
							flag = false;
							lvPassengers.closeOpenedItems();
							// Resetting the adapter rebuilds the rows so the cleared row loses its
							// name and check mark.
							lvPassengers.setAdapter(passengerAdapter);
							passengerAdapter.notifyDataSetChanged();
							readDocuments.dismiss();
						}
					});
					tvNegative.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							readDocuments.dismiss();
						}
					});
					readDocuments.setContentView(vi);
					readDocuments.show();
				}
			});
			return convertView;
		}
	}
}
