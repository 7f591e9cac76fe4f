/*
 * Tests the home tab of MainActivity: the banner and recommended list filled from the server, the
 * city label set from the location fix, the district and city pickers that write preferences, the
 * map screen with one marker per located product, the tiles, and the cases with no fix or after
 * closing. Expected numbers are counted straight from StubData, so the tests follow whatever the
 * server holds. The location result is steered through the system property stub.location.city,
 * which is cleared after each test. The helpers are static so they can be called without an
 * instance of the test.
 */
package com.velralio.eoutdoor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velralio.eoutdoor.AppTestSupport;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.MainActivity;
import com.velralio.eoutdoor.locate.activity.CityChangeActivity;
import com.velralio.eoutdoor.locate.activity.MarkerActivity;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.video.activity.ProductDetailActivity;
import com.velralio.eoutdoor.video.activity.ProductListActivity;
import com.velralio.eoutdoor.video.activity.ProductListActivityTest;
import com.velralio.eoutdoor.video.entity.Product;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import stubserver.StubData;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest extends AppTestSupport {

	@After
	public void deviceBackHome() {
		// Setting a system property changes it for the whole JVM, so it is cleared after each test
		// to give the next one the default fix.
		System.clearProperty("stub.location.city");
	}

	private static String pref(String key) {
		// A missing key reads as null here, so assertNull can tell an unset district from a stored
		// value.
		return PreferenceUtils.getPrefString(RuntimeEnvironment.getApplication(), key, null);
	}

	/** Opens the main screen on the home tab and waits for the first location fix. */
	static MainActivity openHome() throws Exception {
		// The label reads the home city only after the fix has arrived, so callers start from a
		// located screen.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "福州市".equals(label(main));
			}
		});
		return main;
	}

	static String label(Activity main) {
		return ((TextView) main.findViewById(R.id.tv_located_city)).getText().toString();
	}

	/** The products the server holds whose field holds the text (and that are located). */
	static int count(String field, String value, boolean located) {
		// Counts a product when the field exists and contains the value, and either located is
		// false or prodjwd contains "|". A product with istj "1" and an empty prodjwd, for
		// example, counts when located is false but not when it is true.
		int n = 0;
		for (JsonElement product : StubData.data().getAsJsonArray("products")) {
			JsonElement cell = product.getAsJsonObject().get(field);
			JsonElement place = product.getAsJsonObject().get("prodjwd");
			boolean hasPlace = place != null && place.getAsString().contains("|");
			n += cell != null && cell.getAsString().contains(value) && (hasPlace || !located) ? 1 : 0;
		}
		return n;
	}

	/** The markers the map shows (the map stand-in's image views). */
	static List<View> markers(MarkerActivity marker) {
		// Only ImageView children of the map view are counted as markers; other children are
		// ignored.
		ViewGroup mapView = (ViewGroup) marker.findViewById(R.id.map);
		List<View> markers = new ArrayList<View>();
		for (int i = 0; i < mapView.getChildCount(); i++) {
			if (mapView.getChildAt(i) instanceof ImageView) {
				markers.add(mapView.getChildAt(i));
			}
		}
		return markers;
	}

	public static PopupWindow popup() {
		// Robolectric returns the latest popup the application has shown, so a popup from an
		// earlier step comes back if no new one opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps a cell of the grid in the popup window showing now. */
	public static void tapCell(String text) {
		// Matches cells by their item's toString and clicks the first match with a freshly built
		// view; if no cell matches it throws an AssertionError naming the text.
		GridView grid = (GridView) popup().getContentView()
				.findViewById(R.id.gv_city);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (text.equals(grid.getAdapter().getItem(i).toString())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no cell " + text);
	}

	@Test
	public void bannerAndRecommendedListShowWhatTheServerHolds() throws Exception {
		final MainActivity main = openHome();
		final ListView list = ((PullToRefreshListView) main.findViewById(R.id.product_listview)).getRefreshableView();
		// The recommended list shows at most 10 rows, with headers and footers subtracted from the
		// adapter count; 12 recommended products give 10 rows and 4 give 4.
		final int recommended = count("istj", "1", false);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ViewGroup) main.findViewById(R.id.adv_dot)).getChildCount() == StubData.data()
						.getAsJsonArray("homeimgs").size()
						&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == Math.min(10, recommended);
			}
		});
		// The item is read at the same adapter position that is clicked next, so the detail intent
		// must carry that item's id and picture.
		Product first = (Product) list.getAdapter().getItem(2);
		list.performItemClick(null, 2, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.getProdid(), detail.getIntExtra("prodid", 0));
		assertEquals(first.getProdpic(), detail.getStringExtra("prodimg"));
	}

	@Test
	public void homeShowsWithNoBanners() throws Exception {
		// The old banners are kept and restored in finally, so later tests see them again; an
		// empty array is stored rather than dropping the key.
		JsonElement banners = StubData.data().remove("homeimgs");
		try {
			StubData.data().add("homeimgs", new JsonArray());
			final MainActivity main = openHome();
			final ListView list = ((PullToRefreshListView) main.findViewById(R.id.product_listview)).getRefreshableView();
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// The first product row is taken as the sign that the home data has arrived,
					// after which the dot row must still be empty.
					return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
				}
			});
			assertEquals(0, ((ViewGroup) main.findViewById(R.id.adv_dot)).getChildCount());
		} finally {
			StubData.data().add("homeimgs", banners);
		}
	}

	@Test
	public void locationFixSetsTheLabelAndCity() throws Exception {
		openHome();
		assertEquals("福州市", pref("city"));
	}

	@Test
	public void pickingADistrictStoresIt() throws Exception {
		MainActivity main = openHome();
		main.findViewById(R.id.tv_located_city).performClick();
		// A district sets both the label and the district preference; the cell for no limit puts
		// the city back on the label while storing the tapped text itself as the district.
		tapCell("台江区");
		assertEquals("台江区", label(main));
		assertEquals("台江区", pref("district"));

		main.findViewById(R.id.tv_located_city).performClick();
		tapCell("不限");
		assertEquals("福州市", label(main));
		assertEquals("不限", pref("district"));
	}

	@Test
	public void cityChangeReturnsTheCity() throws Exception {
		MainActivity main = openHome();
		main.findViewById(R.id.tv_located_city).performClick();
		popup().getContentView().findViewById(R.id.tv_change_city)
				.performClick();
		Intent change = shadowOf(main).getNextStartedActivity();
		assertEquals(CityChangeActivity.class.getName(), change.getComponent().getClassName());
		final CityChangeActivity cities = Robolectric.buildActivity(CityChangeActivity.class, change).setup().get();
		final GridView grid = (GridView) cities.findViewById(R.id.gv_hot_city);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter().getCount() == StubData.data().getAsJsonArray("hotcities").size();
			}
		});
		// Hot city cell 1 finishes the picker with result code 2 and the city as an extra, after
		// first storing it in the city preference.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertTrue(cities.isFinishing());
		assertEquals(2, shadowOf(cities).getResultCode());
		assertEquals("厦门市", shadowOf(cities).getResultIntent().getStringExtra("city"));
		assertEquals("厦门市", pref("city"));
		// The two activities were built separately, so the result is delivered to the main screen
		// by hand; picking a city then leaves no stored district.
		shadowOf(main).receiveResult(change, 2, shadowOf(cities).getResultIntent());
		assertEquals("厦门市", label(main));
		assertNull(pref("district"));
	}

	@Test
	public void mapShowsAMarkerPerLocatedProduct() throws Exception {
		MainActivity main = openHome();
		main.findViewById(R.id.tv_located_scan).performClick();
		Intent map = nextStarted(main);
		assertEquals(MarkerActivity.class.getName(), map.getComponent().getClassName());
		MarkerActivity marker = Robolectric.buildActivity(MarkerActivity.class, map).setup().get();
		List<View> markers = markers(marker);
		// Expected markers are the products whose prodposition contains the home city between "|"
		// separators and whose prodjwd contains "|".
		assertEquals(count("prodposition", "|福州市|", true), markers.size());
		markers.get(0).performClick();
		marker.findViewById(R.id.tv_godetail).performClick();
		Intent detail = shadowOf(marker).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
	}

	@Test
	public void mapSkipsProductsWithoutAPoint() throws Exception {
		ArrayList<Product> products = new ArrayList<Product>();
		// Of the four points only the first has both parts; the others lack a latitude, a
		// separator or any text, so exactly one marker is expected.
		for (String point : new String[] { "119.2990|26.0822", "119.3146|", "119.3146", "" }) {
			Product product = new Product();
			product.setProdjwd(point);
			products.add(product);
		}
		Intent map = new Intent(RuntimeEnvironment.getApplication(), MarkerActivity.class)
				.putExtra("prodjwd", "119.2990|26.0822").putExtra("productlist", products);
		assertEquals(1, markers(Robolectric.buildActivity(MarkerActivity.class, map).setup().get()).size());
		// the first product of the area gives the centre
		map.putExtra("prodjwd", "119.3146|");
		// A centre with an empty second part must still leave the map showing.
		assertTrue(Robolectric.buildActivity(MarkerActivity.class, map).setup().get().findViewById(R.id.map).isShown());
	}

	@Test
	public void tilesOpenTheProductListAndTheMaterialTips() throws Exception {
		MainActivity main = openHome();
		main.findViewById(R.id.iv_transport_media).performClick();
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
		// The list is opened for the located city.
		assertEquals("福州市", list.getStringExtra("prodcity"));
		ProductListActivityTest.waitList(Robolectric.buildActivity(ProductListActivity.class, list).setup().get(), "3");
		main.findViewById(R.id.iv_material_store).performClick();
		PopupWindow tips = popup();
		assertTrue(tips.isShowing());
	}

	@Test
	public void noFixShowsFailed() throws Exception {
		// An unknown city makes the fix fail, and the label shows Failed.
		System.setProperty("stub.location.city", "无名市");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Failed".equals(label(main));
			}
		});
	}

	@Test
	public void mapOfAnAreaWithoutProducts() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceUtils.setPrefString(app, "district", "马尾区");
		final MainActivity main = openHome();
		// The toast count is taken before the click, so any toast raised by the scan ends the
		// wait.
		final int toasts = ShadowToast.shownToastCount();
		main.findViewById(R.id.tv_located_scan).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		// the app says so in a toast, and no map opens
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void closingBeforeAFixStopsTheUpdates() throws Exception {
		System.setProperty("stub.location.city", "无名市");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		final TextView label = (TextView) main.get().findViewById(R.id.tv_located_city);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Failed".equals(label.getText().toString());
			}
		});
		// After destroy the label is blanked and the main looper is idled for 11 seconds of
		// emulated time; the label staying empty shows no location update reached the destroyed
		// screen.
		main.pause().stop().destroy();
		label.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals("", label.getText().toString());
	}

	@Test
	public void closingBeforeTheTokenFails() throws Exception {
		failAfterClosing("/api/method", new Callable<ActivityController<?>>() {
			@Override
			public ActivityController<?> call() {
				// The callable builds the screen that sends the /api/method request.
				return Robolectric.buildActivity(MainActivity.class).setup();
			}
		});
	}
}
