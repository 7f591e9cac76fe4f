package com.videogo.realplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.videogo.openapi.EzvizAPI;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stands in for the EZVIZ SDK's live player (com.videogo.realplay.RealPlayerManager), which can't
 * be had here: one camera played on one surface. The play is simulated: a camera plays when the
 * camera cloud (EzvizAPI.API_URL, method "camera/realPlay" with its cameraId) knows it, and the
 * player then reports through its handler as the SDK does:
 * 124 play start, 101 camera known, 125 connecting, 126 connected, 102 playing (arg1/arg2 =
 * picture width/height) or 103 failed (arg1 = the cloud's error code); a capture gives 109
 * (obj = the picture's path) or 110. Its stream flow grows with the playing time.
 */
public class RealPlayerManager {

	public static final int MSG_GET_CAMERA_INFO_SUCCESS = 101;
	public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
	public static final int MSG_REALPLAY_PLAY_FAIL = 103;
	public static final int MSG_CAPTURE_PICTURE_SUCCESS = 109;
	public static final int MSG_CAPTURE_PICTURE_FAIL = 110;
	public static final int MSG_REALPLAY_PLAY_START = 124;
	public static final int MSG_REALPLAY_CONNECTION_START = 125;
	public static final int MSG_REALPLAY_CONNECTION_SUCCESS = 126;

	/** Error code when the cloud can't be reached: the device can't be connected. */
	public static final int ERROR_CONNECT_DEVICE = 2009;
	/** Error code when the user gives up entering the device's code. */
	public static final int ERROR_CANCELLED = 400011;

	/** Simulated stream rate, in bytes per millisecond (about 512 kbit/s). */
	private static final long BYTES_PER_MS = 64;

	private final Context mContext;
	private Handler mHandler;
	private SurfaceHolder mSurfaceHolder;
	private String mCameraId;
	private int mVideoMode;
	private int mWidth;
	private int mHeight;
	private boolean mPlaying;
	private long mPlayStart;
	private long mStreamFlow;
	/** Counts the starts and stops, so that a late answer of an earlier start is dropped. */
	private int mSession;

	public RealPlayerManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setPlaySurface(SurfaceHolder holder) {
		mSurfaceHolder = holder;
	}

	/** Bytes received since this player was made. */
	public synchronized long getStreamFlow() {
		return mStreamFlow + (mPlaying ? (System.currentTimeMillis() - mPlayStart) * BYTES_PER_MS : 0);
	}

	public synchronized boolean isPlaying() {
		return mPlaying;
	}

	public synchronized String getCameraId() {
		return mCameraId;
	}

	/** The quality last asked for (0 smooth, 1 balanced, 2 HD). */
	public synchronized int getVideoMode() {
		return mVideoMode;
	}

	synchronized void setVideoMode(int mode) {
		mVideoMode = mode;
	}

	/** Starts playing on a worker thread; validateCode is the device's code, or null. */
	void startRealPlay(final String cameraId, final String validateCode) {
		final int session;
		synchronized (this) {
			stopPlaying();
			mCameraId = cameraId;
			session = ++mSession;
		}
		new Thread("RealPlay-" + cameraId) {
			@Override
			public void run() {
				send(session, MSG_REALPLAY_PLAY_START, 0, 0, null);
				JSONObject result;
				try {
					JSONObject params = new JSONObject();
					params.put("cameraId", cameraId);
					if (validateCode != null) {
						params.put("validateCode", validateCode);
					}
					result = EzvizAPI.getInstance().callMethod("camera/realPlay", params);
				} catch (Exception e) {
					send(session, MSG_REALPLAY_PLAY_FAIL, ERROR_CONNECT_DEVICE, 0, null);
					return;
				}
				int code = EzvizAPI.resultCode(result);
				if (code != 0) {
					send(session, MSG_REALPLAY_PLAY_FAIL, code, 0, null);
					return;
				}
				JSONObject data = result.optJSONObject("data");
				send(session, MSG_GET_CAMERA_INFO_SUCCESS, 0, 0, null);
				send(session, MSG_REALPLAY_CONNECTION_START, 0, 0, null);
				send(session, MSG_REALPLAY_CONNECTION_SUCCESS, 0, 0, null);
				synchronized (RealPlayerManager.this) {
					if (session != mSession) {
						return;
					}
					mWidth = data == null ? 1280 : data.optInt("width", 1280);
					mHeight = data == null ? 720 : data.optInt("height", 720);
					mPlaying = true;
					mPlayStart = System.currentTimeMillis();
				}
				send(session, MSG_REALPLAY_PLAY_SUCCESS, mWidth, mHeight, null);
			}
		}.start();
	}

	void stopRealPlay() {
		synchronized (this) {
			stopPlaying();
			mSession++;
		}
	}

	private void stopPlaying() {
		if (mPlaying) {
			mStreamFlow += (System.currentTimeMillis() - mPlayStart) * BYTES_PER_MS;
			mPlaying = false;
		}
	}

	/** Reports a failure to start, as a play fail message with the given code. */
	void reportPlayFail(int errorCode) {
		int session;
		synchronized (this) {
			session = mSession;
		}
		send(session, MSG_REALPLAY_PLAY_FAIL, errorCode, 0, null);
	}

	/** Writes a placeholder picture of the playing camera on a worker thread and reports it. */
	void capturePicture() {
		final int session;
		final String cameraId;
		final int width;
		final int height;
		synchronized (this) {
			if (!mPlaying) {
				send(mSession, MSG_CAPTURE_PICTURE_FAIL, 0, 0, null);
				return;
			}
			session = mSession;
			cameraId = mCameraId;
			width = mWidth;
			height = mHeight;
		}
		new Thread("Capture-" + cameraId) {
			@Override
			public void run() {
				File dir = new File(mContext.getCacheDir(), "videogo/capture");
				File file = new File(dir, System.currentTimeMillis() + ".jpg");
				try {
					if (!dir.isDirectory() && !dir.mkdirs()) {
						throw new IOException("can't make " + dir);
					}
					Bitmap bitmap = Bitmap.createBitmap(width / 4, height / 4, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					canvas.drawColor(Color.DKGRAY);
					Paint paint = new Paint();
					paint.setColor(Color.WHITE);
					paint.setTextSize(height / 16f);
					canvas.drawText(String.valueOf(cameraId), width / 32f, height / 8f, paint);
					OutputStream out = new FileOutputStream(file);
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
					} finally {
						out.close();
					}
				} catch (IOException e) {
					send(session, MSG_CAPTURE_PICTURE_FAIL, 0, 0, null);
					return;
				}
				send(session, MSG_CAPTURE_PICTURE_SUCCESS, 0, 0, file.getAbsolutePath());
			}
		}.start();
	}

	private void send(int session, int what, int arg1, int arg2, Object obj) {
		Handler handler;
		synchronized (this) {
			if (session != mSession) {
				return;
			}
			handler = mHandler;
		}
		if (handler != null) {
			Message message = Message.obtain(handler, what, arg1, arg2, obj);
			handler.sendMessage(message);
		}
	}
}
