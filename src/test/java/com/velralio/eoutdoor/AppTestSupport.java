package com.velralio.eoutdoor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.velralio.eoutdoor.utils.VolleyUtil;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubData;
import stubserver.StubServer;

/**
 * What the tests share: the stub server, and waiting for the app's answers.
 */
public class AppTestSupport {

	static {
		try {
			StubServer.start();
		} catch (Exception e) {
			throw new IllegalStateException("the stub server could not start", e);
		}
	}

	/**
	 * Waits until no answer is on its way to the app (a Volley request, a list load, an
	 * AsyncHttpClient call, a picture): one arriving after the test would run on the next test's
	 * looper, against this test's views.
	 */
	@After
	public void letTheAppSettle() throws Exception {
		final RequestQueue queue = VolleyUtil.getQueue(RuntimeEnvironment.getApplication());
		final long[] quietSince = new long[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Volley holds a request from add() until its answer is delivered on the main looper,
				// through the network call, the parse and the cache write that follow it
				final int[] held = new int[1];
				queue.cancelAll(new RequestQueue.RequestFilter() {
					@Override
					public boolean apply(Request<?> request) {
						held[0]++;
						return false;
					}
				});
				if (held[0] > 0) {
					quietSince[0] = 0;
					return false;
				}
				for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
					for (StackTraceElement frame : stack) {
						String name = frame.getClassName();
						if (name.startsWith("com.shizhefei.mvc.") || name.startsWith("com.loopj.")
								|| name.equals("com.squareup.picasso.BitmapHunter")) {
							quietSince[0] = 0;
							return false;
						}
					}
				}
				if (quietSince[0] == 0) {
					quietSince[0] = System.currentTimeMillis();
				}
				// Picasso hands the pictures it loaded to the main thread in batches, 200 ms later
				return System.currentTimeMillis() - quietSince[0] > 300;
			}
		});
		// and its windows close, so that no frame they still wait for is drawn at the next test's start
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			windows.removeView(windows.getRootView(name), true);
		}
	}

	/** Runs the main looper, in simulated and real time, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			if (condition.call()) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(25);
		}
		throw new AssertionError("timed out waiting for the app");
	}

	/** Waits for the activity to start another one and gives its intent. */
	public static Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	public static void waitFinishing(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/**
	 * Opens a screen while the server holds its answer to the action, closes the screen, and then
	 * lets the answer fail: the closed screen must take the failure without a crash.
	 */
	public static void failAfterClosing(final String action, Callable<ActivityController<?>> open) throws Exception {
		final CountDownLatch reached = new CountDownLatch(1);
		final CountDownLatch closed = new CountDownLatch(1);
		final boolean[] finished = new boolean[1];
		StubServer.Action real = StubData.removeAction(action);
		StubData.putAction(action, new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) throws Exception {
				reached.countDown();
				closed.await(2, TimeUnit.SECONDS);
				throw new IOException("the server fails");
			}
		});
		RequestQueue.RequestFinishedListener<Object> listener = new RequestQueue.RequestFinishedListener<Object>() {
			@Override
			public void onRequestFinished(Request<Object> request) {
				finished[0] |= request.getUrl().contains(action);
			}
		};
		RequestQueue queue = VolleyUtil.getQueue(RuntimeEnvironment.getApplication());
		queue.addRequestFinishedListener(listener);
		try {
			ActivityController<?> screen = open.call();
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return reached.getCount() == 0;
				}
			});
			screen.pause().stop().destroy();
			closed.countDown();
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return finished[0];
				}
			});
		} finally {
			closed.countDown();
			StubData.putAction(action, real);
			queue.removeRequestFinishedListener(listener);
		}
	}
}
