package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location SDK (a device that can't be had here): how much a fix should
 * tell. Every level gets the city here.
 */
public class TencentLocationRequest {

	private int requestLevel;

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	public TencentLocationRequest setRequestLevel(int requestLevel) {
		this.requestLevel = requestLevel;
		return this;
	}
}
