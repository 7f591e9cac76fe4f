/*
 * Shows a pull-to-refresh grid of recommended products: an MVCPullrefshHelper binds the grid to a
 * ProductDataSource and a RecommendAttentionListAdapter, then loads the first page when the screen
 * opens. The helper is released in onDestroy.
 */
package com.velralio.eoutdoor.personal.activity;

import android.os.Bundle;
import android.view.Window;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.velralio.eoutdoor.personal.adapter.RecommendAttentionListAdapter;
import com.velralio.eoutdoor.video.datasource.ProductDataSource;
import com.velralio.eoutdoor.video.entity.Product;
import com.velralio.eoutdoor.view.TitleBarStyle;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCPullrefshHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐关注列表界面
 *
 */
public class RecommendAttentionListActivity extends BaseActivity {
	@ViewInject(R.id.pullToRefreshListView)
	private PullToRefreshGridView gv_recommend_attention;
	private RecommendAttentionListAdapter recommendAttentionListAdapter;
	/**
	 * Created in initView and released in onDestroy; it drives loading and refreshing for the
	 * grid.
	 */
	private MVCHelper<List<Product>> recommendListViewHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//使用自定义标题，要放在setContentView()的上面
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(R.layout.personal_activity_attention_list);
		TitleBarStyle.setStyle(this, 0, "推荐关注",null);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		recommendAttentionListAdapter = new RecommendAttentionListAdapter(this);
		recommendListViewHelper = new MVCPullrefshHelper<List<Product>>(gv_recommend_attention);
		// All values are strings because the data source takes a String map; the first request
		// asks for page 1 with 12 items.
		Map<String, String> params = new HashMap<String, String>();
		params.put("keytypename", "");
		params.put("typeid", "0");
		params.put("currentpageindex", "1");
		params.put("pagesize", "12");
		params.put("Istj", "1");
		recommendListViewHelper.setDataSource(new ProductDataSource(params));
		recommendListViewHelper.setAdapter(recommendAttentionListAdapter);
		// Triggers the initial load, so it comes after both the data source and the adapter are
		// set.
		recommendListViewHelper.refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the single helper built in initView, ending its work when the activity is
		// destroyed.
		recommendListViewHelper.destory();
	}

}
