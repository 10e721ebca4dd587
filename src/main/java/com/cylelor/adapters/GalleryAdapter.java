/*
 * Turns a list of image URLs into square grid cells. getCount and getItem read the caller's list
 * live. getView reuses a recycled ImageView when the grid offers one, sizes it to imageWidth by
 * imageWidth and passes it with its URL to the one ImageLoader built in the constructor.
 */
package com.cylelor.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ImageLoader;

import java.util.ArrayList;

/**
 * Grid adapter of the photo galleries: one square image per URL, columnWidth pixels wide, loaded
 * from the web with a placeholder until it arrives.
 */
public class GalleryAdapter extends BaseAdapter {

	Activity activity;
	/**
	 * The constructor replaces this with the caller's list itself, not a copy, so later edits to
	 * that list change what the grid shows.
	 */
	ArrayList<String> filePaths = new ArrayList<String>();
	int imageWidth;
	ImageLoader loader;

	/** Constructor **/
	public GalleryAdapter(Activity activity, ArrayList<String> filePaths, int imageWidth) {
		this.activity = activity;
		this.filePaths = filePaths;
		this.imageWidth = imageWidth;
		loader = new ImageLoader(activity, R.drawable.no_image);
	}

	@Override
	public int getCount() {
		return filePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return filePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(activity);
		} else {
			imageView = (ImageView) convertView;
		}

		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new GridView.LayoutParams(imageWidth, imageWidth));
		loader.DisplayImage(filePaths.get(position), imageView);

		return imageView;
	}

}
