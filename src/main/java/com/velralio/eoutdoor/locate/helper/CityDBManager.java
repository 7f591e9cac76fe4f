package com.velralio.eoutdoor.locate.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A database shipped with the app as a raw resource: on first use it is copied into the
 * databases dir of the app (apppackage, the caller's own) under dbname, then opened read-only.
 */
public class CityDBManager {

	private final Context context;
	private final String dbname;
	private final String apppackage;
	private final int dbResources;
	private SQLiteDatabase database;

	public CityDBManager(Context ctx, String dbname, String apppackage, int dbResources) {
		this.context = ctx;
		this.dbname = dbname;
		this.apppackage = apppackage;
		this.dbResources = dbResources;
		openDatabase();
	}

	private void openDatabase() {
		File file = context.getDatabasePath(dbname);
		if (!file.exists()) {
			copyDatabase(file);
		}
		database = SQLiteDatabase.openDatabase(file.getPath(), null,
				SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	private void copyDatabase(File file) {
		file.getParentFile().mkdirs();
		File temp = new File(file.getPath() + ".tmp");
		InputStream in = context.getResources().openRawResource(dbResources);
		try {
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
			in.close();
		} catch (IOException e) {
			temp.delete();
			throw new IllegalStateException("cannot copy " + dbname + " into the databases of " + apppackage, e);
		}
		// renamed only when complete, so a broken copy is never opened
		temp.renameTo(file);
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
			database = null;
		}
	}
}
