/*
 * Feeds a list of HotCity items to an AdapterView, with each row showing one city's name, and
 * reuses rows through a view holder kept in the row's tag.
 */
package com.velralio.eoutdoor.locate.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.locate.entity.HotCity;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门城市Adapter
 * 
 */
@SuppressLint("InflateParams")
public final class HotCityGridAdapter extends BaseAdapter {

	private List<HotCity> list = new ArrayList<HotCity>();

	private Context context;

	public HotCityGridAdapter(Context context, List<HotCity> list) {
		// The caller's list is kept by reference, so later changes to it show after a refresh, and
		// a null list makes getCount throw.
		this.list = list;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return list.size();
	}

	@Override
	public final HotCity getItem(int position) {
		return list.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are just positions, so they shift when items are added or removed.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MyHolder mHolder;
		if (convertView == null) {
			mHolder = new MyHolder();
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A null root means the layout params of the XML root are dropped; the lint warning
			// for this is suppressed on the class.
			convertView = mInflater.inflate(R.layout.city_hot_item_layout, null);
			convertView.setTag(mHolder);
			mHolder.textView = (TextView) convertView.findViewById(R.id.city_hot_text);
		} else {
			mHolder = (MyHolder) convertView.getTag();
		}
		mHolder.textView.setText(list.get(position).getCityname());
		return convertView;
	}

	private final class MyHolder {
		TextView textView;
	}

}
