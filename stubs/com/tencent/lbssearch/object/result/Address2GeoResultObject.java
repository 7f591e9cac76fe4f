package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;

/**
 * Stand-in for the Tencent search service (a geocoding web service that can't be had here): the
 * point an address was placed at.
 */
public class Address2GeoResultObject extends BaseObject {

	public Address2GeoResult result;

	public static class Address2GeoResult {
		public Location location;
	}

	public static class Location {
		public double lat;
		public double lng;
	}
}
