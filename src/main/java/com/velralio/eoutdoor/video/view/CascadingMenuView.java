/*
 * Two-column cascading menu: the left list shows top-level categories, and the right list shows
 * the entries under the selected one. The nested FirstItem, GroupItem and ChildItem tree is
 * flattened into mediaCategoryList, where each Area carries its parent code, and getItem filters
 * that list by parent code to fill either column. Tapping a left row rebuilds the right column.
 * Tapping a right row reports the Area and the name of its top-level category to
 * CascadingMenuViewOnSelectListener.
 */
package com.velralio.eoutdoor.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.video.adapter.MenuItemAdapter;
import com.velralio.eoutdoor.video.entity.Area;
import com.velralio.eoutdoor.video.entity.ChildItem;
import com.velralio.eoutdoor.video.entity.FirstItem;
import com.velralio.eoutdoor.video.entity.GroupItem;

import java.util.ArrayList;
import java.util.List;

public class CascadingMenuView extends LinearLayout{
	private static final String TAG = CascadingMenuView.class.getSimpleName();

	/**
	 * 第1级菜单
	 */
	private ListView firstMenuListView;
	/**
	 * 第1个菜单对应的第2级菜单
	 */
	private ListView secondMenuListView;
	/**
	 * 第1级菜单的适配器
	 */
	private MenuItemAdapter firstMenuListViewAdapter;
	/**
	 * Entries currently shown in the right column; replaced by a new list on each left-column
	 * click.
	 */
	private ArrayList<Area> secondItem = new ArrayList<Area>();
	
	/**
	 * 第2级菜单的适配器
	 */
	private MenuItemAdapter secondMenuListViewAdapter;
	/**
	 * 默认选中的第一级菜单索引
	 */
	private int firstPosition = 0;
	/**
	 * 默认选中的第二级菜单索引
	 */
	private int secondPosition = 0;
	/**
	 * 选择后的回调
	 */
	private CascadingMenuViewOnSelectListener mOnSelectListener;
	
	/**
	 * Flat list built by initMediaList, in which top-level entries have an empty parent code.
	 */
	private ArrayList<Area> mediaCategoryList = new ArrayList<Area>();
	
	/**
	 * This constructor builds no menu, so setData must run before the lists or setListViewSize are
	 * used.
	 */
	public CascadingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private ArrayList<FirstItem> menuItem;
	
	public CascadingMenuView(Context context, CascadingMenuViewOnSelectListener onSelectListener,ArrayList<FirstItem> menuList) {
		super(context);
		menuItem = menuList;
		mOnSelectListener = onSelectListener;
		init(context);
	}
	
	public void setData(Context context,ArrayList<FirstItem> menuList,CascadingMenuViewOnSelectListener onSelectListener) {
		menuItem = menuList;
		mOnSelectListener = onSelectListener;
		init(context);
	}
	
	/**
	 * Flattening has to come first because both adapters are filled from getItem. The layout is
	 * inflated with this view as its root, so findViewById finds the two lists inside it.
	 */
	private void init(Context context) {
		
		initMediaList(menuItem);
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.video_window_media_categories, this, true);

		firstMenuListView = (ListView) findViewById(R.id.listView);
		secondMenuListView = (ListView) findViewById(R.id.listView2);
		firstMenuListViewAdapter = new MenuItemAdapter(context,
				getItem(""), R.drawable.choose_item_selected,R.drawable.choose_eara_item_selector);
		firstMenuListViewAdapter.setTextSize(17);
		firstMenuListViewAdapter.setSelectedPositionNoNotify(firstPosition,getItem(""));
		firstMenuListView.setAdapter(firstMenuListViewAdapter);
		firstMenuListViewAdapter
				.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
					public void onItemClick(View view, int position) {
						secondItem.clear();
						// getItem("") and getFirstItem both list the top-level categories in
						// menuItem order, so position names the same category in either.
						secondItem = getItem(getFirstItem().get(position).getCode());
						if (null!=secondItem) {
							Log.i("test", ""+secondItem.size());
						}
						secondMenuListViewAdapter.notifyDataSetChanged();
						// The right column's selected row is reset to its first entry for the
						// newly chosen category.
						secondMenuListViewAdapter.setSelectedPositionNoNotify(0, secondItem);
					}
				});

		// Before any click, the right column holds the entries under the category at
		// firstPosition, the first one by default.
		secondItem = getItem(getFirstItem().get(firstPosition).getCode());
		secondMenuListViewAdapter = new MenuItemAdapter(context,
				secondItem, R.drawable.choose_item_right,R.drawable.choose_plate_item_selector);
		secondMenuListViewAdapter.setTextSize(15);
		secondMenuListView.setAdapter(secondMenuListViewAdapter);
		secondMenuListViewAdapter
				.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
					public void onItemClick(View view, int position) {
						Area menuItem = secondItem.get(position);
						if (mOnSelectListener != null) {
							// The parent name comes from matching the entry's parent code against
							// the top-level codes; getNameById gives null when none matches.
							mOnSelectListener.getValue(menuItem, getNameById(menuItem.getPcode()));
						}
						Log.e(TAG, menuItem.toString());
					}
				});
		
		setDefaultSelect();
	}
	
	

	/**
	 * Builds a fresh list on each call, one Area per top-level category, each with an empty parent
	 * code.
	 */
	public ArrayList<Area> getFirstItem(){
		ArrayList<Area> list = new ArrayList<Area>();
		for (FirstItem firstItem : menuItem) {
			list.add(new Area(firstItem.getId()+"", firstItem.getTypename(), "", false));
		}
		return list;
	}
	
	public String getNameById(String id){
		List<Area> list = getFirstItem();
		for (Area area : list) {
			if (area.getCode().equals(id)) {
				return area.getName();
			}
		}
		return null;
	}
	
	/**
	 * For example, category 3 holding group 7, which holds child 9, yields 3 with parent "", then
	 * 7 with parent "3" marked true, then 9 with parent "3" marked false. Children take the
	 * top-level id as parent code, not the group's, so getItem("3") returns group and child rows
	 * together in nested order.
	 */
	private void initMediaList(List<FirstItem> list) {
		for (FirstItem firstItem : list) {
			mediaCategoryList.add(new Area(firstItem.getId()+"", firstItem.getTypename(), "", false));
			for (GroupItem groupItem : firstItem.getTabletypeitem()) {
				mediaCategoryList.add(new Area(groupItem.getId()+"", groupItem.getTypename(), firstItem.getId()+"", true));
				for (ChildItem childItem : groupItem.getTabletypeitem()) {
					mediaCategoryList.add(new Area(childItem.getId()+"", childItem.getTypename(), firstItem.getId()+"", false));
				}
			}
		}
	}
	
	/**
	 * A linear scan that keeps the flat list's order and returns an empty list, never null, when
	 * nothing matches.
	 */
	public ArrayList<Area> getItem(String pcode) {
		ArrayList<Area> list = new ArrayList<Area>();
		for (Area area : mediaCategoryList) {
			if (area.getPcode().equals(pcode)) list.add(area);
		}
		return list;
	}

	/**
	 * Gives both columns the same height. It reads the list views that init assigns, so it must
	 * run after init.
	 */
	public void setListViewSize(int height) {
		System.out.println("firstMenuListView====="+firstMenuListView);
		ViewGroup.LayoutParams layoutParams = firstMenuListView
				.getLayoutParams();
		layoutParams.height = height;
		firstMenuListView.setLayoutParams(layoutParams);
		ViewGroup.LayoutParams layoutParams2 = secondMenuListView
				.getLayoutParams();
		layoutParams2.height = height;
		secondMenuListView.setLayoutParams(layoutParams2);
	}

	/**
	 * 设置默认选择
	 */
	public void setDefaultSelect() {
		// Scrolls both lists to their stored default indices, which stay 0 in this code.
		firstMenuListView.setSelection(firstPosition);
		secondMenuListView.setSelection(secondPosition);
	}

	public interface CascadingMenuViewOnSelectListener {
		public void getValue(Area menuItem, String parentName);
	}
}
