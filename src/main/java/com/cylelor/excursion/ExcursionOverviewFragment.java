/*
 * Drives the overview tab of an excursion's detail screen. It shows the photo, rating, price and
 * savings, and it lets the user set traveller counts per age band, pick a travel date and pick a
 * tour grade option. The selections live in static fields of the host ExcursionDetail activity
 * (selected date, age band list, chosen option, date pricing and the booking request), which this
 * fragment reads on creation and writes as the user acts. Choosing a new date calls
 * setUpTourGradeOption, which clears the option and runs GetTourGradeList. When that task gets a
 * reply it starts GetPricingMatrix, whose completion calls setUpTourGradeForSingle to either
 * select a lone available option or enable the picker. Changing travellers after a date or option
 * is set asks for confirmation and then resets both through reInitDateOptions.
 */
package com.cylelor.excursion;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.cylelor.entities.AgeBandEntity;
import com.cylelor.entities.AgeBandPriceEntity;
import com.cylelor.entities.CheckBookingEntity;
import com.cylelor.entities.DatePricingEntity;
import com.cylelor.entities.ExcursionAvailableDateEntity;
import com.cylelor.entities.ExcursionDetailRequest;
import com.cylelor.entities.ExcursionDetailResponseEntity;
import com.cylelor.entities.ExcursionPhotoEntity;
import com.cylelor.entities.ExcursionTourGradeRequest;
import com.cylelor.entities.ExcursionTourGradesEntity;
import com.cylelor.entities.PricingMatrixEntity;
import com.cylelor.entities.TourGradeOptionEntity;
import com.cylelor.entities.TourGradePriceEntity;
import com.cylelor.parsers.XMLExcursionPricingMatrixParser;
import com.cylelor.parsers.XMLExcursionTourGradeParser;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.ImageLoader;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExcursionOverviewFragment extends Fragment implements OnClickListener{
	
	/**
	 * Request codes for the date picker and the tour grade picker; onActivityResult matches the
	 * returned requestCode against these two values to choose its branch.
	 */
	public final int PICK_DATE_REQUEST = 1;
	public final int PICK_TOURGRADE_REQUEST = 2;
	
	/**
	 * Filled from the host activity's fields in mappingData. The response entity supplies price,
	 * photos, age bands and the item reference used in tour grade requests.
	 */
	ExcursionDetailRequest request;
	ExcursionDetailResponseEntity excursionDetailResponseEntity;
	ExcursionAvailableDateEntity excursionAvailableDateEntity;
	CheckBookingEntity checkBookingEntity;
	
	Activity activity;
	ScrollView scvDetail;
	ImageView ivExcursionImage;
	ImageView ivTourGrade;
	TextView tvGallery,tvShowDetail;
	TextView tvTotalPrice, tvTourGradeName, tvTourGradePrice;
	TextView tvTravelDate, tvTravelDateTitle,tvRRP,tvSaving;
	RatingBar rbStarRating;
	LinearLayout llTourGrade,llPriceBar, llSavings;
	LinearLayout llCalendar;
	TextView tvExcursionName, tvDuration, tvDestinationName;
	/**
	 * Created only when the response has at least one age band; otherwise the traveller grid gets
	 * no adapter.
	 */
	TravellerAdapter travellerAdapter;
	TravellerGridView gvTraveller;
	EditText etVoucher;
	
	ArrayList<ExcursionPhotoEntity> excursionPhotoEntities;
	/**
	 * calToday is tomorrow and calMax is 331 days ahead, and both are sent to the calendar as
	 * bounds. calSelectedDate mirrors ExcursionDetail.selectedDate for display.
	 */
	Calendar calToday, calMax;
	Calendar cFreshCal, calSelectedDate = null;
	SimpleDateFormat dayFormat;
	/**
	 * Last grade list parsed by GetTourGradeList. It is passed to the picker, and re-picking the
	 * same date rebuilds the option row from it through setUpTourGradeForSingle without a new
	 * request.
	 */
	ExcursionTourGradesEntity excursionTourGradesEntity;
	ExcursionTourGradeRequest excursionTourGradeRequest;

	/**
	 * Shared by the two fetch tasks, and set back to null once dismissed.
	 */
	ProgressDialog progressDialog;
	/**
	 * Held in a field so the OK listener built in onClick can dismiss the dialog that
	 * UDF.getdialog returns.
	 */
	Dialog alertDialog = null;
	/**
	 * Set by setUpTourGradeForSingle when the fetched list has several options and at least one is
	 * flagged available as "1". The tour grade row opens the picker only while this is true.
	 */
	boolean isTourGradeAvailable = false;
	
	/**
	 * Action matched by the IntentFilter used when the receiver is registered in onResume.
	 */
	final String DISPLAY_MESSAGE_ACTION =
	        "com.cylelor.tpukapp.FRAGMENT_UPDATE";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.excursion_overview_fragment, container, false);
		// activity is stored before mappingWidgets runs because both that method and mappingData
		// use it for resources. Widgets must also be bound before mappingData fills them.
		activity = ExcursionOverviewFragment.this.getActivity();
		mappingWidgets(v);
		mappingData();
		return v;
	}
	
	public void onResume(){
		super.onResume();
		// Paired with the unregister in onPause. Unregistering a receiver that is not registered
		// throws IllegalArgumentException, so the two calls must stay balanced.
		activity.registerReceiver(mHandleMessageReceiver,
	            new IntentFilter(DISPLAY_MESSAGE_ACTION));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		activity.unregisterReceiver(mHandleMessageReceiver);
		
	}
	
	/**
	 * Binds views and attaches click handlers. It then fills the savings strip and the tour grade
	 * row from the static state on ExcursionDetail, so a recreated fragment shows the choices
	 * already made.
	 */
	public void mappingWidgets(View v){
		
		scvDetail = (ScrollView) v.findViewById(R.id.scvDetail);
		ivExcursionImage = (ImageView) v.findViewById(R.id.ivExcursionImage);
		ivTourGrade = (ImageView) v.findViewById(R.id.ivTourGrade);
		tvGallery = (TextView) v.findViewById(R.id.tvGallery);
		tvTotalPrice = (TextView) v.findViewById(R.id.tvTotalPrice);
		rbStarRating = (RatingBar) v.findViewById(R.id.rbStarRating);
		llPriceBar = (LinearLayout) v.findViewById(R.id.llPriceBar);
		tvExcursionName = (TextView) v.findViewById(R.id.tvExcursionName);
		tvDuration = (TextView) v.findViewById(R.id.tvDuration);
		tvTourGradeName = (TextView) v.findViewById(R.id.tvTourGradeName);
		tvTourGradePrice = (TextView) v.findViewById(R.id.tvTourGradePrice);
		tvShowDetail = (TextView) v.findViewById(R.id.tvShowDetail);
		llCalendar = (LinearLayout) v.findViewById(R.id.llCalendar);
		llTourGrade = (LinearLayout) v.findViewById(R.id.llTourGrade);
		llSavings = (LinearLayout) v.findViewById(R.id.llSavings);
		tvTravelDate = (TextView) v.findViewById(R.id.tvTravelDate);
		tvTravelDateTitle = (TextView) v.findViewById(R.id.tvTravelDateTitle);
		tvSaving = (TextView) v.findViewById(R.id.tvSaving);
		tvRRP = (TextView) v.findViewById(R.id.tvRRP);
		gvTraveller = (TravellerGridView) v.findViewById(R.id.gvTraveller);
		etVoucher = (EditText) v.findViewById(R.id.etVoucher);
		
		gvTraveller.setExpanded(true);
		
		tvGallery.setOnClickListener(this);
		ivExcursionImage.setOnClickListener(this);
		llCalendar.setOnClickListener(this);
		llTourGrade.setOnClickListener(this);
		tvShowDetail.setOnClickListener(this);
		
		// The savings strip needs the static response with non-empty RRP and saving amount, and it
		// is shown only for RRP above zero. The saving text is RRP minus price: RRP "50.00" with
		// price "42.50" gives 7.5, formatted as "7.50".
		if(ExcursionDetail.excursionDetailResponseEntity!=null && !ExcursionDetail.excursionDetailResponseEntity.getRRP().equalsIgnoreCase("") && !ExcursionDetail.excursionDetailResponseEntity.getSavingAmount().equalsIgnoreCase("")){
			float rrp = Float.parseFloat(ExcursionDetail.excursionDetailResponseEntity.getRRP());
			float saving = Float.parseFloat(ExcursionDetail.excursionDetailResponseEntity.getSavingAmount());
			if(rrp > 0){
				llSavings.setVisibility(View.VISIBLE);
				// BufferType.SPANNABLE makes getText return a Spannable, which the cast below
				// needs in order to add the strikethrough.
				tvRRP.setText(""+activity.getResources().getString(R.string.pound)+ExcursionDetail.excursionDetailResponseEntity.getRRP(), BufferType.SPANNABLE);

				float totalSaveAmount = rrp - Float.parseFloat(ExcursionDetail.excursionDetailResponseEntity.getPrice());
				String result = String.format("%.2f", totalSaveAmount);
				tvSaving.setText("Save "+activity.getResources().getString(R.string.pound)+result);
				Spannable spannable = (Spannable)tvRRP.getText();
			    // The span starts at index 0 and runs for the RRP's length plus one. When the
			    // prefix placed before the amount is one character, this covers both the prefix
			    // and the digits.
			    spannable.setSpan(new StrikethroughSpan(), 0,ExcursionDetail.excursionDetailResponseEntity.getRRP().length()+1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				llSavings.setVisibility(View.GONE);
			}
		}else{
			llSavings.setVisibility(View.GONE);
		}
		
		// A stored option is shown only when date pricing was also loaded. Otherwise the row falls
		// back to the select-your-option prompt, with the price and the detail link hidden.
		if(ExcursionDetail.tourGradeOptionEntity != null && ExcursionDetail.datePricingEntities != null && ExcursionDetail.datePricingEntities.size() > 0){
			
			if(ExcursionDetail.tourGradeOptionEntity.getGradeTitle()!=null && ExcursionDetail.tourGradeOptionEntity.getPrice()!=null && !ExcursionDetail.tourGradeOptionEntity.getGradeTitle().equalsIgnoreCase("") && !ExcursionDetail.tourGradeOptionEntity.getPrice().equalsIgnoreCase("")){
				
				tvTourGradePrice.setVisibility(View.VISIBLE);
				String gradeName = ExcursionDetail.tourGradeOptionEntity.getGradeTitle().toString().trim();
				// A title holding the encoded apostrophe %27 is rewritten to the entity &#39; so
				// that Html.fromHtml renders an apostrophe.
				if(ExcursionDetail.tourGradeOptionEntity.getGradeTitle().toString().trim().contains("%27")){
					gradeName = ExcursionDetail.tourGradeOptionEntity.getGradeTitle().toString().trim().replace("%27","&#39;");
				}
				tvTourGradeName.setText(Html.fromHtml(gradeName));
				tvTourGradeName.setTextColor(activity.getResources().getColor(R.color.black));
				tvTourGradePrice.setText(""+activity.getResources().getString(R.string.pound)+ ExcursionDetail.tourGradeOptionEntity.getPrice());
				// Copying the option's reference into the shared booking request keeps the request
				// in step with what the row displays.
				ExcursionDetail.excursionChoiseRequestEntity.setTourGradeRef(ExcursionDetail.tourGradeOptionEntity.getTourGradeRef());
				tvShowDetail.setVisibility(View.VISIBLE);
				
				// The host's availability button gets one of two backgrounds from
				// ExcursionDetail.checkValidation. The same check is repeated after the date or
				// option state changes elsewhere in this class.
				if(ExcursionDetail.checkValidation()){
					ExcursionDetail.btnCheckAvailability.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_corners));
				}else{
					ExcursionDetail.btnCheckAvailability.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_corners_hover));
				}
				
			}else{
				tvTourGradePrice.setVisibility(View.GONE);
				tvShowDetail.setVisibility(View.GONE);
				tvTourGradeName.setText(""+activity.getResources().getString(R.string.select_your_option));
			}
						
		}else{
			tvTourGradePrice.setVisibility(View.GONE);
			tvShowDetail.setVisibility(View.GONE);
			tvTourGradeName.setText(""+activity.getResources().getString(R.string.select_your_option));
		}
		
		
		
		// The scroll_down animation is attached to the price bar with setAnimation rather than
		// started directly.
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.scroll_down);
		llPriceBar.setAnimation(animation);
		
		// Every edit writes the whole voucher text into the shared request's promo code, so
		// clearing the field stores an empty string.
		etVoucher.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String data = s.toString();
				ExcursionDetail.excursionChoiseRequestEntity.setPromoCode(""+data);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		
	}
	
	/**
	 * Reads the host's loaded data, so the host must be ExcursionDetail with these fields set
	 * before the view is created. It then fills the image, gallery badge, rating, price, traveller
	 * grid and any stored travel date.
	 */
	public void  mappingData(){
		request = ((ExcursionDetail) activity).request;
		excursionDetailResponseEntity = ((ExcursionDetail) activity).excursionDetailResponseEntity;
		excursionAvailableDateEntity = ((ExcursionDetail) activity).excursionAvailableDateEntity;
		excursionPhotoEntities = ((ExcursionDetail) activity).excursionPhotoEntities;
		
		ImageLoader imgLoader = new ImageLoader(activity,R.drawable.no_image_banner);
		imgLoader.DisplayImage(excursionDetailResponseEntity.getThumbnailHiResURL().trim(), ivExcursionImage);
		// The image URL is also stored in preferences under the key ExcursionImage.
		ApplicationPreferences.setValue("ExcursionImage", excursionDetailResponseEntity.getThumbnailHiResURL().trim(), activity);
		
		// The gallery badge appears only for a positive photo count, and counts above 99 read
		// "99+". A non-numeric count makes parseInt throw NumberFormatException.
		if(excursionDetailResponseEntity.getPhotoCount()!=null && !excursionDetailResponseEntity.getPhotoCount().equalsIgnoreCase("") && Integer.parseInt(excursionDetailResponseEntity.getPhotoCount()) > 0)
		{
			tvGallery.setVisibility(View.VISIBLE);
			if(Integer.parseInt(excursionDetailResponseEntity.getPhotoCount())>99){
				tvGallery.setText("99+");
			}else{
				tvGallery.setText(excursionDetailResponseEntity.getPhotoCount());
			}
			
			// Right padding in pixels shrinks as the badge text grows: one character gets 9, two
			// get 6, and three ("99+") get 1. For example, "7" is padded by 9.
			if(tvGallery.getText().toString().length()==2){
				tvGallery.setPadding(0, 0, 6, 0);
			}else if(tvGallery.getText().toString().length()==1){
				tvGallery.setPadding(0, 0, 9, 0);
			}else if(tvGallery.getText().toString().length()==3){
				tvGallery.setPadding(0, 0, 1, 0);
			}
		}else{
			tvGallery.setVisibility(View.GONE);
		}
		
		// Empty rating text shows zero stars; any other text is parsed as a float rating.
		if(excursionDetailResponseEntity.getStarRating().trim()!=null && !excursionDetailResponseEntity.getStarRating().trim().equalsIgnoreCase("")){
			rbStarRating.setRating(Float.parseFloat(excursionDetailResponseEntity.getStarRating().trim()));
		}else{
			rbStarRating.setRating(0);
		}
		// Starts with the excursion's base price. Choosing a tour grade later overwrites it with
		// the option's price.
		tvTotalPrice.setText(""+activity.getResources().getString(R.string.pound) + excursionDetailResponseEntity.getPrice());
		
		if(excursionDetailResponseEntity.getAgeBands()!=null && excursionDetailResponseEntity.getAgeBands().size()>0){
			
			
			travellerAdapter = new TravellerAdapter();
			gvTraveller.setAdapter(travellerAdapter);
			travellerAdapter.notifyDataSetChanged();
		}
		
		// Display form of the chosen date: short weekday, two-digit day and short month.
		dayFormat = new SimpleDateFormat("EEE, dd MMM");
		
		calToday = Calendar.getInstance();
		// Tomorrow is the first date offered to the calendar.
		calToday.add(Calendar.DATE, 1);
	
		calMax = Calendar.getInstance();
		calMax.add(Calendar.DATE, 331);
		
		cFreshCal = Calendar.getInstance();
		cFreshCal.set(Calendar.HOUR_OF_DAY, 0);
		cFreshCal.set(Calendar.MINUTE, 0);
		cFreshCal.set(Calendar.SECOND, 0);
		cFreshCal.set(Calendar.MILLISECOND, 0);
		
		// A date kept from earlier is in yyyy-MM-dd form. Splitting on "-" gives year, month and
		// day, and the month is lowered by one because Calendar months count from zero, so month 7
		// becomes 6.
		if(ExcursionDetail.selectedDate != null && !ExcursionDetail.selectedDate.equalsIgnoreCase("")){
			String dateArr1[] = ExcursionDetail.selectedDate.split("-");
				
				calSelectedDate = Calendar.getInstance();
			    
				calSelectedDate.set(Calendar.YEAR,Integer.parseInt(dateArr1[0]));
				calSelectedDate.set(Calendar.MONTH, Integer.parseInt(dateArr1[1])-1);
				calSelectedDate.set(Calendar.DAY_OF_MONTH,Integer.parseInt(dateArr1[2]));
				
				// Clearing the time fields leaves a date-only value for formatting.
				calSelectedDate.set(Calendar.HOUR, 0);
			    calSelectedDate.set(Calendar.MINUTE, 0);
			    calSelectedDate.set(Calendar.SECOND, 0);
			    calSelectedDate.set(Calendar.MILLISECOND, 0);
			tvTravelDateTitle.setVisibility(View.VISIBLE);
			tvTravelDate.setText(dayFormat.format(calSelectedDate.getTime()));
			tvTravelDate.setTextColor(activity.getResources().getColor(R.color.black));
		}
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.tvGallery:
		// The image and the badge share one handler. The gallery opens only when the badge is
		// visible, which means the photo count was positive.
		case R.id.ivExcursionImage:
			if(tvGallery.getVisibility()==View.VISIBLE){
				Intent intent = new Intent(activity, ExcursionImageGallery.class).putExtra("excursionDetailRequest", request)
					.putExtra("excursionPhotoEntities", excursionPhotoEntities)
					.putExtra("excursionPhotoCount", excursionDetailResponseEntity.getPhotoCount());
				startActivity(intent);
			}
		break;

		case R.id.llCalendar:
			// Without available-dates data the calendar is not opened, and a toast reports that no
			// dates exist.
			if(excursionAvailableDateEntity!=null){
				Intent intent = new Intent(activity, CalendarView.class);
				// Bounds are sent as year-month-day strings with the month taken straight from
				// Calendar.MONTH, which counts from zero. The stored travel_date, by contrast,
				// uses the yyyy-MM-dd form.
				intent.putExtra("date", (String.valueOf(calToday.get(Calendar.YEAR))) + "-" + String.valueOf(calToday.get(Calendar.MONTH)) + "-" + String.valueOf(calToday.get(Calendar.DAY_OF_MONTH))); 
				intent.putExtra("calMax",(String.valueOf(calMax.get(Calendar.YEAR))) + "-" + String.valueOf(calMax.get(Calendar.MONTH)) + "-" + String.valueOf(calMax.get(Calendar.DAY_OF_MONTH)));
				intent.putExtra("excursionAvailableDateEntity", excursionAvailableDateEntity);
				intent.putExtra("travel_date",ExcursionDetail.selectedDate);
				startActivityForResult(intent, PICK_DATE_REQUEST);
				// Called right after starting the activity so the calendar slides up on entry.
				activity.overridePendingTransition(R.anim.slide_up, R.anim.no_anim);
			}else{
				Toast.makeText(activity, "Currently no dates available.", Toast.LENGTH_LONG).show();
			}
			break;
			
		case R.id.llTourGrade:
			// The tour grade picker needs a date. The travel date text must be neither empty nor
			// the placeholder string; otherwise a dialog asks the user to pick a date first.
			if(!tvTravelDate.getText().toString().equalsIgnoreCase("") && !tvTravelDate.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.travel_date))){
				if(isTourGradeAvailable){
					// The request is rebuilt from the current date and age bands, and the stored
					// yyyy-MM-dd date is reformatted to dd/MM/yyyy for the booking date.
					SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				    Date d = null;
				    try {
				    	d = format.parse(ExcursionDetail.selectedDate);
				    } catch (ParseException e)
				    {
				        e.printStackTrace();
				    }
				    
					excursionTourGradeRequest = new ExcursionTourGradeRequest();
					
					excursionTourGradeRequest.setItemRef(excursionDetailResponseEntity.getItemRef().trim());
					excursionTourGradeRequest.setBookingDate(df.format(d));
					excursionTourGradeRequest.setAgeBandEntities(ExcursionDetail.ageBandEntities);
					
					Intent intent = new Intent(activity, SelectTourGrade.class);
					intent.putExtra("excursionTourGradeRequest", excursionTourGradeRequest);
					// The cached grade list is handed to the picker, so it shows the options
					// already fetched for this date.
					intent.putExtra("excursionTourGradesEntity", excursionTourGradesEntity);
					intent.putExtra("excursionDetailResponseEntity", excursionDetailResponseEntity);
					startActivityForResult(intent, PICK_TOURGRADE_REQUEST);
					activity.overridePendingTransition(R.anim.slide_up, R.anim.no_anim);
					
				}else{
					Toast.makeText(activity, activity.getResources().getString(R.string.no_option_available_check), Toast.LENGTH_LONG).show();
				}
				
			}else{
				OnClickListener onOkClick = new OnClickListener() {
		            @Override
		            public void onClick(View view) {
		                if (alertDialog != null) {
		                	alertDialog.dismiss();
		                }
		            }
		        };
		        alertDialog = UDF.getdialog(activity.getResources().getString(R.string.err_select_excursion_date), onOkClick, activity);
			}
			break;

		case R.id.tvShowDetail:
			
			// The pricing breakdown opens only when an option is chosen, date pricing exists and
			// the response is loaded.
			if(ExcursionDetail.tourGradeOptionEntity!=null && ExcursionDetail.datePricingEntities!=null && ExcursionDetail.datePricingEntities.size()>0){
				if(excursionDetailResponseEntity!=null){
					getExcursionPricingDialog(ExcursionDetail.tourGradeOptionEntity, ExcursionDetail.datePricingEntities, excursionDetailResponseEntity);
				}
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Called after a new date is chosen. It builds the tour grade request, clears the chosen
	 * option from the row and the shared state, hides the row, recomputes the button and starts
	 * the fetch. The row becomes visible again only when GetTourGradeList or
	 * setUpTourGradeForSingle shows it.
	 */
	public void setUpTourGradeOption(){
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	    Date d = null;
	    try {
	    	d = format.parse(ExcursionDetail.selectedDate);
	    } catch (ParseException e)
	    {
	        e.printStackTrace();
	    }
	    
		excursionTourGradeRequest = new ExcursionTourGradeRequest();
		
		excursionTourGradeRequest.setItemRef(excursionDetailResponseEntity.getItemRef().trim());
		excursionTourGradeRequest.setBookingDate(df.format(d));
		excursionTourGradeRequest.setAgeBandEntities(ExcursionDetail.ageBandEntities);
		
		tvTourGradeName.setText(activity.getResources().getString(R.string.select_your_option));
		tvTourGradeName.setTextColor(activity.getResources().getColor(R.color.lightgray));
		tvTourGradePrice.setVisibility(View.GONE);
		tvShowDetail.setVisibility(View.GONE);
		// Replacing the option and clearing the request's reference means the option picked for
		// the old date is not carried into a booking with the new one.
		ExcursionDetail.tourGradeOptionEntity = new TourGradeOptionEntity();
		ExcursionDetail.excursionChoiseRequestEntity.setTourGradeRef("");
		llTourGrade.setVisibility(View.GONE);
		if(ExcursionDetail.checkValidation()){
			ExcursionDetail.btnCheckAvailability.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_corners));
		}else{
			ExcursionDetail.btnCheckAvailability.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_corners_hover));
		}
         
		// Starts the two-step fetch chain; the network work runs off the UI thread.
		new GetTourGradeList().execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(requestCode == PICK_DATE_REQUEST)
		{
			if (resultCode == Activity.RESULT_OK) 
			{
				tvTravelDateTitle.setVisibility(View.VISIBLE);
				// Only a different date triggers a new fetch. Picking the same date again calls
				// setUpTourGradeForSingle, which rebuilds the row from the cached list.
				// selectedDate must be non-null here, since equalsIgnoreCase is called on it.
				if(!ExcursionDetail.selectedDate.equalsIgnoreCase(data.getStringExtra("selectedDate"))){
					ExcursionDetail.selectedDate = data.getStringExtra("selectedDate");
					
						if(ExcursionDetail.selectedDate != null && !ExcursionDetail.selectedDate.equalsIgnoreCase("")){
							
							String dateArr1[] = ExcursionDetail.selectedDate.split("-");
							
							calSelectedDate = Calendar.getInstance();
							calSelectedDate.set(Calendar.YEAR,Integer.parseInt(dateArr1[0]));
							calSelectedDate.set(Calendar.MONTH, Integer.parseInt(dateArr1[1])-1);
							calSelectedDate.set(Calendar.DAY_OF_MONTH,Integer.parseInt(dateArr1[2]));
							calSelectedDate.set(Calendar.HOUR, 0);
						    calSelectedDate.set(Calendar.MINUTE, 0);
						    calSelectedDate.set(Calendar.SECOND, 0);
						    calSelectedDate.set(Calendar.MILLISECOND, 0);
							
							tvTravelDate.setText(dayFormat.format(calSelectedDate.getTime()));
							tvTravelDate.setTextColor(activity.getResources().getColor(R.color.black));
							
							// Order matters: selectedDate is set first, because
							// setUpTourGradeOption reads it to build the new request.
							setUpTourGradeOption();
						}
				}else{
					setUpTourGradeForSingle();
					
				}
			}
		}else if(requestCode == PICK_TOURGRADE_REQUEST){
			
			if (resultCode == Activity.RESULT_OK) 
			{
				// The picker returns the chosen option in the extra "getTourGradeOptionEntities".
				// A missing extra leaves the option null, and the row falls back to the prompt.
				ExcursionDetail.tourGradeOptionEntity = new TourGradeOptionEntity();
				ExcursionDetail.tourGradeOptionEntity = (TourGradeOptionEntity)data.getSerializableExtra("getTourGradeOptionEntities");
				if(ExcursionDetail.tourGradeOptionEntity != null && ExcursionDetail.datePricingEntities != null && ExcursionDetail.datePricingEntities.size() > 0){
									
					if(ExcursionDetail.tourGradeOptionEntity.getGradeTitle()!=null && ExcursionDetail.tourGradeOptionEntity.getPrice()!=null && !ExcursionDetail.tourGradeOptionEntity.getGradeTitle().equalsIgnoreCase("") && !ExcursionDetail.tourGradeOptionEntity.getPrice().equalsIgnoreCase("")){
						tvTourGradePrice.setVisibility(View.VISIBLE);
						String gradeName = ExcursionDetail.tourGradeOptionEntity.getGradeTitle().toString().trim();
						if(ExcursionDetail.tourGradeOptionEntity.getGradeTitle().toString().trim().contains("%27")){
							gradeName = ExcursionDetail.tourGradeOptionEntity.getGradeTitle().toString().trim().replace("%27","&#39;");
						}
						tvTourGradeName.setText(Html.fromHtml(gradeName));
						tvTourGradeName.setTextColor(activity.getResources().getColor(R.color.black));
						tvTourGradePrice.setText(""+activity.getResources().getString(R.string.pound)+ ExcursionDetail.tourGradeOptionEntity.getPrice());
						// Choosing an option hides the savings strip and replaces the total price
						// with the option's price.
						llSavings.setVisibility(View.GONE);
						tvTotalPrice.setText(""+activity.getResources().getString(R.string.pound) + ExcursionDetail.tourGradeOptionEntity.getPrice());
						ExcursionDetail.excursionChoiseRequestEntity.setTourGradeRef(ExcursionDetail.tourGradeOptionEntity.getTourGradeRef());
						
						
						tvShowDetail.setVisibility(View.VISIBLE);
					}else{
						tvTourGradePrice.setVisibility(View.GONE);
						tvShowDetail.setVisibility(View.GONE);
						tvTourGradeName.setText(""+activity.getResources().getString(R.string.select_your_option));
						tvTourGradeName.setTextColor(activity.getResources().getColor(R.color.lightgray));
					}
					
					if(ExcursionDetail.checkValidation()){
						ExcursionDetail.btnCheckAvailability.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_corners));
					}else{
						ExcursionDetail.btnCheckAvailability.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_corners_hover));
					}
								
				}else{
					tvTourGradePrice.setVisibility(View.GONE);
					tvShowDetail.setVisibility(View.GONE);
					tvTourGradeName.setText(""+activity.getResources().getString(R.string.select_your_option));
					tvTourGradeName.setTextColor(activity.getResources().getColor(R.color.lightgray));
				}
			}
			
			
		}
		
		// super is called after this fragment has handled both request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Active only between onResume and onPause. A broadcast carrying the checkAvailability extra
	 * scrolls the detail view to the bottom edge of the tour grade row.
	 */
	private final BroadcastReceiver mHandleMessageReceiver =
		new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {
		    	if(intent.hasExtra("checkAvailability")){
		    		scvDetail.scrollTo(0, llTourGrade.getBottom());
		    	}
		    }
	};
	/**
	 * Builds and shows a dialog with the price table for the chosen option on the selected date.
	 * It walks four levels: date entries equal to the selected date, grade prices whose grade code
	 * matches the option, one header row per pricing matrix, and one child row per age band price
	 * within that matrix.
	 */
	public void getExcursionPricingDialog(TourGradeOptionEntity tourGradeOptionEntity, ArrayList<DatePricingEntity> datePricingEntities,ExcursionDetailResponseEntity excursionDetailResponseEntity){
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat travellerDate =  new SimpleDateFormat("EEE, dd MMM");
		Date d = null;
		
		String selectedDate = "";
	    try {
	    	// The stored date is "yyyy-MM-dd", the same form DatePricingEntity dates use, and it
	    	// outlives this fragment instance.
	    	d = format.parse(ExcursionDetail.selectedDate.trim());
	    	// Parsing and reformatting normalises the stored date, so a one-digit day or month
	    	// comes back with two digits before it is compared with the pricing dates below.
	    	selectedDate = format.format(d);
	    } catch (ParseException e)
	    {
	        e.printStackTrace();
	    }
	    
		final Dialog alertdialog = new Dialog(activity);
		alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        alertdialog.setContentView(R.layout.excursion_pricing_dialog_info);
        
        TextView tvTitle = (TextView) alertdialog.findViewById(R.id.tvTitle);
        TextView tvTravellerDate = (TextView) alertdialog.findViewById(R.id.tvTravellerDate);
        TextView tvExcursionName = (TextView) alertdialog.findViewById(R.id.tvExcursionName);
        LinearLayout llAgeBandMain = (LinearLayout) alertdialog.findViewById(R.id.llAgeBandMain);
        
        // The dialog title copies the destination text shown by the host.
        tvTitle.setText(Html.fromHtml(ExcursionDetail.tvDestination.getText().toString().trim()));
        tvTravellerDate.setText(travellerDate.format(d));
        String gradeName = tourGradeOptionEntity.getGradeTitle().toString().trim();
		if(tourGradeOptionEntity.getGradeTitle().toString().trim().contains("%27")){
			gradeName = tourGradeOptionEntity.getGradeTitle().toString().trim().replace("%27","&#39;");
		}
        tvExcursionName.setText(Html.fromHtml(gradeName));
        
        llAgeBandMain.removeAllViews();
        
        for (int i = 0; i < datePricingEntities.size(); i++) {
			// Dates match as trimmed text, ignoring case. When no entry matches, the table stays
			// empty but the dialog still opens.
			if(datePricingEntities.get(i).getDate().trim().equalsIgnoreCase(selectedDate)){
				
				DatePricingEntity datePricingEntity = new DatePricingEntity();
				datePricingEntity = datePricingEntities.get(i);
				
				for (int j = 0; j < datePricingEntity.getTourGradePriceEntities().size(); j++) {
	
					if(((TourGradePriceEntity)datePricingEntity.getTourGradePriceEntities().get(j)).getGradeCode().trim().equalsIgnoreCase(tourGradeOptionEntity.getGradeCode().trim())){
						
						TourGradePriceEntity tourGradePriceEntity = (TourGradePriceEntity) datePricingEntity.getTourGradePriceEntities().get(j);
						
						for (int k = 0; k < tourGradePriceEntity.getPricingMatrixEntities().size(); k++) {
							  
								PricingMatrixEntity pricingMatrixEntity = new PricingMatrixEntity();
						
								pricingMatrixEntity = (PricingMatrixEntity) tourGradePriceEntity.getPricingMatrixEntities().get(k);
								
								LayoutInflater inflater;
								inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
								final LinearLayout llAgebandHeaderView = (LinearLayout)inflater.inflate(R.layout.pricing_matrix_dialog_header_row, null);
								final LinearLayout llAgeBandChildMain = (LinearLayout) llAgebandHeaderView.findViewById(R.id.llAgeBandChildMain);
								final TextView tvMinRequireDesc = (TextView) llAgebandHeaderView.findViewById(R.id.tvMinRequireDesc);
								final TextView tvPersionPrice = (TextView) llAgebandHeaderView.findViewById(R.id.tvPersionPrice);
								
								for (int l = 0; l < pricingMatrixEntity.getAgeBandPriceEntities().size(); l++) {
									AgeBandPriceEntity ageBandPriceEntity = (AgeBandPriceEntity) pricingMatrixEntity.getAgeBandPriceEntities().get(l);
									
									// The header's price label comes from the matrix's pricing
									// unit and is set again on each pass. With no age band prices,
									// the label keeps the layout's text.
									tvPersionPrice.setText("PRICE "+pricingMatrixEntity.getPricingUnit().toUpperCase());
									
									LayoutInflater inflater1;
									inflater1 = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
									LinearLayout llAgebandView = (LinearLayout)inflater1.inflate(R.layout.pricing_matrix_dialog_row, null);
									
									TextView tvAgeBandTitle = (TextView) llAgebandView.findViewById(R.id.tvAgeBandTitle);
									TextView tvAgeBandPrice = (TextView) llAgebandView.findViewById(R.id.tvAgeBandPrice);
									View viewDivider = (View) llAgebandView.findViewById(R.id.viewDivider);
									
									for (int m = 0; m < excursionDetailResponseEntity.getAgeBands().size(); m++) {
										AgeBandEntity ageBandEntity = (AgeBandEntity) excursionDetailResponseEntity.getAgeBands().get(m);
										// Band ids are compared as integers, so "01" and "1"
										// match; a non-numeric id throws NumberFormatException.
										if(Integer.parseInt(ageBandPriceEntity.getBandId().trim())==Integer.parseInt(ageBandEntity.getBandId().trim())){
											tvAgeBandTitle.setText(""+Html.fromHtml(ageBandEntity.getDescription().trim()).toString().toUpperCase());
										}
										
										// The header's minimum line is set when the loop's band is
										// the band of the matrix's first price entry and the
										// current price entry requires more than zero. The text
										// uses that current entry's count together with the band's
										// description.
										if(ageBandEntity.getBandId().trim().equalsIgnoreCase(pricingMatrixEntity.getAgeBandPriceEntities().get(0).getBandId())){
											if(Integer.parseInt(ageBandPriceEntity.getMinimumCountRequired().trim()) > 0){
												tvMinRequireDesc.setText("minimum of "+ageBandPriceEntity.getMinimumCountRequired()+" "+ageBandEntity.getDescription()+" required");
											}
										}
									}
									
									
									
									tvAgeBandPrice.setText(""+activity.getResources().getString(R.string.pound)+ageBandPriceEntity.getPrice().trim());
									
									// The divider is hidden only for the last age band price in
									// the matrix. With two prices, the first row shows it and the
									// second does not.
									if(l == pricingMatrixEntity.getAgeBandPriceEntities().size()-1){
										viewDivider.setVisibility(View.GONE);
									}else{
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
		// The transparent background is applied to the dialog window after show.
		alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        
        ImageView close = (ImageView) alertdialog.findViewById(R.id.btnDialogClose);
    	close.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View view) {
    			alertdialog.dismiss();
    		
    		}
    	});
	}
	
	/**
	 * Writes a traveller count into the shared ExcursionDetail.ageBandEntities, and leaves a null
	 * or empty list as it is. For each band sharing the id of the band at position, it walks the
	 * shared list. Entries with that id get the new count, and the band object is appended when
	 * the list lacks it (contains uses the entity's equals). For example, with a shared list of
	 * [Adult] and Child set to 2, Child is appended, and the loop then reaches Child and sets its
	 * count to 2.
	 */
	public void setUpPassengerCountForRequest(ArrayList<AgeBandEntity> alAgeBnd, String strCount, int position){
		
		for (int i = 0; i < alAgeBnd.size(); i++) {
			if(alAgeBnd.get(position).getBandId().equalsIgnoreCase(alAgeBnd.get(i).getBandId())){
				if(ExcursionDetail.ageBandEntities!=null && ExcursionDetail.ageBandEntities.size() >0){
					
					for (int j = 0; j < ExcursionDetail.ageBandEntities.size(); j++) {
						
						if(ExcursionDetail.ageBandEntities.get(j).getBandId().equalsIgnoreCase(alAgeBnd.get(position).getBandId())){
							ExcursionDetail.ageBandEntities.get(j).setCount(strCount);
						}else{
							if(!ExcursionDetail.ageBandEntities.contains(alAgeBnd.get(position))){
								ExcursionDetail.ageBandEntities.add(alAgeBnd.get(position));
							}
						}
					}
				}
			}
		}
		
	}
	
	
	/**
	 * Clears the date and the option after a traveller change. It sets placeholder texts, an empty
	 * selectedDate and a fresh option, hides the tour grade row and clears the request's
	 * reference. It then restores the savings strip and the base price and recomputes the button
	 * background.
	 */
	public void reInitDateOptions(){
	    tvTravelDate.setText(""+activity.getResources().getString(R.string.travel_date));
	    tvTravelDate.setTextColor(activity.getResources().getColor(R.color.lightgray));
	    tvTravelDateTitle.setVisibility(View.GONE);
	    tvTourGradeName.setText(""+activity.getResources().getString(R.string.select_your_option));
	    tvTourGradeName.setTextColor(activity.getResources().getColor(R.color.lightgray));
	    tvTourGradePrice.setVisibility(View.GONE);
	    tvShowDetail.setVisibility(View.GONE);
	    
	    tvTravelDateTitle.setVisibility(View.GONE);
		ExcursionDetail.selectedDate = "";
		tvTravelDate.setText(activity.getResources().getString(R.string.travel_date));
		ExcursionDetail.tourGradeOptionEntity = new TourGradeOptionEntity();
    	llTourGrade.setVisibility(View.GONE);
    	
    	ExcursionDetail.excursionChoiseRequestEntity.setTourGradeRef("");
    	if(ExcursionDetail.excursionDetailResponseEntity!=null && !ExcursionDetail.excursionDetailResponseEntity.getRRP().equalsIgnoreCase("") && !ExcursionDetail.excursionDetailResponseEntity.getSavingAmount().equalsIgnoreCase("")){
			float rrp = Float.parseFloat(ExcursionDetail.excursionDetailResponseEntity.getRRP());
			float saving = Float.parseFloat(ExcursionDetail.excursionDetailResponseEntity.getSavingAmount());
			
			if(rrp > 0){
				llSavings.setVisibility(View.VISIBLE);
				tvRRP.setText(""+activity.getResources().getString(R.string.pound)+ExcursionDetail.excursionDetailResponseEntity.getRRP(), BufferType.SPANNABLE);
				
				float totalSaveAmount = rrp - Float.parseFloat(ExcursionDetail.excursionDetailResponseEntity.getPrice());
				String result = String.format("%.2f", totalSaveAmount);
				
				tvSaving.setText("Save "+activity.getResources().getString(R.string.pound)+result);
				
				Spannable spannable = (Spannable)tvRRP.getText();
			    spannable.setSpan(new StrikethroughSpan(), 0,ExcursionDetail.excursionDetailResponseEntity.getRRP().length()+1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				llSavings.setVisibility(View.GONE);
			}
		}else{
			llSavings.setVisibility(View.GONE);
		}
    	
    	tvTotalPrice.setText(""+activity.getResources().getString(R.string.pound) + excursionDetailResponseEntity.getPrice());
    	
    	if(ExcursionDetail.checkValidation()){
			ExcursionDetail.btnCheckAvailability.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_corners));
		}else{
			ExcursionDetail.btnCheckAvailability.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_corners_hover));
		}
	}
	
	/**
	 * One row per age band in the response. The minus and plus buttons keep counts between 0 and
	 * 9, with Adult rows at 1 or more, and update the count text, the button images and the shared
	 * age band list.
	 */
	public class TravellerAdapter extends BaseAdapter{
		TextView tvTravellerTitle;
		TextView tvTraveller;
		Button btnTravellerMinus, btnTravellerPlus;
		int travellerCount = 0;
		/**
		 * Lets the Adult seeding in getView run once per adapter instance.
		 */
		boolean isFirstTimeEnter = true;
		@Override
		public int getCount() {
			return excursionDetailResponseEntity.getAgeBands().size();
		}

		@Override
		public Object getItem(int position) {
			return excursionDetailResponseEntity.getAgeBands().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getItemViewType(int position) {
			// Using the position as the view type, with as many types as rows, means a recycled
			// view is only passed back for its own position.
			return position;
		}
		
		@Override
		public int getViewTypeCount() {
			return getCount();
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			LayoutInflater inflater;
			inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
			
			if(v==null){
				v = inflater.inflate(R.layout.excursion_traveller_inflate, null);
			}
			// These fields are overwritten by every getView call, so the click listeners find
			// their views through the grid by position instead of reading these fields.
			tvTravellerTitle = (TextView) v.findViewById(R.id.tvTravellerTitle);
			tvTraveller = (TextView) v.findViewById(R.id.tvTraveller);
			btnTravellerMinus = (Button) v.findViewById(R.id.btnTravellerMinus);
			btnTravellerPlus = (Button) v.findViewById(R.id.btnTravellerPlus);
			
			tvTravellerTitle.setText(Html.fromHtml(excursionDetailResponseEntity.getAgeBands().get(position).getDescription())+" "+excursionDetailResponseEntity.getAgeBands().get(position).getAgeFrom()+"-"+excursionDetailResponseEntity.getAgeBands().get(position).getAgeTo());

			btnTravellerMinus.setTag(position);
			btnTravellerPlus.setTag(position);
			// Counts come from the shared list when it has entries; otherwise Adult shows 1 and
			// other bands show 0.
			if(ExcursionDetail.ageBandEntities!=null && ExcursionDetail.ageBandEntities.size() >0){
				for (int i = 0; i < ExcursionDetail.ageBandEntities.size(); i++) {
					if(excursionDetailResponseEntity.getAgeBands().get(position).getBandId().equalsIgnoreCase(ExcursionDetail.ageBandEntities.get(i).getBandId())){
						tvTraveller.setText(ExcursionDetail.ageBandEntities.get(i).getCount());
						break;
					}
				}
			}else{
				if(excursionDetailResponseEntity.getAgeBands().get(position).getDescription().equalsIgnoreCase("Adult")){
					tvTraveller.setText("1");
				}else{
					tvTraveller.setText("0");
				}
			}
			
			if(excursionDetailResponseEntity.getAgeBands().get(position).getDescription().equalsIgnoreCase("Adult")){
				// On first render with an empty shared list, the Adult band object itself gets
				// count 1 and goes into a new shared list, so the default adult is part of later
				// requests.
				if(isFirstTimeEnter && (ExcursionDetail.ageBandEntities==null || ExcursionDetail.ageBandEntities.size()==0)){
					ExcursionDetail.ageBandEntities = new ArrayList<AgeBandEntity>();
					excursionDetailResponseEntity.getAgeBands().get(position).setCount("1");
					ExcursionDetail.ageBandEntities.add(excursionDetailResponseEntity.getAgeBands().get(position));
					isFirstTimeEnter = false;
				}
			}
			
			
			btnTravellerMinus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The row's views are found with gvTraveller.getChildAt, using the position
					// stored in the button's tag. getChildAt counts attached children, so the
					// index equals the adapter position while every row is attached.
					final TextView tvTravell = (TextView) gvTraveller.getChildAt((Integer) v.getTag()).findViewById(R.id.tvTraveller);
					final Button btnMinus = (Button) gvTraveller.getChildAt((Integer) v.getTag()).findViewById(R.id.btnTravellerMinus);
					final Button btnPlus = (Button) gvTraveller.getChildAt((Integer) v.getTag()).findViewById(R.id.btnTravellerPlus);
					
					if(excursionDetailResponseEntity.getAgeBands().get((Integer)v.getTag()).getDescription().equalsIgnoreCase("Adult")){
						
						if(Integer.parseInt(tvTravell.getText().toString()) > 1){
							
							// Once a date or an option is set, a change needs confirmation,
							// because OK runs reInitDateOptions and clears both. The dialog does
							// not block: the code after this branch runs at once with the count
							// unchanged, and the OK handler later applies the decrement and syncs
							// the shared list again.
							if((ExcursionDetail.tourGradeOptionEntity!=null && ExcursionDetail.tourGradeOptionEntity.getTourGradeRef()!=null && !ExcursionDetail.tourGradeOptionEntity.getTourGradeRef().equalsIgnoreCase("")) || !ExcursionDetail.selectedDate.equalsIgnoreCase("")){
								final Dialog alertdialog = new Dialog(activity);
								alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
								alertdialog.setContentView(R.layout.excursion_custom_dialog);
								
								alertdialog.setCancelable(false);
								TextView title  = (TextView) alertdialog.findViewById(R.id.title);
								title.setText(R.string.app_name);
								TextView message = (TextView) alertdialog.findViewById(R.id.message);
								message.setText(activity.getResources().getString(R.string.update_traveller));
								
								alertdialog.show();
								alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
								
								TextView btnOk = (TextView) alertdialog.findViewById(R.id.ok);
								TextView btnCancel = (TextView) alertdialog.findViewById(R.id.cancel);
								
								btnOk.setText(R.string.ok);
								// The OK button carries the row position so that its own listener,
								// where v is the button, can read it.
								btnOk.setTag(v.getTag());
								
								btnOk.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										alertdialog.dismiss();
										reInitDateOptions();
										tvTravell.setText(""+(Integer.parseInt(tvTravell.getText().toString())-1));
										
										if(Integer.parseInt(tvTravell.getText().toString()) > 1){
											btnMinus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minus_black_flight));
										}else{
											btnMinus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minus_gray_flight));
										}
										
										if(Integer.parseInt(tvTravell.getText().toString()) < 9 ){
											btnPlus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.plus_black_flight));	
										}else{
											btnPlus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.plus_gray_flight));
										}
										setUpPassengerCountForRequest(excursionDetailResponseEntity.getAgeBands(), tvTravell.getText().toString(), (Integer)v.getTag());
									
									}
								});
								
								btnCancel.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										alertdialog.dismiss();
									}
								});
								
							}else{
								tvTravell.setText(""+(Integer.parseInt(tvTravell.getText().toString())-1));
								
								if(Integer.parseInt(tvTravell.getText().toString()) > 1){
									btnMinus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minus_black_flight));
								}else{
									btnMinus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minus_gray_flight));
								}
							}
						}
						
						
						// Refreshes the minus image for the current count whether or not a change
						// was made.
						if(Integer.parseInt(tvTravell.getText().toString()) > 1){
							btnMinus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minus_black_flight));
						}else{
							btnMinus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minus_gray_flight));
						}
						
					}else{
						// Non-adult bands may go down to zero.
						if(Integer.parseInt(tvTravell.getText().toString()) > 0){
							
							if((ExcursionDetail.tourGradeOptionEntity!=null && ExcursionDetail.tourGradeOptionEntity.getTourGradeRef()!=null && !ExcursionDetail.tourGradeOptionEntity.getTourGradeRef().equalsIgnoreCase("")) || !ExcursionDetail.selectedDate.equalsIgnoreCase("")){
								final Dialog alertdialog = new Dialog(activity);
								alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
								alertdialog.setContentView(R.layout.excursion_custom_dialog);
								
								alertdialog.setCancelable(false);
								TextView title  = (TextView) alertdialog.findViewById(R.id.title);
								title.setText(R.string.app_name);
								TextView message = (TextView) alertdialog.findViewById(R.id.message);
								message.setText(activity.getResources().getString(R.string.update_traveller));
								
								alertdialog.show();
								alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
								
								TextView btnOk = (TextView) alertdialog.findViewById(R.id.ok);
								TextView btnCancel = (TextView) alertdialog.findViewById(R.id.cancel);
								
								btnOk.setText(R.string.ok);
								btnOk.setTag(v.getTag());
								
								btnOk.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										alertdialog.dismiss();
										reInitDateOptions();
										tvTravell.setText(""+(Integer.parseInt(tvTravell.getText().toString())-1));
										
										if(Integer.parseInt(tvTravell.getText().toString()) > 0){
											btnMinus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minus_black_flight));
										}else{
											btnMinus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minus_gray_flight));
										}
										
										if(Integer.parseInt(tvTravell.getText().toString()) < 9 ){
											btnPlus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.plus_black_flight));	
										}else{
											btnPlus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.plus_gray_flight));
										}
										setUpPassengerCountForRequest(excursionDetailResponseEntity.getAgeBands(), tvTravell.getText().toString(), (Integer)v.getTag());
									}
								});
								
								btnCancel.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										alertdialog.dismiss();
									}
								});
								
							}else{
								tvTravell.setText(""+(Integer.parseInt(tvTravell.getText().toString())-1));
								
								if(Integer.parseInt(tvTravell.getText().toString()) > 0){
									btnMinus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minus_black_flight));
								}else{
									btnMinus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minus_gray_flight));
								}
							}
						}
						
						if(Integer.parseInt(tvTravell.getText().toString()) > 0){
							btnMinus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minus_black_flight));
						}else{
							btnMinus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minus_gray_flight));
						}
					}
					
					// The plus image is refreshed too, since a decrement from 9 enables it again.
					if(Integer.parseInt(tvTravell.getText().toString()) < 9 ){
						btnPlus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.plus_black_flight));	
					}else{
						btnPlus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.plus_gray_flight));
					}
					// Syncs the shared list with the displayed count: the new value on the direct
					// path, or the old value while a confirmation is pending.
					setUpPassengerCountForRequest(excursionDetailResponseEntity.getAgeBands(), tvTravell.getText().toString(), (Integer)v.getTag());
				}
			});
			
			btnTravellerPlus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final TextView tvTravell = (TextView) gvTraveller.getChildAt((Integer) v.getTag()).findViewById(R.id.tvTraveller);
					final Button btnPlus = (Button) gvTraveller.getChildAt((Integer) v.getTag()).findViewById(R.id.btnTravellerPlus);
					final Button btnMinus = (Button) gvTraveller.getChildAt((Integer) v.getTag()).findViewById(R.id.btnTravellerMinus);
					// Increments are allowed only below 9, with the same split between confirming
					// first and applying at once that minus uses.
					if(Integer.parseInt(tvTravell.getText().toString()) < 9){
						
						if((ExcursionDetail.tourGradeOptionEntity!=null && ExcursionDetail.tourGradeOptionEntity.getTourGradeRef()!=null && !ExcursionDetail.tourGradeOptionEntity.getTourGradeRef().equalsIgnoreCase("")) || !ExcursionDetail.selectedDate.equalsIgnoreCase("")){
							final Dialog alertdialog = new Dialog(activity);
							alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
							alertdialog.setContentView(R.layout.excursion_custom_dialog);
							
							alertdialog.setCancelable(false);
							TextView title  = (TextView) alertdialog.findViewById(R.id.title);
							title.setText(R.string.app_name);
							TextView message = (TextView) alertdialog.findViewById(R.id.message);
							message.setText(activity.getResources().getString(R.string.update_traveller));
							
							alertdialog.show();
							alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
							
							TextView btnOk = (TextView) alertdialog.findViewById(R.id.ok);
							TextView btnCancel = (TextView) alertdialog.findViewById(R.id.cancel);
							
							btnOk.setText(R.string.ok);
							btnOk.setTag(v.getTag());
							
							btnOk.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									alertdialog.dismiss();
									reInitDateOptions();
									tvTravell.setText(""+(Integer.parseInt(tvTravell.getText().toString())+1));
									
									if(Integer.parseInt(tvTravell.getText().toString()) < 9 ){
										btnPlus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.plus_black_flight));	
									}else{
										btnPlus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.plus_gray_flight));
									}
									// After an increment, the minus image uses the same per-band
									// floor: above 1 for Adult, above 0 for other bands.
									if(excursionDetailResponseEntity.getAgeBands().get((Integer)v.getTag()).getDescription().equalsIgnoreCase("Adult")){
										if(Integer.parseInt(tvTravell.getText().toString()) > 1){
											btnMinus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minus_black_flight));
										}else{
											btnMinus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minus_gray_flight));
										}
									}else{
										if(Integer.parseInt(tvTravell.getText().toString()) > 0){
											btnMinus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minus_black_flight));
										}else{
											btnMinus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minus_gray_flight));
										}
									}
									setUpPassengerCountForRequest(excursionDetailResponseEntity.getAgeBands(), tvTravell.getText().toString(), (Integer)v.getTag());
								}
							});
							
							btnCancel.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									alertdialog.dismiss();
								}
							});
							
						}else{
							tvTravell.setText(""+(Integer.parseInt(tvTravell.getText().toString())+1));
							
							if(Integer.parseInt(tvTravell.getText().toString()) < 9 ){
								btnPlus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.plus_black_flight));	
							}else{
								btnPlus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.plus_gray_flight));
							}
						}
						
						
					}
					
					if(Integer.parseInt(tvTravell.getText().toString()) < 9 ){
						btnPlus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.plus_black_flight));	
					}else{
						btnPlus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.plus_gray_flight));
					}
					if(excursionDetailResponseEntity.getAgeBands().get((Integer)v.getTag()).getDescription().equalsIgnoreCase("Adult")){
						if(Integer.parseInt(tvTravell.getText().toString()) > 1){
							btnMinus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minus_black_flight));
						}else{
							btnMinus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minus_gray_flight));
						}
					}else{
						if(Integer.parseInt(tvTravell.getText().toString()) > 0){
							btnMinus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minus_black_flight));
						}else{
							btnMinus.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.minus_gray_flight));
						}
					}
					// Syncs the shared list with the displayed count, which is still the old value
					// when the confirmation dialog is open.
					setUpPassengerCountForRequest(excursionDetailResponseEntity.getAgeBands(), tvTravell.getText().toString(), (Integer)v.getTag());
				}
			});
			return v;
		}
		
	} 
	
	/**
	 * First step of the fetch chain started by setUpTourGradeOption. It opens the progress dialog,
	 * posts the tour grade request, parses the reply into excursionTourGradesEntity and, when a
	 * reply arrived, hands over to GetPricingMatrix.
	 */
	class GetTourGradeList extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The progress dialog opened here is dismissed in GetPricingMatrix.onPostExecute after
			// both requests have run, or in onPostExecute below when the grade list fails.
			progressDialog = new ProgressDialog(activity);
       	 	UDF.setProgressDialog(progressDialog, R.layout.progress_dialog, activity.getString(R.string.searching_tourgrade), activity);
			
       	 	// drop age bands without travellers from the request
       	 	for (int i = 0; i < excursionTourGradeRequest.getAgeBandEntities().size(); i++) {
				if(!excursionTourGradeRequest.getAgeBandEntities().get(i).getCount().equalsIgnoreCase("")){
					if(Integer.parseInt(excursionTourGradeRequest.getAgeBandEntities().get(i).getCount()) <= 0){
						excursionTourGradeRequest.getAgeBandEntities().remove(i);
						// Stepping i back after a removal keeps the element that shifted into slot
						// i from being skipped. With counts [1, 0, 0], index 1 is removed, the
						// last 0 moves into slot 1 and is removed on the next pass. Empty count
						// strings are kept.
						i--;
					}
				}
			}
		}
		/**
		 * Kept as a field so that onPostExecute can tell whether a reply arrived.
		 */
		InputStream inputStream = null;
		@Override
		protected Void doInBackground(Void... params)
		{
	   	 	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	   	 	nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
	   	 	// The message is built from the request filled before execute and is posted to
	   	 	// URLS.insuranceRegionUrl along with the site value.
	   	 	nameValuePairs.add(new BasicNameValuePair("message", UDF.createExcursionTourGradeRequest(excursionTourGradeRequest)));
	   	 	
	   	 	try
	   	 	{
	   	 		// When offline, no request is made and the stream stays null. The toast is posted
	   	 		// to the UI thread because this code runs in the background.
	   	 		if (UDF.isOnline(activity))
	   	 		{
	   	 			inputStream = UDF.getResponseStream(nameValuePairs, URLS.insuranceRegionUrl, activity);
	   	 		}
	   	 		else
	   	 		{
	   	 			activity.runOnUiThread(new Runnable()
	   	 			{
						public void run()
						{
							Toast.makeText(activity, activity.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();
						}
					});
	   	 		}
	   	 	} 
	   	 	catch (Exception e)
	   	 	{
	   	 		Log.i("Error", "::" + e);
	   	 		activity.runOnUiThread(new Runnable()
   	 			{
					public void run()
					{
						Toast.makeText(activity, activity.getResources().getString(R.string.err_server_timeout), Toast.LENGTH_SHORT).show();
					}
				});
	   	 	}
	   	 	
	   	 	if (inputStream != null)
	   	 	{
	   	 		excursionTourGradesEntity = XMLExcursionTourGradeParser.parseExcursionTourGrades(inputStream, activity);
	   	 	}
			
			return null;
		}
		
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			
			// Success is judged by a non-null stream, not by the parse result.
			if (inputStream != null)
	   	 	{
				 new GetPricingMatrix().execute();
				ExcursionDetail.noOption = false;
	   	 	}
			else
			{
				if(progressDialog!=null && progressDialog.isShowing()){
					progressDialog.dismiss();
					progressDialog = null;
				}
				// With no reply, the row shows the no-option message and the host's noOption flag
				// is set.
				llTourGrade.setVisibility(View.VISIBLE);
				tvTourGradeName.setText(activity.getResources().getString(R.string.no_option_available));
				tvTourGradeName.setTextColor(activity.getResources().getColor(R.color.black));
				tvShowDetail.setVisibility(View.GONE);
				tvTourGradePrice.setVisibility(View.GONE);
				ivTourGrade.setVisibility(View.GONE);
				ExcursionDetail.noOption = true;
	   	 	}
			
		}
	}
	
	/**
	 * Second step of the chain. It fetches date pricing with the same request into
	 * ExcursionDetail.datePricingEntities, then closes the progress dialog and rebuilds the tour
	 * grade row.
	 */
	class GetPricingMatrix extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
       	 	// Resetting to an empty list before the fetch means a failed or skipped request leaves
       	 	// no pricing from an earlier date behind.
       	 	ExcursionDetail.datePricingEntities = new ArrayList<DatePricingEntity>();
		}
		InputStream inputStream = null;
		@Override
		protected Void doInBackground(Void... params)
		{
	   	 	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	   	 	nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
	   	 	nameValuePairs.add(new BasicNameValuePair("message", UDF.createExcursionPricingMatrixRequest(excursionTourGradeRequest)));
	   	 	try
	   	 	{
	   	 		if (UDF.isOnline(activity))
	   	 		{
	   	 			inputStream = UDF.getResponseStream(nameValuePairs, URLS.insuranceRegionUrl, activity);
	   	 		}
	   	 		else
	   	 		{
	   	 			activity.runOnUiThread(new Runnable()
	   	 			{
						public void run()
						{
							Toast.makeText(activity, activity.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();
						}
					});
	   	 		}
	   	 	} 
	   	 	catch (Exception e)
	   	 	{
	   	 		Log.i("Error", "::" + e);
	   	 		activity.runOnUiThread(new Runnable()
   	 			{
					public void run()
					{
						Toast.makeText(activity, activity.getResources().getString(R.string.err_server_timeout), Toast.LENGTH_SHORT).show();
						// An exception here shows a timeout toast and closes the host activity.
						activity.finish();
					}
				});
	   	 	}
	   	 	
	   	 	if (inputStream != null)
	   	 	{
	   	 		ExcursionDetail.datePricingEntities = XMLExcursionPricingMatrixParser.parseGetPricingMatrixResponse(inputStream, activity);
	   	 	}
			
			return null;
		}
		
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}
			
			if(ExcursionDetail.datePricingEntities!=null && ExcursionDetail.datePricingEntities.size()>0){
				tvShowDetail.setVisibility(View.VISIBLE);
			}else{
				tvShowDetail.setVisibility(View.GONE);
			}
			
			// Called last, so its choices override the detail-link visibility set just above.
			setUpTourGradeForSingle();
			
		}
	}
	
	/**
	 * Rebuilds the tour grade row from the cached list. Any count other than one leads to the
	 * picker: it is enabled when an option is available, otherwise the no-option message shows. A
	 * single available option is selected automatically, its price replaces the total and the row
	 * stops responding to taps. With no cached list, the no-option message shows.
	 */
	public void setUpTourGradeForSingle(){
		if(excursionTourGradesEntity!=null){
			
			// Any count other than one, including zero, leads to the picker. With zero options the
			// loop does not run, and isTourGradeAvailable stays false.
			if(excursionTourGradesEntity.getTourGradeOptionEntities().size() != 1){
				isTourGradeAvailable = false;
				
				// The first option whose available flag equals "1" ends the search. For example,
				// flags "0", "1", "0" stop at index 1 with isTourGradeAvailable true.
				for (int i = 0;i < excursionTourGradesEntity.getTourGradeOptionEntities().size(); i++){
					if(((TourGradeOptionEntity)excursionTourGradesEntity.getTourGradeOptionEntities().get(i)).getAvailable().equalsIgnoreCase("1")){
						isTourGradeAvailable = true;
						break;
					}else{
						isTourGradeAvailable = false;
					}
				}
					
				
				if(isTourGradeAvailable){
					llTourGrade.setVisibility(View.VISIBLE);
					llTourGrade.setClickable(true);
					tvTourGradePrice.setVisibility(View.GONE);
					tvShowDetail.setVisibility(View.GONE);
					ivTourGrade.setVisibility(View.VISIBLE);
					tvTourGradeName.setText(activity.getResources().getString(R.string.select_your_option));
					ExcursionDetail.noOption = false;
				}else{
					llTourGrade.setVisibility(View.VISIBLE);
					tvTourGradeName.setText(activity.getResources().getString(R.string.no_option_available));
					tvTourGradeName.setTextColor(activity.getResources().getColor(R.color.black));
					tvShowDetail.setVisibility(View.GONE);
					ivTourGrade.setVisibility(View.GONE);
					tvTourGradePrice.setVisibility(View.GONE);
					ExcursionDetail.noOption = true;
				}
			}else{
				if(excursionTourGradesEntity.getTourGradeOptionEntities().size() > 0){
					
					if(((TourGradeOptionEntity)excursionTourGradesEntity.getTourGradeOptionEntities().get(0)).getAvailable().equalsIgnoreCase("1")){
						
						ExcursionDetail.tourGradeOptionEntity = new TourGradeOptionEntity();
						ExcursionDetail.tourGradeOptionEntity = (TourGradeOptionEntity)excursionTourGradesEntity.getTourGradeOptionEntities().get(0);
						if(ExcursionDetail.tourGradeOptionEntity.getGradeTitle()!=null && ExcursionDetail.tourGradeOptionEntity.getPrice()!=null){
							tvTourGradePrice.setVisibility(View.VISIBLE);
							ivTourGrade.setVisibility(View.GONE);
							 String gradeName = ExcursionDetail.tourGradeOptionEntity.getGradeTitle().toString().trim();
							if(ExcursionDetail.tourGradeOptionEntity.getGradeTitle().toString().trim().contains("%27")){
								gradeName = ExcursionDetail.tourGradeOptionEntity.getGradeTitle().toString().trim().replace("%27","&#39;");
							}
							tvTourGradeName.setText(Html.fromHtml(gradeName));
							tvTourGradeName.setTextColor(activity.getResources().getColor(R.color.black));
							tvTourGradePrice.setText(""+activity.getResources().getString(R.string.pound)+ ExcursionDetail.tourGradeOptionEntity.getPrice());
							llSavings.setVisibility(View.GONE);
							tvTotalPrice.setText(""+activity.getResources().getString(R.string.pound) + ExcursionDetail.tourGradeOptionEntity.getPrice());
							tvShowDetail.setVisibility(View.VISIBLE);
							// The single option is already chosen, so tapping the row no longer
							// opens the picker.
							llTourGrade.setClickable(false);
							ExcursionDetail.excursionChoiseRequestEntity.setTourGradeRef(ExcursionDetail.tourGradeOptionEntity.getTourGradeRef());
							
							if(ExcursionDetail.checkValidation()){
								ExcursionDetail.btnCheckAvailability.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_corners));
							}else{
								ExcursionDetail.btnCheckAvailability.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_corners_hover));
							}
									
						}else{
							tvTourGradePrice.setVisibility(View.GONE);
						}
						ExcursionDetail.noOption = false;
					}else{
						
						llTourGrade.setVisibility(View.VISIBLE);
						tvTourGradeName.setText(activity.getResources().getString(R.string.no_option_available));
						tvTourGradeName.setTextColor(activity.getResources().getColor(R.color.black));
						tvShowDetail.setVisibility(View.GONE);
						ivTourGrade.setVisibility(View.GONE);
						tvTourGradePrice.setVisibility(View.GONE);
						ExcursionDetail.noOption = true;
					}
				}
			}
		}else{
			// Clearing the flag keeps the row from opening the picker when no list was parsed.
			isTourGradeAvailable = false;
			llTourGrade.setVisibility(View.VISIBLE);
			tvTourGradeName.setText(activity.getResources().getString(R.string.no_option_available));
			tvTourGradeName.setTextColor(activity.getResources().getColor(R.color.black));
			tvTourGradePrice.setVisibility(View.GONE);
			ivTourGrade.setVisibility(View.GONE);
			tvShowDetail.setVisibility(View.GONE);
			ExcursionDetail.noOption = true;
		}
	}
	
}
