/*
 * Drives the "mine" tab of MainActivity under Robolectric and checks where each of its entries
 * leads. openMine builds the activity, switches to the tab and drains the main looper. Each test
 * first writes the login preferences, because they decide whether an entry opens its own screen or
 * the login screen.
 */
package com.velralio.eoutdoor.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velralio.eoutdoor.AppTestSupport;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.LoginActivity;
import com.velralio.eoutdoor.activity.MainActivity;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterFragmentTest extends AppTestSupport {

	private static MainActivity openMine() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_mine).performClick();
		// Runs whatever the tab click left queued on the main looper, so the tab's views exist
		// before the caller looks them up.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void eachEntryOpensItsScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceUtils.setPrefBoolean(app, "islogin", true);
		PreferenceUtils.setPrefString(app, "account", "13900000002");
		PreferenceUtils.setPrefString(app, "userid", "2");
		MainActivity main = openMine();
		// entries and titles are parallel arrays: entry i must open a screen whose title bar reads
		// titles[i], so the two must change together.
		int[] entries = { R.id.tv_mine_personal_info, R.id.tv_mine_user_info, R.id.tv_mine_pub, R.id.tv_mine_buy,
				R.id.tv_mine_camera, R.id.tv_mine_apply_control, R.id.tv_mine_attention };
		String[] titles = { "个人信息", "个人资料", "我的发布", "我的求购", "我的摄像头", "权限申请通知", "我的关注" };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			// Reading the next started intent right after each click also removes it, so the
			// following iteration sees only its own entry's intent.
			Intent intent = shadowOf(main).getNextStartedActivity();
			// The target class comes from the intent's class name, so the loop works for whichever
			// screen an entry picks, and the intent is passed in so that screen gets its extras.
			Activity screen = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			assertEquals(titles[i], ((TextView) screen.findViewById(R.id.tv_titlebar_title)).getText().toString());
			// Only the user info entry is checked for an extra: it must carry the logged-in
			// account, written above, as "username".
			if (entries[i] == R.id.tv_mine_user_info) {
				assertEquals("13900000002", intent.getStringExtra("username"));
			}
		}
	}

	@Test
	public void loggedOutUserLogsIn() throws Exception {
		// With the login flag false, a protected entry must send the user to LoginActivity instead
		// of its own screen.
		PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "islogin", false);
		MainActivity main = openMine();
		main.findViewById(R.id.tv_mine_pub).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
