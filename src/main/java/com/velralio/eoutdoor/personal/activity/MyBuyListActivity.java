/*
 * Lists the signed-in user's purchase requests in a pull-to-refresh list and opens
 * BuyDetailActivity for a tapped row. initView creates the adapter and an MVCPullrefshHelper,
 * wires item clicks, and feeds the helper a MyBuyListDataSource built from the stored user id.
 * onResume notifies the adapter and reloads, so the list is fetched again each time the screen
 * returns to the foreground. onDestroy releases the helper.
 */
package com.velralio.eoutdoor.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.velralio.eoutdoor.personal.adapter.MyBuyListAdapter;
import com.velralio.eoutdoor.personal.datasource.MyBuyListDataSource;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.product.activity.BuyDetailActivity;
import com.velralio.eoutdoor.product.entity.Buy;
import com.velralio.eoutdoor.view.TitleBarStyle;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCPullrefshHelper;

import java.util.List;

public class MyBuyListActivity extends BaseActivity {
	@ViewInject(R.id.pullToRefreshListView)
	private PullToRefreshListView refreshListView;
	private MyBuyListAdapter myBuyListAdapter;
	private MVCHelper<List<Buy>> listViewHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.personal_activity_my_buy);
		TitleBarStyle.setStyle(this, 0, "我的求购",null);
		ViewUtils.inject(this);
		initView();

	}

	private void initView() {
		myBuyListAdapter = new MyBuyListAdapter(this);
		listViewHelper = new MVCPullrefshHelper<List<Buy>>(refreshListView);
		
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(MyBuyListActivity.this, BuyDetailActivity.class);
				// the pull-to-refresh header occupies position 0
				intent.putExtra("id", myBuyListAdapter.getItem(position-1).getId());
				startActivity(intent);
			}
		});
		// An empty user id is used when none is stored.
		String userid = PreferenceUtils.getPrefString(this, "userid", "");
		listViewHelper.setDataSource(new MyBuyListDataSource(userid));
		listViewHelper.setAdapter(myBuyListAdapter);
		listViewHelper.refresh();

	}
	@Override
	protected void onResume() {
		super.onResume();		
		// onResume also runs right after onCreate, so the first load started in initView is
		// followed by a second refresh here.
		myBuyListAdapter.notifyDataSetChanged();
		listViewHelper.refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listViewHelper.destory();
	}
}
