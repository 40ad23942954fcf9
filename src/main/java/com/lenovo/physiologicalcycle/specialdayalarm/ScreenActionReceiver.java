/*
 * Reacts to screen-on broadcasts once registerScreenActionReceiver has registered it. If
 * SpecailDayAlarmManager flags a notification as pending, the receiver clears that flag and shows
 * the notification for today. unRegisterScreenActionReceiver must be given the context that
 * registered it.
 */
package com.lenovo.physiologicalcycle.specialdayalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * Shows the reminder that the alarm put off while the screen was off, once the screen comes on.
 */
public class ScreenActionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && SpecailDayAlarmManager.isShowNotifyNow(context)) {
			Log.e(SpecailDayAlarmManager.TAG, "screen is on now,show the delayed notify");
			// The flag is cleared before the notification is shown, so a later screen-on does not
			// show it twice.
			SpecailDayAlarmManager.setShowNotifyNow(context, false);
			SpecailDayAlarmManager.showNotifyCationFromToday(context);
		}
	}

	public void registerScreenActionReceiver(Context context) {
		context.registerReceiver(this, new IntentFilter(Intent.ACTION_SCREEN_ON));
	}

	public void unRegisterScreenActionReceiver(Context context) {
		context.unregisterReceiver(this);
	}
}
