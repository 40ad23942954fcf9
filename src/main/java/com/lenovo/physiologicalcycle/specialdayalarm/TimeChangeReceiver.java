/*
 * Re-registers the special-day alarm whenever this receiver gets any broadcast, so the next fire
 * time is worked out again from the current clock.
 */
package com.lenovo.physiologicalcycle.specialdayalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TimeChangeReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e(SpecailDayAlarmManager.TAG, "time is change,so reset alarm");
		SpecailDayAlarmManager.registerAlarm(context);
	}

}
