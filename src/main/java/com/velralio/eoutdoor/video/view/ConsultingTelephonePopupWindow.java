/*
 * Shows a bottom popup with a contact phone number. Tapping the number opens the phone dialer with
 * it, while the cancel button or the area outside the content closes the popup. The number is
 * passed to the constructor and written into the freshly inflated layout on every showWindow call.
 */
package com.velralio.eoutdoor.video.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.utils.T;

public class ConsultingTelephonePopupWindow {
	
    private PopupWindow popupWindow;
    
    @ViewInject(R.id.ll_consulting_telephone_window)
    private LinearLayout ll_consulting_telephone_window;
    
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    
    private Context context;
    private String contactphone;
    
	public ConsultingTelephonePopupWindow(Context context, String contactphone){
		this.context = context;
		this.contactphone = contactphone;
	}

    @OnClick({ R.id.ll_consulting_telephone_bottom})
    public void onTouchOutside(View v) {
    	dismiss();
    } 
	
    public void showWindow(View locationView) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_window_consulting_telephone,null);
        // The layout is re-inflated and injected on each call, so tv_phone refers to the current
        // view while the PopupWindow object itself is reused.
        ViewUtils.inject(this, view);
        
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
        }
        
        tv_phone.setText(contactphone);
        
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Translucent black backdrop drawn behind the phone content across the full-screen window.
        ColorDrawable dw = new ColorDrawable(0x50000000);
        popupWindow.setBackgroundDrawable(dw);
        // 设置显示位置
        popupWindow.showAtLocation(locationView, Gravity.BOTTOM, 0, 0);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.popwindowUpAnim);
        // 刷新状态
        popupWindow.update();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
    
    @OnClick(R.id.tv_phone)
    public void onClickPhone(View v) {
		// The number is read back from the view rather than the field. An empty or null number
		// goes to T.showShort with no dial attempt.
		if (TextUtils.isEmpty(tv_phone.getText())) {
			T.showShort(context, "没有联系电话！");
		}else {
			// ACTION_DIAL opens the dialer with the number filled in, leaving the user to place
			// the call. The number is trimmed before it goes into the tel: URI.
			Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + tv_phone.getText().toString().trim()));
                    // NEW_TASK lets startActivity work when the stored context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
		}
		
	}
    
    @OnClick(R.id.btn_cancle)
    public void onClickCancle(View v) {
    	dismiss();
    }

}
