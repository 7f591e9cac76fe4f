/*
 * Lets a user reset a password by phone number. The code button first asks the server whether the
 * phone belongs to a user and saves the returned user id; only then does it request an SMS code,
 * keep the returned code and start a 30-second countdown on the button. The confirm button checks
 * the form locally, including comparing the typed code with the saved one, then posts the new
 * password with the saved user id. Both steps share checkCode and userid, so confirm can only pass
 * after a successful code request.
 */
package com.velralio.eoutdoor.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.velralio.eoutdoor.view.TitleBarStyle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class FindPassWordActivity extends BaseActivity{
	
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	
	@ViewInject(R.id.et_msg_check)
	private EditText et_msg_check;
	
	@ViewInject(R.id.et_pwd)
	private EditText et_pwd;
	
	@ViewInject(R.id.et_confirm_pwd)
	private EditText et_confirm_pwd;
	
	@ViewInject(R.id.btn_get_msg_check)
	private Button btn_get_msg_check;
	
	private Context mContext;
	/**
	 * Seconds left in the resend countdown; the worker thread decrements it, the main-thread
	 * handler reads it, and the handler resets it to 30 when the count ends.
	 */
	private volatile int countdown = 30;
	private String TAG = "FindPassWordActivity";
	/**
	 * Code returned by the last successful SMS request; it stays null until then, so inputCheck
	 * rejects any typed code before that.
	 */
	private String checkCode = null;
	/**
	 * User id returned by the isuser check and sent with the reset request; it stays null if the
	 * check never succeeded.
	 */
	private String userid = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_findpassword);
		TitleBarStyle.setStyle(this, 0,"找回密码", null);
		ViewUtils.inject(this);
		mContext = this;
	}

	@OnClick(R.id.btn_get_msg_check)
	public void onClickGetMsgCheck(View v){
		checkHasUser();
	}
	
	/**
	 * 校验用户注册状态
	 */
	private void checkHasUser(){
		String phone = et_phone.getText().toString().trim();
		if(phone.isEmpty()){
			T.showShort(mContext, "您还没有填写手机号码！");
		}else{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phone",phone);
			// Sent as GET with the URL-encoded phone in the query string; no parameter map is
			// passed (null), so the phone travels only in the URL.
			Request<JSONObject> request = new NormalPostRequest(
					Method.GET,
					"http://app.example/api/appapi.aspx?action=isuser&phone="+Uri.encode(phone),
					new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Log.i(TAG, "response:" + response.toString());
							try {
								boolean isSuccess = response.getBoolean("success");
								// The flow continues to the SMS request only on success and only
								// after items.userid is read; a missing key throws and lands in
								// the catch below.
								if(isSuccess){
									JSONObject obj = response.getJSONObject("items");
									userid = obj.getString("userid");
									getMsgCheck();
								}else{
									T.showShort(mContext, response.getString("msg"));
								}
								
							} catch (Exception e) {
								T.showShort(mContext, "数据解析失败:"+e.toString());
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							T.showLong(mContext,getString(R.string.net_error_tip));
						}
					},null);
			// Tags the request with this activity, so requests from this screen can be found by
			// tag in the shared queue.
			request.setTag(this);
			VolleyUtil.getQueue(this).add(request);
		}
	}

	/**
	 * Created with the activity on the main thread and updates the button for the countdown
	 * thread: what 1 shows the remaining seconds, while what 0 restores the label, re-enables
	 * clicks and resets the counter to 30.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				btn_get_msg_check.setText("重新发送(" + countdown + ")");
			}else if(msg.what == 0){
				btn_get_msg_check.setText("获取验证码");
				btn_get_msg_check.setClickable(true);
				countdown = 30;
			}
		}
	};
	
	/**
	 * 获取验证码
	 */
	private void getMsgCheck(){
		String phone = et_phone.getText().toString().trim();
		if(phone.isEmpty()){
			T.showShort(mContext, "您还没有填写手机号码！");
		}else{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phone",phone);
			Request<JSONObject> request = new NormalPostRequest(
					Method.GET,
					"http://app.example/api/appapi.aspx?action=GetSendYZM2&phone="+Uri.encode(phone),
					new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								boolean isSuccess = response.getBoolean("success");
								if(isSuccess){
									JSONObject obj = response.getJSONObject("items");
									checkCode = obj.getString("yzm");
									// Clicks stay blocked during the countdown, so a second
									// countdown thread cannot start; the handler re-enables them
									// at the end.
									btn_get_msg_check.setClickable(false);
									btn_get_msg_check.setText("重新发送(" + countdown + ")");
									new Thread(new Runnable() {
										@Override
										public void run() {
											// Sends one update about every second: starting from
											// 30, the handler sees 30, 29 and so on down to 1,
											// then the loop ends at 0 and message 0 resets the
											// button.
											for (; countdown > 0; countdown--) {
												handler.sendEmptyMessage(1);
												if (countdown <= 0) {
													break;
												}
												try {
													Thread.sleep(1000);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
											handler.sendEmptyMessage(0);
								        }
									}).start();
									T.showShort(mContext, "我们已经发送一条短信验证码到您的手机，请注意查收");
								}else{
									T.showShort(mContext, response.getString("msg"));
								}
								
							} catch (Exception e) {
								T.showShort(mContext, "数据解析失败:"+e.toString());
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							T.showLong(mContext,getString(R.string.net_error_tip));
						}
					},null);
			request.setTag(this);
			VolleyUtil.getQueue(this).add(request);
		}
	}
	
	/**
	 * Checks in order that all four fields are filled, that the passwords match, that the password
	 * has at least 6 characters and that the typed code equals checkCode; the first failure shows
	 * its message and returns false.
	 */
	private boolean inputCheck(){
		boolean result = false;
		String account = et_phone.getText().toString().trim();
		String password = et_pwd.getText().toString().trim();
		String confirmpass = et_confirm_pwd.getText().toString().trim();
		String vcode = et_msg_check.getText().toString().trim();
		if(account.isEmpty()||password.isEmpty()||confirmpass.isEmpty()||vcode.isEmpty()){
			T.showShort(mContext, "你还有地方空着哦");
		}else if(!password.equals(confirmpass)){
			T.showShort(mContext, "两次密码输入不一致");
		}else if(password.length()<6){
			T.showShort(mContext, "密码长度小于6");
		}else if(!vcode.equals(checkCode)){
			T.showShort(mContext, "验证码输入有误");
		}else{
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Posts the trimmed new password and the user id from the isuser step as form parameters;
	 * success closes the screen, and otherwise the server's message is shown.
	 */
	private void resetPassword(){
		String phone = et_phone.getText().toString().trim();
		if(phone.isEmpty()){
			T.showShort(mContext, "您还没有填写手机号码！");
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("newpassword",et_pwd.getText().toString().trim());
			params.put("userid",userid);
			Request<JSONObject> request = new NormalPostRequest(
					Method.POST,
					"http://app.example/api/appapi.aspx?action=zhmm",
					new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Log.i(TAG, "response:" + response.toString());
							try {
								boolean isSuccess = response.getBoolean("success");
								if(isSuccess){
									T.showShort(mContext, "重置成功");
									finish();
								}else{
									T.showShort(mContext, response.getString("msg"));
								}
								
							} catch (Exception e) {
								T.showShort(mContext, "数据解析失败:"+e.toString());
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							T.showLong(mContext,getString(R.string.net_error_tip));
						}
					},params);
			request.setTag(this);
			VolleyUtil.getQueue(this).add(request);
		}
	}
	
	/**
	 * The reset request runs only when inputCheck passes, so nothing is sent for an incomplete or
	 * mismatched form.
	 */
	@OnClick(R.id.btn_sure)
	public void onClickSure(View v) {
		if(inputCheck()){
			resetPassword();
		}
	}
	
}
