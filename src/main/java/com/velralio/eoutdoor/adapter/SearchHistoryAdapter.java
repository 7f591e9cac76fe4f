package com.velralio.eoutdoor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.entity.Search;

import java.util.List;

/**
 * The rows of the search history: one keyword each. It keeps the caller's list, so a change
 * to that list shows after notifyDataSetChanged.
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<Search> list;

	public SearchHistoryAdapter(Context context, List<Search> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Search getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_keyword)).setText(list.get(position).getKeyword());
		return convertView;
	}
}
