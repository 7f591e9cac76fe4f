/*
 * Logs a user in with account and password and stores the returned profile in preferences. The
 * login click validates both fields, checks connectivity, shows a progress dialog and posts the
 * account, the password and the device id. Gson parses a successful reply into Result<UserInfo>,
 * which is saved; then either the main screen starts or this one closes, depending on the caller's
 * isGotoMain extra. On each resume the saved account and password refill the form, and onStop
 * dismisses any open dialog.
 */
package com.velralio.eoutdoor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.chat.utils.CommonUtils;
import com.velralio.eoutdoor.entity.Result;
import com.velralio.eoutdoor.entity.UserInfo;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.velralio.eoutdoor.view.TitleBarStyle;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @category 用户登录界面
 */
public class LoginActivity extends BaseActivity {
	
	@ViewInject(R.id.et_phone)
	private EditText et_account;
	
	@ViewInject(R.id.et_password)
	private EditText et_password;
	
	@ViewInject(R.id.btn_register)
	private Button btn_register;
	
	@ViewInject(R.id.btn_login)
	private Button btn_login;
	
	@ViewInject(R.id.ck_auto_login)
	private CheckBox ck_auto_login;
	
	/**
	 * Progress dialog for the current login; a new one is created for each attempt and cleared in
	 * onStop.
	 */
	private ProgressDialog pd;
	private Context mContext;
	/**
	 * Trimmed form values captured by inputCheck and reused by login and save2Preferences.
	 */
	private String mAccount;
	private String mPassword;
	private String TAG = "LoginActivity";
	/**
	 * True while the dialog is up and has not been cancelled by the user; the error callback
	 * reacts only while it is set.
	 */
	private boolean progressShow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.personal_activity_user_login);
		TitleBarStyle.setStyle(this, 0,"用户登录", null);
		ViewUtils.inject(this);
		initView();
		MobclickAgent.updateOnlineConfig(this);
	}
	
	private void initView() {
		mContext = this;
	}
	
	@OnClick(R.id.btn_register)
    public void onClickRegister(View v){
		Intent intent = new Intent(this,UserRegisterActivity.class);
		startActivity(intent);
    }
	
	@OnClick(R.id.btn_login)
    public void onClickLogin(View v){
		if(inputCheck()){
			login();
		}
    }
	
	/**
	 * 输入校验
	 * @return
	 */
	private boolean inputCheck(){
		// Stores the trimmed values in the fields before checking them, so login sends exactly
		// what was validated; the account is checked first, so only one prompt shows.
		boolean result = false;
		mAccount = et_account.getText().toString().trim();
		mPassword = et_password.getText().toString().trim();
		if(TextUtils.isEmpty(mAccount)){
			T.showShort(this,R.string.null_account_prompt);
		}else if(TextUtils.isEmpty(mPassword)){
			T.showShort(this,R.string.password_input_prompt);
		}else{
			result = true;
		}
		return result;
	}

	/**
     * 登录
     */
    private void login() {
        // Returns early, with no dialog and no request, when no network is reported.
        if (!CommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        } else {
        	progressShow = true;
            pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            // Touches outside cannot close the dialog, but the back key can, and that clears
            // progressShow through the cancel listener.
            pd.setCanceledOnTouchOutside(false);
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                	progressShow = false;
                }
            });
            pd.setMessage(getString(R.string.Is_landing));
            pd.show();
            
            // The device id reported by TelephonyManager is sent to the server as pcode, along
            // with the credentials.
            TelephonyManager TelephonyMgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE); 
            String szImei = TelephonyMgr.getDeviceId(); 
            
            Map<String, String> params = new HashMap<String, String>();
            params.put("username",mAccount);
            params.put("userpwd",mPassword);
            params.put("pcode", szImei);
            
            Request<JSONObject> request = new NormalPostRequest(
            		Method.POST,
					"http://app.example/api/appapi.aspx?action=login",
    				new Listener<JSONObject>() {
            			@Override
            			public void onResponse(final JSONObject response) {
            				Log.i(TAG, "response:" + response.toString());
            				Gson gson = new Gson();
            				try {
            					// An anonymous TypeToken subclass keeps the generic type, so Gson
            					// fills items as a UserInfo rather than a map.
            					Type type = new TypeToken<Result<UserInfo>>(){}.getType();
            					Result<UserInfo> result = gson.fromJson(response.toString(),type);
            					if(result.isSuccess()){
            						UserInfo user = result.getItems();
            						//保存用户基本信息
            						save2Preferences(user);
            						// Callers that set isGotoMain get the main screen started on
            						// top of this one; otherwise this screen just closes and
            						// returns to the caller.
            						if(getIntent().getBooleanExtra("isGotoMain", false)){
            							startActivity(new Intent(mContext, MainActivity.class));
            						}else{
            							finish();
            						}
            					}else {
            						T.showShort(mContext, result.getMsg());
            					}
            				}catch(Exception e){
            					// Any exception here, whether from Gson parsing or from saving a
            					// profile with missing fields, dismisses the dialog and shows a
            					// generic failure message.
            					runOnUiThread(new Runnable() {
                                    public void run() {                                    	
                                        if(pd!=null){
                                        	pd.dismiss();
                                        }
                                        T.showShort(mContext,"登陆失败");
                                    }
                                });
            				}
            				// Dismisses the dialog after every reply unless the activity is
            				// finishing, which covers both the success branch and the
            				// server-failure branch.
            				if(!isFinishing()&&pd!=null&&pd.isShowing()){
            					pd.dismiss();
            				}
            			}
            		},
					new Response.ErrorListener() {
            			@Override
            			public void onErrorResponse(VolleyError error) {
            				// A network error that comes after the user cancelled the dialog is
            				// ignored silently; otherwise the dialog is closed and an error tip is
            				// shown.
            				if(progressShow){
            					runOnUiThread(new Runnable() {
                                    public void run() {                                    	
                                        if(pd!=null){
                                        	pd.dismiss();
                                        }
                                        T.showLong(mContext,getString(R.string.net_error_tip));
                                    }
                                });
            					Log.e(TAG, "error===" + error.getMessage(), error);
            				}
            			}
            		},params);
            request.setTag(this);
            VolleyUtil.getQueue(LoginActivity.this).add(request);	
        }

    }
    
    /**
     * 保存用户信息
     */
    private void save2Preferences(UserInfo user){
    	// Concatenating with an empty string turns the user id into text for the string preference
    	// store.
    	PreferenceUtils.setPrefString(this, "userid", user.getUserid()+"");  //用户ID
    	PreferenceUtils.setPrefString(this, "account", mAccount);  //用户名
    	PreferenceUtils.setPrefString(this, "password", mPassword);  //密码
    	PreferenceUtils.setPrefString(this, "nickname",user.getNickname());  //昵称
    	PreferenceUtils.setPrefString(this, "sex", user.getSex());  //性别
    	PreferenceUtils.setPrefString(this, "birthday", user.getBirthday());  //生日
    	PreferenceUtils.setPrefString(this, "phone", user.getPhone());  //手机号码
    	PreferenceUtils.setPrefString(this, "mail", user.getMail());  //邮箱
    	PreferenceUtils.setPrefString(this, "img", user.getImg());  //头像
    	PreferenceUtils.setPrefString(this, "contactname ",user.getContactname());  //联系人
    	PreferenceUtils.setPrefString(this, "companytel", user.getCompanytel());  //联系人电话
    	PreferenceUtils.setPrefString(this, "companytext", user.getCompanytext());  //单位介绍
		PreferenceUtils.setPrefString(this, "deviceid", user.getPcode());  //设备编号
		PreferenceUtils.setPrefString(this, "usertype", user.getUsertype());  //用户类型
		PreferenceUtils.setPrefString(this, "last_login_time", user.getTime());//最近一次登录时间
		// These flags are written last: islogin marks the session as active, and auto_login
		// records the checkbox state at login time.
		PreferenceUtils.setPrefBoolean(this, "islogin", true);  //设置登录状态
		PreferenceUtils.setPrefBoolean(this, "auto_login", ck_auto_login.isChecked()); //设置自动登录
    }
    
    @OnClick(R.id.tv_forget_pwd)
    public void onClickForgetPwd(View v){
    	Intent intent = new Intent(mContext,FindPassWordActivity.class);
		startActivity(intent);
    }

	@Override
	protected void onResume() {
		super.onResume();
    	// Refills the form from the credentials saved by save2Preferences each time the screen
    	// returns; empty saved values leave the fields unchanged.
    	String account = PreferenceUtils.getPrefString(this, "account", "");
    	String password = PreferenceUtils.getPrefString(this, "password", "");
    	Log.i(TAG, "account==="+account);
    	if(!TextUtils.isEmpty(account)){
    		et_account.setText(account);
    	}
    	if(!TextUtils.isEmpty(password)){
    		et_password.setText(password);
    	}
	}

	@Override
	protected void onStop() {
		// Dismissing and nulling the dialog here keeps it from staying attached once the screen
		// stops; later callbacks then see pd as null and skip dismissing it.
		if(pd!=null&&pd.isShowing()){
			pd.dismiss();
			pd = null;
		}
		super.onStop();
	}
	
}
