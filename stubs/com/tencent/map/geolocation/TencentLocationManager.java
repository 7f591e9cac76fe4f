package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Tencent location SDK (a device that can't be had here). The device stands
 * where the settings say: system property stub.location.city (default 福州市) names the city, and
 * stub.location.latlng ("lat,lng") the position, by default the city's coordinates in the stub
 * data's "places" (file: system property stub.data, default stubs/data.json). A city without
 * coordinates gives no fix (error ERROR_UNKNOWN). While a listener is registered it gets a fix at
 * once and then every UPDATE_INTERVAL ms, on the main thread.
 */
public class TencentLocationManager {

	private static final long UPDATE_INTERVAL = 10000;
	private static TencentLocationManager instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<TencentLocationListener, Runnable> updates = new HashMap<TencentLocationListener, Runnable>();

	private TencentLocationManager() {
	}

	public static synchronized TencentLocationManager getInstance(Context context) {
		if (instance == null) {
			instance = new TencentLocationManager();
		}
		return instance;
	}

	/** Registers the listener for fixes; 0 means accepted. */
	public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
		removeUpdates(listener);
		Runnable update = new Runnable() {
			@Override
			public void run() {
				deliver(listener);
				if (updates.get(listener) == this) {
					handler.postDelayed(this, UPDATE_INTERVAL);
				}
			}
		};
		updates.put(listener, update);
		handler.post(update);
		return 0;
	}

	public void removeUpdates(TencentLocationListener listener) {
		Runnable update = updates.remove(listener);
		if (update != null) {
			handler.removeCallbacks(update);
		}
	}

	private static void deliver(TencentLocationListener listener) {
		String city = System.getProperty("stub.location.city", "福州市");
		double[] position = position(city);
		if (position == null) {
			listener.onLocationChanged(new TencentLocation(city, 0, 0), TencentLocation.ERROR_UNKNOWN,
					"no position for " + city);
		} else {
			listener.onLocationChanged(new TencentLocation(city, position[0], position[1]),
					TencentLocation.ERROR_OK, "OK");
		}
	}

	/** {latitude, longitude} of the device, or null when none can be had. */
	private static double[] position(String city) {
		String latlng = System.getProperty("stub.location.latlng");
		if (latlng != null) {
			String[] parts = latlng.split(",");
			return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
		}
		try {
			Reader reader = new InputStreamReader(
					new FileInputStream(System.getProperty("stub.data", "stubs/data.json")), "UTF-8");
			try {
				JsonObject places = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("places");
				JsonArray place = places.getAsJsonArray(city);
				return place == null ? null
						: new double[] { place.get(0).getAsDouble(), place.get(1).getAsDouble() };
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
