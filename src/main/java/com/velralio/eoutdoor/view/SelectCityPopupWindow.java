/*
 * Shows a full-screen popup of districts below an anchor view, with a row for the current city and
 * a change-city action. The grid adapter is rebuilt on every showWindow from the list passed in,
 * and its highlighted entry is restored from the district_position preference. A tap on the grid
 * stores the chosen position and name in preferences, closes the popup and then reports the
 * choice. The change-city text closes the popup and calls onCityChange. ViewUtils.inject binds
 * views and click handlers on each freshly inflated layout, while one PopupWindow is created on
 * the first show and reused.
 */
package com.velralio.eoutdoor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.video.adapter.CityGridViewAdapter;

import java.util.List;

public class SelectCityPopupWindow {
    private Context context;
    private PopupWindow popupWindow;
    private CitySelectListener onSelectListener;
    @ViewInject(R.id.gv_city)
    private MyGridView gv_city;
    @ViewInject(R.id.ll_select_city_window)
    private LinearLayout ll_select_city_window;
    @ViewInject(R.id.tv_city)
    private TextView tv_city;
    @ViewInject(R.id.tv_change_city)
    private TextView tv_change_city;
    private CityGridViewAdapter cityGridViewAdapter;

    public SelectCityPopupWindow(Context context, CitySelectListener onSelectListener) {
        super();
        this.context = context;
        this.onSelectListener = onSelectListener;
    }

    /**
     * Bound through ViewUtils.inject in showWindow, like onTouchOutside below, so both act only on
     * the view inflated there.
     */
    @OnClick(R.id.tv_change_city)
    public void onChangeCity(View view) {
        dismiss();
        onSelectListener.onCityChange();
    }

    @OnClick(R.id.ll_select_city_window)
    public void onTouchOutside(View view) {
        dismiss();
    }


    public void showWindow(View parent, boolean isshowNowCityOnLayout, List<String> districtList) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_select_city_window, null);
        ViewUtils.inject(this, view);
        cityGridViewAdapter = new CityGridViewAdapter(context, R.layout.item_select_city, districtList);
        gv_city.setAdapter(cityGridViewAdapter);
        // With no stored value, position 0 is highlighted. A stored position is passed to the
        // adapter as is, even when the new list is shorter.
        cityGridViewAdapter.setSelectedPosition(PreferenceUtils.getPrefInt(context, "district_position", 0));
        gv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> gridParent, View itemView, int position, long id) {
                // 取消上一次选中的条目
                if (((GridView) gridParent).getTag() != null) {
                    ((View) ((GridView) gridParent).getTag()).setSelected(false);
                }
                ((GridView) gridParent).setTag(itemView);
                // The previous tap's highlight is cleared through the item view kept in the grid's
                // tag, and the tag is empty after each fresh inflate.
                itemView.setSelected(true);
                cityGridViewAdapter.setSelectedPosition(position);
                // Both values are stored before the listener is called, so it already sees the new
                // district_position and district.
                PreferenceUtils.setPrefInt(context, "district_position", position);
                PreferenceUtils.setPrefString(context, "district", cityGridViewAdapter.getItem(position));
                dismiss();
                onSelectListener.onCitySelect(cityGridViewAdapter.getItem(position), position);
            }
        });
        // One PopupWindow serves every show, and each call only swaps its content view.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
        }
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        if (!isshowNowCityOnLayout) {
            view.findViewById(R.id.ll_nowcity).setVisibility(View.GONE);
        }
        // Shows the city preference, or empty text when none is stored.
        tv_city.setText(PreferenceUtils.getPrefString(context, "city", ""));

        ColorDrawable dw = new ColorDrawable(0xb0000000);

        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAsDropDown(parent, 0, 0);
        popupWindow.update();

    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public interface CitySelectListener {
        public void onCitySelect(String city, int position);

        public void onCityChange();
    }
}
