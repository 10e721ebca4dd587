/*
 * Checks through Robolectric that ApplicationPreferences stores the last request of each product
 * and hands it back. Each test writes requests with the static setters and reads them back with
 * the matching getters, all through one context. In the first test all six requests are written
 * before any is read, so two products sharing a key would show up as an overwritten value.
 */
package com.cylelor.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cylelor.entities.CarRequest;
import com.cylelor.entities.Child;
import com.cylelor.entities.ExcursionSearchRequest;
import com.cylelor.entities.FlightRequest;
import com.cylelor.entities.HotelRequest;
import com.cylelor.entities.InsuranceRequest;
import com.cylelor.entities.ParkingRequest;
import com.cylelor.entities.Room;
import com.cylelor.entities.TransferRequest;
import com.cylelor.utilities.ApplicationPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * ApplicationPreferences keeps the last request of each product, each under its own keys.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationPreferencesTest {

	/**
	 * The application context from Robolectric's runtime; every setter and getter here takes it,
	 * so writes and reads go through the same context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void eachRequestIsKeptApartFromTheOthers() {
		// Each request gets only a few fields, enough to tell its stored copy apart from the
		// others.
		FlightRequest flight = new FlightRequest();
		flight.setSource("FLIGHTS");
		flight.setFrom("LHR");
		flight.setDepDate("05/03/2015");
		ApplicationPreferences.setFlightRequest(flight, context);
		InsuranceRequest insurance = new InsuranceRequest();
		insurance.setSource("COVER");
		insurance.setCountryname("France");
		insurance.setTraveller("2");
		ApplicationPreferences.setInsuranceRequest(insurance, context);
		CarRequest car = new CarRequest();
		car.setPickupCity("LON");
		car.setDriverAge("45");
		ApplicationPreferences.setCarRequest(car, context);
		ParkingRequest parking = new ParkingRequest();
		parking.setPickupCity("LGW");
		ApplicationPreferences.setParkingRequest(parking, context);
		TransferRequest transfer = new TransferRequest();
		transfer.setPickupAirportCode("PMI");
		transfer.setType("O");
		ApplicationPreferences.setTransferRequest(transfer, context);
		ExcursionSearchRequest excursion = new ExcursionSearchRequest();
		excursion.setDestinationId("684");
		excursion.setTypeOrder(2);
		ApplicationPreferences.setExcursionSearchRequest(excursion, context);

		// Reads begin only after every write, so the flight values checked here have outlived five
		// later writes of other products.
		assertEquals("FLIGHTS", ApplicationPreferences.getFlightRequest(context).getSource());
		assertEquals("LHR", ApplicationPreferences.getFlightRequest(context).getFrom());
		assertEquals("COVER", ApplicationPreferences.getInsuranceRequest(context).getSource());
		assertEquals("France", ApplicationPreferences.getInsuranceRequest(context).getCountryname());
		assertEquals("2", ApplicationPreferences.getInsuranceRequest(context).getTraveller());
		assertEquals("45", ApplicationPreferences.getCarRequest(context).getDriverAge());
		assertEquals("LGW", ApplicationPreferences.getParkingRequest(context).getPickupCity());
		assertEquals("O", ApplicationPreferences.getTransferRequest(context).getType());
		// The excursion request is written with setExcursionSearchRequest but read with
		// getFreeTextSearchRequest, and the test expects both to reach the same stored request.
		assertEquals("684", ApplicationPreferences.getFreeTextSearchRequest(context).getDestinationId());
		assertEquals(2, ApplicationPreferences.getFreeTextSearchRequest(context).getTypeOrder());
	}

	@Test
	public void hotelRoomsSurviveTheRoundTrip() {
		Room family = new Room();
		family.setAdult(2);
		Child child = new Child();
		child.setChildAge(7);
		// The family room holds two adults and one child aged 7, so a nested child list has to
		// survive the round trip as well.
		family.setChild(new ArrayList<Child>(Arrays.asList(child)));
		Room single = new Room();
		single.setAdult(1);
		HotelRequest hotel = new HotelRequest();
		hotel.setLocationCode("PAR");
		hotel.setRooms(new ArrayList<Room>(Arrays.asList(family, single)));
		ApplicationPreferences.setHotelRequest(hotel, context);

		HotelRequest saved = ApplicationPreferences.getHotelRequest(context);
		assertEquals("PAR", saved.getLocationCode());
		// The expected string pairs adults and children per room: 2,1 for the family room, 1,0 for
		// the single, then 0,0 twice to fill four slots.
		assertEquals("2,1~1,0~0,0~0,0", saved.getPersonCount());
		assertEquals(2, saved.getRooms().size());
		assertEquals(7, saved.getRooms().get(0).getChild().get(0).getChildAge());
		// No room number is ever set, so the 2 here must come from the save or the restore
		// numbering the second room by its position.
		assertEquals(2, saved.getRooms().get(1).getRoomNumber());
	}
}
