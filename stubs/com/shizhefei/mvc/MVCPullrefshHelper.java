package com.shizhefei.mvc;

import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Replacement of shizhefei MVCHelper's pull-to-refresh helper (not served here): shows the
 * adapter in the widget's list or grid, refreshes on a pull and loads the next page when the
 * end of the list shows.
 */
public class MVCPullrefshHelper<DATA> extends MVCHelper<DATA> {

	private final PullToRefreshBase<?> pullToRefreshView;

	public MVCPullrefshHelper(PullToRefreshBase<?> pullToRefreshView) {
		this.pullToRefreshView = pullToRefreshView;
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				refresh();
			}
		});
		if (pullToRefreshView instanceof PullToRefreshAdapterViewBase) {
			((PullToRefreshAdapterViewBase<?>) pullToRefreshView).setOnLastItemVisibleListener(
					new PullToRefreshBase.OnLastItemVisibleListener() {
						@Override
						public void onLastItemVisible() {
							loadMore();
						}
					});
		}
	}

	@Override
	public void setAdapter(IDataAdapter<DATA> adapter) {
		super.setAdapter(adapter);
		if (pullToRefreshView instanceof PullToRefreshAdapterViewBase && adapter instanceof ListAdapter) {
			((PullToRefreshAdapterViewBase<?>) pullToRefreshView).setAdapter((ListAdapter) adapter);
		}
	}

	@Override
	protected void onLoadEnd() {
		pullToRefreshView.onRefreshComplete();
	}
}
