/*
 * Tests a user asking a camera owner for control of a product's camera, the owner agreeing or
 * refusing, and a granted control running out. The @Before step builds an owner, an asker, a
 * camera serial and a product for each test from a counter, so data added to the shared StubData
 * never collides between tests. The asker opens the product detail and asks through
 * ProductDetailTest's helpers, and the owner answers in ApplyControlListActivity. Camera commands
 * are then read from the PTZ command list kept by RealPlayerHelper. Each edit to StubData is made
 * while holding the StubServer class lock.
 */
package com.velralio.eoutdoor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velralio.eoutdoor.AppTestSupport;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.personal.activity.CameraListTest;
import com.velralio.eoutdoor.video.activity.ProductDetailActivity;
import com.velralio.eoutdoor.video.activity.ProductDetailTest;
import com.videogo.realplay.RealPlayerHelper;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubData;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApplyControlListTest extends AppTestSupport {

	/**
	 * The counter is static so it keeps growing across the new instance JUnit makes for each test;
	 * the second test, for example, gets serial K13110002 and owner phone 13700013112.
	 */
	private static int count;
	private JsonObject owner;
	private JsonObject asker;
	private String serial;
	private int prodid;

	/** An owner of the test's own with a camera on a product of its own, and a user who asks for control. */
	@Before
	public void ownerAndAsker() throws Exception {
		new ProductDetailTest().cloudToken();
		count++;
		serial = "K1311000" + count;
		owner = CameraListTest.ownerWithCamera("1370001311" + count, serial);
		asker = StubData.addUser("1370001312" + count, "123456");
		synchronized (StubServer.class) {
			// The first stored product is deep-copied so its fields can be overwritten without
			// changing the template; prodid is 2000 plus the owner's userid, so an owner with id
			// 15 gets product 2015.
			JsonObject product = StubData.data().getAsJsonArray("products").get(0).getAsJsonObject().deepCopy();
			prodid = 2000 + owner.get("userid").getAsInt();
			product.addProperty("prodid", prodid);
			product.addProperty("userid", owner.get("userid").getAsString());
			product.addProperty("username", owner.get("username").getAsString());
			product.addProperty("equipmentno", serial);
			// away from the city and the recommended list that other tests count
			product.addProperty("prodposition", "福建省|泉州市|鲤城区|中山路");
			product.addProperty("istj", "0");
			StubData.data().getAsJsonArray("products").add(product);
		}
	}

	/**
	 * Logs in as the asker, builds a new detail screen for the product and serial, and waits until
	 * the camera is playing; every call opens a fresh screen.
	 */
	private ProductDetailActivity askerOpensDetail() throws Exception {
		ProductDetailTest.login(asker);
		ProductDetailActivity detail = ProductDetailTest.open(prodid, serial).get();
		ProductDetailTest.waitPlaying(detail);
		return detail;
	}

	/** The asker asks for control on the detail screen; the owner answers in the request list. */
	private void askAndAnswer(int button, String done) throws Exception {
		askerOpensDetail().findViewById(R.id.iv_titlebar_right).performClick();
		// The neutral button of the dialog is the one that sends the request for control.
		ProductDetailTest.clickDialog(DialogInterface.BUTTON_NEUTRAL);
		ProductDetailTest.waitToast("成功发出申请！");

		ProductDetailTest.login(owner);
		ApplyControlListActivity list = Robolectric.buildActivity(ApplyControlListActivity.class).setup().get();
		final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		// A one-element array lets the anonymous Callable hand back the row it found, because a
		// captured local must stay effectively final.
		final View[] row = new View[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Scans every visible child and keeps the last one that holds tv_apply_user;
				// children without that view are skipped.
				for (int i = 0; i < rows.getChildCount(); i++) {
					if (rows.getChildAt(i).findViewById(R.id.tv_apply_user) != null) {
						row[0] = rows.getChildAt(i);
					}
				}
				return row[0] != null;
			}
		});
		assertEquals(asker.get("username").getAsString(), ((TextView) row[0].findViewById(R.id.tv_apply_user)).getText());
		assertEquals("五四路商圈LED大屏", ((TextView) row[0].findViewById(R.id.tv_apply_prod)).getText());
		row[0].findViewById(button).performClick();
		ProductDetailTest.waitToast(done);
		assertEquals(2, rows.getAdapter().getCount()); // the answered request left the list
	}

	/**
	 * Dispatches a single-pointer event at (x, 100); the event time is now + (int)(300 - x) / 5
	 * ms, so x = 300 gives 0, x = 200 gives 20, x = 50 gives 50 and x = 5 gives 59.
	 */
	private static void press(View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + (int) (300 - x) / 5, action, x, 100, 0));
	}

	/** A quick swipe to the left over the picture. */
	private static void swipe(View picture) {
		// Moves from 300 to 200 to 50, which is 250 px to the left in 50 ms of event time.
		press(picture, MotionEvent.ACTION_DOWN, 300);
		press(picture, MotionEvent.ACTION_MOVE, 200);
		press(picture, MotionEvent.ACTION_UP, 50);
	}

	private List<String> ptz() {
		// Each recorded command has the form of the serial, a direction and start or stop, as the
		// assertions below show.
		return RealPlayerHelper.getInstance(null).getPtzCommands();
	}

	@Test
	public void agreeingGrantsTheAskerControl() throws Exception {
		askAndAnswer(R.id.btn_agree, "已同意");
		ProductDetailActivity detail = askerOpensDetail();
		// After agreeing, the reopened detail announces the remaining control time as 1800
		// seconds.
		ProductDetailTest.waitToast("距离控制权限过期还有：1800秒");
		detail.findViewById(R.id.iv_titlebar_right).performClick();
		// The control pad opens in a popup window, read from the application shadow's latest
		// popup.
		View up = shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ptz_top_btn);
		press(up, MotionEvent.ACTION_DOWN, 5);
		press(up, MotionEvent.ACTION_UP, 5);
		assertTrue(ptz().contains(serial + " UP start"));
		assertTrue(ptz().contains(serial + " UP stop"));
	}

	@Test
	public void refusingGrantsNothing() throws Exception {
		askAndAnswer(R.id.btn_refuse, "已拒绝");
		askerOpensDetail().findViewById(R.id.iv_titlebar_right).performClick();
		assertEquals("您没有该设备的控制权限，是否申请？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void controlEndsWhenTheTimeRunsOut() throws Exception {
		askerOpensDetail(); // without control, and so that the screen opens quickly below
		// A granted control (state 1) that ends 4000 ms from now is written directly, so the
		// expiry toast arrives within the wait; the controls array is created if no earlier test
		// added one.
		synchronized (StubServer.class) {
			JsonObject control = new JsonObject();
			control.addProperty("id", 5000 + prodid);
			control.addProperty("userid", asker.get("userid").getAsInt());
			control.addProperty("username", asker.get("username").getAsString());
			control.addProperty("prodid", prodid);
			control.addProperty("ownerid", owner.get("userid").getAsInt());
			control.addProperty("state", 1);
			control.addProperty("until", System.currentTimeMillis() + 4000);
			if (!StubData.data().has("controls")) {
				StubData.data().add("controls", new JsonArray());
			}
			StubData.data().getAsJsonArray("controls").add(control);
		}
		ProductDetailActivity detail = askerOpensDetail();
		detail.findViewById(R.id.realplay_full_control_btn).performClick(); // swipes on the picture turn the camera
		swipe(detail.findViewById(R.id.realplay_sv));
		assertTrue(ptz().contains(serial + " RIGHT start"));
		// Counts the commands after the first swipe; once the expiry toast has appeared, a second
		// swipe must add none.
		int given = ptz().size();
		ProductDetailTest.waitToast("您的权限已过期");
		swipe(detail.findViewById(R.id.realplay_sv));
		assertEquals(given, ptz().size());
		// the screen reloads the product: wait for it (its map gets the marker again)
		final ViewGroup map = (ViewGroup) detail.findViewById(R.id.mapviewOverlay);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return map.getChildCount() == 2;
			}
		});
	}
}
