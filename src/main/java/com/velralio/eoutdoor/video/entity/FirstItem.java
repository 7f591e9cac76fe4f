/*
 * Top of the three-level category tree: a first-level item keeps its id, its name and its list of
 * GroupItems. toString yields the name.
 */
package com.velralio.eoutdoor.video.entity;

import java.util.List;

/**
 * A first-level product category, with its second level.
 */
public class FirstItem {

	private int id;
	private String typename;
	private List<GroupItem> tabletypeitem;


	public int getId() {
		return id;
	}

	public String getTypename() {
		return typename;
	}

	public List<GroupItem> getTabletypeitem() {
		return tabletypeitem;
	}

	@Override
	public String toString() {
		return typename;
	}
}
