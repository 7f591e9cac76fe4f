/*
 * Keeps one process-wide stack of screens that callers add and remove; finishActivity takes a
 * screen off the stack and finishes it unless it is already finishing.
 */
package com.velralio.eoutdoor.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the open screens, so that one can be closed from anywhere.
 */
public class AppManager {

	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * A null screen is ignored, and removing a screen that is not on the stack changes nothing.
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
