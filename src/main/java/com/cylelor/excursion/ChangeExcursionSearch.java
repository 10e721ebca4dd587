/*
 * Lets the user change an excursion search destination by picking a country and then a region or
 * city, and hands the choice back to the calling screen. On start it loads lists in a fixed chain
 * of background tasks: countries, then regions, then cities, and finally mappingData fills the
 * country label. The three lists, parentId and destinationCommonEntity are shared between the
 * tasks, the click handler and onActivityResult. Confirming saves the built request to preferences
 * and search history, then returns the selection with RESULT_OK.
 */
package com.cylelor.excursion;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelor.databasehelper.ExcursionSearchHistoryHelper;
import com.cylelor.entities.DestinationCityEntity;
import com.cylelor.entities.DestinationCommonEntity;
import com.cylelor.entities.ExcursionSearchRequest;
import com.cylelor.parsers.XMLGetExcursionCityList;
import com.cylelor.parsers.XMLGetExcursionCountryList;
import com.cylelor.parsers.XMLGetExcursionRegionList;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChangeExcursionSearch extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Holds this activity; the inner tasks and anonymous runnables use it for UI calls, resources
	 * and finish().
	 */
	ActionBarActivity activity;
	/**
	 * One dialog shared by the whole loading chain: GetCountryList creates it, GetRegionList
	 * changes its message, and GetCityList dismisses it.
	 */
	ProgressDialog progressDialog;
	
	LinearLayout ll_Country,ll_RegionNCity;
	TextView tvCountrytxt,tvRegionNCitytxt;
	Button btnSearchExcursion;
	
	/**
	 * excursionSearchRequest is the request passed in by the caller and is used to build each list
	 * query; request is the new one built on confirm.
	 */
	ExcursionSearchRequest request,excursionSearchRequest; // To store search request
	
	/**
	 * The current selection that is returned to the caller, replaced whenever a picker returns.
	 */
	DestinationCommonEntity destinationCommonEntity;
	DestinationCityEntity destinationCityEntity;
	
	/**
	 * Request codes that tell onActivityResult which picker screen is returning.
	 */
	int PICK_EXCURSION_COUNTRY_REQUEST = 1;
	int PICK_EXCURSION_REGION_CITY_REQUEST = 2;
	
	ArrayList<DestinationCommonEntity> countries = new ArrayList<DestinationCommonEntity>();
	ArrayList<DestinationCommonEntity> regions = new ArrayList<DestinationCommonEntity>();
	ArrayList<DestinationCityEntity> citys = new ArrayList<DestinationCityEntity>();
	
	/**
	 * Id of the chosen country; it is stamped as the parent of any region or city picked later.
	 */
	String parentId = "";
	int countrySelectedPos = 0;
	
	//********************* On create method **********************//
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mappingWidgets must run before getIntentData, because getIntentData writes into
		// tvRegionNCitytxt; the list loading then runs in the background.
		setContentView(R.layout.change_excursion_search);
		activity = this;
		mappingWidgets();
		getIntentData();
		new GetCountryList().execute();
		actionBarSetting();
	}
	
	private void getIntentData() {
		// Reads the caller's request from the "excursionSearchRequest" extra; every later query
		// and label depends on it.
		excursionSearchRequest = (ExcursionSearchRequest) getIntent().getSerializableExtra("excursionSearchRequest");
		// The type check is case-insensitive. Only a REGION or CITY request gets a prefilled
		// selection here; for a COUNTRY request the selection is set when a picker returns.
		if (excursionSearchRequest.getDestinationType().equalsIgnoreCase("REGION")
				|| excursionSearchRequest.getDestinationType().equalsIgnoreCase("CITY")) {
			tvRegionNCitytxt.setText(Html.fromHtml(excursionSearchRequest.getDestinationName()));
			destinationCommonEntity = new DestinationCommonEntity();
			parentId=excursionSearchRequest.getParentId();
			// The name is taken back from the label after Html.fromHtml has rendered it, so the
			// stored name holds the displayed text rather than the raw markup.
			destinationCommonEntity.setName(tvRegionNCitytxt.getText().toString());
			destinationCommonEntity.setDestinationType(excursionSearchRequest.getDestinationType());
			destinationCommonEntity.setParentId(parentId);
			destinationCommonEntity.setDestId(excursionSearchRequest.getDestinationId());
			destinationCommonEntity.setCurrencyCode(excursionSearchRequest.getCurrencyCode());
		}
	}
	
	/**
	 * Called at the end of the loading chain to fill the country label. For a REGION or CITY
	 * request, it finds the country whose id equals the request's parent id.
	 */
	public void mappingData(){
		if (excursionSearchRequest.getDestinationType().equalsIgnoreCase("COUNTRY")) {
			tvCountrytxt.setText(Html.fromHtml(excursionSearchRequest.getDestinationName()));
			parentId=excursionSearchRequest.getParentId();
		} else if (excursionSearchRequest.getDestinationType().equalsIgnoreCase("REGION")
				|| excursionSearchRequest.getDestinationType().equalsIgnoreCase("CITY")) {
			for (int i = 0; i < countries.size(); i++) {
				// Ids are compared as integers, so "012" matches "12". A non-numeric id makes
				// parseInt throw. There is no break, so if several countries match, the last one
				// sets the label.
				if (Integer.parseInt(countries.get(i).getDestId()) == Integer.parseInt(""+excursionSearchRequest.getParentId())) {
					tvCountrytxt.setText(Html.fromHtml(countries.get(i).getName()));
				}
			}
		}
	}
	
	public void mappingWidgets(){
		ll_Country = (LinearLayout)findViewById(R.id.ll_Country);
		ll_RegionNCity = (LinearLayout)findViewById(R.id.ll_RegionNCity);
		
		tvCountrytxt = (TextView)findViewById(R.id.tvCountrytxt);
		tvRegionNCitytxt = (TextView)findViewById(R.id.tvRegionNCitytxt);
		
		btnSearchExcursion = (Button)findViewById(R.id.btnSearchExcursion);
		
		// The activity itself handles all three clicks, and onClick tells them apart by view
		// identity.
		ll_Country.setOnClickListener(this);
		ll_RegionNCity.setOnClickListener(this);
		btnSearchExcursion.setOnClickListener(this);
	}
	
	public void actionBarSetting() {
		activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.actionbar_title_color)));
		// Enabling the home button makes the back icon deliver android.R.id.home to
		// onOptionsItemSelected.
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);						
		activity.getSupportActionBar().setIcon(R.drawable.back_btn);
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);	
		// The title is shown through an inflated custom view because the default title is turned
		// off just above.
		View v = inflater.inflate(R.layout.flight_search_action_bar, null);
		TextView tvTitle = (TextView)v.findViewById(R.id.tvTitle);
		tvTitle.setPadding(0,0,20,0);
		tvTitle.setText(activity.getResources().getString(R.string.excursion));
		activity.getSupportActionBar().setCustomView(v);
	}
	//********************* On create method ends **********************//
	public boolean onOptionsItemSelected(MenuItem item){
	    switch (item.getItemId()){
	        case android.R.id.home:
	        	// Home closes the screen with no result set, so the caller keeps its earlier
	        	// search.
	        	activity.finish();
	    }
	    return super.onOptionsItemSelected(item);
	}
	//********************* User define Menthods **********************//
  	
	@Override
	public void onClick(View v) {
		
		//SEARCH Excursion Button
		if (v == btnSearchExcursion && checkValidations()) {
			// The country name is read from the label at confirm time, so it matches whatever the
			// user last saw.
			destinationCommonEntity.setCountryName(tvCountrytxt.getText().toString().trim());
			Intent intent = new Intent();
			intent.putExtra("destinationCommonEntity", destinationCommonEntity);
			
			request = new ExcursionSearchRequest();
			request.setCurrencyCode(destinationCommonEntity.getCurrencyCode());
			request.setDestinationName(destinationCommonEntity.getName());
			request.setDestinationType(destinationCommonEntity.getDestinationType());
			request.setDestinationId(destinationCommonEntity.getDestId());
			request.setParentId(destinationCommonEntity.getParentId());
			request.setSource(URLS.SOURCEINSURANCE);
			// Maps the destination type to a type order, case-insensitively: COUNTRY 0, REGION 1,
			// CITY 2, and any other value 3. For example, "City" gives 2.
			if (request.getDestinationType().toString().equalsIgnoreCase("COUNTRY")) {
				request.setTypeOrder(0);
			} else if (request.getDestinationType().toString().equalsIgnoreCase("REGION")) {
				request.setTypeOrder(1);
			} else if (request.getDestinationType().toString().equalsIgnoreCase("CITY")) {
				request.setTypeOrder(2);
			} else {
				request.setTypeOrder(3);
			}
			ApplicationPreferences.setExcursionSearchRequest(request, activity);
			ExcursionSearchHistoryHelper searchRequestHistoryHelper = new ExcursionSearchHistoryHelper(activity);
			// The history helper is opened, written once and closed before the result is set, so
			// the history row exists when the caller resumes.
			searchRequestHistoryHelper.open();
			searchRequestHistoryHelper.insertHistory(request);
			searchRequestHistoryHelper.close();
			setResult(RESULT_OK, intent);
			finish();
			activity.overridePendingTransition(R.anim.no_anim, R.anim.slide_down);
		}
		
		//SELECT COUNTRY LINEARLAYOUT
		if (v == ll_Country) {
			Intent i = new Intent(activity, SelectCountry.class);
			// The full lists loaded so far are passed to the picker as serializable extras; the
			// picker works from what is in memory when it is opened.
			i.putExtra("countries", countries);
			startActivityForResult(i,PICK_EXCURSION_COUNTRY_REQUEST);
			activity.overridePendingTransition(R.anim.slide_up, R.anim.no_anim);
		}
		
		//SELECT REGION OR CITY LINEARLAYOUT
		if (v == ll_RegionNCity) {
			Intent i = new Intent(activity, SelectRegionNCity.class);
			i.putExtra("regions", regions);
			i.putExtra("citys", citys);
			startActivityForResult(i,PICK_EXCURSION_REGION_CITY_REQUEST);
			activity.overridePendingTransition(R.anim.slide_up, R.anim.no_anim);
		}
	}
	
	//********************* On activity result method **********************//
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//FOR SET DESTINATION COUNTRY ON RETURN COUNTRY
		if (requestCode == PICK_EXCURSION_COUNTRY_REQUEST) {
			if(resultCode == RESULT_OK){ 
				destinationCommonEntity = new DestinationCommonEntity();
				// The empty entity made on the line above is replaced at once by the one the
				// picker returned.
				destinationCommonEntity = (DestinationCommonEntity) data.getSerializableExtra("DestinationCommonEntity");
				destinationCommonEntity.setDestinationType("COUNTRY");
				// The caller's request is updated so the next region and city queries, which are
				// built from excursionSearchRequest, target the newly chosen country.
				excursionSearchRequest.setParentId(destinationCommonEntity.getDestId());
				parentId = destinationCommonEntity.getDestId();
				excursionSearchRequest.setDestinationName(destinationCommonEntity.getName());
				tvCountrytxt.setText(Html.fromHtml(destinationCommonEntity.getName()));
				// Resetting the region label to the "..." placeholder forces a new region or city
				// choice before validation passes. The reload below chains on to the city list and
				// then to mappingData.
				tvRegionNCitytxt.setText("...");
				new GetRegionList().execute();
			}
		}
		
		//FOR SET DESTINATION REGION OR CITY ON RETURN REGION OR CITY
		else if (requestCode == PICK_EXCURSION_REGION_CITY_REQUEST) {
			if(resultCode == RESULT_OK){ 
				destinationCommonEntity = new DestinationCommonEntity();
				//FOR SET DESTINATION REGION ON RETURN REGION
				if(data.getStringExtra("from").equalsIgnoreCase("region")){
					destinationCommonEntity = (DestinationCommonEntity) data.getSerializableExtra("DestinationCommonEntity");
					tvRegionNCitytxt.setText(Html.fromHtml(destinationCommonEntity.getName()));
					destinationCommonEntity.setDestinationType("REGION");
					destinationCommonEntity.setParentId(parentId);
				}
				//FOR SET DESTINATION CITY ON RETURN CITY
				else if (data.getStringExtra("from").equalsIgnoreCase("city")) {
					destinationCityEntity = (DestinationCityEntity) data.getSerializableExtra("DestinationCityEntity");
					tvRegionNCitytxt.setText(Html.fromHtml(destinationCityEntity.getName()));
					// A picked city is copied field by field into a fresh common entity, so the
					// result always carries the same entity type whichever level was chosen.
					destinationCommonEntity.setDestId(destinationCityEntity.getDestId());
					destinationCommonEntity.setName(destinationCityEntity.getName());
					destinationCommonEntity.setCurrencyCode(destinationCityEntity.getCurrencyCode());
					destinationCommonEntity.setDestinationType("CITY");
					destinationCommonEntity.setParentId(parentId);
				}
			}
		}
	}
	//********************* On activity result method ends **********************//
	 						                              
		public boolean checkValidations(){
			// "..." is the placeholder for an unset choice. The country is checked first, so only
			// one error dialog is shown even when both choices are missing.
			boolean isValid = false;
			
			if(tvCountrytxt.getText().toString().trim().equals("...")){
				UDF.getdialog(activity.getResources().getString(R.string.err_select_country), activity);
			}else if(tvRegionNCitytxt.getText().toString().trim().equals("...")){
				UDF.getdialog(activity.getResources().getString(R.string.err_select_region_city), activity);
			}else{
				isValid = true;
			}
			
			return isValid;
		}
		
		//********************* Loading tasks **********************//
	
		class GetCityList  extends AsyncTask<Void, Void, Void> {
			
			InputStream inputStream = null;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Reuses the dialog already created by GetCountryList and only changes its
				// message; the list is cleared so a failed load leaves it empty, not stale.
				UDF.setProgressDialog(progressDialog, R.layout.progress_dialog
						, activity.getString(R.string.searching_city), activity);	// Setting custom progress dialog 
				citys = new ArrayList<DestinationCityEntity>();
			}

			@Override
			protected Void doInBackground(Void... params) {
				final ArrayList<NameValuePair> parameter = new ArrayList<NameValuePair>();
				parameter.add(new BasicNameValuePair("site", URLS.SITE));
				// The query is built from the caller's request with the CITY level, so it depends
				// on the parent id set earlier.
				parameter.add(new BasicNameValuePair("message", UDF.createDestinationCommonXmlRequest(excursionSearchRequest, "CITY")));
				try {
					// When offline, only a toast is shown and inputStream stays null, so no
					// parsing happens and the city list stays empty.
					if (UDF.isOnline(activity)) 
						inputStream = UDF.getResponseStream(parameter, URLS.insuranceRegionUrl, activity); 
					else 
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(activity, activity.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();	
							}
						});
				} catch (Exception e) {
					Log.i("Error", "::" + e);
					// A failed request shows a timeout toast and closes the screen; toasts and
					// finish run through runOnUiThread because this method runs off the UI thread.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(activity, activity.getResources().getString(R.string.err_server_timeout), Toast.LENGTH_SHORT).show();	
							activity.finish();
						}
					});
				}
				if (inputStream!=null) 
					citys = XMLGetExcursionCityList.parseGetCityResponse(inputStream, activity);
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// As the last task in the chain, this one dismisses the shared dialog.
				if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();  
				// Labels are filled if any of the three lists has entries; if all are empty or
				// null, the screen closes.
				if ((regions!=null && regions.size()>0)  || (citys!=null && citys.size()>0) || (countries!=null && countries.size()>0)) {
					mappingData();
				} else {
					if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
					activity.finish();
				}
			}
		}
		
		class GetCountryList  extends AsyncTask<Void, Void, Void> {
			
			InputStream inputStream = null;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The first task in the chain creates the dialog that the region and city tasks
				// keep using.
				progressDialog = new ProgressDialog(activity);
				UDF.setProgressDialog(progressDialog, R.layout.progress_dialog
						, activity.getString(R.string.searching_country), activity);	// Setting custom progress dialog 
				countries = new ArrayList<DestinationCommonEntity>();
			}

			@Override
			protected Void doInBackground(Void... params) {
				final ArrayList<NameValuePair> parameter = new ArrayList<NameValuePair>();
				parameter.add(new BasicNameValuePair("site", URLS.SITE));
				// Same request pattern as the city task, but at the COUNTRY level.
				parameter.add(new BasicNameValuePair("message", UDF.createDestinationCommonXmlRequest(excursionSearchRequest, "COUNTRY")));
				try {
					if (UDF.isOnline(activity)) 
						inputStream = UDF.getResponseStream(parameter, URLS.insuranceRegionUrl, activity); 
					else 
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(activity, activity.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();	
							}
						});
				} catch (Exception e) {
					Log.i("Error", "::" + e);
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(activity, activity.getResources().getString(R.string.err_server_timeout), Toast.LENGTH_SHORT).show();	
							activity.finish();
						}
					});
					
				}
				if (inputStream!=null) 
					countries = XMLGetExcursionCountryList.parseGetCountryResponse(inputStream, activity);
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Regions are loaded only when at least one country arrived; otherwise the dialog
				// is dismissed and the screen closes, since nothing can be picked.
				if(countries!=null && countries.size()>0){
					new GetRegionList().execute();
				}else{
					if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
					activity.finish();
				}
			}
		}
		
		class GetRegionList  extends AsyncTask<Void, Void, Void> {
			
			InputStream inputStream = null;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (progressDialog==null && !progressDialog.isShowing()) { 
					progressDialog = new ProgressDialog(activity);
				}
				// The shared dialog now shows the region message; the regions list is cleared
				// before the load.
				UDF.setProgressDialog(progressDialog, R.layout.progress_dialog
						, activity.getString(R.string.searching_region), activity);	// Setting custom progress dialog 
				regions = new ArrayList<DestinationCommonEntity>();
			}

			@Override
			protected Void doInBackground(Void... params) {
				final ArrayList<NameValuePair> parameter = new ArrayList<NameValuePair>();
				parameter.add(new BasicNameValuePair("site", URLS.SITE));
				// The REGION query uses the caller's request, whose parent id onActivityResult
				// updates when a new country is chosen.
				parameter.add(new BasicNameValuePair("message", UDF.createDestinationCommonXmlRequest(excursionSearchRequest, "REGION")));
				try {
					if (UDF.isOnline(activity)) 
						inputStream = UDF.getResponseStream(parameter, URLS.insuranceRegionUrl, activity); 
					else 
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(activity, activity.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();	
							}
						});
				} catch (Exception e) {
					Log.i("Error", "::" + e);
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(activity, activity.getResources().getString(R.string.err_server_timeout), Toast.LENGTH_SHORT).show();	
							activity.finish();
						}
					});
				}
				if (inputStream!=null) 
					regions = XMLGetExcursionRegionList.parseGetRegionResponse(inputStream, activity);
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Cities are always loaded next, even if no regions arrived, because only
				// GetCityList dismisses the dialog and fills the labels.
				new GetCityList().execute();
			}
		}
	//********************* Loading tasks end **********************//
	//********************* User define Menthods ends **********************//
}
