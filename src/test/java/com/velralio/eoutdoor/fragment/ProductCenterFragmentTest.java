/*
 * Exercises the product tab of MainActivity against the stub server: the two-column category menu,
 * the title bar shortcuts, the publish gate and recovery from a failed category request. openTab
 * switches to the tab and drains the main looper, and tab limits view lookups to this tab's view.
 * menu waits until the second column has rows, tap clicks a row by its text, and next reads the
 * screen a click started. Tests that change preferences or stub actions set the state they rely on
 * themselves before acting.
 */
package com.velralio.eoutdoor.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velralio.eoutdoor.AppTestSupport;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.LoginActivity;
import com.velralio.eoutdoor.activity.MainActivity;
import com.velralio.eoutdoor.activity.SearchActivity;
import com.velralio.eoutdoor.personal.activity.PersonalInfoActivity;
import com.velralio.eoutdoor.personal.activity.ProfileCompleteActivity;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.product.activity.BuyListActivity;
import com.velralio.eoutdoor.product.activity.PublishlActivity;
import com.velralio.eoutdoor.video.activity.ProductListActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubData;
import stubserver.StubServer;

/** The product centre tab. */
@RunWith(RobolectricTestRunner.class)
public class ProductCenterFragmentTest extends AppTestSupport {

	/**
	 * The application whose preferences the publish checks read; each test object gets it once,
	 * when it is constructed.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private static ActivityController<MainActivity> openTab() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.rb_product).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The tab's view (the other tabs have title bars with the same ids). */
	private static View tab(MainActivity main) {
		// Only this tab has the category menu, so climbing one level from it reaches the tab's own
		// root view.
		return (View) main.findViewById(R.id.cascadingmenuview).getParent();
	}

	/** The right-hand column of the category menu, once it shows entries. */
	private static ListView menu(final MainActivity main) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The column is null before it is inflated and childless before its data arrives;
				// in both cases the check answers false.
				ListView second = (ListView) main.findViewById(R.id.listView2);
				return second != null && second.getChildCount() > 0;
			}
		});
		return (ListView) main.findViewById(R.id.listView2);
	}

	private static void tap(ListView column, String name) {
		// Clicks every visible row whose text matches, not only the first, and then drains the
		// looper once; a name that is not on screen clicks nothing.
		for (int i = 0; i < column.getChildCount(); i++) {
			if (name.equals(((TextView) column.getChildAt(i)).getText().toString())) {
				column.getChildAt(i).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String next(MainActivity main) {
		// Reading the next started intent also removes it, so successive calls return the screens
		// in the order they were started.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void leafOpensItsProductList() throws Exception {
		MainActivity main = openTab().get();
		ListView second = menu(main);
		// A first-column category is tapped first, then a leaf is tapped in the second column
		// fetched earlier by menu.
		tap((ListView) main.findViewById(R.id.listView), "\u697c\u5b87\u5a92\u4f53");
		tap(second, "单面路牌");
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
		// The leaf name travels as "flag", the first-column category as "keytypename", and the
		// category id as the string "9".
		assertEquals("单面路牌", list.getStringExtra("flag"));
		assertEquals("\u697c\u5b87\u5a92\u4f53", list.getStringExtra("keytypename"));
		assertEquals("9", list.getStringExtra("typeid"));

		tab(main).findViewById(R.id.iv_titlebar_right).performClick();
		assertEquals(SearchActivity.class.getName(), next(main));
		tab(main).findViewById(R.id.tv_buy_info).performClick();
		assertEquals(BuyListActivity.class.getName(), next(main));
	}

	/** Taps "publish", answers "是" when a dialog asks, and gives the screen that opens. */
	private String publish(MainActivity main) {
		tab(main).findViewById(R.id.tv_publish).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog is optional: when none is showing, the click is expected to have started a
		// screen directly.
		if (ask != null && ask.isShowing()) {
			ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return next(main);
	}

	@Test
	public void publishNeedsLogInAndACompleteProfile() throws Exception {
		MainActivity main = openTab().get();
		// The four steps share one MainActivity and build on each other's preferences; each step
		// changes only what moves the gate to its next outcome.
		PreferenceUtils.setPrefBoolean(app, "islogin", false);
		assertEquals(LoginActivity.class.getName(), publish(main));

		PreferenceUtils.setPrefBoolean(app, "islogin", true);
		PreferenceUtils.setPrefString(app, "usertype", "0");
		PreferenceUtils.setPrefString(app, "companytel", "0591-1234567");
		// The key is spelled with a trailing space, the same spelling the personal info test reads
		// back; with an empty contact name, a type "0" user is sent to PersonalInfoActivity along
		// with a toast.
		PreferenceUtils.setPrefString(app, "contactname ", "");
		assertEquals(PersonalInfoActivity.class.getName(), publish(main));
		assertEquals("请填写联系人和联系电话！", ShadowToast.getTextOfLatestToast());

		// A type "1" user with an empty introduction is sent to ProfileCompleteActivity instead.
		PreferenceUtils.setPrefString(app, "usertype", "1");
		PreferenceUtils.setPrefString(app, "companytext", "");
		assertEquals(ProfileCompleteActivity.class.getName(), publish(main));

		// Once the introduction has text, publishing reaches PublishlActivity.
		PreferenceUtils.setPrefString(app, "companytext", "户外媒体公司");
		assertEquals(PublishlActivity.class.getName(), publish(main));
	}

	@Test
	public void failedCategoryLoadIsRetriedOnResume() throws Exception {
		// Removes the category action from the stub, so the tab's first request fails and the
		// reply shows as a toast beginning "unknown action".
		StubServer.Action categories = StubData.removeAction("getprodtypelist2");
		ActivityController<MainActivity> main;
		try {
			main = openTab();
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					String toast = ShadowToast.getTextOfLatestToast();
					return toast != null && toast.startsWith("unknown action");
				}
			});
		} finally {
			// The restore sits in finally, so it runs even if opening or waiting throws and later
			// tests find the stub complete; a null return means there is nothing to put back.
			if (categories != null) {
				StubData.putAction("getprodtypelist2", categories);
			}
		}
		// Pausing and resuming the same activity must send the request again, which is now
		// answered, and menu waits until the second column fills.
		main.pause().resume();
		menu(main.get());
	}

	@Test
	public void closingBeforeTheCategoriesFail() throws Exception {
		// Hands the inherited failAfterClosing helper the category action's name and a factory
		// that opens the tab.
		failAfterClosing("getprodtypelist2", new Callable<ActivityController<?>>() {
			@Override
			public ActivityController<?> call() {
				return openTab();
			}
		});
	}
}
