package com.velralio.eoutdoor.entity;

/**
 * The server's answer with one item.
 */
public class Result<T> {

	private boolean success;
	private String msg;
	private T items;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public T getItems() {
		return items;
	}
}
