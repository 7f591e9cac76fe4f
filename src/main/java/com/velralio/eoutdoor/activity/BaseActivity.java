package com.velralio.eoutdoor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velralio.eoutdoor.utils.AppManager;

/**
 * The base of the app's screens. It sets no content and requests no window feature: the
 * screens request theirs after super.onCreate.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
