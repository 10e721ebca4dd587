/*
 * Checks the destination picker opened from the search form. The device's last known location is
 * set to a point in Paris for every provider, and a King's Cross row is written into the location
 * table through HotelLocationHelper. The picker should then list only Paris as nearby, filter by
 * typed text (nonsense, empty, and a name with an apostrophe), and finish when a row is tapped.
 * The picker's result is handed back to the form, which must show the chosen name.
 */
package com.cylelor.hotel;

import static com.cylelor.tpukapp.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cylelor.databasehelper.HotelLocationHelper;
import com.cylelor.entities.HotelLocation;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DestinationTest {

	/**
	 * Collects the R.id.tv text of each row App.rows returns, in order. The test polls it with
	 * waitUntil because the list refreshes after typing.
	 */
	private static List<String> shown(ListView list) {
		List<String> names = new ArrayList<String>();
		for (View row : App.rows(list)) {
			names.add(text(row, R.id.tv));
		}
		return names;
	}

	/** The destinations near the device, then type-ahead (a name with an apostrophe, nonsense). */
	@Test
	public void destinationsNearbyAndByTyping() throws Exception {
		HotelSearch search = Hotels.openSearch();
		// A fix in central Paris; only Paris should be listed as nearby, not the London row added
		// below.
		Location paris = new Location(LocationManager.GPS_PROVIDER);
		paris.setLatitude(48.87);
		paris.setLongitude(2.30);
		LocationManager locations = (LocationManager) search.getSystemService(Context.LOCATION_SERVICE);
		// Setting the fix on every provider means the screen gets the same location whichever
		// provider it asks.
		for (String provider : locations.getAllProviders()) {
			shadowOf(locations).setLastKnownLocation(provider, paris);
		}
		// A destination the location sync added
		HotelLocation kingsCross = new HotelLocation();
		// HotelLocation takes its coordinates as strings.
		kingsCross.setCode("KGX");
		kingsCross.setName("King's Cross");
		kingsCross.setLatitude("51.5308");
		kingsCross.setLongitude("-0.1238");
		// The helper is opened, written to and closed before the picker is opened, so the row is
		// already stored when the picker reads it.
		HotelLocationHelper helper = new HotelLocationHelper(search);
		helper.open();
		helper.insertLocation(kingsCross);
		helper.close();

		search.findViewById(R.id.ll_HotelLoc).performClick();
		final SelectDestination select = Hotels.open(search);
		final ListView list = (ListView) select.findViewById(R.id.lvHotels);
		// King's Cross is absent here: with the device in Paris, the only nearby entry is Paris.
		assertEquals(Arrays.asList("Paris"), shown(list));

		EditText typed = (EditText) select.findViewById(R.id.etSearch);
		// "zzqx" should match no destination, so the wait ends on an empty list.
		typed.setText("zzqx");
		App.waitUntil(() -> shown(list).isEmpty());
		// with no recent searches, clearing the text shows the nearby places again
		typed.setText("");
		App.waitUntil(() -> shown(list).equals(Arrays.asList("Paris")));
		typed.setText("King's");
		// The apostrophe in the typed query must still find the stored King's Cross row.
		App.waitUntil(() -> shown(list).equals(Arrays.asList("King's Cross")));
		App.rows(list).get(0).performClick();
		// Tapping a row ends the picker.
		assertTrue(select.isFinishing());
		// Hotels.started still holds the picker's request intent, which pairs the picker's result
		// code and data with the form.
		Hotels.returnResult(search, Hotels.started, select);
		assertEquals("King's Cross", text(search.getWindow().getDecorView(), R.id.tvDestination));
	}
}
