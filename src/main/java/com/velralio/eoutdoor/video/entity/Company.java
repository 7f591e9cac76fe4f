/*
 * Holds a company's nickname, phone, contact name, image and description text. Nothing in the
 * class assigns the fields; they are only read through the getters.
 */
package com.velralio.eoutdoor.video.entity;

/**
 * A company's profile as the server sends it (getuserinfobyid).
 */
public class Company {

	private String nickname;
	private String tel;
	private String contactname;
	private String img;
	private String texts;

	public String getNickname() {
		return nickname;
	}

	public String getTel() {
		return tel;
	}

	public String getContactname() {
		return contactname;
	}

	public String getImg() {
		return img;
	}

	public String getTexts() {
		return texts;
	}
}
