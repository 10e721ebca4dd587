/*
 * Shows excursion categories fetched from a server as an accordion list and hands the user's
 * choice back to the calling screen through setResult. onCreate maps the widgets, reads the
 * previous search request from the intent and starts GetCateGoryList, which posts an XML request
 * off the UI thread and parses the reply into excursionCategoryEntities. onPostExecute then calls
 * inflateCategory, which builds one row per category with its subcategory rows underneath and
 * preselects the category from the previous search. Tapping a category toggles it through
 * getCollapsNExpand, which also closes whichever other category is open. Tapping a subcategory or
 * the "all" option finishes with a result intent, and currentCategoryPos carries the tapped
 * category index between these handlers.
 */
package com.cylelor.excursion;

import android.app.Activity;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelor.entities.ExcursionCategoryEntity;
import com.cylelor.entities.ExcursionSearchRequest;
import com.cylelor.entities.ExcursionSubCategoryEntity;
import com.cylelor.parsers.XMLGetCategoryParser;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SelectCategory extends BaseActivity {

	Activity activity;
	/**
	 * These view and entity fields are reassigned for every row while inflateCategory runs, so
	 * afterwards they point at the last row built; click handlers read their values from the
	 * clicked view's tag instead.
	 */
	ImageView ivArrow;
	LinearLayout llExcursionCategoryParent,llExcursionSubCategoryParent;
	LinearLayout llExcursionCategory,llExcursionCategoryMain,llExcursionSubCategory;
	TextView tvExcursionCategory,tvExcursionSubCategory,tvAllCategory;
	ArrayList<ExcursionCategoryEntity> excursionCategoryEntities;
	ExcursionCategoryEntity excursionCategoryEntity;
	ExcursionSubCategoryEntity excursionSubCategoryEntity;
	/**
	 * Comes from the calling intent and may be null; it is used both to build the server request
	 * and to preselect a category and subcategory.
	 */
	ExcursionSearchRequest excursionSearchRequest;
	Animation arrow_right,arrow_down;
	/**
	 * Index of the category last tapped or preselected. Subcategory handlers use it, not their own
	 * row index, to pick the category object they return.
	 */
	int currentCategoryPos=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_selection);
		activity=this;
		mappingWidgets();
		getDataFromIntent();
		// onPreExecute runs at once on the UI thread, but onPostExecute runs only after onCreate
		// returns, so mappingData has already loaded the arrow animations and set the click
		// listener by the time rows are built.
		new GetCateGoryList().execute();
		mappingData();
		actionBarSetting();		
	}

	private void getDataFromIntent() {
		
		excursionSearchRequest = (ExcursionSearchRequest) activity.getIntent().getSerializableExtra("excursionSearchRequest");
	}

	/**widget mapping**/
	private void mappingWidgets() {
		
		 llExcursionCategoryParent=(LinearLayout)findViewById(R.id.llExcursionCategoryParent);
		 tvAllCategory=(TextView)findViewById(R.id.tvAllCategory);
	}
	
	/**mapping data to the widgets, animation setting to the widgets**/
	private void mappingData() {
		arrow_right=AnimationUtils.loadAnimation(activity, R.anim.rotate_arrow_right);
		arrow_down=AnimationUtils.loadAnimation(activity, R.anim.rotate_arrow_down);
		tvAllCategory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The result carries only the "alltours" extra and no category object, so the
				// caller can tell this choice apart from a subcategory pick.
				Intent locationIntent = new Intent();
				locationIntent.putExtra("alltours", "alltours");
				setResult(Activity.RESULT_OK, locationIntent);
				finish();
				// Called after finish so the closing screen slides down while the screen
				// underneath does not animate.
				activity.overridePendingTransition(R.anim.no_anim,R.anim.slide_down);
			}
		});
	}
	
	/**
	 * Casts to ActionBarActivity, so BaseActivity must be one. The close icon acts as the home
	 * button, and a custom view carries the title.
	 */
	public void actionBarSetting() {
		
		((ActionBarActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		((ActionBarActivity) activity).getSupportActionBar().setHomeButtonEnabled(true);
		((ActionBarActivity) activity).getSupportActionBar().setDisplayShowCustomEnabled(true);
		((ActionBarActivity) activity).getSupportActionBar().setDisplayUseLogoEnabled(true);
		((ActionBarActivity) activity).getSupportActionBar().setDisplayShowTitleEnabled(false);
		((ActionBarActivity) activity).getSupportActionBar().setIcon(R.drawable.close_white);

		LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root because the action bar becomes its parent through
		// setCustomView.
		View v = inflator.inflate(R.layout.car_hire_search_action_bar, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setPadding(0, 0, 20, 0);
		tvTitle.setText(getResources().getString(R.string.select_tour));

		((ActionBarActivity) activity).getSupportActionBar().setCustomView(v);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Closing through the home icon never calls setResult, so the caller receives
		// RESULT_CANCELED.
		if (item.getItemId() == android.R.id.home) {
			activity.finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Needs a non-null excursionCategoryEntities, which onPostExecute checks. Category row i is
	 * added as child i of llExcursionCategoryParent, and the preselection loop and
	 * getCollapsNExpand depend on that index match.
	 */
	public void inflateCategory() {
		
		llExcursionCategoryParent.removeAllViews();
		for(int i=0;i<excursionCategoryEntities.size();i++){
			
			excursionCategoryEntity=new ExcursionCategoryEntity();
			excursionCategoryEntity=excursionCategoryEntities.get(i);
			
			LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout llCategoryView = (LinearLayout) inflater.inflate(R.layout.excursion_category_inflate, null);
			
			llExcursionCategoryMain= (LinearLayout) llCategoryView.findViewById(R.id.llExcursionCategoryMain);
			llExcursionCategory=(LinearLayout)llCategoryView.findViewById(R.id.llExcursionCategory);
			llExcursionSubCategoryParent=(LinearLayout)llCategoryView.findViewById(R.id.llExcursionSubCategoryParent);
			tvExcursionCategory=(TextView)llCategoryView.findViewById(R.id.tvExcursionCategory);
			ivArrow=(ImageView)llCategoryView.findViewById(R.id.ivArrow);
			// Html.fromHtml decodes markup before the text is upper-cased, e.g. "Tours &amp;
			// Trips" becomes "TOURS & TRIPS".
			tvExcursionCategory.setText(Html.fromHtml(excursionCategoryEntity.getCategoryName()).toString().toUpperCase());
			llExcursionSubCategoryParent.removeAllViews();
			
			// With more than two subcategories every entry gets a row. With exactly two, only
			// entry 1 is shown. With one or none, no subcategory rows are added and tapping the
			// category opens an empty panel.
			if(excursionCategoryEntity.getExcursionSubCategoryEntities().size()>2){
				for(int j=0;j<excursionCategoryEntity.getExcursionSubCategoryEntities().size();j++){
					excursionSubCategoryEntity=new ExcursionSubCategoryEntity();
					excursionSubCategoryEntity=(ExcursionSubCategoryEntity)excursionCategoryEntity.getExcursionSubCategoryEntities().get(j);
					LinearLayout llSubCategoryView = (LinearLayout) inflater.inflate(R.layout.excursion_subcategory_inflate, null);
					llExcursionSubCategory=(LinearLayout)llSubCategoryView.findViewById(R.id.llExcursionSubCategory);
					tvExcursionSubCategory=(TextView)llSubCategoryView.findViewById(R.id.tvExcursionSubCategory);
					tvExcursionSubCategory.setText(Html.fromHtml(excursionSubCategoryEntity.getSubCategoryName()));
					// Entry 0 starts highlighted; the preselection loop below resets it to black
					// when another entry matches.
					if(j==0){
						tvExcursionSubCategory.setTextColor(getResources().getColor(R.color.category_select_all));
					}
					// The tag keeps the list index j, which the click handler returns as
					// "subcategoryposition".
					llExcursionSubCategory.setTag(j);
					llExcursionSubCategory.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						Intent locationIntent = new Intent();
						locationIntent.putExtra("subcategoryposition", (Integer) v.getTag());
						locationIntent.putExtra("currentCategoryobj", excursionCategoryEntities.get(currentCategoryPos));
						setResult(Activity.RESULT_OK, locationIntent);
						finish();
						activity.overridePendingTransition(R.anim.no_anim,R.anim.slide_down);
						}
					});
					
					llExcursionSubCategoryParent.addView(llSubCategoryView);
				}
			}else if(excursionCategoryEntity.getExcursionSubCategoryEntities().size()==2){
				excursionSubCategoryEntity=new ExcursionSubCategoryEntity();
				excursionSubCategoryEntity=(ExcursionSubCategoryEntity)excursionCategoryEntity.getExcursionSubCategoryEntities().get(1);
				
				LinearLayout llSubCategoryView = (LinearLayout) inflater.inflate(R.layout.excursion_subcategory_inflate, null);
				llExcursionSubCategory=(LinearLayout)llSubCategoryView.findViewById(R.id.llExcursionSubCategory);
				tvExcursionSubCategory=(TextView)llSubCategoryView.findViewById(R.id.tvExcursionSubCategory);
				tvExcursionSubCategory.setText(Html.fromHtml(excursionSubCategoryEntity.getSubCategoryName()));
				// Tagged 1 rather than 0 so the returned position still indexes the full list: for
				// entries [A, B] only B is shown, and tapping it returns position 1.
				llExcursionSubCategory.setTag(1);
				llExcursionSubCategory.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent locationIntent = new Intent();
						locationIntent.putExtra("subcategoryposition", (Integer) v.getTag());
						locationIntent.putExtra("currentCategoryobj", excursionCategoryEntities.get(currentCategoryPos));
						setResult(Activity.RESULT_OK, locationIntent);
						finish();
						activity.overridePendingTransition(R.anim.no_anim,R.anim.slide_down);
					}
				});
				
				llExcursionSubCategoryParent.addView(llSubCategoryView);
			}
			// The tag is the category index, read back on tap to update currentCategoryPos and to
			// choose which panel to toggle.
			llExcursionCategory.setTag(i);
			llExcursionCategory.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// A category tap takes the highlight off the "all" option.
					tvAllCategory.setTextColor(activity.getResources().getColor(R.color.transfer_detail_header));
					
					currentCategoryPos=(Integer) v.getTag();
					getCollapsNExpand(((Integer) v.getTag()));
				}
			});
			llExcursionCategoryParent.addView(llCategoryView);
			}
			
		//Category and subcategory selection, if review search is call
			
				for(int i=0;i<excursionCategoryEntities.size();i++){
					
					// Preselection runs only when the request has a non-empty category id; ids are
					// compared case-insensitively, and equalsIgnoreCase returns false when the
					// subcategory id is null.
					if(excursionSearchRequest!=null && excursionSearchRequest.getCatId()!=null)
					{
						if(!excursionSearchRequest.getCatId().equalsIgnoreCase("")){
							if(excursionCategoryEntities.get(i).getCategoryId().equalsIgnoreCase(excursionSearchRequest.getCatId())){
								
								// Example: the request's catId matches category 2, whose entries
								// are [s0, s1, s2], and subCatId matches s2. Row 0 is set back to
								// black, row 2 is highlighted, currentCategoryPos becomes 2 and
								// category 2 expands.
								if(excursionCategoryEntities.get(i).getExcursionSubCategoryEntities().size()>2){
									for(int j=0;j<excursionCategoryEntities.get(i).getExcursionSubCategoryEntities().size();j++){
										if(((ExcursionSubCategoryEntity)excursionCategoryEntities.get(i).getExcursionSubCategoryEntities().get(j)).getSubCategoryId().equalsIgnoreCase(excursionSearchRequest.getSubCatId())){
											
											TextView tvSubCat=(TextView) ((LinearLayout) llExcursionCategoryParent.getChildAt(i).findViewById(R.id.llExcursionCategoryMain)
											  .findViewById(R.id.llExcursionSubCategoryParent)).getChildAt(0).findViewById(R.id.tvExcursionSubCategory);
											tvSubCat.setTextColor(getResources().getColor(R.color.black));
											
											tvAllCategory.setTextColor(activity.getResources().getColor(R.color.transfer_detail_header));
											
											TextView tvCat=(TextView) llExcursionCategoryParent.getChildAt(i).findViewById(R.id.llExcursionCategoryMain).
											 	 		  findViewById(R.id.llExcursionCategory).findViewById(R.id.tvExcursionCategory);
											tvCat.setTextColor(getResources().getColor(R.color.transfer_detail_header));
											
											TextView tvSubCategory=(TextView) ((LinearLayout) llExcursionCategoryParent.getChildAt(i).findViewById(R.id.llExcursionCategoryMain)
											.findViewById(R.id.llExcursionSubCategoryParent)).getChildAt(j).findViewById(R.id.tvExcursionSubCategory);
											tvSubCategory.setTextColor(getResources().getColor(R.color.category_select_all));
											
											currentCategoryPos=i;
											getCollapsNExpand(i);
											// This break leaves only the subcategory loop; the
											// category loop keeps scanning.
											break;
										}
									}
								}else if(excursionCategoryEntities.get(i).getExcursionSubCategoryEntities().size()==2){
									
									// In the two-entry case the only displayed row is child 0, and
									// it holds entry 1, so the match is checked against entry 1
									// but child 0 is recoloured.
									if(((ExcursionSubCategoryEntity)excursionCategoryEntities.get(i).getExcursionSubCategoryEntities().get(1)).getSubCategoryId().equalsIgnoreCase(excursionSearchRequest.getSubCatId())){
										
										tvAllCategory.setTextColor(activity.getResources().getColor(R.color.transfer_detail_header));
										
										TextView tvCat=(TextView) llExcursionCategoryParent.getChildAt(i).findViewById(R.id.llExcursionCategoryMain).
										 	 		  findViewById(R.id.llExcursionCategory).findViewById(R.id.tvExcursionCategory);
										tvCat.setTextColor(getResources().getColor(R.color.transfer_detail_header));
										
										TextView tvSubCategory=(TextView) ((LinearLayout) llExcursionCategoryParent.getChildAt(i).findViewById(R.id.llExcursionCategoryMain)
										.findViewById(R.id.llExcursionSubCategoryParent)).getChildAt(0).findViewById(R.id.tvExcursionSubCategory);
										tvSubCategory.setTextColor(getResources().getColor(R.color.category_select_all));
										
										currentCategoryPos=i;
										getCollapsNExpand(i);
										// Here the break leaves the category loop itself.
										break;
									}
								}
							}	
						}
					}
				}
	}
	
	/**
	 * inputStream doubles as the success flag between doInBackground and onPostExecute: if it
	 * stays null, whether from no connection or from an exception, the activity closes.
	 */
	class GetCateGoryList extends AsyncTask<Void, Void, Void> {

		ProgressDialog progressDialog = new ProgressDialog(activity);
		InputStream inputStream = null;

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			// The progress dialog is shown on the UI thread before the network work starts.
			UDF.setProgressDialog(progressDialog,R.layout.progress_dialog,activity.getString(R.string.searching_categories),activity);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			
			ArrayList<NameValuePair> request_get_place= new ArrayList<NameValuePair>();
			// The request is posted as two form fields: the site value and the XML message built
			// from the search request.
			request_get_place.add(new BasicNameValuePair("site",URLS.SITE));
			request_get_place.add(new BasicNameValuePair("message", UDF.createGetCategoryXmlRequest(excursionSearchRequest)));

			try {
				if (UDF.isOnline(activity)) {
					inputStream = UDF.getResponseStream(request_get_place,URLS.insuranceRegionUrl,activity);
				}else {
					// When offline, only a toast is shown here; inputStream stays null, so
					// onPostExecute closes the screen.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							
							Toast.makeText(activity, getResources().getString(R.string.err_internet_connection),Toast.LENGTH_SHORT).show();
						}
					});
				}
			}catch (Exception e) {
				Log.i("Error", "::" + e);
				// Toasts and finish must run on the UI thread, so they are posted from the worker
				// thread.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(activity, getResources().getString(R.string.err_server_timeout),Toast.LENGTH_SHORT).show();
						activity.finish();
					}

				});
			}

			if(inputStream!=null){
				// Parsing runs in the background as well; the result may be null or empty, which
				// onPostExecute checks.
				excursionCategoryEntities=XMLGetCategoryParser.parseGetCategoryResponse(inputStream,activity);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			// The dialog is dismissed before the list is built and then nulled, so a later call
			// does not dismiss it again.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if(inputStream!=null){
				// The "all" option is made visible and rows are built only when at least one
				// category arrived; an empty result leaves the screen open with no category rows.
				if(excursionCategoryEntities!=null && excursionCategoryEntities.size()>0){
					tvAllCategory.setVisibility(View.VISIBLE);
					inflateCategory();
				}
			}else{
				activity.finish();
			}				
		}

	}
	/**
	 * Accordion toggle: the row at position opens if its panel is GONE and closes if it is
	 * VISIBLE, while every other VISIBLE panel is collapsed. This relies on child i of
	 * llExcursionCategoryParent matching list index i; a panel in the INVISIBLE state is left
	 * untouched.
	 */
	public void getCollapsNExpand(int position) {
		
		for(int i=0;i<excursionCategoryEntities.size();i++){
			
			if(i==position){
				// measure(0, 0) passes UNSPECIFIED specs, so the hidden panel reports its full
				// content height, which expand1 then uses as the target height.
				if(((LinearLayout) llExcursionCategoryParent.getChildAt(position).findViewById(R.id.llExcursionCategoryMain).findViewById(R.id.llExcursionSubCategoryParent)).getVisibility()==View.GONE){
					((LinearLayout) llExcursionCategoryParent.getChildAt(position).findViewById(R.id.llExcursionCategoryMain).findViewById(R.id.llExcursionSubCategoryParent)).measure(0, 0);
					((LinearLayout) llExcursionCategoryParent.getChildAt(position).findViewById(R.id.llExcursionCategoryMain).findViewById(R.id.llExcursionCategory)).findViewById(R.id.ivArrow).startAnimation(arrow_down);
					((TextView)((LinearLayout) llExcursionCategoryParent.getChildAt(position).findViewById(R.id.llExcursionCategoryMain).findViewById(R.id.llExcursionCategory)).findViewById(R.id.tvExcursionCategory)).setTextColor(getResources().getColor(R.color.actionbar_title_color));
					UDF.expand1(((LinearLayout) llExcursionCategoryParent.getChildAt(position).findViewById(R.id.llExcursionCategoryMain).findViewById(R.id.llExcursionSubCategoryParent)), ((LinearLayout) llExcursionCategoryParent.getChildAt(position).findViewById(R.id.llExcursionCategoryMain).findViewById(R.id.llExcursionSubCategoryParent)).getMeasuredHeight());
				}else{
					// When a category opens, the arrow rotates down and the title takes the
					// action-bar colour; when it closes, the arrow rotates right and the title
					// returns to the header colour.
					if(((LinearLayout) llExcursionCategoryParent.getChildAt(position).findViewById(R.id.llExcursionCategoryMain).findViewById(R.id.llExcursionSubCategoryParent)).getVisibility()==View.VISIBLE){
						((LinearLayout) llExcursionCategoryParent.getChildAt(position).findViewById(R.id.llExcursionCategoryMain).findViewById(R.id.llExcursionCategory)).findViewById(R.id.ivArrow).startAnimation(arrow_right);
						((TextView)((LinearLayout) llExcursionCategoryParent.getChildAt(position).findViewById(R.id.llExcursionCategoryMain).findViewById(R.id.llExcursionCategory)).findViewById(R.id.tvExcursionCategory)).setTextColor(getResources().getColor(R.color.transfer_detail_header));
						UDF.collapse1(((LinearLayout) llExcursionCategoryParent.getChildAt(position).findViewById(R.id.llExcursionCategoryMain).findViewById(R.id.llExcursionSubCategoryParent)));
					}
				}
			}else{
				// Other categories are closed only if they are VISIBLE, so closed rows do not
				// replay the arrow animation.
				if(((LinearLayout) llExcursionCategoryParent.getChildAt(i).findViewById(R.id.llExcursionCategoryMain).findViewById(R.id.llExcursionSubCategoryParent)).getVisibility()==View.VISIBLE){
					(((LinearLayout) llExcursionCategoryParent.getChildAt(i).findViewById(R.id.llExcursionCategoryMain).findViewById(R.id.llExcursionCategory)).findViewById(R.id.ivArrow)).startAnimation(arrow_right);
					((TextView)((LinearLayout) llExcursionCategoryParent.getChildAt(i).findViewById(R.id.llExcursionCategoryMain).findViewById(R.id.llExcursionCategory)).findViewById(R.id.tvExcursionCategory)).setTextColor(getResources().getColor(R.color.transfer_detail_header));
					UDF.collapse1(((LinearLayout) llExcursionCategoryParent.getChildAt(i).findViewById(R.id.llExcursionCategoryMain).findViewById(R.id.llExcursionSubCategoryParent)));
				}
			}
		}
	}

}
