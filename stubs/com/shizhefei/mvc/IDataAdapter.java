package com.shizhefei.mvc;

/**
 * Replacement of shizhefei MVCHelper (not served here): the adapter that shows a paged list's
 * data; called on the main thread.
 */
public interface IDataAdapter<DATA> {

	void notifyDataChanged(DATA data, boolean isRefresh);

	DATA getData();

	boolean isEmpty();
}
