package com.velralio.eoutdoor.video.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Builds the signed JSON request bodies of the camera cloud's open API
 * (https://open.ys7.com/api/method):
 * {"id", "system": {"key", "sign", "time", "ver"}, "method", "params"}. The sign is the MD5 (hex)
 * of "name:value," for each param by name, then "method:M,time:T,secret:S".
 */
public class SignUtil {

	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final String APP_SECRET = "YOUR_APP_SECRET";
	private static final String VERSION = "1.0";

	/** The request for an access token of the account with this phone number. */
	public static String getGetAccessTokenSign(String phone) {
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("phone", phone);
		return buildRequest("token/getAccessToken", params);
	}

	/** The request for the camera of a device: params accessToken and deviceSerial. */
	public static String getCameraInfo(Map<String, Object> params) {
		return buildRequest("camera/getCameraInfo", params);
	}

	private static String buildRequest(String method, Map<String, Object> params) {
		Map<String, Object> sorted = new TreeMap<String, Object>(params);
		long time = System.currentTimeMillis() / 1000;
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, Object> param : sorted.entrySet()) {
			text.append(param.getKey()).append(':').append(param.getValue()).append(',');
		}
		text.append("method:").append(method).append(",time:").append(time).append(",secret:").append(APP_SECRET);
		try {
			JSONObject system = new JSONObject();
			system.put("key", APP_KEY);
			system.put("sign", md5(text.toString()));
			system.put("time", time);
			system.put("ver", VERSION);
			JSONObject request = new JSONObject();
			request.put("id", UUID.randomUUID().toString());
			request.put("system", system);
			request.put("method", method);
			request.put("params", new JSONObject(sorted));
			return request.toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
