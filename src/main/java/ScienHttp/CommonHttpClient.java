/*
 * Form fields are collected with addParam. postString then checks for a connected network, encodes
 * the fields in the order they were added, sends them as a fixed-length POST body and reads the
 * whole reply into a string. Every I/O failure, including a failure while encoding, becomes a
 * ConnectionException. The fields stay in the list after a post, so posting again sends them
 * again.
 */
package ScienHttp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts form fields (application/x-www-form-urlencoded, UTF-8) to one URL and returns the reply
 * body as text.
 */
public class CommonHttpClient {
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private final String url;
	private final Context context;
	private final List<String[]> params = new ArrayList<String[]>();

	public CommonHttpClient(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	/** A null value is sent as an empty field. */
	public void addParam(String key, String value) {
		// Keys are not deduplicated: two calls with one key send that field twice.
		params.add(new String[] { key, value == null ? "" : value });
	}

	public String postString() throws ConnectionException, InvalidNetworkException {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			throw new InvalidNetworkException("no active network");
		}
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			for (String[] p : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				// URLEncoder applies form encoding, so a space becomes '+'; for example, "a b" is
				// sent as "a+b".
				form.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
			}
			byte[] body = form.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// A fixed length lets the body stream without buffering and sets Content-Length to the
			// byte count.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// Any other code, including other 2xx codes, is treated as a failure and the body
				// is not read.
				throw new ConnectionException("HTTP " + code + " from " + url, null);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) != -1;) {
				buffer.write(chunk, 0, n);
			}
			in.close();
			return buffer.toString("UTF-8");
		} catch (IOException e) {
			throw new ConnectionException("request to " + url + " failed", e);
		} finally {
			if (conn != null) {
				// Runs on every path, after success as well as after failure.
				conn.disconnect();
			}
		}
	}
}
