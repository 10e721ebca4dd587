/*
 * Shows the travel-insurance quotes returned for a search and lets the user open a quote's
 * details, policy wording or booking screen. onCreate reads the search request, passenger list and
 * payment target from the launching Intent. It then starts a background task that posts the search
 * to the server and parses the XML reply into insuranceSearchResponseEntity. The reply is rendered
 * as one expandable card per option, cheapest first. Cards are linked to their option only by list
 * index, and a second task can post passenger names and, on an OK status, open the detail screen
 * for a given index.
 */
package com.cylelor.insurance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelor.entities.InsuranceOptionsEntity;
import com.cylelor.entities.InsuranceRequest;
import com.cylelor.entities.InsuranceSearchResponseEntity;
import com.cylelor.entities.NamesResponseEntity;
import com.cylelor.entities.SwipeListTypeClass;
import com.cylelor.parsers.XMLInsuranceSearch;
import com.cylelor.parsers.XMLSaveNames;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.Tags;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InsuranceResult extends BaseActivity {
	
	/**
	 * Holds this instance so that inner listeners and AsyncTasks can reach the Activity as a
	 * Context and call finish() on it.
	 */
	InsuranceResult activity;
	TextView tvDestination,tvDates,tvTraveller,tvResultCount;
	LinearLayout llInsuranceOptionParent,llInsuranceOptionChild,llInsuranceOptionDetails;
	LinearLayout llInsuranceOptions,llMaxTripLength;
	ImageView imageView4;
	TextView tvRooms;
	String paymentFor;
	/**
	 * Search request taken from the Intent; the server request and the per-person price both read
	 * from this copy, not from request.
	 */
	InsuranceRequest insuranceRequest;
	
	/**
	 * Request read back from ApplicationPreferences in mappingData; only the action-bar header
	 * reads it.
	 */
	InsuranceRequest request=new InsuranceRequest();
	ArrayList<SwipeListTypeClass> alSwipeListTypeClasses = new ArrayList<SwipeListTypeClass>();
	/**
	 * Progress dialogs created in each task's onPreExecute and dismissed in its onPostExecute; pd
	 * belongs to the search and pd1 to the name save.
	 */
	ProgressDialog pd,pd1;
	View viewMaxTripLength;
	/**
	 * Replaced wholesale by the parsed search reply, or set to null when the request throws, so
	 * onPostExecute must null-check it before rendering.
	 */
	InsuranceSearchResponseEntity insuranceSearchResponseEntity=new InsuranceSearchResponseEntity();
	NamesResponseEntity namesResponseEntity=new NamesResponseEntity();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insurance_result);
		activity = this;
		
		// Widgets must be bound and Intent extras read before the task starts, because
		// doInBackground reads insuranceRequest, alSwipeListTypeClasses and paymentFor and
		// onPostExecute writes to tvResultCount.
		mappingWidgets();
		getDataFromIntent();
		new InsuranceSearchRequestTask().execute();
		// Runs while the search is still in flight; actionBarSetting then builds the header from
		// the stored request.
		mappingData();
		actionBarSetting();
	}	
	
	private void getDataFromIntent() {
		
		// getSerializableExtra returns null for a missing key, so every field set here is null
		// when the caller omitted the extra.
		insuranceRequest=(InsuranceRequest) getIntent().getSerializableExtra("insuranceRequest");
		alSwipeListTypeClasses = (ArrayList<SwipeListTypeClass>)getIntent().getSerializableExtra("alSwipeListTypeClasses");
		paymentFor = (String) getIntent().getSerializableExtra("paymentFor");
	}

	private void mappingWidgets() {
		
		tvResultCount=(TextView)findViewById(R.id.tvResultCount);
		llInsuranceOptions=(LinearLayout)findViewById(R.id.llInsuranceOptions);	
		
	}
	
	private void mappingData() {
		
		request=ApplicationPreferences.getInsuranceRequest(activity);
		
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		getMenuInflater().inflate(R.menu.traveller_detail, menu);
		return super.onCreateOptionsMenu(menu);
		
	}

	/**
	 * Uses ACTION_CALL, which places the call directly rather than opening the dialer, so Android
	 * needs the CALL_PHONE permission for it; the home icon simply closes this screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.call_to_help) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+Tags.CALLTOHELPINSURANCE.trim()));
			startActivity(intent);  

		} else if (item.getItemId() == android.R.id.home) {

			activity.finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Replaces the action bar title with a custom header built from the hotel-result layout,
	 * hiding its room icon and room count, and filling in destination, travel dates and traveller
	 * count.
	 */
	@SuppressWarnings("deprecation")
	public void actionBarSetting() {
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setIcon(R.drawable.back_btn);

		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = mInflater.inflate(R.layout.hotel_result_action_bar, null);
		tvDestination=(TextView)v.findViewById(R.id.tvDestination);
		tvDates=(TextView)v.findViewById(R.id.tvDates);
		tvTraveller=(TextView)v.findViewById(R.id.tvGuest);
		imageView4=(ImageView)v.findViewById(R.id.imageView4);
		tvRooms=(TextView)v.findViewById(R.id.tvRooms);
		
		imageView4.setVisibility(View.GONE);
		tvRooms.setVisibility(View.GONE);

		tvDestination.setText(request.getCountryname());
		tvDestination.setSelected(true);

		// Stored dates are expected as dd/MM/yyyy and are shown as day plus abbreviated month,
		// upper-cased; if either date fails to parse, the exception is only printed and the dates
		// line keeps its layout text.
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat dateformatter = new SimpleDateFormat("dd MMM");
		try {
			tvDates.setText(dateformatter.format(formatter.parse(
					request.getFromdate())).toUpperCase()
					+ " - "
					+ dateformatter.format(
							formatter.parse(request.getTodate()))
							.toUpperCase());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// A non-numeric traveller count throws NumberFormatException here; a count of 1 or less
		// gets the singular label.
		if (Integer.parseInt(request.getTraveller()) > 1) {
			tvTraveller.setText(request.getTraveller() + " TRAVELLERS");
		} else {
			tvTraveller.setText(request.getTraveller() + " TRAVELLER");
		}
		
		
		getSupportActionBar().setCustomView(v);
	}
	
	
	/**
	 * Rebuilds the option list from scratch: it clears old cards, sorts the options by price, then
	 * inflates one card per option with its title, prices and cover limits. Each card's header,
	 * policy-wording link and Book Now button are tagged with the loop index i, and that index is
	 * also the card's child position in llInsuranceOptions.
	 */
	public void inflateInsutranceOption()
	{
		llInsuranceOptions.removeAllViews();
		
		// Sorts the response list in place, so the indices later passed to InsuranceDetails refer
		// to this sorted order.
		Collections.sort(insuranceSearchResponseEntity.getInsuranceOptionsEntities(), new Comparator<InsuranceOptionsEntity>() {
			@Override
			public int compare(InsuranceOptionsEntity insuranceEntity1, InsuranceOptionsEntity insuranceEntity2) {
				// Ascending by parsed price, for example 49.99 against 120 gives -1; a price
				// string that is not a number throws NumberFormatException.
				return (Double.parseDouble(insuranceEntity1.getPrice()) == Double.parseDouble(insuranceEntity2.getPrice()) ? 0 : (Double.parseDouble(insuranceEntity1.getPrice()) < Double.parseDouble(insuranceEntity2.getPrice()) ? -1 : 1));
			}
		});
		
		for(int i=0;i<insuranceSearchResponseEntity.getInsuranceOptionsEntities().size();i++)
		{
			InsuranceOptionsEntity insuranceOptionsEntity=insuranceSearchResponseEntity.getInsuranceOptionsEntities().get(i);
			
			LayoutInflater li = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout llInsuranceView=(LinearLayout) li.inflate(R.layout.insurance_result_inflate, null);
			
			llInsuranceOptionParent=(LinearLayout)llInsuranceView.findViewById(R.id.llInsuranceOptionHeader);
			llInsuranceOptionDetails =(LinearLayout)llInsuranceView.findViewById(R.id.llInsuranceOptionDetails);
			llMaxTripLength =(LinearLayout)llInsuranceView.findViewById(R.id.llMaxTripLength);
			viewMaxTripLength=(View)llInsuranceView.findViewById(R.id.view0);
			
			LinearLayout llPolicyWording =(LinearLayout)llInsuranceView.findViewById(R.id.llPolicyWording);
			
			TextView tvMaxTripLengthValue=(TextView)llInsuranceView.findViewById(R.id.tvMaxTripLengthValue);
			TextView tvCancellationCoverPrice=(TextView)llInsuranceView.findViewById(R.id.tvCancellationCoverPrice);
			TextView tvCancellationExcessPrice=(TextView)llInsuranceView.findViewById(R.id.tvCancellationExcessPrice);
			TextView tvMedicalCoverPrice=(TextView)llInsuranceView.findViewById(R.id.tvMedicalCoverPrice);
			TextView tvMedicalExcessPrice=(TextView)llInsuranceView.findViewById(R.id.tvMedicalExcessPrice);
			TextView tvBaggageCoverPrice=(TextView)llInsuranceView.findViewById(R.id.tvBaggageCoverPrice);
			TextView tvBaggageExcessPrice=(TextView)llInsuranceView.findViewById(R.id.tvBaggageExcessPrice);
			TextView tvTotalPriceOtionDisplay=(TextView)llInsuranceView.findViewById(R.id.tvTotalPriceOtionDisplay);
			Button btnBookNow=(Button)llInsuranceView.findViewById(R.id.btnBookNow);
			ImageView view=(ImageView)llInsuranceView.findViewById(R.id.ivArrow);
			
			TextView tvInsuranceTitle=(TextView)llInsuranceView.findViewById(R.id.tvInsuranceTitle);
			TextView tvTotalPrice=(TextView)llInsuranceView.findViewById(R.id.tvTotalPrice);
			TextView tvIndividualPrice=(TextView)llInsuranceView.findViewById(R.id.tvIndividualPrice);
			
			// Every card starts expanded with a highlighted header; the first tap on a header
			// collapses it.
			llInsuranceOptionDetails.setVisibility(View.VISIBLE);
			
			// Only an exact "N", ignoring case, is treated as a single trip; any other value is
			// shown as annual with the maximum-trip-length row and its divider.
			if(insuranceSearchResponseEntity.getInsuranceOptionsEntities().get(i).getAnnual().equalsIgnoreCase("N"))
			{
				tvInsuranceTitle.setText(insuranceOptionsEntity.getName()+" "+getResources().getString(R.string.single_trip));
				
				llMaxTripLength.setVisibility(View.GONE);
				viewMaxTripLength.setVisibility(View.GONE);
			}
			else
			{
				tvInsuranceTitle.setText(insuranceOptionsEntity.getName()+" "+getResources().getString(R.string.Annual_trip));
				
				llMaxTripLength.setVisibility(View.VISIBLE);
				viewMaxTripLength.setVisibility(View.VISIBLE);
				
				// Adds a plural suffix for lengths above one, so "1" becomes "1 day" and "30"
				// becomes "30 days".
				tvMaxTripLengthValue.setText(insuranceOptionsEntity.getMaxTripLength()+" "+(Integer.parseInt(insuranceOptionsEntity.getMaxTripLength())>1?"days":"day"));
			}
			
			tvInsuranceTitle.setSelected(true);
			
			// Per-person price is the total divided by the traveller count, for example 120.50
			// over 2 travellers shows 60.25 after the pound sign; this label is shown only when
			// there is more than one traveller.
			tvIndividualPrice.setText("("+getResources().getString(R.string.pound)+String.format("%.02f",Float.parseFloat(insuranceOptionsEntity.getPrice())/Float.parseFloat(insuranceRequest.getTraveller())).trim()+" per person)");
			tvTotalPrice.setText(getResources().getString(R.string.pound)+String.format("%.02f", Float.parseFloat(insuranceOptionsEntity.getPrice())).trim());
			
			if(Integer.parseInt(insuranceRequest.getTraveller())>1)
			{
				tvIndividualPrice.setVisibility(View.VISIBLE);
			}
			else
			{
				tvIndividualPrice.setVisibility(View.GONE);
			}
			tvTotalPriceOtionDisplay.setText(getResources().getString(R.string.pound)+String.format("%.02f",
					Float.parseFloat(insuranceOptionsEntity.getPrice())).trim());
			// Cover and excess values must be whole numbers; they are grouped with US separators,
			// so "5000" is shown as 5,000 after the pound sign.
			tvCancellationCoverPrice.setText(getResources().getString(R.string.pound)+NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(insuranceOptionsEntity.getCancellationCover().trim())));
			tvCancellationExcessPrice.setText(getResources().getString(R.string.pound)+NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(insuranceOptionsEntity.getCancellationExcess().trim())));
			tvMedicalCoverPrice.setText(getResources().getString(R.string.pound)+NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(insuranceOptionsEntity.getMedicalCover().trim())));
			tvMedicalExcessPrice.setText(getResources().getString(R.string.pound)+NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(insuranceOptionsEntity.getMedicalExcess().trim())));
			tvBaggageCoverPrice.setText(getResources().getString(R.string.pound)+NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(insuranceOptionsEntity.getBaggageCover().trim())));
			tvBaggageExcessPrice.setText(getResources().getString(R.string.pound)+NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(insuranceOptionsEntity.getBaggageExcess().trim())));
		
			((ImageView)llInsuranceView.findViewById(R.id.ivArrow)).setImageResource(R.drawable.arrow_colapse);
			((LinearLayout)llInsuranceView.findViewById(R.id.llInsuranceOptionHeader)).setBackgroundColor(getResources().getColor(R.color.actionbar_title_color));
			((TextView)llInsuranceView.findViewById(R.id.tvInsuranceTitle)).setTextColor(getResources().getColor(R.color.white));
			((TextView)llInsuranceView.findViewById(R.id.tvTotalPrice)).setTextColor(getResources().getColor(R.color.white));
			((TextView)llInsuranceView.findViewById(R.id.tvIndividualPrice)).setTextColor(getResources().getColor(R.color.white));
			
			// The tags carry the option index to the shared listeners below, which read it back
			// with getTag().toString().
			llInsuranceOptionParent.setTag(i);
			llPolicyWording.setTag(i);
			btnBookNow.setTag(i);
			llInsuranceOptionParent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getCollapsNExpand(Integer.parseInt(v.getTag().toString()));
				}
			});
			
			llPolicyWording.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Opens the option's policy-wording value as a URI in whatever app handles
					// ACTION_VIEW for it.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(insuranceSearchResponseEntity.getInsuranceOptionsEntities().get(Integer.parseInt(v.getTag().toString())).getPolicyWording()));
					startActivity(browserIntent);
				}
			});
			
			btnBookNow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent=new Intent(activity,InsuranceDetails.class);
					intent.putExtra("alSwipeListTypeClasses", alSwipeListTypeClasses);
					intent.putExtra("paymentFor", paymentFor);
					intent.putExtra("insuranceSearchResponseEntity", insuranceSearchResponseEntity);
					// The index is sent as a String extra, so the receiving screen has to parse
					// it.
					intent.putExtra("position", ""+v.getTag());
					startActivity(intent);
				}
			});			
			
			llInsuranceOptions.addView(llInsuranceView);
		}	
	}
	
	
	/**
	 * Accordion toggle: the tapped card switches between expanded and highlighted, or collapsed
	 * and grey, and every other card is collapsed and greyed. It relies on child i of
	 * llInsuranceOptions being option i, which holds because inflateInsutranceOption adds the
	 * cards in list order after clearing the container.
	 */
	public void getCollapsNExpand(int position){
		for (int i = 0; i < insuranceSearchResponseEntity.getInsuranceOptionsEntities().size(); i++) {
			if (i == position) {
								
				if (llInsuranceOptions.getChildAt(position).findViewById(R.id.llInsuranceOptionDetails).getVisibility() == View.GONE) {
					((ImageView)llInsuranceOptions.getChildAt(position).findViewById(R.id.ivArrow)).setImageResource(R.drawable.arrow_colapse);
					((LinearLayout)llInsuranceOptions.getChildAt(position).findViewById(R.id.llInsuranceOptionHeader)).setBackgroundColor(getResources().getColor(R.color.actionbar_title_color));
					((TextView)llInsuranceOptions.getChildAt(position).findViewById(R.id.tvInsuranceTitle)).setTextColor(getResources().getColor(R.color.white));
					((TextView)llInsuranceOptions.getChildAt(position).findViewById(R.id.tvTotalPrice)).setTextColor(getResources().getColor(R.color.white));
					((TextView)llInsuranceOptions.getChildAt(position).findViewById(R.id.tvIndividualPrice)).setTextColor(getResources().getColor(R.color.white));
					
					// Measuring with 0, 0 passes MeasureSpec.UNSPECIFIED for both sides, so
					// getMeasuredHeight gives the panel's natural height for the expand animation
					// even while it is GONE.
					llInsuranceOptions.getChildAt(position).findViewById(R.id.llInsuranceOptionDetails).measure(0, 0);
					UDF.expand1(llInsuranceOptions.getChildAt(position).findViewById(R.id.llInsuranceOptionDetails),
							llInsuranceOptions.getChildAt(position).findViewById(R.id.llInsuranceOptionDetails).getMeasuredHeight());
					
				} else {
					((LinearLayout)llInsuranceOptions.getChildAt(position).findViewById(R.id.llInsuranceOptionHeader)).setBackgroundColor(getResources().getColor(R.color.flight_detail_gray));
					((ImageView)llInsuranceOptions.getChildAt(position).findViewById(R.id.ivArrow)).setImageResource(R.drawable.arrow_expand);
					((TextView)llInsuranceOptions.getChildAt(position).findViewById(R.id.tvInsuranceTitle)).setTextColor(getResources().getColor(R.color.black));
					((TextView)llInsuranceOptions.getChildAt(position).findViewById(R.id.tvTotalPrice)).setTextColor(getResources().getColor(R.color.purple_text));
					((TextView)llInsuranceOptions.getChildAt(position).findViewById(R.id.tvIndividualPrice)).setTextColor(getResources().getColor(R.color.lightgray));
					UDF.collapse1(llInsuranceOptions.getChildAt(position).findViewById(R.id.llInsuranceOptionDetails));
				}
			} else {
				
				((LinearLayout)llInsuranceOptions.getChildAt(i).findViewById(R.id.llInsuranceOptionHeader)).setBackgroundColor(getResources().getColor(R.color.flight_detail_gray));
				((ImageView)llInsuranceOptions.getChildAt(i).findViewById(R.id.ivArrow)).setImageResource(R.drawable.arrow_expand);
				((TextView)llInsuranceOptions.getChildAt(i).findViewById(R.id.tvInsuranceTitle)).setTextColor(getResources().getColor(R.color.black));
				((TextView)llInsuranceOptions.getChildAt(i).findViewById(R.id.tvTotalPrice)).setTextColor(getResources().getColor(R.color.purple_text));
				((TextView)llInsuranceOptions.getChildAt(i).findViewById(R.id.tvIndividualPrice)).setTextColor(getResources().getColor(R.color.lightgray));				
				// Collapses every non-tapped card, including ones that are already collapsed.
				UDF.collapse1(llInsuranceOptions.getChildAt(i).findViewById(R.id.llInsuranceOptionDetails));
			}
		}

	}
	
	/**
	 * Posts the insurance search and then either renders the results or closes the screen.
	 */
	public class InsuranceSearchRequestTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = new ProgressDialog(activity);
			UDF.setProgressDialog(pd, R.layout.progress_dialog,
					getString(R.string.please_wait), activity);
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<NameValuePair> maps = new ArrayList<NameValuePair>();
			NameValuePair nameValuePair = new BasicNameValuePair("site", URLS.SITE);
			maps.add(nameValuePair);

			// Sends a two-field form: the site id and a message built from the search request, the
			// passenger list and the payment target.
			nameValuePair = new BasicNameValuePair("message", UDF.createInsuranceSearchRequest(insuranceRequest,alSwipeListTypeClasses,paymentFor));
			maps.add(nameValuePair);

			InputStream inputStream = null;
			try {

				inputStream = UDF.getResponseStream(maps, URLS.insuranceRegionUrl, activity);

			} catch (Exception e) {
				Log.i("Error", "::" + e);

				// Exceptions are reported on the UI thread, because Toast and finish must not run
				// on this worker thread; the screen closes after the timeout message.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(activity, getResources().getString(R.string.err_server_timeout),
								Toast.LENGTH_SHORT).show();
						
						activity.finish();

					}
				});
				insuranceSearchResponseEntity=null;
			}

			if (inputStream != null) {
				// Parsing only runs when a stream came back, so after a failed request the entity
				// stays null and onPostExecute takes the no-results branch.
				insuranceSearchResponseEntity = XMLInsuranceSearch.parseInsuranceSearchResponse(inputStream,activity);
			}

			return null;			
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (pd != null)
				pd.dismiss();
			
			// A null entity, from a failed request or from the parser, shows the no-results text
			// and then finishes the Activity.
			if(insuranceSearchResponseEntity!=null)
			{
				tvResultCount.setText(insuranceSearchResponseEntity.getInsuranceOptionsEntities().size()+" Insurance Policies found");
				inflateInsutranceOption();
			}
			else
			{
				tvResultCount.setText("No Insurance Policies found");
				
				activity.finish();
			}
			
		}
	}	
	
	/**
	 * Posts the passenger names built from alSwipeListTypeClasses and, on an OK status, opens
	 * InsuranceDetails for the option at the index passed to the constructor.
	 */
	class SaveNames extends AsyncTask<Void, Void, Void> {

		/**
		 * Option index forwarded to InsuranceDetails as a String extra, in the same way as the
		 * Book Now button.
		 */
		int position=0;
		public SaveNames(int position) {
			
			this.position=position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd1 = new ProgressDialog(activity);
			UDF.setProgressDialog(pd1, R.layout.progress_dialog, getString(R.string.please_wait), activity);					
		}

		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<NameValuePair> maps = new ArrayList<NameValuePair>();
			NameValuePair nameValuePair = new BasicNameValuePair("site", URLS.SITE);
			maps.add(nameValuePair);

			nameValuePair = new BasicNameValuePair("message", UDF.createSaveNamesRequest(alSwipeListTypeClasses,paymentFor));
			maps.add(nameValuePair);

			InputStream inputStream = null;
			try {

				inputStream = UDF.getResponseStream(maps,URLS.insuranceRegionUrl,activity);

			} catch (Exception e) {
				Log.i("Error", "::" + e);

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(activity, getResources().getString(R.string.err_server_timeout),
								Toast.LENGTH_SHORT).show();

					}
				});
				// Unlike the search task, a failure here only shows a toast and leaves the screen
				// open.
				namesResponseEntity=null;
			}

			if (inputStream != null) {
				namesResponseEntity = XMLSaveNames.parseSaveNameResponse(inputStream,activity);
			}

			return null;			
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (pd1 != null)
				pd1.dismiss();
			
			if(namesResponseEntity!=null)
			{
				// Navigation and the error dialog run inside runOnUiThread, so both happen on the
				// UI thread.
				activity.runOnUiThread(new Runnable() {					
					@Override
					public void run() {

						// Status is compared ignoring case; any value other than OK opens the
						// wrong-passenger dialog.
						if (namesResponseEntity.getStatus().equalsIgnoreCase("OK")) {
							
							Intent intent=new Intent(activity,InsuranceDetails.class);
							intent.putExtra("alSwipeListTypeClasses", alSwipeListTypeClasses);
							intent.putExtra("paymentFor", paymentFor);
							intent.putExtra("insuranceSearchResponseEntity", insuranceSearchResponseEntity);
							intent.putExtra("position", ""+position);
							startActivity(intent);
							
						}
						else
						{
							UDF.getdialog("Wrong Passenger Detail", activity);
						}
							
					}
				});
			}
			
		}
	}
}
