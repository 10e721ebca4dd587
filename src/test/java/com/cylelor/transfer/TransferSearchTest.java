/*
 * Robolectric tests of the transfer search form and its two pickers: the field and passenger-count
 * checks, finding airports and drop-offs by typed text, the one-way case, and how a finished
 * search is kept and refilled. Each test opens the form through TransferFlow and reads the screen
 * back with App.text. The helpers rows and day are package-visible because TransferResultTest uses
 * them too.
 */
package com.cylelor.transfer;

import static com.cylelor.tpukapp.App.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cylelor.insurance.InsuranceFlow;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransferSearchTest {

	/** T1: the form needs an airport and a drop-off; passengers are 1 to 9 with no more infants than adults. */
	@Test
	public void searchFormChecksItsFieldsAndPassengers() throws Exception {
		TransferSearch form = TransferFlow.openForm();
		// Searching with no airport is refused before anything else is checked.
		search(form, "Please select a pick-up airport.");
		TransferFlow.chooseAirport(form, "Palma", "Palma de Mallorca (Spain) [PMI]");
		assertEquals("Palma de Mallorca", text(form, R.id.tvPickupAddress));
		search(form, "Please select a drop-off location.");
		// Typing nothing leaves the airport's whole drop-off list to pick from.
		TransferFlow.chooseDropoff(form, "", "Palma Nova [PMI01]");

		// Adults start at 1, so the first infant is accepted and the second is refused, leaving 1.
		TransferFlow.tap(form, R.id.btnInfantPlus, 2);
		App.waitForDialog("The number of infants cannot exceed the number of adults").dismiss();
		// Going to 0 adults with 1 infant is refused, so adults stay at 1.
		TransferFlow.tap(form, R.id.btnAdultMinus, 1);
		App.waitForDialog("The number of infants cannot exceed the number of adults").dismiss();
		// 1 + 8 gives 9 adults; the infant does not count toward nine, yet a child on top is
		// refused.
		TransferFlow.tap(form, R.id.btnAdultPlus, 8);
		TransferFlow.tap(form, R.id.btnChildPlus, 1);
		App.waitForDialog("Number of Passenger cannot exceed nine").dismiss();
		assertEquals(asList("9", "0", "1"), counts(form));
		TransferFlow.tap(form, R.id.btnInfantMinus, 1);
		// Nine taps take adults from 9 to 0, so every counter reads 0.
		TransferFlow.tap(form, R.id.btnAdultMinus, 9);
		assertEquals(asList("0", "0", "0"), counts(form));
		search(form, "Number of Traveller must be greater than one");

		// a calendar closed on one day makes the transfer one way, without the departure part
		InsuranceFlow.pickDates(form, R.id.ll_ArrivalDate, 12);
		// Lets the queued UI update run before the departure part's visibility is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, form.findViewById(R.id.ll_DropOffParent).getVisibility());
		TransferFlow.tap(form, R.id.btnAdultPlus, 1);
		TransferResult result = TransferFlow.search(form);
		// One adult, one way, gets four vehicles, where the party of four gets three.
		assertEquals("4 transfers found in Palma de Mallorca", text(result, R.id.tvResultCount));
		assertEquals("One way", App.text(rows(result).get(0), R.id.tvType));
	}

	/** T2: an airport is found by any part of its name, apostrophes too, and its drop-offs are fetched. */
	@Test
	public void pickupAirportIsFoundByItsName() throws Exception {
		TransferSearch form = TransferFlow.openForm();
		// The typed apostrophe must match the stored name.
		TransferFlow.chooseAirport(form, "O'Hare", "Chicago O'Hare (United States of America) [ORD]");
		assertEquals("Chicago O'Hare", text(form, R.id.tvPickupAddress));
		form.findViewById(R.id.ll_DropoffLoc).performClick();
		SelectDropoffLocation picker = App.next(form);
		assertEquals(asList("Chicago Loop [ORD01]", "Magnificent Mile [ORD02]"),
				InsuranceFlow.labels((ListView) picker.findViewById(R.id.lvAirports)));
	}

	/** T3: the airport's drop-offs are filtered as typed (apostrophes too); an airport without transfers has none. */
	@Test
	public void dropoffLocationsAreFilteredAsTyped() throws Exception {
		TransferSearch form = TransferFlow.openForm();
		TransferFlow.chooseAirport(form, "Palma", "Palma de Mallorca (Spain) [PMI]");
		form.findViewById(R.id.ll_DropoffLoc).performClick();
		SelectDropoffLocation picker = App.next(form);
		ListView list = (ListView) picker.findViewById(R.id.lvAirports);
		assertEquals(4, InsuranceFlow.labels(list).size());
		((EditText) picker.findViewById(R.id.etSearch)).setText("ma");
		// Matching ignores case: "ma" finds both Palma Nova and Magaluf.
		App.waitUntil(() -> InsuranceFlow.labels(list).equals(asList("Palma Nova [PMI01]", "Magaluf [PMI02]")));
		((EditText) picker.findViewById(R.id.etSearch)).setText("d'or");
		App.waitUntil(() -> InsuranceFlow.labels(list).equals(asList("Cala d'Or [PMI04]")));
		InsuranceFlow.row(list, "Cala d'Or [PMI04]").performClick();
		App.back(form, picker);
		// Once chosen, the code label shows the generic caption and the address the location's
		// name.
		assertEquals(asList("Drop-off location", "Cala d'Or"),
				asList(text(form, R.id.tvDropoffCode), text(form, R.id.tvDropoffAddress)));

		// Changing airport clears the chosen drop-off back to "...".
		TransferFlow.chooseAirport(form, "Schiphol", "Amsterdam Schiphol (Netherlands) [AMS]");
		assertEquals("...", text(form, R.id.tvDropoffAddress));
		form.findViewById(R.id.ll_DropoffLoc).performClick();
		// An airport with no drop-offs gets a dialog instead of the picker.
		App.waitForDialog("No drop-off location found.");
	}

	/** T4: a search is kept: the form reopens with it, the history menu refills it and the airport list offers it. */
	@Test
	public void recentSearchesRefillTheForm() throws Exception {
		TransferSearch form = TransferFlow.fillCalaDor();
		TransferFlow.search(form);
		// The form reopens already filled with the last search.
		TransferSearch again = TransferFlow.reopen();
		List<String> calaDor = asList("Palma de Mallorca", "Cala d'Or", day(10) + " - " + day(17), "09:30", "18:00", "2", "1",
				"1");
		assertEquals(calaDor, form(again));

		// The fields are changed first, so the refill below must overwrite them.
		TransferFlow.chooseAirport(again, "Malaga", "Malaga (Spain) [AGP]");
		TransferFlow.chooseDropoff(again, "", "Marbella [AGP03]");
		App.pickTime(again, R.id.ll_ArrivalTime, 7, 5);
		shadowOf(again).clickMenuItem(R.id.search_history);
		ListView history = (ListView) again.findViewById(R.id.lvCarHistory);
		List<View> rows = App.rows(history);
		// The first history row shows the Cala d'Or search as codes, dates and times.
		assertEquals(asList("PMI", "PMI04", day(10) + " - " + day(17), "09:30 - 18:00"), asList(
				App.text(rows.get(0), R.id.fromCode), App.text(rows.get(0), R.id.toCode),
				App.text(rows.get(0), R.id.tvDates), App.text(rows.get(0), R.id.tvTimeDuration)));
		history.performItemClick(rows.get(0), 0, 0);
		// Refilling loads the airport's drop-offs, so the test waits for the progress dialog to
		// go.
		TransferFlow.settle();
		assertEquals(calaDor, form(again));

		again.findViewById(R.id.ll_PickupAirport).performClick();
		SelectPickupAirport picker = App.next(again);
		// Only the airport of a finished search is offered, not Malaga, which was chosen but never
		// searched.
		assertEquals(asList("Palma de Mallorca (Spain) [PMI]"), InsuranceFlow.labels((ListView) picker.findViewById(R.id.lvAirports)));
	}

	private static void search(TransferSearch form, String refused) throws Exception {
		form.findViewById(R.id.btnSearchTransfer).performClick();
		// The refusal dialog is dismissed so the next one can be found by its own text.
		App.waitForDialog(refused).dismiss();
	}

	private static List<String> counts(TransferSearch form) {
		// Adults, children and infants in that order.
		return asList(text(form, R.id.tvAdults), text(form, R.id.tvChild), text(form, R.id.tvInfant));
	}

	private static List<String> form(TransferSearch form) {
		// The first five characters of each date are dropped, so what is left compares with
		// day()'s "dd MMM" text.
		return asList(text(form, R.id.tvPickupAddress), text(form, R.id.tvDropoffAddress),
				text(form, R.id.tv_ArrivalDate).substring(5) + " - " + text(form, R.id.tvDepartureDate).substring(5),
				text(form, R.id.tv_ArrivalTime), text(form, R.id.tvDepartureTime), text(form, R.id.tvAdults),
				text(form, R.id.tvChild), text(form, R.id.tvInfant));
	}

	static List<View> rows(TransferResult result) {
		ListView list = (ListView) result.findViewById(R.id.lvTransferList);
		List<View> rows = App.rows(list);
		// Skips the list's header views, so index 0 is the first result.
		return rows.subList(list.getHeaderViewsCount(), rows.size());
	}

	/** The day that many days ahead, "dd MMM". */
	static String day(int ahead) {
		// Counts from today, as the form does when fillCalaDor picks days ahead.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, ahead);
		return new SimpleDateFormat("dd MMM").format(day.getTime());
	}
}
