/*
 * Keeps a ScreenActionReceiver registered for as long as this service lives. It registers the
 * receiver in onCreate and unregisters it in onDestroy; it returns no binder, so other components
 * can only start it.
 */
package com.lenovo.physiologicalcycle.specialdayalarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class BootServices extends Service{

	private String TAG = "BootServices";
	private ScreenActionReceiver screenActionReceiver;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_REDELIVER_INTENT makes the system recreate the service after killing it and
		// deliver the last start intent again, which registers the receiver anew.
		return START_REDELIVER_INTENT;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e(TAG, "BootServices onCreat");
		
		screenActionReceiver = new ScreenActionReceiver();
		screenActionReceiver.registerScreenActionReceiver(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "BootServices onDestroy");
		screenActionReceiver.unRegisterScreenActionReceiver(this);
	}

}
