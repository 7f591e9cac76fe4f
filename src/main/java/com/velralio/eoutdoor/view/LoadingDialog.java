/*
 * Inflates the loading layout in the constructor and keeps its message view. setTitle is
 * overridden to put the text there, and a tap outside does not close the dialog.
 */
package com.velralio.eoutdoor.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.velralio.eoutdoor.R;

/**
 * A small waiting dialog with a line of text.
 */
public class LoadingDialog extends Dialog {

	private final TextView tv_message;

	public LoadingDialog(Context context) {
		super(context, R.style.dialog_style);
		setContentView(R.layout.pub_loading_dialog);
		setCanceledOnTouchOutside(false);
		tv_message = (TextView) findViewById(R.id.tv_loading_message);
	}

	@Override
	public void setTitle(CharSequence title) {
		tv_message.setText(title);
	}
}
