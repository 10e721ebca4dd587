/*
 * Supplies the rows of a list, each showing one string from the list passed in and an icon taken
 * from a fixed drawable table at the same position. The list is stored as given, not copied, so
 * getCount and getView follow its current contents. getView reuses a recycled row when one is
 * passed in and inflates a new one otherwise.
 */
package com.cylelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylelor.tpukapp.R;

import java.util.ArrayList;

public class DrawerAdapter extends BaseAdapter {

	ArrayList<String> aaList = null;
	Context cntxt = null;
	TextView tvItemName;
	ImageView ivLogo;
	LayoutInflater inflater = null;

	/**
	 * Icons are chosen by row position, so the list must be in the same order as this table and
	 * have no more than its twelve entries; a thirteenth row would index past the end of the
	 * array.
	 */
	int imgResources[] = { R.drawable.menu_home, R.drawable.menu_flight,
			R.drawable.menu_hotel, R.drawable.menu_carhire,
			R.drawable.menu_parking, R.drawable.menu_insurance,
			R.drawable.menu_transfer, R.drawable.menu_excursion,
			R.drawable.menu_booking, R.drawable.menu_notification,
			R.drawable.menu_contact, R.drawable.menu_faq };

	/** Constructor **/
	public DrawerAdapter(ArrayList<String> aaList, Context cntxt) {
		this.aaList = aaList;
		this.cntxt = cntxt;

	}

	@Override
	public int getCount() {
		return aaList.size();
	}

	@Override
	public Object getItem(int position) {
		return aaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// If view is null then create new view else use the same one
		View vi = convertView;

		// The inflater is fetched on every call but is only used when no recycled row was passed
		// in.
		inflater = (LayoutInflater) cntxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null)
			vi = inflater.inflate(R.layout.drawer_list_item, null);

		tvItemName = (TextView) vi.findViewById(R.id.tvItemName);
		ivLogo = (ImageView) vi.findViewById(R.id.ivLogo);

		tvItemName.setText(aaList.get(position));
		ivLogo.setBackgroundResource(imgResources[position]);

		return vi;
	}
}
