package com.easemob.chat;

import com.easemob.EMCallBack;

/**
 * Stand-in for the Easemob chat SDK (a sign-in and chat service that can't be had here).
 * Signing in and out always succeeds and answers at once on the caller's thread.
 */
public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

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
}
