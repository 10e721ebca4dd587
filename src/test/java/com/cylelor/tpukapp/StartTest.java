/*
 * Robolectric tests of the start-up work: the bundled database copy, push registration and
 * messages, the remote configuration and the reference-data feeds. The static fields of
 * StartupService choose what the server replies: tests change configuration or feedEnd and read
 * registered, and resetConfiguration puts the defaults back after each test. The helper one reads
 * the app's SQLite file directly to check what the app stored. Push intents are taken from the
 * shadow application and handed to GCMIntentService by hand, since Robolectric records started
 * services rather than running them.
 */
package com.cylelor.tpukapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.Button;

import com.cylelor.homescreen.HomeScreen;
import com.cylelor.notification.Notification;
import com.cylelor.stubserver.StartupService;
import com.cylelor.utilities.ApplicationPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Start-up jobs: launch, push registration and messages, remote configuration, reference feeds. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void resetConfiguration() {
		// These fields are static, so without the reset a changed reply would carry into later
		// tests.
		StartupService.configuration = "startup/app_versioning.xml";
		StartupService.feedEnd = "</data>";
	}

	/**
	 * Opens CyleLor.sqlite read-only and returns the first column of the first row, or null when
	 * no row matches. The cursor closes with the try block and the database in finally, even when
	 * the query fails.
	 */
	private static String one(String sql, String... args) {
		Context app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("CyleLor.sqlite").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery(sql, args)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	@Test
	public void launchCopiesTheDatabaseThenShowsHome() throws Exception {
		HomeScreen home = App.launch();
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("CyleLor.sqlite").exists());
		// A known row proves the copied file is the bundled database, not an empty one.
		assertEquals("London Heathrow", one("SELECT description FROM Airport WHERE code = ?", "LHR"));
		assertNotNull(home.findViewById(R.id.btnFlights));
	}

	@Test
	public void pushRegistersTheDeviceAndAMessageOpensTheNotificationScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		App.launch();
		// the stand-in push service handed the id to GCMIntentService, which stores it
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(GCMIntentService.class, registration).create().get().onStart(registration, 1);
		// The service stores the id asynchronously, so the test waits for the preference before
		// reading it.
		App.waitUntil(() -> PreferenceManager.getDefaultSharedPreferences(app).contains(GCMIntentService.NEW_REG_ID));
		String id = PreferenceManager.getDefaultSharedPreferences(app).getString(GCMIntentService.NEW_REG_ID, null);
		// the next launch registers it with the app server
		App.launch();
		// Registered becomes "Yes" once the app server has accepted the id; the server's
		// registered list must then hold it.
		App.waitUntil(() -> "Yes".equals(ApplicationPreferences.getValue("Registered", app)));
		assertTrue(StartupService.registered.contains(id));

		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("Message", "Gate changed");
		// The receiver turns the RECEIVE intent into a service start, again caught and run by hand
		// with a new start id.
		new com.google.android.gcm.GCMBroadcastReceiver().onReceive(app, push);
		Intent message = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(GCMIntentService.class, message).create().get().onStart(message, 2);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The message is shown as notification id 1.
		App.waitUntil(() -> shadowOf(manager).getNotification(1) != null);
		android.app.Notification shown = shadowOf(manager).getNotification(1);
		assertEquals("Gate changed", shadowOf(shown).getContentText().toString());
		// The notification's tap intent must open the Notification screen, which then asks for
		// this device's messages.
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(Notification.class.getName(), tap.getComponent().getClassName());
		Notification screen = Robolectric.buildActivity(Notification.class, tap).setup().get();
		String url = shadowOf((WebView) screen.findViewById(R.id.wvnotification)).getLastLoadedUrl();
		assertTrue(url, url.contains("deviceToken=" + id));
	}

	@Test
	public void configurationShowsTheUpgradeOnceAndSwitchesProductsOff() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		App.launch();
		App.waitForDialog("Version 1.1 is out: faster flight search.");
		// The configuration's flight-number pattern is stored in preferences, later used by the
		// transfer details check.
		App.waitUntil(() -> "^[A-Z0-9]{2}[0-9]{1,4}$".equals(ApplicationPreferences.getValue("flight_number_regex", app)));

		// next start: the configuration switches flights off and has no regex; the upgrade notice of type info
		// is not shown again, the stored regex stays, and the flights tile and drawer entry do nothing
		StartupService.configuration = "startup/app_versioning_flights_off.xml";
		// Clears the dialogs recorded at the first launch, so the check below sees only those of
		// the second.
		ShadowDialog.reset();
		HomeScreen again = App.launch();
		App.waitForDialog("Flights are closed for now.");
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(App.texts(d.getWindow().getDecorView()).contains("Version 1.1 is out: faster flight search."));
		}
		// A configuration without a regex leaves the stored one in place.
		assertEquals("^[A-Z0-9]{2}[0-9]{1,4}$", ApplicationPreferences.getValue("flight_number_regex", app));
		assertFalse(((Button) again.findViewById(R.id.btnFlights)).isEnabled());
		// With flights off, drawer entry 1 starts nothing, yet hotels stay enabled.
		App.tapDrawer(again, 1);
		assertNull(shadowOf(again).getNextStartedActivity());
		assertTrue(((Button) again.findViewById(R.id.btnHotels)).isEnabled());
	}

	@Test
	public void referenceFeedsInsertUpdateAndDeleteRows() throws Exception {
		App.launch();
		Dialog prompt = App.waitForDialog("New airports are available. Download them now?");
		// Confirming the prompt downloads the airport feed; inserts, deletes and updates are all
		// applied.
		prompt.findViewById(R.id.ok).performClick();
		// The download runs in the background, so each row change is waited for.
		App.waitUntil(() -> one("SELECT code FROM Airport WHERE code = ?", "BHX") != null);
		App.waitUntil(() -> one("SELECT code FROM Airport WHERE code = ?", "EDI") == null);
		// STN already existed; the feed changed its description.
		assertEquals("London Stansted Airport", one("SELECT description FROM Airport WHERE code = ?", "STN"));
	}

	@Test
	public void referenceFeedsCutShortAreOfferedAgain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Each feed reply breaks off before its closing tag, so no feed can finish parsing.
		StartupService.feedEnd = "</da"; // each reply breaks off inside its closing tag
		App.launch();
		// The prompts come in this order, one after another; each pair holds the prompt wording
		// and the preference that keeps that feed's version.
		String[][] feeds = { { "airports", "AirportVersion" }, { "aircraft types", "AircraftVersion" },
				{ "airlines", "CarrierVersion" }, { "hotel destinations", "HotelLocationVersion" },
				{ "car hire companies", "CarVersion" } };
		for (String[] feed : feeds) {
			App.waitForDialog("New " + feed[0] + " are available. Download them now?").findViewById(R.id.ok).performClick();
			// After OK the latest dialog is the download's wait dialog; its closing marks the end
			// of the failed attempt.
			Dialog wait = ShadowDialog.getLatestDialog();
			App.waitUntil(() -> !wait.isShowing());
			// the version is not saved, so the next start offers the download again
			assertEquals(feed[1], "1.0", ApplicationPreferences.getValue(feed[1], "1.0", app));
		}
	}
}
