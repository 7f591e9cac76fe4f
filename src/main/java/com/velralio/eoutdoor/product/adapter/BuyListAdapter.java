/*
 * Backs the purchase-request list: rows are inflated once and reused through a ViewHolder, each
 * row shows one Buy's title, city, formatted budget and add time, and notifyDataChanged replaces
 * or appends to the single list the other methods read.
 */
package com.velralio.eoutdoor.product.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.product.entity.Buy;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 求购信息列表adapter: a row shows the title, city, budget and time of a purchase request.
 */
public class BuyListAdapter extends BaseAdapter implements IDataAdapter<List<Buy>> {

	private Activity activity;
	/**
	 * Sole item store; getData returns it directly and isEmpty reads it.
	 */
	private List<Buy> list;

	public BuyListAdapter(Activity activity) {
		this.activity = activity;
		list = new ArrayList<Buy>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Buy getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows are identified by their position only, not by the request's id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// Views are looked up only when a row is first inflated; a recycled row brings its holder
		// back through its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.product_item_buy_list, null);
			viewholder = new ViewHolder();
			viewholder.tv_buy_title = (TextView) convertView.findViewById(R.id.tv_buy_title);
			viewholder.tv_buy_city = (TextView) convertView.findViewById(R.id.tv_buy_city);
			viewholder.tv_buy_budget = (TextView) convertView.findViewById(R.id.tv_buy_budget);
			viewholder.tv_buy_time = (TextView) convertView.findViewById(R.id.tv_buy_time);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		Buy buy = getItem(position);
		viewholder.tv_buy_title.setText(buy.getTitle());
		// The city comes as "省|市|区"; shown joined, as on the detail screen.
		viewholder.tv_buy_city.setText(buy.getCity().replace("|", ""));
		// The budget text is the argument of the buy_item_budget string resource, so any label or
		// unit around it comes from that resource.
		viewholder.tv_buy_budget.setText(activity.getString(R.string.buy_item_budget, buy.getBudget()));
		viewholder.tv_buy_time.setText(buy.getAddtime());
		return convertView;
	}

	@Override
	public void notifyDataChanged(List<Buy> data, boolean isRefresh) {
		// A refresh clears the old rows first; any other page is added after them.
		if (isRefresh) {
			list.clear();
		}
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public List<Buy> getData() {
		return list;
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}

	public class ViewHolder {
		private TextView tv_buy_title;
		private TextView tv_buy_city;
		private TextView tv_buy_budget;
		private TextView tv_buy_time;
	}
}
