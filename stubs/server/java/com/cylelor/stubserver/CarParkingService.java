/*
 * Part of the stand-in travel service (see TravelServer): car hire and airport parking, answered from
 * data/carparking/cars.xml and parking.xml. A car search (CarSearchRequest) offers the cars of the pick-up desk
 * for the driver's age, priced for the rental days; CarDetailRequest adds the extras, CarinfoRequest returns
 * the cover terms as HTML and CarChoice holds the car with the extras chosen. A parking search
 * (ParkingSearchRequest) offers the car parks of the airport priced for the stay; ExtraChoice holds one with
 * the details it asks for. Each search gets its own session id; a hold puts the item in server.held under it.
 */
package com.cylelor.stubserver;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Element;

class CarParkingService {

	private static final String[] NEEDS = { "Reg", "Make", "Model", "Colour", "OutFlt", "RtnFlt", "OutTerm", "RtnTerm",
			"Dest", "Mobile" };

	/** What a search session asked and found: its offers by item ref, with their prices. */
	private static class Search {
		String pickupDesk, dropoffDesk, airport, airportName;
		Date from, to;
		int days;
		final Map<String, Element> items = new LinkedHashMap<String, Element>();
		final Map<String, Double> prices = new LinkedHashMap<String, Double>();
	}

	private final AtomicInteger counter = new AtomicInteger();
	private final Map<String, Search> searches = new ConcurrentHashMap<String, Search>();
	private TravelServer server;

	void register(TravelServer server) {
		this.server = server;
		server.onMessage("CarSearchRequest", this::carSearch);
		server.onMessage("CarDetailRequest", this::carDetail);
		server.onMessage("CarinfoRequest", this::carTerms);
		server.onMessage("CarChoice", this::carHold);
		server.onMessage("ParkingSearchRequest", this::parkingSearch);
		server.onMessage("ExtraChoice", this::parkingHold);
	}

	// ------------------------------------------------------------------ car hire

	private TravelServer.Reply carSearch(TravelServer.Request request) throws Exception {
		Element data = Xml.data("carparking/cars.xml");
		Search search = new Search();
		search.pickupDesk = request.value("PickupLocation");
		search.dropoffDesk = request.value("DropoffLocation");
		if (desk(data, search.pickupDesk) == null || desk(data, search.dropoffDesk) == null) {
			return error("Please choose a pick-up and a drop-off location");
		}
		String problem = period(search, request.value("PickupDate"), request.value("PickupTime"),
				request.value("DropoffDate"), request.value("DropoffTime"));
		if (problem != null) {
			return error(problem);
		}
		int age;
		try {
			age = Integer.parseInt(request.value("DriverAge"));
		} catch (NumberFormatException e) {
			return error("Please give the driver's age");
		}
		if (!request.value("CitizenShip").matches("[A-Za-z]{2}")) {
			return error("Please give the driver's citizenship");
		}
		boolean oneWay = !search.pickupDesk.equals(search.dropoffDesk);
		StringBuilder reply = new StringBuilder("<Reply><CarReply>");
		String sessionId = "CAR" + counter.incrementAndGet();
		reply.append(Xml.el("SessionId", sessionId));
		for (Element car : Xml.all(data, "Car")) {
			List<String> desks = Arrays.asList(car.getAttribute("desks").split(" "));
			if (!desks.contains(search.pickupDesk) || !desks.contains(search.dropoffDesk)
					|| age < Integer.parseInt(car.getAttribute("minAge"))) {
				continue;
			}
			String itemRef = "C" + (search.items.size() + 1);
			double price = Double.parseDouble(car.getAttribute("daily")) * search.days
					+ (oneWay ? Double.parseDouble(data.getAttribute("oneWay")) : 0);
			search.items.put(itemRef, car);
			search.prices.put(itemRef, price);
			reply.append("<CarOption>").append(carFields(car, itemRef, price)).append("</CarOption>");
		}
		searches.put(sessionId, search);
		return TravelServer.Reply.xml(reply.append("</CarReply></Reply>").toString());
	}

	private TravelServer.Reply carDetail(TravelServer.Request request) throws Exception {
		Search search = searches.get(request.value("SessionId"));
		Element car = search == null ? null : search.items.get(request.value("ItemRef"));
		if (car == null) {
			return error("This car is no longer available, please search again");
		}
		Element data = Xml.data("carparking/cars.xml");
		Element pickup = desk(data, search.pickupDesk), dropoff = desk(data, search.dropoffDesk);
		SimpleDateFormat date = new SimpleDateFormat("ddMMMyyyy", Locale.ENGLISH);
		SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
		StringBuilder reply = new StringBuilder("<Reply><CarDetailReply>");
		reply.append(carFields(car, request.value("ItemRef"), search.prices.get(request.value("ItemRef"))))
				.append(Xml.el("PickupId", search.pickupDesk)).append(Xml.el("PickupLocation", pickup.getAttribute("name")))
				.append(Xml.el("AirportPickup", "Airport".equals(pickup.getAttribute("type")) ? "Y" : "N"))
				.append(Xml.el("PickupDate", date.format(search.from))).append(Xml.el("PickupTime", time.format(search.from)))
				.append(Xml.el("DropoffId", search.dropoffDesk)).append(Xml.el("DropoffLocation", dropoff.getAttribute("name")))
				.append(Xml.el("DropoffDate", date.format(search.to))).append(Xml.el("DropoffTime", time.format(search.to)))
				.append(Xml.el("Duration", search.days));
		for (Element extra : Xml.all(data, "Extra")) {
			reply.append("<Extra>").append(Xml.el("Code", extra.getAttribute("code")))
					.append(Xml.el("Description", extra.getAttribute("description")))
					.append(Xml.el("Prepaid", extra.getAttribute("prepaid")))
					.append(Xml.el("Amount", money(extraAmount(extra, search.days)))).append(Xml.el("Currency", "GBP"))
					.append(Xml.el("Applied", "N")).append("</Extra>");
		}
		return TravelServer.Reply.xml(reply.append("</CarDetailReply></Reply>").toString());
	}

	/** The cover terms of the car's company and rate, as the HTML page the app shows. */
	private TravelServer.Reply carTerms(TravelServer.Request request) throws Exception {
		Search search = searches.get(request.value("SessionId"));
		Element car = search == null ? null : search.items.get(request.value("ItemRef"));
		if (car == null) {
			return error("Terms not available, please search again");
		}
		Element company = null;
		for (Element c : Xml.all(Xml.data("carparking/cars.xml"), "Company")) {
			if (c.getAttribute("code").equals(car.getAttribute("company"))) {
				company = c;
			}
		}
		StringBuilder html = new StringBuilder("<Reply><GetCarTermsReply><html><body>");
		html.append("<h3>").append(Xml.escape(company.getAttribute("name") + " - " + car.getAttribute("description")))
				.append(" (").append(Xml.escape(car.getAttribute("rate"))).append(" rate)</h3><p>Your rate includes:</p><ul>");
		for (String cover : car.getAttribute("included").split("[.,]")) {
			if (!cover.trim().isEmpty()) {
				html.append("<li>").append(Xml.escape(cover.trim())).append("</li>");
			}
		}
		html.append("</ul><p>Excess: GBP ").append(company.getAttribute("excess"))
				.append(", held on the driver's credit card at pick-up.</p><p>The driver must be at least ")
				.append(car.getAttribute("minAge")).append(" years old and show a full licence held for one year.</p>")
				.append("</body></html></GetCarTermsReply></Reply>");
		return TravelServer.Reply.xml(html.toString());
	}

	/** Holds the car with its extras: ppField-CODE is 1/0 for a ticked extra, or the count asked. */
	private TravelServer.Reply carHold(TravelServer.Request request) throws Exception {
		String sessionId = request.value("SessionId"), itemRef = request.value("ItemRef");
		Search search = searches.get(sessionId);
		Element car = search == null ? null : search.items.get(itemRef);
		if (car == null) {
			return error("This car is no longer available, please search again");
		}
		Element data = Xml.data("carparking/cars.xml");
		boolean airportPickup = "Y".equals(request.value("PickupFlag"));
		if (airportPickup && request.value("PickupFlightNo").isEmpty()) {
			return TravelServer.Reply.xml("<Reply><CarChoiceReply>" + Xml.el("HoldStatus", "NO")
					+ Xml.el("Reason", "Missing PickupFlightNo") + "</CarChoiceReply></Reply>");
		}
		TravelServer.Held held = new TravelServer.Held();
		held.product = "Car";
		double total = search.prices.get(itemRef);
		StringBuilder pricing = new StringBuilder(pricingRow(1, "Car hire " + car.getAttribute("description") + " ("
				+ car.getAttribute("example") + " or similar)", total));
		for (Element extra : Xml.all(data, "Extra")) {
			String asked = request.value("ppField-" + extra.getAttribute("code"));
			int count = asked.matches("[0-9]+") ? Integer.parseInt(asked) : 0;
			if (count > 0) {
				held.values.put(extra.getAttribute("code"), String.valueOf(count));
			}
			if (count > 0 && "T".equals(extra.getAttribute("prepaid"))) {
				double amount = extraAmount(extra, search.days);
				pricing.append(pricingRow(count, extra.getAttribute("description"), amount));
				total += count * amount;
			}
		}
		SimpleDateFormat date = new SimpleDateFormat("EEE ddMMMyy", Locale.ENGLISH);
		SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
		held.choice = "<CarChoice>" + Xml.el("ItemCRef", itemRef)
				+ Xml.el("PickupCity", desk(data, search.pickupDesk).getAttribute("code")) + Xml.el("PickupId", search.pickupDesk)
				+ Xml.el("PickupDate", date.format(search.from)) + Xml.el("PickupTime", time.format(search.from))
				+ Xml.el("DropoffCity", desk(data, search.dropoffDesk).getAttribute("code"))
				+ Xml.el("DropoffId", search.dropoffDesk) + Xml.el("DropoffDate", date.format(search.to))
				+ Xml.el("DropoffTime", time.format(search.to)) + Xml.el("CarType", car.getAttribute("carType"))
				+ Xml.el("Description", car.getAttribute("description")) + Xml.el("Example", car.getAttribute("example"))
				+ Xml.el("PaxL", car.getAttribute("paxL")) + Xml.el("PaxM", car.getAttribute("paxM"))
				+ Xml.el("PaxS", car.getAttribute("paxS")) + Xml.el("BagL", car.getAttribute("bagL"))
				+ Xml.el("BagS", car.getAttribute("bagS")) + Xml.el("CarImage", car.getAttribute("image"))
				+ Xml.el("Company", car.getAttribute("company")) + Xml.el("Rate", car.getAttribute("rate"))
				+ (airportPickup ? Xml.el("PickupFlightNo", request.value("PickupFlightNo")) : "") + "</CarChoice>";
		held.pricing = pricing.toString();
		held.total = money(total);
		server.held.put(sessionId, held);
		return TravelServer.Reply.xml("<Reply><CarChoiceReply>" + Xml.el("SessionId", sessionId)
				+ Xml.el("HoldStatus", "OK") + Xml.el("ItemCRef", itemRef) + Xml.el("TotalPrice", held.total)
				+ "</CarChoiceReply></Reply>");
	}

	private static String carFields(Element car, String itemRef, double price) {
		return Xml.el("Format", "F") + Xml.el("Company", car.getAttribute("company"))
				+ Xml.el("CarType", car.getAttribute("carType")) + Xml.el("Description", car.getAttribute("description"))
				+ Xml.el("Example", car.getAttribute("example")) + Xml.el("CarImage", car.getAttribute("image"))
				+ Xml.el("AC", car.getAttribute("ac")) + Xml.el("Transmission", car.getAttribute("transmission"))
				+ Xml.el("PaxL", car.getAttribute("paxL")) + Xml.el("PaxM", car.getAttribute("paxM"))
				+ Xml.el("PaxS", car.getAttribute("paxS")) + Xml.el("BagL", car.getAttribute("bagL"))
				+ Xml.el("BagS", car.getAttribute("bagS")) + Xml.el("Price", money(price)) + Xml.el("ItemRef", itemRef)
				+ Xml.el("Rate", car.getAttribute("rate")) + Xml.el("Included", car.getAttribute("included"));
	}

	private static double extraAmount(Element extra, int days) {
		return Double.parseDouble(extra.getAttribute("amount")) * ("day".equals(extra.getAttribute("per")) ? days : 1);
	}

	private static Element desk(Element data, String id) {
		for (Element desk : Xml.all(data, "Desk")) {
			if (desk.getAttribute("id").equals(id)) {
				return desk;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ airport parking

	private TravelServer.Reply parkingSearch(TravelServer.Request request) throws Exception {
		Search search = new Search();
		search.airport = request.value("PickupCity");
		search.airportName = request.value("PickupLocation");
		if (search.airport.isEmpty()) {
			return error("Please choose an airport");
		}
		// the car is left at PickupDate/Time and collected at DropoffDate/Time
		String problem = period(search, request.value("PickupDate"), request.value("PickupTime"),
				request.value("DropoffDate"), request.value("DropoffTime"));
		if (problem != null) {
			return error(problem);
		}
		String sessionId = "PRK" + counter.incrementAndGet();
		StringBuilder reply = new StringBuilder("<Reply><ExtrasReply>").append(Xml.el("SessionId", sessionId));
		for (Element park : Xml.all(Xml.data("carparking/parking.xml"), "CarPark")) {
			if (!park.getAttribute("airport").equalsIgnoreCase(search.airport)) {
				continue;
			}
			String itemRef = "E" + (search.items.size() + 1);
			double price = Double.parseDouble(park.getAttribute("daily")) * search.days;
			search.items.put(itemRef, park);
			search.prices.put(itemRef, price);
			reply.append("<ExtraOption>").append(Xml.el("Name", park.getAttribute("name")))
					.append(Xml.el("Code", park.getAttribute("code"))).append(Xml.el("Terminal", park.getAttribute("terminal")))
					.append(Xml.el("Price", money(price)))
					.append(Xml.el("GatePrice", money(Double.parseDouble(park.getAttribute("gateDaily")) * search.days)))
					.append(Xml.el("ItemERef", itemRef)).append(Xml.el("CarParkType", park.getAttribute("type")));
			for (String need : NEEDS) {
				reply.append(Xml.el("Need" + need, park.getAttribute("need" + need)));
			}
			reply.append("</ExtraOption>");
		}
		searches.put(sessionId, search);
		return TravelServer.Reply.xml(reply.append("</ExtrasReply></Reply>").toString());
	}

	/** Holds a car park; each detail it needs (flag "T") must come as a filled cpNeedX. */
	private TravelServer.Reply parkingHold(TravelServer.Request request) throws Exception {
		String sessionId = request.value("SessionId"), itemRef = request.value("ItemRef");
		Search search = searches.get(sessionId);
		Element park = search == null ? null : search.items.get(itemRef);
		if (park == null) {
			return error("This car park is no longer available, please search again");
		}
		TravelServer.Held held = new TravelServer.Held();
		held.product = "Parking";
		for (String need : NEEDS) {
			String given = request.value("cpNeed" + need);
			if ("T".equals(park.getAttribute("need" + need)) && given.isEmpty()) {
				return TravelServer.Reply.xml("<Reply><ExtraChoiceReply>" + Xml.el("HoldStatus", "NO")
						+ Xml.el("Reason", "Missing " + need) + "</ExtraChoiceReply></Reply>");
			}
			if (!given.isEmpty()) {
				held.values.put("cpNeed" + need, given);
			}
		}
		SimpleDateFormat date = new SimpleDateFormat("EEE ddMMMyy", Locale.ENGLISH);
		SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
		held.choice = "<GeneralChoice>" + Xml.el("ItemGRef", itemRef) + Xml.el("Airport", search.airport)
				+ Xml.el("Code", park.getAttribute("code")) + Xml.el("Title", park.getAttribute("name"))
				+ Xml.el("Description", "Parking at " + search.airportName)
				+ Xml.el("DropoffDate", date.format(search.from)) + Xml.el("DropoffTime", time.format(search.from))
				+ Xml.el("ReturnDate", date.format(search.to)) + Xml.el("ReturnTime", time.format(search.to))
				+ "</GeneralChoice>";
		double price = search.prices.get(itemRef);
		held.pricing = pricingRow(1, "Parking " + park.getAttribute("name") + " (" + search.days + " days)", price);
		held.total = money(price);
		server.held.put(sessionId, held);
		return TravelServer.Reply.xml("<Reply><ExtraChoiceReply>" + Xml.el("SessionId", sessionId)
				+ Xml.el("HoldStatus", "OK") + Xml.el("ItemERef", itemRef) + Xml.el("TotalPrice", held.total)
				+ "</ExtraChoiceReply></Reply>");
	}

	// ------------------------------------------------------------------ shared

	/**
	 * Reads the period (dates dd/MM/yyyy, times HHmm) into the search and counts its days, one per started 24
	 * hours; returns what is wrong with it, or null.
	 */
	private static String period(Search search, String fromDate, String fromTime, String toDate, String toTime) {
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyyHHmm", Locale.ENGLISH);
		format.setLenient(false);
		try {
			search.from = format.parse(fromDate + fromTime);
			search.to = format.parse(toDate + toTime);
		} catch (java.text.ParseException e) {
			return "Please give both dates and times";
		}
		long minutes = (search.to.getTime() - search.from.getTime()) / 60000;
		if (minutes <= 0) {
			return "The end of the booking must be after its start";
		}
		search.days = (int) ((minutes + 1439) / 1440);
		return null;
	}

	/** A pricing row as the booking reply carries it (Item url-encoded). */
	private static String pricingRow(int count, String item, double price) throws Exception {
		return "<PricingInfo>" + Xml.el("No", count) + Xml.el("Item", URLEncoder.encode(item, "UTF-8"))
				+ Xml.el("Price", money(price))
				+ Xml.el("Total", money(count * price)) + "</PricingInfo>";
	}

	private static String money(double amount) {
		return String.format(Locale.ENGLISH, "%.2f", amount);
	}

	private static TravelServer.Reply error(String message) {
		return TravelServer.Reply.xml("<Reply>" + Xml.el("ErrorReply", message) + "</Reply>");
	}
}
