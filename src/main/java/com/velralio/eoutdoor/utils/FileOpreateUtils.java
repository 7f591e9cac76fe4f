package com.velralio.eoutdoor.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File operations.
 */
public class FileOpreateUtils {

	/**
	 * Copies a file, making the target's missing folders. An existing target is replaced when
	 * rewrite is true and kept otherwise. Gives whether the target now holds the copy.
	 */
	public static boolean copyfile(File fromFile, File toFile, Boolean rewrite) {
		if (!fromFile.isFile() || !fromFile.canRead()) {
			return false;
		}
		if (toFile.exists()) {
			if (!rewrite) {
				return false;
			}
			toFile.delete();
		}
		File parent = toFile.getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			return false;
		}
		try {
			InputStream in = new FileInputStream(fromFile);
			try {
				OutputStream out = new FileOutputStream(toFile);
				try {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
