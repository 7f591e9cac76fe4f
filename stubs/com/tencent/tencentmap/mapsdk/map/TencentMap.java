package com.tencent.tencentmap.mapsdk.map;

import android.view.View;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent map SDK (a map renderer that can't be had here): the map shown by a
 * MapView, kept as plain objects: centre, zoom, markers, info windows and listeners. A tap on a
 * marker goes to the marker click listener; with none set, the marker's info window opens. A
 * marker's info window is the InfoWindowAdapter's view, or, where it gives none, the marker's
 * title and snippet.
 */
public class TencentMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		void onInfoWindowDettached(Marker marker, View view);
	}

	private final MapView mapView;
	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng center = new LatLng(0, 0);
	private int zoom = 10;
	private OnMapClickListener onMapClickListener;
	private OnMarkerClickListener onMarkerClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	private final Marker.InfoWindowHost infoWindowHost = new Marker.InfoWindowHost() {
		@Override
		public void showInfoWindow(Marker marker) {
			View view = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
			mapView.showInfoWindow(marker, view);
		}

		@Override
		public void hideInfoWindow(Marker marker) {
			View view = mapView.removeInfoWindow(marker);
			if (view != null && infoWindowAdapter != null) {
				infoWindowAdapter.onInfoWindowDettached(marker, view);
			}
		}
	};

	TencentMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, infoWindowHost);
		markers.add(marker);
		mapView.addMarkerView(marker);
		return marker;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setCenter(LatLng latLng) {
		center = latLng;
	}

	public LatLng getMapCenter() {
		return center;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	int getZoom() {
		return zoom;
	}

	void markerTapped(Marker marker) {
		if (onMarkerClickListener != null) {
			onMarkerClickListener.onMarkerClick(marker);
		} else {
			marker.showInfoWindow();
		}
	}

	void mapTapped(LatLng latLng) {
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(latLng);
		}
	}
}
