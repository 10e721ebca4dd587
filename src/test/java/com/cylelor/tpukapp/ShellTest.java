/*
 * Robolectric tests that launch the app through App.launch and drive its shell: each home tile and
 * each drawer entry must start a given activity, the action bar icon opens and closes the sliding
 * menu, and the messages, contact and FAQ screens are checked for the URL, intents and page they
 * produce. DRAWER ties drawer positions to activity classes, and the tile test reads the same
 * table shifted by one. Each test launches afresh and reads the started activity back with
 * App.next.
 */
package com.cylelor.tpukapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylelor.carhire.CarHire;
import com.cylelor.contactus.ContactUs;
import com.cylelor.excursion.FreeTextSearch;
import com.cylelor.faq.FAQ;
import com.cylelor.flight.FlightSearch;
import com.cylelor.homescreen.HomeScreen;
import com.cylelor.hotel.HotelSearch;
import com.cylelor.insurance.InsuranceSearch;
import com.cylelor.mybooking.MyBooking;
import com.cylelor.notification.Notification;
import com.cylelor.parking.Parking;
import com.cylelor.transfer.TransferSearch;
import com.cylelor.utilities.Tags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shell: home tiles, the sliding drawer, messages, contact us and FAQ. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	/**
	 * Indexed by drawer position, so its 12 entries must match drawer_items. Position 0 is null
	 * because tapping it starts no activity. Tile i expects DRAWER[i + 1], so the packages tile (i
	 * = 3) is expected to open Parking.
	 */
	private static final Class<?>[] DRAWER = { null, FlightSearch.class, HotelSearch.class, CarHire.class,
			Parking.class, InsuranceSearch.class, TransferSearch.class, FreeTextSearch.class, MyBooking.class,
			Notification.class, ContactUs.class, FAQ.class };

	@Test
	public void eachHomeTileOpensItsSearchScreen() throws Exception {
		HomeScreen home = App.launch();
		int[] tiles = { R.id.btnFlights, R.id.btnHotels, R.id.btnCarHire, R.id.btnPackages, R.id.btnInsurance,
				R.id.btnTransfer, R.id.btnExcursion };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			// The activity the tile click started, read from the home screen.
			Activity screen = App.next(home);
			assertEquals(DRAWER[i + 1], screen.getClass());
			// The screen fills its content frame after it starts, so the loop waits for a child
			// before tapping the next tile.
			final android.view.ViewGroup frame = (android.view.ViewGroup) screen.findViewById(R.id.content_frame);
			App.waitUntil(() -> frame.getChildCount() > 0);
		}
	}

	@Test
	public void eachDrawerEntryOpensItsScreenAndTheHomeIconTogglesTheMenu() throws Exception {
		HomeScreen home = App.launch();
		// DRAWER's length is tied to this count; a new drawer item needs a new entry there too.
		assertEquals(12, home.getResources().getStringArray(R.array.drawer_items).length);
		// The menu starts closed, and each tap on the icon flips it.
		assertFalse(home.menu.isMenuShowing());
		ImageView icon = homeIcon(home);
		assertTrue(icon.isShown());
		assertEquals(R.drawable.drawer_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		assertTrue(home.menu.isMenuShowing());
		icon.performClick();
		assertFalse(home.menu.isMenuShowing());
		// Entry 0 must only close or keep the home screen, never start an activity.
		App.tapDrawer(home, 0);
		assertNull(shadowOf(home).getNextStartedActivity());
		for (int i = 1; i < DRAWER.length; i++) {
			App.tapDrawer(home, i);
			assertEquals(DRAWER[i], App.next(home).getClass());
		}
	}

	@Test
	public void messagesPageAsksForThisDevicesMessages() throws Exception {
		HomeScreen home = App.launch();
		App.tapDrawer(home, 9);
		Notification screen = App.next(home);
		String url = shadowOf((WebView) screen.findViewById(R.id.wvnotification)).getLastLoadedUrl();
		// Only the start and end of the URL are fixed; the device token between them is left
		// unchecked.
		assertTrue(url, url.startsWith(com.cylelor.utilities.URLS.notificationUrl + "?doAction=GetMessages&deviceToken=")
				&& url.endsWith("&deviceType=android"));
	}

	@Test
	public void contactUsDialsAndMailsTheShownNumbersAndAddresses() throws Exception {
		HomeScreen home = App.launch();
		App.tapDrawer(home, 10);
		ContactUs screen = App.next(home);
		screen.findViewById(R.id.ivhelpcallnow).performClick();
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dialled number is the shown text behind "tel:", so changing the label changes what
		// is dialled.
		assertEquals("tel:" + ((TextView) screen.findViewById(R.id.tvhelpdesknumber)).getText(), dial.getDataString());
		screen.findViewById(R.id.tvEmail1).performClick();
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The mail goes to exactly one address, the one shown in tvEmail1.
		assertArrayEquals(new String[] { ((TextView) screen.findViewById(R.id.tvEmail1)).getText().toString() },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void faqShowsTheQuestionsAndAnswers() throws Exception {
		HomeScreen home = App.launch();
		App.tapDrawer(home, 11);
		FAQ screen = App.next(home);
		// The FAQ page is loaded as data with a base URL, not fetched, so the HTML itself is read
		// back.
		String page = shadowOf((WebView) screen.findViewById(R.id.wvCarInfo)).getLastLoadDataWithBaseURL().data;
		// Tags.answers must hold at least 17 entries for index 16.
		assertTrue(page.contains(Tags.questions[0]) && page.contains(Tags.answers[16]));
	}

	/** The icon the screen set in its action bar, the Toolbar's one image. */
	private static ImageView homeIcon(Activity screen) {
		// Looks in the appcompat action bar and returns its first ImageView child.
		ViewGroup bar = (ViewGroup) screen.findViewById(android.support.v7.appcompat.R.id.action_bar);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof ImageView)
				return (ImageView) bar.getChildAt(i);
		}
		// Failing here reports a missing icon as a test failure, not a null pointer.
		throw new AssertionError("no icon in the action bar");
	}
}
