/*
 * Shows a summary of one chosen excursion before payment. onCreate reads the request and age bands
 * from the launching intent and sets up the action bar. It then runs a background task that posts
 * the request and parses the reply into a shopping basket. Only when that basket is non-null are
 * the views looked up and filled with the image, booking status, travellers per age band, total
 * and per-item prices. Tapping the proceed view opens PassengerDetail with the basket and age
 * bands as extras; with no request extra, a toast is shown and the activity finishes without any
 * network call.
 */
package com.cylelor.excursion;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelor.entities.AgeBandChoiceEntity;
import com.cylelor.entities.AgeBandEntity;
import com.cylelor.entities.ExcursionChoiceRequestEntity;
import com.cylelor.entities.ExcursionShoppingBasketEntity;
import com.cylelor.entities.ExcusrionChoiceDetailEntity;
import com.cylelor.entities.PricingInfo;
import com.cylelor.parsers.XMLExcursionChoiceDetails;
import com.cylelor.passenger.PassengerDetail;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.ImageLoader;
import com.cylelor.utilities.Tags;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExcursionSummary extends ActionBarActivity implements View.OnClickListener {

	ActionBarActivity activity;
	/**
	 * Filled only by GetExcursionChoiceDetail and null until it returns; setUpSummeryData
	 * dereferences it, so rendering is started only after onPostExecute has checked it.
	 */
	ExcursionShoppingBasketEntity excursionShoppingBasketEntity;
	/**
	 * The initial empty lists here and below are replaced by the basket's own lists during
	 * rendering, so they hold whatever the parser produced.
	 */
	ArrayList<PricingInfo> alPricingInfo = new ArrayList<PricingInfo>();
	PricingInfo pricingInfoEntity;
	ArrayList<AgeBandChoiceEntity> ageBandChoiceEntities = new ArrayList<AgeBandChoiceEntity>();
	AgeBandChoiceEntity ageBandChoiceEntity;
	/**
	 * Taken from the intent and passed unchanged to PassengerDetail; it is null if the launching
	 * intent had no "ageBands" extra.
	 */
	ArrayList<AgeBandEntity> alAgeBand = new ArrayList<AgeBandEntity>();

	TextView tvTitle, tvTraveldate, tvCalender, tvTourGardeCode, tvCode,
			tvNumberOfAdults, tvAdultCount, tvNumberOfChildren,
			tvChildrenCount, tvNumberOfInfants, tvInfantsCount,
			tvNumberOfYouth, tvYouthCount, tvNumberOfSeniors, tvSeniorCount,
			tvProceedToPayment, tvBookingStaus, tvBookingStausText,
			tvbookingConfirmation, tvPriceSummary, tvTotalAmount, tvAmount,
			tvPlaceName, tvPlacePrice, tvProceedAmount, tvDuration, tvFee,
			tvPaymentfee, tvLocationDisplay;
	public static TextView tvDestination;
	
	LinearLayout llNumberOfAdults, llNumberOfChildren, llNumberOfInfants,
			llNumberOfYouth, llNumberOfSeniors, llExcursionPlacePrice;
	ImageView ivExcursionImage, ivDuration;
	ProgressDialog progressDialog;

	/**
	 * Read from the intent; a null value is what makes onCreate abort instead of sending a
	 * request.
	 */
	ExcursionChoiceRequestEntity excursionChoiceRequestEntity;
	ExcusrionChoiceDetailEntity excursionChoiceDetailEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.excursion_summary);
		activity = this;

		// Must run before the null check below, because it is what fills
		// excursionChoiceRequestEntity from the intent.
		mappingData();

		actionBarSetting();

		// Views are not looked up here; mappingWidgets runs only from onPostExecute once a basket
		// exists.
		if (excursionChoiceRequestEntity != null)
			new GetExcursionChoiceDetail().execute();
		else {
			Toast.makeText(activity,
					"Can not proceed, Please try again later.",
					Toast.LENGTH_LONG).show();
			activity.finish();
		}
	}

	/**
	 * Binds the views, then renders through setUpSummeryData, so it must only be called after
	 * excursionShoppingBasketEntity is non-null. View fields not looked up here, such as
	 * tvDuration or tvFee, stay null.
	 */
	public void mappingWidgets() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTraveldate = (TextView) findViewById(R.id.tvTraveldate);
		tvCalender = (TextView) findViewById(R.id.tvCalender);
		tvTourGardeCode = (TextView) findViewById(R.id.tvTourGardeCode);
		tvCode = (TextView) findViewById(R.id.tvCode);
		tvNumberOfAdults = (TextView) findViewById(R.id.tvNumberOfAdults);
		tvAdultCount = (TextView) findViewById(R.id.tvAdultCount);
		tvNumberOfChildren = (TextView) findViewById(R.id.tvNumberOfChildren);
		tvChildrenCount = (TextView) findViewById(R.id.tvChildrenCount);
		tvNumberOfInfants = (TextView) findViewById(R.id.tvNumberOfInfants);
		tvInfantsCount = (TextView) findViewById(R.id.tvInfantsCount);
		tvNumberOfYouth = (TextView) findViewById(R.id.tvNumberOfYouth);
		tvYouthCount = (TextView) findViewById(R.id.tvYouthCount);
		tvNumberOfSeniors = (TextView) findViewById(R.id.tvNumberOfSeniors);
		tvSeniorCount = (TextView) findViewById(R.id.tvSeniorCount);
		tvBookingStaus = (TextView) findViewById(R.id.tvBookingStaus);
		tvBookingStausText = (TextView) findViewById(R.id.tvBookingStausText);
		tvbookingConfirmation = (TextView) findViewById(R.id.tvbookingConfirmation);
		tvPriceSummary = (TextView) findViewById(R.id.tvPriceSummary);
		tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmount);
		tvAmount = (TextView) findViewById(R.id.tvAmount);
		tvProceedToPayment = (TextView) findViewById(R.id.tvProceedToPayment);
		tvProceedAmount = (TextView) findViewById(R.id.tvProceedAmount);

		ivExcursionImage = (ImageView) findViewById(R.id.ivExcursionImage);

		llNumberOfAdults = (LinearLayout) findViewById(R.id.llNumberOfAdults);
		llNumberOfChildren = (LinearLayout) findViewById(R.id.llNumberOfChildren);
		llNumberOfInfants = (LinearLayout) findViewById(R.id.llNumberOfInfants);
		llNumberOfYouth = (LinearLayout) findViewById(R.id.llNumberOfYouth);
		llNumberOfSeniors = (LinearLayout) findViewById(R.id.llNumberOfSeniors);
		llExcursionPlacePrice = (LinearLayout) findViewById(R.id.llExcursionPlacePrice);

		tvProceedToPayment.setOnClickListener(this);
		setUpSummeryData();
	}

	public void mappingData() {
		excursionChoiceRequestEntity = new ExcursionChoiceRequestEntity();
		// getSerializableExtra returns null when the extra is absent, replacing the fresh object,
		// so onCreate's null check detects a missing extra.
		excursionChoiceRequestEntity = (ExcursionChoiceRequestEntity) getIntent()
				.getSerializableExtra("ExcursionChoiceRequestEntity");

		alAgeBand = new ArrayList<AgeBandEntity>();
		// Unchecked cast; the list is null when the intent lacks the extra.
		alAgeBand = (ArrayList<AgeBandEntity>) getIntent()
				.getSerializableExtra("ageBands");

	}

	/**
	 * Renders the basket into the views; nothing is shown if the basket has no choice detail
	 * entity.
	 */
	public void setUpSummeryData() {
		if (excursionShoppingBasketEntity.getExcusrionChoiceDetailEntity() != null) {
			excursionChoiceDetailEntity = new ExcusrionChoiceDetailEntity();
			excursionChoiceDetailEntity = excursionShoppingBasketEntity
					.getExcusrionChoiceDetailEntity();
			// An image URL saved in preferences takes precedence; only when it is null is the
			// detail's thumbnail URL, trimmed, used instead. Both loaders are given no_image.
			String ExcursionImage=ApplicationPreferences.getValue("ExcursionImage", activity);
			if(ExcursionImage!=null) {
				ImageLoader imageLoader = new ImageLoader(activity,
						R.drawable.no_image);
				imageLoader.DisplayImage(ExcursionImage,
						ivExcursionImage);
				
			} else {
			ImageLoader imageLoader = new ImageLoader(activity,
					R.drawable.no_image);
			imageLoader.DisplayImage(excursionChoiceDetailEntity
					.getThumbnailURL().trim(), ivExcursionImage);
			}
			// With a null or empty status, the confirmation and status texts keep whatever the
			// layout defines.
			if (excursionShoppingBasketEntity.getExcusrionChoiceDetailEntity()
					.getBookingStatus() != null
					&& !excursionShoppingBasketEntity
							.getExcusrionChoiceDetailEntity().getBookingStatus()
							.equalsIgnoreCase("")) {
				tvbookingConfirmation.setText(excursionShoppingBasketEntity
						.getExcusrionChoiceDetailEntity().getBookingStatus()
						.toUpperCase());
				// Matched case-insensitively, so "INSTANT CONFIRMATION" also shows the instant
				// message; any other status falls through to the on-request period.
				if (excursionShoppingBasketEntity
						.getExcusrionChoiceDetailEntity().getBookingStatus()
						.equalsIgnoreCase("Instant Confirmation")) {
					tvBookingStausText.setVisibility(View.VISIBLE);
					tvBookingStausText.setText(activity.getResources()
							.getString(R.string.instant_booking_msg));
				} else {
					if (excursionShoppingBasketEntity
							.getExcusrionChoiceDetailEntity()
							.getOnRequestPeriod() != null
							&& !excursionShoppingBasketEntity
									.getExcusrionChoiceDetailEntity()
									.getOnRequestPeriod()
									.equalsIgnoreCase("")) {
						// The period must be numeric; Integer.parseInt throws on anything else and
						// nothing here catches it. For example, "48" gives on_request_msg + " 48 "
						// + on_request_msg1, while "0" or a negative value hides the text.
						if (Integer
								.parseInt(excursionShoppingBasketEntity
										.getExcusrionChoiceDetailEntity()
										.getOnRequestPeriod()) > 0) {
							tvBookingStausText.setVisibility(View.VISIBLE);
							tvBookingStausText
									.setText(activity.getResources().getString(
											R.string.on_request_msg)
											+ " "
											+ excursionShoppingBasketEntity
													.getExcusrionChoiceDetailEntity()
													.getOnRequestPeriod()
											+ " "
											+ activity
													.getResources()
													.getString(
															R.string.on_request_msg1));
						} else {
							tvBookingStausText.setVisibility(View.GONE);
						}
					} else {
						tvBookingStausText.setVisibility(View.GONE);
					}
				}
			}
			// The title may contain HTML, which is rendered rather than shown as raw tags.
			tvTitle.setText(Html.fromHtml(excursionChoiceDetailEntity
					.getTitle()));
			tvCalender.setText(excursionChoiceDetailEntity.getTravelDate());
			tvCode.setText(excursionChoiceDetailEntity.getTourGradeCode());

			// Each choice is matched by its trimmed, case-insensitive description against five
			// fixed names; unmatched descriptions are ignored, rows for absent bands keep their
			// layout visibility, and a repeated description overwrites the earlier count.
			if (excursionChoiceDetailEntity.getAgeBandChoiceEntities() != null
					&& excursionChoiceDetailEntity.getAgeBandChoiceEntities()
							.size() > 0) {
				ageBandChoiceEntities = new ArrayList<AgeBandChoiceEntity>();
				ageBandChoiceEntities = excursionChoiceDetailEntity
						.getAgeBandChoiceEntities();

				for (int i = 0; i < ageBandChoiceEntities.size(); i++) {
					ageBandChoiceEntity = new AgeBandChoiceEntity();
					ageBandChoiceEntity = ageBandChoiceEntities.get(i);

					if (ageBandChoiceEntity.getDescription().toString().trim()
							.equalsIgnoreCase("Adult")) {
						llNumberOfAdults.setVisibility(View.VISIBLE);
						tvAdultCount
								.setText(ageBandChoiceEntity.getCount());
					}
					if (ageBandChoiceEntity.getDescription().toString().trim()
							.equalsIgnoreCase("Child")) {
						llNumberOfChildren.setVisibility(View.VISIBLE);
						tvChildrenCount.setText(ageBandChoiceEntity.getCount());
					}
					if (ageBandChoiceEntity.getDescription().toString().trim()
							.equalsIgnoreCase("Infant")) {
						llNumberOfInfants.setVisibility(View.VISIBLE);
						tvInfantsCount.setText(ageBandChoiceEntity.getCount());
					}
					if (ageBandChoiceEntity.getDescription().toString().trim()
							.equalsIgnoreCase("Youth")) {
						llNumberOfYouth.setVisibility(View.VISIBLE);
						tvYouthCount.setText(ageBandChoiceEntity.getCount());
					}
					if (ageBandChoiceEntity.getDescription().toString().trim()
							.equalsIgnoreCase("Senior")) {
						llNumberOfSeniors.setVisibility(View.VISIBLE);
						tvSeniorCount.setText(ageBandChoiceEntity.getCount());
					}

				}
			}
			// The same total, prefixed with the pound string, fills both the summary amount and
			// the proceed button.
			tvAmount.setText(activity.getResources().getString(R.string.pound)
					+ excursionShoppingBasketEntity.getTotalPrice() + "");
			tvProceedAmount.setText(activity.getResources().getString(
					R.string.pound)
					+ excursionShoppingBasketEntity.getTotalPrice() + "");

			if (excursionShoppingBasketEntity.getPricingInfos() != null
					&& excursionShoppingBasketEntity.getPricingInfos().size() > 0) {
				alPricingInfo = new ArrayList<PricingInfo>();
				alPricingInfo = excursionShoppingBasketEntity.getPricingInfos();

				// Clearing first keeps rows from being added twice if rendering runs again.
				llExcursionPlacePrice.removeAllViews();

				// One inflated row per pricing item; the item's HTML is reduced to plain text and
				// upper-cased, so "Adult &amp; child" shows as "ADULT & CHILD". After the loop,
				// tvPlaceName and tvPlacePrice point at the last row.
				for (int i = 0; i < alPricingInfo.size(); i++) {
					pricingInfoEntity = new PricingInfo();
					pricingInfoEntity = alPricingInfo.get(i);

					LayoutInflater mInflater = (LayoutInflater) activity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Inflated with no parent, so the row root's layout params are not applied and
					// addView gives it the container's defaults.
					View v = mInflater.inflate(
							R.layout.excursion_summary_payment, null);

					tvPlaceName = (TextView) v.findViewById(R.id.tvPlaceName);
					tvPlacePrice = (TextView) v.findViewById(R.id.tvPlacePrice);

					tvPlaceName.setText(""
							+ Html.fromHtml(pricingInfoEntity.getItem())
									.toString().toUpperCase());
					tvPlacePrice.setText(activity.getResources().getString(
							R.string.pound)
							+ pricingInfoEntity.getPrice() + "");

					llExcursionPlacePrice.addView(v);

				}

			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing first keeps the inflated items from appearing twice.
		menu.clear();
		getMenuInflater().inflate(R.menu.excursion_result, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// ACTION_CALL dials the help number directly rather than opening the dialer, which
		// requires the call-phone permission; the home item simply finishes the screen.
		if (item.getItemId() == R.id.call_to_help) {
			Intent i = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + Tags.CALLTOHELPEXCURSION.trim()));
			startActivity(i);
		} else if (item.getItemId() == android.R.id.home) {
			activity.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Replaces the standard title with a custom view showing the excursion_detail string; enabling
	 * the home button is what lets android.R.id.home reach onOptionsItemSelected.
	 */
	public void actionBarSetting() {
		activity.getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.actionbar_title_color)));
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		activity.getSupportActionBar().setIcon(R.drawable.back_btn);
		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.flight_search_action_bar, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.excursion_detail));
		activity.getSupportActionBar().setCustomView(v);
	}

	/**
	 * Runs the request off the main thread and writes into the activity's basket and dialog
	 * fields, which onPostExecute then reads on the main thread.
	 */
	class GetExcursionChoiceDetail extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created only while the activity is alive, which is why onPostExecute
			// checks it for null.
			if (!activity.isFinishing()) {
				progressDialog = new ProgressDialog(activity);
				UDF.setProgressDialog(progressDialog,
						R.layout.progress_dialog,
						activity.getString(R.string.searching_details),
						activity);
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			// The request is sent as two form fields: the site constant and a message built from
			// the request entity.
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
			nameValuePairs.add(new BasicNameValuePair("message", UDF
					.createExcursionChoiceRequest(excursionChoiceRequestEntity)));

			InputStream inputStream = null;
			// Any exception is swallowed, leaving inputStream null; the parser is called with it
			// all the same.
			try {
				inputStream = UDF.getResponseStream(nameValuePairs,
						URLS.insuranceRegionUrl, activity);
			} catch (Exception e) {

			}
			if (inputStream != null) {
				excursionShoppingBasketEntity = new ExcursionShoppingBasketEntity();
			}
			// The basket becomes exactly what the parser returns, and onPostExecute treats a null
			// result as failure.
			excursionShoppingBasketEntity = XMLExcursionChoiceDetails
					.parseExcursionDetailsResponse(inputStream, activity);
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Dismissed only when shown and the activity is not finishing.
			if (!activity.isFinishing() && progressDialog != null
					&& progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// On failure, the screen stays open with its empty layout after the toast.
			if (excursionShoppingBasketEntity != null) {
				mappingWidgets();
			} else {
				Toast.makeText(activity,
						"Getting some problems, Please try again later.",
						Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Compared by identity with the proceed view; the basket goes under "ExcursionDetail", and
		// the age bands, possibly null, go under "ageBands".
		if (v == tvProceedToPayment) {

			startActivity(new Intent(activity, PassengerDetail.class).putExtra(
					"ExcursionDetail", excursionShoppingBasketEntity).putExtra(
					"ageBands", alAgeBand));
		}
	}
}
