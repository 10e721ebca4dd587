package com.cylelor.flight;

import static org.robolectric.Shadows.shadowOf;

import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;
import com.cylelor.widgets.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
	void pattern(int... days) throws Exception {
		FlightSearch search = FlightFlow.openSearch();
		search.findViewById(R.id.llDepart).performClick();
		CalendarView calendar = App.next(search);
		Thread.sleep(400); App.waitUntil(() -> true);
		java.lang.reflect.Method m = FlightFlow.class.getDeclaredMethod("tapDay", CalendarView.class, int.class);
		m.setAccessible(true);
		for (int d : days) m.invoke(null, calendar, d);
		calendar.findViewById(R.id.btnDone).performClick();
		System.out.println("PROBE " + java.util.Arrays.toString(days) + " " + shadowOf(calendar).getResultIntent().getExtras());
	}
	@Test public void p1() throws Exception { pattern(5, 5); }
	@Test public void p2() throws Exception { pattern(5, 9); }
	@Test public void p3() throws Exception { pattern(1); }
	@Test public void p4() throws Exception { pattern(1, 5); }
	@Test public void p5() throws Exception { pattern(1, 1); }
	@Test public void p6() throws Exception { pattern(5, 1); }
}
