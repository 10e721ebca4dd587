/*
 * Stand-in for the travel web service, the app API and the card-payment page that the app reaches through
 * com.cylelor.utilities.URLS: a small working replacement, own code written from the app's callers and parsers.
 * It runs in-process on 127.0.0.1 and is reached through the JVM's standard proxy setting (http.proxyHost and
 * http.proxyPort point at it), so the URLs in URLS stay as they are. It answers from the data files under
 * stubs/server/data by the values of each request. The area services register their paths and request types.
 */
package com.cylelor.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class TravelServer {

	/** One request as the server sees it: the proxied URL, its query and form values, and the posted XML message. */
	public static class Request {
		public String method, host, path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public Element message;

		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		/** Text of the first element of that name in the posted message, "" if none. */
		public String value(String tag) {
			return Xml.text(message, tag);
		}
	}

	/** A reply: status, content type and body. */
	public static class Reply {
		public final int status;
		public final String type;
		public final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Reply xml(String body) {
			return new Reply(200, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply text(String type, String body) {
			return new Reply(200, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * An item a product service has held for a search session (its basket), waiting for SaveNames and
	 * MakeClientBooking: the XML of its choice element and pricing rows as the booking reply carries them.
	 */
	public static class Held {
		public String product, choice = "", pricing = "", total = "";
		public final Map<String, String> values = new LinkedHashMap<String, String>();
	}

	/** Held items by session id (BookingService books them). */
	public final Map<String, Held> held = new java.util.concurrent.ConcurrentHashMap<String, Held>();

	public interface Handler {
		Reply handle(Request request) throws Exception;
	}

	private static TravelServer running;

	private final HttpServer http;
	private final Map<String, Handler> paths = new HashMap<String, Handler>();
	private final Map<String, Handler> messages = new HashMap<String, Handler>();
	private final Map<String, Handler> options = new HashMap<String, Handler>();

	/** Starts the server once per JVM and points the JVM's HTTP proxy at it. */
	public static synchronized TravelServer start() throws Exception {
		if (running == null) {
			running = new TravelServer();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(running.port()));
		return running;
	}

	private TravelServer() throws Exception {
		new StartupService().register(this);
		new FlightService().register(this);
		new BookingService().register(this);
		new HotelService().register(this);
		new CarParkingService().register(this);
		new InsuranceTransferService().register(this);
		new ExcursionService().register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Serves a path, e.g. "/api/app_versioning.xml", whatever the host. */
	public void onPath(String path, Handler handler) {
		paths.put(path, handler);
	}

	/** Serves a posted `message` of this kind, e.g. "FlightSearchRequest" (the element inside <Request>). */
	public void onMessage(String root, Handler handler) {
		messages.put(root, handler);
	}

	/** Serves a reference feed, "dump/?option=NAME". */
	public void onOption(String option, Handler handler) {
		options.put(option, handler);
	}

	private void serve(HttpExchange exchange) {
		Reply reply;
		try {
			reply = dispatch(read(exchange));
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		try {
			exchange.getResponseHeaders().set("Content-Type", reply.type);
			exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply.body);
			out.close();
		} catch (Exception e) {
			exchange.close();
		}
	}

	private Request read(HttpExchange exchange) throws Exception {
		Request request = new Request();
		URI uri = exchange.getRequestURI();
		request.method = exchange.getRequestMethod();
		request.host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		request.path = uri.getPath();
		parseForm(uri.getRawQuery(), request.params);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), request.params);
		String message = request.params.get("message");
		if (message != null && message.trim().startsWith("<")) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			request.message = factory.newDocumentBuilder()
					.parse(new org.xml.sax.InputSource(new java.io.StringReader(message.trim())))
					.getDocumentElement();
			// UDF wraps each request as <Request><KindOfRequest>...</KindOfRequest></Request>
			if (request.message.getTagName().equals("Request") && !Xml.children(request.message).isEmpty()) {
				request.message = Xml.children(request.message).get(0);
			}
		}
		return request;
	}

	private static void parseForm(String form, Map<String, String> into) throws Exception {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private Reply dispatch(Request request) throws Exception {
		if (request.message != null && messages.containsKey(request.message.getTagName())) {
			return messages.get(request.message.getTagName()).handle(request);
		}
		if (request.path.startsWith("/dump") && options.containsKey(request.param("option"))) {
			return options.get(request.param("option")).handle(request);
		}
		Handler handler = paths.get(request.path);
		if (handler != null) {
			return handler.handle(request);
		}
		if (request.path.matches(".*\\.(jpg|jpeg|png|gif)$")) {
			return Images.placeholder(request.path);
		}
		return new Reply(404, "text/plain", ("no service for " + request.path).getBytes(StandardCharsets.UTF_8));
	}
}
