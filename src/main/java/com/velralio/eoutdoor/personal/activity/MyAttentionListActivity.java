/*
 * Shows a paged grid of followed entries, either for the signed-in user or for another user passed
 * in by name. onCreate picks the title based on whether a "username" extra exists. initView builds
 * the request parameters, falling back to the stored account name, then gives a
 * MyAttentionListDataSource and the adapter to an MVCPullrefshHelper and starts the first load.
 * onDestroy releases the helper.
 */
package com.velralio.eoutdoor.personal.activity;

import android.os.Bundle;
import android.view.Window;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.velralio.eoutdoor.personal.adapter.MyAttentionListAdapter;
import com.velralio.eoutdoor.personal.datasource.MyAttentionListDataSource;
import com.velralio.eoutdoor.personal.entity.Attention;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.view.TitleBarStyle;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCPullrefshHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAttentionListActivity extends BaseActivity {
	@ViewInject(R.id.pullToRefreshListView)
	private PullToRefreshGridView refreshListView;
	private MyAttentionListAdapter myAttentionListAdapter;
	private MVCHelper<List<Attention>> listViewHelper;
	private String username;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.personal_activity_attention_list);
		// A null extra means the screen shows the signed-in user's own list; initView repeats the
		// same null check.
		username = getIntent().getStringExtra("username");
		if (username == null){
			TitleBarStyle.setStyle(this, 0, "我的关注",null);
		}
		else{
			TitleBarStyle.setStyle(this, 0, "他的关注",null);
		}
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		myAttentionListAdapter = new MyAttentionListAdapter(this);
		// 需要泛型，表示返回的数据类型
		listViewHelper = new MVCPullrefshHelper<List<Attention>>(refreshListView);

		// This runs after the title was chosen, so replacing username here does not change the
		// title.
		if (username == null)
			username = PreferenceUtils.getPrefString(this, "account", "");
		// 获取数据的数据源
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		// Fixed page size of 12 items per request, passed to the data source together with the
		// username.
		params.put("pagesize", "12");
		listViewHelper.setDataSource(new MyAttentionListDataSource(params));
		listViewHelper.setAdapter(myAttentionListAdapter);
		listViewHelper.refresh();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listViewHelper.destory();
	}

}
