/*
 * Shows a fixed promotion layout under a custom title bar; the title feature is requested first
 * because it must come before setContentView.
 */
package com.velralio.eoutdoor.more.activity;

import android.os.Bundle;
import android.view.Window;

import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.velralio.eoutdoor.view.TitleBarStyle;

/**
 * 推广服务: what the app offers for promoting ad spaces.
 */
public class PromotionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.more_activity_promotion);
		TitleBarStyle.setStyle(this, 0, "推广服务", null);
	}
}
