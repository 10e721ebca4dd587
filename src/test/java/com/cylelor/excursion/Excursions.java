package com.cylelor.excursion;

import static com.cylelor.tpukapp.App.back;
import static com.cylelor.tpukapp.App.text;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelor.homescreen.HomeScreen;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/**
 * The excursion screens as a user goes through them, against the stand-in server (data:
 * stubs/server/data/excursion/excursions.xml): Barcelona has the Sagrada Familia (two grades, booking questions),
 * wine (pickup hotels, one grade) and bike (pickup without listed hotels) excursions, Rome the Colosseum and food
 * tours.
 */
final class Excursions {

	private Excursions() {
	}

	/** Launches the app and taps the excursion tile. */
	static FreeTextSearch openSearch() throws Exception {
		return openSearch(App.launch());
	}

	static FreeTextSearch openSearch(HomeScreen home) throws Exception {
		home.findViewById(R.id.btnExcursion).performClick();
		return App.next(home);
	}

	/** Opens the destination picker, types, waits for the row with that name and taps it. */
	static void pick(FreeTextSearch search, String typed, String row) throws Exception {
		search.findViewById(R.id.ll_CityDestination).performClick();
		SearchFreeTextExcursion picker = App.next(search);
		((EditText) picker.findViewById(R.id.etSearch)).setText(typed);
		tapRow((ListView) picker.findViewById(R.id.lvSearchList), R.id.tv, row);
		back(search, picker);
	}

	/** Taps Search on a chosen destination; returns the results once they show. */
	static ExcursionResult results(FreeTextSearch search) throws Exception {
		search.findViewById(R.id.btnSearchExcursion).performClick();
		ExcursionResult results = App.next(search);
		App.waitUntil(() -> text(results, R.id.tvResultCount).startsWith("Found"));
		return results;
	}

	/** From the app's start to the results of a destination picked by typing. */
	static ExcursionResult results(String typed, String row) throws Exception {
		FreeTextSearch search = openSearch();
		pick(search, typed, row);
		return results(search);
	}

	/** The titles of the result rows, in the order shown. */
	static List<String> titles(ExcursionResult results) {
		return texts((ListView) results.findViewById(R.id.lvCategoryList), R.id.tvExcursionName);
	}

	/** Taps the result row of that title; returns the detail screen once its tabs show. */
	static ExcursionDetail detail(ExcursionResult results, String title) throws Exception {
		ListView list = (ListView) results.findViewById(R.id.lvCategoryList);
		row(list, R.id.tvExcursionName, title).findViewById(R.id.llMain).performClick();
		return loaded(App.next(results));
	}

	/** From the app's start to the detail of an excursion in a city picked by typing. */
	static ExcursionDetail detail(String typed, String city, String title) throws Exception {
		return detail(results(typed, city), title);
	}

	/** Waits until the detail screen has loaded its four tabs. */
	static ExcursionDetail loaded(ExcursionDetail detail) throws Exception {
		App.waitUntil(() -> detail.getSupportActionBar().getTabCount() == 4 && fragment(detail, ExcursionOverviewFragment.class) != null
				&& fragment(detail, ExcursionOverviewFragment.class).getView() != null);
		return detail;
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(ExcursionDetail detail, Class<T> type) {
		for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
		}
		return null;
	}

	/** A view of the overview tab. */
	@SuppressWarnings("unchecked")
	static <T extends View> T overview(ExcursionDetail detail, int id) {
		return (T) fragment(detail, ExcursionOverviewFragment.class).getView().findViewById(id);
	}

	static String overviewText(ExcursionDetail detail, int id) {
		return ((TextView) overview(detail, id)).getText().toString();
	}

	/** Opens the excursion calendar from the overview. */
	static CalendarView calendar(ExcursionDetail detail) throws Exception {
		overview(detail, R.id.llCalendar).performClick();
		CalendarView calendar = App.next(detail);
		App.waitUntil(() -> ((GridView) calendar.findViewById(R.id.gridview)).getChildCount() == 42);
		return calendar;
	}

	/**
	 * Taps the first day of the shown month that is (or is not) marked available (green, white text) and falls
	 * on one of the weekdays given (Calendar.SATURDAY...; any day if none), paging on while the shown month has
	 * none. Returns the day tapped.
	 */
	static Calendar tapDay(CalendarView calendar, boolean available, Integer... weekdays) throws Exception {
		GridView grid = (GridView) calendar.findViewById(R.id.gridview);
		for (int page = 0; page < 4; page++) {
			for (int i = 0; i < 42; i++) {
				TextView cell = (TextView) grid.getChildAt(i).findViewById(R.id.date);
				Calendar day = Calendar.getInstance();
				day.set(CalendarAdapter.calDay.year[i], CalendarAdapter.calDay.month[i],
						Integer.parseInt(CalendarAdapter.calDay.days[i]));
				if ((cell.getCurrentTextColor() == Color.WHITE) == available
						&& day.get(Calendar.MONTH) == CalendarAdapter.month.get(Calendar.MONTH)
						&& (weekdays.length == 0 || Arrays.asList(weekdays).contains(day.get(Calendar.DAY_OF_WEEK)))) {
					tap(grid, i);
					return day;
				}
			}
			calendar.findViewById(R.id.next).performClick();
			App.waitUntil(() -> true);
		}
		throw new AssertionError("no such day");
	}

	/** Picks the first available day (on those weekdays) in the calendar and waits for its tour options. */
	static Calendar pickDate(ExcursionDetail detail, Integer... weekdays) throws Exception {
		CalendarView calendar = calendar(detail);
		Calendar day = tapDay(calendar, true, weekdays);
		calendar.findViewById(R.id.btnDone).performClick();
		back(detail, calendar);
		idle();
		return day;
	}

	/** Opens the tour option picker from the overview and taps the option of that title. */
	static void pickOption(ExcursionDetail detail, String title) throws Exception {
		overview(detail, R.id.llTourGrade).performClick();
		SelectTourGrade grades = App.next(detail);
		row((ListView) grades.findViewById(R.id.lvTourGrade), R.id.tvTitle, title).findViewById(R.id.llMain).performClick();
		back(detail, grades);
	}

	/** Touches a cell of a grid, as a finger tap does. */
	static void tap(GridView grid, int position) throws Exception {
		View cell = grid.getChildAt(position);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long now = SystemClock.uptimeMillis();
			MotionEvent event = MotionEvent.obtain(now, now, action, cell.getLeft() + cell.getWidth() / 2f,
					cell.getTop() + cell.getHeight() / 2f, 0);
			grid.dispatchTouchEvent(event);
			event.recycle();
		}
		App.waitUntil(() -> true);
	}

	/** The texts of a view (by id) in each row of a list, header and footer rows left out. */
	static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			TextView text = (TextView) adapter.getView(i, null, list).findViewById(id);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	/** The row of a list whose view (by id) shows that text, waiting for it. */
	static View row(ListView list, int id, String text) throws Exception {
		View[] found = new View[1];
		App.waitUntil(() -> {
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, list);
				TextView view = (TextView) row.findViewById(id);
				if (view != null && view.getText().toString().equals(text)) {
					found[0] = row;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Taps the view (by id) of the list row that shows that text. */
	static void tapRow(ListView list, int id, String text) throws Exception {
		row(list, id, text).findViewById(id).performClick();
		App.waitUntil(() -> true);
	}

	/** Waits until no progress dialog shows (the screen's server calls are answered). */
	static void idle() throws Exception {
		App.waitUntil(() -> {
			for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof ProgressDialog && d.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}
}
