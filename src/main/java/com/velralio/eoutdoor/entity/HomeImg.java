package com.velralio.eoutdoor.entity;

/**
 * A banner picture of the home page (`gethomeimg`).
 */
public class HomeImg {

	private String linkpic;

	public String getLinkpic() {
		return linkpic;
	}
}
