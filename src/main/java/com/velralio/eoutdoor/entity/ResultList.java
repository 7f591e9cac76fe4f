package com.velralio.eoutdoor.entity;

import java.util.List;

/**
 * The server's answer with a list of items and the number of pages.
 */
public class ResultList<T> {

	private boolean success;
	private String msg;
	private List<T> items;
	private int pagecount;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public List<T> getItems() {
		return items;
	}

	public int getPagecount() {
		return pagecount;
	}
}
