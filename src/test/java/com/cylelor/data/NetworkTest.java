package com.cylelor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.cylelor.utilities.UDF;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The web service calls: a form POST whose reply comes back whole, and a plain GET.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	private HttpServer server;
	private String url;

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				int b;
				while ((b = in.read()) != -1)
					body.write(b);
				byte[] reply = (exchange.getRequestMethod() + " " + body).getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void postSendsTheFormAndGetReadsTheBody() throws Exception {
		List<NameValuePair> form = new ArrayList<NameValuePair>(Arrays.asList(
				new BasicNameValuePair("site", "GB_Live"), new BasicNameValuePair("message", "<Request>&</Request>")));
		InputStream reply = UDF.getResponseStream(form, url + "/xmlHandler.php", RuntimeEnvironment.getApplication());
		assertEquals("POST site=GB_Live&message=%3CRequest%3E%26%3C%2FRequest%3E\n", UDF.convertToString(reply));
		assertEquals("GET ", UDF.getResponseStringFromURL(url + "/api"));
	}

	@Test
	public void failuresThrowOnPostAndGiveNullOnGet() {
		assertNull(UDF.getResponseStringFromURL(url + "/fail"));
		try {
			UDF.getResponseStream(new ArrayList<NameValuePair>(), url + "/fail", RuntimeEnvironment.getApplication());
			fail("no exception");
		} catch (Exception expected) {
		}
	}
}
