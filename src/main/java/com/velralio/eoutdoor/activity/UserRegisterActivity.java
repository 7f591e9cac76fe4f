/*
 * Runs a user registration screen that collects account details and a verification code. On start
 * it loads a province, city and district tree from the server into three linked spinners. The
 * verification button requests an SMS code, keeps the returned code in checkCode, and runs a
 * 30-second resend countdown that a worker thread drives through the main-thread handler.
 * Submitting runs inputCheck, which also fills the account and password fields, then posts the
 * form to the server. After the server accepts it, register2IM creates the chat account on a
 * background thread and applies the result on the UI thread.
 */
package com.velralio.eoutdoor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.EzvizApplication;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.entity.City;
import com.velralio.eoutdoor.entity.District;
import com.velralio.eoutdoor.entity.Province;
import com.velralio.eoutdoor.entity.ResultList;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UserRegisterActivity extends BaseActivity {
	/**
	 * Log tag for the response and account traces below.
	 */
	private static String TAG = "UserRegisterActivity";
	private Context mContext;

	@ViewInject(R.id.tv_titlebar_title)
	private TextView tv_titlebar_title;

	@ViewInject(R.id.iv_titlebar_left)
	private ImageView iv_titlebar_left;

	@ViewInject(R.id.titlebar_layout)
	private RelativeLayout titlebar_layout;

	@ViewInject(R.id.btn_user_register)
	private Button btn_user_register;

	@ViewInject(R.id.btn_get_msg_check)
	private Button btn_get_msg_check;

	@ViewInject(R.id.et_username)
	private EditText et_username;

	@ViewInject(R.id.et_phone)
	private EditText et_phone;

	@ViewInject(R.id.et_pwd)
	private EditText et_pwd;

	@ViewInject(R.id.et_confirm_pwd)
	private EditText et_confirm_pwd;

	@ViewInject(R.id.et_email)
	private EditText et_email;

	@ViewInject(R.id.et_msg_check)
	private EditText et_msg_check;

	@ViewInject(R.id.ck_agree)
	private CheckBox ck_agree;

	@ViewInject(R.id.tv_user_protocol)
	private TextView tv_user_protocol;

	@ViewInject(R.id.spin_province)
	private Spinner spin_province = null;

	@ViewInject(R.id.spin_city)
	private Spinner spin_city = null;

	@ViewInject(R.id.spin_district)
	private Spinner spin_district = null;

	@ViewInject(R.id.rg_usertype)
	private RadioGroup rg_usertype = null;

	@ViewInject(R.id.rb_personal)
	private RadioButton rb_personal = null;

	@ViewInject(R.id.rb_company)
	private RadioButton rb_company = null;

	@ViewInject(R.id.et_linkname)
	private EditText et_linkname;

	@ViewInject(R.id.et_linktel)
	private EditText et_linktel;

	/**
	 * Rebuilt by the spinner listeners whenever a parent level changes, so each adapter always
	 * wraps the children of the current parent.
	 */
	private ArrayAdapter<Province> provinceAdapter = null;
	private ArrayAdapter<City> cityAdapter = null;
	private ArrayAdapter<District> districtAdapter = null;

	private List<Province> provinceList = null;
	/**
	 * Cities of the currently selected province; getDistricts searches this list, not
	 * provinceList.
	 */
	private List<City> cityList = null;
	private List<District> districtList = null;

	/**
	 * Names of the current selections. register2Server joins them with no separator into the city
	 * parameter, so "A", "B" and "C" are sent as "ABC".
	 */
	private String province = "";
	private String city = "";
	private String district = "";

	/**
	 * Stays null until a verification request succeeds. Until then inputCheck rejects any typed
	 * code, because a non-empty string never equals null.
	 */
	private String checkCode = null;
	/**
	 * Remaining resend seconds. It is volatile because the countdown thread decrements it while
	 * the main-thread handler reads it and resets it to 30.
	 */
	private volatile int countdown = 30;
	/**
	 * "0" for personal and "1" for company, set by the radio group listener and sent as usertype.
	 */
	private String userType = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_activity_user_register);

		// Fills the @ViewInject fields, so it must run before initView touches any view.
		ViewUtils.inject(this);

		initView();
		initTitleBar();
		// Starts an asynchronous fetch; the spinners stay empty until the response arrives.
		getAllCity();
	}

	private void initView() {
		mContext = this;
		// Progress dialog shared by register2Server and every callback that later dismisses it.
		pd = new ProgressDialog(this);

		rg_usertype.setOnCheckedChangeListener(new OnCheckedChangeListenerImp());
		// Ties the register button's clickability to the agreement checkbox.
		ck_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					btn_user_register.setClickable(true);
				} else {
					btn_user_register.setClickable(false);
				}
			}
		});
	}

	private void initTitleBar() {
		tv_titlebar_title.setText("用户注册");
		tv_titlebar_title.setVisibility(View.VISIBLE);
		iv_titlebar_left.setVisibility(View.VISIBLE);
		iv_titlebar_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserRegisterActivity.this.finish();
			}
		});
	}

	private void getAllCity() {
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i(TAG, "response:" + response.toString());
				Gson gson = new Gson();
				try {
					// The TypeToken keeps the generic Province type, which Gson needs to build the
					// typed item list.
					Type type = new TypeToken<ResultList<Province>>() {
					}.getType();
					ResultList<Province> result = gson.fromJson(
							response.toString(), type);
					if (result.isSuccess()) {
						// The cast expects getItems to return an ArrayList; any other List type
						// throws here and is caught below as a parse failure.
						provinceList = (ArrayList<Province>) result.getItems();
						initProvinceSpinner();
					} else {
						T.showShort(mContext, result.getMsg());
					}
				} catch (Exception e) {
					T.showShort(mContext, "数据解析失败:" + e.toString());
					e.printStackTrace();
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				T.showShort(mContext, getString(R.string.net_error_tip));
			}
		};

		NormalPostRequest req = new NormalPostRequest(Request.Method.GET,
				"http://app.example/api/appapi.aspx?action=getcitylist", listener, errorListener, null);
		// Tags the request with this activity so Volley's cancelAll(tag) can match it.
		req.setTag(this);
		VolleyUtil.getQueue(this).add(req);
	}

	private void initProvinceSpinner() {
		// With an empty list only a message is shown, and the spinners are left without adapters
		// or listeners.
		if (provinceList.isEmpty()) {
			T.showShort(mContext, "地区划分获取失败");
		} else {
			provinceAdapter = new ArrayAdapter<Province>(this,
					android.R.layout.simple_spinner_item, provinceList);
			provinceAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spin_province.setAdapter(provinceAdapter);
			// Preselects the first entry at each level and stores its name, so the city parameter
			// is filled even if the user never touches a spinner. This needs the first province to
			// have a city and that city a district, or get(0) throws.
			spin_province.setSelection(0, true);
			province = provinceList.get(0).getName();

			cityList = provinceList.get(0).getItem();
			city = cityList.get(0).getName();
			cityAdapter = new ArrayAdapter<City>(this,
					android.R.layout.simple_spinner_item, provinceList.get(0)
							.getItem());
			cityAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spin_city.setAdapter(cityAdapter);
			spin_city.setSelection(0, true);

			districtAdapter = new ArrayAdapter<District>(this,
					android.R.layout.simple_spinner_item, provinceList.get(0)
							.getItem().get(0).getItem());
			districtAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spin_district.setAdapter(districtAdapter);
			spin_district.setSelection(0, true);
			district = cityList.get(0).getItem().get(0).getName();

			// A province choice rebuilds the city adapter from getCities. A city choice rebuilds
			// the district adapter from the current cityList. A district choice only records its
			// name.
			spin_province
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// This Province id is the key getCities matches against provinceList.
							long pid = ((Province) parent
									.getItemAtPosition(position)).getId();
							province = ((Province) parent
									.getItemAtPosition(position)).getName();
							// This replaces cityList, so later city selections search the new
							// province's cities.
							cityList = getCities(pid);
							cityAdapter = new ArrayAdapter<City>(mContext,
									android.R.layout.simple_spinner_item,
									cityList);
							cityAdapter
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spin_city.setAdapter(cityAdapter);
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});

			spin_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// This City id is matched by getDistricts within cityList.
					long pid = ((City) parent
							.getItemAtPosition(position)).getId();
					city = ((City) parent.getItemAtPosition(position))
							.getName();
					districtList = getDistricts(cityList, pid);
					districtAdapter = new ArrayAdapter<District>(mContext,
							android.R.layout.simple_spinner_item, districtList);
					districtAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spin_district.setAdapter(districtAdapter);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			spin_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					district = ((District) parent
							.getItemAtPosition(position)).getName();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
	}

	/**
	 * Scans linearly and returns the first province whose id equals pid, or null if none matches.
	 * For example, with ids 1, 2 and 3 and a pid of 3, it returns the third province's cities.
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
	 * Must be given the city list of the selected province, since only that list is searched; it
	 * returns null when no id matches.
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
	 * Sends the phone number as a query parameter of a GET request; the request itself is built
	 * with null params.
	 */
	private void getMsgCheck() {
		final String phone = et_phone.getText().toString().trim();
		if (phone.isEmpty()) {
			T.showShort(mContext, "您还没有填写手机号码！");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					try {
						boolean isSuccess = response.getBoolean("success");
						if (isSuccess) {
							JSONObject items = response.getJSONObject("items");
							// Keeps the server's code in checkCode for inputCheck, then disables
							// the button while the countdown runs.
							checkCode = items.getString("yzm");
							btn_get_msg_check.setClickable(false);
							btn_get_msg_check.setText("重新发送(" + countdown + ")");
							// countdown: ticks once per second, then re-enables the button
							new Thread(new Runnable() {
								public void run() {
									// Each pass sends message 1 to show the current value, sleeps
									// one second, then decrements. Starting at 30, the label shows
									// 30 down to 1 about a second apart.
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
									// After the loop, message 0 restores the label and
									// clickability and resets countdown on the main thread.
									handler.sendEmptyMessage(0);
								}
							}).start();
							T.showShort(mContext, "我们已经发送一条短信验证码到您的手机，请注意查收");
						} else {
							T.showShort(mContext, response.getString("msg"));
						}
					} catch (Exception e) {
						T.showShort(mContext, "数据解析失败:" + e.toString());

					}
				}
			};

			Response.ErrorListener errorListener = new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					T.showLong(mContext, getString(R.string.net_error_tip));
				}
			};

			NormalPostRequest req = new NormalPostRequest(Request.Method.GET,
					"http://app.example/api/appapi.aspx?action=getyzm&phone=" + phone, listener, errorListener,
					null);
			req.setTag(this);
			VolleyUtil.getQueue(this).add(req);
		}
	}

	/**
	 * Built during field initialization on the main thread, so handleMessage runs there and may
	 * update views for the worker thread. Message 1 refreshes the label and message 0 ends the
	 * countdown.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				btn_get_msg_check.setText("重新发送(" + countdown + ")");
			} else if (msg.what == 0) {
				btn_get_msg_check.setText("获取验证码");
				btn_get_msg_check.setClickable(true);
				countdown = 30;
			}
		}
	};

	private ProgressDialog pd;
	private String account;
	private String password;

	/**
	 * Nothing is sent unless every local check passes.
	 */
	private void register() {
		if (inputCheck()) {
			register2Server();
		}
	}

	/**
	 * Checks run in order, and the first failure shows its message and returns false. For example,
	 * a matching password "abc12" fails the length check (5 < 6) before the code is compared. As a
	 * side effect it sets account and password, which register2Server and register2IM read.
	 */
	private boolean inputCheck() {
		boolean ret = false;
		account = et_phone.getText().toString().trim();
		password = et_pwd.getText().toString().trim();
		String confirmpass = et_confirm_pwd.getText().toString().trim();
		String email = et_email.getText().toString().trim();
		String nickname = et_username.getText().toString().trim();
		String linkname = et_linkname.getText().toString().trim();
		String linktel = et_linktel.getText().toString().trim();
		String vcode = et_msg_check.getText().toString().trim();
		if (account.isEmpty() || password.isEmpty() || confirmpass.isEmpty()
				|| email.isEmpty() || vcode.isEmpty() || nickname.isEmpty()) {
			T.showShort(mContext, "你还有地方空着哦");
		} else if (!password.equals(confirmpass)) {
			T.showShort(mContext, "两次密码输入不一致");
		} else if (password.length() < 6) {
			T.showShort(mContext, "密码长度小于6");
		} else if (!vcode.equals(checkCode)) {
			T.showShort(mContext, "验证码过期");
		} else if (!isEmail(email)) {
			T.showShort(mContext, "邮箱格式有误");
		} else {
			// Contact name and phone are required only while et_linkname is shown. The radio
			// listener shows it for the personal type and hides it for the company type.
			if (et_linkname.isShown()) {
				if (linkname.isEmpty() || linktel.isEmpty()) {
					T.showShort(mContext, "你还有地方空着哦");
				} else {
					ret = true;
				}
			} else {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * The chat account call runs on a new thread and then hands its result to runOnUiThread for
	 * the dialog, toasts and navigation. It uses the account saved by inputCheck.
	 */
	private void register2IM() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// 调用sdk注册方法
					EMChatManager.getInstance().createAccountOnServer(account,
							"IM_PASSWORD_PLACEHOLDER");
					runOnUiThread(new Runnable() {
						public void run() {
							// The dialog is dismissed only while the activity is not finishing.
							if (!UserRegisterActivity.this.isFinishing()){
							pd.dismiss();}
							// 保存用户名
							EzvizApplication.getInstance().setUserName(account);
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.Registered_successfully),
									Toast.LENGTH_SHORT).show();
							// Saves the entered phone and password in preferences for later
							// logins.
							PreferenceUtils.setPrefString(mContext, "account",
									account);
							PreferenceUtils.setPrefString(mContext, "password",
									password);
							Log.i(TAG, "account===" + account);
							// When the caller passed isGotoLogin=true, the login screen opens with
							// isGotoMain=true; either way this screen closes.
							if (getIntent().getBooleanExtra("isGotoLogin",
									false)) {

								Intent intent = new Intent(mContext,
										LoginActivity.class);
								intent.putExtra("isGotoMain", true);
								startActivity(intent);
								finish();
							} else {
								finish();
							}

						}
					});
				} catch (final EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							if (!UserRegisterActivity.this.isFinishing()){
							pd.dismiss();}
							// Each handled SDK error code maps to its own string resource. Any
							// other code shows the generic failure text followed by the exception
							// message.
							int errorCode = e.getErrorCode();
							if (errorCode == -1001) {
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(
												R.string.network_anomalies), Toast.LENGTH_SHORT)
										.show();
							} else if (errorCode == -1015) {
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(
												R.string.User_already_exists),
										Toast.LENGTH_SHORT).show();
							} else if (errorCode == -1021) {
								Toast.makeText(
										getApplicationContext(),
										getResources()
												.getString(
														R.string.registration_failed_without_permission),
										Toast.LENGTH_SHORT).show();
							} else if (errorCode == -1025) {
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(
												R.string.illegal_user_name), Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(
												R.string.Registration_failed)
												+ e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		}).start();

	}

	/**
	 * The progress dialog appears before the POST. It is dismissed on a server refusal, a parse
	 * error or a network error, and otherwise stays up until register2IM finishes.
	 */
	private void register2Server() {
		pd.setMessage(getResources().getString(R.string.Is_the_registered));
		pd.show();
		Map<String, String> params = new HashMap<>();
		params.put("username", account);
		params.put("userpwd", password);
		// Email, nickname and the contact fields are read again from the views, while account and
		// password come from inputCheck. The contact fields are sent even when hidden.
		params.put("email", et_email.getText().toString().trim());
		params.put("nickname", et_username.getText().toString().trim());
		params.put("companyusername", et_linkname.getText().toString().trim());
		params.put("companytel", et_linktel.getText().toString().trim());
		Log.i(TAG, "companyusername====" + et_linkname.getText().toString().trim());
		Log.i(TAG, "companytel====" + et_linktel.getText().toString().trim());
		params.put("city", province + city + district);
		params.put("usertype", userType);
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i(TAG, "response:" + response.toString());
				try {
					boolean isSuccess = response.getBoolean("success");
					if (isSuccess) {
						// On success the dialog stays visible; register2IM's UI callbacks dismiss
						// it.
						register2IM();
					} else {
						if (!UserRegisterActivity.this.isFinishing()){
						pd.dismiss();}
						T.showShort(mContext, response.getString("msg"));
					}
				} catch (Exception e) {
					if (!UserRegisterActivity.this.isFinishing()){
					pd.dismiss();}
					T.showShort(mContext, "数据解析失败:" + e.toString());
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				T.showLong(mContext, getString(R.string.net_error_tip));
				if (!UserRegisterActivity.this.isFinishing()){
				pd.dismiss();}
			}
		};
		NormalPostRequest req = new NormalPostRequest(Request.Method.POST,
				"http://app.example/api/appapi.aspx?action=reg2", listener, errorListener, params);
		req.setTag(this);
		VolleyUtil.getQueue(this).add(req);
	}

	@OnClick(R.id.btn_get_msg_check)
	public void onClickGetMsgCheck(View view) {
		// Rejects an empty phone before getMsgCheck, which checks the phone again. This also
		// stores the phone in account.
		account = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			T.showShort(mContext, "请先填写手机号");
			return;
		}
		getMsgCheck();
	}

	@OnClick(R.id.btn_user_register)
	public void onClickRegister(View view) {
		register();
	}

	@OnClick(R.id.tv_user_protocol)
	public void onClickProtocol(View view) {
		startActivity(new Intent(mContext, UserProtocolActivity.class));
	}

	private boolean isEmail(String paramEmail) {
		Pattern pattern = Pattern
				.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

		Matcher mat = pattern.matcher(paramEmail);

		return mat.matches();
	}

	/**
	 * Switches the form between personal and company modes and sets userType to match.
	 */
	private class OnCheckedChangeListenerImp implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// An id matching neither button leaves temp null, so userType becomes null.
			String temp = null;
			if (rb_personal.getId() == checkedId) {
				temp = "0";
				// In personal mode the name field's hint changes and the contact fields become
				// visible and required by inputCheck.
				et_username.setHint("用户昵称");
				et_linkname.setVisibility(View.VISIBLE);
				et_linktel.setVisibility(View.VISIBLE);
			} else if (rb_company.getId() == checkedId) {
				temp = "1";
				et_username.setHint("公司名称");
				// In company mode the contact fields are hidden, so inputCheck does not require
				// them.
				et_linkname.setVisibility(View.GONE);
				et_linktel.setVisibility(View.GONE);
			}
			userType = temp;
		}
	}
}
