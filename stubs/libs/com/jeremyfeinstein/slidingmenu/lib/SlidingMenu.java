/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu), which no
 * package registry serves. Written for this project from the app's calls only: a small working
 * sliding menu without animation. Opening a menu shows its behind view and moves the content
 * ("above" view) aside by the menu's width; closing hides the behind view and moves the content
 * back. Swipes on the content open a menu when the touch mode allows it, a tap or swipe on the
 * visible strip of content closes it.
 *
 * Sides: the menu (setMenu) is on the left in LEFT and LEFT_RIGHT mode, on the right in RIGHT
 * mode; the secondary menu (setSecondaryMenu) is on the right in LEFT_RIGHT mode. The open
 * listener (setOnOpenListener) is called when the left-hand menu opens, the secondary one
 * (setSecondaryOnOpenListner, spelled as the library spells it) when the right-hand menu opens.
 * Opened and closed listeners are called for either side.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** attachToActivity: the whole window (action bar included) slides. */
	public static final int SLIDING_WINDOW = 0;
	/** attachToActivity: only the content view slides. */
	public static final int SLIDING_CONTENT = 1;

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	/** Swipes open the menu only when they start near the menu's edge. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** Swipes open the menu wherever they start. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** Swipes do not open the menu. */
	public static final int TOUCHMODE_NONE = 2;

	/** Width of the edge strip used by TOUCHMODE_MARGIN, in dp. */
	private static final int MARGIN_DP = 48;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private static final int SHOWING_NONE = 0;
	private static final int SHOWING_MENU = 1;
	private static final int SHOWING_SECONDARY = 2;

	private final FrameLayout behind;
	private final FrameLayout secondaryBehind;
	private final FrameLayout above;

	private int mode = LEFT;
	private int showing = SHOWING_NONE;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean slidingEnabled = true;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private Drawable secondaryShadowDrawable;
	private float fadeDegree;

	private OnOpenListener openListener;
	private OnOpenListener secondaryOpenListener;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	private final int touchSlop;
	private float downX, downY;
	private boolean downOnContent;
	private boolean swipeAllowed;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behind = new FrameLayout(context);
		secondaryBehind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		secondaryBehind.setVisibility(View.GONE);
		// Behind views first, so the content is drawn over them.
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(secondaryBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	/**
	 * SLIDING_WINDOW moves the window decor's content child into this menu's content layer and puts
	 * the menu in its place; SLIDING_CONTENT does the same with the child of android.R.id.content.
	 * Views stay in the window, so the activity's findViewById finds content and menus alike.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (getParent() != null) {
			throw new IllegalStateException("This SlidingMenu is already attached");
		}
		ViewGroup parent;
		if (slideStyle == SLIDING_CONTENT) {
			parent = (ViewGroup) activity.findViewById(android.R.id.content);
		} else {
			parent = (ViewGroup) activity.getWindow().getDecorView();
		}
		View child = parent.getChildCount() > 0 ? parent.getChildAt(0) : null;
		if (child != null) {
			parent.removeView(child);
		}
		parent.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (child != null) {
			setContent(child);
		}
	}

	private void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
			throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT or LEFT_RIGHT");
		}
		if (this.mode != mode) {
			showContent();
			this.mode = mode;
			requestLayout();
		}
	}

	public void setMenu(int res) {
		setMenu(LayoutInflater.from(getContext()).inflate(res, behind, false));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setSecondaryMenu(int res) {
		setSecondaryMenu(LayoutInflater.from(getContext()).inflate(res, secondaryBehind, false));
	}

	public void setSecondaryMenu(View view) {
		secondaryBehind.removeAllViews();
		secondaryBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void toggle() {
		toggle(true);
	}

	/** The animate flag is accepted for the library's signature; the menu always moves at once. */
	public void toggle(boolean animate) {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		show(SHOWING_MENU);
	}

	/** Shows the right-hand menu; only in LEFT_RIGHT mode, which has one. */
	public void showSecondaryMenu() {
		if (mode == LEFT_RIGHT) {
			show(SHOWING_SECONDARY);
		}
	}

	public void showContent() {
		if (showing == SHOWING_NONE) {
			return;
		}
		showing = SHOWING_NONE;
		applyState();
		if (closedListener != null) {
			// delivered after the call returns, as when a slide ends
			post(new Runnable() {
				public void run() {
					closedListener.onClosed();
				}
			});
		}
	}

	public boolean isMenuShowing() {
		return showing != SHOWING_NONE;
	}

	public void setTouchModeAbove(int touchMode) {
		checkTouchMode(touchMode);
		touchModeAbove = touchMode;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		requestLayout();
		applyState();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelSize(resId));
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setSecondaryShadowDrawable(int resId) {
		secondaryShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** Kept for the library's signature: the fade darkens a menu while it slides, and this one does not slide. */
	public void setFadeDegree(float degree) {
		if (degree < 0 || degree > 1) {
			throw new IllegalStateException("The fade degree must be between 0.0f and 1.0f");
		}
		fadeDegree = degree;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setSecondaryOnOpenListner(OnOpenListener listener) {
		secondaryOpenListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	// ----------------------------------------------------------------------------------------

	private static void checkTouchMode(int touchMode) {
		if (touchMode != TOUCHMODE_FULLSCREEN && touchMode != TOUCHMODE_MARGIN && touchMode != TOUCHMODE_NONE) {
			throw new IllegalStateException("TouchMode must be set to either TOUCHMODE_FULLSCREEN or TOUCHMODE_MARGIN or TOUCHMODE_NONE.");
		}
	}

	/** True when the given menu sits on the left edge. */
	private boolean isOnLeft(int which) {
		return which == SHOWING_MENU && mode != RIGHT;
	}

	private void show(int which) {
		if (showing == which) {
			return;
		}
		showing = which;
		applyState();
		OnOpenListener listener = isOnLeft(which) ? openListener : secondaryOpenListener;
		if (listener != null) {
			listener.onOpen();
		}
		if (openedListener != null) {
			// delivered after the call returns, as when a slide ends
			post(new Runnable() {
				public void run() {
					openedListener.onOpened();
				}
			});
		}
	}

	private int behindWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	/** Shows the open menu's behind view and moves the content aside by the menu's width. */
	private void applyState() {
		behind.setVisibility(showing == SHOWING_MENU ? View.VISIBLE : View.GONE);
		secondaryBehind.setVisibility(showing == SHOWING_SECONDARY ? View.VISIBLE : View.GONE);
		if (showing == SHOWING_NONE) {
			above.setTranslationX(0);
		} else {
			above.setTranslationX(isOnLeft(showing) ? behindWidth() : -behindWidth());
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int menuWidth = Math.max(0, width - behindOffset);
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.width = menuWidth;
		lp.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		LayoutParams slp = (LayoutParams) secondaryBehind.getLayoutParams();
		slp.width = menuWidth;
		slp.gravity = Gravity.RIGHT;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyState();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (showing == SHOWING_NONE || shadowWidth <= 0) {
			return;
		}
		int edge = (int) above.getTranslationX();
		if (isOnLeft(showing)) {
			if (shadowDrawable != null) {
				shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
				shadowDrawable.draw(canvas);
			}
		} else {
			Drawable shadow = showing == SHOWING_SECONDARY ? secondaryShadowDrawable : shadowDrawable;
			if (shadow != null) {
				int right = getWidth() + edge;
				shadow.setBounds(right, 0, right + shadowWidth, getHeight());
				shadow.draw(canvas);
			}
		}
	}

	// Touch: swipes open and close, a tap on the visible content closes. -----------------------

	private boolean isOnContent(float x) {
		float left = above.getTranslationX();
		return x >= left && x < left + getWidth();
	}

	/** Whether a swipe starting at x may open a menu, by the touch mode for the content. */
	private boolean mayOpenFrom(float x) {
		if (touchModeAbove == TOUCHMODE_NONE) {
			return false;
		}
		if (touchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		int margin = (int) (MARGIN_DP * getResources().getDisplayMetrics().density);
		boolean nearLeft = x <= margin && (mode == LEFT || mode == LEFT_RIGHT);
		boolean nearRight = x >= getWidth() - margin && (mode == RIGHT || mode == LEFT_RIGHT);
		return nearLeft || nearRight;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downOnContent = isMenuShowing() && isOnContent(downX);
			swipeAllowed = isMenuShowing() ? downOnContent : mayOpenFrom(downX);
			// While a menu is open the content strip only closes it, so its own views get no touch.
			return downOnContent;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			return swipeAllowed && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!slidingEnabled) {
			return false;
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downOnContent = isMenuShowing() && isOnContent(downX);
			swipeAllowed = isMenuShowing() ? downOnContent : mayOpenFrom(downX);
			return swipeAllowed || downOnContent;
		}
		if (action == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			boolean swipe = swipeAllowed && Math.abs(dx) > touchSlop;
			if (isMenuShowing()) {
				boolean closing = isOnLeft(showing) ? dx < 0 : dx > 0;
				if ((downOnContent && !swipe) || (swipe && closing)) {
					showContent();
				}
			} else if (swipe) {
				if (dx > 0 && mode != RIGHT) {
					showMenu();
				} else if (dx < 0 && mode == RIGHT) {
					showMenu();
				} else if (dx < 0 && mode == LEFT_RIGHT) {
					showSecondaryMenu();
				}
			}
		}
		return true;
	}
}
