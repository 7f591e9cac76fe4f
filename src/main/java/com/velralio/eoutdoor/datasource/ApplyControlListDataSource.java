/*
 * Loads one user's device-control entries page by page by POSTing form parameters to an HTTP
 * endpoint and parsing the JSON reply with Gson, ten per page. refresh asks for page 1 and
 * loadMore for the page after the last one loaded, and each load stores the server's page count
 * for hasMore.
 */
package com.velralio.eoutdoor.datasource;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velralio.eoutdoor.entity.ApplyControl;
import com.velralio.eoutdoor.entity.ResultList;
import com.velralio.eoutdoor.utils.HttpRequestUtils;
import com.shizhefei.mvc.IDataSource;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyControlListDataSource implements IDataSource<List<ApplyControl>> {
	private int page = 1;
	/**
	 * Stays 10 until the first response replaces it with the server's page count.
	 */
	private int maxPage = 10;
	private String userid;
	private List<ApplyControl> applyControls;
	
	public ApplyControlListDataSource() {
	}
	
	public ApplyControlListDataSource(String userid) {
		this.userid=userid;
	}

	@Override
	public List<ApplyControl> refresh() throws Exception {
		return loadApplyControls(1);
	}

	@Override
	public List<ApplyControl> loadMore() throws Exception {
		return loadApplyControls(page + 1);
	}

	/**
	 * 获取设备的控制列表信息
	 * @param page 页数
	 */
	private List<ApplyControl> loadApplyControls(int page) throws Exception {
		applyControls = new ArrayList<ApplyControl>();
		//格式化请求参数值
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid",userid);
		params.put("currentpageindex", page+"");
		params.put("pagesize", 10+"");
		//参数，字符编码
		String json = HttpRequestUtils.sendHttpClientPost("http://server.example/api/appapi.aspx?action=equipmentcontrollist2", params, "utf-8");
		Log.i("test", "json===="+json);
		
		Gson gson = new Gson();
		Type type = new TypeToken<ResultList<ApplyControl>>() {}.getType();
		ResultList<ApplyControl> msg = gson.fromJson(json, type);
		// When the reply is not a success, an empty list is returned, yet page and maxPage below
		// are still updated.
		if(msg.isSuccess()){
	        applyControls= (ArrayList<ApplyControl>)msg.getItems();
		}else{
			Log.i("test", "失败原因:"+msg.getMsg());
		}
		maxPage = msg.getPagecount();
		// Reached only if the request and parsing did not throw, so a failed loadMore leaves page
		// unchanged and the next call asks for the same page again.
		this.page = page;
		return applyControls;
	}

	@Override
	public boolean hasMore() {
		return page < maxPage;
	}

}
