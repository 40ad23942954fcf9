/*
 * Schedules a daily wake-up alarm at hour AlraHour that fires SpecialDayAlarmReceiver, and builds
 * the reminder notification that the receiver asks for. registerAlarm cancels the earlier alarm,
 * starts BootServices and sets the next time from getNextAlraTime. Below API 19 that alarm repeats
 * daily; from 19 on it is a single exact alarm. showNotifyCationFromToday uses DateUtil to pick
 * one of two messages and posts it only for a zh-CN or zh-HK locale and only during hour AlraHour.
 * A boolean in its own preferences file records a reminder that was put off.
 */
package com.lenovo.physiologicalcycle.specialdayalarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;

import com.lenovo.physiologicalcycle.MainActivity;
import com.lenovo.physiologicalcycle.R;
import com.lenovo.physiologicalcycle.util.DateUtil;

import java.util.Locale;

public class SpecailDayAlarmManager {

	protected static String TAG = "SpecailDayAlarmManager";
	/**
	 * Hour of day, local 24-hour clock. It sets the alarm time and is checked again before
	 * posting, so a delivery outside this hour posts nothing.
	 */
	private static final int AlraHour = 8;
	/**
	 * Preference file name and key for the put-off reminder flag used by isShowNotifyNow and
	 * setShowNotifyNow.
	 */
	private static String SET_SHOW_NAME = "SpecialDayShowmName";
	private static String iS_SET_SHOW = "isShow";

	public static void registerAlarm(Context context){
		// Cancelling first means each call replaces the pending alarm instead of adding one. This
		// matters because the alarm receiver and the time-change receiver both call here.
		cancleAlarm(context);
		// The service keeps the screen-on receiver that shows a reminder put off while the
		// screen was off.
		context.startService(new Intent(context, BootServices.class));

		Log.e(TAG, "registerAlarm ---->");

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Time currentTime = new Time();
		currentTime.setToNow();
		// Time months are 0-based, and getNextAlraTime expects the same fields. Passing today's
		// date yields today's 8:00 if it is still ahead, else tomorrow's.
		long todayTime = getNextAlraTime(currentTime.year, currentTime.month, currentTime.monthDay);

		Intent intent = new Intent(context, SpecialDayAlarmReceiver.class);
		// Request code 0 and the same explicit Intent match the PendingIntent built in
		// cancleAlarm, so that cancel finds this alarm.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		if(getAndroidSDKVersion() < 19){
			am.setRepeating(AlarmManager.RTC_WAKEUP, todayTime, AlarmManager.INTERVAL_DAY, sender);
		}else{ 
			// From 19 on, repeating alarms are inexact and may come after AlraHour has passed, so
			// one exact alarm is set, and SpecialDayAlarmReceiver sets the next one.
			am.setExact(AlarmManager.RTC_WAKEUP, todayTime, sender);
		}		
	}

	/**
	 * Parses the string form of the SDK level. On a parse failure it returns 0, which sends
	 * registerAlarm down the setRepeating path.
	 */
	private static int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		Log.e(TAG, "sdk version is ---->" + version);
		return version;
	}

	/**
	 * Returns the alarm epoch millis for AlraHour on the given date, or one day later if that
	 * moment has passed. Example: at 09:30 on 5 March, 8:00 on 5 March is past, so it returns 8:00
	 * plus DAY_IN_MILLIS, i.e. 8:00 on 6 March. At 07:00 it returns 8:00 on the same day. Exactly
	 * 8:00:00 counts as not passed.
	 */
	private static long getNextAlraTime(int year,int month,int monthDay){

		long alarmTimeLong = 0;
		Time time = new Time();
		// Seconds and minutes are set to 0. toMillis(true) ignores the stored DST flag and works
		// it out from the date.
		time.set(0, 0, AlraHour, monthDay, month, year);

		if(time.toMillis(true) >= System.currentTimeMillis()){
			alarmTimeLong = time.toMillis(true);
		}else{//nextDay
			alarmTimeLong = time.toMillis(true) + DateUtils.DAY_IN_MILLIS;
		}

		Time time_2 = new Time();
		time_2.set(alarmTimeLong);

		// The +1 only turns the 0-based Time month into a calendar month for the log line.
		Log.e(TAG, "register time is ---->" + time_2.year + "---->" + (time_2.month + 1) + "----->" 
					+ time_2.monthDay + "----->" + time_2.hour);

		return alarmTimeLong;
	}


	//at 8 o'clock ,show notificaton
	protected static void showNotifyCationFromToday(Context context){

		// Returns before any DateUtil lookup when the locale check fails, so no notification is
		// built for other languages.
		if(!isZh()){
			Log.e(TAG, "only support zh");
			return;
		}


		String tickerText = "";
		String titleText = "";

		// First case: today is a menstrual day and is day 1 of the period, which gives the "come"
		// texts. Second case: today is not a menstrual day and the next start is at most 5 days
		// away. Its ticker is string one plus the interval plus string two, e.g. interval 3 gives
		// string1 + "3" + string2. Every other day logs and returns.
		if(DateUtil.isMenstrual(context,DateUtil.TodayForCalendar().getTimeInMillis()) &&
				DateUtil.getDayForMenstual(context,DateUtil.TodayForCalendar().getTimeInMillis()) == 1){
			//dayima come
			tickerText = context.getString(R.string.string_dayima_come_notify_ticker); 
			titleText = context.getString(R.string.string_dayima_come_notify_title); 

		}else if(DateUtil.isMenstrual(context,DateUtil.TodayForCalendar().getTimeInMillis()) == false &&
				DateUtil.getIntervalFromNextMenstualDay(context,DateUtil.TodayForCalendar().getTimeInMillis())
				<= 5){
			//dayima no come
			tickerText = context.getString(R.string.string_dayima_no_come_notify_ticker_1) 
					+ DateUtil.getIntervalFromNextMenstualDay(context,DateUtil.TodayForCalendar().getTimeInMillis())
					+ context.getString(R.string.string_dayima_no_come_notify_ticker_2); 
			titleText = context.getString(R.string.string_dayima_no_come_notify_title);

		}else{
			Log.e(TAG, "Invalid alert");
			return;
		}

		Time time = new Time();
		time.setToNow();

		Log.e(TAG, "notify time is ---->" + time.year + "---->" + time.month + "----->" + time.monthDay);
		// Exact hour match. A put-off call at 9:15 posts nothing, since AlraHour is 8.
		if(AlraHour == time.hour){//send notify

			Log.e(TAG, "need alarm");
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intents = new Intent(context,MainActivity.class);
			// NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP
			// reuses an existing MainActivity and closes the activities above it.
			intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent m_PendingIntent = PendingIntent.getActivity(context, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setSmallIcon(R.drawable.girl_note_icon);
			mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);//notify sound and vibrate
			mBuilder.setTicker(tickerText);
			mBuilder.setContentTitle(titleText);
			// Builds month, day and weekday text. Time.month is 0-based, so 5 March shows "3", the
			// month string, "5", the day string, two tabs and the weekday name.
			mBuilder.setContentText(time.month + 1 + context.getString(R.string.string_month) 
					+ time.monthDay + context.getString(R.string.string_day) 
					+ "\t\t" + DateUtils.formatDateTime(context, time.toMillis(true), DateUtils.FORMAT_SHOW_WEEKDAY));

			mBuilder.setContentIntent(m_PendingIntent);
			// Fixed tag and id 0, so each new reminder replaces the one still shown instead of
			// stacking.
			nm.notify(TAG, 0, mBuilder.build());
		}

	}

	/**
	 * Returns false when the flag has never been written.
	 */
	protected static boolean isShowNotifyNow(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SET_SHOW_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(iS_SET_SHOW, false);//default false
	}

	protected static boolean setShowNotifyNow(Context context,boolean isShow){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SET_SHOW_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(iS_SET_SHOW, isShow);
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	/**
	 * Only "zh-CN" and "zh-HK" pass. "zh-TW", bare "zh" and any other language code return false.
	 */
	private static boolean isZh() {
		String language = getLanguageEnv();
		if (language != null) {
			if (language.trim().equals("zh-CN") || language.trim().equals("zh-HK")) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	/**
	 * Gives "zh-CN", "zh-TW" or "zh-HK" for Chinese with those countries. Chinese with any other
	 * country gives "zh"; other languages give their bare code, e.g. "en".
	 */
	private static String getLanguageEnv() {
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		String country = locale.getCountry().toLowerCase();
		if ("zh".equals(language)) {
			if ("cn".equals(country)) {
				language = "zh-CN";
			} else if ("tw".equals(country)) {
				language = "zh-TW";
			} else if ("hk".equals(country)) {
				language = "zh-HK";
			}
		}
		return language;
	}

	/**
	 * Builds a PendingIntent equal to registerAlarm's (same target, request code 0) so
	 * AlarmManager.cancel matches it. With nothing scheduled, the cancel does nothing.
	 */
	private static void cancleAlarm(Context context) {

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, SpecialDayAlarmReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
		am.cancel(sender);
		
		Log.e(TAG, "stop specialday alra");
	}

}
