package com.cylelor.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Sticky list headers adapter interface where the data for your headers is kept.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 * Create a new header view.
	 * @param position Position of the header.
	 * @param convertView The old view to reuse, if possible.
	 * @param parent The parent that this view will eventually be attached to
	 * @return View that corresponds to the header at the position specified.
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * Get a header id for the item specified at position. This must return the same value
	 * for all items that should be within the same header. 
	 * @param position Position of the item to get the id for.
	 * @return the corresponding headers id.
	 */
	long getHeaderId(int position);

}
