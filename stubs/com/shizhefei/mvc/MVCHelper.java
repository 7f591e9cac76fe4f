package com.shizhefei.mvc;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Replacement of shizhefei MVCHelper (not served here): loads a data source on a background
 * thread and hands each result to the adapter on the main thread, a refresh replacing the data
 * and a further page adding to it.
 */
public class MVCHelper<DATA> {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private IDataSource<DATA> dataSource;
	private IDataAdapter<DATA> adapter;
	private boolean loading;
	/** Counts the loads started; only the latest one's result is shown. */
	private int generation;
	private boolean destroyed;

	public void setDataSource(IDataSource<DATA> dataSource) {
		this.dataSource = dataSource;
	}

	public void setAdapter(IDataAdapter<DATA> adapter) {
		this.adapter = adapter;
	}

	public void refresh() {
		load(true);
	}

	public void loadMore() {
		if (dataSource != null && dataSource.hasMore()) {
			load(false);
		}
	}

	public void destory() {
		destroyed = true;
	}

	/** Called on the main thread when a load has ended. */
	protected void onLoadEnd() {
	}

	private void load(final boolean isRefresh) {
		// a refresh takes the place of a load still running (e.g. of an older data source)
		if (loading && !isRefresh || dataSource == null) {
			return;
		}
		loading = true;
		final int mine = ++generation;
		final IDataSource<DATA> source = dataSource;
		new Thread(new Runnable() {
			@Override
			public void run() {
				DATA data = null;
				try {
					data = isRefresh ? source.refresh() : source.loadMore();
				} catch (Exception e) {
					Log.e("MVCHelper", "loading failed", e);
				}
				final DATA result = data;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mine != generation) {
							return;
						}
						loading = false;
						if (!destroyed && result != null && adapter != null) {
							adapter.notifyDataChanged(result, isRefresh);
						}
						onLoadEnd();
					}
				});
			}
		}).start();
	}
}
