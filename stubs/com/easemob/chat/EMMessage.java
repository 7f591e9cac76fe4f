package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK (a sign-in and chat service that can't be had here): a chat
 * message with its body and receiver.
 */
public class EMMessage {

	public enum Type {
		TXT
	}

	private TextMessageBody body;
	private String to;

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage();
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public TextMessageBody getBody() {
		return body;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}
}
