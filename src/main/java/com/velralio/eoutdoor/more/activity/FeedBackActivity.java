/*
 * Sends the feedback typed by the user, with the saved account name, as a Volley POST and reports
 * the server's answer in a short message. Blank input is refused before any request is made. The
 * screen closes only when the response carries success true, and otherwise it stays open with the
 * text kept.
 */
package com.velralio.eoutdoor.more.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.velralio.eoutdoor.view.TitleBarStyle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedBackActivity extends Activity {
	private static String TAG = "FeedBackActivity";
	/**
	 * Null until ViewUtils.inject runs in onCreate.
	 */
	@ViewInject(R.id.et_advice)private EditText et_advice;// 意见编辑;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.personal_activity_feedback);
		TitleBarStyle.setStyle(this, 0, "意见反馈", null);
		// Injection must follow setContentView, since it looks the annotated views up in the
		// layout set just before.
		ViewUtils.inject(this);
		mContext = this;
	}
	
	/**
	 * 请求服务器端，添加意见
	 */
	private void AddAdvice(){
		String advice = et_advice.getText().toString().trim();
		// Text made only of spaces counts as empty after trim.
		if(advice.isEmpty()){
			T.showShort(mContext, "您还没有填写建议！");
			return;
		}
		// With no saved account, an empty username is sent.
		String username = PreferenceUtils.getPrefString(this, "account", "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("message", advice);
		Request<JSONObject> request = new NormalPostRequest(
			Request.Method.POST,"http://feedback-server.example/api/appapi.aspx?action=addfeedback",
			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					Log.i(TAG, "response:" + response.toString());
					try {
						// A missing success or msg key throws JSONException, which the catch turns
						// into a parse-failure message.
						boolean isSuccess = response.getBoolean("success");
						if(isSuccess){
							T.showShort(mContext, "发表成功");
							finish();
						}else{
							T.showShort(mContext, response.getString("msg"));
						}
					} catch (Exception e) {
						T.showShort(mContext, "数据解析失败:" + e);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					T.showShort(mContext, "获取数据失败:" +error);
				}
			}, params);
		// The tag lets pending requests be cancelled through the queue using this activity as the
		// tag.
		request.setTag(this);
		VolleyUtil.getQueue(this).add(request);
	}

	@OnClick(R.id.btn_add)
	public void onClickAddAdvice(View v){
		AddAdvice();
	}

}
