/*
 * Shows the fixed user agreement layout under a custom title bar; the custom-title feature is
 * requested before setContentView, since a window feature must be requested before content is
 * added.
 */
package com.velralio.eoutdoor.activity;

import android.os.Bundle;
import android.view.Window;

import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.view.TitleBarStyle;

/**
 * 用户协议: the user agreement, opened from the registration screen.
 */
public class UserProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_user_protocol);
		TitleBarStyle.setStyle(this, 0, "用户协议", null);
	}
}
