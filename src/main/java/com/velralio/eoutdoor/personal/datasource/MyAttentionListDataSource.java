/*
 * Pages through an attention list for a shizhefei MVC list, keeping page and page count as the
 * other data sources do, except that the request parameters come from the caller. Each load writes
 * currentpageindex into that one map and POSTs it as is, so any other fields, such as a page size,
 * must already be in it.
 */
package com.velralio.eoutdoor.personal.datasource;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velralio.eoutdoor.entity.ResultList;
import com.velralio.eoutdoor.personal.entity.Attention;
import com.velralio.eoutdoor.utils.HttpRequestUtils;
import com.shizhefei.mvc.IDataSource;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAttentionListDataSource implements IDataSource<List<Attention>>{
	private Map<String, String> params = new HashMap<String, String>();
	private int page = 1;
	private int maxPage = 10;
	public MyAttentionListDataSource() {
	}
	public MyAttentionListDataSource(Map<String, String> params) {
		// The map is kept, not copied, so the caller's map is the one later loads write the page
		// index into.
		this.params = params;
	}

	@Override
	public List<Attention> refresh() throws Exception {
		return loadAttentions(1);
	}

	@Override
	public List<Attention> loadMore() throws Exception {
		return loadAttentions(page + 1);
	}

	private List<Attention> loadAttentions(int page) throws Exception {
		List<Attention> attentions = new ArrayList<Attention>();
		params.put("currentpageindex", page + "");
		String json = HttpRequestUtils.sendHttpClientPost(
				"http://api.example/api/appapi.aspx?action=attentionlist", params, "utf-8");
		Log.i("test", "json====" + json);
		Gson gson = new Gson();
		Type type = new TypeToken<ResultList<Attention>>() {
		}.getType();
		ResultList<Attention> msg = gson.fromJson(json, type);
		if (msg.isSuccess()) {
			attentions = msg.getItems();
		}
		maxPage = msg.getPagecount();
		this.page = page;
		return attentions;
	}

	@Override
	public boolean hasMore() {
		return page < maxPage;
	}
}
