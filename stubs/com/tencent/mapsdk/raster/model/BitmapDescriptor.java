package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for the Tencent map SDK (a map renderer that can't be had here): a marker's picture,
 * a drawable resource.
 */
public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
