package com.velralio.eoutdoor.video.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.video.entity.Area;

import java.util.List;

/**
 * One column of the cascading category menu. The selected row gets the selected background,
 * the others the item selector; a group heading is shown in bold, its children indented. A tap
 * selects the row, redraws the column and then tells the listener.
 */
public class MenuItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<Area> mListData;
	private int selectedPosition = -1;
	private int selectedBgResId;
	private int itemBgSelectorResId;
	private float textSize = 15;
	private OnItemClickListener mOnItemClickListener;

	public MenuItemAdapter(Context context, List<Area> listData, int selectedBgResId, int itemBgSelectorResId) {
		mContext = context;
		mListData = listData;
		this.selectedBgResId = selectedBgResId;
		this.itemBgSelectorResId = itemBgSelectorResId;
	}

	/**
	 * @param tSize text size in sp
	 */
	public void setTextSize(float tSize) {
		textSize = tSize;
	}

	/**
	 * Marks a row as selected and puts in the list to show, without redrawing the column.
	 */
	public void setSelectedPositionNoNotify(int pos, List<Area> list) {
		selectedPosition = pos;
		mListData = list;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Area getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView view;
		if (convertView == null) {
			view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.video_item_menu, parent, false);
		} else {
			view = (TextView) convertView;
		}
		Area area = getItem(position);
		view.setText(area.getName());
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setTypeface(null, area.isGroup() ? Typeface.BOLD : Typeface.NORMAL);
		int padding = view.getPaddingTop();
		int indent = area.isGroup() || area.getPcode().length() == 0 ? padding : padding * 3;
		view.setBackgroundResource(position == selectedPosition ? selectedBgResId : itemBgSelectorResId);
		view.setPadding(indent, padding, padding, padding);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPosition = position;
				notifyDataSetChanged();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return view;
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}
}
