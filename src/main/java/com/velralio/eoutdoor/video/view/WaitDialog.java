package com.velralio.eoutdoor.video.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A dialog with a spinning wheel in the middle, shown while the user waits.
 */
public class WaitDialog extends Dialog {

	public WaitDialog(Context context, int theme) {
		super(context, theme);
		FrameLayout content = new FrameLayout(context);
		ProgressBar progressBar = new ProgressBar(context);
		content.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(content);
	}
}
