package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stands in for the ShareSDK sharing service (cn.sharesdk.framework.ShareSDK), which can't be had
 * here. Sharing goes through the system's share chooser (see OnekeyShare), so there is nothing to
 * set up.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
