/*
 * Shows a dialog built from a layout the caller chooses, with a title, a tip line, an
 * HTML-formatted log line, an optional image and two buttons. The constructors only store the
 * layout id, theme, texts, bitmap and confirm listener. No view is touched until onCreate sets the
 * layout and initView binds the stored values to it. The confirm button runs the caller's
 * listener, while the cancel button is routed to this dialog's own onClick, which dismisses it.
 */
package com.velralio.eoutdoor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velralio.eoutdoor.R;

public class CustomDialog extends Dialog implements android.view.View.OnClickListener {
	public static final int TOAST_TIME = 1000;
	int layoutRes;
	Context context;
	private ImageView qrcode;
	private Bitmap qrCode;
	private Button confirmBtn;
	private Button cancelBtn;
	private TextView title;
	private TextView tip;
	private TextView log;
	private String mtitle;
	private String mtip;
	private String mlog;
	private String btnRight;
	View.OnClickListener listenner;

	public CustomDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomDialog(Context context, int resLayout) {
		super(context);
		this.context = context;
		layoutRes=resLayout;
	}

	/**
	 * Leaves btnRight and qrCode null, so the confirm button keeps the layout's label and no image
	 * view is looked up.
	 */
	public CustomDialog(Context context, int theme, int resLayout, String mtitle, String mtip, String mlog,
			android.view.View.OnClickListener listenner) {
		super(context, theme);
		this.context = context;
		layoutRes = resLayout;
		this.mtitle = mtitle;
		this.mtip = mtip;
		this.mlog = mlog;
		this.listenner = listenner;
	}
	
	public CustomDialog(Context context, int theme, int resLayout, String mtitle, String mtip, String mlog,String btnRight,
			android.view.View.OnClickListener listenner) {
		super(context, theme);
		this.context = context;
		layoutRes = resLayout;
		this.mtitle = mtitle;
		this.mtip = mtip;
		this.mlog = mlog;
		this.btnRight = btnRight;
		this.listenner = listenner;
	}

	/**
	 * A non-null bitmap makes initView look up dialog_tip_iv, so a layout passed here must contain
	 * that id.
	 */
	public CustomDialog(Context context, int theme, int resLayout, String mtitle, String mtip, String mlog,
			Bitmap qrCode, android.view.View.OnClickListener listenner) {
		super(context, theme);
		this.context = context;
		layoutRes = resLayout;
		this.mtitle = mtitle;
		this.mtip = mtip;
		this.mlog = mlog;
		this.qrCode = qrCode;
		this.listenner = listenner;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must follow this call, because the ids it looks up only exist once the layout
		// is set.
		this.setContentView(layoutRes);
		System.out.println("onCreate");
		initView(mtitle, mtip, mlog);
	}

	/**
	 * Every layout used must contain dialog_title, dialog_tip, dialog_log, confirm_btn and
	 * cancel_btn, since each one found is used without a null check.
	 */
	private void initView(String mtitle, String mtip, String mlog) {
		title = (TextView) findViewById(R.id.dialog_title);
		tip = (TextView) findViewById(R.id.dialog_tip);
		log = (TextView) findViewById(R.id.dialog_log);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		if (qrCode != null) {
			qrcode = (ImageView) findViewById(R.id.dialog_tip_iv);
			qrcode.setImageBitmap(qrCode);
		}
		if(btnRight!=null){
			confirmBtn.setText(btnRight);
		}
		confirmBtn.setTextColor(0xff1e90ff);
		cancelBtn.setTextColor(0xff1e90ff);
		title.setText(mtitle);
		tip.setText(mtip);
		// mlog is parsed as HTML, so tags in it are rendered rather than shown as text. With no
		// mlog (the one- and two-argument constructors) the view stays empty.
		log.setText(mlog == null ? null : Html.fromHtml(mlog));
		// Clicking confirm does not dismiss the dialog here, so the caller's listener decides
		// whether it closes.
		confirmBtn.setOnClickListener(listenner);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only cancel_btn is registered with this listener, and it closes the dialog without
		// calling the caller's listener.
		switch (v.getId()) {
		case R.id.cancel_btn:
			this.dismiss();
			break;

		default:
			break;
		}

	}

}
