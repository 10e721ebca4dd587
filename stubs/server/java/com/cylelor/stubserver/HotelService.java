/*
 * Part of the stand-in travel service (see TravelServer): hotels. The search (HotelSearchRequest: the hotels of the
 * asked location or within the asked radius of its coordinates that have a room for the asked occupancy, each with
 * its cheapest room for the stay), the hotel detail (HotelDetailRequest: the hotel's rooms for the session's dates
 * and rooms, with their bed and smoking options), the content service (HotelDetail2Request at URLS.hotelContent:
 * description, images, room texts), the cancellation rules (HotelGetRules) and the hold (CheckHotelsRequest:
 * HoldStatus OK while the room is still free, then the session's basket in server.held for BookingService).
 * Data: stubs/server/data/hotel/hotels.xml.
 */
package com.cylelor.stubserver;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Element;

class HotelService {

	/** What a session searched: dates and the guests of each room. */
	static class Search {
		Date arrival, depart;
		int nights;
		/** Guests per room: {adults, children}. */
		final List<int[]> rooms = new ArrayList<int[]>();
	}

	/** A room a session holds. */
	static class Hold {
		String itemRef;
		int rooms;
	}

	private final Map<String, Search> searches = new ConcurrentHashMap<String, Search>();
	private final Map<String, Hold> holds = new ConcurrentHashMap<String, Hold>();
	private final AtomicInteger sessions = new AtomicInteger(1000);
	private TravelServer server;

	void register(TravelServer server) {
		this.server = server;
		server.onMessage("HotelSearchRequest", this::search);
		server.onMessage("HotelDetailRequest", this::detail);
		server.onMessage("HotelDetail2Request", this::content);
		server.onMessage("HotelGetRules", this::rules);
		server.onMessage("CheckHotelsRequest", this::hold);
	}

	private static TravelServer.Reply error(String text) {
		return TravelServer.Reply.xml("<Reply>" + Xml.el("ErrorReply", text) + "</Reply>");
	}

	private static List<Element> hotels() throws Exception {
		return Xml.all(Xml.data("hotel/hotels.xml"), "hotel");
	}

	private static Element hotel(String ref) throws Exception {
		for (Element hotel : hotels()) {
			if (hotel.getAttribute("ref").equalsIgnoreCase(ref)) {
				return hotel;
			}
		}
		return null;
	}

	private static String itemRef(Element hotel, Element room) {
		return hotel.getAttribute("ref") + "." + room.getAttribute("code");
	}

	/** The hotel and room of an item reference ("LH-1001.DBL"), or null. */
	private static Element[] item(String itemRef) throws Exception {
		int dot = itemRef.lastIndexOf('.');
		Element hotel = dot < 0 ? null : hotel(itemRef.substring(0, dot));
		if (hotel != null) {
			for (Element room : Xml.all(hotel, "room")) {
				if (room.getAttribute("code").equals(itemRef.substring(dot + 1))) {
					return new Element[] { hotel, room };
				}
			}
		}
		return null;
	}

	/** The room offers of the hotel that sleep the session's guests, cheapest first. */
	private static List<Element> fitting(Element hotel, final Search search) {
		List<Element> rooms = new ArrayList<Element>();
		for (Element room : Xml.all(hotel, "room")) {
			boolean fits = true;
			for (int[] guests : search.rooms) {
				fits &= guests[0] + guests[1] <= Integer.parseInt(room.getAttribute("sleeps"));
			}
			if (fits) {
				rooms.add(room);
			}
		}
		Collections.sort(rooms, (a, b) -> Long.compare(price(a, search), price(b, search)));
		return rooms;
	}

	/** Price of the offer for the stay: per room and night the rate for two guests plus extra for each further one. */
	private static long price(Element room, Search search) {
		long total = 0;
		for (int[] guests : search.rooms) {
			total += Long.parseLong(room.getAttribute("rate"))
					+ Long.parseLong(room.getAttribute("extra")) * Math.max(0, guests[0] + guests[1] - 2);
		}
		return total * search.nights;
	}

	private static double miles(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 3958.8 * 2 * Math.asin(Math.sqrt(a));
	}

	private static double number(String text, double otherwise) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String name(Element hotel) throws Exception {
		// The app URL-decodes hotel names.
		return URLEncoder.encode(Xml.text(hotel, "name"), "UTF-8");
	}

	private TravelServer.Reply search(TravelServer.Request request) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.UK);
		format.setLenient(false);
		Search search = new Search();
		try {
			search.arrival = format.parse(request.value("Arrival"));
			search.depart = format.parse(request.value("Depart"));
		} catch (java.text.ParseException e) {
			return error("Please give the check-in and check-out dates.");
		}
		search.nights = (int) Math.round((search.depart.getTime() - search.arrival.getTime()) / 86400000.0);
		if (search.nights < 1) {
			return error("The check-out date must be after the check-in date.");
		}
		for (Element room : Xml.all(request.message, "Room")) {
			search.rooms.add(new int[] { Integer.parseInt(Xml.text(room, "Adult")), Xml.all(room, "ChildAge").size() });
		}
		if (search.rooms.isEmpty()) {
			return error("Please give the rooms and guests.");
		}
		String code = request.value("LocationCode");
		double lat = number(request.value("Latitude"), Double.NaN), lon = number(request.value("Longitude"), Double.NaN);
		double radius = number(request.value("Radius"), 0);
		if ("KM".equalsIgnoreCase(request.value("RadiusUnit"))) {
			radius /= 1.609344;
		}
		String sessionId = "HS" + sessions.incrementAndGet();
		searches.put(sessionId, search);
		StringBuilder reply = new StringBuilder("<Reply><HotelReply>").append(Xml.el("SessionId", sessionId));
		for (Element hotel : hotels()) {
			double hotelLat = Double.parseDouble(hotel.getAttribute("lat")), hotelLon = Double.parseDouble(hotel.getAttribute("lon"));
			double distance = Double.isNaN(lat) || Double.isNaN(lon) ? 0 : miles(lat, lon, hotelLat, hotelLon);
			boolean near = !Double.isNaN(lat) && !Double.isNaN(lon) && distance <= radius;
			List<Element> rooms = fitting(hotel, search);
			if (rooms.isEmpty() || !(hotel.getAttribute("location").equalsIgnoreCase(code) || near)) {
				continue;
			}
			Element room = rooms.get(0);
			reply.append("<HotelOption>").append(Xml.el("Ref", hotel.getAttribute("ref")))
					.append(Xml.el("HotelName", name(hotel))).append(Xml.el("Rating", hotel.getAttribute("stars")))
					.append(Xml.el("TripAdvisor", hotel.getAttribute("tripadvisor")))
					.append(Xml.el("Location", hotel.getAttribute("area")))
					.append(Xml.el("OfferText", hotel.getAttribute("offer")))
					.append(Xml.el("Latitude", hotel.getAttribute("lat"))).append(Xml.el("Longitude", hotel.getAttribute("lon")))
					.append(Xml.el("Distance", String.format(Locale.US, "%.1f", distance)))
					.append(Xml.el("Image", hotel.getAttribute("image"))).append(rooms(hotel, room, search, false))
					.append("</HotelOption>");
		}
		return TravelServer.Reply.xml(reply.append("</HotelReply></Reply>").toString());
	}

	/** A <Rooms> element for one room offer; with its options for the detail reply. */
	private static String rooms(Element hotel, Element room, Search search, boolean options) {
		StringBuilder xml = new StringBuilder("<Rooms>").append(Xml.el("RoomCode", room.getAttribute("code")))
				.append(Xml.el("NonRefundable", "Y".equals(room.getAttribute("refundable")) ? "N" : "Y"))
				.append(Xml.el("Room", room.getAttribute("name"))).append(Xml.el("Meal", room.getAttribute("meal")))
				.append(Xml.el("Price", price(room, search))).append(Xml.el("ItemRef", itemRef(hotel, room)));
		if (options) {
			xml.append("<SmokingOptions>");
			for (String flag : room.getAttribute("smoking").trim().split("\\s+")) {
				xml.append(Xml.el("SmokingOption", flag));
			}
			xml.append("</SmokingOptions><BedOptions>");
			for (Element bed : Xml.all(room, "bed")) {
				xml.append("<BedOption>").append(Xml.el("BedCode", bed.getAttribute("code")))
						.append(Xml.el("BedType", bed.getAttribute("type"))).append("</BedOption>");
			}
			xml.append("</BedOptions>");
		}
		return xml.append("</Rooms>").toString();
	}

	private TravelServer.Reply detail(TravelServer.Request request) throws Exception {
		Search search = searches.get(request.value("SessionId"));
		if (search == null) {
			return error("Your search has expired. Please search again.");
		}
		Element hotel = hotel(request.value("Ref"));
		if (hotel == null) {
			return error("This hotel is no longer offered.");
		}
		StringBuilder reply = new StringBuilder("<Reply><HotelDetailReply>").append(Xml.el("SessionId", request.value("SessionId")))
				.append("<HotelOption>").append(Xml.el("Ref", hotel.getAttribute("ref"))).append(Xml.el("HotelName", name(hotel)))
				.append(Xml.el("Rating", hotel.getAttribute("stars"))).append(Xml.el("TripAdvisor", hotel.getAttribute("tripadvisor")))
				.append(Xml.el("CheckIn", Xml.text(hotel, "checkin"))).append(Xml.el("Latitude", hotel.getAttribute("lat")))
				.append(Xml.el("Longitude", hotel.getAttribute("lon"))).append(Xml.el("Image", hotel.getAttribute("image")));
		for (Element room : fitting(hotel, search)) {
			reply.append(rooms(hotel, room, search, true));
		}
		return TravelServer.Reply.xml(reply.append("</HotelOption></HotelDetailReply></Reply>").toString());
	}

	private TravelServer.Reply content(TravelServer.Request request) throws Exception {
		Element hotel = null;
		for (Element h : hotels()) {
			if (h.getAttribute("ref").endsWith("-" + request.value("HotelId"))) {
				hotel = h;
			}
		}
		if (hotel == null) {
			return error("No content for this hotel.");
		}
		StringBuilder reply = new StringBuilder("<Reply><HotelDetailsReply>")
				.append(Xml.el("Description", Xml.text(hotel, "description"))).append("<HotelImages>");
		for (Element image : Xml.all(Xml.all(hotel, "images").get(0), "image")) {
			reply.append(Xml.el("ImageURL", image.getTextContent().trim()));
		}
		reply.append("</HotelImages><Rooms>");
		for (Element room : Xml.all(hotel, "room")) {
			reply.append("<Room>").append(Xml.el("RoomTypeID", room.getAttribute("code")))
					.append(Xml.el("RoomTypeName", room.getAttribute("name")))
					.append(Xml.el("RoomTypeDescription", Xml.text(room, "text")))
					.append(Xml.el("RoomTypeImage", Xml.text(room, "image"))).append("</Room>");
		}
		return TravelServer.Reply.xml(reply.append("</Rooms></HotelDetailsReply></Reply>").toString());
	}

	private TravelServer.Reply rules(TravelServer.Request request) throws Exception {
		Element[] item = item(request.value("Reference"));
		if (item == null) {
			return error("Unknown room reference.");
		}
		StringBuilder reply = new StringBuilder("<Reply><HotelGetRulesReply>");
		for (Element rule : Xml.all(item[1], "rule")) {
			reply.append(Xml.el("Rule", rule.getTextContent().trim()));
		}
		return TravelServer.Reply.xml(reply.append("</HotelGetRulesReply></Reply>").toString());
	}

	/** Rooms of this item that other sessions hold. */
	private int heldByOthers(String itemRef, String sessionId) {
		int count = 0;
		for (Map.Entry<String, Hold> hold : holds.entrySet()) {
			if (!hold.getKey().equals(sessionId) && hold.getValue().itemRef.equals(itemRef)) {
				count += hold.getValue().rooms;
			}
		}
		return count;
	}

	private synchronized TravelServer.Reply hold(TravelServer.Request request) throws Exception {
		String sessionId = request.value("SessionId");
		Search search = searches.get(sessionId);
		if (search == null) {
			return error("Your search has expired. Please search again.");
		}
		Element[] item = item(request.value("ItemRef"));
		if (item == null || !fitting(item[0], search).contains(item[1])) {
			return error("This room is not offered for your search.");
		}
		Element hotel = item[0], room = item[1];
		String smoking = request.value("SmokingFlag"), bed = request.value("BedCode");
		String bedType = "";
		for (Element option : Xml.all(room, "bed")) {
			if (option.getAttribute("code").equals(bed)) {
				bedType = option.getAttribute("type");
			}
		}
		if (!smoking.isEmpty() && !Arrays.asList(room.getAttribute("smoking").trim().split("\\s+")).contains(smoking)
				|| !bed.isEmpty() && bedType.isEmpty()) {
			return error("The chosen room options are not offered.");
		}
		String itemRef = request.value("ItemRef");
		if (Integer.parseInt(room.getAttribute("left")) - heldByOthers(itemRef, sessionId) < search.rooms.size()) {
			return error("Sorry, this room is no longer available.");
		}
		Hold hold = new Hold();
		hold.itemRef = itemRef;
		hold.rooms = search.rooms.size();
		holds.put(sessionId, hold);
		server.held.put(sessionId, held(hotel, room, search, smoking, bedType));
		return TravelServer.Reply.xml("<Reply><CheckHotelsReply>" + Xml.el("SessionId", sessionId)
				+ Xml.el("ItemRef", itemRef) + "<HoldStatus>OK</HoldStatus>" + Xml.el("Price", price(room, search))
				+ "</CheckHotelsReply></Reply>");
	}

	/** The basket item: the hotel choice and a pricing row per room, as the booking reply carries them. */
	private static TravelServer.Held held(Element hotel, Element room, Search search, String smoking, String bedType) throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("EEE ddMMMyy", Locale.US);
		int adults = 0, children = 0;
		for (int[] guests : search.rooms) {
			adults += guests[0];
			children += guests[1];
		}
		String roomName = room.getAttribute("name") + (bedType.isEmpty() ? "" : ", " + bedType)
				+ ("NS".equals(smoking) ? ", non-smoking" : "S".equals(smoking) ? ", smoking" : "");
		TravelServer.Held held = new TravelServer.Held();
		held.product = "Hotel";
		held.choice = "<HotelChoice>" + Xml.el("ItemHRef", itemRef(hotel, room)) + Xml.el("Hotel", hotel.getAttribute("ref"))
				+ Xml.el("HotelName", name(hotel)) + Xml.el("Room", room.getAttribute("code")) + Xml.el("RoomName1", roomName)
				+ Xml.el("Meal", room.getAttribute("meal")) + Xml.el("Arrival", day.format(search.arrival))
				+ Xml.el("Departs", day.format(search.depart)) + Xml.el("Adults", adults) + "</HotelChoice>";
		StringBuilder pricing = new StringBuilder();
		long total = 0;
		for (int i = 0; i < search.rooms.size(); i++) {
			Search one = new Search();
			one.nights = search.nights;
			one.rooms.add(search.rooms.get(i));
			long price = price(room, one);
			total += price;
			int[] guests = search.rooms.get(i);
			String item = "Room " + (i + 1) + ": " + room.getAttribute("name") + ", " + guests[0] + " adult(s)"
					+ (guests[1] > 0 ? ", " + guests[1] + " child(ren)" : "") + ", " + search.nights + " night(s)";
			pricing.append("<PricingInfo>").append(Xml.el("No", i + 1)).append(Xml.el("Item", URLEncoder.encode(item, "UTF-8")))
					.append(Xml.el("Price", price + ".00")).append(Xml.el("Total", price + ".00")).append("</PricingInfo>");
		}
		held.pricing = pricing.toString();
		held.total = total + ".00";
		held.values.put("Adults", String.valueOf(adults));
		held.values.put("Children", String.valueOf(children));
		return held;
	}
}
