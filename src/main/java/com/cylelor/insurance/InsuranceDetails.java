/*
 * Shows the details of one insurance quote picked from earlier search results, then saves the
 * traveller names before moving on to payment. onCreate reads the intent extras, starts
 * InsuranceDetailsRequestTask, loads the stored search request and builds the action bar from it.
 * The task posts a request built from the search response and chosen index, parses the XML reply
 * into insuranceDetailsEntity and fills the screen, or leaves the screen if the hold status is not
 * OK. Tapping the proceed button runs SaveNames, which posts the names and opens PaymentDetail
 * when the reply status is OK.
 */
package com.cylelor.insurance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelor.entities.InsuranceDetailsEntity;
import com.cylelor.entities.InsuranceRequest;
import com.cylelor.entities.InsuranceSearchResponseEntity;
import com.cylelor.entities.NamesResponseEntity;
import com.cylelor.entities.PricingInfo;
import com.cylelor.entities.SwipeListTypeClass;
import com.cylelor.parsers.XMLInsuranceDetails;
import com.cylelor.parsers.XMLSaveNames;
import com.cylelor.payment.PaymentDetail;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.Tags;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InsuranceDetails extends BaseActivity implements View.OnClickListener {

	/**
	 * Reference to this activity, used as the Context inside the inner task classes and their
	 * Runnables.
	 */
	InsuranceDetails activity;
	InsuranceRequest request=new InsuranceRequest();
	InsuranceSearchResponseEntity insuranceSearchResponseEntity = new InsuranceSearchResponseEntity();
	InsuranceDetailsEntity insuranceDetailsEntity = new InsuranceDetailsEntity();
	ArrayList<SwipeListTypeClass> alSwipeListTypeClasses=new ArrayList<SwipeListTypeClass>();

	int position;
	String paymentFor;
	/**
	 * Progress dialogs, one per task: pd for the details request and pd1 for the name save.
	 */
	ProgressDialog pd;
	ProgressDialog pd1;
	LinearLayout llMaxTripLength, llPricingSummeryParent;
	View viewMaxTripLength;
	TextView tvDestination, tvDates, tvTraveller, tvRooms,
			tvTotalPriceTxt, tvPolicyWording, tvSchemeNameTxt, tvDestinationTxt,
			tvStartDateTxt, tvEndDateTxt, tvTotalPriceButtom,
			tvPricingTitle, tvPricingTxt,tvMaxTripLengthValue;

	ImageView imageView4;
	Button btnProceedToPayment;
	NamesResponseEntity namesResponseEntity=new NamesResponseEntity();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insurance_details);
		activity = this;

		mappingWidgets();

		// Must run before the task starts, because the task's background work reads
		// insuranceSearchResponseEntity and position.
		getDataFromIntent();

		new InsuranceDetailsRequestTask().execute();

		// Must come before actionBarSetting, which reads the dates and traveller count from
		// request.
		mappingData();

		actionBarSetting();
	}

	private void getDataFromIntent() {

		alSwipeListTypeClasses = (ArrayList<SwipeListTypeClass>) getIntent().getSerializableExtra("alSwipeListTypeClasses");
		paymentFor = (String) getIntent().getSerializableExtra("paymentFor");
		insuranceSearchResponseEntity = (InsuranceSearchResponseEntity) getIntent()
				.getSerializableExtra(
						"insuranceSearchResponseEntity");
		// The extra is turned into a string before parsing, so a missing extra becomes "null" and
		// parseInt throws NumberFormatException.
		position = Integer
				.parseInt(""
						+ getIntent().getSerializableExtra(
								"position"));

	}

	private void mappingWidgets() {

		llMaxTripLength=(LinearLayout) findViewById(R.id.llMaxTripLength);

		viewMaxTripLength=(View) findViewById(R.id.viewMaxTripLength);

		tvSchemeNameTxt =(TextView) findViewById(R.id.tvSchemeNameTxt);

		tvDestinationTxt=(TextView) findViewById(R.id.tvDestinationTxt);

		tvStartDateTxt=(TextView) findViewById(R.id.tvStartDateTxt);

		tvEndDateTxt=(TextView) findViewById(R.id.tvEndDateTxt);

		llPricingSummeryParent=(LinearLayout) findViewById(R.id.llPricingSummeryParent);

		tvTotalPriceTxt=(TextView) findViewById(R.id.tvTotalPriceTxt);

		tvPolicyWording=(TextView) findViewById(R.id.tvPolicyWording);

		tvTotalPriceButtom=(TextView) findViewById(R.id.tvTotalPriceButtom);

		tvMaxTripLengthValue=(TextView) findViewById(R.id.tvMaxTripLengthValue);

		btnProceedToPayment=(Button) findViewById(R.id.btnProceedToPayment);

		tvPolicyWording.setOnClickListener(this);
		btnProceedToPayment.setOnClickListener(this);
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == (R.id.call_to_help)) {

			// ACTION_CALL dials the help number straight away rather than only opening the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + Tags.CALLTOHELPINSURANCE.trim()));
			startActivity(intent);
		}else if (item.getItemId() == android.R.id.home) {
			activity.finish();
		}
		return super.onOptionsItemSelected(item);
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
		LayoutInflater inflator = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.hotel_result_action_bar, null);
		tvDestination = (TextView) v.findViewById(R.id.tvDestination);
		tvDates = (TextView) v.findViewById(R.id.tvDates);
		tvTraveller = (TextView) v.findViewById(R.id.tvGuest);
		imageView4 = (ImageView) v.findViewById(R.id.imageView4);
		tvRooms = (TextView) v.findViewById(R.id.tvRooms);

		imageView4.setVisibility(View.GONE);
		tvRooms.setVisibility(View.GONE);
		tvDestination.setText("Insurance Details");
		tvDestination.setSelected(true);

		// Turns the day/month/year dates stored in request into a short day-and-month label, with
		// the month name upper-cased. If either date fails to parse, the dates label keeps its
		// layout text.
		java.text.SimpleDateFormat fromFormat = new java.text.SimpleDateFormat(
				"dd/MM/yyyy");
		java.text.SimpleDateFormat toFormat = new java.text.SimpleDateFormat(
				"dd MMM");

		try {

			tvDates.setText(""
					+ toFormat.format(fromFormat.parse(request.getFromdate()))
							.toUpperCase()
					+ " - "
					+ toFormat
							.format(fromFormat.parse(request.getTodate()))
							.toUpperCase());

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A count of "2" shows "2 TRAVELLERS", while "1" (or "0") uses the singular form. A
		// non-numeric value throws NumberFormatException.
		if (Integer.parseInt(request.getTraveller()) > 1)
			tvTraveller.setText(request.getTraveller() + " TRAVELLERS");
		else
			tvTraveller.setText(request.getTraveller() + " TRAVELLER");

		getSupportActionBar().setCustomView(v);

	}

	@Override
	public void onClick(View v) {



		if(v==tvPolicyWording){
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(insuranceDetailsEntity.getInsuranceChoiceEntity().getPolicyWordingURL()));
			startActivity(browserIntent);
		}
		if(v==btnProceedToPayment){

			// Each tap starts a new SaveNames task, and each one creates its own pd1 dialog.
			new SaveNames().execute();

		}
	}

	/*********************************************************************************************/
	// InsuranceDetailsRequestTask

	public class InsuranceDetailsRequestTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Stays null if the request throws. In that case the parse step is skipped.
		 */
		InputStream insuranceDetailsInputStream = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(activity);
			UDF.setProgressDialog(pd, R.layout.progress_dialog, getString(R.string.please_wait),
					activity);
		}

		@Override
		protected Void doInBackground(Void... params) {

			ArrayList<NameValuePair> searchValuePairs = new ArrayList<NameValuePair>();
			searchValuePairs.add(new BasicNameValuePair("site", URLS.SITE));

			// The message identifies the chosen quote by its index within the search response
			// passed in the intent.
			searchValuePairs.add(new BasicNameValuePair("message", UDF
					.createInsuranceChoiceRequest(
							insuranceSearchResponseEntity, position)));

			try {
				insuranceDetailsInputStream = UDF.getResponseStream(
						searchValuePairs, URLS.insuranceRegionUrl, activity);

			} catch (Exception e) {

				// Toast and finish must run on the UI thread because doInBackground runs on a
				// worker thread.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(activity,
								getResources()
										.getString(R.string.err_server_timeout),
								Toast.LENGTH_SHORT).show();
						activity.finish();
					}
				});
				insuranceDetailsEntity = new InsuranceDetailsEntity();
				// Setting the entity to null sends onPostExecute into its else branch, which shows
				// a second toast and calls finish again.
				insuranceDetailsEntity=null;
			}

			if (insuranceDetailsInputStream != null) {

				insuranceDetailsEntity=XMLInsuranceDetails.parseInsuranceDetailsResponse(insuranceDetailsInputStream, activity);

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if(pd!=null)
				pd.dismiss();

			// The null and empty checks guard the final comparison, so only a hold status equal to
			// "OK" (ignoring case) fills the screen.
			if (insuranceDetailsEntity!=null&&insuranceDetailsEntity.getHoldStatus()!=null&&!insuranceDetailsEntity.getHoldStatus().equalsIgnoreCase("")&& insuranceDetailsEntity.getHoldStatus().equalsIgnoreCase("OK")) {


				// Server dates in day, short-month, two-digit-year form are shown as day, month
				// name, comma and four-digit year. If either date fails to parse, both date fields
				// may be left as they were.
				java.text.SimpleDateFormat fromFormate = new java.text.SimpleDateFormat(
						"ddMMMyy");
				java.text.SimpleDateFormat toFormat = new java.text.SimpleDateFormat(
						"dd MMM, yyyy");


				// An annual flag of "N" means a single-trip policy, which hides the
				// maximum-trip-length row and its divider. Any other value is treated as annual
				// and shows the row.
				if(insuranceDetailsEntity.getInsuranceChoiceEntity().getAnnual().equalsIgnoreCase("N")){
					tvSchemeNameTxt.setText(insuranceDetailsEntity.getInsuranceChoiceEntity().getSchemeName()+" "+getResources().getString(R.string.single_trip));
					llMaxTripLength.setVisibility(View.GONE);
					viewMaxTripLength.setVisibility(View.GONE);
				}else {
					tvSchemeNameTxt.setText(insuranceDetailsEntity.getInsuranceChoiceEntity().getSchemeName()+" "+getResources().getString(R.string.Annual_trip));
					llMaxTripLength.setVisibility(View.VISIBLE);
					viewMaxTripLength.setVisibility(View.VISIBLE);

					// For a value of "1" the text is "1 day", and for "31" it is "31 days". An
					// empty value leaves the field's existing text.
					if(!insuranceDetailsEntity.getInsuranceChoiceEntity().getMaxTripLength().equalsIgnoreCase(""))
						tvMaxTripLengthValue.setText(insuranceDetailsEntity.getInsuranceChoiceEntity().getMaxTripLength()+" "+(Integer.parseInt(insuranceDetailsEntity.getInsuranceChoiceEntity().getMaxTripLength())>1?"days":"day"));
				}
				tvDestinationTxt.setText(insuranceDetailsEntity.getInsuranceChoiceEntity().getDestinationName());


				try {
					tvStartDateTxt.setText("" + toFormat.format(fromFormate.parse(insuranceDetailsEntity.getInsuranceChoiceEntity().getStartDate())));
					tvEndDateTxt.setText("" + toFormat.format(fromFormate.parse(insuranceDetailsEntity.getInsuranceChoiceEntity().getEndDate())));

				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Clears the rows first so that they are not added twice if the task runs again.
				llPricingSummeryParent.removeAllViews();




				// Inflates one row per PricingInfo, using the item name, upper-cased, as the
				// title.
				for (int j = 0; j < insuranceDetailsEntity.getPricingInfos().size(); j++) {

					LinearLayout llPricingSummery = (LinearLayout) ((LayoutInflater) getBaseContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE)).inflate(
							R.layout.pricing_summery_inflate, null);

					tvPricingTitle = (TextView) llPricingSummery
							.findViewById(R.id.tvPricingTitle);
					tvPricingTxt = (TextView) llPricingSummery
							.findViewById(R.id.tvPricingtxt);

					tvPricingTitle.setText(((PricingInfo) insuranceDetailsEntity.getPricingInfos().get(j)).getItem().toUpperCase());



					// The total is rounded to two decimals, so "12.5" is shown as the pound sign
					// followed by "12.50". An empty total keeps the row's layout text.
					if(!((PricingInfo) insuranceDetailsEntity.getPricingInfos().get(j)).getTotal().equalsIgnoreCase(""))
						tvPricingTxt.setText(getResources().getString(R.string.pound)+String.format("%.02f",Float.parseFloat(((PricingInfo) insuranceDetailsEntity.getPricingInfos().get(j)).getTotal())).trim());

					llPricingSummeryParent.addView(llPricingSummery);
				}


				// Unlike the per-item rows, the overall total is shown as the server sent it, only
				// trimmed and not reformatted.
				tvTotalPriceButtom.setText(getResources().getString(R.string.pound)+insuranceDetailsEntity.getTotalPrice().trim());

				tvTotalPriceTxt.setText(getResources().getString(R.string.pound)+insuranceDetailsEntity.getTotalPrice().trim());

			} else {

				// Covers a failed request, a missing reply and any hold status other than OK.
				Toast.makeText(activity, "Insurance Detail not found", Toast.LENGTH_SHORT).show();
				finish();

			}

		}

	}

	/*********************************************************************************************/
	//SaveNames	
	class SaveNames extends AsyncTask<Void, Void, Void> {

		/**
		 * Stays null if the request throws, so namesResponseEntity is not reparsed.
		 */
		InputStream saveTravellerNameInputstream = null;
		int position = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd1 = new ProgressDialog(activity);
			UDF.setProgressDialog(pd1, R.layout.progress_dialog, getString(R.string.please_wait),
					activity);

		}

		@Override
		protected Void doInBackground(Void... params) {

			
			ArrayList<NameValuePair> saveTravellerNameValuePair = new ArrayList<NameValuePair>();

			saveTravellerNameValuePair.add(new BasicNameValuePair("site", URLS.SITE));
			// The save request is built only from the traveller list and paymentFor taken from the
			// intent, and it goes to the same URL as the details request.
			saveTravellerNameValuePair.add(new BasicNameValuePair("message", UDF
					.createSaveNamesRequest(alSwipeListTypeClasses,paymentFor)));

			try {

				saveTravellerNameInputstream = UDF.getResponseStream(saveTravellerNameValuePair,
						URLS.insuranceRegionUrl,activity);

			} 
			catch (Exception e) {

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						Toast.makeText(activity,
								getResources()
										.getString(R.string.err_server_timeout),
								Toast.LENGTH_SHORT).show();
					}
				});
				// With the entity set to null, onPostExecute only dismisses the dialog and does
				// not navigate.
				namesResponseEntity=null;
			}

			// If the response stream is null without an exception, namesResponseEntity keeps its
			// earlier value: the initial empty entity or a previous reply.
			if (saveTravellerNameInputstream != null) {

				namesResponseEntity=XMLSaveNames.parseSaveNameResponse(saveTravellerNameInputstream, activity);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		

			if(pd1!=null)
				pd1.dismiss();

			if (namesResponseEntity!=null) {

					// onPostExecute already runs on the UI thread, so this Runnable runs
					// immediately.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							// Only a status of OK (ignoring case) moves on to payment. The
							// traveller list, paymentFor and the quote details are passed along as
							// extras.
							if (namesResponseEntity.getStatus().equalsIgnoreCase("OK")) {

								Intent intent = new Intent(activity,
										PaymentDetail.class);

								intent.putExtra("alSwipeListTypeClasses", alSwipeListTypeClasses);
								intent.putExtra("paymentFor", paymentFor);
								intent.putExtra("insuranceDetailsEntity", insuranceDetailsEntity);
								startActivity(intent);

							} else {

								// Any other status keeps the user on this screen and shows an
								// error dialog.
								UDF.getdialog(
                                        "Wrong Passenger Detail", activity);
							}
						}
					});
			}
		}
	}	
}
