package com.videogo.realplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;

import com.videogo.demo.DemoRealPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for the EZVIZ SDK's player tasks (com.videogo.realplay.RealPlayerHelper), which can't
 * be had here: it starts and stops the simulated players (see RealPlayerManager), takes captures,
 * and keeps every pan/tilt command a playing camera was given in memory, so that a run can see
 * them (getPtzCommands).
 */
public class RealPlayerHelper {

	private static final String[] PTZ_NAMES = { "UP", "DOWN", "LEFT", "RIGHT" };

	private static RealPlayerHelper sInstance;

	private final List<String> mPtzCommands = new ArrayList<String>();

	private RealPlayerHelper() {
	}

	public static synchronized RealPlayerHelper getInstance(Application application) {
		if (sInstance == null) {
			sInstance = new RealPlayerHelper();
		}
		return sInstance;
	}

	/** The pan/tilt commands given so far, oldest first: "CAMERAID UP start", "CAMERAID FLIP", … */
	public synchronized List<String> getPtzCommands() {
		return Collections.unmodifiableList(new ArrayList<String>(mPtzCommands));
	}

	public void startRealPlayTask(RealPlayerManager manager, String cameraId) {
		manager.startRealPlay(cameraId, null);
	}

	/**
	 * Asks the user for the device's code (title, first message; msg2ResId is 0 or a second
	 * message), then plays with it. Giving up reports a play failure.
	 */
	public void startEncryptRealPlayTask(Activity activity, final RealPlayerManager manager, final String cameraId,
			int titleResId, int msg1ResId, int msg2ResId) {
		final EditText codeEt = new EditText(activity);
		String message = activity.getString(msg1ResId);
		if (msg2ResId != 0) {
			message = message + "\n" + activity.getString(msg2ResId);
		}
		new AlertDialog.Builder(activity)
				.setTitle(titleResId)
				.setMessage(message)
				.setView(codeEt)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						manager.startRealPlay(cameraId, codeEt.getText().toString().trim());
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						manager.reportPlayFail(RealPlayerManager.ERROR_CANCELLED);
					}
				})
				.setCancelable(false)
				.show();
	}

	public void stopRealPlayTask(RealPlayerManager manager) {
		manager.stopRealPlay();
	}

	public void stopDemoRealPlayTask(DemoRealPlayer player) {
		player.stop();
	}

	/** Sets the quality (0 smooth, 1 balanced, 2 HD) of the player's stream. */
	public void setVedioModeTask(RealPlayerManager manager, Handler handler, int mode) {
		manager.setVideoMode(mode);
	}

	/** Starts (start true) or stops turning the playing camera: 0 up, 1 down, 2 left, 3 right. */
	public void setPtzCommand(RealPlayerManager manager, Handler handler, int command, boolean start) {
		if (manager != null && manager.isPlaying() && command >= 0 && command < PTZ_NAMES.length) {
			record(manager.getCameraId() + " " + PTZ_NAMES[command] + (start ? " start" : " stop"));
		}
	}

	/** Flips the playing camera's picture. */
	public void setPtzFlip(RealPlayerManager manager, Handler handler) {
		if (manager != null && manager.isPlaying()) {
			record(manager.getCameraId() + " FLIP");
		}
	}

	public void capturePictureTask(RealPlayerManager manager) {
		manager.capturePicture();
	}

	private synchronized void record(String command) {
		mPtzCommands.add(command);
	}
}
