/*
 * Feeds each reply parser a small hand-written XML reply through Fixtures.xml and checks the
 * entities it builds, together with the reformatting some parsers apply to prices, names, ratings
 * and codes. The search parsers also store the SessionId of the reply in a static sessionId field,
 * which is checked right after each parse. Most tests end by running the shared ERROR reply
 * through one of their parsers: the parser returns null and the error text reaches the user
 * through the activity from setUp, as a toast or, for the balance parser, as a dialog.
 */
package com.cylelor.data;

import static com.cylelor.data.Fixtures.xml;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.cylelor.entities.AppEntity;
import com.cylelor.entities.BalanceEntity;
import com.cylelor.entities.CarDetailEntity;
import com.cylelor.entities.CarEntity;
import com.cylelor.entities.CheckBookingEntity;
import com.cylelor.entities.ExcursionAvailableDateEntity;
import com.cylelor.entities.ExcursionResultEntity;
import com.cylelor.entities.ExcursionShoppingBasketEntity;
import com.cylelor.entities.FlightDetailEntity;
import com.cylelor.entities.FlightEntity;
import com.cylelor.entities.HotelDetailEntity;
import com.cylelor.entities.HotelEntity;
import com.cylelor.entities.InsuranceDetailsEntity;
import com.cylelor.entities.InsuranceSearchResponseEntity;
import com.cylelor.entities.NameConfigField;
import com.cylelor.entities.SageResponse;
import com.cylelor.entities.TransferBookingDetailsEntity;
import com.cylelor.entities.TransferOption;
import com.cylelor.entities.VoucherEntity;
import com.cylelor.parsers.CheckBookingParser;
import com.cylelor.parsers.ConfigurationParser;
import com.cylelor.parsers.NameConfigParser;
import com.cylelor.parsers.XMLCarDetailParser;
import com.cylelor.parsers.XMLCarResultParser;
import com.cylelor.parsers.XMLCheckVoucherResponse;
import com.cylelor.parsers.XMLExcursionAvailableDateParser;
import com.cylelor.parsers.XMLExcursionChoiceDetails;
import com.cylelor.parsers.XMLExcursionResultParser;
import com.cylelor.parsers.XMLFlightDetailParser;
import com.cylelor.parsers.XMLFlightsResultParser;
import com.cylelor.parsers.XMLGetBalanceParser;
import com.cylelor.parsers.XMLHotelDetail2Parser;
import com.cylelor.parsers.XMLHotelDetailParser;
import com.cylelor.parsers.XMLHotelResultParser;
import com.cylelor.parsers.XMLHotelRuleParser;
import com.cylelor.parsers.XMLInsuranceDetails;
import com.cylelor.parsers.XMLInsuranceSearch;
import com.cylelor.parsers.XMLPayBalanceParser;
import com.cylelor.parsers.XMLSageResponseParser;
import com.cylelor.parsers.XMLTransferBookingDetailsParser;
import com.cylelor.parsers.XMLTransferResultParser;
import com.cylelor.tpukapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Each family of reply parsers reads a reply of the web service into its entities; an
 * ErrorReply gives no result and shows its text.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	/**
	 * An ErrorReply in place of any result; its text is what assertErrorShown and the dialog check
	 * look for.
	 */
	private static final String ERROR = "<Reply><ErrorReply>No availability</ErrorReply></Reply>";

	/**
	 * A fresh activity for each test, on which the parsers show their errors.
	 */
	private Activity activity;

	@Before
	public void setUp() {
		activity = Fixtures.activity();
	}

	private void assertErrorShown() {
		// Only the latest toast is read, so this check has to follow straight after the parse that
		// failed.
		assertEquals("No availability", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void configurationKeepsOnlyTheEntriesOfThisAppVersion() {
		// Two app blocks, for versions 0.9 and 1.0; the upgrade, data, config and regex entries
		// are expected to come only from the 1.0 block.
		AppEntity app = ConfigurationParser.parse(xml("<apps>"
				+ "<app type=\"android\" version=\"0.9\"><data type=\"carrier\" version=\"9\">old</data></app>"
				+ "<app type=\"android\" version=\"1.0\">"
				+ "<upgrade type=\"soft\" version=\"1.1\" url=\"market://x\" button=\"Update\">New version</upgrade>"
				+ "<data type=\"airport\" version=\"2\">New airports</data>"
				+ "<config name=\"Flight\" status=\"N\" value=\"\" version=\"2\">Closed</config>"
				+ "<regex type=\"flight_number_regex\">[A-Z]{2}[0-9]+</regex></app></apps>"), activity);
		assertEquals("soft", app.getUpgrade().getType());
		// The carrier entry of the 0.9 block is dropped, so only the airport entry remains.
		assertEquals(1, app.getDataEntities().size());
		assertEquals("airport", app.getDataEntities().get(0).getType());
		// The element text of a config entry becomes its message.
		assertEquals("Closed", app.getConfigData().get(0).getMessage());
		// The flight number pattern is taken from the regex element whose type is
		// flight_number_regex.
		assertEquals("[A-Z]{2}[0-9]+", app.getFlightNumberRegex());
	}

	@Test
	public void flightsSplitLegsByDirectionAndKeepTheSession() {
		ArrayList<FlightEntity> flights = XMLFlightsResultParser.parseFlights(xml("<Reply><FlightReply>"
				+ "<SessionId>F1</SessionId><FlightOption><FareInfo><Carrier>BA</Carrier><TotalPrice>1,200.50</TotalPrice>"
				+ "<ItemRef>R1</ItemRef><OutAvail>OA</OutAvail><InbAvail>IA</InbAvail></FareInfo>"
				+ "<Leg><AvlFrom>LHR</AvlFrom><AvlTo>AMS</AvlTo><DepTime>09:05</DepTime><Dir>O</Dir><ElapsedTime>0105</ElapsedTime><GroundTime>0100</GroundTime></Leg>"
				+ "<Leg><AvlFrom>AMS</AvlFrom><AvlTo>JFK</AvlTo><Dir>O</Dir><ElapsedTime>0800</ElapsedTime></Leg>"
				+ "<Leg><AvlFrom>JFK</AvlFrom><AvlTo>LHR</AvlTo><Dir>I</Dir><ElapsedTime>0655</ElapsedTime></Leg>"
				+ "</FlightOption></FlightReply></Reply>"), activity);
		FlightEntity flight = flights.get(0);
		assertEquals("F1", XMLFlightsResultParser.sessionId);
		// The price loses its thousands comma and its trailing zero, so 1,200.50 becomes 1200.5.
		assertEquals("1200.5", flight.getTotalPrice()); // one adult by default
		assertEquals(2, flight.getOutBoundLeg().size());
		// Stops equals the number of legs in that direction: two outbound here and one inbound
		// below.
		assertEquals(2, flight.getOutSubInfo().getStops());
		// Minutes add the elapsed and ground times read as hours and minutes: 0105 is 65, ground
		// 0100 is 60 and 0800 is 480, giving 605.
		assertEquals(605, flight.getOutSubInfo().getMinutes());
		assertEquals(1, flight.getInSubInfo().getStops());

		// An error reply yields null rather than an empty list.
		assertNull(XMLFlightsResultParser.parseFlights(xml(ERROR), activity));
		assertErrorShown();
	}

	@Test
	public void flightBasketCheckAndNameConfig() {
		// The basket reply fills the hold status, one detail leg per Leg element and one pricing
		// entry per PricingInfo element.
		FlightDetailEntity basket = XMLFlightDetailParser.parseFlightDetail(xml("<Reply><ShoppingBasketReply>"
				+ "<ItemCount>1</ItemCount><HoldStatus>OK</HoldStatus><FlightChoice>"
				+ "<Leg><From>LHR</From><To>JFK</To><Carrier>BA</Carrier><FltNo>117</FltNo><LegType>1</LegType><Seats>9</Seats></Leg>"
				+ "<PricingInfo><No>2</No><Item>Adult</Item><Price>120.00</Price><Total>240.00</Total></PricingInfo>"
				+ "<BookingInfo><Adults>2</Adults></BookingInfo><TotalPrice>240</TotalPrice></FlightChoice>"
				+ "</ShoppingBasketReply></Reply>"), activity);
		assertEquals("OK", basket.getHoldStatus());
		assertEquals("JFK", basket.getDetailLegs().get(0).getTo());
		// Seats stays the text 9 rather than becoming a number.
		assertEquals("9", basket.getDetailLegs().get(0).getSeats());
		assertEquals("240.00", basket.getPricingInfos().get(0).getTotal());

		// The check-booking reply keeps its status and both prices as text.
		CheckBookingEntity check = CheckBookingParser.checkBooking(xml("<Reply><CheckBookingResponse>"
				+ "<Status>P</Status><OldPrice>240</OldPrice><NewPrice>260</NewPrice></CheckBookingResponse></Reply>"), activity);
		assertEquals("P", check.getStatus());
		assertEquals("260", check.getNewPrice());

		// Each Field becomes a name config field with its prompt and a list of options built from
		// its Option elements.
		ArrayList<NameConfigField> fields = NameConfigParser.parseNameConfig(xml("<Reply><NameConfigResponse>"
				+ "<Field><Tag>MEAL</Tag><Prompt>Meal</Prompt><Option><Value>VGML</Value><Description>Vegetarian</Description>"
				+ "<Cost>0</Cost><Quantity>1</Quantity></Option></Field></NameConfigResponse></Reply>"), activity);
		assertEquals("Meal", fields.get(0).getPrompt());
		assertEquals("Vegetarian", fields.get(0).getFieldOptions().get(0).getDescription());
	}

	@Test
	public void hotelsDetailsContentAndRules() {
		ArrayList<HotelEntity> hotels = XMLHotelResultParser.parseHotels(xml("<Reply><HotelReply><SessionId>H1</SessionId>"
				+ "<HotelOption><Ref>AB-12345</Ref><HotelName>Grand+Hotel+%26+Spa</HotelName><Rating>0</Rating>"
				+ "<Location>Westminster</Location><Rooms><Room>Double</Room><Price>1,234.50</Price><ItemRef>I1</ItemRef></Rooms>"
				+ "</HotelOption></HotelReply></Reply>"), activity);
		assertEquals("H1", XMLHotelResultParser.sessionId);
		// The hotel name is URL decoded: plus signs become spaces and %26 becomes an ampersand.
		assertEquals("Grand Hotel & Spa", hotels.get(0).getHotelName());
		// A rating of 0 comes back as 1.
		assertEquals("1", hotels.get(0).getRating());
		// Only the thousands comma goes, so 1,234.50 becomes 1234.50 with both decimals kept,
		// unlike the flight price above.
		assertEquals("1234.50", hotels.get(0).getRoomResult().getPrice());

		// The first detail reply supplies the rooms with their item refs, smoking options and bed
		// options.
		HotelDetailEntity detail = XMLHotelDetailParser.parseHotelDetail(xml("<Reply><HotelOption><Ref>AB-12345</Ref>"
				+ "<Rating>4</Rating><Rooms><RoomCode>RT1</RoomCode><Room>Double room</Room><Price>120.00</Price><ItemRef>IR1</ItemRef>"
				+ "<SmokingOptions><SmokingOption>NS</SmokingOption></SmokingOptions>"
				+ "<BedOptions><BedOption><BedCode>DB</BedCode><BedType>Double bed</BedType></BedOption></BedOptions></Rooms>"
				+ "</HotelOption></Reply>"), activity);
		assertEquals("IR1", detail.getRooms().get(0).getItemRef());
		assertEquals("NS", detail.getRooms().get(0).getSmokingOptions().get(0).getSmokingFlag());
		assertEquals("DB", detail.getRooms().get(0).getBedOptions().get(0).getBedCode());

		// The second detail parser takes the detail built above and returns it with the
		// description, the image URLs and a room type name on the room already in its list.
		detail = XMLHotelDetail2Parser.parseHotelDetail(xml("<Reply><HotelDetailsReply><Description>Near the river</Description>"
				+ "<HotelImages><ImageURL>http://img/1.jpg</ImageURL></HotelImages><Rooms><Room><RoomTypeID>RT1</RoomTypeID>"
				+ "<RoomTypeName>Deluxe</RoomTypeName></Room></Rooms></HotelDetailsReply></Reply>"), detail, activity);
		assertEquals("Near the river", detail.getDescription());
		assertEquals("http://img/1.jpg", detail.getImageUrls().get(0));
		assertEquals("Deluxe", detail.getRooms().get(0).getRoomTypeName());

		// The Rule elements are joined by newlines, with none after the last one.
		assertEquals("Free cancellation\nNo refund after that", XMLHotelRuleParser.parseHotelRule(xml("<Reply>"
				+ "<HotelGetRulesReply><Rule>Free cancellation</Rule><Rule>No refund after that</Rule></HotelGetRulesReply>"
				+ "</Reply>"), activity));
		// The rule parser also gives null on an error reply.
		assertNull(XMLHotelRuleParser.parseHotelRule(xml(ERROR), activity));
		assertErrorShown();
	}

	@Test
	public void carsAndCarDetailWithExtras() {
		ArrayList<CarEntity> cars = XMLCarResultParser.parseCars(xml("<Reply><CarReply><SessionId>C1</SessionId>"
				+ "<CarOption><Company>ZE</Company><Example>Ford Fiesta</Example><Price>1,123.45</Price><ItemRef>C1</ItemRef>"
				+ "<Rate>basic</Rate></CarOption></CarReply></Reply>"), activity);
		assertEquals("C1", XMLCarResultParser.sessionId);
		// Car prices lose the comma the same way, so 1,123.45 becomes 1123.45.
		assertEquals("1123.45", cars.get(0).getPrice());

		// The description lands on a nested car entity, while the pickup id and the extras sit on
		// the detail itself.
		CarDetailEntity detail = XMLCarDetailParser.parseCarDetail(xml("<Reply><CarDetailReply><Description>Economy</Description>"
				+ "<Example>Ford Fiesta</Example><Price>123.45</Price><PickupId>101</PickupId><Duration>7</Duration>"
				+ "<Extra><Code>SPR</Code><Description>Super cover</Description><Prepaid>T</Prepaid><Amount>10.00</Amount></Extra>"
				+ "</CarDetailReply></Reply>"), activity);
		assertEquals("Economy", detail.getCarEntity().getDescription());
		assertEquals("101", detail.getPickupId());
		assertEquals("Super cover", detail.getExtras().get(0).getDescription());

		assertNull(XMLCarResultParser.parseCars(xml(ERROR), activity));
		assertErrorShown();
	}

	@Test
	public void insuranceSearchAndBasket() {
		// The search reply gives its session id and one option entity per InsuranceOption element.
		InsuranceSearchResponseEntity search = XMLInsuranceSearch.parseInsuranceSearchResponse(xml("<Reply>"
				+ "<InsuranceSearchReply><SessionId>I1</SessionId><DestinationName>Europe</DestinationName><InsuranceOption>"
				+ "<ItemRef>1</ItemRef><Name>Gold</Name><Annual>N</Annual><Price>42.00</Price><MedicalCover>5000000</MedicalCover>"
				+ "</InsuranceOption></InsuranceSearchReply></Reply>"), activity);
		assertEquals("I1", XMLInsuranceSearch.sessionId);
		assertEquals("Gold", search.getInsuranceOptionsEntities().get(0).getName());

		// The insurance basket keeps the scheme in a nested choice entity and the pricing rows in
		// a list, as the flight basket does.
		InsuranceDetailsEntity basket = XMLInsuranceDetails.parseInsuranceDetailsResponse(xml("<Reply><ShoppingBasketReply>"
				+ "<ItemCount>1</ItemCount><HoldStatus>OK</HoldStatus><InsuranceChoice><SchemeName>Gold</SchemeName>"
				+ "<StartDate>05Mar15</StartDate></InsuranceChoice><PricingInfo><No>2</No><Item>Insurance</Item>"
				+ "<Price>21.00</Price><Total>42.00</Total></PricingInfo><BookingInfo><Adults>2</Adults></BookingInfo>"
				+ "<TotalPrice>42.00</TotalPrice></ShoppingBasketReply></Reply>"), activity);
		assertEquals("OK", basket.getHoldStatus());
		assertEquals("Gold", basket.getInsuranceChoiceEntity().getSchemeName());
		assertEquals("42.00", basket.getPricingInfos().get(0).getTotal());

		assertNull(XMLInsuranceSearch.parseInsuranceSearchResponse(xml(ERROR), activity));
		assertErrorShown();
	}

	@Test
	public void transfersAndTransferBasket() {
		// Transfer options keep the vehicle type and the price exactly as the reply gives them.
		ArrayList<TransferOption> options = XMLTransferResultParser.parseTransferOptions(xml("<Reply><GetTransferReply>"
				+ "<SessionId>T1</SessionId><TransferOption><Airport>PMI</Airport><Location>PMI01</Location>"
				+ "<JourneyTime>45 mins</JourneyTime><TransferDirection>R</TransferDirection><TransferType>R</TransferType>"
				+ "<VehicleType>Saloon</VehicleType><Description>Saloon:-Meet%20here</Description><ItemRef>1</ItemRef>"
				+ "<Price>55.00</Price></TransferOption></GetTransferReply></Reply>"), activity);
		assertEquals("T1", XMLTransferResultParser.sessionId);
		assertEquals("Saloon", options.get(0).getVehicletype());
		assertEquals("55.00", options.get(0).getPrice());

		// Fields of the transfer basket such as Airport and TotalPrice sit directly on the entity,
		// while the pricing rows are in a list.
		TransferBookingDetailsEntity basket = XMLTransferBookingDetailsParser.parseTransferBookingDetail(xml("<Reply>"
				+ "<ShoppingBasketReply><ItemCount>1</ItemCount><HoldStatus>OK</HoldStatus><TransferChoice><Airport>PMI</Airport>"
				+ "<ArrivalDate>Thu 05Mar15</ArrivalDate><VehicleType>Saloon</VehicleType></TransferChoice>"
				+ "<PricingInfo><No>1</No><Item>Transfer</Item><Price>55.00</Price><Total>55.00</Total></PricingInfo>"
				+ "<BookingInfo><Adults>2</Adults><Children>0</Children><Infants>0</Infants></BookingInfo>"
				+ "<TotalPrice>55.00</TotalPrice></ShoppingBasketReply></Reply>"), activity);
		assertEquals("PMI", basket.getAirport());
		assertEquals("55.00", basket.getTotalPrice());
		assertEquals("Transfer", basket.getPricingInfos().get(0).getItem());

		assertNull(XMLTransferResultParser.parseTransferOptions(xml(ERROR), activity));
		assertErrorShown();
	}

	@Test
	public void excursionsDatesAndBasket() {
		// Repeated CategoryId elements are gathered into one list, two entries here, and the
		// numeric session id 123 is kept as text.
		ArrayList<ExcursionResultEntity> results = XMLExcursionResultParser.parseExcursionDetails(xml("<Reply>"
				+ "<ExcursionSearchReply><SessionId>123</SessionId><ExcursionOption><ItemERef>E1</ItemERef>"
				+ "<CategoryId>3</CategoryId><CategoryId>5</CategoryId><Title>Old Town Walk</Title><Rating>4</Rating>"
				+ "<Price>25.00</Price><ExcursionCode>X1</ExcursionCode></ExcursionOption></ExcursionSearchReply></Reply>"), activity);
		assertEquals("123", XMLExcursionResultParser.sessionId);
		assertEquals("Old Town Walk", results.get(0).getTitle());
		assertEquals(2, results.get(0).getCategoryId().size());

		// One Month element with two Date elements: the days keep their texts in order, and
		// 2015-03 is split into year and month arrays with one slot per day.
		ExcursionAvailableDateEntity dates = XMLExcursionAvailableDateParser.parseAvailableDate(xml("<Reply>"
				+ "<ExcursionAvailableDatesReply><AvailableDates><Month>2015-03</Month><Date>5</Date><Date>6</Date>"
				+ "</AvailableDates></ExcursionAvailableDatesReply></Reply>"), activity);
		assertArrayEquals(new String[] { "5", "6" }, dates.getDays());
		assertEquals(2, dates.getMonth()[1]); // months count from 0
		assertEquals(2015, dates.getYear()[0]);

		// The excursion basket keeps its total and its per-item pricing as text.
		ExcursionShoppingBasketEntity basket = XMLExcursionChoiceDetails.parseExcursionDetailsResponse(xml("<Reply>"
				+ "<ShoppingBasketReply><ItemCount>1</ItemCount><HoldStatus>OK</HoldStatus><ExcursionChoice>"
				+ "<Title>Old Town Walk</Title><TravelDate>05Mar15</TravelDate><OnRequestPeriod>0</OnRequestPeriod>"
				+ "<AgeBand><Id>1</Id><Count>2</Count><Description>Adult</Description></AgeBand></ExcursionChoice>"
				+ "<PricingInfo><No>2</No><Item>Adult</Item><Price>25.00</Price><Total>50.00</Total></PricingInfo>"
				+ "<TotalPrice>50.00</TotalPrice></ShoppingBasketReply></Reply>"), activity);
		assertEquals("50.00", basket.getTotalPrice());
		assertEquals("25.00", basket.getPricingInfos().get(0).getPrice());

		assertNull(XMLExcursionResultParser.parseExcursionDetails(xml(ERROR), activity));
		assertErrorShown();
	}

	@Test
	public void bookingVoucherBalanceAndPayment() {
		// The voucher status Y is kept as it comes.
		VoucherEntity voucher = XMLCheckVoucherResponse.parseVoucherResponse(xml("<Reply><CheckVoucherResponse>"
				+ "<Status>Y</Status><Discount>10</Discount><Title>10 off</Title></CheckVoucherResponse></Reply>"), activity);
		assertEquals("Y", voucher.getStatus());

		// The balance reply fills the current balance, a nested customer and one payment type per
		// PaymentType element.
		BalanceEntity balance = XMLGetBalanceParser.parseBalance(xml("<Reply><GetBalanceReply><BookingId>B1</BookingId>"
				+ "<CurrentBalance>50.00</CurrentBalance><Customer><CardHolder>A Smith</CardHolder><Postcode>TW6 1EW</Postcode>"
				+ "</Customer><PaymentType><CardType>VI</CardType><CardName>Visa</CardName><CardCharge>2.5</CardCharge>"
				+ "</PaymentType></GetBalanceReply></Reply>"), activity);
		assertEquals("50.00", balance.getCurrentBalance());
		assertEquals("TW6 1EW", balance.getCustomer().getPostCode());
		assertEquals("Visa", balance.getPaymentTypes().get(0).getCardName());

		// The Sage fields sit right under Reply with no wrapping element; the status stays 200
		// while the card type and the fraud response are turned into other codes.
		SageResponse sage = XMLSageResponseParser.parseSageResponse(xml("<Reply><Status>200</Status>"
				+ "<CardType>VISA</CardType><SecureStatus>OK</SecureStatus><Last4Digits>1234</Last4Digits>"
				+ "<FraudResponse>ACCEPT</FraudResponse></Reply>"), activity);
		assertEquals("200", sage.getStatus());
		// The card type VISA is expected back as VI.
		assertEquals("VI", sage.getCardType());
		// The fraud response ACCEPT is expected back as 20.
		assertEquals("20", sage.getFraudResponse());

		// Pay balance reports its result as a boolean: true when an Authority is given.
		assertTrue(XMLPayBalanceParser.parsePayBalance(xml("<Reply><PayBalanceReply><Authority>AUTH1</Authority>"
				+ "</PayBalanceReply></Reply>"), activity));
		// An empty Authority gives false.
		assertFalse(XMLPayBalanceParser.parsePayBalance(xml("<Reply><PayBalanceReply><Authority></Authority>"
				+ "</PayBalanceReply></Reply>"), activity));
		// The balance parser shows the error in a dialog rather than a toast, so the text is read
		// from the message view of the latest dialog.
		assertNull(XMLGetBalanceParser.parseBalance(xml(ERROR), activity));
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
		assertEquals("No availability", message.getText().toString());
	}
}
