package com.tencent.tencentmap.mapsdk.map;

/**
 * Stand-in for the Tencent map SDK (a map renderer that can't be had here): which gestures move
 * the map. The stand-in's map has no zoom gesture, so only the scroll setting acts.
 */
public class UiSettings {

	private boolean scrollGesturesEnabled = true;
	private boolean zoomGesturesEnabled = true;

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGesturesEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}

	boolean isScrollGesturesEnabled() {
		return scrollGesturesEnabled;
	}
}
