/*
 * Lists the user's Buy records, showing each one's title and text with an edit button and a delete
 * button. Edit starts BuyEditActivity and passes the record id taken from getItemId. Delete first
 * asks for confirmation in a dialog. It then POSTs the id through Volley and removes the row only
 * after the server reports success. Rows are filled through notifyDataChanged. The delete callback
 * edits the same list later, on its own.
 */
package com.velralio.eoutdoor.personal.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.personal.activity.BuyEditActivity;
import com.velralio.eoutdoor.product.entity.Buy;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyBuyListAdapter extends BaseAdapter implements IDataAdapter<List<Buy>>
{
    private Activity activity;
    /**
     * Created in the constructor and never reassigned. notifyDataChanged and the delete response
     * both mutate it.
     */
    private List<Buy> list;
    private String TAG = "MyBuyListAdapter";

    public MyBuyListAdapter(Activity activity)
    {
        this.activity = activity;
        list = new ArrayList<Buy>();
    }

    @Override
    public int getCount()
    {
        return list == null ? 0 : list.size();
    }

    @Override
    public Buy getItem(int position)
    {
        // No bounds check, so an out-of-range position throws from List.get.
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The Buy's own id, which the edit button passes to BuyEditActivity.
        return list.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewholder = null;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(activity).inflate(R.layout.personal_item_my_buy, null);
            viewholder = new ViewHolder();
            viewholder.tv_topic = (TextView) convertView.findViewById(R.id.tv_topic);
            viewholder.tv_requirements = (TextView) convertView.findViewById(R.id.tv_requirements);
            viewholder.btn_edit = (Button) convertView.findViewById(R.id.btn_edit);
            viewholder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
            convertView.setTag(viewholder);
        }
        else
        {
            viewholder = (ViewHolder) convertView.getTag();
        }

        final Buy buy = getItem(position);
        viewholder.tv_topic.setText(buy.getTitle());
        viewholder.tv_requirements.setText(buy.getTexts());
        // New listeners are attached on every bind so that they capture this row's position and
        // Buy. Listeners from the row's previous item are replaced.
        viewholder.btn_edit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(activity, BuyEditActivity.class);
                // Stored as a long extra under "id", so the receiving activity must read it as a
                // long.
                intent.putExtra("id", getItemId(position));
                activity.startActivity(intent);
            }
        });
        viewholder.btn_del.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Nothing is sent until the neutral button is pressed. The negative button only
                // closes the dialog.
                new AlertDialog.Builder(activity,
                        AlertDialog.THEME_HOLO_LIGHT).setMessage("确定要删除？")
                        .setNeutralButton("确定", new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Runs with the Buy captured at bind time, not with a position, so
                                // later list changes do not shift which record is deleted.
                                delete(buy);

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        return convertView;
    }

    @Override
    public void notifyDataChanged(List<Buy> data, boolean isRefresh)
    {
        // Clears first only on refresh. Otherwise the page is appended, as in CameraListAdapter.
        if (isRefresh)
            list.clear();
        list.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public List<Buy> getData()
    {
        return list;
    }

    /**
     * The fields are private, but the enclosing adapter can still reach them because the class is
     * nested.
     */
    public class ViewHolder
    {
        private TextView tv_topic, tv_requirements;
        private Button btn_edit, btn_del;
    }

    @Override
    public boolean isEmpty()
    {
        // Checks the list directly, which agrees with getCount here because the list is never
        // null.
        return list.isEmpty();
    }

    /**
     * Sends the id as the decimal string parameter "purchaseid". The local list stays unchanged
     * until the response says success.
     */
    private void delete(final Buy buy)
    {
        final long id = buy.getId();

        Map<String, String> params = new HashMap<String, String>();
        params.put("purchaseid", String.valueOf(id));

        NormalPostRequest normalPostRequest = new NormalPostRequest(
                Request.Method.POST,
                "http://shop.example/api/appapi.aspx?action=delpurchase",
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        Log.i(MyBuyListAdapter.this.TAG, "response:" + response.toString());
                        try
                        {
                            // getBoolean throws if "success" is missing or not a boolean. The
                            // catch below reports that as a parse error.
                            boolean isSuccess = response.getBoolean("success");
                            if (isSuccess)
                            {
                                // Removes by equals() against the Buy captured at bind time, then
                                // redraws the rows.
                                list.remove(buy);
                                notifyDataSetChanged();
                                T.showShort(activity, "删除成功！");
                            }
                            else
                            {
                                // The server's message is shown as is. A missing "msg" throws, and
                                // the catch reports it.
                                T.showShort(activity, response.getString("msg"));
                            }
                        }
                        catch (Exception e)
                        {
                            T.showShort(activity, "数据解析失败:" + e.toString());
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Network and HTTP failures arrive here, and the list is left untouched.
                        T.showShort(activity, "获取数据失败:" + error.toString());
                    }
                }, params);
        // Tags the request with this adapter, which Volley's cancelAll(tag) matches.
        normalPostRequest.setTag(this);
        VolleyUtil.getQueue(activity).add(normalPostRequest);
    }

}
