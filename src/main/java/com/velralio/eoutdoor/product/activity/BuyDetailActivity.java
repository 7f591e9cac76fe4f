/*
 * Shows one purchase request, looked up by the integer "id" extra, and lets the user leave a
 * message for its poster or dial its phone number. After onCreate binds the layout,
 * initPurchaseInfo posts the id and its callback parses the reply with Gson into a Buy and fills
 * the text views. The callback also stores the poster's username, which onAddMessage needs before
 * it opens MessageAddActivity. mContext must be set before the request goes out, because both
 * callbacks use it.
 */
package com.velralio.eoutdoor.product.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.velralio.eoutdoor.activity.LoginActivity;
import com.velralio.eoutdoor.entity.Result;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.product.entity.Buy;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.velralio.eoutdoor.video.activity.MessageAddActivity;
import com.velralio.eoutdoor.view.TitleBarStyle;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BuyDetailActivity extends BaseActivity {

	private String TAG = "BuyDetailActivity";
	private Context mContext;
	private int id;
	/**
	 * Null until a successful response sets it, so a message tap before the data arrives only
	 * shows the failure toast.
	 */
	private String username = null;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_city)
	private TextView tv_city;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.tv_period)
	private TextView tv_period;
	@ViewInject(R.id.tv_passtimes)
	private TextView tv_passtimes;
	@ViewInject(R.id.tv_addtime)
	private TextView tv_addtime;
	@ViewInject(R.id.tv_advertisingstyle)
	private TextView tv_advertisingstyle;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_tel)
	private TextView tv_tel;
	@ViewInject(R.id.tv_company_name)
	private TextView tv_company_name;
	@ViewInject(R.id.tv_company_address)
	private TextView tv_company_address;
	@ViewInject(R.id.tv_texts)
	private TextView tv_texts;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Custom title features must be requested before setContentView, or Android throws when
		// the feature is requested after content exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.product_activity_buy_detail);
		TitleBarStyle.setStyle(this, 0, "详细信息", null);
		// Binds the @ViewInject fields and @OnClick methods against the layout set just above, so
		// it must follow setContentView and come before any view is used.
		ViewUtils.inject(this);
		initView();
		initData();
	}

	private void initView() {
		mContext = this;
	}

	private void initData() {
		initPurchaseInfo();
	}

	private void initPurchaseInfo() {
		// Unboxes an Integer extra; if the extra is missing the cast yields null and unboxing
		// throws NullPointerException.
		id = (Integer) this.getIntent().getExtras().get("id");
		Map<String, String> params = new HashMap<String, String>();
		params.put("purchaseid", String.valueOf(id));
		Request<JSONObject> request = new NormalPostRequest(Method.POST,
				"http://ads.example/api/appapi.aspx?action=purchaseinfo",
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "response:" + response.toString());
						Gson gson = new Gson();
						try {
							// The anonymous subclass keeps the generic type Result<Buy> at
							// runtime, so Gson builds a Buy for the items field.
							Type type = new TypeToken<Result<Buy>>() {
							}.getType();
							Result<Buy> result = gson.fromJson(
									response.toString(), type);
							if (result.isSuccess()) {
								Buy buy = result.getItems();
								tv_title.setText(buy.getTitle());
								// Strips every "|" from the stored city, so "A|B" shows as "AB"; a
								// null city throws and ends in the catch below.
								tv_city.setText(buy.getCity().replace("|", ""));
								tv_price.setText(buy.getBudget());
								tv_period.setText(buy.getDeliverycycle());
								tv_passtimes.setText(buy.getDeadtime());
								tv_addtime.setText(buy.getAddtime());
								tv_advertisingstyle.setText(buy
										.getAdvertisingstyle());
								tv_name.setText(buy.getName());
								tv_tel.setText(buy.getTel());
								tv_company_name.setText(buy.getCompanyname());
								tv_company_address
										.setText(buy.getCompanyaddress());
								tv_texts.setText(buy.getTexts());
								// Hides the description row when it is null or empty.
								if (TextUtils.isEmpty(buy.getTexts())) {
									tv_texts.setVisibility(View.GONE);
								}
								//提交留言所需要的用户名
								username = buy.getUsername();
							} else {
								// getString throws if the reply has no "msg" field, which the
								// catch turns into the parse-failure toast.
								T.showShort(mContext, response.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							T.showShort(mContext, "数据解析失败:" + e.toString());
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						T.showShort(mContext, "获取数据失败:" + error.toString());
					}
				}, params);
		// Tagging with this activity lets Volley's cancelAll(tag) match the request.
		request.setTag(this);
		VolleyUtil.getQueue(this).add(request);
	}

	/**
	 * 对话框-提示登录
	 */
	private void showLoginDialog() {
		new AlertDialog.Builder(mContext,
				AlertDialog.THEME_HOLO_LIGHT)
				.setMessage("您还没有登录，是否跳转到登录页面？")
				.setNeutralButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						startActivity(intent);
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@OnClick(R.id.lr_add_messages)
	public void onAddMessage(View view) {
		// Defaults to false, so a missing preference counts as logged out.
		Boolean isLogin = PreferenceUtils.getPrefBoolean(mContext, "islogin",
				false);
		// The first else pairs with the inner username check and the last else with this login
		// check, so logged-out users always get the dialog.
		if (isLogin)
			if (username == null) {
				T.showShort(mContext, "用户名获取失败，无法留言");
			} else {
				Intent intent = new Intent(mContext, MessageAddActivity.class);
				intent.putExtra("companyUserName", username);
				startActivity(intent);
			}
		else {
			showLoginDialog();
		}
	}

	@OnClick(R.id.lr_add_tel)
	public void onClickDial(View view) {
		// Reads the displayed text, so it is also empty before the detail response has arrived.
		if (TextUtils.isEmpty(tv_tel.getText())) {
			T.showShort(mContext, "没有联系电话！");
		} else {
			// The DIAL action only opens the dialer with the trimmed number filled in, so no call
			// permission is involved.
			Intent intent = new Intent("android.intent.action.DIAL", Uri
					.parse("tel:" + tv_tel.getText().toString().trim()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
}
