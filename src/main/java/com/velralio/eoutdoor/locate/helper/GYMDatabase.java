/*
 * Passes its four constructor arguments unchanged to CityDBManager and adds nothing of its own.
 */
package com.velralio.eoutdoor.locate.helper;

import android.content.Context;

public class GYMDatabase extends CityDBManager
{

	public GYMDatabase(Context ctx, String dbname, String apppackage, int dbResources) {
		super(ctx, dbname, apppackage, dbResources);
	}

}
