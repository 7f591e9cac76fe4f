package com.tencent.lbssearch.object.param;

/**
 * Stand-in for the Tencent search service (a geocoding web service that can't be had here): an
 * address to be placed, and the region it is looked for in (the stand-in's places all lie in the
 * regions the app offers, so it looks in all of them).
 */
public class Address2GeoParam {

	private String address;
	private String region;

	public Address2GeoParam address(String address) {
		this.address = address;
		return this;
	}

	public Address2GeoParam region(String region) {
		this.region = region;
		return this;
	}

	public String getAddress() {
		return address;
	}
}
