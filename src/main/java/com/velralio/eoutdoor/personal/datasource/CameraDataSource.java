/*
 * Pages through the stored account's equipment list for a shizhefei MVC list. refresh and loadMore
 * both go through loadCameras, which POSTs the username and page index and parses the ResultList
 * reply with Gson. It then records the page reached and the server's page count. hasMore compares
 * those two fields; before any load it returns true, since page 1 is below the initial maxPage of
 * 10.
 */
package com.velralio.eoutdoor.personal.datasource;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velralio.eoutdoor.entity.ResultList;
import com.velralio.eoutdoor.personal.entity.Device;
import com.velralio.eoutdoor.personal.utils.PreferenceConstants;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.utils.HttpRequestUtils;
import com.shizhefei.mvc.IDataSource;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraDataSource implements IDataSource<List<Device>> {
    private Context mContext;
    private int page = 1;
    private int maxPage = 10;

    public CameraDataSource(Context context) {
        this.mContext = context;
    }

    @Override
    public List<Device> refresh() throws Exception {
        return loadCameras(1);
    }

    @Override
    public List<Device> loadMore() throws Exception {
        return loadCameras(page + 1);
    }

    private List<Device> loadCameras(int page) throws Exception {
        List<Device> cameras = new ArrayList<Device>();
        Map<String, String> params = new HashMap<String, String>();
        // Without a stored account preference the request is sent with the username "3".
        String username = PreferenceUtils.getPrefString(mContext, PreferenceConstants.ACCOUNT, "3");
        params.put("username", username);
        params.put("currentpageindex", page + "");
        params.put("pagesize", "10");
        String json = HttpRequestUtils.sendHttpClientPost("http://api.example/api/appapi.aspx?action=equipmentlist", params,
                "utf-8");
        Log.i("test", "json====" + json);
        Gson gson = new Gson();
        Type type = new TypeToken<ResultList<Device>>() {
        }.getType();
        ResultList<Device> msg = gson.fromJson(json, type);
        if (msg.isSuccess()) {
            cameras = msg.getItems();
        }
        // maxPage and page change only after a reply parses, so a thrown request leaves the next
        // loadMore asking for the same page; on an unsuccessful reply they still update while the
        // empty list is returned.
        maxPage = msg.getPagecount();
        this.page = page;
        return cameras;
    }

    @Override
    public boolean hasMore() {
        return page < maxPage;
    }

}
