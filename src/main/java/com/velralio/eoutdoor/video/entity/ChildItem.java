/*
 * Holds a third-level category's id and typename, read only through getters. toString gives the
 * typename.
 */
package com.velralio.eoutdoor.video.entity;

/**
 * A third-level product category.
 */
public class ChildItem {

	private int id;
	private String typename;


	public int getId() {
		return id;
	}

	public String getTypename() {
		return typename;
	}

	@Override
	public String toString() {
		return typename;
	}
}
