package com.tencent.tencentmap.streetviewsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Tencent street view SDK (a panorama renderer that can't be had here): the view
 * of a StreetViewPanorama. It draws nothing; the lifecycle asks nothing of it.
 */
public class StreetViewPanoramaView extends View {

	private final StreetViewPanorama panorama = new StreetViewPanorama();

	public StreetViewPanoramaView(Context context) {
		super(context);
	}

	public StreetViewPanoramaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StreetViewPanorama getStreetViewPanorama() {
		return panorama;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestory() {
	}
}
