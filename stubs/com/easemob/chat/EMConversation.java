package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Easemob chat SDK (a sign-in and chat service that can't be had here): the
 * messages exchanged with one user, kept in memory.
 */
public class EMConversation {

	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	public synchronized void addMessage(EMMessage message) {
		if (!messages.contains(message)) {
			messages.add(message);
		}
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}
}
