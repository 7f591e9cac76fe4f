/*
 * Loads the hot cities from the server into a grid and returns the tapped one to the caller. The
 * grid's adapter shares hotCityList with getHotCity, which refills it from the reply and notifies
 * the adapter. A failed reply shows its msg, and a parse or network failure shows a tip while the
 * grid stays as it was.
 */
package com.velralio.eoutdoor.locate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.velralio.eoutdoor.entity.ResultList;
import com.velralio.eoutdoor.locate.adapter.HotCityGridAdapter;
import com.velralio.eoutdoor.locate.entity.HotCity;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.utils.API;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.velralio.eoutdoor.view.TitleBarStyle;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 切换城市: a grid of the hot cities; the city tapped becomes the stored "city" and goes back to
 * the caller with result code 2 and extra "city".
 */
public class CityChangeActivity extends BaseActivity {
	/**
	 * Callers compare the resultCode in onActivityResult with this value before reading the city
	 * extra.
	 */
	public static final int RESULT_CITY = 2;
	private GridView gv_hot_city;
	private List<HotCity> hotCityList = new ArrayList<HotCity>();
	private HotCityGridAdapter hotCityGridAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_city_change);
		TitleBarStyle.setStyle(this, 0, getString(R.string.city_change_title), null);
		gv_hot_city = (GridView) findViewById(R.id.gv_hot_city);
		// The adapter holds this same list object, so refilling it and calling
		// notifyDataSetChanged updates the grid.
		hotCityGridAdapter = new HotCityGridAdapter(this, hotCityList);
		gv_hot_city.setAdapter(hotCityGridAdapter);
		gv_hot_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String city = hotCityGridAdapter.getItem(position).getCityname();
				// The pick is saved before returning, so it stays even if the caller ignores the
				// result.
				PreferenceUtils.setPrefString(CityChangeActivity.this, "city", city);
				Intent data = new Intent();
				data.putExtra("city", city);
				setResult(RESULT_CITY, data);
				finish();
			}
		});
		getHotCity();
	}

	private void getHotCity() {
		// A GET with null params: nothing is sent besides the address.
		Request<JSONObject> request = new NormalPostRequest(Request.Method.GET, API.GET_HOTCITY,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// The TypeToken keeps the generic element type, so Gson builds HotCity
							// items rather than maps.
							Type type = new TypeToken<ResultList<HotCity>>() { }.getType();
							ResultList<HotCity> result = new Gson().fromJson(response.toString(), type);
							if (result.isSuccess()) {
								// Clearing first makes a reload replace the cities instead of
								// adding duplicates; a success reply without items throws in
								// addAll and ends in the parse-failure tip.
								hotCityList.clear();
								hotCityList.addAll(result.getItems());
								hotCityGridAdapter.notifyDataSetChanged();
							} else {
								T.showShort(CityChangeActivity.this, result.getMsg());
							}
						} catch (Exception e) {
							T.showShort(CityChangeActivity.this, "数据解析失败：" + e.toString());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						T.showShort(CityChangeActivity.this, getString(R.string.net_error_tip));
					}
				}, null);
		// Tagging with the activity lets its pending requests be picked out of the shared queue.
		request.setTag(this);
		VolleyUtil.getQueue(this).add(request);
	}
}
