/*
 * Shows a pull-to-refresh list of ApplyControl records for the user id saved in preferences.
 * onCreate sets the custom title, inflates the layout and injects views, then initView hands an
 * adapter and a data source to an MVC helper that loads the list. Each resume reloads, and destroy
 * releases the helper.
 */
package com.velralio.eoutdoor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.adapter.ApplyControlListAdapter;
import com.velralio.eoutdoor.datasource.ApplyControlListDataSource;
import com.velralio.eoutdoor.entity.ApplyControl;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.view.TitleBarStyle;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCPullrefshHelper;

import java.util.List;

public class ApplyControlListActivity extends BaseActivity{
	
	@ViewInject(R.id.pullToRefreshListView)
	private PullToRefreshListView refreshListView;
	private ApplyControlListAdapter applyControlListAdapter;
	private MVCHelper<List<ApplyControl>> listViewHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.personal_activity_my_buy);
		TitleBarStyle.setStyle(this, 0,"权限申请通知", null);
		// Injection must follow setContentView, because the annotated list view is looked up in
		// the inflated layout, and initView needs that injected field.
		ViewUtils.inject(this);
		initView();
	}

	private void initView(){
		applyControlListAdapter=new ApplyControlListAdapter(this);
		listViewHelper=new MVCPullrefshHelper<List<ApplyControl>>(refreshListView);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}			
			
		});
		// When no user id has been saved, an empty string is passed to the data source as is.
		String userid = PreferenceUtils.getPrefString(this, "userid", "");
		listViewHelper.setDataSource(new ApplyControlListDataSource(userid));
		listViewHelper.setAdapter(applyControlListAdapter);
		listViewHelper.refresh();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		applyControlListAdapter.notifyDataSetChanged();
		// Reloads on every return to the screen, so on first start the refresh from onCreate is
		// followed at once by this one.
		listViewHelper.refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listViewHelper.destory();
	}
	
}
