/*
 * Shows products on a map in one of two modes, chosen by whether the "productlist" extra is
 * present. In both modes "prodjwd" is read as "lng|lat", and the map is drawn only when both parts
 * are present. With a list, each product that has usable coordinates gets a marker whose title is
 * its list index. CustInfoWindow builds each marker's info window from that product on first use,
 * and onMarkerClick re-centres the map and toggles the windows. Without a list, a single marker
 * titled with prodname is placed at the point, with the district and address taken from
 * prodposition.
 */
package com.velralio.eoutdoor.locate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.video.activity.ProductDetailActivity;
import com.velralio.eoutdoor.video.entity.Product;
import com.velralio.eoutdoor.view.TitleBarStyle;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapActivity;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *地图中设备信息
 */
public class MarkerActivity extends MapActivity implements TencentMap.OnMarkerClickListener {
	private String TAG = "MarkerActivity";
	private TencentMap tencentMap;
	private LatLng point = null;
	private List<Product> productlist = null;
	private String prodjwd;
	private String prodname;
	private String prodposition;
	private MapView mapView;
	private List<Marker> markerList;
	private CustInfoWindow custInfoWindow;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_itemized_overlay);

		// 根据intent中的hasPanorama，判断标题栏右侧显示全景还是隐藏全景
		if (getIntent().getBooleanExtra("hasPanorama", false)) {
			TitleBarStyle.setStyle(this, 0, "地图", "全景");
		} else {
			TitleBarStyle.setStyle(this, 0, "地图", null);
		}

		initGetIntentData();
		initView();
		initMap();
	}

	private void initGetIntentData() {
		prodjwd = getIntent().getStringExtra("prodjwd");
		prodname = getIntent().getStringExtra("prodname");
		prodposition = getIntent().getStringExtra("prodposition");
		productlist = (List<Product>) getIntent().getSerializableExtra("productlist");
	}

	private void initView() {
		mContext = this;
		mapView = (MapView) findViewById(R.id.map);
		tencentMap = mapView.getMap();
	}

	private void initMap() {
		if (prodjwd == null) {
			T.showShort(this, "经纬度获取失败，无法定位");
		} else {
			// split() takes a regex, so the pipe is escaped. Without a second field the second
			// string is empty, and the map is left empty.
			String lngString = prodjwd.split("\\|")[0];
			String latString = prodjwd.contains("|") ? prodjwd.split("\\|", -1)[1] : "";

			if (!TextUtils.isEmpty(lngString) && !TextUtils.isEmpty(latString)) {
				// Longitude comes first in prodjwd, but LatLng takes latitude first. For example,
				// "121.5|31.2" gives latitude 31.2 and longitude 121.5.
				double lng = Double.parseDouble(prodjwd.split("\\|")[0]);
				double lat = Double.parseDouble(prodjwd.split("\\|")[1]);
				this.point = new LatLng(lat, lng);
				init();
			}
		}
	}

	/**
	 * Called only after point is set. In list mode the map is still centred on the prodjwd point,
	 * at zoom 10, rather than on any marker.
	 */
	protected void init() {
		if (productlist != null) {
			// 为地图添加监听回调
			tencentMap.setOnMarkerClickListener(this);
			// 自定义InfoWindow
			setCustInfoWindow();
			tencentMap.setCenter(point);
			tencentMap.setZoom(10);
		} else {
			if (prodposition != null) {
				// prodposition needs at least four pipe-separated fields. Fields 2 and 3 are
				// joined, so "a|b|c|d" gives the snippet "cd".
				String district = prodposition.split("\\|")[2];
				String address = prodposition.split("\\|")[3];
				Marker marker = tencentMap.addMarker(new MarkerOptions()
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.red_location))
						.position(this.point).title(prodname)
						.snippet(district + address));
				marker.showInfoWindow();
			}
			tencentMap.setCenter(point);
			tencentMap.setZoom(17);
		}
	}

	// 自定义InfoWindow
	private void setCustInfoWindow() {
		custInfoWindow = new CustInfoWindow();
		tencentMap.setInfoWindowAdapter(custInfoWindow);
		markerList = new ArrayList<Marker>();
		// The title is the index i in productlist, not a count of markers added. A product skipped
		// for lacking coordinates therefore leaves every other title pointing at its own product.
		for (int i = 0; i < productlist.size(); i++) {
			Product product = productlist.get(i);
			if (!TextUtils.isEmpty(product.getProdjwd())) {
				String lngString = product.getProdjwd().split("\\|")[0];
				String latString = product.getProdjwd().contains("|") ? product.getProdjwd().split("\\|", -1)[1] : "";

				if (!TextUtils.isEmpty(lngString)&& !TextUtils.isEmpty(latString)) {
					double lng = Double.parseDouble(lngString);
					double lat = Double.parseDouble(latString);
					LatLng latLng = new LatLng(lat, lng);
					Marker marker = tencentMap.addMarker(new MarkerOptions()
							.position(latLng).title(i + "")// 通过标志位的不同来区分
																	// marker
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.red_location)));
					markerList.add(marker);
					// Type 1 is the only type for which getInfoWindow builds a view.
					custInfoWindow.addMarker(marker, 1);
				}
			}
		}
	}

	/**
	 * 处理方向标的点击事件
	 * 
	 */
	class CustInfoWindow implements TencentMap.InfoWindowAdapter {
		/**
		 * Maps each registered marker to its wrapper, and the wrapper caches the view once it is
		 * built.
		 */
		private HashMap<Marker, InfoWindowWrapper> map = new HashMap<Marker, InfoWindowWrapper>();

		public CustInfoWindow() {
		}

		/**
		 * Markers that are not in the map, or that have a type other than 1, get null. For type 1
		 * the view is inflated and filled on the first call, and the same view is returned on
		 * later calls.
		 */
		@Override
		public View getInfoWindow(Marker marker) {
			View view = null;
			InfoWindowWrapper wrapper = map.get(marker);
			if (wrapper != null) {
				switch (wrapper.type) {
				case 1:
					if (wrapper.infoWindow == null) {
						wrapper.holder = new WindowViewHolder();
						// Recovers the product index from the marker title. It is final because
						// the click listener below uses it, and that product's prodposition needs
						// four fields just as in the single-marker case.
						final int id = Integer.parseInt(marker.getTitle());
						String district = productlist.get(id).getProdposition().split("\\|")[2];
						String address = productlist.get(id).getProdposition().split("\\|")[3];
						
						((WindowViewHolder) wrapper.holder).title.setText(productlist.get(id).getProdname());
						((WindowViewHolder) wrapper.holder).address.setText(district+address);
						((WindowViewHolder) wrapper.holder).button.setText("查看详细");
						((WindowViewHolder) wrapper.holder).button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								T.showShort(mContext, productlist.get(id).getProdname());
								Intent intent = new Intent(MarkerActivity.this, ProductDetailActivity.class);
								intent.putExtra("prodid", productlist.get(id).getProdid());
								intent.putExtra("equipmentno", productlist.get(id).getEquipmentno());
								intent.putExtra("prodname", productlist.get(id).getProdname());
								startActivity(intent);
							}
						});
						wrapper.infoWindow = ((WindowViewHolder) wrapper.holder).root;
					}
					view = wrapper.infoWindow;
					break;
				}
			}
			return view;
		}

		@Override
		public void onInfoWindowDettached(Marker marker, View view) {
		}

		public void addMarker(Marker marker, int type) {
			InfoWindowWrapper wrapper = new InfoWindowWrapper();
			wrapper.type = type;
			map.put(marker, wrapper);
		}

		public void removeMarker(Marker marker) {
			map.remove(marker);
		}

		public void removeAll() {
			map.clear();
		}

		/**
		 * holder is typed Object, so each use casts it to WindowViewHolder.
		 */
		class InfoWindowWrapper {
			Object holder;
			View infoContent;
			View infoWindow;
			int type;
		}

		class WindowViewHolder {
			ViewGroup root;
			LinearLayout layout;
			TextView title;
			TextView address;
			LinearLayout contentLayout;
			Button button;

			public WindowViewHolder() {
				// Inflates the info window layout without a parent; root is the view that
				// getInfoWindow caches and returns.
				root = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.layout_map_infowindow, null);
				title = (TextView) root.findViewById(R.id.tv_name);
				address = (TextView) root.findViewById(R.id.tv_address);
				button = (Button)root.findViewById(R.id.tv_godetail);
			}
		}

	}

	/**
	 * Passes the raw prodjwd string on, not a parsed point.
	 */
	public void title_right(View view) {
		Intent intent = new Intent(this, PanoramaActivity.class);
		intent.putExtra("prodjwd", prodjwd);
		startActivity(intent);
	}
	
	public void title_left(View view){
		finish();
	}

	@Override
	public boolean onMarkerClick(Marker clickedMarker) {
		// This listener is set only in list mode, so productlist is non-null here. The map
		// re-centres on the clicked product by parsing its prodjwd again. Example with three
		// markers: clicking marker "1" while its window is hidden hides windows 0 and 2 and shows
		// window 1, and clicking it again hides window 1.
		final int id = Integer.parseInt(clickedMarker.getTitle());
		double lng = Double.parseDouble(productlist.get(id).getProdjwd().split("\\|")[0]);
		double lat = Double.parseDouble(productlist.get(id).getProdjwd().split("\\|")[1]);
		tencentMap.setCenter(new LatLng(lat, lng));
		// 处理信息框是否显示情况
		if (!clickedMarker.isInfoWindowShown()) {
			// 先隐藏其他标记的信息框
			for (Marker marker : markerList) {
				// Compares references, so only the clicked marker object is skipped.
				if (marker != clickedMarker) {
					marker.hideInfoWindow();
				}
			}
			clickedMarker.showInfoWindow();
			return false;
		}
		clickedMarker.hideInfoWindow();
		return false;
	}

	@Override
	protected void onDestroy() {
		// The MapView receives each lifecycle call before the activity's own handling.
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onStop() {
		mapView.onStop();
		super.onStop();
	}
}
