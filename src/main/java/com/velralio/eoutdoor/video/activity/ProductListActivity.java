/*
 * Shows a pull-to-refresh list of products that match a keyword, a media category, a district, a
 * sale status and price, attribute and time filters, and lets the user open a product or see the
 * loaded products on a map. onCreate reads the intent extras, builds the adapter and list helper,
 * and loads the media categories over Volley; it also builds the district and sale option lists.
 * The category, district, sale and filter popups each report their choice through a listener
 * method that stores it in this activity's filter fields and then calls setChange. setChange packs
 * every field into a parameter map and reloads the list from page one.
 */
package com.velralio.eoutdoor.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.velralio.eoutdoor.entity.City;
import com.velralio.eoutdoor.entity.ResultList;
import com.velralio.eoutdoor.locate.activity.MarkerActivity;
import com.velralio.eoutdoor.locate.helper.CityDBDao;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.velralio.eoutdoor.video.adapter.CompanyProducListAdapter;
import com.velralio.eoutdoor.video.datasource.ProductDataSource;
import com.velralio.eoutdoor.video.entity.Area;
import com.velralio.eoutdoor.video.entity.FirstItem;
import com.velralio.eoutdoor.video.entity.Product;
import com.velralio.eoutdoor.video.view.CascadingMenuView;
import com.velralio.eoutdoor.video.view.FilterPopupWindow;
import com.velralio.eoutdoor.video.view.MediaCategoriesPopWindow;
import com.velralio.eoutdoor.view.LoadingDialog;
import com.velralio.eoutdoor.view.SelectAbleSalePopupWindow;
import com.velralio.eoutdoor.view.SelectCityPopupWindow;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCPullrefshHelper;
import com.videogo.util.Utils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 产品筛选结果列表
 * 
 */
public class ProductListActivity extends BaseActivity implements
		SelectCityPopupWindow.CitySelectListener,
		SelectAbleSalePopupWindow.AbleSaleSelectListener,
		FilterPopupWindow.FilterOKListener {
	/**
	 * Assigned in initView, so code that uses it during onCreate, such as initCityList, must run
	 * after initView.
	 */
	private Context mContext;
	private String keyword;
	private String keytypename;
	private String typeid;
	private LoadingDialog loadDialog;
	/**
	 * Starts empty in initView and is replaced by the server's items only on a successful
	 * response; while it stays empty the category popup refuses to open.
	 */
	private ArrayList<FirstItem> mediaCategoryList;
	private String TAG = "ProductListActivity";
	private MediaCategoriesPopWindow cascadingMenuPopWindow = null;
	private SelectCityPopupWindow selectCityPopupWindow;
	private SelectAbleSalePopupWindow selectAbleSalePopupWindow;
	private List<String> cityList;
	private List<String> saleList;
	private FilterPopupWindow filtratePopupWindow = null;
	// filter
	private String prodcity;
	/**
	 * Together with prodcity, these filter fields stay null until their popup reports a choice,
	 * and setChange sends them in the map as they are.
	 */
	private String prodavailablesituation;
	private String prodtoprice_b;
	private String prodtoprice_e;
	private String prodattribute;
	private String prodtimes_b;
	@ViewInject(R.id.rb_media_filter)
	private RadioButton rb_media_filter;
	@ViewInject(R.id.rb_media_categories)
	private RadioButton rb_media_categories;
	@ViewInject(R.id.rb_media_area)
	private RadioButton rb_media_area;
	@ViewInject(R.id.rb_media_sale)
	private RadioButton rb_media_sale;
	/**
	 * Wraps mListView; setChange gives it a new data source on every filter change, and onDestroy
	 * releases it.
	 */
	private MVCHelper<List<Product>> listViewHelper;
	@ViewInject(R.id.product_listview)
	private PullToRefreshListView mListView;
	/**
	 * Shared by the list helper, the row click handler and the locate button, which all read the
	 * products currently loaded into it.
	 */
	private CompanyProducListAdapter mAdapter = null;
	// title
	@ViewInject(R.id.titlebar_layout)
	private RelativeLayout titlebar_layout;
	@ViewInject(R.id.iv_titlebar_left)
	private ImageView iv_titlebar_left;
	@ViewInject(R.id.tv_titlebar_title)
	private TextView tv_titlebar_title;
	@ViewInject(R.id.iv_titlebar_right)
	private ImageView iv_titlebar_right;

	/**
	 * Views must be injected before initTitleBar touches them, and initView must run before
	 * getMediaCategory and initCityList because it creates loadDialog and sets mContext.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_activity_productlist);
		ViewUtils.inject(this);
		initTitleBar();
		initGetIntentData();
		initView();

		getMediaCategory();
		initCityList();
		initSaleList();
		Utils.clearAllNotification(this);
	}

	/**
	 * 初始化titlebar
	 */
	private void initTitleBar() {
		// The "flag" extra wins as the title; when it is absent or empty, the category name passed
		// in "keytypename" is shown.
		String title = getIntent().getStringExtra("flag");
		Log.i("test", "title===" + title); 
		if (TextUtils.isEmpty(title)) {
			title = getIntent().getStringExtra("keytypename");
		}
		tv_titlebar_title.setText(title);
		tv_titlebar_title.setVisibility(View.VISIBLE);
		iv_titlebar_left.setVisibility(View.VISIBLE);
		iv_titlebar_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProductListActivity.this.finish();
			}
		});
		iv_titlebar_right.setImageResource(R.drawable.ic_locate);
		iv_titlebar_right.setVisibility(View.VISIBLE);
		iv_titlebar_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returning on an empty list keeps get(0) below from failing; the first product's
				// coordinates are sent as prodjwd along with the whole loaded list.
				if (mAdapter.getData().isEmpty()) {
					T.showShort(mContext, "该地区暂无产品");
					return;
				}
				Intent intent = new Intent(ProductListActivity.this,
						MarkerActivity.class);
				intent.putExtra("prodjwd", mAdapter.getData().get(0)
						.getProdjwd());
				intent.putExtra("productlist",
						(Serializable) mAdapter.getData());
				startActivity(intent);
			}
		});
	}

	private void initGetIntentData() {
		keytypename = getIntent().getStringExtra("keytypename");
		keyword = getIntent().getStringExtra("keyword");
		// typeid falls back to "0" when the intent carries no type id.
		typeid = getIntent().getExtras().getString("typeid", "0");
		// A city passed in here is used by the first load; a later district choice replaces it.
		prodcity = getIntent().getStringExtra("prodcity");
	}

	private void initView() {
		mContext = this;
		mAdapter = new CompanyProducListAdapter(this);
		loadDialog = new LoadingDialog(this);
		mediaCategoryList = new ArrayList<FirstItem>();

		listViewHelper = new MVCPullrefshHelper<List<Product>>(mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list counts its header row in position, so one is subtracted
				// to index the adapter; position 1 maps to product 0.
				Product product = mAdapter.getItem(position - 1);
				Intent intent = new Intent(mContext, ProductDetailActivity.class);
				intent.putExtra("prodid", product.getProdid());
				intent.putExtra("equipmentno", product.getEquipmentno());
				intent.putExtra("prodname", product.getProdname());
				intent.putExtra("prodimg", product.getProdpic());
				startActivity(intent);
			}
		});
		// Starts the first load, using only the values taken from the intent.
		setChange();
	}

	/**
	 * 获取顶部媒体分类id
	 */
	private void getMediaCategory() {
		NormalPostRequest request = null;
		loadDialog.setTitle("正在获取...");
		// The dialog is shown before sending, and both the success and error callbacks dismiss it.
		loadDialog.show();
		String url = "http://api.example/api/appapi.aspx?action=getprodtypelist2";
		request = new NormalPostRequest(Request.Method.POST, url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "response:" + response.toString());
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
						Gson gson = new Gson();
						try {
							Type type = new TypeToken<ResultList<FirstItem>>() {
							}.getType();
							ResultList<FirstItem> result = gson.fromJson(
									response.toString(), type);
							// On success the category list is replaced; on failure the server
							// message is shown. A parse exception is only logged, which leaves the
							// list empty.
							if (result.isSuccess()) {
								mediaCategoryList = (ArrayList<FirstItem>) result
										.getItems();
							} else {
								T.showShort(mContext, result.getMsg());
							}
						} catch (Exception e) {
							Log.i(TAG, "数据解析失败:" + e.toString());
						}
					}

					// 定义错误的回调方法
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
						T.showLong(mContext, getString(R.string.net_error_tip));
						Log.e(TAG, "error===" + error.getMessage(), error);
					}
				}, null);
		// 设置请求的Tag标签
		request.setTag(this);
		// 将请求加入全局请求队列中
		VolleyUtil.getQueue(this).add(request);
	}

	/**
	 * 初始化cityList
	 */
	private void initCityList() {
		// Entry 0 is the "不限" (unrestricted) option; the district names of the city saved in
		// preferences follow, looked up by name to id and then by id to districts.
		cityList = new ArrayList<String>();
		cityList.add("不限");
		String city = PreferenceUtils.getPrefString(mContext, "city", "");
		String cityId = CityDBDao.getCityId(city, mContext);
		List<City> list = CityDBDao.getDistricts(cityId, mContext);
		for (City area : list) {
			cityList.add(area.getName());
		}
	}

	/**
	 * 初始化saleList
	 */
	private void initSaleList() {
		// Fixed sale-status options; the first entry "不限" is the unrestricted choice that
		// onAbleSaleSelect turns into an empty string.
		saleList = new ArrayList<String>();
		saleList.add("不限");
		saleList.add("空置");
		saleList.add("已售");
		saleList.add("在建");
		saleList.add("已预订");
	}

	/**
	 * Shows a message if no categories have loaded; otherwise the first click builds and shows the
	 * popup, and later clicks toggle it: dismiss when showing, show when hidden.
	 */
	private void showMediaCategorysWindow() {
		if (mediaCategoryList.isEmpty()) {
			T.showShort(mContext, "没有媒体分类");
			return;
		} else if (cascadingMenuPopWindow == null) {
			cascadingMenuPopWindow = new MediaCategoriesPopWindow(this,
					mediaCategoryList);
			cascadingMenuPopWindow
					.setMenuViewOnSelectListener(new NMCascadingMenuViewOnSelectListener());
			cascadingMenuPopWindow.showAsDropDown(
					findViewById(R.id.rg_media_menu), 0, 0);
		} else if (cascadingMenuPopWindow != null
				&& cascadingMenuPopWindow.isShowing()) {
			cascadingMenuPopWindow.dismiss();
		} else {
			cascadingMenuPopWindow.showAsDropDown(
					findViewById(R.id.rg_media_menu), 0, 0);
		}
	}

	/**
	 * The popup is built once and reused, and the current district list is passed on each show.
	 */
	private void showSelectCityWindow(List<String> cityList) {
		if (selectCityPopupWindow == null) {
			selectCityPopupWindow = new SelectCityPopupWindow(this, this);
			selectCityPopupWindow.showWindow(findViewById(R.id.rg_media_menu),
					false, cityList);
		} else {
			selectCityPopupWindow.showWindow(findViewById(R.id.rg_media_menu),
					false, cityList);
		}
	}

	/**
	 * Built once with the sale list and reused on later clicks.
	 */
	private void showSelectAbleSaleWindow(List<String> saleList) {
		if (selectAbleSalePopupWindow == null) {
			selectAbleSalePopupWindow = new SelectAbleSalePopupWindow(this,
					this, saleList);
			selectAbleSalePopupWindow.showWindow(
					findViewById(R.id.rg_media_menu), false);
		} else {
			selectAbleSalePopupWindow.showWindow(
					findViewById(R.id.rg_media_menu), false);
		}
	}

	/**
	 * Built once and reused; it is shown against the menu bar and the list layout.
	 */
	private void showFiltrateWindow() {
		if (filtratePopupWindow == null) {
			filtratePopupWindow = new FilterPopupWindow(this, this);
			filtratePopupWindow.showWindow(
					findViewById(R.id.rg_media_menu),
					findViewById(R.id.rl_productlist));
		} else {
			filtratePopupWindow.showWindow(
					findViewById(R.id.rg_media_menu),
					findViewById(R.id.rl_productlist));
		}
	}

	/**
	 * 选择媒体分类
	 * 
	 * @param v
	 */
	@OnClick(R.id.rb_media_categories)
	public void onClickCategorys(View v) {
		showMediaCategorysWindow();
	}

	/**
	 * 选择地区
	 * 
	 * @param v
	 */
	@OnClick(R.id.rb_media_area)
	public void onClickArea(View v) {
		showSelectCityWindow(cityList);
	}

	/**
	 * 选择空置
	 * 
	 * @param v
	 */
	@OnClick(R.id.rb_media_sale)
	public void onClickSale(View v) {
		showSelectAbleSaleWindow(saleList);
	}

	/**
	 * 选择筛选
	 * 
	 * @param v
	 */
	@OnClick(R.id.rb_media_filter)
	public void onClickFilter(View v) {
		showFiltrateWindow();
	}

	/**
	 * 顶层菜单
	 * 
	 */
	class NMCascadingMenuViewOnSelectListener implements
			CascadingMenuView.CascadingMenuViewOnSelectListener {
		@Override
		public void getValue(Area area, String groupName) {
			keytypename = groupName;
			typeid = area.getCode();
			tv_titlebar_title.setText(area.getName());
			T.showShort(mContext, area.getName() + "");
			setChange();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper is released and every Volley request tagged with this activity, such as the
		// category request, is cancelled, so no callback touches the dialog after destruction.
		listViewHelper.destory();
		VolleyUtil.getQueue(this).cancelAll(this);
		loadDialog.dismiss();
	}

	@Override
	public void onCityChange() {
	}

	@Override
	public void onCitySelect(String cityName, int position) {
		// prodcity becomes the saved city alone for "不限" and "city|district" otherwise; for saved
		// city "A" and district "B" it is "A|B".
		String city = PreferenceUtils.getPrefString(mContext, "city", "");
		if (cityName.equals("不限")) {
			this.prodcity = city;
		} else {
			this.prodcity = city + "|" + cityName;
		}
		T.showShort(mContext, cityName);
		setChange();
	}

	@Override
	public void onAbleSaleSelect(String saleSitStatue, int position) {
		// The unrestricted choice becomes an empty string; any other status label is sent as its
		// text.
		if (saleSitStatue.equals("不限")) {
			this.prodavailablesituation = "";
		} else {
			this.prodavailablesituation = saleSitStatue;
		}
		T.showShort(mContext, saleSitStatue);
		setChange();
	}

	@Override
	public void onFilterOK(String priceB, String priceE, String attribute,
			String time) {
		// The price range ends, attribute and time are stored exactly as the filter popup gives
		// them.
		this.prodtoprice_b = priceB;
		this.prodtoprice_e = priceE;
		this.prodattribute = attribute;
		this.prodtimes_b = time;
		setChange();
	}

	private void setChange() {
		// Each call builds a fresh map from the current field values, so a filter left unset goes
		// in as null.
		Map<String, String> param = new HashMap<String, String>();
		param.put("keyword", keyword);
		param.put("keytypename", keytypename);
		param.put("typeid", typeid);
		param.put("prodcity", prodcity);
		param.put("prodavailablesituation", prodavailablesituation);
		param.put("prodtoprice_b", prodtoprice_b);
		param.put("prodtoprice_e", prodtoprice_e);
		param.put("prodattribute", prodattribute);
		param.put("prodtimes_b", prodtimes_b);
		// Every change restarts at page 1 with 10 items per page.
		param.put("currentpageindex", "1");
		param.put("pagesize", "10");
		// A new data source is needed because each one holds the parameter map it was built with.
		listViewHelper.setDataSource(new ProductDataSource(param));

		listViewHelper.setAdapter(mAdapter);

		// Starts a reload through the new data source, so the adapter shows only results for the
		// current filters.
		listViewHelper.refresh();
	}
}
