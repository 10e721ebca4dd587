package com.cylelor.swipelistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.WeakHashMap;

/**
 * ListView whose rows can be swiped sideways to uncover buttons lying under them.
 * <p>
 * Each row has a front view, which moves, and a back view, which stays and holds the buttons. A
 * row's front view is its descendant tagged "front", else the last child of the row; its back view
 * is the descendant tagged "back", else the first child when the row has two or more. Rows without
 * children (e.g. footers) are not swiped.
 * <p>
 * Tapping a front view calls {@link SwipeListViewListener#onClickFrontView(int)}, tapping the back
 * view itself onClickBackView; positions are adapter positions. An opened row keeps its front view
 * moved by the row width minus the offset of its side: with setOffsetLeft(width - buttonWidth) a
 * left swipe uncovers exactly buttonWidth at the right end.
 */
public class SwipeListView extends ListView {

	/** Swipe mode of the listener's onChangeSwipeMode meaning "the list's mode". */
	public static final int SWIPE_MODE_DEFAULT = -1;
	public static final int SWIPE_MODE_NONE = 0;
	public static final int SWIPE_MODE_BOTH = 1;
	public static final int SWIPE_MODE_RIGHT = 2;
	public static final int SWIPE_MODE_LEFT = 3;

	private static final int SWIPE_ACTION_REVEAL = 0;
	private static final String TAG_FRONT = "front";
	private static final String TAG_BACK = "back";

	private int swipeMode = SWIPE_MODE_BOTH;
	private float offsetLeft = 0;
	private float offsetRight = 0;
	private long animationTime;
	private int touchSlop;
	private SwipeListViewListener swipeListViewListener;

	/** Opened rows by adapter position, and the side they were opened to. */
	private SparseBooleanArray opened = new SparseBooleanArray();
	private SparseBooleanArray openedRight = new SparseBooleanArray();

	// The gesture in progress
	private float downX, downY;
	private int downPosition = INVALID_POSITION;
	private View downFrontView;
	private boolean swiping = false;
	private boolean swipeBlocked = false;
	private boolean swipingRight = false;

	private final OnClickListener frontClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = adapterPosition(v);
			if (swipeListViewListener != null && position != INVALID_POSITION) {
				swipeListViewListener.onClickFrontView(position);
			}
		}
	};

	private final OnClickListener backClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = adapterPosition(v);
			if (swipeListViewListener != null && position != INVALID_POSITION) {
				swipeListViewListener.onClickBackView(position);
			}
		}
	};

	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (swipeListViewListener != null) {
				swipeListViewListener.onListChanged();
			}
		}
	};

	private ListAdapter observedAdapter;
	/** Running front view animations, so a new move can stop the old one. */
	private final WeakHashMap<View, Animator> animations = new WeakHashMap<View, Animator>();

	public SwipeListView(Context context) {
		super(context);
		init();
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		animationTime = getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	public void setSwipeListViewListener(SwipeListViewListener swipeListViewListener) {
		this.swipeListViewListener = swipeListViewListener;
	}

	/**
	 * SWIPE_MODE_NONE, SWIPE_MODE_BOTH, SWIPE_MODE_RIGHT or SWIPE_MODE_LEFT (3).
	 */
	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	/**
	 * Distance from the left edge of the row to the front view of a row opened to the left.
	 */
	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	/**
	 * Distance from the right edge of the row to the front view of a row opened to the right.
	 */
	public void setOffsetRight(float offsetRight) {
		this.offsetRight = offsetRight;
	}

	/**
	 * A new adapter starts with every row closed.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(dataSetObserver);
		}
		opened.clear();
		openedRight.clear();
		super.setAdapter(adapter);
		observedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
	}

	/**
	 * Closes the row at this position, animated when it is on screen.
	 */
	public void closeAnimate(int position) {
		if (!opened.get(position)) {
			return;
		}
		View row = rowAt(position);
		View front = row != null ? frontView(row) : null;
		boolean right = openedRight.get(position);
		opened.delete(position);
		openedRight.delete(position);
		if (swipeListViewListener != null) {
			swipeListViewListener.onStartClose(position, right);
		}
		animateFront(front, 0, position, false, right);
	}

	/**
	 * Closes every opened row.
	 */
	public void closeOpenedItems() {
		int[] positions = new int[opened.size()];
		for (int i = 0; i < opened.size(); i++) {
			positions[i] = opened.keyAt(i);
		}
		for (int position : positions) {
			closeAnimate(position);
		}
	}

	/**
	 * Rows laid out again (new, scrolled in or recycled) get the click listeners and the front
	 * position of their row's state.
	 */
	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			int position = adapterPosition(row);
			View front = frontView(row);
			if (front == null || position == INVALID_POSITION) {
				continue;
			}
			front.setOnClickListener(frontClickListener);
			View back = backView(row);
			if (back != null) {
				back.setOnClickListener(backClickListener);
			}
			if (front != downFrontView || !swiping) {
				cancelAnimation(front);
				front.setTranslationX(opened.get(position) ? openedX(row, openedRight.get(position)) : 0);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (swipeTouch(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (swipeTouch(ev) || swiping) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Follows a gesture. Returns true while the gesture is a sideways swipe of a row, which then
	 * belongs to this list alone.
	 */
	private boolean swipeTouch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			swipeBlocked = false;
			downPosition = INVALID_POSITION;
			downFrontView = null;
			int childPosition = pointToPosition((int) downX, (int) downY);
			if (childPosition != INVALID_POSITION && isEnabled()) {
				View row = getChildAt(childPosition - getFirstVisiblePosition());
				if (row != null && frontView(row) != null) {
					downPosition = adapterPosition(row);
					downFrontView = frontView(row);
				}
			}
			return false;
		}
		case MotionEvent.ACTION_MOVE: {
			if (downFrontView == null || downPosition == INVALID_POSITION || swipeBlocked) {
				return false;
			}
			float deltaX = ev.getX() - downX;
			float deltaY = ev.getY() - downY;
			if (!swiping) {
				if (Math.abs(deltaY) > touchSlop && Math.abs(deltaY) >= Math.abs(deltaX)) {
					// A vertical scroll: no swipe in this gesture.
					swipeBlocked = true;
					return false;
				}
				if (Math.abs(deltaX) <= touchSlop) {
					return false;
				}
				boolean right = deltaX > 0;
				boolean isOpened = opened.get(downPosition);
				int mode = itemSwipeMode(downPosition);
				// An opened row may always be swiped back; a closed one only toward its mode.
				boolean allowed = isOpened ? right != openedRight.get(downPosition)
						: (mode == SWIPE_MODE_BOTH || (mode == SWIPE_MODE_LEFT && !right)
								|| (mode == SWIPE_MODE_RIGHT && right));
				if (!allowed) {
					swipeBlocked = true;
					return false;
				}
				swiping = true;
				cancelAnimation(downFrontView);
				swipingRight = isOpened ? openedRight.get(downPosition) : right;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// The list forgets the tap or scroll it may have started.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				if (swipeListViewListener != null) {
					if (isOpened) {
						swipeListViewListener.onStartClose(downPosition, swipingRight);
					} else {
						swipeListViewListener.onStartOpen(downPosition, SWIPE_ACTION_REVEAL, swipingRight);
					}
				}
			}
			moveFront(deltaX);
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (!swiping) {
				downFrontView = null;
				return false;
			}
			swiping = false;
			View row = rowAt(downPosition);
			float openX = row != null ? openedX(row, swipingRight) : 0;
			float x = downFrontView.getTranslationX();
			// Past half the way the row opens, otherwise it closes.
			boolean open = ev.getActionMasked() == MotionEvent.ACTION_UP && openX != 0
					&& Math.abs(x) > Math.abs(openX) / 2;
			if (open) {
				opened.put(downPosition, true);
				openedRight.put(downPosition, swipingRight);
			} else {
				opened.delete(downPosition);
				openedRight.delete(downPosition);
			}
			animateFront(downFrontView, open ? openX : 0, downPosition, open, swipingRight);
			downFrontView = null;
			return true;
		}
		}
		return false;
	}

	/**
	 * Moves the front view of the touched row with the finger, within the side it opens to.
	 */
	private void moveFront(float deltaX) {
		View row = rowAt(downPosition);
		if (row == null) {
			return;
		}
		float start = opened.get(downPosition) ? openedX(row, swipingRight) : 0;
		float openX = openedX(row, swipingRight);
		float x = start + deltaX;
		x = swipingRight ? Math.max(0, Math.min(openX, x)) : Math.min(0, Math.max(openX, x));
		downFrontView.setTranslationX(x);
		if (swipeListViewListener != null) {
			swipeListViewListener.onMove(downPosition, x);
		}
	}

	private void animateFront(final View front, float toX, final int position, final boolean open,
			final boolean right) {
		if (front == null) {
			notifyAnimationEnd(position, open, right);
			return;
		}
		cancelAnimation(front);
		ObjectAnimator animator = ObjectAnimator.ofFloat(front, View.TRANSLATION_X, toX);
		animator.setDuration(animationTime);
		animator.addListener(new AnimatorListenerAdapter() {
			boolean cancelled = false;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (animations.get(front) == animation) {
					animations.remove(front);
				}
				if (!cancelled) {
					notifyAnimationEnd(position, open, right);
				}
			}
		});
		animations.put(front, animator);
		animator.start();
	}

	/**
	 * Stops the animation moving this front view, if any.
	 */
	private void cancelAnimation(View front) {
		Animator running = animations.remove(front);
		if (running != null) {
			running.cancel();
		}
	}

	private void notifyAnimationEnd(int position, boolean open, boolean right) {
		if (swipeListViewListener == null) {
			return;
		}
		if (open) {
			swipeListViewListener.onOpened(position, right);
		} else {
			swipeListViewListener.onClosed(position, right);
		}
	}

	/**
	 * Translation of the front view of an opened row.
	 */
	private float openedX(View row, boolean right) {
		int width = row.getWidth();
		return right ? Math.max(0, width - offsetRight) : -Math.max(0, width - offsetLeft);
	}

	private int itemSwipeMode(int position) {
		if (swipeListViewListener != null) {
			int mode = swipeListViewListener.onChangeSwipeMode(position);
			if (mode != SWIPE_MODE_DEFAULT) {
				return mode;
			}
		}
		return swipeMode;
	}

	private View rowAt(int position) {
		return getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
	}

	/**
	 * Adapter position of a row or of a view inside it; INVALID_POSITION for headers and footers.
	 */
	private int adapterPosition(View view) {
		int position = getPositionForView(view);
		if (position == INVALID_POSITION) {
			return INVALID_POSITION;
		}
		position -= getHeaderViewsCount();
		ListAdapter adapter = observedAdapter;
		if (position < 0 || adapter == null || position >= adapter.getCount()) {
			return INVALID_POSITION;
		}
		return position;
	}

	private View frontView(View row) {
		if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() == 0) {
			return null;
		}
		View tagged = row.findViewWithTag(TAG_FRONT);
		if (tagged != null) {
			return tagged;
		}
		ViewGroup group = (ViewGroup) row;
		return group.getChildAt(group.getChildCount() - 1);
	}

	private View backView(View row) {
		if (!(row instanceof ViewGroup)) {
			return null;
		}
		View tagged = row.findViewWithTag(TAG_BACK);
		if (tagged != null) {
			return tagged;
		}
		ViewGroup group = (ViewGroup) row;
		return group.getChildCount() > 1 ? group.getChildAt(0) : null;
	}

}
