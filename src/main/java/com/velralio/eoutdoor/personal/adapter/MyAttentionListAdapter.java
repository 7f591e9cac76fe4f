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
import com.velralio.eoutdoor.personal.entity.Attention;
import com.velralio.eoutdoor.video.activity.ProductDetailActivity;
import com.shizhefei.mvc.IDataAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的产品：网格中每格显示产品图片和名称，点击打开产品详情
 */
public class MyAttentionListAdapter extends BaseAdapter implements IDataAdapter<List<Attention>> {
	private Activity activity;
	private List<Attention> list;

	public MyAttentionListAdapter(Activity activity) {
		this.activity = activity;
		list = new ArrayList<Attention>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Attention getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).getProdid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.personal_item_attention, null);
			viewholder = new ViewHolder();
			viewholder.iv_attention_pic = (ImageView) convertView.findViewById(R.id.iv_attention_pic);
			viewholder.tv_attention_name = (TextView) convertView.findViewById(R.id.tv_attention_name);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		final Attention attention = list.get(position);
		if (TextUtils.isEmpty(attention.getProdpic())) {
			Picasso.with(activity).load(R.drawable.bj000).into(viewholder.iv_attention_pic);
		} else {
			Picasso.with(activity).load(attention.getProdpic()).placeholder(R.drawable.bj000).into(viewholder.iv_attention_pic);
		}
		viewholder.tv_attention_name.setText(attention.getProdname());

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ProductDetailActivity.class);
				intent.putExtra("prodid", attention.getProdid());
				intent.putExtra("prodname", attention.getProdname());
				intent.putExtra("prodimg", attention.getProdpic());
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
	public void notifyDataChanged(List<Attention> data, boolean isRefresh) {
		if (isRefresh) {
			list.clear();
		}
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public List<Attention> getData() {
		return list;
	}
}
