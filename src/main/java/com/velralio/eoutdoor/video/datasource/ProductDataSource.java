/*
 * Pages through products using caller-supplied filter params; refresh loads page 1, loadMore the
 * next page, and hasMore compares the last loaded page with the server's page count. Each load
 * blocks on the HTTP post, then parses the JSON with Gson.
 */
package com.velralio.eoutdoor.video.datasource;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velralio.eoutdoor.entity.ResultList;
import com.velralio.eoutdoor.utils.HttpRequestUtils;
import com.velralio.eoutdoor.video.entity.Product;
import com.shizhefei.mvc.IDataSource;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductDataSource implements IDataSource<List<Product>>{

	/**
	 * The caller's map is kept and written into: each load overwrites its currentpageindex and
	 * pagesize entries, so the caller sees those values afterwards.
	 */
	private Map<String, String> params;
	
	private int page = 1;
	
	private int maxPage = 10;
	
	public ProductDataSource( Map<String, String> params){
		this.params = params;
	}
	
	@Override
	public List<Product> refresh() throws Exception {
		return loadProducts(1);
	}

	@Override
	public List<Product> loadMore() throws Exception {
		return loadProducts(page+1);
	}

	@Override
	public boolean hasMore() {
		if(page < maxPage){
			return true;
		}
		return false;
	}
	
	/**
	 * The page argument shadows the field, which is set only after the response has been parsed,
	 * so a thrown exception leaves the paging position unchanged.
	 */
	private List<Product> loadProducts(int page) throws Exception {
		List<Product> products = new ArrayList<Product>();
		params.put("currentpageindex", page+"");
		params.put("pagesize", "10");
		String json = HttpRequestUtils.sendHttpClientPost("http://api.example/api/appapi.aspx?action=productlist", params, "utf-8");
		Log.i("test", "json====" + json);
		Gson gson = new Gson();
		Type type = new TypeToken<ResultList<Product>>() {
		}.getType();
		ResultList<Product> msg = gson.fromJson(json, type);
		// A failed response yields an empty list while page and maxPage still take the response's
		// values.
		if (msg.isSuccess()) {
			products = (ArrayList<Product>) msg.getItems();
		} else {
			Log.i("test", "失败原因:" + msg.getMsg());
			Log.i("products", "products:" + products);
		}
		
		this.maxPage = msg.getPagecount();
		this.page = page;
		return products;
	}
}
