package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng Analytics (an analytics service that can't be had here): the app's calls
 * are accepted and nothing is sent anywhere.
 */
public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}
}
