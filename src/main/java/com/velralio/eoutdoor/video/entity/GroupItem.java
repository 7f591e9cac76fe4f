/*
 * Middle of the category tree: a second-level item keeps its id, its name and the ChildItem
 * entries under it. toString yields the name.
 */
package com.velralio.eoutdoor.video.entity;

import java.util.List;

/**
 * A second-level product category, with its third level.
 */
public class GroupItem {

	private int id;
	private String typename;
	private List<ChildItem> tabletypeitem;


	public int getId() {
		return id;
	}

	public String getTypename() {
		return typename;
	}

	public List<ChildItem> getTabletypeitem() {
		return tabletypeitem;
	}

	@Override
	public String toString() {
		return typename;
	}
}
