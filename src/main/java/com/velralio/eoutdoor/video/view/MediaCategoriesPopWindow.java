/*
 * A full-screen, dimmed PopupWindow whose content is a CascadingMenuView built from a list of
 * FirstItem entries. The menu reports a pick to this class through getValue. getValue passes the
 * pick on to the listener set with setMenuViewOnSelectListener and then closes the window. All
 * setup happens in init, which the constructor calls.
 */
package com.velralio.eoutdoor.video.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.video.entity.Area;
import com.velralio.eoutdoor.video.entity.FirstItem;
import com.velralio.eoutdoor.video.view.CascadingMenuView.CascadingMenuViewOnSelectListener;

import java.util.ArrayList;

/**
 * 媒体分类
 *
 */
public class MediaCategoriesPopWindow extends PopupWindow implements CascadingMenuViewOnSelectListener{

	private ArrayList<FirstItem> areas = null;
	private CascadingMenuView cascadingMenuView;

	private CascadingMenuViewOnSelectListener menuViewOnSelectListener;
	private Context context;

	public MediaCategoriesPopWindow(Context context,ArrayList<FirstItem> list) {
		super(context);
		this.context = context;
		areas = list;
		init();
	}

	/**
	 * Only replaces the field; init reads the field when it builds the menu view.
	 */
	public void setMenuItems(ArrayList<FirstItem> areas){
		this.areas = areas;
	}

	public void setMenuViewOnSelectListener(CascadingMenuViewOnSelectListener menuViewOnSelectListener){
		this.menuViewOnSelectListener = menuViewOnSelectListener;
	}

	@SuppressWarnings("deprecation")
	public void init() {
		cascadingMenuView = new CascadingMenuView(context,this,areas);
		setContentView(cascadingMenuView);
		setFocusable(true);
		setTouchable(true);
        setOutsideTouchable(true);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.FILL_PARENT);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
		// Looked up inside the menu view's own layout, and a tap on it closes the window. The cast
		// expects that view to be a LinearLayout.
		LinearLayout ll_media_categorys_window = (LinearLayout) cascadingMenuView.findViewById(R.id.ll_media_categorys_window);
		ll_media_categorys_window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void getValue(Area area, String groupName) {
		// With no listener set, the pick is dropped and the window stays open.
		if(menuViewOnSelectListener!=null){
			menuViewOnSelectListener.getValue(area, groupName);
			dismiss();
		}
	}
}
