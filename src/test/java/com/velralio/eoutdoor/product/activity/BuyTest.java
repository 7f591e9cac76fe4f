/*
 * Robolectric tests of the purchase-request screens: the list in BuyListActivity with its place
 * filter, and the fields, message button and phone button of BuyDetailActivity. Every test starts
 * from the same stored city. The helpers shown and detail build conditions for the inherited
 * waitFor, so assertions run only after the data has loaded. shown pulls the Buy rows out of the
 * adapter, titles turns them into titles for membership and index checks, and listOf gets the
 * inner ListView. After a click, nextStarted gives the Intent the activity launched.
 */
package com.velralio.eoutdoor.product.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velralio.eoutdoor.AppTestSupport;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.LoginActivity;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.product.datasource.BuyListDataSource;
import com.velralio.eoutdoor.product.entity.Buy;
import com.velralio.eoutdoor.video.activity.MessageAddActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The purchase-request list with its filter, and the detail. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest extends AppTestSupport {

	/**
	 * The running test's application, used for preferences and for looking up the latest popup
	 * window.
	 */
	private final Application APP = RuntimeEnvironment.getApplication();

	@Before
	public void inFuzhou() {
		// Runs before every test, so each activity starts with 福州市 stored under "city". The list
		// assertions below expect Fuzhou rows.
		PreferenceUtils.setPrefString(APP, "city", "福州市");
	}

	/** The shown requests, once the list has loaded and holds the given title. */
	private static List<Buy> shown(final ListView list, final String title) throws Exception {
		// Declared outside the callable so it can be filled inside it and returned once the
		// condition holds.
		final List<Buy> buys = new ArrayList<Buy>();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The callable can be evaluated more than once, so the rows are rebuilt from
				// scratch each time and never duplicated.
				buys.clear();
				// The null check sits in the loop condition. Before the adapter is set, the loop
				// runs zero times and the condition stays false.
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					// Skips adapter items that are not Buy objects, such as those of header or
					// footer views.
					if (list.getAdapter().getItem(i) instanceof Buy) {
						buys.add((Buy) list.getAdapter().getItem(i));
					}
				}
				// The list counts as loaded only once the expected title is among the rows.
				return titles(buys).contains(title);
			}
		});
		return buys;
	}

	private static List<String> titles(List<Buy> buys) {
		List<String> titles = new ArrayList<String>();
		for (Buy buy : buys) {
			titles.add(buy.getTitle());
		}
		return titles;
	}

	private static ListView listOf(BuyListActivity activity) {
		// The pull-to-refresh widget wraps the real ListView, and getRefreshableView returns that
		// inner list.
		return ((PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	private static String text(BuyDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private static BuyDetailActivity detail(Intent intent) throws Exception {
		// setup drives create, start and resume. The detail then counts as loaded only when the
		// title view holds text.
		final BuyDetailActivity detail = Robolectric.buildActivity(BuyDetailActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(detail, R.id.tv_title).length() > 0;
			}
		});
		return detail;
	}

	@Test
	public void storedRequestShowsInTheListAndItsDetail() throws Exception {
		BuyListActivity activity = Robolectric.buildActivity(BuyListActivity.class).setup().get();
		ListView list = listOf(activity);
		List<String> titles = titles(shown(list, "求购五四路商圈大屏"));
		// This request is in the data (the unfiltered source test lists it), but it must not
		// appear in the list shown for the stored city.
		assertFalse(titles.contains("求购中山路双面路牌"));
		// Click positions include header views, while the title index counts only Buy rows. For
		// example, with one header and the title at index 0, the click goes to position 1.
		list.performItemClick(null, list.getHeaderViewsCount() + titles.indexOf("求购五四路商圈大屏"), 0);
		Intent next = nextStarted(activity);
		// The id extra is a boxed Integer, so it is compared with the int 1 as an object.
		assertEquals(1, next.getExtras().get("id"));

		BuyDetailActivity detail = detail(next);
		assertEquals("求购五四路商圈大屏", text(detail, R.id.tv_title));
		assertEquals("福建省福州市鼓楼区", text(detail, R.id.tv_city));
		assertEquals("20", text(detail, R.id.tv_price));
		assertEquals("半年", text(detail, R.id.tv_period));
		assertEquals("2030-12-31", text(detail, R.id.tv_passtimes));
		// The advertising style holds three levels joined by "|".
		assertEquals("\u6237\u5916\u5927\u724c|LED大屏|商圈大屏", text(detail, R.id.tv_advertisingstyle));
		assertEquals("陈先生", text(detail, R.id.tv_name));
		assertEquals("福州小陈贸易", text(detail, R.id.tv_company_name));
		assertEquals("希望靠近商圈，白天人流量大。", text(detail, R.id.tv_texts));
	}

	@Test
	public void aSourceWithoutFiltersListsEveryPlace() throws Exception {
		// Calls the data source directly on the test thread, with no activity and no filter.
		assertTrue(titles(new BuyListDataSource().refresh()).contains("求购中山路双面路牌"));
	}

	@Test
	public void placeFilterNarrowsTheList() throws Exception {
		BuyListActivity activity = Robolectric.buildActivity(BuyListActivity.class).setup().get();
		ListView list = listOf(activity);
		shown(list, "求购五四路商圈大屏");
		activity.findViewById(R.id.rb_product_filter).performClick();
		// The first popup is the filter panel. Tapping ll_place opens a second popup, so the
		// latest popup is looked up again below, while filter still refers to the panel.
		PopupWindow filter = shadowOf(APP).getLatestPopupWindow();
		filter.getContentView().findViewById(R.id.ll_place).performClick();
		ListView places = (ListView) shadowOf(APP).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_launch_cycyle);
		for (int i = 0; i < places.getAdapter().getCount(); i++) {
			if ("台江区".equals(places.getAdapter().getItem(i))) {
				// Every row equal to 台江区 is clicked. The comparison works because the items are
				// plain strings.
				places.performItemClick(null, i, i);
			}
		}
		// The chosen place is echoed in the filter panel before it is confirmed.
		assertEquals("台江区", ((TextView) filter.getContentView().findViewById(R.id.tv_place)).getText().toString());
		filter.getContentView().findViewById(R.id.btn_sure).performClick();
		assertFalse(filter.isShowing());
		final ListView reloaded = list;
		// Waits for the reloaded list to contain the Taijiang request and to have dropped the Wuyi
		// Road one. The inner call to shown also waits for the Taijiang title.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return !titles(shown(reloaded, "求购台江公交站台灯箱")).contains("求购五四路商圈大屏");
			}
		});
		for (Buy buy : shown(list, "求购台江公交站台灯箱")) {
			// The city is stored as a "|"-joined path, so each remaining row must contain the city
			// and district segment.
			assertTrue(buy.getCity().contains("福州市|台江区"));
		}
	}

	@Test
	public void messageNeedsLogInAndGoesToTheRequester() throws Exception {
		// Starts logged out, so the message tap has to ask before going anywhere.
		PreferenceUtils.setPrefBoolean(APP, "islogin", false);
		BuyDetailActivity detail = detail(new Intent(APP, BuyDetailActivity.class).putExtra("id", 1));
		detail.findViewById(R.id.lr_add_messages).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登录，是否跳转到登录页面？", shadowOf(ask).getMessage().toString());
		// In this dialog the neutral button leads to LoginActivity, which the next assertion
		// checks.
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

		// Only the preference changes and the activity is not rebuilt, so the tap reads the login
		// state at click time.
		PreferenceUtils.setPrefBoolean(APP, "islogin", true);
		detail.findViewById(R.id.lr_add_messages).performClick();
		Intent message = nextStarted(detail);
		assertEquals(MessageAddActivity.class.getName(), message.getComponent().getClassName());
		// The requester of request 1 is passed on by account name under companyUserName.
		assertEquals("13900000002", message.getStringExtra("companyUserName"));
	}

	@Test
	public void phoneDialsTheShownNumber() throws Exception {
		BuyDetailActivity detail = detail(new Intent(APP, BuyDetailActivity.class).putExtra("id", 2));
		detail.findViewById(R.id.lr_add_tel).performClick();
		Intent dial = nextStarted(detail);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Request 2's phone number comes back as a tel: URI on an ACTION_DIAL intent.
		assertEquals("tel:0591-87000001", dial.getDataString());
	}

	@Test
	public void unknownRequestGivesTheServersMessage() throws Exception {
		// No request has id 999. The test only waits for the server's message to appear as a
		// toast.
		Robolectric.buildActivity(BuyDetailActivity.class,
				new Intent(APP, BuyDetailActivity.class).putExtra("id", 999)).setup();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "该求购信息不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
