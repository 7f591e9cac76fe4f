package com.velralio.eoutdoor.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.velralio.eoutdoor.R;

/**
 * Bottom menu to get a photo: take one with the camera or pick one from the gallery. The choice
 * closes the menu and goes to the SelectPhotoAction; "取消" or a tap outside only closes it.
 */
public class SelectPhotoPopupwindow extends PopupWindow implements View.OnClickListener {

	private SelectPhotoAction selectPhotoAction;

	@SuppressWarnings("deprecation")
	public SelectPhotoPopupwindow(Activity activity, SelectPhotoAction selectPhotoAction) {
		super(activity);
		this.selectPhotoAction = selectPhotoAction;
		View view = LayoutInflater.from(activity).inflate(R.layout.pub_window_select_photo, null);
		view.findViewById(R.id.btn_take_photo).setOnClickListener(this);
		view.findViewById(R.id.btn_choose_photo).setOnClickListener(this);
		view.findViewById(R.id.btn_photo_cancel).setOnClickListener(this);
		view.findViewById(R.id.ll_select_photo_parent).setOnClickListener(this);
		setContentView(view);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x50000000));
		setAnimationStyle(R.style.popwindowUpAnim);
	}

	public void showPopupWindow(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		int id = v.getId();
		if (id == R.id.btn_take_photo) {
			selectPhotoAction.takePhoto();
		} else if (id == R.id.btn_choose_photo) {
			selectPhotoAction.choosePhoto();
		}
	}

	public interface SelectPhotoAction {
		public void takePhoto();

		public void choosePhoto();
	}
}
