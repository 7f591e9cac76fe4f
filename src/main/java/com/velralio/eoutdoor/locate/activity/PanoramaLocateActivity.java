/*
 * Opens a street-view panorama at a point from the intent so the user can pick a location from it.
 * On title_right, the coordinates of the panorama now shown are saved to preferences under
 * "latlng" as "lat,lng", and the form named by the flag extra is opened again. A short message
 * tells the user when no panorama loads for the place. Pause, resume and destroy are passed on to
 * the panorama view.
 */
package com.velralio.eoutdoor.locate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.velralio.eoutdoor.personal.activity.SaleEditActivity;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.product.activity.PublishlActivity;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.view.TitleBarStyle;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanorama;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaView;

/**
 * 全景定位
 */
public class PanoramaLocateActivity extends BaseActivity  {
	private StreetViewPanoramaView mPanoramaView;
	private StreetViewPanorama mPanorama;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting the custom title must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_panarama_locate);
		TitleBarStyle.setStyle(this, 0, "全景定位", "确定");
		init();
	}

	/**
	 * 初始化函数
	 */
	private void init() {
		// Expected as "lat,lng", latitude first, the reverse of the extra PanoramaActivity reads;
		// a missing extra or a missing part throws.
		String prodjwd = getIntent().getStringExtra("LatLng");
		Log.i("PanoramaLocateActivity", "prodjwd===" + prodjwd);
		double lat = Double.parseDouble(prodjwd.split(",")[0]);
		double lng = Double.parseDouble(prodjwd.split(",")[1]);
		mPanoramaView = (StreetViewPanoramaView) findViewById(R.id.panorama_view);
		mPanorama = mPanoramaView.getStreetViewPanorama();
		// 设置全景图加载完成后回调
		mPanorama.setOnStreetViewPanoramaFinishListener(new StreetViewPanorama.OnStreetViewPanoramaFinishListner() {
			@Override
			public void OnStreetViewPanoramaFinish(boolean result) {
				// A result of false means no panorama loaded for the spot, and the message says
				// none is nearby.
				if (!result) {
					T.showShort(getApplicationContext(), "该地区附近没有全景");
				}
			}
		});
		mPanorama.setPosition(lat, lng);
	}

	/**
	 * 确定
	 * 
	 * @param view
	 */
	public void title_right(View view) {
		// With no panorama info, nothing is saved and any earlier "latlng" value stays, yet the
		// form is still opened.
		if (mPanorama.getCurrentStreetViewInfo() != null) {
			double lat = mPanorama.getCurrentStreetViewInfo().latitude;
			double lng = mPanorama.getCurrentStreetViewInfo().longitude;
			PreferenceUtils.setPrefString(PanoramaLocateActivity.this, "latlng", lat + "," + lng);
		}
		// 跳转回到原始activity
		String flag = getIntent().getStringExtra("flag");
		// "0" goes to PublishlActivity and any other value goes to SaleEditActivity. A missing
		// flag throws NullPointerException. Both are singleTask, so the form already open comes
		// back, with the screens above it closed.
		if (flag.equals("0")) {
			Intent intent = new Intent(PanoramaLocateActivity.this, PublishlActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(PanoramaLocateActivity.this, SaleEditActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 当Pause此ACtivity的时候必须调用Panoram的onPause
	 * */
	@Override
	protected void onPause() {
		mPanoramaView.onPause();
		super.onPause();
	}

	/**
	 * 当Resume或者ReStart次此ACtivity的时候,必须调用Panorama的onResume
	 * */
	@Override
	protected void onResume() {
		mPanoramaView.onResume();
		super.onResume();
	}

	/**
	 * 当Destroy此此ACtivity的时候，必须调用Panorama的onDestory
	 * */
	@Override
	protected void onDestroy() {
		mPanoramaView.onDestory();
		super.onDestroy();
	}
}
