/*
 * A city with its id, name and districts; toString returns the name, which is the text an
 * ArrayAdapter shows for it.
 */
package com.velralio.eoutdoor.entity;

import java.util.List;

/**
 * A city, with its districts.
 */
public class City {

	private long id;
	private String name;
	/**
	 * Null when the source gave no districts.
	 */
	private List<District> item;


	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<District> getItem() {
		return item;
	}

	@Override
	public String toString() {
		return name;
	}
}
