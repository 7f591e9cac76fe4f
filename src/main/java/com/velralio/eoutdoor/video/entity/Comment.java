package com.velralio.eoutdoor.video.entity;

/**
 * A product comment as the server sends it (prodmessagelist).
 */
public class Comment {

	private String nickname;
	private String messages;
	private String addtime;
	private String img;

	public String getNickname() {
		return nickname;
	}

	public String getMessages() {
		return messages;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getImg() {
		return img;
	}
}
