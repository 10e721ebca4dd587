package com.cylelor.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ImageLoader;

import java.util.ArrayList;

/**
 * Pager adapter of the full-screen image viewers: one page per URL, the whole image fitted to the
 * page, loaded from the web with a placeholder until it arrives.
 */
public class SlideshowAdapter extends PagerAdapter {

	Activity activity;
	ArrayList<String> imagePaths = new ArrayList<String>();
	ImageLoader loader;

	/** Constructor **/
	public SlideshowAdapter(Activity activity, ArrayList<String> imagePaths) {
		this.activity = activity;
		this.imagePaths = imagePaths;
		loader = new ImageLoader(activity, R.drawable.no_image);
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imgDisplay = new ImageView(activity);
		imgDisplay.setScaleType(ImageView.ScaleType.FIT_CENTER);
		loader.DisplayImage(imagePaths.get(position), imgDisplay);
		container.addView(imgDisplay, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imgDisplay;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
