/*
 * Lists the reviews held in the static ExcursionDetail.excursionReviewEntities list, or hides the
 * list when there are none. mappingWidgets builds a ReviewAdapter from that list. It runs when the
 * view is created and again whenever a FRAGMENT_UPDATE broadcast arrives, so senders of that
 * action can refresh the screen. The receiver is registered in onResume and unregistered in
 * onPause, so updates are picked up only while the fragment is in the foreground. Each row shows
 * the reviewer name, review text, published date and star rating.
 */
package com.cylelor.excursion;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cylelor.entities.ExcursionReviewEntity;
import com.cylelor.tpukapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class ExcursionReviewFragment extends Fragment {
	ListView lvReviews;
	ActionBarActivity activity;
	public View view;
	TextView tvNoReview;
	LinearLayout llPriceBar1;
	SimpleDateFormat format1, format2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.excursion_review,
				container, false);

		// Kept in a field because the broadcast receiver has no other handle on the root view it
		// rebuilds.
		view = rootView;
		activity = (ActionBarActivity) getActivity();

		setHasOptionsMenu(true);

		mappingWidgets(rootView);

		return rootView;
	}

	/**
	 * Senders must use exactly this action string; it is the only action the receiver's filter
	 * accepts.
	 */
	final String DISPLAY_MESSAGE_ACTION = "com.cylelor.tpukapp.FRAGMENT_UPDATE";

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilds the adapter from the current static list on the main thread, since
			// registerReceiver is given no handler.
			mappingWidgets(view);

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause; unregistering a receiver that is not registered throws, so both
		// calls must stay in these matching callbacks.
		activity.registerReceiver(mHandleMessageReceiver, new IntentFilter(
				DISPLAY_MESSAGE_ACTION));

	}

	@Override
	public void onPause() {
		super.onPause();
		activity.unregisterReceiver(mHandleMessageReceiver);
	}

	public void mappingWidgets(View rootView) {
		// Recreated on every call: format1 reads the stored year-month-day string and format2
		// writes it as day, short month name and year.
		format1 = new SimpleDateFormat("yyyy-MM-dd");
		format2 = new SimpleDateFormat("dd MMM yyyy");
		lvReviews = (ListView) rootView.findViewById(R.id.lvReviews);
		tvNoReview = (TextView) rootView.findViewById(R.id.tvNoReview);
		llPriceBar1 = (LinearLayout) rootView.findViewById(R.id.llPriceBar1);

		if (ExcursionDetail.excursionReviewEntities != null
				&& ExcursionDetail.excursionReviewEntities.size() > 0) {

			ReviewAdapter reviewAdapter = new ReviewAdapter(
					ExcursionDetail.excursionReviewEntities);
			lvReviews.setVisibility(View.VISIBLE);
			llPriceBar1.setVisibility(View.GONE);
			lvReviews.setAdapter(reviewAdapter);
			// Blank footer as tall as the price bar
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = new View(activity);
			// measure(0, 0) passes unspecified size specs, so the bar reports its natural height
			// even though it is hidden; the footer takes that height.
			llPriceBar1.measure(0, 0);
			view.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, llPriceBar1.getMeasuredHeight()));
			view.setBackgroundColor(Color.WHITE);
			// mappingWidgets runs again on each broadcast, so this guard keeps the footer from
			// being added more than once.
			if (lvReviews.getFooterViewsCount() <= 0) {
				lvReviews.addFooterView(view);
				lvReviews.setFooterDividersEnabled(false);
			}
		} else {
			lvReviews.setVisibility(View.GONE);
			// INVISIBLE rather than GONE, so the bar keeps its space when there are no reviews.
			llPriceBar1.setVisibility(View.INVISIBLE);
		}

	}

	public class ReviewAdapter extends BaseAdapter {
		ArrayList<ExcursionReviewEntity> excursionReviewEntitiesList = new ArrayList<ExcursionReviewEntity>();
		TextView tvReviewName, tvReviewDescription, tvReviewDate;
		RatingBar rbReviewRating;

		public ReviewAdapter(
				ArrayList<ExcursionReviewEntity> excursionreviewEntitiesList) {

			// Shallow copy: the adapter keeps its own list of the same entity objects, so later
			// additions to the static list appear only after mappingWidgets builds a new adapter.
			this.excursionReviewEntitiesList = (ArrayList<ExcursionReviewEntity>) excursionreviewEntitiesList
					.clone();
		}

		@Override
		public int getCount() {
			return excursionReviewEntitiesList.size();
		}

		@Override
		public Object getItem(int position) {
			return excursionReviewEntitiesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			LayoutInflater vi = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Reuses a recycled row when one is given; the row's views are looked up again on each
			// call and stored in adapter fields.
			if (v == null) {
				v = vi.inflate(R.layout.excursion_review_list_row, null);
			}
			tvReviewName = (TextView) v.findViewById(R.id.tvReviewName);
			tvReviewDescription = (TextView) v
					.findViewById(R.id.tvReviewDescription);
			tvReviewDate = (TextView) v.findViewById(R.id.tvReviewDate);
			rbReviewRating = (RatingBar) v.findViewById(R.id.rbReviewRating);

			if (excursionReviewEntitiesList.get(position).getOwnername() != null) {
				tvReviewName.setText(Html
						.fromHtml(excursionReviewEntitiesList.get(position)
								.getOwnername()));
			} else {
				tvReviewName.setText("");
			}
			if (excursionReviewEntitiesList.get(position).getReview() != null) {
				// HTML is rendered and then flattened to plain text, so the review shows without
				// formatting and is trimmed at both ends.
				tvReviewDescription
						.setText(Html
								.fromHtml(
										excursionReviewEntitiesList.get(
												position).getReview().trim())
								.toString().trim());

			} else {
				tvReviewDescription.setText("");
			}

			if (excursionReviewEntitiesList.get(position).getPublishedDate() != null) {
				Date date = null;

				try {
					// Expects yyyy-MM-dd; when parsing fails, date stays null and the date text is
					// not set.
					date = format1.parse(excursionReviewEntitiesList
							.get(position).getPublishedDate().toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}

				if (date != null) {
					tvReviewDate.setText(format2.format(date));
				}
			}

			if (excursionReviewEntitiesList.get(position).getRating() != null) {

				// The rating arrives as a string and is parsed to a float; a missing rating shows
				// zero stars.
				rbReviewRating.setRating(Float
						.parseFloat(excursionReviewEntitiesList.get(position)
								.getRating()));
			} else {
				rbReviewRating.setRating(0);
			}
			return v;
		}
	}
}
