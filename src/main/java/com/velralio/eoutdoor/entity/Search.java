package com.velralio.eoutdoor.entity;

/**
 * A keyword of the search history.
 */
public class Search {

	private String keyword;

	public Search(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}
}
