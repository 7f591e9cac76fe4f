/*
 * Tests the personal screens: profile fields, password change, avatar upload, completing a company
 * profile and a user's followed products. logIn creates a stub user and writes the preferences
 * that screens read to decide who is logged in, and pref reads those preferences back. waitText
 * waits for a view's text, and edit takes one profile field through its own change screen and
 * returns. Each test uses its own phone number, so its user stays separate from other tests' users
 * in the shared stub data, and MyPublishTest calls logIn for its users too.
 */
package com.velralio.eoutdoor.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.velralio.eoutdoor.AppTestSupport;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.personal.datasource.MyAttentionListDataSource;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.video.activity.ProductDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubData;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest extends AppTestSupport {

	/** A user of the test's own, logged in as LoginActivity leaves the preferences. */
	static JsonObject logIn(String username, String usertype) {
		// Every user made here gets the same password, which the password tests start from.
		JsonObject user = StubData.addUser(username, "pass123");
		user.addProperty("usertype", usertype);
		Application app = RuntimeEnvironment.getApplication();
		PreferenceUtils.setPrefBoolean(app, "islogin", true);
		PreferenceUtils.setPrefString(app, "userid", user.get("userid").getAsString());
		PreferenceUtils.setPrefString(app, "account", username);
		PreferenceUtils.setPrefString(app, "password", "pass123");
		PreferenceUtils.setPrefString(app, "usertype", usertype);
		return user;
	}

	static String pref(String key) {
		// Returns "" when the key is unset, so a missing preference fails an equality check
		// instead of throwing.
		return PreferenceUtils.getPrefString(RuntimeEnvironment.getApplication(), key, "");
	}

	static void waitText(final Activity activity, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Compares the whole text, so a partial match keeps the wait going.
				return text.equals(((TextView) activity.findViewById(id)).getText().toString());
			}
		});
	}

	/** Taps a row of the personal info screen, changes the field there, and comes back. */
	private static void edit(ActivityController<PersonalInfoActivity> info, int row, String value) throws Exception {
		info.get().findViewById(row).performClick();
		// The started intent names the change screen's class; the info screen is paused, as it
		// would be with another screen in front of it.
		Intent intent = shadowOf(info.get()).getNextStartedActivity();
		info.pause();
		Activity edit = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// The change screens share the input id et_newemail and the button btn_change_ok, whatever
		// field they edit.
		type(edit, R.id.et_newemail, value);
		edit.findViewById(R.id.btn_change_ok).performClick();
		// The change screen must finish on success, and the success toast is checked after that.
		waitFinishing(edit);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		// Resuming the info screen lets it refresh, and the test reads the changed values from it
		// later.
		info.resume();
	}

	@Test
	public void profileEditsReachServerAndScreen() throws Exception {
		JsonObject user = logIn("13600000001", "1");
		ActivityController<PersonalInfoActivity> info = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
		PersonalInfoActivity screen = info.get();
		// Each row is edited through its own screen, one change at a time.
		edit(info, R.id.rl_change_nikename, "新昵称");
		edit(info, R.id.rl_change_email, "me@new.example");
		edit(info, R.id.rl_change_website, "张先生");
		edit(info, R.id.rl_change_linkphone, "0591-7654321");
		edit(info, R.id.rl_change_introduction, "新的简介");
		// Each triple gives the server field, the preference key and the value written; the
		// website row is where the contact name is edited, and its preference key ends with a
		// space.
		String[][] fields = { { "nickname", "nickname", "新昵称" }, { "mail", "mail", "me@new.example" },
				{ "contactname", "contactname ", "张先生" }, { "companytel", "companytel", "0591-7654321" },
				{ "companytext", "companytext", "新的简介" } };
		for (String[] field : fields) {
			assertEquals(field[2], user.get(field[0]).getAsString());
			assertEquals(field[2], pref(field[1]));
		}
		assertEquals("新昵称", ((TextView) screen.findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals("张先生", ((TextView) screen.findViewById(R.id.tv_website)).getText().toString());
		assertEquals("新的简介", ((TextView) screen.findViewById(R.id.tv_introduction)).getText().toString());
		// The phone number, which no screen here changed, stays as it was created.
		assertEquals("13600000001", user.get("phone").getAsString());
	}

	@Test
	public void editChecks() throws Exception {
		logIn("13600000002", "0");
		// An empty field and a malformed address are both refused on the device, before anything
		// is sent.
		EmailChangeActivity email = Robolectric.buildActivity(EmailChangeActivity.class).setup().get();
		email.findViewById(R.id.btn_change_ok).performClick();
		assertEquals("您还没有填写新的邮箱！", ShadowToast.getTextOfLatestToast());
		type(email, R.id.et_newemail, "not-an-address");
		email.findViewById(R.id.btn_change_ok).performClick();
		assertEquals("您输入的邮箱格式有误！", ShadowToast.getTextOfLatestToast());
		NickNameChangeActivity nick = Robolectric.buildActivity(NickNameChangeActivity.class).setup().get();
		// After setup, the stored user id is set to one the stub has no user for, so only the
		// server can refuse, and its error shows as a toast.
		PreferenceUtils.setPrefString(nick, "userid", "9999");
		type(nick, R.id.et_newemail, "某人");
		nick.findViewById(R.id.btn_change_ok).performClick();
		waitToast("用户不存在");
	}

	@Test
	public void passwordChangeReachesServerAndStays() throws Exception {
		JsonObject user = logIn("13600000003", "0");
		// Two changes in a row: the second starts from the first one's new password, which works
		// only if the first change updated both the server row and the stored preference.
		for (String[] change : new String[][] { { "pass123", "next456" }, { "next456", "last789" } }) {
			PasswordChangeActivity pwd = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
			type(pwd, R.id.et_oldpassword, change[0]);
			type(pwd, R.id.et_newpassword, change[1]);
			type(pwd, R.id.et_confirm_newpassword, change[1]);
			pwd.findViewById(R.id.btn_change_ok).performClick();
			waitFinishing(pwd);
			assertEquals(change[1], user.get("userpwd").getAsString());
			assertEquals(change[1], pref("password"));
		}
	}

	@Test
	public void passwordChecks() throws Exception {
		JsonObject user = logIn("13600000004", "0");
		PasswordChangeActivity pwd = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
		// Each case gives the old password, the new one, the confirmation and the expected toast;
		// the toast is checked right after the tap with no wait, for an empty field, a wrong old
		// password, a mismatched confirmation and a five-character new password.
		String[][] inputs = { { "", "abc1234", "abc1234", "你还有地方空着哦！" },
				{ "wrong00", "abc1234", "abc1234", "旧密码输入错误！" }, { "pass123", "abc1234", "abc1235", "两次密码输入不一致!" },
				{ "pass123", "abc12", "abc12", "密码长度小于6!" } };
		for (String[] input : inputs) {
			type(pwd, R.id.et_oldpassword, input[0]);
			type(pwd, R.id.et_newpassword, input[1]);
			type(pwd, R.id.et_confirm_newpassword, input[2]);
			pwd.findViewById(R.id.btn_change_ok).performClick();
			assertEquals(input[3], ShadowToast.getTextOfLatestToast());
		}
		// the server checks the old password too
		user.addProperty("userpwd", "elsewhere1");
		type(pwd, R.id.et_oldpassword, "pass123");
		type(pwd, R.id.et_newpassword, "abc1234");
		type(pwd, R.id.et_confirm_newpassword, "abc1234");
		pwd.findViewById(R.id.btn_change_ok).performClick();
		waitToast("旧密码错误");
		assertEquals("elsewhere1", user.get("userpwd").getAsString());
	}

	@Test
	public void avatarUploadChangesImg() throws Exception {
		JsonObject user = logIn("13600000005", "0");
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		// the password is changed from this screen before the avatar
		info.findViewById(R.id.rl_change_password).performClick();
		// Built from the intent the tap started, so this is the password screen the info screen
		// chose.
		PasswordChangeActivity pwd = Robolectric.buildActivity(PasswordChangeActivity.class, nextStarted(info)).setup().get();
		type(pwd, R.id.et_oldpassword, "pass123");
		type(pwd, R.id.et_newpassword, "next456");
		type(pwd, R.id.et_confirm_newpassword, "next456");
		pwd.findViewById(R.id.btn_change_ok).performClick();
		waitFinishing(pwd);
		info.findViewById(R.id.iv_avatar).performClick();
		// Tapping the avatar shows a popup, and choosing a photo there must start an
		// ACTION_GET_CONTENT request.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_choose_photo).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

		// the phone's gallery answers with a picture
		File picture = new File(info.getCacheDir(), "picked.png");
		// An 80 by 60 bitmap filled with one colour is written as a PNG into the app's cache
		// directory, giving the result a real file to point to.
		Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Delivers the file's Uri as the picker's result, as a gallery app would answer.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitToast("更新成功！");
		// The stub must have given the user a new image address with the expected prefix, and the
		// test then waits for the preference to match it.
		final String img = user.get("img").getAsString();
		assertTrue(img.startsWith("http://api.example/files/avatar"));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return img.equals(pref("img"));
			}
		});
		// The address must also serve content: reading one byte shows the stub kept the upload.
		try (java.io.InputStream served = new java.net.URL(img).openStream()) {
			assertTrue(served.read() >= 0);
		}
	}

	@Test
	public void profileCompleteSendsContactName() throws Exception {
		JsonObject user = logIn("13600000006", "1");
		ProfileCompleteActivity complete = Robolectric.buildActivity(ProfileCompleteActivity.class).setup().get();
		// Submitting the empty form is refused with a toast.
		complete.findViewById(R.id.bt_submit).performClick();
		assertEquals("你还有地方空着哦", ShadowToast.getTextOfLatestToast());
		type(complete, R.id.et_contactname, "吴经理");
		type(complete, R.id.et_phone, "0591-1111111");
		type(complete, R.id.et_introduction, "户外媒体公司");
		complete.findViewById(R.id.bt_submit).performClick();
		waitFinishing(complete);
		// The contact name and phone number must reach the server, and the introduction must reach
		// the preferences.
		assertEquals("吴经理", user.get("contactname").getAsString());
		assertEquals("0591-1111111", user.get("companytel").getAsString());
		assertEquals("户外媒体公司", pref("companytext"));
	}

	@Test
	public void followedProductShowsOnUserInfo() throws Exception {
		JsonObject user = logIn("13600000007", "0");
		JsonObject attention = new JsonObject();
		attention.add("userid", user.get("userid"));
		attention.addProperty("prodid", 2);
		attention.addProperty("addtime", "2016-06-01 10:00:00");
		// Creates the attentions table if the stub data has none, under the same lock that other
		// stub writers here take.
		synchronized (StubServer.class) {
			if (!StubData.data().has("attentions")) {
				StubData.data().add("attentions", new com.google.gson.JsonArray());
			}
			StubData.data().getAsJsonArray("attentions").add(attention);
		}
		// The user info screen is opened by username, not by id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("username",
				"13600000007");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		// The account text showing the username means the profile has loaded; only after that is
		// the grid checked.
		waitText(info, R.id.tv_account, "13600000007");
		final GridView grid = ((PullToRefreshGridView) info.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Exactly one followed product, the record added above.
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
			}
		});
		// The followed product has id 2, and the test expects its name to match the second seeded
		// product's name.
		String prodname = StubData.data().getAsJsonArray("products").get(1).getAsJsonObject().get("prodname").getAsString();
		// The cell is made directly from the adapter rather than taken from the laid-out grid, and
		// is then clicked to open the product's detail.
		android.view.View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(prodname, ((TextView) cell.findViewById(R.id.tv_attention_name)).getText().toString());
		cell.performClick();
		Intent detail = shadowOf(info).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("prodid", 0));

		// The link to the full followed list passes the same username on, and that list must show
		// the same single product.
		info.findViewById(R.id.ll_his_attention).performClick();
		Intent more = shadowOf(info).getNextStartedActivity();
		assertEquals("13600000007", more.getStringExtra("username"));
		MyAttentionListActivity list = Robolectric.buildActivity(MyAttentionListActivity.class, more).setup().get();
		final GridView all = ((PullToRefreshGridView) list.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return all.getAdapter() != null && all.getAdapter().getCount() == 1;
			}
		});
		// The recommendation link must open RecommendAttentionListActivity.
		info.findViewById(R.id.ll_recommend_attention).performClick();
		assertEquals(RecommendAttentionListActivity.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		// a source made without parameters has no user to ask for: its list is empty
		assertEquals(0, new MyAttentionListDataSource().refresh().size());
	}
}
