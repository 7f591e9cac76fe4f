/*
 * Robolectric tests of ProductDetailActivity that drive the screen against StubData and assert on
 * its views, toasts, dialogs, started intents and the rows the server records. Before each test a
 * camera cloud token is fetched and stored both in EzvizAPI and in preferences, and login writes
 * the preference keys that mark a user signed in or out. open builds the activity from an intent
 * and passes waitFor a condition on the product name view, so each test starts from a filled
 * screen. waitToast, waitPlaying and clickDialog wait on or act on the latest toast, the title-bar
 * button's enabled state and the latest alert dialog.
 */
package com.velralio.eoutdoor.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velralio.eoutdoor.AppTestSupport;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.LoginActivity;
import com.velralio.eoutdoor.locate.activity.MarkerActivity;
import com.velralio.eoutdoor.locate.activity.PanoramaActivity;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.utils.HttpRequestUtils;
import com.velralio.eoutdoor.video.utils.SignUtil;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaView;
import com.videogo.openapi.EzvizAPI;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubData;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest extends AppTestSupport {

	/** Takes a camera cloud token as the home page does. */
	@Before
	public void cloudToken() throws Exception {
		// Posts the signed access-token request for a fixed phone number; the answer is read as
		// result.data.accessToken, so any other response shape throws a JSONException here before
		// a test body runs.
		String answer = HttpRequestUtils.postMethod("https://open.ys7.com:443/api/method",
				SignUtil.getGetAccessTokenSign("13800000000"));
		String token = new JSONObject(answer).getJSONObject("result").getJSONObject("data").getString("accessToken");
		EzvizAPI.getInstance().setAccessToken(token);
		PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "accesstoken", token);
	}

	/** Logs the user in as LoginActivity leaves it (null: logged out). */
	public static void login(JsonObject user) {
		// A null user writes islogin false and empty account and userid strings, so a logged-out
		// run leaves no account or user id behind.
		PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "islogin", user != null);
		PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "account",
				user == null ? "" : user.get("username").getAsString());
		PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "userid",
				user == null ? "" : user.get("userid").getAsString());
	}

	/** Opens the detail screen of a product and waits until the server's product is shown. */
	public static ActivityController<ProductDetailActivity> open(int prodid, String equipmentno) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
		intent.putExtra("prodid", prodid);
		intent.putExtra("equipmentno", equipmentno);
		intent.putExtra("prodname", "广告位");
		intent.putExtra("prodimg", "http://api.example/files/product1.png");
		// setup() runs create, start, postCreate, resume and visible, so the views exist and any
		// loading started in those callbacks has begun before the wait.
		final ActivityController<ProductDetailActivity> controller = Robolectric
				.buildActivity(ProductDetailActivity.class, intent).setup();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only checks that the name is non-empty, not its value; each test asserts the
				// exact texts it needs itself.
				return text(controller.get(), R.id.tv_prodname).length() > 0;
			}
		});
		return controller;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits for the live player of the screen to report that it plays. */
	public static void waitPlaying(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The enabled state of the right title-bar button is what the tests treat as
				// playing; aKnownCameraPlaysLiveAndStops expects it to go disabled again after
				// stop.
				return activity.findViewById(R.id.iv_titlebar_right).isEnabled();
			}
		});
	}

	public static void clickDialog(int which) {
		// Acts on the most recent AlertDialog only, so call it right after the action that raised
		// the dialog; which is a DialogInterface.BUTTON_* constant.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
	}

	/**
	 * Linear scan of the attentions table for a row matching both the user's userid and prodid.
	 * userid is compared as a JsonElement, so a string id does not equal a numeric one. Returns
	 * null when no row matches, which followThenUnfollow uses to check removal.
	 */
	private static JsonObject attention(JsonObject user, int prodid) {
		for (JsonElement row : StubData.data().getAsJsonArray("attentions")) {
			JsonObject attention = row.getAsJsonObject();
			if (attention.get("userid").equals(user.get("userid")) && attention.get("prodid").getAsInt() == prodid) {
				return attention;
			}
		}
		return null;
	}

	@Test
	public void showsTheProductTheServerHolds() throws Exception {
		ProductDetailActivity detail = open(1, "C00000001").get();
		assertEquals("五四路商圈LED大屏", text(detail, R.id.tv_prodname));
		assertEquals("20万元/年", text(detail, R.id.tv_prodprice));
		assertEquals("福建省福州市鼓楼区五四路1号", text(detail, R.id.tv_prodcity));
		assertEquals("\u6237\u5916\u5927\u724c-LED大屏-商圈大屏", text(detail, R.id.tv_prodtype));
		assertEquals("2016-5-1~2016-12-31", text(detail, R.id.tv_prodtimes));
		// No login happens in this test, so the button offers to add a follow.
		assertEquals("添加关注", text(detail, R.id.btn_add_attention));
		// The specification table starts collapsed; clicking rl_show_detail expands it, and only
		// then is the size text checked.
		assertEquals(View.GONE, detail.findViewById(R.id.table_detail).getVisibility());
		detail.findViewById(R.id.rl_show_detail).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.table_detail).getVisibility());
		assertEquals("10m×6m", text(detail, R.id.tv_prodspecifications));
	}

	@Test
	public void followThenUnfollow() throws Exception {
		JsonObject user = StubData.addUser("13700000601", "123456");
		login(user);
		// After the click the button must switch to the cancel label, and the attentions table
		// must hold a row for this user and product 2.
		ProductDetailActivity detail = open(2, "C00000002").get();
		detail.findViewById(R.id.btn_add_attention).performClick();
		waitToast("关注成功");
		assertTrue(attention(user, 2) != null);
		assertEquals("取消关注", text(detail, R.id.btn_add_attention));

		// Reopening builds a new activity, so the cancel label here has to come from the server's
		// attention row and not from state kept in the first activity.
		detail = open(2, "C00000002").get();
		assertEquals("取消关注", text(detail, R.id.btn_add_attention));
		detail.findViewById(R.id.btn_add_attention).performClick();
		waitToast("取消成功");
		assertNull(attention(user, 2));
	}

	@Test
	public void applyingForControlAfterLoggingInRecordsTheRequest() throws Exception {
		// Starts logged out so that the first tap reaches the login prompt; the same activity is
		// then logged in to reach the permission prompt.
		login(null);
		ActivityController<ProductDetailActivity> controller = open(1, "C00000001");
		ProductDetailActivity detail = controller.get();
		waitPlaying(detail);
		// the play bar offers no way to the pan/tilt panel around the permission check
		assertFalse(detail.findViewById(R.id.realplay_ptz_btn).isShown());
		detail.findViewById(R.id.iv_titlebar_right).performClick();
		assertEquals("您还没有登录，是否跳转到登录页面？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The neutral button is the choice that goes ahead in these dialogs; here it must start
		// LoginActivity.
		clickDialog(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

		JsonObject user = StubData.addUser("13700000602", "123456");
		// Pausing and stopping before the login preferences change, then restarting, sends the
		// activity through restart, start and resume with the new user. The player must report
		// playing again before the title button is tapped.
		controller.pause().stop();
		login(user);
		controller.restart().start().resume();
		waitPlaying(detail);
		detail.findViewById(R.id.iv_titlebar_right).performClick();
		assertEquals("您没有该设备的控制权限，是否申请？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		clickDialog(DialogInterface.BUTTON_NEUTRAL);
		waitToast("成功发出申请！");
		JsonObject control = null;
		// Keeps the last control row for this username, so a repeated request is checked through
		// its newest row. If no row exists, control stays null and the next assertion throws a
		// NullPointerException.
		for (JsonElement row : StubData.data().getAsJsonArray("controls")) {
			if (row.getAsJsonObject().get("username").getAsString().equals("13700000602")) {
				control = row.getAsJsonObject();
			}
		}
		assertEquals(1, control.get("prodid").getAsInt());
		assertEquals(1, control.get("ownerid").getAsInt());
		assertEquals(0, control.get("state").getAsInt());
	}

	@Test
	public void followingNeedsALogin() throws Exception {
		// Product 3 with an empty equipment number; login is never called here, so the follow
		// button has to raise the login dialog.
		ProductDetailActivity detail = open(3, "").get();
		detail.findViewById(R.id.btn_add_attention).performClick();
		clickDialog(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
	}

	@Test
	public void aKnownCameraPlaysLiveAndStops() throws Exception {
		ProductDetailActivity detail = open(1, "C00000001").get();
		waitPlaying(detail);
		// While a cloud camera plays, the flow text is visible and the share-address video area is
		// hidden. Pressing play again must show the play icon and disable the title button.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.realplay_flow_tv).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.rl_videoView).getVisibility());
		detail.findViewById(R.id.realplay_play_btn).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.realplay_play_iv).getVisibility());
		assertTrue(!detail.findViewById(R.id.iv_titlebar_right).isEnabled());
	}

	@Test
	public void aCameraUnknownToTheCloudPlaysItsShareAddress() throws Exception {
		// Q00000009 is an equipment number the cloud does not know, so the screen is expected to
		// play a VideoView on a share address that starts with that number.
		final ProductDetailActivity detail = open(2, "Q00000009").get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.findViewById(R.id.rl_videoView).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, detail.findViewById(R.id.realplay_play_rl).getVisibility());
		// Only the prefix up to the underscore is checked; the rest of the path is not fixed by
		// the test.
		assertTrue(shadowOf((VideoView) detail.findViewById(R.id.videoView)).getVideoPath()
				.startsWith("http://vshare.ys7.com:80/hcnp/Q00000009_"));
	}

	@Test
	public void shareAndPhone() throws Exception {
		ProductDetailActivity detail = open(1, "C00000001").get();
		detail.findViewById(R.id.iv_details_share).performClick();
		// The share click starts a chooser, and the ACTION_SEND intent itself sits in the
		// chooser's EXTRA_INTENT extra.
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("五四路商圈LED大屏", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://media-portal.example/prod_info.aspx?id=1"));

		detail.findViewById(R.id.btn_consult).performClick();
		// The phone number sits in a PopupWindow, found as the application's latest popup.
		View phone = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_phone);
		assertEquals("0591-87000001", ((TextView) phone).getText().toString());
		phone.performClick();
		assertEquals("tel:0591-87000001", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void theMapShowsTheProductAndItsStreetView() throws Exception {
		ProductDetailActivity detail = open(1, "C00000001").get();
		detail.findViewById(R.id.mapviewOverlay).performClick();
		// Robolectric does not launch started activities, so the started intent is built into a
		// MarkerActivity by hand; the street view screen is opened the same way.
		MarkerActivity map = Robolectric.buildActivity(MarkerActivity.class, nextStarted(detail)).setup().get();
		ViewGroup mapView = (ViewGroup) map.findViewById(R.id.map);
		String shown = "";
		// Joins each child of the map view as its text or content description, each followed by
		// ';'. The expected string therefore lists two children: the product name, then the name
		// and address on two lines.
		for (int i = 0; i < mapView.getChildCount(); i++) {
			View child = mapView.getChildAt(i);
			shown += child instanceof TextView ? ((TextView) child).getText() + ";" : child.getContentDescription() + ";";
		}
		assertEquals("五四路商圈LED大屏;五四路商圈LED大屏\n鼓楼区五四路1号;", shown);

		map.getWindow().findViewById(R.id.tv_titlebar_right).performClick();
		PanoramaActivity street = Robolectric.buildActivity(PanoramaActivity.class, nextStarted(map)).setup().get();
		// Idling the main looper runs the work PanoramaActivity posted, before the panorama
		// position is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		StreetViewPanoramaView view = (StreetViewPanoramaView) street.findViewById(R.id.panorama_view);
		// Coordinates are compared to within 1e-6 degrees.
		assertEquals(26.0822, view.getStreetViewPanorama().getCurrentStreetViewInfo().latitude, 1e-6);
		assertEquals(119.2990, view.getStreetViewPanorama().getCurrentStreetViewInfo().longitude, 1e-6);
	}

	@Test
	public void aProductWithoutAPointStillListsItsCameras() throws Exception {
		// Locks on StubServer.class, the same lock addUser takes, while the shared products array
		// is changed.
		synchronized (StubServer.class) {
			// A deep copy of the first product, so the original row is untouched. It gets id 9022
			// and an empty prodjwd, leaving the screen no coordinates: a toast must report that
			// the map can't load, while the camera list still holds one row.
			JsonObject product = StubData.data().getAsJsonArray("products").get(0).getAsJsonObject().deepCopy();
			product.addProperty("prodid", 9022);
			product.addProperty("prodjwd", "");
			product.addProperty("istj", "0");
			product.addProperty("prodposition", "福建省|泉州市|鲤城区|中山路");
			StubData.data().getAsJsonArray("products").add(product);
		}
		ProductDetailActivity detail = open(9022, "C00000001").get();
		waitToast("经纬度未录入，无法加载地图");
		assertEquals(1, ((ListView) detail.findViewById(R.id.lv_cameras)).getAdapter().getCount());
	}

	@Test
	public void closingTheScreenStopsTheOrientationSensor() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Registers an accelerometer so the screen has a sensor to listen to; exactly one listener
		// must exist after open and none after destroy.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<ProductDetailActivity> controller = open(3, "");
		assertEquals(1, shadowOf(sensors).getListeners().size());
		controller.pause().stop().destroy();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}
}
