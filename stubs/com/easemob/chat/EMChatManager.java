package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Easemob chat SDK (a sign-in and chat service that can't be had here).
 * Signing in and out always succeeds and answers at once on the caller's thread. Accounts and
 * each conversation's messages are kept in memory; sending a message always succeeds.
 */
public class EMChatManager {

	/** The service's error code for a user name that is already taken. */
	private static final int USER_ALREADY_EXISTS = -1015;

	private static final EMChatManager instance = new EMChatManager();

	private final Set<String> accounts = new HashSet<String>();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		callback.onSuccess();
	}

	public void loadAllConversations() {
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (!accounts.add(username)) {
			throw new EaseMobException(USER_ALREADY_EXISTS, "user already exists: " + username);
		}
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		getConversation(message.getTo()).addMessage(message);
		callback.onSuccess();
	}
}
