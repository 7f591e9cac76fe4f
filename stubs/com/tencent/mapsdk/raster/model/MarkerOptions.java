package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for the Tencent map SDK (a map renderer that can't be had here): what a marker is to
 * be: picture, position, title and snippet.
 */
public class MarkerOptions {

	private BitmapDescriptor icon;
	private LatLng position;
	private String title;
	private String snippet;

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
