package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for the Tencent map SDK (a map renderer that can't be had here): makes marker
 * pictures.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
