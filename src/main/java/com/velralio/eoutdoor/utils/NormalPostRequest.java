/*
 * A Volley request that sends a map of form parameters, parses the answer into a JSONObject and
 * hands it to the listener; network and parse failures reach the error listener instead.
 */
package com.velralio.eoutdoor.utils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.util.Map;

/**
 * A form request (GET or POST) whose answer is a JSON object.
 */
public class NormalPostRequest extends Request<JSONObject> {

	private final Response.Listener<JSONObject> listener;
	private final Map<String, String> params;

	public NormalPostRequest(int method, String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(method, url, errorListener);
		this.listener = listener;
		this.params = params;
		// Waits up to 20 seconds and makes no retries, so a slow server gives one error rather
		// than a repeated request.
		setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	@Override
	protected Map<String, String> getParams() {
		// Volley form-encodes this map as the body of a POST.
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// Uses the charset from the Content-Type header, falling back to UTF-8; text that is
			// not a JSON object becomes a ParseError.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
}
