/*
 * Stand-in for the NumberPicker backport (net.simonvt.numberpicker.NumberPicker), which no package
 * registry serves. Written for this project from the app's calls only: it hands everything on to
 * the platform's android.widget.NumberPicker and adds the one thing the app needs that the platform
 * class lacks, a value-change listener typed with this class.
 */
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {

	/** Told of value changes, with this class as the picker's type. */
	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		if (listener == null) {
			super.setOnValueChangedListener((android.widget.NumberPicker.OnValueChangeListener) null);
			return;
		}
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange((NumberPicker) picker, oldVal, newVal);
			}
		});
	}
}
