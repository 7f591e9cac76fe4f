package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for the Tencent map SDK (a map renderer that can't be had here): a point, latitude
 * first.
 */
public class LatLng {

	private final double latitude;
	private final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
