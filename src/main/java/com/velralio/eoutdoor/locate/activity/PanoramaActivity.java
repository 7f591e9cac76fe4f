/*
 * Shows a street-view panorama at a point passed in the intent and keeps turning the view on its
 * own. A 50 ms timer raises the shared bearing on its own thread and posts a message, so myHandler
 * applies it to the panorama on the main thread. Touching the overlay view stops that timer, and a
 * second timer checking every 30 s starts it again if it is stopped. onStop cancels both timers
 * and onRestart starts both again, while pause, resume and destroy are passed on to the panorama
 * view.
 */
package com.velralio.eoutdoor.locate.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanorama;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaView;

import java.util.Timer;
import java.util.TimerTask;

public class PanoramaActivity extends BaseActivity{
	private StreetViewPanoramaView mPanoramaView;
	private StreetViewPanorama mPanorama;

	// 模拟用户转动视野方向的 Timer
	private Timer mUpdateTimer = null;
	/**
	 * Runs the 30 s check that restarts the turning after a touch has stopped it.
	 */
	private Timer mAutoFlingTimer = null;
	private TimerTask mUpdateTimerTask = null;
	private TimerTask mAutoFlingTimerTask = null;
	/**
	 * Grows by 0.3 on every 50 ms tick and is never wrapped, so it climbs 6 per second: after 20
	 * ticks it is 0.5 + 6 = 6.5.
	 */
	float bearing = 0.5f;
	/**
	 * True from startUpdateTimer until stopUpdateTimer, and read by the 30 s check on its own
	 * timer thread.
	 */
	boolean isAutoFling = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panarama_activity);
		init();

	}

	/**
	 * 初始化函数
	 */
	private void init() {
		String prodjwd = getIntent().getStringExtra("prodjwd");
		// The extra must look like "lng|lat". The pipe is escaped because split takes a regex. A
		// missing extra throws NullPointerException, and a missing part throws
		// ArrayIndexOutOfBoundsException.
		double lng = Double.parseDouble(prodjwd.split("\\|")[0]);
		double lat = Double.parseDouble(prodjwd.split("\\|")[1]);
		mPanoramaView = (StreetViewPanoramaView) findViewById(R.id.panorama_view);
		mPanorama = mPanoramaView.getStreetViewPanorama(); 
		View v = findViewById(R.id.view);
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionevent) {
				int action = motionevent.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					stopUpdateTimer();
					break;
				default:
					break;
				}
				// Returning false leaves the touch unconsumed, so the view still gets its normal
				// handling of the event.
				return false;
			}
		});
		// setPosition takes latitude first, the reverse of the order in the extra.
		mPanorama.setPosition(lat, lng);
		startUpdateTimer();
		startAutoFlingTimer();
	}

	/**
	 * 启动Timer，每隔30秒检查一次，若自动转动已停止则重新启动
	 * */
	private void startAutoFlingTimer() {
		mAutoFlingTimer = new Timer();
		mAutoFlingTimerTask = new TimerTask() {
			@Override
			public void run() {
				// A stop shows here as false, so turning resumes at the next check, at most 30 s
				// after the touch.
				if (!isAutoFling) {
					startUpdateTimer();
				}
			}
		};
		mAutoFlingTimer.schedule(mAutoFlingTimerTask, 1000, 30000);
	}

	/**
	 * 停止用于恢复自动转动的Timer
	 * */
	private void stopAutoFlingTimer() {
		if (mAutoFlingTimer != null) {
			mAutoFlingTimer.cancel();
			mAutoFlingTimer = null;
		}

		if (mAutoFlingTimerTask != null) {
			mAutoFlingTimerTask.cancel();
			mAutoFlingTimerTask = null;
		}
	}

	/**
	 * 启动Timer，用于模拟连续转动全景视野
	 * */
	private void startUpdateTimer() {
		mUpdateTimer = new Timer();
		mUpdateTimerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				myHandler.sendMessage(message); // 给handler发送消息表示可以改变主界面的视角了
				bearing += 0.3f;
			}
		};
		// 第一个参数表示任务1秒后开始执行。第2个参数表示每隔50ms的时间执行一次该任务
		mUpdateTimer.schedule(mUpdateTimerTask, 1000, 50);
		isAutoFling = true;
	}

	/**
	 * 停止模拟转动全景视野的Timer
	 * */
	private void stopUpdateTimer() {
		if (mUpdateTimer != null) {
			mUpdateTimer.cancel();
			mUpdateTimer = null;
		}

		if (mUpdateTimerTask != null) {
			mUpdateTimerTask.cancel();
			mUpdateTimerTask = null;
		}
		isAutoFling = false;
	}

	/**
	 * 返回
	 */
	public void onClickBack(View v) {
		this.finish();
	}

	// handler类接收到消息后就会执行此方法
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 1 is the only code sent, and the bearing read here is whatever the timer thread
				// last wrote.
				mPanorama.setPanoramaBearing(bearing);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 当Stop此Activity的时候停止所有Timer
	 * */
	@Override
	protected void onStop() {
		stopUpdateTimer();
		stopAutoFlingTimer();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop set isAutoFling to false and dropped both timers, so both are started again here.
		startUpdateTimer();
		startAutoFlingTimer();
	}

	/**
	 * 当Pause此ACtivity的时候必须调用Panoram的onPause
	 * */
	@Override
	protected void onPause() {
		mPanoramaView.onPause();
		super.onPause();
	}

	/**
	 * 当Resume或者ReStart次此ACtivity的时候,必须调用Panorama的onResume
	 * */
	@Override
	protected void onResume() {
		mPanoramaView.onResume();
		super.onResume();
	}

	/**
	 * 当Destroy此此ACtivity的时候，必须调用Panorama的onDestory
	 * */
	@Override
	protected void onDestroy() {
		mPanoramaView.onDestory();
		super.onDestroy();
	}
}
