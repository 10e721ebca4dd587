/*
 * Exercises the excursion detail screen and the screens it opens: tabs and action bar, traveller
 * counts, calendar, tour option picker, price breakdown, photo gallery and viewer, pickup hotels,
 * and the checks made before Check Availability. Most tests reach the screen through
 * Excursions.detail, which launches the app, searches a city and waits for the four tabs; the
 * first test instead opens it from a typed excursion name and calls Excursions.loaded directly.
 * Tab switches and taps are followed by App.waitUntil before their results are read, and expected
 * dialogs are awaited by their text.
 */
package com.cylelor.excursion;

import static com.cylelor.excursion.Excursions.overview;
import static com.cylelor.excursion.Excursions.overviewText;
import static com.cylelor.tpukapp.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.Tags;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An excursion's detail screen: its tabs, photos, travellers, date and tour option. */
@RunWith(RobolectricTestRunner.class)
public class ExcursionDetailTest {

	@Test
	public void typedExcursionOpensItsDetailInFourTabs() throws Exception {
		FreeTextSearch search = Excursions.openSearch();
		Excursions.pick(search, "colos", "Colosseum and Roman Forum Tour");
		search.findViewById(R.id.btnSearchExcursion).performClick();
		// The detail is opened from a typed name rather than from a result list, so loaded waits
		// for its tabs here.
		ExcursionDetail detail = Excursions.loaded(App.next(search));

		List<String> bar = App.texts(detail.getSupportActionBar().getCustomView());
		assertTrue(bar.toString(), bar.containsAll(Arrays.asList("Colosseum and Roman Forum Tour", "Rome, Italy", "3 hours")));
		assertEquals("£49.00", overviewText(detail, R.id.tvTotalPrice));
		assertEquals("Save £10.00", overviewText(detail, R.id.tvSaving));
		assertEquals("2", overviewText(detail, R.id.tvGallery));
		assertTrue(App.texts(Excursions.fragment(detail, ExcursionDetailsFragment.class).getView())
				.containsAll(Arrays.asList("Archaeologist guide", "Photo ID is checked at the entrance")));
		// Tab 2 holds the pickup hotels and tab 3 the reviews; each switch is followed by a wait
		// so that the fragment's view exists before it is read.
		detail.getSupportActionBar().setSelectedNavigationItem(2);
		App.waitUntil(() -> true);
		ListView hotels = (ListView) Excursions.fragment(detail, HotelPickupFragment.class).getView().findViewById(R.id.lvPickupHotel);
		assertEquals(Arrays.asList("Hotel Forum View", "Hotel Termini Palace"), Excursions.texts(hotels, R.id.tvHotelName));
		detail.getSupportActionBar().setSelectedNavigationItem(3);
		App.waitUntil(() -> true);
		ListView reviews = (ListView) Excursions.fragment(detail, ExcursionReviewFragment.class).getView().findViewById(R.id.lvReviews);
		assertEquals(Arrays.asList("James", "Elena"), Excursions.texts(reviews, R.id.tvReviewName));

		// The help menu item must start a call intent to the help number; the constant is trimmed
		// before the comparison.
		shadowOf(detail).clickMenuItem(R.id.call_to_help);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + Tags.CALLTOHELPEXCURSION.trim(), call.getDataString());
	}

	@Test
	public void travellersDateAndTourOptionPriceTheExcursion() throws Exception {
		ExcursionDetail detail = Excursions.detail("barc", "Barcelona", "Sagrada Familia Skip-the-Line Tour");
		detail.getSupportActionBar().setSelectedNavigationItem(2);
		App.waitUntil(() -> true);
		// Index 0 is the overview tab the screen opens on.
		assertEquals("no pickup: its tab stays shut", 0, detail.getSupportActionBar().getSelectedNavigationIndex());

		GridView travellers = overview(detail, R.id.gvTraveller);
		// Minus is ignored at the starting single adult, and plus then makes 2, so adults cannot
		// drop below one.
		tap(travellers, 0, R.id.btnTravellerMinus, 1);
		tap(travellers, 0, R.id.btnTravellerPlus, 1);
		tap(travellers, 1, R.id.btnTravellerPlus, 1);
		// Ten plus taps leave infants at 9, so a row stops at 9.
		tap(travellers, 2, R.id.btnTravellerPlus, 10);
		assertEquals(Arrays.asList("Adult 18-99", "2", "Child 4-17", "1", "Infant 0-3", "9"), travellerTexts(travellers));
		// Ten minus taps bring infants back down to 0 and no lower.
		tap(travellers, 2, R.id.btnTravellerMinus, 10);
		assertEquals("0", text(travellers.getChildAt(2), R.id.tvTraveller));

		overview(detail, R.id.llTourGrade).performClick();
		// Opening the tour options before a date is chosen is refused with the select-date dialog.
		App.waitForDialog(detail.getString(R.string.err_select_excursion_date)).dismiss();
		// Only a Saturday or Sunday is accepted; the helper pages through up to four months to
		// find an available one.
		Calendar day = Excursions.pickDate(detail, Calendar.SATURDAY, Calendar.SUNDAY);
		// Waits until no progress dialog shows, so the tour options for the new date have been
		// fetched.
		Excursions.idle();
		// The overview shows the date in the default locale's EEE, dd MMM pattern.
		assertEquals(new SimpleDateFormat("EEE, dd MMM").format(day.getTime()), overviewText(detail, R.id.tvTravelDate));

		overview(detail, R.id.llTourGrade).performClick();
		SelectTourGrade grades = App.next(detail);
		ListView list = (ListView) grades.findViewById(R.id.lvTourGrade);
		Excursions.row(list, R.id.tvTitle, "Guided tour with tower access").findViewById(R.id.llMain).performClick();
		// The tower option is listed but refused with a dialog, and the picker stays open for
		// another choice.
		App.waitForDialog("This Tour Grade option is not available for now, please go with others.").dismiss();
		// £98.75 prices the Guided tour for 2 adults and 1 child: 2 × £39.50 + £19.75, with
		// infants at £0.00 as the breakdown dialog shows.
		assertEquals(Arrays.asList("£98.75", "£130.00"), Excursions.texts(list, R.id.tvPrice));
		Excursions.row(list, R.id.tvTitle, "Guided tour").findViewById(R.id.llMain).performClick();
		// Returns to the detail once the option is chosen, so the overview can be read again.
		App.back(detail, grades);
		assertEquals("Guided tour", overviewText(detail, R.id.tvTourGradeName));
		assertEquals("£98.75", overviewText(detail, R.id.tvTotalPrice));

		overview(detail, R.id.tvShowDetail).performClick();
		List<String> prices = App.texts(App.waitForDialog("ADULT").getWindow().getDecorView());
		assertTrue(prices.toString(), prices.containsAll(Arrays.asList("ADULT", "£39.50", "CHILD", "£19.75", "INFANT", "£0.00")));

		tap(travellers, 1, R.id.btnTravellerPlus, 1);
		// A traveller change after a date is chosen asks for confirmation; OK clears the date back
		// to its placeholder and keeps the new child count of 2.
		App.waitForDialog(detail.getString(R.string.update_traveller)).findViewById(R.id.ok).performClick();
		assertEquals(detail.getString(R.string.travel_date), overviewText(detail, R.id.tvTravelDate));
		assertEquals("2", text(travellers.getChildAt(1), R.id.tvTraveller));
	}

	/** Taps a traveller row's button that many times. */
	private static void tap(GridView travellers, int row, int button, int times) throws Exception {
		// Each click looks up the row's current child view, and a single wait follows all the
		// clicks.
		for (int i = 0; i < times; i++) {
			travellers.getChildAt(row).findViewById(button).performClick();
		}
		App.waitUntil(() -> true);
	}

	/**
	 * Each row's title followed by its count, for example Adult 18-99 then 2.
	 */
	private static List<String> travellerTexts(GridView travellers) {
		List<String> texts = new java.util.ArrayList<String>();
		for (int i = 0; i < travellers.getChildCount(); i++) {
			texts.add(text(travellers.getChildAt(i), R.id.tvTravellerTitle));
			texts.add(text(travellers.getChildAt(i), R.id.tvTraveller));
		}
		return texts;
	}

	/** A travel date in next year's January opens the calendar on that January, not this year's. */
	@Test
	public void calendarOpensOnTheTravelDatesYear() throws Exception {
		ExcursionDetail detail = Excursions.detail("barc", "Barcelona", "Sagrada Familia Skip-the-Line Tour");
		overview(detail, R.id.llCalendar).performClick();
		// The calendar's start intent is captured rather than run, given a travel date, and the
		// calendar is built by hand from it.
		Intent intent = App.waitForStart(detail);
		// The year comes from the clock, so the January date always lies ahead of today.
		int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
		intent.putExtra("travel_date", nextYear + "-01-15");
		CalendarView calendar = Robolectric.buildActivity(CalendarView.class, intent).setup().visible().get();
		assertEquals("January " + nextYear, text(calendar, R.id.title));
	}

	@Test
	public void galleryShowsThePhotosAndSlidesThrough() throws Exception {
		ExcursionDetail detail = Excursions.detail("barc", "Barcelona", "Sagrada Familia Skip-the-Line Tour");
		overview(detail, R.id.tvGallery).performClick();
		ExcursionImageGallery gallery = App.next(detail);
		GridView grid = (GridView) gallery.findViewById(R.id.grid_view);
		assertEquals(3, grid.getAdapter().getCount());
		// Tapping the first photo opens the viewer on it, numbered from 1.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		ExcursionImageViewer viewer = App.next(gallery);
		assertEquals(Arrays.asList("1 of 3", "Anna", "The Nativity facade", "June 2024"), Arrays.asList(
				text(viewer, R.id.tvImageNumber), text(viewer, R.id.tvTitle), text(viewer, R.id.tvCaption),
				text(viewer, R.id.tvtimeUpload)));
		// The viewer moves on to the second photo by itself; the test only waits and makes no
		// swipe.
		App.waitUntil(() -> text(viewer, R.id.tvImageNumber).equals("2 of 3"));
		assertEquals("Light through the stained glass", text(viewer, R.id.tvCaption));
	}

	@Test
	public void pickupHotelIsChosenFromTheListOrTyped() throws Exception {
		ExcursionDetail detail = Excursions.detail("rom", "Rome", "Colosseum and Roman Forum Tour");
		detail.getSupportActionBar().setSelectedNavigationItem(2);
		App.waitUntil(() -> true);
		View pickup = Excursions.fragment(detail, HotelPickupFragment.class).getView();
		((EditText) pickup.findViewById(R.id.etSearchHotelName)).setText("term");
		// The text "term" filters the list to the one hotel whose name contains it.
		ListView hotels = (ListView) pickup.findViewById(R.id.lvPickupHotel);
		assertEquals(Arrays.asList("Hotel Termini Palace"), Excursions.texts(hotels, R.id.tvHotelName));
		// Selecting the hotel fills in its name and address and shows the selected-hotel panel.
		hotels.performItemClick(hotels.getAdapter().getView(0, null, hotels), 0, 0);
		assertEquals("Hotel Termini Palace", text(pickup, R.id.tvHotelNameDisplay));
		assertEquals("Via Nazionale 7", text(pickup, R.id.tvHotelAddressDisplay));
		assertEquals(View.VISIBLE, pickup.findViewById(R.id.rlSelectedItem).getVisibility());

		// The toggle opens the entry for a hotel that is not listed.
		pickup.findViewById(R.id.tbSelectHotel).performClick();
		assertEquals(View.VISIBLE, pickup.findViewById(R.id.llHotelIsNotListed).getVisibility());
		((EditText) pickup.findViewById(R.id.etPickUpLocation)).setText("Via Veneto 12");
		assertEquals("a typed place replaces the hotel", View.GONE, pickup.findViewById(R.id.rlSelectedItem).getVisibility());
		// The hotel search box is emptied as well.
		assertEquals("", text(pickup, R.id.etSearchHotelName));
	}

	@Test
	public void checkAvailabilityAsksForDateOptionAndPickupFirst() throws Exception {
		ExcursionDetail detail = Excursions.detail("rom", "Rome", "Colosseum and Roman Forum Tour");
		View check = detail.findViewById(R.id.btnCheckAvailability);
		// With nothing chosen, the first check fails on the date.
		check.performClick();
		App.waitForDialog(detail.getString(R.string.err_select_excursion_date)).findViewById(R.id.ok).performClick();

		CalendarView calendar = Excursions.calendar(detail);
		// An unavailable Sunday is refused with a dialog; an available Monday is then tapped and
		// confirmed with Done.
		Excursions.tapDay(calendar, false, Calendar.SUNDAY);
		App.waitForDialog(detail.getString(R.string.no_things_to_do_date)).dismiss();
		Excursions.tapDay(calendar, true, Calendar.MONDAY);
		calendar.findViewById(R.id.btnDone).performClick();
		App.back(detail, calendar);
		Excursions.idle();
		// With a date set but no option, the option check comes next.
		check.performClick();
		App.waitForDialog(detail.getString(R.string.select_tourgrade_first)).findViewById(R.id.ok).performClick();

		Excursions.pickOption(detail, "Colosseum and Forum");
		check.performClick();
		// With an option chosen, the first check switches to the pickup tab, and a second check
		// without a hotel is refused.
		App.waitUntil(() -> detail.getSupportActionBar().getSelectedNavigationIndex() == 2);
		check.performClick();
		App.waitForDialog(detail.getString(R.string.select_hotel_first)).findViewById(R.id.ok).performClick();

		ListView hotels = (ListView) Excursions.fragment(detail, HotelPickupFragment.class).getView().findViewById(R.id.lvPickupHotel);
		// The second hotel, at position 1, is chosen, and the check now passes on to the questions
		// screen.
		hotels.performItemClick(hotels.getAdapter().getView(1, null, hotels), 1, 1);
		check.performClick();
		TourNActivityDetails questions = App.next(detail);
		assertTrue(App.texts(questions.findViewById(R.id.llToursActivityQuestionary)).contains("Lead traveller's full name"));
	}
}
