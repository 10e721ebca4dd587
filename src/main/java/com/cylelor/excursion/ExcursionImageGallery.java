/*
 * Shows an excursion's photos as a three-column grid of thumbnails and opens ExcursionImageViewer
 * on the tapped photo. onCreate sets the layout and reads the request, photo list and detail
 * entity from the launching Intent. It then builds an action bar titled with the photo count,
 * binds the grid and fills it in mappingData, so the photo list must be present by then. GetPhotos
 * is an AsyncTask that can fetch the photo list from the server in the background. It then
 * replaces excursionPhotoEntities and rebuilds the grid, or shows a toast and closes the screen
 * when no photos come back.
 */
package com.cylelor.excursion;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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
import android.widget.Toast;

import com.cylelor.adapters.GalleryAdapter;
import com.cylelor.entities.ExcursionDetailRequest;
import com.cylelor.entities.ExcursionDetailResponseEntity;
import com.cylelor.entities.ExcursionPhotoEntity;
import com.cylelor.parsers.XMLExcursionPhotoParser;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExcursionImageGallery extends BaseActivity{

	ActionBarActivity activity;
    ArrayList<ExcursionPhotoEntity> excursionPhotoEntities;
	ExcursionDetailResponseEntity excursionDetailResponseEntity;
    ExcursionDetailRequest request;
    private GalleryAdapter adapter;
	/**
	 * Holds the trimmed, non-blank thumbnail URLs in list order. It is shorter than
	 * excursionPhotoEntities when some thumbnails are blank, which is why grid positions must be
	 * mapped back when a photo is tapped.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	Button button;
	private GridView gridView;
	private int columnWidth;
	Timer timer;
	Animation showBannerclose, showBanneropen;
	final int GRID_PADDING = 8;
	protected Handler mHandler = new Handler();
	boolean flag = false;
	final int NUM_OF_COLUMNS = 3;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_gallery);
		activity = (ActionBarActivity) this;
		getIntentData();
		actionBarSetting();
		mappingWidgets();
		mappingData();
	}

    /**
     * A missing extra leaves its field null. mappingData iterates the photo list directly, so the
     * launcher must supply excursionPhotoEntities.
     */
    public void getIntentData(){
        request = (ExcursionDetailRequest)getIntent().
                getSerializableExtra("excursionDetailRequest");
        excursionPhotoEntities = (ArrayList<ExcursionPhotoEntity>)
                getIntent().getSerializableExtra("excursionPhotoEntities");
        excursionDetailResponseEntity = (ExcursionDetailResponseEntity)getIntent().
                getSerializableExtra("excursionDetailResponseEntity");
    }

	public void actionBarSetting(){

		this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.actionbar_title_color)));
		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setDisplayShowCustomEnabled(true);
		this.getSupportActionBar().setDisplayUseLogoEnabled(true);
		this.getSupportActionBar().setDisplayShowTitleEnabled(false);
		// The close icon acts as the home button, which onOptionsItemSelected handles by
		// finishing.
		this.getSupportActionBar().setIcon(R.drawable.close_white);
		LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.flight_search_action_bar, null);
		TextView tvTitle = (TextView)v.findViewById(R.id.tvTitle);
        // The count arrives as a String extra and is parsed, so a non-numeric value throws
        // NumberFormatException. Only counts above 1 use the plural string, so 0 and 1 both read
        // as singular: "1 photo", "5 photos". Without the extra, the title stays as inflated.
        if(getIntent().hasExtra("excursionPhotoCount")){
            int photoCount = Integer.parseInt(getIntent().getStringExtra("excursionPhotoCount"));
            if(photoCount>1){
                tvTitle.setText(photoCount+" "+
                        activity.getResources().getString(R.string.photos));
            }else {
                tvTitle.setText(photoCount+" "+
                        activity.getResources().getString(R.string.photo));
            }
        }
		this.getSupportActionBar().setCustomView(v);
	}

	public void mappingWidgets() {
		button = (Button) findViewById(R.id.handle);
		gridView = (GridView) findViewById(R.id.grid_view);
	}

	public void mappingData() {
        InitilizeGridLayout();
        for(int i=0;i<excursionPhotoEntities.size();i++){
            // Each entity needs a non-null thumbnail URL, because trim is called on it directly.
            if(!excursionPhotoEntities.get(i).getThumbnailUrl().trim().equalsIgnoreCase("")){
                imagePaths.add(excursionPhotoEntities.get(i).getThumbnailUrl().trim());
            }

        }
        adapter = new GalleryAdapter(activity, imagePaths,
                columnWidth);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent i = new Intent(activity,
                        ExcursionImageViewer.class);
                i.putExtra("excursionPhotoEntities", excursionPhotoEntities);
                // The grid skips blank thumbnails, so map the grid position back to the full list.
                int index = position;
                // Example: thumbnails a, blank, c give a grid showing a and c. Tapping position 1
                // skips j=1 and matches at j=2, so the viewer opens at index 2. If no match is
                // found, index stays the raw grid position.
                for (int j = 0, shown = 0; j < excursionPhotoEntities.size(); j++) {
                    if (!excursionPhotoEntities.get(j).getThumbnailUrl().trim().equalsIgnoreCase("")) {
                        if (shown++ == position) {
                            index = j;
                            break;
                        }
                    }
                }
                i.putExtra("position", index);
                activity.startActivity(i);
            }
        });
	}

    private void InitilizeGridLayout() {
        // Subtracts one unit per gap (columns plus one) before dividing. With a width of 1080,
        // (1080 - 4) / 3 gives 358 by integer division. NO_STRETCH keeps the columns at exactly
        // this width instead of spreading the leftover space.
        columnWidth = (UDF.getScreenWidth(activity) - (NUM_OF_COLUMNS + 1)) / NUM_OF_COLUMNS;
        gridView.setNumColumns(NUM_OF_COLUMNS);
        gridView.setColumnWidth(columnWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item is still passed to super, so the base activity also sees it.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
    /**
     * doInBackground reads request and activity on a background thread, so both must be set first,
     * which onCreate does.
     */
    class GetPhotos extends AsyncTask<Void, Void, Void>{
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            UDF.setProgressDialog(progressDialog, R.layout.progress_dialog
                    , activity.getString(R.string.getting_photo), activity);
        }
        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("site", URLS.SITE));
            pairs.add(new BasicNameValuePair("message",UDF.createExcursionPhotoRequest(request)));
            InputStream inputStream = null;
            try {
                // Any exception leaves inputStream null. The list then keeps its previous value,
                // and onPostExecute decides what to do from that.
                inputStream = UDF.getResponseStream(pairs, URLS.insuranceRegionUrl, activity);
            }catch (Exception e){

            }
            if(inputStream!=null){
                excursionPhotoEntities = XMLExcursionPhotoParser.
                        parseExcursionPhotos(inputStream,activity);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismisses the dialog only if it is showing, then drops the reference so a second
            // call does nothing.
            if(progressDialog!=null&&progressDialog.isShowing()){
                progressDialog.dismiss();
                progressDialog = null;
            }
            // A null or empty list shows a toast and finishes the activity; otherwise the grid is
            // built from the new list.
            if(excursionPhotoEntities!=null&&excursionPhotoEntities.size()>0){
                mappingData();
            }else {
                Toast.makeText(activity,"No Photos Found",Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }
    }
}
