package com.lenovo.physiologicalcycle.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.physiologicalcycle.db.DBUtil;
import com.lenovo.physiologicalcycle.db.DatabaseHelper;

/**
 * Clears the records the app keeps.
 */
public class DataCleanUtil {

	/**
	 * Deletes every day record from the app's database; the table itself stays.
	 */
	public static void cleanDatabases(Context context) {
		DatabaseHelper dbHelper = new DatabaseHelper(context, DBUtil.DB_NAME, DBUtil.VERSION);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(DBUtil.TABLE_NMAE, null, null);
		db.close();
	}
}
