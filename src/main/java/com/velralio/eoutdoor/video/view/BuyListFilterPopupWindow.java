/*
 * Drives a full-screen filter popup for a buy list with four criteria: price range, district,
 * expiry period and state. Tapping a criterion opens a LaunchCyclePopupWindow option list and
 * records in flag which criterion it serves. The chosen string comes back through onItemClick,
 * where it is stored and shown. The confirm button turns the four selections into plain strings
 * for BuyListFilterOKListener and closes the popup. Selections persist across showWindow calls
 * because they are reset only when the PopupWindow is first created.
 */
package com.velralio.eoutdoor.video.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.entity.City;
import com.velralio.eoutdoor.locate.helper.CityDBDao;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class BuyListFilterPopupWindow implements LaunchCyclePopupWindow.OnListViewListener{
	
    private PopupWindow popupWindow;
    
    @ViewInject(R.id.ll_filtrate_window)
    private LinearLayout rl_filtrate_window;
    
    @ViewInject(R.id.tv_price_range)
    private TextView tv_price_range;
    
    @ViewInject(R.id.tv_place)
    private TextView tv_place;
    
    @ViewInject(R.id.tv_tv_media_expired)
    private TextView tv_tv_media_expired;
    
    @ViewInject(R.id.tv_tv_media_state)
    private TextView tv_tv_media_state;
    
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;
    
    private Activity activity;
    
	private LaunchCyclePopupWindow launchCyclePopupWindow;
	
	/**
	 * Which criterion the option list is open for: 1 price, 2 place, 3 expiry, 4 state. While it
	 * is -1, before any criterion is tapped, onItemClick ignores the choice.
	 */
	private int flag = -1;
	
	/**
	 * Anchor for the option list, taken from the second argument of showWindow.
	 */
	private View view;
	
    /**
     * Each select field holds the displayed text of the current choice. showWindow sets each one
     * to the first entry of its list, "不限", on first show.
     */
    private String selectPrice;
    
    private String selectPlace;
    
    private String selectExpired;
    
    private String selectState;
    
    private BuyListFilterOKListener filterOKListener;
    
	public BuyListFilterPopupWindow(Activity activity, BuyListFilterOKListener filterOKListener){
		this.activity = activity;
		this.filterOKListener = filterOKListener;
	}

    @OnClick({ R.id.ll_filtrate_bottom})
    public void onTouchOutside(View v) {
    	dismiss();
    } 
	
    @OnClick(R.id.ll_price_range)
    public void onClickPriceRange(View v) {
		showLaunchCycleWindow(getPrice(), view);
    	// Setting flag after showing the list still works, because the choice only arrives later
    	// through onItemClick.
    	flag = 1;
    }
    
    @OnClick(R.id.ll_place)
    public void onClickPlace(View v) {
		showLaunchCycleWindow(getPlace(), view);
    	flag = 2;
    }
    
    @OnClick(R.id.ll_tv_media_expired)
    public void onClickExpired(View v) {
		showLaunchCycleWindow(getExpired(), view);
    	flag = 3;
    }
    
    @OnClick(R.id.ll_tv_media_state)
    public void onClickState(View v) {
		showLaunchCycleWindow(getState(), view);
    	flag = 4;
    }
    
    @OnClick(R.id.btn_sure)
    public void onClickSure(View v) {
    	// Each output stays an empty string when its criterion is left at "不限", so the listener
    	// never receives null.
    	String priceStart = "";
    	String priceEnd = "";
    	String place = "";
    	String expired = "";
    	String satate = "";
    	
    	if (!selectPrice.equals("不限")) {
    		
    		// For example, "10-15万/年" splits on "万" into "10-15", then on "-" into "10" and "15".
    		// parseInt followed by String.valueOf drops leading zeros and throws
    		// NumberFormatException on non-numeric text.
    		String[] price = selectPrice.split("万")[0].split("-");
    		int priceStartInt = Integer.parseInt(price[0]);
    		int priceEndInt = Integer.parseInt(price[1]);
    		priceStart = String.valueOf(priceStartInt);
    		priceEnd = String.valueOf(priceEndInt);
    	}

    	if (!selectPlace.equals("不限")) {
    		place = selectPlace;
    	}
    	
    	if (!selectExpired.equals("不限")) {
    		expired = selectExpired;
    	}
    	
    	// State is sent as a code: "未到期" gives "1", "已失效" gives "2", and any other choice leaves
    	// it empty.
    	if (selectState.equals("未到期")) {
    		satate = "1";
    	}else if (selectState.equals("已失效")) {
    		satate = "2";
    	}
    	
    	
    	filterOKListener.onBuyListFilterOK(priceStart, priceEnd, place, expired, satate);
    	dismiss();
    }
    
	/**
	 * One LaunchCyclePopupWindow is created lazily, with this object as its item listener, and
	 * reused. Each call shows it at the anchor with the given options.
	 */
	private void showLaunchCycleWindow(ArrayList<String> mArrayList, View locationView) {
		if (launchCyclePopupWindow == null) {
			launchCyclePopupWindow = new LaunchCyclePopupWindow(activity, this);
			launchCyclePopupWindow.showWindow(locationView, mArrayList);
		}else {
			launchCyclePopupWindow.showWindow(locationView, mArrayList);
		}
	}
	
    private ArrayList<String> getPrice() {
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

    private ArrayList<String> getPlace() {
    	ArrayList<String> mArrayList = new ArrayList<String>();
    	mArrayList.add("不限");
		// Districts come from the city name saved in preferences under "city", which CityDBDao
		// turns into an id and then into a district list. The options therefore depend on the
		// stored city, with "不限" always first.
		String code = CityDBDao.getCityId(PreferenceUtils.getPrefString(activity, "city", ""), activity);
		List<City> list = CityDBDao.getDistricts(code, activity);
		for (City area : list) {
			mArrayList.add(area.getName());
		}
    	return mArrayList;
	}
    
    private ArrayList<String> getExpired() {
    	ArrayList<String> mArrayList = new ArrayList<String>();
    	mArrayList.add("不限");
    	mArrayList.add("一个月");
    	mArrayList.add("三个月");
    	mArrayList.add("半年");
    	mArrayList.add("一年");
    	return mArrayList;
	}
    
    private ArrayList<String> getState() {
    	ArrayList<String> mArrayList = new ArrayList<String>();
    	mArrayList.add("不限");
    	mArrayList.add("未到期");
    	mArrayList.add("已失效");
    	return mArrayList;
	}
    
    
    public void showWindow(View locationView1, View locationView2) {
        // The layout is inflated and injected on every call, so the annotated fields always point
        // at the newest views, and the saved selections are copied into them below.
        View layoutView = LayoutInflater.from(activity).inflate(R.layout.video_window_buylist_filter,null);
        ViewUtils.inject(this, layoutView);
        view = locationView2;
        
        // Only the first call creates the PopupWindow and resets all four selections to their
        // first entries. Later calls keep the previous choices.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(activity);
            selectPrice = getPrice().get(0).toString();
            selectPlace = getPlace().get(0).toString();
            selectExpired = getExpired().get(0).toString();
            selectState = getState().get(0).toString();
        }
        
		tv_price_range.setText(selectPrice);
		tv_place.setText(selectPlace);
		tv_tv_media_expired.setText(selectExpired);
		tv_tv_media_state.setText(selectState);
        
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(layoutView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Translucent black fills the full-screen window behind the filter content.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);

        // 设置显示位置
        popupWindow.showAsDropDown(locationView1, 0, 0);

        // 刷新状态
        popupWindow.update();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
	
	public interface BuyListFilterOKListener {
		void onBuyListFilterOK(String priceStart, String priceEnd, String place, String expired, String state);
	}

	@Override
	public void onItemClick(String s) {
		// Routes the picked string to the criterion recorded in flag, updating both its label and
		// the value onClickSure reads.
		switch (flag) {
		case 1:
			tv_price_range.setText(s);
			selectPrice = s;
			break;

		case 2:
			tv_place.setText(s);
			selectPlace = s;
			break;
			
		case 3:
			tv_tv_media_expired.setText(s);
			selectExpired = s;
			break;
			
		case 4:
			tv_tv_media_state.setText(s);
			selectState = s;
			break;

		default:
			break;
		}
		
	}

}
