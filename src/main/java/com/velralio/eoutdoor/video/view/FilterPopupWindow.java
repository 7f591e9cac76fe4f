/*
 * Shows a full-screen filter panel with three choices (price range, site type and expiry date) and
 * hands them to a FilterOKListener when the confirm button is tapped. Price and site are both
 * picked from one shared LaunchCyclePopupWindow, and flag tells onItemClick which choice the
 * picked text belongs to. The date comes from a DatePickWindow through onDatePickSelected.
 * selectPrice, selectSite and selectDate keep the choices between showings. showWindow must run
 * before any click handler, because it injects the views and sets the anchor view and the first
 * values.
 */
package com.velralio.eoutdoor.video.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;

import java.util.ArrayList;

public class FilterPopupWindow implements LaunchCyclePopupWindow.OnListViewListener,DatePickWindow.DatePickListener{
	private PopupWindow popupWindow;
	private Activity activity;
	@ViewInject(R.id.ll_filtrate_window)
	private LinearLayout rl_filtrate_window;
	@ViewInject(R.id.tv_price_range)
	private TextView tv_price_range;
	@ViewInject(R.id.tv_place)
	private TextView tv_site_context;
	@ViewInject(R.id.btn_sure)
	private Button btn_sure;
	@ViewInject(R.id.tv_tv_media_expired)
	private TextView tv_tv_media_expired;
	private LaunchCyclePopupWindow launchCyclePopupWindow;
	private DatePickWindow datePickWindow;
	private String selectPrice;
	private String selectSite;
	private String selectDate;
	private FilterOKListener filterOKListener;
    /**
     * Anchor handed to the child picker windows; it is set from the second argument of showWindow.
     */
    private View view;
	/**
	 * Records which list the shared picker was last opened for: 1 for price, 3 for site. It stays
	 * -1 until one is opened, and onItemClick ignores any other value.
	 */
	private int flag = -1;
	
	public FilterPopupWindow(Activity activity,FilterOKListener filterOKListener) {
		this.activity = activity;
		this.filterOKListener = filterOKListener;
	}

	@OnClick(R.id.rl_filtrate_parent)
	public void onTouchOutside(View v){
		dismiss();
	}
	
	@OnClick(R.id.tv_price_range)
	public void onClickPriceRange(View v){
		showLaunchCycleWindow(getPrice(),view);
		// Setting flag after the picker is shown still works, because onItemClick only runs on a
		// later tap in that list.
		flag = 1;
	}
	
	@OnClick(R.id.tv_place)
	public void onClickSiteContext(View v){
		showLaunchCycleWindow(getSite(),view);
		flag = 3;
	}
	
	@OnClick(R.id.btn_sure)
	public void onClickSure(View v){
		String priceStart = "";
		String priceEnd = "";
		String site = "";
		String timeStart = "";
		// The "不限" entry sends empty strings, so the listener gets "" for any filter left open.
		// Example: "10-15万/年" splits on "万" to "10-15", then on "-" to "10" and "15", which become
		// priceStart "10" and priceEnd "15". This relies on every other price entry having that
		// start-end万 shape.
		if (!selectPrice.equals("不限")) {
			String[] price = selectPrice.split("万")[0].split("-");
			int priceStartInt = Integer.parseInt(price[0]);
			int priceEndInt = Integer.parseInt(price[1]);
			priceStart = String.valueOf(priceStartInt);
			priceEnd = String.valueOf(priceEndInt);
		}
		if (!selectSite.equals("不限")) {
			site = selectSite;
		}
		// The date is read from the label, which onDatePickSelected and showWindow keep equal to
		// selectDate.
		if (!tv_tv_media_expired.getText().toString().equals("不限")) {
			timeStart = tv_tv_media_expired.getText().toString();
		}
		filterOKListener.onFilterOK(priceStart,priceEnd,site,timeStart);
		dismiss();
	}
	
	@OnClick(R.id.tv_tv_media_expired)
	public void onClickExpired(View v){
		// A new DatePickWindow is made on each tap; this class receives the result through
		// onDatePickSelected.
		datePickWindow = new DatePickWindow(activity,this);
		datePickWindow.showDatePickWindow(view);
	}
	/**
	 * One picker instance is created on first use with this class as its listener and reused after
	 * that; both branches show the given list at the anchor.
	 */
	private void showLaunchCycleWindow(ArrayList<String> mArrayList,View locationView){
		if(launchCyclePopupWindow==null){
			launchCyclePopupWindow = new LaunchCyclePopupWindow(activity, this);
			launchCyclePopupWindow.showWindow(locationView,mArrayList);
		}else{
			launchCyclePopupWindow.showWindow(locationView,mArrayList);
		}
	}
	
    /**
     * Price options; entry 0, "不限", is the default choice and means no price filter.
     */
    private ArrayList<String> getPrice(){
    	ArrayList<String> mArrayList = new ArrayList<String>();
    	mArrayList.add("不限");
    	mArrayList.add("5-10万/年");
    	mArrayList.add("10-15万/年");
    	mArrayList.add("15-20万/年");
    	mArrayList.add("20-25万/年");
    	mArrayList.add("25-30万/年");
    	mArrayList.add("30-35万/年");
    	mArrayList.add("35-40万/年");
    	mArrayList.add("40-45万/年");
    	mArrayList.add("45-50万/年");
    	return mArrayList;
    }
    
    /**
     * Site options; entry 0 is likewise the default choice with no site filter.
     */
    private ArrayList<String> getSite(){
    	ArrayList<String> mArrayList = new ArrayList<String>();
    	mArrayList.add("不限");
    	mArrayList.add("酒店");
    	mArrayList.add("医院");
    	mArrayList.add("公园");
    	mArrayList.add("景区");
    	mArrayList.add("加油站");
    	mArrayList.add("电影院");
    	mArrayList.add("娱乐场");
    	return mArrayList;
    }
    
    @SuppressWarnings("deprecation")
	public void showWindow(View locationView1,View locationView2){
    	LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
    	View view = mLayoutInflater.inflate(R.layout.video_window_filter, null);
    	ViewUtils.inject(this, view);
    	this.view=locationView2;
    	if(popupWindow==null){
    		popupWindow = new PopupWindow(activity);
    		selectPrice = getPrice().get(0).toString();
    		selectSite = getSite().get(0).toString();
    		selectDate = "不限";
    	}
    	tv_price_range.setText(selectPrice);
    	tv_site_context.setText(selectSite);
    	tv_tv_media_expired.setText(selectDate);
    	popupWindow.setFocusable(true);
    	popupWindow.setTouchable(true);
    	popupWindow.setOutsideTouchable(true);
    	popupWindow.setContentView(view);
    	popupWindow.setWidth(LayoutParams.FILL_PARENT);
    	popupWindow.setHeight(LayoutParams.FILL_PARENT);
    	// 0xb0000000 is ARGB black at alpha 0xb0 (176 of 255), which dims what lies behind the
    	// panel.
    	ColorDrawable dw = new ColorDrawable(0xb0000000);
    	popupWindow.setBackgroundDrawable(dw);
    	popupWindow.showAsDropDown(locationView1, 0, 0);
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

	@Override
	public void onItemClick(String text) {
		// Sends the picked text to whichever choice flag names.
		switch (flag) {
		case 1:
			tv_price_range.setText(text);
			selectPrice = text;
			break;
		case 3:
			tv_site_context.setText(text);
			selectSite = text;
			break;

		default:
			break;
		}
	}
	
	public interface FilterOKListener{
		public void onFilterOK(String priceStart,String priceEnd,String site,String timeStart);
	}

	@Override
	public void onDatePickSelected(String date) {
		tv_tv_media_expired.setText(date);
		selectDate = date;
	}
}
