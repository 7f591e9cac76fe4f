/*
 * Shows a pull-to-refresh list of products loaded for one user id and opens a product detail
 * screen when a row is tapped. newInstance stores the id in the arguments, onCreate reads it back,
 * and onCreateView builds the view once and wires an MVCPullrefshHelper that moves data from
 * MyPubListDataSource into the adapter. The helper refreshes when it is first built and again on
 * every resume, and it is torn down in onDestroy.
 */
package com.velralio.eoutdoor.video.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.personal.datasource.MyPubListDataSource;
import com.velralio.eoutdoor.video.activity.ProductDetailActivity;
import com.velralio.eoutdoor.video.adapter.CompanyProducListAdapter;
import com.velralio.eoutdoor.video.entity.Product;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCPullrefshHelper;

import java.util.List;

public class CompanyProductListFragment extends Fragment {

	private String userid;

	@ViewInject(R.id.pullToRefreshListView)
	private PullToRefreshListView refreshListView;

	private CompanyProducListAdapter myProductListAdapter;

	private MVCHelper<List<Product>> listViewHelper;
	
	/**
	 * The key "index" must match the one onCreate reads, or userid ends up empty.
	 */
	public static CompanyProductListFragment newInstance(String userid) {
		CompanyProductListFragment f = new CompanyProductListFragment();
		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putString("index", userid);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		 System.out.println("onCreate---------MyProductFragment");
		Bundle args = getArguments();
		// With no arguments at all, userid falls back to an empty string instead of null.
		userid = args != null ? args.getString("index", "") : "";
		
		super.onCreate(savedInstanceState);
	}

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 System.out.println("onCreateView---------MyProductFragment");
		// The root view is cached across onCreateView calls so the list and its loaded data
		// survive. An Android view can have only one parent, so the cached root is detached from
		// its old container before it is returned again.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = LayoutInflater.from(getActivity()).inflate(
					R.layout.video_fragment_myproduct, null);
			// Injection fills refreshListView, which initView uses at once, so it must run first.
			ViewUtils.inject(this, rootView);
			initView();
		}
		return rootView;
	}

	private void initView() {
		myProductListAdapter = new CompanyProducListAdapter(getActivity());
		
		listViewHelper = new MVCPullrefshHelper<List<Product>>(refreshListView);
		
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
				// The code treats list position 1 as adapter item 0, so the tapped row's position
				// is shifted down by one before the lookup.
				Product product = myProductListAdapter.getItem(position-1);
				intent.putExtra("prodid", product.getProdid());
				intent.putExtra("equipmentno", product.getEquipmentno());
				intent.putExtra("prodname", product.getProdname());
				startActivity(intent);

			}
		});

		// userid is set in onCreate, which runs before onCreateView, so the data source gets the
		// argument value.
		listViewHelper.setDataSource(new MyPubListDataSource(userid));
		listViewHelper.setAdapter(myProductListAdapter);
		listViewHelper.refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		myProductListAdapter.notifyDataSetChanged();
		// On first display this refresh follows the one already started in initView, so the list
		// is requested twice.
		listViewHelper.refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs only on destroy, not when the view is dropped, matching the cached root view that
		// outlives it.
		listViewHelper.destory();
	}

}
