/*
 * Backs the list of control requests made to this user. The list framework feeds pages through
 * notifyDataChanged, and getView binds each request to a row whose two buttons post the request id
 * to the agree or refuse address. On a success reply the request leaves the held list and the rows
 * refresh; otherwise the server's msg, a parse failure or a network tip is shown as a toast.
 */
package com.velralio.eoutdoor.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.shizhefei.mvc.IDataAdapter;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.entity.ApplyControl;
import com.velralio.eoutdoor.utils.API;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The control requests made to this user: who asked for which product and when, with
 * "agree" (equipmentp1) and "refuse" (equipmentp2); an answered request leaves the list.
 */
public class ApplyControlListAdapter extends BaseAdapter implements IDataAdapter<List<ApplyControl>> {
	/**
	 * Used only as the log tag of the answer replies.
	 */
	private static String TAG = "ApplyControlListAdapter";
	private Activity activity;
	private List<ApplyControl> list = new ArrayList<ApplyControl>();

	public ApplyControlListAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ApplyControl getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the request's server id, not its position.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_apply_control, parent, false);
			holder = new ViewHolder();
			holder.tv_apply_user = (TextView) convertView.findViewById(R.id.tv_apply_user);
			holder.tv_apply_prod = (TextView) convertView.findViewById(R.id.tv_apply_prod);
			holder.tv_apply_time = (TextView) convertView.findViewById(R.id.tv_apply_time);
			holder.btn_agree = (Button) convertView.findViewById(R.id.btn_agree);
			holder.btn_refuse = (Button) convertView.findViewById(R.id.btn_refuse);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ApplyControl apply = getItem(position);
		holder.tv_apply_user.setText(apply.getUsername());
		holder.tv_apply_prod.setText(apply.getProdname());
		holder.tv_apply_time.setText(apply.getAddtime());
		// The listeners are set on each bind and capture the row's current request, so a recycled
		// row answers for the request it now shows.
		holder.btn_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(apply, API.AGREE_CONTROL, "已同意");
			}
		});
		holder.btn_refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(apply, API.REFUSE_CONTROL, "已拒绝");
			}
		});
		return convertView;
	}

	/**
	 * 同意或拒绝申请
	 */
	private void answer(final ApplyControl apply, String url, final String done) {
		// Only the request id is sent; the address alone tells agree from refuse.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(apply.getId()));
		NormalPostRequest request = new NormalPostRequest(Request.Method.POST, url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "response:" + response.toString());
						try {
							// A reply without a success field throws, and the catch turns that
							// into the parse-failure toast.
							if (response.getBoolean("success")) {
								// ApplyControl does not override equals, so this removes this very
								// object; after a refresh that replaced the list it removes
								// nothing.
								list.remove(apply);
								notifyDataSetChanged();
								T.showShort(activity, done);
							} else {
								T.showShort(activity, response.getString("msg"));
							}
						} catch (Exception e) {
							T.showShort(activity, "数据解析失败:" + e.toString());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						T.showShort(activity, activity.getString(R.string.net_error_tip));
					}
				}, params);
		// Tagging with the adapter lets its pending requests be picked out of the shared queue,
		// for example for cancelAll.
		request.setTag(this);
		VolleyUtil.getQueue(activity).add(request);
	}

	@Override
	public void notifyDataChanged(List<ApplyControl> data, boolean isRefresh) {
		// A refresh replaces the rows; a further page is appended after them.
		if (isRefresh) {
			list.clear();
		}
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public List<ApplyControl> getData() {
		// Returns the live list, not a copy, so changes to it show on the next
		// notifyDataSetChanged.
		return list;
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}

	private static class ViewHolder {
		TextView tv_apply_user, tv_apply_prod, tv_apply_time;
		Button btn_agree, btn_refuse;
	}
}
