/*
 * Fetches the given user's purchase list ten items a page. refresh loads page 1 and loadMore loads
 * one past the last page reached. Each load POSTs userid, page index and size, reads the
 * Gson-parsed ResultList, and stores the server's page count so hasMore can compare it with the
 * current page.
 */
package com.velralio.eoutdoor.personal.datasource;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velralio.eoutdoor.entity.ResultList;
import com.velralio.eoutdoor.product.entity.Buy;
import com.velralio.eoutdoor.utils.HttpRequestUtils;
import com.shizhefei.mvc.IDataSource;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBuyListDataSource implements IDataSource<List<Buy>>{
	private String userid;
	private int page = 1;
	private int maxPage = 10;
	public MyBuyListDataSource(String userid) {
		this.userid = userid;
	}

	@Override
	public List<Buy> refresh() throws Exception {
		return loadBuys(1);
	}

	@Override
	public List<Buy> loadMore() throws Exception {
		return loadBuys(page + 1);
	}

	private List<Buy> loadBuys(int page) throws Exception {
		List<Buy> buys = new ArrayList<Buy>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("currentpageindex", page + "");
		params.put("pagesize", "10");
		String json = HttpRequestUtils.sendHttpClientPost(
				"http://api.example/api/appapi.aspx?action=mypurchaselist", params, "utf-8");
		Log.i("test", "json====" + json);
		Gson gson = new Gson();
		Type type = new TypeToken<ResultList<Buy>>(){}.getType();
		ResultList<Buy> msg = gson.fromJson(json, type);
		if (msg.isSuccess()) {
			buys = msg.getItems();
		}
		// Worked example: refresh with a page count of 3 leaves page 1 and hasMore true; two
		// loadMore calls reach page 3 and hasMore turns false.
		maxPage = msg.getPagecount();
		this.page = page;
		return buys;
	}

	@Override
	public boolean hasMore() {
		return page < maxPage;
	}



}
