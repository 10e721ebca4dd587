/*
 * Shows the tour grade options of an excursion in a list and returns the option the user picks to
 * the calling screen. onCreate reads three serialized extras. If a grade list came with them, the
 * adapter is bound at once and only GetPricingMatrix runs. Otherwise GetTourGradeList fetches and
 * parses the grades first and then starts GetPricingMatrix from its onPostExecute. The pricing
 * result goes into the static ExcursionDetail.datePricingEntities, which getExcursionPricingDialog
 * reads when a row's show-detail view is tapped. Both tasks share the progressDialog field.
 */
package com.cylelor.excursion;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelor.entities.AgeBandEntity;
import com.cylelor.entities.AgeBandPriceEntity;
import com.cylelor.entities.DatePricingEntity;
import com.cylelor.entities.ExcursionDetailResponseEntity;
import com.cylelor.entities.ExcursionTourGradeRequest;
import com.cylelor.entities.ExcursionTourGradesEntity;
import com.cylelor.entities.PricingMatrixEntity;
import com.cylelor.entities.TourGradeOptionEntity;
import com.cylelor.entities.TourGradePriceEntity;
import com.cylelor.parsers.XMLExcursionPricingMatrixParser;
import com.cylelor.parsers.XMLExcursionTourGradeParser;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SelectTourGrade extends BaseActivity {
	/**
	 * The grade list, taken from the intent or filled on the background thread by
	 * GetTourGradeList. getView and both click handlers read this field rather than the adapter's
	 * own reference.
	 */
	ExcursionTourGradesEntity excursionTourGradesEntity;
	/**
	 * Built by the caller. It supplies the message of both network requests and the booking date,
	 * which getExcursionPricingDialog parses as dd/MM/yyyy.
	 */
	ExcursionTourGradeRequest excursionTourGradeRequest;
	/**
	 * Supplies the age bands whose ids label the rows of the pricing dialog.
	 */
	ExcursionDetailResponseEntity excursionDetailResponseEntity;
	Activity activity;
	ListView lvTourGrade;
	/**
	 * Each task's onPreExecute creates a new dialog, and its onPostExecute dismisses it and sets
	 * the field to null. The pricing task is started only from onCreate or after the grade task
	 * has dismissed its dialog, so the two never hold the field at once.
	 */
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tourgrade_selection);
		// Alias used by the inner classes. It also feeds the casts to ActionBarActivity in
		// actionBarSetting, which need this activity to be one at runtime.
		activity=this;
		// Must run before any adapter is set, so that lvTourGrade is not null.
		mappingWidgets();
		getDataFromIntent();
		// A grade list from the caller skips the grade request, and only the pricing matrix is
		// fetched.
		if(excursionTourGradesEntity!=null)
		{
			TourGradeAdapter tourGradeAdapter=new TourGradeAdapter(excursionTourGradesEntity);
			lvTourGrade.setAdapter(tourGradeAdapter);
			new GetPricingMatrix().execute();
		}
		else
		{
			new GetTourGradeList().execute();
		}
		mappingData();
		actionBarSetting();
	}

	private void getDataFromIntent() {
		excursionTourGradesEntity=(ExcursionTourGradesEntity) getIntent().getSerializableExtra("excursionTourGradesEntity");
		excursionTourGradeRequest=(ExcursionTourGradeRequest) getIntent().getSerializableExtra("excursionTourGradeRequest");
		excursionDetailResponseEntity=(ExcursionDetailResponseEntity) getIntent().getSerializableExtra("excursionDetailResponseEntity");
	}

	private void mappingWidgets() {
		lvTourGrade=(ListView)findViewById(R.id.lvTourGrade);
	}

	private void mappingData() {
	}

	/**
	 * Replaces the action bar title with a custom view whose text is the select_tour_grade string.
	 * The close_white icon acts as the home button, which onOptionsItemSelected handles.
	 */
	public void actionBarSetting() {
		((ActionBarActivity) activity).getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		((ActionBarActivity) activity).getSupportActionBar().setHomeButtonEnabled(true);
		((ActionBarActivity) activity).getSupportActionBar().setDisplayShowCustomEnabled(true);
		((ActionBarActivity) activity).getSupportActionBar().setDisplayUseLogoEnabled(true);
		((ActionBarActivity) activity).getSupportActionBar().setDisplayShowTitleEnabled(false);
		((ActionBarActivity) activity).getSupportActionBar().setIcon(R.drawable.close_white);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.car_hire_search_action_bar, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.select_tour_grade));
		((ActionBarActivity) activity).getSupportActionBar().setCustomView(v);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen, but the item is still passed on to super.
		if (item.getItemId() == android.R.id.home)
			activity.finish();

		return super.onOptionsItemSelected(item);
	}
	public  void inflateCategory() {
		
	}
	/**
	 * Posts the site and the grade request message, then parses the reply into
	 * excursionTourGradesEntity in the background. If no stream or no parsed list results, the
	 * screen is closed.
	 */
	class GetTourGradeList extends AsyncTask<Void, Void, Void> {

		/**
		 * Stays null when the device is offline or the request throws, and onPostExecute reads
		 * that null as failure.
		 */
		InputStream inputStream = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(activity);
			UDF.setProgressDialog(progressDialog, R.layout.progress_dialog,
					activity.getString(R.string.searching_tourgrade), activity);
		}

		@Override
		protected Void doInBackground(Void... params) {

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
			nameValuePairs.add(new BasicNameValuePair("message", UDF
					.createExcursionTourGradeRequest(excursionTourGradeRequest)));
			try {

				// The offline toast is posted to the UI thread because doInBackground runs off the
				// main thread. The stream stays null, so onPostExecute also finishes the activity.
				if (UDF.isOnline(activity)) {

					// Both tasks post to this same URL. Only the message built by UDF differs.
					inputStream = UDF.getResponseStream(nameValuePairs,
							URLS.insuranceRegionUrl, activity);

				} else {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(
									activity,
									getResources().getString(
											R.string.err_internet_connection),
									Toast.LENGTH_SHORT).show();

						}
					});
				}
			} catch (Exception e) {
				// The timeout toast and finish run on the UI thread. onPostExecute then also sees
				// a null stream and calls finish again.
				Log.i("Error", "::" + e);
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(
								activity,
								getResources().getString(R.string.err_server_timeout),
								Toast.LENGTH_SHORT).show();
						activity.finish();

					}
				});
			}
			if (inputStream != null) {
				excursionTourGradesEntity = XMLExcursionTourGradeParser
						.parseExcursionTourGrades(inputStream, activity);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (progressDialog != null && progressDialog.isShowing()) {

				progressDialog.dismiss();
				progressDialog = null;
			}
			// A null stream and a null parse result both close the screen. Only a parsed list
			// reaches the adapter and the pricing fetch.
			if (inputStream != null) {
				if (excursionTourGradesEntity != null) {
					TourGradeAdapter tourGradeAdapter=new TourGradeAdapter(excursionTourGradesEntity);
					lvTourGrade.setAdapter(tourGradeAdapter);
					// Started after the dialog above has been dismissed, so the new task can
					// safely reassign progressDialog.
					new GetPricingMatrix().execute();
				} else {
					activity.finish();
				}
			} else {
				activity.finish();
			}
		}
	}
	/**
	 * Fetches the pricing matrix for the same request into the static
	 * ExcursionDetail.datePricingEntities. A failed fetch only shows a toast, so the grade list
	 * stays usable.
	 */
	class GetPricingMatrix extends AsyncTask<Void, Void, Void> {

		InputStream inputStream = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(activity);
			UDF.setProgressDialog(progressDialog, R.layout.progress_dialog,
					activity.getString(R.string.searching_tourgrade), activity);
		}

		@Override
		protected Void doInBackground(Void... params) {

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
			nameValuePairs.add(new BasicNameValuePair("message", UDF
					.createExcursionPricingMatrixRequest(excursionTourGradeRequest)));
			try {

				if (UDF.isOnline(activity)) {

					inputStream = UDF.getResponseStream(nameValuePairs,
							URLS.insuranceRegionUrl, activity);

				} else {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(
									activity,
									getResources().getString(
											R.string.err_internet_connection),
									Toast.LENGTH_SHORT).show();

						}
					});
				}
			} catch (Exception e) {
				Log.i("Error", "::" + e);
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(
								activity,
								getResources().getString(R.string.err_server_timeout),
								Toast.LENGTH_SHORT).show();
						activity.finish();

					}
				});
			}
			if (inputStream != null) {
				
				// Static field shared with ExcursionDetail. If no stream arrives, the show-detail
				// dialog receives whatever list that field already holds.
				ExcursionDetail.datePricingEntities = XMLExcursionPricingMatrixParser
						.parseGetPricingMatrixResponse(inputStream, activity);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (progressDialog != null && progressDialog.isShowing()) {

				progressDialog.dismiss();
				progressDialog = null;
			}
			// Unlike GetTourGradeList, this task keeps the screen open when the fetch fails.
			if (inputStream == null) {
				Toast.makeText(activity, "No Details found.", Toast.LENGTH_LONG)
				.show();
			}
		}
	}
	/**
	 * Tour grade option list adapter.
	 */
	class TourGradeAdapter extends BaseAdapter {

		/**
		 * The empty instance is replaced in the constructor. Both call sites pass
		 * excursionTourGradesEntity, so getCount and getView read the same object.
		 */
		ExcursionTourGradesEntity tourGradeEntity = new ExcursionTourGradesEntity();

		/**
		 * These fields are reassigned on every getView call and end up holding the last bound row.
		 * The click handlers don't use them; they read the position tag instead.
		 */
		TextView tvTitle, tvCode, tvShowDetail, tvPrice;
		LinearLayout llMain;
		ImageView ivNoTourGrade;

		public TourGradeAdapter(ExcursionTourGradesEntity excursionTourGradesEntity) {
			tourGradeEntity = excursionTourGradesEntity;
		}

		@Override
		public int getCount() {
			return tourGradeEntity.getTourGradeOptionEntities().size();
		}

		@Override
		public Object getItem(int position) {
			return tourGradeEntity.getTourGradeOptionEntities().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Giving each position its own view type means ListView only hands back a recycled
			// view that was built for that same position.
			return position;
		}

		/**
		 * The type count equals the number of options, but never less than one, matching
		 * getItemViewType returning the position itself.
		 */
		@Override
		public int getViewTypeCount() {
			return Math.max(1, getCount());
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A view is inflated only when none is recycled. Every field below is rebound either
			// way.
			if (v == null) {
				v = inflater.inflate(R.layout.excursion_tourgrade_row, null);

			}
			
			tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			tvCode = (TextView) v.findViewById(R.id.tvCode);
			tvShowDetail = (TextView) v.findViewById(R.id.tvShowDetail);
			tvPrice = (TextView) v.findViewById(R.id.tvPrice);
			llMain = (LinearLayout) v.findViewById(R.id.llMain);
			ivNoTourGrade=(ImageView) v.findViewById(R.id.ivNoTourGrade);
			
			// An availability value of "1", compared without case, shows the price; any other
			// value shows the not-available image. The same check gates both click handlers.
			if(excursionTourGradesEntity.getTourGradeOptionEntities().get(position).getAvailable().equalsIgnoreCase("1"))
			{
				ivNoTourGrade.setVisibility(View.GONE);
				tvPrice.setVisibility(View.VISIBLE);
			}
			else
			{
				tvPrice.setVisibility(View.GONE);
				ivNoTourGrade.setVisibility(View.VISIBLE);
			}
			
			String gradeName=excursionTourGradesEntity.getTourGradeOptionEntities().get(position).getGradeTitle().trim();

			// Turn URL-encoded apostrophes into an HTML entity before rendering
			if(excursionTourGradesEntity.getTourGradeOptionEntities().get(position).getGradeTitle().trim().contains("%27"))
			{
				// For example, "Guide%27s Tour" becomes "Guide&#39;s Tour", which Html.fromHtml
				// renders with an apostrophe. Only %27 is translated; other percent sequences pass
				// through unchanged.
				gradeName=excursionTourGradesEntity.getTourGradeOptionEntities().get(position).getGradeTitle().trim().replace("%27", "&#39;");

			}
			
			tvTitle.setText(Html.fromHtml(gradeName));
			// Concatenating the result of Html.fromHtml with "" turns it into a plain String, so
			// any styling is dropped.
			tvCode.setText(""
					+ Html.fromHtml(excursionTourGradesEntity.getTourGradeOptionEntities().get(position)
							.getGradeCode().trim()));
			// The trimmed price is shown after the pound string resource.
			tvPrice.setText(getResources().getString(R.string.pound)
					+ ""
					+ Html.fromHtml(excursionTourGradesEntity.getTourGradeOptionEntities().get(position)
							.getPrice().trim()));
			// The row index is stored as a tag, and the listeners read it from the clicked view
			// when they fire.
			llMain.setTag(position);
			tvShowDetail.setTag(position);
			llMain.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// An available option is put in the result intent under the key
					// "getTourGradeOptionEntities" with RESULT_OK, and the screen then closes.
					if(excursionTourGradesEntity.getTourGradeOptionEntities().get((Integer) v.getTag()).getAvailable().equalsIgnoreCase("1"))
					{
						Intent intent = new Intent();
						intent.putExtra("getTourGradeOptionEntities", 
								excursionTourGradesEntity.getTourGradeOptionEntities().get((Integer) v.getTag()));
						activity.setResult(Activity.RESULT_OK, intent);
						SelectTourGrade.this.finish();
						// Called after finish so that the exit uses the slide_down animation.
						activity.overridePendingTransition(R.anim.no_anim, R.anim.slide_down);
					}
					else
					{
						// An unavailable option shows a message dialog and the list stays open.
						UDF.getdialog("This Tour Grade option is not available for now, please go with others.", activity);
					}
				}
			});
			
			tvShowDetail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps on show-detail for an unavailable option are ignored.
					if(excursionTourGradesEntity.getTourGradeOptionEntities().get((Integer) v.getTag()).getAvailable().equalsIgnoreCase("1"))
					{
						getExcursionPricingDialog(excursionTourGradesEntity.getTourGradeOptionEntities().get((Integer) v.getTag()),
								ExcursionDetail.datePricingEntities, excursionDetailResponseEntity);	
					}	
				}
			});

			return v;
		}	
	}
	/**
	 * Builds a dialog with the pricing of one grade on the booking date. The booking date is
	 * reformatted from dd/MM/yyyy to yyyy-MM-dd so that it can be compared with the date string of
	 * each DatePricingEntity.
	 */
	public void getExcursionPricingDialog(TourGradeOptionEntity tourGradeOptionEntity,
			ArrayList<DatePricingEntity> datePricingEntities, 
			ExcursionDetailResponseEntity excursionDetailResponseEntity)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dateFormat1 = new SimpleDateFormat("EEE, dd MMM");
		Date date = null;
		String strDate="";
		// If the booking date fails to parse, the trace is printed and strDate is left empty.
		try {
			date = dateFormat.parse(excursionTourGradeRequest.getBookingDate().trim());
			strDate = dateFormat2.format(date);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		final Dialog alertdialog = new Dialog(activity);
		alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertdialog.setContentView(R.layout.excursion_pricing_dialog_info);

		TextView tvTitle = (TextView) alertdialog.findViewById(R.id.tvTitle);
		TextView tvTravellerDate = (TextView) alertdialog.findViewById(R.id.tvTravellerDate);
		TextView tvExcursionName = (TextView) alertdialog.findViewById(R.id.tvExcursionName);
		LinearLayout llAgeBandMain = (LinearLayout) alertdialog.findViewById(R.id.llAgeBandMain);
		
		// The title comes from the static ExcursionDetail.tvDestination view, which
		// ExcursionDetail must have set.
		tvTitle.setText(Html.fromHtml(ExcursionDetail.tvDestination.getText().toString().trim()));
		// Formatted as weekday abbreviation, day and month abbreviation, with no year.
		tvTravellerDate.setText(dateFormat1.format(date));
		String gradeName=tourGradeOptionEntity.getGradeTitle().toString().trim();

		if(tourGradeOptionEntity.getGradeTitle().toString().trim().contains("%27"))
		{
			gradeName=tourGradeOptionEntity.getGradeTitle().toString().trim().replace("%27", "&#39;");

		}
		tvExcursionName.setText(Html.fromHtml(gradeName));
		
		// Clears any earlier rows before the matching pricing is added.
		llAgeBandMain.removeAllViews();
		DatePricingEntity datePricingEntity = new DatePricingEntity();
		// Show the pricing matrix of the selected grade for the booking date
		for(int i=0; i<datePricingEntities.size(); i++)
		{
			if(datePricingEntities.get(i).getDate().trim().equalsIgnoreCase(strDate))
			{
				datePricingEntity = datePricingEntities.get(i);
				for(int j=0; j<datePricingEntity.getTourGradePriceEntities().size(); j++)
				{
					if(datePricingEntity.getTourGradePriceEntities().get(j).getGradeCode().trim().
							equalsIgnoreCase(tourGradeOptionEntity.getGradeCode().trim()))
					{
						TourGradePriceEntity tourGradePriceEntity = datePricingEntity.getTourGradePriceEntities().get(j);
						for(int k =0; k<tourGradePriceEntity.getPricingMatrixEntities().size(); k++)
						{
							PricingMatrixEntity pricingMatrixEntity = new PricingMatrixEntity();
							pricingMatrixEntity = tourGradePriceEntity.getPricingMatrixEntities().get(k);
							
							LayoutInflater inflater = (LayoutInflater) activity
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

							LinearLayout llAgebandHeaderView = (LinearLayout) inflater.inflate(
									R.layout.pricing_matrix_dialog_header_row, null);
							LinearLayout llAgeBandChildMain = (LinearLayout) llAgebandHeaderView
							.findViewById(R.id.llAgeBandChildMain);
							TextView tvMinRequireDesc = (TextView) llAgebandHeaderView
							.findViewById(R.id.tvMinRequireDesc);
							TextView tvPersionPrice = (TextView) llAgebandHeaderView
							.findViewById(R.id.tvPersionPrice);

							for(int l=0; l<pricingMatrixEntity.getAgeBandPriceEntities().size(); l++)
							{
								AgeBandPriceEntity ageBandPriceEntity = pricingMatrixEntity.getAgeBandPriceEntities().get(l);
								// Rewritten with the same value on every pass. For example, a
								// pricing unit of "per person" shows "PRICE PER PERSON".
								tvPersionPrice.setText("PRICE "+ pricingMatrixEntity.getPricingUnit().toUpperCase());

								LayoutInflater inflater1 = (LayoutInflater) activity
										.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

								LinearLayout llAgebandView = (LinearLayout) inflater1.inflate(
										R.layout.pricing_matrix_dialog_row, null);

								TextView tvAgeBandTitle = (TextView) llAgebandView
								.findViewById(R.id.tvAgeBandTitle);
								TextView tvAgeBandPrice = (TextView) llAgebandView
								.findViewById(R.id.tvAgeBandPrice);
								View viewDivider = (View) llAgebandView
								.findViewById(R.id.viewDivider);

								for(int m=0; m<excursionDetailResponseEntity.getAgeBands().size(); m++)
								{
									AgeBandEntity ageBandEntity = excursionDetailResponseEntity.getAgeBands().get(m);
									// Band ids are compared as integers, so "01" and "1" match. An
									// id that isn't a number throws NumberFormatException.
									if(Integer.parseInt(ageBandPriceEntity.getBandId().trim()) == 
											Integer.parseInt(ageBandEntity.getBandId().trim()))
									{
										tvAgeBandTitle.setText(""+Html.fromHtml(
												ageBandEntity.getDescription().trim()).toString().toUpperCase());
									}
									// The matrix's first band id is compared as a string, but the
									// count comes from the current price entry. So every entry
									// with a positive minimum rewrites the note using the first
									// band's description, and the last such entry wins. For
									// example, a count of 2 with description "Adult" gives
									// "minimum of 2 Adult required".
									if(ageBandEntity.getBandId().trim().
											equalsIgnoreCase(pricingMatrixEntity.getAgeBandPriceEntities().get(0).getBandId()) &&
											Integer.parseInt(ageBandPriceEntity.getMinimumCountRequired().trim())>0)
									{
										tvMinRequireDesc.setText("minimum of "+ ageBandPriceEntity.getMinimumCountRequired()+" "+
												ageBandEntity.getDescription()+" required");
									}

								}

								tvAgeBandPrice.setText(""+getResources().getString(R.string.pound)+
										""+ageBandPriceEntity.getPrice().trim());

								// The divider is hidden only under the last row of each matrix.
								// With three bands, rows 0 and 1 keep their dividers.
								if(l == pricingMatrixEntity.getAgeBandPriceEntities().size()-1)
								{
									viewDivider.setVisibility(View.GONE);
								}
								else
								{
									viewDivider.setVisibility(View.VISIBLE);
								}
								llAgeBandChildMain.addView(llAgebandView);
							}
							llAgeBandMain.addView(llAgebandHeaderView);
						}
					}	
				}
			}	
		}
		
		
		alertdialog.show();

		// Set after show. ColorDrawable(0) is fully transparent ARGB, so only the layout's own
		// background shows.
		alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		ImageView close=(ImageView) alertdialog.findViewById(R.id.btnDialogClose);
		// The close button only dismisses the dialog; no result is set and the list stays open.
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertdialog.dismiss();
				
			}
		});
	}
}
