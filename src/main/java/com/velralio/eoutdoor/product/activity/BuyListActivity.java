/*
 * Lists purchase requests in a pull-to-refresh list, narrowed by a product category and by a
 * budget, place, validity and state filter. onCreate takes the saved city as the default place,
 * starts the category request and loads the first list at the same time. The filter values live in
 * fields that both popups' callbacks overwrite; each change goes through setChange, which builds a
 * fresh parameter map and data source and refreshes the list. Tapping a row opens
 * BuyDetailActivity with that item's id.
 */
package com.velralio.eoutdoor.product.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RadioButton;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.velralio.eoutdoor.entity.ResultList;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.product.adapter.BuyListAdapter;
import com.velralio.eoutdoor.product.datasource.BuyListDataSource;
import com.velralio.eoutdoor.product.entity.Buy;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.velralio.eoutdoor.video.entity.Area;
import com.velralio.eoutdoor.video.entity.FirstItem;
import com.velralio.eoutdoor.video.view.BuyListFilterPopupWindow;
import com.velralio.eoutdoor.video.view.BuyListFilterPopupWindow.BuyListFilterOKListener;
import com.velralio.eoutdoor.video.view.CascadingMenuView.CascadingMenuViewOnSelectListener;
import com.velralio.eoutdoor.video.view.MediaCategoriesPopWindow;
import com.velralio.eoutdoor.view.LoadingDialog;
import com.velralio.eoutdoor.view.TitleBarStyle;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCPullrefshHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BuyListActivity extends BaseActivity implements
		BuyListFilterOKListener {

	private String TAG = "BuyListActivity";
	private Context mContext;
	private LoadingDialog loadDialog;
	/**
	 * Null until the category request succeeds; the category popup refuses to open while it is
	 * null.
	 */
	private ArrayList<FirstItem> mediaCategoryList;

	@ViewInject(R.id.pullToRefreshListView)
	private PullToRefreshListView refreshListView;
	@ViewInject(R.id.rb_product_categories)
	private RadioButton rb_product_categories;
	@ViewInject(R.id.rb_product_filter)
	private RadioButton rb_product_filter;

	/**
	 * Starts as "0" while the other filter fields start null and are put into the request map as
	 * null values until a popup sets them.
	 */
	private String tabletypeid = "0";//产品分类id
	private String budget_b;//预算
	private String budget_e;
	private String tocity;//地区
	private String deliverycycle;//有效期
	private String demandstate;//需求状态

	private String keytypename;//分类组名
	private MVCHelper<List<Buy>> listViewHelper;
	private BuyListAdapter buyListAdapter;

	private MediaCategoriesPopWindow mediaCategoriesPopWindow = null;//分类POPUPWINDOW
	private BuyListFilterPopupWindow filterPopupWindow = null;//过滤POPUPWINDOW

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.product_activity_buy_list);
		TitleBarStyle.setStyle(this, 0, "求购信息", null);
		ViewUtils.inject(this);
		initView();
		// Uses mContext, so it must run after initView assigns it.
		tocity = PreferenceUtils.getPrefString(mContext, "city", "");
		getMediaCategory();
		setChange();
	}

	private void initView() {
		this.mContext = this;
		loadDialog = new LoadingDialog(this);
		// Wraps the injected list view, so it depends on ViewUtils.inject having run first.
		listViewHelper = new MVCPullrefshHelper<List<Buy>>(refreshListView);
		buyListAdapter = new BuyListAdapter(this);
		refreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BuyListActivity.this,
						BuyDetailActivity.class);
				// Shifts the position down by one before indexing the adapter, so the first data
				// row is expected at position 1; a click at position 0 would ask for index -1.
				intent.putExtra("id", buyListAdapter.getItem(position - 1)
						.getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取媒体分类
	 */
	private void getMediaCategory() {

		loadDialog.setTitle("正在获取...");
		// Both callbacks dismiss this dialog, so it closes on success and on network error.
		loadDialog.show();

		Request<JSONObject> request = new NormalPostRequest(Method.POST,
				"http://ads.example/api/appapi.aspx?action=getprodtypelist2",
				new Listener<JSONObject>() {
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
							if (result.isSuccess()) {
								mediaCategoryList = (ArrayList) result.getItems();
							} else {
								T.showShort(mContext, result.getMsg());
							}
						} catch (Exception e) {
							// Parse failures are only logged, leaving mediaCategoryList null with
							// no message to the user.
							Log.i(TAG, "数据解析失败:" + e.toString());
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
						T.showLong(mContext,
								getString(R.string.net_error_tip));
						Log.e(TAG, "error===" + error.getMessage(), error);
					}
				}, null);
		request.setTag(this);
		VolleyUtil.getQueue(this).add(request);
	}

	private void setChange() {

		// Rebuilt from the current fields on every call; before any selection only tabletypeid "0"
		// and the saved city carry real values.
		Map<String, String> params = new HashMap<String, String>();
		params.put("keytypename", keytypename);
		params.put("tabletypeid", tabletypeid);
		params.put("budget_b", budget_b);
		params.put("budget_e", budget_e);
		params.put("tocity", tocity);
		params.put("deliverycycle", deliverycycle);
		params.put("demandstate", demandstate);

		// A new data source per call fixes this parameter map for the reload, and refresh reloads
		// the list from the start.
		listViewHelper.setDataSource(new BuyListDataSource(params));
		listViewHelper.setAdapter(buyListAdapter);
		listViewHelper.refresh();
	}

	/*
	 * 弹出分类选择
	 */
	private void showMediaCategoriesWindow() {
		if (mediaCategoryList == null)
			T.showShort(mContext, "媒体分类获取失败，无法加载");
		else {
			// Created and shown on the first tap; later taps toggle the same window between shown
			// and dismissed.
			if (mediaCategoriesPopWindow == null) {
				mediaCategoriesPopWindow = new MediaCategoriesPopWindow(this,
						mediaCategoryList);
				mediaCategoriesPopWindow
						.setMenuViewOnSelectListener(new NMCascadingMenuViewOnSelectListener());
				mediaCategoriesPopWindow.showAsDropDown(
						findViewById(R.id.rg_product_menu), 0, 0);
			} else {
				if (mediaCategoriesPopWindow != null
						&& mediaCategoriesPopWindow.isShowing()) {
					mediaCategoriesPopWindow.dismiss();
				} else {
					mediaCategoriesPopWindow.showAsDropDown(
							findViewById(R.id.rg_product_menu), 0, 0);
				}
			}
		}
	}

	private void showFilterWindow() {
		// Created once and reused, and both branches show it anchored below the menu bar.
		if (filterPopupWindow == null) {
			filterPopupWindow = new BuyListFilterPopupWindow(this, this);
			filterPopupWindow.showWindow(findViewById(R.id.rg_product_menu),
					findViewById(R.id.ll_buy_list));
		} else {
			filterPopupWindow.showWindow(findViewById(R.id.rg_product_menu),
					findViewById(R.id.ll_buy_list));
		}
	}

	@OnClick(R.id.rb_product_categories)
	public void onClickCategorys(View view) {
		showMediaCategoriesWindow();
	}

	@OnClick(R.id.rb_product_filter)
	public void onClickFilter(View view) {
		showFilterWindow();
	}

	class NMCascadingMenuViewOnSelectListener implements
			CascadingMenuViewOnSelectListener {
		@Override
		public void getValue(Area area, String groupName) {
			// Category selection keeps the current filter values and replaces only the group name
			// and type id before reloading.
			keytypename = groupName;
			tabletypeid = area.getCode();
			T.showShort(mContext, area.getName());
			setChange();
		}
	}

	@Override
	public void onBuyListFilterOK(String priceStart, String priceEnd,
			String place, String expired, String state) {
		budget_b = priceStart;
		budget_e = priceEnd;
		String city = PreferenceUtils.getPrefString(mContext, "city", "");
		// An empty place leaves just the saved city; otherwise both are joined with "|", so city
		// "X" and place "Y" give "X|Y".
		if (place.equals("")) {
			tocity = city;
		} else {
			tocity = city + "|" + place;
		}
		deliverycycle = expired;
		demandstate = state;
		// Filter confirmation keeps the chosen category, so both selections apply together in the
		// reload.
		setChange();
	}
}
