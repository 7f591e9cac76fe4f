/*
 * Supplies pages of Buy items to a list that refreshes and loads more, by posting to the
 * purchase-list endpoint and parsing the JSON reply with Gson. refresh asks for page 1 and
 * loadMore asks for the page after the last one loaded. Both go through loadBuys, which records
 * the server's page count and the page just loaded. hasMore compares those two fields, so it only
 * holds after a load has run.
 */
package com.velralio.eoutdoor.product.datasource;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velralio.eoutdoor.entity.ResultList;
import com.velralio.eoutdoor.product.entity.Buy;
import com.velralio.eoutdoor.utils.API;
import com.velralio.eoutdoor.utils.HttpRequestUtils;
import com.shizhefei.mvc.IDataSource;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 需求列表下拉到底自动加载
 */
public class BuyListDataSource implements IDataSource<List<Buy>> {
	/**
	 * Overwritten at the end of each load, so after refresh the next loadMore requests page 2.
	 */
	private int page = 1;
	/**
	 * This default of 10 only matters before the first reply, which replaces it with the server's
	 * page count.
	 */
	private int maxPage = 10;
	private List<Buy> buys;
	private Map<String, String> params;

	public BuyListDataSource() {
		super();
		this.params = new HashMap<String, String>();
	}

	/**
	 * The map is kept as given, so each load writes currentpageindex and pagesize into the
	 * caller's map.
	 */
	public BuyListDataSource(Map<String, String> params) {
		super();
		this.params = params;
	}

	@Override
	public List<Buy> refresh() throws Exception {
		return loadBuys(1);
	}

	@Override
	public List<Buy> loadMore() throws Exception {
		return loadBuys(page + 1);
	}

	/**
	 * The field page is set only after parsing succeeds, so if the request throws, the next
	 * loadMore retries the same page.
	 */
	private List<Buy> loadBuys(int page) throws Exception {
		// A new list each time means a failed reply returns an empty list, not the previous page.
		buys = new ArrayList<Buy>();
		params.put("currentpageindex", page + "");
		params.put("pagesize", "10");
		String json = HttpRequestUtils.sendHttpClientPost(
				API.PURCHASE_LIST, params, "utf-8");
		Log.i("test", "json====" + json);
		Gson gson = new Gson();
		Type type = new TypeToken<ResultList<Buy>>() {
		}.getType();
		final ResultList<Buy> msg = gson.fromJson(json, type);
		if (msg.isSuccess()) {
			buys = msg.getItems();
		} else {
			Log.i("test", "失败原因:" + msg.getMsg());
		}
		// This is taken even when the reply reports failure. For example, a page count of 3 after
		// loading page 3 makes hasMore false, since 3 < 3 fails.
		maxPage = msg.getPagecount();
		this.page = page;
		return buys;
	}

	@Override
	public boolean hasMore() {
		return page < maxPage;
	}
}
