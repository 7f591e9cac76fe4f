/*
 * Lets the user edit their company introduction, prefilled from the locally stored "companytext"
 * preference. The confirm button runs inputCheck, which rejects only empty text, and then
 * updateIntroduction posts the trimmed text with the stored user id. On a server success flag the
 * same text replaces the local "companytext" preference and the screen closes. Otherwise the
 * server message, a parse error or the network error is shown as a toast.
 */
package com.velralio.eoutdoor.personal.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.velralio.eoutdoor.view.TitleBarStyle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IntroductionChangeActivity extends BaseActivity {
	private Context mContext;
	@ViewInject(R.id.et_newemail)
	private EditText et_introduction;
	@ViewInject(R.id.btn_change_ok)
	private Button btn_change_ok;
	private String TAG = "IntroductionChangeActivity";
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.personal_activity_change_introduction);
        TitleBarStyle.setStyle(this, 0, "修改公司简介",null);
        ViewUtils.inject(this);
        mContext=this;
		String introduction=PreferenceUtils.getPrefString(this, "companytext", "");
		// The stored value is rendered through Html.fromHtml, so markup shows as styled text.
		// Reading the field back later yields only its visible characters, and that plain text is
		// what gets sent and saved.
		et_introduction.setText(Html.fromHtml(introduction));
        
    }
	/**
	 * 点击按钮确定
	 */
	@OnClick(R.id.btn_change_ok)
	public void onClickChangeOk(View v){
		if(inputCheck()){
			updateIntroduction();			
		}
	}
	/**
	 * 输入数据校验
	 */
	private boolean inputCheck(){
		boolean result=false;
		String newIntroduction=et_introduction.getText().toString().trim();
		// Whitespace-only input trims to empty and is rejected the same way as a blank field.
		if(newIntroduction.isEmpty()){
			T.showShort(mContext, "您还没有填写新的公司简介！");
		}else{
			result=true;
		}
		return result;
		
	}
	
	/**
	 * 修改公司简介
	 */
	private void updateIntroduction(){
		Map<String, String> params = new HashMap<String, String>();
		// Falls back to an empty user id when none is stored; the request is still sent.
		params.put("userid", PreferenceUtils.getPrefString(this, "userid", ""));
		params.put("companytext", et_introduction.getText().toString().trim());
		System.out.println("userid===" + params.get("userid"));
		
		Request<JSONObject> request = new NormalPostRequest(Request.Method.POST, "http://api-server.example/api/appapi.aspx?action=upuserinfo",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG , "response:"+response.toString());

						try {
							// A missing or non-boolean "success" throws into the catch and shows a
							// parse-failure toast.
							boolean success = response.getBoolean("success");

							if (success) {
								T.showShort(mContext, "修改成功！");								
								// The local preference is overwritten only after the server
								// confirms, which keeps it in step with the accepted value.
								PreferenceUtils.setPrefString(mContext, "companytext", et_introduction.getText().toString().trim());
								IntroductionChangeActivity.this.finish();
							} else {
								T.showShort(mContext, response.getString("msg"));
							}

						} catch (Exception e) {
							T.showShort(mContext, "数据解析失败:"+e.toString());
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				T.showShort(mContext, "获取数据失败:" + error.toString());
			}
		}, params);
		request.setTag(this);
		VolleyUtil.getQueue(this).add(request);
	}
	

}
