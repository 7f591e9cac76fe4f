/*
 * Shows the about page with the app's version, read through VersionUtils, under a custom title
 * bar.
 */
package com.velralio.eoutdoor.more.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.velralio.eoutdoor.utils.VersionUtils;
import com.velralio.eoutdoor.view.TitleBarStyle;

/**
 * 关于我们: the app's name and version.
 */
public class AboutMeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, or the window rejects the
		// request.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.more_activity_about);
		TitleBarStyle.setStyle(this, 0, "关于我们", null);
		TextView tv_about_version = (TextView) findViewById(R.id.tv_about_version);
		tv_about_version.setText("版本：" + VersionUtils.getCurrentVersion(this));
	}
}
