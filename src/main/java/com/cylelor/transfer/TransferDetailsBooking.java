/*
 * Screen that shows the details of a chosen airport transfer before payment. onCreate maps the
 * widgets, reads the selected option and details from the intent and the stored transfer request,
 * fills the custom action bar, and shows the option price. It then starts GetTransferChoice, which
 * posts an XML request, parses the reply into transferBookingDetailsEntity and fills the detail
 * views on the UI thread. The proceed button hands that shared entity to PassengerDetail, so it
 * carries whatever the task has stored at click time.
 */
package com.cylelor.transfer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelor.databasehelper.AirportHelper;
import com.cylelor.entities.TransferBookingDetailsEntity;
import com.cylelor.entities.TransferDetailsEntity;
import com.cylelor.entities.TransferOption;
import com.cylelor.entities.TransferRequest;
import com.cylelor.parsers.XMLTransferBookingDetailsParser;
import com.cylelor.passenger.PassengerDetail;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TransferDetailsBooking extends BaseActivity implements OnClickListener {

	ImageView imageView3;
	TextView tvFrom, tvDates, tvTravellers, tvPrice, tvPickupAirport, tvDropOffLocation,
			tvArrivalFlightDandT, tvDepartureFlightDandT, tvEstimatedJourneyTime, tvVehicleType,
			tvPricingTitle, tvPricingTxt, tvPaymentFee, tvTotalAmount, tvTypeDisplay, tvTypePrice,
			tvJourneyType, tvLabel4;
	View viewDepart;
	Button btnProceedToPayment;
	LinearLayout llPricingSummeryParent;

	/**
	 * Both start as empty objects so that reads such as getPrice in mappingData still work when
	 * the intent lacks an option; request is replaced in getIntentData.
	 */
	TransferRequest request = new TransferRequest();
	TransferOption transferOption = new TransferOption();
	/**
	 * Set to a fresh entity in onPreExecute and replaced by the parser result when a response
	 * stream arrives; it is read by onPostExecute and onClick.
	 */
	TransferBookingDetailsEntity transferBookingDetailsEntity;

	/**
	 * Stays null when the intent has no such extra and is then passed as null into
	 * createTransferChoiceXmlRequest.
	 */
	TransferDetailsEntity transferDetailsEntity;
	Activity activity;

	/**
	 * The order matters: widgets must exist before data is mapped, request must be loaded before
	 * actionBarSetting reads it, and mappingData comes last because it starts the network task
	 * that uses the option and request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_detail_booking);
		activity = this;

		mappingWidgets();
		getIntentData();
		actionBarSetting();
		mappingData();
	}

	public void mappingWidgets() {
		tvPickupAirport = (TextView) findViewById(R.id.tvPickupAirport);
		tvDropOffLocation = (TextView) findViewById(R.id.tvDropOffLocation);
		tvArrivalFlightDandT = (TextView) findViewById(R.id.tvArrivalFlightDandT);
		tvLabel4 = (TextView) findViewById(R.id.tvLabel4);
		viewDepart = (View) findViewById(R.id.viewDepart);
		tvDepartureFlightDandT = (TextView) findViewById(R.id.tvDepartureFlightDandT);
		tvDepartureFlightDandT = (TextView) findViewById(R.id.tvDepartureFlightDandT);
		tvEstimatedJourneyTime = (TextView) findViewById(R.id.tvEstimatedJourneyTime);
		tvVehicleType = (TextView) findViewById(R.id.tvVehicleType);
		tvTypeDisplay = (TextView) findViewById(R.id.tvTypeDisplay);

		llPricingSummeryParent = (LinearLayout) findViewById(R.id.llPricingSummeryParent);

		tvPaymentFee = (TextView) findViewById(R.id.tvPaymentFee);
		tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmount);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		btnProceedToPayment = (Button) findViewById(R.id.btnProceedToPayment);

		// The activity itself is the listener, and onClick tells buttons apart by reference.
		btnProceedToPayment.setOnClickListener(this);
	}

	public void getIntentData() {
		if (getIntent().hasExtra("transferOption")) {
			transferOption = (TransferOption) activity.getIntent().getSerializableExtra(
					"transferOption");
		}

		if (getIntent().hasExtra("transferDetailsEntity")) {
			transferDetailsEntity = (TransferDetailsEntity) activity.getIntent()
					.getSerializableExtra("transferDetailsEntity");
		}

		// Always overwrites the default request with the one kept in preferences, even when intent
		// extras were present.
		request = ApplicationPreferences.getTransferRequest(activity);

	}

	public void actionBarSetting() {
		/************ Action bar Settings *********************/
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setIcon(R.drawable.back_btn);

		LayoutInflater inflator = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.car_result_action_bar, null);
		tvFrom = (TextView) v.findViewById(R.id.tvFrom);
		tvDates = (TextView) v.findViewById(R.id.tvDates);
		tvTravellers = (TextView) v.findViewById(R.id.tvTravellers);
		imageView3 = (ImageView) v.findViewById(R.id.imageView3);

		imageView3.setVisibility(View.VISIBLE);
		tvTravellers.setVisibility(View.VISIBLE);

		tvFrom.setText(getResources().getString(R.string.transfer_details_title));

		// Dates arrive as day/month/year and are shown as day plus abbreviated month in upper
		// case.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdf_ = new SimpleDateFormat("dd MMM");
		try {
			// A type of "R" shows an arrival-to-departure range, "O" shows only the arrival, and
			// any other type leaves tvDates unset; a parse failure is only logged.
			if (request.getType().equalsIgnoreCase("R")) {
				tvDates.setText(sdf_.format(sdf.parse(request.getArrivalDate())).toUpperCase()
						+ " - "
						+ sdf_.format(sdf.parse(request.getDepartureDate())).toUpperCase());
			} else if (request.getType().equalsIgnoreCase("O")) {
				tvDates.setText(sdf_.format(sdf.parse(request.getArrivalDate())).toUpperCase());
			}

		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// The three counts are parsed from strings and summed: 2 adults, 1 child and 0 infants
		// give "3 " plus the traveller string, while a total of 1 or less falls to the fixed
		// singular text.
		if ((Integer.parseInt(request.getAdults())
				+ Integer.parseInt(request.getChildren()) + Integer.parseInt(request
				.getInfants())) > 1) {
			tvTravellers.setText(""
					+ (Integer.parseInt(request.getAdults())
							+ Integer.parseInt(request.getChildren()) + Integer.parseInt(request
							.getInfants())) + " " + getString(R.string.traveller));
		} else {
			tvTravellers.setText(""
					+ (Integer.parseInt(request.getAdults())
							+ Integer.parseInt(request.getChildren()) + Integer.parseInt(request
							.getInfants())) + " TRAVELLER");
		}

		getSupportActionBar().setCustomView(v);
	}

	public void mappingData() {

		// The price is shown with the pound string as prefix only when it is non-null; otherwise
		// the layout's text remains.
		if (transferOption.getPrice() != null) {
			tvPrice.setText(new StringBuilder(String.valueOf(getString(R.string.pound)))
					.append(transferOption.getPrice().toString().trim()).toString());
		}

		// The network call runs off the main thread, and the views are filled later in
		// onPostExecute.
		new GetTransferChoice().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true after clearing keeps an empty options menu, so only the home icon acts.
		menu.clear();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if ((item.getItemId() == android.R.id.home)) {
			activity.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fetches the booking details for the chosen transfer: it shows a progress dialog, posts the
	 * request in the background, then fills the views and the pricing rows.
	 */
	class GetTransferChoice extends AsyncTask<Void, Void, Void> {

		/**
		 * Created with the activity when the task is constructed; onPostExecute dismisses it and
		 * drops the reference.
		 */
		ProgressDialog progressDialog = new ProgressDialog(activity);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Resetting here stops a previous result from being reused, and the entity is non-null
			// until the parser replaces it.
			transferBookingDetailsEntity = new TransferBookingDetailsEntity();
			UDF.setProgressDialog(progressDialog, R.layout.progress_dialog,
					"Getting Transfer Details...", activity);
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The request is form data with two pairs: the site code and a message holding XML
			// built from the option, the request and the details entity.
			nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
			nameValuePairs.add(new BasicNameValuePair("message", UDF
					.createTransferChoiceXmlRequest(transferOption, request, transferDetailsEntity)));

			InputStream stream = null;
			try {
				// Any failure shows a timeout toast and finishes the activity; this must run on
				// the UI thread because doInBackground does not. Execution still continues here
				// with a null stream.
				stream = UDF.getResponseStream(nameValuePairs, URLS.insuranceRegionUrl, activity);
			} catch (Exception e) {
				e.printStackTrace();
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(activity,
								getResources().getString(R.string.err_server_timeout),
								Toast.LENGTH_SHORT).show();
						activity.finish();
					}
				});

			}
			// Parsing happens only when a stream exists. Without one the empty entity from
			// onPreExecute survives, while a null parser result makes onPostExecute skip all
			// filling.
			if (stream != null) {
				Log.d("InputStream", "Not Null");
				transferBookingDetailsEntity = XMLTransferBookingDetailsParser
						.parseTransferBookingDetail(stream, activity);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The reference is nulled after dismissing so that it is not dismissed twice.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			if (transferBookingDetailsEntity != null) {
				// The input parser uses Locale.ENGLISH so that English day and month abbreviations
				// parse on any device locale; the output uses the default locale. Times go from
				// "HHmm" to "HH:mm", so "0930" becomes "09:30".
				SimpleDateFormat sdf = new SimpleDateFormat("EEE ddMMMyy", Locale.ENGLISH);
				SimpleDateFormat sdf_ = new SimpleDateFormat("EEE, dd MMM, yyyy");

				SimpleDateFormat sdf1 = new SimpleDateFormat("HHmm");
				SimpleDateFormat sdf1_ = new SimpleDateFormat("HH:mm");

				tvVehicleType.setText(transferBookingDetailsEntity.getVehicleType());
				// The airport database is opened only to look up the description of the airport
				// code, then closed at once.
				AirportHelper helper = new AirportHelper(activity);
				helper.open();
				tvPickupAirport.setText(helper.getAirportDescription(transferBookingDetailsEntity
						.getAirport()));
				helper.close();
				tvDropOffLocation.setText(transferBookingDetailsEntity.getLocation());
				// A ParseException in the arrival text skips the rest of this block, so the type
				// label and return row stay as laid out; journey time, total and pricing lie
				// outside the try and are still filled.
				try {
					tvArrivalFlightDandT.setText(sdf_.format(sdf.parse(transferBookingDetailsEntity
							.getArrivalDate()))
							+ " at "
							+ sdf1_.format(sdf1.parse(transferBookingDetailsEntity.getArrivalTime())));
				
					// A return transfer shows the departure label, text and divider and fills the
					// return date and time; any other type hides all three.
					if (transferBookingDetailsEntity.getTransferType().equalsIgnoreCase("R")) {
						tvTypeDisplay.setText(getResources().getString(R.string.transfer_return));
						tvLabel4.setVisibility(View.VISIBLE);
						tvDepartureFlightDandT.setVisibility(View.VISIBLE);
						viewDepart.setVisibility(View.VISIBLE);
						tvDepartureFlightDandT.setText(sdf_.format(sdf.parse(transferBookingDetailsEntity
								.getReturnDate()))
								+ " at "
								+ sdf1_.format(sdf1.parse(transferBookingDetailsEntity
										.getReturnTime())));
					}
					else {
						tvTypeDisplay.setText(getResources().getString(R.string.transfer_oneway));
						tvLabel4.setVisibility(View.GONE);
						tvDepartureFlightDandT.setVisibility(View.GONE);
						viewDepart.setVisibility(View.GONE);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				tvEstimatedJourneyTime.setText(transferBookingDetailsEntity.getJourneyTime());

				// The total is appended as received, while pricing rows below are reformatted to
				// two decimals.
				tvTotalAmount.setText(new StringBuilder(String.valueOf(getResources().getString(
						R.string.pound))).append(transferBookingDetailsEntity.getTotalPrice())
						.toString());
				
				/* Add Pricing Info */
				llPricingSummeryParent.removeAllViews();
				  for(int i=0;i<transferBookingDetailsEntity.getPricingInfos().size();i++)
				  { 
					
					  // Inflates one row per pricing entry; the shared tvPricingTitle and
					  // tvPricingTxt fields are reassigned on each pass and end up pointing at the
					  // last row.
					  LinearLayout llPricingSummery = (LinearLayout) ((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pricing_summery_inflate, null); 
					  tvPricingTitle = (TextView) llPricingSummery.findViewById(R.id.tvPricingTitle); 
					  tvPricingTxt = (TextView) llPricingSummery.findViewById(R.id.tvPricingtxt);
					  tvPricingTitle.setText( transferBookingDetailsEntity.getPricingInfos().get(i).getItem().toUpperCase());
					  // An empty total leaves the amount blank; otherwise it is parsed as a float
					  // and formatted, so "12.5" shows as the pound sign followed by "12.50".
					  if(!transferBookingDetailsEntity.getPricingInfos().get(i).getTotal().equalsIgnoreCase(""))
					  tvPricingTxt.setText(new StringBuilder(String.valueOf(getResources().getString(R.string.pound))).append(String.format("%.02f", Float.parseFloat(transferBookingDetailsEntity.getPricingInfos().get(i).getTotal())).trim()).toString());
					
					  /* Add all View to Parent */
					  llPricingSummeryParent.addView(llPricingSummery);
				  }
				 
			}

		}
	}

	@Override
	public void onClick(View v) {
		// The entity goes to the passenger screen as it stands when the button is clicked.
		if (v == btnProceedToPayment) {
			startActivity(new Intent(activity, PassengerDetail.class).putExtra(
					"transferBookingDetailsEntity",
					transferBookingDetailsEntity));
		}
	}
}
