/*
 * Shows a full-screen, swipeable gallery of excursion photos passed in through the launching
 * Intent, starting at the chosen index. It keeps a counter, caption, owner name and upload month
 * in step with the visible page. onCreate reads the photo list and builds the matching list of
 * high-resolution URLs that the pager adapter loads. It then wires the views through
 * mappintWidget, which also starts the slideshow timer. A java.util.Timer runs RemindTask every
 * three seconds on its own thread, and RemindTask posts a page advance to the UI thread; onPause
 * or manual mode cancels the timer, and onResume or auto mode creates a new one.
 */
package com.cylelor.excursion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cylelor.adapters.SlideshowAdapter;
import com.cylelor.entities.ExcursionPhotoEntity;
import com.cylelor.tpukapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SimpleDateFormat")
public class ExcursionImageViewer extends ActionBarActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private ViewPager viewPager;
	private SlideshowAdapter adapter1;
	TextView tvImageNumber, tvCaption, tvTitile,tvTimeUpload;
	Button btnClose;
	ArrayList<ExcursionPhotoEntity> excursionPhotoEntities;
	int position;
	RadioButton rbAuto, rbManual;
	Timer timer;
	Activity activity;
	/**
	 * Hi-res URLs in the same order as excursionPhotoEntities, so a pager index also indexes the
	 * entity list.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * Static, so it holds the date of whichever photo was parsed last, shared across all
	 * instances.
	 */
	public static Calendar calSelectedDate = null;
	 String photoUploadTime="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageviewer);
		// Expects the launcher to put an ArrayList of photo entities under this key; the position
		// extra defaults to the first photo.
		excursionPhotoEntities = (ArrayList<ExcursionPhotoEntity>) getIntent()
				.getSerializableExtra("excursionPhotoEntities");
		position = getIntent().getIntExtra("position", 0);
		for (int i = 0; i < excursionPhotoEntities.size(); i++) {
			imagePaths.add(excursionPhotoEntities.get(i).getPhotoHiResUrl());
		}
		// Must run before the text views are used below, since it assigns them; it also starts the
		// auto-advance timer.
		mappintWidget();
		photoUploadTime =excursionPhotoEntities.get(position).getTimeUploaded();
		// Position is zero-based, so position 0 among 5 photos reads "1 of 5".
		tvImageNumber.setText((position + 1) + " of " + imagePaths.size());
		// The caption is shown, rendered from HTML, only when it is non-null and non-empty;
		// otherwise the view is removed from the layout.
		if(excursionPhotoEntities.get(position).getCaption() != null && !excursionPhotoEntities.get(position).getCaption().equalsIgnoreCase("") ){
			tvCaption.setVisibility(View.VISIBLE);
			tvCaption.setText(Html.fromHtml(excursionPhotoEntities.get(position)
				.getCaption().trim()));
		}else{
			tvCaption.setVisibility(View.GONE);
		}
		if(excursionPhotoEntities.get(position).getOwnerName() != null && !excursionPhotoEntities.get(position).getOwnerName().equalsIgnoreCase("") ){
			tvTitile.setVisibility(View.VISIBLE);
			tvTitile.setText(excursionPhotoEntities.get(position).getOwnerName().trim());
		}else{
			tvTitile.setVisibility(View.GONE);
		}
		
		if(photoUploadTime!=null){
		String[] dateArr1;
		try {
			// The upload time is split on hyphens into year, month and day. A month of 6 becomes
			// Calendar index 5 because Calendar months start at 0. Only the full month name and
			// the year reach the screen.
			dateArr1 = photoUploadTime.split("-");
			calSelectedDate = Calendar.getInstance();
			calSelectedDate.set(Calendar.YEAR, Integer.parseInt(dateArr1[0]));
			calSelectedDate.set(Calendar.MONTH,
					Integer.parseInt(dateArr1[1]) - 1);
			calSelectedDate.set(Calendar.DATE, Integer.parseInt(dateArr1[2]));
			calSelectedDate.set(Calendar.HOUR, 0);
			calSelectedDate.set(Calendar.MINUTE, 0);
			calSelectedDate.set(Calendar.SECOND, 0);
			calSelectedDate.set(Calendar.MILLISECOND, 0);
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy");
			tvTimeUpload.setText(dateFormat.format(calSelectedDate.getTime()));
		} catch (Exception e1) {
			// A non-numeric part, or fewer than three parts, lands here and leaves the label as it
			// was.
			e1.getMessage();
		}
		}
		 
		adapter1 = new SlideshowAdapter(ExcursionImageViewer.this, imagePaths);
		viewPager.setAdapter(adapter1);
		// The current item is set before the listener is attached, so the starting page does not
		// fire onPageSelected; the labels above already cover it.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				
				tvImageNumber.setText((position + 1) + " of "
						+ imagePaths.size());
				
				photoUploadTime = excursionPhotoEntities.get(position).getTimeUploaded();
				
				tvImageNumber.setText((position + 1) + " of "
						+ imagePaths.size());
				if(excursionPhotoEntities.get(position).getCaption() != null && !excursionPhotoEntities.get(position).getCaption().equalsIgnoreCase("") ){
					tvCaption.setVisibility(View.VISIBLE);
					tvCaption.setText(Html.fromHtml(excursionPhotoEntities.get(position)
						.getCaption().trim()));
				}else{
					tvCaption.setVisibility(View.GONE);
				}
				if(excursionPhotoEntities.get(position).getOwnerName() != null && !excursionPhotoEntities.get(position).getOwnerName().equalsIgnoreCase("") ){
					tvTitile.setVisibility(View.VISIBLE);
					tvTitile.setText(excursionPhotoEntities.get(position).getOwnerName().trim());
				}else{
					tvTitile.setVisibility(View.GONE);
				}
				
				
				if(photoUploadTime!=null){
					String[] dateArr1;
					try {
						dateArr1 = photoUploadTime.split("-");
						calSelectedDate = Calendar.getInstance();
						calSelectedDate.set(Calendar.YEAR, Integer.parseInt(dateArr1[0]));
						calSelectedDate.set(Calendar.MONTH,
								Integer.parseInt(dateArr1[1]) - 1);
						calSelectedDate.set(Calendar.DATE, Integer.parseInt(dateArr1[2]));
						calSelectedDate.set(Calendar.HOUR, 0);
						calSelectedDate.set(Calendar.MINUTE, 0);
						calSelectedDate.set(Calendar.SECOND, 0);
						calSelectedDate.set(Calendar.MILLISECOND, 0);
						
						SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy");
						tvTimeUpload.setText(dateFormat.format(calSelectedDate.getTime()));
					} catch (Exception e1) {
						e1.getMessage();
						// Here a failed parse clears the upload label, so the previous photo's
						// month is not left on screen.
						tvTimeUpload.setText("");
					}
					}
				 
			}
		});
	}

	/**
	 * Called once from onCreate; besides finding views, it starts the three-second slideshow, so
	 * auto-advance runs from the start.
	 */
	public void mappintWidget() {
		activity = this;
		viewPager = (ViewPager) findViewById(R.id.pager);
		tvImageNumber = (TextView) findViewById(R.id.tvImageNumber);
		tvTimeUpload = (TextView) findViewById(R.id.tvtimeUpload);
		tvTitile = (TextView) findViewById(R.id.tvTitle);
		tvCaption = (TextView) findViewById(R.id.tvCaption);
		btnClose = (Button) findViewById(R.id.btnClose);
		rbAuto = (RadioButton) findViewById(R.id.rbAuto);
		rbManual = (RadioButton) findViewById(R.id.rbManual);
		// Selected state is what lets a TextView with marquee ellipsizing scroll its text.
		tvTitile.setSelected(true);
		tvTimeUpload.setSelected(true);
		pageSwitcher(3);
		btnClose.setOnClickListener(this);
		rbAuto.setOnCheckedChangeListener(this);
		rbManual.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v == btnClose) {
			activity.finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the timer thread while the screen is hidden; setting it to null tells onResume to
		// build a new one.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the slideshow only if no timer exists and auto mode is checked; right after
		// onCreate the timer already exists, so nothing is added.
		if (timer == null) {
			if (rbAuto.isChecked()) {
				pageSwitcher(3);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		// Only the newly checked button acts: auto starts a timer, manual cancels it, and
		// unchecked events are ignored.
		if (v == rbAuto) {
			if (isChecked) {
				pageSwitcher(3);
			}
		} else if (v == rbManual) {
			if (isChecked) {
				if (timer != null) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
			}
		}
	}

	public void pageSwitcher(int seconds) {
		// The first delay and the period are both seconds*1000 ms, so pageSwitcher(3) advances
		// every 3000 ms.
		timer = new Timer(); // At this line a new Thread will be created
		timer.scheduleAtFixedRate(new RemindTask(), seconds * 1000,
				seconds * 1000); // delay in milliseconds
	}

	// this is an inner class...
	class RemindTask extends TimerTask { 
		@Override
		public void run() {

			// As the TimerTask run on a seprate thread from UI thread we have
			// to call runOnUiThread to do work on UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// Wraps around: with 5 photos, index 4 plus 1 equals 5, so the pager animates
					// back to index 0; otherwise it steps forward one page.
					if (viewPager.getCurrentItem() + 1 == excursionPhotoEntities
							.size()) {
						viewPager.setCurrentItem(0, true);
					} else {
						viewPager.setCurrentItem(
								viewPager.getCurrentItem() + 1);
					}
				}
			});
		}
	}
}
