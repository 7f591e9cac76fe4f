package com.shizhefei.mvc;

/**
 * Replacement of shizhefei MVCHelper (not served here): where a paged list's data comes from.
 * Both loads run on a background thread.
 */
public interface IDataSource<DATA> {

	DATA refresh() throws Exception;

	DATA loadMore() throws Exception;

	boolean hasMore();
}
