package com.videogo.util;

import android.util.Log;

/**
 * Stands in for the EZVIZ SDK's logger (com.videogo.util.LogUtil), which can't be had here: it
 * writes to the Android log.
 */
public class LogUtil {

	public static void infoLog(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debugLog(String tag, String msg) {
		Log.d(tag, msg);
	}
}
