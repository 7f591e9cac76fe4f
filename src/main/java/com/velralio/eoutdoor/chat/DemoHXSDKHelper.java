/*
 * Keeps one shared instance that passes sign-out straight to the chat SDK's manager, with the
 * unbind flag and callback unchanged.
 */
package com.velralio.eoutdoor.chat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * Signs the user out of it.
 */
public class DemoHXSDKHelper {

	private static final DemoHXSDKHelper instance = new DemoHXSDKHelper();

	public static DemoHXSDKHelper getInstance() {
		return instance;
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout(unbindDeviceToken, callback);
	}
}
