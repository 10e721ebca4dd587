/*
 * Exercises the SQLite helpers of the data layer against the database that ships with the app,
 * which setUp puts in place before every test. Each helper is opened, queried or written, then
 * closed. The tests cover lookups in the shipped reference tables, XML dumps whose rows carry a
 * create, update or delete action, parking details joined into parsed parking results, capped
 * search histories, and passenger and payment records keyed by row id. The parsers used here write
 * to or read from the database, so they take the activity as their context.
 */
package com.cylelor.data;

import static com.cylelor.data.Fixtures.xml;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DatabaseUtils;

import com.cylelor.databasehelper.AircraftHelper;
import com.cylelor.databasehelper.AirportHelper;
import com.cylelor.databasehelper.CarCountryCityHelper;
import com.cylelor.databasehelper.CarLogoHelper;
import com.cylelor.databasehelper.CarrierHelper;
import com.cylelor.databasehelper.DatabaseHelperAssets;
import com.cylelor.databasehelper.FlightHistoryHelper;
import com.cylelor.databasehelper.HotelHistoryHelper;
import com.cylelor.databasehelper.HotelLocationHelper;
import com.cylelor.databasehelper.InsuranceHistoryHelper;
import com.cylelor.databasehelper.ParkingAirportHelper;
import com.cylelor.databasehelper.ParkingDetailHelper;
import com.cylelor.databasehelper.PassengerHelper;
import com.cylelor.databasehelper.PaymentHelper;
import com.cylelor.entities.Airport;
import com.cylelor.entities.FlightRequest;
import com.cylelor.entities.HotelRequest;
import com.cylelor.entities.InsuranceRequest;
import com.cylelor.entities.ParkingDetailEntity;
import com.cylelor.entities.ParkingEntity;
import com.cylelor.entities.Passenger;
import com.cylelor.entities.Payment;
import com.cylelor.entities.Room;
import com.cylelor.parsers.XMLAirportParser;
import com.cylelor.parsers.XMLCarLogoParser;
import com.cylelor.parsers.XMLParkingResultParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The database helpers against the database the app ships (src/main/db/CyleLor.sql).
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelpersTest {

	/**
	 * Host activity from Fixtures, built again before each test; helpers and parsers take it as
	 * their Context.
	 */
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// The database copy needs a Context, so it runs only after the activity exists; the
		// lookups below then find the shipped rows.
		activity = Fixtures.activity();
		Fixtures.shipDatabase(activity);
	}

	@Test
	public void shippedReferenceDataAnswersTheLookups() {
		// open() returns the helper itself, so construction and opening chain; each helper here is
		// closed before the next one is opened.
		AirportHelper airports = new AirportHelper(activity).open();
		assertEquals("Chicago O'Hare", airports.getAirportFromCode("ORD").getDescription());
		ArrayList<String> london = new ArrayList<String>();
		// The box spans latitude 51 to 52 and longitude -0.5 to 0.3; the list below expects
		// exactly three codes, in the order the helper returns them.
		for (Airport airport : airports.getLocationsInLatLongRange(51.0, 52.0, -0.5, 0.3))
			london.add(airport.getCode());
		assertEquals(Arrays.asList("LGW", "LHR", "STN"), london);
		airports.close();

		CarrierHelper carriers = new CarrierHelper(activity).open();
		assertEquals("British Airways", carriers.getAirportsSource("BA").getDescription());
		carriers.close();
		AircraftHelper aircraft = new AircraftHelper(activity).open();
		assertEquals("Boeing 747-400", aircraft.getAircraftDescription("744"));
		aircraft.close();
		HotelLocationHelper hotels = new HotelLocationHelper(activity).open();
		assertEquals("Paris", hotels.getLocationFromCode("PAR").getName());
		// A wider longitude range, -1.0 to 1.0, is used for hotel locations, and the first
		// location returned is expected to be LON.
		assertEquals("LON", hotels.getLocationsInLatLongRange(51.0, 52.0, -1.0, 1.0).get(0).getCode());
		hotels.close();
		ParkingAirportHelper parking = new ParkingAirportHelper(activity).open();
		// The lower-case fragment gatwick is expected to find LGW as the first parking airport.
		assertEquals("LGW", parking.getLocationFromString("gatwick").get(0).getCode());
		parking.close();
		CarCountryCityHelper desks = new CarCountryCityHelper(activity).open();
		// Car desks are looked up by city code and desk id together.
		assertEquals("Gatwick Airport", desks.getLocationFromId("LON", "102").getAddr1());
		desks.close();
		ParkingDetailHelper details = new ParkingDetailHelper(activity).open();
		assertEquals("Heathrow Long Stay", details.getParkingDetailFromCode("LHR1").getStrName());
		details.close();
	}

	@Test
	public void dumpsInsertUpdateAndDeleteRowsByAction() {
		// The C row creates BHX with an empty timestamp and coordinates, the U row rewrites the
		// description of LGW, and the D row removes MAN by its code alone.
		XMLAirportParser.parseAiports(xml("<data>"
				+ "<row><action>C</action><timestamp/><code>BHX</code><description>Birmingham</description>"
				+ "<country>United Kingdom</country><lat>52.4539</lat><lng>-1.7480</lng></row>"
				+ "<row><action>U</action><code>LGW</code><description>Gatwick</description><country>United Kingdom</country></row>"
				+ "<row><action>D</action><code>MAN</code></row></data>"), activity);
		AirportHelper airports = new AirportHelper(activity).open();
		assertEquals("Birmingham", airports.getAirportDescription("BHX"));
		assertEquals("Gatwick", airports.getAirportDescription("LGW"));
		// After the D row no airport matches the text Manchester, so the delete leaves nothing
		// that the name search can find.
		assertEquals(0, airports.getAirportsFromString("Manchester").size());
		airports.close();

		// the Car table's code is unique, so a created row replaces one of the same code
		XMLCarLogoParser.parseCompanyLogo(xml("<data><row><action>C</action><code>ZE</code><name>Hertz Europe</name>"
				+ "<imagePath>http://h/ze.png</imagePath></row><row><action>D</action><code>ZI</code></row></data>"), activity);
		CarLogoHelper cars = new CarLogoHelper(activity).open();
		assertEquals("Hertz Europe", cars.getCompanyName("ZE"));
		// A code with no row gives an empty string rather than null.
		assertEquals("", cars.getCompanyName("ZI"));
		cars.close();
	}

	@Test
	public void parkingDetailsAreReplacedByCodeAndJoinTheParkingResults() {
		ParkingDetailEntity detail = new ParkingDetailEntity();
		detail.setCode("LHR1");
		detail.setParkingDetail("<row><Code>LHR1</Code><Name>Heathrow Valet</Name><address>Bath Road</address></row>");
		ParkingDetailHelper details = new ParkingDetailHelper(activity).open();
		// LHR1 is already in the shipped table, so this insert replaces that row: the name changes
		// and the count below stays at one.
		details.insertParkingDetail(new ArrayList<ParkingDetailEntity>(Arrays.asList(detail)));
		assertEquals("Heathrow Valet", details.getParkingDetailFromCode("LHR1").getStrName());
		// Counts rows straight on the Parkingdetail table through a fresh readable database from
		// DatabaseHelperAssets, bypassing the helper.
		assertEquals(1, DatabaseUtils.queryNumEntries(new DatabaseHelperAssets(activity).getReadableDatabase(), "Parkingdetail",
				"code=?", new String[] { "LHR1" }));
		details.close();

		// The ExtraOption code LHR1 is matched against the stored details, so the parsed result
		// carries the Bath Road address written above.
		ArrayList<ParkingEntity> parkings = XMLParkingResultParser.parseParking(xml("<Reply><ExtrasReply>"
				+ "<SessionId>P1</SessionId><ExtraOption><Name>Valet</Name><Code>LHR1</Code><Price>45.00</Price>"
				+ "<GatePrice>60.00</GatePrice><ItemERef>E1</ItemERef></ExtraOption></ExtrasReply></Reply>"), activity);
		// sessionId is a static field, so it holds the SessionId of the last reply this parser
		// read.
		assertEquals("P1", XMLParkingResultParser.sessionId);
		assertEquals("E1", parkings.get(0).getItemRef());
		assertEquals("Bath Road", parkings.get(0).getParkingDetailEntity().getStrAddress());
	}

	@Test
	public void searchHistoriesKeepTheFifteenNewest() {
		FlightHistoryHelper flights = new FlightHistoryHelper(activity).open();
		// Sixteen searches that differ only in departure day, one more than the fifteen the
		// history is expected to return.
		for (int day = 1; day <= 16; day++) {
			FlightRequest request = new FlightRequest();
			request.setFrom("LHR");
			request.setTo("JFK");
			request.setJourney("O");
			request.setDepDate(day + "/03/2015");
			// A null return date is stored and comes back as an empty string, as the assertion
			// further down shows.
			request.setRetDate(null);
			flights.insertHistory(request);
		}
		ArrayList<FlightRequest> history = flights.getRecentHistory();
		flights.close();
		assertEquals(15, history.size());
		// The newest insert, day 16, comes first.
		assertEquals("16/03/2015", history.get(0).getDepDate());
		assertEquals("", history.get(0).getRetDate());

		HotelRequest hotel = new HotelRequest();
		hotel.setLocationCode("LON");
		Room room = new Room();
		room.setAdult(2);
		// Hotel history stores rooms too; the adult count of the single room is expected back as
		// 2.
		hotel.setRooms(new ArrayList<Room>(Arrays.asList(room)));
		HotelHistoryHelper hotels = new HotelHistoryHelper(activity).open();
		hotels.insertHistory(hotel);
		assertEquals(2, hotels.getRecentHistory().get(0).getRooms().get(0).getAdult());
		hotels.close();

		InsuranceRequest insurance = new InsuranceRequest();
		insurance.setCountryname("France");
		insurance.setFromdate("05/03/2015");
		InsuranceHistoryHelper insurances = new InsuranceHistoryHelper(activity).open();
		insurances.insertHistory(insurance);
		// The same insurance search inserted twice leaves one history entry, not two.
		insurances.insertHistory(insurance);
		assertEquals(1, insurances.getRecentHistory().size());
		insurances.close();
	}

	@Test
	public void passengersAreKeptUpdatedAndDeletedByRecordId() {
		PassengerHelper helper = new PassengerHelper(activity).open();
		Passenger passenger = new Passenger();
		passenger.setTitle("Mr");
		passenger.setFirstname("John");
		passenger.setLastname("Smith");
		// insertPassenger returns the new row id; as a string it is the record id that the later
		// find, update and delete calls take.
		String recId = String.valueOf(helper.insertPassenger(passenger));
		// Looking up that id finds the passenger, and a status never set reads back as an empty
		// string.
		assertEquals("", helper.getPassengersFromString(recId).get(0).getStatus());

		passenger.setFirstname("Jon");
		// The update targets the row by record id, not by name, so changing the first name keeps
		// the same row.
		helper.updatePassenger(passenger, recId);
		assertEquals("Jon", helper.getPassengers().get(0).getFirstname());
		// deletePassenger returns the number of rows removed, one here, after which the table is
		// empty.
		assertEquals(1, helper.deletePassenger(recId));
		assertEquals(0, helper.getPassengers().size());
		helper.close();
	}

	@Test
	public void paymentsKeepCardAndContactDetails() {
		Payment card = new Payment();
		card.setCardholdername("John Smith");
		card.setFirstName("John");
		card.setSurName("Smith");
		card.setCity("London");
		Payment contact = new Payment();
		contact.setEmail("john@example.com");
		PaymentHelper helper = new PaymentHelper(activity).open();
		// The card entry and the contact entry go in as one list; -1 gives a new row, and its id
		// is kept for the update.
		long rowId = helper.insertPayment(new ArrayList<Payment>(Arrays.asList(card, contact)), -1L);
		card.setCity("Leeds");
		// Passing that id back updates the same row: the id returned is unchanged and the city
		// moves from London to Leeds.
		assertEquals(rowId, helper.insertPayment(new ArrayList<Payment>(Arrays.asList(card, contact)), rowId));

		// The saved payment merges the two entries, with the city of the card and the email of the
		// contact in one record.
		Payment saved = helper.getAllPayments().get(0);
		assertEquals("Leeds", saved.getCity());
		assertEquals("john@example.com", saved.getEmail());
		// An address that was never set reads back as null, unlike the empty strings the passenger
		// and history helpers return.
		assertNull(saved.getAddress1());
		// The lower-case surname smith still finds the row saved as Smith.
		assertEquals(1, helper.getPaymentDetail("smith").size());
		// This deletePassenger on PaymentHelper removes rows by first name and surname and returns
		// the count, after which no payment remains.
		assertEquals(1, helper.deletePassenger("John", "Smith"));
		assertTrue(helper.getAllPayments().isEmpty());
		helper.close();
	}
}
