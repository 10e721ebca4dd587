/*
 * Checks the hotel detail screen reached from the shared London search. The overview tab shows
 * price, stars, review count, room rows and a room's info panel. The details and reviews tabs load
 * WebViews, and the map tab shows one marker that opens the hotel's name. Further tests cover each
 * room's cancellation-rule dialog and the photo gallery with its auto-advancing full-screen
 * viewer. The helpers tab and texts are also used by BookingTest.
 */
package com.cylelor.hotel;

import static com.cylelor.tpukapp.App.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	/** The view of the detail's page of that type, once the user has gone to its tab. */
	static View tab(HotelDetail detail, int position, Class<? extends Fragment> type) {
		// Selecting the navigation item is what brings the page's fragment into the manager. The
		// loop then returns the view of the first fragment of that type and throws an
		// AssertionError naming the page if there is none.
		detail.getSupportActionBar().setSelectedNavigationItem(position);
		for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}

	/**
	 * Looks only at direct children and keeps those that are TextViews, in child order; other
	 * views and nested texts are skipped.
	 */
	static List<String> texts(ViewGroup group) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof TextView) {
				texts.add(((TextView) group.getChildAt(i)).getText().toString());
			}
		}
		return texts;
	}

	/** The hotel's overview with its rooms for the stay, its details, its map and its reviews. */
	@Test
	public void hotelDetailShowsItsFourTabs() throws Exception {
		HotelDetail detail = Hotels.openHotel(Hotels.searchLondon(), "Riverside Westminster");

		View overview = tab(detail, 0, OverviewFragment.class);
		// £450 is the 3-night price for one room of 2 adults.
		assertEquals(asList("£450", "1 room 3 nights", "4 Star Hotel", "Based on 1320 reviews", "4"),
				asList(text(overview, R.id.tvTotalPrice), text(overview, R.id.tvRoomNight), text(overview, R.id.tvStarHotel),
						text(overview, R.id.tvReview), text(overview, R.id.tvGallery)));
		ViewGroup rooms = (ViewGroup) overview.findViewById(R.id.llRooms);
		// Three room rows. Row 2 is the sold-out family room that BookingTest and the cancellation
		// test also tap.
		assertEquals(3, rooms.getChildCount());
		View riverView = rooms.getChildAt(1);
		assertEquals(asList("River view king", "King bed", "£630", detail.getString(R.string.non_refundable)),
				asList(text(riverView, R.id.tvRoomType), text(riverView, R.id.tvBedType), text(riverView, R.id.tvRoomPrice),
						text(riverView, R.id.tvRefundable)));
		// The info panel becomes visible, and its smoking and bed choices are filled, only after
		// btnRoomInfo is tapped.
		rooms.getChildAt(0).findViewById(R.id.btnRoomInfo).performClick();
		assertEquals(View.VISIBLE, overview.findViewById(R.id.llRoomInfo).getVisibility());
		assertEquals("A quiet room facing the courtyard, with a desk and a rain shower.", text(overview, R.id.tvRoomInfoDecs));
		assertEquals(asList("No Smoking", "Smoking"), texts((ViewGroup) overview.findViewById(R.id.llSmoking)));
		assertEquals(asList("Double bed", "Twin beds"), texts((ViewGroup) overview.findViewById(R.id.llBed)));

		WebView details = (WebView) tab(detail, 1, DetailsFragment.class).findViewById(R.id.wvDetail);
		// The shadow records the data of the last loadDataWithBaseURL. The page is also the assert
		// message, so a failure prints the HTML.
		String page = shadowOf(details).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("A Thames-side hotel next to Westminster Bridge") && page.contains("Check-in from 14:00"));

		View map = tab(detail, 2, MapFragment.class);
		assertEquals("£450", text(map, R.id.tvTotalPrice));
		List<View> markers = new ArrayList<View>();
		// Markers are found as views whose tag is a Marker, searched through the whole map page.
		collectMarkers(map, markers);
		assertEquals(1, markers.size());
		// The marker's latitude is compared to within 1e-9 degrees.
		assertEquals(51.5007, ((Marker) markers.get(0).getTag()).getPosition().latitude, 1e-9);
		markers.get(0).performClick();
		assertTrue(App.texts(map).contains("Riverside Westminster"));

		WebView reviews = (WebView) tab(detail, 3, ReviewFragment.class).findViewById(R.id.wvDetail);
		// The trailing & ensures the id is exactly 1001 and not the start of a longer id such as
		// 10011.
		assertTrue(shadowOf(reviews).getLastLoadedUrl().contains("locationId=1001&"));
		// back to the first tab: the map page goes
		tab(detail, 0, OverviewFragment.class);
	}

	/**
	 * Depth-first: a view tagged with a Marker is added and not searched further, and any other
	 * ViewGroup is searched child by child.
	 */
	private static void collectMarkers(View view, List<View> markers) {
		if (view.getTag() instanceof Marker) {
			markers.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectMarkers(((ViewGroup) view).getChildAt(i), markers);
			}
		}
	}

	/** A room's cancellation rules; a room without any. */
	@Test
	public void cancellationRulesOfARoom() throws Exception {
		HotelDetail detail = Hotels.openHotel(Hotels.searchLondon(), "Riverside Westminster");
		ViewGroup rooms = (ViewGroup) tab(detail, 0, OverviewFragment.class).findViewById(R.id.llRooms);
		rooms.getChildAt(0).findViewById(R.id.tvCancellationRule).performClick();
		// Each rule dialog is matched on its full text. The first is dismissed so the next
		// waitForDialog sees the second.
		App.waitForDialog("Free cancellation until 2 days before arrival.\nLater cancellations are charged the first night.")
				.dismiss();
		rooms.getChildAt(2).findViewById(R.id.tvCancellationRule).performClick();
		// The third room has no rules and shows the fallback text.
		App.waitForDialog("No Rule Specified");
	}

	/** The hotel's photos in a grid, and one full screen, moving on by itself until Manual is tapped. */
	@Test
	public void photoGalleryAndViewer() throws Exception {
		HotelDetail detail = Hotels.openHotel(Hotels.searchLondon(), "Covent Garden Lodge");
		tab(detail, 0, OverviewFragment.class).findViewById(R.id.tvGallery).performClick();
		RoomImageGallery gallery = Hotels.open(detail);
		// The photo count is shown in the action bar's custom view.
		assertTrue(App.texts(gallery.getSupportActionBar().getCustomView()).contains("2 Photos"));
		GridView grid = (GridView) gallery.findViewById(R.id.grid_view);
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 is the second photo, so the viewer opens on "2 of 2".
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		final ImageViewer viewer = Hotels.open(gallery);
		assertEquals("2 of 2", text(viewer.getWindow().getDecorView(), R.id.tvImageNumber));
		RadioButton auto = (RadioButton) viewer.findViewById(R.id.rbAuto), manual = (RadioButton) viewer.findViewById(R.id.rbManual);
		// Auto is checked when the viewer opens.
		assertTrue(auto.isChecked() && !manual.isChecked());
		// after 3 seconds it goes round to the first
		App.waitUntil(() -> text(viewer.getWindow().getDecorView(), R.id.tvImageNumber).equals("1 of 2"));
		// Manual stops it: 4 seconds later it still shows the first
		manual.performClick();
		// The wait runs on the real clock; if the viewer were still advancing, 4 seconds would
		// move it off "1 of 2".
		final long later = System.currentTimeMillis() + 4000;
		App.waitUntil(() -> System.currentTimeMillis() > later);
		assertEquals("1 of 2", text(viewer.getWindow().getDecorView(), R.id.tvImageNumber));
	}
}
