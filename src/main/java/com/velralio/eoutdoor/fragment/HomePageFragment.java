/*
 * The home screen builds its view once, keeps it and reuses it, then starts separate jobs: a
 * signed access-token request for the video API, a pull-to-refresh list of recommended products
 * under a banner header, a banner image request and one device location fix. The location callback
 * saves the city in preferences and the coordinate string prodjwd. The district picked in the city
 * popup lives in the district field and in preferences. Both are joined onto the city when opening
 * category lists or the product map. The Volley requests are tagged with this fragment, so
 * onDestroy cancels them along with location updates and the banner cycle.
 */
package com.velralio.eoutdoor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.SearchActivity;
import com.velralio.eoutdoor.adapter.RecommendAdvListAdapter;
import com.velralio.eoutdoor.entity.City;
import com.velralio.eoutdoor.entity.HomeImg;
import com.velralio.eoutdoor.entity.ResultList;
import com.velralio.eoutdoor.locate.activity.CityChangeActivity;
import com.velralio.eoutdoor.locate.activity.MarkerActivity;
import com.velralio.eoutdoor.locate.helper.CityDBDao;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.velralio.eoutdoor.video.activity.ProductDetailActivity;
import com.velralio.eoutdoor.video.activity.ProductListActivity;
import com.velralio.eoutdoor.video.datasource.ProductDataSource;
import com.velralio.eoutdoor.video.entity.Product;
import com.velralio.eoutdoor.video.utils.SignUtil;
import com.velralio.eoutdoor.video.view.PictureTipsPopupWindow;
import com.velralio.eoutdoor.view.ImageCycleView;
import com.velralio.eoutdoor.view.SelectCityPopupWindow;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCPullrefshHelper;
import com.squareup.picasso.Picasso;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.videogo.openapi.EzvizAPI;
import com.videogo.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for popup city choices and for location results, and acts as the tag for its own Volley
 * requests.
 */
public class HomePageFragment extends Fragment implements SelectCityPopupWindow.CitySelectListener,TencentLocationListener{
	private View rootView;
	/**
	 * Assigned after initAccessToken queues its request, and read later by that request's response
	 * listener to install the token.
	 */
	private EzvizAPI mEzvizAPI = null;
	private String TAG = "HomeFragment";
	private ImageCycleView imageCycleView;
	/**
	 * Set after the first fix handled while attached, so later fixes do not overwrite the label,
	 * the stored city or prodjwd.
	 */
	private Boolean isLocated = false;
	private SelectCityPopupWindow selectCityPopupWindow;
	private PictureTipsPopupWindow pictureTipsPopupWindow;
	private List<String> list;
	/**
	 * Holds "longitude|latitude" from the location fix until getProductList replaces it with the
	 * first returned product's coordinates.
	 */
	private String prodjwd;
	private List<Product> productlist;
	private TencentLocationRequest request;
	private TencentLocationManager mLocationManager;
	@ViewInject(R.id.tv_titlebar_title)
	private TextView tv_titlebar_title;
	@ViewInject(R.id.tv_located_city)
	private TextView tv_located_city;
	@ViewInject(R.id.product_listview)
	private PullToRefreshListView mListView;
	private MVCHelper<List<Product>> listViewHelper;
	private RecommendAdvListAdapter recommendAdvListAdapter;
	private ImageLoader mImageLoader;
	private ImageView iv_transport_media;
	private ImageView iv_building_media;
	private ImageView iv_market_media;
	private ImageView iv_outdoor_suit;
	private ImageView iv_material_store;
	/**
	 * Null means no district filter; otherwise it is joined to the city as "city|district" in
	 * product queries.
	 */
	private String district = null;
	/**
	 * Filled by initAdv with one link per banner item, in server order.
	 */
	private ArrayList<String> advImageUrl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On a later call the same inflated view is detached from its old parent and returned, so
		// the requests and setup in the else branch run only on first creation.
		if (rootView != null) {
			final ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}else{
			// The view is inflated and injected before initRecommendAdv touches mListView and
			// before any location callback writes tv_located_city.
			rootView = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_home_page, null);
			ViewUtils.inject(this, rootView);
			initAccessToken();
			initRecommendAdv();
			// The manager must exist before loadLocation registers for updates, and onDestroy uses
			// it to remove them.
			mLocationManager = TencentLocationManager.getInstance(getActivity());
			loadLocation(); 
			initAdv();
			mEzvizAPI = EzvizAPI.getInstance();
			tv_titlebar_title.setVisibility(View.VISIBLE);
			pictureTipsPopupWindow = new PictureTipsPopupWindow(getActivity());
			mImageLoader = ImageLoader.getInstance();
		}
		return rootView;
	}
	
	
	/**
	 * Fetches the banner list and passes each item's linkpic to imageCycleView, which
	 * initRecommendAdv has already created, switching every 10 * 1000 = 10000 ms.
	 */
	private void initAdv(){
		
		advImageUrl = new ArrayList<String>();
		JsonObjectRequest request = new JsonObjectRequest(
				"http://media-api.example/api/appapi.aspx?action=gethomeimg", 
				null, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "response:" + response.toString());
						Gson gson = new Gson();
						try {
							Type type = new TypeToken<ResultList<HomeImg>>() { }.getType();
							ResultList<HomeImg> msg = gson.fromJson(response.toString(), type);
							// A parsed but unsuccessful reply shows the server's message. A
							// missing item list or malformed JSON lands in the catch below.
							if (msg.isSuccess()) {
								List<HomeImg> temp = msg.getItems();
								for(int i = 0; i < temp.size(); i++){
									advImageUrl.add(temp.get(i).getLinkpic());
								}
								imageCycleView.setImageScaleType(ImageView.ScaleType.FIT_XY);
								imageCycleView.setBroadcastTimeIntevel(10 * 1000);
								imageCycleView.setImageResources(advImageUrl, advCycleViewListener);
							}else {
								T.showShort(getActivity(), msg.getMsg());
							}
						} catch (Exception e) {
							T.showShort(getActivity(), "\u6570\u636e\u89e3\u6790\u5931\u8d25\uff1a" + e.toString());
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						T.showShort(getActivity(),getString(R.string.net_error_tip));
					}
				});
		request.setTag(this);
		VolleyUtil.getQueue(getActivity()).add(request);
	}
	
	/**
	 * Inflates the header holding the banner and five category images, wires their clicks, and
	 * starts loading recommended products (Istj 1, typeid 0, empty keytypename) through
	 * ProductDataSource; refresh() triggers the first page.
	 */
	private void initRecommendAdv(){
		recommendAdvListAdapter = new RecommendAdvListAdapter(getActivity());
		listViewHelper = new MVCPullrefshHelper<List<Product>>(mListView);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_homefragment, null);
		imageCycleView = (ImageCycleView) view.findViewById(R.id.adv_cycle_view);
		iv_outdoor_suit = (ImageView) view.findViewById(R.id.iv_outdoor_suit);
		iv_transport_media = (ImageView) view.findViewById(R.id.iv_transport_media);
		iv_building_media  = (ImageView) view.findViewById(R.id.iv_building_media);
		iv_market_media = (ImageView) view.findViewById(R.id.iv_market_media);
		iv_material_store = (ImageView) view.findViewById(R.id.iv_material_store);
		iv_outdoor_suit.setOnClickListener(MediaCategoryClickListener);
		iv_transport_media.setOnClickListener(MediaCategoryClickListener);
		iv_building_media.setOnClickListener(MediaCategoryClickListener);
		iv_market_media.setOnClickListener(MediaCategoryClickListener);
		iv_material_store.setOnClickListener(MediaCategoryClickListener);
		// The header is added here, before the helper sets the adapter, as ListView on older
		// Android versions requires.
		mListView.getRefreshableView().addHeaderView(view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// positions are shifted by the list's header views
				Product product = recommendAdvListAdapter.getItem(position - 2);
				Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
				intent.putExtra("prodid", product.getProdid());
				intent.putExtra("equipmentno", product.getEquipmentno());
				intent.putExtra("prodname", product.getProdname());
				intent.putExtra("prodimg", product.getProdpic());
				startActivity(intent);
			}
		});
		Map<String, String> params = new HashMap<String, String>();  
        params.put("keytypename", "");
        params.put("typeid", "0");
        params.put("Istj", "1");
        listViewHelper.setDataSource(new ProductDataSource(params));
		listViewHelper.setAdapter(recommendAdvListAdapter);
		listViewHelper.refresh();
	}
	
	
	/**
	 * Rebuilds the popup's choices: a fixed first entry that onCitySelect and onResume treat as
	 * "no district", then the districts of the stored city looked up through CityDBDao. It runs on
	 * every resume and after the first location fix, so the choices follow the saved city.
	 */
	private void initCityList(){
		
		list = new ArrayList<String>();
		list.add("\u4e0d\u9650");
		Log.i("test", "cityName===" + PreferenceUtils.getPrefString(getActivity(), "city", ""));
		String code = CityDBDao.getCityId(PreferenceUtils.getPrefString(getActivity(), "city", ""), getActivity());
		List<City> cityList = CityDBDao.getDistricts(code, getActivity());
		Log.i("test", "code===" + code);
		Log.i("test", "cityList===" + cityList.toString());
		for(City area : cityList){
			list.add(area.getName());
		}
	}
	
	@OnClick(R.id.tv_located_city)
	public void onLoactingCity(View v){
		showSelectCityWindow();
	}
	
	
	/**
	 * Creates the popup once and reuses it, showing the current list under the location and search
	 * bar each time.
	 */
	private void showSelectCityWindow(){
		if (selectCityPopupWindow == null) {
			selectCityPopupWindow = new SelectCityPopupWindow(getActivity(), this);
		}
		selectCityPopupWindow.showWindow(rootView.findViewById(R.id.ll_location_and_search), true, list);
	}
	
	
	/**
	 * Builds the signed request body with SignUtil, posts it, and reads result.data.accessToken
	 * from the reply. The token goes both to the video API instance and to the "accesstoken"
	 * preference.
	 */
	private void initAccessToken(){
		String access = SignUtil.getGetAccessTokenSign("13800000000");
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(access);
		} catch (JSONException e1) {
			T.showShort(getActivity(), "\u6570\u636e\u8f6c\u6362\u5f02\u5e38\uff1a" + e1.toString());
			e1.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(
				"https://open.ys7.com:443/api/method", jsonObject, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "access token response received");
						try {
							JSONObject jsonObject = new JSONObject(response.toString());
							String accessToken = jsonObject.getJSONObject("result").getJSONObject("data").getString("accessToken");
							mEzvizAPI.setAccessToken(accessToken);
							PreferenceUtils.setPrefString(getActivity(), "accesstoken", accessToken);
						} catch (Exception e) {
							T.showShort(getActivity(), "AccessToken\u6570\u636e\u89e3\u6790\u5931\u8d25\uff1a" + e.toString());
							e.printStackTrace();
						}
        				
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						T.showShort(getActivity(),getString(R.string.net_error_tip));
					}
				});
		request.setTag(this);
		VolleyUtil.getQueue(getActivity()).add(request);
	}
	
	
	/**
	 * The scan button opens the product map for the stored city and the current district.
	 */
	@OnClick(R.id.tv_located_scan)
	public void onClickLocate(View view){
		getProductList();
	}
	
	@OnClick(R.id.et_search_input)
	public void onClickHomeSearch(View view){
		Intent intent = new Intent(getActivity(), SearchActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Restarts the banner cycle, rebuilds the district list and restores the label from
	 * preferences. A stored district equal to the list's fixed first entry shows the saved city
	 * (with a fixed fallback) and clears the field. A null preference leaves both the label and
	 * district unchanged.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(imageCycleView != null){
			imageCycleView.startImageCycle();
		}
		initCityList();
		district = PreferenceUtils.getPrefString(getActivity(), "district", null);
		if(district != null){
			if(district.equals("\u4e0d\u9650")){
				tv_located_city.setText(PreferenceUtils.getPrefString(getActivity(), "city", "\u798f\u5dde\u5e02"));
				district = null;
			}else{
				tv_located_city.setText(district);
			}
		}
		
	}
	
	/**
	 * Stops the banner from switching images while the fragment is not visible.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(imageCycleView != null){
			imageCycleView.stopImageCycle();
		}
	}

	/**
	 * Location updates are removed and this fragment's tagged requests cancelled, so their
	 * callbacks do not run against the destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(imageCycleView != null){
			imageCycleView.stopImageCycle();
		}
		mLocationManager.removeUpdates(this);
		VolleyUtil.getQueue(getActivity()).cancelAll(this);
	}

	

	/**
	 * The fixed first entry shows the saved city and clears the district field without writing
	 * preferences. Any other name is kept as the district and stored in preferences with its list
	 * position.
	 */
	@Override
	public void onCitySelect(String name, int position) {
		if(name.equals("\u4e0d\u9650")){
			 name = PreferenceUtils.getPrefString(getActivity(), "city", "\u798f\u5dde\u5e02");
			 district = null;
		}else{
			 district = name;
			 PreferenceUtils.setPrefInt(getActivity(), "district_position", position);
			 PreferenceUtils.setPrefString(getActivity(), "district", district);
		}
		tv_located_city.setText(name);
	}

	/**
	 * Request code 1 opens the city picker; its result arrives in onActivityResult.
	 */
	@Override
	public void onCityChange() {
		Intent intent = new Intent(getActivity(), CityChangeActivity.class);
		startActivityForResult(intent,1);
	}
	
	/**
	 * A RESULT_CITY reply with data shows the new city and stores district position 0 and a null
	 * district. A null Intent is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (resultCode) {
			case CityChangeActivity.RESULT_CITY:
				tv_located_city.setText(data.getStringExtra("city"));
				PreferenceUtils.setPrefInt(getActivity(), "district_position", 0);
				PreferenceUtils.setPrefString(getActivity(), "district", null);
			default:
				break;
			}
		}
	}
	
	/**
	 * Registers this fragment for updates at request level 3; onLocationChanged removes them after
	 * the first successful fix.
	 */
	public void loadLocation() {
		request =  TencentLocationRequest.create().setRequestLevel(3);
		mLocationManager.requestLocationUpdates(request, this);
	}
	
	@Override
	public void onLocationChanged(TencentLocation location, int error, String reason) {
		// On success while unlocated and attached, the city goes to the label and preferences and
		// prodjwd becomes "longitude|latitude", so 120.5 and 30.25 give "120.5|30.25". Then the
		// district list is rebuilt for that city.
		if (error == TencentLocation.ERROR_OK) {
			if (!isLocated && this.getActivity() != null) {
				tv_located_city.setText(location.getCity());
				PreferenceUtils.setPrefString(getActivity(), "city", location.getCity());
				double longitude = location.getLongitude();  
				double latitude = location.getLatitude();
				prodjwd = longitude + "|" + latitude;
				initCityList();
				isLocated = true;
			}
            // Updates stop after any successful fix. On error the label shows "Failed" and updates
            // keep coming.
            mLocationManager.removeUpdates(this);
        } else {  
        	tv_located_city.setText("Failed");
        }  
	}

	@Override
	public void onStatusUpdate(String arg0, int arg1, String arg2) {
		
	}
	
	/**
	 * Four category images open ProductListActivity with prodjwd, the stored city (plus
	 * "|district" when set, so city A and district B give "A|B") and a category keyword. The
	 * material-store image shows the picture tips popup instead.
	 */
	public View.OnClickListener MediaCategoryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent toIntent=new Intent(getActivity(), ProductListActivity.class);
			toIntent.putExtra("prodjwd", prodjwd);
			String city = PreferenceUtils.getPrefString(getActivity(), "city", "");
			if(district != null){
				city += "|" + district;
			}
			toIntent.putExtra("prodcity", city);
			switch (v.getId()) {
				case R.id.iv_transport_media:
					toIntent.putExtra("keytypename", "\u4ea4\u901a\u5a92\u4f53");
					getActivity().startActivity(toIntent);
					break;
				case R.id.iv_building_media:
					toIntent.putExtra("keytypename", "\u697c\u5b87\u5a92\u4f53");
					getActivity().startActivity(toIntent);
					break;
				case R.id.iv_outdoor_suit:
					toIntent.putExtra("keytypename", "\u6237\u5916\u5927\u724c");
					getActivity().startActivity(toIntent);
					break;
				case R.id.iv_market_media:
					toIntent.putExtra("keytypename", "\u5546\u8d85\u5a92\u4f53");
					getActivity().startActivity(toIntent);
					break;
				case R.id.iv_material_store:
					pictureTipsPopupWindow.showWindow(rootView.findViewById(R.id.ll_home));
					break;
				default:
					break;
			}
			
		}
	};
	
	
	/**
	 * Banner clicks do nothing. Each banner image loads through Picasso with a placeholder
	 * drawable until the download completes.
	 */
	private ImageCycleView.ImageCycleViewListener advCycleViewListener =  new ImageCycleView.ImageCycleViewListener() {
		
		@Override
		public void onImageClick(int position, View imageView) {
		}
		@Override
		public void displayImage(String imageURL, ImageView imageView) {  
			Picasso.with(getActivity())
				.load(imageURL)
				.placeholder(R.drawable.bj_chang)
				.into(imageView);
		}

	};
	
	

	/**
	 * Posts a product query for the stored city (fixed default when unset) plus district, asking
	 * for page 1 with page size 10000 so one page carries the results. A successful, non-empty
	 * reply opens MarkerActivity with the whole list.
	 */
	private void getProductList(){
		String city = PreferenceUtils.getPrefString(getActivity(), "city", "\u798f\u5dde\u5e02");
		if(district != null){
			city += "|"+district;
		}
		Log.i(TAG, "city===" + city);
		Map<String, String> params = new HashMap<String, String>();  
        params.put("keytypename", "");
        params.put("typeid", "0");
        params.put("prodcity", city);
        params.put("currentpageindex", "1");
        params.put("pagesize", "10000");
		Request<JSONObject> request = new NormalPostRequest(Request.Method.POST, "http://media-api.example/api/appapi.aspx?action=productlist", new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i(TAG, "response:" + response.toString());
				Gson gson = new Gson();
    			try {
    				ResultList<Product> result;
    				Type type = new TypeToken<ResultList<Product>>() { }.getType();  
					result  = gson.fromJson(response.toString(), type);
    				// A failed or empty result shows a message. Parse errors are only logged.
    				if (result.isSuccess() && !result.getItems().isEmpty()) {
    					// Gson builds an untyped List as an ArrayList, so this cast holds and the
    					// list can go into the Intent as a Serializable.
    					productlist = (ArrayList<Product>)result.getItems();
    					Intent intent = new Intent(getActivity(), MarkerActivity.class);
    					// The coordinates of the first product replace the located
    					// "longitude|latitude".
    					prodjwd = productlist.get(0).getProdjwd();
    					intent.putExtra("prodjwd", prodjwd);
    					intent.putExtra("productlist", (Serializable)productlist);
    					startActivity(intent);
    				}else{
    					T.showShort(getActivity(), "\u8be5\u5730\u533a\u6682\u65e0\u4ea7\u54c1");
    				}
    			} catch (Exception e) {
    				Log.i(TAG, "\u6570\u636e\u89e3\u6790\u5931\u8d25:" + e.toString());
    			}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				T.showLong(getActivity(), getString(R.string.net_error_tip));
				
			}
		}, params);
		request.setTag(this);
		VolleyUtil.getQueue(getActivity()).add(request);
	}
}
