/*
 * Part of the stand-in travel service (see TravelServer): travel insurance and airport transfers, posted to
 * URLS.insuranceRegionUrl. Insurance: the region lookup (CountrySearchRequest), the quotes for an area, trip
 * dates and number of travellers (InsuranceSearchRequest) and the hold of the chosen scheme
 * (InsuranceChoiceRequest). Transfers: the drop-off locations of an airport (TransferLocationRequest), the
 * vehicles for a journey (TransferSearchRequest) and the hold of the chosen one (TransferChoiceRequest).
 * Data: data/insurance/regions.xml and schemes.xml, data/transfer/locations.xml and vehicles.xml. A held
 * item goes into server.held under its search session, for BookingService's SaveNames and MakeClientBooking.
 */
package com.cylelor.stubserver;

import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Element;

class InsuranceTransferService {

	/** Dates the app sends (dd/MM/yyyy) and the ones its basket parsers read. */
	private static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("ddMMMyy", Locale.ENGLISH);
	private static final DateTimeFormatter WEEKDAY = DateTimeFormatter.ofPattern("EEE ddMMMyy", Locale.ENGLISH);
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");

	/** An insurance search: what was asked and the quotes given, by ItemRef. */
	private static class InsuranceSearch {
		String area, destination;
		LocalDate from, to;
		int travellers;
		final Map<String, Quote> quotes = new ConcurrentHashMap<String, Quote>();
	}

	private static class Quote {
		Element scheme;
		double nett, tax;
	}

	/** A transfer search: the route, journey and party asked, and the priced vehicles by ItemRef. */
	private static class TransferSearch {
		String airport, type, arrivalTime, departureTime;
		Element location;
		LocalDate arrival, departure;
		int adults, children, infants;
		final Map<String, Ride> rides = new ConcurrentHashMap<String, Ride>();
	}

	private static class Ride {
		Element vehicle;
		int minutes;
		double total, adult, child;
	}

	private final AtomicInteger sessions = new AtomicInteger(4100);
	private final Map<String, InsuranceSearch> insuranceSearches = new ConcurrentHashMap<String, InsuranceSearch>();
	private final Map<String, TransferSearch> transferSearches = new ConcurrentHashMap<String, TransferSearch>();
	private TravelServer server;

	void register(TravelServer server) {
		this.server = server;
		server.onMessage("CountrySearchRequest", this::regions);
		server.onMessage("InsuranceSearchRequest", this::insuranceSearch);
		server.onMessage("InsuranceChoiceRequest", this::insuranceChoice);
		server.onMessage("TransferLocationRequest", this::transferLocations);
		server.onMessage("TransferSearchRequest", this::transferSearch);
		server.onMessage("TransferChoiceRequest", this::transferChoice);
	}

	// insurance

	/** Areas whose description, and countries whose name, contain the typed text. */
	private TravelServer.Reply regions(TravelServer.Request request) throws Exception {
		String text = request.value("Destination").toLowerCase(Locale.ENGLISH);
		StringBuilder found = new StringBuilder();
		if (!text.isEmpty()) {
			List<Element> areas = Xml.all(Xml.data("insurance/regions.xml"), "Area");
			for (Element area : areas) {
				if (area.getAttribute("description").toLowerCase(Locale.ENGLISH).contains(text)) {
					found.append(region(area.getAttribute("code"), area.getAttribute("description")));
				}
			}
			for (Element area : areas) {
				for (Element country : Xml.all(area, "Country")) {
					if (country.getTextContent().trim().toLowerCase(Locale.ENGLISH).contains(text)) {
						found.append(region(area.getAttribute("code"), country.getTextContent().trim()));
					}
				}
			}
		}
		return TravelServer.Reply.xml("<InsuranceRegionReply>" + Xml.el("Found", found.length() > 0 ? "Y" : "N") + found
				+ "</InsuranceRegionReply>");
	}

	private static String region(String code, String description) {
		return "<Regions>" + Xml.el("Region", code) + Xml.el("Description", description) + "</Regions>";
	}

	/** The schemes that cover the area and the length of the trip, priced for the travellers. */
	private TravelServer.Reply insuranceSearch(TravelServer.Request request) throws Exception {
		InsuranceSearch search = new InsuranceSearch();
		search.area = request.value("Region");
		search.destination = request.value("Countryname");
		search.from = date(request.value("Fromdate"));
		search.to = date(request.value("Todate"));
		search.travellers = number(request.value("Traveller"));
		if (search.travellers == 0) {
			search.travellers = Xml.all(request.message, "Passenger").size();
		}
		if (!areaExists(search.area)) {
			return error("Please choose the area you are travelling to.");
		}
		if (search.from == null || search.to == null || search.to.isBefore(search.from)) {
			return error("Please give the dates of your trip, the return on or after the departure.");
		}
		if (search.travellers < 1 || search.travellers > 9) {
			return error("A policy covers from 1 to 9 travellers.");
		}
		int days = (int) ChronoUnit.DAYS.between(search.from, search.to) + 1;
		Element schemes = Xml.data("insurance/schemes.xml");
		double ipt = Double.parseDouble(schemes.getAttribute("ipt")) / 100;
		String session = "I" + sessions.incrementAndGet();
		StringBuilder options = new StringBuilder();
		for (Element scheme : Xml.all(schemes, "Scheme")) {
			Element rate = rate(scheme, search.area);
			boolean annual = "Y".equals(scheme.getAttribute("Annual"));
			if (rate == null || days > number(scheme.getAttribute(annual ? "MaxTripLength" : "MaxDays"))) {
				continue;
			}
			Quote quote = new Quote();
			quote.scheme = scheme;
			double premium = annual ? money(rate.getAttribute("year"))
					: money(rate.getAttribute("base")) + money(rate.getAttribute("perDay")) * days;
			quote.nett = round(premium * search.travellers);
			quote.tax = round(quote.nett * ipt);
			search.quotes.put(scheme.getAttribute("ItemRef"), quote);
			options.append("<InsuranceOption>").append(Xml.el("ItemRef", scheme.getAttribute("ItemRef")))
					.append(Xml.el("Name", scheme.getAttribute("Name")))
					.append(Xml.el("PolicyStart", search.from.format(DAY)))
					.append(Xml.el("PolicyEnd", policyEnd(search, scheme).format(DAY)))
					.append(Xml.el("Annual", scheme.getAttribute("Annual")))
					.append(Xml.el("WinterSports", scheme.getAttribute("WinterSports")))
					.append(Xml.el("Insolvency", scheme.getAttribute("Insolvency")))
					.append(Xml.el("NettPrice", price(quote.nett))).append(Xml.el("IPT", price(quote.tax)))
					.append(Xml.el("Price", price(quote.nett + quote.tax)));
			for (String cover : new String[] { "CancellationCover", "CancellationExcess", "MedicalCover", "MedicalExcess",
					"BaggageCover", "BaggageExcess" }) {
				options.append(Xml.el(cover, scheme.getAttribute(cover)));
			}
			options.append(Xml.el("PolicyWording", document(scheme, "wording")))
					.append(Xml.el("KeyFacts", document(scheme, "keyfacts")))
					.append(Xml.el("MaxTripLength", scheme.getAttribute(annual ? "MaxTripLength" : "MaxDays")))
					.append("</InsuranceOption>");
		}
		insuranceSearches.put(session, search);
		return TravelServer.Reply.xml("<InsuranceSearchReply>" + Xml.el("SessionId", session)
				+ Xml.el("DestinationCode", search.area) + Xml.el("DestinationName", search.destination) + options
				+ "</InsuranceSearchReply>");
	}

	/** Holds the chosen scheme of the search session: its basket, and the item BookingService books. */
	private TravelServer.Reply insuranceChoice(TravelServer.Request request) throws Exception {
		String session = request.value("SessionId");
		InsuranceSearch search = insuranceSearches.get(session);
		if (search == null) {
			return error("Your quote has expired. Please search again.");
		}
		Quote quote = search.quotes.get(request.value("ItemRef"));
		if (quote == null) {
			return error("This policy is no longer available. Please choose another.");
		}
		Element scheme = quote.scheme;
		String total = price(quote.nett + quote.tax);
		String choice = "<InsuranceChoice>" + Xml.el("ItemIRef", scheme.getAttribute("ItemRef"))
				+ Xml.el("SchemeName", scheme.getAttribute("Name")) + Xml.el("DestinationCode", search.area)
				+ Xml.el("DestinationName", search.destination) + Xml.el("StartDate", search.from.format(DAY))
				+ Xml.el("EndDate", policyEnd(search, scheme).format(DAY)) + Xml.el("Annual", scheme.getAttribute("Annual"))
				+ Xml.el("MaxTripLength", scheme.getAttribute("MaxTripLength"))
				+ Xml.el("PolicyWordingURL", document(scheme, "wording"))
				+ Xml.el("KeyFactsURL", document(scheme, "keyfacts")) + "</InsuranceChoice>";
		String[][] rows = { { String.valueOf(search.travellers), "Premium", price(quote.nett / search.travellers),
				price(quote.nett) }, { "1", "Insurance Premium Tax", price(quote.tax), price(quote.tax) } };
		String pricing = pricing(rows, false);
		String booking = "<BookingInfo>" + Xml.el("Adults", search.travellers) + Xml.el("Children", 0)
				+ Xml.el("Infants", 0) + "</BookingInfo>";
		TravelServer.Held held = hold(session, "Insurance", choice, pricing(rows, true), total);
		held.values.put("travellers", String.valueOf(search.travellers));
		boolean annual = "Y".equals(scheme.getAttribute("Annual"));
		StringBuilder itinerary = new StringBuilder("<Itinerary><Type>I</Type>").append(Xml.el("Service", 1))
				.append(Xml.el("AREA", search.destination)).append(Xml.el("InsDate", search.from.format(DAY)))
				.append(Xml.el("InsDuration", ChronoUnit.DAYS.between(search.from, policyEnd(search, scheme)) + 1))
				.append(Xml.el("PolicyType", annual ? "Annual multi-trip" : "Single trip"))
				.append(Xml.el("PolicyNumber", "P" + session.substring(1)));
		String[][] covers = { { "CanxLimit", "CancellationCover" }, { "CanxExcess", "CancellationExcess" },
				{ "MedicalLimit", "MedicalCover" }, { "MedicalExcess", "MedicalExcess" },
				{ "PossessionsLimit", "BaggageCover" }, { "PossessionsExcess", "BaggageExcess" } };
		for (String[] cover : covers) {
			itinerary.append(Xml.el(cover[0], scheme.getAttribute(cover[1])));
		}
		held.values.put("itinerary", itinerary.append(Xml.el("KeyFacts", document(scheme, "keyfacts")))
				.append(Xml.el("PolicyWording", document(scheme, "wording"))).append("</Itinerary>").toString());
		return TravelServer.Reply.xml("<ShoppingBasketReply>" + Xml.el("ItemCount", 1) + Xml.el("HoldStatus", "OK")
				+ choice + pricing + booking + Xml.el("TotalPrice", total) + "</ShoppingBasketReply>");
	}

	private static boolean areaExists(String code) throws Exception {
		for (Element area : Xml.all(Xml.data("insurance/regions.xml"), "Area")) {
			if (area.getAttribute("code").equals(code)) {
				return true;
			}
		}
		return false;
	}

	private static Element rate(Element scheme, String area) {
		for (Element rate : Xml.all(scheme, "Rate")) {
			if (rate.getAttribute("area").equals(area)) {
				return rate;
			}
		}
		return null;
	}

	/** A single-trip policy ends with the trip; an annual one a year after it starts. */
	private static LocalDate policyEnd(InsuranceSearch search, Element scheme) {
		return "Y".equals(scheme.getAttribute("Annual")) ? search.from.plusYears(1).minusDays(1) : search.to;
	}

	private static String document(Element scheme, String kind) {
		return "http://webservices.tripvendor.example/insurance/" + kind + "/" + scheme.getAttribute("Wording") + ".pdf";
	}

	// transfers

	/** The drop-off locations served from the airport (none for an airport without transfers). */
	private TravelServer.Reply transferLocations(TravelServer.Request request) throws Exception {
		StringBuilder reply = new StringBuilder("<TransferLocationReply>");
		for (Element location : locations(request.value("Code"))) {
			reply.append("<Location>").append(Xml.el("Code", location.getAttribute("code")))
					.append(Xml.el("Description", location.getTextContent().trim()))
					.append(Xml.el("Latitude", location.getAttribute("lat")))
					.append(Xml.el("Longitude", location.getAttribute("lng"))).append("</Location>");
		}
		return TravelServer.Reply.xml(reply.append("</TransferLocationReply>").toString());
	}

	/** The vehicles that seat the party on the route, priced one way or return. */
	private TravelServer.Reply transferSearch(TravelServer.Request request) throws Exception {
		TransferSearch search = new TransferSearch();
		search.airport = request.value("PickupAirportCode");
		for (Element location : locations(search.airport)) {
			if (location.getAttribute("code").equals(request.value("DropoffLocationCode"))) {
				search.location = location;
			}
		}
		search.type = "R".equalsIgnoreCase(request.value("Type")) ? "R" : "O";
		search.arrival = date(request.value("ArrivalDate"));
		search.departure = date(request.value("DepartureDate"));
		search.arrivalTime = request.value("ArrivalTime");
		search.departureTime = request.value("DepartureTime");
		search.adults = number(request.value("Adults"));
		search.children = number(request.value("Children"));
		search.infants = number(request.value("Infants"));
		if (search.location == null) {
			return error("There are no transfers from " + search.airport + " to " + request.value("DropoffLocation") + ".");
		}
		if (search.arrival == null || search.arrival.isBefore(LocalDate.now())) {
			return error("Please give an arrival date from today on.");
		}
		if ("R".equals(search.type) && (search.departure == null || search.departure.isBefore(search.arrival))) {
			return error("Please give a departure date on or after the arrival date for a return transfer.");
		}
		if (!time(search.arrivalTime) || "R".equals(search.type) && !time(search.departureTime)) {
			return error("Please give the times of your flights.");
		}
		int seats = search.adults + search.children + search.infants;
		if (search.adults < 1 || search.adults + search.children > 9 || search.infants > search.adults) {
			return error("A transfer takes 1 to 9 passengers, with no more infants than adults.");
		}
		int legs = "R".equals(search.type) ? 2 : 1;
		String session = "T" + sessions.incrementAndGet();
		StringBuilder options = new StringBuilder();
		int ref = 0;
		for (Element vehicle : Xml.all(Xml.data("transfer/vehicles.xml"), "Vehicle")) {
			ref++;
			if (number(vehicle.getAttribute("seats")) < seats) {
				continue;
			}
			Ride ride = new Ride();
			ride.vehicle = vehicle;
			ride.minutes = number(search.location.getAttribute("minutes")) + number(vehicle.getAttribute("stopMinutes"));
			double fare = money(vehicle.getAttribute("base"))
					+ money(vehicle.getAttribute("perMinute")) * number(search.location.getAttribute("minutes"));
			if ("seat".equals(vehicle.getAttribute("pricing"))) {
				ride.adult = round(fare * legs);
				ride.child = round(fare / 2 * legs);
				ride.total = ride.adult * search.adults + ride.child * search.children;
			} else {
				ride.total = round(fare) * legs;
			}
			search.rides.put(String.valueOf(ref), ride);
			String type = vehicle.getAttribute("type");
			options.append("<TransferOption>").append(Xml.el("Airport", search.airport))
					.append(Xml.el("Location", search.location.getAttribute("code")))
					.append(Xml.el("JourneyTime", ride.minutes + " mins"))
					.append(Xml.el("TransferDirection", "R".equals(search.type) ? "B" : "A"))
					.append(Xml.el("TransferType", search.type)).append(Xml.el("VehicleType", type))
					.append(Xml.el("Description", type + ":-" + URLEncoder.encode(itinerary(vehicle), "UTF-8")))
					.append(Xml.el("ItemRef", ref)).append(Xml.el("Price", price(ride.total))).append("</TransferOption>");
		}
		transferSearches.put(session, search);
		return TravelServer.Reply.xml("<GetTransferReply>" + Xml.el("SessionId", session) + options + "</GetTransferReply>");
	}

	/** Holds the chosen vehicle of the search session with the traveller's accommodation and flights. */
	private TravelServer.Reply transferChoice(TravelServer.Request request) throws Exception {
		String session = request.value("SessionId");
		TransferSearch search = transferSearches.get(session);
		if (search == null) {
			return error("Your search has expired. Please search again.");
		}
		Ride ride = search.rides.get(request.value("ItemRef"));
		if (ride == null) {
			return error("This transfer is no longer available. Please choose another.");
		}
		if (request.value("AccommodationName").isEmpty() || request.value("OutboundFlightNumber").isEmpty()
				|| "R".equals(search.type) && request.value("InboundFlightNumber").isEmpty()) {
			return error("Please give your accommodation and flight numbers.");
		}
		String type = ride.vehicle.getAttribute("type");
		String total = price(ride.total);
		StringBuilder choice = new StringBuilder("<TransferChoice>").append(Xml.el("ItemTRef", request.value("ItemRef")))
				.append(Xml.el("Airport", search.airport))
				.append(Xml.el("Location", search.location.getTextContent().trim()))
				.append(Xml.el("ArrivalDate", search.arrival.format(WEEKDAY)))
				.append(Xml.el("ArrivalTime", search.arrivalTime));
		if ("R".equals(search.type)) {
			choice.append(Xml.el("ReturnDate", search.departure.format(WEEKDAY)))
					.append(Xml.el("ReturnTime", search.departureTime));
		}
		choice.append(Xml.el("TransferDirection", "R".equals(search.type) ? "B" : "A"))
				.append(Xml.el("TransferType", search.type)).append(Xml.el("VehicleType", type))
				.append(Xml.el("JourneyTime", ride.minutes + " mins"))
				.append(Xml.el("Description", request.value("AccommodationName") + ", "
						+ request.value("AccommodationAddress")))
				.append("</TransferChoice>");
		List<String[]> rows = new ArrayList<String[]>();
		if ("seat".equals(ride.vehicle.getAttribute("pricing"))) {
			rows.add(new String[] { String.valueOf(search.adults), "Adult", price(ride.adult), price(ride.adult * search.adults) });
			if (search.children > 0) {
				rows.add(new String[] { String.valueOf(search.children), "Child", price(ride.child),
						price(ride.child * search.children) });
			}
		} else {
			rows.add(new String[] { "1", type, total, total });
		}
		String pricing = pricing(rows.toArray(new String[0][]), false);
		String booking = "<BookingInfo>" + Xml.el("Adults", search.adults) + Xml.el("Children", search.children)
				+ Xml.el("Infants", search.infants) + "</BookingInfo>";
		TravelServer.Held held = hold(session, "Transfer", choice.toString(), pricing(rows.toArray(new String[0][]), true),
				total);
		held.values.put("Adults", String.valueOf(search.adults));
		held.values.put("Children", String.valueOf(search.children));
		held.values.put("Infants", String.valueOf(search.infants));
		String airport = search.airport, resort = search.location.getTextContent().trim();
		String itinerary = leg(1, "Arrival", type, airport, resort, search.arrival, search.arrivalTime, ride.minutes);
		if ("R".equals(search.type)) {
			itinerary += leg(2, "Departure", type, resort, airport, search.departure, search.departureTime, ride.minutes);
		}
		held.values.put("itinerary", itinerary);
		return TravelServer.Reply.xml("<ShoppingBasketReply>" + Xml.el("ItemCount", 1) + Xml.el("HoldStatus", "OK")
				+ choice + pricing + booking + Xml.el("TotalPrice", total) + "</ShoppingBasketReply>");
	}

	/** One way of a booked transfer, as the booking lookup shows it. */
	private static String leg(int service, String direction, String vehicle, String from, String to, LocalDate day,
			String time, int minutes) {
		LocalDateTime pickup = day.atTime(Integer.parseInt(time.substring(0, 2)), Integer.parseInt(time.substring(2)));
		LocalDateTime dropoff = pickup.plusMinutes(minutes);
		return "<Itinerary><Type>3</Type>" + Xml.el("Service", service) + Xml.el("Direction", direction)
				+ Xml.el("TransferType", vehicle) + Xml.el("PickupLocation", from) + Xml.el("DropoffLocation", to)
				+ Xml.el("PickupDate", pickup.format(DAY)) + Xml.el("PickupTime", pickup.format(TIME))
				+ Xml.el("DropoffDate", dropoff.format(DAY)) + Xml.el("DropoffTime", dropoff.format(TIME))
				+ Xml.el("Date", pickup.format(DAY)) + Xml.el("JourneyTime", minutes + " mins") + "</Itinerary>";
	}

	private static List<Element> locations(String airport) throws Exception {
		for (Element element : Xml.all(Xml.data("transfer/locations.xml"), "Airport")) {
			if (element.getAttribute("code").equalsIgnoreCase(airport)) {
				return Xml.all(element, "Location");
			}
		}
		return new ArrayList<Element>();
	}

	/** The vehicle's itinerary text, its lines joined by line breaks. */
	private static String itinerary(Element vehicle) {
		StringBuilder text = new StringBuilder();
		for (String line : vehicle.getTextContent().trim().split("\\s*\n\\s*")) {
			text.append(text.length() > 0 ? "\n" : "").append(line);
		}
		return text.toString();
	}

	// both

	private TravelServer.Held hold(String session, String product, String choice, String pricing, String total) {
		TravelServer.Held held = new TravelServer.Held();
		held.product = product;
		held.choice = choice;
		held.pricing = pricing;
		held.total = total;
		server.held.put(session, held);
		return held;
	}

	/** PricingInfo rows of No, Item, Price and Total; the Item url-encoded as the booking reply carries it. */
	private static String pricing(String[][] rows, boolean encoded) throws Exception {
		StringBuilder pricing = new StringBuilder();
		for (String[] row : rows) {
			pricing.append("<PricingInfo>").append(Xml.el("No", row[0]))
					.append(Xml.el("Item", encoded ? URLEncoder.encode(row[1], "UTF-8") : row[1]))
					.append(Xml.el("Price", row[2])).append(Xml.el("Total", row[3])).append("</PricingInfo>");
		}
		return pricing.toString();
	}

	private static TravelServer.Reply error(String message) {
		return TravelServer.Reply.xml(Xml.el("ErrorReply", message));
	}

	private static LocalDate date(String text) {
		try {
			return LocalDate.parse(text, SENT);
		} catch (Exception e) {
			return null;
		}
	}

	/** A time as the app sends it, HHmm. */
	private static boolean time(String text) {
		return text.matches("([01][0-9]|2[0-3])[0-5][0-9]");
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double money(String text) {
		return Double.parseDouble(text);
	}

	private static double round(double amount) {
		return Math.round(amount * 100) / 100.0;
	}

	private static String price(double amount) {
		return String.format(Locale.US, "%.2f", amount);
	}
}
