package com.velralio.eoutdoor.entity;

/**
 * A request from another user to control the camera of one of this user's products
 * (equipmentcontrollist2): who asked, for which product, and when.
 */
public class ApplyControl {

	private int id;
	private String username;
	private int prodid;
	private String prodname;
	private String addtime;

	public int getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public int getProdid() {
		return prodid;
	}

	public String getProdname() {
		return prodname;
	}

	public String getAddtime() {
		return addtime;
	}
}
