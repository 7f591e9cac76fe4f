/*
 * Shows a full-screen, dimmed tips panel centred on the screen that holds the given view; tapping
 * its ll_picture_tips_parent view closes it. Each showWindow call inflates and injects new
 * content, while the PopupWindow is created once and reused.
 */
package com.velralio.eoutdoor.video.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;

/**
 * 图片详情提示的PopupWindow
 */
public class PictureTipsPopupWindow{
	private PopupWindow popupWindow;
	private Context context;
	@ViewInject(R.id.ll_picture_tips_window)
	private LinearLayout ll_picture_tips_window;

	public PictureTipsPopupWindow(Context context) {
		this.context = context;
	}
	
	@OnClick(R.id.ll_picture_tips_parent)
	public void onTouchOutside(View v){
		dismiss();
	}
	
    @SuppressWarnings("deprecation")
    public void showWindow(View locationView){
    	LayoutInflater mLayoutInflater = LayoutInflater.from(context);
    	View view = mLayoutInflater.inflate(R.layout.layout_picture_tips_window, null);
    	ViewUtils.inject(this, view);
    	if(popupWindow==null){
    		popupWindow = new PopupWindow(context);
    	}
    	popupWindow.setFocusable(true);
    	popupWindow.setTouchable(true);
    	popupWindow.setOutsideTouchable(true);
    	popupWindow.setContentView(view);
    	popupWindow.setWidth(LayoutParams.FILL_PARENT);
    	popupWindow.setHeight(LayoutParams.FILL_PARENT);
    	// ARGB black at alpha 0xb0 (176 of 255), shown behind the content.
    	ColorDrawable dw = new ColorDrawable(0xb0000000);
    	popupWindow.setBackgroundDrawable(dw);
    	popupWindow.showAtLocation(locationView, Gravity.CENTER, 0, 0);
    	popupWindow.update();
    }
    
    /**
     * Does nothing until showWindow has created the window.
     */
    public void dismiss(){
    	if(popupWindow!=null){
    		popupWindow.dismiss();
    	}
    }
}
