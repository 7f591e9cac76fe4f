package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push service SDK, which can't be had here: the app tells it when a
 * screen comes and goes; no push is delivered.
 */
public class JPushInterface {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
