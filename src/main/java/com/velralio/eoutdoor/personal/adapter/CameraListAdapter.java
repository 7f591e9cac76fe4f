/*
 * Binds a list of Device records to item_camera rows, showing each device's name and its picture
 * loaded with Picasso. When the picture value is empty, a bundled drawable is shown instead.
 * Clicks on a row's play button and name area go through one shared inner listener. That listener
 * reads the row position from the clicked view's tag and forwards it to an outside
 * OnClickListener, if one is set. Rows are filled through notifyDataChanged, which either replaces
 * or extends the list.
 */
package com.velralio.eoutdoor.personal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.personal.entity.Device;
import com.shizhefei.mvc.IDataAdapter;
import com.squareup.picasso.Picasso;
import com.videogo.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CameraListAdapter extends BaseAdapter implements IDataAdapter<List<Device>> {

    private Context mContext = null;

    /**
     * Assigned only here, so it is never null in practice. notifyDataChanged changes its contents
     * in place.
     */
    private List<Device> mData = new ArrayList<Device>();

    /**
     * Used only by clearImageCache. Row pictures are loaded through Picasso in getView.
     */
    private ImageLoader mImageLoader;


    /**
     * May stay null, in which case play and name clicks do nothing.
     */
    private OnClickListener mListener;

    /**
     * Stored as the row view's tag, so findViewById runs only once per inflated row, not once per
     * bind.
     */
    public static class ViewHolder {
        public ImageView iconIv;
        public ImageView playBtn;
        public TextView cameraNameTv;
        public RelativeLayout rl_name;
        public ImageView offlineBtn;
        public ImageView offlineBgBtn;
    }

    public CameraListAdapter(Context context) {
        mContext = context;
        mImageLoader = ImageLoader.getInstance();


    }


    public void clearImageCache() {
        mImageLoader.clearMemoryCache();
    }

    public void setOnClickListener(OnClickListener l) {
        mListener = l;
    }

    @Override
    public int getCount() {
        return (mData != null) ? mData.size() : 0;
    }

    @Override
    public Device getItem(int position) {
        // Out-of-range positions give null instead of throwing. For example, position 3 with 3
        // items returns null.
        Device item = null;
        if (position >= 0 && getCount() > position) {
            item = mData.get(position);
        }
        return item;
    }

    /**
     * Returns 0 for every row, so the ids do not tell items apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_camera, null);
            viewHolder.iconIv = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.iconIv.setDrawingCacheEnabled(false);
            viewHolder.iconIv.setWillNotCacheDrawing(true);
            viewHolder.playBtn = (ImageView) convertView.findViewById(R.id.item_play_btn);
            viewHolder.cameraNameTv = (TextView) convertView.findViewById(R.id.tv_name);

            viewHolder.offlineBtn = (ImageView) convertView.findViewById(R.id.item_offline);
            viewHolder.offlineBgBtn = (ImageView) convertView.findViewById(R.id.offline_bg);
            viewHolder.rl_name = (RelativeLayout) convertView.findViewById(R.id.rl_name);


            // 设置监听事件
            viewHolder.playBtn.setOnClickListener(mOnClickListener);

            // 设置监听事件
            viewHolder.rl_name.setOnClickListener(mOnClickListener);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rewritten on every bind because recycled rows still carry the position of the item they
        // showed before. The click listener reads these tags.
        viewHolder.playBtn.setTag(position);
        viewHolder.rl_name.setTag(position);
        final Device cameraInfo = mData.get(position);

        viewHolder.cameraNameTv.setText(cameraInfo.getEquipmentname());

        // A null or empty picture loads the bundled drawable directly. Otherwise the same drawable
        // is the placeholder until the remote image arrives.
        if (TextUtils.isEmpty(cameraInfo.getEquipmentpic())) {
            Picasso.with(mContext).load(R.drawable.bj000).into(viewHolder.iconIv);
        } else {
            Picasso.with(mContext).load(cameraInfo.getEquipmentpic()).placeholder(R.drawable.bj000).into(viewHolder.iconIv);
        }
        return convertView;
    }

    @Override
    public void notifyDataChanged(List<Device> data, boolean isRefresh) {
        // With isRefresh true the list is replaced; with false the new items are appended. For
        // example, 10 items plus a page of 5 gives 15.
        if (isRefresh) {
            mData.clear();
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public List<Device> getData() {
        // Returns the live list, not a copy, so caller edits change what the adapter shows without
        // a notify.
        return mData;
    }


    /*
     * 播放和重命名监听事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The Integer set by getView for this row.
                int position = (Integer) v.getTag();
                // Views with any other id are ignored.
                switch (v.getId()) {
                    case R.id.item_play_btn:
                        mListener.onPlayClick(CameraListAdapter.this, v, position);
                        break;
                    case R.id.rl_name:
                        mListener.onReNameClick(CameraListAdapter.this, v, position);
                        break;
                }
            }
        }
    };


    /**
     * Each callback receives the adapter, the clicked view and the row position from its tag.
     */
    public interface OnClickListener {
        public void onPlayClick(BaseAdapter adapter, View view, int position);

        public void onReNameClick(BaseAdapter adapter, View view, int position);
    }
}
