/*
 * Robolectric tests of ProductListActivity that open it for a city, work its filter buttons and
 * popups, and wait for the list to show an exact comma-separated sequence of product ids.
 * locatedInFuzhou sets the city preference before each test. open builds the activity from an
 * intent with a prodcity extra plus any key/value extras. waitList reads the adapter rows between
 * headers and footers and compares their prodids in order. popup and tapCell come from
 * HomePageFragmentTest and act on the popup currently shown.
 */
package com.velralio.eoutdoor.video.activity;

import static com.velralio.eoutdoor.fragment.HomePageFragmentTest.popup;
import static com.velralio.eoutdoor.fragment.HomePageFragmentTest.tapCell;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velralio.eoutdoor.AppTestSupport;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.locate.activity.MarkerActivity;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.video.entity.Product;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.StubData;

@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest extends AppTestSupport {

	@Before
	public void locatedInFuzhou() {
		PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "city", "福州市");
	}

	/** Opens the list as a home tile does, for the whole city. */
	static ProductListActivity open(String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class);
		intent.putExtra("prodcity", "福州市");
		// Extras come in key, value pairs, and an odd count makes extras[i + 1] throw
		// ArrayIndexOutOfBoundsException. A later pair with the same key, such as prodcity,
		// overwrites the default put above.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
	}

	static ListView list(ProductListActivity activity) {
		// The screen holds a PullToRefreshListView; the rows live in its inner ListView, whose
		// adapter also counts header and footer views.
		return ((PullToRefreshListView) activity.findViewById(R.id.product_listview)).getRefreshableView();
	}

	/** Waits until the list shows the products of these ids, in this order. */
	public static void waitList(final ProductListActivity activity, final String ids) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = list(activity);
				StringBuilder shown = new StringBuilder();
				// Skips header rows at the start and footer rows at the end, so with one header
				// and no footer a 5-product list is read at positions 1 to 5. The match is exact,
				// so an extra, missing or reordered row makes the condition false.
				for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
					shown.append(shown.length() == 0 ? "" : ",").append(((Product) list.getAdapter().getItem(i)).getProdid());
				}
				return ids.equals(shown.toString());
			}
		});
	}

	/**
	 * Clicks the first row of a popup list whose item toString equals text. performItemClick is
	 * given a row view built fresh from the adapter. Throws AssertionError if no row matches.
	 */
	private static void pick(int id, String text) {
		ListView list = (ListView) popup().getContentView().findViewById(id);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(list.getAdapter().getItem(i).toString())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void listOpensDetailAndMap() throws Exception {
		ProductListActivity activity = open("keytypename", "\u4ea4\u901a\u5a92\u4f53");
		waitList(activity, "3");
		// Position 1 rather than 0 is clicked, the first row after a single header; no row view is
		// passed.
		list(activity).performItemClick(null, 1, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, detail.getIntExtra("prodid", 0));
		assertEquals("仓山公交站台灯箱", detail.getStringExtra("prodname"));
		activity.findViewById(R.id.iv_titlebar_right).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(MarkerActivity.class.getName(), map.getComponent().getClassName());
		// The map button passes the shown products as a serializable list, and with one product
		// shown its size is 1.
		assertEquals(1, ((List<?>) map.getSerializableExtra("productlist")).size());
	}

	@Test
	public void categoryFilterNarrowsTheList() throws Exception {
		final ProductListActivity activity = open();
		waitList(activity, "6,4,3,2,1");
		// The click sits inside the condition, so it repeats on each check until popup() returns a
		// popup that is showing.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				activity.findViewById(R.id.rb_media_categories).performClick();
				return popup() != null && popup().isShowing();
			}
		});
		ListView first = (ListView) popup().getContentView().findViewById(R.id.listView);
		// Second category row, then fourth subcategory row; the title must take the subcategory
		// name, and only product 4 stays.
		first.getAdapter().getView(1, null, first).performClick();
		ListView second = (ListView) popup().getContentView().findViewById(R.id.listView2);
		second.getAdapter().getView(3, null, second).performClick();
		assertEquals("楼顶广告", ((TextView) activity.findViewById(R.id.tv_titlebar_title)).getText().toString());
		waitList(activity, "4");
	}

	@Test
	public void areaAndSaleFiltersNarrowTheList() throws Exception {
		ProductListActivity activity = open();
		waitList(activity, "6,4,3,2,1");
		activity.findViewById(R.id.rb_media_sale).performClick();
		// The vacant sale state leaves products 6, 3 and 1.
		tapCell("空置");
		waitList(activity, "6,3,1");
		activity.findViewById(R.id.rb_media_area).performClick();
		tapCell("台江区");
		// picked while the list still loads for the district
		activity.findViewById(R.id.rb_media_sale).performClick();
		tapCell("不限");
		// Clearing the sale filter while a district is picked must leave only product 2, the
		// district filter alone.
		waitList(activity, "2");
	}

	@Test
	public void filterPopupNarrowsByPriceDateAndSite() throws Exception {
		ProductListActivity activity = open();
		waitList(activity, "6,4,3,2,1");
		activity.findViewById(R.id.rb_media_filter).performClick();
		View filter = popup().getContentView();
		filter.findViewById(R.id.tv_price_range).performClick();
		// The price and site choices share the list id lv_launch_cycyle in the filter popup.
		pick(R.id.lv_launch_cycyle, "15-20万/年");
		filter.findViewById(R.id.btn_sure).performClick();
		waitList(activity, "2,1");

		activity.findViewById(R.id.rb_media_filter).performClick();
		filter = popup().getContentView();
		filter.findViewById(R.id.tv_tv_media_expired).performClick();
		((DatePicker) popup().getContentView().findViewById(R.id.dp_date)).updateDate(2016, 4, 20);
		popup().getContentView().findViewById(R.id.btn_date_sure).performClick();
		// The date popup's own confirm is pressed first, then the confirm of the filter view
		// fetched before the date popup opened.
		filter.findViewById(R.id.btn_sure).performClick();
		waitList(activity, "1");

		activity.findViewById(R.id.rb_media_filter).performClick();
		filter = popup().getContentView();
		filter.findViewById(R.id.tv_price_range).performClick();
		// Resetting price to no limit and picking the park site must leave only product 3.
		pick(R.id.lv_launch_cycyle, "不限");
		filter.findViewById(R.id.tv_place).performClick();
		pick(R.id.lv_launch_cycyle, "公园");
		filter.findViewById(R.id.btn_sure).performClick();
		waitList(activity, "3");
	}

	@Test
	public void pagingLoadsTheNextPage() throws Exception {
		// Adds 12 copies of the fifth product with ids 1000 to 1011 and a shared name prefix. Each
		// id is inserted at the front, so ids reads 1011,1010,…,1000, the order the list is
		// expected to show.
		JsonArray products = StubData.data().getAsJsonArray("products");
		StringBuilder ids = new StringBuilder();
		synchronized (stubserver.StubServer.class) {
			for (int i = 0; i < 12; i++) {
				JsonObject product = products.get(4).getAsJsonObject().deepCopy();
				int id = 1000 + i;
				product.addProperty("prodid", id);
				product.addProperty("prodname", "分页路牌" + i);
				product.addProperty("istj", "0");
				products.add(product);
				ids.insert(0, id + (i == 0 ? "" : ","));
			}
		}
		final ProductListActivity activity = open("keyword", "分页路牌", "prodcity", "");
		// Each id is 4 digits plus a comma, so the first 49 characters are the first 10 ids (10 ×
		// 5 − 1), the first page. The blank prodcity lets the keyword match in every city.
		waitList(activity, ids.substring(0, 49));
		// the user swipes up, slowly, to the end of the list
		View view = activity.findViewById(R.id.product_listview);
		long time = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		// The finger goes down 10 px above the bottom, moves 100 px up every 100 ms for 20 steps
		// and lifts 2010 px above the bottom, a slow drag up from the end of the list.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, view.getHeight() - 10, 0));
		for (int i = 1; i <= 20; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 100, MotionEvent.ACTION_MOVE, x, view.getHeight() - 10 - i * 100, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 2200, MotionEvent.ACTION_UP, x, view.getHeight() - 2010, 0));
		// After the drag, all twelve ids must show in order, so the next page has loaded.
		waitList(activity, ids.toString());
	}
}
