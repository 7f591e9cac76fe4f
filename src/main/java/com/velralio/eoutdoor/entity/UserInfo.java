/*
 * A user's profile as received from the server, with fields named after the reply's keys. There
 * are no setters or constructor arguments, so values arrive only through reflection-based parsing,
 * and any field the reply lacks stays null or 0.
 */
package com.velralio.eoutdoor.entity;

/**
 * A user as the server sends it.
 */
public class UserInfo {

	/**
	 * userid is the only numeric field; birthday, age and time are kept as text just as they
	 * arrive.
	 */
	private int userid;
	private String nickname;
	private String sex;
	private String birthday;
	private String phone;
	private String mail;
	private String img;
	private String contactname;
	private String companytel;
	private String companytext;
	private String pcode;
	private String usertype;
	private String time;
	private String age;
	private String address;
	private String username;

	public int getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getPhone() {
		return phone;
	}

	public String getMail() {
		return mail;
	}

	public String getImg() {
		return img;
	}

	public String getContactname() {
		return contactname;
	}

	public String getCompanytel() {
		return companytel;
	}

	public String getCompanytext() {
		return companytext;
	}

	public String getPcode() {
		return pcode;
	}

	public String getUsertype() {
		return usertype;
	}

	public String getTime() {
		return time;
	}

	public String getAge() {
		return age;
	}

	public String getAddress() {
		return address;
	}

	public String getUsername() {
		return username;
	}
}
