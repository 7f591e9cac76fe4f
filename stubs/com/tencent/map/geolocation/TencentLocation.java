package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location SDK (a device that can't be had here): one location fix,
 * the position and the city it lies in.
 */
public class TencentLocation {

	/** The fix is good. */
	public static final int ERROR_OK = 0;
	/** No position could be had for the set city. */
	public static final int ERROR_UNKNOWN = 404;

	private final String city;
	private final double latitude;
	private final double longitude;

	TencentLocation(String city, double latitude, double longitude) {
		this.city = city;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
