/*
 * Stores one record per date string in a SQLite table and mirrors it in a static map from date to
 * DataBaseItemInfo, kept earliest date first. allFormDbToMemory fills the map from every row,
 * while insertOrUpdate and delete write the database first and then apply the same change to the
 * map, re-sorting it through sortMap. Reads through queryFromMemory never touch the database, so
 * stored rows are visible there only after allFormDbToMemory has run, and delete depends on that
 * load as well.
 */
package com.lenovo.physiologicalcycle.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.physiologicalcycle.mode.DataBaseItemInfo;
import com.lenovo.physiologicalcycle.util.DateUtil;
import com.lenovo.physiologicalcycle.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DBUtil {

	/**
	 * Name and version that allFormDbToMemory passes to its own DatabaseHelper; the other methods
	 * use the helper the caller passes.
	 */
	public static String DB_NAME = "physiological_db";
	public static String TABLE_NMAE = "day_info";
	public static final int VERSION = 1;
	
	public static String DATE = "date";
	public static String SAME_ROOM = "same_room";
	public static String SAFE_TAO = "safe_tao";
	public static String BIYUN_YAO = "biyun_yao";
	public static String SYMPTOM = "symptom";
	public static String BEI_ZHU = "bei_zhu";
	public static String LIU_LIANG = "liu_liang";
	public static String TONG_JING = "tong_jing";
	
	public static String DAY_OF_WEEK="day_of_week";
	
	/**
	 * Shared by all callers and iterated in the order sortMap inserted. sortMap clears this
	 * instance and installs a new one, so a map obtained earlier from getDataBaseItemInfoMap is
	 * empty after the next sort.
	 */
	private static Map<String, DataBaseItemInfo> map = new LinkedHashMap<String, DataBaseItemInfo>();
	
	public static Map<String, DataBaseItemInfo> getDataBaseItemInfoMap(){
		return map;
	}
	
	/**
	 * A query on the date decides the path: an existing row is updated with every entry of values,
	 * otherwise a full row is inserted. Either way the map entry is rebuilt from values, whose
	 * flag and text entries must be Strings because of the casts. For example, "TRUE" parses to
	 * true, while "1" or a missing key gives false.
	 */
	public static void insertOrUpdate(Context contex, DatabaseHelper dbHelper, ContentValues values){
		Cursor cursor = queryForDate(contex, dbHelper, values);
		if (cursor != null && cursor.getCount() > 0) {
			updateForDate(contex, dbHelper, values);
			LogUtil.e("update item---->"+values.get(DATE));
		}else{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String insertSql = "insert into " + TABLE_NMAE + "(" + DATE + "," + SAME_ROOM  + "," + SAFE_TAO + "," + BIYUN_YAO +
				 "," + SYMPTOM + "," + BEI_ZHU+","+DAY_OF_WEEK
				 +","+LIU_LIANG+","+TONG_JING
				 + ")" +
		" values (?,?,?,?,?,?,?,?,?)";
		LogUtil.e("insert sql is ---->" + insertSql);
		// String.valueOf stores a missing key as the text "null", and that text is what a later
		// load reads back.
		db.execSQL(insertSql, new Object[] { String.valueOf(values.get(DATE)), String.valueOf(values.get(SAME_ROOM)),
				String.valueOf(values.get(SAFE_TAO)), String.valueOf(values.get(BIYUN_YAO)), String.valueOf(values.get(SYMPTOM)),
				String.valueOf(values.get(BEI_ZHU)), String.valueOf(values.get(DAY_OF_WEEK)), String.valueOf(values.get(LIU_LIANG)),
				String.valueOf(values.get(TONG_JING)) });
		db.close();
		}
		if (cursor != null) cursor.close();
		DataBaseItemInfo infoItem = new DataBaseItemInfo();
		infoItem.setSameRoom(Boolean.parseBoolean((String)values.get(SAME_ROOM)));
		infoItem.setUserSafeTao(Boolean.parseBoolean((String)values.get(SAFE_TAO)));
		infoItem.setUserSafeYao(Boolean.parseBoolean((String)values.get(BIYUN_YAO)));
		infoItem.setSymptom((String)values.get(SYMPTOM));
		infoItem.setBeiZhu((String)values.get(BEI_ZHU));
		infoItem.setDayOfWeek((String)values.get(DAY_OF_WEEK));
		infoItem.setLiuliang((String)values.get(LIU_LIANG));
		infoItem.setTongjing((String)values.get(TONG_JING));
		map.put((String)values.get(DATE), infoItem);
		sortMap();
	}
	
	/**
	 * Does nothing when the date is not in the map, even if the table holds that row. Otherwise
	 * the row and the entry are removed and the map is re-sorted.
	 */
	public static void delete(Context contex, DatabaseHelper dbHelper, ContentValues values){
		if(map.containsKey(String.valueOf(values.get(DATE)))){
			String[] ARGS = { String.valueOf(values.get(DATE)) };
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.delete(TABLE_NMAE, DATE + "=?", ARGS); 
			db.close();
			map.remove(String.valueOf(values.get(DATE)));
			sortMap();
		}
	}
	
	/**
	 * Returns null for a date with no record, or before the map is loaded.
	 */
	public static DataBaseItemInfo queryFromMemory(String currentDate){
		return map.get(currentDate);
	}
	
	/**
	 * Each key in values is written as a column, so every key must name a column of the table.
	 */
	private static void updateForDate(Context contex, DatabaseHelper dbHelper, ContentValues values) {
		String[] ARGS = { String.valueOf(values.get(DATE)) };
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.update(TABLE_NMAE, values, DATE + "=?", ARGS); 
	}

	private static Cursor queryForDate(Context contex, DatabaseHelper dbHelper, ContentValues values) {
		String[] ARGS = { String.valueOf(values.get(DATE)) };
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NMAE, new String[] { DATE ,SAME_ROOM  ,SAFE_TAO,BIYUN_YAO,SYMPTOM,BEI_ZHU,DAY_OF_WEEK }, DATE + "=?", ARGS, null, null, null);
		return cursor;
	}
	
	public static void allFormDbToMemory(Context context){
		// Clearing first makes the map match the table exactly; an empty table leaves it empty and
		// skips sorting.
		map.clear();
		DatabaseHelper dbHelper = new DatabaseHelper(context, DBUtil.DB_NAME, DBUtil.VERSION);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NMAE, null, null, null,null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				DataBaseItemInfo infoItem = new DataBaseItemInfo();
				String date = cursor.getString(cursor.getColumnIndex(DBUtil.DATE));
				String sameRoom = cursor.getString(cursor.getColumnIndex(SAME_ROOM));
				String safeTao = cursor.getString(cursor.getColumnIndex(SAFE_TAO));
				String beiyunYao = cursor.getString(cursor.getColumnIndex(BIYUN_YAO));
				String symptom = cursor.getString(cursor.getColumnIndex(SYMPTOM));
				String beiZhu = cursor.getString(cursor.getColumnIndex(BEI_ZHU));
				String dayOfWeek = cursor.getString(cursor.getColumnIndex(DAY_OF_WEEK));
				String liuliang = cursor.getString(cursor.getColumnIndex(LIU_LIANG));
				String tongjing = cursor.getString(cursor.getColumnIndex(TONG_JING));
				
				infoItem.setSameRoom(Boolean.parseBoolean(sameRoom));
				infoItem.setUserSafeTao(Boolean.parseBoolean(safeTao));
				infoItem.setUserSafeYao(Boolean.parseBoolean(beiyunYao));
				infoItem.setSymptom(symptom);
				infoItem.setBeiZhu(beiZhu);
				infoItem.setDayOfWeek(dayOfWeek);
				infoItem.setLiuliang(liuliang);
				infoItem.setTongjing(tongjing);
				map.put(date, infoItem);
			}
			sortMap();
		}
		if (cursor != null) cursor.close();
		db.close();
	}
	
	/**
	 * Sorts the entries by the time DateUtil parses from each key and refills a new LinkedHashMap
	 * in that order. Collections.sort is stable, so keys that parse to the same time keep their
	 * previous relative order.
	 */
	private static void sortMap(){
		List<Map.Entry<String, DataBaseItemInfo>> infoIds = new ArrayList<Map.Entry<String, DataBaseItemInfo>>(map.entrySet());
		Collections.sort(infoIds, new Comparator<Map.Entry<String, DataBaseItemInfo>>() {
			@Override
			public int compare(Map.Entry<String, DataBaseItemInfo> o1,Map.Entry<String, DataBaseItemInfo> o2) {
				long longtime1 = DateUtil.dateStringToCalendar(o1.getKey()).getTimeInMillis();
				long longtime2 = DateUtil.dateStringToCalendar(o2.getKey()).getTimeInMillis();
				long orderNumDifference = longtime1 - longtime2;
				// Returns the sign of the long difference rather than casting it to int. For times
				// 3000000000 and 0 the cast would give -1294967296, while this returns 1.
				return orderNumDifference > 0 ? 1 : (orderNumDifference == 0 ? 0 : -1);
			}
		});
		Map<String,DataBaseItemInfo> map1=new LinkedHashMap<String, DataBaseItemInfo>();
		LogUtil.e("---infoIds is--" + infoIds);
		for (int i = 0; i < infoIds.size(); i++) {
			map1.put(infoIds.get(i).getKey(), infoIds.get(i).getValue());
		}
		map.clear();
		map = map1;
		LogUtil.e("---map is--" + map);
	}
	
	/**
	 * Empties the map only; the table rows remain and come back on the next allFormDbToMemory.
	 */
	public static void clearMap(){
		map.clear();
	}
}
