package com.videogo.openapi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Stands in for the EZVIZ open SDK's entry point (com.videogo.openapi.EzvizAPI), which can't be
 * had here. It holds the access token of the camera cloud and makes the SDK's own calls to the
 * cloud's method endpoint: a JSON body {"id", "method", "params"} is posted to
 * https://open.ys7.com/api/method, and the answer's "result" object carries "code" ("200" when
 * the call succeeded), "msg" and "data".
 */
public class EzvizAPI {

	/** The camera cloud's method endpoint. */
	public static final String API_URL = "https://open.ys7.com/api/method";

	private static EzvizAPI sInstance;

	private String mAccessToken;

	public static synchronized EzvizAPI getInstance() {
		if (sInstance == null) {
			sInstance = new EzvizAPI();
		}
		return sInstance;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	/**
	 * Asks the cloud to send the signed-in account an SMS verification code (type 1: the
	 * terminal's feature code, 2: its hardware signature). Gives 0 when it was sent, else the
	 * cloud's code.
	 */
	public int getSmsCode(int type) throws IOException, JSONException {
		JSONObject params = new JSONObject();
		params.put("type", type);
		return resultCode(callMethod("sms/getVerifyCode", params));
	}

	/** Checks an SMS verification code with the cloud. Gives 0 when it is right, else the cloud's code. */
	public int verifySmsCode(int type, String smsCode) throws IOException, JSONException {
		JSONObject params = new JSONObject();
		params.put("type", type);
		params.put("smsCode", smsCode);
		return resultCode(callMethod("sms/verifyCode", params));
	}

	/** 0 for the cloud's "200", else its code as a number (-1 when it is not one). */
	public static int resultCode(JSONObject result) {
		String code = result.optString("code");
		if ("200".equals(code)) {
			return 0;
		}
		try {
			return Integer.parseInt(code);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Calls one method of the cloud with the access token added to its params, on the calling
	 * thread, and gives the answer's "result" object.
	 */
	public JSONObject callMethod(String method, JSONObject params) throws IOException, JSONException {
		params.put("accessToken", mAccessToken == null ? "" : mAccessToken);
		JSONObject body = new JSONObject();
		body.put("id", UUID.randomUUID().toString());
		body.put("method", method);
		body.put("params", params);
		HttpURLConnection connection = (HttpURLConnection) new URL(API_URL).openConnection();
		try {
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("utf-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(bytes.toString("utf-8")).getJSONObject("result");
		} finally {
			connection.disconnect();
		}
	}
}
