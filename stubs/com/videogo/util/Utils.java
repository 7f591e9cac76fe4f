package com.videogo.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * Stands in for the EZVIZ SDK's helpers (com.videogo.util.Utils), which can't be had here: sizes
 * of the play view, dp to pixels, toasts, error tips and clearing the app's notifications.
 */
public class Utils {

	/**
	 * The size of a play view whose picture has the given ratio (height / width): in portrait
	 * it fits the width x height box, in landscape the canvasWidth x canvasHeight box.
	 */
	public static RelativeLayout.LayoutParams getPlayViewLp(float ratio, int orientation, int width, int height,
			int canvasWidth, int canvasHeight) {
		int boxWidth = orientation == Configuration.ORIENTATION_PORTRAIT ? width : canvasWidth;
		int boxHeight = orientation == Configuration.ORIENTATION_PORTRAIT ? height : canvasHeight;
		int lpWidth = boxWidth;
		int lpHeight = (int) (boxWidth * ratio);
		if (lpHeight > boxHeight && ratio > 0) {
			lpHeight = boxHeight;
			lpWidth = (int) (boxHeight / ratio);
		}
		return new RelativeLayout.LayoutParams(lpWidth, lpHeight);
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** The text of resId with the error code after it. */
	public static String getErrorTip(Context context, int resId, int errorCode) {
		return context.getString(resId) + " (" + errorCode + ")";
	}

	public static void clearAllNotification(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
}
