/*
 * Creates one Volley request queue on the first call and returns that same queue afterwards. It is
 * built from the application context, so the queue never holds an activity.
 */
package com.velralio.eoutdoor.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app.
 */
public class VolleyUtil {

	private static RequestQueue queue;

	public static synchronized RequestQueue getQueue(Context context) {
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return queue;
	}
}
