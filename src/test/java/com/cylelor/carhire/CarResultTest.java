/*
 * Searches Paris for a 30-year-old driver, so all five cars come back, including the BMW. It then
 * checks the order and content of the result list as the sort tab and the filter panel change it.
 * Each helper taps a view or menu item and then calls App.waitUntil. cars reduces every row to a
 * car name, so each assertion compares a plain list of names.
 */
package com.cylelor.carhire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarResultTest {

	/** The sort tabs reorder the cars; the filter panel keeps the cars within the seats, bags, transmission and agencies. */
	@Test
	public void sortAndFilterTheCars() throws Exception {
		CarResult result = CarFlow.searchParis(30);
		assertEquals("[Ford Fiesta, Volkswagen Golf, Toyota Corolla, BMW 5 Series, Kia Rio]", cars(result).toString());
		// Measured against the search order, the first tap puts the dearest car first and the
		// second puts the cheapest first; the filter steps below keep this cheapest-first order.
		tap(result, R.id.cbPriceSort);
		assertEquals("[BMW 5 Series, Toyota Corolla, Volkswagen Golf, Kia Rio, Ford Fiesta]", cars(result).toString());
		tap(result, R.id.cbPriceSort);
		assertEquals("[Ford Fiesta, Kia Rio, Volkswagen Golf, Toyota Corolla, BMW 5 Series]", cars(result).toString());

		// bags: 2, 3, 4, 5 and 2; at most 4, not Avis (the Golf), and on the first opening no manual (the Fiesta)
		openFilter(result);
		((CheckBox) result.findViewById(R.id.cbManual)).setChecked(false);
		// One step down leaves 4 bags and drops only the BMW (5 bags); with the Fiesta out as
		// manual and the Golf out as Avis, only the Kia Rio and the Toyota Corolla remain.
		tap(result, R.id.btnBaggageMinus);
		assertEquals("4", App.text(result, R.id.tvBaggageFeatures));
		ViewGroup agencies = (ViewGroup) result.findViewById(R.id.ll_Agency);
		for (int i = 0; i < agencies.getChildCount(); i++) {
			if (App.text(agencies.getChildAt(i), R.id.tvAgencyName).equals("Avis")) {
				agencies.getChildAt(i).performClick();
			}
		}
		tap(result, R.id.btnApply);
		assertEquals("2 cars found in Paris, France", App.text(result, R.id.tvResultCount));
		assertEquals("[Kia Rio, Toyota Corolla]", cars(result).toString());
		// manual ticked, the panel closed without Apply: it reopens with the applied filter (no manual)
		openFilter(result);
		((CheckBox) result.findViewById(R.id.cbManual)).setChecked(true);
		// The menu item opens and closes the panel in turn: this call closes it without Apply, the
		// next reopens it, and the unticked manual box shows that the ticking was dropped.
		openFilter(result);
		openFilter(result);
		assertFalse(((CheckBox) result.findViewById(R.id.cbManual)).isChecked());
		openFilter(result);

		openFilter(result);
		// Reset brings the count straight back to five; unticking manual then drops the Fiesta and
		// the Golf.
		tap(result, R.id.btnReset);
		assertEquals("5 cars found in Paris, France", App.text(result, R.id.tvResultCount));
		((CheckBox) result.findViewById(R.id.cbManual)).setChecked(false);
		tap(result, R.id.btnApply);
		assertEquals("[Kia Rio, Toyota Corolla, BMW 5 Series]", cars(result).toString());

		openFilter(result);
		((CheckBox) result.findViewById(R.id.cbAuto)).setChecked(false);
		tap(result, R.id.btnApply);
		// With both transmission boxes unticked, Apply is refused with a dialog instead of listing
		// no car.
		App.waitForDialog("Please select at least one transmission type.");
		((CheckBox) result.findViewById(R.id.cbAuto)).setChecked(true);
		tap(result, R.id.btnNone);
		tap(result, R.id.btnApply);
		assertEquals("0 cars found in Paris, France", App.text(result, R.id.tvResultCount));
		assertEquals("[]", cars(result).toString());
	}

	static void tap(CarResult result, int id) throws Exception {
		result.findViewById(id).performClick();
		App.waitUntil(() -> true);
	}

	static void openFilter(CarResult result) throws Exception {
		shadowOf(result).clickMenuItem(R.id.filter_result);
		App.waitUntil(() -> true);
	}

	static List<String> cars(CarResult result) {
		List<String> cars = new ArrayList<String>();
		for (View row : CarFlow.resultRows((ListView) result.findViewById(R.id.lvCarList))) {
			// Row labels carry the suffix with no space before it, as in "Ford Fiesta(or
			// similar)", so removing it leaves the bare name.
			cars.add(App.text(row, R.id.tvExample).replace("(or similar)", ""));
		}
		return cars;
	}
}
