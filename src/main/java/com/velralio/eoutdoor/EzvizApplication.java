/*
 * Keeps the one running Application in a static field set in onCreate, so any code can reach it,
 * and holds the chat user name and password in memory on it.
 */
package com.velralio.eoutdoor;

import android.app.Application;

/**
 * The application: keeps the signed-in chat account.
 */
public class EzvizApplication extends Application {

	private static EzvizApplication instance;
	private String userName;
	private String password;

	public static EzvizApplication getInstance() {
		// Gives null until onCreate has run.
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
