/*
 * Lets the user change the password: the old, new and confirmation fields are checked locally,
 * then the user id, old and new password are posted through Volley. The old password is compared
 * with the one stored in preferences under "password". On a successful response the new password
 * replaces that stored value and the screen closes. A loading dialog is shown from just before the
 * request is built until either callback runs.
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
import com.velralio.eoutdoor.view.LoadingDialog;
import com.velralio.eoutdoor.view.TitleBarStyle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PasswordChangeActivity extends BaseActivity {

	@ViewInject(R.id.et_oldpassword)
	private EditText et_oldpassword;

	@ViewInject(R.id.et_newpassword)
	private EditText et_newpassword;

	@ViewInject(R.id.et_confirm_newpassword)
	private EditText et_confirm_newpassword;

	private Context mContext;

	@ViewInject(R.id.btn_change_ok)
	private Button btn_change_ok;
	private LoadingDialog loadDialog;

	private String TAG = "PasswordChangeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.personal_activity_change_password);
		TitleBarStyle.setStyle(this, 0, "修改密码", null);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		mContext = this;
		// A single dialog is created here and reused for every submission.
		loadDialog = new LoadingDialog(this);
	}

	@OnClick(R.id.btn_change_ok)
	public void onClickChangeOk(View v) {
		if (inputCheck()) {
			updatePassword();
		}
	}

	private boolean inputCheck() {
		// Starts false, and only the final else sets it true, so exactly one toast or success
		// comes out of the chain.
		boolean result = false;
		String oldpassword = et_oldpassword.getText().toString().trim();
		String newpassword = et_newpassword.getText().toString().trim();
		String confirmpass = et_confirm_newpassword.getText().toString().trim();
		// This stored value is what the old-password field must equal; it is updated after each
		// successful change.
		String password = PreferenceUtils.getPrefString(this, "password", "");
		// Checks run in order and stop at the first failure. Example: old password correct, new
		// and confirmation both "abc12" gives the length toast, since 5 < 6. The length is
		// measured after trimming.
		if (oldpassword.isEmpty() || newpassword.isEmpty()
				|| confirmpass.isEmpty())
			T.showShort(mContext, "你还有地方空着哦！");
		// 判断输入的密码跟原始密码是否一致
		else if (!oldpassword.equals(password)) {
			T.showShort(mContext, "旧密码输入错误！");
		}
		else if (!newpassword.equals(confirmpass)) {
			T.showShort(mContext, "两次密码输入不一致!");
		} else if (newpassword.length() < 6) {
			T.showShort(mContext, "密码长度小于6!");
		} else {
			result = true;
		}
		return result;
	}

	private void updatePassword() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid",
				PreferenceUtils.getPrefString(this, "userid", ""));
		params.put("oldpassword", et_oldpassword.getText().toString().trim());
		params.put("newpassword", et_newpassword.getText().toString().trim());
		// 显示加载对话框
		loadDialog.show();
		// The dialog is shown before this point, so both callbacks below must dismiss it.
		Request<JSONObject> request = new NormalPostRequest(Request.Method.POST,
				"http://outdoor-api.example/api/appapi.aspx?action=uppwd",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "response:" + response.toString());
						try {
							// A missing or non-boolean "success" throws here and ends up in the
							// parse-failure toast.
							boolean isSuccess = response.getBoolean("success");
							if (isSuccess) {
								T.showShort(mContext, "修改成功！");
								// Storing the new password keeps the local old-password check in
								// inputCheck correct for the next change.
								PreferenceUtils.setPrefString(mContext,
										"password", et_newpassword.getText().toString().trim());
								finish();
							} else {
								T.showShort(mContext, response.getString("msg"));
							}
						} catch (Exception e) {
							T.showShort(mContext,
									"数据解析失败:" + e.toString());
						}
						// Placed after the try/catch so the dialog closes on success, on a false
						// flag and on a parse error alike; on success this runs after finish() has
						// been called.
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						T.showShort(mContext, "获取数据失败:" + error.toString());
						// The network error path must dismiss too, or the dialog would stay on
						// screen.
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
					}
				}, params);

		// Tagging with this activity lets the queue cancel the request by tag.
		request.setTag(this);
		VolleyUtil.getQueue(PasswordChangeActivity.this).add(request);
	}

}
