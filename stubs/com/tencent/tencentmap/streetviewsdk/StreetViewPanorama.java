package com.tencent.tencentmap.streetviewsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Tencent street view SDK (a panorama renderer that can't be had here): the
 * panorama shown by a StreetViewPanoramaView. Every point has a panorama here, taken at that very
 * point: after setPosition it loads on the main thread, then the finish listener hears true and
 * getCurrentStreetViewInfo gives the point (null until a panorama has loaded).
 */
public class StreetViewPanorama {

	public interface OnStreetViewPanoramaFinishListner {
		void OnStreetViewPanoramaFinish(boolean result);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnStreetViewPanoramaFinishListner finishListener;
	private StreetViewInfo currentStreetViewInfo;
	private float bearing;

	StreetViewPanorama() {
	}

	public void setOnStreetViewPanoramaFinishListener(OnStreetViewPanoramaFinishListner listener) {
		finishListener = listener;
	}

	public void setPosition(final double latitude, final double longitude) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				currentStreetViewInfo = new StreetViewInfo(latitude, longitude);
				if (finishListener != null) {
					finishListener.OnStreetViewPanoramaFinish(true);
				}
			}
		});
	}

	public void setPanoramaBearing(float bearing) {
		this.bearing = bearing;
	}

	public StreetViewInfo getCurrentStreetViewInfo() {
		return currentStreetViewInfo;
	}
}
