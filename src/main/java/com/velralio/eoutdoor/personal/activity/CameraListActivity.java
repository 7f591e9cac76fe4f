/*
 * Shows the user's cameras in a pull-to-refresh list and lets each row either open a detail screen
 * or be renamed. initView connects a CameraListAdapter to an MVCPullrefshHelper fed by a
 * CameraDataSource, and the adapter's click callbacks handle navigation and renaming. A rename
 * goes through updateDeviceName, which posts the new name with Volley. When the JSON reply carries
 * a success flag, it reloads the list through the same helper. onDestroy releases the helper that
 * initView created.
 */
package com.velralio.eoutdoor.personal.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.velralio.eoutdoor.personal.adapter.CameraListAdapter;
import com.velralio.eoutdoor.personal.datasource.CameraDataSource;
import com.velralio.eoutdoor.personal.entity.Device;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.velralio.eoutdoor.view.TitleBarStyle;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCPullrefshHelper;
import com.videogo.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CameraListActivity extends BaseActivity {
    @ViewInject(R.id.camera_listview)
    private PullToRefreshListView mListView;
    /**
     * Shared by the list helper and the click callbacks; getItem(position) on it resolves a tapped
     * row to its Device.
     */
    private CameraListAdapter mAdapter = null;
    private String TAG = "CameraListActivity";
    private Context mContext;
    /**
     * Owns loading and pull-to-refresh for the list; created in initView and released in
     * onDestroy.
     */
    private MVCHelper<List<Device>> listViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.personal_activity_cameralist);
        // The caller's intent must carry extras with a "flag" entry; its value becomes the
        // title-bar text.
        String flag=(String) getIntent().getExtras().get("flag");
        TitleBarStyle.setStyle(this, 0, flag,null);
        // Injection must follow setContentView so that mListView is found in the inflated layout.
        // It must also come before initView, which hands mListView to the helper.
        ViewUtils.inject(this);
        initView();

        // Clears all pending notifications each time this screen is created.
        Utils.clearAllNotification(this);
    }



    private void initView() {
        mContext = this;
        mAdapter = new CameraListAdapter(this);
        mAdapter.setOnClickListener(new CameraListAdapter.OnClickListener() {
            @Override
            public void onPlayClick(BaseAdapter adapter, View view, int position) {
                Device cameraInfo=mAdapter.getItem(position);
                // The detail screen receives the device number and display name as the
                // "equipmentno" and "prodname" extras.
                Intent intent =new Intent(mContext,CameraDetailActivity.class);
                intent.putExtra("equipmentno",cameraInfo.getEquipmentno());
                intent.putExtra("prodname",cameraInfo.getEquipmentname());
                startActivity(intent);
            }

            @Override
            public void onReNameClick(BaseAdapter adapter, View view, final int position) {
                // Declared final so the dialog's positive-button listener, which runs later, can
                // read this device's id.
                final Device cameraInfo=mAdapter.getItem(position);

                final EditText inputName = new EditText(mContext);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext,android.app.AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle("请输入新的设备名称：").setView(inputName)
                        .setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the trimmed text; no emptiness check is made here, so a blank
                        // entry is posted as an empty name.
                        updateDeviceName(cameraInfo.getEquipmentid(),inputName.getText().toString().trim());
                    }
                });
                builder.show();
            }
        });
        // The helper drives the pull-to-refresh view: the data source loads List<Device> data, the
        // helper hands it to mAdapter, and refresh() starts the first load.
        listViewHelper = new MVCPullrefshHelper<List<Device>>(mListView);
        listViewHelper.setDataSource(new CameraDataSource(this));
        listViewHelper.setAdapter(mAdapter);
        listViewHelper.refresh();
    }


    /**
     * Posts equipmentid and equipmentname as form parameters. The JSON reply holds a boolean
     * "success" and, when that is false, a "msg" shown to the user.
     */
    private void updateDeviceName(int equipmentId,String deviceName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("equipmentid", String.valueOf(equipmentId));
        params.put("equipmentname", deviceName);

        Request<JSONObject> request = new NormalPostRequest(Request.Method.POST, "http://api-server.example/api/appapi.aspx?action=upequipment",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "response:" + response.toString());

                        try {
                            // getBoolean throws if "success" is missing or not a boolean, which
                            // lands in the catch below and shows a parse-failure toast.
                            boolean success = response.getBoolean("success");

                            if (success) {
                                T.showShort(mContext, "修改成功！");
                                // Re-attaching the adapter and refreshing reloads the list from
                                // the data source so the new name appears.
                                listViewHelper.setAdapter(mAdapter);
                                listViewHelper.refresh();
                            } else {
                                T.showShort(mContext, response.getString("msg"));
                            }

                        } catch (Exception e) {
                            T.showShort(mContext, "数据解析失败:" + e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors show a generic string resource rather than the error
                // detail.
                T.showLong(mContext, getString(R.string.net_error_tip));
            }
        }, params);
        // Tagging with the activity lets the queue find this request by tag, for example through
        // cancelAll(tag).
        request.setTag(this);
        VolleyUtil.getQueue(this).add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // listViewHelper is set in initView, which onCreate always calls, so it is non-null here.
        listViewHelper.destory();
    }

}
