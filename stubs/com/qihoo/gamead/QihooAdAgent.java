/*
 * Stand-in for the ad SDK's QihooAdAgent, which can't be had here: it shows no ads and only logs
 * that the app called it.
 */
package com.qihoo.gamead;

import android.content.Context;
import android.util.Log;

public class QihooAdAgent {

	private static final String TAG = "QihooAdAgent";

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getClass().getSimpleName());
	}

	public static void enableFloat(Context context) {
		Log.i(TAG, "enableFloat " + context.getClass().getSimpleName());
	}
}
