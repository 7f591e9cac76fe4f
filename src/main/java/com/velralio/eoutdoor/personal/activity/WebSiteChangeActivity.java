/*
 * Lets the logged-in user change their contact name. onCreate injects the views and sets the input
 * hint. The confirm click runs inputCheck, and only when that check passes does updateContactName
 * post the trimmed text together with the stored userid. If the JSON reply's success flag is true,
 * the new name is saved to preferences and the activity finishes; otherwise the server's msg or
 * the request error is shown and the screen stays open.
 */
package com.velralio.eoutdoor.personal.activity;

import android.content.Context;
import android.os.Bundle;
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

/**
 * 类描述：修改联系人姓名
 */
public class WebSiteChangeActivity extends BaseActivity{

	@ViewInject(R.id.btn_change_ok)
	private Button btn_change_ok;
	@ViewInject(R.id.et_newemail)
	private EditText et_contactname;

	private String TAG = "WebSiteChangeActivity";
    private Context mContext;	
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//使用自定义标题栏
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.personal_activity_change_email);
		TitleBarStyle.setStyle(this, 0,
				"修改联系人姓名", null);
		
		ViewUtils.inject(this);
		
		mContext = this;
        // The layout's input field is given a contact-name hint for this screen.
        et_contactname.setHint("请输入新的联系人姓名");
	}
	
	
	@OnClick({R.id.btn_change_ok})
	public void onClickChangeOk(View view) {
		if(this.inputCheck()){
			this.updateContactName();
		}
	}


	/**
	 *用户输入数据检查
	 */
	private boolean inputCheck() {
		// Trimming makes input made only of whitespace count as empty, so it is rejected.
		String contactName = et_contactname.getText().toString().trim();
		if (contactName.isEmpty()) {
			T.showShort(mContext, "您还没有填写新的联系人姓名！");
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * 修改联系人姓名
	 */
	private void updateContactName(){
		Map<String, String> params = new HashMap<String, String>();
		// The userid comes from preferences and defaults to "" when none is stored; the request is
		// still sent in that case.
		params.put("userid", PreferenceUtils.getPrefString(this,"userid",""));
        params.put("contactname", et_contactname.getText().toString().trim());
        System.out.println("userid==="+params.get("userid"));
		NormalPostRequest normalPostRequest = new NormalPostRequest(Request.Method.POST,
				"http://server.example/api/appapi.aspx?action=upuserinfo",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "response:" + response.toString());
						try {
							// getBoolean throws when "success" is missing or not a boolean, which
							// leads to the catch block below.
							boolean success = response.getBoolean("success");
							if (success) {
								T.showShort(mContext, "修改成功！");
								// The field is read again after the reply arrives, so the stored
								// value is whatever the field holds at that moment.
								PreferenceUtils.setPrefString(mContext,"contactname ", et_contactname.getText().toString().trim());
								finish();
							} else {
								T.showShort(mContext, response.getString("msg"));
							}
						} catch (Exception e) {
							T.showShort(mContext, "数据解析失败:" + e.toString());
						} 
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						T.showShort(mContext, "获取数据失败:" + error.toString());
					}
				}, params);

		// Tagging with the activity lets this request be found by tag in the shared queue.
		normalPostRequest.setTag(this);
		VolleyUtil.getQueue(this).add(normalPostRequest);
	}


}
