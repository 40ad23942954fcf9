/*
 * Stand-in for the analytics SDK's AnalyticsTracker, which can't be had here: it sends nothing and
 * only logs what the app reports.
 */
package com.lenovo.lps.reaper.sdk;

import android.content.Context;
import android.util.Log;

public class AnalyticsTracker {

	private static final String TAG = "AnalyticsTracker";
	private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

	public static AnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		Log.i(TAG, "initialize " + context.getClass().getSimpleName());
	}

	public void trackResume(Context context) {
		Log.i(TAG, "trackResume " + context.getClass().getSimpleName());
	}

	public void trackPause(Context context) {
		Log.i(TAG, "trackPause " + context.getClass().getSimpleName());
	}
}
