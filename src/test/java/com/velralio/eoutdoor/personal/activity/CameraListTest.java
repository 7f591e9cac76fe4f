/*
 * Tests CameraListActivity, which lists a user's own cameras, and the live view that a camera row
 * opens. Before each test, a new user and a device with a serial unique to that test are added to
 * the stub data, the user is logged in, and the list is opened and watched until the camera's name
 * shows. row, waitName and rename then find, watch and rename that single camera row.
 * ownerWithCamera and device are public and static, so other test classes can call them.
 */
package com.velralio.eoutdoor.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velralio.eoutdoor.AppTestSupport;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.personal.adapter.CameraListAdapter;
import com.velralio.eoutdoor.video.activity.ProductDetailTest;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubData;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CameraListTest extends AppTestSupport {

	/** A user of the test's own with a camera of its own (its serial also names the user). */
	public static JsonObject ownerWithCamera(String phone, String serial) {
		// Holds the StubServer.class lock while the shared device table is read and extended, so
		// the copy and the append happen as one step for any code that takes the same lock.
		synchronized (StubServer.class) {
			JsonObject owner = StubData.addUser(phone, "123456");
			// Starts from a deep copy of the first seeded device, so the seeded row itself stays
			// unchanged.
			JsonObject device = StubData.data().getAsJsonArray("devices").get(0).getAsJsonObject().deepCopy();
			// Ids are derived from the user, so user id 7 gives equipment id 1007; the name is the
			// serial plus a suffix, which waitName later waits for.
			device.addProperty("equipmentid", 1000 + owner.get("userid").getAsInt());
			device.addProperty("userid", owner.get("userid").getAsInt());
			device.addProperty("equipmentno", serial);
			device.addProperty("equipmentname", serial + "号摄像头");
			StubData.data().getAsJsonArray("devices").add(device);
			return owner;
		}
	}

	/** The device with this serial on the server. */
	public static JsonObject device(String serial) {
		// Linear scan by serial that returns the stored row object itself, or null when no device
		// has the serial.
		for (JsonElement row : StubData.data().getAsJsonArray("devices")) {
			if (row.getAsJsonObject().get("equipmentno").getAsString().equals(serial)) {
				return row.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Counts setups within this JVM, so every test gets its own serial and phone number; the first
	 * setup gives serial K13010001.
	 */
	private static int count;
	private String serial;
	private CameraListActivity list;
	private ListView rows;

	@Before
	public void openMyCameras() throws Exception {
		// Runs ProductDetailTest's cloudToken setup on a throwaway instance before the camera list
		// is opened.
		new ProductDetailTest().cloudToken();
		serial = "K1301000" + (++count);
		// The user is created together with the camera, then logged in through
		// ProductDetailTest.login.
		ProductDetailTest.login(ownerWithCamera("1370000130" + count, serial));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraListActivity.class);
		intent.putExtra("flag", "我的摄像头");
		list = Robolectric.buildActivity(CameraListActivity.class, intent).setup().get();
		// The pull-to-refresh widget wraps a plain ListView, and rows are read from that inner
		// view, whose adapter also counts a header and a footer.
		rows = ((PullToRefreshListView) list.findViewById(R.id.camera_listview)).getRefreshableView();
		waitName(serial + "号摄像头");
	}

	private View row() {
		for (int i = 0; i < rows.getChildCount(); i++) {
			// The header and footer lack tv_name, so the first child that has one is the camera
			// row; the method returns null until rows are laid out.
			if (rows.getChildAt(i).findViewById(R.id.tv_name) != null) {
				return rows.getChildAt(i);
			}
		}
		return null;
	}

	private void waitName(final String name) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return row() != null && ((TextView) row().findViewById(R.id.tv_name)).getText().toString().equals(name);
			}
		});
	}

	private void rename(String name) {
		// Tapping the name area opens a dialog whose view is an EditText; the new name is typed
		// there and confirmed with the positive button.
		row().findViewById(R.id.rl_name).performClick();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
		ProductDetailTest.clickDialog(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void showsMyCamerasAndRenamesOne() throws Exception {
		assertEquals("我的摄像头", ((TextView) list.getWindow().findViewById(R.id.tv_titlebar_title)).getText());
		assertEquals(3, rows.getAdapter().getCount()); // the list's header and footer, and the camera
		rename("门口");
		ProductDetailTest.waitToast("修改成功！");
		// The list must show the new name and the stub's device row must hold it too, which shows
		// the rename reached the server.
		waitName("门口");
		assertEquals("门口", device(serial).get("equipmentname").getAsString());
		((CameraListAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter()).clearImageCache();
	}

	@Test
	public void anEmptyNameIsRefused() throws Exception {
		// An empty name must be refused with a toast instead of being saved.
		rename("");
		ProductDetailTest.waitToast("设备名称不能为空");
	}

	@Test
	public void aCameraOpensItsLiveView() throws Exception {
		row().findViewById(R.id.item_play_btn).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		// The play button passes the camera's serial on to the live view.
		assertEquals(serial, intent.getStringExtra("equipmentno"));
		final CameraDetailActivity live = Robolectric.buildActivity(CameraDetailActivity.class, intent).setup().get();
		assertEquals(serial + "号摄像头", ((TextView) live.getWindow().findViewById(R.id.tv_titlebar_title)).getText());
		// The live view counts as loaded once its progress bar is gone, and its tip view must then
		// stay hidden too.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return live.findViewById(R.id.camera_detail_pb).getVisibility() == View.GONE;
			}
		});
		assertEquals(View.GONE, live.findViewById(R.id.camera_detail_tip).getVisibility());
	}
}
