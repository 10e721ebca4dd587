/*
 * Shows the results of an excursion search in a list, with a drawer on the right side that lists
 * categories and subcategories for filtering. onCreate takes the search request from the launching
 * intent, sets up the widgets, and starts two background tasks: one loads the results and one
 * loads the category tree for the drawer. Picking a category, or coming back from the
 * change-search screen with a new destination, changes the shared excursionSearchRequest and runs
 * the results task again. The price and rating sort boxes reorder excursionResultEntities in
 * place. The adapter holds that same list, so each sort is followed by notifyDataSetChanged.
 */
package com.cylelor.excursion;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;
import com.cylelor.entities.DestinationCommonEntity;
import com.cylelor.entities.ExcursionCategoryEntity;
import com.cylelor.entities.ExcursionDetailRequest;
import com.cylelor.entities.ExcursionResultEntity;
import com.cylelor.entities.ExcursionSearchRequest;
import com.cylelor.entities.ExcursionSubCategoryEntity;
import com.cylelor.parsers.XMLExcursionResultParser;
import com.cylelor.parsers.XMLGetCategoryParser;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.ImageLoader;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity is its own listener for the sort boxes, the change-search and close buttons, and
 * the drawer's open and close events, so every one of those callbacks arrives in this class.
 */
public class ExcursionResult extends BaseActivity implements OnCheckedChangeListener, OnClickListener, OnOpenedListener, OnOpenListener, OnClosedListener,OnScrollListener {

	ActionBarActivity activity;

	/**
	 * Static, so one drawer reference is shared by all instances; onDestroy clears it only when it
	 * still belongs to the instance being destroyed.
	 */
	public static SlidingMenu menu;
	TextView tvResultCount, tvExcursionCategory, tvExcursionSubCategory, tvAllCategory;
	ImageView ivClose, ivArrow;
	LinearLayout llExcursionCategoryParent, llExcursionCategory, llExcursionSubCategory, llExcursionSubCategoryParent, llExcursionCategoryMain, llSort;
	Button btnChangeSearchExcursion;
	/**
	 * Sort direction flags: true sorts that key descending and shows an up arrow, false sorts
	 * ascending and shows a down arrow; price starts ascending and rating starts descending.
	 */
	boolean priceFlag = false;
	boolean ratingFlag = true;
	/**
	 * The sort box pressed last. Pressing the same box again flips its direction flag, while
	 * switching to the other box keeps that box's current direction.
	 */
	CheckBox cbPriceSort, cbRatingSort, cbTemp;
	ExcursionSearchRequest excursionSearchRequest;
	ArrayList<ExcursionResultEntity> excursionResultEntities;
	ArrayList<ExcursionCategoryEntity> excursionCategoryEntities;
	ExcursionCategoryEntity excursionCategoryEntity;
	ExcursionSubCategoryEntity excursionSubCategoryEntity;
	ExcursionResultAdapter excursionResultAdapter;
	ListView lvCategoryList;
	ImageLoader loader;
	ProgressDialog progressDialog;
	int PICK_CATEGOTY_REQUEST = 1;
	/**
	 * The only request code that onActivityResult handles; it is used when starting the
	 * change-search screen.
	 */
	int CHANGE_EXCURSION_REQUEST = 2;
	TextView tvActionBarTitle, tvActionBarSubTitle;
	Animation arrow_down;
	Animation arrow_right;
	/**
	 * Set when a changed destination comes back from the change-search screen and cleared by any
	 * category pick; onPostExecute uses it to choose how to sort freshly loaded results.
	 */
	boolean fromChangeExcursion = false;
	/**
	 * Makes the programmatic click on the price box, which sets up the initial sort state, happen
	 * only after the first successful load.
	 */
	boolean firstLaunch = true;
	/**
	 * The sort key last chosen, either "price" or "rating". After a reload it decides which key is
	 * primary and which one only breaks ties.
	 */
	String activated = "price";
	ScrollView scvMain;
	Animation animMoveUp;
	Animation animMoveDown;
	int scrollDif = 0;
	int lastposition = 0;
	boolean mIsScrollingUp;
	Long baseTime;
	long second;
	long timeInMilliseconds;
	Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.excursion_result);
		activity = this;
		// The launching intent must supply this extra: actionBarSetting reads the destination name
		// from it straight away, and both tasks build their requests from it.
		excursionSearchRequest = (ExcursionSearchRequest) getIntent().getSerializableExtra("excursionSearchRequest");
		// The order matters. mappingData measures llSort and tvResultCount, so mappingWidgets must
		// find them first, and mappingFilterData sets a listener on tvAllCategory, which only
		// exists after setFilterDrawer has installed the drawer layout.
		mappingWidgets();
		mappingData();
		actionBarSetting();
		setFilterDrawer();
		mappingFilterData();
		// Both loads start together. Only the results task shows the progress dialog, and either
		// task finishes the activity if its response stream is null.
		new GetExcursionResult().execute();
		new GetCateGoryList().execute();
	}

	@Override
	protected void onDestroy() {
		// Another instance may have replaced the static drawer reference since this one was
		// created, so it is cleared only when its context is this activity.
		if (menu != null && menu.getContext() == this) {
			menu = null;
		}
		super.onDestroy();
	}

	private void mappingWidgets() {
		// Each new screen starts with price as the stored active key and the stored sort flag set
		// to the initial priceFlag value, which is false.
		ApplicationPreferences.setValue("activated", "price", activity);
		ApplicationPreferences.setValue("sortingFlag", priceFlag, activity);
		cbPriceSort = (CheckBox) findViewById(R.id.btnPriceSort);
		cbRatingSort = (CheckBox) findViewById(R.id.cbRatingSort);
		llSort = (LinearLayout) findViewById(R.id.llSort);
		btnChangeSearchExcursion = (Button) findViewById(R.id.btnChangeSearchExcursion);
		tvResultCount = (TextView) findViewById(R.id.tvResultCount);
		lvCategoryList = (ListView) findViewById(R.id.lvCategoryList);
		animMoveDown = AnimationUtils.loadAnimation(activity, R.anim.movedown_and_show);
		animMoveUp = AnimationUtils.loadAnimation(activity, R.anim.moveup_and_hide);
		cbPriceSort.setOnCheckedChangeListener(this);
		cbRatingSort.setOnCheckedChangeListener(this);
		btnChangeSearchExcursion.setOnClickListener(this);
		// Taps on rows are handled by the listener that getView puts on each row's llMain.
		lvCategoryList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	/**
	 * Builds a full-screen-touch drawer that slides in from the right with a 0.35 fade, attaches
	 * it to the whole window, and loads the category_selection layout into it. The open callback
	 * rebuilds the category list every time the drawer opens.
	 */
	public void setFilterDrawer() {
		menu = new SlidingMenu(activity);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow_right);
		menu.setBehindOffsetRes(R.dimen.secondary_slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(activity, SlidingMenu.SLIDING_WINDOW);
		menu.setOnOpenedListener(this);
		menu.setSecondaryOnOpenListner(this);
		menu.setOnClosedListener(this);
		menu.setMenu(R.layout.category_selection);
		mappingFilterWidgets();
	}

	public void mappingFilterWidgets() {
		llExcursionCategoryParent = (LinearLayout) findViewById(R.id.llExcursionCategoryParent);
		tvAllCategory = (TextView) findViewById(R.id.tvAllCategory);
		scvMain = (ScrollView) findViewById(R.id.scvMain);
		// With no category chosen, "All" starts in the title colour; inflateCategory changes it to
		// the list colour when a chosen subcategory is found.
		tvAllCategory.setTextColor(activity.getResources().getColor(R.color.actionbar_title_color));
		ivClose = (ImageView) findViewById(R.id.ivClose);
		ivClose.setOnClickListener(this);
	}

	private void mappingFilterData() {
		arrow_right = AnimationUtils.loadAnimation(activity, R.anim.rotate_arrow_right);
		arrow_down = AnimationUtils.loadAnimation(activity, R.anim.rotate_arrow_down);
		tvAllCategory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears any category filter, reloading only if one was set, and then closes the
				// drawer.
				setUpCategoryWiseExcursion();
				menu.toggle(true);
			}
		});

	}

	/**
	 * Adds a blank white header as tall as the sort bar plus the result-count label. measure(0, 0)
	 * measures with no size limits, so each view reports its wrap-content height; for example 48
	 * px plus 30 px gives a 78 px header. Because of the header, list position 0 is this blank
	 * view, and setSelection(0) scrolls back to the very top.
	 */
	private void mappingData() {
		progressDialog = new ProgressDialog(activity);
		loader = new ImageLoader(activity, R.drawable.no_image);
		View view = new View(activity);
		llSort.measure(0, 0);
		btnChangeSearchExcursion.measure(0, 0);
		tvResultCount.measure(0, 0);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, llSort.getMeasuredHeight() + tvResultCount.getMeasuredHeight());
		view.setLayoutParams(params);
		view.setBackgroundColor(Color.WHITE);
		lvCategoryList.addHeaderView(view);
	}

	/**
	 * Swaps the standard action bar title for a custom view: the title shows the destination name,
	 * parsed as HTML, and the subtitle is hidden. The icon is a back button, and the home handler
	 * in onOptionsItemSelected finishes the activity when it is tapped.
	 */
	public void actionBarSetting() {
		activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		activity.getSupportActionBar().setIcon(R.drawable.back_btn);
		LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.excursion_result_action_bar, null);
		tvActionBarTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvActionBarSubTitle = (TextView) v.findViewById(R.id.tvSubTitle);
		tvActionBarSubTitle.setVisibility(View.GONE);
		tvActionBarTitle.setText(Html.fromHtml(excursionSearchRequest.getDestinationName().trim()));
		activity.getSupportActionBar().setCustomView(v);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing first stops the menu items from being added twice when the options menu is
		// rebuilt.
		menu.clear();
		getMenuInflater().inflate(R.menu.flight_result, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		/* Filter Button on ActionBar */

		if (item.getItemId() == R.id.filter_result) {
			// The filter drawer opens only when the connectivity check passes; otherwise a short
			// toast reports that there is no connection.
			if (UDF.isOnline(activity))
				menu.toggle(true);
			else
				Toast.makeText(activity, getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();
		} else if (item.getItemId() == android.R.id.home) {
			activity.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the change-search screen returns OK, its data must carry a DestinationCommonEntity.
		// The search reloads only if the destination id or the parent id differs, compared without
		// case. The reload also drops the category and subcategory filter. fromChangeExcursion is
		// set even when nothing changes.
		if (requestCode == CHANGE_EXCURSION_REQUEST) {
			if (resultCode == RESULT_OK) {
				DestinationCommonEntity destinationCommonEntity = (DestinationCommonEntity) data.getSerializableExtra("destinationCommonEntity");
				fromChangeExcursion = true;
				if (!excursionSearchRequest.getDestinationId().equalsIgnoreCase(destinationCommonEntity.getDestId()) || !excursionSearchRequest.getParentId().equalsIgnoreCase(destinationCommonEntity.getParentId())) {
					excursionSearchRequest.setDestinationId(destinationCommonEntity.getDestId());
					excursionSearchRequest.setCurrencyCode(destinationCommonEntity.getCurrencyCode());
					excursionSearchRequest.setDestinationType(destinationCommonEntity.getDestinationType());
					excursionSearchRequest.setDestinationName(destinationCommonEntity.getName());
					excursionSearchRequest.setParentId(destinationCommonEntity.getParentId());
					excursionSearchRequest.setCatId("");
					excursionSearchRequest.setSubCatId("");
					// The action bar title is updated only for REGION or CITY destinations; for
					// any other type it keeps the previous name.
					if (destinationCommonEntity.getDestinationType().toString().equalsIgnoreCase("REGION") || destinationCommonEntity.getDestinationType().toString().equalsIgnoreCase("CITY")) {
						tvActionBarTitle.setText(Html.fromHtml(destinationCommonEntity.getName()));
					}
					new GetExcursionResult().execute();
				}
			}
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		// Runs on every check or uncheck, and the isChecked value is not used. Example: after the
		// first load, cbTemp is already the price box, so the next price press flips priceFlag
		// from false to true and reorders from 10, 20, 35 to 35, 20, 10. Pressing rating after
		// that keeps ratingFlag at its current value, so ratings stay in the same direction.
		if (v == cbPriceSort) {
			activated = "price";
			if (cbPriceSort == cbTemp)
				priceFlag = !priceFlag;
			cbTemp = cbPriceSort;
			if (priceFlag == true) {
				Collections.sort(excursionResultEntities, new Comparator<ExcursionResultEntity>() {

					@Override
					public int compare(ExcursionResultEntity excursionCategoryDetailsEntity1, ExcursionResultEntity excursionCategoryDetailsEntity2) {
						// Parses each price string on every comparison, so a price that is not
						// numeric throws NumberFormatException. Equal prices return 0, and because
						// Collections.sort is stable, equal items keep their earlier relative
						// order.
						return (Double.parseDouble(excursionCategoryDetailsEntity1.getPrice()) == Double.parseDouble(excursionCategoryDetailsEntity2.getPrice())) ? 0 : (Double.parseDouble(excursionCategoryDetailsEntity2.getPrice()) < Double.parseDouble(excursionCategoryDetailsEntity1.getPrice()) ? -1 : 1);
					}
				});
				sortingTabStateDrawables(cbPriceSort);
				// The adapter is null until the first non-empty result has been loaded, so the
				// list is sorted but no redraw is requested.
				if (excursionResultAdapter != null) {
					excursionResultAdapter.notifyDataSetChanged();
				}
				// Position 0 is the header spacer, so this returns the list to its top after each
				// reorder.
				lvCategoryList.setSelection(0);
			} else {
				Collections.sort(excursionResultEntities, new Comparator<ExcursionResultEntity>() {

					@Override
					public int compare(ExcursionResultEntity excursionCategoryDetailsEntity1, ExcursionResultEntity excursionCategoryDetailsEntity2) {
						return (Double.parseDouble(excursionCategoryDetailsEntity1.getPrice()) == Double.parseDouble(excursionCategoryDetailsEntity2.getPrice())) ? 0 : (Double.parseDouble(excursionCategoryDetailsEntity1.getPrice()) < Double.parseDouble(excursionCategoryDetailsEntity2.getPrice()) ? -1 : 1);
					}
				});
				sortingTabStateDrawables(cbPriceSort);
				if (excursionResultAdapter != null) {
					excursionResultAdapter.notifyDataSetChanged();
				}
				lvCategoryList.setSelection(0);
			}

		}
		if (v == cbRatingSort) {
			activated = "rating";
			if (cbRatingSort == cbTemp)
				ratingFlag = !ratingFlag;
			cbTemp = cbRatingSort;
			if (ratingFlag == true) {
				Collections.sort(excursionResultEntities, new Comparator<ExcursionResultEntity>() {

					@Override
					public int compare(ExcursionResultEntity excursionCategoryDetailsEntity1, ExcursionResultEntity excursionCategoryDetailsEntity2) {
						// Ratings are read as decimals, as getView reads them, so "4.5" sorts;
						// an empty rating throws NumberFormatException.
						return (UDF.parseRating(excursionCategoryDetailsEntity2.getRating()) == UDF.parseRating(excursionCategoryDetailsEntity1.getRating())) ? 0 : (UDF.parseRating(excursionCategoryDetailsEntity2.getRating()) < UDF.parseRating(excursionCategoryDetailsEntity1.getRating()) ? -1 : 1);
					}
				});
				sortingTabStateDrawables(cbRatingSort);
				if (excursionResultAdapter != null) {
					excursionResultAdapter.notifyDataSetChanged();
				}
				lvCategoryList.setSelection(0);
			} else {
				Collections.sort(excursionResultEntities, new Comparator<ExcursionResultEntity>() {

					@Override
					public int compare(ExcursionResultEntity excursionCategoryDetailsEntity1, ExcursionResultEntity excursionCategoryDetailsEntity2) {
						// Ascending order: a returns -1 when the second item's rating is higher,
						// so the lower-rated item comes first.
						return (UDF.parseRating(excursionCategoryDetailsEntity2.getRating()) == UDF.parseRating(excursionCategoryDetailsEntity1.getRating())) ? 0 : (UDF.parseRating(excursionCategoryDetailsEntity2.getRating()) > UDF.parseRating(excursionCategoryDetailsEntity1.getRating()) ? -1 : 1);
					}
				});
				sortingTabStateDrawables(cbRatingSort);
				if (excursionResultAdapter != null) {
					excursionResultAdapter.notifyDataSetChanged();
				}
				lvCategoryList.setSelection(0);
			}

		}

	}

	/**
	 * Converts dp to pixels with 160 dpi as the base, px = dp × densityDpi / 160, and truncates
	 * the result; for example 10 dp at 240 dpi gives 15 px.
	 */
	public int convertDpToPixel(float dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	/**
	 * First gives both boxes a light arrow that shows their own direction (up for a true flag,
	 * down for false), then darkens the arrow of the box passed in. As a result only the active
	 * sort key shows a dark arrow.
	 */
	public void sortingTabStateDrawables(CheckBox cb) {
		if (!ratingFlag) {
			cbRatingSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_light, 0);
		} else {
			cbRatingSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_light, 0);
		}
		if (!priceFlag) {
			cbPriceSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_light, 0);
		} else {
			cbPriceSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_light, 0);
		}
		if (cb == cbRatingSort) {
			if (!ratingFlag) {
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_dark, 0);
			} else {
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_dark, 0);
			}
		} else if (cb == cbPriceSort) {
			if (!priceFlag) {
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_dark, 0);
			} else {
				cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_dark, 0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Sends the current request to the change-search screen with a slide-up transition; the
		// result comes back to onActivityResult under CHANGE_EXCURSION_REQUEST.
		if (v == btnChangeSearchExcursion) {
			Intent intent = new Intent(activity, ChangeExcursionSearch.class);
			intent.putExtra("excursionSearchRequest", excursionSearchRequest);
			startActivityForResult(intent, CHANGE_EXCURSION_REQUEST);
			activity.overridePendingTransition(R.anim.slide_up, R.anim.no_anim);
		} else if (v == ivClose) {
			menu.toggle(true);
		}

	}

	@Override
	public void onOpened() {

	}

	@Override
	public void onOpen() {
		// The drawer contents are rebuilt on every opening, so the highlight always matches the
		// category and subcategory currently in the request.
		inflateCategory();
	}

	@Override
	public void onClosed() {

	}

	/**
	 * Rebuilds the drawer from excursionCategoryEntities: one block per category, with subcategory
	 * rows under it. With more than two subcategories, every row is added and tagged with its
	 * index. With exactly two, only the subcategory at index 1 gets a row, tagged 1. With fewer,
	 * no rows are added. The shared widget fields act as loop cursors and afterwards refer to the
	 * last block built.
	 */
	public void inflateCategory() {
		llExcursionCategoryParent.removeAllViews();
		if (excursionCategoryEntities != null && excursionCategoryEntities.size() > 0) {

			for (int i = 0; i < excursionCategoryEntities.size(); i++) {

				excursionCategoryEntity = new ExcursionCategoryEntity();
				excursionCategoryEntity = excursionCategoryEntities.get(i);
				final LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout llCategoryView = (LinearLayout) inflater.inflate(R.layout.excursion_category_inflate, null);
				llExcursionCategoryMain = (LinearLayout) llCategoryView.findViewById(R.id.llExcursionCategoryMain);
				llExcursionCategory = (LinearLayout) llCategoryView.findViewById(R.id.llExcursionCategory);
				llExcursionSubCategoryParent = (LinearLayout) llCategoryView.findViewById(R.id.llExcursionSubCategoryParent);
				tvExcursionCategory = (TextView) llCategoryView.findViewById(R.id.tvExcursionCategory);
				ivArrow = (ImageView) llCategoryView.findViewById(R.id.ivArrow);
				tvExcursionCategory.setText(Html.fromHtml(excursionCategoryEntity.getCategoryName()).toString().toUpperCase());
				llExcursionSubCategoryParent.removeAllViews();
				if (excursionCategoryEntity.getExcursionSubCategoryEntities().size() > 2) {
					for (int j = 0; j < excursionCategoryEntity.getExcursionSubCategoryEntities().size(); j++) {
						excursionSubCategoryEntity = new ExcursionSubCategoryEntity();
						excursionSubCategoryEntity = (ExcursionSubCategoryEntity) excursionCategoryEntity.getExcursionSubCategoryEntities().get(j);
						LinearLayout llSubCategoryView = (LinearLayout) inflater.inflate(R.layout.excursion_subcategory_inflate, null);
						llExcursionSubCategory = (LinearLayout) llSubCategoryView.findViewById(R.id.llExcursionSubCategory);
						tvExcursionSubCategory = (TextView) llSubCategoryView.findViewById(R.id.tvExcursionSubCategory);
						tvExcursionSubCategory.setText(Html.fromHtml(excursionSubCategoryEntity.getSubCategoryName()));
						llExcursionSubCategory.setTag(j);
						llExcursionSubCategory.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								// The tag gives the subcategory index. The category comes from
								// currentCategoryPos, which a header tap or the highlight pass
								// below sets, rather than from the loop variable.
								setUpCategoryWiseExcursion((Integer) v.getTag(), excursionCategoryEntities.get(currentCategoryPos));
								menu.toggle(true);
							}
						});
						llExcursionSubCategoryParent.addView(llSubCategoryView);

					}
				} else if (excursionCategoryEntity.getExcursionSubCategoryEntities().size() == 2) {
					excursionSubCategoryEntity = new ExcursionSubCategoryEntity();
					excursionSubCategoryEntity = (ExcursionSubCategoryEntity) excursionCategoryEntity.getExcursionSubCategoryEntities().get(1);
					LinearLayout llSubCategoryView = (LinearLayout) inflater.inflate(R.layout.excursion_subcategory_inflate, null);
					llExcursionSubCategory = (LinearLayout) llSubCategoryView.findViewById(R.id.llExcursionSubCategory);
					tvExcursionSubCategory = (TextView) llSubCategoryView.findViewById(R.id.tvExcursionSubCategory);
					tvExcursionSubCategory.setText(Html.fromHtml(excursionSubCategoryEntity.getSubCategoryName()));
					llExcursionSubCategory.setTag(1);
					llExcursionSubCategory.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							setUpCategoryWiseExcursion((Integer) v.getTag(), excursionCategoryEntities.get(currentCategoryPos));
							menu.toggle(true);
						}
					});
					llExcursionSubCategoryParent.addView(llSubCategoryView);
				}
				// The header's tag is its category index; a tap records it in currentCategoryPos
				// before opening or closing that block.
				llExcursionCategory.setTag(i);
				llExcursionCategory.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						currentCategoryPos = (Integer) v.getTag();
						getCollapsNExpand((Integer) v.getTag());
					}
				});

				llExcursionCategoryParent.addView(llCategoryView);
			}
			// Resets "All" to the selected colour before looking for the requested subcategory; if
			// the subcategory is found, "All" is dimmed again.
			tvAllCategory.setTextColor(activity.getResources().getColor(R.color.actionbar_title_color));
			// Runs only when the request has a category id. It finds the matching category and
			// subcategory, colours the first row black, the category title in the title colour and
			// the matching row in the selected colour, and then expands that block. The break
			// leaves only the subcategory loop.
			for (int i = 0; i < excursionCategoryEntities.size(); i++) {
				if (excursionSearchRequest != null && excursionSearchRequest.getCatId() != null && !excursionSearchRequest.getCatId().equalsIgnoreCase("")) {
					if (excursionCategoryEntities.get(i).getCategoryId().equalsIgnoreCase(excursionSearchRequest.getCatId())) {
						if (excursionCategoryEntities.get(i).getExcursionSubCategoryEntities().size() > 2) {
							for (int j = 0; j < excursionCategoryEntities.get(i).getExcursionSubCategoryEntities().size(); j++) {
								if (((ExcursionSubCategoryEntity) excursionCategoryEntities.get(i).getExcursionSubCategoryEntities().get(j)).getSubCategoryId().equalsIgnoreCase(excursionSearchRequest.getSubCatId())) {

									((TextView) ((LinearLayout) ((LinearLayout) (llExcursionCategoryParent.getChildAt(i)).findViewById(R.id.llExcursionCategoryMain)).findViewById(R.id.llExcursionSubCategoryParent)).getChildAt(0).findViewById(R.id.tvExcursionSubCategory)).setTextColor(getResources().getColor(R.color.black));
									tvAllCategory.setTextColor(activity.getResources().getColor(R.color.category_select_list));
									((TextView) ((LinearLayout) ((LinearLayout) (llExcursionCategoryParent.getChildAt(i)).findViewById(R.id.llExcursionCategoryMain)).findViewById(R.id.llExcursionCategory)).findViewById(R.id.tvExcursionCategory)).setTextColor(getResources().getColor(R.color.actionbar_title_color));
									((TextView) ((LinearLayout) ((LinearLayout) (llExcursionCategoryParent.getChildAt(i)).findViewById(R.id.llExcursionCategoryMain)).findViewById(R.id.llExcursionSubCategoryParent)).getChildAt(j).findViewById(R.id.tvExcursionSubCategory)).setTextColor(getResources().getColor(R.color.category_select_all));
									currentCategoryPos = i;
									getCollapsNExpand(i);
									break;
								}

							}
						} else {
							// In the two-subcategory layout, the only row (child 0) stands for
							// subcategory index 1. That is why the id is compared at index 1 but
							// the colour is applied to child 0.
							if (((ExcursionSubCategoryEntity) excursionCategoryEntities.get(i).getExcursionSubCategoryEntities().get(1)).getSubCategoryId().equalsIgnoreCase(excursionSearchRequest.getSubCatId())) {
								tvAllCategory.setTextColor(activity.getResources().getColor(R.color.category_select_list));
								((TextView) ((LinearLayout) ((LinearLayout) (llExcursionCategoryParent.getChildAt(i)).findViewById(R.id.llExcursionCategoryMain)).findViewById(R.id.llExcursionCategory)).findViewById(R.id.tvExcursionCategory)).setTextColor(getResources().getColor(R.color.actionbar_title_color));
								((TextView) ((LinearLayout) ((LinearLayout) (llExcursionCategoryParent.getChildAt(i)).findViewById(R.id.llExcursionCategoryMain)).findViewById(R.id.llExcursionSubCategoryParent)).getChildAt(0).findViewById(R.id.tvExcursionSubCategory)).setTextColor(getResources().getColor(R.color.category_select_all));
								currentCategoryPos = i;
								getCollapsNExpand(i);
								break;
							}
						}

					}
				}

			}
		}
	}

	/**
	 * Index of the category block last tapped or highlighted. Subcategory taps read it to pick the
	 * category, and the delayed scroll reads it to find its target.
	 */
	int currentCategoryPos = 0;

	/**
	 * Works as an accordion. The block at position opens if closed and closes if open, and any
	 * other open block is closed. Each block is reached by looking up child views under
	 * llExcursionCategoryParent, so it relies on the child order matching
	 * excursionCategoryEntities.
	 */
	public void getCollapsNExpand(int position) {
		for (int i = 0; i < excursionCategoryEntities.size(); i++) {
			if (i == position) {
				// When the block is closed, it is measured with no size limits to get its full
				// height, its arrow turns down, and UDF.expand1 is given that height to expand to.
				if (((LinearLayout) ((LinearLayout) (llExcursionCategoryParent.getChildAt(position)).findViewById(R.id.llExcursionCategoryMain)).findViewById(R.id.llExcursionSubCategoryParent)).getVisibility() == View.GONE) {
					((LinearLayout) ((LinearLayout) (llExcursionCategoryParent.getChildAt(position)).findViewById(R.id.llExcursionCategoryMain)).findViewById(R.id.llExcursionSubCategoryParent)).measure(0, 0);
					((LinearLayout) ((LinearLayout) (llExcursionCategoryParent.getChildAt(position)).findViewById(R.id.llExcursionCategoryMain)).findViewById(R.id.llExcursionCategory)).findViewById(R.id.ivArrow).startAnimation(arrow_down);
					UDF.expand1(((LinearLayout) ((LinearLayout) (llExcursionCategoryParent.getChildAt(position)).findViewById(R.id.llExcursionCategoryMain)).findViewById(R.id.llExcursionSubCategoryParent)), ((LinearLayout) ((LinearLayout) (llExcursionCategoryParent.getChildAt(position)).findViewById(R.id.llExcursionCategoryMain)).findViewById(R.id.llExcursionSubCategoryParent)).getMeasuredHeight());

					// The scroll waits for the measured height divided by screen density, plus 150
					// ms. For example, a 300 px list at density 2 waits 150 + 150 = 300 ms.
					Handler handler = new Handler();

					// Scroll the expanded category into view once the expand animation has run
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// For any block except the last, its top is placed 50 px below the top
							// of the scroll view. For the last block, the target is 500 px past
							// its bottom, so the scroll goes as far down as it can and shows the
							// whole block.
							if (currentCategoryPos < llExcursionCategoryParent.getChildCount() - 1) {
								scvMain.smoothScrollTo(0, llExcursionCategoryParent.getChildAt(currentCategoryPos).getTop() - 50);
							} else {
								scvMain.smoothScrollTo(0, llExcursionCategoryParent.getChildAt(currentCategoryPos).getBottom() + 500);
							}

						}
					}, (long) ((((LinearLayout) ((LinearLayout) (llExcursionCategoryParent.getChildAt(position)).findViewById(R.id.llExcursionCategoryMain)).findViewById(R.id.llExcursionSubCategoryParent)).getMeasuredHeight() / ((LinearLayout) ((LinearLayout) (llExcursionCategoryParent.getChildAt(position)).findViewById(R.id.llExcursionCategoryMain)).findViewById(R.id.llExcursionSubCategoryParent)).getContext().getResources().getDisplayMetrics().density) + 150));

				}

				else if (((LinearLayout) ((LinearLayout) (llExcursionCategoryParent.getChildAt(position)).findViewById(R.id.llExcursionCategoryMain)).findViewById(R.id.llExcursionSubCategoryParent)).getVisibility() == View.VISIBLE) {
					((LinearLayout) ((LinearLayout) (llExcursionCategoryParent.getChildAt(position)).findViewById(R.id.llExcursionCategoryMain)).findViewById(R.id.llExcursionCategory)).findViewById(R.id.ivArrow).startAnimation(arrow_right);
					// The arrow turns back to the right and UDF.collapse1 hides the subcategory
					// list of the block that was open.
					UDF.collapse1(((LinearLayout) ((LinearLayout) (llExcursionCategoryParent.getChildAt(position)).findViewById(R.id.llExcursionCategoryMain)).findViewById(R.id.llExcursionSubCategoryParent)));
				}
			} else {

				if (((LinearLayout) ((LinearLayout) (llExcursionCategoryParent.getChildAt(i)).findViewById(R.id.llExcursionCategoryMain)).findViewById(R.id.llExcursionSubCategoryParent)).getVisibility() == View.VISIBLE) {
					((LinearLayout) ((LinearLayout) (llExcursionCategoryParent.getChildAt(i)).findViewById(R.id.llExcursionCategoryMain)).findViewById(R.id.llExcursionCategory)).findViewById(R.id.ivArrow).startAnimation(arrow_right);
					UDF.collapse1(((LinearLayout) ((LinearLayout) (llExcursionCategoryParent.getChildAt(i)).findViewById(R.id.llExcursionCategoryMain)).findViewById(R.id.llExcursionSubCategoryParent)));
				}
			}

		}
	}

	/**
	 * Holds the same list object that the activity sorts, so in-place sorts appear after
	 * notifyDataSetChanged. It has its own ImageLoader, which also uses no_image as its
	 * placeholder.
	 */
	class ExcursionResultAdapter extends BaseAdapter {

		ArrayList<ExcursionResultEntity> list = new ArrayList<ExcursionResultEntity>();

		ImageLoader loader = new ImageLoader(activity, R.drawable.no_image);
		TextView tvExcursionName, tvNearBy, tvTARating, tvTAReview, tvPrice, tvDuration;
		LinearLayout llMain;
		ImageView ivExcursionImage;
		RatingBar rbStarRating;
		Button btnSelect;

		public ExcursionResultAdapter(ArrayList<ExcursionResultEntity> excursionResultEntity) {
			list = excursionResultEntity;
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
		 * Each position is its own view type, and there are as many types as rows, so a recycled
		 * row view is handed back only to the position that created it.
		 */
		@Override
		public int getItemViewType(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return getCount();
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (v == null) {
				v = inflater.inflate(R.layout.excursion_category_row, null);
			}

			// The widget fields are looked up again on each call, so they always refer to the row
			// currently being bound.
			llMain = (LinearLayout) v.findViewById(R.id.llMain);
			tvExcursionName = (TextView) v.findViewById(R.id.tvExcursionName);
			tvNearBy = (TextView) v.findViewById(R.id.tvNearBy);
			tvTARating = (TextView) v.findViewById(R.id.tvTARating);
			tvTAReview = (TextView) v.findViewById(R.id.tvTAReview);
			tvPrice = (TextView) v.findViewById(R.id.tvPrice);
			tvDuration = (TextView) v.findViewById(R.id.tvDuration);
			ivExcursionImage = (ImageView) v.findViewById(R.id.ivExcursionImage);
			rbStarRating = (RatingBar) v.findViewById(R.id.rbStarRating);
			btnSelect = (Button) v.findViewById(R.id.btnSelect);
			ExcursionResultEntity excursionResultEntity = new ExcursionResultEntity();
			excursionResultEntity = list.get(position);
			tvExcursionName.setText(Html.fromHtml(excursionResultEntity.getTitle()));
			tvExcursionName.setSelected(true);
			tvNearBy.setText(Html.fromHtml(excursionResultEntity.getPrimaryDestName().trim()));
			// An empty or zero count shows "0 reviews", 1 shows "1 review", and 2 or more shows "N
			// reviews". A count that is not a number throws NumberFormatException.
			if (!excursionResultEntity.getReviewCount().equalsIgnoreCase("") && Integer.parseInt(excursionResultEntity.getReviewCount()) > 0) {
				if (Integer.parseInt(excursionResultEntity.getReviewCount()) > 1) {
					tvTAReview.setText(new StringBuilder(String.valueOf(excursionResultEntity.getReviewCount())).append(" reviews").toString());
				} else {
					tvTAReview.setText(new StringBuilder(String.valueOf(excursionResultEntity.getReviewCount())).append(" review").toString());
				}
			} else {
				tvTAReview.setText("0 reviews");
			}
			tvDuration.setText(excursionResultEntity.getDuration().toString().trim());
			// Shows the pound string resource followed by the trimmed price text.
			tvPrice.setText(new StringBuilder(String.valueOf(getString(R.string.pound))).append(excursionResultEntity.getPrice().trim()).toString());
			rbStarRating.setRating(UDF.parseRating(excursionResultEntity.getRating()));

			// Any exception while loading the thumbnail, including a null URL failing on trim, is
			// logged and the row is still returned.
			try {
				loader.DisplayImage(excursionResultEntity.getThumbnailURL().trim(), ivExcursionImage);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The row's position is kept in its tag so the click opens that row's excursion. The
			// click builds a detail request from the entity's item reference, excursion code and
			// currency, and also passes the entity itself with from_result set to true.
			llMain.setTag(position);
			llMain.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ExcursionDetailRequest excursionDetailRequest = new ExcursionDetailRequest();
					excursionDetailRequest.setItemRef(list.get((Integer) v.getTag()).getItemERef());
					excursionDetailRequest.setExcursionCode(list.get((Integer) v.getTag()).getExcursionCode());
					excursionDetailRequest.setCurrencyCode(list.get((Integer) v.getTag()).getCurrencyCode());
					Intent intent = new Intent(activity, ExcursionDetail.class);
					intent.putExtra("from_result", true);
					intent.putExtra("excursionDetailRequest", excursionDetailRequest);
					intent.putExtra("excursionResultEntity", list.get((Integer) v.getTag()));
					startActivity(intent);
				}
			});
			return v;
		}
	}

	/**
	 * Loads the category tree for the current destination. Offline, it shows a toast and leaves
	 * the stream null; if the request throws, it shows a timeout toast and finishes the activity.
	 * The response is parsed on the background thread into the shared excursionCategoryEntities.
	 */
	class GetCateGoryList extends AsyncTask<Void, Void, Void> {
		InputStream inputStream = null;
		ProgressDialog progressDialog = new ProgressDialog(activity);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ArrayList<NameValuePair> qParams = new ArrayList<NameValuePair>();
			qParams.add(new BasicNameValuePair("site", URLS.SITE));
			// Sends two form fields: the site code and an XML message built from the current
			// search request.
			qParams.add(new BasicNameValuePair("message", UDF.createGetCategoryXmlRequest(excursionSearchRequest)));

			try {
				if (UDF.isOnline(activity)) {
					inputStream = UDF.getResponseStream(qParams, URLS.insuranceRegionUrl, activity);
				} else {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(activity, getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();
						}
					});

				}
			} catch (Exception e) {
				Log.i("Error", "::" + e);
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(activity, getResources().getString(R.string.err_server_timeout), Toast.LENGTH_SHORT).show();
						activity.finish();
					}
				});
			}
			if (inputStream != null) {
				excursionCategoryEntities = XMLGetCategoryParser.parseGetCategoryResponse(inputStream, activity);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A null stream, whether offline or after a failure, finishes the whole results
			// screen. A non-empty category list makes "All" visible and builds the drawer.
			if (inputStream != null) {

				if (excursionCategoryEntities != null && excursionCategoryEntities.size() > 0) {
					tvAllCategory.setVisibility(View.VISIBLE);
					inflateCategory();
				}
			} else {
				activity.finish();
			}

		}
	}

	/**
	 * Runs or reruns the search for the current excursionSearchRequest, then applies the sort
	 * state to the new results.
	 */
	class GetExcursionResult extends AsyncTask<Void, Void, Void> {

		InputStream inputStream = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Unless the activity is finishing, it shows the searching dialog and replaces the
			// result list with a new empty one. The count label is hidden until results arrive.
			if (!activity.isFinishing()) {
				UDF.setProgressDialog(progressDialog, R.layout.progress_dialog, activity.getString(R.string.searching_excursion), activity);
				excursionResultEntities = new ArrayList<ExcursionResultEntity>();
			}
			tvResultCount.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ArrayList<NameValuePair> qParams = new ArrayList<NameValuePair>();
			qParams.add(new BasicNameValuePair("site", URLS.SITE));
			qParams.add(new BasicNameValuePair("message", UDF.createExcursionResultXmlRequest(excursionSearchRequest)));

			try {
				if (UDF.isOnline(activity)) {
					inputStream = UDF.getResponseStream(qParams, URLS.insuranceRegionUrl, activity);
				} else {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(activity, getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();
						}
					});
				}
			} catch (Exception e) {
				Log.i("Error", "::" + e);
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(activity, getResources().getString(R.string.err_server_timeout), Toast.LENGTH_SHORT).show();
						activity.finish();
					}
				});
			}
			if (inputStream != null) {
				// Replaces the shared result list with the parsed response, on the background
				// thread, before onPostExecute reads it.
				excursionResultEntities = XMLExcursionResultParser.parseExcursionDetails(inputStream, activity);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (inputStream != null) {
				tvResultCount.setVisibility(View.VISIBLE);
				tvResultCount.setText("");
				// A null or empty result finishes the activity. Otherwise the count label reads
				// "Found 1 Result" or "Found N Results", and a new adapter wraps the new list.
				if (excursionResultEntities != null && excursionResultEntities.size() > 0) {
					if (excursionResultEntities.size() == 1)
						tvResultCount.setText("Found " + excursionResultEntities.size() + " Result");
					else {
						tvResultCount.setText("Found " + excursionResultEntities.size() + " Results");
					}
					excursionResultAdapter = new ExcursionResultAdapter(excursionResultEntities);
					lvCategoryList.setAdapter(excursionResultAdapter);
					// After a destination change, the list is sorted by ascending price and then
					// performClick runs onCheckedChanged for the price box. Because the price box
					// is usually already cbTemp at this point, that click flips priceFlag, and the
					// order onCheckedChanged applies is the one that remains.
					if (fromChangeExcursion) {
						Collections.sort(excursionResultEntities, new Comparator<ExcursionResultEntity>() {
							public int compare(ExcursionResultEntity excursionCategoryDetailsEntity1, ExcursionResultEntity excursionCategoryDetailsEntity2) {
								return (Double.parseDouble(excursionCategoryDetailsEntity1.getPrice()) == Double.parseDouble(excursionCategoryDetailsEntity2.getPrice())) ? 0 : (Double.parseDouble(excursionCategoryDetailsEntity1.getPrice()) < Double.parseDouble(excursionCategoryDetailsEntity2.getPrice()) ? -1 : 1);
							}
						});
						sortingTabStateDrawables(cbPriceSort);
						cbPriceSort.performClick();
					} else {

						// On the first load, cbTemp is still null, so this click leaves priceFlag
						// false, sorts by ascending price, and makes the price box the last one
						// pressed.
						if (firstLaunch) {
							cbPriceSort.performClick();
							firstLaunch = false;
						}
						// Sorts twice, first by the secondary key and then by the active one.
						// Collections.sort is stable, so the secondary key breaks ties. Example,
						// with price active and ascending and rating descending: (10, 3), (20, 4),
						// (10, 5) becomes (10, 5), (10, 3), (20, 4).
						if (activated.equalsIgnoreCase("price")) {
							if (ratingFlag == true) {
								Collections.sort(excursionResultEntities, new Comparator<ExcursionResultEntity>() {

									public int compare(ExcursionResultEntity excursionCategoryDetailsEntity1, ExcursionResultEntity excursionCategoryDetailsEntity2) {
										return (UDF.parseRating(excursionCategoryDetailsEntity2.getRating()) == UDF.parseRating(excursionCategoryDetailsEntity1.getRating())) ? 0 : (UDF.parseRating(excursionCategoryDetailsEntity2.getRating()) < UDF.parseRating(excursionCategoryDetailsEntity1.getRating()) ? -1 : 1);
									}
								});
								sortingTabStateDrawables(cbRatingSort);
								excursionResultAdapter.notifyDataSetChanged();
								lvCategoryList.setSelection(0);
							} else {
								Collections.sort(excursionResultEntities, new Comparator<ExcursionResultEntity>() {

									public int compare(ExcursionResultEntity excursionCategoryDetailsEntity1, ExcursionResultEntity excursionCategoryDetailsEntity2) {
										return (UDF.parseRating(excursionCategoryDetailsEntity2.getRating()) == UDF.parseRating(excursionCategoryDetailsEntity1.getRating())) ? 0 : (UDF.parseRating(excursionCategoryDetailsEntity2.getRating()) > UDF.parseRating(excursionCategoryDetailsEntity1.getRating()) ? -1 : 1);
									}
								});
								sortingTabStateDrawables(cbRatingSort);
								excursionResultAdapter.notifyDataSetChanged();
								lvCategoryList.setSelection(0);
							}
							if (priceFlag == true) {
								Collections.sort(excursionResultEntities, new Comparator<ExcursionResultEntity>() {

									@Override
									public int compare(ExcursionResultEntity excursionCategoryDetailsEntity1, ExcursionResultEntity excursionCategoryDetailsEntity2) {
										return (Double.parseDouble(excursionCategoryDetailsEntity1.getPrice()) == Double.parseDouble(excursionCategoryDetailsEntity2.getPrice())) ? 0 : (Double.parseDouble(excursionCategoryDetailsEntity2.getPrice()) < Double.parseDouble(excursionCategoryDetailsEntity1.getPrice()) ? -1 : 1);
									}
								});
								sortingTabStateDrawables(cbPriceSort);
								excursionResultAdapter.notifyDataSetChanged();
								lvCategoryList.setSelection(0);
							} else {
								Collections.sort(excursionResultEntities, new Comparator<ExcursionResultEntity>() {

									@Override
									public int compare(ExcursionResultEntity excursionCategoryDetailsEntity1, ExcursionResultEntity excursionCategoryDetailsEntity2) {
										return (Double.parseDouble(excursionCategoryDetailsEntity1.getPrice()) == Double.parseDouble(excursionCategoryDetailsEntity2.getPrice())) ? 0 : (Double.parseDouble(excursionCategoryDetailsEntity1.getPrice()) < Double.parseDouble(excursionCategoryDetailsEntity2.getPrice()) ? -1 : 1);
									}
								});
								sortingTabStateDrawables(cbPriceSort);
								excursionResultAdapter.notifyDataSetChanged();
								lvCategoryList.setSelection(0);
							}

						} else {
							// With rating active, price is sorted first and rating second, so
							// rating order wins and price only orders items with equal ratings.
							if (priceFlag == true) {
								Collections.sort(excursionResultEntities, new Comparator<ExcursionResultEntity>() {

									@Override
									public int compare(ExcursionResultEntity excursionCategoryDetailsEntity1, ExcursionResultEntity excursionCategoryDetailsEntity2) {
										return (Double.parseDouble(excursionCategoryDetailsEntity1.getPrice()) == Double.parseDouble(excursionCategoryDetailsEntity2.getPrice())) ? 0 : (Double.parseDouble(excursionCategoryDetailsEntity2.getPrice()) < Double.parseDouble(excursionCategoryDetailsEntity1.getPrice()) ? -1 : 1);
									}
								});
								sortingTabStateDrawables(cbPriceSort);
								excursionResultAdapter.notifyDataSetChanged();
								lvCategoryList.setSelection(0);
							} else {
								Collections.sort(excursionResultEntities, new Comparator<ExcursionResultEntity>() {

									@Override
									public int compare(ExcursionResultEntity excursionCategoryDetailsEntity1, ExcursionResultEntity excursionCategoryDetailsEntity2) {
										return (Double.parseDouble(excursionCategoryDetailsEntity1.getPrice()) == Double.parseDouble(excursionCategoryDetailsEntity2.getPrice())) ? 0 : (Double.parseDouble(excursionCategoryDetailsEntity1.getPrice()) < Double.parseDouble(excursionCategoryDetailsEntity2.getPrice()) ? -1 : 1);
									}
								});
								sortingTabStateDrawables(cbPriceSort);
								excursionResultAdapter.notifyDataSetChanged();
								lvCategoryList.setSelection(0);
							}
							if (ratingFlag == true) {
								Collections.sort(excursionResultEntities, new Comparator<ExcursionResultEntity>() {

									public int compare(ExcursionResultEntity excursionCategoryDetailsEntity1, ExcursionResultEntity excursionCategoryDetailsEntity2) {
										return (UDF.parseRating(excursionCategoryDetailsEntity2.getRating()) == UDF.parseRating(excursionCategoryDetailsEntity1.getRating())) ? 0 : (UDF.parseRating(excursionCategoryDetailsEntity2.getRating()) < UDF.parseRating(excursionCategoryDetailsEntity1.getRating()) ? -1 : 1);
									}
								});
								sortingTabStateDrawables(cbRatingSort);
								excursionResultAdapter.notifyDataSetChanged();
								lvCategoryList.setSelection(0);
							} else {
								Collections.sort(excursionResultEntities, new Comparator<ExcursionResultEntity>() {

									public int compare(ExcursionResultEntity excursionCategoryDetailsEntity1, ExcursionResultEntity excursionCategoryDetailsEntity2) {
										return (UDF.parseRating(excursionCategoryDetailsEntity2.getRating()) == UDF.parseRating(excursionCategoryDetailsEntity1.getRating())) ? 0 : (UDF.parseRating(excursionCategoryDetailsEntity2.getRating()) > UDF.parseRating(excursionCategoryDetailsEntity1.getRating()) ? -1 : 1);
									}
								});
								sortingTabStateDrawables(cbRatingSort);
								excursionResultAdapter.notifyDataSetChanged();
								lvCategoryList.setSelection(0);
							}
						}

					}
				} else {
					activity.finish();
				}
			}
		}
	}

	/**
	 * position is the subcategory index within categoryEntity. The search reloads only when the
	 * category or subcategory id differs from the request. The adapter is removed so old rows are
	 * not shown while the new search runs, and fromChangeExcursion is cleared so the reload sorts
	 * by the active key.
	 */
	public void setUpCategoryWiseExcursion(int position, ExcursionCategoryEntity categoryEntity) {
		fromChangeExcursion = false;
		excursionCategoryEntity = categoryEntity;
		if (!excursionSearchRequest.getCatId().equalsIgnoreCase(excursionCategoryEntity.getCategoryId()) || !excursionSearchRequest.getSubCatId().equalsIgnoreCase(((ExcursionSubCategoryEntity) excursionCategoryEntity.getExcursionSubCategoryEntities().get(position)).getSubCategoryId())) {
			excursionSearchRequest.setCatId(excursionCategoryEntity.getCategoryId());
			excursionSearchRequest.setSubCatId(((ExcursionSubCategoryEntity) excursionCategoryEntity.getExcursionSubCategoryEntities().get(position)).getSubCategoryId());
			lvCategoryList.setAdapter(null);
			new GetExcursionResult().execute();
		}
	}

	/**
	 * Clears both filter ids and reloads, but only if a category or subcategory id was set;
	 * otherwise the current results stay.
	 */
	public void setUpCategoryWiseExcursion() {
		fromChangeExcursion = false;
		if (!excursionSearchRequest.getCatId().equalsIgnoreCase("") || !excursionSearchRequest.getSubCatId().equalsIgnoreCase("")) {
			excursionSearchRequest.setCatId("");
			excursionSearchRequest.setSubCatId("");
			lvCategoryList.setAdapter(null);
			new GetExcursionResult().execute();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@SuppressLint("NewApi")
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	String tempMaxPrice, tempMinPrice, tempMaxDurationOut, tempMinDurationOut;
	int currentPosition;

}
