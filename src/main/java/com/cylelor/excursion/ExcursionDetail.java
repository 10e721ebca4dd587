/*
 * Shows one excursion's details on a four-page pager with action bar tabs, and checks the user's
 * choices before moving on to booking. onCreate resets the static state and, when online, starts a
 * chain of background requests: GetExcursionDetail, then GetAvailableDate, then GetPhotos, then
 * GetHotelPickup when the detail reports pickup as "1", and finally GetReviews. Each of these is
 * started from the previous task's onPostExecute. Every request posts a "site" and a "message"
 * pair built by UDF and parses the XML stream it gets back into fields of this class. The tabs and
 * the pager adapter are set up only when GetReviews finishes, because the tab icons depend on
 * whether hotels and reviews were found, and results are pushed out through
 * "com.cylelor.tpukapp.FRAGMENT_UPDATE" broadcasts.
 */
package com.cylelor.excursion;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelor.entities.AgeBandEntity;
import com.cylelor.entities.DatePricingEntity;
import com.cylelor.entities.ExcursionAvailableDateEntity;
import com.cylelor.entities.ExcursionChoiceRequestEntity;
import com.cylelor.entities.ExcursionDetailRequest;
import com.cylelor.entities.ExcursionDetailResponseEntity;
import com.cylelor.entities.ExcursionHotelPickUpEntity;
import com.cylelor.entities.ExcursionPhotoEntity;
import com.cylelor.entities.ExcursionResultEntity;
import com.cylelor.entities.ExcursionReviewEntity;
import com.cylelor.entities.TourGradeOptionEntity;
import com.cylelor.hotel.ViewPagerCustomDuration;
import com.cylelor.parsers.XMLExcursionAvailableDateParser;
import com.cylelor.parsers.XMLExcursionDetailParser;
import com.cylelor.parsers.XMLExcursionHotelPickUpParser;
import com.cylelor.parsers.XMLExcursionPhotoParser;
import com.cylelor.parsers.XMLExcursionReviewParser;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.Tags;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Excursion detail activity.
 */
public class ExcursionDetail extends BaseActivity implements ActionBar.TabListener, View.OnClickListener {

    /**
     * Pager with four fixed pages (overview, detail, hotel pickup, review). It is static, so it
     * outlives this instance and is reassigned by mappingWidgets on each creation.
     */
    public static ViewPagerCustomDuration vpExcursionDetail;
    FrameLayout flTabLayout;

    public static ActionBarActivity activity;

    /**
     * True only after GetHotelPickup has parsed a non-empty hotel list. It picks the pickup tab's
     * icon in mappingData and decides whether page 2 can be reached.
     */
    public static boolean hotelPickUpAvailable = false;
    /**
     * Set by GetReviews.onPostExecute when at least one review was parsed. It gates page 3 in the
     * same way that hotelPickUpAvailable gates page 2.
     */
    public static boolean reviewAvailable = false;

    String[] tabs = { "Overview", "Detail", "Hotel Pickup", "Review"};

    ExcursionResultEntity excursionResultEntity;
    /**
     * Read from the intent in mappingWidgets and used to build all five request messages. Its item
     * reference is overwritten with the one returned by the detail response before the later
     * requests run.
     */
    public static ExcursionDetailRequest request;

    /**
     * Starts as an empty instance in mappingWidgets and is replaced by the parser's result in
     * GetExcursionDetail. Its pickup flag ("1" means offered), item reference, booking questions
     * and age bands drive most branches below.
     */
    public static ExcursionDetailResponseEntity excursionDetailResponseEntity;
    /**
     * Collects the user's choices (item ref, tour grade, hotel id, pickup location). It is passed
     * on to the next screen and checked by checkValidation and onClick.
     */
    public static ExcursionChoiceRequestEntity excursionChoiseRequestEntity;

    ExcursionTabAdapter mAdapter;
    /**
     * One field shared by GetExcursionDetail, GetHotelPickup and GetReviews. Each of them assigns
     * a new dialog here, so a later task's dismiss only reaches the most recently created dialog.
     */
    ProgressDialog progressDialog;

    public static TextView tvDestination;
    TextView tvLocationDisplay;
    TextView tvDuration;
    ImageView ivDuration;
    Handler handler;

    public static Button btnCheckAvailability;
    public static ArrayList<DatePricingEntity> datePricingEntities;
    public static ArrayList<ExcursionHotelPickUpEntity> excursionHotelPickUpEntities = new ArrayList<ExcursionHotelPickUpEntity>();
    public static ArrayList<ExcursionHotelPickUpEntity> tempExcursionHotelPickUpEntities = new ArrayList<ExcursionHotelPickUpEntity>();

    ExcursionAvailableDateEntity excursionAvailableDateEntity;
    public static TourGradeOptionEntity tourGradeOptionEntity;
    public static ExcursionHotelPickUpEntity selectedExcursionHotelPickUpEntity;
    ArrayList<ExcursionPhotoEntity> excursionPhotoEntities;
    public static ArrayList<ExcursionReviewEntity> alExcursionReview = new ArrayList<ExcursionReviewEntity>();
    public static ArrayList<AgeBandEntity> ageBandEntities = new ArrayList<AgeBandEntity>();
    public static ArrayList<ExcursionReviewEntity> excursionReviewEntities = new ArrayList<ExcursionReviewEntity>();
    /**
     * Set to true once any GetHotelPickup run completes, even when the list came back empty.
     * Together with the list size, it tells "not fetched yet" apart from "fetched, no hotels".
     */
    static boolean hotelAlreadyParsed = false;
    /**
     * Stops page 3 from re-requesting reviews after GetReviews has completed once.
     */
    boolean reviewAlreadyParsed = false;
    /**
     * Empty string means no date chosen yet. onClick refuses to continue while it is null or
     * empty.
     */
    public static String selectedDate = "";
    /**
     * Holds the tab that was current before lastSelectedTab, shifted along on every accepted tab
     * change.
     */
    public static int lastSelectedTab2 = 0;
    /**
     * Index of the last tab that was actually shown. Disabled tabs bounce back to it, and
     * onPageSelected uses it to tell which direction the user swiped from.
     */
    int lastSelectedTab = 0;
    LinearLayout llTitle2;
    /**
     * When true and no tour grade is chosen, onClick shows a toast instead of the "select tour
     * grade" dialog.
     */
    public static boolean noOption = false;
    /**
     * Dialog returned by UDF.getdialog for the missing-date case. Its OK listener dismisses it.
     */
    Dialog alertDialog = null;
    /**
     * Set by onClick when a hotel must be chosen before continuing. GetHotelPickup.onPostExecute
     * consumes it to either open the pickup tab or go straight to the next screen.
     */
    boolean checkAvailability = false;

    /**
     * Assigns the static activity before anything else, because mappingWidgets and every task read
     * it. It resets state and starts the request chain only when UDF reports a connection, and
     * otherwise finishes with a toast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.excursion_detail);
        activity = this;
        mappingWidgets();
        handler = new Handler();

        if (UDF.isOnline(activity)) {
            GetExcursionDetail getExcursionDetail = new GetExcursionDetail();
            getExcursionDetail.execute();
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_LONG).show();
            activity.finish();
        }
        // Runs after the chain has started, but the header views it looks up are first used in
        // GetPhotos.onPostExecute, which runs later on the main thread, so they are assigned in
        // time.
        actionBarSetting();
    }

    /*
    Set menu of action bar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first prevents duplicate items if the menu is created again.
        menu.clear();
        getMenuInflater().inflate(R.menu.excursion_result, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /*
    When action bar item clicked
    @Params item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.call_to_help) {
            // ACTION_CALL places the call straight away rather than opening the dialer, and
            // Android requires the CALL_PHONE permission for it. The help number from Tags is
            // trimmed before use.
            Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                    + Tags.CALLTOHELPEXCURSION.trim()));
            startActivity(phoneIntent);
        } else if (item.getItemId() == android.R.id.home) {
            // The home icon set by actionBarSetting acts as a back button.
            activity.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /*
    Initialize all widgets
     */
    public void mappingWidgets() {
        // Looks up the pager and button, then resets every static field to a fresh value. Static
        // fields survive from an earlier instance of this activity, and the lazy-load checks
        // (hotelAlreadyParsed, reviewAlreadyParsed, empty lists) would otherwise skip fetching for
        // a new excursion.
        vpExcursionDetail = (ViewPagerCustomDuration) findViewById(R.id.vpHotelDetail);
        flTabLayout = (FrameLayout) findViewById(R.id.flTabLayout);
        vpExcursionDetail.setScrollDurationFactor(3.0);
        // A limit of 4 with 4 pages keeps every page alive, so fragments stay in place to receive
        // the update broadcasts even when they are off screen.
        vpExcursionDetail.setOffscreenPageLimit(4);
        btnCheckAvailability = (Button) findViewById(R.id.btnCheckAvailability);
        btnCheckAvailability.setOnClickListener(this);
        excursionDetailResponseEntity = new ExcursionDetailResponseEntity();
        excursionChoiseRequestEntity = new ExcursionChoiceRequestEntity();
        tourGradeOptionEntity = new TourGradeOptionEntity();
        datePricingEntities = new ArrayList<DatePricingEntity>();
        selectedDate = "";
        selectedExcursionHotelPickUpEntity = new ExcursionHotelPickUpEntity();
        ageBandEntities = new ArrayList<AgeBandEntity>();
        excursionReviewEntities = new ArrayList<ExcursionReviewEntity>();
        reviewAlreadyParsed  = false;
        excursionHotelPickUpEntities = new ArrayList<ExcursionHotelPickUpEntity>();
        tempExcursionHotelPickUpEntities = new ArrayList<ExcursionHotelPickUpEntity>();
        alExcursionReview = new ArrayList<ExcursionReviewEntity>();
        hotelAlreadyParsed = false;
        hotelPickUpAvailable = false;
        reviewAvailable = false;
        // excursionResultEntity is read only when the caller set "from_result". The detail request
        // extra is read in every case.
        if (getIntent().getBooleanExtra("from_result", false)) {
            excursionResultEntity = (ExcursionResultEntity) getIntent().getSerializableExtra("excursionResultEntity");
        }
        request = (ExcursionDetailRequest) getIntent().getSerializableExtra("excursionDetailRequest");
    }

    /*
    Setup Action bar tabs and view pager.
     */
    public void mappingData() {
        // Called from GetReviews.onPostExecute once both availability flags are known. It always
        // adds exactly four tabs so that tab indexes 0 to 3 match pager pages 0 to 3. A missing
        // hotel list or missing reviews only swaps that tab's icon, and the tab itself is disabled
        // through the listeners.
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        getSupportActionBar()
                .addTab(getSupportActionBar()
                        .newTab()
                        .setIcon(activity.getResources().getDrawable(R.drawable.tab1_selector_excursion))
                        .setTabListener(this));
        getSupportActionBar()
                .addTab(getSupportActionBar()
                        .newTab()
                        .setIcon(activity.getResources().getDrawable(R.drawable.tab2_selector_excursion))
                        .setTabListener(this));
        // The pickup tab is still added when no hotels exist, so that the review tab remains at
        // index 3.
        if (hotelPickUpAvailable) {
            getSupportActionBar()
                    .addTab(getSupportActionBar()
                            .newTab()
                            .setIcon(activity.getResources().getDrawable(R.drawable.tab4_selector_excursion))
                            .setTabListener(this));
        } else {
            getSupportActionBar()
                    .addTab(getSupportActionBar()
                            .newTab()
                            .setIcon(activity.getResources().getDrawable(R.drawable.excursion_hover5))
                            .setTabListener(this));
        }
        if (reviewAvailable) {
            getSupportActionBar()
                    .addTab(getSupportActionBar()
                            .newTab()
                            .setIcon(activity.getResources().getDrawable(R.drawable.tab5_selector_excursion))
                            .setTabListener(this));
        } else {
            getSupportActionBar()
                    .addTab(getSupportActionBar()
                            .newTab()
                            .setIcon(activity.getResources().getDrawable(R.drawable.excursion_hover4))
                            .setTabListener(this));
        }
        // Keeps swipes off the disabled pages and lazily loads hotel and review data the first
        // time their pages are reached.
        vpExcursionDetail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Page 2 is disabled, so the swipe skips past it. Coming back from tab 3
                // (lastSelectedTab 3) lands on 1. Coming forward from 1 lands on 3 if reviews
                // exist, otherwise back on 1.
                if (!hotelPickUpAvailable && position == 2) {
                    if (lastSelectedTab > 2) {
                        vpExcursionDetail.setCurrentItem(1);
                    } else {
                        if (reviewAvailable) {
                            vpExcursionDetail.setCurrentItem(3);
                        } else {
                            vpExcursionDetail.setCurrentItem(1);
                        }
                    }
                } else if (!reviewAvailable && position == 3) {
                    if (hotelPickUpAvailable) {
                        vpExcursionDetail.setCurrentItem(2);
                    } else {
                        vpExcursionDetail.setCurrentItem(1);
                    }
                } else {
                    // Only an allowed page is mirrored to the action bar tab, which in turn calls
                    // onTabSelected.
                    getSupportActionBar().setSelectedNavigationItem(position);
                }
                // The position test runs even after a redirect above, using the originally
                // requested position.
                if (position == 2) {
                    // The hotel list is fetched only when pickup is offered ("1") and no fetch has
                    // completed. A null list is replaced by an empty one before fetching.
                    if (!hotelAlreadyParsed && excursionDetailResponseEntity.getHotelPickup().equalsIgnoreCase("1")) {
                        if (!hotelAlreadyParsed && excursionHotelPickUpEntities != null
                                && excursionHotelPickUpEntities.size() <= 0) {
                            GetHotelPickup getHotelPickup = new GetHotelPickup();
                            getHotelPickup.execute();
                        } else if (!hotelAlreadyParsed && excursionHotelPickUpEntities == null) {
                            excursionHotelPickUpEntities = new ArrayList<ExcursionHotelPickUpEntity>();
                            GetHotelPickup getHotelPickup = new GetHotelPickup();
                            getHotelPickup.execute();
                        }
                    } else {
                        // Once hotels are loaded, the non-empty list is re-broadcast so the pickup
                        // page shows it again.
                        if (excursionHotelPickUpEntities != null
                                && (excursionHotelPickUpEntities == null || excursionHotelPickUpEntities.size() > 0)) {
                            Intent intentReviewUpdate = new Intent("com.cylelor.tpukapp.FRAGMENT_UPDATE");
                            intentReviewUpdate.putExtra("ExcursionHotelPickUp", excursionHotelPickUpEntities);
                            activity.sendBroadcast(intentReviewUpdate);
                        }
                    }
                } else if (position == 3) {
                    // Reviews are fetched on first arrival at page 3 when none are held and no
                    // fetch has completed. The final branch has no effect on state.
                    if (!reviewAlreadyParsed && excursionReviewEntities != null
                            && excursionReviewEntities.size() <= 0) {
                        GetReviews getReviews = new GetReviews();
                        getReviews.execute();
                    } else if (!reviewAlreadyParsed && excursionReviewEntities == null) {
                        excursionReviewEntities = new ArrayList<ExcursionReviewEntity>();
                        GetReviews getReviews = new GetReviews();
                        getReviews.execute();
                    } else if (reviewAlreadyParsed && excursionReviewEntities != null) {
                        if (excursionReviewEntities != null) {
                            excursionReviewEntities.size();
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /*
    style of action bar.
     */
    public void actionBarSetting() {
        // Styles the action bar and installs a custom header view. The header's TextViews and
        // ImageView are kept in fields so that GetPhotos can fill them once the detail arrives.
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(activity.getResources().getColor(
                        R.color.actionbar_title_color)));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setIcon(R.drawable.back_btn);
        LayoutInflater inflator = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because setCustomView attaches it to the action bar.
        View v = inflator.inflate(R.layout.excursion_detail_action_bar, null);
        tvDestination = (TextView) v.findViewById(R.id.tvDestination);
        tvLocationDisplay = (TextView) v.findViewById(R.id.tvLocationDisplay);
        tvDuration = (TextView) v.findViewById(R.id.tvDuration);
        ivDuration = (ImageView) v.findViewById(R.id.ivDuration);
        llTitle2 = (LinearLayout) v.findViewById(R.id.llTitle2);
        getSupportActionBar().setCustomView(v);
    }

    /*
     *  (non-Javadoc)
     * @see android.support.v7.app.ActionBar.TabListener#onTabReselected(android.support.v7.app.ActionBar.Tab, android.support.v4.app.FragmentTransaction)
     */
	@Override
	public void onTabReselected(final ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/*
	 *  (non-Javadoc)
	 * @see android.support.v7.app.ActionBar.TabListener#onTabSelected(android.support.v7.app.ActionBar.Tab, android.support.v4.app.FragmentTransaction)
	 */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Accepts a tab only when its page is enabled. Selecting tab 2 without hotels, or tab 3
        // without reviews, reselects lastSelectedTab. An accepted tab moves the pager, shifts
        // lastSelectedTab into lastSelectedTab2, records the new tab and hides the keyboard.
        if (!hotelPickUpAvailable) {
            if (tab.getPosition() == 2) {
                // The reselection is posted to the handler, so it runs after this selection
                // callback has returned rather than from inside it.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        getSupportActionBar().setSelectedNavigationItem(lastSelectedTab);
                    }
                });
            } else {
                if (!reviewAvailable) {
                    if (tab.getPosition() == 3) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                getSupportActionBar().setSelectedNavigationItem(lastSelectedTab);
                            }
                        });
                    } else {
                        // Moving the pager here fires onPageSelected, which keeps the tab and the
                        // page in step.
                        vpExcursionDetail.setCurrentItem(tab.getPosition());
                        lastSelectedTab2 = lastSelectedTab;
                        lastSelectedTab = tab.getPosition();
                        UDF.hideSoftKeyboard(activity);
                    }
                } else {
                    vpExcursionDetail.setCurrentItem(tab.getPosition());
                    lastSelectedTab2 = lastSelectedTab;
                    lastSelectedTab = tab.getPosition();
                    UDF.hideSoftKeyboard(activity);
                }
            }
        } else {
            if (!reviewAvailable) {
                if (tab.getPosition() == 3) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            getSupportActionBar().setSelectedNavigationItem(lastSelectedTab);
                        }
                    });
                } else {
                    vpExcursionDetail.setCurrentItem(tab.getPosition());
                    lastSelectedTab2 = lastSelectedTab;
                    lastSelectedTab = tab.getPosition();
                    UDF.hideSoftKeyboard(activity);
                }
            } else {
                vpExcursionDetail.setCurrentItem(tab.getPosition());
                lastSelectedTab2 = lastSelectedTab;
                lastSelectedTab = tab.getPosition();
                UDF.hideSoftKeyboard(activity);
            }
        }
    }

    /* (non-Javadoc)
     * @see android.support.v7.app.ActionBar.TabListener#onTabUnselected(android.support.v7.app.ActionBar.Tab, android.support.v4.app.FragmentTransaction)
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * Method to Check Required field Validations.
     */
    public static boolean checkValidation() {
        // True when a tour grade is chosen and the hotel rule holds. The hotel rule passes when
        // pickup is not "1", or a hotel id or pickup location is set, or the hotel list has not
        // been fetched, or it is null or empty. Example: grade "A", pickup "1", list fetched with
        // 3 hotels and no hotel or location chosen gives false.
        return excursionChoiseRequestEntity != null
                && excursionChoiseRequestEntity.getTourGradeRef() != null
                && !excursionChoiseRequestEntity.getTourGradeRef().equalsIgnoreCase("")
                && (!excursionDetailResponseEntity.getHotelPickup().toString().trim().equalsIgnoreCase("1")
                || (excursionChoiseRequestEntity.getHotelId() != null
                && !excursionChoiseRequestEntity.getHotelId().equalsIgnoreCase(""))
                || (excursionChoiseRequestEntity.getPickupLocation() != null
                && !excursionChoiseRequestEntity.getPickupLocation().equalsIgnoreCase(""))
                || !hotelAlreadyParsed
                || excursionHotelPickUpEntities == null
                || excursionHotelPickUpEntities.size() <= 0);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Checks the choices in order (date, then tour grade, then hotel when required) and either
        // prompts the user or opens the next screen.
        if(v == btnCheckAvailability){
            // The item ref is copied from the request, which GetExcursionDetail updated with the
            // response's item ref.
            excursionChoiseRequestEntity.setItemRef(request.getItemRef());
            if (selectedDate == null || selectedDate.equalsIgnoreCase("")) {
                View.OnClickListener clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The OK handler returns the user to the overview tab (index 0) before
                        // dismissing.
                        if (alertDialog != null) {
                            activity.getSupportActionBar().setSelectedNavigationItem(0);
                        }
                        alertDialog.dismiss();
                    }
                };
                alertDialog = UDF.getdialog(activity.getResources().getString(R.string.err_select_excursion_date),
                        clickListener, activity);
            } else {
                if (excursionChoiseRequestEntity.getTourGradeRef() == null
                        || excursionChoiseRequestEntity.getTourGradeRef().equalsIgnoreCase("")) {
                    // No tour grade is chosen yet. When the detail offers no options, a toast is
                    // shown; otherwise a dialog sends the user to tab 0.
                    if (noOption) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.no_option_available_check), Toast.LENGTH_LONG).show();
                    } else {
                        final Dialog alertdialog = new Dialog(activity);
                        alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertdialog.setContentView(R.layout.custom_dialog);
                        alertdialog.setCancelable(false);
                        TextView title = (TextView)alertdialog.findViewById(R.id.title);
                        title.setText(activity.getResources().getString(R.string.select_tourgrade_first));
                        TextView message = (TextView)alertdialog.findViewById(R.id.message);
                        message.setText(activity.getResources().getString(R.string.select_tourgrade_first_msg));
                        alertdialog.show();
                        alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        TextView ok = (TextView) alertdialog.findViewById(R.id.ok);
                        ok.setText(R.string.ok);
                        ok.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                activity.getSupportActionBar().setSelectedNavigationItem(0);
                                alertdialog.dismiss();
                                // Tells listeners with an "checkAvailability" extra of "ok" that
                                // the user was sent back to pick a tour grade.
                                Intent intentOverviewUpdate = new Intent("com.cylelor.tpukapp.FRAGMENT_UPDATE");
                                intentOverviewUpdate.putExtra("checkAvailability", "ok");
                                activity.sendBroadcast(intentOverviewUpdate);
                            }
                        });
                    }
                } else {
                    // Hotel selection is enforced only when pickup is offered and the pickup list
                    // has already been loaded with hotels.
                    if (excursionDetailResponseEntity.getHotelPickup().toString().trim().equalsIgnoreCase("1")
                            && hotelAlreadyParsed
                            && (excursionHotelPickUpEntities != null
                            && excursionHotelPickUpEntities.size() > 0)) {
                        // The hotel id and the pickup location are both blank, so the user has to
                        // choose one before continuing.
                        if (excursionChoiseRequestEntity.getHotelId().trim().equalsIgnoreCase("")
                                && excursionChoiseRequestEntity.getPickupLocation().trim().equalsIgnoreCase("")) {
                            // Raised so that, if a pickup fetch is started from here, its
                            // completion continues the flow.
                            checkAvailability = true;
                            // If the pickup tab is already showing, only an explanation is needed.
                            // Otherwise the user is taken there, or a fetch is started whose
                            // completion does so.
                            if (activity.getSupportActionBar().getSelectedNavigationIndex() == 2) {
                                final Dialog alertdialog = new Dialog(activity);
                                alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                alertdialog.setContentView(R.layout.custom_dialog);
                                alertdialog.setCancelable(false);
                                TextView title = (TextView)alertdialog.findViewById(R.id.title);
                                title.setText(activity.getResources().getString(R.string.select_hotel_first));
                                TextView message = (TextView)alertdialog.findViewById(R.id.message);
                                message.setText(activity.getResources().getString(R.string.select_hotel_first_msg));
                                alertdialog.show();
                                alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                TextView ok = (TextView) alertdialog.findViewById(R.id.ok);
                                ok.setText(R.string.ok);
                                ok.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        alertdialog.dismiss();
                                    }
                                });
                            } else {
                                if (!hotelAlreadyParsed && excursionHotelPickUpEntities != null
                                        && excursionHotelPickUpEntities.size() <= 0) {
                                    GetHotelPickup getHotelPickup = new GetHotelPickup();
                                    getHotelPickup.execute();
                                } else if (!hotelAlreadyParsed && excursionHotelPickUpEntities == null) {
                                    excursionHotelPickUpEntities = new ArrayList<ExcursionHotelPickUpEntity>();
                                    GetHotelPickup getHotelPickup = new GetHotelPickup();
                                    getHotelPickup.execute();
                                } else {
                                    // Switching to tab 2 runs onTabSelected, which moves the pager
                                    // to the pickup page.
                                    activity.getSupportActionBar().setSelectedNavigationItem(2);
                                }
                            }
                        } else {
                            // With booking questions the next screen is TourNActivityDetails,
                            // which receives the questions as well. Otherwise it is
                            // ExcursionSummary. Both receive the age bands and the choice entity.
                            if(excursionDetailResponseEntity.getBookingQuestions() != null
                                    && excursionDetailResponseEntity.getBookingQuestions().size() > 0){
                                Intent intent = new Intent(this, TourNActivityDetails.class);
                                intent.putExtra("bookingQestions", excursionDetailResponseEntity.getBookingQuestions() );
                                intent.putExtra("ageBands", excursionDetailResponseEntity.getAgeBands());
                                intent.putExtra("ExcursionChoiceRequestEntity", excursionChoiseRequestEntity);
                                startActivity(intent);
                            } else{
                                Intent intent = new Intent(this, ExcursionSummary.class);
                                intent.putExtra("ageBands", excursionDetailResponseEntity.getAgeBands());
                                intent.putExtra("ExcursionChoiceRequestEntity", excursionChoiseRequestEntity);
                                startActivity(intent);
                            }
                        }
                    } else{
                            // No hotel is required (pickup not "1", or no hotels loaded), so the
                            // flow continues as in the branch above.
                            if(excursionDetailResponseEntity.getBookingQuestions() != null
                                    && excursionDetailResponseEntity.getBookingQuestions().size() > 0){
                                Intent intent = new Intent(this, TourNActivityDetails.class);
                                intent.putExtra("bookingQestions", excursionDetailResponseEntity.getBookingQuestions() );
                                intent.putExtra("ageBands", excursionDetailResponseEntity.getAgeBands());
                                intent.putExtra("ExcursionChoiceRequestEntity", excursionChoiseRequestEntity);
                                startActivity(intent);
                            } else{
                                Intent intent = new Intent(this, ExcursionSummary.class);
                                intent.putExtra("ageBands", excursionDetailResponseEntity.getAgeBands());
                                intent.putExtra("ExcursionChoiceRequestEntity", excursionChoiseRequestEntity);
                                startActivity(intent);
                            }
                    }
                }
            }
        }
    }

    /**
     * Async task series :
     * Flow:
     * It retrieve excursion detail response by using request parameters obtained from excursion result.
     *  1. GetExcursionDetail
     *  2. GetAvailableDate
     *  3. GetPhotos
     *  4. GetHotelPickup (only when hotel pickup is offered)
     *  5. GetReviews
     */

    /**
     * Gets excursion details.
     */
    class GetExcursionDetail extends AsyncTask<Void, Void, Void> {

        /**
         * In this method progress bar is displayed.
         */
        protected void onPreExecute() {
            // The dialog shown here stays open through GetAvailableDate and is dismissed in
            // GetPhotos.onPostExecute, so one spinner covers the first three requests.
            super.onPreExecute();
            if (!activity.isFinishing()) {
                progressDialog = new ProgressDialog(activity);
                UDF.setProgressDialog(progressDialog, R.layout.progress_dialog,
                        activity.getString(R.string.searching_details), activity);
            }
        }

        /**
         * It is a background thread, In it post request process.
         *
         * @param params - void
         * @return { @link Void }
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Every request in this class is built the same way: a "site" pair from URLS and a
            // "message" pair holding the request text that UDF builds from the current request.
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
            nameValuePairs.add(new BasicNameValuePair("message",
                    UDF.createExcursionDetailRequest(request)));
            InputStream inputStream = null;
            try {
                // A failed request leaves inputStream null, so parsing is skipped and the entity
                // created in mappingWidgets is kept.
                inputStream = UDF.getResponseStream(nameValuePairs, URLS.insuranceRegionUrl, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (inputStream != null) {
                excursionDetailResponseEntity = XMLExcursionDetailParser.parseExcursionDetailsResponse(inputStream,
                        activity);
            }
            return null;
        }

        /**
         * Stores the item reference in the request and starts loading available dates.
         * @param result - void
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (excursionDetailResponseEntity != null) {
                // The later requests are built from this request, so its item ref has to be
                // replaced before GetAvailableDate starts.
                request.setItemRef(excursionDetailResponseEntity.getItemRef());
            }
            // The chain continues even when the detail failed. GetPhotos.onPostExecute makes the
            // final decision to finish.
            GetAvailableDate getAvailableDate = new GetAvailableDate();
            getAvailableDate.execute();
        }
    }

    /**
     * Gets photos.
     */
    class GetPhotos extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * It is a background thread, In it post request process.
         *
         * @param params - void
         * @return { @link Void }
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Photo request. On failure excursionPhotoEntities keeps its previous value, which is
            // null for a new instance.
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
            nameValuePairs.add(new BasicNameValuePair("message",
                    UDF.createExcursionPhotoRequest(request)));
            InputStream inputStream = null;
            try {
                inputStream = UDF.getResponseStream(nameValuePairs, URLS.insuranceRegionUrl, activity);
            } catch (Exception e) {
            }
            if (inputStream != null) {
                excursionPhotoEntities = XMLExcursionPhotoParser
                        .parseExcursionPhotos(inputStream, activity);
            }
            return null;
        }

        /**
         * In this method link the entities and layout, and progress bar it is disappear after completing response.
         * @param result - void
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Closes the spinner opened by GetExcursionDetail.
            if ((!activity.isFinishing())
                    && (progressDialog != null)) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // An empty or missing item ref is treated as "no detail": a toast is shown and the
            // activity finishes, and no further task is started.
            if (excursionDetailResponseEntity != null
                    && !excursionDetailResponseEntity.getItemRef().equalsIgnoreCase("")) {
                if (excursionPhotoEntities != null && excursionPhotoEntities.size() > 0) {
                    // The count is stored as text: 5 photos gives "5", and no photos gives "".
                    excursionDetailResponseEntity.setPhotoCount(excursionPhotoEntities.size()+"");
                } else {
                    excursionDetailResponseEntity.setPhotoCount("");
                }
                llTitle2.setVisibility(View.VISIBLE);
                tvDestination.setText(Html.fromHtml(excursionDetailResponseEntity.getTitle().trim()));
                tvDestination.setSelected(true);
                tvLocationDisplay.setText(Html.fromHtml(excursionDetailResponseEntity.getCity().trim()) + ", "
                        + Html.fromHtml(excursionDetailResponseEntity.getCountry().trim()));
                if (excursionDetailResponseEntity.getDuration().trim().equalsIgnoreCase("")) {
                    ivDuration.setVisibility(View.GONE);
                    tvDuration.setVisibility(View.GONE);
                } else {
                    ivDuration.setVisibility(View.VISIBLE);
                    tvDuration.setVisibility(View.VISIBLE);
                    tvDuration.setText(excursionDetailResponseEntity.getDuration().trim());
                }
                // With pickup offered ("1"), hotels are fetched first and GetHotelPickup then
                // starts GetReviews. Otherwise the pickup flag is cleared and reviews are fetched
                // directly.
                if (excursionDetailResponseEntity.getHotelPickup().toString().trim().equalsIgnoreCase("1")) {
                    GetHotelPickup getHotelPickup = new GetHotelPickup();
                    getHotelPickup.execute();
                } else {
                    hotelPickUpAvailable = false;
                    GetReviews getReviews = new GetReviews();
                    getReviews.execute();
                }
            } else {
                Toast.makeText(activity, "No Detail Found", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }
    }

    /**
     * Get available dates of selected excursion
     */
    class GetAvailableDate extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Available-date request for the same item. The parsed entity is kept only in
            // excursionAvailableDateEntity, and the next step runs whether or not parsing
            // happened.
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
            nameValuePairs.add(new BasicNameValuePair("message",
                    UDF.createExcursionAvailableDateRequest(request)));
            InputStream inputStream = null;
            try {
                inputStream = UDF.getResponseStream(nameValuePairs, URLS.insuranceRegionUrl, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (inputStream != null) {
                excursionAvailableDateEntity = XMLExcursionAvailableDateParser.parseAvailableDate(inputStream,
                        activity);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Photos come after the available dates, following the fixed order of the chain.
            GetPhotos getPhotos = new GetPhotos();
            getPhotos.execute();
        }
    }

    /**
     * Gets hotel pickups.
     */
    class GetHotelPickup extends AsyncTask<Void, Void, Void> {

        /**
         * In this method progress bar is displayed.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            // The list is emptied before the fetch, so a failed request leaves it empty rather
            // than holding the previous excursion's hotels.
            excursionHotelPickUpEntities = new ArrayList<ExcursionHotelPickUpEntity>();
            if (!activity.isFinishing()) {
                progressDialog = new ProgressDialog(activity);
                UDF.setProgressDialog(progressDialog, R.layout.progress_dialog,
                        activity.getString(R.string.searching_hotels), activity);
            }
        }

        /**
         * It is a background thread, In it post request process.
         *
         * @param params - void
         * @return { @link Void }
         */
        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
            nameValuePairs.add(new BasicNameValuePair("message",
                    UDF.createExcursionHotelPickupRequest(request)));
            InputStream inputStream = null;
            try {
                inputStream = UDF.getResponseStream(nameValuePairs, URLS.insuranceRegionUrl, activity);
            } catch (Exception e) {
            }
            if (inputStream != null) {
                // Runs on a background thread and replaces the static list in one assignment.
                // Main-thread readers see either the empty list or the parsed one.
                excursionHotelPickUpEntities = XMLExcursionHotelPickUpParser.parseHotelPickUp(inputStream,
                        activity);
            }
            return null;
        }

        /**
         * In this method link the entities and layout, and progress bar it is disappear after completing response.
         *
         * @param result - void
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!activity.isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // Marked as parsed whether or not hotels came back, so an empty result is not
            // requested again from page 2.
            hotelAlreadyParsed = true;
            Intent intentReviewUpdate = new Intent("com.cylelor.tpukapp.FRAGMENT_UPDATE");
            intentReviewUpdate.putExtra("ExcursionHotelPickUp", excursionHotelPickUpEntities);
            activity.sendBroadcast(intentReviewUpdate);
            // GetReviews.execute runs its onPreExecute right away, but its onPostExecute runs
            // later on the main thread. By then hotelPickUpAvailable has been set below, so
            // mappingData picks the right pickup icon.
            GetReviews getReviews = new GetReviews();
            getReviews.execute();
            // The pickup page is enabled only for a non-empty list: for example, 0 hotels gives
            // false, and 2 hotels gives true.
            if (excursionHotelPickUpEntities != null && excursionHotelPickUpEntities.size() > 0) {
                hotelPickUpAvailable = true;
            } else {
                hotelPickUpAvailable = false;
            }
            // Continues a check started in onClick. With hotels, the user is sent to the pickup
            // tab to choose one. With none, the flow skips the hotel step and opens the next
            // screen as onClick does.
            if (checkAvailability) {
                checkAvailability = false;
                if (excursionHotelPickUpEntities != null
                        && excursionHotelPickUpEntities.size() > 0) {
                    activity.getSupportActionBar().setSelectedNavigationItem(2);
                } else {
                    if(excursionDetailResponseEntity.getBookingQuestions() != null
                            && excursionDetailResponseEntity.getBookingQuestions().size() > 0){
                        Intent intent = new Intent(ExcursionDetail.this, TourNActivityDetails.class);
                        intent.putExtra("bookingQestions", excursionDetailResponseEntity.getBookingQuestions() );
                        intent.putExtra("ageBands", excursionDetailResponseEntity.getAgeBands());
                        intent.putExtra("ExcursionChoiceRequestEntity", excursionChoiseRequestEntity);
                        startActivity(intent);
                    } else{
                        Intent intent = new Intent(ExcursionDetail.this, ExcursionSummary.class);
                        intent.putExtra("ageBands", excursionDetailResponseEntity.getAgeBands());
                        intent.putExtra("ExcursionChoiceRequestEntity", excursionChoiseRequestEntity);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Gets reviews.
     */
    class GetReviews extends AsyncTask<Void, Void, Void> {
        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        protected void onPreExecute() {
            super.onPreExecute();
            // The list is emptied before the fetch, so a failed request leaves it empty and
            // reviewAvailable false.
            excursionReviewEntities = new ArrayList<ExcursionReviewEntity>();
            if (!activity.isFinishing()) {
                progressDialog = new ProgressDialog(activity);
                UDF.setProgressDialog(progressDialog, R.layout.progress_dialog,
                        activity.getString(R.string.searching_reviews), activity);
            }
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
            nameValuePairs.add(new BasicNameValuePair("message",
                    UDF.createExcursionReviewRequest(request)));
            InputStream inputStream = null;
            try {
                inputStream = UDF.getResponseStream(nameValuePairs, URLS.insuranceRegionUrl, activity);
            } catch (Exception e) {
            }
            if (inputStream != null) {
                excursionReviewEntities = XMLExcursionReviewParser.parseExcursionReviews(inputStream,
                        activity);
            }
            return null;
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Must be decided before mappingData runs, because the review tab's icon depends on
            // it.
            if (excursionReviewEntities != null && excursionReviewEntities.size() > 0) {
                reviewAvailable = true;
            } else {
                reviewAvailable = false;
            }
            if (!activity.isFinishing()) {
                // Tabs and adapter are created here, at the end of the chain, so that both
                // availability flags are known. Both are skipped if the activity is already
                // finishing.
                mappingData();
                // The adapter is attached only after the tabs exist. Attaching it can fire page
                // selection, which reads the tab bar.
                mAdapter = new ExcursionTabAdapter(getSupportFragmentManager());
                vpExcursionDetail.setAdapter(mAdapter);

                if (!activity.isFinishing()) {
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                // Set only when the activity is not finishing, so page 3 does not refetch after a
                // completed run.
                reviewAlreadyParsed = true;
                // The plain broadcast carries no extras and only signals that reviews are ready.
                // The reviews themselves stay in the static excursionReviewEntities.
                if (excursionReviewEntities != null && excursionReviewEntities.size() > 0) {
                    Intent intentReviewUpdate = new Intent("com.cylelor.tpukapp.FRAGMENT_UPDATE");
                    activity.sendBroadcast(intentReviewUpdate);
                }

                // The hotel list is sent again now that the pager and its pages exist, in case the
                // broadcast from GetHotelPickup arrived before the pages did.
                if (hotelPickUpAvailable) {
                    Intent intentReviewUpdate = new Intent("com.cylelor.tpukapp.FRAGMENT_UPDATE");
                    intentReviewUpdate.putExtra("ExcursionHotelPickUp", excursionHotelPickUpEntities);
                    activity.sendBroadcast(intentReviewUpdate);
                }
            }
        }
    }
}
