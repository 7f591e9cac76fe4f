package com.velralio.eoutdoor.locate.entity;

/**
 * A hot city offered for the city change (`getcity`).
 */
public class HotCity {

	private String cityname;

	public String getCityname() {
		return cityname;
	}
}
