/*
 * A screen for a free-text excursion search: the user opens a picker to choose a destination or a
 * single excursion, then searches from that choice or reopens one from a sliding history drawer.
 * The fragment holds one mutable ExcursionSearchRequest. It is filled from the picker's result,
 * from a tapped history row, or from saved preferences in onResume, and it is written back to
 * preferences in onPause and on search. The text "..." in tvCityDestinationtxt marks that nothing
 * is chosen yet: validation and the search button's background both check for it.
 */
package com.cylelor.excursion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelor.databasehelper.ExcursionSearchHistoryHelper;
import com.cylelor.entities.DestinationEntity;
import com.cylelor.entities.ExcursionDetailRequest;
import com.cylelor.entities.ExcursionSearchRequest;
import com.cylelor.entities.ProductExcursionEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

public class FreeTextSearchFragment extends Fragment implements OnClickListener {
	LinearLayout ll_CityDestination;
	TextView tvCityDestination, tvCityDestinationtxt;
	Button btnSearchExcursion, btnCloseSlidingDrawer, btnDoneSlidingDrawer;
	/**
	 * The current search. It is replaced, not edited, whenever a picker result or history row
	 * arrives, so older references to it go stale.
	 */
	ExcursionSearchRequest request;
	/**
	 * histories backs the drawer adapter; typeShortHistories is the copy sent to the picker
	 * screen.
	 */
	ArrayList<ExcursionSearchRequest> histories, typeShortHistories;
	ListView lvFreeTextSearchHistory;
	FreeTextHistoryAdapter adapter;
	ActionBarActivity activity;
	String from = "";
	/**
	 * Must match the literal 1 passed to startActivityForResult, or picker results are ignored.
	 */
	int PICK_EXCURSION_REQUEST = 1;
	/**
	 * Set when the picker returns a choice. onActivityResult runs before onResume, so this flag
	 * stops onResume from overwriting the fresh choice with the saved request.
	 */
	boolean fromExcursionSearch = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.freetext_excursion_search, container, false);
		activity = (ActionBarActivity) getActivity();
		// mappingData runs before anything else reads request, so onPause never sees it unset.
		// setHistoryDrawer needs the host's menu field to exist already.
		mappingWidgets(rootView);
		mappingData();
		actionBarSetting();
		setHistoryDrawer();
		setHasOptionsMenu(true);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only restores the saved request when this resume does not follow a picker result.
		if (!fromExcursionSearch) {
			request = ApplicationPreferences.getFreeTextSearchRequest(activity);
			if (request != null) {
				setDataFromPreferenceHistory(request);
			} else {
				request = new ExcursionSearchRequest();
				tvCityDestinationtxt.setText("...");
				setUpSearchButton();
			}
		}
		
		ApplicationPreferences.setIntValue("SessionPostfix", 0, activity);

		// database history
		ExcursionSearchHistoryHelper data = new ExcursionSearchHistoryHelper(
				activity);
		data.open();
		histories = data.getRecentHistory();
		data.close();
		// A fresh adapter is built on each resume so the drawer shows rows inserted by the last
		// search.
		if (histories != null) {
			adapter = new FreeTextHistoryAdapter();
			lvFreeTextSearchHistory.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The label's current text is copied into the request before saving, so the stored name
		// matches what the user last saw.
		request.setSource(URLS.SOURCEINSURANCE);
		request.setDestinationName(tvCityDestinationtxt.getText().toString());
		ApplicationPreferences.setExcursionSearchRequest(request, activity);

	}

	public void mappingWidgets(View v) {
		ll_CityDestination = (LinearLayout) v
				.findViewById(R.id.ll_CityDestination);
		tvCityDestination = (TextView) v.findViewById(R.id.tvCityDestination);
		tvCityDestinationtxt = (TextView) v
				.findViewById(R.id.tvCityDestinationtxt);
		btnSearchExcursion = (Button) v
				.findViewById(R.id.btnSearchExcursion);

		ll_CityDestination.setOnClickListener(this);
		btnSearchExcursion.setOnClickListener(this);

	}

	/**
	 * Replaces the host action bar's title with a custom view whose tvTitle is set to the
	 * excursion string.
	 */
	public void actionBarSetting() {
		activity.getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.actionbar_title_color)));
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		activity.getSupportActionBar().setIcon(R.drawable.drawer_icon);

		LayoutInflater inflator = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because setCustomView attaches it.
		View v = inflator.inflate(R.layout.flight_search_action_bar, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.excursion));
		activity.getSupportActionBar().setCustomView(v);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.flight_search, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The history menu item opens the right-hand drawer. The item still falls through to the
		// default handling.
		if (item.getItemId() == R.id.search_history) {
			((FreeTextSearch) activity).menu.showSecondaryMenu();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sets up the host's SlidingMenu with a right-side history panel, loads recent history into
	 * it, and restores a request when a row is tapped.
	 */
	public void setHistoryDrawer() {
		((FreeTextSearch) activity).menu.setMode(SlidingMenu.LEFT_RIGHT);
		((FreeTextSearch) activity).menu.setSecondaryMenu(R.layout.flight_history);
		((FreeTextSearch) activity).menu.setSecondaryShadowDrawable(R.drawable.shadow_right);
		((FreeTextSearch) activity).menu.setBehindOffsetRes(R.dimen.secondary_slidingmenu_offset);

		// Looked up through the activity, not the fragment view, because this list lives in the
		// secondary menu layout.
		lvFreeTextSearchHistory = (ListView) activity
				.findViewById(R.id.lvFlightHistory);
		ExcursionSearchHistoryHelper data2 = new ExcursionSearchHistoryHelper(
				activity);
		data2.open();
		histories = data2.getRecentHistory();
		data2.close();

		// Adapter
		if (histories != null) {
			adapter = new FreeTextHistoryAdapter();
			lvFreeTextSearchHistory.setAdapter(adapter);
		}

		// TextView
		TextView tvTitle = (TextView) activity.findViewById(R.id.tvTitle);
		tvTitle.setText(activity.getResources().getString(R.string.recent_excursion_search));
		tvTitle.setTextSize(18);
		
		// Each row's view is tagged with its request in getView, so the tapped row's tag is the
		// full saved request.
		lvFreeTextSearchHistory.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							request = new ExcursionSearchRequest();
							request = (ExcursionSearchRequest) view.getTag();
							setDataFromPreferenceHistory(request);
							((FreeTextSearch) activity).menu.toggle();
					}

				});

	}

	public void mappingData() {
		request = new ExcursionSearchRequest();
		histories = new ArrayList<ExcursionSearchRequest>();

	}

	@Override
	public void onClick(View v) {

		// A search needs a selection, then a network check. It saves the request, records it in
		// history, and then branches on its type.
		if (v==btnSearchExcursion) {
			if (checkValidations()) {
				if (UDF.isOnline(activity)) {
					fromExcursionSearch = false;
					request.setSource(URLS.SOURCEINSURANCE);
					// Maps the type to an order, case-insensitively: COUNTRY gives 0, REGION 1,
					// CITY 2, and anything else 3. For example, "City" gives 2.
					if (request.getDestinationType().toString().equalsIgnoreCase("COUNTRY")) {
						request.setTypeOrder(0);
					} else if (request.getDestinationType().toString().equalsIgnoreCase("REGION")) {
						request.setTypeOrder(1);
					} else if (request.getDestinationType().toString().equalsIgnoreCase("CITY")) {
						request.setTypeOrder(2);
					} else {
						request.setTypeOrder(3); // For Excursion
					}
					// Saved before leaving, so returning to this screen can restore it.
					ApplicationPreferences.setExcursionSearchRequest(request,
							activity);
					// database history
					ExcursionSearchHistoryHelper data = new ExcursionSearchHistoryHelper(
							activity);
					data.open();
					data.insertHistory(request);
					data.close();
					// An excursion choice skips the result list and opens its detail page
					// directly, built from the item ref, currency and excursion code.
					if (request.getDestinationType().equalsIgnoreCase("EXCURSION")) 
					{
						ExcursionDetailRequest excursionDetailRequest=new ExcursionDetailRequest();
						excursionDetailRequest.setItemRef(request.getItemRef());
						excursionDetailRequest.setCurrencyCode(request.getCurrencyCode());
						excursionDetailRequest.setExcursionCode(request.getExcursionCode());
						startActivity(new Intent(activity, ExcursionDetail.class).putExtra("from_freetext", true).putExtra("excursionDetailRequest", excursionDetailRequest));
					} else {
						startActivity(new Intent(activity, ExcursionResult.class)
								.putExtra("excursionSearchRequest", request));
					}

				} else {
					// Shows the offline dialog on the UI thread.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							UDF.getdialog(getResources().getString(R.string.err_internet_connection), activity);
						}
					});
				}
			}
		}
		// Tapping the destination row opens the picker with a shallow copy of the history list.
		// When a value is already chosen, its name is passed too.
		if(v==ll_CityDestination){
			typeShortHistories = new ArrayList<ExcursionSearchRequest>();
			typeShortHistories = (ArrayList<ExcursionSearchRequest>) histories.clone();
			Intent intent = new Intent(activity,SearchFreeTextExcursion.class);
			// A String from trim() is never null, so only the "..." check here decides whether the
			// name is passed.
			if (tvCityDestinationtxt.getText().toString().trim() != null
					&& !tvCityDestinationtxt.getText().toString().equals("...")){
				intent.putExtra("destinationName", tvCityDestinationtxt.getText().toString().trim());
			}
			intent.putExtra("freeTextSearchHistories", typeShortHistories);
		    startActivityForResult(intent, 1);
			activity.overridePendingTransition(R.anim.slide_up,R.anim.no_anim);
		}

	}

	/**
	 * Lists histories in the drawer. Each row shows the request's destination name and carries the
	 * request itself as its tag.
	 */
	public class FreeTextHistoryAdapter extends BaseAdapter {

		TextView tvExcursionName;
		LinearLayout ll_Name, llhistroy;
		ImageView ivArrow;

		@Override
		public int getCount() {
			return histories.size();
		}

		@Override
		public Object getItem(int position) {
			return histories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Reuses a recycled row when one is given. The view lookups below still run on every
			// call.
			if (v == null) {
				v = inflater.inflate(R.layout.excursion_history_row, null);
			}
			ll_Name = (LinearLayout) v.findViewById(R.id.ll_Name);
			tvExcursionName = (TextView) v.findViewById(R.id.tvExcursionName);
			llhistroy = (LinearLayout) v.findViewById(R.id.llhistroy);
			ivArrow = (ImageView) v.findViewById(R.id.ivArrow);
			// The padding is in raw pixels, not density-independent units.
			llhistroy.setPadding(10, 5, 10, 5);

			ExcursionSearchRequest history = new ExcursionSearchRequest();
			history = histories.get(position);
			// Html.fromHtml decodes entities; concatenating with "" turns the result into a plain
			// String, dropping any styling spans.
			tvExcursionName.setText(""+ Html.fromHtml(history.getDestinationName()
									.toString().trim()));
			v.setTag(history);
			return v;
		}

	}
	/**
	 * Turns the picker's Serializable result into a new request. The string extra "from" chooses
	 * between the destination form and the excursion form.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_EXCURSION_REQUEST) {
			if (resultCode == Activity.RESULT_OK) {
				fromExcursionSearch = true;
				from = data.getStringExtra("from");
				if (from.equalsIgnoreCase("destination")) {
					DestinationEntity destinationEntity = (DestinationEntity) data.getSerializableExtra("DestinationEntity");
					request = new ExcursionSearchRequest();
					request.setDestinationId(destinationEntity.getDestinationId());
					request.setDestinationName(destinationEntity.getDestinationName());
					request.setDestinationType(destinationEntity.getDestinationType());
					request.setParentId(destinationEntity.getParentId());
					tvCityDestinationtxt.setText(Html.fromHtml(destinationEntity.getDestinationName()));
					setUpSearchButton();
					tvCityDestinationtxt.setSelected(true);
				}
				else{
					// Any value of "from" other than "destination" is read as an excursion pick.
					// The excursion's title becomes the display name, and its product code becomes
					// the excursion code.
					ProductExcursionEntity excursionEntity = (ProductExcursionEntity) data.getSerializableExtra("ProductExcursionEntity");
					request = new ExcursionSearchRequest();
					request.setDestinationId(excursionEntity.getDestinationId());
					request.setExcursionCode(excursionEntity.getProductCode());
					request.setCurrencyCode(excursionEntity.getCurrencyCode());
					request.setDestinationName(excursionEntity.getTitle());
					// This type is what sends onClick to the detail screen and gives type order 3.
					request.setDestinationType("EXCURSION");
					tvCityDestinationtxt.setText(Html.fromHtml(excursionEntity.getTitle()));
					setUpSearchButton();
					tvCityDestinationtxt.setSelected(true);
				}
				
			}
		}

	}

	/**
	 * Shows the request's name, or "..." if it is null or empty, then recolours the search button
	 * to match.
	 */
	private void setDataFromPreferenceHistory(ExcursionSearchRequest request) {
		if (request.getDestinationName() != null
				&& !request.getDestinationName().equalsIgnoreCase("")) {
			tvCityDestinationtxt.setText(Html.fromHtml(request
					.getDestinationName().trim()));
			tvCityDestinationtxt.setSelected(true);
		} else {
			tvCityDestinationtxt.setText("...");
		}
		setUpSearchButton();
	}

	/**
	 * Fails, and shows an error dialog, only when the trimmed label is still the "..."
	 * placeholder.
	 */
	public boolean checkValidations() {
		boolean flag = true;
		if (tvCityDestinationtxt.getText().toString().trim().equals("..."))
		{
			UDF.getdialog(activity.getResources().getString(R.string.err_select_city_destination),activity);
			flag = false;
		} 
		return flag;
	}

	/**
	 * Uses the hover background while the label is "...", and the normal rounded background once
	 * something is selected.
	 */
	public void setUpSearchButton() {
		if (tvCityDestinationtxt.getText().toString().equalsIgnoreCase("...")) {
			btnSearchExcursion.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_corners_hover));
		} else {
			btnSearchExcursion.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_corners));
		}
	}

}
