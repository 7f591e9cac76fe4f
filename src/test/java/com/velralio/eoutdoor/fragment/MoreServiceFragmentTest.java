/*
 * Tests the More tab of MainActivity: showing and clearing the cache size, sending feedback to the
 * server, the version check that downloads a newer package and starts the installer, the message
 * for an equal version, and binding then unbinding the device id to an account. logIn marks a user
 * as logged in through preferences alone, with no server request. openMore builds the main screen,
 * switches tabs and idles the main looper so the fragment's views exist before the test looks them
 * up. Dialogs are confirmed through confirm, which waits for the dialog to show.
 */
package com.velralio.eoutdoor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.velralio.eoutdoor.AppTestSupport;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.MainActivity;
import com.velralio.eoutdoor.more.activity.FeedBackActivity;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.velralio.eoutdoor.view.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubData;

@RunWith(RobolectricTestRunner.class)
public class MoreServiceFragmentTest extends AppTestSupport {

	private static void logIn(String account) {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceUtils.setPrefBoolean(app, "islogin", true);
		PreferenceUtils.setPrefString(app, "account", account);
	}

	private static MainActivity openMore() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_more).performClick();
		// Idling runs posted work such as the fragment switch, so findViewById can find the tab's
		// views.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static void waitText(final MainActivity main, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(((TextView) main.findViewById(id)).getText().toString());
			}
		});
	}

	/** Confirms the CustomDialog that the fragment shows. */
	private static void confirm() throws Exception {
		// The dialog can appear only after a server answer, so the wait lasts until the latest
		// dialog is a showing CustomDialog before its confirm button is clicked.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog instanceof CustomDialog && dialog.isShowing();
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
	}

	@Test
	public void clearingTheCacheEmptiesIt() throws Exception {
		// A 3 KB file in the cache directory makes sure the displayed size is not zero.
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[3 * 1024]);
		}
		// the tab's first request (gettel) may add to the cache: let it finish before clearing
		final boolean[] answered = new boolean[1];
		// The listener is added before the tab opens so the finish of its first request cannot be
		// missed; the flag sits in an array so the anonymous class can set it.
		VolleyUtil.getQueue(RuntimeEnvironment.getApplication()).addRequestFinishedListener(
				new RequestQueue.RequestFinishedListener<Object>() {
					@Override
					public void onRequestFinished(Request<Object> request) {
						answered[0] = true;
					}
				});
		MainActivity main = openMore();
		assertNotEquals("0.00KB", ((TextView) main.findViewById(R.id.tv_cache_size)).getText().toString());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return answered[0];
			}
		});
		main.findViewById(R.id.rl_empty_cache).performClick();
		// In this dialog the negative button is the one that clears the cache.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitText(main, R.id.tv_cache_size, "0.00KB");
		assertFalse(cached.exists());
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		logIn("13900000002");
		MainActivity main = openMore();
		main.findViewById(R.id.rl_feedback).performClick();
		Intent next = nextStarted(main);
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, next).setup().get();
		((EditText) feedback.findViewById(R.id.et_advice)).setText("希望增加更多城市");
		feedback.findViewById(R.id.btn_add).performClick();
		waitToast("发表成功");
		assertTrue(feedback.isFinishing());
		// The last entry of feedbacks is the one this submission added.
		JsonObject last = StubData.data().getAsJsonArray("feedbacks").get(StubData.data().getAsJsonArray("feedbacks").size() - 1).getAsJsonObject();
		assertEquals("13900000002", last.get("username").getAsString());
		assertEquals("希望增加更多城市", last.get("message").getAsString());
	}

	@Test
	public void newerVersionDownloadsAndReachesTheInstaller() throws Exception {
		JsonObject version = StubData.data().getAsJsonObject("version");
		// Raising the server version to 1.1, above the app's 1.0, triggers the update; the finally
		// block puts back 1.0 and the description so later tests see the same version.
		version.addProperty("banben", "1.1");
		// a version that comes with no description
		JsonElement description = version.remove("updatedescription");
		try {
			MainActivity main = openMore();
			main.findViewById(R.id.rl_check_update).performClick();
			confirm();
			Intent install = nextStarted(main);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(install.getData().getPath());
			assertEquals("EOutdoor_1.1.apk", apk.getName());
			// The file must exceed 200 * 1024 = 204800 bytes, which shows the package was really
			// downloaded.
			assertTrue(apk.length() > 200 * 1024);
		} finally {
			version.addProperty("banben", "1.0");
			version.add("updatedescription", description);
		}
	}

	@Test
	public void sameVersionIsTheLatest() throws Exception {
		MainActivity main = openMore();
		// The app reports version 1.0, equal to the server's, so the check ends with a toast
		// instead of a download.
		assertEquals("当前版本：1.0", ((TextView) main.findViewById(R.id.tv_version)).getText().toString());
		main.findViewById(R.id.rl_check_update).performClick();
		waitToast("已经是最新版本");
	}

	@Test
	public void bindingThenUnbindingTheDevice() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The bind step reads this device id; it differs from the one AccountTest sets.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000022");
		StubData.addUser("13700000010", "bind123");
		logIn("13700000010");
		MainActivity main = openMore();
		main.findViewById(R.id.rl_bind).performClick();
		confirm();
		waitToast("绑定成功");
		// Binding stores the id both in the server user's pcode and in the deviceid preference;
		// the second click on the same row unbinds and empties both.
		assertEquals("860000000000022", StubData.user("13700000010").get("pcode").getAsString());
		assertEquals("860000000000022", PreferenceUtils.getPrefString(app, "deviceid", ""));

		main.findViewById(R.id.rl_bind).performClick();
		confirm();
		waitToast("解绑成功");
		assertEquals("", StubData.user("13700000010").get("pcode").getAsString());
		assertEquals("", PreferenceUtils.getPrefString(app, "deviceid", ""));
	}

	@Test
	public void closingBeforeThePhoneNumberFails() throws Exception {
		// The same closing check as on the home tab, here for the gettel request the More tab
		// sends.
		failAfterClosing("gettel", new Callable<ActivityController<?>>() {
			@Override
			public ActivityController<?> call() {
				ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
				main.get().findViewById(R.id.rb_more).performClick();
				return main;
			}
		});
	}
}
