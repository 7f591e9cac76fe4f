/*
 * Shows a full-screen popup below an anchor view, with a grid of strings, and reports the tapped
 * entry to an AbleSaleSelectListener. The grid adapter is built once from the list passed to the
 * constructor. Each showWindow call inflates a fresh layout, binds gv_city and the outside-tap
 * handler through ViewUtils.inject, and reuses a single PopupWindow created on the first show. A
 * tap on the grid updates the selection, notifies the listener and then dismisses the popup.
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
import android.widget.PopupWindow;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.video.adapter.CityGridViewAdapter;

import java.util.List;

public class SelectAbleSalePopupWindow {
    private Context context;
    private PopupWindow popupWindow;
    private AbleSaleSelectListener onAbleSaleSelect;
    @ViewInject(R.id.gv_city)
    private GridView gv_city;
    private CityGridViewAdapter cityGridViewAdapter;

    public SelectAbleSalePopupWindow(Context context, AbleSaleSelectListener onAbleSaleSelect, List<String> saleList) {
        super();
        this.context = context;
        this.onAbleSaleSelect = onAbleSaleSelect;
        cityGridViewAdapter = new CityGridViewAdapter(context, R.layout.item_select_city, saleList);
    }

    public void showWindow(View parent, boolean isshowNowCityOnLayout) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_select_city_window, null);
        // Injection fills gv_city and wires onTouchOutside to this new view, so it must run before
        // gv_city is used.
        ViewUtils.inject(this, view);
        gv_city.setAdapter(cityGridViewAdapter);
        gv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> gridParent, View itemView, int position, long id) {
                // 取消上一次选中的条目
                if (((GridView) gridParent).getTag() != null) {
                    ((View) ((GridView) gridParent).getTag()).setSelected(false);
                }
                ((GridView) gridParent).setTag(itemView);
                // The grid's tag holds the last tapped item view so the next tap can clear its
                // highlight. The layout is inflated fresh on each show, so the tag starts empty
                // each time.
                itemView.setSelected(true);
                cityGridViewAdapter.setSelectedPosition(position);
                // The listener runs before dismiss, while the popup is still showing.
                onAbleSaleSelect.onAbleSaleSelect(cityGridViewAdapter.getItem(position), position);
                dismiss();

            }
        });

        // The same PopupWindow is reused across shows, and only its content view is replaced.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
        }

        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Passing false hides the ll_nowcity row of the shared layout.
        if (!isshowNowCityOnLayout) {
            view.findViewById(R.id.ll_nowcity).setVisibility(View.GONE);
        }
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        // The drawable dims the area under the full-screen popup.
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

    public interface AbleSaleSelectListener {
        public void onAbleSaleSelect(String sale, int position);
    }

    /**
     * Taps on the layout's root, outside the grid, close the popup.
     */
    @OnClick(R.id.ll_select_city_window)
    public void onTouchOutside(View view) {
        dismiss();
    }
}
