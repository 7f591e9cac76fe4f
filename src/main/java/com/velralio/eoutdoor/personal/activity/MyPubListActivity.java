/*
 * Shows the signed-in user's published products in a pull-to-refresh list, and opens a product's
 * detail screen when a row is tapped. onCreate sets the custom title and injects views, then init
 * connects an MVCPullrefshHelper to a data source built from the stored user id and to the
 * adapter, so the helper loads results into the adapter. The list is reloaded in init, again on
 * every onResume, and the helper is torn down in onDestroy.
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
import com.velralio.eoutdoor.personal.adapter.MyPubListAdapter;
import com.velralio.eoutdoor.personal.datasource.MyPubListDataSource;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.video.activity.ProductDetailActivity;
import com.velralio.eoutdoor.video.entity.Product;
import com.velralio.eoutdoor.view.TitleBarStyle;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCPullrefshHelper;

import java.util.List;

public class MyPubListActivity extends BaseActivity {

	@ViewInject(R.id.pullToRefreshListView)
	private PullToRefreshListView refreshListView;

	private MyPubListAdapter myPubListAdapter;
	private MVCHelper<List<Product>> listViewHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the window feature to be requested before setContentView and throws if
		// it comes after.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.personal_activity_my_pub);
		TitleBarStyle.setStyle(this, 0, "我的发布", null);
		// Injection runs after setContentView so the @ViewInject field can find its view; init
		// depends on refreshListView being non-null.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		myPubListAdapter = new MyPubListAdapter(this);
		listViewHelper = new MVCPullrefshHelper<List<Product>>(refreshListView);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Worked example: tapping the first product row reports position 1, which maps to
				// adapter item 0.
				Intent intent = new Intent(MyPubListActivity.this,
						ProductDetailActivity.class);
				// the pull-to-refresh header takes list position 0
				Product product = myPubListAdapter.getItem(position - 1);
				intent.putExtra("prodid", product.getProdid());
				intent.putExtra("equipmentno", product.getEquipmentno());
				intent.putExtra("prodname", product.getProdname());
				intent.putExtra("prodimg", product.getProdpic());
				startActivity(intent);
			}
		});
		// The user id is read once here, so the data source keeps that id for the life of this
		// activity.
		String userid = PreferenceUtils.getPrefString(this, "userid", "");
		listViewHelper.setDataSource(new MyPubListDataSource(userid));
		listViewHelper.setAdapter(myPubListAdapter);
		listViewHelper.refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first start this runs right after the refresh in init, so the list loads twice; later
		// it reloads after returning from the detail screen.
		listViewHelper.refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listViewHelper.destory();
	}

}
