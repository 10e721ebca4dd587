package com.cylelor.data;

import static org.junit.Assert.assertEquals;

import com.cylelor.entities.AgeBandEntity;
import com.cylelor.entities.BalanceEntity;
import com.cylelor.entities.BookingRequest;
import com.cylelor.entities.CarRequest;
import com.cylelor.entities.Child;
import com.cylelor.entities.ExcursionTourGradeRequest;
import com.cylelor.entities.FlightDetailRequest;
import com.cylelor.entities.FlightRequest;
import com.cylelor.entities.HotelRequest;
import com.cylelor.entities.InsuranceRequest;
import com.cylelor.entities.LegEntity;
import com.cylelor.entities.Passenger;
import com.cylelor.entities.Payment;
import com.cylelor.entities.Room;
import com.cylelor.entities.SageResponse;
import com.cylelor.entities.SwipeListTypeClass;
import com.cylelor.entities.TransferDetailsEntity;
import com.cylelor.entities.TransferOption;
import com.cylelor.entities.TransferRequest;
import com.cylelor.entities.VoucherEntity;
import com.cylelor.parsers.XMLCarResultParser;
import com.cylelor.parsers.XMLFlightsResultParser;
import com.cylelor.parsers.XMLTransferResultParser;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

/**
 * The request builders write their entity's values into one well-formed request each,
 * <Request><NameRequest>...</NameRequest></Request>, with the search session where one applies.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestBuildersTest {

	/** Reads one value of a request by XPath, failing on XML that is not well-formed. */
	private static String at(String request, String path) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(request.getBytes(StandardCharsets.UTF_8)));
		return XPathFactory.newInstance().newXPath().evaluate(path, document);
	}

	@Test
	public void flightRequestsCarryTheSearchAndItsSession() throws Exception {
		FlightRequest search = new FlightRequest();
		search.setFrom("LHR");
		search.setTo("JFK");
		search.setToDesc("New York <JFK> & Co");
		search.setDepDate("05/03/2015");
		search.setRetDate(null);
		search.setAdults("2");
		search.setCabin("4");
		String request = UDF.createFlightSearchXmlRequest(search);
		assertEquals("JFK", at(request, "/Request/FlightSearchRequest/To"));
		assertEquals("New York <JFK> & Co", at(request, "/Request/FlightSearchRequest/ToDesc"));
		assertEquals("05/03/2015", at(request, "/Request/FlightSearchRequest/DepDate"));
		assertEquals("", at(request, "/Request/FlightSearchRequest/RetDate"));
		assertEquals(URLS.SOURCE, at(request, "/Request/FlightSearchRequest/Source"));

		XMLFlightsResultParser.sessionId = "F1";
		FlightDetailRequest detail = new FlightDetailRequest();
		detail.setItemRef("R1");
		detail.setOutAvail("OA");
		request = UDF.createFlightDetailXmlRequest(detail);
		assertEquals("F1", at(request, "/Request/FlightDetailRequest/SessionId"));
		assertEquals("OA", at(request, "/Request/FlightDetailRequest/OutAvail"));
		assertEquals("F1", at(UDF.createCheckBookingXmlRequest(), "/Request/CheckBookingRequest/SessionId"));
		assertEquals("F1", at(UDF.createNameConfigRequest(), "/Request/NameConfigRequest/SessionId"));
	}

	@Test
	public void hotelCarAndTransferSearchesCarryTheirFields() throws Exception {
		Room room = new Room();
		room.setAdult(2);
		room.setRoomNumber(1);
		Child child = new Child();
		child.setChildAge(7);
		room.setChild(new ArrayList<Child>(Arrays.asList(child)));
		HotelRequest hotel = new HotelRequest();
		hotel.setLocationCode("LON");
		hotel.setArrival("05/03/2015");
		hotel.setRooms(new ArrayList<Room>(Arrays.asList(room)));
		String request = UDF.createHotelSearchXmlRequest(hotel);
		assertEquals("LON", at(request, "/Request/HotelSearchRequest/LocationCode"));
		assertEquals("2", at(request, "/Request/HotelSearchRequest/Room[1]/Adult"));
		assertEquals("7", at(request, "/Request/HotelSearchRequest/Room[1]/ChildAge"));

		CarRequest car = new CarRequest();
		car.setPickupCity("LON");
		car.setPickupLocation("101");
		car.setCitizenShip("GB");
		request = UDF.createCarSearchXmlRequest(car);
		assertEquals("101", at(request, "/Request/CarSearchRequest/PickupLocation"));
		assertEquals("GB", at(request, "/Request/CarSearchRequest/CitizenShip"));

		TransferRequest transfer = new TransferRequest();
		transfer.setPickupAirportCode("PMI");
		transfer.setType("R");
		TransferOption option = new TransferOption();
		option.setItemref("7");
		TransferDetailsEntity details = new TransferDetailsEntity();
		details.setAccommodationName("Hotel Sol");
		XMLTransferResultParser.sessionId = "T1";
		request = UDF.createTransferChoiceXmlRequest(option, transfer, details);
		assertEquals("T1", at(request, "/Request/TransferChoiceRequest/SessionId"));
		assertEquals("7", at(request, "/Request/TransferChoiceRequest/ItemRef"));
		assertEquals("PMI", at(request, "/Request/TransferChoiceRequest/PickupAirportCode"));
		assertEquals("Hotel Sol", at(request, "/Request/TransferChoiceRequest/AccommodationName"));
	}

	@Test
	public void travellerAndExcursionListsBecomeNestedElements() throws Exception {
		Passenger passenger = new Passenger();
		passenger.setFirstname("Ann");
		passenger.setDateofbirth("01/02/1980");
		SwipeListTypeClass row = new SwipeListTypeClass();
		row.setPassenger(passenger);
		row.setPassengerType("Adult");
		InsuranceRequest insurance = new InsuranceRequest();
		insurance.setRegion("EU");
		String request = UDF.createInsuranceSearchRequest(insurance, new ArrayList<SwipeListTypeClass>(Arrays.asList(row)), "Insurance");
		assertEquals("EU", at(request, "/Request/InsuranceSearchRequest/Region"));
		assertEquals("Adult", at(request, "/Request/InsuranceSearchRequest/Passenger/PassengerType"));
		assertEquals("01/02/1980", at(request, "/Request/InsuranceSearchRequest/Passenger/Dateofbirth"));

		XMLCarResultParser.sessionId = "C1";
		request = UDF.createSaveNamesRequest(new ArrayList<SwipeListTypeClass>(Arrays.asList(row)), "Car");
		assertEquals("C1", at(request, "/Request/SaveNamesRequest/SessionId"));
		assertEquals("Ann", at(request, "/Request/SaveNamesRequest/Passenger/Firstname"));

		AgeBandEntity adults = new AgeBandEntity();
		adults.setBandId("1");
		adults.setCount("2");
		ExcursionTourGradeRequest grades = new ExcursionTourGradeRequest();
		grades.setItemRef("E1");
		grades.setBookingDate("05/03/2015");
		grades.setAgeBandEntities(new ArrayList<AgeBandEntity>(Arrays.asList(adults)));
		request = UDF.createExcursionPricingMatrixRequest(grades);
		assertEquals("05/03/2015", at(request, "/Request/ExcursionPricingMatrixRequest/BookingDate"));
		assertEquals("2", at(request, "/Request/ExcursionPricingMatrixRequest/AgeBand[BandId='1']/Count"));
	}

	@Test
	public void bookingsCarryPayerPaymentAndVoucher() throws Exception {
		Payment billing = new Payment();
		billing.setFirstName("Ann");
		billing.setSurName("Lee");
		billing.setCountry("United Kingdom");
		Payment contact = new Payment();
		contact.setEmail("ann@example.com");
		VoucherEntity voucher = new VoucherEntity();
		voucher.setDiscount("10");
		SageResponse sage = new SageResponse();
		sage.setTransactionId("TX1");
		XMLCarResultParser.sessionId = "C1";
		String request = UDF.createMakeClientBooking(billing, contact, voucher, sage, "Car");
		assertEquals("C1", at(request, "/Request/MakeClientBookingRequest/SessionId"));
		assertEquals("Car", at(request, "/Request/MakeClientBookingRequest/Product"));
		assertEquals("GB", at(request, "/Request/MakeClientBookingRequest/Billing/CountryCode"));
		assertEquals("ann@example.com", at(request, "/Request/MakeClientBookingRequest/Contact/Email"));
		assertEquals("10", at(request, "/Request/MakeClientBookingRequest/Voucher/Discount"));
		assertEquals("TX1", at(request, "/Request/MakeClientBookingRequest/SageResponse/TransactionId"));

		BookingRequest booking = new BookingRequest();
		booking.setBookingReference("B1");
		booking.setSurName("Lee");
		BalanceEntity balance = new BalanceEntity();
		balance.setBookingId("9001");
		balance.setCurrentBalance("50.00");
		request = UDF.createPayBalanceXmlRequest(booking, balance, sage, "20150305101010");
		assertEquals("B1", at(request, "/Request/PayBalanceRequest/BookingReference"));
		assertEquals("50.00", at(request, "/Request/PayBalanceRequest/CurrentBalance"));
		assertEquals("20150305101010", at(request, "/Request/PayBalanceRequest/TimeStamp"));
		assertEquals("Lee", at(UDF.createGetBalanceXmlRequest(booking), "/Request/GetBalanceRequest/SurName"));
	}

	@Test
	public void durationsAndNightsAreWorkedOut() {
		assertEquals(0, UDF.getFlightSubInfo(new ArrayList<LegEntity>()).getStops());
		assertEquals("7h 15m", UDF.breakTimeString("0715"));
		assertEquals("45m", UDF.breakTimeString("00:45"));
		assertEquals("3", UDF.calcDayBetweenTwoDate("28/03/2015", "31/03/2015"));
	}
}
