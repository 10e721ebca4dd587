package com.cylelor.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * ListView showing the rows of a StickyListHeadersAdapter under section headers. Rows with the same
 * header id form a section (the adapter keeps them together); the first row of each section shows
 * the adapter's header view above it, and the header of the section at the top of the list stays
 * pinned there while the section scrolls, pushed up by the next section's header.
 */
public class StickyListHeadersListView extends ListView {

	private StickyListHeadersAdapter adapter;
	private WrapperAdapter wrapperAdapter;
	/** The pinned header, drawn over the top of the list. */
	private View stickyHeader;

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shows the adapter's rows with their headers; null empties the list.
	 */
	public void setAdapter(StickyListHeadersAdapter adapter) {
		if (wrapperAdapter != null) {
			wrapperAdapter.release();
		}
		this.adapter = adapter;
		stickyHeader = null;
		wrapperAdapter = adapter != null ? new WrapperAdapter(adapter) : null;
		super.setAdapter(wrapperAdapter);
	}

	/**
	 * True when the row at this position starts a section, so it shows the header.
	 */
	private boolean isFirstInSection(int position) {
		return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (adapter == null || getChildCount() == 0 || adapter.getCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		if (first >= adapter.getCount()) {
			return;
		}
		View firstChild = getChildAt(0);
		// The top row shows its own header in full: nothing to pin.
		if (isFirstInSection(first) && firstChild.getTop() >= getPaddingTop()) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		stickyHeader = adapter.getHeaderView(first, stickyHeader, this);
		stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = stickyHeader.getMeasuredHeight();
		stickyHeader.layout(0, 0, width, height);

		// The next section's header pushes the pinned one up as it arrives.
		int offset = 0;
		for (int i = 1; i < getChildCount() && first + i < adapter.getCount(); i++) {
			View child = getChildAt(i);
			if (child.getTop() - getPaddingTop() >= height) {
				break;
			}
			if (isFirstInSection(first + i)) {
				offset = child.getTop() - getPaddingTop() - height;
				break;
			}
		}

		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		canvas.clipRect(0, 0, width, height);
		stickyHeader.draw(canvas);
		canvas.restore();
	}

	/**
	 * Row holding a section header (when the row starts a section) above the adapter's row view.
	 */
	private static class WrapperView extends LinearLayout {
		View header, item;

		WrapperView(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		void update(View newItem, View newHeader, boolean showHeader) {
			removeAllViews();
			if (newHeader != null) {
				header = newHeader;
			}
			if (showHeader && header != null) {
				addViewKeepingParams(header);
			}
			item = newItem;
			addViewKeepingParams(item);
		}

		private void addViewKeepingParams(View view) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params == null) {
				addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			} else {
				addView(view, generateLayoutParams(params));
			}
		}

		@Override
		protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, p.height);
			if (p instanceof MarginLayoutParams) {
				MarginLayoutParams m = (MarginLayoutParams) p;
				params.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
			}
			return params;
		}
	}

	/**
	 * Hands the list the adapter's rows, each wrapped with its section header where one starts.
	 */
	private class WrapperAdapter extends BaseAdapter {
		final StickyListHeadersAdapter delegate;
		final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		WrapperAdapter(StickyListHeadersAdapter delegate) {
			this.delegate = delegate;
			delegate.registerDataSetObserver(observer);
		}

		void release() {
			delegate.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return delegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return delegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return delegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return delegate.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return delegate.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return delegate.isEnabled(position);
		}

		@Override
		public int getViewTypeCount() {
			return delegate.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return delegate.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView
					: new WrapperView(getContext());
			View item = delegate.getView(position, wrapper.item, wrapper);
			boolean showHeader = isFirstInSection(position);
			View header = showHeader ? delegate.getHeaderView(position, wrapper.header, wrapper) : null;
			wrapper.update(item, header, showHeader);
			return wrapper;
		}
	}

}
