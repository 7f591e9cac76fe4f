/*
 * Holds one purchase request as the server's data gives it: an int id and fifteen text fields,
 * readable through getters. The class has no setters or constructor of its own, so its code never
 * changes a value once the object exists.
 */
package com.velralio.eoutdoor.product.entity;

/**
 * A purchase request as the server sends it.
 */
public class Buy {

	private int id;
	private String title;
	/**
	 * Comes as parts joined by '|', which the list adapter removes before showing it.
	 */
	private String city;
	/**
	 * Kept as text, not a number; the list shows it through a string resource format.
	 */
	private String budget;
	private String deliverycycle;
	private String deadtime;
	private String addtime;
	private String times;
	private String advertisingstyle;
	private String keytypename;
	private String name;
	private String tel;
	private String companyname;
	private String companyaddress;
	private String texts;
	private String username;


	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCity() {
		return city;
	}

	public String getBudget() {
		return budget;
	}

	public String getDeliverycycle() {
		return deliverycycle;
	}

	public String getDeadtime() {
		return deadtime;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getTimes() {
		return times;
	}

	public String getAdvertisingstyle() {
		return advertisingstyle;
	}

	public String getKeytypename() {
		return keytypename;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getCompanyname() {
		return companyname;
	}

	public String getCompanyaddress() {
		return companyaddress;
	}

	public String getTexts() {
		return texts;
	}

	public String getUsername() {
		return username;
	}
}
