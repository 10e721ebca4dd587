package com.cylelor.excursion;

import com.cylelor.homescreen.HomeScreen;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
	@Test
	public void probe() throws Exception {
		HomeScreen home = App.launch();
		home.findViewById(R.id.btnExcursion).performClick();
		FreeTextSearch search = App.next(home);
		System.out.println("SEARCH " + App.texts(search.getWindow().getDecorView()));
		search.findViewById(R.id.ll_CityDestination).performClick();
		SearchFreeTextExcursion pick = App.next(search);
		((EditText) pick.findViewById(R.id.etSearch)).setText("barc");
		com.cylelor.stickylistheaders.StickyListHeadersListView list = (com.cylelor.stickylistheaders.StickyListHeadersListView) pick.findViewById(R.id.lvSearchList);
		App.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		System.out.println("PICK " + App.texts(pick.getWindow().getDecorView()));
	}
}
