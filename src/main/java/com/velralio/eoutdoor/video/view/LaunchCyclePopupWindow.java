/*
 * Shows a list of strings in a popup at the bottom of the screen, reports the tapped entry through
 * OnListViewListener, then closes. Each showWindow call inflates new content, injects it into the
 * fields, and gives the list a new adapter and click handler over the given strings. The
 * PopupWindow itself is created once and reused, so one instance can show different lists in turn.
 */
package com.velralio.eoutdoor.video.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;

import java.util.ArrayList;

/**
 * 下拉列表PopupWindow
 */
public class LaunchCyclePopupWindow{
	private PopupWindow popupWindow;
	private Context context;
	@ViewInject(R.id.ll_lacunch_cycle_window)
	private LinearLayout ll_lacunch_cycle_window;
	@ViewInject(R.id.lv_launch_cycyle)
	private ListView lv_launch_cycyle;
	private OnListViewListener onListViewListener;

	public LaunchCyclePopupWindow(Context context,OnListViewListener onListViewListener) {
		this.context = context;
		this.onListViewListener = onListViewListener;
	}
	
	@OnClick(R.id.ll_launch_cycle_parent)
	public void onTouchOutside(View v){
		dismiss();
	}
	
    @SuppressWarnings("deprecation")
    public void showWindow(View locationView,final ArrayList<String> mArrayList){
    	LayoutInflater mLayoutInflater = LayoutInflater.from(context);
    	View view = mLayoutInflater.inflate(R.layout.video_window_launch_cycle, null);
    	ViewUtils.inject(this, view);
    	if(popupWindow==null){
    		popupWindow = new PopupWindow(context);
    	}
    	lv_launch_cycyle.setAdapter(new ArrayAdapter<String>(context, R.layout.video_item_listview_text, mArrayList));
    	lv_launch_cycyle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a listener the tap is ignored and the window stays open.
				if(onListViewListener!=null){
					onListViewListener.onItemClick(mArrayList.get(position));
					dismiss();
				}
			}
		});
    	popupWindow.setFocusable(true);
    	popupWindow.setTouchable(true);
    	popupWindow.setOutsideTouchable(true);
    	popupWindow.setContentView(view);
    	popupWindow.setWidth(LayoutParams.FILL_PARENT);
    	// Full width but only as tall as the list, placed at the bottom of the screen that holds
    	// locationView.
    	popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
    	ColorDrawable dw = new ColorDrawable(0xb0000000);
    	popupWindow.setBackgroundDrawable(dw);
    	popupWindow.showAtLocation(locationView, Gravity.BOTTOM, 0, 0);
		popupWindow.setAnimationStyle(R.style.popwindowUpAnim);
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
    
    public interface OnListViewListener{
    	public void onItemClick(String text);
    }
}
