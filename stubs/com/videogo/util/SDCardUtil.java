package com.videogo.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Stands in for the EZVIZ SDK's storage checks (com.videogo.util.SDCardUtil), which can't be had
 * here: whether the external storage is mounted, and its free bytes.
 */
public class SDCardUtil {

	public static boolean isSDCardUseable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static long getSDCardRemainSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes();
	}
}
