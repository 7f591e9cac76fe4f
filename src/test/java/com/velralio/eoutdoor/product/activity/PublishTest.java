/*
 * Robolectric tests that drive PublishlActivity through both its ad-space form and its
 * purchase-request form, then check what the server side recorded. The static helpers (logIn,
 * open, select, choose, date, pickPhoto, locate) do one UI gesture each, and most of them finish
 * by idling the main looper so that posted UI work has run before the next assertion. logIn adds a
 * user to StubData and writes the login preferences. open waits until the buy form's district
 * spinner has a selection. locate replays the trip through the map and street-view screens back
 * into the same form instance. Results are read either through the product-list HTTP API or
 * directly from StubData tables under the StubServer class lock.
 */
package com.velralio.eoutdoor.product.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velralio.eoutdoor.AppTestSupport;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.entity.ResultList;
import com.velralio.eoutdoor.locate.activity.ManualLocateActivity;
import com.velralio.eoutdoor.locate.activity.PanoramaLocateActivity;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.utils.HttpRequestUtils;
import com.velralio.eoutdoor.video.entity.Product;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubData;
import stubserver.StubServer;

/** Publishing an ad space or a purchase request, with the manual location. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest extends AppTestSupport {

	/** The application of the running test (each test has its own). */
	private static Application app() {
		// A method rather than a field, because the static helpers run without a test instance and
		// must still reach the current test's application.
		return RuntimeEnvironment.getApplication();
	}

	/** A user of the test's own, logged in as LoginActivity leaves the preferences. */
	static JsonObject logIn(String username) {
		// Each test passes a different number, so the rows it later finds under that username or
		// userid are its own.
		JsonObject user = StubData.addUser(username, "pass123");
		PreferenceUtils.setPrefBoolean(app(), "islogin", true);
		// The userid comes from the JSON row and is stored as a string, the same form the form
		// reads back when publishing.
		PreferenceUtils.setPrefString(app(), "userid", user.get("userid").getAsString());
		PreferenceUtils.setPrefString(app(), "account", username);
		return user;
	}

	/** The publish form, once its lists have loaded. */
	static ActivityController<PublishlActivity> open() throws Exception {
		final ActivityController<PublishlActivity> form = Robolectric.buildActivity(PublishlActivity.class).setup();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The second district spinner belongs to the buy form. It gets a selected item
				// only after the region lists have reached the form.
				return ((Spinner) form.get().findViewById(R.id.spin_district2)).getSelectedItem() != null;
			}
		});
		return form;
	}

	static void idle() {
		// Runs everything queued on the main looper, for example spinner selection callbacks and
		// dialog dismissals.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void select(Activity activity, int id, String item) {
		Spinner spinner = (Spinner) activity.findViewById(id);
		// Items are compared by toString. The loop does not break, so the last match wins.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i).toString())) {
				spinner.setSelection(i);
			}
		}
		idle();
		// Checked after idling, so it fails if no item matched or if a listener reset the
		// selection.
		assertEquals(item, spinner.getSelectedItem().toString());
	}

	/** Taps a row of the list dialog the tap on view opened. */
	static void choose(Activity activity, int view, String item) {
		activity.findViewById(view).performClick();
		// The latest AlertDialog is the one the tap just above opened.
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item.equals(list.getAdapter().getItem(i))) {
				// A real row view is built with getView and passed in, so a click listener that
				// reads the view gets one.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		idle();
	}

	static void date(Activity activity, int view, int year, int month, int day) {
		activity.findViewById(view).performClick();
		// The cast requires the tap to have opened a DatePickerDialog. The month is zero-based, so
		// (2026, 0, 1) is the first of January.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps the add-photo view, picks "choose a photo" and answers the picking intent with an image. */
	public static void pickPhoto(Activity activity) throws Exception {
		activity.findViewById(R.id.iv_photo).performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_choose_photo).performClick();
		// The picker is read from the for-result queue so that receiveResult can match its
		// request.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Drops the same launch from the plain started-activity queue, so a later nextStarted does
		// not return the picker.
		shadowOf(activity).getNextStartedActivity();
		File picture = new File(activity.getCacheDir(), "picked.png");
		// Writes an 80 by 60 single-colour PNG into the cache directory. Its file Uri becomes the
		// picked image.
		Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF33AA66);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Answering the recorded pick intent with RESULT_OK delivers the image Uri to the
		// activity's onActivityResult.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	/**
	 * Taps "locate", drags the map, confirms the street view and comes back to the form as the
	 * singleTask launch does; gives the point stored.
	 */
	public static String locate(ActivityController<? extends Activity> form, String flag, String geocoded) throws Exception {
		form.get().findViewById(R.id.btn_manual_locate).performClick();
		Intent manual = nextStarted(form.get());
		assertEquals(flag, manual.getStringExtra("flag"));
		// The form geocodes the typed address and passes it as a "lat,lng" string, together with a
		// flag that tells which form is asking (0 for the ad space).
		assertEquals(geocoded, manual.getStringExtra("LatLng"));
		ManualLocateActivity map = Robolectric.buildActivity(ManualLocateActivity.class, manual).setup().get();
		View view = map.findViewById(R.id.map);
		long now = SystemClock.uptimeMillis();
		// A drag of 40 px left and 40 px down, sent as down, move and up with one timestamp. It
		// moves the map, and the position text updates.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 140, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 60, 140, 0));
		// The position shown after the drag is the point every later step must carry unchanged.
		String point = text(map, R.id.position);
		map.findViewById(R.id.tv_titlebar_right).performClick();
		Intent street = shadowOf(map).getNextStartedActivity();
		assertEquals(point, street.getStringExtra("LatLng"));
		PanoramaLocateActivity panorama = Robolectric.buildActivity(PanoramaLocateActivity.class, street).setup().get();
		idle();
		panorama.findViewById(R.id.tv_titlebar_right).performClick();
		Intent back = shadowOf(panorama).getNextStartedActivity();
		// The panorama screen returns to the form's own class.
		assertEquals(form.get().getClass().getName(), back.getComponent().getClassName());
		ActivityInfo info = app().getPackageManager().getActivityInfo(back.getComponent(), 0);
		// singleTask means the return reuses the open form through onNewIntent. The next line
		// replays that lifecycle on the existing controller instead of building a new activity.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
		form.pause().stop().newIntent(back).restart().start().resume();
		idle();
		// After the return, the form has saved the point under "latlng" and shows it on the locate
		// button.
		assertEquals(point, PreferenceUtils.getPrefString(app(), "latlng", ""));
		assertEquals(point, text(form.get(), R.id.btn_manual_locate));
		return point;
	}

	/** Fills the ad space's needed fields, in Xiamen (the other tests count the products of Fuzhou). */
	private static void fillSale(PublishlActivity form, String name) {
		select(form, R.id.spin_city, "厦门市");
		select(form, R.id.spin_district, "湖里区");
		type(form, R.id.et_media_name, name);
		type(form, R.id.et_address, "湖里大道8号");
		type(form, R.id.et_media_price, "15");
		// The sale state is set from a list dialog, not a spinner.
		choose(form, R.id.tv_media_sale, "空置");
	}

	@Test
	public void adSpaceWithPhotoAndLocationShowsInTheProductList() throws Exception {
		logIn("13600000801");
		ActivityController<PublishlActivity> controller = open();
		PublishlActivity form = controller.get();
		select(form, R.id.spin_second, "投影屏");
		fillSale(form, "湖里楼体投影");
		// Reveals the optional fields, including the dates.
		form.findViewById(R.id.btn_show_more).performClick();
		date(form, R.id.tv_media_time_start, 2026, 0, 1);
		// Month 11 is December, so the stored end date is "2026-12-31".
		date(form, R.id.tv_media_time_end, 2026, 11, 31);
		pickPhoto(form);
		// The point is "lat,lng", so index 0 is the latitude and index 1 the longitude.
		String[] point = locate(controller, "0", "24.5125,118.1462").split(",");
		form.findViewById(R.id.tv_titlebar_right).performClick();
		// Publishing runs in the background. The test waits until the form is finishing before it
		// reads the result.
		waitFinishing(form);
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

		Map<String, String> params = new HashMap<String, String>();
		params.put("prodcity", "厦门市|湖里区");
		// Asks the product list for Xiamen's Huli district, where this test's product was
		// published.
		String json = HttpRequestUtils.sendHttpClientPost("http://api.example/api/appapi.aspx?action=productlist", params, "utf-8");
		ResultList<Product> list = new Gson().fromJson(json, new TypeToken<ResultList<Product>>() { }.getType());
		Product product = list.getItems().get(0);
		assertEquals("湖里楼体投影", product.getProdname());
		// The type name is the second and third levels joined by "-".
		assertEquals("投影屏-楼体投影", product.getTabletypesname());
		// Dates are stored without zero padding: 2026, month 0, day 1 becomes "2026-1-1".
		assertEquals("2026-1-1", product.getProdtimes_b());
		assertEquals("2026-12-31", product.getProdtimes_e());
		// The coordinate is stored longitude first. For "24.5,118.1" it is "118.1|24.5".
		assertEquals(point[1] + "|" + point[0], product.getProdjwd());
		// Reading one byte from the product's picture URL shows the picked photo was uploaded and
		// is served.
		try (InputStream picture = new URL(product.getProdpic()).openStream()) {
			assertTrue(picture.read() >= 0);
		}
	}

	private static JsonObject lastRow(String table) {
		// Reads under the StubServer class lock, like the other StubData access here. Fails on an
		// empty table, where the index is -1.
		synchronized (StubServer.class) {
			JsonArray rows = StubData.data().getAsJsonArray(table);
			return rows.get(rows.size() - 1).getAsJsonObject();
		}
	}

	@Test
	public void adSpaceChecksThenCamera() throws Exception {
		JsonObject user = logIn("13600000802");
		JsonObject device = new JsonObject();
		device.addProperty("equipmentid", 802);
		device.add("userid", user.get("userid"));
		device.addProperty("equipmentno", "C00000802");
		device.addProperty("equipmentname", "湖里摄像头");
		synchronized (StubServer.class) {
			// The device row is added before the form opens, so the camera list the form loads
			// already includes it.
			StubData.data().getAsJsonArray("devices").add(device);
		}
		PublishlActivity form = open().get();
		// An empty form is refused at once. Tapping locate before an address is typed is refused
		// too, because the address is what gets geocoded.
		form.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals("你还有地方空着哦！", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.btn_manual_locate).performClick();
		assertEquals("请先填写详细地址", ShadowToast.getTextOfLatestToast());
		fillSale(form, "摄像头广告位");
		form.findViewById(R.id.tv_titlebar_right).performClick();
		// With the required fields filled, the form still needs a camera or a photo.
		assertEquals("请选择设备或者上传照片", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.tv_select_camera).performClick();
		AlertDialog cameras = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = cameras.getListView();
		// Only this user's device is offered.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Selecting a row only marks it. The positive button applies the choice.
		cameras.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("湖里摄像头", text(form, R.id.tv_select_camera));
		form.findViewById(R.id.tv_titlebar_right).performClick();
		waitFinishing(form);
		// The newest products row is the one this submit appended.
		JsonObject product = lastRow("products");
		assertEquals("摄像头广告位", product.get("prodname").getAsString());
		assertEquals("13600000802", product.get("username").getAsString());
		assertEquals("C00000802", product.get("equipmentno").getAsString());
		assertEquals("湖里摄像头", product.get("equipmentnoname").getAsString());
	}

	@Test
	public void purchaseRequestIsStoredForItsRequester() throws Exception {
		JsonObject user = logIn("13600000803");
		PublishlActivity form = open().get();
		// Switches the same activity to the purchase form, which changes the title bar.
		form.findViewById(R.id.tv_publish_buy).performClick();
		assertEquals("发布求购", text(form, R.id.tv_titlebar_title));
		form.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals("你还有地方空着哦！", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_product_topic, "求购厦门地铁灯箱");
		select(form, R.id.spin_city2, "厦门市");
		select(form, R.id.spin_district2, "湖里区");
		select(form, R.id.spin_first2, "\u4ea4\u901a\u5a92\u4f53");
		select(form, R.id.spin_second2, "地铁灯箱");
		select(form, R.id.spin_third2, "站厅灯箱");
		choose(form, R.id.tv_product_period, "三个月");
		type(form, R.id.et_product_price, "8");
		// Month 0 is January and month 5 is June, so the deadline is stored as "2030-6-30".
		date(form, R.id.tv_product_datetime, 2030, 0, 5);
		date(form, R.id.tv_product_passtime, 2030, 5, 30);
		type(form, R.id.et_product_name, "王女士");
		type(form, R.id.et_product_phone, "13600000803");
		type(form, R.id.et_product_company_name, "厦门某公司");
		form.findViewById(R.id.tv_titlebar_right).performClick();
		waitFinishing(form);
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		JsonObject buy = lastRow("purchases");
		assertEquals("求购厦门地铁灯箱", buy.get("title").getAsString());
		assertEquals(user.get("userid").getAsInt(), buy.get("userid").getAsInt());
		assertEquals("13600000803", buy.get("username").getAsString());
		// The city is saved with the province prefix, all levels joined by "|".
		assertEquals("福建省|厦门市|湖里区", buy.get("city").getAsString());
		assertEquals("\u4ea4\u901a\u5a92\u4f53|地铁灯箱|站厅灯箱", buy.get("advertisingstyle").getAsString());
		assertEquals(18, buy.get("tabletypesid").getAsInt());
		assertEquals("2030-6-30", buy.get("deadtime").getAsString());
		assertEquals("厦门某公司", buy.get("companyname").getAsString());
	}
}
