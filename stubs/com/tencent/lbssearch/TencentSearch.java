package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;

import org.apache.http.Header;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;

/**
 * Stand-in for the Tencent search service (a geocoding web service that can't be had here).
 * address2geo places an address by the place names it holds (province, city, district) from the
 * stub data's "places" (file: system property stub.data, default stubs/data.json): the named place
 * that comes last in the address, the most precise one, gives the point. An address naming no
 * known place fails through onFailure. Answers come on the main thread, after the call.
 */
public class TencentSearch {

	public TencentSearch(Context context) {
	}

	public void address2geo(final Address2GeoParam param, final HttpResponseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Address2GeoResultObject answer;
				try {
					answer = place(param.getAddress());
				} catch (Exception e) {
					listener.onFailure(500, new Header[0], e.toString(), e);
					return;
				}
				if (answer == null) {
					listener.onFailure(404, new Header[0], "no place found for " + param.getAddress(), null);
				} else {
					listener.onSuccess(200, new Header[0], answer);
				}
			}
		});
	}

	private static Address2GeoResultObject place(String address) throws Exception {
		if (address == null) {
			return null;
		}
		JsonObject places;
		Reader reader = new InputStreamReader(
				new FileInputStream(System.getProperty("stub.data", "stubs/data.json")), "UTF-8");
		try {
			places = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("places");
		} finally {
			reader.close();
		}
		JsonElement found = null;
		int foundEnd = -1;
		for (Map.Entry<String, JsonElement> place : places.entrySet()) {
			int at = address.lastIndexOf(place.getKey());
			if (at >= 0 && at + place.getKey().length() > foundEnd) {
				found = place.getValue();
				foundEnd = at + place.getKey().length();
			}
		}
		if (found == null) {
			return null;
		}
		Address2GeoResultObject answer = new Address2GeoResultObject();
		answer.result = new Address2GeoResultObject.Address2GeoResult();
		answer.result.location = new Address2GeoResultObject.Location();
		answer.result.location.lat = found.getAsJsonArray().get(0).getAsDouble();
		answer.result.location.lng = found.getAsJsonArray().get(1).getAsDouble();
		return answer;
	}
}
