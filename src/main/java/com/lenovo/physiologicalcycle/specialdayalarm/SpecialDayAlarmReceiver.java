package com.lenovo.physiologicalcycle.specialdayalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

/**
 * When the alarm fires with the screen on, the notification is built now. With the screen off,
 * only a flag is stored for later.
 */
public class SpecialDayAlarmReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// The next day's alarm; from API 19 on, the alarm is a single exact one.
		SpecailDayAlarmManager.registerAlarm(context);
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();	
		if(isScreenOn){
			SpecailDayAlarmManager.showNotifyCationFromToday(context);
		}else{
			SpecailDayAlarmManager.setShowNotifyNow(context, true);//screen is off, mark the notify to be shown later
			Log.e(SpecailDayAlarmManager.TAG, "screen is off now,show notify delay");
		}
											
	}

}
