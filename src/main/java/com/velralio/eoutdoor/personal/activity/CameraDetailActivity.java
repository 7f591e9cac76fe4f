/*
 * Plays a device's live video on a SurfaceView. When resumed with no player, it signs a
 * camera-info request with the stored access token and the device serial, posts it off the main
 * thread and keeps the first camera in the reply. If that camera reports online, a player task
 * starts with the handler and the current surface, and its messages switch between loading,
 * success and fail views. The surface callbacks keep the player's surface in step with the
 * SurfaceView, and onStop ends playback, so the next resume fetches and plays again.
 */
package com.velralio.eoutdoor.personal.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.utils.HttpRequestUtils;
import com.velralio.eoutdoor.video.utils.SignUtil;
import com.velralio.eoutdoor.view.TitleBarStyle;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.realplay.RealPlayerManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的摄像头：实时画面
 * 标题栏显示设备名称（extra prodname），按设备序列号（extra equipmentno）
 * 先从萤石开放平台获取摄像头信息，再播放实时画面
 */
public class CameraDetailActivity extends BaseActivity implements SurfaceHolder.Callback, Handler.Callback {
	private static String TAG = "CameraDetailActivity";

	@ViewInject(R.id.camera_detail_sv)
	private SurfaceView mRealPlaySv;
	@ViewInject(R.id.camera_detail_pb)
	private ProgressBar mRealPlayLoadingPb;
	@ViewInject(R.id.camera_detail_tip)
	private TextView mRealPlayTipTv;

	private String equipmentno;
	private Handler mHandler;
	private RealPlayerHelper mRealPlayerHelper;
	private RealPlayerManager mRealPlayMgr;
	private SurfaceHolder mRealPlaySh;
	private CameraInfo mCameraInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.personal_activity_camera_detail);
		TitleBarStyle.setStyle(this, 0, getIntent().getStringExtra("prodname"), null);
		ViewUtils.inject(this);
		// Keeps the screen on while the video plays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		equipmentno = getIntent().getStringExtra("equipmentno");
		// Created on the main thread, so player messages reach handleMessage there and may touch
		// the views.
		mHandler = new Handler(this);
		mRealPlayerHelper = RealPlayerHelper.getInstance(getApplication());
		// The surface arrives later through surfaceCreated; until then mRealPlaySh is null.
		mRealPlaySv.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The player is null on first resume and after onStop or a play failure, so only then is
		// the info fetched again; a resume while playing does nothing.
		if (mRealPlayMgr == null) {
			getCameraInfo();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopRealPlay();
	}

	/**
	 * 获取摄像头信息，成功后播放
	 */
	private void getCameraInfo() {
		final String accesstoken = PreferenceUtils.getPrefString(this, "accesstoken", "");
		// A missing serial or token fails at once without any request.
		if (TextUtils.isEmpty(equipmentno) || accesstoken.isEmpty()) {
			setRealPlayFailUI("获取视频信息失败");
			return;
		}
		setRealPlayLoadingUI();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("accessToken", accesstoken);
		map.put("deviceSerial", equipmentno);
		// SignUtil turns the token and serial into the signed body that is posted.
		final String access = SignUtil.getCameraInfo(map);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					String response = HttpRequestUtils.postMethod("https://open.ys7.com:443/api/method", access);
					Log.i(TAG, "response:" + response);
					JSONObject result = new JSONObject(response).getJSONObject("result");
					// Any code other than 200 ends with the reply's msg, or the default text when
					// it has none; a reply without result or code throws and ends in the caught
					// text.
					if (!result.getString("code").equals("200")) {
						return result.optString("msg", "获取视频信息失败");
					}
					if (!result.has("data")) {
						return result.getString("msg");
					}
					// Only the first camera of data is used; an empty array throws and ends in the
					// caught failure text.
					JSONObject data = (JSONObject) result.getJSONArray("data").get(0);
					CameraInfo cameraInfo = new CameraInfo();
					cameraInfo.setCameraId(data.getString("cameraId"));
					cameraInfo.setCameraName(data.getString("cameraName"));
					cameraInfo.setCameraNo(data.getInt("cameraNo"));
					cameraInfo.setDeviceId(data.getString("deviceId"));
					cameraInfo.setIsEncrypt(data.getInt("isEncrypt"));
					cameraInfo.setIsShared(data.getInt("isShared"));
					cameraInfo.setPicUrl(data.getString("picUrl"));
					cameraInfo.setStatus(data.getInt("status"));
					// Set before the success marker is returned, so onPostExecute reads it only on
					// success.
					mCameraInfo = cameraInfo;
					return "success";
				} catch (Exception e) {
					return "获取视频信息失败：" + e.toString();
				}
			}

			@Override
			protected void onPostExecute(String result) {
				// Skips all view work when the screen closed while the request ran.
				if (isFinishing()) {
					return;
				}
				if (!result.equals("success")) {
					setRealPlayFailUI(result);
				} else if (mCameraInfo.getStatus() != 1) {
					setRealPlayFailUI("设备不在线");
				} else {
					startRealPlay();
				}
			}
		}.execute();
	}

	private void startRealPlay() {
		setRealPlayLoadingUI();
		mRealPlayMgr = new RealPlayerManager(this);
		mRealPlayMgr.setHandler(mHandler);
		// The holder may still be null here; surfaceCreated hands the surface to the player once
		// it exists.
		mRealPlayMgr.setPlaySurface(mRealPlaySh);
		mRealPlayerHelper.startRealPlayTask(mRealPlayMgr, mCameraInfo.getCameraId());
	}

	private void stopRealPlay() {
		if (mRealPlayMgr != null) {
			mRealPlayerHelper.stopRealPlayTask(mRealPlayMgr);
			// Clearing the player is what makes the next onResume fetch and play again.
			mRealPlayMgr = null;
		}
	}

	private void setRealPlayLoadingUI() {
		mRealPlayTipTv.setVisibility(View.GONE);
		mRealPlayLoadingPb.setVisibility(View.VISIBLE);
	}

	private void setRealPlaySuccessUI() {
		mRealPlayTipTv.setVisibility(View.GONE);
		mRealPlayLoadingPb.setVisibility(View.GONE);
	}

	private void setRealPlayFailUI(String errorStr) {
		mRealPlayLoadingPb.setVisibility(View.GONE);
		mRealPlayTipTv.setText(errorStr);
		mRealPlayTipTv.setVisibility(View.VISIBLE);
	}

	/************************ Handler.Callback *******************************/
	@Override
	public boolean handleMessage(Message msg) {
		Log.i(TAG, "handleMessage:" + msg.what);
		switch (msg.what) {
			case 102://播放成功
				setRealPlaySuccessUI();
				break;
			case 103://播放失败
				stopRealPlay();
				// arg1 carries the player's error code; stopping first clears the player so a
				// later resume retries.
				setRealPlayFailUI("播放失败，错误码：" + msg.arg1);
				break;
			default:
				break;
		}
		// Returning false lets the Handler's own handleMessage run too, which is empty for a plain
		// Handler.
		return false;
	}

	/************************* SurfaceHolder.Callback ***********************/
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A player already running when the surface is recreated gets the new holder.
		if (mRealPlayMgr != null) {
			mRealPlayMgr.setPlaySurface(holder);
		}
		mRealPlaySh = holder;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mRealPlayMgr != null) {
			// Detaches the player from the surface so it does not draw into a destroyed one.
			mRealPlayMgr.setPlaySurface(null);
		}
		mRealPlaySh = null;
	}
}
