/*
 * Pages through the comments of one product id: refresh fetches page 1, loadMore fetches the page
 * after the last one loaded, and hasMore compares that page with the page count the server
 * reported. Each call posts the request synchronously, parses the JSON with Gson and then updates
 * page and maxPage from the response.
 */
package com.velralio.eoutdoor.video.datasource;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velralio.eoutdoor.entity.ResultList;
import com.velralio.eoutdoor.utils.HttpRequestUtils;
import com.velralio.eoutdoor.video.entity.Comment;
import com.shizhefei.mvc.IDataSource;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentDataSource implements IDataSource<List<Comment>>{

	private int page = 1;
	
	/**
	 * Holds 10 only until the first response replaces it with the server's pagecount.
	 */
	private int maxPage = 10;
	
	private String prodid;
	
	public CommentDataSource(String prodid){
		this.prodid = prodid;
	}
	
	@Override
	public List<Comment> refresh() throws Exception {
		return loadComments(1);
	}

	@Override
	public List<Comment> loadMore() throws Exception {
		return loadComments(page+1);
	}
	
	private List<Comment> loadComments(int page) throws Exception {
		List<Comment> comments= new ArrayList<Comment>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("prodid", prodid);
		params.put("currentpageindex", page+"");
		params.put("pagesize", "10");
		String json = HttpRequestUtils.sendHttpClientPost("http://api.example/api/appapi.aspx?action=prodmessagelist", params, "utf-8");
		Log.i("test", "json====" + json);
		Gson gson = new Gson();
		Type type = new TypeToken<ResultList<Comment>>() {
		}.getType();
		ResultList<Comment> msg = gson.fromJson(json, type);
		// On a failed response an empty list is returned, yet page and maxPage are still updated
		// below.
		if (msg.isSuccess()) {
			comments = (ArrayList<Comment>) msg.getItems();
		} else {
			Log.i("test", "失败原因:" + msg.getMsg());
			Log.i("products", "products:" + comments);
		}
		
		this.maxPage = msg.getPagecount();
		this.page = page;
		return comments;
	}

	@Override
	public boolean hasMore() {
		// Example: with pagecount 3, refresh leaves page at 1 so this is true; two loadMore calls
		// reach page 3 and it returns false.
		if(page < maxPage){
			return true;
		}
		return false;
	}

}
