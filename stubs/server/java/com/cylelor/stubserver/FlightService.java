/*
 * Part of the stand-in travel service (see TravelServer): the flight calls the app posts to URLS.flightSearchUrl,
 * answered from stubs/server/data/flight/. FlightSearchRequest lists the timetable's journeys between the asked
 * airports (and back for a return), priced for the asked travellers and cabin, under a new session id;
 * FlightDetailRequest puts the chosen option in the session's basket (server.held) and answers its legs and
 * pricing; CheckBookingRequest answers the availability of the held journeys (N with the search again without the
 * sold-out journeys, P with the risen total, then Y at that total); NameConfigRequest answers the traveller fields the held airlines offer.
 */
package com.cylelor.stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Element;

class FlightService {

	private static final DateTimeFormatter ASKED = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("EEE ddMMMyy", Locale.ENGLISH);

	/**
	 * One search: the request as asked, its options by item reference, the option held in the basket, and
	 * whether its risen price has been told.
	 */
	private static class Session {
		TravelServer.Request asked;
		final Map<String, Element[]> options = new LinkedHashMap<String, Element[]>();
		String held;
		boolean told;
	}

	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final AtomicInteger count = new AtomicInteger();
	private TravelServer server;

	void register(TravelServer server) {
		this.server = server;
		server.onMessage("FlightSearchRequest", this::search);
		server.onMessage("FlightDetailRequest", this::detail);
		server.onMessage("CheckBookingRequest", this::checkBooking);
		server.onMessage("NameConfigRequest", this::nameConfig);
	}

	private TravelServer.Reply search(TravelServer.Request request) throws Exception {
		LocalDate out = date(request.value("DepDate")), back = date(request.value("RetDate"));
		if (out == null || out.isBefore(LocalDate.now())) {
			return error("Please choose a departure date from today on.");
		}
		if (back != null && back.isBefore(out)) {
			return error("The return date is before the departure date.");
		}
		Session session = new Session();
		session.asked = request;
		String id = "FL" + System.currentTimeMillis() % 100000 + "-" + count.incrementAndGet();
		sessions.put(id, session);
		return TravelServer.Reply.xml(options(id, session, false));
	}

	/** The search reply of a session: every pair of outbound and inbound journeys, or without the sold-out ones. */
	private String options(String id, Session session, boolean availableOnly) throws Exception {
		TravelServer.Request asked = session.asked;
		boolean direct = asked.value("DirectFlights").matches("Y|1");
		String carriers = asked.value("Carriers");
		boolean back = date(asked.value("RetDate")) != null;
		List<Element> outs = journeys(asked.value("From"), asked.value("To"), direct, carriers, availableOnly);
		List<Element> ins = back ? journeys(asked.value("To"), asked.value("From"), direct, carriers, availableOnly)
				: Arrays.asList((Element) null);
		StringBuilder reply = new StringBuilder("<Reply><FlightReply>").append(Xml.el("SessionId", id));
		session.options.clear();
		for (Element out : outs) {
			for (Element in : ins) {
				String ref = String.valueOf(session.options.size() + 1);
				session.options.put(ref, new Element[] { out, in });
				reply.append(option(ref, asked, out, in));
			}
		}
		return reply.append("</FlightReply></Reply>").toString();
	}

	private String option(String ref, TravelServer.Request asked, Element out, Element in) throws Exception {
		int[] fares = fares(asked, out, in);
		String cabin = cabin(asked.value("Cabin")).getAttribute("name");
		StringBuilder option = new StringBuilder("<FlightOption><FareInfo>")
				.append(Xml.el("From", asked.value("From"))).append(Xml.el("To", asked.value("To")))
				.append(Xml.el("Carrier", flights(out).get(0).getAttribute("carrier"))).append(Xml.el("Cabin", cabin))
				.append(Xml.el("AdtPrice", money(fares[0]))).append(Xml.el("ChdPrice", money(fares[1])))
				.append(Xml.el("InfPrice", money(fares[2]))).append(Xml.el("OtherAmount", money(0)))
				.append(Xml.el("TotalPrice", money(total(asked, fares)))).append(Xml.el("ItemRef", ref))
				.append(Xml.el("FareType", "Published")).append(Xml.el("OutAvail", id(out)))
				.append(Xml.el("InbAvail", in == null ? "" : id(in))).append(Xml.el("OutOptions", 1))
				.append(Xml.el("InbOptions", in == null ? 0 : 1)).append(Xml.el("MinSeats", 9)).append("</FareInfo>");
		legs(option, out, date(asked.value("DepDate")), "O", cabin);
		if (in != null) {
			legs(option, in, date(asked.value("RetDate")), "I", cabin);
		}
		return option.append("</FlightOption>").toString();
	}

	/** Search reply legs: each flight of the journey on its day, with the wait before the next flight. */
	private void legs(StringBuilder option, Element journey, LocalDate day, String dir, String cabin) throws Exception {
		List<Element> flights = flights(journey);
		LocalDate[] days = days(flights, day);
		for (int i = 0; i < flights.size(); i++) {
			Element f = flights.get(i);
			option.append("<Leg>").append(Xml.el("AvlFrom", f.getAttribute("from")))
					.append(Xml.el("AvlTo", f.getAttribute("to"))).append(Xml.el("DepDate", days[i].format(SHOWN)))
					.append(Xml.el("DepTime", f.getAttribute("dep"))).append(Xml.el("ArrDate", arrival(f, days[i]).format(SHOWN)))
					.append(Xml.el("ArrTime", f.getAttribute("arr"))).append(Xml.el("AvlCarrier", f.getAttribute("carrier")))
					.append(Xml.el("AvlFltNo", f.getAttribute("no"))).append(Xml.el("AvlClass", cabin.substring(0, 1)))
					.append(Xml.el("AvlCabin", cabin)).append(Xml.el("Via", "")).append(Xml.el("Dir", dir))
					.append(Xml.el("NoStops", 0)).append(Xml.el("ElapsedTime", f.getAttribute("time")))
					.append(Xml.el("GroundTime", ground(flights, days, i))).append("</Leg>");
		}
	}

	private TravelServer.Reply detail(TravelServer.Request request) throws Exception {
		Session session = sessions.get(request.value("SessionId"));
		Element[] option = session == null ? null : session.options.get(request.value("ItemRef"));
		if (option == null) {
			return error("Your search has expired, please search again.");
		}
		session.held = request.value("ItemRef");
		session.told = false;
		TravelServer.Request asked = session.asked;
		int[] fares = fares(asked, option[0], option[1]);
		String cabin = cabin(asked.value("Cabin")).getAttribute("name");
		StringBuilder choice = new StringBuilder("<FlightChoice>");
		choiceLegs(choice, option[0], date(asked.value("DepDate")), "1", cabin);
		if (option[1] != null) {
			choiceLegs(choice, option[1], date(asked.value("RetDate")), "2", cabin);
		}
		choice.append("</FlightChoice>");
		String pricing = pricing(asked, fares);
		TravelServer.Held held = new TravelServer.Held();
		held.product = "Flight";
		held.choice = choice.toString();
		held.pricing = pricing;
		held.total = String.valueOf(total(asked, fares));
		held.values.put("Adults", asked.value("Adults"));
		held.values.put("Children", asked.value("Childrens"));
		held.values.put("Infants", asked.value("Infants"));
		server.held.put(request.value("SessionId"), held);
		String basket = choice.toString().replace("</FlightChoice>", "") + pricing + "<BookingInfo>"
				+ Xml.el("Adults", asked.value("Adults")) + Xml.el("Children", asked.value("Childrens"))
				+ Xml.el("Infants", asked.value("Infants")) + "<ChildDOB></ChildDOB><InfantDOB></InfantDOB></BookingInfo>"
				+ Xml.el("TotalPrice", held.total) + "</FlightChoice>";
		return TravelServer.Reply.xml("<Reply><ShoppingBasketReply><ItemCount>1</ItemCount><HoldStatus>OK</HoldStatus>"
				+ basket + "</ShoppingBasketReply></Reply>");
	}

	/** The basket's pricing rows: per passenger type asked, the number, the fare each and their total. */
	private static String pricing(TravelServer.Request asked, int[] fares) {
		StringBuilder pricing = new StringBuilder();
		String[] types = { "Adult", "Child", "Infant" }, asks = { "Adults", "Childrens", "Infants" };
		for (int i = 0; i < 3; i++) {
			int n = number(asked.value(asks[i]));
			if (n > 0) {
				pricing.append("<PricingInfo>").append(Xml.el("No", n)).append(Xml.el("Item", types[i]))
						.append(Xml.el("Price", money(fares[i]))).append(Xml.el("Total", money(n * fares[i])))
						.append("</PricingInfo>");
			}
		}
		return pricing.toString();
	}

	/** Basket legs: LegType 1 outbound, 2 inbound. */
	private void choiceLegs(StringBuilder choice, Element journey, LocalDate day, String type, String cabin) throws Exception {
		List<Element> flights = flights(journey);
		LocalDate[] days = days(flights, day);
		for (int i = 0; i < flights.size(); i++) {
			Element f = flights.get(i);
			choice.append("<Leg>").append(Xml.el("From", f.getAttribute("from"))).append(Xml.el("To", f.getAttribute("to")))
					.append(Xml.el("DepDate", days[i].format(SHOWN))).append(Xml.el("DepTime", f.getAttribute("dep")))
					.append(Xml.el("ArrDate", arrival(f, days[i]).format(SHOWN))).append(Xml.el("ArrTime", f.getAttribute("arr")))
					.append(Xml.el("Carrier", f.getAttribute("carrier"))).append(Xml.el("FltNo", f.getAttribute("no")))
					.append(Xml.el("DepTerminal", f.getAttribute("depTerminal")))
					.append(Xml.el("ArrTerminal", f.getAttribute("arrTerminal"))).append(Xml.el("MealCode", "M"))
					.append(Xml.el("Equip", f.getAttribute("equip"))).append(Xml.el("Miles", f.getAttribute("miles")))
					.append(Xml.el("Time", f.getAttribute("time"))).append(Xml.el("ItemFRef", i + 1))
					.append(Xml.el("GroundTime", ground(flights, days, i))).append(Xml.el("LegType", type))
					.append(Xml.el("Cabin", cabin)).append(Xml.el("Seats", 9)).append(Xml.el("Class", cabin.substring(0, 1)))
					.append("</Leg>");
		}
	}

	private TravelServer.Reply checkBooking(TravelServer.Request request) throws Exception {
		String id = request.value("SessionId");
		Session session = sessions.get(id);
		Element[] option = session == null || session.held == null ? null : session.options.get(session.held);
		if (option == null) {
			return TravelServer.Reply.xml("<Reply><CheckBookingResponse><Status>N</Status><Results><![CDATA["
					+ "<Reply><FlightReply></FlightReply></Reply>]]></Results></CheckBookingResponse></Reply>");
		}
		String status = "Y";
		int rise = 0;
		for (Element journey : option) {
			if (journey != null && journey.getAttribute("avail").equals("N")) {
				status = "N";
			} else if (journey != null && journey.getAttribute("avail").equals("P")) {
				rise += number(journey.getAttribute("rise"));
			}
		}
		StringBuilder reply = new StringBuilder("<Reply><CheckBookingResponse>");
		TravelServer.Held held = server.held.get(id);
		if (status.equals("N")) {
			server.held.remove(id);
			session.held = null;
			reply.append("<Status>N</Status><Results><![CDATA[").append(options(id, session, true)).append("]]></Results>");
		} else if (rise > 0 && held != null && !session.told) {
			session.told = true;
			String old = held.total;
			int[] fares = fares(session.asked, option[0], option[1]);
			fares[0] += rise;
			fares[1] += rise;
			held.pricing = pricing(session.asked, fares);
			held.total = String.valueOf(total(session.asked, fares));
			reply.append("<Status>P</Status>").append(Xml.el("OldPrice", old)).append(Xml.el("NewPrice", held.total));
		} else {
			reply.append("<Status>Y</Status>");
		}
		return TravelServer.Reply.xml(reply.append("</CheckBookingResponse></Reply>").toString());
	}

	private TravelServer.Reply nameConfig(TravelServer.Request request) throws Exception {
		Session session = sessions.get(request.value("SessionId"));
		Element[] option = session == null || session.held == null ? null : session.options.get(session.held);
		List<String> airlines = new ArrayList<String>();
		for (Element journey : option == null ? new Element[0] : option) {
			for (Element f : journey == null ? new ArrayList<Element>() : flights(journey)) {
				airlines.add(f.getAttribute("carrier"));
			}
		}
		StringBuilder reply = new StringBuilder("<Reply><NameConfigResponse>");
		for (Element field : Xml.all(Xml.data("flight/nameconfig.xml"), "field")) {
			reply.append("<Field>").append(Xml.el("Tag", field.getAttribute("tag")))
					.append(Xml.el("Prompt", field.getAttribute("prompt")));
			for (Element o : Xml.all(field, "option")) {
				String only = o.getAttribute("carriers");
				if (only.isEmpty() || !java.util.Collections.disjoint(airlines, Arrays.asList(only.split(" ")))) {
					reply.append("<Option>").append(Xml.el("Value", o.getAttribute("value")))
							.append(Xml.el("Description", o.getTextContent().trim()))
							.append(Xml.el("Cost", o.getAttribute("cost"))).append(Xml.el("Quantity", 1)).append("</Option>");
				}
			}
			reply.append("</Field>");
		}
		return TravelServer.Reply.xml(reply.append("</NameConfigResponse></Reply>").toString());
	}

	// timetable

	/** The journeys from one airport to another (one flight only when direct; of the asked airlines, if any). */
	private static List<Element> journeys(String from, String to, boolean direct, String carriers, boolean availableOnly)
			throws Exception {
		List<Element> found = new ArrayList<Element>();
		for (Element journey : Xml.all(Xml.data("flight/timetable.xml"), "journey")) {
			List<Element> flights = flights(journey);
			Element first = flights.get(0), last = flights.get(flights.size() - 1);
			if (first.getAttribute("from").equalsIgnoreCase(from) && last.getAttribute("to").equalsIgnoreCase(to)
					&& (!direct || flights.size() == 1)
					&& (carriers.isEmpty() || carriers.contains(first.getAttribute("carrier")))
					&& !(availableOnly && journey.getAttribute("avail").equals("N"))) {
				found.add(journey);
			}
		}
		return found;
	}

	private static List<Element> flights(Element journey) {
		List<Element> flights = new ArrayList<Element>();
		for (String id : journey.getAttribute("flights").split(" ")) {
			for (Element f : Xml.all((Element) journey.getParentNode(), "flight")) {
				if (f.getAttribute("id").equals(id)) {
					flights.add(f);
				}
			}
		}
		return flights;
	}

	private static String id(Element journey) {
		return journey.getAttribute("flights").replace(' ', '-');
	}

	/** The day each flight leaves: the next day when it leaves earlier than the one before lands. */
	private static LocalDate[] days(List<Element> flights, LocalDate first) {
		LocalDate[] days = new LocalDate[flights.size()];
		days[0] = first;
		for (int i = 1; i < days.length; i++) {
			Element before = flights.get(i - 1);
			LocalDate landed = arrival(before, days[i - 1]);
			days[i] = minutes(flights.get(i).getAttribute("dep")) < minutes(before.getAttribute("arr")) ? landed.plusDays(1)
					: landed;
		}
		return days;
	}

	private static LocalDate arrival(Element flight, LocalDate day) {
		return minutes(flight.getAttribute("arr")) < minutes(flight.getAttribute("dep")) ? day.plusDays(1) : day;
	}

	/** The wait at the airport after this flight lands, before the next one leaves, "HH:mm"; "" after the last. */
	private static String ground(List<Element> flights, LocalDate[] days, int i) {
		if (i + 1 >= flights.size()) {
			return "";
		}
		int landed = minutes(flights.get(i).getAttribute("arr"));
		int leaves = minutes(flights.get(i + 1).getAttribute("dep"));
		int wait = (leaves - landed + 24 * 60) % (24 * 60);
		return String.format(Locale.UK, "%02d:%02d", wait / 60, wait % 60);
	}

	// prices

	/** Per-person fares of adult, child and infant for the journeys in the asked cabin. */
	private static int[] fares(TravelServer.Request asked, Element out, Element in) throws Exception {
		double fare = Double.parseDouble(out.getAttribute("fare")) + (in == null ? 0 : Double.parseDouble(in.getAttribute("fare")));
		fare *= Double.parseDouble(cabin(asked.value("Cabin")).getAttribute("factor"));
		int[] fares = new int[3];
		List<Element> types = Xml.all(Xml.data("flight/timetable.xml"), "passenger");
		for (int i = 0; i < 3; i++) {
			fares[i] = (int) Math.round(fare * Double.parseDouble(types.get(i).getAttribute("factor")));
		}
		return fares;
	}

	private static int total(TravelServer.Request asked, int[] fares) {
		return number(asked.value("Adults")) * fares[0] + number(asked.value("Childrens")) * fares[1]
				+ number(asked.value("Infants")) * fares[2];
	}

	private static Element cabin(String code) throws Exception {
		List<Element> cabins = Xml.all(Xml.data("flight/timetable.xml"), "cabin");
		for (Element cabin : cabins) {
			if (cabin.getAttribute("code").equals(code)) {
				return cabin;
			}
		}
		return cabins.get(0);
	}

	// values

	private static TravelServer.Reply error(String text) {
		return TravelServer.Reply.xml("<Reply>" + Xml.el("ErrorReply", text) + "</Reply>");
	}

	private static LocalDate date(String text) {
		try {
			return LocalDate.parse(text, ASKED);
		} catch (Exception e) {
			return null;
		}
	}

	private static int minutes(String time) {
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String money(int pounds) {
		return String.format(Locale.UK, "%,d.00", pounds);
	}
}
