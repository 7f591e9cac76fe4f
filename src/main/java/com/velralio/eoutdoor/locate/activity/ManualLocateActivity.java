/*
 * Lets the user set a camera position by panning a map. The point under the map centre is shown as
 * "lat,lng" and kept in mCenter. The starting point comes from the "LatLng" extra, and each touch
 * release reads the new map centre. title_right passes the latest point and the incoming "flag" on
 * to PanoramaLocateActivity, and the lifecycle methods forward to the MapView.
 */
package com.velralio.eoutdoor.locate.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.velralio.eoutdoor.view.TitleBarStyle;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

/**
 * 
 *手动设置摄像机位置
 */
public class ManualLocateActivity extends BaseActivity implements View.OnTouchListener {
	private MapView mMapView;
	/**
	 * Holds the chosen point. Its coordinates stay 0.0 until the extra or a touch sets them, so in
	 * that case title_right sends "0.0,0.0".
	 */
	private final Location mCenter = new Location("");
	private TextView mPosition;
	private TencentMap tencentMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_manual_locate);
		TitleBarStyle.setStyle(this, 0, "手动定位", "全景");
		initUi();
	}

	private void initUi() {
		mMapView = (MapView) findViewById(R.id.map);
		mPosition = (TextView) findViewById(R.id.position);
		tencentMap = mMapView.getMap();
		mMapView.setOnTouchListener(this);

		String latLng = getIntent().getStringExtra("LatLng");
		if (!TextUtils.isEmpty(latLng)) {
			// The extra has the form "lat,lng" with latitude first. For example, "31.2,121.5"
			// centres the map at latitude 31.2 and longitude 121.5, at zoom 17.
			double lat = Double.parseDouble(latLng.split(",")[0]);
			double lng = Double.parseDouble(latLng.split(",")[1]);
			LatLng point = new LatLng(lat, lng);
			tencentMap.setCenter(point);
			tencentMap.setZoom(17);
			mPosition.setText(lat + "," + lng);
			mCenter.setLatitude(lat);
			mCenter.setLongitude(lng);
		}
	}

	private void updatePosition() {
		LatLng c = tencentMap.getMapCenter();
		double lat = c.getLatitude();
		double lng = c.getLongitude();
		mPosition.setText(lat + "," + lng);
		mCenter.setLatitude(lat);
		mCenter.setLongitude(lng);
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onStop() {
		mMapView.onStop();
		super.onStop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			updatePosition();
		}
		// Returning false leaves the event unconsumed, so the map still pans; only the release
		// updates the position.
		return false;
	}
	
	public void title_right(View view){
		double lat = mCenter.getLatitude();
		double lng = mCenter.getLongitude();
		String flag = getIntent().getStringExtra("flag");
		Intent intent = new Intent(this, PanoramaLocateActivity.class);
		intent.putExtra("flag", flag);
		intent.putExtra("LatLng", lat+","+lng);
		startActivity(intent);
	}
}
