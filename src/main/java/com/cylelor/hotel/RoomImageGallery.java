/*
 * Shows a three-column grid of the photo URLs passed in the "URLS" intent extra and opens
 * ImageViewer at the tapped photo. onCreate reads the extra first, since the action bar title
 * shows its count. It then binds the views before sizing the grid and attaching GalleryAdapter.
 * The close icon in the action bar ends the activity.
 */
package com.cylelor.hotel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.cylelor.adapters.GalleryAdapter;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.util.ArrayList;
import java.util.Timer;

public class RoomImageGallery extends ActionBarActivity {
	private GalleryAdapter adapter;
	private GridView gridView;
	private int columnWidth;
	private ArrayList<String> imagePaths = new ArrayList<String>();
	ActionBarActivity activity;
	Animation showBanneropen, showBannerclose;
	Timer timer;
	protected Handler mHandler = new Handler();
	Button button;
	boolean flag = false;
	private String[] imgUrls;
	final int GRID_PADDING = 8;
	final int NUM_OF_COLUMNS = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_gallery);
		activity = this;
		getIntentData();
		actionBarSetting();
		mappingWidgets();
		mappingData();
	}

	public void getIntentData() {
		// This is null when the extra is absent; the title handles that case, but mappingData
		// reads the array's length.
		imgUrls = getIntent().getStringArrayExtra("URLS");
	}

	public void actionBarSetting() {
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// The home icon shows a close image; onOptionsItemSelected finishes the activity when it
		// is tapped.
		getSupportActionBar().setIcon(R.drawable.close_white);
		View v = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.flight_search_action_bar, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		// Example: five URLs give "5 Photos", and no array gives "0 Photos".
		tvTitle.setText(new StringBuilder().append(imgUrls != null ? new StringBuilder().append(imgUrls.length).toString() : "0").append(" Photos").toString());
		getSupportActionBar().setCustomView(v);
	}

	public void mappingWidgets() {
		button = (Button) findViewById(R.id.handle);
		gridView = (GridView) findViewById(R.id.grid_view);
	}

	public void mappingData() {
		// Must run before the adapter is built, because it sets the columnWidth the adapter
		// receives.
		InitilizeGridLayout();
		for (int i = 0; i < imgUrls.length; i++) {
			imagePaths.add(imgUrls[i]);
		}
		adapter = new GalleryAdapter(activity, imagePaths, columnWidth);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent i = new Intent(activity, ImageViewer.class);
				// The whole array and the tapped index are sent so the viewer can start at that
				// photo.
				i.putExtra("urls", imgUrls);
				i.putExtra("position", position);
				activity.startActivity(i);
			}
		});
	}

	private void InitilizeGridLayout() {
		int gridWidth = UDF.getScreenWidth(activity);
		// Integer division: a 1080-pixel screen gives (1080 - 4) / 3 = 358 pixels per column.
		columnWidth = (gridWidth - 4) / NUM_OF_COLUMNS;
		gridView.setNumColumns(NUM_OF_COLUMNS);
		gridView.setColumnWidth(columnWidth);
		// NO_STRETCH keeps the columns at the computed width instead of spreading leftover space
		// among them.
		gridView.setStretchMode(GridView.NO_STRETCH);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// The superclass still handles every item, including home.
		return super.onOptionsItemSelected(item);
	}
}
