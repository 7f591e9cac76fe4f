package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location SDK (a device that can't be had here): receives the fixes
 * the location manager delivers.
 */
public interface TencentLocationListener {

	void onLocationChanged(TencentLocation location, int error, String reason);

	void onStatusUpdate(String name, int status, String desc);
}
