package com.cylelor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar with two thumbs selecting a range between an absolute minimum and maximum, used by the
 * result filters for prices (Double) and durations or times (Integer). The listener is told the
 * selected minimum and maximum as a thumb moves and when it is let go. A range whose minimum equals its maximum
 * (e.g. a single result) shows both thumbs at the start and keeps both values.
 */
public class RangeSeekBar<T extends Number> extends View {

	/**
	 * Callback with the selected minimum and maximum, in the bar's number type.
	 */
	public interface OnRangeSeekBarChangeListener<T> {
		void rangeSeekBarValuesChanged(T minValue, T maxValue);
	}

	private static final int LINE_COLOR = Color.GRAY;
	private static final int RANGE_COLOR = Color.rgb(51, 181, 229);
	private static final int THUMB_COLOR = Color.WHITE;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final T absoluteMinValue, absoluteMaxValue;
	private final double absoluteMinValuePrim, absoluteMaxValuePrim;
	private final float thumbRadius;
	private final float lineHeight;
	/** Thumb positions as fractions of the bar, 0 at the start and 1 at the end. */
	private double normalizedMinValue = 0d;
	private double normalizedMaxValue = 1d;
	/** The thumb being dragged: MIN_THUMB, MAX_THUMB or NO_THUMB. */
	private int pressedThumb = NO_THUMB;
	private static final int NO_THUMB = 0, MIN_THUMB = 1, MAX_THUMB = 2;
	private OnRangeSeekBarChangeListener<T> listener;

	/**
	 * Both thumbs start at the ends: the whole range is selected.
	 */
	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		absoluteMinValuePrim = absoluteMinValue.doubleValue();
		absoluteMaxValuePrim = absoluteMaxValue.doubleValue();
		float density = context.getResources().getDisplayMetrics().density;
		thumbRadius = 12 * density;
		lineHeight = 4 * density;
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setSelectedMinValue(T value) {
		normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(valueToNormalized(value), normalizedMaxValue)));
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(valueToNormalized(value), normalizedMinValue)));
		invalidate();
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	private T getSelectedMinValue() {
		return normalizedToValue(normalizedMinValue);
	}

	private T getSelectedMaxValue() {
		return normalizedToValue(normalizedMaxValue);
	}

	/**
	 * Fraction of the bar for a value. With an empty range (minimum equals maximum) every value is
	 * at the start.
	 */
	private double valueToNormalized(T value) {
		if (absoluteMaxValuePrim - absoluteMinValuePrim == 0) {
			return 0d;
		}
		return (value.doubleValue() - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim);
	}

	/**
	 * Value for a fraction of the bar, in the type of the bar's bounds. The ends give the bounds
	 * themselves, so no rounding creeps in at the ends.
	 */
	@SuppressWarnings("unchecked")
	private T normalizedToValue(double normalized) {
		if (normalized <= 0d) {
			return absoluteMinValue;
		}
		if (normalized >= 1d) {
			return absoluteMaxValue;
		}
		double v = absoluteMinValuePrim + normalized * (absoluteMaxValuePrim - absoluteMinValuePrim);
		if (absoluteMinValue instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(v));
		} else if (absoluteMinValue instanceof Long) {
			return (T) Long.valueOf(Math.round(v));
		} else if (absoluteMinValue instanceof Float) {
			return (T) Float.valueOf((float) v);
		} else if (absoluteMinValue instanceof Short) {
			return (T) Short.valueOf((short) Math.round(v));
		} else if (absoluteMinValue instanceof Byte) {
			return (T) Byte.valueOf((byte) Math.round(v));
		}
		return (T) Double.valueOf(v);
	}

	private float lineStart() {
		return getPaddingLeft() + thumbRadius;
	}

	private float lineLength() {
		return Math.max(0f, getWidth() - getPaddingRight() - thumbRadius - lineStart());
	}

	private float normalizedToScreen(double normalized) {
		return (float) (lineStart() + normalized * lineLength());
	}

	private double screenToNormalized(float screenCoord) {
		if (lineLength() <= 0) {
			return 0d;
		}
		return Math.max(0d, Math.min(1d, (screenCoord - lineStart()) / lineLength()));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 200;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

		// the whole bar
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(LINE_COLOR);
		RectF rect = new RectF(lineStart(), centerY - lineHeight / 2, lineStart() + lineLength(),
				centerY + lineHeight / 2);
		canvas.drawRect(rect, paint);

		// the selected range
		rect.left = normalizedToScreen(normalizedMinValue);
		rect.right = normalizedToScreen(normalizedMaxValue);
		paint.setColor(RANGE_COLOR);
		canvas.drawRect(rect, paint);

		drawThumb(normalizedToScreen(normalizedMinValue), centerY, pressedThumb == MIN_THUMB, canvas);
		drawThumb(normalizedToScreen(normalizedMaxValue), centerY, pressedThumb == MAX_THUMB, canvas);
	}

	private void drawThumb(float screenCoord, float centerY, boolean pressed, Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(pressed ? RANGE_COLOR : THUMB_COLOR);
		canvas.drawCircle(screenCoord, centerY, thumbRadius - 1, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(RANGE_COLOR);
		canvas.drawCircle(screenCoord, centerY, thumbRadius - 1, paint);
	}

	/**
	 * The thumb under a touch, the nearer one when both are in reach. Thumbs lying on each other
	 * are told apart by where they are: at the start only the maximum can move, elsewhere the
	 * minimum. With an empty range neither moves.
	 */
	private int evalPressedThumb(float touchX) {
		// An empty range has nothing to choose from.
		if (absoluteMaxValuePrim - absoluteMinValuePrim == 0) {
			return NO_THUMB;
		}
		float minX = normalizedToScreen(normalizedMinValue);
		float maxX = normalizedToScreen(normalizedMaxValue);
		boolean minInReach = Math.abs(touchX - minX) <= 2 * thumbRadius;
		boolean maxInReach = Math.abs(touchX - maxX) <= 2 * thumbRadius;
		if (minInReach && maxInReach) {
			if (minX == maxX) {
				return normalizedMinValue > 0d ? MIN_THUMB : MAX_THUMB;
			}
			return Math.abs(touchX - minX) <= Math.abs(touchX - maxX) ? MIN_THUMB : MAX_THUMB;
		} else if (minInReach) {
			return MIN_THUMB;
		} else if (maxInReach) {
			return MAX_THUMB;
		}
		return NO_THUMB;
	}

	private void trackTouchEvent(MotionEvent event) {
		double normalized = screenToNormalized(event.getX());
		if (pressedThumb == MIN_THUMB) {
			normalizedMinValue = Math.min(normalized, normalizedMaxValue);
		} else if (pressedThumb == MAX_THUMB) {
			normalizedMaxValue = Math.max(normalized, normalizedMinValue);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			pressedThumb = evalPressedThumb(event.getX());
			if (pressedThumb == NO_THUMB) {
				return super.onTouchEvent(event);
			}
			setPressed(true);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			trackTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (pressedThumb != NO_THUMB) {
				trackTouchEvent(event);
				if (listener != null) {
					listener.rangeSeekBarValuesChanged(getSelectedMinValue(), getSelectedMaxValue());
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pressedThumb != NO_THUMB) {
				trackTouchEvent(event);
				setPressed(false);
				pressedThumb = NO_THUMB;
				invalidate();
				if (listener != null) {
					listener.rangeSeekBarValuesChanged(getSelectedMinValue(), getSelectedMaxValue());
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			pressedThumb = NO_THUMB;
			invalidate();
			break;
		}
		return true;
	}

}
