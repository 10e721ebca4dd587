/*
 * Part of the stand-in travel service (see TravelServer): the excursion calls the app posts to
 * URLS.insuranceRegionUrl, answered from stubs/server/data/excursion/excursions.xml. FreeTextSearchRequest lists
 * the destinations and excursions whose names hold the typed text; ExcursionResultRequest lists the excursions of a
 * country, region or city (and of a category) under a new numeric session id, GetCategoryRequest their categories,
 * DestinationCommonRequest the countries or the regions and cities of a country. The detail calls (detail, dates,
 * photos, pickup hotels, reviews) answer one excursion by its item reference or code; ExcursionTourGradeRequest
 * prices its grades for a date and the travellers of each age band, each option under a new tour grade reference;
 * ExcursionPricingMatrixRequest lists the prices per traveller for that date; ExcursionChoiceRequest holds the
 * option of a tour grade reference in the session's basket (server.held) and answers the basket.
 */
package com.cylelor.stubserver;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.Element;

class ExcursionService {

	private static final DateTimeFormatter ASKED = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("EEE ddMMMyy", Locale.ENGLISH);
	private static final String IMAGES = "http://images.tripvendor.example/excursions/";

	/** A priced tour grade option: the excursion, its grade, the date and the travellers of each band id. */
	private static class Offer {
		Element excursion, grade;
		LocalDate date;
		final Map<String, Integer> travellers = new LinkedHashMap<String, Integer>();
	}

	/** Item references handed out by searches and details: reference -> excursion code. */
	private final Map<String, String> items = new ConcurrentHashMap<String, String>();
	/** Tour grade options priced: tour grade reference -> offer. */
	private final Map<String, Offer> offers = new ConcurrentHashMap<String, Offer>();
	private final AtomicLong sessions = new AtomicLong(7100000);
	private final AtomicLong refs = new AtomicLong(1000);
	private TravelServer server;

	void register(TravelServer server) {
		this.server = server;
		server.onMessage("FreeTextSearchRequest", this::freeText);
		server.onMessage("ExcursionResultRequest", this::search);
		server.onMessage("GetCategoryRequest", this::categories);
		server.onMessage("DestinationCommonRequest", this::destinations);
		server.onMessage("ExcursionDetailRequest", this::detail);
		server.onMessage("ExcursionAvailableDateRequest", this::dates);
		server.onMessage("ExcursionPhotoRequest", this::photos);
		server.onMessage("ExcursionHotelPickupRequest", this::hotels);
		server.onMessage("ExcursionReviewRequest", this::reviews);
		server.onMessage("ExcursionTourGradeRequest", this::tourGrades);
		server.onMessage("ExcursionPricingMatrixRequest", this::pricingMatrix);
		server.onMessage("ExcursionChoiceRequest", this::choice);
	}

	/** Destinations (countries, then regions, then cities) and excursions whose names hold the text. */
	private TravelServer.Reply freeText(TravelServer.Request request) throws Exception {
		String text = request.value("Text").toLowerCase(Locale.UK);
		if (text.length() < 3) {
			return error("Please type at least three letters.");
		}
		StringBuilder reply = new StringBuilder("<Reply><ExcursionFreeTextReply>");
		for (String type : new String[] { "COUNTRY", "REGION", "CITY" }) {
			for (Element d : Xml.all(data(), "Destination")) {
				if (d.getAttribute("type").equals(type) && name(d).toLowerCase(Locale.UK).contains(text)) {
					reply.append("<Destination>").append(Xml.el("DestinationId", d.getAttribute("id")))
							.append(Xml.el("DestinationType", type)).append(Xml.el("DestinationName", name(d)))
							.append(Xml.el("ParentId", d.getAttribute("parent"))).append("</Destination>");
				}
			}
		}
		for (Element e : Xml.all(data(), "Excursion")) {
			if (Xml.text(e, "Title").toLowerCase(Locale.UK).contains(text)) {
				Element city = destination(e.getAttribute("city"));
				reply.append("<Product>").append(Xml.el("DestinationId", city.getAttribute("id")))
						.append(Xml.el("DestinationName", name(city))).append(Xml.el("CurrencyCode", "GBP"))
						.append(Xml.el("Title", Xml.text(e, "Title"))).append(Xml.el("ThumbnailURL", image(e, 0, "thumb")))
						.append(Xml.el("ThumbnailHiURL", image(e, 0, "hires"))).append(Xml.el("ProductCode", code(e)))
						.append(Xml.el("ShortDescription", Xml.text(e, "ShortDescription"))).append("</Product>");
			}
		}
		return TravelServer.Reply.xml(reply.append("</ExcursionFreeTextReply></Reply>").toString());
	}

	/** The excursions of the destination (and of the category and subcategory when asked), in a new session. */
	private TravelServer.Reply search(TravelServer.Request request) throws Exception {
		Element place = destination(request.value("DestinationId"));
		if (place == null) {
			return error("Please choose a destination.");
		}
		List<Element> found = new ArrayList<Element>();
		for (Element e : in(place)) {
			if ((request.value("CatId").isEmpty() || request.value("CatId").equals(e.getAttribute("category")))
					&& (request.value("SubCatId").isEmpty() || request.value("SubCatId").equals(e.getAttribute("sub")))) {
				found.add(e);
			}
		}
		if (found.isEmpty()) {
			return error("No excursions found in " + name(place) + ".");
		}
		StringBuilder reply = new StringBuilder("<Reply><ExcursionSearchReply>")
				.append(Xml.el("SessionId", sessions.incrementAndGet()));
		for (Element e : found) {
			Element city = destination(e.getAttribute("city"));
			reply.append("<ExcursionOption>").append(Xml.el("ItemERef", itemRef(e)))
					.append(Xml.el("PrimaryDestId", city.getAttribute("id"))).append(Xml.el("PrimaryDestName", name(city)))
					.append(Xml.el("CategoryId", e.getAttribute("category")))
					.append(Xml.el("SubCategoryId", e.getAttribute("sub"))).append(Xml.el("Title", Xml.text(e, "Title")))
					.append(Xml.el("ShortTitle", Xml.text(e, "Title")))
					.append(Xml.el("ShortDescription", Xml.text(e, "ShortDescription")))
					.append(Xml.el("Duration", Xml.text(e, "Duration"))).append(Xml.el("Rating", e.getAttribute("rating")))
					.append(Xml.el("PhotoCount", Xml.all(e, "Photo").size()))
					.append(Xml.el("ReviewCount", Xml.all(e, "Review").size()))
					.append(Xml.el("SpecialOfferAvailable", e.getAttribute("rrp").isEmpty() ? "0" : "1"))
					.append(Xml.el("ThumbnailURL", image(e, 0, "thumb"))).append(Xml.el("ThumbnailHiResURL", image(e, 0, "hires")))
					.append(prices(e)).append(Xml.el("CurrencyCode", "GBP")).append(Xml.el("ExcursionCode", code(e)))
					.append("</ExcursionOption>");
		}
		return TravelServer.Reply.xml(reply.append("</ExcursionSearchReply></Reply>").toString());
	}

	/** The categories, with their subcategories, of the excursions of the destination. */
	private TravelServer.Reply categories(TravelServer.Request request) throws Exception {
		Element place = destination(request.value("DestinationId"));
		if (place == null) {
			return error("Please choose a destination.");
		}
		List<Element> there = in(place);
		StringBuilder reply = new StringBuilder("<Reply><ExcursionCategoriesReply>");
		for (Element category : Xml.all(data(), "Category")) {
			StringBuilder subs = new StringBuilder();
			for (Element sub : Xml.all(category, "Sub")) {
				for (Element e : there) {
					if (e.getAttribute("sub").equals(sub.getAttribute("id"))) {
						subs.append("<SubCategory>").append(Xml.el("SubCategoryId", sub.getAttribute("id")))
								.append(Xml.el("SubCategoryName", name(sub))).append("</SubCategory>");
						break;
					}
				}
			}
			if (subs.length() > 0) {
				reply.append("<Category>").append(Xml.el("CategoryId", category.getAttribute("id")))
						.append(Xml.el("CategoryName", category.getAttribute("name")))
						.append(Xml.el("ThumbnailURL", IMAGES + "category" + category.getAttribute("id") + ".jpg"))
						.append(subs).append("</Category>");
			}
		}
		return TravelServer.Reply.xml(reply.append("</ExcursionCategoriesReply></Reply>").toString());
	}

	/** All countries, or the regions or cities of the country whose id is the ParentId. */
	private TravelServer.Reply destinations(TravelServer.Request request) throws Exception {
		String type = request.value("Type");
		String tag = type.equals("COUNTRY") ? "Country" : type.equals("REGION") ? "Region" : "City";
		StringBuilder reply = new StringBuilder("<Reply><ExcursionDestinationReply>");
		for (Element d : Xml.all(data(), "Destination")) {
			if (d.getAttribute("type").equals(type)
					&& (type.equals("COUNTRY") || d.getAttribute("parent").equals(request.value("ParentId")))) {
				reply.append('<').append(tag).append('>').append(Xml.el("DestId", d.getAttribute("id")))
						.append(Xml.el("Name", name(d))).append(Xml.el("CurrencyCode", "GBP")).append("</").append(tag).append('>');
			}
		}
		return TravelServer.Reply.xml(reply.append("</ExcursionDestinationReply></Reply>").toString());
	}

	/** One excursion: its texts, grades, age bands, ratings and booking questions, with its item reference. */
	private TravelServer.Reply detail(TravelServer.Request request) throws Exception {
		Element e = excursion(request);
		if (e == null) {
			return error("This excursion is no longer available.");
		}
		String session = request.value("SessionId").isEmpty() ? String.valueOf(sessions.incrementAndGet())
				: request.value("SessionId");
		String ref = items.containsKey(request.value("ItemRef")) ? request.value("ItemRef") : itemRef(e);
		Element city = destination(e.getAttribute("city"));
		Element country = destination(city.getAttribute("parent"));
		StringBuilder reply = new StringBuilder("<Reply><ExcursionDetailsReply>").append(Xml.el("SessionId", session))
				.append(Xml.el("ItemRef", ref)).append(Xml.el("Title", Xml.text(e, "Title")))
				.append(Xml.el("ShortTitle", Xml.text(e, "Title")))
				.append(Xml.el("ShortDescription", Xml.text(e, "ShortDescription")))
				.append(Xml.el("Description", Xml.text(e, "Description"))).append(Xml.el("Duration", Xml.text(e, "Duration")))
				.append(prices(e)).append(Xml.el("StarRating", e.getAttribute("rating")))
				.append(Xml.el("PhotoCount", Xml.all(e, "Photo").size())).append(Xml.el("ThumbnailURL", image(e, 0, "thumb")))
				.append(Xml.el("ThumbnailHiResURL", image(e, 0, "hires"))).append(Xml.el("ExcursionCode", code(e)))
				.append(Xml.el("CurrencyCode", "GBP")).append(Xml.el("HotelPickup", e.getAttribute("pickup")))
				.append(Xml.el("City", name(city))).append(Xml.el("Country", name(country)))
				.append(Xml.el("Region", name(destination(city.getAttribute("region")))))
				.append(Xml.el("Location", name(city) + ", " + name(country)));
		for (Element field : Xml.children(Xml.all(e, "Details").get(0))) {
			reply.append(Xml.el(field.getTagName(), field.getTextContent().trim()));
		}
		for (Element grade : Xml.all(e, "Grade")) {
			reply.append("<TourGrades>").append(Xml.el("GradeCode", grade.getAttribute("code")))
					.append(Xml.el("GradeTitle", grade.getAttribute("title")))
					.append(Xml.el("GradeDescription", grade.getAttribute("description")))
					.append(Xml.el("PriceFrom", bandPrice(grade, adult(e)))).append("</TourGrades>");
		}
		for (Element band : Xml.all(e, "AgeBand")) {
			reply.append("<AgeBand>").append(Xml.el("Description", name(band))).append(Xml.el("AgeFrom", band.getAttribute("from")))
					.append(Xml.el("AgeTo", band.getAttribute("to"))).append(Xml.el("BandId", band.getAttribute("id")))
					.append("</AgeBand>");
		}
		reply.append("<Rating>");
		for (int stars = 5; stars >= 1; stars--) {
			int count = 0;
			for (Element review : Xml.all(e, "Review")) {
				count += Math.round(Float.parseFloat(review.getAttribute("rating"))) == stars ? 1 : 0;
			}
			reply.append(Xml.el("Rating" + stars, count));
		}
		reply.append("</Rating>");
		for (Element question : Xml.all(e, "Question")) {
			reply.append("<BookingQuestions>").append(Xml.el("QuestionId", question.getAttribute("id")))
					.append(Xml.el("Required", question.getAttribute("required")))
					.append(Xml.el("Title", question.getAttribute("title")))
					.append(Xml.el("SubTitle", question.getAttribute("subtitle"))).append(Xml.el("Message", name(question)))
					.append("</BookingQuestions>");
		}
		return TravelServer.Reply.xml(reply.append("</ExcursionDetailsReply></Reply>").toString());
	}

	/** The days the excursion runs, from tomorrow for its weeks, by month. */
	private TravelServer.Reply dates(TravelServer.Request request) throws Exception {
		Element e = excursion(request);
		if (e == null) {
			return error("This excursion is no longer available.");
		}
		StringBuilder reply = new StringBuilder("<Reply><ExcursionAvailableDatesReply>");
		String month = "";
		for (LocalDate day : runs(e)) {
			String m = day.toString().substring(0, 7);
			if (!m.equals(month)) {
				reply.append(month.isEmpty() ? "" : "</AvailableDates>").append("<AvailableDates>").append(Xml.el("Month", m));
				month = m;
			}
			reply.append(Xml.el("Date", day.getDayOfMonth()));
		}
		reply.append(month.isEmpty() ? "" : "</AvailableDates>");
		return TravelServer.Reply.xml(reply.append("</ExcursionAvailableDatesReply></Reply>").toString());
	}

	private TravelServer.Reply photos(TravelServer.Request request) throws Exception {
		Element e = excursion(request);
		if (e == null) {
			return error("This excursion is no longer available.");
		}
		StringBuilder reply = new StringBuilder("<Reply><ExcursionPhotosReply>");
		List<Element> photos = Xml.all(e, "Photo");
		for (int i = 0; i < photos.size(); i++) {
			Element photo = photos.get(i);
			reply.append("<Photos>").append(Xml.el("ProductCode", code(e))).append(Xml.el("EditorsPick", i == 0 ? "1" : "0"))
					.append(Xml.el("Title", name(photo))).append(Xml.el("ProductTitle", Xml.text(e, "Title")))
					.append(Xml.el("OwnerName", photo.getAttribute("owner"))).append(Xml.el("OwnerCountry", ""))
					.append(Xml.el("OwnerAvatarUrl", "")).append(Xml.el("TimeUploaded", photo.getAttribute("uploaded")))
					.append(Xml.el("Caption", name(photo))).append(Xml.el("ThumbnailUrl", image(e, i, "thumb")))
					.append(Xml.el("PhotoUrl", image(e, i, "photo"))).append(Xml.el("PhotoHiResUrl", image(e, i, "hires")))
					.append(Xml.el("PhotoMediumResUrl", image(e, i, "medium"))).append("</Photos>");
		}
		return TravelServer.Reply.xml(reply.append("</ExcursionPhotosReply></Reply>").toString());
	}

	/** The hotels the excursion picks up from (none when it offers no pickup or lists no hotels). */
	private TravelServer.Reply hotels(TravelServer.Request request) throws Exception {
		Element e = excursion(request);
		if (e == null) {
			return error("This excursion is no longer available.");
		}
		String city = name(destination(e.getAttribute("city")));
		StringBuilder reply = new StringBuilder("<Reply><ExcursionAvailableHotelsReply>");
		for (Element hotel : e.getAttribute("pickup").equals("1") ? Xml.all(e, "Hotel") : new ArrayList<Element>()) {
			reply.append("<Hotels>").append(Xml.el("Id", hotel.getAttribute("id"))).append(Xml.el("City", city))
					.append(Xml.el("Postcode", hotel.getAttribute("postcode"))).append(Xml.el("Latitude", hotel.getAttribute("lat")))
					.append(Xml.el("Longitude", hotel.getAttribute("lon"))).append(Xml.el("Name", name(hotel)))
					.append(Xml.el("Address", hotel.getAttribute("address"))).append("</Hotels>");
		}
		return TravelServer.Reply.xml(reply.append("</ExcursionAvailableHotelsReply></Reply>").toString());
	}

	private TravelServer.Reply reviews(TravelServer.Request request) throws Exception {
		Element e = excursion(request);
		if (e == null) {
			return error("This excursion is no longer available.");
		}
		StringBuilder reply = new StringBuilder("<Reply><ExcursionGetReviewsReply>");
		for (Element review : Xml.all(e, "Review")) {
			reply.append("<Reviews>").append(Xml.el("Rating", review.getAttribute("rating"))).append(Xml.el("ProductCode", code(e)))
					.append(Xml.el("SubmisionDate", review.getAttribute("date")))
					.append(Xml.el("PublishedDate", review.getAttribute("date"))).append(Xml.el("Ownername", review.getAttribute("owner")))
					.append(Xml.el("OwnerCountry", review.getAttribute("country"))).append(Xml.el("OwnerAvatarUrl", ""))
					.append(Xml.el("ProductTitle", Xml.text(e, "Title"))).append(Xml.el("ViatorNotes", ""))
					.append(Xml.el("ViatorFeedback", "")).append(Xml.el("Review", name(review))).append("</Reviews>");
		}
		return TravelServer.Reply.xml(reply.append("</ExcursionGetReviewsReply></Reply>").toString());
	}

	/** The grades on the asked date, priced for the asked travellers; each option gets a tour grade reference. */
	private TravelServer.Reply tourGrades(TravelServer.Request request) throws Exception {
		Element e = excursion(request);
		LocalDate date = date(request.value("BookingDate"));
		if (e == null) {
			return error("This excursion is no longer available.");
		}
		if (date == null || !runs(e).contains(date)) {
			return error("This excursion does not run on that date.");
		}
		StringBuilder reply = new StringBuilder("<Reply><ExcursionTourGradesReply>")
				.append(Xml.el("ItemERef", request.value("ItemRef")));
		for (Element grade : Xml.all(e, "Grade")) {
			Offer offer = new Offer();
			offer.excursion = e;
			offer.grade = grade;
			offer.date = date;
			StringBuilder bands = new StringBuilder();
			for (Element band : Xml.all(request.message, "AgeBand")) {
				int count = Integer.parseInt("0" + Xml.text(band, "Count"));
				if (count > 0) {
					offer.travellers.put(Xml.text(band, "BandId"), count);
					bands.append("<AgeBand>").append(Xml.el("BandId", Xml.text(band, "BandId")))
							.append(Xml.el("BandPrice", bandPrice(grade, Xml.text(band, "BandId")))).append("</AgeBand>");
				}
			}
			if (offer.travellers.isEmpty()) {
				return error("Please choose at least one traveller.");
			}
			String ref = "TG" + refs.incrementAndGet();
			offers.put(ref, offer);
			reply.append("<TourGradeOption>").append(Xml.el("TourGradeRef", ref)).append(Xml.el("GradeCode", grade.getAttribute("code")))
					.append(Xml.el("BookingDate", date.toString())).append(Xml.el("Price", money(total(offer))))
					.append(Xml.el("GradeTitle", grade.getAttribute("title")))
					.append(Xml.el("GradeDescription", grade.getAttribute("description")))
					.append(Xml.el("Available", runs(grade, date) ? "1" : "0")).append(bands).append("</TourGradeOption>");
		}
		return TravelServer.Reply.xml(reply.append("</ExcursionTourGradesReply></Reply>").toString());
	}

	/** The price per traveller of each age band of each grade on the asked date. */
	private TravelServer.Reply pricingMatrix(TravelServer.Request request) throws Exception {
		Element e = excursion(request);
		LocalDate date = date(request.value("BookingDate"));
		if (e == null || date == null || !runs(e).contains(date)) {
			return error("No prices for that date.");
		}
		StringBuilder reply = new StringBuilder("<Reply><ExcursionPricingMatrixReply><Dates>")
				.append(Xml.el("Date", date.toString()));
		for (Element grade : Xml.all(e, "Grade")) {
			reply.append("<TourGrades>").append(Xml.el("GradeCode", grade.getAttribute("code")))
					.append(Xml.el("GradeTitle", grade.getAttribute("title"))).append("<PricingMatrix>")
					.append(Xml.el("PricingUnit", "per person"));
			for (Element band : Xml.all(grade, "Band")) {
				boolean adult = band.getAttribute("id").equals(adult(e));
				reply.append("<AgeBandPrices>").append(Xml.el("BandId", band.getAttribute("id"))).append(Xml.el("CurrencyCode", "GBP"))
						.append(Xml.el("Price", band.getAttribute("price"))).append(Xml.el("MinimumCountRequired", adult ? 1 : 0))
						.append(Xml.el("MaximumCountRequired", 9)).append("</AgeBandPrices>");
			}
			reply.append("</PricingMatrix></TourGrades>");
		}
		return TravelServer.Reply.xml(reply.append("</Dates></ExcursionPricingMatrixReply></Reply>").toString());
	}

	/**
	 * Holds the option of the tour grade reference in the session's basket: the required answers and, where the
	 * excursion picks up from listed hotels, a hotel or pickup place must be given; a known promo code takes its
	 * percentage off.
	 */
	private TravelServer.Reply choice(TravelServer.Request request) throws Exception {
		Offer offer = offers.get(request.value("TourGradeRef"));
		if (offer == null) {
			return error("This tour option has expired, please choose the date again.");
		}
		Element e = offer.excursion;
		for (Element question : Xml.all(e, "Question")) {
			if (question.getAttribute("required").equals("1") && answer(request, question.getAttribute("id")).isEmpty()) {
				return error("Please answer: " + question.getAttribute("title"));
			}
		}
		if (e.getAttribute("pickup").equals("1") && !Xml.all(e, "Hotel").isEmpty() && request.value("HotelId").isEmpty()
				&& request.value("PickupLocation").isEmpty()) {
			return error("Please choose your pickup hotel.");
		}
		BigDecimal total = total(offer);
		// the basket's pricing rows, and the same rows for the booking reply, whose items are url-encoded
		StringBuilder pricing = new StringBuilder(), booked = new StringBuilder();
		StringBuilder bands = new StringBuilder();
		int row = 0, travellers = 0;
		for (Map.Entry<String, Integer> t : offer.travellers.entrySet()) {
			String band = band(e, t.getKey());
			BigDecimal price = new BigDecimal(bandPrice(offer.grade, t.getKey())).multiply(new BigDecimal(t.getValue()));
			bands.append("<AgeBand>").append(Xml.el("Id", t.getKey())).append(Xml.el("Count", t.getValue()))
					.append(Xml.el("Description", band)).append("</AgeBand>");
			pricing.append(pricingRow(++row, band + " x " + t.getValue(), price));
			booked.append(pricingRow(row, URLEncoder.encode(band + " x " + t.getValue(), "UTF-8"), price));
			travellers += t.getValue();
		}
		String promo = request.value("PromoCode").trim();
		if (!promo.isEmpty()) {
			Element known = null;
			for (Element p : Xml.all(data(), "Promo")) {
				known = p.getAttribute("code").equalsIgnoreCase(promo) ? p : known;
			}
			if (known == null) {
				return error("The promo code " + promo + " is not valid.");
			}
			BigDecimal off = total.multiply(new BigDecimal(known.getAttribute("percent"))).divide(new BigDecimal(100), 2,
					BigDecimal.ROUND_HALF_UP);
			total = total.subtract(off);
			pricing.append(pricingRow(++row, "Promo " + known.getAttribute("code"), off.negate()));
			booked.append(pricingRow(row, URLEncoder.encode("Promo " + known.getAttribute("code"), "UTF-8"), off.negate()));
		}
		String pickup = hotel(e, request.value("HotelId"));
		pickup = pickup.isEmpty() ? request.value("PickupLocation") : pickup;
		String choice = "<ExcursionChoice>" + Xml.el("Title", Xml.text(e, "Title")) + Xml.el("ThumbnailURL", image(e, 0, "thumb"))
				+ Xml.el("TravelDate", offer.date.format(SHOWN)) + Xml.el("Duration", Xml.text(e, "Duration"))
				+ Xml.el("BookingEngine", "Excursion") + Xml.el("BookingStatus", e.getAttribute("status"))
				+ Xml.el("OnRequestPeriod", e.getAttribute("period")) + Xml.el("TourGradeCode", offer.grade.getAttribute("code"))
				+ Xml.el("ExcursionCode", code(e)) + Xml.el("ItemERef", request.value("ItemRef")) + bands + "</ExcursionChoice>";
		TravelServer.Held held = new TravelServer.Held();
		held.product = "Excursion";
		held.choice = choice;
		held.pricing = booked.toString();
		held.total = money(total);
		held.values.put("travellers", String.valueOf(travellers));
		held.values.put("itinerary", "<Itinerary><Type>E</Type>" + Xml.el("Service", 1)
				+ Xml.el("TravelDate", offer.date.format(SHOWN)) + Xml.el("BookingStatus", e.getAttribute("status"))
				+ Xml.el("ExcursionCode", code(e)) + Xml.el("ExcursionGradeCode", offer.grade.getAttribute("code"))
				+ Xml.el("VoucherKey", "VK" + request.value("SessionId")) + "</Itinerary>");
		held.values.put("Pickup", pickup);
		server.held.put(request.value("SessionId"), held);
		return TravelServer.Reply.xml("<Reply><ShoppingBasketReply>" + Xml.el("ItemCount", 1) + Xml.el("HoldStatus", "Held")
				+ choice + pricing + "<BookingInfo/>" + Xml.el("TotalPrice", held.total) + "</ShoppingBasketReply></Reply>");
	}

	// data

	private static Element data() throws Exception {
		return Xml.data("excursion/excursions.xml");
	}

	private static String name(Element e) {
		return e == null ? "" : e.getTextContent().trim();
	}

	private static String code(Element e) {
		return e.getAttribute("code");
	}

	private static Element destination(String id) throws Exception {
		for (Element d : Xml.all(data(), "Destination")) {
			if (d.getAttribute("id").equals(id)) {
				return d;
			}
		}
		return null;
	}

	/** The excursions in a city, or in the cities of a region or country. */
	private static List<Element> in(Element place) throws Exception {
		List<Element> found = new ArrayList<Element>();
		for (Element e : Xml.all(data(), "Excursion")) {
			Element city = destination(e.getAttribute("city"));
			String id = place.getAttribute("id");
			if (id.equals(city.getAttribute("id")) || id.equals(city.getAttribute("region")) || id.equals(city.getAttribute("parent"))) {
				found.add(e);
			}
		}
		return found;
	}

	/** The excursion of the request's item reference, else of its excursion code. */
	private Element excursion(TravelServer.Request request) throws Exception {
		String code = items.containsKey(request.value("ItemRef")) ? items.get(request.value("ItemRef"))
				: request.value("ExcursionCode");
		for (Element e : Xml.all(data(), "Excursion")) {
			if (code(e).equals(code)) {
				return e;
			}
		}
		return null;
	}

	private String itemRef(Element e) {
		String ref = "EX" + refs.incrementAndGet();
		items.put(ref, code(e));
		return ref;
	}

	/** The band id of the excursion's Adult band. */
	private static String adult(Element e) {
		for (Element band : Xml.all(e, "AgeBand")) {
			if (name(band).equals("Adult")) {
				return band.getAttribute("id");
			}
		}
		return "";
	}

	private static String band(Element e, String id) {
		for (Element band : Xml.all(e, "AgeBand")) {
			if (band.getAttribute("id").equals(id)) {
				return name(band);
			}
		}
		return "";
	}

	private static String bandPrice(Element grade, String id) {
		for (Element band : Xml.all(grade, "Band")) {
			if (band.getAttribute("id").equals(id)) {
				return band.getAttribute("price");
			}
		}
		return "0.00";
	}

	private static String hotel(Element e, String id) {
		for (Element hotel : Xml.all(e, "Hotel")) {
			if (hotel.getAttribute("id").equals(id)) {
				return name(hotel);
			}
		}
		return "";
	}

	private static String answer(TravelServer.Request request, String question) {
		for (Element q : Xml.all(request.message, "BookingQuestion")) {
			if (Xml.text(q, "QuestionId").equals(question)) {
				return Xml.text(q, "Answer");
			}
		}
		return "";
	}

	/** The lowest adult price of the grades ("from" price), the recommended retail price and the saving. */
	private static String prices(Element e) {
		BigDecimal from = null;
		for (Element grade : Xml.all(e, "Grade")) {
			BigDecimal price = new BigDecimal(bandPrice(grade, adult(e)));
			from = from == null || price.compareTo(from) < 0 ? price : from;
		}
		String rrp = e.getAttribute("rrp");
		return Xml.el("Price", money(from)) + Xml.el("RRP", rrp)
				+ Xml.el("SavingAmount", rrp.isEmpty() ? "" : money(new BigDecimal(rrp).subtract(from)));
	}

	private static BigDecimal total(Offer offer) {
		BigDecimal total = BigDecimal.ZERO;
		for (Map.Entry<String, Integer> t : offer.travellers.entrySet()) {
			total = total.add(new BigDecimal(bandPrice(offer.grade, t.getKey())).multiply(new BigDecimal(t.getValue())));
		}
		return total;
	}

	/** The days the excursion runs: from tomorrow for its weeks, on its weekdays. */
	private static List<LocalDate> runs(Element e) {
		List<LocalDate> days = new ArrayList<LocalDate>();
		LocalDate day = LocalDate.now().plusDays(1);
		for (int i = 0; i < 7 * Integer.parseInt(e.getAttribute("weeks")); i++, day = day.plusDays(1)) {
			if (runs(e, day)) {
				days.add(day);
			}
		}
		return days;
	}

	/** Whether the excursion or grade runs on that weekday (a grade without days runs whenever its excursion does). */
	private static boolean runs(Element e, LocalDate day) {
		String weekday = day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.UK).toUpperCase(Locale.UK);
		return e.getAttribute("days").isEmpty() || e.getAttribute("days").contains(weekday);
	}

	private static String pricingRow(int no, String item, BigDecimal price) {
		return "<PricingInfo>" + Xml.el("No", no) + Xml.el("Item", item) + Xml.el("Price", money(price))
				+ Xml.el("Total", money(price)) + "</PricingInfo>";
	}

	private static LocalDate date(String text) {
		try {
			return LocalDate.parse(text.trim(), ASKED);
		} catch (Exception e) {
			return null;
		}
	}

	private static String money(BigDecimal amount) {
		return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	private static String image(Element e, int index, String size) {
		return IMAGES + code(e).toLowerCase(Locale.UK) + "/" + (index + 1) + "-" + size + ".jpg";
	}

	private static TravelServer.Reply error(String text) {
		return TravelServer.Reply.xml("<Reply>" + Xml.el("ErrorReply", text) + "</Reply>");
	}
}
