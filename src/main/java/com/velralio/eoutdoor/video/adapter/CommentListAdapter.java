/*
 * Backs a comment list for the shizhefei MVC helper. notifyDataChanged fills the internal list,
 * replacing its contents on refresh and appending otherwise, and getView binds each Comment's
 * nickname, text, time and avatar into a recycled row. getData returns the live list rather than a
 * copy, so changes made through it appear after the next notifyDataSetChanged.
 */
package com.velralio.eoutdoor.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.video.entity.Comment;
import com.velralio.eoutdoor.view.CircleImageView;
import com.shizhefei.mvc.IDataAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter implements IDataAdapter<List<Comment>>{

	private Context mContext = null;
	/**
	 * Created once and then only cleared or appended to, so views and getData always work on the
	 * same list instance.
	 */
	private List<Comment> mData = new ArrayList<>();
	
	public CommentListAdapter(Context context){
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Comment getItem(int position) {
		Comment comment = null;
		// Out-of-range positions yield null instead of throwing; getView does not go through this
		// check and reads mData directly.
		if(position >= 0 && getCount() > position){
			comment = mData.get(position);
		}
		return comment;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
		// rows skip findViewById.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.video_item_comment, null);
			viewHolder.iv_avatar = (CircleImageView) convertView.findViewById(R.id.iv_comment_avatar);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			viewHolder.tv_datetime = (TextView) convertView.findViewById(R.id.tv_comment_datetime);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Comment comment = mData.get(position);
		viewHolder.tv_name.setText(comment.getNickname());
		viewHolder.tv_content.setText(comment.getMessages());
		viewHolder.tv_datetime.setText(comment.getAddtime());
		// A null or empty image URL loads the bundled default avatar; otherwise the URL is loaded
		// with that same drawable as placeholder.
		if(TextUtils.isEmpty(comment.getImg())){
			Picasso.with(mContext).load(R.drawable.bj_tou).into(viewHolder.iv_avatar);
		}else{
			Picasso.with(mContext).load(comment.getImg()).placeholder(R.drawable.bj_tou).into(viewHolder.iv_avatar);
		}
		
		return convertView;
	}

	@Override
	public void notifyDataChanged(List<Comment> data, boolean isRefresh) {
		// A refresh replaces the rows; a load-more call (isRefresh false) appends after the
		// existing ones.
		if(isRefresh){
			mData.clear();
		}
		mData.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public List<Comment> getData() {
		return mData;
	}

	@Override
	public boolean isEmpty() {
		return mData.isEmpty();
	}

	public static class ViewHolder {
		public CircleImageView iv_avatar;
		public TextView tv_name;
		public TextView tv_content;
		private TextView tv_datetime;
	}
}
