package com.velralio.eoutdoor.entity;

import java.util.List;

/**
 * A province of the region list, with its cities.
 */
public class Province {

	private long id;
	private String name;
	private List<City> item;


	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<City> getItem() {
		return item;
	}

	@Override
	public String toString() {
		return name;
	}
}
