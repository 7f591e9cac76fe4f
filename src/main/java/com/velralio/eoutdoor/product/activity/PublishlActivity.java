/*
 * An Android screen for publishing either a supply listing or a purchase request, with the two
 * forms switched by a pair of tabs and submitted by the title bar's right button according to
 * which tab is selected. Startup runs a chain of requests: the device list, then the media
 * categories, then the region tree, each started from the previous success handler, with one
 * loading dialog shown at the start and dismissed at the end of the chain or on failure.
 * Categories and regions each fill two independent three-level spinner cascades, one per form.
 * Supply is posted as multipart with an optional photo and selected devices; purchase is posted as
 * a form through Volley. Coordinates are read from the "latlng" preference in onResume and at
 * submit, and the preference is cleared in onDestroy.
 */
package com.velralio.eoutdoor.product.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.velralio.eoutdoor.entity.City;
import com.velralio.eoutdoor.entity.District;
import com.velralio.eoutdoor.entity.Province;
import com.velralio.eoutdoor.entity.ResultList;
import com.velralio.eoutdoor.locate.activity.ManualLocateActivity;
import com.velralio.eoutdoor.personal.entity.Device;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.utils.AppManager;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.PhotoUtils;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.velralio.eoutdoor.video.entity.ChildItem;
import com.velralio.eoutdoor.video.entity.FirstItem;
import com.velralio.eoutdoor.video.entity.GroupItem;
import com.velralio.eoutdoor.view.LoadingDialog;
import com.velralio.eoutdoor.view.SelectPhotoPopupwindow;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;

import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 发布供应、求购信息
 */
public class PublishlActivity extends BaseActivity implements SelectPhotoPopupwindow.SelectPhotoAction, PhotoUtils.CaptureImageAction {

	private static String TAG = PublishlActivity.class.getSimpleName();
	@ViewInject(R.id.titlebar_layout) private RelativeLayout titlebar_layout;
	@ViewInject(R.id.iv_titlebar_left) private ImageView iv_titlebar_left;
	@ViewInject(R.id.tv_titlebar_title) private TextView tv_titlebar_title;
	@ViewInject(R.id.tv_titlebar_right)	private TextView tv_titlebar_right;
	// 添加供应 or 求购
	@ViewInject(R.id.rl_publish_sale) private RelativeLayout rl_publish_sale;
	@ViewInject(R.id.rl_publish_buy) private RelativeLayout rl_publish_buy;
	/**
	 * The selected state of these two tabs is the only thing the title-bar submit handler reads to
	 * decide between addPurchase and addSale.
	 */
	@ViewInject(R.id.tv_publish_sale) private TextView tv_publish_sale;
	@ViewInject(R.id.tv_publish_buy) private TextView tv_publish_buy;
	// 我要供应
	@ViewInject(R.id.et_media_name) private EditText et_media_name;
	@ViewInject(R.id.iv_photo) private ImageView iv_photo;
	@ViewInject(R.id.et_media_price) private EditText et_media_price;
	@ViewInject(R.id.tv_media_sale) private TextView tv_media_sale;
	/**
	 * Region cascade for the supply form, filled by initProvinceSpinner once the region tree
	 * arrives.
	 */
	@ViewInject(R.id.spin_province) private Spinner spin_province = null;
	@ViewInject(R.id.spin_city) private Spinner spin_city = null;
	@ViewInject(R.id.spin_district) private Spinner spin_district = null;
	@ViewInject(R.id.et_address) private EditText et_address;
	/**
	 * Category cascade for the supply form, filled by setSaleSpinner; its selection is tracked by
	 * firstPosition, groupPosition and childId.
	 */
	@ViewInject(R.id.spin_first) private Spinner firstSpinner = null;
	@ViewInject(R.id.spin_second) private Spinner secondSpinner = null;
	@ViewInject(R.id.spin_third) private Spinner thirdSpinner = null;
	@ViewInject(R.id.et_media_num) private EditText et_media_num;
	@ViewInject(R.id.et_media_flow) private EditText et_media_flow;
	@ViewInject(R.id.et_media_size) private EditText et_media_size;
	@ViewInject(R.id.et_media_introduction) private EditText et_media_introduction;
	@ViewInject(R.id.btn_show_more) private Button btn_show_more;
	@ViewInject(R.id.btn_hide_more) private Button btn_hide_more;
	/**
	 * Shown by onClickShowMore and hidden by onClickHideMore; its fields are still read at submit
	 * even while hidden.
	 */
	@ViewInject(R.id.rl_more_info) private RelativeLayout rl_more_info;
	@ViewInject(R.id.tv_media_mode) private TextView tv_media_mode;
	@ViewInject(R.id.tv_media_light) private TextView tv_media_light;
	@ViewInject(R.id.tv_media_attribute) private TextView tv_media_attribute;
	@ViewInject(R.id.tv_media_time_start) private TextView tv_media_time_start;
	@ViewInject(R.id.tv_media_time_end) private TextView tv_media_time_end;
	// 我要求购
	@ViewInject(R.id.et_product_topic) private EditText et_product_topic;
	/**
	 * Region cascade for the purchase form, filled by initProvinceSpinner2 and kept separate from
	 * the supply form's cascade.
	 */
	@ViewInject(R.id.spin_province2) private Spinner spin_province2 = null;
	@ViewInject(R.id.spin_city2) private Spinner spin_city2 = null;
	@ViewInject(R.id.spin_district2) private Spinner spin_district2 = null;
	@ViewInject(R.id.tv_product_period) private TextView tv_product_period;
	@ViewInject(R.id.et_product_price) private EditText et_product_price;
	@ViewInject(R.id.tv_product_datetime) private TextView tv_product_datetime;
	@ViewInject(R.id.tv_product_passtime) private TextView tv_product_passtime;
	/**
	 * Category cascade for the purchase form, tracked by firstPosition2, groupPosition2 and
	 * childId2.
	 */
	@ViewInject(R.id.spin_first2) private Spinner firstSpinner2 = null;
	@ViewInject(R.id.spin_second2) private Spinner secondSpinner2 = null;
	@ViewInject(R.id.spin_third2) private Spinner thirdSpinner2 = null;
	@ViewInject(R.id.et_product_name) private EditText et_product_name;
	@ViewInject(R.id.et_product_phone) private EditText et_product_phone;
	@ViewInject(R.id.et_product_company_name) private EditText et_product_company_name;
	@ViewInject(R.id.et_product_company_addresss) private EditText et_product_company_addresss;
	@ViewInject(R.id.et_product_requirements) private EditText et_product_requirements;
	/**
	 * Shows the pipe-joined names of the devices confirmed in the device dialog.
	 */
	@ViewInject(R.id.tv_select_camera) private TextView tv_select_camera;
	/**
	 * Its text mirrors the stored coordinates, refreshed in onResume, and a click starts address
	 * geocoding.
	 */
	@ViewInject(R.id.btn_manual_locate) private Button btn_manual_locate = null;

	
	/**
	 * Adapters are replaced, not updated, whenever a higher-level spinner changes selection.
	 */
	private ArrayAdapter<FirstItem> firstAdapter = null;
	private ArrayAdapter<GroupItem> secondAdapter = null;
	private ArrayAdapter<ChildItem> thirdAdapter = null;
	/**
	 * Indices of the selected first- and second-level categories in the supply form, used to walk
	 * mediaCategoryList down to the third level; childId is the id of the selected third-level
	 * item and is sent as tabletypesid.
	 */
	private int firstPosition = 0;
	private int groupPosition = 0;
	private int childId = 0;
	
	/**
	 * Same tracking as above for the purchase form, so the two forms keep their own category
	 * choices.
	 */
	private ArrayAdapter<FirstItem> firstAdapter2 = null;
	private ArrayAdapter<GroupItem> secondAdapter2 = null;
	private ArrayAdapter<ChildItem> thirdAdapter2 = null;
	private int firstPosition2 = 0;
	private int groupPosition2 = 0;
	private int childId2 = 0;
	
	private ArrayAdapter<Province> provinceAdapter = null;
	private ArrayAdapter<City> cityAdapter = null;
	private ArrayAdapter<District> districtAdapter = null;

	/**
	 * Maps a device's index in cameras to its name for every item currently checked in the device
	 * dialog; it persists between dialog openings.
	 */
	private Map<Integer,String> devicePositions = new HashMap<Integer,String>();
	private ArrayAdapter<Province> provinceAdapter2 = null;
	private ArrayAdapter<City> cityAdapter2 = null;
	private ArrayAdapter<District> districtAdapter2 = null;

	/**
	 * Coordinates taken from the "latlng" preference; an empty string when nothing has been
	 * stored.
	 */
	private String latLng = null;
	private Context mContext;
	private LoadingDialog loadDialog;
	/**
	 * cameras and equitmentNames are parallel by index, and checkItems has the same length, so a
	 * dialog index selects the same device in all three.
	 */
	private ArrayList<Device> cameras = new ArrayList<Device>();
	private List<String> equitmentNames = new ArrayList<String>();
	/**
	 * Pipe-joined equipment numbers of the confirmed devices, or null when none are chosen;
	 * addSale sends an empty string for null.
	 */
	private String selectEquitmentNo = null;
	/**
	 * Root of the region tree shared by both forms: provinces hold cities, which hold districts.
	 */
	private List<Province> provinceList = null ;
	/**
	 * Cities of the province currently selected in the supply form, searched by getDistricts when
	 * the city changes; cityList2 does the same for the purchase form.
	 */
	private List<City> cityList = null;
	private List<District> districtList = null;
	private List<City> cityList2 = null;
	private List<District> districtList2 = null;
	/**
	 * Three-level category tree from the server: first items hold groups, which hold children with
	 * ids.
	 */
	private ArrayList<FirstItem> mediaCategoryList;
	private boolean[] checkItems;
	private SelectPhotoPopupwindow selectPhotoWindow;
	private PhotoUtils mPhotoUtils;

	
	/**
	 * Order matters: the layout must be set before injection, injection before any field is used,
	 * and initView before getDevices because the request uses mContext and loadDialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features cannot be requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_activity_publish);
		// Binds every @ViewInject field and wires every @OnClick method in this class to the
		// inflated layout.
		ViewUtils.inject(this);
		initView();
		initTitleBar();
		// Starts the startup chain; categories and regions are loaded from inside its response
		// handler.
		getDevices();
		// Opens on the supply tab, which also sets the title and the submit target.
		onsale();
	}

	private void initView() {
		// Kept so anonymous listeners and callbacks can reach the activity as a Context.
		mContext = this;
		loadDialog = new LoadingDialog(this);
		mPhotoUtils = new PhotoUtils(this, this);
		selectPhotoWindow = new SelectPhotoPopupwindow(this, this);
	}

	private void initTitleBar() {
		tv_titlebar_title.setText("发布供应");
		tv_titlebar_title.setVisibility(View.VISIBLE);
		iv_titlebar_left.setVisibility(View.VISIBLE);
		iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_titlebar_right.setVisibility(View.VISIBLE);
		tv_titlebar_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The buy tab's selected flag, set by onBuy and cleared by onsale, chooses which
				// form is submitted.
				if (tv_publish_buy.isSelected()) {
					addPurchase();
				} else {
					addSale();
				}
			}
		});
	}

	/**
	 * 获取设备列表
	 */
	private void getDevices() {
		// Asks for the first page of at most ten devices for the stored account, falling back to
		// "3" when no account preference exists.
		Map<String, String> params = new HashMap<String, String>();
		String username = PreferenceUtils.getPrefString(mContext, "account", "3");
		params.put("username", username);
		params.put("currentpageindex", "1");
		params.put("pagesize", "10");
		// This dialog stays visible across the whole startup chain and is normally dismissed by
		// getAllCity's response.
		loadDialog.setTitle("正在获取...");
		loadDialog.show();
		Request<JSONObject> request = new NormalPostRequest(Request.Method.POST, "http://api.example/api/appapi.aspx?action=equipmentlist",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "response:" + response.toString());
						try {
							Gson gson = new Gson();
							// The anonymous TypeToken subclass keeps the generic item type so Gson
							// can build a ResultList of Device objects.
							Type type = new TypeToken<ResultList<Device>>() {}.getType();
							ResultList<Device> msg = gson.fromJson(response.toString(), type);
							if (msg.isSuccess()) {
								cameras = (ArrayList<Device>) msg.getItems();
								// Names are appended in the same order as cameras, keeping the
								// index correspondence the device dialog depends on.
								for (Device mDevice : cameras) {
									equitmentNames.add(mDevice.getEquipmentname());
								}
								// One unchecked flag per device, handed to the multi-choice dialog
								// as its initial state.
								checkItems = new boolean[cameras.size()];
							} else {
								T.showShort(mContext, "您还没有设备");
							}
							// Category loading continues whether or not the account has devices;
							// only a parse exception stops the chain here.
							getMediaCategory();
						} catch (Exception e) {
							T.showShort(mContext, "数据解析失败:" + e.toString());
							if (loadDialog.isShowing()) loadDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						T.showShort(mContext, getString(R.string.net_error_tip));
						if (loadDialog.isShowing()) loadDialog.dismiss();
					}
				}, params);
		// Tags the request with this activity so requests from this screen can be found by tag in
		// the shared queue.
		request.setTag(this);
		VolleyUtil.getQueue(this).add(request);
	}

	// 获取媒体分类
	private void getMediaCategory() {
		// Starts empty so the spinner setup sees an empty list rather than null if no result
		// replaces it.
		mediaCategoryList = new ArrayList<FirstItem>();
		Request<JSONObject> request = new NormalPostRequest(Request.Method.POST, "http://api.example/api/appapi.aspx?action=getprodtypelist2",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "response:" + response.toString());
						Gson gson = new Gson();
						try {
							Type type = new TypeToken<ResultList<FirstItem>>() {}.getType();
							ResultList<FirstItem> result = gson.fromJson(response.toString(), type);
							if (result.isSuccess()) {
								mediaCategoryList = (ArrayList<FirstItem>) result.getItems();
								// Both category cascades are built from the same list before the
								// region request is sent.
								setSaleSpinner();
								setBuySpinner();
								getAllCity();
							} else {
								T.showShort(mContext, result.getMsg());
								if (loadDialog.isShowing()) loadDialog.dismiss();
							}
						} catch (Exception e) {
							T.showShort(mContext, "数据解析失败:" + e.toString());
							e.printStackTrace();
							if (loadDialog.isShowing()) loadDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						T.showShort(mContext, getString(R.string.net_error_tip));
						if (loadDialog.isShowing()) loadDialog.dismiss();
					}
				}, null);
		request.setTag(this);
		VolleyUtil.getQueue(this).add(request);

	}

	// 1、我要供应，媒体分类Spinner
	private void setSaleSpinner() {
		// Expects the first category to contain at least one group with at least one child, since
		// the defaults below read index 0 at each level.
		if (mediaCategoryList.isEmpty()) {
			T.showShort(mContext, "暂无媒体分类");
		} else {
			// Default category id, sent if the user never touches the third spinner.
			childId = mediaCategoryList.get(0).getTabletypeitem().get(0).getTabletypeitem().get(0).getId();
			firstAdapter = new ArrayAdapter<FirstItem>(this, android.R.layout.simple_spinner_item, mediaCategoryList);
			firstAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			firstSpinner.setAdapter(firstAdapter);
			firstSpinner.setSelection(0, true);

			secondAdapter = new ArrayAdapter<GroupItem>(this, android.R.layout.simple_spinner_item,
					mediaCategoryList.get(0).getTabletypeitem());
			secondAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			secondSpinner.setAdapter(secondAdapter);
			secondSpinner.setSelection(0, true);

			thirdAdapter = new ArrayAdapter<ChildItem>(this, android.R.layout.simple_spinner_item,
					mediaCategoryList.get(0).getTabletypeitem().get(0).getTabletypeitem());
			thirdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			thirdSpinner.setAdapter(thirdAdapter);
			thirdSpinner.setSelection(0, true);

			// Choosing a first-level item swaps the second list; the third list and childId are
			// only refreshed when the second spinner then reports a selection.
			firstSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
					secondAdapter = new ArrayAdapter<GroupItem>(mContext, android.R.layout.simple_spinner_item,
							mediaCategoryList.get(position).getTabletypeitem());
					secondAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					secondSpinner.setAdapter(secondAdapter);
					// Saved so the second and third listeners can index into the chosen
					// first-level item.
					firstPosition = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			secondSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// Builds the third list from the saved first index, e.g. firstPosition 1 and
					// position 2 give the children of group 2 of first-level item 1.
					thirdAdapter = new ArrayAdapter<ChildItem>(mContext, android.R.layout.simple_spinner_item, mediaCategoryList.get(firstPosition).getTabletypeitem().get(position)
							.getTabletypeitem());
					thirdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					thirdSpinner.setAdapter(thirdAdapter);
					groupPosition = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			thirdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// Resolves the id through both saved indices, so it is correct only while
					// firstPosition and groupPosition match the visible choices.
					childId = mediaCategoryList.get(firstPosition).getTabletypeitem().get(groupPosition).getTabletypeitem().get(position).getId();
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}
	}

	// 2、我要求购，媒体分类Spinner
	private void setBuySpinner() {
		// Same construction as setSaleSpinner, but every adapter, index and id uses the "2"
		// fields, so both forms share the tree without sharing a selection.
		if (mediaCategoryList.isEmpty()) {
			T.showShort(mContext, "暂无媒体分类");
		} else {
			childId2 = mediaCategoryList.get(0).getTabletypeitem().get(0).getTabletypeitem().get(0).getId();
			firstAdapter2 = new ArrayAdapter<FirstItem>(this, android.R.layout.simple_spinner_item, mediaCategoryList);
			firstAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			firstSpinner2.setAdapter(firstAdapter2);
			firstSpinner2.setSelection(0, true);

			secondAdapter2 = new ArrayAdapter<GroupItem>(this, android.R.layout.simple_spinner_item,
					mediaCategoryList.get(0).getTabletypeitem());
			secondAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			secondSpinner2.setAdapter(secondAdapter2);
			secondSpinner2.setSelection(0, true);

			thirdAdapter2 = new ArrayAdapter<ChildItem>(this, android.R.layout.simple_spinner_item,
					mediaCategoryList.get(0).getTabletypeitem().get(0).getTabletypeitem());
			thirdAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			thirdSpinner2.setAdapter(thirdAdapter2);
			thirdSpinner2.setSelection(0, true);

			firstSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
					secondAdapter2 = new ArrayAdapter<GroupItem>(mContext, android.R.layout.simple_spinner_item,
							mediaCategoryList.get(position).getTabletypeitem());
					secondAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					secondSpinner2.setAdapter(secondAdapter2);
					firstPosition2 = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			secondSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
					thirdAdapter2 = new ArrayAdapter<ChildItem>(mContext, android.R.layout.simple_spinner_item, mediaCategoryList.get(firstPosition2).getTabletypeitem().get(position)
							.getTabletypeitem());
					thirdAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					thirdSpinner2.setAdapter(thirdAdapter2);
					groupPosition2 = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			thirdSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// Purchase-form category id, sent as tabletypesid by addPurchase.
					childId2 = mediaCategoryList.get(firstPosition2).getTabletypeitem().get(groupPosition2).getTabletypeitem().get(position).getId();
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}
	}

	// 获取全部地区
	private void getAllCity() {
		// Last step of the startup chain; the region list is requested with GET and no parameters.
		Request<JSONObject> request = new NormalPostRequest(Request.Method.GET, "http://api.example/api/appapi.aspx?action=getcitylist",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "response:" + response.toString());
						Gson gson = new Gson();
						try {
							Type type = new TypeToken<ResultList<Province>>() {}.getType();
							ResultList<Province> result = gson.fromJson(response.toString(), type);
							if (result.isSuccess()) {
								provinceList = (ArrayList<Province>) result.getItems();
								// The same province list feeds both region cascades.
								initProvinceSpinner();
								initProvinceSpinner2();
							} else {
								T.showShort(mContext, result.getMsg());
							}
						} catch (Exception e) {
							T.showShort(mContext, "数据解析失败:" + e.toString());
							e.printStackTrace();
							if (loadDialog.isShowing()) loadDialog.dismiss();
						}
						// Closes the loading dialog on every outcome of this response, ending the
						// startup chain.
						if (loadDialog.isShowing()) loadDialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						T.showShort(mContext, getString(R.string.net_error_tip));
						if (loadDialog.isShowing()) loadDialog.dismiss();
					}
				}, null);
		request.setTag(this);
		VolleyUtil.getQueue(this).add(request);
	}

	// 我要供应，地区
	private void initProvinceSpinner() {
		// Expects the first province to have at least one city, since the default lists below read
		// index 0 at each level.
		if (provinceList.isEmpty()) {
			T.showShort(mContext, "地区划分获取失败");
		} else {
			provinceAdapter = new ArrayAdapter<Province>(this, android.R.layout.simple_spinner_item, provinceList);
			provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spin_province.setAdapter(provinceAdapter);
			spin_province.setSelection(0, true);

			// Seeded from the first province so getDistricts has a list to search before the user
			// changes province.
			cityList = provinceList.get(0).getItem();
			cityAdapter = new ArrayAdapter<City>(this, android.R.layout.simple_spinner_item, provinceList.get(0).getItem());
			cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spin_city.setAdapter(cityAdapter);
			spin_city.setSelection(0, true);

			districtAdapter = new ArrayAdapter<District>(this, android.R.layout.simple_spinner_item,
					provinceList.get(0).getItem().get(0).getItem());
			districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spin_district.setAdapter(districtAdapter);
			spin_district.setSelection(0, true);

			spin_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Cities are found by matching the selected province's id rather than by
					// position; getCities returns null when no id matches.
					long pid = ((Province) parent.getItemAtPosition(position)).getId();
					cityList = getCities(pid);
					cityAdapter = new ArrayAdapter<City>(mContext, android.R.layout.simple_spinner_item, cityList);
					cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spin_city.setAdapter(cityAdapter);
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			spin_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Districts are looked up by city id within the cities of the currently
					// selected province.
					long pid = ((City) parent.getItemAtPosition(position)).getId();
					districtList = getDistricts(cityList, pid);
					districtAdapter = new ArrayAdapter<District>(mContext, android.R.layout.simple_spinner_item,districtList);
					districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spin_district.setAdapter(districtAdapter);
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			// Nothing is stored on district change; addSale reads the current district straight
			// from the spinner.
			spin_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	// 我要求购，地区
	private void initProvinceSpinner2() {
		// Mirror of initProvinceSpinner writing the "2" fields, so changing a region in one form
		// leaves the other form untouched.
		if (provinceList.isEmpty()) {
			T.showShort(mContext, "地区划分获取失败");
		} else {
			provinceAdapter2 = new ArrayAdapter<Province>(this, android.R.layout.simple_spinner_item, provinceList);
			provinceAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spin_province2.setAdapter(provinceAdapter2);
			spin_province2.setSelection(0, true);

			cityList2 = provinceList.get(0).getItem();
			cityAdapter2 = new ArrayAdapter<City>(this, android.R.layout.simple_spinner_item, provinceList.get(0).getItem());
			cityAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spin_city2.setAdapter(cityAdapter2);
			spin_city2.setSelection(0, true);

			districtAdapter2 = new ArrayAdapter<District>(this, android.R.layout.simple_spinner_item,
					provinceList.get(0).getItem().get(0).getItem());
			districtAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spin_district2.setAdapter(districtAdapter2);
			spin_district2.setSelection(0, true);

			spin_province2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					long pid = ((Province) parent.getItemAtPosition(position)).getId();
					cityList2 = getCities(pid);
					cityAdapter2 = new ArrayAdapter<City>(mContext, android.R.layout.simple_spinner_item, cityList2);
					cityAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spin_city2.setAdapter(cityAdapter2);
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			spin_city2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					long pid = ((City) parent.getItemAtPosition(position)).getId();
					districtList2 = getDistricts(cityList2, pid);
					districtAdapter2 = new ArrayAdapter<District>(mContext, android.R.layout.simple_spinner_item,districtList2);
					districtAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spin_district2.setAdapter(districtAdapter2);

				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			spin_district2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	/**
	 * Linear search returning the city list of the first province whose id equals pid, or null if
	 * none matches.
	 */
	private List<City> getCities(long pid) {
		for (Province temp : provinceList) {
			if (temp.getId() == pid)
				return temp.getItem();
		}
		return null;
	}

	/**
	 * Same search one level down, returning the district list of the matching city in the given
	 * list, or null.
	 */
	private List<District> getDistricts(List<City> list, long pid) {
		for (City temp : list) {
			if (temp.getId() == pid)
				return temp.getItem();
		}
		return null;
	}
	
	// 添加供应
	private void addSale() {
		// A null selection means the spinner never received an adapter, which happens when the
		// category or region loading failed or returned nothing.
		if (firstSpinner.getSelectedItem() == null) {
			T.showShort(mContext, "媒体分类获取失败，无法发布");
		} else if (spin_province.getSelectedItem() == null || spin_city.getSelectedItem() == null || spin_district.getSelectedItem() == null) {
			T.showShort(mContext, "地区划分获取失败，无法发布");
		} else {
			String prodname = et_media_name.getText().toString().trim();// 媒体名称
			String prodprice = et_media_price.getText().toString().trim();// 广告报价
			String prodaddress = et_address.getText().toString().trim();// 详细地址
			String sale = tv_media_sale.getText().toString().trim();// 可售情况
			String keytypename = firstSpinner.getSelectedItem().toString();// 媒体一级分类
			String prodno = et_media_num.getText().toString().trim();// 媒体点位数量
			String prodtraffic = et_media_flow.getText().toString().trim();// 日均人流量
			String prodspecifications = et_media_size.getText().toString().trim();// 媒体尺寸
			String prodoperation = tv_media_mode.getText().toString().trim();// 经营方式
			String prodpattern = tv_media_light.getText().toString().trim();// 亮灯模式
			String attribute = tv_media_attribute.getText().toString().trim();// 场地属性
			String prodtimestart = tv_media_time_start.getText().toString().trim();// 开始时间
			String prodtimeend = tv_media_time_end.getText().toString().trim();// 结束时间
			String prodtxt = et_media_introduction.getText().toString().trim();// 媒体介绍
			// Joined as province|city|district|address using each item's toString, e.g. items P,
			// C, D and address "X" give "P|C|D|X".
			String prodposition = spin_province.getSelectedItem().toString().trim() + "|" + spin_city.getSelectedItem().toString().trim()
					+ "|" + spin_district.getSelectedItem().toString().trim() + "|" + prodaddress;
			
			Log.i("test", "prodposition===" + prodposition);
			// Only name, address, sale status and price are required; the optional fields are sent
			// as empty strings.
			if (prodname.isEmpty() || prodaddress.isEmpty() || sale.isEmpty() || prodprice.isEmpty()) {
				T.showShort(mContext, "你还有地方空着哦！");
			}  else if (TextUtils.isEmpty(selectEquitmentNo) && mPhotoUtils.cropFile == null) {
				T.showShort(mContext, "请选择设备或者上传照片");
			} else {
				// Blocks a second submit while the request is in flight; both response callbacks
				// make the button clickable again.
				tv_titlebar_right.setClickable(false);
				Log.i(TAG, "keytypename===" + keytypename);
				Log.i(TAG, "tabletypesid===" + childId);
				RequestParams params = new RequestParams();
				params.add("userid", PreferenceUtils.getPrefString(this, "userid", "3"));
				params.put("keytypename", keytypename);
				params.put("tabletypesid", String.valueOf(childId));
				params.put("prodname", prodname);
				params.put("prodavailablesituation", sale);
				params.put("prodno", prodno);
				params.put("prodposition", prodposition);
				// The district name alone is sent as the city field.
				params.put("prodcity", spin_district.getSelectedItem().toString().trim());
				params.put("prodtraffic", prodtraffic);
				params.put("prodspecifications", prodspecifications);
				params.put("prodtimes_b", prodtimestart);
				params.put("prodtimes_e", prodtimeend);
				params.put("prodoperation", prodoperation);
				params.put("prodprice", prodprice);
				params.put("prodpattern", prodpattern);
				params.put("prodattribute", attribute);
				params.put("prodtxt", prodtxt);
				// Re-read at submit so coordinates stored after onResume are included.
				latLng = PreferenceUtils.getPrefString(this, "latlng", "");
				params.put("prodjwd", latLng);

				if (selectEquitmentNo == null) {
					params.put("equipmentno", "");
				} else {
					params.put("equipmentno", selectEquitmentNo);
				}

				try {
					// RequestParams.put with a File throws FileNotFoundException when the file is
					// missing, which aborts the submit here before the loading dialog appears.
					params.put("file", mPhotoUtils.cropFile);
				} catch (FileNotFoundException e1) {
					T.showShort(mContext, "文件未找到！");
					return;
				}
				loadDialog.setTitle("正在发布...");
				loadDialog.show();
				AsyncHttpClient httpclient = new AsyncHttpClient();
				httpclient.post("http://api.example/api/appapi.aspx?action=addprod", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Log.i(TAG, "response:" + content);
						try {
							JSONObject response = new JSONObject(content);
							// The reply is expected to carry a boolean "success" and, on failure,
							// a "msg" shown to the user; a missing key lands in the catch below.
							boolean isSuccess = response.getBoolean("success");
							if (isSuccess) {
								T.showLong(mContext, "发布成功！");
								finish();
							} else {
								T.showShort(mContext, response.getString("msg"));
							}
						} catch (Exception e) {
							T.showShort(mContext, "数据解析失败:" + e.toString());
						}
						if (loadDialog.isShowing()) loadDialog.dismiss();
						tv_titlebar_right.setClickable(true);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
						Log.i("test", "error===" + error.toString());
						Log.i("test", "content===" + content);
						if (loadDialog.isShowing()) loadDialog.dismiss();
						T.showShort(mContext, "信息发布失败，请检查网络连接！");
						tv_titlebar_right.setClickable(true);
					}

				});
			}
		}
	}

	// 添加求购
	private void addPurchase() {
		// Same readiness checks as addSale, applied to the purchase form's own spinners.
		if (firstSpinner2.getSelectedItem() == null) {
			T.showShort(mContext, "媒体分类获取失败，无法发布");
		} else if (spin_province2.getSelectedItem() == null || spin_city2.getSelectedItem() == null || spin_district2.getSelectedItem() == null) {
			T.showShort(mContext, "地区划分获取失败，无法发布");
		} else {
			String title = et_product_topic.getText().toString().trim();
			// Joined as province|city|district, without the street address the supply form
			// appends.
			String city = spin_province2.getSelectedItem().toString().trim() + "|" + spin_city2.getSelectedItem().toString().trim()
					+ "|" + spin_district2.getSelectedItem().toString().trim();
			String deliverycycle = tv_product_period.getText().toString().trim();// 投放周期
			String budget = et_product_price.getText().toString().trim();// 预算
			String times = tv_product_datetime.getText().toString().trim();// 投放日期
			String deadtime = tv_product_passtime.getText().toString().trim();// 截止时间
			String keytypename = firstSpinner2.getSelectedItem().toString();// 媒体一级分类
			String first = firstSpinner2.getSelectedItem().toString();
			String second = secondSpinner2.getSelectedItem().toString();
			String third = thirdSpinner2.getSelectedItem().toString();
			// The full category path, e.g. first A, second B and third C give "A|B|C".
			String advertisingstyle = first + "|" + second + "|" + third;// 广告形式
			String name = et_product_name.getText().toString().trim();// 姓名
			String tel = et_product_phone.getText().toString().trim();// 联系电话
			String companyname = et_product_company_name.getText().toString().trim();// 公司名称
			String companyaddress = et_product_company_addresss.getText().toString().trim();// 公司地址
			String texts = et_product_requirements.getText().toString().trim();// 具体要求
			
			// Company name, company address and requirements are optional; every other field must
			// be filled.
			if (title.isEmpty() || city.isEmpty() || times.isEmpty() || advertisingstyle.isEmpty() || name.isEmpty() || tel.isEmpty() || deadtime.isEmpty()
					|| budget.isEmpty() || deliverycycle.isEmpty()) {
				T.showShort(mContext, "你还有地方空着哦！");
			} else {
				// Disabled until one of the Volley callbacks below re-enables it, preventing
				// duplicate requests.
				tv_titlebar_right.setClickable(false);
				loadDialog.setTitle("正在发布...");
				loadDialog.show();
				Map<String, String> params = new HashMap<String, String>();
				System.out.println("userid====="+PreferenceUtils.getPrefString(mContext, "userid", "3"));
				params.put("userid", PreferenceUtils.getPrefString(this, "userid", "3"));
				params.put("keytypename", keytypename);
				params.put("tabletypesid", String.valueOf(childId2));
				params.put("title", title);
				params.put("city", city);
				params.put("budget", budget);// 预算
				params.put("deliverycycle", deliverycycle);// 投放周期
				params.put("times", times);// 投放日期
				params.put("deadtime", deadtime);// 截止时间
				params.put("advertisingstyle", advertisingstyle);
				params.put("name", name);
				params.put("tel", tel);
				params.put("companyname", companyname);
				params.put("companyaddress", companyaddress);
				params.put("texts", texts);
				// Unlike addSale, this posts plain form fields through the Volley queue, since no
				// file is attached.
				Request<JSONObject> request = new NormalPostRequest(Request.Method.POST, "http://api.example/api/appapi.aspx?action=addpurchase",
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								Log.i(TAG, "response:" + response.toString());
								try {
									boolean isSuccess = response.getBoolean("success");
									if (isSuccess) {
										T.showLong(mContext, "发布成功！");
										finish();
									} else {
										T.showShort(mContext, response.getString("msg"));
									}
								} catch (Exception e) {
									T.showShort(mContext, "数据解析失败:" + e.toString());
								}
								if (loadDialog.isShowing()) loadDialog.dismiss();
								tv_titlebar_right.setClickable(true);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								T.showLong(mContext, "获取数据失败：" + error.toString());
								if (loadDialog.isShowing()) loadDialog.dismiss();
								tv_titlebar_right.setClickable(true);
							}
						}, params);
				request.setTag(this);
				VolleyUtil.getQueue(this).add(request);
			}
		}
	}

	// 请选择开始时间
	@OnClick(R.id.tv_product_datetime)
	public void onClickSelectStartTime(View v) {
		// Reopens the picker on the date already shown when the text splits on '-' into three or
		// more parts; otherwise today is used, and non-numeric parts throw NumberFormatException.
		Calendar objTime = Calendar.getInstance();
		String[] dateParts = tv_product_datetime.getText().toString().trim().split("-");
		int iYear, iMonth, iDay;
		if (dateParts.length > 2) {
			iYear = Integer.parseInt(dateParts[0]);
			iMonth = Integer.parseInt(dateParts[1]) - 1; // 月份是从0开始
			iDay = Integer.parseInt(dateParts[2]);
		} else {
			iYear = objTime.get(Calendar.YEAR);
			iMonth = objTime.get(Calendar.MONTH);
			iDay = objTime.get(Calendar.DAY_OF_MONTH);
		}
		DatePickerDialog picker = new DatePickerDialog(mContext, AlertDialog.THEME_HOLO_LIGHT,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// The picker's zero-based month is shifted back and nothing is padded, so
						// month index 2 is written as 3 and day 5 as 5.
						String startTime = year + "-" + (month + 1) + "-" + day;
						tv_product_datetime.setText(startTime);
					}
				}, iYear, iMonth, iDay);
		picker.show();
	}

	// 请选择截止时间
	@OnClick(R.id.tv_product_passtime)
	public void onClickSelectPassTime(View v) {
		// Same parse-and-pick flow as the start date, writing to the deadline field.
		Calendar objTime = Calendar.getInstance();
		String[] dateParts = tv_product_passtime.getText().toString().trim().split("-");
		int iYear, iMonth, iDay;
		if (dateParts.length > 2) {
			iYear = Integer.parseInt(dateParts[0]);
			iMonth = Integer.parseInt(dateParts[1]) - 1; // 月份是从0开始
			iDay = Integer.parseInt(dateParts[2]);
		} else {
			iYear = objTime.get(Calendar.YEAR);
			iMonth = objTime.get(Calendar.MONTH);
			iDay = objTime.get(Calendar.DAY_OF_MONTH);
		}
		DatePickerDialog picker = new DatePickerDialog(mContext, AlertDialog.THEME_HOLO_LIGHT,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						String startTime = year + "-" + (month + 1) + "-" + day;
						tv_product_passtime.setText(startTime);
					}
				}, iYear, iMonth, iDay);
		picker.show();
	}

	// 请选择时间
	@OnClick(R.id.tv_media_time_start)
	public void onClickSelectTimeStart(View v) {
		// Same flow for the supply form's start time.
		Calendar objTime = Calendar.getInstance();
		String[] dateParts = tv_media_time_start.getText().toString().trim().split("-");
		int iYear, iMonth, iDay;
		if (dateParts.length > 2) {
			iYear = Integer.parseInt(dateParts[0]);
			iMonth = Integer.parseInt(dateParts[1]) - 1; // 月份是从0开始
			iDay = Integer.parseInt(dateParts[2]);
		} else {
			iYear = objTime.get(Calendar.YEAR);
			iMonth = objTime.get(Calendar.MONTH);
			iDay = objTime.get(Calendar.DAY_OF_MONTH);
		}
		DatePickerDialog picker = new DatePickerDialog(mContext, AlertDialog.THEME_HOLO_LIGHT,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						String startTime = year + "-" + (month + 1) + "-" + day;
						tv_media_time_start.setText(startTime);
					}
				}, iYear, iMonth, iDay);
		picker.show();
	}

	@OnClick(R.id.tv_media_time_end)
	public void onClickSelectTimeEnd(View v) {
		// Same flow for the supply form's end time, using the text already shown as the initial
		// date.
		Calendar objTime = Calendar.getInstance();
		String[] dateParts = tv_media_time_end.getText().toString().trim().split("-");
		int iYear, iMonth, iDay;
		if (dateParts.length > 2) {
			iYear = Integer.parseInt(dateParts[0]);
			iMonth = Integer.parseInt(dateParts[1]) - 1; // 月份是从0开始
			iDay = Integer.parseInt(dateParts[2]);
		} else {
			iYear = objTime.get(Calendar.YEAR);
			iMonth = objTime.get(Calendar.MONTH);
			iDay = objTime.get(Calendar.DAY_OF_MONTH);
		}
		DatePickerDialog picker = new DatePickerDialog(mContext, AlertDialog.THEME_HOLO_LIGHT,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						String endTime = year + "-" + (month + 1) + "-" + day;
						tv_media_time_end.setText(endTime);
					}
				}, iYear, iMonth, iDay);
		picker.show();
	}

	// 请选择可售情况
	@OnClick(R.id.tv_media_sale)
	public void onClickSelectSale(View view) {
		// The tapped index selects the string from the array, and that visible text is what
		// addSale later submits as the sale status.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择可售情况");
		final String[] sale = { "空置", "已售", "在建", "已预订" };
		builder.setItems(sale, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv_media_sale.setText(sale[which]);
			}
		});
		builder.show();
	}

	// 请选择经营模式
	@OnClick(R.id.tv_media_mode)
	public void onClickSelectMode(View view) {
		// The chosen text becomes the prodoperation value sent by addSale.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择经营方式");
		final String[] mode = { "低价代理", "定价代理" };
		builder.setItems(mode, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv_media_mode.setText(mode[which]);
			}
		});
		builder.show();
	}

	// 请选择亮灯模式
	@OnClick(R.id.tv_media_light)
	public void onClickSelectLight(View view) {
		// The chosen text becomes the prodpattern value sent by addSale.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择亮灯模式");
		final String[] light = { "有灯", "无灯" };
		builder.setItems(light, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv_media_light.setText(light[which]);
			}
		});
		builder.show();
	}

	// 请选择投放周期
	@OnClick(R.id.tv_product_period)
	public void onClickSelecPeriod(View view) {
		// The chosen text becomes the required deliverycycle value sent by addPurchase.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择投放周期");
		final String[] period = { "一个月", "三个月", "半年", "一年" };
		builder.setItems(period, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv_product_period.setText(period[which]);
			}
		});
		builder.show();
	}

	// 请选择场地属性
	@OnClick(R.id.tv_media_attribute)
	public void onClickSelectAttr(View view) {
		// The chosen text becomes the prodattribute value sent by addSale.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择场地属性");
		final String[] attribute = { "酒店", "医院", "公园", "景区", "加油站", "电影院", "娱乐场" };
		builder.setItems(attribute, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv_media_attribute.setText(attribute[which]);
			}
		});
		builder.show();
	}

	/**
	 * 3、选择设备
	 * 
	 * @param v
	 */
	@OnClick(R.id.tv_select_camera)
	public void onClickSelectCamera(View v) {
		// cameras stays empty when the account has no devices or the device request failed, so no
		// dialog is shown.
		if (cameras.isEmpty()) {
			T.showShort(mContext, "您还没有设备");
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle("选择设备");
			// Built from equitmentNames, so each dialog index lines up with the same index in
			// cameras and checkItems.
			final String[] devices = equitmentNames.toArray(new String[equitmentNames.size()]);
			// Passing checkItems makes earlier choices reappear checked the next time the dialog
			// opens.
			builder.setMultiChoiceItems(devices, checkItems, new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which, boolean isChecked) {
							if (isChecked) {
								// Checked devices are recorded by index so OK can look up both the
								// name and the equipment number.
								devicePositions.put(which, devices[which]);
								checkItems[which] = true;
							} else {
								devicePositions.remove(which);
								checkItems[which] = false;
							}
						}
					});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Names and numbers are appended while iterating the same key set, so both
					// joined strings list devices in the same order; e.g. checked indices 0 and 2
					// give "n0|n2|", then the trailing pipe is cut.
					if (devicePositions.size() != 0) {
						StringBuffer sb_select_camera_name = new StringBuffer();
						StringBuffer sb_select_camera_num = new StringBuffer();
						for (int key : devicePositions.keySet()) {
							sb_select_camera_name.append(devicePositions.get(key) + "|");
							sb_select_camera_num.append(cameras.get(key).getEquipmentno() + "|");
						}
						String select_camera_name = sb_select_camera_name.toString();
						select_camera_name = select_camera_name.substring(0, select_camera_name.length() - 1);
						String select_camera_num = sb_select_camera_num.toString();
						select_camera_num = select_camera_num.substring(0, select_camera_num.length() - 1);
						tv_select_camera.setText(select_camera_name);
						selectEquitmentNo = select_camera_num;
					} else {
						// Unchecking everything and confirming clears both the label and the
						// chosen equipment numbers.
						tv_select_camera.setText(null);
						selectEquitmentNo = null;
						T.showShort(mContext, "请选择设备");
					}
				}
			});
			builder.show();
		}
	}

	/**
	 * 地址转经纬度
	 */
	private void address2geo() {
		// Geocoding needs the street address; the region spinners are read directly and must
		// already hold selections.
		String prodaddress = et_address.getText().toString().trim();
		if (TextUtils.isEmpty(prodaddress)) {
			T.showShort(mContext, "请先填写详细地址");
		} else {
			TencentSearch api = new TencentSearch(this);// classContext为activity.this
			// Concatenated without separators, unlike the pipe-joined prodposition sent by
			// addSale, to form a plain address string.
			String prodposition = spin_province.getSelectedItem().toString().trim() + spin_city.getSelectedItem().toString().trim()
					+ spin_district.getSelectedItem().toString().trim() + prodaddress;
			// The province name narrows the geocoding search region.
			String region = spin_province.getSelectedItem().toString().trim();
			Address2GeoParam param = new Address2GeoParam().address(prodposition).region(region);
			api.address2geo(param, new HttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, BaseObject object) {
					// Nothing happens when the reply or its result is missing; only a request
					// failure shows a message.
					if (object != null) {
						Address2GeoResultObject oj = (Address2GeoResultObject) object;
						if (oj.result != null) {
							// Opens the manual locate screen at the geocoded point as a "lat,lng"
							// string, with flag "0", under request code 2.
							Intent intent = new Intent(PublishlActivity.this, ManualLocateActivity.class);
							intent.putExtra("flag", "0");
							intent.putExtra("LatLng", oj.result.location.lat + "," + oj.result.location.lng);
							// This screen reads coordinates back only from the "latlng" preference
							// in onResume, not from this activity result.
							startActivityForResult(intent, 2);
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					T.showShort(mContext, "地址解析失败，无法定位");
				}
			});
		}
	}
	
	/**
	 * 4、手动定位
	 * 
	 * @param view
	 */
	@OnClick(R.id.btn_manual_locate)
	public void onClickManualLocate(View view) {
		address2geo();
	}

	/**
	 * 供应按钮点击时
	 * 
	 * @param view
	 */
	@OnClick(R.id.tv_publish_sale)
	public void onClickSale(View view) {
		onsale();
	}

	private void onsale() {
		// Selecting the supply tab both swaps the visible form and makes the title-bar submit call
		// addSale.
		tv_publish_sale.setSelected(true);
		tv_publish_buy.setSelected(false);
		rl_publish_sale.setVisibility(View.VISIBLE);
		rl_publish_buy.setVisibility(View.GONE);
		tv_titlebar_title.setText("发布供应");
	}

	/**
	 * 求购按钮点击时，显示对应方法
	 * 
	 * @param view
	 */
	@OnClick(R.id.tv_publish_buy)
	public void onClickBuy(View view) {
		onBuy();
	}

	private void onBuy() {
		// Selecting the buy tab makes the title-bar submit call addPurchase.
		tv_publish_buy.setSelected(true);
		tv_publish_sale.setSelected(false);
		rl_publish_buy.setVisibility(View.VISIBLE);
		rl_publish_sale.setVisibility(View.GONE);
		tv_titlebar_title.setText("发布求购");
	}

	/**
	 * 点击展开更多信息按钮
	 * @param v
	 */
	@OnClick(R.id.btn_show_more)
	public void onClickShowMore(View v) {
		// Hides the show button while the extra fields are open; the hide button restores it.
		rl_more_info.setVisibility(View.VISIBLE);
		btn_show_more.setVisibility(View.GONE);
	}
	
	/**
	 * 点击收起更多信息按钮 
	 * @param v
	 */
	@OnClick(R.id.btn_hide_more)
	public void onClickHideMore(View v) {
		rl_more_info.setVisibility(View.GONE);
		btn_show_more.setVisibility(View.VISIBLE);
	}
	
	// 添加图片时
	@OnClick(R.id.iv_photo)
	public void onClickAddPhoto(View view) {
		// The photo source popup is anchored to the form's scroll view and calls takePhoto or
		// choosePhoto back on this activity.
		selectPhotoWindow.showPopupWindow(findViewById(R.id.sv_publish));
	}

	@Override
	public void takePhoto() {
		// Both photo paths go through mPhotoUtils, which owns cropFile and reports the result
		// through onCaptureImage.
		mPhotoUtils.takePhoto();
	}

	@Override
	public void choosePhoto() {
		mPhotoUtils.selectPhoto();
	}

	@Override
	public void onCaptureImage(Bitmap bmp) {
		// Only the preview is set here; addSale checks mPhotoUtils.cropFile, not this bitmap.
		if (bmp == null) {
			T.showShort(this, "请选择照片");
		} else {
			iv_photo.setImageBitmap(bmp);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, including request code 2 from the locate screen, is handed to mPhotoUtils.
		mPhotoUtils.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so coordinates stored while another screen was open
		// show up on the locate button.
		latLng = PreferenceUtils.getPrefString(this, "latlng", "");
		if (TextUtils.isEmpty(latLng)) {
			btn_manual_locate.setText("请点击");
		} else {
			btn_manual_locate.setText(latLng);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清除保存的经纬度
		PreferenceUtils.setPrefString(this, "latlng", "");
		// Removes this activity from the app's activity manager.
		AppManager.getAppManager().finishActivity(this);
	}

}
