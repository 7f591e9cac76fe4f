/*
 * Binds pages of recommended products to rows of the home page list. The list framework passes
 * each page to notifyDataChanged, and getView fills a recycled row with the product's picture,
 * name, place and price.
 */
package com.velralio.eoutdoor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.shizhefei.mvc.IDataAdapter;
import com.squareup.picasso.Picasso;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.video.entity.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐广告位adapter: picture, name, position and price of each recommended product.
 */
public class RecommendAdvListAdapter extends BaseAdapter implements IDataAdapter<List<Product>> {

	private List<Product> list = new ArrayList<Product>();
	private Context context;

	public RecommendAdvListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Product getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when rows before it change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_adv, parent, false);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_recommend_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_recommend_name);
			holder.tv_position = (TextView) convertView.findViewById(R.id.tv_recommend_position);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_recommend_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Product product = getItem(position);
		// An empty or null picture address shows the default drawable at once; otherwise Picasso
		// loads the address with that same drawable as placeholder and on error, so a recycled row
		// never keeps the previous product's picture.
		if (TextUtils.isEmpty(product.getProdpic())) {
			holder.iv_pic.setImageResource(R.drawable.bj_chang);
		} else {
			Picasso.with(context).load(product.getProdpic()).placeholder(R.drawable.bj_chang)
					.error(R.drawable.bj_chang).into(holder.iv_pic);
		}
		holder.tv_name.setText(product.getProdname());
		// prodposition is "province|city|district|address"; the row shows it without the separators
		holder.tv_position.setText(product.getProdposition().replace("|", ""));
		// The price is formatted through the recommend_price string resource, which takes the
		// price as its argument.
		holder.tv_price.setText(context.getString(R.string.recommend_price, product.getProdprice()));
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_position;
		TextView tv_price;
	}

	@Override
	public void notifyDataChanged(List<Product> data, boolean isRefresh) {
		// a refresh replaces the rows, a further page adds to them
		if (isRefresh) {
			list.clear();
		}
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public List<Product> getData() {
		// Returns the live list the rows are drawn from, not a copy.
		return list;
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}
}
