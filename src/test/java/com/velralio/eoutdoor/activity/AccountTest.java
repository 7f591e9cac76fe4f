/*
 * Drives the login, registration and password-reset screens under Robolectric against StubData and
 * checks what each flow leaves behind: the preferences written after a login, the users stored on
 * the server, and the toasts shown on refusal. Before every test, playPhone gives the emulated
 * phone a device id and the permission to read it. The helpers login and fillRegistration build a
 * screen with setup() and type into its fields, and login also presses the button. Because the
 * server answers asynchronously, the tests then wait for the screen to finish or for a toast.
 * Registration and reset first request an SMS code, which the test reads back through
 * StubData.code.
 */
package com.velralio.eoutdoor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Spinner;

import com.velralio.eoutdoor.AppTestSupport;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.product.activity.PublishTest;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubData;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

	/**
	 * Device id handed to the TelephonyManager shadow in playPhone; it is package-private rather
	 * than private.
	 */
	static final String IMEI = "860000000000011";
	/**
	 * Toast text shown once the server accepts a request for an SMS code; every flow that needs a
	 * code waits for it before reading the code from StubData.
	 */
	private static final String SENT = "我们已经发送一条短信验证码到您的手机，请注意查收";

	/** Robolectric plays the phone: it has a device id and grants reading it. */
	@Before
	public void playPhone() {
		Application app = RuntimeEnvironment.getApplication();
		// The permission is granted before the id is set so the app's read of the device id is
		// allowed under Robolectric.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
	}

	private static String pref(String key) {
		// A missing key reads as "", so an absent value fails the equality checks instead of
		// throwing.
		return PreferenceUtils.getPrefString(RuntimeEnvironment.getApplication(), key, "");
	}

	/** Logs in through the login screen; the fields come from the preferences when null. */
	private LoginActivity login(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// When account is null the fields keep whatever setup() put in them, so the login succeeds
		// only if the screen prefilled stored credentials.
		if (account != null) {
			type(login, R.id.et_phone, account);
			type(login, R.id.et_password, password);
		}
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	private UserRegisterActivity fillRegistration(String phone) throws Exception {
		final UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		// The province spinner is filled asynchronously; waiting until it has entries means the
		// region spinners are loaded before a test relies on their default selection or changes
		// the city.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((Spinner) reg.findViewById(R.id.spin_province)).getCount() > 0;
			}
		});
		// The password and its confirmation match, and et_msg_check is left empty;
		// registrationChecks relies on both, breaking the match by retyping only the confirmation.
		type(reg, R.id.et_username, "新用户");
		type(reg, R.id.et_phone, phone);
		type(reg, R.id.et_pwd, "abc123");
		type(reg, R.id.et_confirm_pwd, "abc123");
		type(reg, R.id.et_email, "new@mail.example");
		type(reg, R.id.et_linkname, "王先生");
		type(reg, R.id.et_linktel, "0591-1234567");
		return reg;
	}

	@Test
	public void loginStoresUserAndCloses() throws Exception {
		LoginActivity login = login("13900000002", "654321");
		// The login screen finishes only after the server accepts the account, so the preference
		// checks below run after the user was stored.
		waitFinishing(login);
		assertEquals("2", pref("userid"));
		assertEquals("小陈", pref("nickname"));
		assertEquals("陈先生", pref("contactname "));
		assertTrue(PreferenceUtils.getPrefBoolean(login, "islogin", false));

		// A fresh login screen is used for navigation because the first one is already finishing;
		// each nextStarted call returns the intent started by the click just before it.
		LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
		other.findViewById(R.id.btn_register).performClick();
		assertEquals(UserRegisterActivity.class.getName(), nextStarted(other).getComponent().getClassName());
		other.findViewById(R.id.tv_forget_pwd).performClick();
		assertEquals(FindPassWordActivity.class.getName(), nextStarted(other).getComponent().getClassName());
	}

	@Test
	public void loginRefusals() throws Exception {
		// An empty account is refused on the device, so the toast is read at once rather than
		// waited for.
		login("", "");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.null_account_prompt),
				ShadowToast.getTextOfLatestToast());
		// the user leaves the screen before the refusal arrives
		ActivityController<LoginActivity> leaving = Robolectric.buildActivity(LoginActivity.class).setup();
		type(leaving.get(), R.id.et_phone, "13900000002");
		type(leaving.get(), R.id.et_password, "wrong1");
		leaving.get().findViewById(R.id.btn_login).performClick();
		// Pausing and stopping before the server answers checks that the refusal toast still
		// appears when the answer lands on a stopped screen.
		leaving.pause().stop();
		waitToast("用户名或密码错误");
	}

	@Test
	public void registerThenLogIn() throws Exception {
		UserRegisterActivity reg = fillRegistration("13700000001");
		// The code is read from StubData only after the SENT toast, since the server creates it
		// while handling this request.
		reg.findViewById(R.id.btn_get_msg_check).performClick();
		waitToast(SENT);
		type(reg, R.id.et_msg_check, StubData.code("13700000001"));
		reg.findViewById(R.id.btn_user_register).performClick();
		waitFinishing(reg);
		assertEquals("王先生", StubData.user("13700000001").get("contactname").getAsString());
		// the regions left as the screen shows them
		assertEquals("福建省福州市鼓楼区", StubData.user("13700000001").get("address").getAsString());

		// No fields are typed here, so this login passes only if registration left the new phone
		// and password for the screen to prefill; the nickname then comes from the new user.
		LoginActivity login = login(null, null);
		waitFinishing(login);
		assertEquals("新用户", pref("nickname"));
	}

	@Test
	public void registrationChecks() throws Exception {
		UserRegisterActivity reg = fillRegistration("13700000002");
		// The refusals come in order and each is reached only once the earlier check passes: first
		// the empty code field, then mismatched passwords, then a code of 123456 that the server
		// never sent.
		reg.findViewById(R.id.btn_user_register).performClick();
		assertEquals("你还有地方空着哦", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_msg_check, "123456");
		type(reg, R.id.et_confirm_pwd, "abc124");
		reg.findViewById(R.id.btn_user_register).performClick();
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_confirm_pwd, "abc123");
		reg.findViewById(R.id.btn_user_register).performClick();
		assertEquals("验证码过期", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void existingUserIsRefused() throws Exception {
		// This is the same number the splash tests log in with, so the server already holds it and
		// refuses the registration after the code checks out.
		UserRegisterActivity reg = fillRegistration("13800000001");
		// a city picked before the province lists that city's districts
		PublishTest.select(reg, R.id.spin_city, "厦门市");
		// The district is asserted right after the city is picked, with no wait, so the district
		// list must be refilled by the city selection itself.
		assertEquals("思明区", ((Spinner) reg.findViewById(R.id.spin_district)).getSelectedItem().toString());
		reg.findViewById(R.id.btn_get_msg_check).performClick();
		waitToast(SENT);
		type(reg, R.id.et_msg_check, StubData.code("13800000001"));
		reg.findViewById(R.id.btn_user_register).performClick();
		waitToast("该手机号已注册");
	}

	@Test
	public void resetPasswordThenLogIn() throws Exception {
		// The user gets a known old password first; the closing login with the new password
		// finishes only if the reset changed it on the server.
		StubData.addUser("13700000003", "old123");
		FindPassWordActivity find = Robolectric.buildActivity(FindPassWordActivity.class).setup().get();
		type(find, R.id.et_phone, "13700000003");
		find.findViewById(R.id.btn_get_msg_check).performClick();
		waitToast(SENT);
		type(find, R.id.et_msg_check, StubData.code("13700000003"));
		type(find, R.id.et_pwd, "new123");
		type(find, R.id.et_confirm_pwd, "new123");
		find.findViewById(R.id.btn_sure).performClick();
		waitFinishing(find);

		waitFinishing(login("13700000003", "new123"));
	}
}
