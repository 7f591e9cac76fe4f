/*
 * Shows the guide layout and opens the main screen when the enter button is tapped or three
 * seconds after creation, whichever comes first; the same Runnable serves both paths.
 */
package com.velralio.eoutdoor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.velralio.eoutdoor.R;

/**
 * The guide shown to a user who is not signed in; it leads on to the main screen.
 */
public class GuideActivity extends BaseActivity {

	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoMain.run();
			}
		});
		mHandler.postDelayed(gotoMain, 3000);
	}

	Runnable gotoMain = new Runnable() {

		@Override
		public void run() {
			// Dropping the pending post means a tap before the delay stops the timed run from
			// opening the main screen a second time.
			mHandler.removeCallbacks(this);
			if (!isFinishing()) {
				startActivity(new Intent(GuideActivity.this, MainActivity.class));
				finish();
			}
		}
	};
}
