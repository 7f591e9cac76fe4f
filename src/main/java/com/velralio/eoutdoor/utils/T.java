/*
 * Shows short or long toasts from text or a string resource; the int overload takes a resource id,
 * not a number to print.
 */
package com.velralio.eoutdoor.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helper.
 */
public class T {

	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context context, int message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
