package com.cylelor.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cylelor.homescreen.HomeScreen;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The shared date picker, opened from the search forms. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

	private static CalendarView open(Activity form, int field) throws Exception {
		form.findViewById(field).performClick();
		Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(CalendarView.class, picker).setup().visible().get();
	}

	private static void touch(GridView grid, int cell, int action) {
		View v = grid.getChildAt(cell);
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, v.getLeft() + v.getWidth() / 2f, v.getTop() + v.getHeight() / 2f, 0);
		grid.dispatchTouchEvent(e);
	}

	/** The cell showing this day of the shown month (the first match after the leading days). */
	private static int cellOf(GridView grid, String day) {
		for (int i = 7; i < grid.getChildCount(); i++) {
			if (((TextView) grid.getChildAt(i).findViewById(R.id.date)).getText().toString().equals(day)) {
				return i;
			}
		}
		throw new AssertionError("no day " + day);
	}

	/** Opens the picker from the form, shows next month, plays the touches ("d12" down on day 12, "m", "u") and taps Done. */
	private static CalendarView pick(Activity form, int field, String... touches) throws Exception {
		CalendarView calendar = open(form, field);
		calendar.findViewById(R.id.next).performClick();
		App.waitUntil(() -> true);
		GridView grid = (GridView) calendar.findViewById(R.id.gridview);
		for (String t : touches) {
			int action = t.charAt(0) == 'd' ? MotionEvent.ACTION_DOWN : t.charAt(0) == 'm' ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			touch(grid, cellOf(grid, t.substring(1)), action);
		}
		calendar.findViewById(R.id.btnDone).performClick();
		return calendar;
	}

	@Test
	public void picksADayOrARangeAndRefusesEqualCarHireDates() throws Exception {
		HomeScreen home = App.launch();
		home.findViewById(R.id.btnCarHire).performClick();
		Activity car = App.next(home);

		CalendarView single = pick(car, R.id.ll_PickupDate, "d10", "u10");
		Intent day = shadowOf(single).getResultIntent();
		assertTrue(single.isFinishing());
		assertTrue(day.getCharSequenceExtra("date1").toString().endsWith("-10"));
		assertEquals(null, day.getCharSequenceExtra("date2"));

		CalendarView range = pick(car, R.id.ll_PickupDate, "d10", "m12", "u12");
		Intent days = shadowOf(range).getResultIntent();
		assertTrue(days.getCharSequenceExtra("date1").toString().endsWith("-10"));
		assertTrue(days.getCharSequenceExtra("date2").toString().endsWith("-12"));

		CalendarView same = pick(car, R.id.ll_PickupDate, "d10", "u10", "d10", "u10");
		assertTrue(!same.isFinishing());
		assertTrue(App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(car.getString(R.string.err_depart_return_date)));
	}
}
