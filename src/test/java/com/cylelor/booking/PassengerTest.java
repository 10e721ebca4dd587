/*
 * Tests the traveller step of a held flight: one slot per traveller, the three sources for filling
 * a slot (a contact, saved travellers, typing), editing, deleting, and date-of-birth limits by
 * traveller type. Each screen is reached through BookingFlow.open, which returns the activity the
 * previous screen started, and left through App.back to the screen below it. Travellers typed in
 * are kept by PassengerHelper: editing a slot's traveller changes the saved row, and later slots
 * list the saved travellers in history. The German-locale test changes the JVM default locale and
 * restores it in finally.
 */
package com.cylelor.booking;

import static com.cylelor.booking.BookingFlow.SURNAME;
import static com.cylelor.booking.BookingFlow.dialog;
import static com.cylelor.booking.BookingFlow.open;
import static com.cylelor.booking.BookingFlow.tapInRow;
import static com.cylelor.booking.BookingFlow.tapRow;
import static com.cylelor.tpukapp.App.back;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.cylelor.databasehelper.PassengerHelper;
import com.cylelor.entities.Passenger;
import com.cylelor.flight.FlightFlow;
import com.cylelor.passenger.EditPassenger;
import com.cylelor.passenger.PassengerDetail;
import com.cylelor.passenger.PassengerHistory;
import com.cylelor.passenger.SelectPassenger;
import com.cylelor.payment.PaymentDetail;
import com.cylelor.tpukapp.App;
import com.cylelor.tpukapp.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Travellers of a held flight: slots, their source, typing them, saved travellers. */
@RunWith(RobolectricTestRunner.class)
public class PassengerTest {

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** Confirms a row's Delete. */
	private static void delete(ListView list, int row) throws Exception {
		// Delete on a slot row first asks for confirmation, and the positive option of that dialog
		// is tapped.
		tapInRow(list, row, R.id.btnDelete);
		App.waitForDialog("Want to Proceed?").findViewById(R.id.tvPositive).performClick();
		App.waitUntil(() -> true);
	}

	@Test
	public void travellerSlotsThenNamesSent() throws Exception {
		// The held flight with a child gives two slots, adult first, then child.
		PassengerDetail passengers = BookingFlow.holdFlightWithChild();
		ListView slots = list(passengers, R.id.lvPassengers);
		assertTrue(App.texts(slots).containsAll(Arrays.asList("Adult 1 Details", "Child 1 Details")));
		passengers.findViewById(R.id.btnProceed).performClick();
		// Proceed names the first empty slot, so the adult is reported before the child.
		dialog("Please Provide Adult 1 Details.");

		BookingFlow.addTraveller(passengers, 0, "Anne", SURNAME);
		passengers.findViewById(R.id.btnProceed).performClick();
		dialog("Please Provide Child 1 Details.");
		BookingFlow.addTraveller(passengers, 1, "Sam", SURNAME);
		assertTrue(App.texts(slots).containsAll(Arrays.asList("Mrs. Anne Fletcher", "Mr. Sam Fletcher")));

		// Deleting a filled slot shows its placeholder again rather than removing the slot.
		delete(slots, 0);
		assertTrue(App.texts(slots).contains("Adult 1 Details"));
		passengers.findViewById(R.id.btnProceed).performClick();
		dialog("Please Provide Adult 1 Details.");

		BookingFlow.addTraveller(passengers, 0, "Anne", SURNAME);
		passengers.findViewById(R.id.btnProceed).performClick();
		PaymentDetail payment = open(passengers);
		// The payment screen shows £681 for the adult and the child.
		assertTrue(App.texts(payment.getWindow().getDecorView()).contains("£681"));
	}

	@Test
	public void travellerSourceChosen() throws Exception {
		PassengerDetail passengers = FlightFlow.holdFlight();
		tapRow(list(passengers, R.id.lvPassengers), 0);
		SelectPassenger select = open(passengers);

		select.findViewById(R.id.ll_ChooseContact).performClick();
		// Choose Contact starts ACTION_PICK on the contacts URI.
		Intent pick = shadowOf(select).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
		// Returning contact 7 as the pick's result makes SelectPassenger start EditPassenger with
		// that URI and the slot's type, Adult.
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		Intent fromContact = shadowOf(select).getNextStartedActivity();
		assertEquals(EditPassenger.class.getName(), fromContact.getComponent().getClassName());
		assertEquals(contact, fromContact.getParcelableExtra("Contact"));
		assertEquals("Adult", fromContact.getStringExtra("Type"));

		select.findViewById(R.id.ll_ChooseHistory).performClick();
		PassengerHistory history = open(select);
		// No traveller is saved yet, so history shows its empty message; finishing it leaves
		// SelectPassenger open.
		dialog("Passenger History not Available");
		history.finish();
		back(select, history);
		assertTrue(!select.isFinishing());

		select.findViewById(R.id.ll_EnterManually).performClick();
		EditPassenger edit = open(select);
		BookingFlow.typeTraveller(edit, R.id.rbMr, "Tom", SURNAME, -30);
		edit.findViewById(R.id.btnNext).performClick();
		back(select, edit);
		// After a manual entry is confirmed, SelectPassenger finishes with result code 1.
		assertEquals(1, shadowOf(select).getResultCode());
		back(passengers, select);
		assertTrue(App.texts(list(passengers, R.id.lvPassengers)).contains("Mr. Tom Fletcher"));
	}

	@Test
	public void travellerTypedInThenEdited() throws Exception {
		PassengerDetail passengers = FlightFlow.holdFlight();
		ListView slots = list(passengers, R.id.lvPassengers);
		tapRow(slots, 0);
		SelectPassenger select = open(passengers);
		select.findViewById(R.id.ll_EnterManually).performClick();
		EditPassenger edit = open(select);
		edit.findViewById(R.id.btnNext).performClick();
		// Each Next reports the first field still missing, in this order: title, first name,
		// surname, date of birth.
		dialog("Title for Passenger is Mandatory.");
		edit.findViewById(R.id.rbMrs).performClick();
		// Choosing Mrs fills the gender field with Female.
		assertEquals("Female", ((EditText) edit.findViewById(R.id.etGender)).getText().toString());
		edit.findViewById(R.id.btnNext).performClick();
		dialog("First Name for Passenger is Mandatory.");
		BookingFlow.typeTraveller(edit, 0, "Anne", "", null);
		edit.findViewById(R.id.btnNext).performClick();
		dialog("Surname for Passenger is Mandatory.");
		BookingFlow.typeTraveller(edit, 0, "Anne", SURNAME, null);
		edit.findViewById(R.id.btnNext).performClick();
		dialog("Date Of Birth for Passenger is Mandatory.");
		BookingFlow.typeTraveller(edit, 0, "Anne", SURNAME, -28);
		edit.findViewById(R.id.btnNext).performClick();
		back(select, edit);
		back(passengers, select);
		assertTrue(App.texts(slots).contains("Mrs. Anne Fletcher"));

		tapRow(slots, 0);
		// Tapping a filled slot opens EditPassenger directly, with the button reading Save,
		// instead of going through SelectPassenger.
		edit = open(passengers);
		assertEquals("Save", ((Button) edit.findViewById(R.id.btnNext)).getText().toString());
		assertEquals("Anne", ((EditText) edit.findViewById(R.id.etFirstName)).getText().toString());
		((EditText) edit.findViewById(R.id.etFirstName)).setText("Annie");
		edit.findViewById(R.id.btnNext).performClick();
		back(passengers, edit);
		assertTrue(App.texts(slots).contains("Mrs. Annie Fletcher"));
		// The edit changed the saved traveller in place: there is still one row, now named Annie.
		PassengerHelper saved = new PassengerHelper(passengers);
		saved.open();
		assertEquals(1, saved.getPassengers().size());
		assertEquals("Annie", saved.getPassengers().get(0).getFirstname());
		saved.close();
	}

	@Test
	public void savedTravellersPickedEditedDeleted() throws Exception {
		PassengerDetail passengers = BookingFlow.holdFlightWithChild();
		ListView slots = list(passengers, R.id.lvPassengers);
		// Adding and then deleting a slot's traveller keeps the saved copy, so after two rounds
		// Anne and Lucy are both saved and the slot is empty.
		BookingFlow.addTraveller(passengers, 0, "Anne", SURNAME);
		delete(slots, 0);
		BookingFlow.addTraveller(passengers, 0, "Lucy", SURNAME);
		delete(slots, 0);

		tapRow(slots, 1);
		SelectPassenger select = open(passengers);
		select.findViewById(R.id.ll_ChooseHistory).performClick();
		PassengerHistory history = open(select);
		dialog("Passenger History not Available"); // no saved traveller is a child
		history.finish();
		back(select, history);
		select.finish();
		back(passengers, select);

		tapRow(slots, 0);
		select = open(passengers);
		select.findViewById(R.id.ll_ChooseHistory).performClick();
		history = open(select);
		ListView saved = list(history, R.id.lvHistory);
		// Both saved adults are listed for the adult slot.
		assertEquals(2, saved.getAdapter().getCount());
		assertTrue(App.texts(saved).containsAll(Arrays.asList("Mrs. Anne Fletcher", "Mrs. Lucy Fletcher")));

		tapInRow(saved, 1, R.id.btnEdit);
		EditPassenger edit = open(history);
		((EditText) edit.findViewById(R.id.etFirstName)).setText("Lucinda");
		edit.findViewById(R.id.btnNext).performClick();
		back(history, edit);
		assertTrue(App.texts(saved).contains("Mrs. Lucinda Fletcher"));

		// Delete in the history list removes the row with no confirmation dialog; the wait lets
		// the count drop from 2 to 1.
		tapInRow(saved, 0, R.id.btnDelete);
		App.waitUntil(() -> saved.getAdapter().getCount() == 1);
		tapRow(saved, 0);
		// Tapping the remaining row puts the edited traveller, Lucinda, in the result intent as
		// "passenger".
		assertEquals("Lucinda", ((Passenger) shadowOf(history).getResultIntent().getSerializableExtra("passenger")).getFirstname());
		back(select, history);
		back(passengers, select);
		assertTrue(App.texts(slots).contains("Mrs. Lucinda Fletcher"));
	}

	@Test
	public void savedTravellersListedInGermanLocale() throws Exception {
		PassengerDetail passengers = FlightFlow.holdFlight();
		ListView slots = list(passengers, R.id.lvPassengers);
		Locale locale = Locale.getDefault();
		// The flight is held first, and the default locale is switched only for the saving and
		// listing; finally puts the old default back for later tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			BookingFlow.addTraveller(passengers, 0, "Anne", SURNAME);
			delete(slots, 0);
			tapRow(slots, 0);
			SelectPassenger select = open(passengers);
			select.findViewById(R.id.ll_ChooseHistory).performClick();
			PassengerHistory history = open(select);
			assertTrue(App.texts(list(history, R.id.lvHistory)).contains("Mrs. Anne Fletcher"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	/** The date of birth picker holds each traveller type within its ages. */
	@Test
	public void dateOfBirthBoundsByType() throws Exception {
		// Each case below is traced from today's date. For example, a Child picked 13 years back
		// (-13, earlier than -12) is held at 12 years back plus one day, the earliest date
		// allowed. An Adult picked 5 years back is held at 12 years back exactly. An Infant picked
		// a year ahead is held at today.
		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR), month = today.get(Calendar.MONTH), day = today.get(Calendar.DATE);
		// type, product; picked, then where the picker holds it: as year offsets from today (+1 day for the earliest)
		Object[][] cases = {
				{ "Adult", "Flight", -5, -12 }, { "Adult", "Flight", -80, -80 },
				{ "Child", "Flight", -1, -2 }, { "Child", "Flight", -13, -12 },
				{ "Infant", "Flight", 1, 0 }, { "Infant", "Flight", -3, -2 },
				{ "Driver", "Car", -20, -25 }, { "Driver", "Car", -60, -60 } };
		for (Object[] c : cases) {
			Intent intent = new Intent().putExtra("Passenger", c[0] + " 1 Details").putExtra("Type", (String) c[0])
					.putExtra("paymentFor", (String) c[1]);
			// Each case builds a new EditPassenger from the same extras a slot sends, so no state
			// carries over between cases.
			EditPassenger edit = Robolectric.buildActivity(EditPassenger.class, intent).setup().get();
			DatePickerDialog picker = BookingFlow.openDatePicker(edit);
			picker.updateDate(year + (Integer) c[2], month, day);
			DatePicker date = picker.getDatePicker();
			Calendar held = Calendar.getInstance();
			// clear() zeroes the time fields, so getTime compares dates only.
			held.clear();
			held.set(date.getYear(), date.getMonth(), date.getDayOfMonth());
			Calendar expected = Calendar.getInstance();
			expected.clear();
			expected.set(year + (Integer) c[3], month, day);
			if ((Integer) c[2] < (Integer) c[3]) {
				expected.add(Calendar.DATE, 1);
			}
			assertEquals(Arrays.toString(c), expected.getTime(), held.getTime());
			// The picker is dismissed before the next case opens its own.
			picker.dismiss();
		}
	}
}
