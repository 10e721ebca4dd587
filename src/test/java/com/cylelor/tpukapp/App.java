package com.cylelor.tpukapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelor.homescreen.HomeScreen;
import com.cylelor.stubserver.TravelServer;
import com.cylelor.widgets.CalendarAdapter;
import com.cylelor.widgets.CalendarView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: starts the app as a user does, against the stand-in server, and waits for its tasks. */
public final class App {

	private App() {
	}

	/** Starts the stand-in server (once) and launches SplashScreen until HomeScreen shows. */
	public static HomeScreen launch() throws Exception {
		TravelServer.start();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent home = waitForStart(splash);
		return Robolectric.buildActivity(HomeScreen.class, home).setup().visible().get();
	}

	/** Runs the main looper until the condition holds (background tasks run on real threads). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(10);
		}
	}

	/** Waits until the activity starts another one, and returns its intent. */
	public static Intent waitForStart(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Opens the screen the activity started next (waiting for it), as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = waitForStart(from);
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}

	/** Taps the entry at this position of the sliding drawer's list. */
	public static void tapDrawer(DrawerActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.nav_drawer);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Plays touches on the date picker's grid, after paging to the next month: "d10" puts a finger down on day 10,
	 * "m12" moves it to day 12, "u12" lifts it there. Then taps Done.
	 */
	public static void pickDays(CalendarView calendar, String... touches) throws Exception {
		calendar.findViewById(R.id.next).performClick();
		waitUntil(() -> true);
		GridView grid = (GridView) calendar.findViewById(R.id.gridview);
		for (String touch : touches) {
			View cell = null;
			for (int i = 7; cell == null && i < grid.getChildCount(); i++) {
				if (((TextView) grid.getChildAt(i).findViewById(R.id.date)).getText().toString().equals(touch.substring(1))) {
					cell = grid.getChildAt(i);
				}
			}
			touch(grid, touch.charAt(0) == 'd' ? MotionEvent.ACTION_DOWN
					: touch.charAt(0) == 'm' ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, cell);
		}
		calendar.findViewById(R.id.btnDone).performClick();
	}

	/** Taps the day that many days ahead in the date picker, paging to its month first. */
	public static void tapDay(CalendarView calendar, int ahead) throws Exception {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, ahead);
		GridView grid = (GridView) calendar.findViewById(R.id.gridview);
		Looper main = Looper.getMainLooper();
		shadowOf(main).idleFor(Duration.ofMillis(350));
		for (int page = 0; page < 13; page++) {
			Calendar shown = CalendarAdapter.month;
			int months = (day.get(Calendar.YEAR) - shown.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH)
					- shown.get(Calendar.MONTH);
			if (months != 0) {
				calendar.findViewById(months > 0 ? R.id.next : R.id.previous).performClick();
				shadowOf(main).idleFor(Duration.ofMillis(350));
				continue;
			}
			waitUntil(() -> grid.getChildCount() > 0);
			for (int i = 0; i < grid.getChildCount(); i++) {
				int at = grid.getFirstVisiblePosition() + i;
				if (CalendarAdapter.calDay.month[at] == day.get(Calendar.MONTH)
						&& String.valueOf(day.get(Calendar.DATE)).equals(CalendarAdapter.calDay.days[at])) {
					View cell = grid.getChildAt(i);
					touch(grid, MotionEvent.ACTION_DOWN, cell);
					touch(grid, MotionEvent.ACTION_UP, cell);
					shadowOf(main).idleFor(Duration.ofMillis(350));
					return;
				}
			}
		}
		throw new AssertionError("no day " + ahead + " days ahead in the calendar");
	}

	private static void touch(GridView grid, int action, View cell) {
		long now = SystemClock.uptimeMillis();
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		grid.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Taps a time row and sets the 24-hour picker it opens. */
	public static void pickTime(Activity form, int row, int hour, int minute) throws Exception {
		form.findViewById(row).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
	}

	/** Hands the result of a screen that finished back to the screen that opened it. */
	public static void back(Activity opener, Activity opened) throws Exception {
		assertTrue(opened + " is still open", opened.isFinishing());
		shadowOf(opener).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(),
				shadowOf(opened).getResultIntent());
		waitUntil(() -> true);
	}

	/** Waits for a dialog that shows this text, and returns it. */
	public static Dialog waitForDialog(final String text) throws Exception {
		final Dialog[] found = new Dialog[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d.isShowing() && d.getWindow() != null && texts(d.getWindow().getDecorView()).contains(text)) {
						found[0] = d;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** The text of the TextView with that id under a view. */
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with that id on a screen. */
	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Row views of a list as its adapter makes them (header rows included). */
	public static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<View>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	/** The texts of the shown TextViews under a view, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
