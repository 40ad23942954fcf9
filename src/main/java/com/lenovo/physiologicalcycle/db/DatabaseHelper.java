package com.lenovo.physiologicalcycle.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database and creates the day_info table, one text column for each field DBUtil
 * names; the date column identifies the row.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + DBUtil.TABLE_NMAE + "(" + DBUtil.DATE + " text,"
				+ DBUtil.SAME_ROOM + " text," + DBUtil.SAFE_TAO + " text," + DBUtil.BIYUN_YAO + " text,"
				+ DBUtil.SYMPTOM + " text," + DBUtil.BEI_ZHU + " text," + DBUtil.DAY_OF_WEEK + " text,"
				+ DBUtil.LIU_LIANG + " text," + DBUtil.TONG_JING + " text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
