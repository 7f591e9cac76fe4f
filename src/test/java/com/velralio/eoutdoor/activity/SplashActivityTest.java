/*
 * Tests where the launch screen leads. With no stored login it goes to GuideActivity. With a
 * stored account, password and login flags it logs in against the server, stores the user it gets
 * back and goes to MainActivity. When the password is refused it shows the server's message and
 * goes to the guide. GuideActivity itself moves on to MainActivity.
 */
package com.velralio.eoutdoor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.velralio.eoutdoor.AppTestSupport;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestSupport {

	/**
	 * Writes the preferences the splash reads for an automatic login; both flags are true, so only
	 * the password decides the outcome.
	 */
	private void storeLogin(String account, String password) {
		android.content.Context context = RuntimeEnvironment.getApplication();
		PreferenceUtils.setPrefString(context, "account", account);
		PreferenceUtils.setPrefString(context, "password", password);
		PreferenceUtils.setPrefBoolean(context, "auto_login", true);
		PreferenceUtils.setPrefBoolean(context, "islogin", true);
	}

	@Test
	public void firstStartGoesToGuide() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Nothing is stored here, so the splash goes straight to the guide and finishes.
		Intent next = nextStarted(splash);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void storedLoginReachesMain() throws Exception {
		storeLogin("13800000001", "123456");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = nextStarted(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The userid and nickname are taken from the server's record for this account.
		assertEquals("1", PreferenceUtils.getPrefString(splash, "userid", ""));
		assertEquals("福州户外传媒", PreferenceUtils.getPrefString(splash, "nickname", ""));
	}

	@Test
	public void refusedPasswordShowsServerMessageAndGoesToGuide() throws Exception {
		storeLogin("13800000001", "wrong");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = nextStarted(splash);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		// The toast shows the server's refusal text, the same one the login screen shows for a
		// wrong password.
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void guideLeadsOnToMain() throws Exception {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		Intent next = nextStarted(guide);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
