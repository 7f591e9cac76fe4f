package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for the Tencent map SDK (a map renderer that can't be had here): a marker on a map.
 * Its info window is shown and hidden by the map that holds it (the InfoWindowHost).
 */
public class Marker {

	/** The map side of a marker: puts its info window on the screen and takes it off. */
	public interface InfoWindowHost {
		void showInfoWindow(Marker marker);

		void hideInfoWindow(Marker marker);
	}

	private final MarkerOptions options;
	private final InfoWindowHost host;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options, InfoWindowHost host) {
		this.options = options;
		this.host = host;
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public BitmapDescriptor getIcon() {
		return options.getIcon();
	}

	public void showInfoWindow() {
		host.showInfoWindow(this);
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		if (infoWindowShown) {
			host.hideInfoWindow(this);
			infoWindowShown = false;
		}
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
