/*
 * Shows a swipeable slideshow of the image URLs passed in the "urls" extra, opening at the
 * "position" extra. A ViewPager with a SlideshowAdapter shows the images, and tvImageNumber shows
 * a 1-based "n of total" counter. A Timer advances the pager every 3 seconds. The Manual radio
 * button and onPause cancel the timer, and onResume or checking Auto starts it again.
 */
package com.cylelor.hotel;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cylelor.adapters.SlideshowAdapter;
import com.cylelor.tpukapp.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ImageViewer extends ActionBarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private ViewPager viewPager;
	private ArrayList<String> imagePaths = new ArrayList<String>();
	private SlideshowAdapter adapter1;
	TextView tvImageNumber;
	Button btnClose;
	RadioButton rbAuto, rbManual;
	Activity activity;
	int position;
	String[] imgUrls;
	Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageviewer);

		imgUrls = getIntent().getStringArrayExtra("urls");
		position = getIntent().getIntExtra("position", 0);

		// The "urls" extra must be present, since its length is read here without a check.
		for (int i = 0; i < imgUrls.length; i++) {
			imagePaths.add(imgUrls[i]);
		}

		mappintWidget();

		// position is 0-based, so index 0 of 5 reads "1 of 5".
		tvImageNumber.setText(String.valueOf(position + 1) + " of "
				+ imagePaths.size());

		adapter1 = new SlideshowAdapter(ImageViewer.this, imagePaths);
		viewPager.setAdapter(adapter1);
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				tvImageNumber.setText(String.valueOf(position + 1) + " of "
						+ imagePaths.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	public void mappintWidget() {
		activity = this;
		viewPager = (ViewPager) findViewById(R.id.pager);
		tvImageNumber = (TextView) findViewById(R.id.tvImageNumber);
		btnClose = (Button) findViewById(R.id.btnClose);
		rbAuto = (RadioButton) findViewById(R.id.rbAuto);
		rbManual = (RadioButton) findViewById(R.id.rbManual);
		// Auto-advance starts during setup whatever the radio buttons show.
		pageSwitcher(3);
		// set listeners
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
		// Cancelling and nulling the timer stops page changes while paused, and lets onResume tell
		// that no timer is running.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The null check keeps onResume from starting a second timer beside a running one.
		if (timer == null && rbAuto.isChecked()) {
			pageSwitcher(3);
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		if (v == rbAuto) {
			if (isChecked) {
				pageSwitcher(3);
			}
		} else if (v == rbManual) {
			if (isChecked && timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
		}
	}

	public void pageSwitcher(int seconds) {
		// java.util.Timer runs its tasks on its own background thread, which is why RemindTask
		// moves its pager call onto the UI thread.
		timer = new Timer(); // At this line a new Thread will be created
		// The first run and the period are both seconds * 1000 ms, so with 3 the pager moves at 3
		// s, 6 s, 9 s and so on.
		timer.scheduleAtFixedRate(new RemindTask(), seconds * 1000,
				seconds * 1000);

	}

	/** Advances the pager one page, wrapping to the first after the last. */
	class RemindTask extends TimerTask {

		@Override
		public void run() {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// With 5 URLs, index 4 wraps back to 0, and any other index moves forward by
					// one.
					if ((viewPager.getCurrentItem() + 1) == imgUrls.length) {
						viewPager.setCurrentItem(0, true);
					} else {
						viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
					}
				}
			});
		}
	}
}
