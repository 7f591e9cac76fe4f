/*
 * Fetches the given user's own product list ten items a page through the myproductlist action, in
 * the same way as the purchase list source. refresh restarts at page 1, loadMore asks for the page
 * after the last one reached, and hasMore compares that page with the page count from the latest
 * reply.
 */
package com.velralio.eoutdoor.personal.datasource;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velralio.eoutdoor.entity.ResultList;
import com.velralio.eoutdoor.utils.HttpRequestUtils;
import com.velralio.eoutdoor.video.entity.Product;
import com.shizhefei.mvc.IDataSource;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPubListDataSource implements IDataSource<List<Product>>{
	private String userid;
	private int page = 1;
	private int maxPage = 10;
	public MyPubListDataSource(String userid) {
		this.userid = userid;
	}

	@Override
	public List<Product> refresh() throws Exception {
		return loadProducts(1);
	}

	@Override
	public List<Product> loadMore() throws Exception {
		return loadProducts(page + 1);
	}

	private List<Product> loadProducts(int page) throws Exception {
		List<Product> advertisingList = new ArrayList<Product>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("currentpageindex", page + "");
		params.put("pagesize", "10");
		String json = HttpRequestUtils.sendHttpClientPost(
				"http://api.example/api/appapi.aspx?action=myproductlist", params, "utf-8");
		Log.i("test", "json====" + json);
		Gson gson = new Gson();
		Type type = new TypeToken<ResultList<Product>>(){}.getType();
		ResultList<Product> msg = gson.fromJson(json, type);
		// When the reply reports failure the method returns the empty list created above, yet page
		// and page count still update from that reply.
		if (msg.isSuccess()) {
			advertisingList = msg.getItems();
		}
		maxPage = msg.getPagecount();
		this.page = page;
		return advertisingList;
	}

	@Override
	public boolean hasMore() {
		return page < maxPage;
	}
}
