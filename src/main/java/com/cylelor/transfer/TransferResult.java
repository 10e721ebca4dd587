/*
 * Shows the results of a transfer search that is read from stored preferences. onCreate binds the
 * views, adds a header spacer to the list, builds the action bar summary of place, dates and
 * traveller count, and then starts GetTransferResult. That task posts the request off the UI
 * thread and parses the response into transferOptions. Back on the UI thread it binds the results
 * to a TransferAdapter, or closes the screen when nothing came back. Once loading succeeds,
 * tempTransferOptions and transferOptions are the same list, so the price sort reorders both the
 * rows the adapter draws and the rows a click opens in TransferDetails.
 */
package com.cylelor.transfer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.cylelor.databasehelper.AirportHelper;
import com.cylelor.databasehelper.CarCountryCityHelper;
import com.cylelor.entities.CarFilterParams;
import com.cylelor.entities.TransferOption;
import com.cylelor.entities.TransferRequest;
import com.cylelor.parsers.XMLTransferResultParser;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.ImageLoader;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TransferResult extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Same object as this, set in onCreate; it serves as the Context for helpers, dialogs and
	 * intents, including inside the inner classes.
	 */
	Activity activity;
	
	TextView tvFrom, tvTo, tvDates, tvTravellers, tvJourneyType, tvResultCount;
	ImageView imageView3;
	View view3, view4;
	LinearLayout ll_PriceRange, ll_AgencyFilter, ll_Agency;
	LinearLayout ll_price_seek_bar, llSort;
	Button btnPriceRange, btnAgency, btnFeatures, btnPassengerMinus,
			btnPassengePlus, btnBackArrow, btnBaggageMinus, btnBaggagePlus;
	/**
	 * Replaced in mappingData by the request held in ApplicationPreferences; later read for the
	 * pickup airport code and the trip type "O" or "R".
	 */
	TransferRequest request = new TransferRequest();
	/**
	 * transferOptions receives the parsed results; after a successful load tempTransferOptions
	 * points at the same list, so sorting one reorders the other and the adapter's rows.
	 */
	ArrayList<TransferOption> transferOptions = new ArrayList<TransferOption>(),
			tempTransferOptions = new ArrayList<TransferOption>();
	CheckBox cbPriceSort,cbSizeSort, cbDurationSort;
	CheckBox cbManual, cbAuto;
	ListView lvTransferList;
	ScrollView svFilter;
	LinearLayout rl_TopBar;
	String tempMaxPrice, tempMinPrice;
        TransferAdapter transferAdapter;

	public SlidingMenu menu;

	CarFilterParams filterParams = new CarFilterParams();
	CarFilterParams actualParams = new CarFilterParams();
	CarFilterParams tempParams = new CarFilterParams();

	/**
	 * Last sort tab tapped; a tab flips its direction flag only when it is tapped while it is
	 * still this value. It starts as the price tab, set in mappingData.
	 */
	CheckBox cbTemp;
	/**
	 * Direction flags, drawn as an up arrow when true: priceFlag belongs to the price tab,
	 * durationFlag to the size tab and departureFlag to the duration tab.
	 */
	boolean flagPriceSort = false, flagSizeSort = false, flagDurationSort = false, priceFlag = false,
			durationFlag = false, departureFlag = false;
	boolean btnApplyClick = false;
	int iPassengerCount = 0, iBaggageCount = 0;

	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_result);
		activity = this;
		mappingWidgets();
		mappingData();
		actionBarSetting();
                // The adapter only exists after this task's onPostExecute; onCheckedChanged relies
                // on tempTransferOptions staying empty until then.
                new GetTransferResult().execute();
		lvTransferList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the header view
				if (position > 0){
					Intent i = new Intent(activity, TransferDetails.class);
					// The index shifts by one for the header spacer; because transferOptions is
					// the list the adapter shows, a sorted order still maps to the tapped row.
					i.putExtra("transferOption", transferOptions.get(position - 1));
					startActivity(i);
				}
				
			}
		});
	}

	/*
	 * This method is identify all widgets.
	 */
	public void mappingWidgets() {
		setTitle(getResources().getString(R.string.app_name));
		llSort = (LinearLayout) findViewById(R.id.llSort);
		cbPriceSort = (CheckBox) findViewById(R.id.cbPriceSort);
		cbSizeSort = (CheckBox) findViewById(R.id.cbSizeSort);
                cbDurationSort = (CheckBox) findViewById(R.id.cbDurationSort);

		tvResultCount = (TextView) findViewById(R.id.tvResultCount);

		lvTransferList = (ListView) findViewById(R.id.lvTransferList);
		
		view3 = findViewById(R.id.view3);
		view4 = findViewById(R.id.view4);

                // All three tabs report to this activity's onCheckedChanged, which tells them
                // apart by reference.
                cbPriceSort.setOnCheckedChangeListener(this);
		cbSizeSort.setOnCheckedChangeListener(this);
                cbDurationSort.setOnCheckedChangeListener(this);
		
	}

	/*
	 * This method is used to map static values to widgets.
	 */
	private void mappingData() {

		// The stored request drives the header and row labels, and actionBarSetting reads it, so
		// this must run before that call.
		request = ApplicationPreferences.getTransferRequest(activity);

		CarCountryCityHelper countryHelper = new CarCountryCityHelper(activity);
		countryHelper.open();
		countryHelper.close();

		// Header spacer so the first row is not hidden behind the result count bar
		View v = new View(activity);
		// Measuring with unspecified specs (0, 0) gives the count bar's natural height before
		// layout has happened.
		tvResultCount.measure(0, 0);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				tvResultCount.getMeasuredHeight() + convertDpToPixel(2f));
		v.setLayoutParams(params);
		v.setBackgroundColor(Color.WHITE);
		lvTransferList.addHeaderView(v);

		// The price tab counts as already selected, so the first price tap flips priceFlag to true
		// and sorts from high to low.
		cbTemp = cbPriceSort;
	}

	public int convertDpToPixel(float dp) {
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Scales by density relative to 160 dpi and truncates; for example 2 dp at 320 dpi gives 4
		// px, and 2 dp at 240 dpi gives 3 px.
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	/****************************************
	 *   ACTION BAR SETTINGS     
	 ****************************************/
	public void actionBarSetting() {
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.actionbar_title_color)));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setIcon(R.drawable.back_btn);

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.car_result_action_bar, null);
		tvFrom = (TextView) v.findViewById(R.id.tvFrom);
		tvDates = (TextView) v.findViewById(R.id.tvDates);
		tvTravellers = (TextView) v.findViewById(R.id.tvTravellers);
		imageView3 = (ImageView) v.findViewById(R.id.imageView3);
		imageView3.setVisibility(View.VISIBLE);
		tvTravellers.setVisibility(View.VISIBLE);
		// The airport label is shown only when a pickup code is stored; the helper is opened for
		// the lookup and closed straight after.
		if (request.getPickupAirportCode() != null) {
			AirportHelper h = new AirportHelper(activity);
			h.open();
			tvFrom.setSelected(true);
			tvFrom.setText(h.getAirportDescription(request
					.getPickupAirportCode()));
			h.close();
		}

		// Stored day/month/year strings are rewritten as the day plus an upper-case short month
		// name.
		SimpleDateFormat sdfSource = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfDest = new SimpleDateFormat("dd MMM");
		try {
			// Return trips ("R") show arrival and departure, and one-way trips ("O") show only
			// arrival. Any other type leaves tvDates unchanged, as does a parse failure, which is
			// only logged.
			if (request.getType().equalsIgnoreCase("R")) {
				tvDates.setText(sdfDest.format(
						sdfSource.parse(request.getArrivalDate()))
						.toUpperCase()
						+ " - "
						+ sdfDest.format(
								sdfSource.parse(request.getDepartureDate()))
								.toUpperCase());
			} else if (request.getType().equalsIgnoreCase("O")) {
				tvDates.setText(sdfDest.format(
						sdfSource.parse(request.getArrivalDate()))
						.toUpperCase());
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The total is adults plus children plus infants, each parsed from a string; for 2 adults,
		// 1 child and 0 infants the label is "3 " plus the traveller string. A total of 1 or less
		// uses the fixed text " TRAVELLER".
		if (Integer.parseInt(request.getAdults())
				+ Integer.parseInt(request.getChildren())
				+ Integer.parseInt(request.getInfants()) > 1) {
			tvTravellers.setText(Integer.parseInt(request.getAdults())
					+ Integer.parseInt(request.getChildren())
					+ Integer.parseInt(request.getInfants()) + " "
					+ getString(R.string.traveller));
		} else {
			tvTravellers.setText(Integer.parseInt(request.getAdults())
					+ Integer.parseInt(request.getChildren())
					+ Integer.parseInt(request.getInfants()) + " TRAVELLER");
		}
		getSupportActionBar().setCustomView(v);

	}

	
	/**
	 * Lowest parsed price, starting from Integer.MAX_VALUE, so an empty list returns that value; a
	 * price string that does not parse throws NumberFormatException.
	 */
	public double getMinPrice(ArrayList<TransferOption> transferOptions) {
		double i = Integer.MAX_VALUE;

		for (TransferOption c : transferOptions) {
			i = Math.min(i, Double.parseDouble(c.getPrice()));
		}
		return i;
	}

	/**
	 * Highest parsed price, starting from Integer.MIN_VALUE, which an empty list returns
	 * unchanged.
	 */
	public double getMaxPrice(ArrayList<TransferOption> transferOptions) {
		double i = Integer.MIN_VALUE;

		for (TransferOption c : transferOptions) {
			i = Math.max(i, Double.parseDouble(c.getPrice()));
		}
		return i;
	}

	/*
	 * This method handles clicks on the sorting tabs.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Taps are ignored until results have loaded, which also ensures transferAdapter exists.
		if (tempTransferOptions.size() > 0) {
			if (buttonView == cbPriceSort) {
				// Tapping the same tab twice in a row reverses its direction; coming from another
				// tab keeps this tab's previous direction.
				if (cbPriceSort == cbTemp) {
					priceFlag = !priceFlag;
				}
				cbTemp = cbPriceSort;
				if (priceFlag) {
					// Descending order: the comparator returns -1 when lhs costs more, so prices
					// 10, 30, 20 become 30, 20, 10.
					Collections.sort(tempTransferOptions,
							new Comparator<TransferOption>() {
								@Override
								public int compare(TransferOption lhs,
										TransferOption rhs) {
									return (Double.parseDouble(lhs.getPrice()) == Double
											.parseDouble(rhs.getPrice())) ? 0
											: (Double.parseDouble(rhs.getPrice()) < Double
													.parseDouble(lhs.getPrice())) ? -1
													: 1;
								}
					});
					sortingTabStateDrawables(cbPriceSort);
					transferAdapter.notifyDataSetChanged();
					// Jumps back to the top, which is the header spacer at position 0.
					lvTransferList.setSelection(0);
				} else {
					// Ascending order: the same prices 10, 30, 20 become 10, 20, 30.
					Collections.sort(tempTransferOptions,
							new Comparator<TransferOption>() {
								@Override
								public int compare(TransferOption lhs,
										TransferOption rhs) {
									return (Double.parseDouble(lhs.getPrice()) == Double
											.parseDouble(rhs.getPrice())) ? 0
											: (Double.parseDouble(lhs.getPrice()) < Double
													.parseDouble(rhs.getPrice())) ? -1
													: 1;
								}

					});
					sortingTabStateDrawables(cbPriceSort);
					transferAdapter.notifyDataSetChanged();
					lvTransferList.setSelection(0);
				}
			}else if (buttonView == cbSizeSort) {
				if (cbSizeSort == cbTemp) {
					durationFlag = !durationFlag;
				}
				cbTemp = cbSizeSort;
				if (durationFlag) {
					sortingTabStateDrawables(cbSizeSort);
					transferAdapter.notifyDataSetChanged();
					lvTransferList.setSelection(0);
				} else {
					sortingTabStateDrawables(cbSizeSort);
					transferAdapter.notifyDataSetChanged();
					lvTransferList.setSelection(0);
				}
			}else if (buttonView == cbDurationSort) {
				if (cbDurationSort == cbTemp) {
					departureFlag = !departureFlag;
				}
				cbTemp = cbDurationSort;
				if (departureFlag) {
					sortingTabStateDrawables(cbDurationSort);
					transferAdapter.notifyDataSetChanged();
					lvTransferList.setSelection(0);
				} else {
	    			sortingTabStateDrawables(cbDurationSort);
	    			transferAdapter.notifyDataSetChanged();
	    			lvTransferList.setSelection(0);
				}
			}
		}
	}

	/*
	 * This method is used to set drawables (UP/DOWN Arrows) for sorting tabs
	 */
	public void sortingTabStateDrawables(CheckBox cb) {
		// Each tab first gets a light arrow matching its own flag, then the tab passed in is
		// redrawn with a dark arrow, so only the active tab stands out.
		if (departureFlag == false) {
			cbDurationSort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.arrow_down_light, 0);
		} else {
			cbDurationSort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.arrow_up_light, 0);
		}

		if (durationFlag == false) {
			cbSizeSort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.arrow_down_light, 0);
		} else {
			cbSizeSort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.arrow_up_light, 0);
		}
		if (priceFlag == false) {
			cbPriceSort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.arrow_down_light, 0);
		} else {
			cbPriceSort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.arrow_up_light, 0);
		}

		if (cb == cbDurationSort) {
			if (departureFlag == false) {
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.arrow_down_dark, 0);
			} else {
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.arrow_up_dark, 0);
			}
		} else if (cb == cbSizeSort) {
			if (durationFlag == false) {
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.arrow_down_dark, 0);
			} else {
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.arrow_up_dark, 0);
			}
		} else if (cb == cbPriceSort) {
			if (priceFlag == false) {
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.arrow_down_dark, 0);
			} else {
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.arrow_up_dark, 0);
			}
		}

	}

	/*
	 * This method clears the options menu of the action bar.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true still lets the menu be shown, now with no items.
		menu.clear();
		return true;
	}

	/*
	 *  This method is used for handling main tab items
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The filter item opens the sliding menu only when there are at least two results; home
		// closes the screen.
		if (item.getItemId() == R.id.filter_result) {
			if (tempTransferOptions.size() > 1) {
				menu.toggle(true);
			}
		} else if (item.getItemId() == android.R.id.home) {
			activity.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/*
	 * This method copies the values of paramsFrom into paramsTo.
	 */
	public void copyParams(CarFilterParams paramsTo, CarFilterParams paramsFrom) {
		Set<String> set = new HashSet<String>();
		for (String s : paramsFrom.getAgencies()) {
			set.add(s);
		}
		paramsTo.setAgencies(set);
		paramsTo.setMinPrice(paramsFrom.getMinPrice());
		paramsTo.setMaxPrice(paramsFrom.getMaxPrice());
		paramsTo.setMinPassengerCount(paramsFrom.getMinPassengerCount());
		paramsTo.setMaxPassengerCount(paramsFrom.getMaxPassengerCount());
		paramsTo.setMinBaggageCount(paramsFrom.getMinBaggageCount());
		paramsTo.setMaxBaggageCount(paramsFrom.getMaxBaggageCount());
		paramsTo.setPasengerCount(paramsFrom.getPasengerCount());
		paramsTo.setBaggageCount(paramsFrom.getBaggageCount());

		ArrayList<String> arrList = new ArrayList<String>();
		for (String s : paramsFrom.getTrasmisionType()) {
			arrList.add(s);
		}
		paramsTo.setTrasmisionType(arrList);
	}

	/**
	 * Runs the search: it shows a progress dialog, fetches and parses off the UI thread, then
	 * binds the results on the UI thread.
	 */
	class GetTransferResult extends
			AsyncTask<Void, Void, Void> {
		/**
		 * Created when the task is constructed; onPostExecute drops it after dismissing.
		 */
		ProgressDialog pd = new ProgressDialog(activity);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UDF.setProgressDialog(pd, R.layout.progress_dialog,
					activity.getString(R.string.searching_transfers), activity);
		}

		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
			// The message is built from the request freshly read from preferences, not from the
			// request field.
			nameValuePairs.add(new BasicNameValuePair("message", UDF
					.createTransferSearchXmlRequest(ApplicationPreferences
							.getTransferRequest(activity))));

			InputStream is = null;
			try {
				is = UDF.getResponseStream(nameValuePairs,
						URLS.insuranceRegionUrl, activity);
			} catch (Exception e) {
				e.printStackTrace();
				// The toast and finish must run on the UI thread. is stays null, so parsing is
				// skipped, and onPostExecute then sees the still-empty list and also finishes.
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

			if (is != null) {
				Log.d("InputStream", "Not Null");
				// The parser's result may be null or empty; onPostExecute checks both.
				transferOptions = XMLTransferResultParser
						.parseTransferOptions(is, activity);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is dismissed before any result handling, including when the screen is
			// about to close.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}

			// The adapter wraps transferOptions itself, not a copy.
			if (transferOptions != null && transferOptions.size() > 0) {
				transferAdapter = new TransferAdapter(transferOptions);
				lvTransferList.setAdapter(transferAdapter);
				AirportHelper ap = new AirportHelper(activity);
                                ap.open();
				// Singular is used for exactly one result, giving "1 transfer found in" or "3
				// transfers found in" followed by the airport description.
				tvResultCount.setText(transferOptions.size() + (transferOptions.size()==1?" transfer":" transfers")
						+ " found in "
                                                +ap.getAirportDescription(request.getPickupAirportCode()));
                                ap.close();

				// Aliasing the lists here enables sorting: from now on onCheckedChanged acts on
				// the list that the adapter and item clicks use.
				tempTransferOptions = transferOptions;
			
			} else {
				// With no results the screen closes right after setting the message.
				tvResultCount.setText("No Transfers found");
				activity.finish();
			}
		}
	}
        
        /**
         * Binds each TransferOption to a transfer_result_row view. The row widgets are fields that
         * each getView call overwrites, so only locals and view tags can carry per-row data into
         * listeners.
         */
        class TransferAdapter extends BaseAdapter {
        	TextView tvDescription, tvType, tvTransferRate, tvTime, tvNewPrice;
        	ImageView ivCarImage;
        	Button btnShowItinerary,btnSelect;
            ArrayList<TransferOption> list = new ArrayList<TransferOption>();
            ImageLoader loader = new ImageLoader(activity, R.drawable.img_car_not_available);
            
            /**
             * Keeps the given list by reference, so sorting it elsewhere changes what the rows
             * show after notifyDataSetChanged.
             */
            public TransferAdapter(ArrayList<TransferOption> list) {
                this.list = list;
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

            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so ListView only hands back a recycled
                // convertView that came from the same position.
                return position;
            }

            @Override
            public int getViewTypeCount() {
                return getCount();
            }

            private int lastPosition = -1;
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // A view is inflated only when no recycled one is given; the child views are
                // looked up again either way.
                View v = convertView;
                if(v == null)
                    v = inflater.inflate(R.layout.transfer_result_row, null);
                
                tvDescription = (TextView)v.findViewById(R.id.tvDescription);
                tvType = (TextView)v.findViewById(R.id.tvType);
                tvTransferRate = (TextView)v.findViewById(R.id.tvTransferRate);
                tvTime = (TextView)v.findViewById(R.id.tvTime);
                tvNewPrice = (TextView)v.findViewById(R.id.tvNewPrice);
                ivCarImage = (ImageView)v.findViewById(R.id.ivCarImage);
                btnShowItinerary = (Button)v.findViewById(R.id.btnShowItinerary);
                btnSelect = (Button)v.findViewById(R.id.btnSelect);
                
                TransferOption transferOption = new TransferOption();
                transferOption = list.get(position);
                tvDescription.setText(transferOption.getVehicletype());
                tvTime.setText(transferOption.getJourneytime());
                // The price follows the pound sign, with surrounding whitespace trimmed.
                tvNewPrice.setText(getString(R.string.pound) + transferOption.getPrice().toString().trim());
                // Trip type "O" gets the one-way label; any other type gets the return label.
                if(request.getType().equalsIgnoreCase("O"))
                   	tvType.setText(getResources().getString(R.string.transfer_oneway));
                   else
                   	tvType.setText(getResources().getString(R.string.transfer_return));
                
                // The option is stored on the button, so the click handler reads this row's option
                // at click time rather than the shared fields.
                btnShowItinerary.setTag(transferOption);
                
                btnShowItinerary.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						TransferOption transferOption = (TransferOption)v.getTag();
						// An empty description shows a fixed message. Otherwise the vehicle-type
						// prefix ending in ":-" is removed and each "%0A" becomes two line breaks
						// before URL decoding, giving double-spaced paragraphs; URLDecoder decodes
						// the other escapes and turns plus signs into spaces.
						if(!transferOption.getDescription().equalsIgnoreCase("")){
		                  	String modifySctring = transferOption.getDescription().replace(
		                  				String.valueOf(transferOption.getVehicletype())+":-", "")
		                  			.replace("%0A", "\n\n");
		                 	try {
								UDF.getInfoDialog(transferOption.getVehicletype(), 
										URLDecoder.decode(modifySctring,"UTF-8"), activity);
						 	} catch (UnsupportedEncodingException e) {
								// UTF-8 is a required charset in Java, so this branch exists to
								// satisfy the checked exception; it falls back to the fixed
								// message.
								e.printStackTrace();
								UDF.getInfoDialog(transferOption.getVehicletype(), 
										"Information not available", activity);
							}
		                 }else{
		                	 UDF.getInfoDialog(transferOption.getVehicletype(), 
		                			 "Information not available", activity);
		                 }
					}
				});

                return v;
            }
        }

}
