package com.tencent.tencentmap.streetviewsdk;

/**
 * Stand-in for the Tencent street view SDK (a panorama renderer that can't be had here): where
 * the panorama on show was taken.
 */
public class StreetViewInfo {

	public final double latitude;
	public final double longitude;

	StreetViewInfo(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
