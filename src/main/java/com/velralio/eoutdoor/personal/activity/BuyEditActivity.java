/*
 * Loads an existing purchase request from the server and lets the user edit and resubmit it.
 * Loading is a chain of three requests: the media category tree is fetched first, its success
 * starts the region list fetch, and that success starts the fetch of the purchase record. The
 * record fills every form field and restores the selection of the three category spinners and the
 * three region spinners. One loading dialog is shown at the start of the chain and is dismissed on
 * the first failure or after the record is applied. Pressing the title bar's right button
 * validates the form, joins each spinner triple with "|" and posts the update, closing the screen
 * on success.
 */
package com.velralio.eoutdoor.personal.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.velralio.eoutdoor.entity.City;
import com.velralio.eoutdoor.entity.District;
import com.velralio.eoutdoor.entity.Province;
import com.velralio.eoutdoor.entity.Result;
import com.velralio.eoutdoor.entity.ResultList;
import com.velralio.eoutdoor.product.entity.Buy;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.velralio.eoutdoor.video.entity.ChildItem;
import com.velralio.eoutdoor.video.entity.FirstItem;
import com.velralio.eoutdoor.video.entity.GroupItem;
import com.velralio.eoutdoor.view.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Expects the launching intent to carry an extra named "id" boxed as a Long; both the record fetch
 * and the update unbox it with a direct cast. Spinner listeners and the record loader share the
 * category position fields below, so the category list must be loaded before either of them uses
 * those fields.
 */
public class BuyEditActivity extends BaseActivity {
	/**
	 * Set in initView; the anonymous listeners and callbacks use it as the context for toasts and
	 * adapters.
	 */
	private Context mContext;
	private String TAG = BuyEditActivity.class.getSimpleName();
	@ViewInject(R.id.titlebar_layout)
	private RelativeLayout titlebar_layout;// 标题栏
	@ViewInject(R.id.iv_titlebar_left)
	private ImageView iv_titlebar_left;// 标题栏返回键
	@ViewInject(R.id.tv_titlebar_title)
	private TextView tv_titlebar_title;// 标题栏标题
	@ViewInject(R.id.tv_titlebar_right)
	private TextView tv_titlebar_right;// 标题栏文本键

	@ViewInject(R.id.tv_product_datetime)
	private TextView tv_product_datetime;//开始时间
	@ViewInject(R.id.tv_product_passtime)
	private TextView tv_product_passtime;//截止时间
	
	@ViewInject(R.id.et_product_topic)
	private EditText et_product_topic;// 标题
	@ViewInject(R.id.tv_product_period)
	private TextView tv_product_period;// 投放周期
	@ViewInject(R.id.et_product_name)
	private EditText et_product_name;// 联系人
	@ViewInject(R.id.et_product_phone)
	private EditText et_product_phone;// 联系电话
	@ViewInject(R.id.et_product_price)
	private EditText et_product_price;// 预算
	@ViewInject(R.id.et_product_company_name)
	private EditText et_product_company_name;// 公司名称
	@ViewInject(R.id.et_product_company_addresss)
	private EditText et_product_company_addresss;// 公司地址
	@ViewInject(R.id.et_product_requirements)
	private EditText et_product_requirements;// 需求说明
	private LoadingDialog loadDialog; // 加载框
	/**
	 * Not taken from the server response; it is read again from the intent each time it is needed.
	 */
	private long id;//广告投放id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏,注意要在setContentView前
		setContentView(R.layout.personal_activity_buy_edit);
		// Fields marked with ViewInject stay null until this runs, so it must precede initTitleBar
		// and every spinner use.
		ViewUtils.inject(this);
		// Creates the loading dialog that getMediaCategory shows, so it must run before that call.
		initView();
		initTitleBar();
		// Starts the load chain; the form is populated only after all three requests succeed.
		getMediaCategory();
	}

	/**
	 * 初始化视图控件
	 */
	private void initView() {
		mContext = this;
		loadDialog = new LoadingDialog(this);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		tv_titlebar_title.setText("编辑");// 设置标题
		tv_titlebar_title.setVisibility(View.VISIBLE);// 标题是否显示
		iv_titlebar_left.setVisibility(View.VISIBLE);// 返回键是否显示
		iv_titlebar_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves without saving; edits are sent only through updatePurchaseInfo.
				finish();
			}
		});
		tv_titlebar_right.setText("完成");
		tv_titlebar_right.setVisibility(View.VISIBLE);

		tv_titlebar_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation and submission happen there; nothing is sent if a spinner has no
				// selection or a required field is blank.
				updatePurchaseInfo();
			}
		});

	}

	/**
	 * Three-level tree: each FirstItem holds GroupItems through getTabletypeitem, and each
	 * GroupItem holds ChildItems the same way. A successful fetch replaces the list wholesale.
	 */
	private ArrayList<FirstItem> mediaCategoryList;// 媒体分类全部数据列表

	/**
	 * 获取媒体分类
	 */
	private void getMediaCategory() {
		mediaCategoryList = new ArrayList<FirstItem>();
		// Shown once here and left open across getAllCity and initPurchaseInfo; each failure path
		// in the chain and the end of initPurchaseInfo's response handler close it.
		loadDialog.setTitle("正在获取...");
		loadDialog.show();
		Request<JSONObject> request = new NormalPostRequest(
				Method.POST,
				"http://media-api.example/api/appapi.aspx?action=getprodtypelist2",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "response:" + response.toString());
						Gson gson = new Gson();
						try {
							// The anonymous TypeToken subclass keeps the generic argument
							// FirstItem, which a plain class literal would lose to erasure, so
							// Gson builds FirstItem objects rather than maps.
							Type type = new TypeToken<ResultList<FirstItem>>() {
							}.getType();
							ResultList<FirstItem> result = gson.fromJson(
									response.toString(), type);
							if (result.isSuccess()) {
								// The cast relies on Gson creating ArrayList instances for
								// List-typed fields.
								mediaCategoryList = (ArrayList<FirstItem>) result
										.getItems();
								// Listeners are attached before any adapter exists;
								// initPurchaseInfo sets the adapters later. getAllCity is called
								// only on success, so a category failure stops the chain with the
								// dialog closed.
								setMediaCategorySpinnerListener();
								getAllCity();
							} else {
								T.showShort(mContext, result.getMsg());
								if (loadDialog.isShowing()) {
									loadDialog.dismiss();
								}
							}
						} catch (Exception e) {
							T.showShort(mContext, "数据解析失败:" + e.toString());
							e.printStackTrace();
							if (loadDialog.isShowing()) {
								loadDialog.dismiss();
							}
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
						T.showLong(
								mContext,
								getString(R.string.net_error_tip));
					}
				}, null);

		// Tagging with the activity lets the queue's cancelAll(tag) target this screen's requests.
		request.setTag(this);
		VolleyUtil.getQueue(this).add(request);
	}

	@ViewInject(R.id.spin_first2)
	private Spinner firstSpinner = null;
	@ViewInject(R.id.spin_second2)
	private Spinner secondSpinner = null;
	@ViewInject(R.id.spin_third2)
	private Spinner thirdSpinner = null;
	
	/**
	 * Each adapter is rebuilt whenever the level above it changes, so it always wraps the sub-list
	 * of the current parent.
	 */
	private ArrayAdapter<FirstItem> firstAdapter = null;
	private ArrayAdapter<GroupItem> secondAdapter = null;
	private ArrayAdapter<ChildItem> thirdAdapter = null;
	// 首次触发的选择事件被忽略
	boolean first = true;
	boolean second = true;
	boolean third = true;

	/**
	 * Static, so these values are shared by every instance of this activity and keep their values
	 * after it finishes. initPurchaseInfo resets firstPosition and groupPosition when it restores
	 * a record. childId is the id of the chosen third-level item and is submitted as tabletypesid.
	 */
	static int firstPosition = 0;
	static int groupPosition = 0;
	static int childId = 0;

	/**
	 * 设置媒体三级联动监听
	 */
	private void setMediaCategorySpinnerListener() {
		// Guards only against a null list; an empty list still gets listeners, because they index
		// into the list only when a selection event arrives.
		if (mediaCategoryList == null) {
			T.showShort(mContext, "暂无媒体分类");
		} else {
			firstSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// The first callback after the listener is attached is swallowed. Later
					// callbacks rebuild the second level from the chosen first-level entry.
					// Example: choosing position 2 shows the groups of mediaCategoryList.get(2)
					// and records firstPosition = 2.
					if (first) {
						first = false;
					} else {
						secondAdapter = new ArrayAdapter<GroupItem>(
								mContext,
								android.R.layout.simple_spinner_item,
								mediaCategoryList.get(position)
										.getTabletypeitem());
						secondAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						secondSpinner.setAdapter(secondAdapter);

						// The second and third listeners index the first level by this value
						// rather than by reading the first spinner.
						firstPosition = position;
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			secondSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if (second) {
						second = false;
					} else {
						// Walks two levels: the group at this position under the first-level entry
						// at firstPosition, then that group's ChildItems.
						thirdAdapter = new ArrayAdapter<ChildItem>(
								mContext,
								android.R.layout.simple_spinner_item,
								mediaCategoryList.get(firstPosition)
										.getTabletypeitem().get(position)
										.getTabletypeitem());
						thirdAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						thirdSpinner.setAdapter(thirdAdapter);
						// Read by the third listener to find the group its position refers to.
						groupPosition = position;
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			thirdSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if (third) {
						third = false;
					} else {
						// The only category value sent by id; the first and second levels go to
						// the server as text.
						childId = mediaCategoryList.get(firstPosition)
								.getTabletypeitem().get(groupPosition)
								.getTabletypeitem().get(position).getId();
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	@ViewInject(R.id.spin_province2)
	private Spinner spin_province = null;
	@ViewInject(R.id.spin_city2)
	private Spinner spin_city = null;
	@ViewInject(R.id.spin_district2)
	private Spinner spin_district = null;

	private ArrayAdapter<Province> provinceAdapter = null;
	private ArrayAdapter<City> cityAdapter = null;
	private ArrayAdapter<District> districtAdapter = null;

	/**
	 * Each Province lists its Cities through getItem, and each City lists its Districts the same
	 * way; all of them come from getAllCity's response.
	 */
	private List<Province> provinceList = null;
	private List<City> cityList = null;
	private List<District> districtList = null;
	/**
	 * Same one-shot skip as the category flags. There is no district flag because the district
	 * listener does nothing.
	 */
	private boolean isProvince = true;
	private boolean isCity = true;

	/**
	 * 获取所有城市
	 */
	private void getAllCity() {
		// Sent as a GET through NormalPostRequest with no parameters.
		Request<JSONObject> request = new NormalPostRequest(
				Method.GET,
				"http://media-api.example/api/appapi.aspx?action=getcitylist",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "response:" + response.toString());
						Gson gson = new Gson();
						try {
							Type type = new TypeToken<ResultList<Province>>() {
							}.getType();
							ResultList<Province> result = gson.fromJson(
									response.toString(), type);
							if (result.isSuccess()) {
								provinceList = (ArrayList<Province>) result
										.getItems();
								// Province listeners are attached first, and the saved record is
								// fetched only after both lists are in memory, because restoring a
								// record matches its names against both trees.
								setProvinceSpinnerListener();
								initPurchaseInfo();
							} else {
								T.showShort(mContext, result.getMsg());
								if (loadDialog.isShowing()) {
									loadDialog.dismiss();
								}
							}
						} catch (Exception e) {
							T.showShort(mContext, "数据解析失败:" + e.toString());
							e.printStackTrace();
							if (loadDialog.isShowing()) {
								loadDialog.dismiss();
							}
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						T.showLong(
								mContext,
								getString(R.string.net_error_tip));
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
					}
				}, null);

		request.setTag(this);
		VolleyUtil.getQueue(this).add(request);
	}

	/**
	 * 设置省级监听
	 */
	private void setProvinceSpinnerListener() {
		spin_province.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (isProvince) {
					isProvince = false;
				} else {
					// Takes the Province from the adapter rather than indexing provinceList, then
					// looks up its cities by id. The result feeds both the new city adapter and
					// later district lookups.
					long pid = ((Province) parent.getItemAtPosition(position))
							.getId();
					cityList = getCities(pid);

					cityAdapter = new ArrayAdapter<City>(mContext,
							android.R.layout.simple_spinner_item, cityList);
					cityAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spin_city.setAdapter(cityAdapter);

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spin_city.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (isCity) {
					isCity = false;
				} else {
					// Districts are searched in cityList, so cityList must be the list currently
					// shown in spin_city; the province listener and initPurchaseInfo both keep it
					// that way.
					long pid = ((City) parent.getItemAtPosition(position))
							.getId();
					districtList = getDistricts(cityList, pid);

					districtAdapter = new ArrayAdapter<District>(mContext,
							android.R.layout.simple_spinner_item, districtList);
					districtAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spin_district.setAdapter(districtAdapter);

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Does nothing; the chosen district is read only when the form is submitted.
		spin_district.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * Linear search of provinceList for the first province with this id; returns its city list, or
	 * null when no id matches. Example: with provinces of ids 11 and 12, pid 12 returns the second
	 * province's cities and pid 99 returns null.
	 */
	private List<City> getCities(long pid) {
		for (Province temp : provinceList) {
			if (temp.getId() == pid) {
				return temp.getItem();
			}
		}

		return null;
	}

	/**
	 * Same search as getCities but over the given city list, returning the matching city's
	 * districts or null.
	 */
	private List<District> getDistricts(List<City> list, long pid) {
		for (City temp : list) {
			if (temp.getId() == pid) {
				return temp.getItem();
			}
		}

		return null;
	}

	/**
	 * 初始化广告投放信息
	 */
	private void initPurchaseInfo() {
		// Unboxes the "id" extra. This method runs inside getAllCity's try block, so a missing or
		// non-Long extra ends in the parse-failure toast with the dialog closed.
		id = (Long) getIntent().getExtras().get("id");
		Map<String, String> params = new HashMap<String, String>();
		params.put("purchaseid", String.valueOf(id));
		Request<JSONObject> request = new NormalPostRequest(
				Method.POST,
				"http://media-api.example/api/appapi.aspx?action=purchaseinfo",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "response:" + response.toString());
						Gson gson = new Gson();
						try {
							Type type = new TypeToken<Result<Buy>>() {
							}.getType();
							Result<Buy> result = gson.fromJson(
									response.toString(), type);
							// Text fields are copied straight from the record; the spinners below
							// are restored by matching names.
							if (result.isSuccess()) {
								Buy buy = result.getItems();

								et_product_topic.setText(buy.getTitle());
								tv_product_datetime.setText(buy.getTimes());
								tv_product_passtime.setText(buy.getDeadtime());
								tv_product_period.setText(buy.getDeliverycycle());
								et_product_name.setText(buy.getName());
								et_product_phone.setText(buy.getTel());
								et_product_price.setText(buy.getBudget());
								et_product_company_name.setText(buy.getCompanyname());
								et_product_company_addresss.setText(buy.getCompanyaddress());
								et_product_requirements.setText(buy.getTexts());

								// Restoration is skipped when the category list is empty. The
								// category spinners then have no adapters, so updatePurchaseInfo
								// refuses to submit.
								if (!mediaCategoryList.isEmpty()) {
									FirstItem firstItem = mediaCategoryList.get(0);
									String groupname = "";
									String childname = "";
									// Both the local index and the shared static are reset, so a
									// previous record's position can't carry over when no
									// first-level name matches.
									int firstIndex = firstPosition = 0;
									// The stored style has the form first|group|child, as built by
									// updatePurchaseInfo; split takes a regex, so the bar is
									// escaped. Only parts 1 and 2 are used, and only when there
									// are at least three parts. Example: "A|B|C" gives groupname
									// "B" and childname "C".
									String[] typesname = String.valueOf(buy.getAdvertisingstyle())
											.split("\\|");
									if(typesname.length>2){
										groupname = typesname[1];
										childname = typesname[2];
									}
									firstAdapter = new ArrayAdapter<FirstItem>(
											mContext,
											android.R.layout.simple_spinner_item,
											mediaCategoryList);
									firstAdapter
											.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									firstSpinner.setAdapter(firstAdapter);
									// The first level is matched against the record's keytypename,
									// not part 0 of the style string, and falls back to index 0
									// when nothing matches.
									for (int i = 0; i < mediaCategoryList.size(); i++) {
										if (mediaCategoryList.get(i).getTypename()
												.equals(buy.getKeytypename())) {
											firstIndex = firstPosition = i;
											firstSpinner.setSelection(i, true);
											firstItem = mediaCategoryList.get(i);
											break;
										}
									}
									
									// Defaults to the first group, so a first-level entry with no
									// groups throws here and lands in the catch below.
									GroupItem groupItem = firstItem.getTabletypeitem().get(0);
									int groupIndex = groupPosition = 0;
									int childIndex = 0;
									Log.i(TAG, "Size==="+firstItem.getTabletypeitem().size());
									System.out.println("groupname==="+groupname);
									secondAdapter = new ArrayAdapter<GroupItem>(
											mContext,
											android.R.layout.simple_spinner_item,
											firstItem.getTabletypeitem());
									secondAdapter
											.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									secondSpinner.setAdapter(secondAdapter);
									// Matches the group by typename; with no match, index 0 and
									// the first group stay in effect.
									for (int i = 0; i < firstItem.getTabletypeitem().size(); i++) {
										System.out.println("i==="+i);
										System.out.println("name==="+firstItem.getTabletypeitem().get(i).getTypename());
										if (firstItem.getTabletypeitem().get(i).getTypename()
												.equals(groupname)) {
											groupIndex = groupPosition = i;
											System.out.println("groupIndex==="+groupIndex);
											secondSpinner.setSelection(i, true);
											groupItem = firstItem.getTabletypeitem().get(i);
											Log.i(TAG, groupItem.toString());
											break;
										}
									}
									thirdAdapter = new ArrayAdapter<ChildItem>(
											mContext,
											android.R.layout.simple_spinner_item,
											groupItem.getTabletypeitem());
									thirdAdapter
											.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									thirdSpinner.setAdapter(thirdAdapter);
									// Same name match for the child level; childIndex stays 0 when
									// nothing matches.
									for (int i = 0; i < groupItem.getTabletypeitem()
											.size(); i++) {
										if (groupItem.getTabletypeitem().get(i).getTypename().equals(childname)) {
											childIndex = i;
											thirdSpinner.setSelection(i, true);
											break;
										}
									}
									// Computed from the restored indexes. Example: firstIndex 1,
									// groupIndex 0 and childIndex 3 take the id of the fourth
									// child of the first group of the second category.
									childId = mediaCategoryList
											.get(firstIndex).getTabletypeitem()
											.get(groupIndex).getTabletypeitem().get(childIndex)
											.getId();
								}

								// Same restoration for the region, from a city string of the form
								// province|city|district.
								if (!provinceList.isEmpty()) {
									String province = "";
									String city = "";
									String district = "";
									long provinceCode = provinceList.get(0).getId();// 未匹配到省份时使用的默认编号
									String[] region = String.valueOf(buy.getCity()).split(
											"\\|");
									// Fewer than three parts leave all three names empty, so
									// unless an entry's name is empty, nothing matches and the
									// first province, city and district stay selected.
									if(region.length>2){
										province = region[0];
										city = region[1];
										district = region[2];
									}

									provinceAdapter = new ArrayAdapter<Province>(
											mContext,
											android.R.layout.simple_spinner_item,
											provinceList);
									provinceAdapter
											.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									spin_province
											.setAdapter(provinceAdapter);
									
									for (int i = 0; i < provinceList.size(); i++) {
										if (provinceList.get(i).getName()
												.equals(province)) {
											spin_province.setSelection(
													i, true);
											provinceCode = provinceList.get(i)
													.getId();
											break;
										}
									}
									
									
									// Looked up by provinceCode, which is either the matched
									// province or the first one. The get(0) below needs at least
									// one city and throws on an empty or null list, ending in the
									// catch's toast.
									cityList = getCities(provinceCode);
									cityAdapter = new ArrayAdapter<City>(
											mContext,
											android.R.layout.simple_spinner_item,
											cityList);
									cityAdapter
											.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									spin_city.setAdapter(cityAdapter);
									
									long cityCode = cityList.get(0).getId();
									for (int i = 0; i < cityList.size(); i++) {
										if (cityList.get(i).getName()
												.equals(city)) {
											spin_city.setSelection(
													i, true);
											cityCode = cityList.get(i).getId();
											break;
										}
									}
									
									// Uses the matched city's id, or the first city's; the size
									// call below needs a non-null list.
									districtList = getDistricts(
											cityList, cityCode);
									districtAdapter = new ArrayAdapter<District>(
											mContext,
											android.R.layout.simple_spinner_item,
											districtList);
									districtAdapter
											.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									spin_district
											.setAdapter(districtAdapter);
									
									for (int i = 0; i < districtList.size(); i++) {
										if (districtList.get(i).getName()
												.equals(district)) {
											spin_district.setSelection(
													i, true);
											break;
										}
									}
								}

							} else {
								// The failure message is read from the raw JSON's msg field; this
								// branch leaves the dialog to the dismissal after the try.
								T.showShort(mContext, response.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							T.showShort(mContext, "数据解析失败:" + e.toString());
							if (loadDialog.isShowing()) {
								loadDialog.dismiss();
							}
						}
						// Runs after both the success and the failure branch. The catch has
						// already closed the dialog when parsing threw, and the isShowing check
						// avoids a second dismiss.
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						T.showShort(
								mContext,
								getString(R.string.net_error_tip));
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
					}
				}, params);

		request.setTag(this);
		VolleyUtil.getQueue(this).add(request);
	}

	/**
	 * 更新广告投放信息
	 */
	private void updatePurchaseInfo() {
		// A spinner has no selected item when its adapter was never set or is empty, which follows
		// a failed load in the chain; submission is then refused.
		if(firstSpinner.getSelectedItem() == null 
				|| secondSpinner.getSelectedItem() == null
				|| thirdSpinner.getSelectedItem() == null){
			T.showShort(mContext, "媒体分类获取失败，无法更新");
			return ;
		}
		if(spin_province.getSelectedItem() == null
				|| spin_city.getSelectedItem() == null
				|| spin_district.getSelectedItem() == null){
			T.showShort(mContext, "地区划分获取失败，无法更新");
			return ;
		}
		String title = et_product_topic.getText().toString().trim();
		String times = tv_product_datetime.getText().toString().trim();
		String deadtime = tv_product_passtime.getText().toString().trim();
		String deliverycycle = tv_product_period.getText().toString().trim();
		String budget = et_product_price.getText().toString().trim();
		String Companyname = et_product_company_name.getText().toString().trim();
		String companyaddress = et_product_company_addresss.getText().toString().trim();
		String name = et_product_name.getText().toString().trim();
		String tel = et_product_phone.getText().toString().trim();
		String texts = et_product_requirements.getText().toString().trim();
		String keytypename = firstSpinner.getSelectedItem().toString().trim();
		
		String province = spin_province.getSelectedItem().toString().trim();
		String city = spin_city.getSelectedItem().toString().trim();
		String district = spin_district.getSelectedItem().toString().trim();
		// Joined with "|" in the order initPurchaseInfo splits, so the saved value can be restored
		// next time. Example: selected texts P, C and D give "P|C|D".
		String position = province + "|" + city + "|" + district;
		
		// The first part repeats keytypename, which is also sent on its own. initPurchaseInfo
		// restores the first level from keytypename and the other two levels from parts 1 and 2.
		String advertisingstyle = firstSpinner.getSelectedItem().toString().trim() + "|"
				+ secondSpinner.getSelectedItem().toString().trim() + "|"
				+ thirdSpinner.getSelectedItem().toString().trim();
		
		// Company name, company address and requirements may be blank; every other value listed
		// here must be non-empty after trimming.
		if (title.isEmpty() 
				|| city.isEmpty()
				|| times.isEmpty()
				|| advertisingstyle.isEmpty()
				|| name.isEmpty()
				|| tel.isEmpty() 
				|| keytypename.isEmpty()
				|| budget.isEmpty()
				|| deliverycycle.isEmpty()
				|| deadtime.isEmpty()) {
			T.showShort(mContext, "信息填写不完整！");
		} else {
			// Re-reads the id extra with the same direct cast as initPurchaseInfo.
			id = (Long) getIntent().getExtras().get("id");
			Map<String, String> params = new HashMap<String, String>();
			params.put("purchaseid", String.valueOf(id));// 广告投放ID
			params.put("title", title);
			params.put("city", position);
			params.put("times", times);
			params.put("deadtime", deadtime);
			params.put("budget", budget);
			params.put("companyname", Companyname);
			params.put("companyaddress", companyaddress);
			params.put("advertisingstyle", advertisingstyle);
			params.put("name", name);
			params.put("deliverycycle", deliverycycle);
			params.put("tel", tel);
			params.put("texts", texts);
			params.put("keytypename", keytypename);
			// Taken from the shared static, as last set by the third spinner's listener or by
			// initPurchaseInfo.
			params.put("tabletypesid", String.valueOf(childId));

			// No loading dialog is shown for the update; the form stays usable while it is in
			// flight.
			Request<JSONObject> request = new NormalPostRequest(
					Method.POST,
					"http://media-api.example/api/appapi.aspx?action=uppurchase",
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Log.i(TAG, "response:" + response.toString());
							try {
								boolean isSuccess = response
										.getBoolean("success");
								// Success closes the screen. On a failure message or an unparsable
								// response the form stays open with the user's edits.
								if (isSuccess) {
									T.showShort(mContext, "修改成功！");
									BuyEditActivity.this.finish();
								} else {
									T.showShort(mContext,
											response.getString("msg"));
								}
							} catch (Exception e) {
								T.showShort(mContext,
										"数据解析失败:" + e.toString());
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							T.showShort(
									mContext,
									getString(R.string.net_error_tip));
						}
					}, params);

			request.setTag(this);
			VolleyUtil.getQueue(this).add(request);
		}
	}

	/**
	 * 选择投放周期
	 * 
	 * @param view
	 */
	@OnClick({ R.id.rl_product_period })
	public void onClickSelecPeriod(View view) {
		Builder builder = new AlertDialog.Builder(mContext,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择投放周期");
		// The chosen label itself, not its index, is written to the period view and submitted as
		// deliverycycle.
		final String[] period = { "一个月", "三个月", "半年", "一年" };
		builder.setItems(period, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv_product_period.setText(period[which]);
			}
		});
		builder.show();
	}

	/**
	 * 选择开始时间
	 * 
	 * @param v
	 */
	@OnClick({ R.id.rl_product_datetime })
	public void onClickSelectStartTime(View v) {
		Calendar objTime = Calendar.getInstance();
		int iYear = 0, iMonth = 0, iDay = 0;
		// Parses the current text as year-month-day split on "-" so the picker opens on the date
		// already shown. Fewer than three parts, such as an empty field, fall back to today. Each
		// part must be numeric, or parseInt throws.
		String[] dateParts = tv_product_datetime.getText().toString().trim().split("-");
		if (dateParts.length > 2) {
			iYear = Integer.parseInt(dateParts[0]);
			// DatePicker months run from 0 to 11 while the text holds 1 to 12. Example: a month
			// part of 3 opens the picker on month index 2.
			iMonth = Integer.parseInt(dateParts[1]) - 1;
			iDay = Integer.parseInt(dateParts[2]);
		} else {
			iYear = objTime.get(Calendar.YEAR);
			iMonth = objTime.get(Calendar.MONTH);
			iDay = objTime.get(Calendar.DAY_OF_MONTH);
		}

		DatePickerDialog picker = new DatePickerDialog(this,
				AlertDialog.THEME_HOLO_LIGHT, new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int month, int day) {
						// Adds 1 back to the month and pads nothing, giving the year-M-d form that
						// the parser above reads back.
						String startTime = year + "-" + (month + 1) + "-" + day;
						tv_product_datetime.setText(startTime);
					}

				}, iYear, iMonth, iDay);
		picker.show();

	}
	/**
	 * 选择截止时间
	 * 
	 * @param v
	 */
	@OnClick({ R.id.rl_product_passtime })
	public void onClickSelectPassTime(View v) {
		Calendar objTime = Calendar.getInstance();
		int iYear = 0, iMonth = 0, iDay = 0;
		// Same parsing as the start date, applied to the deadline view; the two dates are never
		// compared with each other.
		String[] dateParts = tv_product_passtime.getText().toString().trim().split("-");
		if (dateParts.length > 2) {
			iYear = Integer.parseInt(dateParts[0]);
			iMonth = Integer.parseInt(dateParts[1]) - 1;
			iDay = Integer.parseInt(dateParts[2]);
		} else {
			iYear = objTime.get(Calendar.YEAR);
			iMonth = objTime.get(Calendar.MONTH);
			iDay = objTime.get(Calendar.DAY_OF_MONTH);
		}

		DatePickerDialog picker = new DatePickerDialog(this,
				AlertDialog.THEME_HOLO_LIGHT, new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int month, int day) {
						String startTime = year + "-" + (month + 1) + "-" + day;
						tv_product_passtime.setText(startTime);
					}

				}, iYear, iMonth, iDay);
		picker.show();

	}

	/**
	 * Public entry to the same submission as the title bar's right button; it takes a View so it
	 * can serve as a click handler.
	 */
	public void title_right(View view) {
		updatePurchaseInfo();
	}
}
