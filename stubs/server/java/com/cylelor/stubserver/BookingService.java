/*
 * Part of the stand-in travel service (see TravelServer): the booking calls and the card-payment page.
 *
 * Calls (posted messages, as UDF builds them):
 * - SaveNamesRequest: the travellers of the item held for SessionId. OK when every traveller has a title, first
 *   name, surname and date of birth and, where the held item gives its number of travellers (values, below),
 *   there are that many; the names are kept for the booking. Anything else answers a Response with what is wrong.
 * - CheckVoucherRequest: Y with Discount and Title when VoucherCode is a voucher of data/booking/vouchers.xml for
 *   PaymentFor and the held item's total reaches its minimum; N otherwise.
 * - MakeClientBookingRequest: books the item held for SessionId, once the SageResponse it carries has Status 200,
 *   with the billing and contact details and a valid voucher code (Billing/Vouchercode) taken off the total.
 *   Answers a BookingResponse: BookingNo, the held choice element, the held pricing rows (and a discount row),
 *   the travellers' Names and TotalPrice. The booking is kept for the lookups below.
 * - MyBookingRequest (GetBooking), GetBalanceRequest, PayBalanceRequest: a kept booking or one of
 *   data/booking/bookings.xml, found by BookingReference and the surname of its card holder or of a traveller.
 *   PayBalance takes CurrentBalance (more than 0, at most the amount due) off the amount due once the
 *   SageResponse has Status 200, and answers an Authority.
 *
 * What a product service puts in server.held (a TravelServer.Held under the session id of its search), for
 * MakeClientBooking to book; the app reads the reply with parsers.XMLBookingDetailsParser:
 * - product: the PaymentFor/Product name the app sends: Flight, Hotel, Car, Parking, Insurance, Transfer, Excursion.
 * - total: the amount payable before any voucher, plain decimal ("412.50").
 * - pricing: zero or more rows, each
 *   <PricingInfo><No>1</No><Item>url-encoded text</Item><Price>412.50</Price><Total>412.50</Total></PricingInfo>
 *   (Item and Total are shown for every product but Excursion, which shows Item and Price; Insurance and
 *   Transfer need Total to be a number).
 * - choice: exactly one element, all dates "EEE ddMMMyy" ("Thu 05Mar15") unless said otherwise:
 *   Flight    <FlightChoice><Leg>...</Leg>+</FlightChoice>, a Leg per flight with From, To (airport codes), DepDate,
 *             DepTime, ArrDate, ArrTime, Carrier (a code of the Carrier table), FltNo, DepTerminal, ArrTerminal,
 *             Equip (an Aircraft code), Time (flying time as UDF.breakTimeString reads it), LegType (1 outbound,
 *             2 inbound), GroundTime (stop-over time, may be empty), Cabin (cabin name, "Economy"), Class.
 *   Hotel     <HotelChoice><HotelName>url-encoded</HotelName><Arrival/><Departs/><RoomName1/><Meal/></HotelChoice>
 *   Car       <CarChoice><PickupCity/><PickupDate/><PickupTime/><DropoffCity/><DropoffDate/><DropoffTime/>
 *             <CarType/><Description/><Example/><PaxL/><PaxM/><PaxS/><BagL/><BagS/><PickupId/><DropoffId/>
 *             <CarImage/><Company/></CarChoice> (Pax and Bag counts must not be empty)
 *   Parking   <GeneralChoice><Airport/><Code/><Title/><Description/><DropoffDate/><DropoffTime/><ReturnDate/>
 *             <ReturnTime/></GeneralChoice>
 *   Insurance <InsuranceChoice><SchemeName/><DestinationName/><StartDate>05Mar15</StartDate><EndDate>(ddMMMyy)
 *             </EndDate><Annual>N</Annual><MaxTripLength/><PolicyWordingURL/></InsuranceChoice>
 *   Transfer  <TransferChoice><Airport/><Location/><ArrivalDate/><ArrivalTime>0930</ArrivalTime><TransferType>R
 *             </TransferType><ReturnDate/><ReturnTime/><VehicleType/><JourneyTime/></TransferChoice>
 *   Excursion <ExcursionChoice><Title/><ThumbnailURL/><TravelDate/><TourGradeCode/><BookingStatus/>
 *             <AgeBand><Id/><Count/><Description>Adult</Description></AgeBand>*</ExcursionChoice>
 * - values (optional): "travellers", the number of travellers SaveNames must carry (else the sum of "Adults",
 *   "Children" and "Infants" where given); "itinerary", the <Itinerary> elements the booking lookup shows for the
 *   item (see XMLMyBookingParser). Without it a flight's legs are shown as flights and any other product as a
 *   general item (Type G) with its product name.
 *
 * The card-payment page (the path of URLS.sagePayUrl) is a billing stand-in: it shows the payment it was opened
 * with and a link to its result URL on this server (loopback, so the app's own HTTP fetch of it reaches it).
 * The result is whatever paymentResult answers: UNPAID (Status 300 with an Error) unless code among the tests
 * sets another (src/test/java/com/cylelor/booking/PaidPayment.java).
 */
package com.cylelor.stubserver;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Element;

public class BookingService {

	/** What the card-payment page's result URL answers for a payment. */
	public interface PaymentResult {
		/**
		 * The <Reply> for the payment the page was opened with: its query values (Amount, Description,
		 * BillingFirstnames, BillingSurname, ...) and "tx", the page's transaction number.
		 */
		String reply(Map<String, String> payment) throws Exception;
	}

	/** The stand-in takes no payment: Status 300 with the reason, as the gateway reports a declined card. */
	public static final PaymentResult UNPAID = payment -> "<Reply>" + Xml.el("Status", "300")
			+ Xml.el("PaymentReference", payment.get("Description")) + Xml.el("SecureStatus", "NOTCHECKED")
			+ Xml.el("Surcharge", "0.00")
			+ Xml.el("Error", URLEncoder.encode("NOTAUTHED : The card payment was not authorised.", "UTF-8"))
			+ "</Reply>";

	/** The result of the card-payment page (see UNPAID). */
	public static volatile PaymentResult paymentResult = UNPAID;

	static final String PAGE = "/paymentmodules/sagepayserver/processsagepayserver.php";
	static final String RESULT = "/paymentmodules/sagepayserver/result.php";

	/** A booking as the lookups show it. */
	static class Booking {
		String id, status = "Confirmed", locator = "", customer = "", passengers = "", itineraries = "";
		final List<String> surnames = new ArrayList<String>();
		final List<String[]> elements = new ArrayList<String[]>();
		BigDecimal paid = BigDecimal.ZERO;

		BigDecimal total() {
			BigDecimal total = BigDecimal.ZERO;
			for (String[] element : elements) {
				total = total.add(new BigDecimal(element[1]));
			}
			return total;
		}
	}

	private TravelServer server;
	private final Map<String, Booking> bookings = new LinkedHashMap<String, Booking>();
	/** Whether the bookings of the data file are in bookings. */
	private boolean loaded;
	private final Map<String, List<Element>> names = new java.util.concurrent.ConcurrentHashMap<String, List<Element>>();
	private final Map<String, Map<String, String>> payments = new java.util.concurrent.ConcurrentHashMap<String, Map<String, String>>();
	private final AtomicInteger nextBooking = new AtomicInteger(410001);
	private final AtomicInteger nextPayment = new AtomicInteger(1);

	void register(TravelServer server) {
		this.server = server;
		server.onMessage("SaveNamesRequest", this::saveNames);
		server.onMessage("CheckVoucherRequest", this::checkVoucher);
		server.onMessage("MakeClientBookingRequest", this::makeBooking);
		server.onMessage("MyBookingRequest", this::getBooking);
		server.onMessage("GetBalanceRequest", this::getBalance);
		server.onMessage("PayBalanceRequest", this::payBalance);
		server.onPath(PAGE, this::paymentPage);
		server.onPath(RESULT, this::paymentResult);
	}

	private TravelServer.Reply saveNames(TravelServer.Request request) throws Exception {
		TravelServer.Held held = server.held.get(request.value("SessionId"));
		List<Element> travellers = Xml.all(request.message, "Passenger");
		String wrong = null;
		if (held == null) {
			wrong = "Your session has expired, please search again.";
		} else if (travellers.isEmpty() || travellers(held) > 0 && travellers.size() != travellers(held)) {
			wrong = "The booking needs " + travellers(held) + " travellers.";
		}
		for (Element traveller : travellers) {
			for (String field : new String[] { "Title", "Firstname", "Lastname", "Dateofbirth" }) {
				if (wrong == null && Xml.text(traveller, field).isEmpty()) {
					wrong = field + " is missing for " + Xml.text(traveller, "PassengerType") + ".";
				}
			}
		}
		if (wrong != null) {
			return TravelServer.Reply.xml("<Reply><NamesResponse>" + Xml.el("Response", wrong) + "</NamesResponse></Reply>");
		}
		names.put(request.value("SessionId"), travellers);
		StringBuilder reply = new StringBuilder("<Reply><NamesResponse><Response>OK</Response>");
		for (Element card : Xml.all(Xml.data("booking/cards.xml"), "card")) {
			reply.append("<PaymentType>").append(Xml.el("CardType", card.getAttribute("type")))
					.append(Xml.el("CardName", card.getAttribute("name")))
					.append(Xml.el("CardCharge", card.getAttribute("charge"))).append("</PaymentType>");
		}
		return TravelServer.Reply.xml(reply.append("</NamesResponse></Reply>").toString());
	}

	/** The number of travellers the held item is for ("travellers", else Adults + Children + Infants), 0 if not given. */
	private static int travellers(TravelServer.Held held) {
		int count = 0;
		for (String key : held.values.containsKey("travellers") ? new String[] { "travellers" }
				: new String[] { "Adults", "Children", "Infants" }) {
			String value = held.values.get(key);
			count += value == null || !value.trim().matches("\\d+") ? 0 : Integer.parseInt(value.trim());
		}
		return count;
	}

	/** The voucher of that code for the product and total, or null. */
	private static Element voucher(String code, String product, TravelServer.Held held) throws Exception {
		for (Element voucher : Xml.all(Xml.data("booking/vouchers.xml"), "voucher")) {
			String products = "," + voucher.getAttribute("products") + ",";
			if (held != null && voucher.getAttribute("code").equalsIgnoreCase(code.trim())
					&& (products.contains(",*,") || products.contains("," + product + ","))
					&& new BigDecimal(held.total).compareTo(new BigDecimal(voucher.getAttribute("min"))) >= 0) {
				return voucher;
			}
		}
		return null;
	}

	private TravelServer.Reply checkVoucher(TravelServer.Request request) throws Exception {
		Element voucher = voucher(request.value("VoucherCode"), request.value("PaymentFor"),
				server.held.get(request.value("SessionId")));
		return TravelServer.Reply.xml("<Reply><CheckVoucherResponse>" + (voucher == null ? Xml.el("Status", "N")
				: Xml.el("Status", "Y") + Xml.el("Discount", voucher.getAttribute("discount"))
						+ Xml.el("Title", voucher.getAttribute("title"))) + "</CheckVoucherResponse></Reply>");
	}

	private static TravelServer.Reply error(String text) {
		return TravelServer.Reply.xml("<Reply>" + Xml.el("ErrorReply", text) + "</Reply>");
	}

	private static boolean paid(Element message) {
		return "200".equals(Xml.text(Xml.all(message, "SageResponse").isEmpty() ? null
				: Xml.all(message, "SageResponse").get(0), "Status"));
	}

	private static Element parse(String xml) throws Exception {
		return javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new org.xml.sax.InputSource(new java.io.StringReader(xml))).getDocumentElement();
	}

	private static String money(BigDecimal amount) {
		return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	private TravelServer.Reply makeBooking(TravelServer.Request request) throws Exception {
		String session = request.value("SessionId");
		TravelServer.Held held = server.held.get(session);
		Element billing = Xml.all(request.message, "Billing").isEmpty() ? null : Xml.all(request.message, "Billing").get(0);
		if (held == null) {
			return error("Your booking session has expired, please search again.");
		}
		if (!paid(request.message)) {
			return error("The card payment was not taken, so nothing has been booked.");
		}
		for (String field : new String[] { "FirstName", "SurName", "Address1", "City", "Postalcode", "Email" }) {
			if (request.value(field).isEmpty()) {
				return error("The billing and contact details are incomplete.");
			}
		}
		Booking booking = new Booking();
		booking.id = String.valueOf(nextBooking.getAndIncrement());
		booking.customer = "<Customer>" + Xml.el("CardHolder", request.value("FirstName") + " " + request.value("SurName"))
				+ Xml.el("Address1", request.value("Address1")) + Xml.el("Address2", request.value("Address2"))
				+ Xml.el("Address3", request.value("City")) + Xml.el("Address4", request.value("Country"))
				+ Xml.el("Postcode", request.value("Postalcode")) + "</Customer>";
		booking.surnames.add(request.value("SurName"));
		StringBuilder pricing = new StringBuilder(held.pricing);
		List<Element> rows = Xml.all(parse("<r>" + held.pricing + "</r>"), "PricingInfo");
		for (Element row : rows) {
			booking.elements.add(new String[] { java.net.URLDecoder.decode(Xml.text(row, "Item"), "UTF-8"),
					Xml.text(row, "Total").replace(",", "") });
		}
		BigDecimal total = new BigDecimal(held.total);
		if (booking.elements.isEmpty()) {
			booking.elements.add(new String[] { held.product, money(total) });
		}
		Element voucher = voucher(Xml.text(billing, "Vouchercode"), held.product, held);
		if (voucher != null) {
			BigDecimal discount = new BigDecimal(voucher.getAttribute("discount")).negate();
			String item = "Discount voucher " + voucher.getAttribute("code");
			pricing.append("<PricingInfo>").append(Xml.el("No", rows.size() + 1)).append(Xml.el("Item", URLEncoder.encode(item, "UTF-8")))
					.append(Xml.el("Price", money(discount))).append(Xml.el("Total", money(discount))).append("</PricingInfo>");
			booking.elements.add(new String[] { item, money(discount) });
			total = total.add(discount);
		}
		booking.paid = booking.total();
		StringBuilder travellers = new StringBuilder();
		StringBuilder passengers = new StringBuilder();
		int pax = 0;
		for (Element traveller : names.containsKey(session) ? names.get(session) : new ArrayList<Element>()) {
			String dob = Xml.text(traveller, "Dateofbirth");
			try {
				dob = new SimpleDateFormat("ddMMMyy", Locale.UK).format(new SimpleDateFormat("dd MMM yyyy", Locale.UK).parse(dob));
			} catch (java.text.ParseException e) {
				// kept as it came
			}
			travellers.append("<Name>").append(Xml.el("Title", Xml.text(traveller, "Title")))
					.append(Xml.el("Firstname", Xml.text(traveller, "Firstname")))
					.append(Xml.el("Surname", Xml.text(traveller, "Lastname"))).append(Xml.el("DOB", dob))
					.append(Xml.el("PaxType", Xml.text(traveller, "PassengerType"))).append("</Name>");
			passengers.append("<Passenger>").append(Xml.el("PaxNo", ++pax)).append(Xml.el("Name", Xml.text(traveller, "Title")
					+ " " + Xml.text(traveller, "Firstname") + " " + Xml.text(traveller, "Lastname"))).append(Xml.el("DOB", dob))
					.append("</Passenger>");
			booking.surnames.add(Xml.text(traveller, "Lastname"));
		}
		booking.passengers = passengers.toString();
		booking.itineraries = itinerary(held);
		synchronized (bookings) {
			bookings.put(booking.id, booking);
		}
		return TravelServer.Reply.xml("<Reply><BookingResponse>" + Xml.el("BookingNo", booking.id) + Xml.el("ItemCount", 1)
				+ Xml.el("HoldStatus", "Confirmed") + held.choice + pricing + travellers + Xml.el("TotalPrice", money(total))
				+ "</BookingResponse></Reply>");
	}

	/** The lookup's itinerary of a held item (see the class comment). */
	private static String itinerary(TravelServer.Held held) throws Exception {
		if (held.values.containsKey("itinerary")) {
			return held.values.get("itinerary");
		}
		if (!"Flight".equals(held.product)) {
			return "<Itinerary><Type>G</Type>" + Xml.el("Service", 1) + Xml.el("Product", held.product) + "</Itinerary>";
		}
		StringBuilder itineraries = new StringBuilder();
		int service = 0;
		for (Element leg : Xml.all(parse(held.choice), "Leg")) {
			itineraries.append("<Itinerary><Type>F</Type>").append(Xml.el("Service", ++service));
			for (String field : new String[] { "From", "To", "Carrier", "FltNo", "Cabin", "Class", "DepDate", "DepTime",
					"ArrDate", "ArrTime" }) {
				String value = Xml.text(leg, field);
				// the lookup's dates are ddMMMyy, without the day name
				itineraries.append(Xml.el(field, field.endsWith("Date") ? value.substring(value.indexOf(' ') + 1) : value));
				if (field.equals("Cabin")) {
					itineraries.append(Xml.el("CabinProduct", value.isEmpty() ? "Economy" : value));
				}
			}
			itineraries.append("</Itinerary>");
		}
		return itineraries.toString();
	}

	/** The booking of that number whose card holder or a traveller has that surname, or null. */
	private Booking find(TravelServer.Request request) throws Exception {
		synchronized (bookings) {
			if (!loaded) {
				loaded = true;
				for (Element data : Xml.all(Xml.data("booking/bookings.xml"), "booking")) {
					Booking booking = new Booking();
					booking.id = data.getAttribute("id");
					booking.status = data.getAttribute("status");
					booking.locator = data.getAttribute("locator");
					booking.paid = new BigDecimal(data.getAttribute("paid"));
					booking.customer = Xml.copy(Xml.all(data, "Customer").get(0));
					String holder = Xml.text(data, "CardHolder");
					booking.surnames.add(holder.substring(holder.lastIndexOf(' ') + 1));
					StringBuilder passengers = new StringBuilder();
					for (Element passenger : Xml.all(data, "Passenger")) {
						passengers.append(Xml.copy(passenger));
						String name = Xml.text(passenger, "Name");
						booking.surnames.add(name.substring(name.lastIndexOf(' ') + 1));
					}
					booking.passengers = passengers.toString();
					StringBuilder itineraries = new StringBuilder();
					for (Element itinerary : Xml.all(data, "Itinerary")) {
						itineraries.append(Xml.copy(itinerary));
					}
					booking.itineraries = itineraries.toString();
					for (Element element : Xml.all(data, "Element")) {
						booking.elements.add(new String[] { Xml.text(element, "Item"), Xml.text(element, "Price") });
					}
					bookings.put(booking.id, booking);
				}
			}
			Booking booking = bookings.get(request.value("BookingReference").trim());
			if (booking != null) {
				for (String surname : booking.surnames) {
					if (surname.equalsIgnoreCase(request.value("SurName").trim())) {
						return booking;
					}
				}
			}
			return null;
		}
	}

	private static final String NOT_FOUND = "No booking was found for that booking number and surname.";

	private TravelServer.Reply getBooking(TravelServer.Request request) throws Exception {
		Booking booking = find(request);
		if (booking == null) {
			return error(NOT_FOUND);
		}
		StringBuilder financial = new StringBuilder();
		for (String[] element : booking.elements) {
			financial.append("<Element>").append(Xml.el("Item", element[0])).append(Xml.el("Price", element[1])).append("</Element>");
		}
		return TravelServer.Reply.xml("<Reply><GetBookingReply>" + Xml.el("BookingId", booking.id) + Xml.el("Status", booking.status)
				+ Xml.el("Consultant", "WEB") + Xml.el("ConsultantName", "Online booking") + Xml.el("LocatorType", "PNR")
				+ Xml.el("Locator", booking.locator) + "<Passengers>" + booking.passengers + "</Passengers><Itineraries>"
				+ booking.itineraries + "</Itineraries><Financial>" + financial + Xml.el("TotalAmount", money(booking.total()))
				+ Xml.el("Payment", money(booking.paid)) + Xml.el("AmountDue", money(booking.total().subtract(booking.paid)))
				+ "</Financial></GetBookingReply></Reply>");
	}

	private TravelServer.Reply getBalance(TravelServer.Request request) throws Exception {
		Booking booking = find(request);
		if (booking == null) {
			return error(NOT_FOUND);
		}
		StringBuilder reply = new StringBuilder("<Reply><GetBalanceReply>").append(Xml.el("BookingId", booking.id))
				.append(Xml.el("TotalValue", money(booking.total())))
				.append(Xml.el("CurrentBalance", money(booking.total().subtract(booking.paid)))).append(booking.customer);
		for (Element card : Xml.all(Xml.data("booking/cards.xml"), "card")) {
			reply.append("<PaymentType>").append(Xml.el("CardType", card.getAttribute("type")))
					.append(Xml.el("CardName", card.getAttribute("name")))
					.append(Xml.el("CardCharge", card.getAttribute("charge"))).append("</PaymentType>");
		}
		return TravelServer.Reply.xml(reply.append("</GetBalanceReply></Reply>").toString());
	}

	private TravelServer.Reply payBalance(TravelServer.Request request) throws Exception {
		Booking booking = find(request);
		if (booking == null) {
			return error(NOT_FOUND);
		}
		if (!paid(request.message)) {
			return error("The card payment was not taken.");
		}
		BigDecimal amount = new BigDecimal(request.value("CurrentBalance"));
		synchronized (bookings) {
			if (amount.signum() <= 0 || amount.compareTo(booking.total().subtract(booking.paid)) > 0) {
				return error("The amount paid does not match the balance of the booking.");
			}
			booking.paid = booking.paid.add(amount);
		}
		String authority = request.value("TxAuthNo");
		return TravelServer.Reply.xml("<Reply><PayBalanceReply>"
				+ Xml.el("Authority", authority.isEmpty() ? "AUTH" + nextPayment.getAndIncrement() : authority)
				+ "</PayBalanceReply></Reply>");
	}

	/** The card-payment page: the payment it was opened with and the link to its result. */
	private TravelServer.Reply paymentPage(TravelServer.Request request) throws Exception {
		if (!"payment".equals(request.param("Action")) || !request.param("Amount").matches("\\d+(\\.\\d+)?")) {
			return TravelServer.Reply.text("text/html", "<html><body><p>This payment cannot be taken: no amount.</p></body></html>");
		}
		String tx = String.valueOf(nextPayment.getAndIncrement());
		Map<String, String> payment = new LinkedHashMap<String, String>(request.params);
		payment.put("tx", tx);
		payments.put(tx, payment);
		String result = "http://127.0.0.1:" + server.port() + RESULT + "?tx=" + tx;
		return TravelServer.Reply.text("text/html", "<html><body><h3>Card payment</h3><p>"
				+ Xml.escape(request.param("SiteName") + " - " + request.param("Description")) + "</p><p>Amount: &#163;"
				+ Xml.escape(request.param("Amount")) + " " + Xml.escape(request.param("Currency")) + "</p><p>Card holder: "
				+ Xml.escape(request.param("BillingFirstnames") + " " + request.param("BillingSurname") + ", "
						+ request.param("BillingAddress1") + ", " + request.param("BillingCity") + " "
						+ request.param("BillingPostCode"))
				+ "</p><p><a id=\"pay\" href=\"" + result + "\">Pay now</a></p></body></html>");
	}

	private TravelServer.Reply paymentResult(TravelServer.Request request) throws Exception {
		Map<String, String> payment = payments.get(request.param("tx"));
		if (payment == null) {
			payment = new LinkedHashMap<String, String>();
			payment.put("tx", request.param("tx"));
			return TravelServer.Reply.xml(UNPAID.reply(payment));
		}
		return TravelServer.Reply.xml(paymentResult.reply(payment));
	}
}
