package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Tencent map SDK (a map renderer that can't be had here): the view of a
 * TencentMap. It draws no tiles; each marker is a child view showing its picture (a tap on it is
 * a tap on the marker) and each open info window a child view at the top. Dragging moves the
 * centre (unless scroll gestures are off) and a tap without a drag is a tap on the map, at the
 * point under the finger. The map is flat: at zoom z a pixel spans 360 / (256 * 2^z) degrees.
 */
public class MapView extends FrameLayout {

	private final TencentMap map = new TencentMap(this);
	private final UiSettings uiSettings = new UiSettings();
	private final Map<Marker, View> infoWindows = new HashMap<Marker, View>();
	private final int touchSlop;
	private float downX, downY, lastX, lastY;
	private boolean dragged;
	private LatLng tapPoint;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public TencentMap getMap() {
		return map;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	// The stand-in holds no tiles, threads or caches, so the lifecycle asks nothing of it.
	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	void addMarkerView(final Marker marker) {
		ImageView view = new ImageView(getContext());
		if (marker.getIcon() != null) {
			view.setImageResource(marker.getIcon().getResourceId());
		}
		view.setContentDescription(marker.getTitle());
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.markerTapped(marker);
			}
		});
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	void showInfoWindow(Marker marker, View view) {
		removeInfoWindow(marker);
		if (view == null) {
			TextView text = new TextView(getContext());
			text.setBackgroundColor(Color.WHITE);
			text.setTextColor(Color.BLACK);
			text.setPadding(16, 8, 16, 8);
			text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
			view = text;
		}
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		infoWindows.put(marker, view);
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL));
	}

	View removeInfoWindow(Marker marker) {
		View view = infoWindows.remove(marker);
		if (view != null) {
			removeView(view);
		}
		return view;
	}

	private double degreesPerPixel() {
		return 360.0 / (256 * Math.pow(2, map.getZoom()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
				dragged = true;
			}
			if (uiSettings.isScrollGesturesEnabled()) {
				// the map follows the finger, so the centre moves the other way
				LatLng center = map.getMapCenter();
				map.setCenter(new LatLng(center.getLatitude() + (event.getY() - lastY) * degreesPerPixel(),
						center.getLongitude() - (event.getX() - lastX) * degreesPerPixel()));
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				LatLng center = map.getMapCenter();
				tapPoint = new LatLng(center.getLatitude() - (event.getY() - getHeight() / 2f) * degreesPerPixel(),
						center.getLongitude() + (event.getX() - getWidth() / 2f) * degreesPerPixel());
				performClick();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/** A tap on the map: at the point under the finger, or at the centre when no finger made it. */
	@Override
	public boolean performClick() {
		super.performClick();
		LatLng point = tapPoint == null ? map.getMapCenter() : tapPoint;
		tapPoint = null;
		map.mapTapped(point);
		return true;
	}
}
