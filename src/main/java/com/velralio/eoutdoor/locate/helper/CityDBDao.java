package com.velralio.eoutdoor.locate.helper;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.entity.City;

import java.util.ArrayList;
import java.util.List;

/**
 * Look-ups in the city database shipped with the app (res/raw/city.db): tables
 * city(id, name) and district(id, name, city_id).
 */
public class CityDBDao {

	private static final String DB_NAME = "city.db";

	private static GYMDatabase open(Context context) {
		return new GYMDatabase(context, DB_NAME, context.getPackageName(), R.raw.city);
	}

	/** The id of the city of that name, or null when the database has none. */
	public static String getCityId(String cityName, Context context) {
		if (TextUtils.isEmpty(cityName)) {
			return null;
		}
		GYMDatabase db = open(context);
		try {
			Cursor cursor = db.getDatabase().rawQuery("SELECT id FROM city WHERE name = ?",
					new String[] { cityName });
			try {
				return cursor.moveToFirst() ? cursor.getString(0) : null;
			} finally {
				cursor.close();
			}
		} finally {
			db.closeDatabase();
		}
	}

	/** The districts of the city of that id, in their order; empty for an unknown or no id. */
	public static List<City> getDistricts(String cityId, Context context) {
		List<City> districts = new ArrayList<City>();
		if (TextUtils.isEmpty(cityId)) {
			return districts;
		}
		GYMDatabase db = open(context);
		try {
			Cursor cursor = db.getDatabase().rawQuery(
					"SELECT id, name FROM district WHERE city_id = ? ORDER BY id",
					new String[] { cityId });
			try {
				// City is the region list's Gson entity, so each row is handed to it in that form
				Gson gson = new Gson();
				while (cursor.moveToNext()) {
					JsonObject row = new JsonObject();
					row.addProperty("id", cursor.getLong(0));
					row.addProperty("name", cursor.getString(1));
					districts.add(gson.fromJson(row, City.class));
				}
			} finally {
				cursor.close();
			}
		} finally {
			db.closeDatabase();
		}
		return districts;
	}
}
