/*
 * Edits an existing advertising product by loading reference data from the server in a fixed
 * chain, prefilling the form with the product's stored values, and posting the edited form back as
 * a multipart update. onCreate starts getDevices; its response starts getMediaCategory, whose
 * success starts getAllCity, whose success starts initProductInfo. Each step needs the lists
 * filled by the steps before it: the devices, the three-level category tree and the province tree.
 * The cascading category and region spinners read those lists through shared position fields. The
 * location comes from the "latlng" preference or the product's stored coordinates, and a new
 * picture comes from the PhotoUtils crop file.
 */
package com.velralio.eoutdoor.personal.activity;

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
import com.velralio.eoutdoor.entity.Result;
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
import com.velralio.eoutdoor.video.entity.Product;
import com.velralio.eoutdoor.view.LoadingDialog;
import com.velralio.eoutdoor.view.SelectPhotoPopupwindow;
import com.squareup.picasso.Picasso;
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
 * 媒体信息编辑页面
 */
public class SaleEditActivity extends BaseActivity implements SelectPhotoPopupwindow.SelectPhotoAction, PhotoUtils.CaptureImageAction{

	private Context mContext;
	//标题
	@ViewInject(R.id.iv_titlebar_left)
	private ImageView iv_titlebar_left;
	@ViewInject(R.id.titlebar_layout)
	private RelativeLayout titlebar_layout;
	@ViewInject(R.id.tv_titlebar_title)
	private TextView tv_titlebar_title;
	@ViewInject(R.id.tv_titlebar_right)
	private TextView tv_titlebar_right;
	//媒体名称
	@ViewInject(R.id.et_media_name)
	private EditText et_media_name;
	//媒体尺寸
	@ViewInject(R.id.et_media_size)
	private EditText et_media_size;
	@ViewInject(R.id.tv_media_category)
	private TextView tv_media_category;
	//设备选择
	@ViewInject(R.id.tv_select_camera)
	private TextView tv_select_camera;
	
	//案例照片
	private SelectPhotoPopupwindow selectPhotoWindow;
	/**
	 * Shows either the product's server picture, loaded by Picasso in initProductInfo, or the
	 * bitmap handed back by onCaptureImage after the user picks a new one.
	 */
	@ViewInject(R.id.iv_photo)
	private ImageView iv_photo;
	/**
	 * Runs the take/select/crop flow. Its cropFile is what updateSaleInfo uploads as "file", and a
	 * non-null cropFile counts as having a picture.
	 */
	private PhotoUtils mPhotoUtils;

	//更多信息
	@ViewInject(R.id.et_address)
	private EditText et_address;
	/**
	 * Together with btn_show_more, this button toggles rl_more_info between visible and gone; see
	 * onClickShowMore and onClickHideMore.
	 */
	@ViewInject(R.id.btn_hide_more)
	private Button btn_hide_more;
	@ViewInject(R.id.btn_show_more)
	private Button btn_show_more;
	@ViewInject(R.id.rl_more_info)
	private RelativeLayout rl_more_info;
	@ViewInject(R.id.tv_media_sale)
	private TextView tv_media_sale;
	@ViewInject(R.id.et_media_num)
	private EditText et_media_num;
	@ViewInject(R.id.et_media_flow)
	private EditText et_media_flow;
	@ViewInject(R.id.tv_media_mode)
	private TextView tv_media_mode;
	@ViewInject(R.id.tv_media_light)
	private TextView tv_media_light;
	@ViewInject(R.id.et_media_price)
	private EditText et_media_price;
	@ViewInject(R.id.tv_media_attribute)
	private TextView tv_media_attribute;
	@ViewInject(R.id.tv_media_time_start)
	private TextView tv_media_time_start;
	@ViewInject(R.id.tv_media_time_end)
	private TextView tv_media_time_end;
	@ViewInject(R.id.et_media_introduction)
	private EditText et_media_introduction;
	//加载框
	private LoadingDialog loadDialog;
	private String TAG="SaleEditActivity";
	//媒体分类相关
	//服务器返回的媒体分类数据
	private ArrayList<FirstItem> mediaCategoryList;
	/**
	 * Shows the first level of mediaCategoryList. The second and third spinners are filled from
	 * whichever branch is selected above them.
	 */
	@ViewInject(R.id.spin_first)
	private Spinner firstSpinner =null;
	@ViewInject(R.id.spin_second)
	private Spinner secondSpinner =null;
	@ViewInject(R.id.spin_third)
	private Spinner thirdSpinner =null;
	//被点击的选项的位置，三级分类记录其id
	static int firstPosition=0;
	/**
	 * These are static, so every instance of this activity shares them. firstPosition and
	 * groupPosition index the selected first- and second-level nodes of mediaCategoryList. childId
	 * holds the id of the chosen third-level node, and updateSaleInfo sends it as tabletypesid.
	 */
	static int groupPosition=0;
	static int childId=0;
	//被点击的那个选项的Item
	private ArrayAdapter<FirstItem> firstAdapter=null;
	private ArrayAdapter<GroupItem> secondAdapter=null;
	private ArrayAdapter<ChildItem> thirdAdapter=null;
	//判断初始点击是否为默认操作（也算是点击），参与监听事件
	boolean first=true;
	/**
	 * Each flag starts true. The first selection callback of its spinner only clears the flag and
	 * does nothing else. Only later callbacks rebuild the next level down or record childId.
	 */
	boolean second=true;
	boolean third=true;
	//设备的链表
	private ArrayList<Device> cameras = new ArrayList<Device>();
	//下拉框中，设备的列表
	private List<String> equitmentNames = new ArrayList<String>();
	//确定选择的设备
	private Map<Integer, String> devicePositions;
	//选中的设备
	private String selectEquitmentNo = null;
	//设备选中情况
	private boolean[] checkItems;
	//地址对应的经纬度
	private String prodjwd;
	//传入的产品id
	private long prodid;
	//手动定位
	private @ViewInject(R.id.btn_manual_locate)
	Button btn_manual_locate=null;
	//省市区搜索相关
	private @ViewInject(R.id.spin_province)
	Spinner spin_province=null;
	private @ViewInject(R.id.spin_city)
	Spinner spin_city=null;
	private @ViewInject(R.id.spin_district)
	Spinner spin_district=null;
	/**
	 * The adapters are first created in initProductInfo and are replaced by the spinner listeners
	 * whenever a parent level changes.
	 */
	private ArrayAdapter<Province> provinceAdapter=null;
	private ArrayAdapter<City> cityAdapter=null;
	private ArrayAdapter<District> districtAdapter=null;
	/**
	 * Holds the Province→City→District tree returned by getAllCity. getCities and getDistricts
	 * walk it by id; cityList and districtList hold the branch currently shown.
	 */
	private List<Province> provinceList =null;
	private List<City> cityList = null;
	private List<District> districtList =null;
	/**
	 * These play the same role as the category flags: each swallows the first callback of the
	 * province or city spinner. The district spinner needs no flag because its listener does
	 * nothing.
	 */
	private boolean isProvince=true;
	private boolean isCity=true;
	//服务器获取到的广告图片
	private String prodpic=null;
	//手动选择经纬度
	private String latLng = null;
	//广告映射对应的详细地址
	private String address;
	
	
	/**
	 * ViewUtils.inject has to run before initView and initTitleBar, because those touch injected
	 * views. getDevices then starts the whole loading chain.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_activity_sale_edit);
		
		// Fills every @ViewInject field and binds the @OnClick methods; until this runs, the view
		// fields are null.
		ViewUtils.inject(this);
		initView();
		initTitleBar();
		getDevices();
	}
	/**
	 * Creates the helpers used later. devicePositions must exist before initProductInfo marks the
	 * product's current devices in it.
	 */
	private void initView(){
		mContext = this;
		devicePositions = new HashMap<Integer, String>();
		loadDialog = new LoadingDialog(this);
		mPhotoUtils = new PhotoUtils(this,this);
		selectPhotoWindow = new SelectPhotoPopupwindow(this, this);

	}


	/**
	 * 设置标题栏的响应事件
	 */
	private void initTitleBar(){
		tv_titlebar_title.setText("编辑");
		tv_titlebar_title.setVisibility(View.VISIBLE);
		iv_titlebar_left.setVisibility(View.VISIBLE);
		iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_titlebar_right.setText("完成");
		tv_titlebar_right.setVisibility(View.VISIBLE);
		// The right-hand title action is the only path that submits the form.
		tv_titlebar_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateSaleInfo();
			}
		});
	}

	/**
	 * @描述 获取设备列表
	 */
	private void getDevices(){
		// Requests up to 1000 devices as one page for the stored account, which falls back to "3"
		// when no account is saved. The loading dialog shown here stays up through the whole chain
		// until initProductInfo, or a failure along the way, dismisses it.
		Map<String, String> params = new HashMap<String, String>();
		String username = PreferenceUtils.getPrefString(mContext, "account", "3");
		params.put("username", username);			// 用户名
		params.put("currentpageindex", "1");			// 页号
		params.put("pagesize", "1000");					// 页面大小
		loadDialog.setTitle("正在获取...");
		loadDialog.show();
		
		Request<JSONObject> request = new NormalPostRequest(Request.Method.POST,"http://outdoor.example/api/appapi.aspx?action=equipmentlist",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG,"response:"+response.toString());
						//媒体分类相关
						getMediaCategory();

						// getMediaCategory was already started above, before parsing, so the chain
						// goes on even if this parse throws or the server reports failure. On a
						// network error (onErrorResponse) it is never started, and no categories,
						// regions or product data load.
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<ResultList<Device>>() {}.getType();
							ResultList<Device> msg = gson.fromJson(response.toString(), type);									
							if(msg.isSuccess()){
								// After this block, cameras, equitmentNames and checkItems share
								// indexes, so index i means the same device in all three.
								// onClickSelectCamera and initProductInfo both rely on that.
								cameras = (ArrayList<Device>) msg.getItems();
								for (Device device : cameras) {
									equitmentNames.add(device.getEquipmentname());
								}
								checkItems = new boolean[cameras.size()];
							}else{
								// In this branch cameras keeps its empty initial list, so
								// onClickSelectCamera later only shows the no-devices toast.
								T.showShort(mContext, "该产品尚未添加设备");
							}							
						} catch (Exception e) {
							T.showShort(mContext, "数据解析失败:"+e.toString());
							if(loadDialog.isShowing())loadDialog.dismiss();
						}		
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						T.showShort(mContext, getString(R.string.net_error_tip));
						if(loadDialog.isShowing())loadDialog.dismiss();
					}
				}, params);		
		
		
		request.setTag(this);
		VolleyUtil.getQueue(this).add(request);
	}
	/**
	 *@描述 获取媒体分类下拉列表
	 */
	private void getMediaCategory(){		
		// Starting from an empty list keeps the field non-null while the request is in flight.
		mediaCategoryList = new ArrayList<FirstItem>();
		Request<JSONObject> request = new NormalPostRequest(Request.Method.POST,"http://outdoor.example/api/appapi.aspx?action=getprodtypelist2",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG,"response:"+response.toString());
						Gson gson = new Gson();
						try {
							Type type = new TypeToken<ResultList<FirstItem>>() {}.getType();
							ResultList<FirstItem> result = gson.fromJson(response.toString(), type);										
							if(result.isSuccess()){
								// The listeners are attached before initProductInfo gives the
								// category spinners any adapters. The first callback that setting
								// adapters causes is absorbed by the first/second/third flags.
								mediaCategoryList = (ArrayList<FirstItem>) result.getItems();
								//设置媒体分类Spinner选项监听事件
								setMediaCategorySpinnerListener();
								//获取省市区列表
								getAllCity();
							}else{
								T.showShort(mContext,result.getMsg());
								if(loadDialog.isShowing())loadDialog.dismiss();
							}		
						} catch (Exception e) {
							T.showShort(mContext, "数据解析失败:"+e.toString());
							e.printStackTrace();
							if(loadDialog.isShowing())loadDialog.dismiss();
						}		
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if(loadDialog.isShowing())loadDialog.dismiss();
						T.showLong(mContext,getString(R.string.net_error_tip));

					}
				}, null);
		
		request.setTag(this);
		VolleyUtil.getQueue(this).add(request);
	}

	/**
	 * Wires the three category levels so that a change above rebuilds the level below. It reads
	 * firstPosition and groupPosition, which this listener and initProductInfo both write.
	 */
	private void setMediaCategorySpinnerListener(){				
		firstSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				if (first){
					first = false;		
				} else {						
					// Example: picking first-level index 2 shows the children of
					// mediaCategoryList[2] in the second spinner and stores 2 in firstPosition for
					// the second spinner's listener to use.
					secondAdapter = new ArrayAdapter<GroupItem>(mContext, 
							android.R.layout.simple_spinner_item, 
							mediaCategoryList.get(position).getTabletypeitem());
					secondAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					/*设置下拉列表显示的样式和选项*/
					secondSpinner.setAdapter(secondAdapter);
					firstPosition=position;											
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}				
		});

		secondSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				if (second) {
					second = false;		
				} else {						
					// The third level is found through the stored firstPosition, not the first
					// spinner's current item, so it depends on the first listener having run or on
					// initProductInfo having set that position.
					thirdAdapter = new ArrayAdapter<ChildItem>(mContext, 
							android.R.layout.simple_spinner_item, 
							mediaCategoryList.get(firstPosition).getTabletypeitem()
							.get(position).getTabletypeitem());
					thirdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					/*设置下拉列表显示的样式和选项*/
					thirdSpinner.setAdapter(thirdAdapter);
					groupPosition=position;											
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}				
		});

		thirdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// childId is read down all three levels: firstPosition, then groupPosition, then
				// this position.
				if (third) {
					third = false;		
				} else {						
					//记录选中的三级分类id
					childId=mediaCategoryList.get(firstPosition).getTabletypeitem()
							.get(groupPosition).getTabletypeitem().get(position).getId();											
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}				
		});		
	}
	
	/**
	 * 网络请求获取所有城市
	 */
	private void getAllCity(){
		// Sent as a GET with no parameters. The items are provinces, each holding its cities and
		// each city its districts.
		Request<JSONObject> request = new NormalPostRequest(Request.Method.GET,"http://outdoor.example/api/appapi.aspx?action=getcitylist",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG,"response:"+response.toString());

						Gson gson = new Gson();
						try {
							Type type = new TypeToken<ResultList<Province>>() {}.getType();
							ResultList<Province> result = gson.fromJson(response.toString(), type);
							if(result.isSuccess()){
								provinceList = (ArrayList<Province>) result.getItems();
								// The region listeners are attached before initProductInfo sets
								// the region adapters, for the same reason as with the category
								// spinners.
								setProvinceSpinnerListener();
								initProductInfo();
							}else{
								T.showShort(mContext,result.getMsg());
								if(loadDialog.isShowing())loadDialog.dismiss();
							}		
						} catch (Exception e) {
							T.showShort(mContext, "数据解析失败:"+e.toString());
							e.printStackTrace();
							if(loadDialog.isShowing())loadDialog.dismiss();
						}	
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						T.showLong(mContext,getString(R.string.net_error_tip));
						if(loadDialog.isShowing())loadDialog.dismiss();

					}
				}, null);
		request.setTag(this);
		VolleyUtil.getQueue(this).add(request);
	}
	
	/**
	 * 设置省市区spinner改变监听事件
	 */
	private void setProvinceSpinnerListener(){
		// Choosing a province looks up its cities by id and replaces the city adapter. The
		// district list only changes once the city listener fires for the new city adapter.
		spin_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
					long index) {	
				if(isProvince){
					isProvince = false;
				} else {
					Province p = (Province)arg0.getItemAtPosition(position);
					long pid = p.getId();
					cityList = getCities(pid);
					cityAdapter=new ArrayAdapter<City>(mContext, 
							android.R.layout.simple_spinner_item, cityList);
					cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					/*设置下拉列表显示的样式和选项*/
					spin_city.setAdapter(cityAdapter);
				}												
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}			
		});

		spin_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long index) {	
				if(isCity){
					isCity = false;
				} else {
					// The id is looked up in cityList, which the province listener or
					// initProductInfo replaced last, so the districts always come from the
					// province on screen.
					City city = (City)arg0.getItemAtPosition(position);
					long cid = city.getId();
					districtList = getDistricts(cityList,cid);
					districtAdapter=new ArrayAdapter<District>(mContext, 
							android.R.layout.simple_spinner_item, districtList);
					districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spin_district.setAdapter(districtAdapter);
				}												
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}			
		});
		
		// Nothing happens on a district pick; updateSaleInfo reads the selected district straight
		// from the spinner.
		spin_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long index) {												
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}			
		});		
	}
	//根据省获取城市列表
	private List<City> getCities(long pid){
		// Linear search by id that returns the province's nested city list, or null when no
		// province has that id.
		for(Province temp : provinceList){
			if(temp.getId()==pid){
				return temp.getItem();
			}
		}
		return null;
	}
	//根据城市列表获取区
	private List<District> getDistricts(List<City> list, long cid){
		// Same search one level down, over the city list passed in; returns null when no city
		// matches.
		for(City temp : list){
			if(temp.getId()==cid){
				return temp.getItem();
			}
		}
		return null;
	}
	/**
	 * 初始化Product信息
	 *@请求参数 		prodid: id
	 *				username: 用户名
	 *@请求结果 		{"success": bool, "msg":"描述", "items": 数据对象}
	 */
	private void initProductInfo(){
		// Needs a Long extra named "prodid" on the launching intent. The username here falls back
		// to "0" when no account is stored.
		prodid = (Long) getIntent().getExtras().get("prodid");		
		String username = PreferenceUtils.getPrefString(mContext,
				"account", "0");
		Map<String, String> params = new HashMap<String, String>();
		params.put("prodid", String.valueOf(prodid));
		params.put("username", username);
		Request<JSONObject> request = new NormalPostRequest(Request.Method.POST,
				"http://outdoor.example/api/appapi.aspx?action=prodinfo",new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG,"response:"+response.toString());
						
						Gson gson = new Gson();
						try {
							Type type = new TypeToken<Result<Product>>() {}.getType();
							Result<Product> result = gson.fromJson(response.toString(), type);
							// On success, each product field is copied into its view, then
							// coordinates, devices, picture, category and region are handled in
							// turn.
							if(result.isSuccess()){
								Product product = result.getItems();
								//设置广告信息
								et_media_name.setText(product.getProdname());
								tv_media_sale.setText(product.getProdavailablesituation());
								et_media_price.setText(product.getProdprice());
								et_media_num.setText(product.getProdno());
								et_media_flow.setText(product.getProdtraffic());
								et_media_size.setText(product.getProdspecifications());
								tv_media_mode.setText(product.getProdoperation());
								tv_media_light.setText(product.getProdpattern());
								tv_media_attribute.setText(product.getProdattribute());
								tv_media_time_start.setText(product.getProdtimes_b());
								tv_media_time_end.setText(product.getProdtimes_e());
								et_media_introduction.setText(product.getProdtxt());
								//手动选择经纬度信息解析
								String jwd = product.getProdjwd();
								// The stored value holds two parts separated by "|" that are
								// swapped and joined with a comma. For example, "10|20" becomes
								// "20,10", which is shown on the locate button and kept in
								// prodjwd.
								if(!TextUtils.isEmpty(jwd)){
									String jd =jwd.split("\\|")[0];
									String wd =jwd.split("\\|")[1];
									prodjwd = wd+","+jd;
									btn_manual_locate.setText(prodjwd);
								}
								//获取设备
								String equipno = product.getEquipmentno();
								// Each "|"-separated number is matched to the first device with
								// that equipment number. For example, "N2|N5" against cameras [N1,
								// N2, N5] gives deviceName "name2|name5" and selectEquitmentNo
								// "N2|N5", sets checkItems[1] and checkItems[2], and puts keys 1
								// and 2 into devicePositions. Numbers with no matching device are
								// skipped.
								if(!TextUtils.isEmpty(equipno)){
									String deviceName = "";
									String []equitmentno = equipno.split("\\|");
									for(String num:equitmentno){
										for(int i =0; i<cameras.size(); i++){
											Device device = cameras.get(i);
											if(device.getEquipmentno().equals(num)){
												if(TextUtils.isEmpty(deviceName)){
													deviceName = device.getEquipmentname();
													selectEquitmentNo = device
															.getEquipmentno();
												} else {
													deviceName+="|"+device.getEquipmentname();
													selectEquitmentNo+="|"+device
															.getEquipmentno();
												}
												checkItems[i] = true;
												devicePositions.put(i, device.getEquipmentname());
												break;
											}
										}
									}
									Log.i(TAG,"selectEquitmentNo==="+selectEquitmentNo);
									Log.i(TAG,"deviceName==="+deviceName);
									tv_select_camera.setText(deviceName);
								}
								//设置广告图片
								prodpic = product.getProdpic();
								// A non-empty prodpic later counts as an existing picture in
								// updateSaleInfo, so the user does not have to pick a new one.
								if(TextUtils.isEmpty(prodpic)){
									Picasso.with(mContext).load(R.drawable.ic_add_photo).into(iv_photo);
								} else {
									Picasso.with(mContext).load(prodpic)
									.placeholder(R.drawable.bj_chang).into(iv_photo);
								}
								//设置媒体分类选项
								if(!mediaCategoryList.isEmpty()){
									// The name is expected as "group-child", e.g. "A-B" gives
									// group "A" and child "B". String.valueOf turns a null name
									// into "null", which splits into one part, so both names stay
									// empty and both levels fall back to index 0.
									String[] typesname =  String.valueOf(product.getTabletypesname()).split("-");
									String groupname = "";
									String childname = "";
									if(typesname.length>1){//属性分类和二级分类都存在
										groupname = typesname[0];
										childname = typesname[1];
									}
									// These defaults hold whenever no name matches: the first
									// entry at each level is selected.
									firstPosition=0;
									groupPosition=0;
									int childPosition=0;
									FirstItem firstItem = mediaCategoryList.get(0);
									firstAdapter = new ArrayAdapter<FirstItem>(mContext, 
											android.R.layout.simple_spinner_item, 
											mediaCategoryList);
									firstAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									/*设置下拉列表显示的样式和选项*/
									firstSpinner.setAdapter(firstAdapter);
									// The first level is matched against keytypename, not against
									// the tabletypesname parts used for the lower levels.
									for(int i = 0 ; i<mediaCategoryList.size(); i++){
										if(mediaCategoryList.get(i).getTypename()
												.equals(product.getKeytypename())){
											firstPosition=i;//记录一级分类的position
											// The listener's reaction to this selection is not
											// relied on; the second adapter is built just below,
											// directly from firstItem.
											firstSpinner.setSelection(i, true);
											firstItem =  mediaCategoryList.get(i);
											break;
										}
									}
									// Takes the first child as the default, so each first-level
									// node is expected to have at least one second-level child.
									GroupItem groupItem = firstItem.getTabletypeitem().get(0);
									secondAdapter = new ArrayAdapter<GroupItem>(mContext, 
											android.R.layout.simple_spinner_item, 
											firstItem.getTabletypeitem());
									secondAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									/*设置下拉列表显示的样式和选项*/
									secondSpinner.setAdapter(secondAdapter);
									for(int j =0; j<firstItem.getTabletypeitem().size(); j++){
										if(firstItem.getTabletypeitem().get(j).getTypename()
												.equals(groupname)){
											groupPosition=j;//记录二级分类或属性分类的position
											groupItem =  firstItem.getTabletypeitem().get(j);
											secondSpinner.setSelection(j, true);
											break;
										}
									}
									thirdAdapter = new ArrayAdapter<ChildItem>(mContext, 
											android.R.layout.simple_spinner_item, 
											groupItem.getTabletypeitem());
									thirdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									/*设置下拉列表显示的样式和选项*/
									thirdSpinner.setAdapter(thirdAdapter);
									for(int k = 0 ; k<groupItem.getTabletypeitem().size(); k++){
										if(groupItem.getTabletypeitem().get(k).getTypename()
												.equals(childname)){
											childPosition=k;//记录三级分类的position
											thirdSpinner.setSelection(k, true);
											break;
										}
									}
									// childId is computed from the final positions so that a form
									// saved without touching the spinners keeps the product's
									// category.
									SaleEditActivity.childId= mediaCategoryList.get(firstPosition).getTabletypeitem()
											.get(groupPosition).getTabletypeitem().get(childPosition).getId();	
								}
								//省市区地址处理
								if(!provinceList.isEmpty()){
									// The position is expected as
									// "province|city|district|address". With four or more parts
									// all four are used; with fewer, the names stay empty, address
									// stays null, the spinners fall back to their first entries
									// and et_address is left as it was.
									String[] region =  String.valueOf(product.getProdposition()).split("\\|");
									String province = "";
									String city = "";
									String district = "";
									if(region.length>3){
										province = region[0];
										city = region[1];
										district = region[2];
										address = region[3];
										et_address.setText(address);
									}
									provinceAdapter= new ArrayAdapter<Province>(mContext, 
											android.R.layout.simple_spinner_item, 
											SaleEditActivity.this.provinceList);
									provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									spin_province.setAdapter(provinceAdapter);
									// The first province is the default when no name matches; the
									// city list is then taken from that province.
									long provinceId = SaleEditActivity.this.provinceList.get(0).getId();
									for(int x =0;x<SaleEditActivity.this.provinceList.size();x++){
										if(SaleEditActivity.this.provinceList.get(x).getName().equals(province)){
											spin_province.setSelection(x, true);
											provinceId = SaleEditActivity.this.provinceList.get(x).getId();
											break;
										}
									}
									cityList = getCities(provinceId);
									cityAdapter=new ArrayAdapter<City>(mContext, 
											android.R.layout.simple_spinner_item, cityList);
									cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									spin_city.setAdapter(cityAdapter);
									// The first city is likewise the default, so the district list
									// always comes from a city that is really in cityList.
									long cityId = SaleEditActivity.this.cityList.get(0).getId();//设置城市默认值
									for(int y =0;y<SaleEditActivity.this.cityList.size();y++){
										if(SaleEditActivity.this.cityList.get(y).getName().equals(city)){
											spin_city.setSelection(y, true);
											cityId = SaleEditActivity.this.cityList.get(y).getId();
											break;
										}
									}
									districtList = getDistricts(cityList,cityId);
									districtAdapter=new ArrayAdapter<District>(mContext, 
											android.R.layout.simple_spinner_item, districtList);
									districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									spin_district.setAdapter(districtAdapter);
									// A district is only selected if its name matches; otherwise
									// the spinner stays on its first entry.
									for(int z =0;z<SaleEditActivity.this.districtList.size();z++){
										if(SaleEditActivity.this.districtList.get(z).getName().equals(district)){
											spin_district.setSelection(z, true);	
											break;
										}
									}
								}
							}else{					
								// Here the message is read from the raw JSON rather than from the
								// parsed result.
								T.showShort(mContext,response.getString("msg"));
							}
							// This dismisses the dialog that getDevices opened, which ends the
							// loading chain.
							if(loadDialog.isShowing())loadDialog.dismiss();
						} catch (Exception e) {
							T.showShort(mContext, "数据解析失败:"+e.toString());
							e.printStackTrace();
							if(loadDialog.isShowing())loadDialog.dismiss();
						}		
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						T.showShort(mContext,getString(R.string.net_error_tip));
						if(loadDialog.isShowing())loadDialog.dismiss();
					}
				}, params);		
		
		request.setTag(this);
		VolleyUtil.getQueue(this).add(request);
	}
	
	/**
	 * 更新Sale信息
	 *@请求结果 	{"success": bool, "msg":"描述", "items": 数据对象}
	 */
	private void updateSaleInfo(){	
		// An empty first spinner means the category chain never completed, and an empty region
		// spinner means the region data never loaded. Either one stops the update before any field
		// is read.
		if(firstSpinner.getSelectedItem()==null){
			T.showShort(mContext,"媒体分类获取失败，无法更新");
			return;
		}
		if(spin_province.getSelectedItem()==null||spin_city.getSelectedItem()==null
				||spin_district.getSelectedItem()==null){
			T.showShort(mContext,"地区划分获取失败，无法更新");
			return;
		}
		
		String prodname = et_media_name.getText().toString().trim();
		String prodno = et_media_num.getText().toString().trim();
		String keytypename = firstSpinner.getSelectedItem().toString().trim();
		String address = et_address.getText().toString().trim();
		String sale = tv_media_sale.getText().toString().trim();
		String prodtraffic = et_media_flow.getText().toString().trim();
		String prodspecifications = et_media_size.getText().toString().trim();
		String prodoperation = tv_media_mode.getText().toString().trim();
		String prodpattern = tv_media_light.getText().toString().trim();
		String prodprice = et_media_price.getText().toString().trim();
		String attribute = tv_media_attribute.getText().toString().trim();
		String prodtimes_start = tv_media_time_start.getText().toString().trim();
		String prodtimes_end = tv_media_time_end.getText().toString().trim();
		String prodtxt = et_media_introduction.getText().toString().trim();
		String province = spin_province.getSelectedItem().toString().trim();
		String city = spin_city.getSelectedItem().toString().trim();
		String district = spin_district.getSelectedItem().toString().trim();
		// Built in the same "province|city|district|address" form that initProductInfo splits, so
		// a saved product loads back into the same spinners and address field.
		String prodposition = province+"|"+city+"|"+district+"|"+address;
		// Name, detailed address, sale status and price are the only fields that must be
		// non-empty.
		if (prodname.isEmpty() || address.isEmpty() || sale.isEmpty()|| prodprice.isEmpty()) {
			T.showShort(mContext, "你还有地方空着哦！");
			return;
		} 
		// A picture counts as present if the server already has one (prodpic) or the user cropped
		// a new one.
		boolean hasPic = false;
		if(!TextUtils.isEmpty(prodpic)){
			hasPic = true;
		}else if(mPhotoUtils.cropFile!=null){
			hasPic = true;
		}
		// At least one device or one picture is required; with neither, only a toast is shown and
		// nothing is sent.
		if(TextUtils.isEmpty(selectEquitmentNo) && !hasPic){
			T.showShort(mContext, "请选择设备或者上传照片");
		} else { 
			prodid = (Long) getIntent().getExtras().get("prodid");
			RequestParams params = new RequestParams();								
			params.put("prodid", String.valueOf(prodid)); 					//"产品id"
			params.put("keytypename", keytypename); 	//"媒体类型名称"
			// Sends the static childId set by initProductInfo or the third spinner's listener.
			params.put("tabletypesid", String.valueOf(childId));  	//"广告分类id"
			params.put("prodname",prodname ); 					//"广告名称"
			params.put("prodavailablesituation", sale); 		//"可售情况"
			// The prodcity field receives the district name, not the city name.
			params.put("prodcity", district); 					//"城市地区名"
			params.put("prodprice", prodprice); 				//"广告维护费"
			params.put("prodno", prodno); 						//"广告编号"
			params.put("prodattribute", attribute); 			//"场地属性"
			params.put("prodposition", prodposition); 			//"体现：地图地址"
			params.put("prodtraffic", prodtraffic); 			//"客流量"
			params.put("prodspecifications", prodspecifications); //"广告尺寸"
			params.put("prodtimes_b", prodtimes_start); 		//"开始档期"
			params.put("prodtimes_e",prodtimes_end); 			//"结束档期"
			params.put("prodoperation", prodoperation); 		//"经营方式"
			params.put("prodpattern", prodpattern); 				//"灯箱模式"
			params.put("prodtxt", prodtxt); 					//"广告介绍"
			// Only the "latlng" preference is sent for the coordinates; the prodjwd field loaded
			// from the server is not part of this request.
			latLng = PreferenceUtils.getPrefString(this, "latlng", "");			
			params.put("prodjwd", latLng);					//经纬度
			// A null selection becomes an empty string so the equipmentno parameter is still sent.
			if(selectEquitmentNo==null){
				selectEquitmentNo ="";
			}
			Log.i(TAG,"selectEquitmentNo=="+selectEquitmentNo);
			params.put("equipmentno", selectEquitmentNo);		
			try {
				// If RequestParams cannot open the file, the update stops here, before the loading
				// dialog is shown.
				params.put("file", mPhotoUtils.cropFile);
			} catch (FileNotFoundException e) {
				T.showShort(mContext, "文件未找到！");
				return;
			}	
			loadDialog.setTitle("正在更新...");
			loadDialog.show();
			// The response is parsed as JSON with a boolean "success". On success the activity
			// finishes; otherwise the server's "msg" is shown and the form stays open.
			AsyncHttpClient httpclient = new AsyncHttpClient();
			httpclient.post("http://outdoor.example/api/appapi.aspx?action=upprod2",params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					Log.i(TAG, "response:" + content);

					try {
						JSONObject response = new JSONObject(content);
						boolean isSuccess = response.getBoolean("success");
						if (isSuccess) {
							T.showLong(mContext,"更新成功！");
							SaleEditActivity.this.finish();
						}else{
							T.showShort(mContext,response.getString("msg")); 
						}								
					} catch (Exception e) {
						T.showShort(mContext, "数据解析失败:"+e.toString());
						e.printStackTrace();
					}
					if (loadDialog.isShowing()) loadDialog.dismiss();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
					// A network or HTTP failure only closes the dialog and shows a toast; the form
					// keeps its values for another try.
					Log.i("test", "error===" + error.toString());
					Log.i("test", "content===" + content);
					if (loadDialog.isShowing())loadDialog.dismiss();
					T.showShort(mContext,"信息更新失败，请检查网络连接！");
				}
			});
		}
	}
	/**
	 * 添加设备对话框，多选
	 */
	@OnClick(R.id.tv_select_camera)
	public void onClickSelectCamera(View v){
		//判断摄像设备集合是否为空
		if(cameras.isEmpty()){
			// cameras stays empty when the device list failed or the account has no devices.
			T.showShort(mContext, "您还没有设备");
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
					AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle("选择设备");
			// The names come from equitmentNames and the checked states from checkItems, so
			// reopening the dialog shows earlier picks and the devices prefilled by
			// initProductInfo as checked.
			final String[] devices = equitmentNames.toArray(new String[equitmentNames.size()]);
			builder.setMultiChoiceItems(devices, checkItems,
					new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which,
						boolean isChecked) {
					if (isChecked) {
						// devicePositions maps a device index to its name; it is the source the
						// positive button uses to build the selection.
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
					// With nothing checked, the selection is cleared, so updateSaleInfo then needs
					// a picture instead.
					if (devicePositions.size() == 0) {
						tv_select_camera.setText(null);
						selectEquitmentNo = null;
						T.showShort(mContext, "请选择设备");
					} else {
						StringBuffer sb_select_camera_name = new StringBuffer();
						StringBuffer sb_select_camera_num = new StringBuffer();
						// Names and numbers are appended in the same map iteration order, so the
						// two "|"-joined strings stay aligned. For example, keys {0, 2} give
						// "name0|name2" and the numbers of cameras 0 and 2.
						for (int key : devicePositions.keySet()) {
							sb_select_camera_name.append(devicePositions.get(key) + "|");
							sb_select_camera_num.append(cameras.get(key).getEquipmentno() + "|");
						}
						String select_camera_name = sb_select_camera_name.toString();
						// 将字符串末尾的"|"去掉
						select_camera_name = select_camera_name.substring(0,select_camera_name.length() - 1);
						String select_camera_num = sb_select_camera_num.toString();
						// 将字符串末尾的"|"去掉
						select_camera_num=select_camera_num.substring(0, select_camera_num.length()-1);
						tv_select_camera.setText(select_camera_name);
						selectEquitmentNo = select_camera_num;
					}
				}
			});
			builder.show();
		}
	}
	
	/**
	 * 广告销售情况选择――单选
	 */
	@OnClick(R.id.tv_media_sale)
	public void onClickSelectSale(View view){		
		AlertDialog.Builder builder = new AlertDialog.Builder(
				mContext,AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择可售情况");
		// The chosen label is only kept in tv_media_sale, which updateSaleInfo reads back as
		// prodavailablesituation.
		final String[] sale = {"空置","已售","在建","已预订"};
		builder.setItems(sale,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){	
				tv_media_sale.setText(sale[which]);
			}
		});										
		builder.show();
	}
	/**
	 * 场地属性选择――单选
	 */
	@OnClick(R.id.tv_media_attribute)
	public void onClickSelectAttr(View view){		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择场地属性");
		// As with the other single-choice dialogs, the label text itself is what gets submitted.
		final String[] attribute = {"酒店","医院","公园","景区","加油站","电影院","娱乐场"};
		builder.setItems(attribute,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){	
				tv_media_attribute.setText(attribute[which]);
			}
		});										
		builder.show();
	}
	/**
	 * 经营方式选择――单选
	 */
	@OnClick(R.id.tv_media_mode)
	public void onClickSelectMode(View view){		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择经营方式");
		final String[] mode = {"低价代理","定价代理"};
		builder.setItems(mode,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){	
				tv_media_mode.setText(mode[which]);
			}
		});										
		builder.show();
	}
	/**
	 * 亮灯模式选择——单选
	 */
	@OnClick(R.id.tv_media_light)
	public void onClickSelectLight(View view){		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择亮灯模式");
		final String[] light = {"有灯","无灯"};
		builder.setItems(light,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){	
				tv_media_light.setText(light[which]);
			}
		});										
		builder.show();
	}
	
	/**
	 * 选择媒体的出租时间（非每天）
	 */
	@OnClick(R.id.tv_media_time_start)
	public void onClickSelectStartTime(View v){		
		Calendar objTime = Calendar.getInstance(); 
		int iYear,iMonth,iDay;
		// Text with three dash-separated parts opens the picker on that date. Its month is reduced
		// by one because DatePickerDialog counts months from 0; for example, month text "3"
		// becomes picker month 2. Otherwise the picker opens on today.
		String[] dateParts = tv_media_time_start.getText().toString().trim().split("-");
		if(dateParts.length>2){			
			iYear = Integer.parseInt(dateParts[0]);
			iMonth = Integer.parseInt(dateParts[1]) - 1;				
			iDay = Integer.parseInt(dateParts[2]);
		} else {			
			iYear = objTime.get(Calendar.YEAR);
			iMonth = objTime.get(Calendar.MONTH);	//0-11 
			iDay = objTime.get(Calendar.DAY_OF_MONTH);
		}
		DatePickerDialog picker = new DatePickerDialog(
				mContext,AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int month, int day) {
						// Written back as year-month-day with the month restored to 1–12 and no
						// zero padding, the same form the parser above reads.
						String startTime = year+"-"+(month+1)+"-"+day;
						tv_media_time_start.setText(startTime);
					}
				},iYear,iMonth,iDay);
		picker.show();
	}
	

	/**
	 * 选择媒体的出租时间（非每天）
	 */
	@OnClick(R.id.tv_media_time_end)
	public void onClickSelectEndTime(View v){		
		Calendar objTime = Calendar.getInstance(); 
		int iYear,iMonth,iDay;
		// Same parsing as the start date, applied to the end-date text.
		String[] dateParts = tv_media_time_end.getText().toString().trim().split("-");
		if(dateParts.length>2){			
			iYear = Integer.parseInt(dateParts[0]);
			iMonth = Integer.parseInt(dateParts[1]) - 1;				
			iDay = Integer.parseInt(dateParts[2]);
		} else {			
			iYear = objTime.get(Calendar.YEAR);
			iMonth = objTime.get(Calendar.MONTH);	//0-11 
			iDay = objTime.get(Calendar.DAY_OF_MONTH);
		}
		DatePickerDialog picker = new DatePickerDialog(
				mContext,AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int month, int day) {
						// Same output format as the start date, so either date can be reopened in
						// its picker.
						String endTime = year+"-"+(month+1)+"-"+day;
						tv_media_time_end.setText(endTime);
					}
				},iYear,iMonth,iDay);
		picker.show();
	}
	
	/**
	 * 腾讯地图地址解析
	 */
	private void address2geo(){
		// Geocodes the typed address with the Tencent search API and opens ManualLocateActivity at
		// the result; nothing happens if the address field is empty.
		String prodaddress = et_address.getText().toString().trim();
		if(TextUtils.isEmpty(prodaddress)){
			T.showShort(mContext, "请先填写详细地址");
			return;
		}
		final TencentSearch api = new TencentSearch(this);
		// The query is the selected province, city and district names followed by the detailed
		// address, limited to the selected province as the region.
		String prodposition = spin_province.getSelectedItem().toString().trim()+
				spin_city.getSelectedItem().toString().trim()+
				spin_district.getSelectedItem().toString().trim()+prodaddress;
		String region = spin_province.getSelectedItem().toString().trim();
		final Address2GeoParam param = new Address2GeoParam().address(prodposition).region(region);
		api.address2geo(param, new HttpResponseListener() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String resp,
					Throwable arg3) {
				T.showShort(mContext, "地址解析失败，无法定位");
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, BaseObject object) {
				// A null response object or a null result ends the lookup silently, without a
				// toast.
				if (object == null) {
					return;
				}
				Address2GeoResultObject oj = (Address2GeoResultObject)object;
				if(oj.result != null){
					Intent intent = new Intent(SaleEditActivity.this,ManualLocateActivity.class);
					intent.putExtra("flag","1");
					intent.putExtra("LatLng",oj.result.location.lat+","+oj.result.location.lng);
					// Request code 2 is used for the map screen; onActivityResult passes every
					// result, this one included, to mPhotoUtils.
					startActivityForResult(intent,2);
				}
			}
		});
	}

	/**
	 * 手动定位
	 */
	@OnClick(R.id.btn_manual_locate)
	public void onClickManualLocate(View view){
		Log.i(TAG,"address==="+address);
		Log.i(TAG,"address2==="+et_address.getText().toString().trim());
		// A new geocode runs when the product has no stored coordinates or the address text
		// differs from the address loaded from the server; otherwise the map opens at the known
		// position.
		if(TextUtils.isEmpty(prodjwd) || 
				!et_address.getText().toString().trim().equals(address)){
			address2geo();
			return;
		}
		Intent intent = new Intent(this,ManualLocateActivity.class);
		intent.putExtra("flag","1");
		// A location picked in this session (the "latlng" preference) takes priority over the
		// coordinates loaded with the product.
		if(TextUtils.isEmpty(latLng)){
			intent.putExtra("LatLng",prodjwd);
		}else {
			intent.putExtra("LatLng",latLng);
		}
		startActivityForResult(intent,2);
	}	
	/**
	 *查看更多更少信息
	 */
	@OnClick(R.id.btn_show_more)
	public void onClickShowMore(View v){
		// Shows the extra fields and hides the "show more" button; onClickHideMore reverses both.
		rl_more_info.setVisibility(View.VISIBLE);
		btn_show_more.setVisibility(View.GONE);
	}	
	
	@OnClick(R.id.btn_hide_more)
	public void onClickHideMore(View v){
		rl_more_info.setVisibility(View.GONE);
		btn_show_more.setVisibility(View.VISIBLE);
	}
	/**
	 * 添加广告图片
	 */
	@OnClick(R.id.iv_photo)
	public void onClickAddPhoto(View v){
		// The popup is anchored to the scroll view. Its choices come back through takePhoto and
		// choosePhoto, which pass the work on to mPhotoUtils.
		selectPhotoWindow.showPopupWindow(findViewById(R.id.sv_sale_edit));
	}	

	@Override
	public void takePhoto() {
		mPhotoUtils.takePhoto();
	}		
	
	@Override
	public void choosePhoto() {
		mPhotoUtils.selectPhoto();
	}
	
	@Override
	public void onCaptureImage(Bitmap bmp) {
		// A null bitmap means no picture was obtained, so the current image stays as it is.
		if(null==bmp){
			T.showShort(this, "请选择照片");
			return;
		}
		iv_photo.setImageBitmap(bmp);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All results go to mPhotoUtils, which produces the bitmap for onCaptureImage and sets
		// cropFile.
		mPhotoUtils.onActivityResult(requestCode, resultCode, data);
	}			
	
	@Override
	protected void onResume() {
		super.onResume();
		// The preference is re-read on every resume, so a location chosen on the map screen shows
		// up on return. The label prefers that location, then the stored prodjwd, then a prompt.
		latLng = PreferenceUtils.getPrefString(this, "latlng", "");
		if(TextUtils.isEmpty(prodjwd) && TextUtils.isEmpty(latLng)){
			btn_manual_locate.setText("点击手动定位");
		} else if(TextUtils.isEmpty(latLng)){
			btn_manual_locate.setText(prodjwd);
		} else {
			btn_manual_locate.setText(latLng);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//清空SharedPreference中的变量
		PreferenceUtils.setPrefString(this, "latlng", "");
		// Removes this activity from the app-wide activity stack kept by AppManager.
		AppManager.getAppManager().finishActivity(this);
	}		
}
