/*
 * Builds a fresh popup holding a DatePicker on each call to showDatePickWindow and shows it at the
 * bottom of the window of the given view. The popupWindow field holds the latest popup so both
 * buttons can dismiss it. The sure button formats the date, closes the popup and then passes the
 * date to the listener, if one was given.
 */
package com.velralio.eoutdoor.video.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.velralio.eoutdoor.R;

/**
 * A date picker at the bottom of the screen. "确定" hands the date on in the form the server
 * keeps dates in, year-month-day without zero padding (e.g. 2016-5-1); "取消" or a tap outside
 * closes it.
 */
public class DatePickWindow {

	private Activity activity;
	private DatePickListener datePickListener;
	private PopupWindow popupWindow;

	public DatePickWindow(Activity activity, DatePickListener datePickListener) {
		this.activity = activity;
		this.datePickListener = datePickListener;
	}

	@SuppressWarnings("deprecation")
	public void showDatePickWindow(View locationView) {
		View view = LayoutInflater.from(activity).inflate(R.layout.video_window_date_pick, null);
		final DatePicker dp_date = (DatePicker) view.findViewById(R.id.dp_date);
		view.findViewById(R.id.btn_date_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.btn_date_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DatePicker months count from 0, hence the +1: May 1 2016 gives "2016-5-1", with
				// no zero padding.
				String date = dp_date.getYear() + "-" + (dp_date.getMonth() + 1) + "-" + dp_date.getDayOfMonth();
				popupWindow.dismiss();
				if (datePickListener != null) {
					datePickListener.onDatePickSelected(date);
				}
			}
		});
		// The last argument makes the popup focusable. Together with setOutsideTouchable and the
		// background drawable below, this lets a tap outside dismiss it.
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		// A translucent black layer behind the picker.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		popupWindow.setAnimationStyle(R.style.popwindowUpAnim);
		popupWindow.showAtLocation(locationView, Gravity.BOTTOM, 0, 0);
	}

	public interface DatePickListener {
		public void onDatePickSelected(String date);
	}
}
