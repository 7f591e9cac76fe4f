package com.velralio.eoutdoor.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.entity.Result;
import com.velralio.eoutdoor.entity.VersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * The app's version and its update. Answers go to the caller's handler:
 * what=1 the check (arg1 0 = answered, else obj is the error text; arg2 1 = a newer version,
 * obj its VersionInfo), what=2 download progress (arg1 percent), what=3 downloaded,
 * what=4 download failed.
 */
public class VersionUtils {
	private static final String TAG = "VersionUtils";

	/** 当前版本: the versionName of the app's manifest. */
	public static String getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Asks the server for the latest version and tells the handler whether it is newer. */
	public static void getLastVersion(final Handler handler, final Context context) {
		final String current = getCurrentVersion(context);
		NormalPostRequest request = new NormalPostRequest(Request.Method.GET, API.GET_VERSION,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Message msg = handler.obtainMessage(1);
						try {
							Result<VersionInfo> result = new Gson().fromJson(response.toString(),
									new TypeToken<Result<VersionInfo>>() {}.getType());
							if (result.isSuccess()) {
								VersionInfo info = result.getItems();
								msg.arg2 = isNewer(info.getBanben(), current) ? 1 : 0;
								msg.obj = info;
							} else {
								msg.arg1 = 1;
								msg.obj = result.getMsg();
							}
						} catch (Exception e) {
							msg.arg1 = 1;
							msg.obj = "数据解析失败:" + e;
						}
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendMessage(handler.obtainMessage(1, 1, 0, context.getString(R.string.net_error_tip)));
					}
				}, null);
		request.setTag(context);
		VolleyUtil.getQueue(context).add(request);
	}

	/** True when version a is later than b, comparing their dot-separated numbers. */
	private static boolean isNewer(String a, String b) {
		String[] x = a == null ? new String[0] : a.split("\\.");
		String[] y = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = number(x, i) - number(y, i);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	private static int number(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Downloads the new version's file on a thread of its own. */
	public static void updateVersion(final File saveDir, final File saveFile, final String url,
			final Handler handler, final String version) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "downloading version " + version + " from " + url);
				try {
					saveDir.mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new java.io.IOException("HTTP " + conn.getResponseCode());
					}
					long total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(saveFile);
					try {
						byte[] buffer = new byte[4096];
						long done = 0;
						int percent = -1;
						for (int n; (n = in.read(buffer)) > 0;) {
							out.write(buffer, 0, n);
							done += n;
							int now = total > 0 ? (int) (done * 100 / total) : 0;
							if (now != percent) {
								percent = now;
								handler.sendMessage(handler.obtainMessage(2, percent, 0));
							}
						}
					} finally {
						out.close();
						in.close();
					}
					handler.sendEmptyMessage(3);
				} catch (Exception e) {
					Log.e(TAG, "download failed", e);
					saveFile.delete();
					handler.sendEmptyMessage(4);
				}
			}
		}).start();
	}

	/** Hands the downloaded file to the package installer. */
	public static void installApk(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
