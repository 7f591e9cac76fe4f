package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK (a sign-in and chat service that can't be had here): the
 * text of a chat message.
 */
public class TextMessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
