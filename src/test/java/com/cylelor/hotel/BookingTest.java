/*
 * Drives one booking through the hotel screens under Robolectric, starting from the shared London
 * search result for Riverside Westminster. First it taps a room that has none left and expects the
 * not-available dialog. Then it opens the first room's info, picks a bed, taps the price and
 * checks what the passenger screen was started with. It then goes through the traveller, billing
 * and payment steps, expects a refused card on the page, pays and checks the booking page against
 * the stay and the chosen room.
 */
package com.cylelor.hotel;

import static com.cylelor.hotel.Hotels.day;
import static com.cylelor.tpukapp.App.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cylelor.booking.BookingFlow;
import com.cylelor.bookingdetail.BookingDetailHotel;
import com.cylelor.entities.HotelDetailEntity;
import com.cylelor.passenger.PassengerDetail;
import com.cylelor.payment.PaymentDetail;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	/** A sold-out room is refused; a room with its bed chosen is held, paid and booked. */
	@Test
	public void holdARoomPayAndSeeTheBooking() throws Exception {
		// searchLondon searches London for 3 nights from 30 days ahead, with one room of 2 adults.
		// openHotel taps the named row, then waits until the detail's pager has an adapter or the
		// detail is finishing.
		HotelDetail detail = Hotels.openHotel(Hotels.searchLondon(), "Riverside Westminster");
		// The room rows are inside the overview page, which only exists once tab has selected
		// navigation item 0.
		View overview = DetailTest.tab(detail, 0, OverviewFragment.class);
		ViewGroup rooms = (ViewGroup) overview.findViewById(R.id.llRooms);

		// the family room shows but none is left
		rooms.getChildAt(2).findViewById(R.id.btnRoomPrice).performClick();
		// The expected text comes from the string resource, so the check holds in any locale.
		BookingFlow.dialog(detail.getString(R.string.hotel_not_available));

		// the standard double with twin beds
		rooms.getChildAt(0).findViewById(R.id.btnRoomInfo).performClick();
		// llBed is looked up on the whole overview rather than in the room row, and it is only
		// filled after btnRoomInfo has opened the room's info.
		ViewGroup beds = (ViewGroup) overview.findViewById(R.id.llBed);
		// Child 2 of llBed is the tap that must end up as bed option 1, "Twin beds", with status 1
		// in the held entity checked below.
		beds.getChildAt(2).performClick();
		rooms.getChildAt(0).findViewById(R.id.btnRoomPrice).performClick();
		// Hotels.open stores the intent that started the passenger screen in Hotels.started, which
		// the next asserts read.
		PassengerDetail passengers = Hotels.open(detail);
		// RoomNumber 0 is the index of the first room row, the one whose price was tapped.
		assertEquals(0, Hotels.started.getIntExtra("RoomNumber", -1));
		HotelDetailEntity held = (HotelDetailEntity) Hotels.started.getSerializableExtra("HotelDetail");
		assertEquals("Twin beds", held.getRooms().get(0).getBedOptions().get(1).getBedType());
		assertEquals(1, held.getRooms().get(0).getBedOptions().get(1).getStatus());
		// Two passenger rows, one for each adult of the search.
		assertEquals(2, ((ListView) passengers.findViewById(R.id.lvPassengers)).getAdapter().getCount());

		// the payment page takes no payment by default
		PaymentDetail payment = BookingFlow.travellers(passengers);
		BookingFlow.billingAndContact(payment);
		BookingFlow.payOnPage(BookingFlow.proceed(payment));
		// The refusal text is matched exactly, including its code prefix.
		BookingFlow.dialog("NOTAUTHED : The card payment was not authorised.");

		// The booking page is opened from the activity that paid returns.
		Activity gateway = BookingFlow.paid(payment);
		final BookingDetailHotel booking = Hotels.open(gateway);
		final View page = booking.getWindow().getDecorView();
		// The booking reference arrives later, so the test polls until the text is all digits.
		App.waitUntil(() -> text(page, R.id.tvBookingReference).matches("\\d+"));
		// day() yields yyyy-MM-dd strings in the US locale; parsing them with picked and
		// formatting with shown in the default locale gives the labels the page shows for check-in
		// (day 30) and check-out (day 33).
		SimpleDateFormat shown = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
		SimpleDateFormat picked = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// £450.00 is the stay price for the 3 nights the price row below names.
		assertEquals(asList("Hotel", "£450.00", "Riverside Westminster", "Standard double, Twin beds, non-smoking",
				shown.format(picked.parse(day(30))), shown.format(picked.parse(day(33))), "4 Star Hotel"),
				asList(text(page, R.id.tvServiceType), text(page, R.id.tvPrice), text(page, R.id.tvHotelName),
						text(page, R.id.tvRoomsName), text(page, R.id.tvCheckIn), text(page, R.id.tvCheckOut),
						text(page, R.id.tvStarHotel)));
		// The first child of llPriceDetail is the line for room 1, with a key text and a value
		// text.
		ViewGroup prices = (ViewGroup) booking.findViewById(R.id.llPriceDetail);
		assertEquals(asList("Room 1: Standard double, 2 adult(s), 3 night(s)", "£450.00"),
				asList(text(prices.getChildAt(0), R.id.tvKey), text(prices.getChildAt(0), R.id.tvValue)));
	}
}
