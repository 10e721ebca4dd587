/*
 * Lets the user pick a destination or an excursion, either from up to four recent searches passed
 * in by the caller or from free-text results fetched from a server. onCreate turns the history
 * extra into entities grouped by their type order and keeps that list aside. A text watcher on the
 * search field then switches between that history list, an empty list, and the results of a
 * GetDestinationList task, which starts once three or more non-blank characters are typed.
 * MyAdapter shows the current list under sticky type headers, and tapping a row returns the chosen
 * entity to the caller and closes the screen. setUpProgressBar toggles the spinner, so each call
 * that shows it must be matched by one that hides it.
 */
package com.cylelor.excursion;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelor.entities.DestinationEntity;
import com.cylelor.entities.ExcursionFreeTextEntity;
import com.cylelor.entities.ExcursionSearchRequest;
import com.cylelor.entities.FreeTextSearchRequest;
import com.cylelor.entities.ProductExcursionEntity;
import com.cylelor.parsers.XMLExcursionFreeTextParser;
import com.cylelor.stickylistheaders.StickyListHeadersAdapter;
import com.cylelor.stickylistheaders.StickyListHeadersListView;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchFreeTextExcursion extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Holds this same activity, used as the Context and for the support action bar calls.
	 */
	ActionBarActivity activity;
	StickyListHeadersListView  lvSearchList;
	MyAdapter adapter;
	EditText etSearch;
	ImageView ivSearch,ivClear;
	/**
	 * The search task currently in flight, if any. The text watcher cancels it before starting
	 * another search or clearing the list, so a superseded query does not post its results.
	 */
	AsyncTask countrylistAynckTask;
	ProgressBar progressBar;
	LinearLayout ll_SelectExcursion;
	ArrayList<ExcursionSearchRequest> histories = new ArrayList<ExcursionSearchRequest>();
	boolean flag = true;
	String from;
	/**
	 * excursionFreeTextEntity holds the list being searched or shown, and each search task
	 * replaces it from its background thread. excursionFreeTextEntityTemp keeps the history list
	 * built in onCreate, so it can be restored when the field is emptied.
	 */
	ExcursionFreeTextEntity excursionFreeTextEntity,excursionFreeTextEntityTemp;
	Animation animMoveUp;
	
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		
		
		activity = SearchFreeTextExcursion.this;
		setContentView(R.layout.excursion_selection);
		
		actionBarSetting();
		
		// The caller must pass this list as an extra, because makeApterEnityList reads its size
		// without a null check.
		histories = (ArrayList<ExcursionSearchRequest>) getIntent().getSerializableExtra("freeTextSearchHistories");
		excursionFreeTextEntity = makeApterEnityList(histories);
		
		ArrayList<Object> combinedList = new ArrayList<Object>();
		ArrayList<Object> combinedListTmp = new ArrayList<Object>();
		// ArrayList.clone is shallow, so the entities here are the same objects as in
		// excursionFreeTextEntity, and the setTypeOrder(-1) calls below change them too.
		combinedList = (ArrayList<Object>) excursionFreeTextEntity.getCombinedList().clone();
		
		// Regroups the list so that items with equal typeOrder sit together, in the order each
		// group first appears. Each item at i is followed by every later item with the same
		// typeOrder, and those later items are marked -1 so the outer loop skips them. Items whose
		// typeOrder starts at -1 or below are dropped. Example: A, B, C with typeOrders 1, 2, 1
		// become A, C, B, and C ends with typeOrder -1.
		for (int i = 0; i < combinedList.size(); i++) {
			if(combinedList.get(i) instanceof DestinationEntity){
				if(((DestinationEntity)combinedList.get(i)).getTypeOrder() > -1){
					combinedListTmp.add(combinedList.get(i));
				}
			}else{
				if(((ProductExcursionEntity)combinedList.get(i)).getTypeOrder() > -1){
					combinedListTmp.add(combinedList.get(i));
				}
			}
			// The four branches cover each pairing of the two entity types. The final else treats
			// anything that is not a DestinationEntity as a ProductExcursionEntity, which holds
			// because makeApterEnityList creates only those two.
			for (int j = i+1; j < combinedList.size(); j++) {
				
				if(combinedList.get(i) instanceof DestinationEntity && combinedList.get(j) instanceof DestinationEntity){
					
					if(((DestinationEntity)combinedList.get(i)).getTypeOrder() == ((DestinationEntity)combinedList.get(j)).getTypeOrder() && ((DestinationEntity)combinedList.get(i)).getTypeOrder() > -1 && ((DestinationEntity)combinedList.get(j)).getTypeOrder() > -1){
						combinedListTmp.add(((DestinationEntity)combinedList.get(j)));
						((DestinationEntity)combinedList.get(j)).setTypeOrder(-1);
					}
					
				}else if(combinedList.get(i) instanceof ProductExcursionEntity && combinedList.get(j) instanceof ProductExcursionEntity){
					
					if(((ProductExcursionEntity)combinedList.get(i)).getTypeOrder() == ((ProductExcursionEntity)combinedList.get(j)).getTypeOrder() && ((ProductExcursionEntity)combinedList.get(i)).getTypeOrder() > -1 && ((ProductExcursionEntity)combinedList.get(j)).getTypeOrder() > -1 ){
						combinedListTmp.add(((ProductExcursionEntity)combinedList.get(j)));
						((ProductExcursionEntity)combinedList.get(j)).setTypeOrder(-1);
					}
					
				}else if(combinedList.get(i) instanceof DestinationEntity && combinedList.get(j) instanceof ProductExcursionEntity){
					
					if(((DestinationEntity)combinedList.get(i)).getTypeOrder() == ((ProductExcursionEntity)combinedList.get(j)).getTypeOrder() && ((DestinationEntity)combinedList.get(i)).getTypeOrder() > -1 && ((ProductExcursionEntity)combinedList.get(j)).getTypeOrder() > -1){
						combinedListTmp.add(((ProductExcursionEntity)combinedList.get(j)));
						((ProductExcursionEntity)combinedList.get(j)).setTypeOrder(-1);
					}
					
				}else{
					
					if(((ProductExcursionEntity)combinedList.get(i)).getTypeOrder() == ((DestinationEntity)combinedList.get(j)).getTypeOrder() && ((ProductExcursionEntity)combinedList.get(i)).getTypeOrder() > -1 && ((DestinationEntity)combinedList.get(j)).getTypeOrder() > -1){
						combinedListTmp.add(((DestinationEntity)combinedList.get(j)));
						((DestinationEntity)combinedList.get(j)).setTypeOrder(-1);
					}
				}
			}
		}
		
		excursionFreeTextEntity.setCombinedList(combinedListTmp);
		
		// Kept before mappinData, whose filled-in text starts a search that replaces
		// excursionFreeTextEntity; clearing the search field restores this history list.
		excursionFreeTextEntityTemp = excursionFreeTextEntity;
		// Views must be looked up before mappinData and applyAnimation use them.
		mappingWidgets();
		mappinData();
		applyAnimation();
		
		// Rebuilds the adapter from whatever excursionFreeTextEntity holds now. That is the
		// history list, unless the prefilled text started a search, in which case it is the empty
		// entity that the task's onPreExecute put there.
		if(excursionFreeTextEntity != null){
			adapter = new MyAdapter(activity,excursionFreeTextEntity);
			lvSearchList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Converts at most the first four history entries into display entities, and also assigns the
	 * result to the excursionFreeTextEntity field. COUNTRY, REGION and CITY entries (matched
	 * case-insensitively) become DestinationEntity items. EXCURSION entries become
	 * ProductExcursionEntity items, titled with the destination name. Any other type is skipped.
	 * Each item goes into its typed list and into the combined list, in history order; for
	 * example, six entries whose fourth is some other type give three items.
	 */
	private ExcursionFreeTextEntity makeApterEnityList(	ArrayList<ExcursionSearchRequest> histories) {
		
		excursionFreeTextEntity = new ExcursionFreeTextEntity();
		ArrayList<Object> combinedList = new ArrayList<Object>();
		ArrayList<DestinationEntity> destinationEntities = new ArrayList<DestinationEntity>();
		ArrayList<ProductExcursionEntity> productExcursionEntities = new ArrayList<ProductExcursionEntity>();
		
		// Both branches are the same except for the loop bound, which is the smaller of the list
		// size and four.
		if(histories.size() <= 4){
			
			for (int i = 0; i < histories.size(); i++) {
				
				if(histories.get(i).getDestinationType().toString().equalsIgnoreCase("COUNTRY") || histories.get(i).getDestinationType().toString().equalsIgnoreCase("REGION") || histories.get(i).getDestinationType().toString().equalsIgnoreCase("CITY")){
					DestinationEntity destinationEntity = new DestinationEntity();
					destinationEntity.setDestinationId(histories.get(i).getDestinationId());
					destinationEntity.setDestinationName(histories.get(i).getDestinationName());
					destinationEntity.setDestinationType(histories.get(i).getDestinationType());
					destinationEntity.setTypeOrder(histories.get(i).getTypeOrder());
					destinationEntity.setParentId(histories.get(i).getParentId());

					destinationEntities.add(destinationEntity);
					combinedList.add(destinationEntity);
					
				}else if(histories.get(i).getDestinationType().toString().equalsIgnoreCase("EXCURSION")){
					ProductExcursionEntity productExcursionEntity = new ProductExcursionEntity();
					productExcursionEntity.setDestinationId(histories.get(i).getDestinationId());
					productExcursionEntity.setCurrencyCode(histories.get(i).getCurrencyCode());
					productExcursionEntity.setDestinationName(histories.get(i).getDestinationName());
					productExcursionEntity.setTitle(histories.get(i).getDestinationName());
					productExcursionEntity.setProductCode(histories.get(i).getExcursionCode());
					productExcursionEntity.setTypeOrder(histories.get(i).getTypeOrder());
					

					productExcursionEntities.add(productExcursionEntity);
					combinedList.add(productExcursionEntity);
				}
				
			}
			
		}else{
			
			for (int i = 0; i < 4; i++) {
				
				if(histories.get(i).getDestinationType().toString().equalsIgnoreCase("COUNTRY") || histories.get(i).getDestinationType().toString().equalsIgnoreCase("REGION") || histories.get(i).getDestinationType().toString().equalsIgnoreCase("CITY")){
					DestinationEntity destinationEntity = new DestinationEntity();
					destinationEntity.setDestinationId(histories.get(i).getDestinationId());
					destinationEntity.setDestinationName(histories.get(i).getDestinationName());
					destinationEntity.setDestinationType(histories.get(i).getDestinationType());
					destinationEntity.setParentId(histories.get(i).getParentId());
					destinationEntity.setTypeOrder(histories.get(i).getTypeOrder());

					destinationEntities.add(destinationEntity);
					combinedList.add(destinationEntity);
					
				}else if(histories.get(i).getDestinationType().toString().equalsIgnoreCase("EXCURSION")){
					ProductExcursionEntity productExcursionEntity = new ProductExcursionEntity();
					productExcursionEntity.setDestinationId(histories.get(i).getDestinationId());
					productExcursionEntity.setCurrencyCode(histories.get(i).getCurrencyCode());
					productExcursionEntity.setDestinationName(histories.get(i).getDestinationName());
					productExcursionEntity.setTitle(histories.get(i).getDestinationName());
					productExcursionEntity.setProductCode(histories.get(i).getExcursionCode());
					productExcursionEntity.setTypeOrder(histories.get(i).getTypeOrder());
					
					productExcursionEntities.add(productExcursionEntity);
					combinedList.add(productExcursionEntity);
				}
			}
			
		}
		
		excursionFreeTextEntity.setDestinationEntities(destinationEntities);
		excursionFreeTextEntity.setProductExcursionEntities(productExcursionEntities);
		excursionFreeTextEntity.setCombinedList(combinedList);
		
		return excursionFreeTextEntity;
	}

	/**
	 * The watcher is attached before the prefilled text is set. A destinationName extra of three
	 * or more non-blank characters therefore starts a search at once, and a one- or two-character
	 * one empties the list.
	 */
	private void mappinData(){

		etSearch.setHint(getResources().getString(R.string.search_country_city_destination));
		adapter = new MyAdapter(activity,excursionFreeTextEntity);
		lvSearchList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		etSearch.addTextChangedListener(new CustomTextWatcher());
		if(getIntent().hasExtra("destinationName")){
			etSearch.setText(getIntent().getExtras().getString("destinationName"));
		}
		// Places the cursor after any prefilled text.
		etSearch.setSelection(etSearch.getText().length());
		
	}
	
	/**
	 * Replaces the action bar title with a custom view showing the search-destination string. The
	 * close icon becomes the home button, which onOptionsItemSelected uses to finish the activity.
	 */
	public void actionBarSetting() {

		activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

		activity.getSupportActionBar().setIcon(R.drawable.close_white);
		
		LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.car_hire_search_action_bar, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.search_destination));
		activity.getSupportActionBar().setCustomView(v);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if(item.getItemId() == android.R.id.home){
			activity.finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void mappingWidgets(){
		
		ll_SelectExcursion = (LinearLayout)findViewById(R.id.ll_SelectExcursion);
		lvSearchList = (StickyListHeadersListView)findViewById(R.id.lvSearchList);
		ivSearch = (ImageView)findViewById(R.id.ivSearch);
		ivClear = (ImageView)findViewById(R.id.ivClear);
		etSearch = (EditText)findViewById(R.id.etSearch);
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		
		// Both icons are handled by onClick.
		ivClear.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
	}
	/**
	 * Attaches the slide-up animation to the selection layout; it needs ll_SelectExcursion, so
	 * mappingWidgets must run first.
	 */
	public void applyAnimation(){

		animMoveUp = AnimationUtils.loadAnimation(activity, R.anim.scroll_up);
		ll_SelectExcursion.setAnimation(animMoveUp);
	}

	@Override
	public void onClick(View v) {
		// Clearing the text makes the watcher restore the history list and hide this icon; the
		// search icon only moves focus to the field.
		if(v == ivClear){
			etSearch.setText("");
		}else if(v == ivSearch){
			etSearch.requestFocus();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Drops any existing items before inflating dummy_menu, so the menu holds only that
		// resource's entries.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.dummy_menu, menu);

		return true;
	}
	
	private class CustomTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

		/**
		 * Chooses one of three states by text length. Empty text shows the saved history list and
		 * hides the clear icon. One or two characters, or whitespace-only text, empty the list.
		 * Three or more characters with some non-space content start a new search. A running task
		 * is cancelled first in every branch, and setUpProgressBar is called before cancel because
		 * a cancelled AsyncTask skips onPostExecute, which is where the spinner would otherwise be
		 * hidden.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			if(s.length() == 0){
				//when user clear the edittext at that time we need to cancel all pending task of Asynctask
				if(countrylistAynckTask != null && countrylistAynckTask.getStatus() == AsyncTask.Status.RUNNING){
					setUpProgressBar();
					countrylistAynckTask.cancel(true);
				}

				adapter = new MyAdapter(activity,excursionFreeTextEntityTemp);
				lvSearchList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				ivClear.setVisibility(View.INVISIBLE);

			}else if(s.length() > 0){
				ivClear.setVisibility(View.VISIBLE);
				if(s.length() >= 3 && !s.toString().trim().equalsIgnoreCase("")){
					
					if(countrylistAynckTask != null && countrylistAynckTask.getStatus() == AsyncTask.Status.RUNNING){
						setUpProgressBar();
						countrylistAynckTask.cancel(true);
					}
					// The task builds its request from the field's trimmed text in onPreExecute,
					// not from the string passed here.
					countrylistAynckTask=new GetDestinationList(s.toString()).execute();
				}else{
					if(countrylistAynckTask != null && countrylistAynckTask.getStatus() == AsyncTask.Status.RUNNING){
						setUpProgressBar();
						countrylistAynckTask.cancel(true);
					}
					lvSearchList.setAdapter(null);
				}
			}
		}
    }
	
	/**
	 * Returns the distinct header labels for excursionFreeTextEntity: each destination's type,
	 * plus the literal "Excursion" if any products exist. The labels pass through a HashSet, so
	 * duplicates collapse and the order is not list order. For example, three CITY items and one
	 * product yield two labels.
	 */
	public List<String> getHeaderName()
	{
		 Set<String> listToSet = new HashSet<String>();
		 ArrayList<String> allTypeList=new ArrayList<String>();
		 ArrayList<Object> allListname=new ArrayList<Object>();
         
         for(int i =0; i< excursionFreeTextEntity.getDestinationEntities().size(); i++)
         {
             allTypeList.add(excursionFreeTextEntity.getDestinationEntities().get(i).getDestinationType());
         }
         
         for(int i =0; i< excursionFreeTextEntity.getProductExcursionEntities().size(); i++)
         {
             allTypeList.add("Excursion");
         }

         for (String record : allTypeList) {
             listToSet.add(record);
         }
         
         for(int i =0; i< excursionFreeTextEntity.getDestinationEntities().size(); i++)
         {
        	 allListname.add(excursionFreeTextEntity.getDestinationEntities().get(i));
         }
         
         for(int i =0; i< excursionFreeTextEntity.getProductExcursionEntities().size(); i++)
         {
        	 allListname.add(excursionFreeTextEntity.getProductExcursionEntities().get(i));
         }
         
         List<String> resultList = new ArrayList<String>(listToSet);
         return resultList;
	}
	
	/**
	 * Runs one free-text search. onPreExecute runs on the UI thread inside execute(); it shows the
	 * spinner and swaps in an empty entity, so empty results are shown if nothing is fetched.
	 * doInBackground posts the request and parses the reply into excursionFreeTextEntity.
	 * onPostExecute hides the spinner and shows whatever that field then holds.
	 */
	class GetDestinationList extends AsyncTask<Void,String,Void>{
		ProgressDialog progressDialog = new ProgressDialog(activity);
		InputStream inputStream=null;
		String searchText="";
		
		FreeTextSearchRequest freeTextSearchRequest;
		
		public GetDestinationList(String s) {
			searchText=s;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			setUpProgressBar();
			
			excursionFreeTextEntity = new ExcursionFreeTextEntity();
			
			freeTextSearchRequest = new FreeTextSearchRequest();			
			freeTextSearchRequest.setText(etSearch.getText().toString().trim());
		
		}

		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
			// The request goes out as two form fields: the site id and an XML message built from
			// the search text.
			nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
			nameValuePairs.add(new BasicNameValuePair("message",UDF.createFreeTextSearchXmlRequest(freeTextSearchRequest)));

			try {
				// When offline, no request is made and inputStream stays null, so the empty entity
				// from onPreExecute is shown. The toast is posted to the UI thread because this
				// code runs in the background.
				if(UDF.isOnline(activity))
				{
						inputStream = UDF.getResponseStream(nameValuePairs, URLS.insuranceRegionUrl,activity);
				}else{
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity,getResources().getString(R.string.err_internet_connection),Toast.LENGTH_SHORT).show();
						}
					});
				}
			} catch (Exception e) {
				// Any failure while fetching shows a timeout message and closes the whole screen,
				// not just this search.
				Log.i("Error","::"+ e);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity,getResources().getString(R.string.err_server_timeout),	Toast.LENGTH_SHORT).show();
						activity.finish();
					}
				});
			}

			// Parsing happens on the background thread, and the field it writes is read by
			// onPostExecute on the UI thread.
			if(inputStream != null){
				excursionFreeTextEntity = XMLExcursionFreeTextParser.parseFreeTextSearch(inputStream,activity);
			}

			return null;
		}

		/**
		 * Not called for cancelled tasks. The setUpProgressBar call hides the spinner shown in
		 * onPreExecute, and a null parse result empties the list.
		 */
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			setUpProgressBar();
			if(excursionFreeTextEntity != null){
				adapter = new MyAdapter(activity,excursionFreeTextEntity);
				lvSearchList.setAdapter(adapter);
			}else{
				lvSearchList.setAdapter(null);
			}
		}
	}
	
	/**
	 * Toggles the spinner rather than setting it, so callers must alternate between showing and
	 * hiding. Hiding brings back the clear icon when the field has text, or reinstalls the history
	 * list when it is empty. Showing hides the clear icon, so the spinner takes its place.
	 */
	public void setUpProgressBar(){
		
		if(progressBar.getVisibility() == View.VISIBLE){
			progressBar.setVisibility(View.GONE);
			if(etSearch.getText().length() > 0){
				ivClear.setVisibility(View.VISIBLE);	
			}else{
				adapter = new MyAdapter(activity,excursionFreeTextEntityTemp);
				lvSearchList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}else{
			progressBar.setVisibility(View.VISIBLE);
			ivClear.setVisibility(View.GONE);
		}
	}

	/**
	 * Adapts an ExcursionFreeTextEntity's combined list to the sticky-header list view. The
	 * constructor precomputes, for each position, a header label (alHeader) and a group number
	 * stored as a string (alLLToursHeader), which getHeaderView and getHeaderId read by position.
	 */
	public class MyAdapter extends BaseAdapter implements StickyListHeadersAdapter {

		private LayoutInflater inflater;
		TextView tvHint,tvHeaderName;
		ExcursionFreeTextEntity excursionFreeTextEntit;
		ArrayList<String>  alHeader = new ArrayList<String>();
		ArrayList<String>  alLLToursHeader = new ArrayList<String>();
		
		public MyAdapter(Context context,	ExcursionFreeTextEntity excursionFreeTextEntity) {
			inflater = LayoutInflater.from(context);
			excursionFreeTextEntit = excursionFreeTextEntity;
			
			alHeader = new ArrayList<String>();
			alLLToursHeader = new  ArrayList<String>();
			
			alHeader.clear();
			alLLToursHeader.clear();
			
			int headerIndex = 0;
			
			// drop destinations that are not a country, region or city
			for(int i = 0; i < excursionFreeTextEntit.getCombinedList().size(); i++){
				// Edits the list returned by getCombinedList in place. After a removal, i-- makes
				// the loop re-check the slot that the next item shifts into.
				if(excursionFreeTextEntit.getCombinedList().get(i) instanceof DestinationEntity)
				if(!((DestinationEntity)excursionFreeTextEntit.getCombinedList().get(i)).getDestinationType().equalsIgnoreCase("COUNTRY") && !((DestinationEntity)excursionFreeTextEntit.getCombinedList().get(i)).getDestinationType().equalsIgnoreCase("REGION") && !((DestinationEntity)excursionFreeTextEntit.getCombinedList().get(i)).getDestinationType().equalsIgnoreCase("CITY")){
					excursionFreeTextEntit.getCombinedList().remove(i);
					i--;
				}
			}

			// The group number rises by one the first time a label is met, so labels CITY, CITY,
			// Excursion, COUNTRY get groups 1, 1, 2, 3. A label seen before takes the current
			// number rather than its first one: CITY, Excursion, CITY gives 1, 2, 2.
			for (int i = 0; i < excursionFreeTextEntit.getCombinedList().size(); i++) {
				
				if(excursionFreeTextEntit.getCombinedList().get(i) instanceof DestinationEntity){
				
					if(((DestinationEntity)excursionFreeTextEntit.getCombinedList().get(i)).getDestinationType().equalsIgnoreCase("COUNTRY") || ((DestinationEntity)excursionFreeTextEntit.getCombinedList().get(i)).getDestinationType().equalsIgnoreCase("REGION") || ((DestinationEntity)excursionFreeTextEntit.getCombinedList().get(i)).getDestinationType().equalsIgnoreCase("CITY")){
						if(!alHeader.contains(((DestinationEntity)excursionFreeTextEntit.getCombinedList().get(i)).getDestinationType())){
	
							headerIndex++;
						}
		
						alHeader.add(((DestinationEntity)excursionFreeTextEntit.getCombinedList().get(i)).getDestinationType());
						alLLToursHeader.add(headerIndex+"");
					}
				}else{
					// Products are labelled with the localized excursion string, while
					// destinations use their raw type string.
					if(!alHeader.contains(activity.getResources().getString(R.string.excursion))){
	
						headerIndex++;
					}
	
					alHeader.add(activity.getResources().getString(R.string.excursion));
					alLLToursHeader.add(headerIndex+"");
				}
			}
		}
		
		@Override
		public int getCount() {
			return excursionFreeTextEntit.getCombinedList().size();
		}

		@Override
		public Object getItem(int position) {
			return excursionFreeTextEntit.getCombinedList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows reuse convertView, so the text is overwritten on each call. Destination names and
		 * product titles go through Html.fromHtml, so any markup in them is rendered rather than
		 * shown as text.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				
			if(convertView==null){
				convertView = inflater.inflate (R.layout.searchhint, parent, false);
			}
		
			tvHint = (TextView)convertView.findViewById(R.id.tv);
		    tvHint.setPadding(30, 15, 30, 15);
		
		    if(excursionFreeTextEntit.getCombinedList().get(position) instanceof DestinationEntity){
		    	
			    if(((DestinationEntity)excursionFreeTextEntit.getCombinedList().get(position)).getDestinationType().equalsIgnoreCase("COUNTRY") || ((DestinationEntity)excursionFreeTextEntit.getCombinedList().get(position)).getDestinationType().equalsIgnoreCase("REGION") || ((DestinationEntity)excursionFreeTextEntit.getCombinedList().get(position)).getDestinationType().equalsIgnoreCase("CITY")){
			    	tvHint.setText(Html.fromHtml(((DestinationEntity)excursionFreeTextEntit.getCombinedList().get(position)).getDestinationName()));
			    }
		    }else{
		    	tvHint.setText(Html.fromHtml(((ProductExcursionEntity)excursionFreeTextEntit.getCombinedList().get(position)).getTitle()));
		    }
		
		    // The position is stored as the tag so that the click listener can find the row's
		    // entity when it is tapped.
		    tvHint.setTag(position);
			tvHint.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returns the tapped entity to the caller with RESULT_OK. The "from" extra
					// says "destination" or "product" to tell which key holds the entity. The
					// screen then closes with a slide-down transition.
					int pos = (Integer) v.getTag();
					
					if(excursionFreeTextEntit.getCombinedList().get(pos) instanceof DestinationEntity){
						Intent intent = new Intent();
						intent.putExtra("from", "destination");
						intent.putExtra("DestinationEntity", ((DestinationEntity)excursionFreeTextEntit.getCombinedList().get(pos)));
						
						setResult(RESULT_OK, intent);
						finish();
						activity.overridePendingTransition(R.anim.no_anim,R.anim.slide_down);
					}else{
						Intent intent = new Intent();
						intent.putExtra("from", "product");
						intent.putExtra("ProductExcursionEntity", ((ProductExcursionEntity)excursionFreeTextEntit.getCombinedList().get(pos)));
						
						setResult(RESULT_OK, intent);
						finish();
						activity.overridePendingTransition(R.anim.no_anim,R.anim.slide_down);
					}
				}
			});
							    
			return convertView;
		}
		
		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent)
		{
			if(convertView==null){
				convertView = inflater.inflate (R.layout.excursion_type_header_view, parent, false);
			}
			
			tvHeaderName = (TextView)convertView.findViewById(R.id.tvHeaderName);
			// The size check keeps an empty header list from being indexed.
			if(alHeader.size() > 0){
				tvHeaderName.setText(alHeader.get(position));
			}
			
			return convertView;
		}	
		@Override
		public long getHeaderId(int position)
		{
			// Returns the character code of the group string's first character; for example, group
			// "2" gives 50. Positions with equal group strings therefore share one id.
			return alLLToursHeader.get(position).charAt(0);
		}
	}
}
