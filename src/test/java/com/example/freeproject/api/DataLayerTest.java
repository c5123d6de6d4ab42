/*
 * Checks the parsers and the HTTP client directly, without activities. base wraps a status in a
 * minimal reply with sertime and token and runs ParserBase, error turns the thrown ScException
 * into a value, and a local HttpServer echoes form posts or answers 500. The tests pin which
 * status forms count as success and which codes throw with which text and id. They also pin how an
 * image field is read from an object or from a single url, and which exception each HTTP failure
 * raises.
 */
package com.example.freeproject.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import ScienHttp.CommonHttpClient;
import ScienHttp.ConnectionException;
import ScienHttp.InvalidNetworkException;
import ScienHttp.ScException;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.dordalix.fair.R;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.ao.PersonAo;
import com.example.freeproject.api.parser.ParserBase;
import com.example.freeproject.api.parser.ParserSearchHomeList;
import com.example.freeproject.api.parser.ParserpersonAo;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the requests rest on: reply status forms, error ids, image forms, HTTP errors. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private static BaseAo base(String status) throws Exception {
		// The status is pasted in raw, so callers pass JSON: "true" is a boolean, "\"1\"" a
		// string.
		return new ParserBase().parser("{\"sertime\":\"1700000000\",\"status\":" + status + ",\"token\":\"t1\"}");
	}

	private static ScException error(String status) throws Exception {
		try {
			base(status);
		} catch (ScException e) {
			return e;
		}
		// Reached only when the parser returned instead of throwing.
		throw new AssertionError("no ScException for status " + status);
	}

	@Test
	public void statusFormsAndErrorCodes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Boolean, quoted boolean, number and quoted number all mean success, and the token is
		// read in each case.
		for (String ok : new String[] { "true", "\"true\"", "1", "\"1\"" }) {
			BaseAo ao = base(ok);
			assertTrue(ok, ao.success);
			assertEquals("t1", ao.token);
		}
		// a listed code throws with its text; a status that is no number counts as 520
		assertEquals(app.getString(R.string.error_10002), error("-10002").getErrMessage());
		assertEquals(app.getString(R.string.error_520), error("\"abc\"").getErrMessage());
		// an unlisted code: no exception, only success false
		assertFalse(base("-12345").success);
		assertFalse(base("false").success);
		try {
			// sertime is required: this reply has only a status, and the parser throws
			// JSONException.
			new ParserBase().parser("{\"status\":1}");
			fail("a reply without sertime must fail");
		} catch (JSONException expected) {
		}
		// the search landing list cannot throw ScException: the error comes as a JSONException
		try {
			new ParserSearchHomeList().parser("{\"sertime\":\"1\",\"status\":-10001}");
			fail();
		} catch (JSONException e) {
			assertEquals(app.getString(R.string.error_10001), e.getMessage());
		}
	}

	@Test
	public void sessionExpiryAndUnpaidCompanyIds() throws Exception {
		// FreeAsyncTask forces a new login on 99006; the sell handlers open the apply overlay on 52013140
		assertEquals(99006, error("-99006").getErrID());
		assertEquals(52013140, error("-52013140").getErrID());
		// -10002 throws with errID 0, unlike the two ids above.
		assertEquals(0, error("-10002").getErrID());
	}

	@Test
	public void imageFieldTakesObjectOrOneUrl() throws Exception {
		PersonAo p = new ParserpersonAo().parser("{\"sertime\":\"1\",\"status\":1,\"member_info\":{"
				+ "\"user_id\":\"7\",\"is_invited\":\"0\",\"self\":true,\"is_pay\":1,\"user_follow_state\":1,"
				+ "\"user_portrait_url\":{\"m\":\"pm\",\"b\":\"pb\",\"s\":\"ps\",\"t\":\"pt\"},"
				+ "\"user_enterprise_image_url\":\"http://h/logo.png\"},"
				+ "\"category_info\":[{\"title\":\"Pumps\",\"type_key\":\"3\"}]}");
		// An object fills m, b, s and t from its own keys.
		assertEquals("ps", p.member_info.user_portrait_url.s);
		assertEquals("pt", p.member_info.user_portrait_url.t);
		// A plain string is used for both t and m.
		assertEquals("http://h/logo.png", p.member_info.user_enterprise_image_url.t);
		assertEquals("http://h/logo.png", p.member_info.user_enterprise_image_url.m);
		// self comes as a JSON boolean and is_pay as the number 1; both read as true.
		assertTrue(p.member_info.self && p.member_info.is_pay);
		assertEquals(1, p.member_info.user_follow_state);
		assertEquals("3", p.category_info.get(0).type_key);
	}

	@Test
	public void httpClientPostsFormAndMapsErrors() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only a POST to /ok echoes the request body back with 200; anything else gets 500 and
		// "oops".
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int b; (b = in.read()) != -1;) {
				body.write(b);
			}
			boolean ok = exchange.getRequestURI().getPath().equals("/ok") && exchange.getRequestMethod().equals("POST");
			byte[] reply = (ok ? body.toString("UTF-8") : "oops").getBytes("UTF-8");
			exchange.sendResponseHeaders(ok ? 200 : 500, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			CommonHttpClient client = new CommonHttpClient(base + "/ok", app);
			client.addParam("keyword", "泵 & co");
			client.addParam("page", "0");
			// The echoed body shows the form encoding: parameters in the order added, joined by &,
			// with a space as +, & as %26 and non-ASCII characters as percent-encoded UTF-8 bytes.
			assertEquals("keyword=%E6%B3%B5+%26+co&page=0", client.postString());
			try {
				new CommonHttpClient(base + "/fail", app).postString();
				fail("HTTP 500 must fail");
			} catch (ConnectionException expected) {
			}
		} finally {
			server.stop(0);
		}
		// The server is stopped by now, so this connection is refused.
		try {
			new CommonHttpClient(base + "/ok", app).postString();
			fail("a refused connection must fail");
		} catch (ConnectionException expected) {
		}
		// With no active network the client fails with InvalidNetworkException instead of
		// ConnectionException.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		try {
			new CommonHttpClient(base + "/ok", app).postString();
			fail("no network must fail before connecting");
		} catch (InvalidNetworkException expected) {
		}
	}
}
