/*
 * Lists Product entries for the MVC helper, filling each row with a photo, name, price and a
 * location string built from the product's position field. Data enters through notifyDataChanged,
 * which clears the list on refresh and appends otherwise; getView then reads each row through
 * getItem. Photos go through the shared ImageLoader instance with memory and disk caching.
 */
package com.velralio.eoutdoor.video.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.video.entity.Product;
import com.shizhefei.mvc.IDataAdapter;
import com.videogo.universalimageloader.core.DisplayImageOptions;
import com.videogo.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 租售广告adapter
 * 
 */
public class CompanyProducListAdapter extends BaseAdapter implements IDataAdapter<List<Product>>{
	private List<Product> list;
	private Activity activity;
	private ImageLoader mImageLoader;

	public CompanyProducListAdapter(Activity activity) {
		this.activity = activity;
		this.list = new ArrayList<Product>();
		// Singleton from the image-loading library, so every adapter instance shares its caches.
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Product getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int positon, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(
					R.layout.video_item_myproduct, null);
			viewholder = new ViewHolder();
			viewholder.iv_myproduct_photo = (ImageView) view
					.findViewById(R.id.iv_myproduct_photo);
			viewholder.tv_myproduct_name = (TextView) view
					.findViewById(R.id.tv_myproduct_name);
			viewholder.tv_myproduct_price = (TextView) view
					.findViewById(R.id.tv_myproduct_price);
			viewholder.tv_myproduct_address = (TextView) view
					.findViewById(R.id.tv_myproduct_address);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		Product product = getItem(positon);

		// Rebuilt on every getView call; the same drawable is shown while loading, for an empty
		// URI and when loading fails.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.showImageForEmptyUri(R.drawable.bj000)
				.showImageOnFail(R.drawable.bj000)
				.showImageOnLoading(R.drawable.bj000)
				.build();
		
		mImageLoader.displayImage(product.getProdpic(),
				viewholder.iv_myproduct_photo,options);

		viewholder.tv_myproduct_name.setText(product.getProdname());
		// The price text is shown as-is with a fixed unit suffix appended; it is never parsed as a
		// number.
		viewholder.tv_myproduct_price.setText(product.getProdprice() + "万元/年");
		// prodposition must hold at least three '|'-separated parts, or indexing [1] or [2]
		// throws; the bar is escaped because split takes a regular expression.
		String province = product.getProdposition().split("\\|")[0];
		String city = product.getProdposition().split("\\|")[1];
		String district = product.getProdposition().split("\\|")[2];
		// When the first two parts match, only the second and third are shown, so "X|X|Y" becomes
		// "XY". Otherwise every '|' is stripped, so "P|C|D" becomes "PCD" and any parts after the
		// third are kept too.
		if(province.equals(city)){
			viewholder.tv_myproduct_address.setText(city+district);
		}else{
			viewholder.tv_myproduct_address.setText(product.getProdposition().replace("|", ""));
		}

		return view;
	}

	public class ViewHolder {
		private ImageView iv_myproduct_photo;
		private TextView tv_myproduct_name;
		private TextView tv_myproduct_price;
		private TextView tv_myproduct_address;
	}

	@Override
	public void notifyDataChanged(List<Product> data, boolean isRefresh) {
		if(isRefresh){
            // A refresh drops the existing rows before appending; otherwise the new page is added
            // at the end.
            list.clear();
		}
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public List<Product> getData() {
		return list;
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}
}
