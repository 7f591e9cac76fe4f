/*
 * Wraps one shared asynchronous HTTP client, created once in a static block with a 60-second
 * timeout. Every post overload sends to the same fixed URL with the handler it is given.
 * getStreamFromURL instead blocks the calling thread on a plain connection and returns the body
 * stream.
 */
package com.velralio.eoutdoor.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	/**
	 * Has no action query parameter, so the server action has to come from the RequestParams.
	 */
	public static final String BASE_URL = "http://api.example/api/appapi.aspx";
	private static AsyncHttpClient httpclient;
	/**
	 * 1000 * 60 = 60000 milliseconds.
	 */
	private static final int TIME_OUT = 1000 * 60;

	static {
		httpclient = new AsyncHttpClient();
		httpclient.setTimeout(TIME_OUT);
	}

	public static void post(AsyncHttpResponseHandler res) {
		httpclient.post(BASE_URL, res);
	}

	public static void post(RequestParams params,
			AsyncHttpResponseHandler res) {
		httpclient.post(BASE_URL, params, res);
	}

	public static void post(JsonHttpResponseHandler res) {
		httpclient.post(BASE_URL, res);
	}

	public static void post(RequestParams params,
			JsonHttpResponseHandler bHandler) {
		httpclient.post(BASE_URL, params, bHandler);
	}

	public static void post(BinaryHttpResponseHandler bHandler) {
		httpclient.post(BASE_URL, bHandler);
	}

	public static AsyncHttpClient getClient() {
		return httpclient;
	}

	/**
	 * Returns an open stream only for HTTP 200, otherwise null. The connection stays open on
	 * success because the stream depends on it, so closing the stream is left to the caller.
	 */
	public static InputStream getStreamFromURL(String imageURL) {
		InputStream in = null;
		try {
			URL url = new URL(imageURL);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = connection.getInputStream();
			} else {
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return in;
	}
}
