/*
 * Tests the screens that list, edit and delete the logged-in user's own ad spaces and purchase
 * requests, using the shared stub data. own clones a seeded row into the user's name, onlyRow
 * waits for a list's single row, and edit and open bring up an edit screen and wait until a chosen
 * field has text. delete confirms a row's removal, and deleteTwo checks two deletions whose
 * dialogs are open at the same time. Each test logs in its own user and uses its own ids, and the
 * tests remove the records they created, so shared tables return to their seeded rows.
 */
package com.velralio.eoutdoor.personal.activity;

import static com.velralio.eoutdoor.product.activity.PublishTest.locate;
import static com.velralio.eoutdoor.product.activity.PublishTest.pickPhoto;
import static com.velralio.eoutdoor.product.activity.PublishTest.select;
import static com.velralio.eoutdoor.product.activity.PublishTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velralio.eoutdoor.AppTestSupport;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.video.activity.ProductDetailActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubData;
import stubserver.StubServer;

/** The user's own ad spaces and purchase requests: lists, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class MyPublishTest extends AppTestSupport {

	/** A copy of a seeded row, owned by the user, under a new id. */
	private static JsonObject own(String table, String idField, int id, JsonObject user) {
		// Holds the StubServer.class lock, so reading the first row, copying it and appending the
		// copy happen as one step for other code that takes the lock.
		synchronized (StubServer.class) {
			JsonArray rows = StubData.data().getAsJsonArray(table);
			// A deep copy, so the seeded row keeps its own id and owner.
			JsonObject row = rows.get(0).getAsJsonObject().deepCopy();
			row.addProperty(idField, id);
			// The user id is written as a string and the username copied unchanged; the device
			// number is blanked.
			row.addProperty("userid", user.get("userid").getAsString());
			row.add("username", user.get("username"));
			row.addProperty("equipmentno", "");
			rows.add(row);
			// Returns the object stored in the table itself, so a test can change it before a
			// screen loads and read the server's updates from it afterwards.
			return row;
		}
	}

	/** The only row of the screen's list, once it shows. */
	private static View onlyRow(Activity activity) throws Exception {
		final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// List positions count header views first, so the first data row is the child at
				// getHeaderViewsCount(); it counts as shown once it has its delete button.
				View row = list.getChildAt(list.getHeaderViewsCount());
				return row != null && row.findViewById(R.id.btn_del) != null;
			}
		});
		// Exactly one data row: the total minus headers and footers, for example 3 - 1 - 1 = 1.
		assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		return list.getChildAt(list.getHeaderViewsCount());
	}

	private static void delete(Activity activity, View row, JsonObject record, String table) throws Exception {
		// Delete asks for confirmation first; the neutral button confirms, and the looper is
		// drained so the request goes out.
		row.findViewById(R.id.btn_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PersonalTest.waitToast("删除成功！");
		// The record object must no longer be in the stub table.
		assertFalse(StubData.data().getAsJsonArray(table).contains(record));
	}

	/** The edit screen the row's "edit" opens, once it is filled in. */
	private static <T extends Activity> ActivityController<T> edit(Activity list, View row, Class<T> screen, int filled)
			throws Exception {
		row.findViewById(R.id.btn_edit).performClick();
		// The edit screen is built from the intent the list started, so it receives the record's
		// id the same way it would after a tap in the app.
		return open(screen, shadowOf(list).getNextStartedActivity(), filled);
	}

	/** The edit screen the intent opens, once it is filled in. */
	private static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent, final int filled)
			throws Exception {
		// setup takes the screen through create and resume, and the caller then waits until the
		// field named by filled shows text before touching the screen.
		final ActivityController<T> edit = Robolectric.buildActivity(screen, intent).setup();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(edit.get(), filled).length() > 0;
			}
		});
		// After the field fills, the looper is drained again, so work queued by the load has run
		// before the caller reads the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return edit;
	}

	@Test
	public void myAdSpaceIsListedEditedAndDeleted() throws Exception {
		JsonObject user = PersonalTest.logIn("13600000811", "1");
		// Id 811 belongs only to this test, so the list shows just this record.
		JsonObject product = own("products", "prodid", 811, user);
		// The coordinates start empty, so the value saved later can only come from locate.
		product.addProperty("prodjwd", "");
		// in Xiamen: the other tests count the products of Fuzhou
		product.addProperty("prodposition", "福建省|厦门市|集美区|集美大道1号");
		product.addProperty("prodname", "集美大道大屏");
		MyPubListActivity list = Robolectric.buildActivity(MyPubListActivity.class).setup().get();
		View row = onlyRow(list);
		assertEquals(product.get("prodname").getAsString(), text(list, R.id.tv_myproduct_name));
		((ListView) row.getParent()).performItemClick(row, 1, 811);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(811, detail.getIntExtra("prodid", 0));

		// The editor opens preloaded: the asserted third-level type and district come from the
		// copied row and the position set above.
		ActivityController<SaleEditActivity> controller = edit(list, row, SaleEditActivity.class, R.id.et_media_name);
		SaleEditActivity edit = controller.get();
		assertEquals("商圈大屏", ((Spinner) edit.findViewById(R.id.spin_third)).getSelectedItem().toString());
		assertEquals("集美区", ((Spinner) edit.findViewById(R.id.spin_district)).getSelectedItem().toString());
		// An empty name is refused on the device with a toast, and nothing is saved.
		PersonalTest.type(edit, R.id.et_media_name, "");
		edit.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals("你还有地方空着哦！", ShadowToast.getTextOfLatestToast());
		PersonalTest.type(edit, R.id.et_media_name, "五四路楼体投影");
		// Choosing another second-level type changes the third spinner to a value of that type,
		// which the next line checks.
		select(edit, R.id.spin_second, "投影屏");
		assertEquals("楼体投影", ((Spinner) edit.findViewById(R.id.spin_third)).getSelectedItem().toString());
		// The old picture is kept so the test can show the upload replaced it.
		String oldPicture = product.get("prodpic").getAsString();
		pickPhoto(edit);
		// locate gives the chosen point as two comma-separated numbers, and the server must store
		// them in reverse order joined by a bar, so "a,b" is stored as "b|a".
		String[] point = locate(controller, "1", "24.5758,118.097").split(",");
		edit.findViewById(R.id.tv_titlebar_right).performClick();
		PersonalTest.waitFinishing(edit);
		assertEquals("更新成功！", ShadowToast.getTextOfLatestToast());
		// The row object is the server's own, so these reads show what the save sent: the new
		// name, type id 6 and the two type levels joined by a hyphen.
		assertEquals("五四路楼体投影", product.get("prodname").getAsString());
		assertEquals(6, product.get("tabletypesid").getAsInt());
		assertEquals("投影屏-楼体投影", product.get("tabletypesname").getAsString());
		assertEquals(point[1] + "|" + point[0], product.get("prodjwd").getAsString());
		assertNotEquals(oldPicture, product.get("prodpic").getAsString());

		// Deleting at the end also returns the table to its seeded rows.
		delete(list, row, product, "products");
	}

	@Test
	public void myPurchaseRequestIsListedEditedAndDeleted() throws Exception {
		JsonObject user = PersonalTest.logIn("13600000812", "0");
		JsonObject buy = own("purchases", "id", 812, user);
		// own wrote userid as a string; this line replaces it with the user's original JSON value
		// for the purchase table.
		buy.add("userid", user.get("userid"));
		// Purchase requests store the region as three bar-separated parts, one fewer than a
		// product position.
		buy.addProperty("city", "福建省|厦门市|集美区");
		buy.addProperty("title", "求购集美大屏");
		MyBuyListActivity list = Robolectric.buildActivity(MyBuyListActivity.class).setup().get();
		View row = onlyRow(list);
		assertEquals(buy.get("title").getAsString(), text(list, R.id.tv_topic));

		BuyEditActivity edit = edit(list, row, BuyEditActivity.class, R.id.et_product_topic).get();
		assertEquals("商圈大屏", ((Spinner) edit.findViewById(R.id.spin_third2)).getSelectedItem().toString());
		PersonalTest.type(edit, R.id.et_product_topic, "");
		edit.findViewById(R.id.tv_titlebar_right).performClick();
		// The purchase editor shows its own message for the same empty-field case.
		assertEquals("信息填写不完整！", ShadowToast.getTextOfLatestToast());
		PersonalTest.type(edit, R.id.et_product_topic, "求购楼体投影");
		select(edit, R.id.spin_second2, "投影屏");
		PersonalTest.type(edit, R.id.et_product_company_name, "福州新公司");
		edit.findViewById(R.id.tv_titlebar_right).performClick();
		PersonalTest.waitFinishing(edit);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("求购楼体投影", buy.get("title").getAsString());
		// The style is stored as three bar-separated levels, the first-level category followed by
		// the two chosen types.
		assertEquals("\u6237\u5916\u5927\u724c|投影屏|楼体投影", buy.get("advertisingstyle").getAsString());
		assertEquals(6, buy.get("tabletypesid").getAsInt());
		assertEquals("福州新公司", buy.get("companyname").getAsString());

		delete(list, row, buy, "purchases");
	}

	/**
	 * Opens the delete dialogs of the first two of three rows, then confirms them one after the
	 * other: each removes its own record, whatever the first removal did to the rows' positions.
	 */
	private static void deleteTwo(Activity activity, String table, String idField) throws Exception {
		final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		// Adapter positions include headers, so the data rows are read at header, header + 1 and
		// header + 2.
		final int header = list.getHeaderViewsCount();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the second data row is laid out; the third row is read only through
				// the adapter, which needs no view for it.
				return list.getChildAt(header + 1) != null && list.getChildAt(header + 1).findViewById(R.id.btn_del) != null;
			}
		});
		final ListAdapter rows = list.getAdapter();
		// The ids are taken before any deletion, because positions shift afterwards.
		long first = rows.getItemId(header), second = rows.getItemId(header + 1), third = rows.getItemId(header + 2);
		// Both dialogs are opened before either is confirmed, so each one holds the row it was
		// opened for while the first deletion moves the others.
		list.getChildAt(header).findViewById(R.id.btn_del).performClick();
		android.app.AlertDialog one = ShadowAlertDialog.getLatestAlertDialog();
		list.getChildAt(header + 1).findViewById(R.id.btn_del).performClick();
		android.app.AlertDialog two = ShadowAlertDialog.getLatestAlertDialog();
		for (android.app.AlertDialog dialog : new android.app.AlertDialog[] { one, two }) {
			// Each round records the adapter's size before confirming and then waits until the
			// size drops below it, so the second confirmation starts only after the first removal
			// shows.
			final int left = rows.getCount();
			dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return rows.getCount() < left;
				}
			});
		}
		// With the first two rows gone, the former third row is first, and only it, the header and
		// the footers remain: with one of each, 1 + 1 + 1 = 3.
		assertEquals(third, rows.getItemId(header));
		assertEquals(header + 1 + list.getFooterViewsCount(), rows.getCount());
		assertNull(row(table, idField, first));
		assertNull(row(table, idField, second));
		// Removes the third record, so the shared table is back to its seeded rows.
		StubData.data().getAsJsonArray(table).remove(row(table, idField, third));
	}

	private static JsonObject row(String table, String idField, long id) {
		for (com.google.gson.JsonElement row : StubData.data().getAsJsonArray(table)) {
			// Ids are compared as longs, matching the item ids the adapter returns; the method
			// returns null when no row has the id.
			if (row.getAsJsonObject().get(idField).getAsLong() == id) {
				return row.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void twoDeletionsEachRemoveTheirOwnRow() throws Exception {
		JsonObject user = PersonalTest.logIn("13600000813", "1");
		// Adds three rows to each table, ids 813 to 815, and moves the products out of the region
		// that other tests count.
		for (int id = 813; id <= 815; id++) {
			own("purchases", "id", id, user);
			own("products", "prodid", id, user).addProperty("prodposition", "福建省|厦门市|集美区|集美大道1号");
		}
		// Each list screen is built after all the rows exist, so both lists start with exactly
		// three rows.
		deleteTwo(Robolectric.buildActivity(MyBuyListActivity.class).setup().get(), "purchases", "id");
		deleteTwo(Robolectric.buildActivity(MyPubListActivity.class).setup().get(), "products", "prodid");
	}

	/** The edit screen of a record, once it is filled in, saved as it came up. */
	private static Activity saveAsLoaded(Class<? extends Activity> screen, String idExtra, int id, int filled, String done)
			throws Exception {
		// The record is named only by its id extra, passed as a long; the intent has no other
		// extra.
		Activity edit = open(screen, new Intent().putExtra(idExtra, (long) id), filled).get();
		// With a message, the screen is saved unchanged and must finish showing that message; null
		// leaves the screen open so the caller can change it first.
		if (done != null) {
			edit.findViewById(R.id.tv_titlebar_right).performClick();
			PersonalTest.waitFinishing(edit);
			assertEquals(done, ShadowToast.getTextOfLatestToast());
		}
		return edit;
	}

	@Test
	public void editsOpenOnRecordsTheListsNoLongerMatch() throws Exception {
		JsonObject user = PersonalTest.logIn("13600000816", "1");
		// a category and a province the lists no longer have
		JsonObject stale = own("purchases", "id", 816, user);
		stale.addProperty("keytypename", "旧分类");
		stale.addProperty("advertisingstyle", "旧分类|旧屏|旧位");
		stale.addProperty("city", "浙江省|杭州市|西湖区");
		// Saving unchanged shows what the editor chooses when the stored values are not in its
		// lists.
		saveAsLoaded(BuyEditActivity.class, "id", 816, R.id.et_product_topic, "修改成功！");
		// An unknown category falls back to the values asserted here, with type id 3, and an
		// unknown region falls back to a Fuzhou district.
		assertEquals("\u6237\u5916\u5927\u724c|LED大屏|商圈大屏", stale.get("advertisingstyle").getAsString());
		assertEquals(3, stale.get("tabletypesid").getAsInt());
		assertEquals("福建省|福州市|鼓楼区", stale.get("city").getAsString());
		// no category and no region at all
		JsonObject blank = own("purchases", "id", 817, user);
		blank.addProperty("advertisingstyle", "");
		blank.addProperty("city", "");
		// Empty category and region strings get the same fallbacks as unknown ones.
		saveAsLoaded(BuyEditActivity.class, "id", 817, R.id.et_product_topic, "修改成功！");
		assertEquals("\u6237\u5916\u5927\u724c|LED大屏|商圈大屏", blank.get("advertisingstyle").getAsString());
		assertEquals("福建省|福州市|鼓楼区", blank.get("city").getAsString());
		// Both records are removed, so the purchase table is back to its seeded rows.
		StubData.data().getAsJsonArray("purchases").remove(stale);
		StubData.data().getAsJsonArray("purchases").remove(blank);

		JsonObject product = own("products", "prodid", 816, user);
		product.addProperty("keytypename", "旧分类");
		product.addProperty("tabletypesname", "旧屏-旧位");
		product.addProperty("prodposition", "浙江省|杭州市|西湖区|文三路1号");
		product.addProperty("prodjwd", "");
		// Passing null leaves the product editor open, so the city and type can be changed before
		// saving.
		Activity edit = saveAsLoaded(SaleEditActivity.class, "prodid", 816, R.id.et_media_name, null);
		// After a city and a second-level type are chosen, the saved position keeps the stored
		// street address but takes the province, city and district the spinners now show, as
		// asserted below.
		select(edit, R.id.spin_city, "厦门市");
		select(edit, R.id.spin_second, "投影屏");
		edit.findViewById(R.id.tv_titlebar_right).performClick();
		PersonalTest.waitFinishing(edit);
		assertEquals("更新成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(6, product.get("tabletypesid").getAsInt());
		assertEquals("福建省|厦门市|思明区|文三路1号", product.get("prodposition").getAsString());
		// Removes the product, so the product table is back to its seeded rows.
		StubData.data().getAsJsonArray("products").remove(product);
	}
}
