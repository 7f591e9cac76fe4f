/*
 * Backs a grid of products for two item types: subclasses say how to read an item's id, name and
 * picture, and the shared code inflates and reuses cells, loads pictures with Picasso and opens
 * ProductDetailActivity on a tap. Data arrives through notifyDataChanged, which replaces or
 * extends the one list every other method reads, and subclasses may add detail extras by
 * overriding putDetailExtras.
 */
package com.velralio.eoutdoor.personal.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.video.activity.ProductDetailActivity;
import com.shizhefei.mvc.IDataAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注与推荐关注共用的网格：每格显示产品图片和名称，点击打开产品详情
 */
abstract class AttentionGridAdapter<T> extends BaseAdapter implements IDataAdapter<List<T>> {
	private Activity activity;
	/**
	 * The only item store; getData hands out this same list rather than a copy.
	 */
	private List<T> list;

	AttentionGridAdapter(Activity activity) {
		this.activity = activity;
		list = new ArrayList<T>();
	}

	abstract int getProdid(T item);

	abstract String getProdname(T item);

	abstract String getProdpic(T item);

	/** 产品详情页读取的 extra */
	void putDetailExtras(Intent intent, T item) {
		intent.putExtra("prodid", getProdid(item));
		intent.putExtra("prodname", getProdname(item));
		intent.putExtra("prodimg", getProdpic(item));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The product id doubles as the row id, so two items for the same product share an id.
		return getProdid(list.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// A recycled cell already carries its ViewHolder as its tag, so the view lookups happen
		// only when a cell is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.personal_item_attention, null);
			viewholder = new ViewHolder();
			viewholder.iv_attention_pic = (ImageView) convertView.findViewById(R.id.iv_attention_pic);
			viewholder.tv_attention_name = (TextView) convertView.findViewById(R.id.tv_attention_name);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		final T item = list.get(position);
		// A null or empty picture URL loads the bj000 drawable directly; otherwise that drawable
		// stands in while the URL loads.
		if (TextUtils.isEmpty(getProdpic(item))) {
			Picasso.with(activity).load(R.drawable.bj000).into(viewholder.iv_attention_pic);
		} else {
			Picasso.with(activity).load(getProdpic(item)).placeholder(R.drawable.bj000).into(viewholder.iv_attention_pic);
		}
		viewholder.tv_attention_name.setText(getProdname(item));

		// A new listener is set on every bind, so a recycled cell opens the item it now shows
		// rather than the one it was built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ProductDetailActivity.class);
				putDetailExtras(intent, item);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		private ImageView iv_attention_pic;
		private TextView tv_attention_name;
	}

	@Override
	public void notifyDataChanged(List<T> data, boolean isRefresh) {
		// A refresh replaces the list; otherwise the page is appended, so 10 items plus a page of
		// 10 gives 20 cells.
		if (isRefresh) {
			list.clear();
		}
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public List<T> getData() {
		return list;
	}
}
