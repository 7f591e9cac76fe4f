/*
 * Robolectric test that follows the app's chain of started activities from SplashActivity. Each
 * screen is built and set up, then the main looper is idled until that screen starts another
 * activity, whose intent becomes the next screen. At most 20 screens are visited, and each is
 * waited on for at most 100 rounds. A screen that starts nothing ends the run.
 */
package com.velralio.eoutdoor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velralio.eoutdoor.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the host would (the README's start command): launches SplashActivity and
 * each activity the app starts after it, prints each screen's class and saves its screenshot
 * under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher extends AppTestSupport {

	@Test
	public void launch() throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		// the host's part: Robolectric plays the phone, with a device id it lets the app read
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		// Gives the app's phone-state read a fixed device id. The permission is granted first, so
		// the read is allowed.
		shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		Intent intent = new Intent(app, SplashActivity.class);
		for (int n = 1; intent != null && n <= 20; n++) {
			// The class is taken from the intent's component, so every intent in the chain must
			// name its activity explicitly.
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			System.out.println("screen " + n + ": " + screen.getName());
			Intent next = null;
			for (int i = 0; i < 100 && next == null; i++) {
				shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
				Thread.sleep(25);
				// At round 5 about 600 ms of looper time has passed since setup, so the first
				// loads have had time to render before the screenshot.
				if (i == 5) {
					screenshot(activity, new File(dir, n + "-" + screen.getSimpleName() + ".png"));
				}
				next = shadowOf(activity).getNextStartedActivity();
			}
			intent = next;
		}
	}

	private static void screenshot(Activity activity, File file) throws Exception {
		View view = activity.getWindow().getDecorView();
		// Math.max(1, ...) keeps createBitmap from getting a zero size when the decor view was
		// never laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
