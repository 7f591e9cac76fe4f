package com.videogo.util;

/**
 * Stands in for the EZVIZ SDK's device settings holder (com.videogo.util.LocalInfo), which can't
 * be had here: the screen sizes the app reports, kept for the player's layout.
 */
public class LocalInfo {

	private static LocalInfo sInstance;

	private int mScreenWidth;
	private int mScreenHeight;
	private int mNavigationBarHeight;

	public static synchronized LocalInfo getInstance() {
		if (sInstance == null) {
			sInstance = new LocalInfo();
		}
		return sInstance;
	}

	public void setScreenWidthHeight(int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
	}

	public void setNavigationBarHeight(int height) {
		mNavigationBarHeight = height;
	}

	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}

	public int getNavigationBarHeight() {
		return mNavigationBarHeight;
	}
}
