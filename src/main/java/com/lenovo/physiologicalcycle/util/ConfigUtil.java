/*
 * Holds app-wide constants: broadcast action strings, SharedPreferences file names and keys, and
 * setting keys. It also holds a cached screen size and a helper that opens a preferences file by
 * name.
 */
package com.lenovo.physiologicalcycle.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

public class ConfigUtil {

	public static String UPDATE_MONTH_CALENDAR_ACTION = "lenovo.update.calendar.action";
	public static String UPDATE_SETTING_PASSWORD_ACTION = "update_setting_password_action";
	public static String UPDATE_MAIN_ACTION="update_main_action";

	public static String SHARED_INFORMATION_SETTINGG_NAME = "information_setting_name";
	public static String SHARED_MARK_SETTINGG_NAME = "mark_settingg_name";
	public static String SHARED_FIRST_LAUNCHER_NAME = "first_launcher_name";
	public static String SHARED_PASSWORD_SETTING_NAME = "password_setting_name";

	public static String MARK_INFO = "mark_info";
	public static String FIRST_LAUNCHER = "first_launcher";

	public static String LAST_MENSTRUAL = "last_menstrual";
	public static String MENSTRUAL_DAYS = "menstrual_days";
	public static String CYCLE_DAYS = "cycle_days";
	public static String MENSTRUAL_END_DATE = "menstrual_end_date";
	public static String BIRTHDAY_DAYS = "birthday_days";
	
	
	/**
	 * Both stay 0 until initWidthAndHeight has run once, so readers must not depend on them before
	 * that.
	 */
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;
	
	public static String SETTING_PASSWORD = "setting_password";
	
	/**
	 * MODE_PRIVATE limits the file to this app. Passing one of the SHARED_* names above keeps all
	 * callers on the same file.
	 */
	public static SharedPreferences getSharedPreferencesForName(Context context,String SHARED_NAME){
		return context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * The context is cast to Activity, so passing any other Context throws ClassCastException. The
	 * values are pixel sizes of the default display for the orientation at call time.
	 */
	public static void initWidthAndHeight(Context context){
		DisplayMetrics dm = new DisplayMetrics();  
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);  
        SCREEN_WIDTH = dm.widthPixels;  
        SCREEN_HEIGHT = dm.heightPixels;  
        
        LogUtil.e("screen width is ---->" + SCREEN_WIDTH);
        LogUtil.e("screen height is ---->" + SCREEN_HEIGHT);
        
	}
	
	
	

}
