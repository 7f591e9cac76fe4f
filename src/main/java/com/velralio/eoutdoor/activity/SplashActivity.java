/*
 * Splash screen that decides at start whether to sign the user back in or go to the guide screen.
 * When both the auto_login and islogin preferences are set, it posts the stored account and
 * password to the login endpoint, saves the returned profile, then signs into the chat service and
 * opens MainActivity. Any failure along the way, or a missing flag, sends the user to
 * GuideActivity after a one-second delay. The loading dialog, the stored username and password,
 * and the shared handler tie these asynchronous steps together.
 */
package com.velralio.eoutdoor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velralio.eoutdoor.EzvizApplication;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.chat.DemoHXSDKHelper;
import com.velralio.eoutdoor.entity.Result;
import com.velralio.eoutdoor.entity.UserInfo;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.velralio.eoutdoor.view.LoadingDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	
	private Context mContext;
	private String username;
	private String userpwd;
	private LoadingDialog loadDialog;
	private String TAG = "SplashActivity";
	/**
	 * Created in initView on the UI thread, so runnables posted to it from callbacks run on the UI
	 * thread.
	 */
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		initView();
		Boolean isAutoLogin = PreferenceUtils.getPrefBoolean(this, "auto_login", false);
		Boolean isLogin = PreferenceUtils.getPrefBoolean(this, "islogin", false);
		if(isAutoLogin && isLogin){
			//自动登录
			login();
		}else{
			// Resets islogin when auto-login is off, so even if auto_login is switched on later,
			// no auto-login happens until a successful login sets islogin again.
			PreferenceUtils.setPrefBoolean(this, "islogin", false);
			mHandler.postDelayed(gotoGuideAct, 1000);
		}

	}

	private void initView() {
		mContext = this;
		loadDialog = new LoadingDialog(this);
		mHandler = new Handler();
	}

	/**
	 * Shared fallback that opens the guide and finishes the splash so Back does not return to it;
	 * every failure path posts it with a 1000 ms delay.
	 */
	Runnable gotoGuideAct = new Runnable() {
		
		@Override
		public void run() {
			startActivity(new Intent(SplashActivity.this,GuideActivity.class));
			SplashActivity.this.finish();
		}
	};
	private void login() {
		 loadDialog.setTitle("正在登录...");
		 loadDialog.show();
	     // Credentials come from preferences and are kept in fields because loginIM and its
	     // callback reuse them.
	     username = PreferenceUtils.getPrefString(this, "account", "");
	     userpwd = PreferenceUtils.getPrefString(this, "password", "");
	     Map<String, String> params = new HashMap<String, String>();
	     params.put("username", username);
	     params.put("userpwd", userpwd);
	     Request<JSONObject> request = new NormalPostRequest(
				 Request.Method.POST,
				 "http://app.example/api/appapi.aspx?action=login",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "response:"+response.toString());
			    		Gson gson = new Gson();
			    		try {
			    			// The anonymous TypeToken subclass keeps the generic argument, so Gson
			    			// builds a Result holding a UserInfo rather than a raw map.
			    			Type t = new TypeToken<Result<UserInfo>>(){}.getType();
			    			Result<UserInfo> result  = gson.fromJson(response.toString(), t);
			    			if(result.isSuccess()){
			    				// The profile is saved and islogin set to true before the chat
			    				// login, so they stay stored even if the chat login then fails.
			    				save2Preferences(result.getItems());
			    				loginIM();
			    			}else{
			    				//自动登录失败
			    				mHandler.postDelayed(gotoGuideAct, 1000);
			    				T.showShort(mContext, result.getMsg());
			    			}
			    			
						} catch (Exception e) {
							// Any exception in parsing or in the success steps, such as a null
							// items field reaching save2Preferences, ends here and falls back to
							// the guide.
							if(loadDialog.isShowing()){
								loadDialog.dismiss();
							}
							mHandler.postDelayed(gotoGuideAct, 1000);
							T.showShort(mContext, "数据解析失败:"+e.toString());
							Log.i(TAG, "数据解析失败:"+e.toString());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						 if(loadDialog.isShowing()){
							 loadDialog.dismiss();
						 }
						 //自动登录失败
						 mHandler.postDelayed(gotoGuideAct, 1000);
						 T.showLong(mContext, getString(R.string.net_error_tip));
						 Log.e(TAG, "error==="+error.getMessage(),error);
					}
				},params);
		 // Tagging with the activity groups the request under it in the shared Volley queue.
		 request.setTag(this);
				VolleyUtil.getQueue(this).add(request);
	}
	private void loginIM() {

		// Signs into the chat service with the stored account name and a fixed password; on
		// success the app login's name and password are kept in the application object.
		EMChatManager.getInstance().login(username,"YOUR_IM_PASSWORD",new EMCallBack() {// 回调
							@Override
							public void onSuccess() {
								EzvizApplication.getInstance().setUserName(username);
								EzvizApplication.getInstance().setPassword(userpwd);
								// Loading conversations is the last gate: if it throws, the chat
								// session is logged out and the guide opens instead of the main
								// screen.
								try {
									// ** manually load all local groups and
									// conversations in case we are auto login
									EMChatManager.getInstance().loadAllConversations();
								 } catch (Exception e) {
									 e.printStackTrace();
									// 取好友或者群聊失败，不让进入主页面
								    runOnUiThread(new Runnable() {
										public void run() {
											if(loadDialog.isShowing()){
												loadDialog.dismiss();
											}
											DemoHXSDKHelper.getInstance().logout(true,null);
											Toast.makeText(getApplicationContext(),R.string.login_failure_failed, Toast.LENGTH_LONG).show();
											mHandler.postDelayed(gotoGuideAct, 1000);
									      }
									  });
									 return;
								 }
							// Reached only when loading succeeded; the dialog is dismissed and the
							// splash finished so Back does not return here.
							startActivity(new Intent(mContext, MainActivity.class));
							if(loadDialog.isShowing()){
								loadDialog.dismiss();
							}
							finish();
						}

						@Override
						public void onProgress(int progress, String status) {
						}

						@Override
						public void onError(int code, final String message) {
							 if(loadDialog.isShowing()){
								 loadDialog.dismiss();
							 }
							// The toast goes through runOnUiThread so it shows on the UI thread
							// whichever thread invokes the callback.
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(),getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
								}
							});
							//登录聊天失败
							mHandler.postDelayed(gotoGuideAct, 1000);
						}
					});
		}
	  private void save2Preferences(UserInfo user) {
          // Concatenating an empty string turns the id into text for storage.
          PreferenceUtils.setPrefString(this, "userid", user.getUserid()+"");
          PreferenceUtils.setPrefString(this, "nickname", user.getNickname());
          PreferenceUtils.setPrefString(this, "sex", user.getSex());
          PreferenceUtils.setPrefString(this, "birthday", user.getBirthday());
          PreferenceUtils.setPrefString(this, "phone", user.getPhone());
          PreferenceUtils.setPrefString(this, "mail", user.getMail());
          PreferenceUtils.setPrefString(this, "img", user.getImg());
          // The pcode value is stored under the deviceid key.
          PreferenceUtils.setPrefString(this, "deviceid", user.getPcode());
          PreferenceUtils.setPrefString(this, "last_login_time", user.getTime());
          // Set last so islogin is true only after the profile fields are written; onCreate
          // requires it for the next auto-login.
          PreferenceUtils.setPrefBoolean(this, "islogin", true);
	  }
	@Override
		protected void onResume() {
	    	// Reports resume and pause to JPush, paired across onResume and onPause.
	    	JPushInterface.onResume(this);
			super.onResume();
		}

		@Override
		protected void onPause() {
			JPushInterface.onPause(this);
			super.onPause();
		}
}
