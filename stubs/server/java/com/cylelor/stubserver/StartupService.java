/*
 * Part of the stand-in travel service (see TravelServer): the app API's start-up calls. The configuration file
 * (app_versioning.xml), the reference feeds (dump/?option=...&fromDate=...: the rows changed since that date,
 * each with its action C/U/D), the device registration (registeruser.php) and the messages page
 * (getmessage.php) for a device token. Data: stubs/server/data/startup/.
 */
package com.cylelor.stubserver;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.w3c.dom.Element;

public class StartupService {

	/** The configuration data file the server hands out (a test may point it at another file). */
	public static String configuration = "startup/app_versioning.xml";

	/** How each feed reply ends (a test may cut it to send a reply that breaks off). */
	public static String feedEnd = "</data>";

	/** Device tokens registered through registeruser.php. */
	public static final Set<String> registered = new CopyOnWriteArraySet<String>();

	void register(TravelServer server) {
		server.onPath("/api/app_versioning.xml", request -> TravelServer.Reply.xml(Xml.file(configuration)));
		server.onPath("/api/registeruser.php", this::registerUser);
		server.onPath("/api/getmessage.php", this::messages);
		for (String option : new String[] { "Airport", "Aircraft", "Carrier", "CarCompanies", "Location", "Parking" }) {
			server.onOption(option, this::feed);
		}
		server.onOption("CarPark", this::carParks);
	}

	private TravelServer.Reply registerUser(TravelServer.Request request) {
		String token = request.param("deviceToken");
		if (!"ToRegisterUsers".equals(request.param("doAction")) || token.isEmpty()) {
			return TravelServer.Reply.text("application/json", "{\"error\":\"deviceToken is required\"}");
		}
		registered.add(token);
		return TravelServer.Reply.text("application/json", "{\"status\":\"1\"}");
	}

	/** The messages page: the messages sent to every device and those sent to this device's token. */
	private TravelServer.Reply messages(TravelServer.Request request) throws Exception {
		String token = request.param("deviceToken");
		StringBuilder page = new StringBuilder("<html><body><h3>Messages</h3>");
		int shown = 0;
		for (Element message : Xml.all(Xml.data("startup/messages.xml"), "message")) {
			String to = message.getAttribute("to");
			if (to.equals("*") || to.equals(token)) {
				page.append("<p><b>").append(Xml.escape(message.getAttribute("date"))).append("</b> ")
						.append(Xml.escape(message.getTextContent().trim())).append("</p>");
				shown++;
			}
		}
		if (shown == 0) {
			page.append("<p>No messages.</p>");
		}
		return TravelServer.Reply.text("text/html", page.append("</body></html>").toString());
	}

	/** A reference feed: the rows of the data file changed on or after fromDate (yyyy-MM-dd). */
	private TravelServer.Reply feed(TravelServer.Request request) throws Exception {
		String from = request.param("fromDate");
		StringBuilder reply = new StringBuilder("<data>");
		for (Element row : rows(request.param("option"))) {
			String changed = row.getAttribute("changed");
			if (from.isEmpty() || changed.compareTo(from) >= 0) {
				row.removeAttribute("changed");
				reply.append(Xml.copy(row).replace("<row>", "<row><timestamp>" + changed + "</timestamp>"));
			}
		}
		return TravelServer.Reply.xml(reply.append(feedEnd).toString());
	}

	/** The car-park details, one row a line as the app splits them. */
	private TravelServer.Reply carParks(TravelServer.Request request) throws Exception {
		StringBuilder reply = new StringBuilder("<data>\n");
		for (Element row : rows("CarPark")) {
			reply.append(Xml.copy(row).replaceAll("\\s*\\n\\s*", "")).append('\n');
		}
		return TravelServer.Reply.xml(reply.append("</data>").toString());
	}

	private static java.util.List<Element> rows(String option) throws Exception {
		for (Element feed : Xml.all(Xml.data("startup/feeds.xml"), "feed")) {
			if (feed.getAttribute("option").equals(option)) {
				return Xml.all(feed, "row");
			}
		}
		return new java.util.ArrayList<Element>();
	}
}
