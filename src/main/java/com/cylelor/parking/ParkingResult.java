/*
 * Shows parking search results for the request saved in application preferences. onCreate binds
 * the widgets, loads the request and adds a blank list header, sets up the action bar, and then
 * starts a background task. That task posts an XML search message, parses the response into
 * parkingEntities, and then either fills the list through the inner adapter or closes the screen.
 * The header takes list position 0, so positions from clicks are shifted down by one before
 * indexing parkingEntities. Each row opens either a details screen built from an HTML string or a
 * dialog showing the first "why book" text.
 */
package com.cylelor.parking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelor.carhire.CarInfo;
import com.cylelor.entities.ParkingEntity;
import com.cylelor.entities.ParkingRequest;
import com.cylelor.parsers.XMLParkingResultParser;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.ImageLoader;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ParkingResult extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * The initial instance is replaced in mappingData. actionBarSetting and onPostExecute read
	 * this field, so mappingData must run before them.
	 */
	ParkingRequest request = new ParkingRequest();
	TextView tvResultCount;
	TextView tvDestination;
	TextView tvDates;
	ListView lvParkingList;
	ParkingAdapter parkingAdapter;
	Activity activity;
	/**
	 * Starts empty and is replaced by the parser's list in doInBackground. The adapter receives
	 * this same list, and onItemClick indexes into it.
	 */
	ArrayList<ParkingEntity> parkingEntities = new ArrayList<ParkingEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parking_result);

		activity = this;

		mappingWidgets();
		mappingData();

		actionBarSetting();

		// Started last because onPostExecute uses tvResultCount, lvParkingList and request, all of
		// which are set up above.
		new GetParkingResult().execute();

	}

	public void mappingWidgets() {
		setTitle(getResources().getString(R.string.app_name));
		tvResultCount = (TextView) findViewById(R.id.tvResultCount);

		lvParkingList = (ListView) findViewById(R.id.lvParkingList);
		lvParkingList.setOnItemClickListener(this);
	}

	private void mappingData() {

		// Relies on mappingWidgets having already bound lvParkingList and tvResultCount.
		request = ApplicationPreferences.getParkingRequest(activity);

		// Blank header row the height of the result count label
		View view = new View(activity);
		// measure(0, 0) passes unspecified specs, so the label reports its natural height. Before
		// the first layout pass, getMeasuredHeight would otherwise return 0 and the header would
		// collapse.
		lvParkingList.measure(0, 0);
		tvResultCount.measure(0, 0);

		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,

		tvResultCount.getMeasuredHeight()));

		view.setBackgroundColor(Color.WHITE);

		// The header occupies position 0, so result N appears at list position N+1.
		lvParkingList.addHeaderView(view);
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

		View v = inflator.inflate(R.layout.parking_result_action_bar, null);

		tvDestination = (TextView) v.findViewById(R.id.tvFrom);
		tvDates = (TextView) v.findViewById(R.id.tvDates);

		// The null check is on the pickup city, but the text shown is the pickup location.
		// setSelected lets a marquee-style label scroll.
		if (request.getPickupCity() != null) {
			tvDestination.setSelected(true);
			tvDestination.setText(request.getPickupLocation());
		}

		// Stored dates are day/month/year strings and are shown as day plus abbreviated month,
		// joined by " - ". The month name follows the default locale.
		SimpleDateFormat fromFormat = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat toFormat = new SimpleDateFormat("dd MMM");

		try {
			tvDates.setText(toFormat.format(fromFormat.parse(request
					.getPickupDate()))
					+ " - "
					+ toFormat.format(fromFormat.parse(request.getDropoffDate())));
		} catch (ParseException e) {
			// If either date fails to parse, tvDates keeps its layout text and the error is only
			// printed.
			e.printStackTrace();
		}

		getSupportActionBar().setCustomView(v);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:

			// Finishes the screen on the home/back icon, and the item is still passed to the
			// superclass.
			activity.finish();

			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Position 0 is the header view
		if (position != 0) {
			Intent i = new Intent(activity, ParkingDetail.class);
			i.putExtra("parkingDetailEntity", parkingEntities.get(position - 1));
			startActivity(i);
		}
	}

	/**
	 * Builds one result row per ParkingEntity. The widget fields hold only the views of the row
	 * most recently bound.
	 */
	class ParkingAdapter extends BaseAdapter {

		ArrayList<ParkingEntity> list = new ArrayList<ParkingEntity>();
		ImageView ivCompanyImage;
		TextView tvDescription;
		TextView tvShowMoreInfo;
		Button btnCarParkDetails;
		TextView tvTransfer, tvTerminal, tvTakes, tvEvery, tvDiscountPrice,
				tvNewPrice;
		Button btnSelect;
		ImageLoader loader;
		private int lastPosition = -1;
		LinearLayout llTransferView;
		LinearLayout llTakes;
		LinearLayout llEvery;

		public ParkingAdapter(ArrayList<ParkingEntity> list) {
			this.list = list;
			loader = new ImageLoader(activity, R.drawable.no_parking_avail);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each position gets its own view type, so a recycled view handed back for a position is
		 * always the row previously built for that same position.
		 */
		@Override
		public int getItemViewType(int pos) {
			return pos;
		}

		@Override
		public int getViewTypeCount() {
			// The view type count equals the number of results, which matches getItemViewType
			// returning the position.
			return getCount();
		}

		@Override
		public View getView(int position, View v, ViewGroup vg) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ParkingEntity parkingEntity = list.get(position);

			if (v == null) {
				// Inflated without a parent. Existing rows are reused and rebound below.
				v = inflater.inflate(R.layout.parking_result_row, null);
			}

			ivCompanyImage = (ImageView) v.findViewById(R.id.ivCompanyImage);
			tvDescription = (TextView) v.findViewById(R.id.tvDescription);
			btnCarParkDetails = (Button) v.findViewById(R.id.btnCarParkDetails);
			tvShowMoreInfo = (TextView) v.findViewById(R.id.tvShowMoreInfo);
			tvTransfer = (TextView) v.findViewById(R.id.tvTransfer);
			tvTerminal = (TextView) v.findViewById(R.id.tvTerminal);
			llTransferView = (LinearLayout) v.findViewById(R.id.llTransferView);

			llTakes = (LinearLayout) v.findViewById(R.id.llTakes);
			llEvery = (LinearLayout) v.findViewById(R.id.llEvery);
			tvTakes = (TextView) v.findViewById(R.id.tvTakes);
			tvEvery = (TextView) v.findViewById(R.id.tvEvery);

			tvDiscountPrice = (TextView) v.findViewById(R.id.tvDiscountPrice);
			tvNewPrice = (TextView) v.findViewById(R.id.tvNewPrice);
			btnSelect = (Button) v.findViewById(R.id.btnSelect);

			// The entity is stored as a tag so the click handlers read the clicked row's entity
			// from the view, not from the shared widget fields.
			tvShowMoreInfo.setTag(list.get(position));
			btnCarParkDetails.setTag(list.get(position));

			tvDescription.setText(parkingEntity.getName());

			// The whole transfer block is hidden only when both the frequency and the transfer
			// time are "0" or empty, and the transfer text is then set.
			if (parkingEntity.getParkingDetailEntity().getStrTransfersFrequency()
					.equalsIgnoreCase("0")
					|| parkingEntity.getParkingDetailEntity()
							.getStrTransfersFrequency()
							.equalsIgnoreCase("")) {

				if (parkingEntity.getParkingDetailEntity().getStrTransfer_time().equalsIgnoreCase("0") || parkingEntity.getParkingDetailEntity().getStrTransfer_time().equalsIgnoreCase("")) {
					llTransferView.setVisibility(View.GONE);
					tvTransfer.setText("No Transfer Required");
				}
			}

			if (!parkingEntity.getParkingDetailEntity().getStrTransfer_time()
					.equalsIgnoreCase("0")
					&& !parkingEntity.getParkingDetailEntity()
							.getStrTransfer_time().equalsIgnoreCase("")) {
				// Appends " mins" only when the value contains a digit. For example, "15" becomes
				// "15 mins", while text without digits is shown unchanged. A "0" or empty time
				// hides the row instead.
				tvTakes.setText(parkingEntity.getParkingDetailEntity()
						.getStrTransfer_time()
						+ (parkingEntity.getParkingDetailEntity()
								.getStrTransfer_time().matches(".*\\d+.*") ? " mins"
								: ""));
			} else
				llTakes.setVisibility(View.GONE);

			if (!parkingEntity.getParkingDetailEntity()
					.getStrTransfersFrequency().equalsIgnoreCase("0")
					&& !parkingEntity.getParkingDetailEntity()
							.getStrTransfersFrequency().equalsIgnoreCase("")) {
				// Uses the same digit rule as the transfer time, applied to the transfer
				// frequency.
				tvEvery.setText(parkingEntity.getParkingDetailEntity()
						.getStrTransfersFrequency()
						+ (parkingEntity.getParkingDetailEntity()
								.getStrTransfersFrequency()
								.matches(".*\\d+.*") ? " mins" : ""));
			} else
				llEvery.setVisibility(View.GONE);

			// An empty terminal hides the label. Otherwise the trimmed terminal text is shown.
			if (parkingEntity.getTerminal().equalsIgnoreCase("")) {
				tvTerminal.setVisibility(View.GONE);
			} else
				tvTerminal.setText(parkingEntity.getTerminal().toString()
						.trim());

			// Strike textview
			if (!parkingEntity.getGatePrice().trim().equalsIgnoreCase("0.00")) {
				tvDiscountPrice.setText(getResources().getString(R.string.pound)
						+ parkingEntity.getGatePrice().trim());
				tvDiscountPrice.setPaintFlags(tvDiscountPrice.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
			} else
				tvDiscountPrice.setVisibility(View.INVISIBLE);

			tvNewPrice.setText(getResources().getString(R.string.pound)
					+ parkingEntity.getPrice().trim());

			// Turns &amp; entities in the logo URL back into "&" before the loader fetches it. The
			// loader is built with the no_parking_avail drawable.
			String logo = parkingEntity.getParkingDetailEntity().getStrLogo()
					.replace("&amp;", "&");

			loader.DisplayImage(logo, ivCompanyImage);

			// A new listener is attached each time the row is bound, replacing the previous one.
			btnCarParkDetails.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ParkingEntity parkingEntity = (ParkingEntity) v.getTag();

					// Details open only when both the name and the introduction are non-empty.
					// Otherwise a "Detail not available" dialog is shown.
					if (!parkingEntity.getParkingDetailEntity().getStrName()
							.equalsIgnoreCase("")
							&& !parkingEntity.getParkingDetailEntity()
									.getStrIntroduction()
									.equalsIgnoreCase("")) {
						Intent i = new Intent(ParkingResult.this,
								CarInfo.class);
						// Assembles a full HTML page from the entity's detail fields: the title,
						// logo, introduction, up to four "why book" items, and answers to fixed
						// questions. A list-item opening tag is added only for a non-empty item.
						// The page is handed to CarInfo as the "responseString" extra.
						String responseString = "<html></head><body>"

								+ "<div><h3>"
								+ parkingEntity.getName()
								+ "</h3>" + "<img src=\""
								+ parkingEntity.getParkingDetailEntity()
										.getStrLogo() + "\">" + "<br><br>"
								+ parkingEntity.getParkingDetailEntity()
										.getStrIntroduction()
								+ "<br><h3>Reasons to book "
								+ parkingEntity.getParkingDetailEntity()
										.getStrName()
								+ "</h3>"
								+

								(!parkingEntity.getParkingDetailEntity()
										.getStrWhyBookOne()
										.equalsIgnoreCase("") ? "<li>" : "")
								+ parkingEntity.getParkingDetailEntity()
										.getStrWhyBookOne()
								+ "</li>"

								+ (!parkingEntity.getParkingDetailEntity()
										.getStrWhyBookTwo()
										.equalsIgnoreCase("") ? "<li>" : "")
								+ parkingEntity.getParkingDetailEntity()
										.getStrWhyBookTwo()
								+ "</li>"

								+ (!parkingEntity.getParkingDetailEntity()
										.getStrWhyBookThree()
										.equalsIgnoreCase("") ? "<li>" : "")
								+ parkingEntity.getParkingDetailEntity()
										.getStrWhyBookThree()
								+ "</li>"

								+ (!parkingEntity.getParkingDetailEntity()
										.getStrWhyBookFour()
										.equalsIgnoreCase("") ? "<li>" : "")
								+ parkingEntity.getParkingDetailEntity()
										.getStrWhyBookFour()
								+ "</li>"

								+ "<br><h3>Will my car be safe?</h3>"
								+ parkingEntity.getParkingDetailEntity()
										.getStrSecurityMeasures()
								+ "<br><h3>What do I do upon arrival?</h3>"
								+ parkingEntity.getParkingDetailEntity()
										.getStrArrivalProcedures()
								+ "<br><h3>What do I do on my return from holiday? </h3>"
								+ parkingEntity.getParkingDetailEntity()
										.getStrDepartureProcedures()

								+ "<br><h3>How often do the transfers run and are they included?</h3>"
								+ parkingEntity.getParkingDetailEntity()
										.getStrTransfers()
								+ "<br><h3>What is the car parks address?</h3>"
								+ parkingEntity.getParkingDetailEntity()
										.getStrAddress()
								+ "<br><h3>How do I get to the car park?</h3>"
								+ parkingEntity.getParkingDetailEntity()
										.getStrDirections()
								+ "<br><h3>Are there any disabled facilities?</h3>"
								+ parkingEntity.getParkingDetailEntity()
										.getStrDisabledFacilities()
								+ "<br><h3>Is there anything else I need to know about the car park?</h3>"
								+ parkingEntity.getParkingDetailEntity()
										.getStrInformation()

								+ "</div>" + "</body></head></html>";
						Log.d("responseString", "" + responseString);
						i.putExtra("responseString", responseString);
						startActivity(i);
					} else {
						UDF.getdialog("Detail not available", activity);
					}
				}
			});

			tvShowMoreInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ParkingEntity parkingEntity = (ParkingEntity) v.getTag();
					// Turns the &amp;, &lt; and &gt; entities back into characters, then
					// Html.fromHtml and toString reduce the markup to plain text for the dialog.
					if (!parkingEntity.getParkingDetailEntity()
							.getStrWhyBookOne().equalsIgnoreCase("")) {
						String replaced2 = parkingEntity.getParkingDetailEntity()
								.getStrWhyBookOne().replace("&amp;", "&")
								.replace("&lt;", "<").replace("&gt;", ">");

						Spanned spanned = Html.fromHtml(replaced2);

						UDF.getInfoDialog(parkingEntity.getName(), spanned.toString(),
								activity);
					} else {
						UDF.getInfoDialog(parkingEntity.getName(),
								"Information not available", activity);
					}

				}
			});

			return v;
		}

	}

	class GetParkingResult extends AsyncTask<Void, Void, Void> {

		/**
		 * Created along with the task, which happens in onCreate on the UI thread.
		 */
		ProgressDialog progressDialog = new ProgressDialog(activity);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Shows the searching_parking message while the search runs.
			UDF.setProgressDialog(progressDialog, R.layout.progress_dialog,
					activity.getString(R.string.searching_parking), activity);

		}

		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<NameValuePair> formparams = new ArrayList<NameValuePair>();

			// The request is posted as form fields. "site" comes from URLS.SITE, and "message" is
			// the XML built from the parking request, read again from preferences rather than from
			// the field.
			formparams.add(new BasicNameValuePair("site", URLS.SITE));

			formparams.add(new BasicNameValuePair("message", UDF
					.createParkingSearchXmlRequest(ApplicationPreferences
							.getParkingRequest(activity))));

			Log.d("requestMessage",
					UDF.createParkingSearchXmlRequest(ApplicationPreferences
							.getParkingRequest(activity)));

			InputStream inputStream = null;

			try {
				// The search is sent to URLS.flightSearchUrl.
				inputStream = UDF.getResponseStream(formparams,
						URLS.flightSearchUrl, activity);

			} catch (Exception e) {
				// Toasts and the finish call must run on the UI thread. After a failure
				// inputStream stays null, so parsing is skipped, and onPostExecute still runs with
				// the list unchanged.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(
								activity,
								getResources().getString(
										R.string.err_server_timeout),
								Toast.LENGTH_SHORT).show();
						activity.finish();
					}
				});
				e.printStackTrace();
			}

			if (inputStream != null) {

				Log.d("InputStream", "Not Null");
				// The parsed list replaces parkingEntities. A null result is handled in
				// onPostExecute.
				parkingEntities = XMLParkingResultParser.parseParking(
						inputStream, activity);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The dialog is dismissed only if it is still showing, and the reference is then
			// dropped.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			// A null or empty result shows no_parking_found and closes the screen. With results,
			// for example three found, the label reads "3 parking found in " followed by the
			// pickup location.
			if (parkingEntities != null && parkingEntities.size() > 0) {
				tvResultCount.setText(parkingEntities.size()
						+ " parking found in "
						+ request.getPickupLocation());

				// The adapter receives the same list that onItemClick indexes, keeping row
				// positions and click positions in step.
				parkingAdapter = new ParkingAdapter(parkingEntities);
				lvParkingList.setAdapter(parkingAdapter);
			} else {
				Toast.makeText(activity,
						getResources().getString(R.string.no_parking_found),
						Toast.LENGTH_SHORT).show();

				activity.finish();
			}

		}

	}

}
