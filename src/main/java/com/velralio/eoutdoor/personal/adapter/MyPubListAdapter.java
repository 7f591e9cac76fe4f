/*
 * Lists the user's published Product records, each with a picture, name, price line and add-time
 * text, plus edit and delete buttons. Edit starts SaleEditActivity with the product id from
 * getItemId. Delete shows a confirmation dialog, then POSTs the id through Volley. The row is
 * removed from the shared list only when the JSON reply has success set to true. notifyDataChanged
 * fills the list in pages or replaces it on refresh. The delete response edits the same list
 * afterwards.
 */
package com.velralio.eoutdoor.personal.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.personal.activity.SaleEditActivity;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.velralio.eoutdoor.video.entity.Product;
import com.shizhefei.mvc.IDataAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyPubListAdapter extends BaseAdapter implements IDataAdapter<List<Product>>
{
    private Activity activity;
    /**
     * Created in the constructor and never reassigned. It is changed only by notifyDataChanged and
     * by a successful delete.
     */
    private List<Product> list;
    private String TAG = "MyPubListAdapter";

    public MyPubListAdapter(Activity activity)
    {
        this.activity = activity;
        list = new ArrayList<Product>();
    }

    @Override
    public int getCount()
    {
        return list == null ? 0 : list.size();
    }

    @Override
    public Product getItem(int position)
    {
        // No bounds check, so an out-of-range position throws from List.get.
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The product id, which also serves as the "prodid" extra for SaleEditActivity.
        return list.get(position).getProdid();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewholder = null;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(activity).inflate(R.layout.personal_item_my_pub, null);
            viewholder = new ViewHolder();
            viewholder.iv_myproduct_photo = (ImageView) convertView.findViewById(R.id.iv_myproduct_photo);
            viewholder.tv_myproduct_name = (TextView) convertView.findViewById(R.id.tv_myproduct_name);
            viewholder.tv_myproduct_price = (TextView) convertView.findViewById(R.id.tv_myproduct_price);
            viewholder.tv_myproduct_address = (TextView) convertView.findViewById(R.id.tv_myproduct_address);
            viewholder.btn_edit = (Button) convertView.findViewById(R.id.btn_edit);
            viewholder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
            convertView.setTag(viewholder);
        }
        else
        {
            viewholder = (ViewHolder) convertView.getTag();
        }

        // Captured as final so the delete dialog works on this exact Product even after the row is
        // recycled.
        final Product advertising = list.get(position);
        // A null or empty picture loads the bundled drawable directly. Otherwise that drawable is
        // the placeholder while the remote picture loads.
        if (TextUtils.isEmpty(advertising.getProdpic())) {
            Picasso.with(activity).load(R.drawable.bj000).into(viewholder.iv_myproduct_photo);
        } else {
            Picasso.with(activity).load(advertising.getProdpic()).placeholder(R.drawable.bj000).into(viewholder.iv_myproduct_photo);
        }

        viewholder.tv_myproduct_name.setText(advertising.getProdname());
        // A fixed unit suffix is appended to the raw price. For example, a price of 12 shows as
        // "12万元/年".
        viewholder.tv_myproduct_price.setText(advertising.getProdprice() + "万元/年");
        // This view shows the product's add-time value.
        viewholder.tv_myproduct_address.setText(advertising.getAddtime());

        // Rebuilt on every bind so the captured position matches the item now in this row.
        viewholder.btn_edit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(activity, SaleEditActivity.class);
                // Passed as a long extra under "prodid", so the receiver must read it as a long.
                intent.putExtra("prodid", getItemId(position));
                activity.startActivity(intent);
            }
        });

        viewholder.btn_del.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Deletion runs only from the neutral button. The negative button just dismisses
                // the dialog.
                new AlertDialog.Builder(activity,
                        AlertDialog.THEME_HOLO_LIGHT).setMessage("确定要删除？")
                        .setNeutralButton("确定", new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                delete(advertising);

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener()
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
    public void notifyDataChanged(List<Product> data, boolean isRefresh)
    {
        // Refresh clears first; otherwise the incoming page is appended. For example, 20 items
        // plus 10 gives 30.
        if (isRefresh)
            list.clear();
        list.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public List<Product> getData()
    {
        // Returns the live list, not a copy, so outside edits bypass notifyDataSetChanged.
        return list;
    }

    /**
     * Nested, so the adapter can read its private view fields directly.
     */
    public class ViewHolder
    {
        private ImageView iv_myproduct_photo;

        private TextView tv_myproduct_name, tv_myproduct_price, tv_myproduct_address;
        private Button btn_edit, btn_del;
    }

    @Override
    public boolean isEmpty()
    {
        // Reads the list directly, which agrees with getCount because the list is never null.
        return list.isEmpty();
    }

    private void delete(final Product advertising)
    {
        // The id is sent as the decimal string parameter "prodid".
        final long id = advertising.getProdid();

        Map<String, String> params = new HashMap<String, String>();
        params.put("prodid", String.valueOf(id));

        NormalPostRequest normalPostRequest = new NormalPostRequest(
                Request.Method.POST,
                "http://shop.example/api/appapi.aspx?action=delprod",
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        Log.i(MyPubListAdapter.this.TAG, "response:" + response.toString());
                        try
                        {
                            // A missing or non-boolean "success" throws, and the catch below shows
                            // it as a parse failure.
                            boolean isSuccess = response.getBoolean("success");
                            if (isSuccess)
                            {
                                // Removes by equals() against the Product captured when the delete
                                // button was bound, then redraws the rows.
                                list.remove(advertising);
                                notifyDataSetChanged();
                                T.showShort(activity, "删除成功！");
                            }
                            else
                            {
                                // Shows the server's "msg" text. If that key is missing, the catch
                                // handles it.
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
                        // Network and HTTP errors leave the list unchanged and only show a toast.
                        T.showShort(activity, "获取数据失败:" + error.toString());
                    }
                }, params);
        // The adapter is the request tag, which Volley's cancelAll(tag) matches.
        normalPostRequest.setTag(this);
        VolleyUtil.getQueue(activity).add(normalPostRequest);
    }

}
