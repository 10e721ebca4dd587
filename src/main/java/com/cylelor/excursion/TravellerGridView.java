package com.cylelor.excursion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView of the traveller age bands on the overview page (gvTraveller). The page scrolls as a
 * whole, so when expanded the grid takes the full height of its rows instead of scrolling itself:
 * every row is then laid out, and child index equals adapter position.
 */
public class TravellerGridView extends GridView {

	boolean expanded = false;

	public TravellerGridView(Context context) {
		super(context);
	}

	public TravellerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TravellerGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isExpanded()) {
			// The largest size a measure spec can carry, AT_MOST, lets the grid measure all its
			// rows.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);

			getLayoutParams().height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
