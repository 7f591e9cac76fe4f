/*
 * A district's id and name; toString returns the name for display in lists.
 */
package com.velralio.eoutdoor.entity;

/**
 * A district of a city.
 */
public class District {

	private long id;
	private String name;


	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
