/*
 * Tests searching excursions from the home screen: picking a destination by typed text, the list
 * of results, reopening the form from recent searches and the history menu, sorting, category
 * filters in the drawer, and changing country and region from the results. Navigation runs through
 * the Excursions helpers, which launch the app, drive the destination picker and return the
 * results screen once its count line shows. Assertions compare texts read back from list adapters
 * and views with the Barcelona and Rome excursions the server returns.
 */
package com.cylelor.excursion;

import static com.cylelor.excursion.Excursions.titles;
import static com.cylelor.tpukapp.App.back;
import static com.cylelor.tpukapp.App.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cylelor.homescreen.HomeScreen;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching excursions from the home screen: by typed destination, again from the history, sorting, filtering. */
@RunWith(RobolectricTestRunner.class)
public class ExcursionSearchTest {

	@Test
	public void typedDestinationShowsItsExcursionsCheapestFirst() throws Exception {
		FreeTextSearch search = Excursions.openSearch();
		search.findViewById(R.id.btnSearchExcursion).performClick();
		// Searching before any destination is chosen is refused with a dialog.
		App.waitForDialog(search.getString(R.string.err_select_city_destination)).dismiss();

		Excursions.pick(search, "barc", "Barcelona");
		assertEquals("Barcelona", text(search, R.id.tvCityDestinationtxt));
		// the picker opens again on the chosen destination
		search.findViewById(R.id.ll_CityDestination).performClick();
		SearchFreeTextExcursion picker = App.next(search);
		assertEquals("Barcelona", ((EditText) picker.findViewById(R.id.etSearch)).getText().toString());
		// Waiting for a Barcelona excursion shows that the prefilled text also lists that city's
		// excursions; the picker is then finished without a choice, so the destination stays.
		Excursions.row((ListView) picker.findViewById(R.id.lvSearchList), R.id.tv, "Barcelona Bike Tour");
		picker.finish();

		ExcursionResult results = Excursions.results(search);
		assertEquals("Found 3 Results", text(results, R.id.tvResultCount));
		assertEquals(Arrays.asList("Barcelona Bike Tour", "Sagrada Familia Skip-the-Line Tour", "Penedes Wine Tasting Day Trip"),
				titles(results));
		// Cheapest first: the prices rise in the same order as the titles above.
		assertEquals(Arrays.asList("£25.00", "£39.50", "£65.00"),
				Excursions.texts((ListView) results.findViewById(R.id.lvCategoryList), R.id.tvPrice));
	}

	@Test
	public void recentSearchFillsTheFormAgain() throws Exception {
		// The same home screen is reused, so the second openSearch sees the earlier searches.
		HomeScreen home = App.launch();
		FreeTextSearch search = Excursions.openSearch(home);
		Excursions.pick(search, "barc", "Barcelona");
		Excursions.results(search);
		Excursions.pick(search, "rom", "Rome");
		Excursions.results(search);

		// The form reopens on the last destination searched, Rome.
		FreeTextSearch again = Excursions.openSearch(home);
		assertEquals("Rome", text(again, R.id.tvCityDestinationtxt));
		// the picker opens on Rome; clearing the text lists the recent destinations
		again.findViewById(R.id.ll_CityDestination).performClick();
		SearchFreeTextExcursion picker = App.next(again);
		ListView found = (ListView) picker.findViewById(R.id.lvSearchList);
		Excursions.row(found, R.id.tv, "Rome");
		((EditText) picker.findViewById(R.id.etSearch)).setText("");
		// Cleared text lists the recent destinations, newest first.
		assertEquals(Arrays.asList("Rome", "Barcelona"), Excursions.texts(found, R.id.tv));
		picker.finish();
		shadowOf(again).clickMenuItem(R.id.search_history);
		ListView history = (ListView) again.findViewById(R.id.lvFlightHistory);
		assertEquals(Arrays.asList("Rome", "Barcelona"), Excursions.texts(history, R.id.tvExcursionName));
		// The Barcelona history row sits at position 1 and refills the form, and searching again
		// gives its 3 results.
		history.performItemClick(Excursions.row(history, R.id.tvExcursionName, "Barcelona"), 1, 1);
		assertEquals("Barcelona", text(again, R.id.tvCityDestinationtxt));
		assertEquals("Found 3 Results", text(Excursions.results(again), R.id.tvResultCount));
	}

	@Test
	public void resultsSortByPriceAndRatingEitherWay() throws Exception {
		ExcursionResult results = Excursions.results("barc", "Barcelona");
		String bike = "Barcelona Bike Tour", sagrada = "Sagrada Familia Skip-the-Line Tour", wine = "Penedes Wine Tasting Day Trip";
		// Each second tap on the rating box reverses the order from its first tap.
		results.findViewById(R.id.cbRatingSort).performClick();
		assertEquals(Arrays.asList(sagrada, wine, bike), titles(results));
		results.findViewById(R.id.cbRatingSort).performClick();
		assertEquals(Arrays.asList(bike, wine, sagrada), titles(results));
		// Price sorting runs cheapest first on the first tap and dearest first on the second.
		results.findViewById(R.id.btnPriceSort).performClick();
		assertEquals(Arrays.asList(bike, sagrada, wine), titles(results));
		results.findViewById(R.id.btnPriceSort).performClick();
		assertEquals(Arrays.asList(wine, sagrada, bike), titles(results));
	}

	@Test
	public void drawerFiltersByCategory() throws Exception {
		ExcursionResult results = Excursions.results("barc", "Barcelona");
		// Two categories are shown, each followed by its subcategories; Select All is the first
		// subcategory under tours.
		LinearLayout categories = openFilter(results);
		assertEquals(Arrays.asList("TOURS & SIGHTSEEING", "Select All", "Walking Tours", "Bike Tours", "FOOD & DRINK",
				"Wine Tasting"), menu(categories));

		// Tapping a category header opens its subcategory list.
		categories.getChildAt(0).findViewById(R.id.llExcursionCategory).performClick();
		assertEquals(View.VISIBLE, categories.getChildAt(0).findViewById(R.id.llExcursionSubCategoryParent).getVisibility());
		// Subcategory 2 of category 0 is Bike Tours, which leaves one result.
		subCategory(categories, 0, 2).performClick();
		App.waitUntil(() -> text(results, R.id.tvResultCount).equals("Found 1 Result"));
		assertEquals(Arrays.asList("Barcelona Bike Tour"), titles(results));

		categories = openFilter(results);
		assertEquals("the chosen category shows open", View.VISIBLE,
				categories.getChildAt(0).findViewById(R.id.llExcursionSubCategoryParent).getVisibility());
		// Select All, subcategory 0, widens the filter to the whole tours category: the bike and
		// Sagrada Familia tours.
		subCategory(categories, 0, 0).performClick();
		App.waitUntil(() -> text(results, R.id.tvResultCount).equals("Found 2 Results"));
		assertEquals(Arrays.asList("Barcelona Bike Tour", "Sagrada Familia Skip-the-Line Tour"), titles(results));

		openFilter(results);
		// This clears the filter, bringing back all three results.
		results.findViewById(R.id.tvAllCategory).performClick();
		App.waitUntil(() -> text(results, R.id.tvResultCount).equals("Found 3 Results"));
	}

	private static LinearLayout openFilter(ExcursionResult results) throws Exception {
		// Opens the drawer from the menu and waits until the Barcelona data's two categories are
		// built.
		shadowOf(results).clickMenuItem(R.id.filter_result);
		LinearLayout categories = (LinearLayout) results.findViewById(R.id.llExcursionCategoryParent);
		App.waitUntil(() -> categories.getChildCount() == 2);
		return categories;
	}

	/** Each category's name, then the names of its subcategories. */
	private static List<String> menu(LinearLayout categories) {
		List<String> texts = new java.util.ArrayList<String>();
		for (int i = 0; i < categories.getChildCount(); i++) {
			texts.add(text(categories.getChildAt(i), R.id.tvExcursionCategory));
			LinearLayout subs = (LinearLayout) categories.getChildAt(i).findViewById(R.id.llExcursionSubCategoryParent);
			for (int j = 0; j < subs.getChildCount(); j++) {
				texts.add(text(subs.getChildAt(j), R.id.tvExcursionSubCategory));
			}
		}
		return texts;
	}

	/**
	 * The clickable view of a subcategory row, found by child positions, with Select All at 0
	 * under tours.
	 */
	private static View subCategory(LinearLayout categories, int category, int sub) {
		LinearLayout subs = (LinearLayout) categories.getChildAt(category).findViewById(R.id.llExcursionSubCategoryParent);
		return subs.getChildAt(sub).findViewById(R.id.llExcursionSubCategory);
	}

	@Test
	public void changedDestinationSearchesAgain() throws Exception {
		ExcursionResult results = Excursions.results("barc", "Barcelona");
		results.findViewById(R.id.btnChangeSearchExcursion).performClick();
		ChangeExcursionSearch change = App.next(results);
		// The change screen fills its country from the current search a little later, so that is
		// awaited.
		App.waitUntil(() -> text(change, R.id.tvCountrytxt).equals("Spain"));
		assertEquals("Barcelona", text(change, R.id.tvRegionNCitytxt));

		change.findViewById(R.id.ll_Country).performClick();
		SelectCountry countries = App.next(change);
		Excursions.row((ListView) countries.findViewById(R.id.lvAirports), R.id.tv, "Italy").performClick();
		back(change, countries);
		// Waits for the server calls the country change starts.
		Excursions.idle();
		assertEquals("Italy", text(change, R.id.tvCountrytxt));
		change.findViewById(R.id.btnSearchExcursion).performClick();
		// A new country needs its region or city picked again.
		App.waitForDialog(change.getString(R.string.err_select_region_city)).dismiss();

		change.findViewById(R.id.ll_RegionNCity).performClick();
		SelectRegionNCity regions = App.next(change);
		ListView list = (ListView) regions.findViewById(R.id.lvSearchList);
		assertEquals(Arrays.asList("Rome", "Lazio"), Excursions.texts(list, R.id.tv));
		// Lazio is chosen, and it covers both Rome excursions.
		Excursions.tapRow(list, R.id.tv, "Lazio");
		back(change, regions);
		change.findViewById(R.id.btnSearchExcursion).performClick();
		// Searching from the change screen returns to the results, which reload.
		back(results, change);
		App.waitUntil(() -> text(results, R.id.tvResultCount).equals("Found 2 Results"));
		List<String> titles = titles(results);
		// The titles are sorted first because the order of the new results is not asserted.
		Collections.sort(titles);
		assertEquals(Arrays.asList("Colosseum and Roman Forum Tour", "Trastevere Food Tour"), titles);
	}
}
