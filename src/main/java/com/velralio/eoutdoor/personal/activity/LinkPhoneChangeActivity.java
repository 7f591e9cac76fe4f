/*
 * Lets the user change their company contact phone, reusing the email-change layout under a
 * different title. The confirm button runs inputCheck, which rejects only an empty field, and then
 * updateLinkPhone posts the number as "companytel" with the stored user id. A success flag in the
 * JSON reply stores the number under the "companytel" preference and closes the screen. Otherwise
 * the server message, a parse error or the network error is shown.
 */
package com.velralio.eoutdoor.personal.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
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

public class LinkPhoneChangeActivity extends BaseActivity {
	private Context mContext;
	@ViewInject(R.id.et_newemail)
	private EditText et_linkphone;
	@ViewInject(R.id.btn_change_ok)
	private Button btn_change_ok;
	private String TAG = "LinkPhoneChangeActivity";
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // The email layout is shared, so the hint and input type are overridden below to suit a
        // phone number.
        setContentView(R.layout.personal_activity_change_email);
        TitleBarStyle.setStyle(this, 0, "修改联系电话",null);
        ViewUtils.inject(this);
        mContext=this;
        et_linkphone.setHint("请输入新的联系电话");
        // Opens the phone keypad; no format check follows, so any non-empty text is accepted.
        et_linkphone.setInputType(InputType.TYPE_CLASS_PHONE);
    }
	
	/**
	 * 点击按钮确定
	 */
	@OnClick(R.id.btn_change_ok)
	public void onClickChangeOk(View v){
		if(inputCheck()){
			updateLinkPhone();			
		}
	}
	/**
	 * 输入数据校验
	 */
	private boolean inputCheck(){
		boolean result=false;
		String linkPhone=et_linkphone.getText().toString().trim();
		// Whitespace-only input trims to empty and is rejected here.
		if(linkPhone.isEmpty()){
			T.showShort(mContext, "您还没有填写新的联系电话！");
		}else{
			result=true;
		}
		return result;
		
	}
	
	/**
	 * 修改联系电话
	 */
	private void updateLinkPhone(){
		Map<String, String> params = new HashMap<String, String>();
		// An absent user id is sent as an empty string.
		params.put("userid", PreferenceUtils.getPrefString(this, "userid", ""));
		params.put("companytel", et_linkphone.getText().toString().trim());
		System.out.println("userid===" + params.get("userid"));
		
		Request<JSONObject> request = new NormalPostRequest(Request.Method.POST, "http://api-server.example/api/appapi.aspx?action=upuserinfo",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG , "response:"+response.toString());

						try {
							// A missing or non-boolean "success" throws and is reported by the
							// catch as a parse failure.
							boolean success = response.getBoolean("success");

							if (success) {
								T.showShort(mContext, "修改成功！");								
								// Saved locally only after the server confirms, so the cached
								// number matches what the server accepted.
								PreferenceUtils.setPrefString(mContext, "companytel", et_linkphone.getText().toString().trim());
								LinkPhoneChangeActivity.this.finish();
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
