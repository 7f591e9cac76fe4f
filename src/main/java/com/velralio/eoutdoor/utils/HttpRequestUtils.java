/*
 * Sends POST requests on the calling thread: sendHttpClientPost encodes a map as a form and
 * postMethod sends JSON text, and both go through post, which writes the body, reads the whole
 * answer and always disconnects.
 */
package com.velralio.eoutdoor.utils;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Synchronous HTTP posts, for calls made on a background thread.
 */
public class HttpRequestUtils {

	/** Posts the params as a form in the given encoding and gives the answer's body. */
	public static String sendHttpClientPost(String url, Map<String, String> params, String encoding)
			throws Exception {
		StringBuilder form = new StringBuilder();
		// Entries are joined with '&' in the map's iteration order; a null value still sends its
		// key, as "key=".
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(param.getKey(), encoding)).append('=');
			if (param.getValue() != null) {
				form.append(URLEncoder.encode(param.getValue(), encoding));
			}
		}
		// The charset named in the header is the same one the form was encoded with.
		return post(url, "application/x-www-form-urlencoded; charset=" + encoding,
				form.toString().getBytes(encoding));
	}

	/** Posts a JSON body and gives the answer's body. */
	public static String postMethod(String url, String json) throws IOException, JSONException {
		return post(url, "application/json; charset=utf-8", json.getBytes("utf-8"));
	}

	private static String post(String url, String contentType, byte[] body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting and reading each time out after 20 seconds, which surfaces as an
			// IOException to the caller.
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// The answer is decoded as UTF-8, whatever encoding the request used.
			return bytes.toString("utf-8");
		} finally {
			connection.disconnect();
		}
	}
}
